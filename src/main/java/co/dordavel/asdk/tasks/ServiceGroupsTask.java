package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class ServiceGroupsTask extends GenericTask {
    public ServiceGroupsTask(Activity parent){
        // {id} is the only route value. The progress string is read from parent, which must not be
        // null.
        super(ServiceGroupsTask.ID, parent, "/api/v8.6/service/{id}/groups", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_service_groups_task));
    }

    public static final String ID = "ServiceGroupsTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
