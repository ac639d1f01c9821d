package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

/**
 * <p>
 *     Async task to add effort to a work item
 * </p>
 *
 */
public class AddEffortTask extends GenericTask {

    /**
     * Handed to the listener callbacks, letting an activity that runs several tasks tell which one
     * finished.
     */
    public static final String ID = "AddEffortTask";

    public AddEffortTask(Activity activity) {
        super(ID, activity, "/api/v8.6/item/addeffort", "POST");
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_add_effort_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
