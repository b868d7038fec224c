/*
 * Its notification has only a title and a body, unlike Firebase's, which also exposes a channel
 * id, an icon and an image URL.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for a Firebase message: its extras carry the notification payload under
 * "gcm.notification.title" and "gcm.notification.body"; a data-only message has neither.
 */
public class RemoteMessage {
    public static final String TITLE = "gcm.notification.title";
    public static final String BODY = "gcm.notification.body";

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public Notification getNotification() {
        if (!extras.containsKey(TITLE) && !extras.containsKey(BODY)) {
            return null;
        }
        return new Notification(extras.getString(TITLE), extras.getString(BODY));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
