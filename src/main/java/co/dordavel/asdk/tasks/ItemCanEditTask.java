package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to determine if a work item can be edit by the current user
 * </p>
 *
 */
public class ItemCanEditTask extends GenericTask {

    public static final String ID = "ItemCanEditTask";

    /**
     * The activity must implement OnTaskCompleted; results are read afterwards with getResponse,
     * since handleSuccess stores nothing.
     */
    public ItemCanEditTask(Activity activity) {
        super(ID, activity, EndPoints.ITEM_CAN_EDIT, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_notes_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
