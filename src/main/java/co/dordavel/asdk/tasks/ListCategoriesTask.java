package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

/**
 * Shares its progress message resource with ProjectCategoriesTask, so editing that string changes
 * both.
 */
public class ListCategoriesTask extends GenericTask {
    public ListCategoriesTask(Activity parent){
        super(ListCategoriesTask.ID, parent, "/api/v8.6/category/{id}/{projectId}/{itemType}/child/list", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_project_categories_task));
    }

    public static final String ID = "ListCategoriesTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
