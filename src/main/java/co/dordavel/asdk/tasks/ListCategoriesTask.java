/*
 * Defines a GET request task for the category list endpoint. It is created from an Activity, which
 * also supplies the progress message text from string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class ListCategoriesTask extends GenericTask {
    public ListCategoriesTask(Activity parent){
        super(ListCategoriesTask.ID, parent, EndPoints.CATEGORY_LIST, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_project_categories_task));
    }

    /**
     * This identifier is passed to GenericTask by the constructor.
     */
    public static final String ID = "ListCategoriesTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
