package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class MustVoteTask extends GenericTask {
    public MustVoteTask(Activity parent){
        // Three path values in order: {id}, {userId}, {itemType}. Swapping them changes the route.
        super(MustVoteTask.ID, parent, "/api/v8.6/item/{id}/{userId}/{itemType}/mustvote", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.message_load_must_vote));
    }

    public static final String ID = "MustVoteTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
