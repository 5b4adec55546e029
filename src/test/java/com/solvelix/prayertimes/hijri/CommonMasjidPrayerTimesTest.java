/*
 * Exercises the home prayer-times screen. It shows six times computed with the Karachi Shafi'i
 * method for the device location, or for a default place when none is known. It also shows the
 * Hijri and Gregorian date line and stores its values in AppPreferences. The tests also cover how
 * today's zone offset feeds the calculation, setting and cancelling an alarm from a prayer button,
 * and the search box routing to the name search or to a masjid's timings. Expected times come from
 * PrayerTimeCalc itself, so the tests check the wiring rather than the astronomy.
 */
package com.solvelix.prayertimes.hijri;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Geocoder;
import android.location.LocationManager;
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
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MasjidServer;

@RunWith(RobolectricTestRunner.class)
public class CommonMasjidPrayerTimesTest {

    /**
     * Button ids in display order, Fajr to Isha, matching PrayerTimes indices 0 to 5.
     */
    private static final int[] BUTTONS = { R.id.button3, R.id.button4, R.id.button5, R.id.button6,
            R.id.button7, R.id.button8 };

    @Before
    public void setUp() throws Exception {
        setClock(10, 0);
    }

    private static String clock(PrayerTimes times, int i) {
        int hour = times.get(i).getHour();
        int minute = times.get(i).getMinute();
        // Mirrors the screen's 12-hour format with no leading zero on the hour: 13:05 becomes
        // "1:05", 12:30 stays "12:30", and 0:45 stays "0:45".
        return (hour > 12 ? hour - 12 : hour) + ":" + (minute < 10 ? "0" : "") + minute;
    }

    private static PrayerTimes timesAtDefaultPlace() {
        // Tests comparing with this expect the app to use a 5.5 hour offset, which holds only
        // while the default zone is 5:30 ahead of GMT today.
        return timesAt(5.5);
    }

    /** Today's times at the default place for a clock gmtDiff hours ahead of GMT. */
    private static PrayerTimes timesAt(double gmtDiff) {
        // The last Location argument is the daylight-saving flag, 0 here as in PrayerTimeCalcTest;
        // the date is today.
        return new PrayerTimeCalc(new Location(LATITUDE, LONGITUDE, gmtDiff, 0), Method.KARACHI_SHAF)
                .getPrayerTimes(new Date());
    }

