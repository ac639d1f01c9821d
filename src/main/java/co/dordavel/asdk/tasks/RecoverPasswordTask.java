/*
 * Sends a POST password-recovery request and stores the boolean the server returns in
 * RequestResult.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class RecoverPasswordTask extends GenericTask {
    /**
     * This starts as false and is set only when handleSuccess runs.
     */
    public boolean RequestResult;
    public RecoverPasswordTask(Activity parent){
        super(RecoverPasswordTask.ID, parent, EndPoints.USER_RECOVER_PASSWORD, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_recover_password_task));
    }

    public static final String ID = "RecoverPasswordTask";


    @Override
    public void handleSuccess() {
        // Boolean.TYPE is the primitive boolean class, which getResponse uses as the target type.
        RequestResult = getResponse(Boolean.TYPE);
    }

    @Override
    public void handleFailure() {

    }
}
