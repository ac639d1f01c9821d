/*
 * Deletes a file by POSTing to the file-delete endpoint and keeps the server's boolean answer,
 * either from an activity with a progress dialog or from any OnTaskCompleted caller without dialog
 * or connectivity check.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;
import co.dordavel.asdk.interfaces.OnTaskCompleted;

/**
 * <p>
 *     Async task to delete file
 * </p>
 *
 */
public class FileDeleteTask extends GenericTask {
    public static final String ID = "FileDeleteTask";
    public boolean RequestResult;

    public FileDeleteTask(Activity activity) {
        super(ID, activity, EndPoints.FILE_DELETE, RequestMethods.POST);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_file_delete_task));
    }

    /**
     * With this constructor handleFailureCause is off, so every failure goes straight to
     * onTaskFailure.
     */
    public FileDeleteTask(OnTaskCompleted caller){
        super(ID, caller, EndPoints.FILE_DELETE, RequestMethods.POST);
    }

    @Override
    public void handleSuccess() {
        // Gson parses the body as a boolean, so a response of true sets RequestResult to true
        // before onTaskSuccessful runs.
        RequestResult = this.getResponse(boolean.class);
    }

    @Override
    public void handleFailure() {

    }
}
