/*
 * Receives GCM callbacks for registration, messages and errors. On registration the id is saved in
 * preferences and sent to the server with the name and email held statically by
 * NotificationFragment; on unregistration the server is told. Each message gets the current date
 * prepended and is saved to the archive. It is also counted, broadcast locally through
 * CommonUtilities.displayMessage to whichever screen listens, and shown as a system notification.
 * Each step sits in its own try block, so one failing step does not stop the others.
 */
package com.torvivex.solvelix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.solvelix.drawerlayout.mainactivity.ZMainActivity;
import com.solvelix.sharedprefs.AppPreferences;

import java.text.DateFormatSymbols;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";
    private AppPreferences _appPrefs;
    public GCMIntentService() {
		// The sender id passed to the base class decides which project's messages this service
		// accepts.
		super(CommonUtilities.SENDER_ID);

	}

	@Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        _appPrefs = new AppPreferences(context);
        _appPrefs.setGCMRegID(registrationId);
        try{
        	CommonUtilities.displayMessage(context, "Successfully registered with Meri Masjid Notifications");
        
        }catch(Exception e){
        	
        }
        // name and email are static fields that
        // NotificationFragment.autoRegistrationForNotification sets to a single space. Before that
        // method has run they are still null.
        Log.d("NAME", String.valueOf(NotificationFragment.name));      
        
        try{
        ServerUtilities.register(context, NotificationFragment.name, NotificationFragment.email, registrationId);
        }catch(Exception e){
        	
        }
    	
    }
    

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Unregistered with Meri Masjid notifications");
        try{
        CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
        }catch(Exception e){
        }
        try{
        ServerUtilities.unregister(context, registrationId);
        }catch(Exception e){
        }
        
        
    }
    
    
    
    
    
    @Override
    protected void onMessage(Context context, Intent intent) {
    	_appPrefs = new AppPreferences(getApplicationContext());
    	
    	
        Log.i(TAG, "Received message");
        // Starts as a single space, so if reading the date or extras throws before the assignment
        // below, a blank line is still broadcast and notified.
        String message=" ";
        try{
        	
            Time now = new Time();
            now.setToNow();
            
            int month = now.month;
            int day = now.monthDay;
            int year = now.year;
            
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getMonths(); 
            // Time.month is zero-based, like the months array
            String month_toprint = months[month];
            
            // The pushed text travels in the "price" extra.
            message = intent.getExtras().getString("price");
            _appPrefs.incrementNotificationCount();
            // Stored as day, month name and year, then a line break and the text, such as "7
            // March" plus the year. The fragment renders this archive as HTML.
            _appPrefs.saveMessageToArchive(String.valueOf(day)+" "+month_toprint+" "+String.valueOf(year)+"\n"+message);
            
        }catch(Exception e){
    		
    	}
        

        try{
        CommonUtilities.displayMessage(context, message);
        }catch(Exception e){
     	
        }
        
        // notifies user
        try{
        generateNotification(context, message);
        }catch(Exception e){
        	
        }
           
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        String message = getString(R.string.gcm_deleted, total);
        try{
        CommonUtilities.displayMessage(context, message);
        }catch(Exception e){
        	
        }
        // notifies user
        try{
        generateNotification(context, message);
        }catch(Exception e){
        	
        }
        
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        try{
        CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
        }catch(Exception e){
        	
        }
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        
        // Returning true tells the GCM library to retry the operation.
        return true;
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    private static void generateNotification(Context context, String message) {
        int icon = R.drawable.ic_launcher_200;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Icon, ticker text and timestamp go in here; title, text and tap action are added by
        // setLatestEventInfo below.
        Notification notification = new Notification(icon, message, when);
        String title = context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, ZMainActivity.class);
        // This extra marks a launch of the main screen from a push notification.
        notificationIntent.putExtra("NotiIntent", "yes");
         
        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);
        
        notification.setLatestEventInfo(context, title, message, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Play default notification sound
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        
        try{
        	
        	// The fixed id 0 means each new push notification replaces the previous one instead of
        	// piling up.
        	notificationManager.notify(0, notification);
        }catch(Exception e){
        	
        }      
        
    }

}
