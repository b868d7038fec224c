/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into system
 * notifications whose tap opens HomeActivity. onMessageReceived drops data-only messages and hands
 * the title and body to showNotification. On Android 8.0 and later, showNotification first
 * registers the channel, then builds and posts the notification. The channel id appears twice as a
 * literal, and both copies must match for the notification to use that channel.
 */
package net.garritec.beentheredidthat.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import net.garritec.beentheredidthat.R;
import net.garritec.beentheredidthat.activity.HomeActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null)
            return;

        showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
    }

    private void showNotification(String title, String body) {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Recreating one with an existing id keeps the user's
        // settings, so doing this on every message does not reset them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String name = getString(R.string.global_notification_channel_name);
            final String description = getString(R.string.global_notification_channel_description);
            final String channelId = "net.garritec.beentheredidthat.msg";

            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});

            mNotificationManager.createNotificationChannel(channel);
        }

        // On API 26 and later this id must name an existing channel or the notification is not
        // shown; earlier versions ignore it.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "net.garritec.beentheredidthat.msg");

        Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        // Adds the parent activities declared for HomeActivity in the manifest, so Back from the
        // opened screen follows that hierarchy.
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.icon_notification)
                .setLargeIcon(BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.mipmap.ic_launcher_round))
                .setColor(getColor(R.color.white))
                .setContentText(body)
                .setContentTitle(title);

        Notification notification = mBuilder.build();
        // A random id usually gives each message its own notification rather than replacing the
        // previous one.
        mNotificationManager.notify(new Random().nextInt(), notification);
    }
}
