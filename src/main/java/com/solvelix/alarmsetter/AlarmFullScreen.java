/*
 * Shows a full-screen alarm screen: onCreate inflates the alarm layout and puts a fixed drawable
 * behind its image view, with no other behavior.
 */
package com.solvelix.alarmsetter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.torvivex.solvelix.R;

public class AlarmFullScreen extends Activity{
	
    ImageView alarmImage;
	
	public AlarmFullScreen(){

	}
	@Override
    public void onCreate(Bundle savedImage){
    	super.onCreate(savedImage);
    	
    	setContentView(R.layout.alarm_baba_fullscreen);
    	
    	alarmImage = (ImageView) findViewById(R.id.alarmImageView);
    	alarmImage.setBackgroundResource(R.drawable.alarm_background_1);
    }

}
