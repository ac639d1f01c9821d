package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class UserListTask extends GenericTask {
    public UserListTask(Activity parent){
        super(UserListTask.ID, parent, "/api/v8.6/user/list", "POST");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_running_task));
    }

    public static final String ID = "UserListTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
