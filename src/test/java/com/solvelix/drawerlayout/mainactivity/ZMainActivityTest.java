package com.solvelix.drawerlayout.mainactivity;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.solvelix.prayertimes.hijri.CommonMasjidPrayerTimes;
import com.solvelix.prayertimes.hijri.FavouritePagePrayerTimes1;
import com.torvivex.solvelix.GCMIntentService;
import com.torvivex.solvelix.NotificationFragment;
import com.torvivex.solvelix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import synevan.com.solvelix.TodaysReport;

@RunWith(RobolectricTestRunner.class)
public class ZMainActivityTest {

    @Before
    public void setUp() throws Exception {
        setClock(10, 0);
    }

    @Test
    public void startsOnTodaysTimesAndTheDrawerSwitchesScreens() {
        ZMainActivity activity = startApp();
        assertTrue(shown(activity) instanceof CommonMasjidPrayerTimes);
        assertEquals("Fajr", text(activity, R.id.button3, R.id.test_button_text1));

        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        assertEquals(12, drawer.getAdapter().getCount());
        assertEquals("About Us", drawer.getAdapter().getItem(11));

        openDrawerEntry(activity, "Today's Report");
        assertTrue(shown(activity) instanceof TodaysReport);
        openDrawerEntry(activity, "Favourites");
        assertTrue(shown(activity) instanceof FavouritePagePrayerTimes1);
        openDrawerEntry(activity, "About Us");
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("About Us", activity.getTitle());

        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
    }

    @Test
    public void aPushNotificationOpensTheNotificationsScreen() {
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), ZMainActivity.class);
        fromNotification.putExtra("NotiIntent", "yes");
        ZMainActivity activity = Robolectric.buildActivity(ZMainActivity.class, fromNotification).setup().get();
        assertTrue(shown(activity) instanceof NotificationFragment);

        ActivityController<ZMainActivity> running = Robolectric.buildActivity(ZMainActivity.class).setup();
        assertTrue(shown(running.get()) instanceof CommonMasjidPrayerTimes);
        running.newIntent(fromNotification);
        assertTrue(shown(running.get()) instanceof NotificationFragment);
    }
}
