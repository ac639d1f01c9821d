/*
 * Defines a GET request task for the state reason list endpoint. The parent Activity supplies the
 * progress message from string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class StateReasonsTask extends GenericTask {
    public StateReasonsTask (Activity parent){
        super(StateReasonsTask.ID, parent, EndPoints.STATE_REASON_LIST, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_state_reason_list_task));
    }

    /**
     * The constructor passes this identifier to GenericTask as the task ID.
     */
    public static final String ID = "StateReasonsTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
