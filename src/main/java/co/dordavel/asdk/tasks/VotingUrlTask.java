package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class VotingUrlTask extends GenericTask {
    public VotingUrlTask(Activity parent){
        super(VotingUrlTask.ID, parent, "/api/v8.6/page/voting/{id}/{itemType}/url?userId={userId}", "GET");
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
