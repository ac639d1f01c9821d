package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

/**
 * <p>
 *     Async task to add new work item
 * </p>
 *
 */
public class AddItemTask extends GenericTask {
    public static final String ID = "AddItemTask";

    public AddItemTask(Activity activity) {
        // Not multipart, so addParam passes values to addUriParam as text; a request body comes
        // from setContent.
        super(ID, activity, "/api/v8.6/item/add/{itemType}", "POST");
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_add_item_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
