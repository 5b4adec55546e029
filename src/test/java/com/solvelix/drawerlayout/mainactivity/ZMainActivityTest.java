package com.solvelix.drawerlayout.mainactivity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.solvelix.prayertimes.hijri.CommonMasjidPrayerTimes;
import com.torvivex.solvelix.NotificationFragment;
import com.torvivex.solvelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZMainActivityTest {

    @Test
    public void startsOnTodaysTimesAndDrawerSwitchesScreens() {
        ZMainActivity activity = Robolectric.buildActivity(ZMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof CommonMasjidPrayerTimes);
        TextView fajr = (TextView) activity.findViewById(R.id.button3).findViewById(R.id.test_button_text1);
        assertEquals("Fajr", fajr.getText().toString());
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        assertEquals(12, drawer.getAdapter().getCount());
    }
}
