package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A reminder handed to the notification service (the "notice.add" broadcast) is posted by its
 * scheduler once the start broadcast's random delay (at most 58 s) has run.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Test
    public void scheduledReminderIsPosted() {
        Robolectric.buildService(NotificationService.class).create();
        android.content.Context app = RuntimeEnvironment.getApplication();

        Intent add = new Intent("com.torbedor.iReader.service.notice.add").setPackage(app.getPackageName());
        add.putExtra("Action", 3);
        add.putExtra("Serializable", new NotificationItem("New chapters", "River of Glass has 2 new chapters", 3, "local://CheckUpdateOnline"));
        app.sendBroadcast(add);
        app.sendBroadcast(new Intent(NotificationService.ACTION_NOTIFY_START).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(nm).getNotification(3);
        assertEquals("New chapters", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("River of Glass has 2 new chapters", posted.extras.getString(Notification.EXTRA_TEXT));
    }
}
