/*
 * Defines a GET request task for the project category list endpoint. The progress message text is
 * read from the parent Activity's string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class ProjectCategoriesTask extends GenericTask {
    public ProjectCategoriesTask(Activity parent){
        super(ProjectCategoriesTask.ID, parent, EndPoints.PROJECT_CATEGORY_LIST, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_project_categories_task));
    }

    /**
     * The constructor passes this identifier to GenericTask as the task ID.
     */
    public static final String ID = "ProjectCategoriesTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
