/*
 * Lists the notes of a work item with a GET through GenericTask; the ID below lets one activity
 * running several tasks tell their results apart in its callbacks.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the notes list of a work item
 * </p>
 *
 */
public class ItemNotesTask extends GenericTask {

    public static final String ID = "ItemNotesTask";

    public ItemNotesTask(Activity activity) {
        super(ID, activity, EndPoints.ITEM_NOTE_LIST, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_notes_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
