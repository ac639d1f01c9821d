package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class UserProjectsTask extends GenericTask {
    public UserProjectsTask(Activity parent){
        super(UserProjectsTask.ID, parent, "/api/v8.6/user/{id}/projects", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_running_task));
    }

    public static final String ID = "UserProjectsTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
