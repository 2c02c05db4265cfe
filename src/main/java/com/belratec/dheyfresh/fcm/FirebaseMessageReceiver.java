/*
 * Turns incoming push messages into custom-layout notifications that open LauncherActivity when
 * tapped. A data payload and a notification payload are each handled separately by
 * showNotification, and each one adds 1 to the stored counter via MyAppUtils.setCount_noti.
 */
package com.belratec.dheyfresh.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belratec.dheyfresh.Activities.LauncherActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Log.e("data event full-->",remoteMessage.getData().toString()+"@");
        // A message that carries both a data part and a notification part shows two notifications
        // and raises the counter by 2. A missing "title" or "message" key passes null through to
        // the layout.
        if(remoteMessage.getData().size() >0){
            showNotification(remoteMessage.getData().get("title"),remoteMessage.getData().get("message"));
            MyAppUtils.setCount_noti((MyAppUtils.getCount_noti(getApplicationContext())+1),getApplicationContext());
        }
        if(remoteMessage.getNotification()!=null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            MyAppUtils.setCount_noti((MyAppUtils.getCount_noti(getApplicationContext())+1),getApplicationContext());
        }
    }
    /**
     * Fills the notification_one layout; it is the notification's only content view, since no
     * content title or text is set on the builder.
     */
    private RemoteViews getCustomDesign(String title, String message) {
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_one);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.message, message);
        remoteViews.setImageViewResource(R.id.icon, R.drawable.icon);
        return remoteViews;
    }
    public void showNotification(String title, String message) {
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.putExtra("noti", "noti");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The time-based id, cut to int, differs per call, so new alerts stack instead of
        // replacing earlier ones. As the request code it gives each alert its own one-shot tap
        // intent. The "noti" extra lets LauncherActivity see that it was opened from a notification.
        int noti = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, noti,
                intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id must match the one created below. On Android 8.0 and later the channel's
        // sound and vibration settings apply, and the builder's settings apply on older versions.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "web_app_channel")
                .setSmallIcon(R.drawable.icon_noti)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .setContent(getCustomDesign(title, message));
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "web_app_channel";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "web_app",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(defaultSoundUri, null);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            channel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});
            // Creating a channel that already exists changes only its name and description, so new
            // sound or importance values here do not reach installs that already have the channel.
            notificationManager.createNotificationChannel(channel);
        }
        // Posted under the same time-based id used for the tap intent, so each message gets its
        // own entry.
        notificationManager.notify(noti, notificationBuilder.build());
    }

}
