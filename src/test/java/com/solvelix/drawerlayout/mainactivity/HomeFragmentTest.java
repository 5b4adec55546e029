package com.solvelix.drawerlayout.mainactivity;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torvivex.solvelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void showsTheTextAndItsButtonsStartCallMailAndWeb() throws Exception {
        setClock(10, 0);
        ZMainActivity activity = startApp();
        openDrawerEntry(activity, "About Us");
        String about = ((TextView) activity.findViewById(R.id.TVAboutUs)).getText().toString();
        assertTrue(about, about.startsWith("Asslam-U-Walaykum"));
        assertTrue(about, about.contains("iphone & Blackberry"));
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.callButtonAboutUS).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550000100", call.getDataString());

        activity.findViewById(R.id.mailButtonAboutUS).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@mosqueapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        activity.findViewById(R.id.facebookButtonAboutUS).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.facebook.com/ExampleMosqueApp", web.getDataString());
    }
}
