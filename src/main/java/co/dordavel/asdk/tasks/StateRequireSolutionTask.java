/*
 * Defines a GET request task for the endpoint that asks whether a state requires a solution. The
 * progress message text is read from the parent Activity's resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class StateRequireSolutionTask extends GenericTask {
    public StateRequireSolutionTask (Activity parent){
        super(StateRequireSolutionTask.ID, parent, EndPoints.STATE_REQUIRE_SOLUTION, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_state_require_solution_task));
    }

    /**
     * The constructor passes this identifier to GenericTask.
     */
    public static final String ID = "StateRequireSolutionTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
