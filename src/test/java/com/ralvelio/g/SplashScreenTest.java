/*
 * Tests SplashScreen's two ways of moving to MainActivity: the interstitial's load failure and an
 * 8.5 s fallback timer. Both act only while MyApplication's flag says the splash is visible. The
 * ads library here fails every load with a message on the main looper, so idle delivers the
 * failure and idleFor moves Robolectric's clock past the fallback. Which lifecycle steps have run
 * when the failure arrives decides which route moves on.
 */
package com.ralvelio.g;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @After
    public void hideSplash() {
        // MyApplication's flag is static and outlives the test.
        MyApplication.activityPaused();
    }

    @Test
    public void launchMovesToMainActivityOnceWhenTheAdFails() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Delivers the ad's failure, which moves on because setup has already resumed the splash.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Finished, so that back from MainActivity leaves the app instead of showing a blank splash.
        assertTrue(splash.isFinishing());

        // The failure removed the 8.5 s fallback, so MainActivity is not started again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSplashThatIsNotVisibleStartsNothing() {
        // Created but never resumed: neither the ad's failure nor the 8.5 s fallback moves on.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theFallbackMovesOnWhenTheAdFailedWhileTheSplashWasHidden() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).create();
        // The failure arrives now, before resume, while the flag is false, so it starts nothing
        // and leaves the fallback in place.
        shadowOf(getMainLooper()).idle();
        controller.start().resume();
        // Only the fallback can move on now; nine seconds passes its 8.5.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
