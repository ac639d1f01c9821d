/*
 * Defines a GET request task for the must-vote endpoint. The progress message is read from the
 * parent Activity's string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class MustVoteTask extends GenericTask {
    public MustVoteTask(Activity parent){
        super(MustVoteTask.ID, parent, EndPoints.MUST_VOTE, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.message_load_must_vote));
    }

    /**
     * The constructor hands this identifier to GenericTask.
     */
    public static final String ID = "MustVoteTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
