/*
 * Gets the task list of a work item with a GET; the progress dialog cannot be cancelled by touch
 * or back press, so it stays until onPostExecute dismisses it.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the tasks list of a work item
 * </p>
 *
 */
public class ItemTasksTask extends GenericTask {

    public static final String ID = "ItemTasksTask";

    public ItemTasksTask(Activity activity) {
        super(ID, activity, EndPoints.ITEM_TASK_LIST, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_tasks_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
