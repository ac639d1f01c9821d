/*
 * Sets up a GenericTask that asks the voting URL endpoint with GET and shows the common
 * running-task progress text. Both result overrides are empty, so this class adds no handling of
 * its own.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class VotingUrlTask extends GenericTask {
    public VotingUrlTask(Activity parent){
        super(VotingUrlTask.ID, parent, EndPoints.VOTING_URL, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_running_task));
    }

    public static final String ID = "VotingUrlTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
