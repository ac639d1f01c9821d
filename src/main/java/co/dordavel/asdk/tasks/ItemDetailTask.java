package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get all information from a work item using
 *     the given level
 * </p>
 *
 */
public class ItemDetailTask extends GenericTask {
    public static final String ID = "ItemDetailTask";

    public ItemDetailTask(Activity activity) {
        // The level query value, like the path values, goes through addParam to addUriParam as
        // text; null values throw.
        super(ID, activity, EndPoints.ITEM_DETAIL, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_item_detail_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
