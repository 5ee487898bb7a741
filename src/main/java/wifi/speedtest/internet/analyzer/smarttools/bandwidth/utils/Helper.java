/*
 * Static, stateless helpers: dp, sp and pixel conversions from display metrics, the app version,
 * connectivity checks, short labels for AdMob error codes, a package-installed test, a horizontal
 * shake animation and small string checks. Each method reads only its arguments and system
 * services, so calls can come in any order.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.HashSet;

public class Helper {
    public static float getScreenWidth(Context ctx){
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static float getScreenHeight(Context ctx){
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float dp2px(Resources res, float dp){
        DisplayMetrics dm = res.getDisplayMetrics();
        // The 0.5 offset makes a later int cast round instead of truncate: 8 dp at density 1.5
        // gives 12.5, which casts to 12.
        return dp * dm.density + 0.5f;
    }

    public static float px2dp(Resources res, float px){
        DisplayMetrics dm = res.getDisplayMetrics();
        // Adds the same 0.5 rounding offset as dp2px, so 45 px at density 2.0 returns 23.0 rather
        // than 22.5.
        return px / dm.density + 0.5f;
    }

    public static float sp2px(Resources res, float sp){
        DisplayMetrics dm = res.getDisplayMetrics();
        // Uses scaledDensity, which follows the user's font-size setting, and adds no rounding
        // offset.
        return sp * dm.scaledDensity;
    }

    public static String getVersion(Context context) {
        // Returned if the package lookup throws; a null versionName is passed through as null.
        String version = "1.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * check if the network connected.
     */
    public static boolean isNetWorkConnected(Context context) {
        boolean isConnected = false;
        try{
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            // A connection still being set up counts as connected; no active network yields false.
            if (activeNetworkInfo != null
                    && activeNetworkInfo.isConnectedOrConnecting()) {
                isConnected = true;
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return isConnected;
    }

    /**
     * check if the wifi is connected.
     */
    public static boolean isWifiConnected(Context context){
        // This check has no try block and ignores the connecting state, so it returns true only
        // for a fully connected Wi-Fi network.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo != null) {
            return mWiFiNetworkInfo.isConnected();
        }
        return false;
    }

    public static boolean isWifiOr4gConnected(Context context) {
        boolean available = false;
        try{
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conn.getActiveNetworkInfo();
            // any active connection counts, whatever its type
            if (info != null && info.isConnectedOrConnecting()) {
                available = true;
            }
        }catch(Exception e){
            // Any failure, such as a missing network-state permission, reports no connection
            // instead of throwing.
            available = false;
        }

        return available;
    }

    public static String getAdmobErrorMsgByCode(int admobErrCode) {
        String errorMsg = "";
        switch (admobErrCode){
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorMsg = "internal_error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorMsg = "invalid_request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorMsg = "network_error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorMsg = "no_fill";
                break;
            default:
                // Unknown codes come back as their decimal text, for example 7 becomes "7".
                errorMsg = admobErrCode +"";
        }
        return errorMsg;
    }

    public static boolean isPkgInstalled(Context context, String targetPackage) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package surfaces as NameNotFoundException, not a null result, so this is
            // the normal negative path.
            info = null;
            e.printStackTrace();
        }

        return info != null ? true : false;
    }

    @SuppressLint("NewApi")
    public static ObjectAnimator nope(View view) {
        Resources res = view.getContext().getResources();

        // Shake amplitude of 8 dp truncated to whole pixels, for example 16 px at density 2.0.
        final int errorX = (int)dp2px(res, 8);
        // Peaks alternate sides at fractions spaced 0.16 apart from 0.10 to 0.90, with rest at 0
        // at both ends, giving three back-and-forth shakes.
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.10f, -errorX),
                Keyframe.ofFloat(.26f, errorX),
                Keyframe.ofFloat(.42f, -errorX),
                Keyframe.ofFloat(.58f, errorX),
                Keyframe.ofFloat(.74f, -errorX),
                Keyframe.ofFloat(.90f, errorX),
                Keyframe.ofFloat(1f, 0)
        );
        // The animator is returned unstarted, so the caller must call start on it.
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(250);
    }

    public static boolean isEmptyStr(CharSequence str){
        // Null and zero-length both count as empty; whitespace-only text does not.
        return (str == null || str.length() == 0);
    }

    public static boolean isInStrArray(String[] strs, String tag){
        // Copies the array into a new set on every call, so each lookup costs time linear in the
        // array length.
        return new HashSet<String>(Arrays.asList(strs)).contains(tag);
    }
}
