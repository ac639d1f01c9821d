package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 * Async task to get the list of files of a work item
 * </p>
 *
 */
public class ItemFilesTask extends GenericTask {
    public static final String ID = "ItemFilesTask";

    public ItemFilesTask(Activity activity) {
        // Needs an Activity that implements OnTaskCompleted, because this task has no background
        // constructor.
        super(ID, activity, EndPoints.ITEM_FILE_LIST, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_files_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
