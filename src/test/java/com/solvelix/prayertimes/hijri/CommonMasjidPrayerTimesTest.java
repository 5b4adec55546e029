package com.solvelix.prayertimes.hijri;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvelix.drawerlayout.mainactivity.ZMainActivity;
import com.solvelix.hijriprayertimes.Example;
import com.solvelix.hijriprayertimes.astro.Location;
import com.solvelix.hijriprayertimes.prayer.Method;
import com.solvelix.hijriprayertimes.prayer.PrayerTimeCalc;
import com.solvelix.hijriprayertimes.prayer.PrayerTimes;
import com.solvelix.multilists.MasjidFindByNameActivity;
import com.solvelix.sharedprefs.AppPreferences;
import com.torvivex.solvelix.R;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.MasjidServer;

@RunWith(RobolectricTestRunner.class)
public class CommonMasjidPrayerTimesTest {

    private static final int[] BUTTONS = { R.id.button3, R.id.button4, R.id.button5, R.id.button6,
            R.id.button7, R.id.button8 };

    @Before
    public void setUp() throws Exception {
        setClock(10, 0);
    }

    private static String clock(PrayerTimes times, int i) {
        int hour = times.get(i).getHour();
        int minute = times.get(i).getMinute();
        return (hour > 12 ? hour - 12 : hour) + ":" + (minute < 10 ? "0" : "") + minute;
    }

    private static PrayerTimes timesAtDefaultPlace() {
        return new PrayerTimeCalc(new Location(LATITUDE, LONGITUDE, 5.5, 0), Method.KARACHI_SHAF)
                .getPrayerTimes(new Date());
    }

    @Test
    public void showsAndStoresTodaysTimesAtTheDeviceLocation() {
        setUpDevice("Aurangabad");
        ZMainActivity activity = startApp();
        waitFor(() -> text(activity, R.id.frame_container, R.id.txtLocationOrMasjidName).equals("Aurangabad"));

        PrayerTimes expected = timesAtDefaultPlace();
        String[] names = { "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha" };
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], text(activity, BUTTONS[i], R.id.test_button_text1));
            assertEquals(clock(expected, i), text(activity, BUTTONS[i], R.id.test_button_text2));
        }
        String dates = text(activity, R.id.frame_container, R.id.txtHijriDae);
        Calendar now = Calendar.getInstance();
        assertTrue(dates, dates.startsWith(Example.showHijri() + "\n" + now.get(Calendar.DAY_OF_MONTH) + "  "));
        assertTrue(dates, dates.endsWith("  " + now.get(Calendar.YEAR)));

        AppPreferences prefs = new AppPreferences(activity);
        assertEquals(expected.get(0).getHour(), prefs.getFajrH());
        assertEquals(expected.get(5).getMinute(), prefs.getishaM());
        assertEquals(LATITUDE, prefs.getLastLatitude(), 1e-4);
        assertEquals(LONGITUDE, prefs.getLastLongitude(), 1e-4);
        assertEquals("Aurangabad", prefs.getCMTLocation());
    }

    @Test
    public void withoutAnyLocationUsesTheDefaultPlace() {
        ZMainActivity activity = startApp();
        PrayerTimes expected = timesAtDefaultPlace();
        for (int i = 0; i < 6; i++)
            assertEquals(clock(expected, i), text(activity, BUTTONS[i], R.id.test_button_text2));
        assertEquals(0.0, new AppPreferences(activity).getLastLatitude(), 0.0);
    }

    @Test
    public void prayerButtonSetsAndCancelsAnAlarm() {
        setUpDevice("Aurangabad");
        ZMainActivity activity = startApp();
        View asr = activity.findViewById(R.id.button6);
        asr.performClick();
        assertEquals(0xff33d638, ((ColorDrawable) asr.getBackground()).getColor());
        clickRow(dialogList(), 2);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        PrayerTimes times = timesAtDefaultPlace();
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, times.get(3).getHour());
        expected.set(Calendar.MINUTE, times.get(3).getMinute());
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        if (!expected.after(Calendar.getInstance()))
            expected.add(Calendar.DATE, 1);
        assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals("Azan Madina", shadowOf(alarm.operation).getSavedIntent().getStringExtra("Tone"));
        assertEquals("Asr", shadowOf(alarm.operation).getSavedIntent().getStringExtra("NamazName"));
        assertTrue(new AppPreferences(activity).getAlarmStatus(-23139, "Asr"));

        asr.performClick();
        assertNull(shadowOf(am).getNextScheduledAlarm());
        assertEquals(0xffcccccc, ((ColorDrawable) asr.getBackground()).getColor());
        assertFalse(new AppPreferences(activity).getAlarmStatus(-23139, "Asr"));
    }

    @Test
    public void searchBoxOpensTimesByIdOrNameSearch() throws Exception {
        MasjidServer server = startServer();
        ZMainActivity activity = startApp();
        EditText box = (EditText) activity.findViewById(R.id.ETSearchBox);
        box.setText("ab");
        activity.findViewById(R.id.buttonSearch).performClick();
        assertEquals("input atleast three characters", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof CommonMasjidPrayerTimes);

        box.setText("noor");
        activity.findViewById(R.id.buttonSearch).performClick();
        assertTrue(shown(activity) instanceof MasjidFindByNameActivity);
        assertEquals("noor", shown(activity).getArguments().getString("MASJIDNAME"));

        activity.displayView(0);
        shown(activity);
        box = (EditText) activity.findViewById(R.id.ETSearchBox);
        box.setText("104");
        activity.findViewById(R.id.buttonSearch).performClick();
        assertTrue(shown(activity) instanceof MasjidSpecificNamazTimings);
        assertEquals(104, shown(activity).getArguments().getInt("MASJIDID"));
        settle();
        server.stop();
    }
}
