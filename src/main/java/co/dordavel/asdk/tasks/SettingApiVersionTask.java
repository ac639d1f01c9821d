package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class SettingApiVersionTask extends GenericTask {
    public SettingApiVersionTask(Activity parent){
        // The route has no placeholders, so nothing needs filling before the request.
        super(SettingApiVersionTask.ID, parent, "/api/v8.6/setting/version", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_setting_authentication_types));
    }

    public static final String ID = "SettingApiVersionTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
