package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class UserDetailTask extends GenericTask {
    public UserDetailTask(Activity parent){
        super(UserDetailTask.ID, parent, "/api/v8.6/user/{id}", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_running_task));
    }

    public static final String ID = "UserDetailTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
