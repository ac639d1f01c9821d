package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the CI list filtered by type and value
 * </p>
 *
 */
public class CIListTask extends GenericTask {
    public static final String ID = "CIListTask";

    public CIListTask(Activity activity) {
        // A POST with query placeholders; the method is not multipart, so addParam still sends
        // values through addUriParam.
        super(ID, activity, EndPoints.CI_LIST, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_ci_list_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
