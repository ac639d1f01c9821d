/*
 * Checks the app's start with and without a stored session, and the two ways of pointing it at a
 * server: typing an address or scanning a code. prefs() reads the ASDK preferences that hold the
 * session id, user id, host and token, so tests seed them before launch() and read them
 * afterwards. The login screen's settings button leads to the scan screen, from which the
 * typed-address screen opens.
 */
package co.dordavel.asdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import co.dordavel.asdk.activities.ListIssue;
import co.dordavel.asdk.activities.LoginActivity;
import co.dordavel.asdk.activities.ScanQr;
import co.dordavel.asdk.activities.SplashActivity;
import co.dordavel.asdk.activities.UrlActivity;
import co.dordavel.asdk.app.SessionData;

import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, and pointing the app at a server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ASDK", Context.MODE_PRIVATE);
    }

    @Test
    public void storedSessionIsRenewedAndOpensTheCaseListWithBranding() {
        // A session the server knows, for user 1, lets the start skip the login.
        prefs().edit().putString("SESSIONID", server.newSession(1)).putString("USERID", "1").commit();
        Activity screen = launch();
        assertTrue(screen instanceof ListIssue);
        // The branding color is loaded during the start.
        assertEquals("#2E7D32", SessionData.getCurrentColor());
        assertEquals("Welcome John Doe", toast());
    }

    @Test
    public void withoutSessionOrWithARefusedOneTheStartLandsOnLogin() {
        assertTrue(launch() instanceof LoginActivity);
        // A session the server refuses sends the start to login and is removed from the
        // preferences.
        prefs().edit().putString("SESSIONID", "stale").putString("USERID", "1").commit();
        assertTrue(launch() instanceof LoginActivity);
        assertFalse(prefs().contains("SESSIONID"));
        prefs().edit().putString("SESSIONID", server.newSession(1)).putString("USERID", "999").commit();
        assertTrue(launch() instanceof LoginActivity); // renewed, but the user is not found
    }

    @Test
    public void typedAddressIsTestedAndSaved() throws Exception {
        Activity scan = next(openSettings(launch()));
        click(scan, R.id.btn_config_url);
        Activity url = next(scan);
        // An empty address is refused with the invalid-host message and the test button stays
        // enabled.
        type(url, R.id.edtArandaWebService, "");
        click(url, R.id.btnTestConnection);
        assertTrue(ShadowToast.showedToast(url.getString(R.string.webservice_host_invalid)));
        assertTrue(url.findViewById(R.id.btnTestConnection).isEnabled());
        // The address is typed with a trailing slash, which the saved host does not keep.
        type(url, R.id.edtArandaWebService, server.host() + "/");
        for (int test = 0; test < 3; test++) { // the screen's one client serves repeated tests
            ShadowToast.reset();
            click(url, R.id.btnTestConnection);
            // The answer does not arrive within one settle(), so the loop polls up to 200 times
            // with 20 ms sleeps, about 4 seconds, running queued work each time.
            for (int k = 0; k < 200 && toast() == null; k++) {
                Thread.sleep(20);
                settle();
            }
            assertEquals(url.getString(R.string.webservice_host_valid), toast());
        }
        // A different host is stored first so the save's overwrite can be seen.
        prefs().edit().putString("SERVICESHOST", "http://127.0.0.1:1").commit();
        menu(url, R.id.menuItemSave);
        assertEquals(server.host(), prefs().getString("SERVICESHOST", null));
        // Following the screens started after the save ends on login.
        Activity end = follow(url);
        assertTrue(String.valueOf(end), end instanceof LoginActivity);
    }

    @Test
    public void scannedCodeStoresHostAndTokenThenBrandingAndStart() {
        ScanQr scan = (ScanQr) next(openSettings(launch()));
        // Camera permission is granted so the scan button starts the scanner for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.btnQR(null);
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // A cut-off JSON code is refused with the invalid-code message.
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "{\"api_url\":"));
        assertEquals(scan.getString(R.string.message_qr_invalid), toast());
        // Seeding another host again makes the value stored by the valid scan observable.
        prefs().edit().putString("SERVICESHOST", "http://127.0.0.1:1").commit();
        // The valid code carries the server's host and a token, with a slash after the JSON, and
        // is still accepted.
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "{\"api_url\":\"" + server.host() + "\",\"token\":\"QRTOKEN\"}/"));
        settle();
        assertEquals(server.host(), prefs().getString("SERVICESHOST", null));
        assertEquals("QRTOKEN", prefs().getString("SERVICES_TOKEN", null));
        // Branding from the new server sets the color, and then the splash starts.
        assertEquals("#1565C0", SessionData.getCurrentColor());
        assertEquals(SplashActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    /** The login screen's settings button. */
    private static Activity openSettings(Activity login) {
        ((LoginActivity) login).openSettings(null);
        return login;
    }
}
