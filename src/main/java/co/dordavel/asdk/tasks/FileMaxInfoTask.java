/*
 * Gets file information details with a GET, keeping the generic progress text; the listener reads
 * the body through getResponse after onTaskSuccessful.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the file information details
 * </p>
 *
 */
public class FileMaxInfoTask extends GenericTask {
    public static final String ID = "FileMaxInfoTask";

    public FileMaxInfoTask(Activity activity) {
        super(ID, activity, EndPoints.FILE_MAX_INFO, RequestMethods.GET);
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
