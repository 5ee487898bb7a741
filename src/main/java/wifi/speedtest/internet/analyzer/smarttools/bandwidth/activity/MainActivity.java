/*
 * Runs a one-screen connection test. On a button press, a background thread downloads from a
 * Base64-encoded address for up to three seconds, turns the byte count into bytes per second and
 * posts it to a main-thread Handler. From that rate the Handler builds thirty meter values at
 * random. A second thread then posts one tick every 300 ms, moving the speedometer and filling a
 * clipped progress bar on the button. After the last tick the button is reset, the test count is
 * stored and a result dialog shows the final value; closing it tries to show an interstitial ad.
 * The static isShowing flag keeps showRating from opening over a dialog that is already up.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.glomadrian.velocimeterlibrary.VelocimeterView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import wifi.speedtest.internet.analyzer.smarttools.bandwidth.MyApp;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.R;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.data.Constant;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.data.SharedData;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.dialog.RatingDialog;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.dialog.ResultDialog;
import wifi.speedtest.internet.analyzer.smarttools.bandwidth.utils.Helper;

public class MainActivity extends Activity {
    /**
     * Decoded with Base64.DEFAULT only when a download starts, and the decoded text is used
     * directly as the URL.
     */
    private static final String REQUEST_DATA_URL = "aHR0cHM6Ly93aWZpc3BlZWR0ZXN0LTgzYzRlLmZpcmViYXNlYXBwLmNvbS9yZXMvZGF0YS5iYXQ=";
    /**
     * Number of meter ticks: setMeterData fills exactly this many values and startTestThread posts
     * this many tick messages, indices 0 to 29.
     */
    private static final int SPEED_SIZE = 30;
    /**
     * Upper bound in milliseconds on the download phase. The later tick phase adds about 30 × 300
     * = 9000 ms.
     */
    private static final int REAL_TIME = 3000;
    /**
     * Message codes the Handler switches on: a measured speed, one meter tick, and a failed
     * download.
     */
    private static final int MSG_GOT_SPEED = 0x111;
    private static final int MSG_TESTING = 0x222;
    private static final int MSG_DOWNLOAD_FAILED = 0x333;
    private static final int INTERVAL_TIME = 300;
    /**
     * Static, so it is shared across instances of this activity. It is true while the result or
     * rating dialog is up, and showRating returns early while it is set.
     */
    private static boolean isShowing = false;

    private ImageView bgProgress;
    private RelativeLayout btnAction;
    private RelativeLayout btnRec;
    private TextView btnActionText;
    private VelocimeterView meter;
    private AVLoadingIndicatorView avi;

    /**
     * Divisor that maps a tick value onto the meter's 0–100 scale, set by setMeterData before any
     * tick is shown.
     */
    private float meterRatio = 1.0f;
    /**
     * Background of bgProgress. Its level, from 0 to 10000, sets how much of the button appears
     * filled.
     */
    private ClipDrawable bgProgressClip;
    /**
     * Tick values for one test, rebuilt by setMeterData and read on the main thread by the
     * Handler.
     */
    private ArrayList<Integer> speeds = new ArrayList<>();

    /**
     * Recreated for each test by createResultDialog, so its ad loads while the test runs.
     */
    private ResultDialog.Builder resultDialogBuilder;
    private ResultDialog resultDialog;

    private InterstitialAd mobInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // Defaults to the launcher entrance. An intent carrying the entrance bundle overrides
            // it, and a bundle without the key yields an empty string, which suppresses the event
            // below.
            String entrance = Constant.ENTRANCE_LAUNCHER;
            if (getIntent() != null) {
                Bundle bundle = getIntent().getBundleExtra(Constant.ENTRANCE_BUNDLE);
                if (bundle != null) {
                    entrance = bundle.getString(Constant.ENTRANCE, "");
                }
            }

            if (!Helper.isEmptyStr(entrance)) {
                MyApp.sendEvent(Constant.ENTRANCE, entrance);
            }

            initView();

            // Only configures the ad object; a load is requested later, when a test starts.
            initInterstitialAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (meter != null) {
            meter = null;
        }

        if (avi != null) {
            avi.hide();
            avi = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Checked on every resume, so coming back to this screen, for example from the store,
            // may bring up the rating prompt.
            showRating();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        btnAction = findViewById(R.id.btnAction);
        bgProgress = findViewById(R.id.bgProgress);
        // The cast expects the layout to give bgProgress a clip drawable background. Otherwise
        // initView throws and onCreate only prints the exception.
        bgProgressClip = (ClipDrawable) bgProgress.getBackground();
        btnActionText = findViewById(R.id.btnActionText);
        meter = findViewById(R.id.meter);
        avi = findViewById(R.id.avi);
        btnRec = findViewById(R.id.btnRec);

        // The fill starts empty and hidden until a test enters the testing phase.
        bgProgressClip.setLevel(0);
        bgProgress.setVisibility(View.GONE);

        btnActionText.setText(getResources().getText(R.string.start_test));
        btnAction.setBackground(getResources().getDrawable(R.drawable.green_button));
        btnAction.setEnabled(true);

        avi.hide();
        avi.setVisibility(View.GONE);

        meter.setValue(0);

        // The recommend button is hidden when the recommended package is already installed on the
        // device.
        if (Helper.isPkgInstalled(MainActivity.this, Constant.RECOMMEND_APPLOCK_PKG)) {
            btnRec.setVisibility(View.GONE);
        }

        // Each press logs an event and calls doTest, which disables the button until the test ends
        // or the download fails.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.sendEvent(Constant.EVENT_TIMES_RECORD, Constant.TIMES_RECORD_TEST);
                doTest();
            }
        });

        btnRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MyApp.sendEvent(Constant.EVENT_TIMES_RECORD, Constant.TIMES_RECORD_CLICK_RECOMMEND);
                    // Opens the store page of a fixed recommended package. If no app can handle
                    // the link, the exception is caught and printed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.smarttools.cleanboostmaster")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void doTest() {
        try {
            // Without a network the button stays enabled and only a toast is shown.
            if (Helper.isNetWorkConnected(this)) {
                btnAction.setEnabled(false);

                // The result dialog with its ad and the interstitial request are started before
                // the download, so both have the whole test to load.
                createResultDialog();
                requestInterstitialAd();

                startConnecting();
            } else {
                Toast.makeText(MainActivity.this, getText(R.string.not_connected_notice), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createResultDialog() {
        try {
            // The previous builder and dialog are dropped and replaced, so each test gets a fresh
            // dialog bound to this activity.
            if (resultDialogBuilder != null)
                resultDialogBuilder = null;

            if (resultDialog != null)
                resultDialog = null;

            resultDialogBuilder = new ResultDialog.Builder(MainActivity.this);
            resultDialog = resultDialogBuilder.create();

            resultDialogBuilder.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResultDialog(float result) {
        try {
            String resultStr;
            // Picks the unit by magnitude in steps of 1024. For example, 2048 becomes 2.0 KB/s,
            // and 3,500,000 becomes 3500000 / 1024 / 1024 ≈ 3.3 MB/s. Zero or negative input
            // prints 0 B/s.
            if (result <= 0) {
                resultStr = "0 B/s";
            } else if (result < 1024) {
                resultStr = String.format("%.1f B/s", result);
            } else if (result < 1024 * 1024) {
                resultStr = String.format("%.1f KB/s", (result / 1024));
            } else {
                resultStr = String.format("%.1f MB/s", (result / 1024 / 1024));
            }

            resultDialogBuilder.setResultText(resultStr);
            // Closing clears isShowing, dismisses the dialog and only then tries the interstitial,
            // so the ad follows the result rather than covering it.
            resultDialogBuilder.setCloseClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        isShowing = false;
                        resultDialog.dismiss();
                        MyApp.sendEvent(Constant.EVENT_RESULT_DIALOG, Constant.RESULT_DIALOG_CLOSE);

                        showInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            resultDialogBuilder.showAd();
            // With touch-outside and back both disabled, the close button is the only way out, and
            // its listener is the only place this dialog clears isShowing.
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.setCancelable(false);
            resultDialog.show();

            isShowing = true;
            MyApp.sendEvent(Constant.EVENT_RESULT_DIALOG, Constant.RESULT_DIALOG_SHOW);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initInterstitialAd() {
        mobInterstitialAd = new InterstitialAd(this);
        mobInterstitialAd.setAdUnitId(getResources().getString(R.string.mob_interstitial));
        // The listener only logs ad life-cycle events. Note that onAdOpened is reported under the
        // click action.
        mobInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                MyApp.sendEvent(Constant.AD_UNIT_INTER_ADMOB, Constant.AD_CLOSE);
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                Log.e(Constant.AD_UNIT_INTER_ADMOB, Constant.AD_LOAD);
                MyApp.sendEvent(Constant.AD_UNIT_INTER_ADMOB, Constant.AD_LOAD);
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                MyApp.sendEvent(Constant.AD_UNIT_INTER_ADMOB, Constant.AD_CLICK);
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Helper maps the numeric error code to a message, which is both logged and sent
                // as the event action.
                Log.e(Constant.AD_UNIT_INTER_ADMOB, Helper.getAdmobErrorMsgByCode(errorCode));
                MyApp.sendEvent(Constant.AD_UNIT_INTER_ADMOB, Helper.getAdmobErrorMsgByCode(errorCode));
            }
        });
    }

    private void requestInterstitialAd() {
        if (Helper.isNetWorkConnected(this)) {
            // No new request is made while an ad from an earlier test is still loaded, so a loaded
            // ad waits until it is shown.
            if (!mobInterstitialAd.isLoaded()) {
                try {
                    mobInterstitialAd.loadAd(new AdRequest.Builder().build());
                    Log.e(Constant.AD_UNIT_INTER_ADMOB, Constant.AD_REQUEST);
                    MyApp.sendEvent(Constant.AD_UNIT_INTER_ADMOB, Constant.AD_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showInterstitialAd() {
        // Reports one of three outcomes: shown, no fill when nothing is loaded, or no network.
        if (Helper.isNetWorkConnected(this)) {
            try {
                if (mobInterstitialAd.isLoaded()) {
                    mobInterstitialAd.show();
                    MyApp.sendEvent(Constant.AD_UNIT_INTER_ADMOB, Constant.AD_SHOW);
                    MyApp.sendEvent(Constant.AD_POS_INTERSTITIAL, Constant.AD_SHOW_ADMOB);
                } else {
                    Log.e(Constant.AD_POS_INTERSTITIAL, Constant.AD_NO_FILL);
                    MyApp.sendEvent(Constant.AD_POS_INTERSTITIAL, Constant.AD_NO_FILL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(Constant.AD_POS_INTERSTITIAL, Constant.AD_NO_NETWORK);
            MyApp.sendEvent(Constant.AD_POS_INTERSTITIAL, Constant.AD_NO_NETWORK);
        }
    }

    private void startConnecting() {
        try {
            // Enters the connecting state: a dimmed button, the connecting label and a spinning
            // indicator. Later, startTesting or the failure message hides the indicator.
            btnAction.setBackground(getResources().getDrawable(R.drawable.alpha_dark_bg));
            btnActionText.setText(getResources().getText(R.string.connecting));
            avi.setVisibility(View.VISIBLE);
            avi.smoothToShow();
            startDownloadThread();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startDownloadThread() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    try {
                        int length = 0;
                        URLConnection conn;
                        // This runs on a worker thread because network access must stay off the
                        // main thread, so every result goes back through the Handler.
                        String urlStr = new String(Base64.decode(REQUEST_DATA_URL, Base64.DEFAULT));

                        URL url = new URL(urlStr);
                        conn = url.openConnection();
                        is = conn.getInputStream();
                        // This is -1 when the server sends no length; the loop then stops only at
                        // the time limit or the end of the stream.
                        int totalLength = conn.getContentLength();
                        // Timing starts after getInputStream has connected, so connection setup is
                        // left out of the measured rate.
                        long startTime = System.currentTimeMillis();
                        boolean finish = false;

                        // read until the time limit is reached or the whole file is read
                        while (!finish && is.read() != -1) {
                            length++;
                            int rt = (int) (System.currentTimeMillis() - startTime);

                            // The loop reads one byte per call, stopping at the time limit or once
                            // the byte count reaches the content length, when the server gives one.
                            // Either way it reports exactly once.
                            if (rt >= REAL_TIME || (totalLength > 0 && length >= totalLength)) {
                                finish = true;
                                setRealSpeed(length, rt);
                            }
                        }

                        // Reached when the stream ends before either limit. The rate is still
                        // reported from the bytes that were read.
                        if (!finish) {
                            int rt = (int) (System.currentTimeMillis() - startTime);
                            setRealSpeed(length, rt);
                        }

                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, such as a malformed URL or a dropped connection, asks the
                        // Handler to restore the start button.
                        handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts bytes per millisecond into bytes per second. For example, 600,000 bytes in 3000 ms
     * gives 600000 × 1000 / 3000 = 200,000 B/s. The 1000L keeps the product in long arithmetic,
     * and zero bytes or zero time reports 0.
     */
    private void setRealSpeed(int length, int time) {
        int speed = 0;
        try {
            if (length > 0 && time > 0) {
                speed = (int) (length * 1000L / time);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The speed is posted rather than applied, because this runs on the download thread and
        // views may only change on the Handler's thread.
        Message msg = new Message();
        msg.what = MSG_GOT_SPEED;
        msg.arg1 = speed;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the main thread from the Handler. The tick values are built first, because
     * startTesting starts a thread that soon posts ticks which read them.
     */
    private void finishConnecting(int result) {
        try {
            setMeterData(result);
            startTesting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMeterData(int realSpeed) {
        // A floor of 128 keeps the value range above zero even when the download read nothing.
        if (realSpeed < 128) {
            realSpeed = 128;
        }

        // The compound assignment multiplies by a random factor from 8 up to 12 and truncates back
        // to int. For example, 200,000 × 10.0 = 2,000,000.
        realSpeed *= 8 + Math.random() * 4;

        // Ticks are drawn uniformly from half to twice the scaled value, both ends included. For
        // 2,000,000 that is 1,000,000 to 4,000,000, since adding 1 before truncation lets max
        // itself occur.
        int min = Math.round(realSpeed * 0.5f);
        int max = Math.round(realSpeed * 2.0f);

        long sum = 0;
        speeds.clear();
        for (int i = 0; i < SPEED_SIZE - 1; i++) {
            int rd = (int) (min + Math.random() * (max - min + 1));
            sum += rd;
            speeds.add(rd);
        }

        // The last tick, which is the one shown in the result dialog, is the sum of the 29 random
        // values divided by 30. The sum is a long, since 29 ticks of a fast connection pass int.
        speeds.add((int) (sum / SPEED_SIZE));
        // max / 100 is integer division before widening to float, for example 4,000,000 / 100 =
        // 40000. Because max is at least 128 × 8 × 2 = 2048, the ratio is at least 20 and never
        // zero. Dividing a tick by it lands near the meter's 0–100 range.
        meterRatio = max / 100;
        meter.setMax(100);
    }

    private void startTesting() {
        // Switches from connecting to testing: the indicator goes away and the empty progress fill
        // appears before the tick thread begins.
        avi.smoothToHide();
        avi.setVisibility(View.GONE);
        btnActionText.setText(getResources().getText(R.string.testing));
        bgProgressClip.setLevel(0);
        bgProgress.setVisibility(View.VISIBLE);
        startTestThread();
    }

    private void startTestThread() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Posts tick indices 0 to 29 at 300 ms intervals. An interrupted sleep is
                    // printed, and the next tick is sent at once.
                    for (int i = 0; i < SPEED_SIZE; i++) {
                        try {
                            Message msg = new Message();
                            msg.what = MSG_TESTING;
                            msg.arg1 = i;
                            handler.sendMessage(msg);

                            Thread.sleep(INTERVAL_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps to the drawable level range 0–10000 before applying it.
     */
    private void setButtonProgress(int val) {
        if (val < 0)
            val = 0;

        try {
            bgProgressClip.setLevel(val > 10000 ? 10000 : val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created by a field initializer while the activity is built on the main thread, so it runs on
     * the main looper and each case below may change views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GOT_SPEED) {
                try {
                    finishConnecting(msg.arg1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == MSG_TESTING) {
                try {
                    int tick = msg.arg1;
                    // Dividing by meterRatio fits the tick value to the meter maximum of 100.
                    meter.setValue(speeds.get(tick) / meterRatio);
                    // The fill after tick i is (i + 1) / 30 of 10000. For example, tick 14 gives
                    // 15 / 30 × 10000 = 5000, half full, and the last tick gives 10000.
                    setButtonProgress(Math.round((float) (tick + 1) / SPEED_SIZE * 10000));

                    // Only the last tick ends the test. The button is restored, the stored test
                    // count grows, and the dialog shows the final tick value.
                    if (tick == SPEED_SIZE - 1) {
                        bgProgressClip.setLevel(0);
                        bgProgress.setVisibility(View.VISIBLE);
                        btnAction.setBackground(getResources().getDrawable(R.drawable.green_button));
                        btnActionText.setText(getResources().getText(R.string.start_test));
                        btnAction.setEnabled(true);

                        SharedData.addTestTimes();
                        showResultDialog(speeds.get(tick));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == MSG_DOWNLOAD_FAILED) {
                // The download failed, so no test runs and the button is ready again.
                try {
                    avi.smoothToHide();
                    avi.setVisibility(View.GONE);
                    btnAction.setBackground(getResources().getDrawable(R.drawable.green_button));
                    btnActionText.setText(getResources().getText(R.string.start_test));
                    btnAction.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns whether the prompt was opened. It is skipped once the user has chosen to rate, when
     * SharedData reports a recent showing, before two counted tests, or while isShowing is set.
     */
    private Boolean showRating() {
        if (SharedData.isClickedRate()) {
            return false;
        }

        if (SharedData.isJustShowRate()) {
            return false;
        }

        if (SharedData.getTestTimes() < 2) {
            return false;
        }

        if (isShowing) {
            return false;
        }

        // Set before the dialog is built, so another resume during this call does not open a
        // second prompt.
        isShowing = true;

        try {
            final RatingDialog.Builder builder = new RatingDialog.Builder(this);
            final RatingDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            // Unlike the result dialog, this one can be left with back; the cancel listener then
            // clears isShowing.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    isShowing = false;
                }
            });

            builder.setCancelClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    isShowing = false;
                    dialog.dismiss();
                    MyApp.sendEvent(Constant.EVENT_RATE_DIALOG, Constant.RATE_DIALOG_CANCEL);
                    // A cancel only adds to a count, while OK calls setClickedRate, which pairs
                    // with the isClickedRate check at the top.
                    SharedData.addCancelRateTimes();
                }
            });

            builder.setOkClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    isShowing = false;
                    try {
                        // Opens this app's own store page. If no app can handle the link, the
                        // exception is caught, so the dialog still closes and the choice is still
                        // recorded.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", getPackageName()))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    MyApp.sendEvent(Constant.EVENT_RATE_DIALOG, Constant.RATE_DIALOG_OK);
                    SharedData.setClickedRate();
                }
            });

            dialog.show();
            MyApp.sendEvent(Constant.EVENT_RATE_DIALOG, Constant.RATE_DIALOG_SHOW);
            // Records when the prompt was last shown, after it is actually on screen.
            SharedData.setLastShowRateTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
