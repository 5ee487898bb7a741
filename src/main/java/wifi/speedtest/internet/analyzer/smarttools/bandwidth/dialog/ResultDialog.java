/*
 * Builds the dialog that shows a speed-test result with an optional AdMob native express ad
 * beneath it. The Builder must run create() before setResultText() or showAd(), because those use
 * views that create() looks up. loadAd() starts an ad request only when a network is connected.
 * MobAdListener sets isMobAdLoaded when the ad arrives, and showAd() places the ad only if that
 * flag is set by then. Each ad step is reported through MyApp.sendEvent using names from Constant.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import wifi.speedtest.internet.analyzer.smarttools.bandwidth.MyApp;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.R;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.data.Constant;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.utils.Helper;

public class ResultDialog extends Dialog {

    public ResultDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private OnClickListener closeClickListener;
        private LinearLayout nativeAdContainer;
        private TextView txtResult;
        private ImageView btnClose;

        /**
         * Only MobAdListener.onAdLoaded sets this to true, and each new request resets it to
         * false, so it tells showAd() whether the current ad view has content.
         */
        private Boolean isMobAdLoaded = false;
        private NativeExpressAdView mobNativeAd = null;

        public Builder setCloseClickListener(OnClickListener onClickListener) {
            this.closeClickListener = onClickListener;
            return this;
        }


        public Builder(Context context) {
            this.context = context;
        }

        public ResultDialog create() {
            final ResultDialog dialog = new ResultDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_result, null);

            dialog.setContentView(layout);

            btnClose = layout.findViewById(R.id.btnClose);
            txtResult = layout.findViewById(R.id.txtResult);
            nativeAdContainer = layout.findViewById(R.id.nativeAdContainer);
            // Close forwards to the listener with BUTTON_NEGATIVE. Without a listener the button
            // does nothing and the dialog stays open.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeClickListener != null) {
                        closeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }

                }
            });
            return dialog;
        }

        public Builder loadAd() {
            // Any exception from the network check or the request is printed and swallowed, so the
            // Builder chain goes on without an ad.
            try {
                if (Helper.isNetWorkConnected(context))
                    loadAdmobAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        private void loadAdmobAd() {
            try {
                mobNativeAd = new NativeExpressAdView(context);
                // Fixed size of 310 by 137 dp for the native express ad.
                mobNativeAd.setAdSize(new AdSize(310, 137));
                mobNativeAd.setAdUnitId(context.getResources().getString(R.string.mob_native));
                mobNativeAd.setAdListener(new MobAdListener());
                mobNativeAd.loadAd(new AdRequest.Builder().build());
                // Cleared for the new request so an earlier load cannot make showAd() treat this
                // view as ready; onAdLoaded sets it back to true.
                isMobAdLoaded = false;
                Log.e(Constant.AD_UNIT_RESULT_ADMOB, Constant.AD_REQUEST);
                MyApp.sendEvent(Constant.AD_UNIT_RESULT_ADMOB, Constant.AD_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Builder setResultText(String text) {
            txtResult.setText(text);
            return this;
        }

        public Builder showAd() {
            // Clearing first detaches the ad view if an earlier call added it, so calling showAd()
            // twice does not add a view that already has a parent.
            nativeAdContainer.removeAllViews();
            nativeAdContainer.setVisibility(View.GONE);
            // This only reports the missing network. The check below still runs, so an ad that
            // loaded before the connection dropped is still shown.
            if (!Helper.isNetWorkConnected(context)) {
                MyApp.sendEvent(Constant.AD_POS_RESULT, Constant.AD_NO_NETWORK);
            }

            if (mobNativeAd != null && isMobAdLoaded) {
                nativeAdContainer.addView(mobNativeAd);
                nativeAdContainer.setVisibility(View.VISIBLE);
                MyApp.sendEvent(Constant.AD_UNIT_RESULT_ADMOB, Constant.AD_SHOW);
                MyApp.sendEvent(Constant.AD_POS_RESULT, Constant.AD_SHOW_ADMOB);
                MyApp.sendEvent(Constant.EVENT_RESULT_DIALOG, Constant.RESULT_DIALOG_SHOW_AD);

            } else {
                // Also reached while the request is still loading, after it failed, or when
                // loadAd() never ran, not only on a fill failure.
                MyApp.sendEvent(Constant.AD_POS_RESULT, Constant.AD_NO_FILL);
            }
            return this;

        }

        /**
         * A non-static inner class, so its callbacks can set the enclosing Builder's isMobAdLoaded
         * flag.
         */
        class MobAdListener extends AdListener {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e(Constant.AD_UNIT_RESULT_ADMOB, Helper.getAdmobErrorMsgByCode(errorCode));
                MyApp.sendEvent(Constant.AD_UNIT_RESULT_ADMOB, Helper.getAdmobErrorMsgByCode(errorCode));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(Constant.AD_UNIT_RESULT_ADMOB, Constant.AD_LOAD);
                MyApp.sendEvent(Constant.AD_UNIT_RESULT_ADMOB, Constant.AD_LOAD);
                isMobAdLoaded = true;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // An opened ad is counted as a click.
                MyApp.sendEvent(Constant.AD_UNIT_RESULT_ADMOB, Constant.AD_CLICK);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                MyApp.sendEvent(Constant.AD_UNIT_RESULT_ADMOB, Constant.AD_CLOSE);
            }
        }
    }
}
