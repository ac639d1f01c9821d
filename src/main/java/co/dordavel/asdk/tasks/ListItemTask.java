/*
 * Defines a POST request task for the item list endpoint. The progress message comes from the
 * parent Activity's string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class ListItemTask extends GenericTask {
    public ListItemTask(Activity parent){
        super(ListItemTask.ID, parent, EndPoints.ITEM_LIST, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_item_list_task));
    }

    /**
     * The constructor passes this identifier to GenericTask.
     */
    public static final String ID = "ListItemTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
