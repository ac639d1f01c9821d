/*
 * Defines a POST request task for the user logout endpoint. The progress message text comes from
 * the parent Activity's resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class LogoutTask extends GenericTask {
    public LogoutTask(Activity parent){
        super(LogoutTask.ID, parent, EndPoints.USER_LOGOUT, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_logout_task));
    }

    /**
     * The constructor passes this identifier to GenericTask.
     */
    public static final String ID = "LogoutTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
