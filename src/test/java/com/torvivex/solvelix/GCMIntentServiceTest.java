/*
 * Tests the app's GCMIntentService by handing it push intents through deliverPush, either built
 * here or taken from the services the app started. It then checks the registration id, the server
 * replacement's set of devices, the app's preferences and the notification posted with id 0.
 */
package com.torvivex.solvelix;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.solvelix.sharedprefs.AppPreferences;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MasjidServer;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private MasjidServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        setClock(10, 0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0 and no tag.
        Notification n = shadowOf(nm).getNotification(0);
        return shadowOf(n).getContentText().toString();
    }

    @Test
    public void startRegistersTheDeviceWithTheServer() {
        startApp();
        // Robolectric records started services without running them, so the registration intent
        // produced by starting the app is taken from that record and delivered by hand.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        deliverPush(registration);

        String regId = GCMRegistrar.getRegistrationId(app);
        assertFalse(regId.isEmpty());
        // The server replacement knowing the id shows that the app passed it on when registered.
        assertTrue(server.isRegistered(regId));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(regId, new AppPreferences(app).getGCMRegID());

        Intent unregistered = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        unregistered.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, app.getPackageName());
        // The base service clears the stored id before calling onUnregistered with the old one,
        // which lets the app still name that id when the server drops the device.
        deliverPush(unregistered);
        assertFalse(server.isRegistered(regId));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        assertEquals("", GCMRegistrar.getRegistrationId(app));
    }

    @Test
    public void aMessageIsArchivedCountedAndNotified() {
        Intent message = new Intent(GCMBaseIntentService.ACTION_MESSAGE);
        // "price" is the extra whose text is archived and shown.
        message.putExtra("price", "Taraweeh starts tonight");
        deliverPush(message);

        AppPreferences prefs = new AppPreferences(app);
        assertEquals(1, prefs.getCurrentCount());
        String archive = prefs.getMessageFromArchive();
        Calendar now = Calendar.getInstance();
        String date = now.get(Calendar.DAY_OF_MONTH) + " " + new DateFormatSymbols().getMonths()[now.get(Calendar.MONTH)]
                + " " + now.get(Calendar.YEAR);
        // The archive's last entry is the day of month, the full month name and the year, then the
        // message on its own line.
        assertTrue(archive, archive.endsWith(date + "\nTaraweeh starts tonight"));
        assertEquals("Taraweeh starts tonight", notificationText());
    }

    @Test
    public void deletedMessagesAndErrorsAreTold() {
        Intent deleted = new Intent(GCMBaseIntentService.ACTION_MESSAGE);
        deleted.putExtra(GCMBaseIntentService.EXTRA_MESSAGE_TYPE, GCMBaseIntentService.VALUE_DELETED_MESSAGES);
        // The count arrives as text; the base service parses "3" into the int 3 that the
        // gcm_deleted string is formatted with.
        deleted.putExtra(GCMBaseIntentService.EXTRA_TOTAL_DELETED, "3");
        deliverPush(deleted);
        assertEquals(app.getString(R.string.gcm_deleted, 3), notificationText());

        Intent error = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        error.putExtra(GCMBaseIntentService.EXTRA_ERROR, "ACCOUNT_MISSING");
        deliverPush(error);
        // ACCOUNT_MISSING is not the service-not-available error, so it goes to onError; no id was
        // stored earlier in this test, and the error stores none.
        assertEquals("", GCMRegistrar.getRegistrationId(app));
    }
}
