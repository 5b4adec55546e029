/*
 * Drives the area list and masjids-in-area fragments inside the running app against a stub masjid
 * server. It lists areas by city id or by the located city, then opens an area's masjids. It
 * checks the connection-error dialog both when the network is missing and when the server is gone.
 * It also checks each masjid row's action list: map, favourite slot and timings. Each test starts
 * its own MasjidServer and stops it in tearDown, so no test relies on another's server.
 */
package com.solvelix.multilists;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ListView;

import com.solvelix.drawerlayout.mainactivity.ZMainActivity;
import com.solvelix.prayertimes.hijri.MasjidSpecificNamazTimings;
import com.solvelix.sharedprefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.MasjidServer;

@RunWith(RobolectricTestRunner.class)
public class AreaListActivityTest {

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
    public void areasOfACityByIdOpenTheirMasjids() {
        ZMainActivity activity = startApp();
        Bundle args = new Bundle();
        // The keys are song_id and album_id: song_id carries the city id "2" and album_id the city
        // name. The list that comes back holds a single area.
        args.putString("song_id", "2");
        args.putString("album_id", "Jalna");
        show(activity, new AreaListActivity(), args);
        ListView areas = loadedList(activity);
        assertEquals(1, areas.getAdapter().getCount());
        assertEquals("Old Jalna", row(areas, 0, "Masjid_Area"));

        // Clicking an area replaces the shown fragment with MasjidInAreaListActivity, which loads
        // that area's masjids.
        clickRow(areas, 0);
        assertTrue(shown(activity) instanceof MasjidInAreaListActivity);
        ListView masjids = loadedList(activity);
        assertEquals(1, masjids.getAdapter().getCount());
        assertEquals("Jalna Jama Masjid", row(masjids, 0, "MasjidName"));
    }

    @Test
    public void areasOfTheLocatedCity() {
        // The drawer entry is opened only after the app has stored Aurangabad as its city, which
        // is why the test waits on getCMTLocation first.
        setUpDevice("Aurangabad");
        ZMainActivity activity = startApp();
        assertTrue(waitFor(() -> new AppPreferences(activity).getCMTLocation().equals("Aurangabad")));
        openDrawerEntry(activity, "Areas of My City");
        ListView areas = loadedList(activity);
        assertEquals(3, areas.getAdapter().getCount());
        assertEquals("Cidco", row(areas, 1, "Masjid_Area"));
        // track_no holds the 1-based row number followed by a dot, so the second row shows "2.".
        assertEquals("2.", row(areas, 1, "track_no"));

        clickRow(areas, 1);
        ListView masjids = loadedList(activity);
        assertEquals(2, masjids.getAdapter().getCount());
        assertEquals("Masjid-e-Noor", row(masjids, 0, "MasjidName"));
        assertEquals("Makki Masjid", row(masjids, 1, "MasjidName"));
    }

    @Test
    public void offlineTheListShowsTheConnectionErrorDialog() {
        ZMainActivity activity = startApp();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The dialog is read straight away with no waitFor, so it must already be showing when the
        // drawer entry returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        openDrawerEntry(activity, "Areas of My City");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Internet Connection Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Please connect to working Internet connection", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aFailedRequestShowsTheConnectionErrorDialog() throws Exception {
        // This covers a request that fails while the network is up; the dialog comes later, hence
        // waitFor.
        serverGone();
        ZMainActivity activity = startApp();
        Bundle args = new Bundle();
        args.putString("song_id", "2");
        show(activity, new AreaListActivity(), args);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection Error", shadowOf(error).getTitle().toString());
        error.dismiss();

        // After the first dialog is dismissed, opening another list must raise the dialog again,
        // so the error path can repeat.
        openDrawerEntry(activity, "Areas of My City");
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()));
    }

    @Test
    public void masjidRowsOfAnAreaOpenMapFavouriteAndTimes() {
        ZMainActivity activity = startApp();
        Bundle args = new Bundle();
        // Here song_id carries the area id 13 for MasjidInAreaListActivity.
        args.putString("song_id", "13");
        show(activity, new MasjidInAreaListActivity(), args);
        ListView masjids = loadedList(activity);
        assertEquals("Shahi Masjid", row(masjids, 0, "MasjidName"));

        clickRow(masjids, 1);
        // Item 0 of a row's action list starts a map intent whose geo URI begins with that
        // masjid's coordinates.
        clickRow(dialogList(), 0);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:19.84,75.47"));

        clickRow(masjids, 1);
        // Item 1 opens the slot list and item 4 picks the fifth slot, which then holds id 105 and
        // its name.
        clickRow(dialogList(), 1);
        clickRow(dialogList(), 4);
        assertEquals(105, new AppPreferences(activity).getFavFiveID());
        assertEquals("Masjid-e-Ayesha", new AppPreferences(activity).getFavFiveName());

        clickRow(masjids, 0);
        // Item 2 opens MasjidSpecificNamazTimings with the row's masjid id under MASJIDID, here
        // 104 for the first row.
        clickRow(dialogList(), 2);
        assertTrue(shown(activity) instanceof MasjidSpecificNamazTimings);
        assertEquals(104, shown(activity).getArguments().getInt("MASJIDID"));
        settle();
    }
}
