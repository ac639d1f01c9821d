/*
 * Defines a POST request task for the concurrency lock endpoint. The progress message text comes
 * from the parent Activity's resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class LockItemTask extends GenericTask {
    public LockItemTask(Activity parent){
        super(LockItemTask.ID, parent, EndPoints.CONCURRENCY_LOCK, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_concurrency_lock_task));
    }

    /**
     * The constructor passes this identifier to GenericTask as the task ID.
     */
    public static final String ID = "LockItemTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
