/*
 * Turns incoming Firebase data messages into system notifications that open SplashActivity when
 * tapped. onMessageReceived reads the "message", "Id", "IdByProject" and "CaseType" entries of the
 * data map, with an empty string standing for a missing one, and passes them to sendNotification.
 * sendNotification puts item extras on the launch intent only when both Id and CaseType are
 * present, and then adds a case subtitle to the notification. It registers the channel on Android
 * O and later and posts the notification under a random id from 1 to 100.
 */
package co.dordavel.asdk.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import co.dordavel.asdk.R;
import co.dordavel.asdk.activities.SplashActivity;
import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.utils.CaseType;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MessagingService extends FirebaseMessagingService {

    /**
     * The same id names the channel created on Android O and later and the channel set on the
     * builder, so all notifications posted here share one channel.
     */
    private static final String CHANEL_ID = "ASDK_CHANNEL_ID";
    private static final String CHANEL_NAME = "Channel ASDK";
    private static final String TAG = "AsdkMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A message with an empty data map posts nothing from here.
        if (remoteMessage.getData().size() > 0) {
            String message = remoteMessage.getData().get("message");
            // Empty strings mark absent keys, which sendNotification tests with equals(""); the
            // message text itself stays null when its key is missing.
            String caseId = "", caseIdByProject = "", caseType = "";

            if (remoteMessage.getData().get("Id") != null)
                caseId = remoteMessage.getData().get("Id") + "";

            if (remoteMessage.getData().get("IdByProject") != null)
                caseIdByProject = remoteMessage.getData().get("IdByProject") + "";

            if (remoteMessage.getData().get("CaseType") != null)
                caseType = remoteMessage.getData().get("CaseType") + "";

            sendNotification(message, caseId, caseType, caseIdByProject);
        }
    }

    private void sendNotification(String messageDataJson, String Id, String caseType, String caseIdByProject) {
        Intent intent = new Intent(this, SplashActivity.class);
        boolean isItem = false;

        // Item extras need both Id and CaseType; with either missing the intent only carries
        // ISITEMEDIT false. Both strings are parsed with Integer.valueOf, which throws
        // NumberFormatException for non-numeric text such as "12a".
        if (!Id.equals("")) {
            if (!caseType.equals("")) {
                CaseType ct = new CaseType();
                Item item = new Item();
                item.Id = Integer.valueOf(Id);
                item.CaseType = Integer.valueOf(caseType);
                // From here caseType holds the name returned for the numeric type, and that name
                // is what the subtitle shows; the extras keep the number.
                caseType = ct.getNameTypeCase(this, Integer.valueOf(caseType));
                intent.putExtra("ITEMID", item.Id);
                intent.putExtra("ITEMTYPE", item.CaseType);
                intent.putExtra("ISITEMEDIT", true);
                isItem = true;
            } else {
                intent.putExtra("ISITEMEDIT", false);
            }
        } else {
            intent.putExtra("ISITEMEDIT", false);
        }

        // If SplashActivity is already in the task, the activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The value is in 1..100 and serves as both the PendingIntent request code and the
        // notification id. A value that comes up again replaces the shown notification that has
        // the same id, and its PendingIntent takes the new item.
        int idNotificationRandom = new Random().nextInt(100) + 1;

        // FLAG_ONE_SHOT lets the PendingIntent fire only once; FLAG_UPDATE_CURRENT replaces the
        // extras of an existing PendingIntent with the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, idNotificationRandom, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        // The two builds differ only in the subtitle, which items get as the type name, " - " and
        // IdByProject: a type name followed by " - 15" when IdByProject is "15".
        if (isItem) {
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(getString(getApplicationInfo().labelRes))
                    .setContentText(messageDataJson)
                    .setColor(getResources().getColor(R.color.salmon))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageDataJson))
                    .setSound(defaultSoundUri)
                    .setSubText(caseType + " - " + caseIdByProject)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(getString(getApplicationInfo().labelRes))
                    .setContentText(messageDataJson)
                    .setColor(getResources().getColor(R.color.salmon))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageDataJson))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist from API 26; older versions skip channel creation and
        // setChannelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(CHANEL_ID,
                    CHANEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);

            notificationBuilder.setChannelId(CHANEL_ID);
        }

        notificationManager.notify(Integer.valueOf(idNotificationRandom), notificationBuilder.build());


    }

    @Override
    public void onNewToken(String token) {
        token.isEmpty();
    }

    /**
     * Reads the versionCode of this app's own package; a NameNotFoundException is rethrown as an
     * unchecked RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Error al obtener versi\u00f3n: " + e);
        }
    }

}
