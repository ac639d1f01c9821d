package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class LogoutTask extends GenericTask {
    /**
     * Reads the progress message from parent's resources, so parent must not be null.
     */
    public LogoutTask(Activity parent){
        super(LogoutTask.ID, parent, "/api/v8.6/user/logout", "POST");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_logout_task));
    }

    public static final String ID = "LogoutTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
