package co.dordavel.asdk.gcm;

import co.dordavel.asdk.app.StorageData;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Listeners para el evento de cambio en el token de comunicación GCM
 */
public class InstanceIdListenerService extends InstanceIDListenerService {

    private static final String TAG = "InstanceIdListenerService";

    @Override
    public void onTokenRefresh() {
        // Clearing the stored id makes getRegistrationId return false, so the constructor starts a
        // new registration.
        StorageData.setRegistrationId("");
        GcmBusiness instaceGcm = new GcmBusiness(this);
    }
}
