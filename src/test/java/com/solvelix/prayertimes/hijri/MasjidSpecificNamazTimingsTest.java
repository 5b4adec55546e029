/*
 * Drives the single-masjid times screen under Robolectric. setUp starts the server replacement,
 * sets the clock to 10:00 India time and starts the app. Each test puts the screen into
 * frame_container with a MASJIDID argument, then reads its labels and the preferences it writes. A
 * test may point the app at a one-reply server or a dead port instead, and tearDown stops the
 * setUp server either way.
 */
package com.solvelix.prayertimes.hijri;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;

import com.solvelix.drawerlayout.mainactivity.ZMainActivity;
import com.solvelix.sharedprefs.AppPreferences;
import com.sun.net.httpserver.HttpServer;
import com.torvivex.solvelix.R;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MasjidServer;

@RunWith(RobolectricTestRunner.class)
public class MasjidSpecificNamazTimingsTest {

    private MasjidServer server;
    private ZMainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        setClock(10, 0);
        activity = startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to ten seconds for progressBar1 to be GONE. The wait's result is ignored, so a
     * screen that never gets there fails only at the asserts that follow.
     */
    private void open(int masjidId) {
        Bundle args = new Bundle();
        args.putInt("MASJIDID", masjidId);
        show(activity, new MasjidSpecificNamazTimings(), args);
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
    }

    @Test
    public void showsAzanAndJamatTimesWithEidTaraweehAndSunrise() {
        new AppPreferences(activity).addReplaceFavOne(101, "Jama Masjid");
        open(101);
        assertEquals("Jama Masjid", text(activity, R.id.frame_container, R.id.txtLocationOrMasjidName));
        assertEquals("5:20\n5:45", text(activity, R.id.button3, R.id.test_button_text2));
        assertEquals("Jumma", text(activity, R.id.button4, R.id.test_button_text1));
        assertEquals("1:00\n1:30", text(activity, R.id.button4, R.id.test_button_text2));
        // Button5 follows the weekday of the clock set in setUp: it shows Jumma and its times only
        // on a Friday, and Dhuhr otherwise. Button4 shows Jumma on every day.
        boolean friday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
        assertEquals(friday ? "Jumma" : "Dhuhr", text(activity, R.id.button5, R.id.test_button_text1));
        assertEquals(friday ? "1:00\n1:30" : "12:45\n1:15", text(activity, R.id.button5, R.id.test_button_text2));
        assertEquals("5:55\n5:55", text(activity, R.id.button7, R.id.test_button_text2));
        assertEquals("7:30\n8:00", text(activity, R.id.button8, R.id.test_button_text2));

        AppPreferences prefs = new AppPreferences(activity);
        String lines = text(activity, R.id.frame_container, R.id.txtHijriDae);
        assertTrue(lines, lines.contains("Eid Azan : 7:30 Eid Jamat : 8:00"));
        // The expected sunrise is read back from the preferences, with its minute padded to two
        // digits, so it follows whatever the app stored rather than a set time.
        assertTrue(lines, lines.contains("Sunrise " + prefs.getSunrH() + ":" + String.format("%02d", prefs.getSunrM())));
        assertTrue(lines, lines.contains("Taraweeh at 8:30"));

        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), prefs.getFMTDay(101));
        assertEquals(5, prefs.getFavouriteMasjidFajrH(101, false));
        // With true the stored minute is 45, that of the Fajr jamat 5:45; the hour 5 checked above
        // fits either Fajr time.
        assertEquals(45, prefs.getFavouriteMasjidFajrM(101, true));

        activity.findViewById(R.id.button3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertFalse(prefs.getAlarmStatus(101, "Fajr"));
    }

    @Test
    public void anEmptyReplyOrNoReplySaysTheTimesAreNotShared() throws Exception {
        HttpServer reply = serveReply("{\"success\":1,\"masjids\":[]}");
        open(101);
        assertTrue(text(activity, R.id.frame_container, R.id.txtHijriDae).endsWith("NAMAZ TIMES NOT SHARED"));
        reply.stop(0);

        // serverGone overrides the address that serveReply and setUp set; the setUp server keeps
        // running but gets no more requests.
        serverGone();
        open(102);
        assertTrue(text(activity, R.id.frame_container, R.id.txtHijriDae).endsWith("NAMAZ TIMES NOT SHARED"));
    }

    @Test
    public void leavingBeforeTheTimesComeIsHarmless() {
        Bundle args = new Bundle();
        args.putInt("MASJIDID", 101);
        show(activity, new MasjidSpecificNamazTimings(), args);
        openDrawerEntry(activity, "About Us");
        settle();
    }

    @Test
    public void anUnknownMasjidSaysItsTimesAreNotShared() {
        open(999);
        assertTrue(text(activity, R.id.frame_container, R.id.txtHijriDae).endsWith("NAMAZ TIMES NOT SHARED"));
        assertEquals(View.GONE, activity.findViewById(R.id.tableLayout1).getVisibility());
        assertEquals(-1, new AppPreferences(activity).getFMTDay(999));
    }
}
