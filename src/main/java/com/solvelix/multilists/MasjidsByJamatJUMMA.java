/*
 * Shows a list of nearby masjids with their Jumma jamat times, fetched from a web script for the
 * current date and time. onActivityCreated records the current date and time, checks connectivity
 * and location, then starts LoadTracks. LoadTracks builds one HashMap per masjid in the background
 * and binds them to the list with a SimpleAdapter. Tapping a row reads the masjid's coordinates,
 * id and name back out of the row's TextViews into the public fields. A chooser dialog then uses
 * those fields to open a map, save a favourite slot or open that masjid's namaz timings.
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
import android.view.Window;
import android.view.WindowManager;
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
 * A ListFragment whose rows come from tracksList and whose row taps drive two dialogs that share
 * the viewList, dialogMarketList and lvForDialog fields.
 */
public class MasjidsByJamatJUMMA extends ListFragment {
    // Progress Dialog
    private ProgressDialog pDialog;
    /**
     * Set from the tapped row and read by the map option; they stay 0 until a row is tapped.
     */
    public	double Latitude, Longitude;
	public int MasjidID;
	public String MasjidName;
    View viewList;
    public String [] groupnamelist = {"Fajr Jamat","Zohar Jamat","Asr Jamat","Isha Jamat","Jumma Jamat"};
    /**
     * Menu rows of the masjid task dialog; the click handler acts on their index, 0 to 2, so
     * reordering this array changes which action each row runs.
     */
    public String [] groupnamelistK = {"Locate on map","Add to favorites","View Namaz Times" };
    /**
     * Index 0 to 4 selects favourite slot one to five in showFavPositionDialog.
     */
    public String [] favList = {"Favourite 1","Favourite 2","Favourite 3","Favourite 4","Favourite 5"};
	Dialog dialogMarketList;
	ListView lvForDialog;
    AlertDialogManager alert = new AlertDialogManager();
    JSONParser jsonParser = new JSONParser();
	/**
	 * These names are both the JSON field names read from the response and the HashMap keys bound
	 * by the SimpleAdapter; TAG_JAMAT_NAME is the field holding the jamat time.
	 */
	private static final String MASJIDID = "MasjidID";
	private static final String TAG_MASJID_NAME = "MasjidName";
	private static final String TAG_DISTANCE = "distance";
	private static final String TAG_LONGITUDE = "Longitude";
	private static final String TAG_LATITUDE = "Latitude";
	private static final String TAG_JAMAT_NAME = "JumaJamat";
    private AppPreferences _appPrefs;
	
	// Current GPS location
	public double latParam, lonParam;
	
	// url to find the next Jumma jamats
    private static final String URL_NEXT_JAMAT = "https://jamatfinder.example/masjid_folder/MasjidFinderScripts/find_next_jamat_JUMMA.php";

    // Create a instance of the ConnectionDetector class
    ConnectionDetector cd;
	
	// albums JSONArray
	JSONArray albums = null;
	
	// Hashmap for ListView
	ArrayList<HashMap<String, String>> tracksList;
		
	// Date
	int month = 0;
	/**
	 * Filled once in onActivityCreated and read by getParameterisedDate and getParameterisedTime,
	 * so the request uses the moment the screen was created.
	 */
	int day = 0;
	int year = 0;
	int hour = 0;
	int min = 0;
	int second = 0;
	
