/*
 * Defines a POST request task for the additional-fields update endpoint. The progress message text
 * is read from the parent Activity's string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class UpdateAdditionalFieldsTask extends GenericTask {
    public UpdateAdditionalFieldsTask(Activity parent){
        super(UpdateAdditionalFieldsTask.ID, parent, EndPoints.ADDITIONAL_FIELDS_UPDATE, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_update_additional_fields_task));
    }

    /**
     * The constructor passes this identifier to GenericTask as the task ID.
     */
    public static final String ID = "UpdateAdditionalFieldsTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
