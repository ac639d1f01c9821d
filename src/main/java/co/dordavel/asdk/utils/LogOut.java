package co.dordavel.asdk.utils;

import android.app.Activity;
import android.content.Intent;

import co.dordavel.asdk.activities.LoginActivity;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.LogoutTask;

/**
 * Ends the session from any screen's menu: tells the server (when the screen can take the task's
 * answer), clears the stored session and returns to LoginActivity.
 */
public class LogOut {
    private Activity activity;

    public LogOut(Activity activity) {
        this.activity = activity;
    }

    public void logout() {
        if (activity instanceof OnTaskCompleted)
            new LogoutTask(activity).execute();
        StorageData.clearSessionToken();
        StorageData.clearSessionUserId();
        SessionData.clearSessionData();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
