/*
 * Lists nearby masjids with their next Zohar (Dhuhr) jamat time, fetched from a web script, and
 * offers actions for a chosen masjid. onActivityCreated records the current date and time, checks
 * connectivity and location, and then starts LoadTracks. LoadTracks sends the saved coordinates
 * plus that date and time, turns the returned "masjids" array into one map per row, and binds the
 * rows to the list in onPostExecute. Tapping a row copies its coordinates, id and name into fields
 * and opens an action dialog. From there the user can show the masjid on a map, store it in one of
 * five favourite slots, or open its timings fragment.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class MasjidsByJamatZOHAR extends ListFragment {

	private ProgressDialog pDialog;
	/**
	 * Filled from GPS in onActivityCreated just before the load starts; the request itself sends
	 * the coordinates stored in AppPreferences.
	 */
	public double latParam;
	public double lonParam;
	/**
	 * These four fields hold the row last tapped: the row click listener sets them, and the map
	 * intent, the favourites dialog and the timings fragment read them.
	 */
	public double Longitude;
	public double Latitude;
	public int MasjidID;
	public String MasjidName;

	/**
	 * Holds one map per masjid, keyed by the TAG constants. It is created only when internet is
	 * present, filled on the background thread and bound in onPostExecute.
	 */
	ArrayList<HashMap<String, String>> tracksList;
	// url to get all Jamats list
	private static final String URL_NEXT_JAMAT = "https://prayerfinder.example/masjid_folder/MasjidFinderScripts/find_next_jamat_ZOHAR.php";


	/**
	 * These keys are read from each JSON object and reused as the SimpleAdapter's from-keys. The
	 * TAG_DISTANCE entry ends up holding the address and the distance text together.
	 */
	private static final String TAG_LONGITUDE = "Longitude";
	private static final String TAG_LATITUDE = "Latitude";
	private static final String MASJIDID = "MasjidID";
	private static final String TAG_MASJID_NAME = "MasjidName";
	private static final String TAG_JAMAT_NAME = "ZoharJamat";
	private static final String TAG_DISTANCE = "distance";
	private AppPreferences _appPrefs;

	// albums JSONArray
	JSONArray albums = null;
	/**
	 * A snapshot of the clock taken in onActivityCreated, with month 1-based. LoadTracks builds
	 * its Date and HHMMSS parameters from these fields.
	 */
	int month = 0, day = 0, year = 0, hour = 0, min = 0, second = 0;
	
	/**
	 * Shared by both dialogs. Each dialog call overwrites them, so cancel and item clicks dismiss
	 * whichever dialog was built last.
	 */
	Dialog dialogMarketList;	
	View viewList;
	ListView lvForDialog;
	public String [] groupnamelist={"Fajr Jamat","Zohar Jamat","Asr Jamat","Isha Jamat","Jumma Jamat"};
	/**
	 * The order must match the position checks in showMasjidTaskDialog: 0 opens the map, 1 the
	 * favourites and 2 the timings.
	 */
	public String [] groupnamelistK={"Locate on map","Add to favorites","View Namaz Times"};
	/**
	 * Positions 0 to 4 map in order to addReplaceFavOne through addReplaceFavFive.
	 */
	public String [] favList={"Favourite 1","Favourite 2","Favourite 3","Favourite 4","Favourite 5"};
	public String masjidName;
	
	/**
	 * Reassigned in onActivityCreated with the attached activity.
	 */
	GPSTracker gps = new GPSTracker(getActivity());
	ConnectionDetector cd;
	AlertDialogManager alert = new AlertDialogManager();
	JSONParser jsonParser = new JSONParser();


	/**
	 * Builds a title-less, wrap-content dialog of actions for the masjid held in the fields. It
	 * relies on the row click having set Latitude, Longitude, MasjidID and MasjidName first.
	 */
	private void showMasjidTaskDialog()
	{
		viewList=getActivity().getLayoutInflater().inflate(R.layout.jamat_selector_main, null);
		dialogMarketList=new Dialog(getActivity());
		dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMarketList.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogMarketList.setContentView(viewList);
 
		dialogMarketList.show();
		
		lvForDialog=(ListView) viewList.findViewById(R.id.listView);
		Button cancel=(Button) viewList.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new OnClickListener() {
 
			                          @Override
			                          public void onClick(View v) {
				                          dialogMarketList.dismiss();
			                          }
		                          }
		);
		// Each option string is bound to R.id.childname inside the row layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.jamat_selector_topic_row, 
	  	        R.id.childname, groupnamelistK);
			
			
		  lvForDialog.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					if (position==0)
					{
						
						dialogMarketList.dismiss();

						// For example, Latitude 24.86 and Longitude 67.01 give
						// "geo:24.86,67.01?q=24.86%2C67.01&z=16". Uri.encode turns the comma into
						// %2C, q asks the map app to drop a pin, and z sets the zoom.
						String geoUri = "geo:"+Latitude+","+Longitude;
				        String name1=String.valueOf(Latitude)+","+String.valueOf(Longitude); 
				        String encodedName = Uri.encode(name1);
				        geoUri=geoUri+"?q="+ encodedName+"&z=16";
				        Uri uri = Uri.parse(geoUri);
				        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				        startActivity(intent);
				        
						
					}
					else if (position==1)
					{
						dialogMarketList.dismiss();
						showFavPositionDialog();
					}
					else if (position==2)
					{
						dialogMarketList.dismiss();
						
						// Update the main content by replacing fragments
						Fragment fragment=new MasjidSpecificNamazTimings();
						// The masjid id and name travel to the timings fragment under the keys
						// MASJIDID and MASJIDNAME.
						Bundle bundle=new Bundle();
						bundle.putInt("MASJIDID", MasjidID);
						bundle.putString("MASJIDNAME", MasjidName);
					    fragment.setArguments(bundle);
						FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			
						if (fragment != null) {
							FragmentTransaction ft=fragmentManager.beginTransaction();
							// Putting the transaction on the back stack lets Back return to this
							// list.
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
	 * Maps 13 through 24 to 1 through 12, so 15 gives 3 and 24 gives 12. Values up to 12 come back
	 * unchanged, so 0 stays 0 and 12 stays 12, and anything above 24 becomes 0. No AM/PM marker is
	 * kept.
	 */
	public int get12HourClock(int hour)
	{
		if (hour>12)
		{
			if (hour==13)
			hour=1;
			else if (hour==14)
			hour=2;	
			else if (hour==15)
			hour=3;	
			else if (hour==16)
			hour=4;	
			else if (hour==17)
			hour=5;	
			else if (hour==18)
			hour=6;	
			else if (hour==19)
			hour=7;	
			else if (hour==20)
			hour=8;	
			else if (hour==21)
			hour=9;	
			else if (hour==22)
			hour=10;	
			else if (hour==23)
			hour=11;
			else if (hour==24)
			hour=12;
			else {hour=0;}
		}
		return hour;	
	}
	
	
	/**
	 * Rebuilds the shared dialog fields with five favourite slots. Choosing a slot passes the
	 * current MasjidID and MasjidName to the matching AppPreferences method. _appPrefs is set in
	 * onActivityCreated, which runs before any row can be tapped.
	 */
	private void showFavPositionDialog()
	{
		viewList=getActivity().getLayoutInflater().inflate(R.layout.jamat_selector_main, null);
		dialogMarketList=new Dialog(getActivity());
		dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMarketList.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogMarketList.setContentView(viewList);
 
		dialogMarketList.show();
		
		lvForDialog=(ListView) viewList.findViewById(R.id.listView);
		Button cancel=(Button) viewList.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new OnClickListener() {
 
			                          @Override
			                          public void onClick(View v) {
				                          dialogMarketList.dismiss();
			                          }
		                          }
		);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.jamat_selector_topic_row, 
	  	        R.id.childname, favList);
			
			
		  lvForDialog.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					if (position==0)
					{
						
						_appPrefs.addReplaceFavOne(MasjidID, MasjidName);
						dialogMarketList.dismiss();
												
					}
					else if (position==1)
					{
						_appPrefs.addReplaceFavTwo(MasjidID, MasjidName);
						dialogMarketList.dismiss();
						
					}
					else if (position==2)
					{
						_appPrefs.addReplaceFavThree(MasjidID, MasjidName);
						dialogMarketList.dismiss();
					}
					
					else if (position==3)
					{
						_appPrefs.addReplaceFavFour(MasjidID, MasjidName);
						dialogMarketList.dismiss();
					}
					else if (position==4)
					{
						_appPrefs.addReplaceFavFive(MasjidID, MasjidName);
						dialogMarketList.dismiss();
					}
					
					
				}
			  
		  });
		
		  lvForDialog.setAdapter(adapter);
		
 
	}
	
	
	/**
	 * Returns year-month-day with the month and day padded to two digits; a month of 3 and a day
	 * of 7 end the string in "-03-07".
	 */
	public String getParameterisedDate() 
	{
		
		Log.e(" ", String.valueOf(this.year) + "-" +
				 (month>9?String.valueOf(month):"0"+String.valueOf(month))+ "-" +
				 (day>9?String.valueOf(day):"0"+String.valueOf(day)));
		
		return String.valueOf(this.year) + "-" +
				 (month>9?String.valueOf(month):"0"+String.valueOf(month))+ "-" +
				 (day>9?String.valueOf(day):"0"+String.valueOf(day));
	}
	/**
	 * The returned value is a 24-hour H:mm with the hour unpadded and the minute padded, so hour 9
	 * and minute 5 give "9:05". No seconds are returned.
	 */
	public String getParameterisedTime() 
	{
		
		Log.e(" ", hour>9?String.valueOf(hour):"0"+String.valueOf(hour) + ":" +
				 (min>9?String.valueOf(min):"0"+String.valueOf(min)) + ":" +
				 "00");
		
		return String.valueOf(hour) + ":" +
				 (min<10?"0"+String.valueOf(min):String.valueOf(min));
	}
	@Override
	public  void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		// The preferences, GPS tracker and connection detector are created here because the
		// activity is attached by now.
		_appPrefs=new AppPreferences(getActivity());
		gps = new GPSTracker(getActivity());
		// creating connection detector class instance
		cd = new ConnectionDetector(getActivity());
				
		// The clock is read once here, so the request later carries the time the fragment was
		// created, not the time the request runs. Time.month is 0-based, hence the +1.
		Time now = new Time();           
		now.setToNow();
		month=now.month+1;
		day = now.monthDay;
		year = now.year;
		hour = now.hour;
		min = now.minute;
		second = now.second;
		
		// get Internet status
		boolean isInternetPresent = cd.isConnectingToInternet();
				
		// check for Internet status
		if (isInternetPresent) {
			// Internet Connection is Present
			// make HTTP requests
			// Hashmap for ListView
			tracksList = new ArrayList<HashMap<String, String>>();
			
			// get user current location
			
			if (gps.canGetLocation()) {
				// Without a location no request is made, so the list never gets an adapter.
				latParam = gps.getLatitude();
				lonParam = gps.getLongitude();
				new LoadTracks().execute();
			} else {
				Toast.makeText(getActivity(),
						"Cannot get location . Try Later", Toast.LENGTH_SHORT).show();
			}

			
			// The click listener is attached whenever internet is present, whether or not the load
			// started.
			ListView lv = getListView();
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// getting values from selected ListItem
					TextView LongitudeW = (TextView) view.findViewById(R.id.jamat_longitude);
		        	// These are the hidden columns bound by SimpleAdapter. Their text must parse
		        	// as numbers, or parseDouble or parseInt throws NumberFormatException inside
		        	// the click.
		        	TextView LatitudeW = (TextView) view.findViewById(R.id.jamat_latitude);
		        	TextView MasjidIDW = (TextView) view.findViewById(R.id.jamat_masjid_id);
		        	TextView MasjidNameW = (TextView) view.findViewById(R.id.jamat_masjid_name);

		           	Longitude=Double.parseDouble(LongitudeW.getText().toString());
		        	Latitude=Double.parseDouble(LatitudeW.getText().toString());
		        	MasjidID=Integer.parseInt(MasjidIDW.getText().toString());
		        	MasjidName=MasjidNameW.getText().toString();  	
		        	
		        	
		        	showMasjidTaskDialog();
					
				}
			});
			
		} else {
			// Internet connection is not present
			// Ask user to connect to Internet
			alert.showAlertDialog(getActivity(), "Internet Connection Error",
					"Please connect to working Internet connection", false);
		}
	}

	/**
	 * Background Async Task to Load all Jamat tracks under one Jamat
	 * */
	class LoadTracks extends AsyncTask<String, String, String> 
	{

		/**
		 * -1 when the request fails, so onPostExecute shows the error; stays 0 when the JSON fails
		 * before getInt, so onPostExecute then shows the missed-jamat toast.
		 */
		int success;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread. The progress dialog is stored in the fragment field pDialog
			// so that onPostExecute can dismiss it.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading songs ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
		}

		/**
		 * getting nearby masjids by making HTTP request
		 * */
		@Override
		protected String doInBackground(String... args) {
			 
			
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Sends the coordinates last saved in AppPreferences, then the date and time captured
			// in onActivityCreated.
			params.add(new BasicNameValuePair("Latitude", String.valueOf(_appPrefs.getLastLatitude())));
			params.add(new BasicNameValuePair("Longitude", String.valueOf(_appPrefs.getLastLongitude())));
			params.add(new BasicNameValuePair("Date", getParameterisedDate()));
			params.add(new BasicNameValuePair("HHMMSS", getParameterisedTime()));
			
			org.json.JSONObject json = null;
			
			try {

				 // If this fails, json stays null and success becomes -1. The next block then
				 // fails on json.getJSONArray, leaving tracksList empty.
				 json = jsonParser.makeHttpRequest(URL_NEXT_JAMAT,
							"GET", params);
					
				 Log.d("Outbox JSON: ", json.toString());				

			} catch (Exception e) {
				success = -1;
			}
			
					
			try {
				// Expects a "masjids" array and an integer "success". If the array is missing,
				// getJSONArray throws before success is read.
				albums = json.getJSONArray("masjids");
				success=json.getInt("success");
				
				if (albums != null){
					// A failure on any row, such as a missing key or an unparsable time, jumps to
					// the catch below. That ends the loop and keeps the rows already added.
					for (int i = 0; i < albums.length(); i++) {
						JSONObject c = albums.getJSONObject(i);
											

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value					
						
						map.put(TAG_LONGITUDE, c.getString(TAG_LONGITUDE));
						map.put(TAG_LATITUDE,c.getString(TAG_LATITUDE) );
						map.put(TAG_MASJID_NAME, c.getString(TAG_MASJID_NAME));
						// The jamat time is parsed as HH:mm:ss, then converted to a padded 12-hour
						// form. For example, "13:05:00" gives hour 1 and minute 5, which become
						// "01:05".
						SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
						String jamatTime=c.getString(TAG_JAMAT_NAME);
						Date d2 = df.parse(jamatTime);
						String jamatHour = String.valueOf(get12HourClock(d2.getHours()));
						String jamatMinute= String.valueOf(d2.getMinutes());
						
						if (jamatHour.length()==1)
							jamatHour="0"+jamatHour;
						if (jamatMinute.length()==1)
							jamatMinute="0"+jamatMinute;

						map.put(TAG_JAMAT_NAME, jamatHour+":"+jamatMinute);
						// Keeps at most the first four characters of the distance, e.g. "1.23456"
						// gives "1.23 km" and "5" gives "5 km".
						String distance = c.getString(TAG_DISTANCE);
						map.put(TAG_DISTANCE, c.getString("Address")+"\n"+distance.substring(0, Math.min(4, distance.length()))+ " km");		
						map.put(MASJIDID, c.getString(MASJIDID));
						// adding HashList to ArrayList
						tracksList.add(map);
						
						
					}
				
				}
			} catch (Exception e)
			{
				// The stack trace is printed and processing continues with whatever rows were
				// parsed.
				e.printStackTrace();
			}
					
			// Results reach onPostExecute through tracksList and success, not through the return
			// value.
			return null;
		}
		

	

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after getting all tracks
			pDialog.dismiss();
			// The user may have left this screen while the list loaded.
			if (getActivity() == null)
				return;
			// updating UI from Background Thread
			
			if (success==-1)
			{
				// This alert is shown when the request itself failed.
				alert.showAlertDialog(getActivity(), "Internet Connection Error",
						"Please connect to working Internet connection", false);
			}
			else if (success==0)
			{
				// This also appears after a failed parse. The adapter below is still set,
				// possibly with no rows.
				Toast.makeText(getActivity(), "You missed todays Dhuhr", Toast.LENGTH_LONG).show();
			}
			
			
			// The adapter is set for every success value, including -1, so the list shows whatever
			// rows were parsed.
			try {
				
				
				
					try
					{
						// The confirmation toast is shown only when the server reports success as
						// 1.
						if (success==1)
							Toast.makeText(getActivity(), "Dhuhr Jamat's near you", Toast.LENGTH_LONG).show();
						
					}
					finally
					{
						
						
					}
					
				
				
				
				/**
				 * Updating parsed JSON data into ListView
				 * */

				ListAdapter adapter = new SimpleAdapter(getActivity(), tracksList,
						R.layout.list_item_nearest_jamat, new String[] { TAG_DISTANCE,
								TAG_LONGITUDE, TAG_LATITUDE,TAG_MASJID_NAME,TAG_JAMAT_NAME,MASJIDID }, new int[] {
								R.id.jamat_distance,R.id.jamat_longitude, R.id.jamat_latitude, R.id.jamat_masjid_name,R.id.jamat_jamat_name,R.id.jamat_masjid_id });
				// updating listview
				setListAdapter(adapter);
			} catch (Exception e) {
			}

		
			
			
		}

	}
}
