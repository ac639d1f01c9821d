/*
 * Asks with a GET whether a work item has a contract; the answer stays in the request client until
 * the activity reads it with getResponse once onTaskSuccessful names this task's ID.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to check if a work item has a contract
 * </p>
 *
 */
public class HasContractTask extends GenericTask {
    public static final String ID = "HasContractTask";

    public HasContractTask(Activity activity) {
        super(ID, activity, EndPoints.ITEM_HAS_CONTRACT, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_has_contract_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
