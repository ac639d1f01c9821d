package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.interfaces.OnTaskCompleted;

/**
 * Lists advanced additional fields. Only the literal segment after {projectId} separates this
 * route from the by-category and by-service tasks.
 */
public class ListAdvancedAdditionalFieldsByStateTask extends GenericTask {
    public ListAdvancedAdditionalFieldsByStateTask(Activity parent){
        super(ListAdvancedAdditionalFieldsByStateTask.ID, parent, "/api/v8.6/additionalfield/listadvanced/{itemType}/{projectId}/1?itemId={itemId}&categoryId={categoryId}&serviceId={serviceId}&stateId={stateId}", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_list_advanced_additional_fields_state_task));
    }

    /**
     * The listener variant sets no progress message. Keep its route identical to the one in the
     * Activity constructor.
     */
    public ListAdvancedAdditionalFieldsByStateTask(OnTaskCompleted listener){
        super(ListAdvancedAdditionalFieldsByStateTask.ID, listener, "/api/v8.6/additionalfield/listadvanced/{itemType}/{projectId}/1?itemId={itemId}&categoryId={categoryId}&serviceId={serviceId}&stateId={stateId}", "GET");
    }

    public static final String ID = "ListAdvancedAdditionalFieldsByStateTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
