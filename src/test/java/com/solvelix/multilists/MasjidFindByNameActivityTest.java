/*
 * Searches masjids by name from the home screen against the stub server and exercises each result
 * row's actions. One action starts a map intent. Another saves a favourite slot, and that slot is
 * also sent to the server under the device's push registration id. The last opens the timings
 * page. The registration is completed first, because the server's favourites are looked up by that
 * id.
 */
package com.solvelix.multilists;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.solvelix.drawerlayout.mainactivity.ZMainActivity;
import com.solvelix.prayertimes.hijri.MasjidSpecificNamazTimings;
import com.solvelix.sharedprefs.AppPreferences;
import com.torvivex.solvelix.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MasjidServer;

@RunWith(RobolectricTestRunner.class)
public class MasjidFindByNameActivityTest {

    private MasjidServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        setClock(10, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rowsOpenMapFavouriteAndTimes() throws Exception {
        ZMainActivity activity = startApp();
        // The app starts a registration service at launch; delivering it gives GCMRegistrar the id
        // read later for the server's favourites.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        deliverPush(registration);
        ((EditText) activity.findViewById(R.id.ETSearchBox)).setText("JAMA");
        activity.findViewById(R.id.buttonSearch).performClick();
        ListView rows = loadedList(activity);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Jama Masjid", row(rows, 0, "MasjidName"));
        assertEquals("Jalna Jama Masjid", row(rows, 1, "MasjidName"));

        clickRow(rows, 0);
        clickRow(dialogList(), 0);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The URI repeats the coordinates as a q parameter, with the comma encoded as %2C.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:19.876,75.435?q=19.876%2C75.435"));

        clickRow(rows, 1);
        clickRow(dialogList(), 1);
        // Picking the third slot makes the server's list hold five slot ids: 106 in third place
        // and -1 for every empty slot.
        clickRow(dialogList(), 2);
        AppPreferences prefs = new AppPreferences(activity);
        assertEquals(106, prefs.getFavThreeID());
        assertEquals("Jalna Jama Masjid", prefs.getFavThreeName());
        String regId = GCMRegistrar.getRegistrationId(activity);
        // The favourites reach the server asynchronously, so the test waits until a list exists
        // for this id.
        assertTrue(waitFor(() -> server.getFavourites(regId) != null));
        assertEquals(Arrays.asList("-1", "-1", "106", "-1", "-1"), server.getFavourites(regId));

        clickRow(rows, 0);
        clickRow(dialogList(), 2);
        assertTrue(shown(activity) instanceof MasjidSpecificNamazTimings);
        assertEquals(101, shown(activity).getArguments().getInt("MASJIDID"));
        assertEquals("Jama Masjid", shown(activity).getArguments().getString("MASJIDNAME"));
        settle();
    }
}
