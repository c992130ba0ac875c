/*
 * Stand-in for the Google Mobile Ads AdListener, which no registry here serves. Callbacks the app
 * overrides; both do nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
