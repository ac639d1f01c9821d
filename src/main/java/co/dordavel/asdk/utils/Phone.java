package co.dordavel.asdk.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies the device for the login (DEVICEIMEI). Apps may no longer read the IMEI, so the
 * device's Android id stands for it.
 */
public class Phone {

    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
