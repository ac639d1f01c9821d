/*
 * Sends a POST to the add-effort endpoint through GenericTask, showing a progress dialog while it
 * runs and reporting the outcome to the launching activity, which must implement OnTaskCompleted.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to add effort to a work item
 * </p>
 *
 */
public class AddEffortTask extends GenericTask {

    /**
     * Passed back through onTaskSuccessful and onTaskFailure so the listener can tell which task
     * finished.
     */
    public static final String ID = "AddEffortTask";

    public AddEffortTask(Activity activity) {
        super(ID, activity, EndPoints.ITEM_ADD_EFFORT, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_add_effort_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
