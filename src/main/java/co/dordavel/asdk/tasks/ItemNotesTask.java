package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

/**
 * <p>
 *     Async task to get the notes list of a work item
 * </p>
 *
 */
public class ItemNotesTask extends GenericTask {

    /**
     * Passed back to the listener in both the success and failure callbacks to identify this task.
     */
    public static final String ID = "ItemNotesTask";

    public ItemNotesTask(Activity activity) {
        super(ID, activity, "/api/v8.6/item/{id}/{itemType}/note/list", "GET");
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_notes_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
