/*
 * Shows the prayer times of the fourth favourite mosque as six alarm buttons (Fajr, Sunrise,
 * Dhuhr, Asr, Maghrib, Isha), with five wide buttons that open the favourite pages and a search
 * box for a mosque id or name. onCreateView inflates the layout. onStart then creates the
 * preferences, fills the four time arrays from stored values, builds and draws the buttons, and
 * calls loadTodaysTimes. That method checks the stored dates and starts a LoadTimes background
 * fetch when they are stale; the fetch saves the new times and redraws the buttons. The time
 * arrays, the shared loop field i and _appPrefs are state that all of these methods read, so
 * _appPrefs must be created before any of them runs.
 */
package com.solvelix.prayertimes.hijri;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torvivex.solvelix.R;
import com.solvelix.alarmsetter.AlarmSetter;
import com.solvelix.multilisthelper.ConnectionDetector;
import com.solvelix.multilisthelper.JSONParser;
import com.solvelix.multilists.MasjidFindByNameActivity;
import com.solvelix.sharedprefs.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each time onStart runs it rebuilds the wrappers, reloads the times and redraws both button rows.
 */
public class FavouritePagePrayerTimes4 extends Fragment {
	public View rootView;
	public String[] namazNames;
	/**
	 * Six alarm buttons in namazNames order; the index is also the prayer index into the time
	 * arrays and the namazType used in the alarm request code.
	 */
	RelativeLayoutButton[] barray;
	/**
	 * Five wide buttons; the one at index k opens FavouritePagePrayerTimes(k+1).
	 */
	RelativeLayoutButton[] wideBarray;
	ConnectionDetector cd;

	/**
	 * Static, so it is shared by every instance; once cantGetNamazTimes sets it, onPostExecute
	 * skips the redraw for all later loads, and nothing in this class sets it back to false.
	 */
	public static boolean cantGet = false;
	public String RingtoneSelected;
	public int MasjidID;
	/**
	 * Loop counter shared by generateButtonsAlarms and generateButtonsFavourites; each listener
	 * copies it into its own x when created, because the field keeps changing after the loop ends.
	 */
	public int i = 0;
	/**
	 * Four parallel six-entry arrays: H/M hold the azan hour and minute, HZ/MZ the jamat ones, and
	 * index 1 is sunrise. After a server load HZ already holds 12-hour values, while
	 * initNamazTimes fills it with stored hours.
	 */
	public int[] namazTimesH, namazTimesM, namazTimesHZ, namazTimesMZ;
	/**
	 * Queried with GET and the MasjidID and Date parameters; the reply must hold a "masjids"
	 * array.
	 */
	public static String URL_GET_TIMES = "http://prayertimes.example/masjid_folder/prayer_times/get_masjid_times_by_id.php";

	EditText searchBox;
	Button searchButton;
	public String MasjidName = "";
	public LinearLayout layoutButtons;
	/**
	 * The ringtone list shows these six names, and row position p selects entry p.
	 */
	public String[] RingtonesArray = { "Assalam Malaikum", "Azan Egypt",
			"Azan Madina", "Beautiful Azan", "Istanbul Azan", "Makkah Azan" };
	int fajrH = 0;
	int fajrM = 0;
	int SunrH = 0;
	int SunRM = 0;
	int DhuhrH = 0;
	int DhuhrM = 0;
	int AsrH = 0;
	int AsrM = 0;
	int MaghribH = 0;
	int MaghribM = 0;
	int IshaH = 0;
	int IshaM = 0;
	Boolean isInternetPresent = false;
	double latitude = 0;
	double longitude = 0;

	JSONParser jsonParser = new JSONParser();

	ProgressDialog pDialog;

	View viewList;
	Dialog dialogMarketList;
	ListView lvForDialog;

	public String parameterisedDate;
	/**
	 * Set by loadTodaysTimes with month as 1 to 12; getParameterisedDate reads them, and so does
	 * storing the loaded times.
	 */
	public int month, day, year;

	public static void cantGetNamazTimes() {
		cantGet = true;
	}

	/**
	 * Builds the yyyy-MM-dd request date with zero-padded month and day, e.g. month 3 and day 7
	 * give "-03-07" after the year. The fields must be set first, which loadTodaysTimes does before any
	 * load starts.
	 */
	public String getParameterisedDate() {
		return year + "-" + (month > 9 ? (month) : "0" + (month)) + "-"
				+ (day > 9 ? (day) : "0" + (day));
	}

