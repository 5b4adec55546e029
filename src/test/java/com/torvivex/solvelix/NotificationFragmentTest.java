/*
 * Opens the Notifications screen and checks that its archive starts with the welcome text. It then
 * delivers a push message while the screen is shown and expects both a toast and an updated label.
 */
package com.torvivex.solvelix;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.solvelix.drawerlayout.mainactivity.ZMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @Test
    public void showsTheArchiveAndAPushedMessage() throws Exception {
        setClock(10, 0);
        ZMainActivity activity = startApp();
        openDrawerEntry(activity, "Notifications");
        TextView label = (TextView) activity.findViewById(R.id.lblMessage);
        assertTrue(label.getText().toString().startsWith("Welcome to PrayerApp.example !"));

        Intent message = new Intent(GCMBaseIntentService.ACTION_MESSAGE);
        message.putExtra("price", "Eid jamat at 8:00");
        deliverPush(message);
        // The toast may come only after posted main-looper work has run, so the test waits for it
        // rather than reading at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Meri Masjid:Eid jamat at 8:00", ShadowToast.getTextOfLatestToast());
        assertTrue(label.getText().toString(), label.getText().toString().endsWith("Eid jamat at 8:00"));
    }
}
