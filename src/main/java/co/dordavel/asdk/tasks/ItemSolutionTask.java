/*
 * Loads the solution field of a work item with a GET; failure causes other than 401, 403 and 408
 * reach onTaskFailure as "Error " followed by the client's error message.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the solution field of a work item
 * </p>
 *
 */
public class ItemSolutionTask extends GenericTask {

    public static final String ID = "ItemSolutionTask";

    public ItemSolutionTask(Activity activity) {
        super(ID, activity, EndPoints.ITEM_SOLUTION, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_solution_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
