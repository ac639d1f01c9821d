package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

/**
 * <p>
 *     Async task to free the lock of a work item
 * </p>
 *
 */
public class FreeItemTask extends GenericTask {
    public static final String ID = "FreeItemTask";

    public FreeItemTask(Activity activity) {
        // There is only the activity constructor, so this task always shows a dialog and checks
        // connectivity before sending.
        super(ID, activity, "/api/v8.6/concurrency/free", "POST");
        super.setProgressMessage(
                (String) activity.getResources().getText(R.string.progress_message_concurrency_free_task)
        );
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
