/*
 * Runs each of the six next-jamat drawer screens, listed in SCREENS, against the stub server or a
 * one-off reply. It checks the nearby masjids listed, how address and distance are joined, and the
 * toasts that announce a list or a missed jamat. It also checks the connection error, the
 * no-location message, and each row's map, favourite and timings actions. The clock set in each
 * test decides the branch: at 0:30 every jamat is still ahead, at 23:59 none is. Every test loops
 * over SCREENS, so a row added there is covered by all of them.
 */
package com.solvelix.multilists;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.solvelix.drawerlayout.mainactivity.ZMainActivity;
import com.solvelix.prayertimes.hijri.MasjidSpecificNamazTimings;
import com.solvelix.sharedprefs.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MasjidServer;

@RunWith(RobolectricTestRunner.class)
public class MasjidsByJamatTest {

    /** Drawer entry, the prayer's word in the toasts, its jamat field and Jama Masjid's jamat. */
    private static final String[][] SCREENS = {
            { "Next Fajr Jamat", "Fajr", "FajarZamat", "05:45" },
            { "Next Zohar Jamat", "Dhuhr", "ZoharJamat", "01:15" },
            { "Next Asr Jamat", "Asr", "AsarJamat", "04:30" },
            { "Next Maghrib Jamat", "Maghrib", "Maghrib", "05:55" },
            { "Next Isha Jamat", "Isha", "IshaJamat", "08:00" },
            { "Next Jumma Jamat", "Jumma", "JumaJamat", "01:30" } };

    private MasjidServer server;

