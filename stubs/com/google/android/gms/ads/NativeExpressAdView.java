package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's native ad view: the service can't be had here, so every load
 * answers no fill and the view stays empty.
 */
public class NativeExpressAdView extends View {
    private AdListener listener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Fails at once with no fill; real loads are asynchronous.
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
}
