package co.dordavel.asdk.tasks;

import android.app.Activity;

/**
 * <p>
 *     Async task to get the session branding information
 * </p>
 *
 */
public class BrandingDetailTask extends GenericTask {

    public static final String ID = "BrandingDetailTask";

    public BrandingDetailTask(Activity activity) {
        // No progress message is set, so the dialog shows the default running-task text.
        super(ID, activity, "/api/v8.6/branding/detail?token={token}", "GET");
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
