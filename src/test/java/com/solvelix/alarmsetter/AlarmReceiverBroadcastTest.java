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

    @Test
    public void firingOpensFullScreenPlaysTheToneAndNotifies() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent fired = new Intent(app, AlarmReceiverBroadcast.class);
        fired.putExtra("Tone", "Istanbul Azan");
        fired.putExtra("NamazName", "Maghrib");
        AlarmReceiverBroadcast receiver = new AlarmReceiverBroadcast();
        receiver.onReceive(app, fired);

        assertEquals(AlarmFullScreen.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(receiver.player.isPlaying());
        assertEquals(R.raw.istanbul_azan, shadowOf(receiver.player).getSourceResId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getNotification(1);
        assertEquals("Time for Maghrib", shadowOf(posted).getContentText().toString());
    }

    @Test
    public void anUnknownToneStillNotifies() {
        Application app = RuntimeEnvironment.getApplication();
        Intent fired = new Intent(app, AlarmReceiverBroadcast.class);
        fired.putExtra("Tone", "flintstones");
        fired.putExtra("NamazName", "Isha");
        AlarmReceiverBroadcast receiver = new AlarmReceiverBroadcast();
        receiver.onReceive(app, fired);

        assertNull(receiver.player);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Time for Isha", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
    }
}
