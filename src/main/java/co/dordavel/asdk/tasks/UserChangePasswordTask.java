package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class UserChangePasswordTask extends GenericTask {
    public UserChangePasswordTask(Activity parent){
        super(UserChangePasswordTask.ID, parent, "/api/v8.6/user/changepassword", "POST");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_running_task));
    }

    public static final String ID = "UserChangePasswordTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
