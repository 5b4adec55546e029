package com.solvelix.alarmsetter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torvivex.solvelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverBroadcastTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Fires an alarm as AlarmSetter schedules it. */
    private AlarmReceiverBroadcast fire(String tone, String namazName) {
        Intent fired = new Intent(app, AlarmReceiverBroadcast.class);
        fired.putExtra("Tone", tone);
        fired.putExtra("NamazName", namazName);
        AlarmReceiverBroadcast receiver = new AlarmReceiverBroadcast();
        receiver.onReceive(app, fired);
        return receiver;
    }

    private String notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getNotification(1);
        return shadowOf(posted).getContentText().toString();
    }

    @Test
    public void firingOpensFullScreenPlaysTheToneAndNotifies() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmReceiverBroadcast receiver = fire("Istanbul Azan", "Maghrib");

        assertEquals(AlarmFullScreen.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(receiver.player.isPlaying());
        assertEquals(R.raw.istanbul_azan, shadowOf(receiver.player).getSourceResId());
        assertEquals("Time for Maghrib", notificationText());
    }

    @Test
    public void anUnknownToneStillNotifies() {
        AlarmReceiverBroadcast receiver = fire("flintstones", "Isha");
        assertNull(receiver.player);
        assertEquals("Time for Isha", notificationText());
    }
}
