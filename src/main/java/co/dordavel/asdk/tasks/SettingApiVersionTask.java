/*
 * Defines a GET request task for the setting API version endpoint. The progress message is read
 * from the parent Activity's string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class SettingApiVersionTask extends GenericTask {
    public SettingApiVersionTask(Activity parent){
        super(SettingApiVersionTask.ID, parent, EndPoints.SETTING_API_VERSION, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_setting_authentication_types));
    }

    /**
     * The constructor hands this identifier to GenericTask along with the endpoint.
     */
    public static final String ID = "SettingApiVersionTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
