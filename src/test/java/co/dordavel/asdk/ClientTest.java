/*
 * Tests, under Robolectric, how RequestClient fills templated URIs and headers and maps HTTP
 * statuses, how tasks handle a failed request depending on whether they were built from a screen
 * or from a callback only, and how LocalAuthorization reads stored permissions. Each test starts a
 * new Answering server and stores its host under SERVICESHOST so requests reach it. A test sets
 * the server's status and body, runs a client or task, then checks the requests the server
 * recorded or what the Host screen collected.
 */
package co.dordavel.asdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import co.dordavel.asdk.activities.LoginActivity;
import co.dordavel.asdk.activities.ScanQr;
import co.dordavel.asdk.activities.SplashActivity;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.entities.Permission;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.FileDeleteTask;
import co.dordavel.asdk.tasks.SettingValueTask;
import co.dordavel.asdk.utils.LocalAuthorization;
import co.dordavel.asdk.web.RequestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web client and the tasks' failure handling, and the local permission check. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest extends AppHost {
    /**
     * Replaced before each test; tests set status and body before a request and read uris and
     * headers afterwards, index 0 being the test's first request.
     */
    private Answering answering;

    /** A screen that takes the tasks' answers. */
    public static class Host extends Activity implements OnTaskCompleted {
        final List<String> done = new ArrayList<>();
        /**
         * Only the message of each onTaskFailure call is kept, so tests compare whole texts such
         * as "Error NoAccess".
         */
        final List<String> failed = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it already applies when the screen and any
            // dialog a task opens on it are built.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onTaskSuccessful(String name) {
            done.add(name);
        }

        @Override
        public void onTaskFailure(String name, String message) {
            failed.add(message);
        }
    }

    @Before
    public void answer() throws Exception {
        answering = new Answering();
        pointAt(answering.host());
    }

    @After
    public void stopAnswering() {
        answering.server.stop(0);
    }

    private static void pointAt(String host) {
        // commit() writes synchronously, so the host is stored before the test's first request
        // goes out.
        RuntimeEnvironment.getApplication().getSharedPreferences("ASDK", Context.MODE_PRIVATE).edit()
                .putString("SERVICESHOST", host).commit();
    }

    private Host failing(int status, String body) {
        answering.status = status;
        answering.body = body;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SettingValueTask task = new SettingValueTask(host);
        task.addParam("id", "2242");
        task.execute();
        settle();
        return host;
    }

    @Test
    public void placeholdersFillThePathAndQueryPairsFollowTheCallOrder() {
        // Placeholders are filled by name, and query pairs follow the order of the addUriParam
        // calls, not the template: itemId is added first, so
        // currentStateId={currentStateId}&itemId={itemId} becomes itemId=99&currentStateId=3.
        RequestClient client = new RequestClient("/api/v8.6/state/{id}/reasons?currentStateId={currentStateId}&itemId={itemId}", "GET");
        client.addUriParam("itemId", "99");
        client.addUriParam("id", "7");
        client.addUriParam("currentStateId", "3");
        client.addHeader("UserId", "12");
        // An empty header value is expected to be left out rather than sent blank.
        client.addHeader("Authorization", "");
        client.execute();
        assertTrue(client.wasSuccessful());
        assertEquals("/api/v8.6/state/7/reasons?itemId=99&currentStateId=3", answering.uris.get(0));
        // Header names read back with only the first letter upper-case; Consoleid is never added
        // here, so the client is expected to send it, as 4, by itself.
        assertEquals(Arrays.asList("4"), answering.headers.get(0).get("Consoleid"));
        assertEquals(Arrays.asList("12"), answering.headers.get(0).get("Userid"));
        assertNull(answering.headers.get(0).get("Authorization"));
        RequestClient plain = new RequestClient("/api/v8.6/user/{id}", "GET");
        plain.addUriParam("id", "5");
        plain.addUriParam("userid", "1"); // neither in the path nor in a query template
        plain.execute();
        assertEquals("/api/v8.6/user/5", answering.uris.get(1));
        assertNull(plain.getResponseHeader("Location"));
    }

    @Test
    public void statusesMapToSuccessOrTheirFailureCause() {
        // Each pair is a status and its expected failure cause, 0 meaning success: 2xx succeeds,
        // 400, 401, 403 and 404 keep their code, and 409 and 302 both become 500.
        int[][] cases = {{200, 0}, {201, 0}, {400, 400}, {401, 401}, {403, 403}, {404, 404}, {409, 500}, {302, 500}};
        for (int[] c : cases) {
            answering.status = c[0];
            // The body is a quoted JSON string; the error message is expected without the quotes.
            answering.body = "\"InvalidUserName\"";
            RequestClient client = new RequestClient("/api/v8.6/user/recoverpassword", "POST");
            client.setContent("\"x\"");
            client.execute();
            assertEquals(String.valueOf(c[0]), c[1] == 0, client.wasSuccessful());
            assertEquals(String.valueOf(c[0]), c[1], client.getFailureCause());
            if (c[1] != 0) assertEquals("InvalidUserName", client.getErrorMessage());
        }
    }

    @Test
    public void droppedConnectionsAreRetriedByScreenTasksOnly() throws Exception {
        final AtomicInteger connections = new AtomicInteger();
        final ServerSocket dropping = new ServerSocket(0);
        new Thread(() -> {
            try {
                // Each connection is closed at once, so every attempt fails; the loop ends when
                // dropping.close() makes accept throw.
                while (true) {
                    Socket socket = dropping.accept();
                    connections.incrementAndGet();
                    socket.close();
                }
            } catch (Exception ignored) {
            }
        }).start();
        pointAt("http://127.0.0.1:" + dropping.getLocalPort());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Built from the callback only, this task is expected to connect once, with no retry.
        new FileDeleteTask((OnTaskCompleted) host).execute();
        settle();
        // getAndSet(0) reads and clears the count, so the next check sees only the second task's
        // attempts.
        assertEquals(1, connections.getAndSet(0));
        // Built from the screen, the same task is expected to try four times, one attempt plus
        // three retries, before reporting.
        new FileDeleteTask((Activity) host).execute();
        settle();
        assertEquals(4, connections.get());
        assertTrue(host.failed.get(0).startsWith("Error "));
        dropping.close();
    }

    @Test
    public void unauthorizedAsksToLogInAgainWithoutFailureCallback() {
        // On 401 a screen task sends no failure callback; a dialog asks instead, and its positive
        // button starts LoginActivity and finishes the screen.
        Host host = failing(401, "InvalidSession");
        assertTrue(host.failed.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void forbiddenFinishesTheScreenAndReportsTheFailure() {
        Host host = failing(403, "\"NoAccess\"");
        assertTrue(host.isFinishing());
        assertEquals(Arrays.asList("Error NoAccess"), host.failed);
    }

    @Test
    public void timeoutOnTheStartOpensTheScannerElsewhereReportsPlainText() {
        answering.status = 408;
        answering.body = "Timeout";
        // The status is set before the splash screen starts because its start-up request meets the
        // 408 at once; there a timeout opens ScanQr, while on another screen the body is reported
        // with no Error prefix.
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(ScanQr.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("Timeout"), failing(408, "Timeout").failed);
    }

    @Test
    public void backgroundTasksReportEveryFailureWithErrorPrefix() {
        // Unlike the screen task of the 401 test, a callback-only task reports 401 as an ordinary
        // failure with the Error prefix and finishes nothing.
        answering.status = 401;
        answering.body = "InvalidSession";
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        new FileDeleteTask((OnTaskCompleted) host).execute();
        settle();
        assertEquals(Arrays.asList("Error InvalidSession"), host.failed);
        assertFalse(host.isFinishing());
    }

    @Test
    public void onlyStoredAllowedPermissionsAreGranted() {
        List<Permission> permissions = new ArrayList<>();
        // Each pair is {Id, IsAllowed}: 1 is stored and allowed, 2 is stored but refused.
        for (int[] p : new int[][]{{1, 1}, {2, 0}}) {
            Permission permission = new Permission();
            permission.Id = p[0];
            permission.IsAllowed = p[1];
            permissions.add(permission);
        }
        StorageData.setInstancePermissions(permissions);
        assertTrue(LocalAuthorization.HasPermission(1));
        assertFalse(LocalAuthorization.HasPermission(2));
        assertFalse(LocalAuthorization.HasPermission(3));
        // getPermission finds nothing for the refused id 2, though it is stored.
        assertNull(LocalAuthorization.getPermission(2));
    }
}
