package co.dordavel.asdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import co.dordavel.asdk.activities.SplashActivity;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.entities.Permission;
import co.dordavel.asdk.entities.User;
import co.dordavel.asdk.server.ServiceDeskServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: the replacement server on 127.0.0.1, the app's SERVICESHOST setting pointed at
 * it, AsyncTasks run in order on the calling thread, and screens started as the app asks for them.
 */
public abstract class AppHost {
    protected ServiceDeskServer server;

    @Before
    public void startServer() throws Exception {
        SessionData.clearSessionData();
        SessionData.clearCurrentTask();
        SessionData.clearVersion();
        SessionData.setCurrentColor("");
        UserData.getInstance().setId("");
        UserData.getInstance().setUser(new User());
        StorageData.setInstancePermissions(new ArrayList<Permission>());
        co.dordavel.asdk.app.SessionAdditional.getInstance().ClearSession();
        server = new ServiceDeskServer();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("ASDK", Context.MODE_PRIVATE).edit().putString("SERVICESHOST", server.start()).commit();
        StorageData.initialize(Robolectric.buildActivity(Activity.class).get());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what the main thread has queued, delayed posts included, until nothing is left. */
    public static void settle() {
        for (int k = 0; k < 5; k++) shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the app's screen that the activity asked for last, or returns null if it asked for none. */
    public static Activity next(Activity from) {
        Intent intent = null;
        // The most recent comes first.
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; )
            if (started.getComponent() != null && intent == null) intent = started;
        if (intent == null) return null;
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app from its launcher screen to the screen where it comes to rest. */
    public static Activity launch() {
        return follow(start(SplashActivity.class));
    }

    /** Follows the screens that each one starts, to the last. */
    public static Activity follow(Activity activity) {
        for (Activity next = next(activity); next != null; next = next(next)) activity = next;
        return activity;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        settle();
    }

    /** Logs in from the app's start as the given seed user, unless the start renews a stored session. */
    public static Activity login(String userName, String password) {
        Activity login = launch();
        if (!(login instanceof co.dordavel.asdk.activities.LoginActivity)) return login;
        type(login, R.id.edtUsername, userName);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnLogin);
        return follow(login);
    }

    /** Answers yes to the dialog on screen. */
    public static void confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Button yes = dialog instanceof androidx.appcompat.app.AlertDialog ?
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE) :
                ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        yes.performClick();
        settle();
    }

    /** Starts the screen that the activity asked a result of. */
    public static Activity forResult(Activity parent) {
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the child's result back to the screen that asked for it. */
    public static void deliver(Activity parent, Activity child) {
        Intent asked = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Logs in as jdoe and taps the case at this position of the case list. */
    public static Activity openCase(int position) {
        Activity list = login("jdoe", "secret");
        ((android.widget.ListView) list.findViewById(R.id.list_issue_tikets)).performItemClick(null, position, 0);
        return next(list);
    }

    /** The visible texts of a screen, one a line. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) out.append(screenText(((ViewGroup) view).getChildAt(k)));
        return out.toString();
    }
}
