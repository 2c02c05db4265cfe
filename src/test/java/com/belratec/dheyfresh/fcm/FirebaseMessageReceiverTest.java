/*
 * Checks under Robolectric that the push service turns each received message into a posted
 * notification. It sends one message built from a data map alone and one built from two strings.
 * It then asserts the first notification's channel, that tapping each notification starts
 * LauncherActivity, and that the notification counter and the "new_noti" preference were updated.
 */
package com.belratec.dheyfresh.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.belratec.dheyfresh.Activities.LauncherActivity;
import com.belratec.dheyfresh.Utils.Helpers;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageReceiverTest {

    @Test
    public void aPushPostsANotificationThatOpensTheAppAndMarksTheBell() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseMessageReceiver receiver = Robolectric.setupService(FirebaseMessageReceiver.class);
        receiver.onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "Offer"), null, null));
        receiver.onMessageReceived(new RemoteMessage(null, "Delivery", "On its way"));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly two posts means each message gave one notification, the data-only message
        // included.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        assertEquals("web_app_channel", shadowOf(manager).getAllNotifications().get(0).getChannelId());
        // Each notification's tap opens the app, also after another one was tapped.
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            // send() fires the PendingIntent. getNextStartedActivity then takes that start off
            // Robolectric's queue, so each pass checks only the start its own tap caused.
            posted.contentIntent.send();
            assertEquals(LauncherActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(2, MyAppUtils.getCount_noti(context));
        // The default "" makes this fail if the receiver never wrote the key.
        assertEquals("new_noti", context.getSharedPreferences(Helpers.SHARED_PREF, 0).getString("new_noti", ""));
    }
}
