/*
 * Lists the areas of one city and opens MasjidInAreaListActivity for a tapped area.
 * onActivityCreated reads the city id from the fragment arguments under "song_id". LoadTracks then
 * fetches the areas from URL_AREAS off the main thread, fills tracksList and binds it to the list
 * in onPostExecute. Each row holds its ids in TextViews, which the click listener reads back to
 * build the next fragment's arguments.
 */
package com.solvelix.multilists;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torvivex.solvelix.R;
import com.solvelix.multilisthelper.AlertDialogManager;
import com.solvelix.multilisthelper.ConnectionDetector;
import com.solvelix.multilisthelper.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AreaListActivity extends ListFragment {

	AlertDialogManager alert = new AlertDialogManager();
	ConnectionDetector cd;

	// Progress Dialog
	private ProgressDialog pDialog;

	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	ArrayList<HashMap<String, String>> tracksList;

	// albums JSONArray
	JSONArray albums = null;

	// areas JSON url
	private static final String URL_AREAS = "http://areas.example/masjid_folder/MasjidFinderScripts/get_all_city_areas.php";

	// ALL JSON node names
	private static final String TAG_ALBUM = "Masjid_Area";
	private static final String TAG_ID = "Masjid_Area_ID";
	/**
	 * TAG_NAME and TAG_DURATION share the key "Masjid_Area", so both row columns hold the same
	 * area name.
	 */
	private static final String TAG_NAME = "Masjid_Area";
	private static final String TAG_DURATION = "Masjid_Area";
	private static final String TAG_SONGS = "Masjid_Area";

	String album_id, album_name;
	String song_id = null;
	String area_id = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Check for Internet Connection
		cd = new ConnectionDetector(getActivity());
		// When offline, only the alert is shown; no list is loaded and no click listener is set.
		if (!cd.isConnectingToInternet()) {
			alert.showAlertDialog(getActivity(),
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			// Reading fragment arguments
			Bundle b = getArguments();
			// Expects arguments that carry "album_id" and "song_id"; song_id is the city id sent
			// to the server.
			album_id = b.getString("album_id");
			song_id = b.getString("song_id");

			// Hashmap for Listview
			tracksList = new ArrayList<HashMap<String, String>>();

			// tracksList is created just above because the task adds to it from its background
			// thread.
			new LoadTracks().execute();

			ListView lv = getListView();

			// listening to single list item on click
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int arg2, long arg3) {
					// Getting album details from single album
					String album_id = ((TextView) view
							.findViewById(R.id.album_id)).getText().toString();

					// R.id.song_id is bound to TAG_ID, so this is the tapped area's id, which is
					// passed on under "song_id".
					String song_id = ((TextView) view
							.findViewById(R.id.song_id)).getText().toString();

					Fragment trackList = new MasjidInAreaListActivity();

					Bundle args = new Bundle();
					args.putString("song_id", song_id);
					args.putString("album_id", album_id);
					trackList.setArguments(args);

					if (trackList != null) {
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						// Replaces the contents of frame_container without adding the transaction
						// to the back stack.
						fragmentManager
								.beginTransaction()
								.replace(R.id.frame_container, trackList)
								.commit();

					} else {
						// error in creating track
						Log.e("MainActivity", "Error in creating fragment");
					}

				}
			});
		}
	}

	/**
	 * Background Async Task to Load all areas of the selected city
	 * */
	class LoadTracks extends AsyncTask<String, String, String> {
		// set when the request brings no reply
		boolean requestFailed;

		/**
		 * Before starting background thread
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built here and dismissed in onPostExecute.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading songs ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Building Parameters
			List<NameValuePair> par = new ArrayList<NameValuePair>();

			JSONObject json_main = null;

			try {
				par.add(new BasicNameValuePair("cityID", song_id));
			} catch (Exception e) {

			}

			// getting JSON Object
			try {
				json_main = jsonParser.makeHttpRequest(URL_AREAS, "GET", par);
			} catch (Exception e) {

			}

			Log.d("Outbox JSON: ", String.valueOf(json_main));
			// A null reply marks failure; getJSONArray below then throws, the exception is caught,
			// and tracksList stays empty.
			requestFailed = json_main == null;

			try {

				albums = json_main.getJSONArray("areas");

				// looping through All areas
				for (int i = 0; i < albums.length(); i++) {
					JSONObject c = albums.getJSONObject(i);

					// Storing each json item values in variable
					String id = c.getString(TAG_ID);
					// Row numbers are 1-based: i = 0 gives "1." in track_no.
					String no = String.valueOf(i + 1);
					String name = c.getString(TAG_NAME);
					String duration = c.getString(TAG_DURATION);

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					// adding each wrap value to HashMap key => value
					map.put("album_id", album_id);
					// Every row carries the same album_id taken from the arguments.
					map.put(TAG_ID, id);
					map.put("track_no", String.valueOf(no) + ".");
					map.put(TAG_NAME, name);
					map.put(TAG_DURATION, duration);

					// adding HashList to ArrayList
					tracksList.add(map);

				}

			} catch (Exception e) {
				// If an item lacks a key, getString throws and the loop stops; rows added before
				// it stay in the list.
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismissing progress dialog
			pDialog.dismiss();
			// The alert is shown only while the fragment is still attached to an activity.
			if (requestFailed && getActivity() != null)
				alert.showAlertDialog(getActivity(), "Internet Connection Error",
						"Please connect to working Internet connection", false);
			// updating UI from Background Thread

			try {
				// updating listview
				ListAdapter adapter = new SimpleAdapter(getActivity(),
						tracksList, R.layout.list_item_tracks, new String[] {
								"album_id", TAG_ID, "track_no", TAG_NAME,
								TAG_DURATION }, new int[] { R.id.album_id,
								R.id.song_id, R.id.track_no, R.id.album_name,
								R.id.song_duration });

				// After a failure the adapter is still set, over an empty list.
				setListAdapter(adapter);
			} catch (Exception e) {

			}

		}

	}

}
