/*
 * Checks password changes, both forced at login and chosen from the case list's menu, and logging
 * out. change() types the current password and the new one twice, saves, and returns the same
 * screen so next() can follow whatever the save started. Each answer of the server is read from
 * the toast the attempt leaves.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.content.Context;

import co.dordavel.asdk.activities.ListIssue;
import co.dordavel.asdk.activities.LoginActivity;
import co.dordavel.asdk.activities.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Changing the password, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppHost {

    /**
     * The new password and its confirmation always get the same value, so only the server's
     * answers are exercised.
     */
    private static Activity change(Activity security, String current, String next) {
        type(security, R.id.et_current_password, current);
        type(security, R.id.et_new_password, next);
        type(security, R.id.et_new_password_confirm, next);
        menu(security, R.id.menuItemSave);
        return security;
    }

    @Test
    public void firstLoginChangesThePasswordThenLogsInWithIt() {
        Activity security = login("first", "first1");
        assertTrue(security instanceof Security);
        change(security, "first1", "first2");
        assertEquals(security.getString(R.string.message_password_update_sucessfully), toast());
        // After a forced change the app returns to login, where the new password works.
        assertTrue(next(security) instanceof LoginActivity);
        assertTrue(login("first", "first2") instanceof ListIssue);
    }

    @Test
    public void signedInChangeReadsEachAnswerOfTheServer() {
        Activity list = login("jdoe", "secret");
        menu(list, R.id.menu_change_password);
        Activity security = next(list);
        // Opened from the menu, the screen is not part of a login.
        assertFalse(security.getIntent().getBooleanExtra("IS_LOGIN", false));
        assertEquals("jdoe@example.test", text(security, R.id.tv_user_email));
        change(security, "bad", "other1");
        assertEquals(security.getString(R.string.message_user_or_password), toast());
        // Reusing the current password as the new one is refused.
        change(security, "secret", "secret");
        assertEquals(security.getString(R.string.message_another_password), toast());
        assertTrue(next(change(security, "secret", "other1")) instanceof ListIssue);
        // The server's user 1 now holds other1 as its password.
        assertEquals("other1", server.byId("users", 1).get("Password").getAsString());
        security = start(Security.class);
        change(security, "other1", "other2");
        // Only the text before %s is compared, since the rest of the message is filled in at run
        // time.
        String format = security.getString(R.string.message_password_not_allowed);
        assertTrue(toast(), toast().startsWith(format.substring(0, format.indexOf("%s"))));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        Activity list = login("jdoe", "secret");
        menu(list, R.id.logout);
        assertTrue(next(list) instanceof LoginActivity);
        // Logout finishes the list screen, ends every session on the server and removes the stored
        // session id.
        assertTrue(list.isFinishing());
        assertTrue(server.sessions.isEmpty());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ASDK", Context.MODE_PRIVATE).contains("SESSIONID"));
    }
}
