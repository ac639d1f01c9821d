/*
 * Sends a POST login request and, on success, reads the server's field/value list into the
 * in-memory session and user singletons. The token and user ID are persisted to StorageData only
 * when the result allows it. The constructor also sets a progress message and adds a
 * RegistrationId header when one is stored.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;
import co.dordavel.asdk.entities.ResponseData;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

public class LoginTask extends GenericTask {

    public LoginTask(Activity parent){
        super(LoginTask.ID, parent, EndPoints.USER_LOGIN, RequestMethods.POST);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_login_task));
        super.setHandleFailureCause(false);
        //Check for stored registrationId and add it to request if present
        if(!"".equals(StorageData.getRegistrationId())){
            this.webRequestClient.addHeader("RegistrationId", StorageData.getRegistrationId());
        }
    }

    public static final String ID = "LoginTask";

    @Override
    public void handleSuccess() {
        List<ResponseData> responseFields = getResponse(new TypeToken<List<ResponseData>>(){}.getType());
        // This defaults to true, so a response with no RESULT entry still persists the session;
        // only a RESULT value that parses as false blocks it.
        boolean UserIsAuthenticated = true;
        for(ResponseData responseField: responseFields){
            // The root locale keeps upper-casing language-neutral, so "sessionId" becomes
            // "SESSIONID" even on a device set to a Turkish locale.
            switch (responseField.Field.toUpperCase(Locale.ROOT)){
                case "RESULT":
                    // parseBoolean returns true only for "true" in any letter case; values such as
                    // "1" or "yes" give false.
                    UserIsAuthenticated = Boolean.parseBoolean(responseField.Value);
                    break;
                case "SESSIONID":
                    // The singletons are updated whatever RESULT says; only the StorageData copies
                    // below depend on it.
                    SessionData.getInstance().setSessionToken(responseField.Value);
                    break;
                case "USERID":
                    UserData.getInstance().setId(responseField.Value);
                    break;
                default:
                    break;
            }
        }
        //Update local session data, unless the server says the user is not authenticated
        if (UserIsAuthenticated) {
            StorageData.setSessionToken(SessionData.getInstance().getSessionToken());
            StorageData.setSessionUserId(UserData.getInstance().getId());
        }
    }

    @Override
    public void handleFailure() {
    }
}
