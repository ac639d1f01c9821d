/*
 * Loads the known-error cause list with a GET; a 401 reply makes GenericTask show an authorization
 * dialog that leads to LoginActivity instead of calling onTaskFailure.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the Cause list
 * </p>
 *
 */
public class CauseListTask extends GenericTask {
    public static final String ID = "CauseListTask";

    public CauseListTask(Activity activity) {
        super(ID, activity, EndPoints.KNOWN_ERROR_CAUSE_LIST, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_cause_list_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
