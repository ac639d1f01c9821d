/*
 * Sets up a GenericTask that calls the user list endpoint with POST rather than GET and shows the
 * common progress text. The success and failure overrides do nothing, so callers get no handling
 * here.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class UserListTask extends GenericTask {
    public UserListTask(Activity parent){
        super(UserListTask.ID, parent, EndPoints.USER_LIST, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_running_task));
    }

    public static final String ID = "UserListTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
