/*
 * Posts a note on a work item via GenericTask, which retries up to three times when the request
 * fails with cause 100 or 101, for four sends at most.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to add notes to a work item
 * </p>
 *
 */
public class AddNoteTask extends GenericTask {

    public static final String ID = "AddNoteTask";

    public AddNoteTask(Activity activity) {
        super(ID, activity, EndPoints.ITEM_ADD_NOTE, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_add_note_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
