package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

/**
 * Shares its progress message resource with ListCategoriesTask, so editing that string changes
 * both.
 */
public class ProjectCategoriesTask extends GenericTask {
    public ProjectCategoriesTask(Activity parent){
        super(ProjectCategoriesTask.ID, parent, "/api/v8.6/project/{id}/{itemType}/category/list", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_project_categories_task));
    }

    public static final String ID = "ProjectCategoriesTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
