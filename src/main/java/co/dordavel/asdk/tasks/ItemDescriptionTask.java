/*
 * Loads a work item's description field with a GET; on the second and later attempts the dialog
 * text gets the localized attempt label and the attempt number appended, such as 2.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the description field of a work item
 * </p>
 *
 */
public class ItemDescriptionTask extends GenericTask {

    public static final String ID = "ItemDescriptionTask";

    public ItemDescriptionTask(Activity activity) {
        super(ID, activity, EndPoints.ITEM_DESCRIPTION, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_description_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