	/**
	 * doInBackground runs off the main thread and writes the time arrays and preferences;
	 * onPostExecute then redraws on the main thread.
	 */
	class LoadTimes extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			// Every fetch asks for the fourth favourite's id, whichever check in loadTodaysTimes
			// started it.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// get mosque ID
			params.add(new BasicNameValuePair("MasjidID", String
					.valueOf(_appPrefs.getFavFourID())));
			// get Date
			params.add(new BasicNameValuePair("Date", getParameterisedDate()));
			JSONObject json = null;

			// If the request throws, json stays null. The getJSONArray call below then throws,
			// which lands in the outer catch and ends the load.
			try {
				json = jsonParser.makeHttpRequest(URL_GET_TIMES, "GET", params);
				Log.d("Outbox JSON: ", json.toString());
			} catch (Exception e) {

			}

			// Parses server times such as "13:05:00", which gives getHours 13 and getMinutes 5.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			try {
				// No jamat time is parsed for sunrise, so it stays 0:00; the sunrise button never
				// shows a jamat line.
				int SunrHZ = 0;
				int SunRMZ = 0;
				// Getting JSON Array
				albums = json.getJSONArray("masjids");
				// Each entry overwrites the arrays, so with several entries the last one decides
				// what is shown.
				for (int i = 0; i < albums.length(); i++) {
					JSONObject c = albums.getJSONObject(i);
					// Sunrise does not come from the server reply; it is read from the stored
					// sunrise hour and minute.
					int SunrH = _appPrefs.getSunrH();
					int SunRM = _appPrefs.getSunrM();
					Date d2 = df.parse(c.getString("FajarAzan"));
					int fajrH = d2.getHours();
					int fajrM = d2.getMinutes();
					Date d21 = df.parse(c.getString("FajarZamat"));
					int fajrHZ = d21.getHours();
					int fajrMZ = d21.getMinutes();
					Date d3 = df.parse(c.getString("ZoharAzan"));
					int DhuhrH = d3.getHours();
					int DhuhrM = d3.getMinutes();
					Date d31 = df.parse(c.getString("ZoharJamat"));
					int DhuhrHZ = d31.getHours();
					int DhuhrMZ = d31.getMinutes();
					Date d4 = df.parse(c.getString("AsarAzan"));
					int AsrH = d4.getHours();
					int AsrM = d4.getMinutes();
					Date d41 = df.parse(c.getString("AsarJamat"));
					int AsrHZ = d41.getHours();
					int AsrMZ = d41.getMinutes();
					// Maghrib has one time, used for both the azan and the jamat arrays.
					Date d5 = df.parse(c.getString("Maghrib"));

					int MaghribH = d5.getHours();
					int MaghribM = d5.getMinutes();
					Date d6 = df.parse(c.getString("IshaAzan"));
					int IshaH = d6.getHours();
					int IshaM = d6.getMinutes();
					Date d61 = df.parse(c.getString("IshaJamat"));
					int IshaHZ = d61.getHours();
					int IshaMZ = d61.getMinutes();

					// Times are saved only when MasjidID equals one of the five favourite ids.
					// Saving with today's day, month and year is what lets loadTodaysTimes skip
					// the fetch later that day.
					if (((MasjidID == _appPrefs.getFavOneID())
							|| (MasjidID == _appPrefs.getFavTwoID())
							|| (MasjidID == _appPrefs.getFavThreeID())
							|| (MasjidID == _appPrefs.getFavFourID()) || (MasjidID == _appPrefs
							.getFavFiveID()))) {

						// The final flag picks the set: false stores the azan times, true the
						// jamat times, matching the flag initNamazTimes reads.
						_appPrefs.storeFavouriteMasjidTimes(fajrH, fajrM,
								SunrH, SunRM, DhuhrH, DhuhrM, AsrH, AsrM,
								MaghribH, MaghribM, IshaH, IshaM, day, month,
								year, MasjidID, false);
						_appPrefs.storeFavouriteMasjidTimes(fajrHZ, fajrMZ,
								SunrHZ, SunRMZ, DhuhrHZ, DhuhrMZ, AsrHZ, AsrMZ,
								MaghribH, MaghribM, IshaHZ, IshaMZ, day, month,
								year, MasjidID, true);

						// initalise saved arrays
						initNamazTimes();
					}

					// These assignments replace whatever initNamazTimes just loaded, so the parsed
					// values are the ones displayed.
					namazTimesH = new int[] { fajrH, SunrH, DhuhrH, AsrH,
							MaghribH, IshaH };

					namazTimesM = new int[] { fajrM, SunRM, DhuhrM, AsrM,
							MaghribM, IshaM };

					// Jamat hours are converted here; converting them again in
					// generateButtonsAlarms leaves them unchanged, e.g. 13 becomes 1 and 1 stays
					// 1.
					namazTimesHZ = new int[] { get12HourClock(fajrHZ),
							get12HourClock(SunrHZ), get12HourClock(DhuhrHZ),
							get12HourClock(AsrHZ), get12HourClock(MaghribH),
							get12HourClock(IshaHZ) };

					namazTimesMZ = new int[] { fajrMZ, SunRMZ, DhuhrMZ, AsrMZ,
							MaghribM, IshaMZ };
				}

			} catch (Exception e) {
				// onProgressUpdate only calls super, so an error here has no visible effect beyond
				// the log line.
				publishProgress(null);
				Log.e("Exception while Loading Times", e.toString());
			}
			return null;
		}

		public void onProgressUpdate(String... args) {
			super.onProgressUpdate(args);
		}

		/**
		 * After completing background task refresh the buttons
		 */
		protected void onPostExecute(String file_url) {
			// Redraw errors, for example after the view has gone, are caught and dropped.
			if (cantGet == false) {
				try {
					// updating UI
					generateButtonsAlarms();
					generateButtonsFavourites();
				} catch (Exception e) {

				}
			}
		}

	}

	/**
	 * H and M are the azan time in 24-hour form, nn the prayer name and RQS the alarm request
	 * code. The dialog cannot be cancelled by back or an outside tap, so it closes only through
	 * Cancel or a ringtone row.
	 */
	private void showRingtoneDialog(final int H, final int M,
			final String nn, final int RQS) {

		viewList = getActivity().getLayoutInflater().inflate(
				R.layout.ringtone_selector_main, null);
		dialogMarketList = new Dialog(getActivity());
		dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMarketList.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogMarketList.setCancelable(false);
		dialogMarketList.setCanceledOnTouchOutside(false);
		dialogMarketList.setContentView(viewList);
		dialogMarketList.show();
		lvForDialog = (ListView) viewList.findViewById(R.id.listView);

		Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialogMarketList.dismiss();
				// no alarm was set, so the prayer goes back to off
				_appPrefs.setResetAlarmNew(MasjidID, nn, MasjidName, false);
				// Redrawing after the status was saved as false turns this prayer's button back to
				// grey.
				generateButtonsAlarms();
			}
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.jamat_selector_topic_row, R.id.childname,
				RingtonesArray);

		lvForDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {

				// All six branches are the same except for the index: row p sets RingtonesArray[p]
				// and builds an AlarmSetter with the fourth favourite's id and name. The
				// AlarmSetter object is not kept, and a position outside 0 to 5 does nothing.
				if (position == 0) {
					RingtoneSelected = RingtonesArray[0];
					new AlarmSetter(H, M, RingtoneSelected,
							nn, RQS, getActivity(),
							_appPrefs.getFavFourID(), 0,_appPrefs.getFavFourName());

					dialogMarketList.dismiss();
				} else if (position == 1) {
					RingtoneSelected = RingtonesArray[1];
					new AlarmSetter(H, M, RingtoneSelected,
							nn, RQS, getActivity(),
							_appPrefs.getFavFourID(), 0,_appPrefs.getFavFourName());
					dialogMarketList.dismiss();
				} else if (position == 2) {
					RingtoneSelected = RingtonesArray[2];
					new AlarmSetter(H, M, RingtoneSelected,
							nn, RQS, getActivity(),
							_appPrefs.getFavFourID(), 0,_appPrefs.getFavFourName());
					dialogMarketList.dismiss();
				} else if (position == 3) {
					RingtoneSelected = RingtonesArray[3];
					new AlarmSetter(H, M, RingtoneSelected,
							nn, RQS, getActivity(),
							_appPrefs.getFavFourID(), 0,_appPrefs.getFavFourName());
					dialogMarketList.dismiss();
				} else if (position == 4) {
					RingtoneSelected = RingtonesArray[4];
					new AlarmSetter(H, M, RingtoneSelected,
							nn, RQS, getActivity(),
							_appPrefs.getFavFourID(), 0,_appPrefs.getFavFourName());
					dialogMarketList.dismiss();
				} else if (position == 5) {
					RingtoneSelected = RingtonesArray[5];
					new AlarmSetter(H, M, RingtoneSelected,
							nn, RQS, getActivity(),
							_appPrefs.getFavFourID(), 0, _appPrefs.getFavFourName());
					dialogMarketList.dismiss();
				}
			}

		}

		);

		lvForDialog.setAdapter(adapter);
	}

	/**
	 * Reads the fourth favourite's stored times; the false flag gives azan values and true gives
	 * jamat values. _appPrefs must already exist.
	 */
	public void initNamazTimes() {
		// initalise saved arrays
		namazTimesH = new int[] { _appPrefs.getFavouriteMasjidFajrH(
				_appPrefs.getFavFourID(), false),
				_appPrefs.getFavouriteMasjidSunrH(_appPrefs.getFavFourID(),
						false),
				_appPrefs.getFavouriteMasjidDhuhrH(_appPrefs.getFavFourID(),
						false),
				_appPrefs.getFavouriteMasjidAsrH(_appPrefs.getFavFourID(),
						false),
				_appPrefs.getFavouriteMasjidMaghH(_appPrefs.getFavFourID(),
						false),
				_appPrefs.getFavouriteMasjidIshaH(_appPrefs.getFavFourID(),
						false)

		};

		namazTimesM = new int[] { _appPrefs.getFavouriteMasjidFajrM(
				_appPrefs.getFavFourID(), false),
				_appPrefs.getFavouriteMasjidSunrrM(_appPrefs.getFavFourID(),
						false),
				_appPrefs.getFavouriteMasjidDhuhrM(_appPrefs.getFavFourID(),
						false),
				_appPrefs.getFavouriteMasjidAsrM(_appPrefs.getFavFourID(),
						false),
				_appPrefs.getFavouriteMasjidMaghM(_appPrefs.getFavFourID(),
						false),
				_appPrefs.getFavouriteMasjidIshaM(_appPrefs.getFavFourID(),
						false)

		};

		namazTimesHZ = new int[] { _appPrefs.getFavouriteMasjidFajrH(
				_appPrefs.getFavFourID(), true),
				_appPrefs.getFavouriteMasjidSunrH(_appPrefs.getFavFourID(),
						true),
				_appPrefs.getFavouriteMasjidDhuhrH(_appPrefs.getFavFourID(),
						true),
				_appPrefs.getFavouriteMasjidAsrH(_appPrefs.getFavFourID(),
						true),
				_appPrefs.getFavouriteMasjidMaghH(_appPrefs.getFavFourID(),
						true),
				_appPrefs.getFavouriteMasjidIshaH(_appPrefs.getFavFourID(),
						true)

		};

		namazTimesMZ = new int[] { _appPrefs.getFavouriteMasjidFajrM(
				_appPrefs.getFavFourID(), true),
				_appPrefs.getFavouriteMasjidSunrrM(_appPrefs.getFavFourID(),
						true),
				_appPrefs.getFavouriteMasjidDhuhrM(_appPrefs.getFavFourID(),
						true),
				_appPrefs.getFavouriteMasjidAsrM(_appPrefs.getFavFourID(),
						true),
				_appPrefs.getFavouriteMasjidMaghM(_appPrefs.getFavFourID(),
						true),
				_appPrefs.getFavouriteMasjidIshaM(_appPrefs.getFavFourID(),
						true)

		};
	}

	/**
	 * Mosque 42 with Asr (index 3) gives 423. The code is the same on set and cancel, and no two
	 * prayer indexes below 10 for one mosque collide.
	 */
	public int generateRequestCodeForAlarm(int MasjidID, int namazType) {
		return MasjidID * 10 + namazType;
	}

	/**
	 * Needs barray, namazNames and all four time arrays filled first, which onStart does before
	 * calling it.
	 */
	public void generateButtonsAlarms() {
		for (i = 0; i < 6; i++) {
			barray[i].setText(R.id.test_button_text1, namazNames[i]);
			// Other prayers get two lines, azan then jamat. For example H=13, M=5, HZ=13, MZ=30
			// gives "1:05\n1:30".
			if (i != 1) {
				barray[i].setText(
						R.id.test_button_text2,
						String.valueOf(get12HourClock(namazTimesH[i])) + ":"
								+ (namazTimesM[i] < 10 ? "0" : "") + namazTimesM[i] + "\n"
								+ String.valueOf(get12HourClock(namazTimesHZ[i]))
								+ ":" + (namazTimesMZ[i] < 10 ? "0" : "") + namazTimesMZ[i]);
			} else {
				// Sunrise shows only its own time, with no jamat line.
				barray[i].setText(R.id.test_button_text2,
						String.valueOf(get12HourClock(namazTimesH[i])) + ":"
								+ (namazTimesM[i] < 10 ? "0" : "") + namazTimesM[i] + "\n");
			}

			barray[i].setImageResource(R.id.test_button_image,
					R.drawable.alarm_icon);

			// Green marks a prayer whose alarm status is stored as on; the names double as the
			// preference keys.
			if (_appPrefs.getAlarmStatus(MasjidID, namazNames[i]) == true) {
				barray[i].setBackgroundColor(Color.parseColor("#33d638"));
			} else {
				barray[i].setBackgroundColor(Color.LTGRAY);
			}

			barray[i].setOnClickListener(new View.OnClickListener() {
				int x = i;

				@Override
				public void onClick(View v) {
					// Switching on saves the status before the ringtone dialog appears, and the
					// alarm itself is created only when a ringtone is picked; Cancel switches off.
					if (_appPrefs.getAlarmStatus(MasjidID, namazNames[x]) == false) {
						v.setBackgroundColor(Color.parseColor("#33d638"));
						_appPrefs.setResetAlarmNew(MasjidID, namazNames[x],
								MasjidName, true);
						// pick a ringtone, which sets the alarm
						showRingtoneDialog(namazTimesH[x], namazTimesM[x],
								namazNames[x],
								generateRequestCodeForAlarm(MasjidID, x));
					} else {
						// cancel the alarm
						AlarmSetter.CancelAlarm(generateRequestCodeForAlarm(
								MasjidID, x), getActivity());
						_appPrefs.setResetAlarmNew(MasjidID, namazNames[x],
								MasjidName, false);
						v.setBackgroundColor(Color.LTGRAY);
					}
				}
			});
		}
	}

	/**
	 * Created in onStart and again in loadTodaysTimes; it is null until onStart runs.
	 */
	public AppPreferences _appPrefs;

	/**
	 * True only when the whole string parses as an int; "12a", "" and values beyond the int range
	 * give false.
	 */
	public static boolean isNumeric(String str) {
		try {
			int d = Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Must come first, since initNamazTimes and both button builders read the preferences.
		_appPrefs = new AppPreferences(getActivity());

		MasjidID = _appPrefs.getFavFourID();

		initNamazTimes();

		searchBox = (EditText) rootView.findViewById(R.id.ETSearchBox);
		searchButton = (Button) rootView.findViewById(R.id.buttonSearch);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Fragment fragment = new MasjidFindByNameActivity();

				// A numeric entry opens that mosque's timings by id. Any other entry is a name
				// search, which needs at least three characters after trimming.
				if (isNumeric(searchBox.getText().toString()) == true) {
					fragment = new MasjidSpecificNamazTimings();
					Bundle args = new Bundle();
					args.putInt("MASJIDID",
							Integer.parseInt(searchBox.getText().toString()));
					fragment.setArguments(args);
					if (fragment != null) {
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.frame_container, fragment)
								.commit();
					}
				} else {
					// search string search first three char min
					if (searchBox.getText().toString().trim().length() < 3) {
						Toast.makeText(getActivity(),
								"input atleast three characters",
								Toast.LENGTH_LONG).show();
					} else {
						Bundle b = new Bundle();
						// The length check trims the text, but the untrimmed text is what gets
						// passed on.
						b.putString("MASJIDNAME", searchBox.getText()
								.toString());

						fragment.setArguments(b);
						if (fragment != null) {
							FragmentManager fragmentManager = getActivity()
									.getSupportFragmentManager();
							fragmentManager.beginTransaction()
									.replace(R.id.frame_container, fragment)
									.commit();
						}
					}
				}
			}
		});

		layoutButtons = (LinearLayout) rootView
				.findViewById(R.id.LinearLayButtons);
		// Names are display labels and also the keys for stored alarm status.
		namazNames = new String[] { "Fajr", "Sunrise", "Dhuhr", "Asr",
				"Maghrib", "Isha" };

		i = 0;
		barray = new RelativeLayoutButton[] {
				new RelativeLayoutButton(getActivity(), R.id.button3),
				new RelativeLayoutButton(getActivity(), R.id.button4),
				new RelativeLayoutButton(getActivity(), R.id.button5),
				new RelativeLayoutButton(getActivity(), R.id.button6),
				new RelativeLayoutButton(getActivity(), R.id.button7),
				new RelativeLayoutButton(getActivity(), R.id.button8) };
		wideBarray = new RelativeLayoutButton[] {
				new RelativeLayoutButton(getActivity(), R.id.wideButton1),
				new RelativeLayoutButton(getActivity(), R.id.wideButton2),
				new RelativeLayoutButton(getActivity(), R.id.wideButton3),
				new RelativeLayoutButton(getActivity(), R.id.wideButton4),
				new RelativeLayoutButton(getActivity(), R.id.wideButton5) };
		
		// Same view as layoutButtons; hiding it leaves only the search and favourite buttons
		// usable.
		LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.LinearLayButtons);
		// This name is the placeholder shown when no fourth favourite has been chosen; the button
		// row is then hidden.
		if(_appPrefs.getFavFourName().equals("Favourite Masjid")){
			Toast.makeText(getActivity(), "please add favourite Masjid to see it here", Toast.LENGTH_SHORT).show();
			ll.setVisibility(View.GONE);
		}
		
		// Stored times are shown first, and loadTodaysTimes below may replace them once fresh times
		// arrive.
		initNamazTimes();

		// Drawn from stored values before loadTodaysTimes, so something shows even if the fetch
		// fails.
		generateButtonsFavourites();
		generateButtonsAlarms();

		try {
			// Errors from loading are swallowed, so the stored times stay on screen.
			loadTodaysTimes();
		} catch (Exception e) {
		}

		
	}
	
	/**
	 * Works through five independent date checks, one per favourite id, each in its own try so one
	 * failure does not stop the rest. The first two only redraw when their stored date is today;
	 * the last three start a LoadTimes when it is not, so up to three fetches can run.
	 */
	public void loadTodaysTimes() {
	    
		_appPrefs = new AppPreferences(getActivity());

		Time today = new Time();
		today.setToNow();

		// Time.month counts from 0, so March gives 2 and becomes 3 here.
		month = today.month + 1;
		day = today.monthDay;
		year = today.year;

		cd = new ConnectionDetector(rootView.getContext());

		Log.e("onStart", String.valueOf(latitude));

		namazNames = new String[] { "Fajr", "Sunrise", "Dhuhr", "Asr",
				"Maghrib", "Isha" };

		i = 0;
		// Fresh wrappers around the same button ids, ready for the redraws below.
		barray = new RelativeLayoutButton[] {
				new RelativeLayoutButton(getActivity(), R.id.button3),
				new RelativeLayoutButton(getActivity(), R.id.button4),
				new RelativeLayoutButton(getActivity(), R.id.button5),
				new RelativeLayoutButton(getActivity(), R.id.button6),
				new RelativeLayoutButton(getActivity(), R.id.button7),
				new RelativeLayoutButton(getActivity(), R.id.button8) };

		// use the stored times when they are from today, otherwise load them
		try {
			if ((_appPrefs.getFMTDay(_appPrefs.getFavOneID()) == day)
					&& (_appPrefs.getFMTMonth(_appPrefs.getFavOneID()) == month)
					&& (_appPrefs.getFMTYear(_appPrefs.getFavOneID()) == year)) {
				initNamazTimes();
				generateButtonsAlarms();
			}

		} catch (Exception e1) {
		}
		try {
			if ((_appPrefs.getFMTDay(_appPrefs.getFavTwoID()) == day)
					&& (_appPrefs.getFMTMonth(_appPrefs.getFavTwoID()) == month)
					&& (_appPrefs.getFMTYear(_appPrefs.getFavTwoID()) == year)) {
				initNamazTimes();
				generateButtonsAlarms();
			}

		} catch (Exception e1) {
		}
		try {
			// For the third favourite, times are loaded from the server
			// when the stored ones are not from today.
			if ((_appPrefs.getFMTDay(_appPrefs.getFavThreeID()) == day)
					&& (_appPrefs.getFMTMonth(_appPrefs.getFavThreeID()) == month)
					&& (_appPrefs.getFMTYear(_appPrefs.getFavThreeID()) == year)) {
				initNamazTimes();
				generateButtonsAlarms();
			} else {
				new LoadTimes().execute();
			}
		} catch (Exception e1) {
		}
		try {
			if ((_appPrefs.getFMTDay(_appPrefs.getFavFourID()) == day)
					&& (_appPrefs.getFMTMonth(_appPrefs.getFavFourID()) == month)
					&& (_appPrefs.getFMTYear(_appPrefs.getFavFourID()) == year)) {
				initNamazTimes();
				generateButtonsAlarms();
			} else {
				new LoadTimes().execute();
			}

		} catch (Exception e1) {
		}
		try {
			if ((_appPrefs.getFMTDay(_appPrefs.getFavFiveID()) == day)
					&& (_appPrefs.getFMTMonth(_appPrefs.getFavFiveID()) == month)
					&& (_appPrefs.getFMTYear(_appPrefs.getFavFiveID()) == year)) {
				initNamazTimes();
				generateButtonsAlarms();
			} else {
				new LoadTimes().execute();
			}

		} catch (Exception e1) {
		}

	}

	/**
	 * Labels the five wide buttons with the favourite names from preferences, in order one to
	 * five.
	 */
	private void generateButtonsFavourites() {

		for (i = 0; i < 5; i++) {
			// The blank default is used only if i falls outside 0 to 4, which this loop never
			// reaches.
			String name = " ";
			if (i == 0) {
				name = _appPrefs.getFavOneName();
			} else if (i == 1) {
				name = _appPrefs.getFavTwoName();
			} else if (i == 2) {
				name = _appPrefs.getFavThreeName();
			} else if (i == 3) {
				name = _appPrefs.getFavFourName();
			} else if (i == 4) {
				name = _appPrefs.getFavFiveName();
			}
			wideBarray[i].setText(R.id.test_button_text1_modded, name);
			wideBarray[i].setImageResource(R.id.test_button_image,
					R.drawable.plusicon);
			wideBarray[i].setBackgroundColor(Color.LTGRAY);

			wideBarray[i].setOnClickListener(new View.OnClickListener() {
				int x = i;

				@Override
				public void onClick(View v) {
					// open the favourite page for the tapped button
					if (x == 0) {
						switchFavView(new FavouritePagePrayerTimes1());
					} else if (x == 1) {
						switchFavView(new FavouritePagePrayerTimes2());
					} else if (x == 2) {
						switchFavView(new FavouritePagePrayerTimes3());
					} else if (x == 3) {
						// Opens a new instance of this same page, which reloads everything in
						// onStart.
						switchFavView(new FavouritePagePrayerTimes4());
					} else if (x == 4) {
						switchFavView(new FavouritePagePrayerTimes5());
					}

				}
			});
		}

	}

	/**
	 * Replaces the content of frame_container with the given fragment, without adding it to the
	 * back stack.
	 */
	public void switchFavView(Fragment fragment) {
		Log.e("Favourite page 4 " ,(_appPrefs.getFavFourName()+" ,"+ _appPrefs.getFavFourID()));

		if (fragment != null) {
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
		}
	}

	/**
	 * 13 to 23 map to 1 to 11 and 24 maps to 12; any other value above 12 gives 0. Values up to
	 * 12, including 0 and 12, are returned unchanged.
	 */
	public int get12HourClock(int hour) {
		if (hour > 12) {
			if (hour == 13)
				return 1;
			else if (hour == 14)
				return 2;
			else if (hour == 15)
				return 3;
			else if (hour == 16)
				return 4;
			else if (hour == 17)
				return 5;
			else if (hour == 18)
				return 6;
			else if (hour == 19)
				return 7;
			else if (hour == 20)
				return 8;
			else if (hour == 21)
				return 9;
			else if (hour == 22)
				return 10;
			else if (hour == 23)
				return 11;
			else if (hour == 24)
				return 12;
			else
				return 0;
		} else
			return hour;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("onCreateView", "view onCreate");
		// rootView must be set here, because onStart and loadTodaysTimes look up views through it.
		rootView = inflater.inflate(R.layout.favourite_page_4, container, false);

		return rootView;
	}

	/**
	 * Holds the last "masjids" array parsed by LoadTimes.
	 */
	JSONArray albums = null;
	public String TAG_NAMAZNAME = "NamazName";
	public String TAG_STARTTIME = "StartTime";
	public String TAG_ENDTIME = "EndTime";
	public String TAG_DATE = "Date";
	public String TAG_MASJIDNAME = "Date";

}
