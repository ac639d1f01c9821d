package co.dordavel.asdk.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.constants.Values;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Manejo de lógica para el registro en GCM
 */
public class GcmBusiness {

    private static final String TAG = "GcmBusiness";
    public boolean gcmRegistered ;

    /**
     * Leaves gcmRegistered false without checking Play Services or starting any registration.
     */
    public GcmBusiness() {
        gcmRegistered = false;
    }

    /**
     * Verifica e inicia el Registro por GCM del cliente
     */
    public GcmBusiness(Context context) {

        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices(context) && !getRegistrationId(context)) {
            // Stores the current version and a one-week expiry before the service runs; the
            // registration id itself is written later by RegistrationGcm.
            setRegistrationId(context);
            Intent intentGcm = new Intent(context, RegistrationGcm.class);

            context.startService(intentGcm);

            // True only when this constructor started a registration service.
            gcmRegistered = true;
        }
    }

    /**
     * Checks whether a GCM registration id is stored and still valid.
     *
     * @return true if a registration id is stored, was made with the current app version
     * and has not expired; false otherwise
     */
    private Boolean getRegistrationId(Context context) {
        // An empty id means never registered, or cleared after a failure, a token refresh or a
        // missing session user.
        String registrationId = StorageData.getRegistrationId();

        if (registrationId.length() == 0) {
            Log.d(TAG, "Registro GCM no encontrado.");
            return false;
        }

        String registeredUser = StorageData.getSessionUserId();

        // Empty values fall back to -1; an expiration of -1 is always in the past, so the check
        // below reports it as expired.
        int registeredVersion = StorageData.getAppVersion() != "" ? Integer.valueOf(StorageData.getAppVersion()): -1;
        long expirationTime = StorageData.getExpirationTime() != "" ? Long.valueOf(StorageData.getExpirationTime()) : -1;

        String expirationDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        // Used only for the log line below.
        expirationDate = sdf.format(new Date(expirationTime));

        Log.d(TAG, "Registro GCM encontrado (usuario=" + registeredUser + ", version=" + registeredVersion +
                ", expira=" + expirationDate + ")");

        int currentVersion = getAppVersion(context);
        // The version is checked first, so an app update forces re-registration even before the
        // week runs out.
        if (registeredVersion != currentVersion) {
            Log.d(TAG, "Nueva versión de la aplicación.");
            return false;
        } else if (System.currentTimeMillis() > expirationTime) {
            Log.d(TAG, "Registro GCM expirado.");
            return false;
        }
        return true;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Error al obtener versión: " + e);
        }
    }


    /**
     * Stores the app versionCode and an expiration time of one week from now.
     */
    private void setRegistrationId(Context context) {
        int appVersion = getAppVersion(context);

        StorageData.setAppVersion(String.valueOf(appVersion));
        // 604800000 ms = 7 × 24 × 60 × 60 × 1000, one week from now.
        StorageData.setExpirationTime(String.valueOf(System.currentTimeMillis() +  604800000));
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private Boolean checkPlayServices(Context context) {
        // Only an Activity context gets the failure dialog; a service just skips registration.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (!(context instanceof Activity)) return false;
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // The dialog's result comes back to the Activity under this request code.
                apiAvailability.getErrorDialog((Activity)context, resultCode, Values.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                ((Activity)context).finish();
            }
            return false;
        }
        return true;
    }
}
