/*
 * Defines a GET request task for the advanced additional-fields-by-service endpoint on top of
 * GenericTask. It can be built from an Activity, which also sets a progress message, or from an
 * OnTaskCompleted listener, which does not.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;
import co.dordavel.asdk.interfaces.OnTaskCompleted;

public class ListAdvancedAdditionalFieldsByServiceTask extends GenericTask {
    public ListAdvancedAdditionalFieldsByServiceTask(Activity parent){
        super(ListAdvancedAdditionalFieldsByServiceTask.ID, parent, EndPoints.ADDITIONAL_FIELDS_LIST_ADVANCED_SERVICE, RequestMethods.GET);
        // The text from getText is cast to String, so this resource must resolve to plain text.
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_list_advanced_additional_fields_service_task));
    }

    /**
     * This listener variant skips the progress message because there is no Activity to read
     * resources from.
     */
    public ListAdvancedAdditionalFieldsByServiceTask(OnTaskCompleted listener){
        super(ListAdvancedAdditionalFieldsByServiceTask.ID, listener, EndPoints.ADDITIONAL_FIELDS_LIST_ADVANCED_SERVICE, RequestMethods.GET);
    }

    public static final String ID = "ListAdvancedAdditionalFieldsByServiceTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
