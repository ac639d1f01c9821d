/*
 * Fetches the signature field of a work item with a GET; a 408 reply while the launching activity
 * is not an unfinished splash or login screen reaches onTaskFailure with the bare error message.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the signature field of a work item
 * </p>
 *
 */
public class ItemSignatureTask extends GenericTask {

    public static final String ID = "ItemSignatureTask";

    public ItemSignatureTask(Activity activity) {
        super(ID, activity, EndPoints.ITEM_SIGNATURE, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_signature_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
