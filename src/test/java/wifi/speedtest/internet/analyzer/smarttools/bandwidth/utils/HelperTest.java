/*
 * Checks Helper's static utilities against Robolectric's shadows: the connectivity checks follow
 * the active network, the package check follows the package manager, and ad error codes map to
 * names.
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void networkChecksFollowTheActiveNetwork() {
        // Robolectric starts with a connected active network, so both checks pass until it is
        // cleared.
        assertTrue(Helper.isNetWorkConnected(app));
        assertTrue(Helper.isWifiOr4gConnected(app));
        // With no active network, both checks report false rather than throwing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Helper.isNetWorkConnected(app));
        assertFalse(Helper.isWifiOr4gConnected(app));
    }

    @Test
    public void isPkgInstalledAsksThePackageManager() {
        // The app's own package is always installed under Robolectric; the other name is not.
        assertTrue(Helper.isPkgInstalled(app, app.getPackageName()));
        assertFalse(Helper.isPkgInstalled(app, "com.litetools.applock"));
    }

    @Test
    public void admobErrorsAreNamed() {
        assertEquals("internal_error", Helper.getAdmobErrorMsgByCode(AdRequest.ERROR_CODE_INTERNAL_ERROR));
        assertEquals("invalid_request", Helper.getAdmobErrorMsgByCode(AdRequest.ERROR_CODE_INVALID_REQUEST));
        assertEquals("network_error", Helper.getAdmobErrorMsgByCode(AdRequest.ERROR_CODE_NETWORK_ERROR));
        assertEquals("no_fill", Helper.getAdmobErrorMsgByCode(AdRequest.ERROR_CODE_NO_FILL));
        // Codes 0 to 3 are the stub AdRequest constants; any other code falls back to its decimal
        // string, so 9 gives "9".
        assertEquals("9", Helper.getAdmobErrorMsgByCode(9));
    }
}
