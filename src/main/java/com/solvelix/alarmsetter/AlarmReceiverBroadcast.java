/*
 * Handles a fired prayer alarm. onReceive opens AlarmFullScreen, picks a bundled audio clip by
 * matching the "Tone" extra against RingtonesArray, and plays it. It then posts a notification
 * that names the prayer from the "NamazName" extra and opens ZMainActivity when tapped. A tone
 * name that matches no entry starts no clip. The notification always uses id 1, so a later alarm
 * replaces the earlier one, and it never collides with GCMIntentService's id 0.
 */
package com.solvelix.alarmsetter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torvivex.solvelix.R;
import com.solvelix.drawerlayout.mainactivity.ZMainActivity;
import com.solvelix.sharedprefs.AppPreferences;

public class AlarmReceiverBroadcast extends BroadcastReceiver {
	public AlarmReceiverBroadcast(){

	}
	// notifications
	private static final int MY_NOTIFICATION_ID=1;
	Notification myNotification;
	NotificationManager notificationManager;
	MediaPlayer player;
	private AppPreferences _appPrefs;
	private final String myBlog = "http://blog.example/";
	
	/**
	 * Order matters: entry i selects the i-th raw clip in the if-chain of onReceive. These strings
	 * must equal the "Tone" extra exactly, because equals is case-sensitive.
	 */
	public String RingtonesArray[]={"Assalam Malaikum","Azan Egypt","Azan Madina",
	    		"Beautiful Azan","Istanbul Azan",
	    		"Makkah Azan"};
	
	@Override
    public void onReceive(Context c, Intent recIntent) {
		Log.e("ALARM RECEIVED","\tAlarm received");
		
    	// A receiver context has no task of its own, so starting an activity from it needs
    	// FLAG_ACTIVITY_NEW_TASK.
    	Intent i = new Intent(c.getApplicationContext(), AlarmFullScreen.class);
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	c.startActivity(i);
		
		_appPrefs = new AppPreferences(c.getApplicationContext());
		
		String Tone = recIntent.getStringExtra("Tone");
		String NamazName = recIntent.getStringExtra("NamazName");
		
		if(Tone.equals(RingtonesArray[0])){
			player = MediaPlayer.create(c, R.raw.assalam);
			player.start();
		}else if (Tone.equals(RingtonesArray[1])){
			player = MediaPlayer.create(c, R.raw.azan_egypt);
			player.start();
		}else if (Tone.equals(RingtonesArray[2])){
			player = MediaPlayer.create(c, R.raw.azan_madjina);
			player.start();
		}else if (Tone.equals(RingtonesArray[3])){
			player = MediaPlayer.create(c, R.raw.beautiful_azan);
			player.start();
		}else if (Tone.equals(RingtonesArray[4])){
			player = MediaPlayer.create(c, R.raw.istanbul_azan);
			player.start();
		}else if (Tone.equals(RingtonesArray[5])){
			player = MediaPlayer.create(c, R.raw.mahkkah_azan);
			player.start();
		}
		// The receiver is gone once onReceive returns, so the tone frees its player when it ends.
		if (player != null)
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		
		
		
		
        Intent myIntent = new Intent(c, ZMainActivity.class);          
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and no flags, so every alarm notification shares one pending intent that
        // opens the main screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, myIntent, 0);
     
        myNotification = new NotificationCompat.Builder(c)
                .setContentTitle("Meri Masjid")
                .setContentText("Time for "+ NamazName)
                .setTicker("Meri Masjid")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo)
                .build();
                
        //NOTIFICATION MANAGER
        notificationManager = 
          (NotificationManager)c.
          getSystemService(Context.NOTIFICATION_SERVICE);

        
        //We use the MY_NOTIFICATION_ID as id of notification
        notificationManager.notify(MY_NOTIFICATION_ID, myNotification);

    }
    /**
     * Packs a masjid id and a prayer index into one request code. For example, masjid 12 and
     * prayer 3 give 123. Pairs stay distinct only while namazType is 0 to 9, since (1, 10) and (2,
     * 0) both give 20.
     */
    public int generateRequestCodeForAlarm(int MasjidID, int namazType){
    	return ((MasjidID*10) + (namazType));
    }
}
