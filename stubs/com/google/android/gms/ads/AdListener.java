package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: the ad service can't be had here.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