    @Before
    public void setUp() throws Exception {
        // No clock is set here; each test sets its own because the time decides between listing
        // jamats and reporting them missed.
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachScreenListsTheNearestJamatsAheadAndTheirRowsOpenMapFavouriteAndTimes() throws Exception {
        // At 0:30 every jamat of the day is still ahead, so each screen lists masjids rather than
        // reporting a miss.
        setClock(0, 30);
        setUpDevice("Aurangabad");
        ZMainActivity activity = startApp();
        for (String[] screen : SCREENS) {
            openDrawerEntry(activity, screen[0]);
            ListView rows = loadedList(activity);
            assertEquals(screen[0], 6, rows.getAdapter().getCount());
            assertEquals("Jama Masjid", row(rows, 0, "MasjidName"));
            // The distance cell joins the address and the distance in km on two lines.
            assertEquals("Begumpura Road\n0.64 km", row(rows, 0, "distance"));
            // The jamat cell must equal the SCREENS value, e.g. 01:15 for Zohar, so afternoon
            // jamats appear in 12-hour form.
            assertEquals(screen[0], screen[3], row(rows, 0, screen[2]));
            assertEquals("Masjid-e-Noor", row(rows, 1, "MasjidName"));
            assertEquals("Jalna Jama Masjid", row(rows, 5, "MasjidName"));
            assertTrue(ShadowToast.showedToast(screen[1] + " Jamat's near you"));

            clickRow(rows, 5);
            clickRow(dialogList(), 0);
            String map = shadowOf(activity).getNextStartedActivity().getDataString();
            assertTrue(screen[0] + map, map.startsWith("geo:19.841,75.886?q=19.841%2C75.886"));
            clickRow(rows, 4);
            clickRow(dialogList(), 1);
            // Item 1 of the action list opens the slot list, and item 1 of that list is the second
            // favourite slot.
            clickRow(dialogList(), 1);
            assertEquals(screen[0], 105, new AppPreferences(activity).getFavTwoID());
            assertEquals(screen[0], "Masjid-e-Ayesha", new AppPreferences(activity).getFavTwoName());
            // Emptying slot two again means the next screen's assertion checks a fresh save, not
            // one left over from the previous screen.
            new AppPreferences(activity).addReplaceFavTwo(-1, "Favourite Masjid");

            clickRow(rows, 5);
            clickRow(dialogList(), 2);
            assertTrue(screen[0], shown(activity) instanceof MasjidSpecificNamazTimings);
            assertEquals(106, shown(activity).getArguments().getInt("MASJIDID"));
            settle();
        }
    }

    @Test
    public void lateInTheDayEveryScreenSaysTheJamatIsMissed() throws Exception {
        // At 23:59 every jamat of the day has passed, so each screen only toasts the miss; waitFor
        // covers the asynchronous load.
        setClock(23, 59);
        setUpDevice("Aurangabad");
        ZMainActivity activity = startApp();
        for (String[] screen : SCREENS) {
            openDrawerEntry(activity, screen[0]);
            assertTrue(screen[0], waitFor(() -> ShadowToast.showedToast("You missed todays " + screen[1])));
        }
    }

    @Test
    public void aFailedRequestShowsTheConnectionErrorNotAMissedJamat() throws Exception {
        setClock(10, 0);
        setUpDevice("Aurangabad");
        // At 10:00 Fajr's 05:45 jamat has passed, so if a failed request were treated as an empty
        // list, the Fajr screen would toast a miss; the error dialog must appear instead.
        serverGone();
        ZMainActivity activity = startApp();
        for (String[] screen : SCREENS) {
            openDrawerEntry(activity, screen[0]);
            assertTrue(screen[0], waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Internet Connection Error", shadowOf(error).getTitle().toString());
            error.dismiss();
            // The error must not also fall through to the missed-jamat toast.
            assertFalse(screen[0], ShadowToast.showedToast("You missed todays " + screen[1]));
        }
    }

    @Test
    public void leavingAScreenBeforeItsListComesIsHarmless() throws Exception {
        setClock(23, 59);
        setUpDevice("Aurangabad");
        ZMainActivity activity = startApp();
        for (String[] screen : SCREENS) {
            // Switching to About Us at once leaves the screen before its list arrives; the test
            // passes as long as nothing throws by the time settle returns.
            openDrawerEntry(activity, screen[0]);
            openDrawerEntry(activity, "About Us");
            settle();
        }
    }

    @Test
    public void aDistanceOfFewerThanFourCharactersKeepsItsRowAndTheNext() throws Exception {
        setClock(0, 30);
        setUpDevice("Aurangabad");
        // All jamat times are after 0:30, so both masjids are listed on every screen; only the
        // distance differs between them.
        String masjid = "{\"MasjidID\":\"%d\",\"MasjidName\":\"%s\",\"Latitude\":\"19.9\",\"Longitude\":\"75.4\","
                + "\"Address\":\"Road\",\"distance\":\"%s\",\"FajarZamat\":\"05:45:00\",\"ZoharJamat\":\"13:15:00\","
                + "\"AsarJamat\":\"16:30:00\",\"Maghrib\":\"17:55:00\",\"IshaJamat\":\"20:00:00\",\"JumaJamat\":\"13:30:00\"}";
        // serveReply answers with this fixed body, whose distances "5" and "12.75" are shorter and
        // longer than four characters.
        HttpServer reply = serveReply("{\"success\":1,\"masjids\":[" + String.format(masjid, 201, "Near Masjid", "5")
                + "," + String.format(masjid, 202, "Far Masjid", "12.75") + "]}");
        ZMainActivity activity = startApp();
        for (String[] screen : SCREENS) {
            openDrawerEntry(activity, screen[0]);
            ListView rows = loadedList(activity);
            assertEquals(screen[0], 2, rows.getAdapter().getCount());
            assertEquals("Road\n5 km", row(rows, 0, "distance"));
            // "12.75" is cut to its first four characters, "12.7", while "5" is kept whole, and
            // both rows remain.
            assertEquals("Road\n12.7 km", row(rows, 1, "distance"));
        }
        reply.stop(0);
    }

    @Test
    public void withoutALocationEveryScreenSaysSo() throws Exception {
        setClock(10, 0);
        // No device location is set up, so every screen toasts that instead of loading a list.
        ZMainActivity activity = startApp();
        for (String[] screen : SCREENS) {
            // Resetting the toasts makes the latest toast belong to this screen, not the one
            // before.
            ShadowToast.reset();
            openDrawerEntry(activity, screen[0]);
            assertEquals(screen[0], "Cannot get location . Try Later", ShadowToast.getTextOfLatestToast());
        }
    }
}
