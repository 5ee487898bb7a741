/*
 * Checks on Robolectric that the running application is MyApp and is what MyApp.context() returns,
 * that MyApp.sharedPreferences() writes the file named by Constant.SHARED_PREFERENCES_NAME, and
 * that startup sent the active/active event, read back from the lines the stub Tracker logs under
 * tag "Tracker".
 */
package wifi.speedtest.internet.analyzer.smarttools.bandwidth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import wifi.speedtest.internet.analyzer.smarttools.bandwidth.data.Constant;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void appStartKeepsPreferencesAndSendsActiveEvent() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        assertEquals(app, MyApp.context());
        MyApp.sharedPreferences().edit().putInt(Constant.KEY_TEST_TIMES, 7).apply();
        assertEquals(7, app.getSharedPreferences(Constant.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(Constant.KEY_TEST_TIMES, 0));
        // Nothing in this test sends an event, so the match can only come from app startup.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(log -> log.msg.equals("{category=active, action=active}")));
    }
}
