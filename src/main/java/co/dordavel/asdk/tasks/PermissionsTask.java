/*
 * Defines a GET request task for the user permissions endpoint. The parent Activity supplies the
 * progress message from string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class PermissionsTask extends GenericTask {
    public PermissionsTask(Activity parent){
        super(PermissionsTask.ID, parent, EndPoints.USER_PERMISSIONS, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_permissions_task));
    }

    /**
     * This identifier is passed to GenericTask by the constructor.
     */
    public static final String ID = "PermissionsTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
