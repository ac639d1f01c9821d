package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class PermissionsTask extends GenericTask {
    /**
     * {id} is the only path value. The progress string must be plain text for the String cast to
     * succeed.
     */
    public PermissionsTask(Activity parent){
        super(PermissionsTask.ID, parent, "/api/v8.6/user/{id}/permissions", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_permissions_task));
    }

    public static final String ID = "PermissionsTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
