/*
 * Shows the archive of push messages and keeps the device registered for GCM. onStart calls
 * autoRegistrationForNotification. That method resets a preference counter, checks GCM support,
 * fills the label from the archive and registers mHandleMessageReceiver for local
 * DISPLAY_MESSAGE_ACTION broadcasts. It then registers with GCM, or, if GCM already has an id that
 * the server lacks, sends that id to the server on a background task. onStop unregisters the
 * receiver. Called with isFromZMAIN true, the method touches no views, so it works before
 * onCreateView has run.
 */
package com.torvivex.solvelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.solvelix.multilisthelper.AlertDialogManager;
import com.solvelix.multilisthelper.ConnectionDetector;
import com.solvelix.sharedprefs.AppPreferences;

public class NotificationFragment extends Fragment{
	// alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();
	// Connection detector
	ConnectionDetector cd;
    /**
     * Read by GCMIntentService when it sends the registration to the server; both are set to a
     * single space before registering.
     */
    public static String email;
    public static String name;
    public View rootView;
    TextView lblMessage;
    private AppPreferences _appPrefs;
    /**
     * Once set true, nothing here sets it back to false. From then on, incoming messages no longer
     * refresh the label.
     */
    public boolean isZmainStuff;
    
	
	
	
	public NotificationFragment(){
		
	}//CONSTRUCTOR
	
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	         Bundle savedInstanceState) {
	     rootView = inflater.inflate(R.layout.gcm_activity_main, container,
	             false);
	     

			return rootView;

    }
	
	
	
	
	   @Override
	    public void onStart(){
	       super.onStart();
	       autoRegistrationForNotification(getActivity().getApplicationContext(),false);
           // This relies on _appPrefs having just been assigned inside
           // autoRegistrationForNotification.
           Log.e("TESTING MESSAGE onStart",_appPrefs.getMessageFromArchive().toString());
    }
	
	
	
	
	
	
	 /*
     * Broadcast receiver that listens for new push messages
     */
    public final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
    	@Override
        public void onReceive(Context context, Intent intent) {
    		_appPrefs = new AppPreferences(context);
            String newMessage = "";
            try{
            newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
            }catch(Exception e){
            	
            }
            try{
           // Waking up mobile if it is sleeping
            WakeLocker.acquire(context);
            }catch(Exception e){
            	
            }
            // Caps the archive: once it exceeds 800 characters (say 801), it is overwritten with a
            // single space before the label is refreshed.
            if(_appPrefs.getMessageFromArchive().length() > 800){
            	_appPrefs.saveMessageToArchive(" ");
            }
            
            if(newMessage!=null){
            	try{
            	
            		
            		// The label exists only after the non-ZMAIN path has looked it up from
            		// rootView. The try block also absorbs a missing label.
            		if(!isZmainStuff)
            		lblMessage.setText(Html.fromHtml(_appPrefs.getMessageFromArchive()));
            		
            		Log.e("TESTING MESSAGE on receive",_appPrefs.getMessageFromArchive().toString());
                 
                }catch(Exception e){
                }
            	}
            
            Toast.makeText(context, "Meri Masjid:"+ newMessage, Toast.LENGTH_LONG).show();
            // Releasing wake lock
            try{
            // Release pairs with the acquire above and brackets the label refresh and the toast.
            WakeLocker.release();
            }catch(Exception e){
            	
            }
        	}
        };
        public AsyncTask<Void, Void, Void> mRegisterTask;
        /**
         * Each call registers mHandleMessageReceiver again. onStop's single unregister removes the
         * listener only for the receiver object it was registered with.
         */
        public void autoRegistrationForNotification(Context context, boolean isFromZMAIN){
        	if(isFromZMAIN == true)
        		isZmainStuff = true;
        	
        	_appPrefs = new AppPreferences(context);
        	_appPrefs.setToZero();
        	
        	cd = new ConnectionDetector(context);
        	name = " ";
    		// Emailid
    		email = " ";
    		
    		 // Checking that the device supports GCM
            try{

                GCMRegistrar.checkDevice(context);
            }catch(Exception e){
            	
            }
            // Make sure the manifest was properly set
            

            try{

                GCMRegistrar.checkManifest(context);
            }catch(Exception e){
            	
            }
            if(isFromZMAIN == false){
            
            // Needs rootView, so the non-ZMAIN call is valid only after onCreateView, as it is
            // from onStart.
            lblMessage = (TextView) rootView.findViewById(R.id.lblMessage);
            lblMessage.setText(Html.fromHtml(_appPrefs.getMessageFromArchive()));
            }
            // Register custom Broadcast receiver to show messages on activity
            LocalBroadcastManager.getInstance(context).registerReceiver(mHandleMessageReceiver,
                    new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));

            // Get GCM registration id
            final String regId = GCMRegistrar.getRegistrationId(context);

            // Check if regid already presents
            if (regId.equals("")) {
                // Registration is not present, register now with GCM
            	try{
                // Registration finishes asynchronously. GCMIntentService.onRegistered later stores
                // the id and registers it with the server.
                GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
            	}catch(Exception e){
            		
            	}
            } else {
                // Device is already registered on GCM
                if (GCMRegistrar.isRegisteredOnServer(context)) {
                    // Skips registration.
                    
                } else {
                    // Try to register again, but not in the UI thread.
                    final Context context1 = context;
                    // The server call is network I/O, so it runs off the UI thread. onPostExecute
                    // clears the field so the finished task is not held.
                    mRegisterTask = new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Register on our server
                        	try{
                        	ServerUtilities.register(context1, name, email, regId);
                        	}catch(Exception e){
                        		
                        	}

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            mRegisterTask = null;
                        }

                    };
                    // execute AsyncTask
                    try{
                    mRegisterTask.execute(null, null, null);
                    }catch(Exception e){
                    	
                    }
                }
            }	
        }

    	
    	

	 

    @Override
    public void onStop() {
    	
    	// Wrapped because the receiver may not be registered, or the activity may already be gone,
    	// when the fragment stops.
    	try{
    	   // Unregister Broadcast Receiver
    	LocalBroadcastManager.getInstance(this.getActivity().getApplicationContext()).unregisterReceiver(mHandleMessageReceiver);
    	
    	}catch (Exception e) {
    	    Log.e("Notification Fragment", "Unregistering receiver failed onStop");
    	}
         
           super.onStop();
    }
}
