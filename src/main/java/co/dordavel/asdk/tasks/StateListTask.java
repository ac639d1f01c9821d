/*
 * Defines a GET request task for the state list endpoint. The progress message text is read from
 * the parent Activity's string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class StateListTask extends GenericTask {
    public StateListTask(Activity parent){
        super(StateListTask.ID, parent, EndPoints.STATE_LIST, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_state_list_task));
    }

    /**
     * The constructor hands this identifier to GenericTask.
     */
    public static final String ID = "StateListTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
