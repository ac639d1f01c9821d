/*
 * Defines a GET request task for the setting value endpoint; unlike its siblings, it sets no
 * progress message, so no string resource is read.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class SettingValueTask extends GenericTask {
    public SettingValueTask (Activity parent){
        super(SettingValueTask.ID, parent, EndPoints.SETTING_VALUE, RequestMethods.GET);
    }

    public static final String ID = "SettingValueTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
