/*
 * Uploads to the add-file endpoint as a multipart form POST, so every addParam call on this task
 * goes to form parameters rather than the URI.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to add file to a work item
 * </p>
 *
 */
public class AddFileTask extends GenericTask {

    public static final String ID = "AddFileTask";

    public AddFileTask(Activity activity) {
        super(ID, activity, EndPoints.ITEM_ADD_FILE, RequestMethods.MULTIPARTFORMPOST);
        // Replaces the generic running-task text that the GenericTask constructor set just before.
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_add_file_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
