/*
 * Sends a POST session-renewal request, with a RegistrationId header when one is stored, and
 * records whether the server reports the token as valid. On failure it blanks the user ID and
 * session token held in the in-memory singletons.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;
import co.dordavel.asdk.interfaces.OnTaskCompleted;

public class RenewSessionTask extends GenericTask {

    public RenewSessionTask(Activity parent){
        super(RenewSessionTask.ID, parent, EndPoints.SESSION_RENEW, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_renew_session_task));
        super.setHandleFailureCause(false);
        //Check for stored registrationId and add it to request if present
        if(!"".equals(StorageData.getRegistrationId())){
            this.webRequestClient.addHeader("RegistrationId", StorageData.getRegistrationId());
        }
    }

    /**
     * This listener variant applies the same failure-cause setting and header logic but sets no
     * progress message.
     */
    public RenewSessionTask(OnTaskCompleted listener){
        super(RenewSessionTask.ID, listener, EndPoints.SESSION_RENEW, RequestMethods.POST);
        super.setHandleFailureCause(false);
        if(!"".equals(StorageData.getRegistrationId())){
            this.webRequestClient.addHeader("RegistrationId", StorageData.getRegistrationId());
        }
    }

    public static final String ID = "RenewSessionTask";

    /**
     * This stays false until a successful response is parsed, so a failed request leaves it false.
     */
    public boolean TokenIsValid = false;

    @Override
    public void handleSuccess() {
        TokenIsValid = getResponse(boolean.class);
    }

    @Override
    public void handleFailure() {
        // Only the in-memory values are cleared here; the copies in StorageData are left as they
        // were.
        UserData.getInstance().setId("");
        SessionData.getInstance().setSessionToken("");
    }
}
