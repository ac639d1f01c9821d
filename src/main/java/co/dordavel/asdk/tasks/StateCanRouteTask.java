/*
 * Defines a GET request task for the endpoint that checks whether a state can route. The progress
 * message comes from the parent Activity's resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class StateCanRouteTask extends GenericTask {
    public StateCanRouteTask (Activity parent){
        super(StateCanRouteTask.ID, parent, EndPoints.STATE_CAN_ROUTE, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_consult_state_route));
    }

    /**
     * The constructor passes this identifier to GenericTask.
     */
    public static final String ID = "StateCanRouteTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
