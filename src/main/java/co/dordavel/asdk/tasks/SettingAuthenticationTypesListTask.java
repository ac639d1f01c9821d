/*
 * Defines a GET request task for the endpoint that lists setting authentication types. The
 * progress message text comes from the parent Activity's string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class SettingAuthenticationTypesListTask extends GenericTask {
    public SettingAuthenticationTypesListTask(Activity parent){
        super(SettingAuthenticationTypesListTask.ID, parent, EndPoints.SETTING_AUTHENTICATION_TYPES_LIST, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_setting_authentication_types));
    }

    /**
     * This identifier is passed to GenericTask by the constructor.
     */
    public static final String ID = "SettingAuthenticationTypesListTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
