/*
 * Defines a GET request task for the service SLA list endpoint. The parent Activity supplies the
 * progress message from string resources.
 */
package co.dordavel.asdk.tasks;

import android.app.Activity;

import co.dordavel.asdk.R;
import co.dordavel.asdk.constants.EndPoints;
import co.dordavel.asdk.constants.RequestMethods;

public class ServiceSLAsTask extends GenericTask {
    public ServiceSLAsTask(Activity parent){
        super(ServiceSLAsTask.ID, parent, EndPoints.SERVICE_SLA_LIST, RequestMethods.GET);
        super.setProgressMessage((String) parent.getResources().getText(R.string.progress_message_service_slas_task));
    }

    /**
     * The constructor passes this identifier to GenericTask.
     */
    public static final String ID = "ServiceSLAsTask";

    @Override
    public void handleSuccess() {

    }

    @Override
    public void handleFailure() {

    }

}
