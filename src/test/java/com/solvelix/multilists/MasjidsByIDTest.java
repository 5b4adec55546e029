/*
 * Checks the task chooser dialog of the MasjidsByID list. Pressing OK with no task checked keeps
 * the dialog open. Checking the third radio button and pressing OK reports that task in a toast.
 */
package com.solvelix.multilists;

import static com.torvivex.solvelix.AppHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvelix.drawerlayout.mainactivity.ZMainActivity;
import com.torvivex.solvelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MasjidServer;

@RunWith(RobolectricTestRunner.class)
public class MasjidsByIDTest {

    @Test
    public void aRowsTaskDialogShowsTheCheckedTask() throws Exception {
        MasjidServer server = startServer();
        setClock(10, 0);
        ZMainActivity activity = startApp();
        Bundle args = new Bundle();
        // MASJIDNAME is a partial name; "masjid-e" matches two masjids, Masjid-e-Noor first.
        args.putString("MASJIDNAME", "masjid-e");
        show(activity, new MasjidsByID(), args);
        ListView masjids = loadedList(activity);
        assertEquals(2, masjids.getAdapter().getCount());
        assertEquals("Masjid-e-Noor", row(masjids, 0, "MasjidName"));

        clickRow(masjids, 0);
        Dialog tasks = ShadowDialog.getLatestDialog();
        tasks.findViewById(R.id.okButtonMasjidTaskChooser).performClick();
        // With nothing checked, OK leaves the dialog showing instead of acting.
        assertTrue(tasks.isShowing());
        RadioGroup group = (RadioGroup) tasks.findViewById(R.id.radioGroupMasjidTasks);
        ((RadioButton) group.getChildAt(2)).setChecked(true);
        tasks.findViewById(R.id.okButtonMasjidTaskChooser).performClick();
        assertEquals("View Namaz Times", ShadowToast.getTextOfLatestToast());
        server.stop();
    }
}
