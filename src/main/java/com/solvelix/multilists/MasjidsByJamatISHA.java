/*
 * Lists the masjids whose Isha jamat is still ahead, as returned by a remote script for a
 * location, date and time, and lets the user act on one of them. onActivityCreated records the
 * current date and time in fields, checks the connection and GPS, and starts LoadTracks.
 * LoadTracks sends the request off the main thread, turns each JSON masjid into a row map in
 * tracksList and then binds those maps to the list. A row click copies that row's coordinates, ID
 * and name into public fields, which the two dialogs read to open a map, fill a favourite slot or
 * open the masjid's timing screen. Both dialogs share one set of dialog, view and list fields, so
 * each new dialog replaces the references to the one before.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class MasjidsByJamatISHA extends ListFragment {

	/**
	 * Filled from the clicked row's views by the list click listener and read later by both
	 * dialogs, so they always describe the last masjid clicked.
	 */
	public double Longitude;
	public double Latitude;
	public int MasjidID;
	public String MasjidName;
	public String masjidName;
	public double lonParam;
	public double latParam;

	public String[] groupnamelist = { "Fajr Jamat", "Zohar Jamat", "Asr Jamat",
			"Isha Jamat", "Jumma Jamat" };

	/**
	 * Rows of the action dialog; their order matters because the click handler picks the action by
	 * position 0, 1 or 2.
	 */
	public String[] groupnamelistK = { "Locate on map", "Add to favorites",
			"View Namaz Times" };

	/**
	 * Five favourite slots; position i in this list calls the matching addReplaceFav method, so
	 * position 0 fills slot one and position 4 fills slot five.
	 */
	public String[] favList = { "Favourite 1", "Favourite 2", "Favourite 3",
			"Favourite 4", "Favourite 5", };

	/**
	 * Hours 13 to 23 become 1 to 11 and 24 becomes 12, while 0 to 12 come back unchanged, so 19
	 * gives 7, 12 stays 12 and 0 stays 0; no AM or PM marker is kept.
	 */
	public int get12HourClock(int hour) {

		if (hour > 12) {
			if (hour == 13) {
				hour = 1;
			} else if (hour == 14) {
				hour = 2;
			} else if (hour == 15) {
				hour = 3;
			} else if (hour == 16) {
				hour = 4;
			} else if (hour == 17) {
				hour = 5;
			} else if (hour == 18) {
				hour = 6;
			} else if (hour == 19) {
				hour = 7;
			} else if (hour == 20) {
				hour = 8;
			} else if (hour == 21) {
				hour = 9;
			} else if (hour == 22) {
				hour = 10;
			} else if (hour == 23) {
				hour = 11;
			} else if (hour == 24) {
				hour = 12;
			} else {
				hour = 0;
			}
		}

		return hour;

	}

	/**
	 * Builds a fresh dialog and view on each call and stores them in the shared fields; the
	 * listeners read dialogMarketList when clicked, so they dismiss whichever dialog is current at
	 * that moment.
	 */
	private void showMasjidTaskDialog() {
		viewList = getActivity().getLayoutInflater().inflate(
				R.layout.jamat_selector_main, null);
		dialogMarketList = new Dialog(getActivity());
		dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMarketList.getWindow().setLayout(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		dialogMarketList.setContentView(viewList);

		dialogMarketList.show();

		lvForDialog = (ListView) viewList.findViewById(R.id.listView);
		Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogMarketList.dismiss();
			}
		});

		final ArrayAdapter<String> adapterList = new ArrayAdapter<String>(
				getActivity(), R.layout.jamat_selector_topic_row, R.id.childname,
				groupnamelistK);
		lvForDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 0) {
					dialogMarketList.dismiss();
					// With Latitude 24.5 and Longitude 67.25 this builds
					// geo:24.5,67.25?q=24.5%2C67.25&z=16, since Uri.encode escapes the comma; the
					// q part asks the map app for a pin and z=16 sets the zoom.
					String uriBegin = "geo:" + Latitude + "," + Longitude;
					String query = Latitude + "," + Longitude;
					String encodedQuery = Uri.encode(query);
					String uriString = uriBegin + "?q=" + encodedQuery
							+ "&z=16";
					Uri uri = Uri.parse(uriString);
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
					startActivity(intent);

				} else if (arg2 == 1) {
					// This dialog is dismissed first, because showFavPositionDialog overwrites
					// dialogMarketList and the old one could no longer be reached.
					dialogMarketList.dismiss();
					showFavPositionDialog();
				} else if(arg2 == 2){
					dialogMarketList.dismiss();
										
					Fragment fragment = new MasjidSpecificNamazTimings();
					Bundle bundle = new Bundle();
					   // These two keys are how the timings fragment learns which masjid to show.
					   bundle.putInt("MASJIDID", MasjidID);
					   bundle.putString("MASJIDNAME", MasjidName);
					   fragment.setArguments(bundle);
					
					FragmentManager frgManager = getActivity().getSupportFragmentManager();
					if (fragment != null) {
						FragmentTransaction ft = frgManager.beginTransaction();
						// Adding to the back stack lets the back button return to this list
						// instead of leaving the screen.
						ft.addToBackStack(null);
						ft.replace(R.id.frame_container, fragment).commit();
					}
					dialogMarketList.dismiss();
				}
			}
		});

		lvForDialog.setAdapter(adapterList);

	}

	/**
	 * Reuses the same layout as the action dialog but lists the five slots; it saves the masjid
	 * held in MasjidID and MasjidName, so a row must have been clicked first.
	 */
	private void showFavPositionDialog() {
		viewList = getActivity().getLayoutInflater().inflate(
				R.layout.jamat_selector_main, null);
		dialogMarketList = new Dialog(getActivity());
		dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMarketList.getWindow().setLayout(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		dialogMarketList.setContentView(viewList);

		dialogMarketList.show();

		lvForDialog = (ListView) viewList.findViewById(R.id.listView);
		Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogMarketList.dismiss();
			}
		});

		final ArrayAdapter<String> adapterList = new ArrayAdapter<String>(
				getActivity(), R.layout.jamat_selector_topic_row, R.id.childname,
				favList);
		lvForDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 0) {

					_appPrefs.addReplaceFavOne(MasjidID, MasjidName);
					dialogMarketList.dismiss();

				} else if (arg2 == 1) {

					_appPrefs.addReplaceFavTwo(MasjidID, MasjidName);
					dialogMarketList.dismiss();

				} else if (arg2 == 2) {

					_appPrefs.addReplaceFavThree(MasjidID, MasjidName);
					dialogMarketList.dismiss();

				} else if (arg2 == 3) {

					_appPrefs.addReplaceFavFour(MasjidID, MasjidName);
					dialogMarketList.dismiss();

				} else if (arg2 == 4) {

					_appPrefs.addReplaceFavFive(MasjidID, MasjidName);
					dialogMarketList.dismiss();
				}

			}
		});

		lvForDialog.setAdapter(adapterList);

	}

	/**
	 * Shared by both dialogs; each show call replaces all three.
	 */
	ListView lvForDialog;
	View viewList;
	Dialog dialogMarketList;

	AlertDialogManager alert = new AlertDialogManager();

	ConnectionDetector cd;

	/**
	 * These keys name both the JSON fields read from the server and the row map keys given to
	 * SimpleAdapter, except TAG_DISTANCE, whose map value holds the address and distance together.
	 */
	private static final String TAG_DISTANCE = "distance";
	private static final String TAG_MASJID_NAME = "MasjidName";
	private static final String TAG_JAMAT_NAME = "IshaJamat";
	private static final String TAG_LATITUDE = "Latitude";
	private static final String TAG_LONGITUDE = "Longitude";
	private static final String MASJIDID = "MasjidID";
	private static final String URL_NEXT_JAMAT = "https://jamat-finder.example/masjid_folder/MasjidFinderScripts/find_next_jamat_ISHA.php";
	/**
	 * Set in onActivityCreated; month is stored 1-based there, so January is 1.
	 */
	int month = 0;
	int day = 0;
	int year = 0;
	int hour = 0;
	int min = 0;
	int second = 0;

	/**
	 * Builds year-month-day with month and day padded to two digits, so month 3 and day 7 give the
	 * year followed by -03-07; the same text is also logged.
	 */
	public String getParameterisedDate() {
		Log.e(" ",
				String.valueOf(year)
						+ "-"
						+ ((month > 9 ? String.valueOf(month) : "0"
								+ String.valueOf(month)) + "-" + (day > 9 ? String
								.valueOf(day) : "0" + String.valueOf(day))));
		return String.valueOf(year)
				+ "-"
				+ ((month > 9 ? String.valueOf(month) : "0"
						+ String.valueOf(month)) + "-" + (day > 9 ? String
						.valueOf(day) : "0" + String.valueOf(day)));
	}

	/**
	 * Gives the 24-hour time with the hour unpadded, minutes padded and seconds always 00, so hour
	 * 9 and minute 5 give 9:05:00.
	 */
	public String getParameterisedTime() {
		Log.e(" ",
				String.valueOf(hour)
						+ ":"
						+ ((min > 9 ? String.valueOf(min) : "0"
								+ String.valueOf(min)) + ":00"));
		return String.valueOf(hour)
				+ ":"
				+ ((min > 9 ? String.valueOf(min) : "0"
						+ String.valueOf(min)) + ":00");
	}

	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();

	ArrayList<HashMap<String, String>> tracksList;
	JSONArray albums = null;
	private AppPreferences _appPrefs;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		_appPrefs = new AppPreferences(getActivity());
		GPSTracker gps = new GPSTracker(getActivity());
		cd = new ConnectionDetector(getActivity());

		// The clock is read once here, so the request asks about the moment the screen opened, not
		// the moment the task runs.
		Time today = new Time();
		today.setToNow();
		month = today.month;
		day = today.monthDay;
		year = today.year;
		hour = today.hour;
		min = today.minute;
		second = today.second;

		// Time.month counts from 0, so one is added before the date string is built.
		month = month + 1;

		// Without a connection only the alert is shown; no task starts and no row click listener
		// is set.
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			alert.showAlertDialog(getActivity(), "Internet Connection Error",
					"Please connect to working Internet connection", false);

		} else {
			// Created before the task starts so doInBackground has a list to fill.
			tracksList = new ArrayList<HashMap<String, String>>();

			if (gps.canGetLocation()) {

				latParam = gps.getLatitude();
				lonParam = gps.getLongitude();
				new LoadTracks().execute();

			} else {

				Toast.makeText(getActivity(), "Cannot get location . Try Later",
						Toast.LENGTH_SHORT).show();

			}

			ListView lv = getListView();

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// getting values from selected ListItem
					TextView LongitudeW = (TextView) view
							.findViewById(R.id.jamat_longitude);
					TextView LatitudeW = (TextView) view
							.findViewById(R.id.jamat_latitude);
					TextView MasjidIDW = (TextView) view
							.findViewById(R.id.jamat_masjid_id);
					TextView MasjidNameW = (TextView) view
							.findViewById(R.id.jamat_masjid_name);

					// These views are bound from the row map, so their text is the server's
					// values; non-numeric text makes parseDouble or parseInt throw.
					Longitude = Double.parseDouble(LongitudeW.getText()
							.toString());
					Latitude = Double.parseDouble(LatitudeW.getText()
							.toString());
					MasjidID = Integer.parseInt(MasjidIDW.getText()
							.toString());
					MasjidName = MasjidNameW.getText().toString();

					showMasjidTaskDialog();

				}
			});
		}

	}

	/**
	 * Runs the request and parsing in doInBackground and touches the list only in onPostExecute,
	 * which runs on the main thread.
	 */
	class LoadTracks extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading songs ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);

		}

		/**
		 * Stays 0 until set; -1 means the request itself failed, otherwise it takes the server's
		 * success value.
		 */
		int success = 0;

		@Override
		protected String doInBackground(String... args) {
			// The location sent is the last one stored in AppPreferences, together with the date
			// and time strings built from the fields.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Latitude", String
					.valueOf(_appPrefs.getLastLatitude())));
			params.add(new BasicNameValuePair("Longitude", String
					.valueOf(_appPrefs.getLastLongitude())));
			params.add(new BasicNameValuePair("Date", getParameterisedDate()));
			params.add(new BasicNameValuePair("HHMMSS", getParameterisedTime()));

			JSONObject jsonO = null;
			try {
				JSONObject jsonObject = jsonParser.makeHttpRequest(URL_NEXT_JAMAT,
						"GET", params);
				Log.d("Outbox JSON: ", jsonObject.toString());
				jsonO = jsonObject;

			} catch (Exception e) {
				success = -1;
			}

			// If the request failed, jsonO is still null and this block throws at once. The list
			// then stays empty and success stays -1, which onPostExecute shows as an error.
			try {
				// getJSONArray throws when masjids is absent, before success is read, so success
				// stays 0 and the missed-Isha toast appears.
				albums = jsonO.getJSONArray("masjids");
				success = jsonO.getInt("success");

				if (albums != null) {
					// An exception on any row ends the loop, but rows already added stay in
					// tracksList.
					for (int j = 0; j < albums.length(); j++) {
						JSONObject c = albums.getJSONObject(j);

						HashMap<String, String> map = new HashMap<String, String>();

						map.put(TAG_LONGITUDE, c.getString(TAG_LONGITUDE));
						map.put(TAG_LATITUDE, c.getString(TAG_LATITUDE));
						map.put(TAG_MASJID_NAME, c.getString(TAG_MASJID_NAME));
						String jamatHour = null;
						String jamatMinute = null;

						// The server time is read as 24-hour, so 19:30:00 gives hour 19, which
						// get12HourClock turns into 7, and the padding below shows it as 07:30.
						SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

						String jamatTime = c.getString(TAG_JAMAT_NAME);
						Date d2 = df.parse(jamatTime);

						jamatHour = String.valueOf(get12HourClock(d2.getHours()));
						jamatMinute = String.valueOf(d2.getMinutes());

						if (jamatHour.length() == 1) {
							jamatHour = "0" + jamatHour;
						}
						if (jamatMinute.length() == 1) {
							jamatMinute = "0" + jamatMinute;
						}

						map.put(TAG_JAMAT_NAME, jamatHour + ":" + jamatMinute);
						// Address and distance share one map value so one row view shows both, on
						// two lines.
						String Address = c.getString("Address");
						// Keeps at most the first four characters, so "3.14159" shows as
						// "3.14 km" and "5" as "5 km".
						String distance = c.getString(TAG_DISTANCE);
						map.put(TAG_DISTANCE,
								Address
										+ "\n"
										+ distance.substring(
												0, Math.min(4, distance.length())) + " km");
						// Kept as text here and parsed back to an int when the row is clicked.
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
		 * Runs after doInBackground has finished, so success and tracksList are no longer being
		 * changed.
		 */
		@Override
		protected void onPostExecute(String file_url) {

			// The user may have left this screen while the list loaded.
			if (getActivity() == null)
				return;
			// The adapter is still set after this message, so any rows parsed before a failure
			// are shown.
			if (success == -1) {
				alert.showAlertDialog(getActivity(), "Internet Connection Error",
						"Please connect to working Internet connection", false);
			} else if (success == 0) {

				Toast.makeText(getActivity(), "You missed todays Isha", 1)
						.show();
			}
			try {
				// The literal 1 is the value of Toast.LENGTH_LONG; any success value other than
				// -1, 0 or 1 shows no message but still reaches the adapter.
				if (success == 1)
					Toast.makeText(getActivity(), "Isha Jamat's near you", 1)
							.show();

				// Keys and view IDs pair by position, so TAG_DISTANCE fills jamat_distance and
				// MASJIDID fills jamat_masjid_id, the view the row click reads back.
				ListAdapter adapter = new SimpleAdapter(getActivity(),
						tracksList, R.layout.list_item_nearest_jamat,
						new String[] { TAG_DISTANCE, TAG_LONGITUDE,
								TAG_LATITUDE, TAG_MASJID_NAME, TAG_JAMAT_NAME,
								MASJIDID }, new int[] { R.id.jamat_distance,
								R.id.jamat_longitude, R.id.jamat_latitude,
								R.id.jamat_masjid_name, R.id.jamat_jamat_name,
								R.id.jamat_masjid_id });

				setListAdapter(adapter);
			} catch (Exception e) {
			}
		}
	}
}
