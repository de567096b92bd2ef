/*
 * Shows a splash layout while it initialises Mobile Ads and loads one interstitial, then opens
 * MainActivity after whichever comes first: the ad loading, the ad failing, or an 8.5-second
 * timer. Each of these paths navigates only when MyApplication.isActivityVisible() returns true,
 * and onResume and onPause report to MyApplication through activityResumed and activityPaused.
 * When the ad load or the failure comes first, it removes the pending timer runnable so
 * MainActivity is not started twice. The interstitial is kept in a static field so that the static
 * showInterstitial and loadInterstitial can reach it.
 */
package com.ralvelio.g;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SplashScreen extends Activity {

    /**
     * Delay in milliseconds before the fallback runnable fires (8500 ms = 8.5 s).
     */
    int SPLASH_TIME_OUT = 8500;
    Handler handler;
    Runnable runnable;
    static InterstitialAd mInterstitialAd;


    static void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Needs mInterstitialAd to be set first; onCreate assigns it just before calling this.
     */
    static void loadInterstitial() {
        // Load the ad.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Log.i("flow", "onCreate: ");

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        runnable = new Runnable() {
            @Override
            public void run() {
                // If the splash is not visible when the timer fires, nothing happens and the
                // splash stays open.
                if (MyApplication.isActivityVisible()){
                    Intent i = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        };
        handler = new Handler();
        handler.postDelayed(runnable, SPLASH_TIME_OUT);
    }

    /** Creates a new interstitial ad and sets the ad listener. */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (MyApplication.isActivityVisible()){
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    // Cancels the fallback timer so it cannot launch a second MainActivity.
                    handler.removeCallbacks(runnable);
                    Intent i = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(i);
                    // The ad is shown after MainActivity is started, so it appears over it, and
                    // then the splash finishes.
                    showInterstitial();
                    finish();
                } else {
                    Log.i("flow", "onAdLoaded: but splash not visible ");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (MyApplication.isActivityVisible()){
                    Log.i("flow", "onAdFailedToLoad: splash is visible");
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    handler.removeCallbacks(runnable);
                    Intent i = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }

            }

            @Override
            public void onAdClosed() {
                Log.i("flow", "onAdClosed: ");
            }
        });
        return interstitialAd;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResumed();
        Log.i("flow", "(SplashScreen)onResume: Splash Visible");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
        Log.i("flow", "(SplashScreen)onPause: Splash Not Visible");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("flow", "(SplashScreen)onDestroy: ");
    }
}
