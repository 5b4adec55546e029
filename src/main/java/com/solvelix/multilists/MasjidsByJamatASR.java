/*
 * Lists nearby masjids with their next Asr jamat and lets the user act on one of them. When the
 * fragment's activity is created, it records the current date and time, then checks for a
 * connection and a location fix. It then runs LoadTracks, which sends the stored last position,
 * the date and the time as a GET request, turns each returned masjid into a row map and binds the
 * rows to the list. Tapping a row copies its coordinates, id and name from hidden row views into
 * fields that the follow-up dialogs read: open a map, store the masjid in one of five favourite
 * slots, or open its namaz timings. Both dialogs share the same dialog, view and list fields, so
 * each replaces the one before.
 */
package com.solvelix.multilists;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.solvelix.R;
import com.solvelix.gpstracking.GPSTracker;
import com.solvelix.multilisthelper.AlertDialogManager;
import com.solvelix.multilisthelper.ConnectionDetector;
import com.solvelix.multilisthelper.JSONParser;
import com.solvelix.prayertimes.hijri.MasjidSpecificNamazTimings;
import com.solvelix.sharedprefs.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MasjidsByJamatASR extends ListFragment {
	
	// Progress Dialog
	private ProgressDialog pDialog;
	
	/**
	 * Row maps built on the background thread in LoadTracks and bound to the list only in
	 * onPostExecute. It is created only when a connection is present, so without one it stays
	 * null.
	 */
	ArrayList<HashMap<String, String>> tracksList;
	private AppPreferences _appPrefs;
	ConnectionDetector cd;
	/**
	 * Shared by both dialogs. The cancel and item listeners read this field when they run, so they
	 * dismiss whichever dialog was shown last.
	 */
	Dialog dialogMarketList;
	ListView lvForDialog;
	
	public String[] groupnamelist = { "Fajr Jamat", "Zohar Jamat","Asr Jamat","Isha Jamat","Jumma Jamat" };
	/**
	 * Options of the masjid task dialog; positions 0, 1 and 2 are the cases its click listener
	 * handles.
	 */
	public String[] groupnamelistK = { "Locate on map", "Add to favorites","View Namaz Times"};
	/**
	 * Positions 0 to 4 map to favourite slots one to five in showFavPositionDialog.
	 */
	public String[] favList = { "Favourite 1", "Favourite 2","Favourite 3","Favourite 4","Favourite 5" };
	// url to get the next Asr jamats
	private static final String URL_NEXT_JAMAT = 
			"https://prayer-finder.example/masjid_folder/MasjidFinderScripts/find_next_jamat_ASR.php";
	// JSON Node names
	private static final String TAG_MASJID_NAME = "MasjidName";
	/**
	 * Key of the jamat time in each server record. The row map reuses this key for the time
	 * converted to 12-hour hh:mm.
	 */
	private static final String TAG_JAMAT_NAME = "AsarJamat";
	private static final String TAG_LATITUDE = "Latitude";
	private static final String TAG_LONGITUDE = "Longitude";
	/**
	 * In the row map this key holds the address and the shortened distance together, not the raw
	 * distance.
	 */
	private static final String TAG_DISTANCE = "distance";
	private static final String MASJIDID = "MasjidID";
	private static final String MASJIDADDRESS = "Address";
	
	/**
	 * Latitude and Longitude hold the tapped row's position for the map option. latParam and
	 * lonParam hold the GPS fix read before loading.
	 */
	public double Latitude,Longitude,latParam,lonParam;
	/**
	 * Set from the tapped row, then passed to the favourite slots and to the namaz timings screen.
	 */
	public int MasjidID;
	public String masjidName,MasjidName;
	
	View viewList;
	AlertDialogManager alert = new AlertDialogManager();
	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();
	/**
	 * Shows the three-option dialog for the masjid tapped last. It must run after the row click
	 * has set Latitude, Longitude, MasjidID and MasjidName, because its options read those fields.
	 */
	private void showMasjidTaskDialog(){
	    
		viewList = getActivity().getLayoutInflater().inflate(R.layout.jamat_selector_main, null);
	    
	    dialogMarketList = new Dialog(getActivity());
	    dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialogMarketList.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    dialogMarketList.setContentView(viewList);

	    dialogMarketList.show();
	    
	    
		
        lvForDialog = (ListView)viewList.findViewById(R.id.listView);

        
		
		Button b = (Button) viewList.findViewById(R.id.cancelButton);
		
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogMarketList.dismiss();

			}
		});
	    
	    ArrayAdapter<String> arrayAdapterAddFav = new ArrayAdapter<String>(getActivity(),
				R.layout.jamat_selector_topic_row, R.id.childname,groupnamelistK);
        lvForDialog.setOnItemClickListener(new OnItemClickListener() {
    		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
    			
    			if (pos ==  0){
    				dialogMarketList.dismiss();
    				
       
    	    	    // Builds a geo URI centred on the masjid, with a query marker and zoom 16. For
    	    	    // example, 12.5 and 77.25 give "geo:12.5,77.25?q=12.5%2C77.25&z=16", since
    	    	    // Uri.encode escapes the comma.
    	    	    String uriBegin = "geo:"+String.valueOf(Latitude)+","+String.valueOf(Longitude);
    	    	    String query = String.valueOf(Latitude)+","+String.valueOf(Longitude);
    	    	    String encodedQuery = Uri.encode(query);
    	    	    String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
    	    	    Uri uri = Uri.parse(uriString);
    	    	    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
    	    	    startActivity(intent);
    			}else if(pos == 1){
    				// Dismisses before showFavPositionDialog reassigns dialogMarketList.
    				// Dismissing afterwards would close the new favourites dialog instead.
    				dialogMarketList.dismiss();
    				showFavPositionDialog();
    			}
    			else if (pos ==  2){
    				dialogMarketList.dismiss();
    				// The timings screen receives the masjid id and name through its arguments
    				// bundle, under MASJIDID and MASJIDNAME.
    				Fragment fragment = new MasjidSpecificNamazTimings();
    				Bundle data = new Bundle(); 
    				data.putInt("MASJIDID", MasjidID);
    				data.putString("MASJIDNAME", MasjidName);
    				fragment.setArguments(data);
    				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    		 		
    		        // Creating a fragment transaction
    		        if (fragment != null) {
    		            
    		        	FragmentTransaction ft = fragmentManager.beginTransaction();
		        		// The back stack entry lets the back button return to this list.
		        		ft.addToBackStack(null);
    		            ft.replace(R.id.frame_container, fragment).commit();
    		            
    		        } 
    		        
    				dialogMarketList.dismiss();
    				
    	        	
    			}

    		}
        });
		lvForDialog.setAdapter(arrayAdapterAddFav);
	    
	}
	// Maps hours 13-24 to 1-12; any other hour above 12 gives 0
	public int get12HourClock(int hour24){
		int hour;
		if(hour24>12){

	    if(hour24==13){
	        hour=1;

	    }else if(hour24==14){
	        hour=2;

	    }else if(hour24==15){
	        hour=3;

	    }else if(hour24==16){
	        hour=4;

	    }else if(hour24==17){
	        hour=5;

	    }else if(hour24==18){
	        hour=6;

	    }else if(hour24==19){
	        hour=7;

	    }else if(hour24==20){
	        hour=8;

	    }else if(hour24==21){
	        hour=9;

	    }else if(hour24==22){
	        hour=10;

	    }else if(hour24==23){
	        hour=11;

	    }else if(hour24==24){
	        hour=12;
	    }else {
	    	hour = 0;
	    }
		}
		else {
			hour = hour24;}
	    return hour;
	}

	/**
	 * Same dialog as showMasjidTaskDialog, but it lists five favourite slots. Picking one passes
	 * the current MasjidID and MasjidName to that slot's AppPreferences method.
	 */
	private void showFavPositionDialog(){
	    
		viewList = getActivity().getLayoutInflater().inflate(R.layout.jamat_selector_main, null);
	    
	    dialogMarketList = new Dialog(getActivity());
	    dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialogMarketList.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    dialogMarketList.setContentView(viewList);

	    dialogMarketList.show();
	    
	    
		
        lvForDialog = (ListView)viewList.findViewById(R.id.listView);

        
		
		Button b = (Button) viewList.findViewById(R.id.cancelButton);
		
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogMarketList.dismiss();

			}
		});
	    
	    ArrayAdapter<String> arrayAdapterAddFav = new ArrayAdapter<String>(getActivity(),
				R.layout.jamat_selector_topic_row, R.id.childname,favList);
        lvForDialog.setOnItemClickListener(new OnItemClickListener() {
    		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
    			
    			if (pos ==  0){
    				
    				_appPrefs.addReplaceFavOne(MasjidID, MasjidName);
    				
    				dialogMarketList.dismiss();
    		  
    			}else if(pos == 1){
    				_appPrefs.addReplaceFavTwo(MasjidID, MasjidName);
    				dialogMarketList.dismiss();
    			}
    			else if (pos ==  2){
    				_appPrefs.addReplaceFavThree(MasjidID, MasjidName);
    				dialogMarketList.dismiss();
    				
    			}
    			else if (pos ==  3){
    				_appPrefs.addReplaceFavFour(MasjidID, MasjidName);
    				dialogMarketList.dismiss();
    				
    			}
    			else if (pos ==  4){
    				_appPrefs.addReplaceFavFive(MasjidID, MasjidName);
    				dialogMarketList.dismiss();
    				
    			}

    		}
        });
		lvForDialog.setAdapter(arrayAdapterAddFav);
	    
	}
	/**
	 * Current date and time, captured once in onActivityCreated. The request sends these values,
	 * so a fragment left open keeps asking with the time at which it started.
	 */
	int month = 0;
	int day = 0;
	int year = 0;
	int hour = 0;
	int min = 0;
	int second = 0;
	/**
	 * Formats year-month-day with month and day padded to two digits, so month 3 and day 7 give
	 * "...-03-07". The year is not padded. The same string is also logged.
	 */
	public String getParameterisedDate(){
		Log.e(" ",""+String.valueOf(year)+"-"+((month>9)?String.valueOf(month):"0"+String.valueOf(month))+"-"+((day>9)?String.valueOf(day):"0"+String.valueOf(day)));
		return ""+String.valueOf(year)+"-"+((month>9)?String.valueOf(month):"0"+String.valueOf(month))+"-"+((day>9)?String.valueOf(day):"0"+String.valueOf(day));
	}
	/**
	 * The hour is not padded, minutes are padded and seconds are always sent as 00. Hour 9 and
	 * minute 5 give "9:05:00", and hour 14 stays "14" as the 24-hour value from Time.
	 */
	public String getParameterisedTime(){
		Log.e(" ",""+String.valueOf(hour)+":"+((min>9)?String.valueOf(min):"0"+String.valueOf(min))+":00");
		return ""+String.valueOf(hour)+":"+((min>9)?String.valueOf(min):"0"+String.valueOf(min))+":00";
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//Initialize Shared Preferences
				_appPrefs = new AppPreferences(getActivity());
		cd = new ConnectionDetector(getActivity());
		Time now = new Time();
		now.setToNow();
		// Time.month counts from 0, so 1 is added to send the calendar month.
		month = (now.month+1);
		day = now.monthDay;
		year = now.year;
		hour = now.hour;
		min = now.minute;
		second = now.second;
		

		// Without a connection only the alert is shown: no task runs and the row click listener
		// below is never set.
		if(!cd.isConnectingToInternet()){
			
			// Internet Connection is not present
            alert.showAlertDialog(getActivity(), "Internet Connection Error",
                    "Please connect to working Internet connection", false);
		}
		else{
			
		// Hashmap for ListView
		tracksList = new ArrayList<HashMap<String, String>>();
			GPSTracker gps;
			// create class object
			gps = new GPSTracker(getActivity());		 
			// check if GPS enabled		
	        if(gps.canGetLocation()){
	        	
	        	// Loading starts only when a fix is available; otherwise a toast is shown and the
	        	// list stays empty.
	        	latParam = gps.getLatitude();
	        	lonParam = gps.getLongitude();
	        	new LoadTracks().execute();
	        	
	        }else{
	        	// can't get location
	        	// GPS or Network is not enabled
	        	Toast.makeText(getActivity(),"Cannot get location . Try Later",Toast.LENGTH_SHORT).show();
	        }

		// Get listview
		ListView lv = getListView();

		// on selecting a masjid, show its task dialog
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getting values from selected ListItem
				TextView LongitudeW = (TextView) view.findViewById(R.id.jamat_longitude);
				TextView LatitudeW = (TextView) view.findViewById(R.id.jamat_latitude);
				TextView MasjidIDW = (TextView) view.findViewById(R.id.jamat_masjid_id);
				TextView MasjidNameW = (TextView) view.findViewById(R.id.jamat_masjid_name);
				String longitudeText = LongitudeW.getText().toString();
				String latitudeText = LatitudeW.getText().toString();
				// Row values are read back from the hidden row views that SimpleAdapter filled.
				// Parsing throws if a text is not numeric, for example an empty id.
				Longitude = Double.parseDouble(longitudeText) ;
				Latitude = Double.parseDouble(latitudeText);
				MasjidID = Integer.parseInt(MasjidIDW.getText().toString());
				MasjidName = MasjidNameW.getText().toString();
				
				showMasjidTaskDialog();
			}

		});
	}
	}

	/**
	 * Background Async Task to load the nearby Asr jamats by making HTTP Request
	 * */
	JSONArray albums = null;
	/**
	 * Runs the request off the UI thread. doInBackground fills tracksList and sets success, and
	 * onPostExecute reads both fields on the UI thread.
	 */
	class LoadTracks extends AsyncTask<String, String, String> {
		/**
		 * Result flag: -1 after a failed request, otherwise the server's "success" value. It stays
		 * at its starting 0 if that value was never read.
		 */
		int success;
		/**
		 * Before starting background thread prepare the Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is configured here and dismissed in onPostExecute; the user cannot cancel
			// it.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading songs ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
		}

		/**
		 * getting all jamats from url
		 * */
		@Override
		protected String doInBackground(String... args) {
			// Building Parameters
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The position sent is the last one kept in AppPreferences, not the GPS fix held in
			// latParam and lonParam.
			params.add(new BasicNameValuePair("Latitude", String.valueOf(_appPrefs.getLastLatitude())));
			params.add(new BasicNameValuePair("Longitude", String.valueOf(_appPrefs.getLastLongitude())));
			params.add(new BasicNameValuePair("Date", getParameterisedDate()));
			params.add(new BasicNameValuePair("HHMMSS", getParameterisedTime()));
			JSONObject json=null;
			// getting JSON string from URL
			try{
			
			 json = jsonParser.makeHttpRequest(URL_NEXT_JAMAT,
					"GET", params);
			// check log cat for response
			Log.d("Outbox JSON: ", json.toString());
			} catch (Exception e) {
				// If makeHttpRequest returns null, the log line above throws, so this also sets
				// -1.
				success = -1;
	            }
			
			// If the request failed, json is still null and this throws at once. It is caught
			// below, success stays -1, and onPostExecute then shows the error.
			try {
				// Getting Array of masjids
				albums = json.getJSONArray("masjids");

				// This is only reached if "masjids" was read without error. Otherwise success
				// stays 0, or -1 after a failed request.
				success = json.getInt("success");
					
					// looping through all masjids
					if(albums != null){
					// If any entry fails, for example a missing key or a bad time, the catch below
					// ends the loop. Rows already added stay, and success keeps the value read
					// before the loop.
					for (int i = 0; i < albums.length(); i++) {
						JSONObject c = albums.getJSONObject(i);
						// Storing each json item in variable
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						
						map.put(TAG_LONGITUDE, c.getString(TAG_LONGITUDE));
						map.put(TAG_LATITUDE, c.getString(TAG_LATITUDE));
						map.put(TAG_MASJID_NAME, c.getString(TAG_MASJID_NAME));
						// Times arrive as 24-hour HH:mm:ss. For example, "16:05:00" gives hour 4
						// and minute 5, which are padded to "04:05".
						SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
						String jamatTime = c.getString(TAG_JAMAT_NAME);
						 Date d2 = df.parse(jamatTime);
						 String jamatHour = String.valueOf(get12HourClock(d2.getHours()));
						 String jamatMinute =String.valueOf(d2.getMinutes());
						 if(jamatHour.length() == 1)jamatHour = "0"+jamatHour;
						 if(jamatMinute.length() == 1)jamatMinute = "0"+jamatMinute;
						 map.put(TAG_JAMAT_NAME, jamatHour+":"+jamatMinute);
						 // The address goes on the first line and the distance on the second, both
						 // shown in the jamat_distance view. The distance is cut to at most its
						 // first four characters, so "1.23456" shows as "1.23 km" and "5" as "5 km".
						 String distance = c.getString(TAG_DISTANCE);
						 map.put(TAG_DISTANCE, c.getString(MASJIDADDRESS)+"\n"+distance.substring(0,Math.min(4,distance.length()))+" km");
						 // The id is kept as text; the row click parses it back to an int.
						 map.put(MASJIDID, c.getString(MASJIDID));
						

						// adding HashList to ArrayList
						tracksList.add(map);
					}}
					
				// Both paths return null, so onPostExecute relies only on the tracksList and
				// success fields.
				return null;
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			
		return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after getting all jamats
			pDialog.dismiss();
			// The user may have left this screen while the list loaded.
			if(getActivity()==null)
				return;
			
			// The list is still built after this message, even when it is empty.
			if(success==-1){ alert.showAlertDialog(getActivity(), "Internet Connection Error",
					"Please connect to working Internet connection", false);
			}else if(success==0){ Toast.makeText(getActivity(), "You missed todays Asr", Toast.LENGTH_LONG).show();
			}
			
			
			// updating UI from Background Thread
			try{
				// The adapter is built for every success value, so a failed or empty load shows an
				// empty list. Exceptions while building it are swallowed.
				if(success==1)Toast.makeText(getActivity(), "Asr Jamat's near you", Toast.LENGTH_LONG).show();
			// Keys and view ids pair by position: the address-and-distance text goes to
			// jamat_distance, then longitude, latitude, name, converted time and id go to their
			// row views.
			ListAdapter adapter = new SimpleAdapter(getActivity(),
					tracksList, R.layout.list_item_nearest_jamat, 
					
					new String[] {TAG_DISTANCE, TAG_LONGITUDE,
							TAG_LATITUDE,TAG_MASJID_NAME,TAG_JAMAT_NAME,MASJIDID,MASJIDADDRESS},
					new int[] { R.id.jamat_distance, R.id.jamat_longitude,
							R.id.jamat_latitude,R.id.jamat_masjid_name,R.id.jamat_jamat_name,R.id.jamat_masjid_id});
			
			// updating listview
			setListAdapter(adapter);
			
			}catch (Exception e){
				
			}
			

		}

	}
}
