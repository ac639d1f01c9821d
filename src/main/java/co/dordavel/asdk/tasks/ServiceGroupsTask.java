/*
 * Defines a GET request task for the service group list endpoint. The progress message text comes
 * from the parent Activity's resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class ServiceGroupsTask extends GenericTask {
    public ServiceGroupsTask(Activity parent){
        super(ServiceGroupsTask.ID, parent, EndPoints.SERVICE_GROUP_LIST, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_service_groups_task));
    }

    /**
     * The constructor passes this identifier to GenericTask as the task ID.
     */
    public static final String ID = "ServiceGroupsTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
