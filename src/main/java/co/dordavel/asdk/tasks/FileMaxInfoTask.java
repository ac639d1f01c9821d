package co.dordavel.asdk.tasks;

import android.app.Activity;

/**
 * <p>
 *     Async task to get the file information details
 * </p>
 *
 */
public class FileMaxInfoTask extends GenericTask {
    public static final String ID = "FileMaxInfoTask";

    public FileMaxInfoTask(Activity activity) {
        // No progress message is set here, so the dialog keeps the default running-task text.
        super(ID, activity, "/api/v8.6/attachment/info", "GET");
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
