package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class StateRequireKnownErrorTask extends GenericTask {
    public StateRequireKnownErrorTask (Activity parent){
        // Same shape as StateRequireSolutionTask: one {id} value and a GET. Only the final route
        // segment differs.
        super(StateRequireKnownErrorTask.ID, parent, "/api/v8.6/state/{id}/requireknownerror", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_state_require_known_error_task));
    }

    public static final String ID = "StateRequireKnownErrorTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