    @Test
    public void showsAndStoresTodaysTimesAtTheDeviceLocation() {
        setUpDevice("Aurangabad");
        ZMainActivity activity = startApp();
        // The test waits for the location name to appear before reading the times and dates.
        waitFor(() -> text(activity, R.id.frame_container, R.id.txtLocationOrMasjidName).equals("Aurangabad"));

        PrayerTimes expected = timesAtDefaultPlace();
        String[] names = { "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha" };
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], text(activity, BUTTONS[i], R.id.test_button_text1));
            assertEquals(clock(expected, i), text(activity, BUTTONS[i], R.id.test_button_text2));
        }
        String dates = text(activity, R.id.frame_container, R.id.txtHijriDae);
        Calendar now = Calendar.getInstance();
        // The line starts with the Hijri date from Example.showHijri, then a newline, today's day
        // of month and two spaces, and it ends with two spaces and the year; the text between is
        // not checked.
        assertTrue(dates, dates.startsWith(Example.showHijri() + "\n" + now.get(Calendar.DAY_OF_MONTH) + "  "));
        assertTrue(dates, dates.endsWith("  " + now.get(Calendar.YEAR)));

        AppPreferences prefs = new AppPreferences(activity);
        // Only Fajr's hour and Isha's minute are spot-checked among the stored times; the
        // coordinates must match to within 1e-4 degrees.
        assertEquals(expected.get(0).getHour(), prefs.getFajrH());
        assertEquals(expected.get(5).getMinute(), prefs.getishaM());
        assertEquals(LATITUDE, prefs.getLastLatitude(), 1e-4);
        assertEquals(LONGITUDE, prefs.getLastLongitude(), 1e-4);
        assertEquals("Aurangabad", prefs.getCMTLocation());
    }

    @Test
    public void timesFollowTheDeviceZonesOffsetOfToday() {
        setUpDevice("Aurangabad");
        // Nepal's clock has been 5:45 ahead of GMT since 1986, 5:30 before.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
        // Dhuhr (index 2) is compared because it shifts directly with the offset; 5:45 ahead is
        // 5.75 hours.
        ZMainActivity nepal = startApp();
        assertEquals(clock(timesAt(5.75), 2), text(nepal, BUTTONS[2], R.id.test_button_text2));

        // A zone an hour ahead of GMT whose daylight saving is not in effect today.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Daylight saving starts on day 1 two months ahead and ends on day 1 four months ahead, so
        // today is always outside it. For example, in March (month 2) it runs from May to July,
        // and in November (month 10) from January to March.
        TimeZone.setDefault(new SimpleTimeZone(3600000, "Standard today", (month + 2) % 12, 1, 0, 0,
                (month + 4) % 12, 1, 0, 0));
        ZMainActivity standard = startApp();
        // Expecting 1.0 rather than 2.0 means the app must use the offset in effect today, not the
        // zone's daylight-saving offset.
        assertEquals(clock(timesAt(1.0), 2), text(standard, BUTTONS[2], R.id.test_button_text2));
    }

    @Test
    public void aPlaceWithoutSubLocalityStillShowsItsLocality() throws Exception {
        setUpDevice("Aurangabad");
        // The address for these coordinates loses its sub-locality before the app starts, so the
        // shown name must come from the locality.
        new Geocoder(RuntimeEnvironment.getApplication()).getFromLocation(LATITUDE, LONGITUDE, 1).get(0)
                .setSubLocality(null);
        ZMainActivity activity = startApp();
        assertTrue(waitFor(() -> text(activity, R.id.frame_container, R.id.txtLocationOrMasjidName).equals("Aurangabad")));
    }

    @Test
    public void aSouthernLocationIsStoredForLaterStarts() {
        setUpDevice("Jakarta");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A negative latitude checks that the sign is kept when the location is stored.
        android.location.Location south = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        south.setLatitude(-6.2);
        south.setLongitude(106.8);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, south);
        ZMainActivity activity = startApp();
        assertEquals(-6.2, new AppPreferences(activity).getLastLatitude(), 1e-4);
        assertEquals(106.8, new AppPreferences(activity).getLastLongitude(), 1e-4);
    }

    @Test
    public void withoutAnyLocationUsesTheDefaultPlace() {
        ZMainActivity activity = startApp();
        PrayerTimes expected = timesAtDefaultPlace();
        for (int i = 0; i < 6; i++)
            assertEquals(clock(expected, i), text(activity, BUTTONS[i], R.id.test_button_text2));
        // Nothing is stored for the default place, so the last latitude stays 0.0.
        assertEquals(0.0, new AppPreferences(activity).getLastLatitude(), 0.0);
    }

    @Test
    public void prayerButtonSetsAndCancelsAnAlarm() {
        setUpDevice("Aurangabad");
        ZMainActivity activity = startApp();
        View asr = activity.findViewById(R.id.button6);
        // The first click opens the tone dialog; cancelling it leaves the Asr alarm off and the
        // button in its off colour.
        asr.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertFalse(new AppPreferences(activity).getAlarmStatus(-23139, "Asr"));
        assertEquals(0xffcccccc, ((ColorDrawable) asr.getBackground()).getColor());

        asr.performClick();
        // While the tone list is open the button already shows the on colour; choosing item 2
        // schedules the alarm.
        assertEquals(0xff33d638, ((ColorDrawable) asr.getBackground()).getColor());
        clickRow(dialogList(), 2);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        PrayerTimes times = timesAtDefaultPlace();
        // The expected trigger is today's Asr to the minute, moved to tomorrow if that moment has
        // passed; e.g. with Asr at 15:30 and the clock already past it, the alarm is for 15:30 the
        // next day.
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, times.get(3).getHour());
        expected.set(Calendar.MINUTE, times.get(3).getMinute());
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        if (!expected.after(Calendar.getInstance()))
            expected.add(Calendar.DATE, 1);
        assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());
        // Item 2 of the tone list is Azan Madina; the tone and the prayer name both travel in the
        // alarm's intent.
        assertEquals("Azan Madina", shadowOf(alarm.operation).getSavedIntent().getStringExtra("Tone"));
        assertEquals("Asr", shadowOf(alarm.operation).getSavedIntent().getStringExtra("NamazName"));
        assertTrue(new AppPreferences(activity).getAlarmStatus(-23139, "Asr"));

        // A click on a button whose alarm is on cancels it with no dialog and restores the off
        // colour.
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
        // Fewer than three characters only shows a toast and stays on this screen.
        box.setText("ab");
        activity.findViewById(R.id.buttonSearch).performClick();
        assertEquals("input atleast three characters", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof CommonMasjidPrayerTimes);

        // Text that is not a number opens the name search, passing the text as MASJIDNAME.
        box.setText("noor");
        activity.findViewById(R.id.buttonSearch).performClick();
        assertTrue(shown(activity) instanceof MasjidFindByNameActivity);
        assertEquals("noor", shown(activity).getArguments().getString("MASJIDNAME"));

        // displayView(0) brings back the home screen, so the search box is looked up again before
        // use.
        activity.displayView(0);
        shown(activity);
        box = (EditText) activity.findViewById(R.id.ETSearchBox);
        // An all-digit entry is taken as a masjid id and opens that masjid's timings.
        box.setText("104");
        activity.findViewById(R.id.buttonSearch).performClick();
        assertTrue(shown(activity) instanceof MasjidSpecificNamazTimings);
        assertEquals(104, shown(activity).getArguments().getInt("MASJIDID"));
        settle();
        server.stop();
    }
}
