/*
 * Defines a GET request task for the endpoint that asks whether a state requires a known error.
 * The progress message comes from the parent Activity's resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class StateRequireKnownErrorTask extends GenericTask {
    public StateRequireKnownErrorTask (Activity parent){
        super(StateRequireKnownErrorTask.ID, parent, EndPoints.STATE_REQUIRE_KNOWN_ERROR, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_state_require_known_error_task));
    }

    /**
     * This identifier is passed to GenericTask by the constructor.
     */
    public static final String ID = "StateRequireKnownErrorTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
