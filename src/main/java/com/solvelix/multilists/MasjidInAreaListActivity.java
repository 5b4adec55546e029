/*
 * Shows the masjids of one area as a list and lets the user act on a chosen one. When a connection
 * is present, LoadTracks fetches the area's masjids as JSON off the UI thread, fills tracksList
 * with one map per masjid and binds it to the list through a SimpleAdapter. A row click copies
 * that row's ID, coordinates and name into shared fields, then opens a task dialog that can show
 * the spot in a map app, save the masjid to one of five favourite slots, or swap in its
 * prayer-times screen. Both dialogs reuse the viewList, lvForDialog and dialogMarketList fields,
 * so the task dialog is dismissed before the favourites dialog replaces them.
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
import android.support.v4.app.ListFragment;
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

import com.torvivex.solvelix.R;
import com.solvelix.multilisthelper.AlertDialogManager;
import com.solvelix.multilisthelper.ConnectionDetector;
import com.solvelix.multilisthelper.JSONParser;
import com.solvelix.prayertimes.hijri.MasjidSpecificNamazTimings;
import com.solvelix.sharedprefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MasjidInAreaListActivity extends ListFragment{
	 /**
	  * Created in LoadTracks.onPreExecute and dismissed in onPostExecute, so it must outlive the
	  * background work between them.
	  */
	 private ProgressDialog pDialog;
	 View viewList;
	 ListView lvForDialog;
	 Dialog dialogMarketList;
	 /**
	  * The selected masjid, written by the row click before any dialog opens and read by both
	  * dialogs' item handlers.
	  */
	 public double Longitude, Latitude; 
	 public int MasjidID;
	 public String MasjidName;
	private AppPreferences _appPrefs;
	    // All static variables
	    private static final String URL_MASJIDS_IN_AREA = "http://prayer-app.example/masjid_folder/MasjidFinderScripts/get_all_masjids_in_area.php";
	    
	    // JSON Node names
	    private static final String TAG_LONGITUDE = "Longitude";
	    /**
	     * These constants are both the JSON field names read from the server and the SimpleAdapter
	     * keys; row clicks read the longitude, latitude and ID back from the row's views.
	     */
	    private static final String TAG_NAME = "MasjidName";
	    private static final String TAG_MASJID_ID = "MasjidID_PK";
	    private static final String TAG_LATITUDE = "Latitude";
	    private static final String TAG_ADDRESS = "Address";

	    // Dialog list entries
		
		public String[] groupnamelist = {				
				"Fajr Jamat","Zohar Jamat","Asr Jamat","Isha Jamat","Jumma Jamat"
			    };
		/**
		 * Order matters: positions 0, 1 and 2 in showMasjidTaskDialog's click handler mean map,
		 * favourite and prayer times.
		 */
		public String[] groupnamelistK = {				
				"Locate on map","Add to favorites","View Namaz Times"
			    };
		/**
		 * Position 0 to 4 in this list picks favourite slot one to five in showFavPositionDialog.
		 */
		public String[] favList = {				
				"Favourite 1","Favourite 2","Favourite 3","Favourite	4","Favourite	5"
			    };
	    
	    // Masjid list
	    ArrayList<HashMap<String, String>> tracksList;
	 		
	    AlertDialogManager alert = new AlertDialogManager();
	    ConnectionDetector cd;
	    
	    JSONParser jsonParser = new JSONParser();
	    JSONArray albums = null;

	    String album_id;
	    String album_name;
	    String song_id = null;
	    /**
	     * song_id carries the area ID taken from the fragment arguments; area_id is not read here.
	     */
	    String area_id = null; 
	    
	    /**
	     * Builds a new title-less dialog over the jamat selector layout and lists the five
	     * favourite slots; picking one stores the selected masjid there and closes the dialog.
	     */
	    private void showFavPositionDialog(){
			viewList = getActivity().getLayoutInflater().inflate(R.layout.jamat_selector_main, null);	
			dialogMarketList = new Dialog(getActivity());
			// Android requires window features to be requested before setContentView, so this call
			// must stay above it.
			dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogMarketList.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialogMarketList.setContentView(viewList);
			dialogMarketList.show();

			
			
			lvForDialog = (ListView) viewList.findViewById(R.id.listView);
			Button cancel = (Button)viewList.findViewById(R.id.cancelButton);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogMarketList.dismiss();
				}
			});		
			ArrayAdapter<String> adapter =new ArrayAdapter<String>(getActivity(),R.layout.jamat_selector_topic_row,R.id.childname,favList);

			// Stores the selected masjid in the chosen favourite slot
			lvForDialog.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
				{
					// The tapped position picks the AppPreferences call, so the branches must
					// follow favList's order; each receives the current MasjidID and MasjidName.
					if (position == 0) {	
						_appPrefs.addReplaceFavOne(MasjidID, MasjidName);
						dialogMarketList.dismiss();
							}
					else if (position == 1) {	
						_appPrefs.addReplaceFavTwo(MasjidID, MasjidName);
						dialogMarketList.dismiss();
							}
					else if (position == 2) {	 
						_appPrefs.addReplaceFavThree(MasjidID, MasjidName);
						dialogMarketList.dismiss();
							}
					else if (position == 3) {	
						_appPrefs.addReplaceFavFour(MasjidID, MasjidName);
						dialogMarketList.dismiss();
							}
					else if (position == 4) {
						_appPrefs.addReplaceFavFive(MasjidID, MasjidName);
						dialogMarketList.dismiss();
					}
					
					}
			});
			lvForDialog.setAdapter(adapter); 
		}
	    
	    /**
	     * Builds the masjid task dialog the same way as the favourites dialog and lists the three
	     * actions in groupnamelistK.
	     */
	    private void showMasjidTaskDialog(){
			viewList = getActivity().getLayoutInflater().inflate(R.layout.jamat_selector_main, null);	
			dialogMarketList = new Dialog(getActivity());
			dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogMarketList.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialogMarketList.setContentView(viewList);
			dialogMarketList.show();

			
			
			lvForDialog = (ListView) viewList.findViewById(R.id.listView);
			Button cancel = (Button)viewList.findViewById(R.id.cancelButton);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogMarketList.dismiss();
				}
			});		
			ArrayAdapter<String> adapter =new ArrayAdapter<String>(getActivity(),R.layout.jamat_selector_topic_row,R.id.childname,groupnamelistK);

			lvForDialog.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
				{
					if (position == 0) {	
						// Open the masjid location in a map application
						String uri = "geo:"+Latitude+","+Longitude;
						String query = Latitude+","+Longitude;
						String uriString=Uri.encode(query); 
						// For Latitude 24.86 and Longitude 67.01 this yields
						// geo:24.86,67.01?q=24.86%2C67.01&z=16, since Uri.encode escapes the comma
						// in the query.
						uri = uri+"?q="+uriString+"&z=16";
						Uri geoUri=Uri.parse(uri);
						Intent intent=new Intent(android.content.Intent.ACTION_VIEW, geoUri);
						startActivity(intent);
							}
					else if (position == 1) {	 
						// Dismissing first matters: showFavPositionDialog reassigns
						// dialogMarketList, so afterwards this dialog could no longer be reached
						// to close it.
						dialogMarketList.dismiss();
						showFavPositionDialog();
							}
					else if (position == 2) {	 
						dialogMarketList.dismiss();
					
						Fragment fragment = new MasjidSpecificNamazTimings();
						Bundle data = new Bundle();
						// The chosen masjid's ID travels to the prayer-times fragment under the
						// key MASJIDID.
						data.putInt("MASJIDID", MasjidID);
						fragment.setArguments(data);
						
						if (fragment != null) {
							FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
							// Replaces whatever occupies frame_container, this list included; no
							// back-stack entry is added.
							fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();						
								}
							}
					
					}
			});
			lvForDialog.setAdapter(adapter); 
		}
	    
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        
	       
	        // Set up before any row can be clicked, since the favourites dialog writes through it.
	        _appPrefs = new AppPreferences(getActivity());
	        cd = new ConnectionDetector(getActivity());
	        // Offline, only the alert is shown: no request starts and rows get no click handler.
	        if (!cd.isConnectingToInternet()) {
				// Internet Connection is not present
				alert.showAlertDialog(getActivity(),
						"Internet Connection Error",
						"Please connect to working Internet connection", false);
				} 
	        else 
	        {
	        	// The area ID arrives under the key song_id and is sent to the server as areaID.
	        	song_id = getArguments().getString("song_id");
	        	// Must exist before execute, because doInBackground appends rows to it from the
	        	// worker thread.
	        	tracksList = new ArrayList<HashMap<String, String>>();
		        new LoadTracks().execute();
		        
		        
		        // The list view already exists once onActivityCreated runs, so it can be fetched
		        // here.
		        ListView lv = getListView();
		 
		         // on selecting a single masjid
		         // read its details from the row and show the task dialog
		        lv.setOnItemClickListener(new OnItemClickListener() {
		 			@Override
		 			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		 								
		 				// These view IDs hold the fields bound in onPostExecute: album_id the
		 				// masjid ID, song_id longitude, track_no latitude, album_name the name.
		 				TextView MasjidIDE = (TextView)view.findViewById(R.id.album_id);						
		 				TextView LongitudeE = (TextView)view.findViewById(R.id.song_id);
		 				TextView LatitudeE = (TextView)view.findViewById(R.id.track_no);
		 				TextView MasjidNameE = (TextView)view.findViewById(R.id.album_name);
		 				
		 				
		 				// The row text must parse; Integer.parseInt and Double.parseDouble throw
		 				// NumberFormatException otherwise, and nothing here catches it.
		 				MasjidID = Integer.parseInt(MasjidIDE.getText().toString());
		 				Longitude = Double.parseDouble(LongitudeE.getText().toString());
		 				Latitude = Double.parseDouble(LatitudeE.getText().toString());
		 				MasjidName = MasjidNameE.getText().toString();
		 				
		 				showMasjidTaskDialog();
		 			}
		 		});
	        }
	    }
	 
	 
	    /**
	     * Fetches and parses the area's masjids: onPreExecute and onPostExecute run on the UI
	     * thread, doInBackground on a worker, with requestFailed and tracksList carrying results
	     * between them.
	     */
	    class LoadTracks extends AsyncTask<String, String, String> {
	    	// set when the request brings no reply
	    	boolean requestFailed;
			/**
			 * Before starting background thread prepare the progress dialog
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Loading songs ...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
			}
	 
			/**
			 * getting masjids JSON
			 * */
			protected String doInBackground(String... args) {
	 
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sent as the single query parameter of the GET request.
				params.add(new BasicNameValuePair("areaID", song_id));

				 JSONObject json =null;
				// getting JSON string from URL
				try{
				// On a failure json stays null and onPostExecute shows the error. The next block
				// then fails at once, leaving tracksList empty.
				json = jsonParser.makeHttpRequest(URL_MASJIDS_IN_AREA, "GET",
						params);
				// Calling toString on a null reply throws here too, so a null result also sets
				// requestFailed.
				Log.d("Outbox JSON: ", json.toString());
				}catch(Exception e){ requestFailed = true; }
				try {
					// A missing masjids key throws at once; the catch below leaves tracksList
					// empty.
					albums = json.getJSONArray("masjids");
				
					// looping through all masjids
					for (int i = 0; i < albums.length(); i++) {
						// Rows are added one by one, so if the third entry lacks a field the first
						// two stay in the list and the rest are dropped.
						JSONObject c = albums.getJSONObject(i);
	 
						// Storing each json item values in variable
						HashMap<String, String> map = new HashMap<String, String>();
					
						// adding each child node to HashMap key => value
						map.put(TAG_LONGITUDE,c.getString(TAG_LONGITUDE));
						map.put(TAG_LATITUDE,c.getString(TAG_LATITUDE));
						map.put(TAG_NAME, c.getString(TAG_NAME));
						map.put(TAG_ADDRESS, c.getString(TAG_ADDRESS));
						// All values stay strings here; the row click parses the ID and
						// coordinates only when a row is picked.
						map.put(TAG_MASJID_ID,c.getString(TAG_MASJID_ID));
						
						// adding HashList to ArrayList
						tracksList.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	 
				// The result is ignored; onPostExecute reads tracksList instead.
				return null;
			}
	 
			/**
			 * After completing background task Dismiss the progress dialog
			 * **/
			protected void onPostExecute(String file_url) {
				// dismiss the dialog after getting all masjids
				pDialog.dismiss();
				// getActivity is null once the fragment is detached, so the alert is skipped then.
				if (requestFailed && getActivity() != null)
					alert.showAlertDialog(getActivity(), "Internet Connection Error",
							"Please connect to working Internet connection", false);
				
					/**
					 * Updating parsed JSON data into ListView
					 * */
					try{
					// SimpleAdapter pairs keys and view IDs by index, so both arrays must keep the
					// same order and length; any exception is swallowed, leaving the list without
					// an adapter.
					ListAdapter adapter = new SimpleAdapter(
							getActivity(), tracksList,
							R.layout.list_item_tracks, new String[] { TAG_MASJID_ID, TAG_LONGITUDE, TAG_LATITUDE, TAG_NAME, TAG_ADDRESS}, new int[] {
									R.id.album_id ,R.id.song_id,R.id.track_no, R.id.album_name, R.id.song_duration });
					// updating listview
					
					
					setListAdapter(adapter);
						}catch(Exception e){}
					
					
				}
			}
}
