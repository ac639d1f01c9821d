/*
 * Sets up a GenericTask that fetches the user detail endpoint with GET and shows the common
 * running-task progress text. Both result hooks are left empty, so this class handles no outcome
 * itself.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class UserDetailTask extends GenericTask {
    public UserDetailTask(Activity parent){
        super(UserDetailTask.ID, parent, EndPoints.USER_DETAIL, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_running_task));
    }

    public static final String ID = "UserDetailTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
