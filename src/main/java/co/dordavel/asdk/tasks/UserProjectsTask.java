/*
 * Sets up a GenericTask that reads the user projects endpoint with GET and shows the common
 * running-task progress text. The two result overrides are empty, so this class reacts to no
 * outcome itself.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class UserProjectsTask extends GenericTask {
    public UserProjectsTask(Activity parent){
        super(UserProjectsTask.ID, parent, EndPoints.USER_PROJECTS, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_running_task));
    }

    public static final String ID = "UserProjectsTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
