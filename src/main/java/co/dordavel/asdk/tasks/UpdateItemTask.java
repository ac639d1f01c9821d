/*
 * Defines a POST request task for the item update endpoint. The parent Activity supplies the
 * progress message from string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class UpdateItemTask extends GenericTask {
    public UpdateItemTask(Activity parent){
        super(UpdateItemTask.ID, parent, EndPoints.ITEM_UPDATE, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_update_item_task));
    }

    /**
     * The constructor hands this identifier to GenericTask.
     */
    public static final String ID = "UpdateItemTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
