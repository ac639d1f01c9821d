/*
 * Releases the lock on a work item by POSTing to the concurrency-free endpoint; on a 403 reply
 * GenericTask finishes the launching activity and then still calls its onTaskFailure.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to free the lock of a work item
 * </p>
 *
 */
public class FreeItemTask extends GenericTask {
    public static final String ID = "FreeItemTask";

    public FreeItemTask(Activity activity) {
        super(ID, activity, EndPoints.CONCURRENCY_FREE, RequestMethods.POST);
        super.setProgressMessage(
                (String) activity.getResources().getText(R.string.progress_message_concurrency_free_task)
        );
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
