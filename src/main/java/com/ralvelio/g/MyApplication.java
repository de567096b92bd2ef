/*
 * Keeps one process-wide flag that only activityResumed sets and only activityPaused clears, so it
 * holds whichever of the two ran last.
 */
package com.ralvelio.g;

import android.app.Application;

/**
 * Keeps whether the splash screen is in the foreground. SplashScreen sets it in onResume and
 * onPause, and moves to MainActivity only while it is set.
 */
public class MyApplication extends Application {

    /**
     * Static, so it outlives any one activity or test.
     */
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
