package com.solvelix.alarmsetter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvivex.solvelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmToneChooserActivityTest {

    @Test
    public void returnsTheCheckedToneWithTheGivenTimeAndName() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AlarmToneChooserActivity.class);
        start.putExtra("namazTimeHour", 19);
        start.putExtra("namazTimeMin", 45);
        start.putExtra("namazNames", "Isha");
        AlarmToneChooserActivity activity = Robolectric.buildActivity(AlarmToneChooserActivity.class, start)
                .setup().get();

        RadioGroup tones = (RadioGroup) activity.dialog.findViewById(R.id.radioGroupAlarmTones);
        assertEquals(6, tones.getChildCount());
        activity.dialog.findViewById(R.id.okButtonAlarmToneChooser).performClick();
        assertFalse(activity.isFinishing());
        RadioButton makkah = (RadioButton) tones.getChildAt(5);
        makkah.setChecked(true);
        activity.dialog.findViewById(R.id.okButtonAlarmToneChooser).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Makkah Azan", result.getStringExtra("RINGTONE"));
        assertEquals(19, result.getIntExtra("namazTimeHour", 0));
        assertEquals(45, result.getIntExtra("namazTimeMin", 0));
        assertEquals("Isha", result.getStringExtra("namazNames"));
    }
}
