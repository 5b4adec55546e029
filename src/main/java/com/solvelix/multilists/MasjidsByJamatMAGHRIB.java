/*
 * Shows the mosques whose Maghrib jamat is still ahead today near the user, and lets the user act
 * on one of them. When the host activity is created, the fragment records the current date and
 * time and checks connectivity. If GPS can report a location, it starts a background request that
 * sends the stored coordinates, date and time. It then parses the returned mosques into row maps
 * and binds them to the list. Tapping a row copies that row's hidden coordinates, id and name into
 * fields, which a chain of dialogs then reads to open a map, save a favourite slot or open that
 * mosque's prayer timings.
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

/**
 * A list fragment whose rows come from a server query, plus two popup dialogs that share one set
 * of view and dialog fields.
 */
public class MasjidsByJamatMAGHRIB extends ListFragment {
	
	private AppPreferences _appPrefs;
	/**
	 * Set from the tapped row before any dialog opens. Both dialogs and the timings screen read
	 * these fields, so they always refer to the last row tapped.
	 */
	public int MasjidID;
	public String MasjidName, masjidName;
	View viewList;
	Dialog dialogMarketList;
	
	ListView lvForDialog;
	public double latParam;
    public double lonParam;
    public String[] groupnamelist = { "Fajr Jamat", "Zohar Jamat", "Asr Jamat", "Isha Jamat", "Jumma Jamat" };
    /**
     * Order matters: the task dialog's click handler treats position 0 as the map, 1 as favourites
     * and 2 as prayer times.
     */
    public String[] groupnamelistK = { "Locate on map", "Add to favorites","View Namaz Times" };
    /**
     * Position i in this list is saved to favourite slot i + 1 by the favourites dialog.
     */
    public String[] favList = { "Favourite 1", "Favourite 2", "Favourite 3","Favourite 4","Favourite 5" };
	
	/**
	 * Builds a title-less dialog from the shared selector layout, listing the three tasks for the
	 * selected mosque. It reassigns viewList, dialogMarketList and lvForDialog, so a later dialog
	 * built the same way replaces these references.
	 */
	private void showMasjidTaskDialog() {
          viewList = getActivity().getLayoutInflater().inflate(R.layout.jamat_selector_main,
                  null);
          dialogMarketList = new Dialog(getActivity());
          dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialogMarketList.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                  LayoutParams.WRAP_CONTENT);
          dialogMarketList.setContentView(viewList);
          dialogMarketList.show();

          lvForDialog = (ListView) viewList.findViewById(R.id.listView);
          Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
          
          cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				dialogMarketList.dismiss();
				
			}
		});
          
          
          ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                  R.layout.jamat_selector_topic_row, R.id.childname, groupnamelistK);
          
          lvForDialog.setOnItemClickListener(new OnItemClickListener() {

                  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                          
                          // With Latitude 24.5 and Longitude 67.1 this builds
                          // "geo:24.5,67.1?q=24.5%2C67.1&z=16". Uri.encode turns the comma in the
                          // query into %2C, and z=16 sets the map zoom.
                          if(arg2==0)
                          {
                                   dialogMarketList.dismiss();
                                  String strUri = "geo:" + Latitude + ","
                                              + Longitude;				
          				String newUri = Latitude + "," + Longitude;
          				newUri = Uri.encode(newUri);
          				strUri += "?q=" + newUri + "&z=16";
          				Uri uri = Uri.parse(strUri);
          				Intent intents = new Intent(Intent.ACTION_VIEW, uri);
          				startActivity(intents);
                          }
                          
                          // The task dialog is dismissed before the favourites dialog is built,
                          // because building it overwrites dialogMarketList and this dialog could
                          // no longer be reached.
                          if (arg2==1) {	
                        	  dialogMarketList.dismiss();
                    		  showFavPositionDialog();							
                    	}	
                          
                          if (arg2==2) {	
                        	  dialogMarketList.dismiss();
                        	  
                        	  // Passes the selected mosque's id and name to the timings fragment
                        	  // under the keys MASJIDID and MASJIDNAME.
                        	  Fragment fragment = new MasjidSpecificNamazTimings();
                        	  Bundle bundle_fragment = new Bundle();
                	            bundle_fragment.putInt("MASJIDID", MasjidID);
                	            bundle_fragment.putString("MASJIDNAME", MasjidName);
                	            fragment.setArguments(bundle_fragment);
                	            
                	            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                	            if (fragment != null) {
                	                FragmentTransaction ft = fragmentManager.beginTransaction();
                	                // Adding to the back stack lets the back button return to this
                	                // list instead of leaving the activity.
                	                ft.addToBackStack(null);
                	                ft.replace(R.id.frame_container, fragment).commit();
                	            }
                	            dialogMarketList.dismiss();
                    	}	
                          
                          
                  }
          });
          lvForDialog.setAdapter(adapter);
  }	
	
	/**
	 * Same dialog pattern as the task dialog, but it lists five favourite slots. Choosing one
	 * stores the current MasjidID and MasjidName there, replacing whatever the slot held.
	 */
	private void showFavPositionDialog() {
        viewList = getActivity().getLayoutInflater().inflate(R.layout.jamat_selector_main,
                null);
        dialogMarketList = new Dialog(getActivity());
        dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMarketList.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        dialogMarketList.setContentView(viewList);
        dialogMarketList.show();

        lvForDialog = (ListView) viewList.findViewById(R.id.listView);
        Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
        
        cancel.setOnClickListener(new OnClickListener() {

		public void onClick(View arg0) {
			dialogMarketList.dismiss();
		  }
	    });
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.jamat_selector_topic_row, R.id.childname, favList);
        
        lvForDialog.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        
                        // Tapping position 3 calls addReplaceFavFour. Any other position outside 0
                        // to 4 saves nothing and leaves the dialog open.
                        if(arg2==0)
                        {
                    		  _appPrefs.addReplaceFavOne(MasjidID, MasjidName);
                              dialogMarketList.dismiss(); 
                        }
                        
                        else if(arg2==1)
                        {
                    		  _appPrefs.addReplaceFavTwo(MasjidID, MasjidName);
                              dialogMarketList.dismiss(); 
                        }
                        
                        else if(arg2==2)
                        {
                    		  _appPrefs.addReplaceFavThree(MasjidID, MasjidName);
                              dialogMarketList.dismiss(); 
                        }
                        
                        else if(arg2==3)
                        {
                    		  _appPrefs.addReplaceFavFour(MasjidID, MasjidName);
                              dialogMarketList.dismiss(); 
                        }
                        
                        else if(arg2==4)
                        {
                    		  _appPrefs.addReplaceFavFive(MasjidID, MasjidName);
                              dialogMarketList.dismiss(); 
                        }
                	}
        });
        lvForDialog.setAdapter(adapter);
	}
	
	 // Progress Dialog
    private ProgressDialog pDialog;

    // Creating JSON Parser object
    JSONParser jsonParser = new JSONParser();

    /**
     * Holds one map per mosque, keyed by the TAG_ constants and MASJIDID. It is created only when
     * online, filled on the background thread and bound to the list in onPostExecute.
     */
    ArrayList<HashMap<String, String>> tracksList;

    // albums JSONArray
    JSONArray albums = null;

    // URL to find the next Maghrib jamats
    private static final String URL_NEXT_JAMAT = "https://prayer-finder.example/masjid_folder/MasjidFinderScripts/find_next_jamat_MAGHRIB.php";

    // JSON Node names
    private static final String TAG_JAMAT_NAME = "Maghrib";
    private static final String TAG_LATITUDE = "Latitude";
    private static final String TAG_LONGITUDE = "Longitude";
    private static final String TAG_MASJID_NAME = "MasjidName";
    private static final String TAG_DISTANCE = "distance";
    private static final String MASJIDID = "MasjidID";
    /**
     * Coordinates of the last tapped row, used to build the map URI.
     */
    public double Longitude;
    public double Latitude;
		
	/**
	 * Maps 13 to 24 onto 1 to 12. For example 18 returns 6 and 24 returns 12, while 0 to 12 pass
	 * through unchanged, so midnight stays 0. Any value above 24 returns 0. No AM/PM marker is
	 * produced.
	 */
	public int get12HourClock( int hour_24HR )
    {
       if ( hour_24HR > 12 )
       {
     	  switch (hour_24HR) {
			case 13: hour_24HR=1;
				break;
			case 14: hour_24HR=2;
				break;
			case 15: hour_24HR=3;
				break;
			case 16: hour_24HR=4;
				break;
			case 17: hour_24HR=5;
				break;
			case 18: hour_24HR=6;
				break;
			case 19: hour_24HR=7;
				break;
			case 20: hour_24HR=8;
				break;
			case 21: hour_24HR=9;
				break;
			case 22: hour_24HR=10;
				break;
			case 23: hour_24HR=11;
				break;
			case 24: hour_24HR=12;
				break;
			default: hour_24HR=0;
				break;
				
			}
        }

        return hour_24HR;
    }
	
	/**
	 * Builds the date as year-month-day, padding month and day to two digits. Month 3 becomes
	 * "03", while 11 stays "11".
	 */
	public String getParameterisedDate()
	{
		
		String sendMe = String.valueOf(year) + "-"
				+ (month>9?String.valueOf(month):("0"+String.valueOf(month))) + "-"
				+ (day>9?String.valueOf(day):(("0"+String.valueOf(day))));

		Log.e(" ", sendMe);
		
		return sendMe;
	}
	
	/**
	 * Builds H:MM:00 from the stored hour and minute. The minute is padded but the hour is not, so
	 * hour 9 and minute 5 give "9:05:00". Seconds are always sent as 00.
	 */
	public String getParameterisedTime()
	{
			
		String sendMe = String.valueOf(hour) + ":"
				+ (min>9?String.valueOf(min):("0"+String.valueOf(min))) + ":00";

		Log.e(" ", sendMe);
		
		return sendMe;
	}
	
	//TIME
    int month=0;
    /**
     * These stay zero until onActivityCreated fills them, so the date and time helpers must only
     * run after that.
     */
    int day=0;
    int year=0;
    int hour=0;
    int min=0;
    int second=0;
	// Internet Connection detector
    ConnectionDetector cd;
    
    // Alert dialog manager
    AlertDialogManager alert = new AlertDialogManager();
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		_appPrefs= new AppPreferences(this.getActivity());		
		GPSTracker gps = new GPSTracker(getActivity());
		cd = new ConnectionDetector(getActivity());
		 
		// The time is captured once here, so every request made by this fragment uses the moment
		// the activity was created, not the moment the request runs.
		Time today = new Time();
		today.setToNow();
	
		// Time.month counts from 0, so 1 is added to get a calendar month for the date parameter.
		month=today.month+1;
		day=today.monthDay;
		year=today.year;
		hour=today.hour;
		min=today.minute;
		second=today.second;

	      // Check if Internet present
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(getActivity(),
                    "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        } 
        else
        {
	      	// Created before the task starts, because doInBackground and onPostExecute both use
	      	// it.
	      	tracksList = new ArrayList<HashMap<String, String>>();
	     // The request only starts when GPS can report a location. Otherwise a toast appears and
	     // the list gets no adapter, although the row click listener below is still set.
	     if (gps.canGetLocation()){
	      	// latParam and lonParam keep the GPS fix. The request itself sends the last latitude
	      	// and longitude stored in preferences.
	      	latParam=gps.getLatitude();
			lonParam=gps.getLongitude();
	      	new LoadTracks().execute();
	      }
	      else {
	    	  Toast.makeText(getActivity(), "Cannot get location . Try Later", Toast.LENGTH_SHORT).show();
			}
	     
	     
	        // Get listview
	        ListView lv = getListView();
	        
	        // on selecting a masjid, show its task dialog
	        lv.setOnItemClickListener(new OnItemClickListener() {
	 
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	
	            	
	            	// Each row carries hidden text views filled by the SimpleAdapter binding.
	            	// Double.parseDouble and Integer.parseInt throw if that text is not a number.
	            	TextView LongitudeW= (TextView) view
							.findViewById(R.id.jamat_longitude);
	            	TextView LatitudeW= (TextView) view
							.findViewById(R.id.jamat_latitude);
	            	TextView MasjidIDW= (TextView) view
							.findViewById(R.id.jamat_masjid_id);
	            	TextView MasjidNameW= (TextView) view
							.findViewById(R.id.jamat_masjid_name);
	            	
	            	Longitude=Double.parseDouble(LongitudeW.getText().toString());
	            	Latitude=Double.parseDouble(LatitudeW.getText().toString());
	            	MasjidID=Integer.parseInt(MasjidIDW.getText().toString());
	            	MasjidName=MasjidNameW.getText().toString();
	               
	            	// Called only after all four fields are updated, so the dialog acts on this
	            	// row.
	            	showMasjidTaskDialog();
	            }
	        });
        }
	}

	/**
	 * Background Async Task to Load all albums by making http request
	 * */
	class LoadTracks extends AsyncTask<String, String, String> {
		
		/**
		 * Starts at 0. It becomes -1 when the request throws, or takes the server's "success"
		 * value once the response is parsed.
		 */
		int success;
		/**
		 * Before starting background thread prepare the Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built here on the UI thread and dismissed in onPostExecute.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading songs ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
		}

		/**
		 * getting albums json and parsing
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The server receives four parameters: the stored coordinates, the date as
			// year-month-day and the time as H:MM:00.
			params.add(new BasicNameValuePair("Latitude", String.valueOf(_appPrefs.getLastLatitude())));
			params.add(new BasicNameValuePair("Longitude", String.valueOf(_appPrefs.getLastLongitude())));
			params.add(new BasicNameValuePair("Date", getParameterisedDate()));
	        params.add(new BasicNameValuePair("HHMMSS", getParameterisedTime()));
			JSONObject json = null;
			try {
				// getting JSON string from URL
				json = jsonParser.makeHttpRequest(URL_NEXT_JAMAT, "GET", params);
				// Check your log cat for JSON reponse
				Log.d("Outbox JSON: ", json.toString());
			} catch (Exception e) {
				success = -1;
			}

			// If the request failed, json is null and this line throws, so the catch below leaves
			// tracksList empty and success at -1. The "masjids" array is read before "success", so
			// a missing array leaves success at 0.
			try {
				albums = json.getJSONArray("masjids");
				success=json.getInt("success" );
				if (albums != null) {
					// looping through All albums
					for (int i = 0; i < albums.length(); i++) {
						JSONObject c = albums.getJSONObject(i);

						// Storing each json item in variable
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(TAG_LONGITUDE, c.getString(TAG_LONGITUDE));
						map.put(TAG_LATITUDE, c.getString(TAG_LATITUDE));
						map.put(TAG_MASJID_NAME, c.getString(TAG_MASJID_NAME));
						
						// Server times come as 24-hour HH:mm:ss. If parsing throws, the outer
						// catch stops the loop, so rows already added stay and the rest are
						// dropped.
						SimpleDateFormat df1 = new SimpleDateFormat("HH:mm:ss");
						String jamatTime=c.getString(TAG_JAMAT_NAME);
						Date d2 = df1.parse(jamatTime);

						// Server time "19:05:00" gives hour 19 and minute 5. These become "7" and
						// "5", are padded to "07" and "05", and are stored as "07:05".
						String jamatHour=String.valueOf(get12HourClock(d2.getHours()));
						String jamatMinute=String.valueOf(d2.getMinutes());
						
						if(jamatHour.length()==1)
							jamatHour="0" + jamatHour;
						
						if(jamatMinute.length()==1)
							jamatMinute="0" + jamatMinute;
						
						map.put(TAG_JAMAT_NAME, jamatHour + ":" + jamatMinute);
					    // The distance keeps at most its first 4 characters; e.g. "1.23456" becomes
					    // "1.23 km" and "5" stays "5 km". The address goes on the first line and
					    // the distance on the second, both shown in jamat_distance.
					    String distance = c.getString(TAG_DISTANCE);
					    map.put(TAG_DISTANCE, c.getString("Address") + "\n" + distance.substring(0,Math.min(4,distance.length())) + " km");
					    // The id is kept as text so the hidden view can show it. The row click
					    // handler parses it back to an int.
					    map.put(MASJIDID, c.getString(MASJIDID));
						tracksList.add(map);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task dismiss the progress dialog and show
		 * the data in UI
		 * **/
		protected void onPostExecute(String file_url) {
			
			// The user may have left this screen while the list loaded.
			if(getActivity()==null)
				return;
			// A success of -1 is a failed request or unreadable response.
			if(success==-1)
			{
				// The Activity was checked above, so the alert and toasts here have a valid
				// context.
				alert.showAlertDialog(getActivity(), "Internet Connection Error",
						"Please connect to working Internet connection", false);
			}
			else if(success==0)
			{
				// The duration value 1 is Toast.LENGTH_LONG.
				Toast.makeText(getActivity(), "You missed todays Maghrib", 1).show();
			}

			// dismiss the dialog after getting all albums
			pDialog.dismiss();

			try {
				
				// This message is shown only when the server found jamats ahead.
				if(success==1)
					Toast.makeText(getActivity(), "Maghrib Jamat's near you", 1).show();					
				
				/*
				 * Updating parsed JSON data into ListView
				 * */
				ListAdapter adapter = new SimpleAdapter(
						getActivity(), tracksList,
						R.layout.list_item_nearest_jamat, new String[] { TAG_DISTANCE, TAG_LONGITUDE, TAG_LATITUDE, TAG_MASJID_NAME, TAG_JAMAT_NAME, MASJIDID},
						new int[] { R.id.jamat_distance, R.id.jamat_longitude, R.id.jamat_latitude, R.id.jamat_masjid_name, R.id.jamat_jamat_name, R.id.jamat_masjid_id});
				
				// An exception while building or setting the adapter is caught and ignored, so the
				// list keeps whatever it showed before.
				setListAdapter(adapter);
			} catch (Exception e) {

			}

		}

	}
}
