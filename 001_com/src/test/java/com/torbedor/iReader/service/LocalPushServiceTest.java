package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Local reminders: each start of the local-push service sets the next wake-up alarm one push
 * interval (60 minutes unless the server set another) ahead, aimed back at the service with the
 * local-push action; with nothing stored to remind of, no notification is posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalPushServiceTest {

    @Test
    public void startSetsNextReminderAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();

        Robolectric.buildService(LocalPushService.class, new Intent("com.action.localpush")).create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60 * 60 * 1000L);
        Intent next = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.action.localpush", next.getAction());
        assertEquals(LocalPushService.class.getName(), next.getComponent().getClassName());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
