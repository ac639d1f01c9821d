/*
 * Defines a GET request task for the endpoint that lists states from the current one. The parent
 * Activity supplies the progress message from string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class ListStateFromCurrentTask extends GenericTask {
    public ListStateFromCurrentTask(Activity parent){
        super(ListStateFromCurrentTask.ID, parent, EndPoints.STATE_LIST_FROM_CURRENT, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_state_list_task));
    }

    /**
     * The constructor hands this identifier to GenericTask as the task's ID.
     */
    public static final String ID = "ListStateFromCurrentTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
