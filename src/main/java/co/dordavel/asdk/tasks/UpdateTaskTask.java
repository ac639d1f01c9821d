/*
 * Defines a POST request task for the task update endpoint. The progress message is read from the
 * parent Activity's string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class UpdateTaskTask extends GenericTask {
    public UpdateTaskTask(Activity parent){
        super(UpdateTaskTask.ID, parent, EndPoints.TASK_UPDATE, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_update_task));
    }

    /**
     * The constructor passes this identifier to GenericTask.
     */
    public static final String ID = "UpdateTaskTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
