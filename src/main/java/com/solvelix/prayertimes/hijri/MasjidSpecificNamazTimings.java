/*
 * Shows one masjid's daily namaz times as six tappable rows and lets the user switch an alarm on
 * or off for each. onCreateView reads the masjid id and name from the fragment arguments and
 * records today's date. onStart then binds the views, builds the six row buttons and starts
 * LoadTimes. LoadTimes fetches the day's times as JSON off the main thread, fills parallel arrays
 * of start and jamat times, and on completion either draws the rows through generateButtons or
 * shows a not-shared message. Alarm on/off state lives in AppPreferences keyed by masjid id and
 * prayer name, and the alarm request code comes from the masjid id and row position, so setting
 * and cancelling use the same code.
 */
package com.solvelix.prayertimes.hijri;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvivex.solvelix.R;
import com.solvelix.alarmsetter.AlarmSetter;
import com.solvelix.multilisthelper.ConnectionDetector;
import com.solvelix.hijriprayertimes.Example;
import com.solvelix.multilisthelper.JSONParser;
import com.solvelix.sharedprefs.AppPreferences;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MasjidSpecificNamazTimings extends Fragment {

	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	public View rootView;
	public TableLayout tbOne;
	public int month, day, year;
	public boolean homeIsCurrent = false;
	public AppPreferences _appPrefs;
	/**
	 * Start (azan) hours stay in 24-hour form and are converted only when shown. Jamat hours (HZ)
	 * are converted to 12-hour form when LoadTimes stores them, so generateButtons prints them as
	 * they are. Index order matches namazNames.
	 */
	public int namazTimesH[], namazTimesHZ[];
	/**
	 * Minutes, 0–59, parallel to the hour arrays above; single digits get a leading zero only when
	 * displayed.
	 */
	public int namazTimesM[], namazTimesMZ[];
	/**
	 * Set afresh in each onStart; on a Friday LoadTimes renames index 2 to "Jumma". The names also
	 * serve as keys for the alarm status in AppPreferences.
	 */
	public String namazNames[];
	public TextView tvPleaseWait;
	public TextView tvHijri;
	public TextView tvlocation;
	double latitude = 0, longitude = 0;
	public String MasjidName = "";
	/**
	 * Loop counter for generateButtons. Each row's click listener copies its value when created,
	 * because the field itself is 6 once the loop ends.
	 */
	public int i = 0;
	public String RingtoneSelected;
	ProgressBar pBar;
	public LinearLayout layoutButtons; 
	public String parameterisedDate;
	// set when the namaz times could not be loaded
	public static boolean cantGet = false;
	public String[] RingtonesArray = {"Assalam Malaikum","Azan Egypt","Azan Madina","Beautiful Azan","Istanbul Azan","Makkah Azan"};
	ProgressDialog pDialog;
	/**
	 * Taraweeh time filled by LoadTimes; hour 0, the starting value, hides the Taraweeh line in
	 * onPostExecute.
	 */
	int taraH;
	int taraM;
	/* Json Parameters */
	JSONParser jsonParser = new JSONParser();
	public String TAG_NAMAZNAME = "NamazName";
	public String TAG_STARTTIME = "StartTime";
	public String TAG_ENDTIME = "EndTime";
	public String TAG_DATE = "Date";
	public String TAG_MASJIDNAME = "Date";
	/**
	 * Stays 33 only if reading the arguments throws, for example when there are none; a bundle
	 * without the MASJIDID key gives 0 instead.
	 */
	public int MasjidID = 33;
	JSONArray albums = null;
	public static String URL_GET_TIMES = "http://prayer-app.example/masjid_folder/prayer_times/get_masjid_times_by_id.php";
	
	/**
	 * Six row buttons built in onStart, one per namazNames entry; generateButtons expects it and
	 * the four time arrays to have six entries each.
	 */
	RelativeLayoutButton[] barray;
	
	/**
	 * Called from LoadTimes.onProgressUpdate on the main thread; onPostExecute reads the flag and
	 * resets it after showing the not-shared message. Being static, the flag is shared by every
	 * instance of this fragment.
	 */
	public static void cantGetNamazTimes() {
	        cantGet = true;
	    }
	
	Dialog dialogMarketList;
	View viewList;
	ListView lvForDialog;
	
	/**
	 * Needs rootView from onCreateView, so it is called from onStart.
	 */
	public void initAdBanner(){
		
		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Opens a list of the six ringtones. Picking a row schedules the alarm through AlarmSetter at
	 * the given 24-hour time with that ringtone and request code, then closes the dialog. Back and
	 * outside touches can't dismiss it, so the only ways out are a ringtone row or Cancel. The
	 * status saved before the dialog opened therefore ends up either backed by an alarm or reset
	 * to off.
	 */
	private void showRingtoneDialog(final int Itemhour, final int Itemminutes,
			final String Itemnamaz, final int RequestCode) {
		
		viewList = getActivity().getLayoutInflater().inflate(
				R.layout.ringtone_selector_main, null);
		dialogMarketList = new Dialog(
				getActivity());
		dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMarketList.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogMarketList.setCancelable(false);
		dialogMarketList.setCanceledOnTouchOutside(false);
		dialogMarketList.setContentView(viewList);
		dialogMarketList.show();

		lvForDialog = (ListView) viewList.findViewById(R.id.listView);
		Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMarketList.dismiss();
				// No alarm was set, so the prayer goes back to off.
				_appPrefs.setResetAlarmNew(MasjidID, Itemnamaz, MasjidName, false);
				// Redraws every row so the row just tapped returns to the gray, off look.
				generateButtons();
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.jamat_selector_topic_row, R.id.childname, RingtonesArray);

		lvForDialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The branches differ only in the array index, so the chosen ringtone is
				// RingtonesArray[position]; the other AlarmSetter arguments are the same fixed
				// values in every branch.
				if (position == 0) {
					RingtoneSelected = RingtonesArray[0];
					new AlarmSetter(Itemhour, Itemminutes,
							RingtoneSelected, Itemnamaz, RequestCode,
							getActivity(),93132, 0,"ram");
					
					dialogMarketList.dismiss();
				} else if (position == 1) {
					RingtoneSelected = RingtonesArray[1];
					new AlarmSetter(Itemhour, Itemminutes,
							RingtoneSelected, Itemnamaz, RequestCode,
							getActivity(),93132, 0,"ram");
					dialogMarketList.dismiss();
				} else if (position == 2) {
					RingtoneSelected = RingtonesArray[2];
					new AlarmSetter(Itemhour, Itemminutes,
							RingtoneSelected, Itemnamaz, RequestCode,
							getActivity(),93132, 0,"ram");
					dialogMarketList.dismiss();
				}else if (position == 3) {
					RingtoneSelected = RingtonesArray[3];
					new AlarmSetter(Itemhour, Itemminutes,
							RingtoneSelected, Itemnamaz, RequestCode,
							getActivity(),93132, 0,"ram");
					dialogMarketList.dismiss();
				}else if (position == 4) {
					RingtoneSelected = RingtonesArray[4];
					new AlarmSetter(Itemhour, Itemminutes,
							RingtoneSelected, Itemnamaz, RequestCode,
							getActivity(),93132, 0,"ram");
					dialogMarketList.dismiss();
				}else if (position == 5) {
					RingtoneSelected = RingtonesArray[5];
					new AlarmSetter(Itemhour, Itemminutes,
							RingtoneSelected, Itemnamaz, RequestCode,
							getActivity(),93132, 0,"ram");
					dialogMarketList.dismiss();
				}
				
			}
		});
		lvForDialog.setAdapter(adapter);

	}

	/**
	 * Gives each row of each masjid its own request code: MasjidID 33 and position 2 give 332.
	 * Setting and cancelling both call this, so a cancel uses the code the alarm was set with.
	 * Codes stay distinct while position is below 10, which holds for the six rows.
	 */
	public int generateRequestCodeForAlarm(int MasjidID, int position) {
		return ((10 * MasjidID) + position);

	}

	/**
	 * Builds the yyyy-MM-dd date sent to the server from the fields set in onCreateView,
	 * zero-padding month and day: month 3 and day 7 give "-03-07".
	 */
	public String getParameterisedDate() {
		return String.valueOf(year) + "-"
				+ (month > 9 ? String.valueOf(month) : "0" + String.valueOf(month)) + "-"
				+ (day > 9 ? String.valueOf(day) : "0" + String.valueOf(day));
	}

	/**
	 * Draws all six rows from the arrays filled by LoadTimes and the alarm status in
	 * AppPreferences, then attaches a toggle listener to each row. It must run only after a
	 * successful load, since the time arrays stay null until then.
	 */
	public void generateButtons() {
		i = 0;
		while (i < 6) {

			barray[i].setText(R.id.test_button_text1, namazNames[i]);
			// Both branches print the start time as a 12-hour hour and two-digit minutes, then the
			// jamat time on a second line: start 17:05 with jamat hour 5 and minute 15 shows
			// "5:05\n5:15".
			if (i == 1) {
				barray[i]
						.setText(
								R.id.test_button_text2,
								get12HourClock(namazTimesH[i])
										+ ":"
										+ ((namazTimesM[i] < 10) ? ("0" + namazTimesM[i])
												: namazTimesM[i])
										+ "\n"
										+ namazTimesHZ[i]
										+ ":"
										+ ((namazTimesMZ[i] < 10) ? ((namazTimesMZ[i] == 0) ? "00"
												: ("0" + namazTimesMZ[i]))
												: namazTimesMZ[i]));
			} else {
				barray[i]
						.setText(
								R.id.test_button_text2,
								get12HourClock(namazTimesH[i])
										+ ":"
										+ ((namazTimesM[i] < 10) ? ((namazTimesM[i] == 0) ? "00"
												: ("0" + namazTimesM[i]))
												: namazTimesM[i])
										+ "\n"
										+ namazTimesHZ[i]
										+ ":"
										+ ((namazTimesMZ[i] < 10) ? ((namazTimesMZ[i] == 0) ? "00"
												: ("0" + namazTimesMZ[i]))
												: namazTimesMZ[i]));

			}

			// Resets the icon before the status check below chooses the final look.
			barray[i].setImageResource(R.id.test_button_image,
					R.drawable.alarm_icon);

			// A row whose alarm is on gets a white icon on green; otherwise it gets the plain icon
			// on light gray. The click listener applies the same two looks when toggling.
			if (_appPrefs.getAlarmStatus(MasjidID, namazNames[i])) {
				ImageView v = (ImageView) barray[i]
						.findViewById(R.id.test_button_image);
				v.setImageDrawable(getResources().getDrawable(
						R.drawable.alarm_icon_white));
				barray[i].setBackgroundColor(Color.parseColor("#33d638"));
			} else {
				ImageView v = (ImageView) barray[i]
						.findViewById(R.id.test_button_image);
				v.setImageDrawable(getResources().getDrawable(
						R.drawable.alarm_icon));
				barray[i].setBackgroundColor(Color.LTGRAY);

			}

			barray[i].setOnClickListener(new View.OnClickListener() {
				// Copies the current row index; reading the shared field i at click time would
				// give 6, past the end of every array.
				int x = i;

				@Override
				public void onClick(View v) {

					// Turning on records the status before a ringtone is chosen. The alarm itself
					// is created only when a ringtone row is tapped. Cancel in the dialog turns
					// the status off again.
					if (!_appPrefs.getAlarmStatus(MasjidID, namazNames[x])) {

						ImageView av = (ImageView) barray[x]
								.findViewById(R.id.test_button_image);
						av.setImageDrawable(getResources().getDrawable(
								R.drawable.alarm_icon_white));
						v.setBackgroundColor(Color.parseColor("#33d638"));
						_appPrefs.setResetAlarmNew(MasjidID, namazNames[x],
								MasjidName, true);
						// Passes the 24-hour start hour and minutes, so the alarm is set for the
						// azan time, not the jamat time.
						showRingtoneDialog(namazTimesH[x], namazTimesM[x],
								namazNames[x],
								generateRequestCodeForAlarm(MasjidID, x));
					} else {
						ImageView av = (ImageView) barray[x]
								.findViewById(R.id.test_button_image);
						av.setImageDrawable(getResources().getDrawable(
								R.drawable.alarm_icon));
						v.setBackgroundColor(Color.LTGRAY);
						// Same request code as when the alarm was set, so the cancel refers to the
						// alarm set from this row.
						AlarmSetter.CancelAlarm(generateRequestCodeForAlarm(MasjidID, x),getActivity());
						_appPrefs.setResetAlarmNew(MasjidID, namazNames[x],
								MasjidName, false);
					}

				}
			});
			i++;
		}
	}

	
	/**
	 * Runs after onCreateView, so rootView exists. It binds the views, hides the search controls
	 * and starts a fresh load each time the fragment starts. AppPreferences and barray are created
	 * here before LoadTimes starts, because the background work and generateButtons use them.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
			initAdBanner();
		_appPrefs = new AppPreferences(getActivity());
		cd = new ConnectionDetector(rootView.getContext());
		tvPleaseWait = (TextView) rootView.findViewById(R.id.tvPleaseWait);
		tvPleaseWait.setText("Getting Namaz Times");
		tvPleaseWait.setGravity(Gravity.CENTER_VERTICAL);
		tvPleaseWait.setVisibility(View.GONE);
		
		pBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		layoutButtons = (LinearLayout) rootView
				.findViewById(R.id.LinearLayButtons);
		
		// Rows stay hidden until LoadTimes finishes.
		layoutButtons.setVisibility(View.GONE);
		tvHijri = (TextView) rootView.findViewById(R.id.txtHijriDae);
		tvlocation = (TextView) rootView
				.findViewById(R.id.txtLocationOrMasjidName);
		tvlocation.setText(" ");

		Log.e("onStart", String.valueOf(latitude));
		// Rebuilt on every start, which also undoes a Friday renaming of index 2 from an earlier
		// load.
		namazNames = new String[] { "Fajr", "Jumma", "Dhuhr", "Asr", "Maghrib",
				"Isha" };

		i = 0;
		tbOne = (TableLayout) rootView.findViewById(R.id.tableLayout1);
		EditText searchBox = (EditText) rootView.findViewById(R.id.ETSearchBox);
		searchBox.setVisibility(View.GONE);
		TextView searchLabel = (TextView) rootView
				.findViewById(R.id.TVSerchOYurMasjid);
		searchLabel.setVisibility(View.GONE);
		Button searchButton = (Button) rootView
				.findViewById(R.id.buttonSearch);
		searchButton.setVisibility(View.GONE);
		
		// Order must match namazNames and the time arrays: button3 is Fajr and button8 is Isha.
		barray = new RelativeLayoutButton[] {
				
				new RelativeLayoutButton(getActivity(),R.id.button3),
				new RelativeLayoutButton(getActivity(),R.id.button4),
				new RelativeLayoutButton(getActivity(),R.id.button5),
				new RelativeLayoutButton(getActivity(),R.id.button6),
				new RelativeLayoutButton(getActivity(),R.id.button7),
				new RelativeLayoutButton(getActivity(),R.id.button8)};

		
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();
		// month is 1-based, so month - 1 indexes the 0-based month names; month 3 picks the third
		// name. LoadTimes later appends to this text rather than replacing it.
		tvHijri.setText(Example.showHijri() + "\n" + String.valueOf(day) + "  "
				+ months[month - 1] + "  " + String.valueOf(year));
		new LoadTimes().execute();

	}

	/**
	 * Maps 13–24 to 1–12. Values up to 12, including 0, come back unchanged, and anything above 24
	 * becomes 0. For example, 17 gives 5, 12 stays 12 and 0 stays 0.
	 */
	public int get12HourClock(int clock24h) {

		if (clock24h > 12) {
			if (clock24h == 13)
				clock24h = 1;
			else if (clock24h == 14)
				clock24h = 2;
			else if (clock24h == 15)
				clock24h = 3;
			else if (clock24h == 16)
				clock24h = 4;
			else if (clock24h == 17)
				clock24h = 5;
			else if (clock24h == 18)
				clock24h = 6;
			else if (clock24h == 19)
				clock24h = 7;
			else if (clock24h == 20)
				clock24h = 8;
			else if (clock24h == 21)
				clock24h = 9;
			else if (clock24h == 22)
				clock24h = 10;
			else if (clock24h == 23)
				clock24h = 11;
			else if (clock24h == 24)
				clock24h = 12;
			else
				clock24h = 0;
		}
		return clock24h;

	}

	/**
	 * Only inflates the layout and captures the arguments and today's date; view lookups wait for
	 * onStart.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.e("onCreateView", "view onCreate");
		rootView = inflater.inflate(R.layout.common_prayer_times, container,
				false);

		// Any failure reading the arguments is ignored and the field defaults remain.
		try {
			Bundle b = getArguments();
			MasjidID = b.getInt("MASJIDID");
			MasjidName = b.getString("MASJIDNAME");
		} catch (Exception e) {
		}

		Time now = new Time();
		now.setToNow();
		// Time.month counts from 0, so 1 is added to get the 1–12 month used by
		// getParameterisedDate and the month-name lookup.
		this.month = now.month + 1;
		this.day = now.monthDay;
		this.year = now.year;

		return rootView;
	}

	/**
	 * Fetches and parses the day's times off the main thread. On failure, doInBackground calls
	 * publishProgress; onProgressUpdate then sets the static cantGet flag on the main thread
	 * before onPostExecute runs, and onPostExecute branches on that flag.
	 */
	class LoadTimes extends AsyncTask<String, String, String> {
		int JummaH = 0, JummaHZ = 0, JummaMZ = 0, JummaM = 0;
		/**
		 * These start at 0, so onPostExecute shows the Eid line only when a parsed EdAzan hour is
		 * not 0.
		 */
		int EdAzahH = 0, EdAzanM = 0, EdJamatH = 0, EdJamatM = 0;
		int SunrH = 0, SunRM = 0;
		
		
		int success = 1;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pBar.setVisibility(View.VISIBLE);
			tvPleaseWait.setVisibility(View.VISIBLE);
		}
		
		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... args) {

			// The request carries the masjid id and the yyyy-MM-dd date, sent with GET to
			// URL_GET_TIMES.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("MasjidID", String
					.valueOf(MasjidID)));
			params.add(new BasicNameValuePair("Date", getParameterisedDate()));

			JSONObject json = jsonParser.makeHttpRequest(URL_GET_TIMES, "GET",
					params);
			Log.d("Outbox JSON: ", String.valueOf(json));
			// Server times are 24-hour HH:mm:ss strings; only hours and minutes are kept.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			// Any failure in here leads to the catch below and the not-shared path: a null reply,
			// a missing "masjids" array, a missing key or a time that won't parse.
			try {

				int SunrHZ= 0,SunRMZ = 0;
						
					int		MaghribHZ= 0,MaghribMZ= 0;
				albums = json.getJSONArray("masjids");
				// A reply without a masjid is a failure like a missing array.
				if (albums.length() == 0)
					throw new Exception("No masjid in the reply");
				// Each entry overwrites the same arrays, so with several entries the last one
				// wins.
				for (int i = 0; i < albums.length(); i++) {
					JSONObject c = albums.getJSONObject(i);
					
					// Sunrise comes from AppPreferences, not from the reply.
					SunrH = _appPrefs.getSunrH();
					SunRM = _appPrefs.getSunrM();

					Date time = df.parse(c.getString("FajarAzan"));
					int fajrH = time.getHours();
					int fajrM = time.getMinutes();
					
					time = df.parse(c.getString("FajarZamat"));
					int fajrHZ = time.getHours();
					int fajrMZ = time.getMinutes();

					time = df.parse(c.getString("ZoharAzan"));
					int DhuhrH = time.getHours();
					int DhuhrM = time.getMinutes();

					time = df.parse(c.getString("ZoharJamat"));
					int DhuhrHZ = time.getHours();
					int DhuhrMZ = time.getMinutes();

					time = df.parse(c.getString("AsarAzan"));
					int AsrH = time.getHours();
					int AsrM = time.getMinutes();

					time = df.parse(c.getString("AsarJamat"));
					int AsrHZ = time.getHours();
					int AsrMZ = time.getMinutes();

					time = df.parse(c.getString("Maghrib"));
					int MaghribH = time.getHours();
					int MaghribM = time.getMinutes();

					time = df.parse(c.getString("IshaAzan"));
					int IshaH = time.getHours();
					int IshaM = time.getMinutes();
					
					time = df.parse(c.getString("IshaJamat"));
					int IshaHZ = time.getHours();
					int IshaMZ = time.getMinutes();
					
					time = df.parse(c.getString("JumaAzan"));
					JummaH = time.getHours();
					JummaM = time.getMinutes();
					
					time = df.parse(c.getString("JumaJamat"));
					JummaHZ = time.getHours();
					JummaMZ = time.getMinutes();
					
					time = df.parse(c.getString("Taraweeh"));
					taraH = time.getHours();
					taraM = time.getMinutes();
					
					time = df.parse(c.getString("EdAzan"));
					EdAzahH = time.getHours();
					EdAzanM = time.getMinutes();
					
					time = df.parse(c.getString("EdJamat"));
					EdJamatH = time.getHours();
					EdJamatM = time.getMinutes();
					
					
					
					// The name from the reply replaces the one from the arguments and is shown by
					// onPostExecute.
					MasjidName = c.getString("MasjidName");
					// Times are stored only for a masjid saved as one of the five favourites: once
					// with the start times and flag false, and once with the jamat times and flag
					// true.
					if (MasjidID == _appPrefs.getFavOneID()
							|| MasjidID == _appPrefs.getFavTwoID()
							|| MasjidID == _appPrefs.getFavThreeID()
							|| MasjidID == _appPrefs.getFavFourID()
							|| MasjidID == _appPrefs.getFavFiveID()) {
						_appPrefs.storeFavouriteMasjidTimes(fajrH, fajrM,
								SunrH, SunRM, DhuhrH, DhuhrM, AsrH, AsrM,
								MaghribH, MaghribM, IshaH, IshaM, day, month,
								year, MasjidID, false);
						
						_appPrefs.storeFavouriteMasjidTimes(fajrHZ, fajrMZ,
								SunrHZ, SunRMZ, DhuhrHZ, DhuhrMZ, AsrHZ, AsrMZ,
								MaghribHZ, MaghribMZ, IshaHZ, IshaMZ, day, month,
								year, MasjidID, true);
						
					}
					// Index order Fajr, Jumma, Dhuhr, Asr, Maghrib, Isha matches namazNames and
					// barray.
					namazTimesH = new int[] { fajrH,JummaH, 
							DhuhrH, AsrH, MaghribH, IshaH };
					namazTimesM = new int[] {fajrM,JummaM, DhuhrM, AsrM, MaghribM, IshaM };
					
					// Jamat hours are converted to 12-hour form here, so generateButtons prints
					// them without converting again. The reply has a single Maghrib time, which
					// fills the jamat column too.
					namazTimesHZ = new int[] { get12HourClock(fajrHZ),get12HourClock(JummaHZ), get12HourClock(DhuhrHZ),
							get12HourClock(AsrHZ), get12HourClock(MaghribH), get12HourClock(IshaHZ) };
						namazTimesMZ = new int[] {fajrMZ,JummaMZ, DhuhrMZ, AsrMZ, MaghribM, IshaMZ };
					
					// Calendar.DAY_OF_WEEK runs from 1 to 7 and getWeekdays has an empty entry at
					// 0, so the value indexes it directly. The name is in the default locale, so
					// the check below matches only where it reads "Friday".
					String dayOfTheWeek = DateFormatSymbols.getInstance().getWeekdays()[Calendar
							.getInstance().get(Calendar.DAY_OF_WEEK)];

					if (dayOfTheWeek.equals("Friday")) {
						// On a Friday the Dhuhr row at index 2 shows the Jumma times under the
						// name "Jumma", so its alarm status is also stored under that name.
						namazTimesH[2] = JummaH;
						namazTimesM[2] = JummaM;
						namazTimesHZ[2] =get12HourClock(JummaHZ);
						namazTimesMZ[2] = JummaMZ;
						namazNames[2] = "Jumma";
					}
					
					
				}

			} catch (Exception e) {
				success = 0;
				// Carries the failure to the main thread, where onProgressUpdate sets cantGet.
				publishProgress(null);
				Log.e("Exception while Loading Times", e.toString());
			}
			// The result is not used; onPostExecute reads the fields set above.
			return null;
		}
		
		@Override
		public void onProgressUpdate(String... values) {
	        super.onProgressUpdate(values);
	        cantGetNamazTimes();
	        success = 0 ;
	    }
		
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			pBar.setVisibility(View.GONE);
			tvlocation.setText(MasjidName);
			// Minutes under 10 get a leading zero, so hour 7 and minute 5 show "Eid Azan : 7:05",
			// made bold through Html.fromHtml.
			if(EdAzahH != 0){
				String EidString = "<strong>Eid Azan : "
						+ String.valueOf(get12HourClock(EdAzahH)) + ":"
						+ (EdAzanM < 10 ? "0" : "") + EdAzanM + "</strong>";
				EidString = EidString + " <strong>Eid Jamat : "+ String.valueOf(get12HourClock(EdJamatH)) + ":"
								+ (EdJamatM < 10 ? "0" : "") + EdJamatM + "</strong>";
				
				tvHijri.append("\n");
				tvHijri.append(Html.fromHtml(EidString));
			}
			
			
			// Sunrise is always appended from AppPreferences, even when the load failed.
			String SunriseString = "<strong>Sunrise "
					+ String.valueOf(get12HourClock(_appPrefs.getSunrH())) + ":"
					+ (_appPrefs.getSunrM() < 10 ? "0" : "") + _appPrefs.getSunrM() + "</strong>";
			tvHijri.append("\n");
			tvHijri.append(Html.fromHtml(SunriseString));
			if(taraH != 0 ){
				String TaraweehString = "<strong>Taraweeh at "
						+ String.valueOf(get12HourClock(taraH)) + ":"
						+ (taraM < 10 ? "0" : "") + taraM + "</strong>";
				tvHijri.append("\n");
				tvHijri.append(Html.fromHtml(TaraweehString));
			}
			
			
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			
			Date time = null;
			try {
				time = df.parse("11:12:05");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// cantGet is reset here so the next load starts clear; the table is hidden and the
			// message is appended to the header.
			if(cantGet){
				tvPleaseWait.setVisibility(View.VISIBLE);
				tvPleaseWait.setText("NAMAZ TIMES NOT SHARED");
				cantGet = false;
				layoutButtons.setVisibility(View.VISIBLE);
				tbOne.setVisibility(View.GONE);
				tvPleaseWait.setVisibility(View.GONE);
				tvHijri.append("\n\n\t\tNAMAZ TIMES NOT SHARED");
				
				
			}
			else{
				
				// The user may have left this screen while the times loaded.
				if (getActivity() == null)
					return;
				// Reached only after a successful load, so the time arrays are filled.
				generateButtons();
				tvPleaseWait.setVisibility(View.GONE);
				layoutButtons.setVisibility(View.VISIBLE);
			}
		}
	}
}
