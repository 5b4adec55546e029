/*
 * Searches a remote masjid directory by the name passed in the fragment arguments, lists the
 * matches, and offers actions for each one. onActivityCreated checks connectivity, reads
 * MASJIDNAME and starts LoadTracks, which fetches JSON off the UI thread, fills tracksList and
 * binds it to the list in onPostExecute. Tapping a row copies that row's id, coordinates and name
 * from its text views into MasjidID, Latitude, Longitude and MasjidName, and both dialogs then
 * read those fields. Choosing a favourite slot writes it to AppPreferences, then UpdateFavourites
 * sends all five slot ids to the server.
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
 * Expects a Bundle argument holding MASJIDNAME, since onActivityCreated reads it without a null
 * check, and a host activity whose layout has frame_container for the timings fragment.
 */
public class MasjidFindByNameActivity extends ListFragment {

	// Progress Dialog
	private ProgressDialog pDialog;

	/**
	 * albums keeps the last "masjids" array parsed from the search reply.
	 */
	AlertDialogManager alert = new AlertDialogManager();
	JSONParser jsonParser = new JSONParser();
	JSONArray albums = null;

	ConnectionDetector cd; // Connection detector class
	/**
	 * masjidTimes keeps the "masjids" array parsed by LoadTimes.
	 */
	JSONArray masjidTimes = null;
	// albums JSONArray
	String album_id, album_name, song_id = null , area_id = null; // temp string to
																// holb data temporarily

	// masjid search JSON url
	private static final String URL_FIND_BY_NAME = "http://prayer-app.example/masjid_folder/MasjidFinderScripts/find_by_name.php";

	// ALL JSON node names
	private static final String TAG_LONGITUDE = "Longitude";
	private static final String TAG_MASJID_ID = "MasjidID";
	private static final String TAG_NAME = "MasjidName";
	private static final String TAG_LATITUDE = "Latitude";
	private static final String TAG_ADDRESS = "Address";

	// masjid list
	ArrayList<HashMap<String, String>> tracksList;
	
	//For Showing Dialog to Open In Google Maps and Get Prayer Times
	Dialog dialogMarketList;
	View viewList;
	ListView lvForDialog;

	
	// Flag checked once namaz times have been loaded
	public static boolean cantGet = false;
	
	/**
	 * Latitude and Longitude are set from the tapped row and build the geo URI in the options
	 * dialog.
	 */
	public double Latitude, Longitude; // For showing in google maps
	public int MasjidID; // Masjid ID for views
	/**
	 * The search term, distinct from MasjidName below, which holds the tapped row's name; the two
	 * differ only in case.
	 */
	public String masjidName; // passed in the fragment arguments

	/**
	 * Created in onActivityCreated, so the dialogs and tasks that use it must not run before that.
	 */
	private AppPreferences _appPrefs; // shared preferences for internal settings
	public String[] groupnamelist = { "Fajr Jamat", "Zohar Jamat", "Asr Jamat",
			"Isha Jamat", "Jumma Jamat" };

	/**
	 * Matched by position in showMasjidTaskDialog: 0 opens the map, 1 the favourites dialog, 2 the
	 * timings fragment, so reordering changes behaviour.
	 */
	public String[] groupnamelistK = { "Locate on Map",   
			"Add to favorites", "View Namaz Times" };
	/**
	 * Position 0 to 4 selects favourite slot one to five in showFavPositionDialog.
	 */
	public String[] favList ={"Favourite\t1", "Favourite\t2", "Favourite\t3", 
		"Favourite\t4", "Favourite\t5"};
	public static String URL_GET_TIMES = "http://prayer-app.example/masjid_folder/prayer_times/get_masjid_times_by_id.php";
	/**
	 * Hour and minute fields written by LoadTimes; the sunrise pair comes from preferences, not
	 * from the server.
	 */
	int fajrH = 0, fajrM = 0, SunrH = 0, SunRM = 0, DhuhrH = 0, DhuhrM = 0,
			AsrH = 0, AsrM = 0, MaghribH = 0, MaghribM = 0, IshaH = 0, IshaM = 0;
	public int month, day, year;
	/**
	 * Six entries each, ordered fajr, sunrise, dhuhr, asr, maghrib, isha, with the hour and minute
	 * arrays paired by index.
	 */
	public int[] namazTimesH, namazTimesM;
	String MasjidName;
	
	String TAG_URL_UPDATE_FAVOURITES = "http://prayer-app.example/masjid_folder/masjid_admin_sc/update_favourites.php";
	
	/**
	 * Written in UpdateFavourites' background step and read in its onPostExecute; 0 means failure.
	 */
	int success = 0;

