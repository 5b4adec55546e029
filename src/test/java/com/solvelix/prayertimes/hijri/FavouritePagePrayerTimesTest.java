/*
 * Checks the favourites screens. With five favourites stored, the first page fetches its masjid's
 * times from the stub server, shows each as azan over jamat, and records the fetch for today. Each
 * other name button opens its own page class showing that masjid's times. A later start with the
 * server stopped still shows the stored times. With no favourite stored, the screen toasts a
 * request and hides its prayer buttons.
 */
package com.solvelix.prayertimes.hijri;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;

import android.view.View;

import com.solvelix.drawerlayout.mainactivity.ZMainActivity;
import com.solvelix.sharedprefs.AppPreferences;
import com.torvivex.solvelix.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MasjidServer;

@RunWith(RobolectricTestRunner.class)
public class FavouritePagePrayerTimesTest {

    @Before
    public void setUp() throws Exception {
        setClock(10, 0);
    }

    @Test
    public void aFavouritePageFetchesStoresAndLaterShowsItsTimes() throws Exception {
        MasjidServer server = startServer();
        ZMainActivity activity = startApp();
        AppPreferences prefs = new AppPreferences(activity);
        // Slots one to five take ids 101 to 105 in order, and the wide buttons show these names.
        prefs.addReplaceFavOne(101, "Jama Masjid");
        prefs.addReplaceFavTwo(102, "Masjid-e-Noor");
        prefs.addReplaceFavThree(103, "Makki Masjid");
        prefs.addReplaceFavFour(104, "Shahi Masjid");
        prefs.addReplaceFavFive(105, "Masjid-e-Ayesha");
        openDrawerEntry(activity, "Favourites");
        assertEquals("Jama Masjid", text(activity, R.id.wideButton1, R.id.test_button_text1_modded));
        assertEquals("Masjid-e-Ayesha", text(activity, R.id.wideButton5, R.id.test_button_text1_modded));
        // A time cell holds the azan and the jamat on two lines, e.g. 5:20 over 5:45 for Fajr at
        // masjid 101.
        assertTrue(waitFor(() -> text(activity, R.id.button3, R.id.test_button_text2).equals("5:20\n5:45")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayButtons).getVisibility());
        // After the fetch, the day of month stored for 101 must be today's.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), prefs.getFMTDay(101));

        // Each favourite's name opens its page, which shows that masjid's Fajr azan and jamat.
        int[] names = { R.id.wideButton2, R.id.wideButton3, R.id.wideButton4, R.id.wideButton5 };
        Class<?>[] pages = { FavouritePagePrayerTimes2.class, FavouritePagePrayerTimes3.class,
                FavouritePagePrayerTimes4.class, FavouritePagePrayerTimes5.class };
        String[] fajr = { "5:25\n5:50", "5:30\n6:00", "5:15\n5:40", "5:35\n6:05" };
        int[] ids = { 102, 103, 104, 105 };
        // Each page is opened in turn, and waitFor covers its fetch.
        for (int k = 0; k < 4; k++) {
            activity.findViewById(names[k]).performClick();
            assertEquals(pages[k], shown(activity).getClass());
            String expected = fajr[k];
            // The value is copied to a local because the lambda needs an effectively final
            // variable, and k is not one.
            assertTrue(expected, waitFor(() -> text(activity, R.id.button3, R.id.test_button_text2).equals(expected)));
            // Cancel in the tone list leaves the alarm off.
            activity.findViewById(R.id.button3).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
            assertFalse(pages[k].getSimpleName(), prefs.getAlarmStatus(ids[k], "Fajr"));
        }
        // Stopping the server before the second start means everything shown below must appear
        // without it.
        server.stop();

        ZMainActivity later = startApp();
        openDrawerEntry(later, "Favourites");
        assertEquals("5:20\n5:45", text(later, R.id.button3, R.id.test_button_text2));
        // button5 is Dhuhr, showing 12:45 over 1:15.
        assertEquals("Dhuhr", text(later, R.id.button5, R.id.test_button_text1));
        assertEquals("12:45\n1:15", text(later, R.id.button5, R.id.test_button_text2));
        // The fourth page also shows its times at once, with no waitFor.
        later.findViewById(R.id.wideButton4).performClick();
        assertEquals(FavouritePagePrayerTimes4.class, shown(later).getClass());
        assertEquals("5:15\n5:40", text(later, R.id.button3, R.id.test_button_text2));
    }

    @Test
    public void anEmptySlotAsksForAFavourite() {
        // No slot holds a favourite here.
        ZMainActivity activity = startApp();
        openDrawerEntry(activity, "Favourites");
        assertEquals("please add favourite Masjid to see it here", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.LinearLayButtons).getVisibility());
    }
}
