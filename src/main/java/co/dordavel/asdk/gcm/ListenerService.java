/*
 * Turns each incoming GCM push into a system notification. onMessageReceived reads the message
 * text and the optional Id, IdByProject and CaseType fields from the bundle, using empty strings
 * for any that are absent, and passes them to sendNotification. That method builds an Intent for
 * SplashActivity whose extras say whether to open an item, wraps it in a PendingIntent and posts
 * the notification. The notification is keyed by the item Id when there is one and by a random
 * number otherwise.
 */
package co.dordavel.asdk.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.dordavel.asdk.R;
import co.dordavel.asdk.activities.SplashActivity;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.utils.CaseType;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Random;

/**
 * Listeners Services para notificaciones PUSH GCM
 */
public class ListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // message is null when the push has no message key, and it is used unchanged as the
        // notification text.
        String message = data.getString("message");
        String serviceId = "";
        String serviceType = "";
        String serviceNumber = "";

        // The empty-string defaults matter, because sendNotification calls isEmpty on these
        // values, which would throw on null.
        if (data.getString("Id") != null) {
            serviceId = data.getString("Id");
        }

        if (data.getString("IdByProject") != null) {
            serviceNumber = data.getString("IdByProject");
        }

        if (data.getString("CaseType") != null) {
            serviceType = data.getString("CaseType");
        }

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        if (from.startsWith("/topics/")) {

        }

        sendNotification(message, serviceId, serviceType, serviceNumber);
    }

    /**
     * Envia la notificación push y verifica a donde se redirige el usuario
     * Redirecciona a la actividad principal o a un item.
     * @param message Cuerpo del mensaje
     * @param serviceId id de servicio
     * @param serviceType tipo de caso
     * @param serviceStatus número del caso en el proyecto
     */
    private void sendNotification(String message, String serviceId, String serviceType, String serviceStatus) {
        // Records whether both Id and CaseType arrived; it later picks the subtext and the
        // notification id.
        boolean existeService = false;
        // Se envia una itemId y se abre un item
        Intent intent = new Intent(this, SplashActivity.class);

        // An item is opened only when both Id and CaseType are present. Both must be decimal
        // integers, since Integer.valueOf throws NumberFormatException otherwise.
        if (!serviceId.isEmpty()){
            if (!serviceType.isEmpty()){
                CaseType objectCase = new CaseType();
                Item itemDetail = new Item();
                itemDetail.Id = Integer.valueOf(serviceId);
                itemDetail.CaseType = Integer.valueOf(serviceType);
                // From here on, serviceType holds the name that getNameTypeCase returns rather
                // than the number, so the subtext reads, for example, "name - 17" for IdByProject
                // 17.
                serviceType = objectCase.getNameTypeCase(this, Integer.valueOf(serviceType));
                intent.putExtra("ITEMID", itemDetail.Id);
                intent.putExtra("ITEMTYPE", itemDetail.CaseType);
                intent.putExtra("ISITEMEDIT", true);
                existeService = true;
            }
            else {
                intent.putExtra("ISITEMEDIT", false);
            }
        }
        else {
            intent.putExtra("ISITEMEDIT", false);
        }

        // An existing SplashActivity is brought forward with the activities above it removed,
        // instead of a new one being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Random rand = new Random();
        // n is in 1..100 and is the request code; a value that comes up again updates that
        // PendingIntent with the new extras.
        int  n = rand.nextInt(100) + 1 ;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, n, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        // Both branches build the same notification, except that the item case adds the subtext.
        if (existeService){
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(getString(getApplicationInfo().labelRes))
                    .setContentText(message)
                    .setColor(getResources().getColor(R.color.salmon))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSound(defaultSoundUri)
                    .setSubText(serviceType+" - "+serviceStatus)
                    .setContentIntent(pendingIntent);
        }
        else{
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(getString(getApplicationInfo().labelRes))
                    .setContentText(message)
                    .setColor(getResources().getColor(R.color.salmon))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (existeService){
            // The item Id is the notification id, so a new push for the same item, such as Id 42,
            // replaces the earlier notification.
            notificationManager.notify(Integer.valueOf(serviceId), notificationBuilder.build());
        }
        else {
            // Without an item, the random n is also the notification id, so two such pushes that
            // draw the same n show as one.
            notificationManager.notify(Integer.valueOf(n), notificationBuilder.build());
        }
    }

}
