package co.dordavel.asdk.tasks;

import android.app.Activity;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to call the register accounting service of an item type in a project
 * </p>
 *
 */
public class ItemRegisterAccountingTask extends GenericTask {
    public static final String ID = "ItemRegisterAccountingTask";

    public ItemRegisterAccountingTask(Activity activity) {
        // No setProgressMessage call, so the dialog shows the base class's running-task text.
        super(ID, activity, EndPoints.ITEM_REGISTER_ACCOUNTING, RequestMethods.GET);
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
