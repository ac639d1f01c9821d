package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class UserUpdatePasswordTask extends GenericTask {
    public UserUpdatePasswordTask(Activity parent){
        super(UserUpdatePasswordTask.ID, parent, "/api/v8.6/user/updatepassword", "POST");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_running_task));
    }

    public static final String ID = "UserUpdatePasswordTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
