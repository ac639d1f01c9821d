package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to lock a work item in order to use this item without problems of concurrency
 * </p>
 *
 */
public class ItemConcurrencyTask extends GenericTask {

    public static final String ID = "ItemConcurrencyTask";

    public ItemConcurrencyTask(Activity activity) {
        // A failure cause of 401 makes the base class ask for login and finish the calling
        // activity.
        super(ID, activity, EndPoints.ITEM_CONCURRENCY, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_concurrency_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
