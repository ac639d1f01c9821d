/*
 * Sets up a GenericTask that POSTs to the user update-password endpoint, a different endpoint from
 * the change-password task, with the common progress text. Its success and failure overrides are
 * empty.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class UserUpdatePasswordTask extends GenericTask {
    public UserUpdatePasswordTask(Activity parent){
        super(UserUpdatePasswordTask.ID, parent, EndPoints.USER_UPDATE_PASSWORD, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_running_task));
    }

    public static final String ID = "UserUpdatePasswordTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
