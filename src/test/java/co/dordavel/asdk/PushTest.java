/*
 * Feeds data maps to the app's push service and checks the notification it posts and where a tap
 * on it leads. push() builds the service through Robolectric, hands it a RemoteMessage and returns
 * the single notification the NotificationManager holds. A case message carries the case's ids and
 * type, and its tap intent targets SplashActivity with item extras that, after login, open the
 * case detail. A message without case fields still opens the app, but not for editing.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.dordavel.asdk.activities.IssueDetail;
import co.dordavel.asdk.activities.ListIssue;
import co.dordavel.asdk.activities.SplashActivity;
import co.dordavel.asdk.fcm.MessagingService;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the host hands the app's push service a message; its notification opens the case. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppHost {

    private Notification push(Map<String, String> data) {
        // The service is created through its lifecycle before onMessageReceived is called directly
        // with the map.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Each test expects exactly one posted notification, so a second would fail here.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void caseMessageIsNotifiedAndItsTapOpensTheCase() {
        Map<String, String> data = new HashMap<>();
        data.put("message", "You were assigned a case");
        data.put("Id", "101");
        data.put("IdByProject", "1");
        data.put("CaseType", "1");
        Notification notification = push(data);
        assertEquals("ASDK", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You were assigned a case", notification.extras.getString(Notification.EXTRA_TEXT));
        // The subtext pairs the case type's name with its number in the project: CaseType 1 and
        // IdByProject 1 give "Incident - 1".
        assertEquals("Incident - 1", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        // The saved Intent of the content PendingIntent shows where a tap leads without sending
        // it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The Id string "101" arrives as the int extra ITEMID, and the case type as ITEMTYPE.
        assertEquals(101, tap.getIntExtra("ITEMID", 0));
        assertEquals(1, tap.getIntExtra("ITEMTYPE", 0));
        assertTrue(tap.getBooleanExtra("ISITEMEDIT", false));

        // Logging in first gives the splash screen a session to work with.
        login("jdoe", "secret");
        Activity detail = follow(start(SplashActivity.class, tap));
        assertTrue(detail instanceof IssueDetail);
        // The opened case becomes the session's current item.
        assertEquals("Printer does not print", co.dordavel.asdk.app.SessionData.getInstance().getCurrentItem().Subject);
        // Back from a case opened by notification leads to the case list.
        detail.onBackPressed();
        assertTrue(next(detail) instanceof ListIssue);
    }

    @Test
    public void messageWithoutCaseOpensTheApp() {
        Map<String, String> data = new HashMap<>();
        data.put("message", "Maintenance tonight");
        Notification notification = push(data);
        assertNull(notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The default passed is true, so this holds only when the extra is present and false.
        assertFalse(tap.getBooleanExtra("ISITEMEDIT", true));
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }
}
