package alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import app.misc.NotificationChannels;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Reminders: the alarm loop sets an exact alarm one interval ahead; when it fires, the listener
 * posts a reminder on the activity channel (created on first use) and the next alarm is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmLooperTest {

    @After
    public void tearDown() {
        if (AlarmLooper.instance != null) {
            AlarmLooper.instance.stop();
        }
        AlarmLooper.instance = null;
        NotificationChannels.activityChannel = null;
    }

    @Test
    public void firedAlarmPostsReminderAndSetsNextAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        AlarmLooper looper = AlarmLooper.getInstance().setInterval(60_000L);
        looper.addListener(() -> {
            Notification n = new NotificationCompat.Builder(app, NotificationChannels.getChannelId(NotificationChannels.TYPE_ACTIVITY))
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle("Time to read")
                    .build();
            notifications.notify(17, n);
        });

        long start = SystemClock.elapsedRealtime();
        looper.start();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertEquals(start + 60_000L, alarm.getTriggerAtMs());

        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Notification posted = shadowOf(notifications).getNotification(17);
        assertNotNull(posted);
        assertEquals(NotificationChannels.CHANNEL_ID_ACTIVITY, posted.getChannelId());
        assertNotNull(notifications.getNotificationChannel(NotificationChannels.CHANNEL_ID_ACTIVITY));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
