package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;

public class UrgencyListTask extends GenericTask {
    public UrgencyListTask(Activity parent){
        // Fixed GET route with no placeholders, so no values need filling before it runs.
        super(UrgencyListTask.ID, parent, "/api/v8.6/urgency/list", "GET");
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_urgency_list_task));
    }

    public static final String ID = "UrgencyListTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
