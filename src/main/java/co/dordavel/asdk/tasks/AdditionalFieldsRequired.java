/*
 * Fetches the required additional fields of an item with a GET, so every addParam value is
 * appended as a URI parameter in its toString form.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the required additional fields of one item
 * </p>
 *
 */
public class AdditionalFieldsRequired extends GenericTask {
    public static final String ID = "AdditionalFieldsRequired";

    public AdditionalFieldsRequired(Activity activity) {
        super(ID, activity, EndPoints.ADDITIONAL_FIELDS_REQUERID, RequestMethods.GET);
        // Reapplies the generic running-task text already set by GenericTask, so the dialog shows
        // no task-specific message.
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_running_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
