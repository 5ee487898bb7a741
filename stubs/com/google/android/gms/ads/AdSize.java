package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad size, in dp.
 */
public class AdSize {
    /**
     * Both sizes are dropped; the real AdSize keeps them.
     */
    public AdSize(int width, int height) {
    }
}
