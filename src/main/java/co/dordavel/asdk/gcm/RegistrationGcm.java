package co.dordavel.asdk.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.RenewSessionTask;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Ejecuta el registro de la App para GCM
 */
public class RegistrationGcm extends IntentService implements OnTaskCompleted {

    private static final String TAG = "RegistrationGcm";

    /**
     * Messages sent to these topics arrive with from set to "/topics/global".
     */
    private static final String[] TOPICS = {"global"};
    RenewSessionTask renewSessiontask;

    public RegistrationGcm() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            String projectNumber = "YOUR_GCM_SENDER_ID";
            // A blocking network call; IntentService runs it on a worker thread.
            String token = InstanceID.getInstance(this).getToken(projectNumber,
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token received.");

            // Save in preference manager
            StorageData.setRegistrationId(token);

            // The token must be saved first, because this call clears it again when there is no
            // session user.
            sendRegistrationToServer();

            // Subscribe to topic channels
            subscribeTopics(token);

        } catch (Exception e) {
            // Any failure clears the stored id, so the next GcmBusiness check registers again.
            Log.d(TAG, "Failed to complete token refresh", e);
            StorageData.setRegistrationId("");
        }

        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Sent on both success and failure; receivers have to read StorageData to tell which
        // happened.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer() {
        if (StorageData.hasSessionUserId() && !StorageData.getSessionUserId().isEmpty()) {
            // Enviar la información de registro en una solicitud de renovación de sesión.
            Log.d(TAG, "Registro de token en el servidor.");
            setRegistrationId();

            renewSessiontask = new RenewSessionTask(this);
            renewSessiontask.execute();

        } else {
            StorageData.setRegistrationId("");
        }
    }

    private void setRegistrationId() {
        // Restarts the same one-week expiry that GcmBusiness uses, counted from when the token is
        // sent.
        StorageData.setExpirationTime(String.valueOf(System.currentTimeMillis() + 604800000));
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // An IOException here goes to the catch in onHandleIntent and clears the stored id,
            // even after the session renewal has started.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }


    @Override
    public void onTaskSuccessful(String taskIdentifier) {
        Log.d(TAG, "Registro de token en el servidor exitoso.");
    }

    @Override
    public void onTaskFailure(String taskIdentifier, String error) {
        Log.d(TAG, "Registro de token en el servidor fallido:" + error);
    }
}
