/*
 * Opens the Today's Report screen at a set clock and checks its date line, two of the prayer
 * button labels and the toast that a button click gives.
 */
package synevan.com.solvelix;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.solvelix.drawerlayout.mainactivity.ZMainActivity;
import com.torvivex.solvelix.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TodaysReportTest {

    @Test
    public void showsTodayAndSixPrayerButtonsThatToastTheirIndex() throws Exception {
        setClock(10, 0);
        ZMainActivity activity = startApp();
        openDrawerEntry(activity, "Today's Report");
        Calendar now = Calendar.getInstance();
        // The date is the day of month without padding, the full month name of the default locale
        // and the year, as the screen prints it.
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + " " + new DateFormatSymbols().getMonths()[now.get(Calendar.MONTH)]
                + " " + now.get(Calendar.YEAR),
                ((TextView) activity.findViewById(R.id.namaz_report_date_today)).getText().toString());
        assertEquals("Fajr", text(activity, R.id.namaz_report_fajr_cb, R.id.namaz_repot_button_tv1));
        assertEquals("Isha", text(activity, R.id.namaz_report_Isha_cb, R.id.namaz_repot_button_tv1));

        // performClick runs the click handler on the test thread, so the toast is checked without
        // idling the looper.
        activity.findViewById(R.id.namaz_report_Maghrib_cb).performClick();
        assertEquals("Clicked 4", ShadowToast.getTextOfLatestToast());
    }
}
