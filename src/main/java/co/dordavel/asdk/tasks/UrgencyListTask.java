/*
 * Defines a GET request task for the urgency list endpoint. The progress message text comes from
 * the parent Activity's string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class UrgencyListTask extends GenericTask {
    public UrgencyListTask(Activity parent){
        super(UrgencyListTask.ID, parent, EndPoints.URGENCY_LIST, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_urgency_list_task));
    }

    /**
     * The constructor passes this identifier to GenericTask as the task ID.
     */
    public static final String ID = "UrgencyListTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
