/*
 * Schedules and cancels prayer alarms through AlarmManager. The constructor stores the context and
 * schedules at once. setAlarmSpecs turns an hour and minute into their next future occurrence.
 * SetAlarm wraps the tone, prayer name and masjid details in a broadcast intent for
 * AlarmReceiverBroadcast, keyed by the request code. CancelAlarm needs no instance: it rebuilds an
 * intent for the same receiver with the same code to remove that alarm.
 */
package com.solvelix.alarmsetter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class AlarmSetter {

	public String RingtonesArray[]={"Assalam Malaikum","Azan Egypt","Azan Madina",
    		"Beautiful Azan","Istanbul Azan",
    		"Makkah Azan"};
	public Context cont;
	/**
	 * cont must be assigned before setAlarmSpecs runs, because SetAlarm builds its intent and
	 * pending intent from it.
	 */
	public AlarmSetter(int hour, int min, String AlarmTone, String NamazName, int rqs, Context cont, int masjidID, int namazNumber, String MasjidName){
		this.cont = cont;
		setAlarmSpecs(hour, min, AlarmTone, NamazName, rqs, masjidID,namazNumber, MasjidName);
	}
	public void setAlarmSpecs(int hourOfDay, int minute, String Ringtone, String NamazName, int RQSC, int masjidID, int namazNumber, String Masjidnam){
    	
		Log.e("AlarmSetterClass", "alarm hour " + String.valueOf(hourOfDay) + ":" + String.valueOf(minute)+
				"Ringtone "+Ringtone.toString()+"MasjidID "+String.valueOf(masjidID) + " "+ Masjidnam.toString());
		
		 //Get The Current Time
        Calendar calNow = Calendar.getInstance();
        Calendar calSet = (Calendar) calNow.clone();
        
        // Seconds and milliseconds are zeroed so the alarm fires at the start of the minute. For
        // example, at 05:10:30 a request for 05:10 compares as already passed and moves to
        // tomorrow.
        calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calSet.set(Calendar.MINUTE, minute);
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.MILLISECOND, 0);
        
        /*
         * If the time has already passed today, set it for the next day
         * */
        if (calSet.compareTo(calNow) <= 0) {
            //Today Set time passed, count to tomorrow
            calSet.add(Calendar.DATE, 1);
        }
       
        SetAlarm(calSet,Ringtone,NamazName, RQSC, masjidID, namazNumber, Masjidnam);
    }
	private  void SetAlarm(Calendar targetCal, String Ringtone, String NamazName, int RQSC, int masjidID, int namazNumber, String masjidNam){
    	
    	Intent intent = new Intent(cont, AlarmReceiverBroadcast.class);
	    	intent.putExtra("Tone", Ringtone);
	    	intent.putExtra("NamazName", NamazName);
	    	intent.putExtra("MASJIDID", masjidID);
	    	intent.putExtra("NAMAZNUMBER", namazNumber);
	    	intent.putExtra("MASJIDNAME", masjidNam);
	        
	        //PENDING INTENT
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(cont, RQSC, intent, 0);
	        AlarmManager alarmManager = (AlarmManager)cont.
	            getSystemService(Context.ALARM_SERVICE);
	        
	        
	        
	        // RTC_WAKEUP fires at wall-clock time even while the device sleeps. Setting with an
	        // equal pending intent replaces any alarm already scheduled with it, so each request
	        // code holds at most one alarm.
	        alarmManager.set(AlarmManager.RTC_WAKEUP, 
	          targetCal.getTimeInMillis(), 
	          pendingIntent);

	    Log.e("AlarmSetterClass","Setting alarm wit Requestcode "+String.valueOf(RQSC));
	}
    public static void CancelAlarm(int requestcode, Context context){
    	
    	Log.e("AlarmSetterClass","Cancelling Alarm of request code"+String.valueOf(requestcode));
    	Intent intent = new Intent(context, AlarmReceiverBroadcast.class);
    	// PendingIntent matching ignores extras, so this bare intent matches the one built in
    	// SetAlarm whenever the request code is the same.
    	PendingIntent sender = PendingIntent.getBroadcast(context, requestcode, intent, 0);
    	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	alarmManager.cancel(sender);
    }

	
}
