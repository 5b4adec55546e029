/*
 * Lets the user pick an alarm tone in a dialog and hands it back as an activity result. The prayer
 * hour, minute and names from the starting intent are echoed back beside the chosen label under
 * "RINGTONE". The caller thus gets everything needed to set the alarm in one result. The activity
 * has no layout of its own; only the dialog is shown.
 */
package com.solvelix.alarmsetter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvivex.solvelix.R;
import com.solvelix.sharedprefs.AppPreferences;

public class AlarmToneChooserActivity extends Activity{
	
	public String TAG = "RingtoneChooserActivity";
	public Intent gi;
	public Dialog dialog;
	private AppPreferences _appPrefs;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        dialog = new Dialog(AlarmToneChooserActivity.this);
        dialog.setContentView(R.layout.alarm_chooser);
        dialog.setTitle(" ");
        _appPrefs = new AppPreferences(getApplicationContext());
        gi = getIntent();
        final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radioGroupAlarmTones);
        Button ok = (Button)dialog.findViewById(R.id.okButtonAlarmToneChooser);
        ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The returned label is the radio button's visible text, so it must read exactly
				// like the names AlarmReceiverBroadcast matches on.
				int i = rg.getCheckedRadioButtonId();
				// With none checked the id is -1, findViewById finds nothing and OK does
				// nothing.
				RadioButton b = (RadioButton)dialog.findViewById(i);
				if (b == null)
					return;
				String c = b.getText().toString();
				finishWithResult(c);
				Log.e(TAG, c);
			}
        	
        });
        dialog.show();
    }
	private void finishWithResult(String gotten){
		Bundle conData = new Bundle();
		// Missing extras fall back to 0, so an absent hour and minute return as midnight.
		conData.putInt("namazTimeHour", gi.getIntExtra("namazTimeHour", 0));
		conData.putInt("namazTimeMin", gi.getIntExtra("namazTimeMin", 0));
		conData.putString("namazNames", gi.getStringExtra("namazNames"));
		conData.putString("RINGTONE", gotten);
		
		Intent intent = new Intent();
		intent.putExtras(conData);
		setResult(RESULT_OK, intent);
		// The dialog is dismissed before finish so its window does not outlive the activity.
		dialog.dismiss();
		finish();
	}
	
	

}
