/*
 * Defines a POST request task for the task list endpoint. The progress message is read from the
 * parent Activity's string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class ListTaskTask extends GenericTask {
    public ListTaskTask(Activity parent){
        super(ListTaskTask.ID, parent, EndPoints.TASK_LIST, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_item_tasks_task));
    }

    /**
     * This identifier is passed to GenericTask along with the endpoint and method.
     */
    public static final String ID = "ListTaskTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