	/**
	 * Builds a new Dialog on every call and stores it in dialogMarketList, replacing the previous
	 * reference; the cancel button dismisses whichever dialog that field holds when it is tapped.
	 */
	private void showMasjidTaskDialog() {
		
		viewList = getActivity().getLayoutInflater().inflate(
				R.layout.jamat_selector_main, null);
		dialogMarketList = new Dialog(getActivity());
		dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMarketList.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialogMarketList.setContentView(viewList);
		dialogMarketList.show();

		lvForDialog = (ListView) viewList.findViewById(R.id.listView);
		Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogMarketList.dismiss();
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.jamat_selector_topic_row, R.id.childname, groupnamelistK);
		lvForDialog.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the row position in groupnamelistK.
				if (arg2 == 0) {
				
					// With Latitude 24.86, Longitude 67.01 and name Jamia, this yields
					// geo:24.86,67.01?q=24.86%2C67.01(Jamia)&z=16. Uri.encode turns the comma into
					// %2C, the bracketed name labels the pin and z sets the zoom.
					String uriBegin = "geo:" + Latitude + "," + Longitude;
					String query = Latitude + "," + Longitude;
					String encodedQuery = Uri.encode(query);
					String uriString = uriBegin + "?q=" + encodedQuery + "(" + Uri.encode(MasjidName)  + ")" + "&z=16";
					Uri uri = Uri.parse(uriString);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

				} else if (arg2 == 1) {
					//Add masjid to favourites
					
					dialogMarketList.dismiss();
					showFavPositionDialog();

				} else if (arg2 == 2) {
					dialogMarketList.dismiss();
					
					Fragment namazTimingsFragment = new MasjidSpecificNamazTimings();
					   
					// The timings fragment receives the tapped masjid under the keys MASJIDID and
					// MASJIDNAME.
					Bundle bundle = new Bundle();
					bundle.putInt("MASJIDID", MasjidID);
					bundle.putString("MASJIDNAME", MasjidName);
					   namazTimingsFragment.setArguments(bundle);
					   FragmentManager frgManager = getActivity().getSupportFragmentManager();
			    
					     if (namazTimingsFragment != null) {
					            FragmentTransaction ft = frgManager.beginTransaction();
					            // Putting the replace on the back stack lets Back return to this
					            // result list.
					            ft.addToBackStack (null);
					            ft.replace(R.id.frame_container, namazTimingsFragment).commit();
					        }
					dialogMarketList.dismiss();

				}
			}
		});
		lvForDialog.setAdapter(adapter);
	}
	/**
	 * Reuses the selector layout with favList; the tapped position picks which of the five
	 * preference slots is overwritten with MasjidID and MasjidName, replacing whatever that slot
	 * held.
	 */
	private void showFavPositionDialog(){
		
		viewList = getActivity().getLayoutInflater().inflate(
				R.layout.jamat_selector_main, null);
		dialogMarketList = new Dialog(getActivity());
		dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMarketList.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialogMarketList.setContentView(viewList);
		dialogMarketList.show();

		lvForDialog = (ListView) viewList.findViewById(R.id.listView);
		Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogMarketList.dismiss();
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.jamat_selector_topic_row, R.id.childname, favList);
		lvForDialog.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (arg2 == 0) {
					//fav 1
					_appPrefs
					.addReplaceFavOne(
							MasjidID,
							MasjidName);
					dialogMarketList.dismiss();
										
				} else if (arg2 == 1) {
					//fav2
					
					_appPrefs
					.addReplaceFavTwo(
							MasjidID,
							MasjidName);
					dialogMarketList.dismiss();
					
				} else if (arg2 == 2) {
					//fav3
					_appPrefs
					.addReplaceFavThree(
							MasjidID,
							MasjidName);
					dialogMarketList.dismiss();
					
				} else if (arg2 == 3) {
					//fav4
					
					_appPrefs
					.addReplaceFavFour(
							MasjidID,
							MasjidName);
					dialogMarketList.dismiss();
				} else if (arg2 == 4) {
					//fav5
					_appPrefs
					.addReplaceFavFive(
							MasjidID,
							MasjidName);
					dialogMarketList.dismiss();
				}
				// Runs after any row tap, so the server gets all five slot ids as they stand after
				// the local write; an exception from starting the task is swallowed and the tap
				// handler continues.
				try {
					new UpdateFavourites().execute();
				} catch (Exception e) {}
			}

			
		});
		lvForDialog.setAdapter(adapter);
		
	}
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; data
	 * arrives through arguments instead.
	 */
	public MasjidFindByNameActivity() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		_appPrefs = new AppPreferences(getActivity());
		cd = new ConnectionDetector(getActivity());
		// When offline, only an alert is shown; no task or row listener is set up, so the list
		// stays empty.
		if (!cd.isConnectingToInternet()) {
			alert.showAlertDialog(getActivity(), "Internet Connection Error",
					"Please connect to working Internet connection", false);

		} else {

			masjidName = this.getArguments().getString("MASJIDNAME");
			tracksList = new ArrayList<HashMap<String, String>>();
			// The task is started before the listener is attached, but rows only appear after its
			// onPostExecute, so no row tap can arrive first.
			new LoadTracks().execute();
			ListView lv = getListView();

			// On selecting a single masjid, store its details and show
			// the options dialog
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int arg2, long arg3) {

					// Row views are read back by id following the SimpleAdapter mapping in
					// LoadTracks: album_id holds the id, song_id the longitude, track_no the
					// latitude and album_name the name. A non-numeric value would throw during
					// parsing.
					final TextView MasjidIDE = (TextView) view
							.findViewById(R.id.album_id);
					final TextView LongitudeE = (TextView) view
							.findViewById(R.id.song_id);
					final TextView LatitudeE = (TextView) view
							.findViewById(R.id.track_no);
					final TextView MasjidNameE = (TextView) view
							.findViewById(R.id.album_name);
					MasjidID = Integer.parseInt(MasjidIDE.getText().toString());
					Longitude = Double.parseDouble(LongitudeE
							.getText().toString());
					Latitude = Double.parseDouble(LatitudeE
							.getText().toString());
					MasjidName = MasjidNameE.getText().toString();
					showMasjidTaskDialog();

				

				}
			});

		}
	}
	
	/**
	 * Fetches today's timings for the masjid in favourite slot one and parses each HH:mm:ss value
	 * into the hour and minute fields. Each entry in the reply overwrites those fields, so when
	 * several arrive only the last one remains.
	 */
	class LoadTimes extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			try {

				// Uses the id stored in favourite slot one, not the MasjidID of the tapped row.
				params.add(new BasicNameValuePair("MasjidID", String
						.valueOf(_appPrefs.getFavOneID())));
				params.add(new BasicNameValuePair("Date", getParameterisedDate()));
			} catch (Exception e) {
			}
			JSONObject json = null;
			try {
				// getting JSON string from URL
				json = jsonParser
						.makeHttpRequest(URL_GET_TIMES, "GET", params);

				// Check your log cat for JSON reponse
				Log.d("Outbox JSON: ", json.toString());

			} catch (Exception e) {
			}
			// For "05:12:00" this gives hours 5 and minutes 12; seconds are dropped.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

			try {
				// If the request failed, json is null and this throws; the catch below then
				// publishes a null progress and logs.
				masjidTimes = json.getJSONArray("masjids");

				if (masjidTimes != null) {
					
					
					for (int i = 0; i < masjidTimes.length(); i++) {
						JSONObject c = masjidTimes.getJSONObject(i);

						
						SunrH = _appPrefs.getSunrH();
						SunRM = _appPrefs.getSunrM();
						Date dateFajr = df.parse(c.getString("FajarAzan"));
						fajrH = dateFajr.getHours();
						fajrM = dateFajr.getMinutes();
						Date dateDhuhr = df.parse(c.getString("ZoharAzan"));
						DhuhrH = dateDhuhr.getHours();
						DhuhrM = dateDhuhr.getMinutes();
						Date dateAsr = df.parse(c.getString("AsarAzan"));
						AsrH = dateAsr.getHours();
						AsrM = dateAsr.getMinutes();
						Date dateMaghrib = df.parse(c.getString("Maghrib"));
						MaghribH = dateMaghrib.getHours();
						MaghribM = dateMaghrib.getMinutes();
						Date dateIsha = df.parse(c.getString("IshaAzan"));
						IshaH = dateIsha.getHours();
						IshaM = dateIsha.getMinutes();
						try {
							initNamazTimes();
						} catch (Exception e) {
						}

						namazTimesH = new int[] { fajrH, SunrH, DhuhrH, AsrH,
								MaghribH, IshaH };
						namazTimesM = new int[] { fajrM, SunRM, DhuhrM, AsrM,
								MaghribM, IshaM };
						
					}

				}

			} catch (Exception e) {
				// publishProgress delivers to onProgressUpdate on the UI thread, which here only
				// calls super.
				publishProgress(null);
				Log.e("Exception while Loading Times", e.toString());
			}
	
			return null;
		}

		public void onProgressUpdate(String... url) {
			super.onProgressUpdate(url);
		}

		protected void onPostExecute(String file_url) {
			
			if (cantGet) {

				

			} else {
				
				
			}

		}
	}

	public void initNamazTimes() {

	}
	/**
	 * Sends the five favourite slot ids plus the stored GCM registration id as GET parameters,
	 * then reads an integer "success" field from the reply.
	 */
	class UpdateFavourites extends AsyncTask<String, String, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
        }

        @Override
        protected String doInBackground(String... args) {
            
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
 
            params.add(new BasicNameValuePair("fav_1", String.valueOf(_appPrefs.getFavOneID())));
            params.add(new BasicNameValuePair("fav_2", String.valueOf(_appPrefs.getFavTwoID())));
            params.add(new BasicNameValuePair("fav_3", String.valueOf(_appPrefs.getFavThreeID())));
            params.add(new BasicNameValuePair("fav_4", String.valueOf(_appPrefs.getFavFourID())));
            params.add(new BasicNameValuePair("fav_5", String.valueOf(_appPrefs.getFavFiveID())));
            params.add(new BasicNameValuePair("gcmregid", _appPrefs.getGCMRegID()));
  
                      
                JSONObject json;
                try {
                    json = jsonParser.makeHttpRequest(TAG_URL_UPDATE_FAVOURITES, "GET", params);
     
                    Log.d("Create Response", json.toString());
                    
                    
        
                
                        // A missing reply, a missing key or a non-integer value all land in the
                        // catch, which forces success to 0.
                        success = json.getInt("success");
                       
                } catch (Exception e) {
                    success = 0;
                    e.printStackTrace();
                }
                
             
           
            
            return null;
        }
        protected void onPostExecute(String file_url){
            // Only failure is reported; a successful update shows nothing.
            if(success==0){
                 
                Toast.makeText(getActivity().getApplicationContext(), "failed to update favourites",
                        Toast.LENGTH_LONG).show();
                 
                 
            }
        }
}

	/**
	 * Background Async Task to load the masjids matching the name by making HTTP Request
	 * */
	class LoadTracks extends AsyncTask<String, String, String> {
		// set when the request brings no reply
		boolean requestFailed;

		/**
		 * Before starting background thread prepare the Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the shared pDialog field so onPostExecute can dismiss it on the UI thread.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading songs ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
		}

		/**
		 * getting all matching masjids
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The search term comes from the MASJIDNAME argument read in onActivityCreated.
			params.add(new BasicNameValuePair("MasjidName", masjidName));
			// getting JSON string from URL
			JSONObject json = null;
			try {
				json = jsonParser.makeHttpRequest(URL_FIND_BY_NAME, "GET", params);

				// Check your log cat for JSON reponse
				Log.d("Outbox JSON: ", json.toString());

			} catch (Exception e) {
				// Set whether makeHttpRequest throws or returns null, since json.toString() inside
				// the same try throws on null.
				requestFailed = true;
			}

				try {
					// When json is null this throws and tracksList stays empty. If any entry lacks
					// one of the five keys, getString throws, the loop stops and the entries added
					// before it are kept.
					albums = json.getJSONArray("masjids");

					for (int i = 0; i < albums.length(); i++) {
						JSONObject c = albums.getJSONObject(i);

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						map.put(TAG_LONGITUDE, c.getString(TAG_LONGITUDE));
						map.put(TAG_LATITUDE, c.getString(TAG_LATITUDE));
						map.put(TAG_NAME, c.getString(TAG_NAME));
						map.put(TAG_ADDRESS, c.getString(TAG_ADDRESS));
						map.put(TAG_MASJID_ID, c.getString(TAG_MASJID_ID));
						

						// adding HashList to ArrayList
						tracksList.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after getting all masjids
			pDialog.dismiss();
			// The alert is shown only while the fragment is still attached, since it needs the
			// activity as context.
			if (requestFailed && getActivity() != null)
				alert.showAlertDialog(getActivity(), "Internet Connection Error",
						"Please connect to working Internet connection", false);
			// updating UI from Background Thread
			try {
			
			// The from and to arrays pair by index: MasjidID goes to album_id, Longitude to
			// song_id, Latitude to track_no, MasjidName to album_name and Address to
			// song_duration. The row click handler relies on this mapping.
			ListAdapter adapter = new SimpleAdapter(getActivity(),
					tracksList, R.layout.list_item_tracks, new String[] {
							TAG_MASJID_ID, TAG_LONGITUDE, TAG_LATITUDE, TAG_NAME,
							TAG_ADDRESS }, new int[] { R.id.album_id,
							R.id.song_id, R.id.track_no, R.id.album_name,
							R.id.song_duration });

			setListAdapter(adapter);
			}catch(Exception e){
				
			}

		}

	}
    /**
     * Builds today's date as year-month-day with zero-padded month and day, and stores the parts
     * in month, day and year as a side effect. Time.month counts from 0, hence the +1, so month
     * index 2 and day 5 become -03-05.
     */
    public String getParameterisedDate() {
		

		Time today = new Time();
		today.setToNow();
		month = today.month + 1;
		day = today.monthDay;
		year = today.year;
		return String.valueOf(year) + "-"
				+ (month > 9 ? String.valueOf(month) : "0" + String.valueOf(month))
				+ "-"
				+ (day > 9 ? String.valueOf(day) : "0" + String.valueOf(day));
	}

}
