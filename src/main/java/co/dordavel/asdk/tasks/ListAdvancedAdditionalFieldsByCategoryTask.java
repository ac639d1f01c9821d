/*
 * Defines a GET request task for the advanced additional-fields-by-category endpoint, built on
 * GenericTask. The Activity constructor also sets a progress message read from string resources,
 * while the OnTaskCompleted constructor sets none.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;
import co.dordavel.asdk.interfaces.OnTaskCompleted;

public class ListAdvancedAdditionalFieldsByCategoryTask extends GenericTask {
    public ListAdvancedAdditionalFieldsByCategoryTask(Activity parent){
        super(ListAdvancedAdditionalFieldsByCategoryTask.ID, parent, EndPoints.ADDITIONAL_FIELDS_LIST_ADVANCED_CATEGORY, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_list_advanced_additional_fields_category_task));
    }

    /**
     * This variant is for callers that have a completion listener but no Activity, so no progress
     * message is configured.
     */
    public ListAdvancedAdditionalFieldsByCategoryTask(OnTaskCompleted listener){
        super(ListAdvancedAdditionalFieldsByCategoryTask.ID, listener, EndPoints.ADDITIONAL_FIELDS_LIST_ADVANCED_CATEGORY, RequestMethods.GET);
    }

    /**
     * The constructors can pass this to super before the instance exists because it is a static
     * constant.
     */
    public static final String ID = "ListAdvancedAdditionalFieldsByCategoryTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
