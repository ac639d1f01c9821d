/*
 * Defines a GET request task for the basic additional-fields list endpoint, extending GenericTask.
 * It is built either from an Activity, which also supplies a progress message, or from an
 * OnTaskCompleted listener, which supplies none.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;
import co.dordavel.asdk.interfaces.OnTaskCompleted;

public class ListBasicAdditionalFieldsTask extends GenericTask {
    public ListBasicAdditionalFieldsTask(Activity parent){
        super(ListBasicAdditionalFieldsTask.ID, parent, EndPoints.ADDITIONAL_FIELDS_LIST_BASIC, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_list_basic_additional_fields_task));
    }

    /**
     * This listener-based constructor sends the same endpoint and method but sets no progress
     * message.
     */
    public ListBasicAdditionalFieldsTask(OnTaskCompleted listener){
        super(ListBasicAdditionalFieldsTask.ID, listener, EndPoints.ADDITIONAL_FIELDS_LIST_BASIC, RequestMethods.GET);
    }

    public static final String ID = "ListBasicAdditionalFieldsTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
