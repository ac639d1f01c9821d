package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class StateReasonsTask extends GenericTask {
    public StateReasonsTask (Activity parent){
        // {id} fills the path, while currentStateId and itemId are query values. All three need
        // values.
        super(StateReasonsTask.ID, parent, "/api/v8.6/state/{id}/reasons?currentStateId={currentStateId}&itemId={itemId}", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_state_reason_list_task));
    }

    public static final String ID = "StateReasonsTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
