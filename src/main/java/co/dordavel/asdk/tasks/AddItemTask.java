/*
 * Creates a work item by POSTing to the add-item endpoint; a body given through setContent is
 * serialized to JSON by Gson, and the outcome goes to the activity's OnTaskCompleted callbacks.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to add new work item
 * </p>
 *
 */
public class AddItemTask extends GenericTask {
    public static final String ID = "AddItemTask";

    public AddItemTask(Activity activity) {
        super(ID, activity, EndPoints.ITEM_ADD, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_add_item_task));
    }

    /**
     * Runs just before the listener's onTaskSuccessful; left empty, so the caller reads the body
     * itself with getResponse.
     */
    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
