/*
 * Fetches the values of an additional field's combo list with a GET, either from an activity with
 * dialog and status-code handling or from a plain OnTaskCompleted caller without them.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;
import co.dordavel.asdk.interfaces.OnTaskCompleted;

public class ListAdditionalFieldComboValuesTask extends GenericTask{
    public static final String ID = "ListAdditionalFieldComboValuesTask";

    public ListAdditionalFieldComboValuesTask(Activity activity) {
        super(ID, activity, EndPoints.ADDITIONAL_FIELDS_COMBO_VALUES, RequestMethods.GET);
        super.setProgressMessage((String) activity.getResources().getText(R.string.progress_message_list_additional_field_combo_values));
    }

    /**
     * For callers that are not activities: no dialog or connectivity check, and every failure goes
     * to onTaskFailure prefixed with "Error ".
     */
    public ListAdditionalFieldComboValuesTask(OnTaskCompleted caller){
        super(ID, caller, EndPoints.ADDITIONAL_FIELDS_COMBO_VALUES, RequestMethods.GET);
    }

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }
}
