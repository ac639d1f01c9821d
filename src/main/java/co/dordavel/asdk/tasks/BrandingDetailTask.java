/*
 * Requests the session branding details with a GET; since no progress message is set, the dialog
 * shows the generic running-task text from GenericTask.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the session branding information
 * </p>
 *
 */
public class BrandingDetailTask extends GenericTask {

    public static final String ID = "BrandingDetailTask";

    public BrandingDetailTask(Activity activity) {
        super(ID, activity, EndPoints.BRANDING_DETAIL, RequestMethods.GET);
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
