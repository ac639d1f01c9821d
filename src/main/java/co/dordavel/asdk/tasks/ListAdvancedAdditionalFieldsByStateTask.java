/*
 * Defines a GET request task for the advanced additional-fields-by-state endpoint, extending
 * GenericTask. The Activity constructor adds a progress message from resources, while the
 * OnTaskCompleted constructor leaves it unset.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;
import co.dordavel.asdk.interfaces.OnTaskCompleted;

public class ListAdvancedAdditionalFieldsByStateTask extends GenericTask {
    public ListAdvancedAdditionalFieldsByStateTask(Activity parent){
        super(ListAdvancedAdditionalFieldsByStateTask.ID, parent, EndPoints.ADDITIONAL_FIELDS_LIST_ADVANCED_STATE, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_list_advanced_additional_fields_state_task));
    }

    /**
     * Use this constructor when only a completion callback is available; no progress text is set.
     */
    public ListAdvancedAdditionalFieldsByStateTask(OnTaskCompleted listener){
        super(ListAdvancedAdditionalFieldsByStateTask.ID, listener, EndPoints.ADDITIONAL_FIELDS_LIST_ADVANCED_STATE, RequestMethods.GET);
    }

    /**
     * This static constant is handed to GenericTask as the task identifier by both constructors.
     */
    public static final String ID = "ListAdvancedAdditionalFieldsByStateTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
