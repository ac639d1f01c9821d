/*
 * Checks the login screen against the fake server: a good login, each refusal reason, forced
 * password changes, the authentication-type spinner and the two ways to recover a password. Tests
 * drive screens with the inherited helpers such as login() and launch(), and read results from
 * toasts, the started activity and the server's store. Edits to server.store or its lists show on
 * the next launch(), which is how settings and authentication types are varied.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import co.dordavel.asdk.activities.AdUtility;
import co.dordavel.asdk.activities.ListIssue;
import co.dordavel.asdk.activities.LoginActivity;
import co.dordavel.asdk.activities.RecoverPassword;
import co.dordavel.asdk.activities.Security;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHost {

    @Test
    public void loginLoadsUserAndPermissionsAndOpensTheCaseList() {
        Activity screen = login("jdoe", "secret");
        assertTrue(screen instanceof ListIssue);
        assertEquals("Welcome John Doe", toast());
        assertEquals("John Doe", text(screen, R.id.textView1));
    }

    @Test
    public void eachRefusalShowsItsMessage() {
        // Each row is a username, a password and the name of the string resource whose message the
        // refusal must show; a blank password counts as an empty field.
        String[][] cases = {
                {"jdoe", "wrong", "message_user_invalid"}, {"inactive", "inactive1", "message_user_inactive"},
                {"disabled", "disabled1", "message_user_inactive"}, {"blocked", "blocked1", "message_user_blocked"},
                {"acctexp", "acctexp1", "message_password_expired"}, {"noproj", "noproj1", "user_has_no_projects"},
                {"noperm", "noperm1", "message_not_have_permission"}, {"jdoe", " ", "empty_fields_general"}};
        for (String[] c : cases) {
            Activity screen = login(c[0], c[1]);
            assertTrue(c[0], screen instanceof LoginActivity);
            // The resource is looked up by name at run time so the table can hold plain strings.
            int id = screen.getResources().getIdentifier(c[2], "string", screen.getPackageName());
            assertTrue(c[0], ShadowToast.showedToast(screen.getString(id)));
        }
        // No refused attempt may leave a session open on the server.
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void firstLoginAndExpiredPasswordOpenThePasswordChange() {
        for (String user : new String[]{"first", "expired"}) {
            // Each of these users has its name plus "1" as password.
            Activity screen = login(user, user + "1");
            assertTrue(screen instanceof Security);
            // IS_LOGIN set to true marks the password change as part of a login.
            assertTrue(screen.getIntent().getBooleanExtra("IS_LOGIN", false));
        }
    }

    @Test
    public void authenticationTypesFillTheSpinnerOrChooseTheServer() {
        Spinner spinner = (Spinner) launch().findViewById(R.id.spTypeAutentication);
        // Two authentication types fill the spinner.
        assertEquals(2, spinner.getCount());
        JsonArray types = server.list("authenticationTypes");
        // Removing from the server's list changes what the next launch is offered; with one type
        // left the spinner is hidden.
        types.remove(0);
        LoginActivity one = (LoginActivity) launch();
        assertEquals(View.GONE, one.findViewById(R.id.spTypeAutentication).getVisibility());
        // The one server is the directory: forgetting the password opens its page.
        one.recoveryPass(null);
        // With the null view, recoveryPass starts AdUtility rather than the recovery screen.
        assertEquals(AdUtility.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
        // With no type left the spinner stays hidden as well.
        types.remove(0);
        assertEquals(View.GONE, launch().findViewById(R.id.spTypeAutentication).getVisibility());
    }

    @Test
    public void forgotPasswordButtonFollowsSetting2251() {
        assertEquals(View.VISIBLE, launch().findViewById(R.id.btnFPassword).getVisibility());
        server.store.getAsJsonObject("settings").addProperty("2251", "0");
        // Setting 2251 at "0" hides the button; the check accepts either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, launch().findViewById(R.id.btnFPassword).getVisibility());
    }

    @Test
    public void recoverPasswordRequestsOrNamesAnUnknownUser() {
        LoginActivity login = (LoginActivity) launch();
        login.recoveryPass(null);
        Activity recover = next(login);
        assertTrue(recover instanceof RecoverPassword);
        // A name the server does not know gets the invalid-username message.
        type(recover, R.id.edtEmail, "nobody");
        click(recover, R.id.btnLogin);
        assertEquals(recover.getString(R.string.message_invalid_username), toast());
        // The known user is found by e-mail address, and the server records the request on user 1.
        type(recover, R.id.edtEmail, "jdoe@example.test");
        click(recover, R.id.btnLogin);
        assertEquals(recover.getString(R.string.password_recover_requested), toast());
        assertTrue(server.byId("users", 1).get("RecoveryRequested").getAsBoolean());
    }

    @Test
    public void directoryRecoveryLoadsThePageOfSetting2242() {
        Activity page = start(AdUtility.class);
        WebView web = (WebView) page.findViewById(R.id.wv_voting);
        // The page loaded is the server host followed by /pages/recover.html.
        assertEquals(server.host() + "/pages/recover.html", shadowOf(web).getLastLoadedUrl());
    }
}
