// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. There is no ad network here, so every load fails as it does without a network:
 * the listener hears onAdFailedToLoad on the main thread after loadAd returns, and no ad is ever
 * loaded or shown.
 */
public final class InterstitialAd {

    /** The error code that the SDK reports when the network can't be reached. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped here; the real SDK keeps it to choose which ad unit to load.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final AdListener listener = adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