    /**
     * Inflates a title-less dialog listing groupnamelistK for the masjid last tapped, using the
     * Latitude, Longitude, MasjidID and MasjidName fields set by the list click handler.
     */
    private void showMasjidTaskDialog(){

        viewList = getActivity().getLayoutInflater().inflate(R.layout.jamat_selector_main, null);
        dialogMarketList = new Dialog(getActivity());
        dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMarketList.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialogMarketList.setContentView(viewList);
        dialogMarketList.show();

        lvForDialog = (ListView) viewList.findViewById(R.id.listView);
        Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses whatever dialogMarketList holds at click time, not necessarily the
                // dialog this button belongs to, because the field is reassigned.
                dialogMarketList.dismiss();
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.jamat_selector_topic_row,R.id.childname, groupnamelistK);
        lvForDialog.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {

                // Example: Latitude 24.86 and Longitude 67.01 give
                // "geo:24.86,67.01?q=24.86%2C67.01&z=16", since Uri.encode escapes the comma; z
                // sets the map zoom.
                if (position == 0) {
                    dialogMarketList.dismiss();
                    String uriBegin = "geo:" + Latitude + "," + Longitude;
                    String query = Latitude + "," + Longitude;
                    String encodedQuery = Uri.encode(query);
                    String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                    Uri uri = Uri.parse(uriString);
                    Intent intentMap = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    startActivity(intentMap);
                }
                else if(position==1){
                    // The dismiss must come before showFavPositionDialog, which replaces
                    // dialogMarketList with the new dialog; dismissing afterwards would close the
                    // favourites dialog instead.
                    dialogMarketList.dismiss();
                    showFavPositionDialog();
                }
                else if (position == 2) {
                    dialogMarketList.dismiss();
                    Fragment fragment = new MasjidSpecificNamazTimings();
                    Bundle args = new Bundle();
                    // The receiving fragment gets the masjid id and name under the keys "MASJIDID"
                    // and "MASJIDNAME".
                    args.putInt("MASJIDID", MasjidID);

                    args.putString("MASJIDNAME", MasjidName);

                    fragment.setArguments(args);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    if(fragment != null) {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        // Putting the transaction on the back stack lets Back return to this list
                        // after the timings fragment replaces it in frame_container.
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
     * Builds a second dialog in the same shared fields and stores the current MasjidID and
     * MasjidName into the chosen AppPreferences favourite slot, replacing what that slot held.
     */
    private void showFavPositionDialog(){
        viewList = getActivity().getLayoutInflater().inflate(R.layout.jamat_selector_main, null);
        dialogMarketList = new Dialog(getActivity());
        dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMarketList.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialogMarketList.setContentView(viewList);
        dialogMarketList.show();

        lvForDialog = (ListView) viewList.findViewById(R.id.listView);
        Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogMarketList.dismiss();
            }
        });

        // Row index maps straight to the slot: position 0 calls addReplaceFavOne, up to position 4
        // for addReplaceFavFive.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.jamat_selector_topic_row,R.id.childname,favList);
        lvForDialog.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
                if(position==0){
                    _appPrefs.addReplaceFavOne(MasjidID, MasjidName);
                    dialogMarketList.dismiss();
                }
                else if(position==1){
                    _appPrefs.addReplaceFavTwo(MasjidID, MasjidName);
                    dialogMarketList.dismiss();
                }
                else if(position==2){
                    _appPrefs.addReplaceFavThree(MasjidID, MasjidName);
                    dialogMarketList.dismiss();
                }
                else if(position==3){
                    _appPrefs.addReplaceFavFour(MasjidID, MasjidName);
                    dialogMarketList.dismiss();
                }
                else if(position==4){
                    _appPrefs.addReplaceFavFive(MasjidID, MasjidName);
                    dialogMarketList.dismiss();
                }
            }
        });

        lvForDialog.setAdapter(adapter);

    }

	/**
	 * Converts an hour from 0 to 24 to 12-hour form with no AM or PM marker. Hours of 12 or less,
	 * including 0, come back unchanged; 13 to 24 lose 12, so 15 gives 3 and 24 gives 12; any value
	 * above 24 falls to the final else and gives 0.
	 */
	public int get12HourClock(int hour24) {
		  if (hour24 <= 12) {
		    return hour24; // so 24hour == 12hour here
		  } else if (hour24 == 13) {
		      hour24 = 1;
		  } else if (hour24 == 14) {
		      hour24 = 2;
		  } else if (hour24 == 15) {
		      hour24 = 3;
		  } else if (hour24 == 16) {
		      hour24 = 4;
		  } else if (hour24 == 17) {
		      hour24 = 5;
		  } else if (hour24 == 18) {
		      hour24 = 6;
		  } else if (hour24 == 19) {
		      hour24 = 7;
		  } else if (hour24 == 20) {
		      hour24 = 8;
		  } else if (hour24 == 21) {
		      hour24 = 9;
		  } else if (hour24 == 22) {
		      hour24 = 10;
		  } else if (hour24 == 23) {
		      hour24 = 11;
		  }else if (hour24 == 24) {
		      hour24 = 12;
		  }
		  else {
		    hour24 = 0;
		  }
		  return hour24;
		}
	
	/**
	 * Builds the Date request parameter as year-MM-DD with month and day padded to two digits, for
	 * example month 3 and day 7 give "...-03-07"; the same string is logged first.
	 */
	public String getParameterisedDate() {
		
		Log.e(" ", String.valueOf(year)+
                "-"+(month > 9 ? String.valueOf(month) : "0"+String.valueOf(month))+
                "-"+(day > 9 ? String.valueOf(day) : "0"+String.valueOf(day)));
		
		return String.valueOf(year)+
                "-"+(month > 9 ? String.valueOf(month) : "0"+String.valueOf(month))+
                "-"+(day > 9 ? String.valueOf(day) : "0"+String.valueOf(day));
	}
	/**
	 * Builds the HHMMSS parameter with the minute padded but not the hour, and seconds always
	 * "00", for example hour 9 and minute 5 give "9:05:00".
	 */
	public String getParameterisedTime() {
		
		Log.e(" ", String.valueOf(hour)+
                ":"+(min > 9 ? String.valueOf(min) : "0"+String.valueOf(min))+
                ":00");
		
		return String.valueOf(hour)+
                ":"+(min > 9 ? String.valueOf(min) : "0"+String.valueOf(min))+
                ":00";
	}
	
    /**
     * Captures the date, checks the network and location in that order, and only then creates
     * tracksList, starts LoadTracks and wires the row click; with no connection none of this
     * happens and only an alert is shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		
    	this._appPrefs = new AppPreferences(getActivity());
		
        // Creating GPSTracker object
        GPSTracker gps = new GPSTracker(getActivity());
        
        // Creating ConnectionDetector object
        cd = new ConnectionDetector(getActivity());
        
        // get current date and time
        Time today = new Time();
        today.setToNow();
        // Time.month counts from 0, so January becomes 1 here, matching the padded month in
        // getParameterisedDate.
        month = (today.month+1);
		day = today.monthDay;
		year = today.year;
		hour = today.hour;
		min = today.minute;
		second = today.second;
        
        
        // Check if Internet present
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(getActivity(), "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        }
        else {
            // Hashmap for ListView
            tracksList = new ArrayList<HashMap<String, String>>();
            
            // check if GPS enabled		        
	        if(gps.canGetLocation()){
	        	
	        	// These GPS readings decide whether the task starts; the request itself sends the
	        	// last location stored in AppPreferences.
	        	latParam = gps.getLatitude();
	        	lonParam = gps.getLongitude();
	        	
	        	// Loading Tracks in Background Thread
		        new LoadTracks().execute();
				
	        }else{
	            // can't get location
	            // GPS or Network is not enabled
	        	Toast.makeText(getActivity(), "Cannot get location . Try Later", Toast.LENGTH_SHORT).show();
	        }
			
            // Get listview
			ListView lv = getListView(); 
        
			// on selecting single masjid
			// show the masjid task dialog
			lv.setOnItemClickListener(new OnItemClickListener() {
			
	        	@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                    // Getting values from selected ListItem
                    TextView LongitudeW = (TextView) view.findViewById(R.id.jamat_longitude);
                    // These TextViews are the hidden or visible targets the SimpleAdapter bound
                    // from each row's map, so the values read here are the strings LoadTracks
                    // stored.
                    TextView LatitudeW = (TextView) view.findViewById(R.id.jamat_latitude);
                    TextView MasjidIDW = (TextView) view.findViewById(R.id.jamat_masjid_id);
                    TextView MasjidNameW = (TextView) view.findViewById(R.id.jamat_masjid_name);

                    // A row whose bound text is not a number would make parseDouble or parseInt
                    // throw here.
                    Longitude = Double.parseDouble(LongitudeW.getText().toString());
                    Latitude = Double.parseDouble(LatitudeW.getText().toString());
                    MasjidID=Integer.parseInt(MasjidIDW.getText().toString());
                    MasjidName=MasjidNameW.getText().toString();
                    showMasjidTaskDialog();
				}
			
			});

        }                
    }
    
    /**
     * Background Async Task to Load the Jumma jamats by making HTTP Request
     * */
    class LoadTracks extends AsyncTask<String, String, String> {
        /**
         * Shared result between doInBackground and onPostExecute: -1 when the request fails,
         * otherwise the response's success value; it stays at its default 0 if the response lacks
         * a masjids array, since that read throws before success is assigned.
         */
        int success;

        /**
         * Before starting background thread prepare Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
			    // Prepares the progress dialog that onPostExecute dismisses.
			    super.onPreExecute();
			    pDialog = new ProgressDialog(getActivity());
			    pDialog.setMessage("Loading songs ...");
			    pDialog.setIndeterminate(false);
			    pDialog.setCancelable(false);

        }

        /**
         * getting the Jumma jamats from url
         * */
        protected String doInBackground(String... args) {
            
        	// Building Parameters
            	List<NameValuePair> params = new ArrayList<NameValuePair>();
            	// Query parameters for a GET request: the stored last location plus the date and
            	// time captured at creation.
            	params.add(new BasicNameValuePair("Latitude",String.valueOf(_appPrefs.getLastLatitude())));
            	params.add(new BasicNameValuePair("Longitude",String.valueOf(_appPrefs.getLastLongitude())));
            	params.add(new BasicNameValuePair("Date", getParameterisedDate()));
            	params.add(new BasicNameValuePair("HHMMSS", getParameterisedTime()));

        	// getting JSON string from URL
            JSONObject json = null;
            // If makeHttpRequest throws or returns null, the log call throws and success becomes
            // -1; json stays null, so the next block then fails at once and adds no rows.
            try{
            	json = jsonParser.makeHttpRequest(URL_NEXT_JAMAT, "GET", params);
                
                // Check your log cat for JSON response
                Log.d("Outbox JSON: ", json.toString());

            }catch (Exception e) { success = -1; }
			
			// Rows are collected for every entry in masjids whatever the success value, and any
			// bad field ends the loop, keeping the rows added so far.
			try {
		               
		                // albums JSONArray
		                albums = json.getJSONArray("masjids");
		                
		                // success flag
		                success = json.getInt("success");
		                
		                // looping through All Albums
		                if (albums != null) {
		                	for (int i = 0; i < albums.length(); i++) {
                            final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
		                    JSONObject c = albums.getJSONObject(i);
		                        
		                        // creating new HashMap
		                        HashMap<String, String> map = new HashMap<String, String>();
		                        
		                        // adding each child node to HashMap key => value
		                        map.put(TAG_LONGITUDE,c.getString(TAG_LONGITUDE) );
                            map.put(TAG_LATITUDE,c.getString(TAG_LATITUDE));
                            map.put(TAG_MASJID_NAME,c.getString(TAG_MASJID_NAME));

                            // The jamat time is parsed as HH:mm:ss and shown as 12-hour hh:mm, for
                            // example "13:05:00" gives hour 1 and minute 5, padded to "01:05".
                            Date d2 = timeFormat.parse(c.getString(TAG_JAMAT_NAME));
                            String jamatHour=String.valueOf(get12HourClock(d2.getHours()));
                            String jamatMinute=String.valueOf(d2.getMinutes());
                            if(jamatHour.length()==1) jamatHour="0"+jamatHour;
                            if(jamatMinute.length()==1) jamatMinute="0"+jamatMinute;
                            map.put(TAG_JAMAT_NAME,jamatHour+":"+jamatMinute);
                            // distance is cut to at most 4 characters
                            String distance = c.getString(TAG_DISTANCE);
                            // The distance cell shows the address on one line and the distance
                            // below, for example distance "2.34567" becomes "2.34 km"; a value
                            // shorter than four characters is kept whole.
                            map.put(TAG_DISTANCE,c.getString("Address")+"\n"+distance.substring(0, Math.min(4, distance.length()))+" km");
                            map.put(MASJIDID, c.getString(MASJIDID));

                            // adding HashList to ArrayList
		                        tracksList.add(map);
		                                                        
		                	}
		                }
		        } catch (Exception e) {
		                // Errors while reading the response are only printed, so the list shows
		                // whatever rows were gathered before the failure.
		                e.printStackTrace();
		        }

            // The result string is unused; onPostExecute relies on success and tracksList instead.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // the user may have left this screen while the list loaded
            if (getActivity() == null)
                return;
            // dismiss the dialog after getting the jamats
        	if (success == -1) {
        		// Shown when the request failed; the adapter is still built below from the
        		// possibly empty tracksList.
        		alert.showAlertDialog(getActivity(), "Internet Connection Error",
        				"Please connect to working Internet connection", false);
        	} else if (success == 0) {
        		// no jamat found
        		// pop up meassage 
        		Toast.makeText(getActivity(), "You missed todays Jumma",
                        Toast.LENGTH_LONG).show();
        	}
            // Dismissed on every path that gets past the detached check, after any alert or toast
            // is raised.
            pDialog.dismiss();
            // updating UI
            try {
            	// pop up meassage 
                if (success == 1)
                    Toast.makeText(getActivity(), 
                    		"Jumma Jamat's near you",
                            Toast.LENGTH_LONG).show();
            	// The key array and the view id array pair up by position, so both must be changed
            	// together; a mismatch binds fields to the wrong views and breaks the values the
            	// row click handler parses.
            	ListAdapter adapter = new SimpleAdapter(
                        getActivity(), tracksList,
                        R.layout.list_item_nearest_jamat, new String[] { TAG_DISTANCE, TAG_LONGITUDE,
                                TAG_LATITUDE, TAG_MASJID_NAME, TAG_JAMAT_NAME, MASJIDID },
                        new int[] { R.id.jamat_distance, R.id.jamat_longitude,
                                R.id.jamat_latitude, R.id.jamat_masjid_name,R.id.jamat_jamat_name,R.id.jamat_masjid_id });
             // updating listview
				setListAdapter(adapter);
            } catch (Exception e) { }

        }

    }

}
