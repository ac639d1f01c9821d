package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

/**
 * Same route as StateListTask plus currentStateId and itemId query values. Both tasks share one
 * progress message.
 */
public class ListStateFromCurrentTask extends GenericTask {
    public ListStateFromCurrentTask(Activity parent){
        super(ListStateFromCurrentTask.ID, parent, "/api/v8.6/state/list/{itemType}?currentStateId={currentStateId}&projectId={projectId}&itemId={itemId}", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_state_list_task));
    }

    public static final String ID = "ListStateFromCurrentTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
