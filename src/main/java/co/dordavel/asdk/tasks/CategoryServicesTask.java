/*
 * Retrieves the service list of a category with a GET through GenericTask, which adds the session
 * token as an Authorization header and the user id as a UserId header when they are present.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the services list of one category
 * </p>
 *
 */
public class CategoryServicesTask extends GenericTask {

    public static final String ID = "CategoryServicesTask";

    /**
     * GenericTask casts the activity to OnTaskCompleted, so an activity that does not implement it
     * throws ClassCastException here.
     */
    public CategoryServicesTask(Activity activity) {
        super(ID, activity, EndPoints.CATEGORY_SERVICE_LIST, RequestMethods.GET);
        super.setProgressMessage(
                (String) activity.getResources().getText(R.string.progress_message_category_services_task)
        );
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
