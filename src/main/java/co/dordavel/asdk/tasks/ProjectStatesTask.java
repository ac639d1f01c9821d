/*
 * Defines a GET request task for the project state list endpoint. The parent Activity supplies the
 * progress message from string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class ProjectStatesTask extends GenericTask {
    public ProjectStatesTask(Activity parent){
        super(ProjectStatesTask.ID, parent, EndPoints.PROJECT_STATE_LIST, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_project_state_list_task));
    }

    /**
     * The constructor passes this identifier to GenericTask.
     */
    public static final String ID = "ProjectStatesTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
