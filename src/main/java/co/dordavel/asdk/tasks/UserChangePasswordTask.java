/*
 * Sets up a GenericTask that POSTs to the user change-password endpoint and shows the shared
 * running-task progress text. Its success and failure hooks are empty, so this class adds no
 * handling of its own.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class UserChangePasswordTask extends GenericTask {
    public UserChangePasswordTask(Activity parent){
        super(UserChangePasswordTask.ID, parent, EndPoints.USER_CHANGE_PASSWORD, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_running_task));
    }

    public static final String ID = "UserChangePasswordTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
