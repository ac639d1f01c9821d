package co.dordavel.asdk.tasks;

import android.app.Activity;

public class SettingValueTask extends GenericTask {
    /**
     * Sets no progress message, so no resources are read from parent.
     */
    public SettingValueTask (Activity parent){
        super(SettingValueTask.ID, parent, "/api/v8.6/setting/{id}/value", "GET");
    }

    public static final String ID = "SettingValueTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
