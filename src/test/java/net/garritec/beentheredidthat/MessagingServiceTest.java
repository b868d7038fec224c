/*
 * Drives the messaging service with two start intents, one carrying notification title and body
 * extras and one data-only, and checks that only the first posts a notification, on the app's
 * message channel with that title and text.
 */
package net.garritec.beentheredidthat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import net.garritec.beentheredidthat.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    @Test
    public void aMessageWithANotificationIsPostedOnTheChannelAndADataOnlyOneIsNot() {
        ShadowNotificationManager notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        // create() and then startCommand hand the intent's extras to onMessageReceived as a
        // RemoteMessage; the flags are 0 and the start id is 1.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent().putExtra(RemoteMessage.TITLE, "New set").putExtra(RemoteMessage.BODY, "European Cities is here")).create().startCommand(0, 1);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("net.garritec.beentheredidthat.msg", notification.getChannelId());
        assertEquals("New set", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("European Cities is here", notification.extras.getString(Notification.EXTRA_TEXT));

        // This message has neither the title nor the body key, so the stub's getNotification gives
        // null, and the count must stay at one.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("set_id", "european_cities")).create().startCommand(0, 2);
        assertEquals(1, notifications.size());
    }
}
