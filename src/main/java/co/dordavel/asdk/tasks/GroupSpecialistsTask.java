/*
 * Fetches the specialists of a group with a GET; while the device is offline GenericTask sleeps
 * ten seconds per attempt, so with the default three attempts it stops after four waits, about 40
 * seconds.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

/**
 * <p>
 *     Async task to get the specialist list of a group
 * </p>
 *
 */
public class GroupSpecialistsTask extends GenericTask {
    public static final String ID = "GroupSpecialistsTask";

    public GroupSpecialistsTask(Activity activity) {
        super(ID, activity, EndPoints.GROUP_SPECIALIST_LIST, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_group_specialists_task));
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
