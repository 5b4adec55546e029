/*
 * Shows today's prayer times for the device's position and lets the user switch an alarm on or off
 * for each of the six prayers. onStart finds a latitude and longitude, builds a Location with the
 * zone offset and daylight saving, and computes the day's times into the static prayerTimes that
 * every static getter reads. The times are saved to AppPreferences and read back into namazTimesH
 * and namazTimesM, which generateButtons renders as six toggle buttons. Each toggle writes an
 * alarm flag keyed by MasjidID and prayer name, then either sets an alarm through a ringtone
 * dialog or cancels one. A background geocoder lookup then names the city and saves the times
 * again with it.
 */
package com.solvelix.prayertimes.hijri;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidopentutorials.imageslideshow.adapter.ImageSlideAdapter;
import com.androidopentutorials.imageslideshow.bean.Product;
import com.androidopentutorials.imageslideshow.json.GetJSONObject;
import com.androidopentutorials.imageslideshow.json.JsonReader;
import com.androidopentutorials.imageslideshow.utils.CheckNetworkConnection;
import com.androidopentutorials.imageslideshow.utils.PageIndicator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvivex.solvelix.R;
import com.solvelix.alarmsetter.AlarmSetter;
import com.solvelix.multilisthelper.ConnectionDetector;
import com.solvelix.gpstracking.GPSTracker;
import com.solvelix.hijriprayertimes.Example;
import com.solvelix.hijriprayertimes.astro.Location;
import com.solvelix.hijriprayertimes.prayer.Method;
import com.solvelix.hijriprayertimes.prayer.PrayerTimeCalc;
import com.solvelix.hijriprayertimes.prayer.PrayerTimes;
import com.solvelix.multilists.MasjidFindByNameActivity;
import com.solvelix.sharedprefs.AppPreferences;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * onCreateView must run before onStart, because onStart and everything it calls look up views
 * through rootView and use the day, month and year set there.
 */
public class CommonMasjidPrayerTimes extends Fragment {

	public static final String ARG_ITEM_ID = "home_fragment";

	public static int colorState=1;


	/**
	 * Hours of the six prayers as read back from preferences, with index 0 to 5 being Fajr,
	 * Sunrise, Dhuhr, Asr, Maghrib and Isha; this is the same order as namazNames and barray.
	 */
	public int namazTimesH[];
	public int namazTimesM[];

	ProgressBar pBar;
	public TextView tvlocation;
	public TextView tvHijri;
	public TextView tvPleaseWait;

	public LinearLayout layoutButtons;

	private Runnable animateViewPager;
	private Handler handler;


	String message;

	public static boolean cantGet=false;

	/**
	 * Once true, the slide runnable stops moving the pager and stops reposting itself.
	 */
	boolean stopSliding = false;

	AlertDialog alertDialog;
	private ViewPager mViewPager;
	private static final long ANIM_VIEWPAGER_DELAY = 5000;
	private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;
	List<Product> products;
	TextView imgNameTxt; // product name
	ConnectionDetector cd;
	RequestImgTask task ;
	PageIndicator mIndicator;

	String url ="https://api.myjson.com/bins/1udyz";

	Boolean isInternetPresent = false;

	public View rootView;

	/**
	 * These are static, so they are shared by every instance. The static getters below read
	 * prayerTimes, so onStart has to compute it before any of them is called.
	 */
	static Location location;
	static PrayerTimeCalc calculator ;
	static PrayerTimes prayerTimes;

	/**
	 * Starts empty. FindLocation overwrites it with the geocoded locality, and it is saved
	 * alongside the timings.
	 */
	public static String CityName = "";


	/**
	 * Key under which the per-prayer alarm flags are stored, and the base of every alarm request
	 * code built by generateRequestCodeForAlarm.
	 */
	public int MasjidID = -23139;

	/**
	 * Filled from the current date in onCreateView; month is 1-based there, so it can index
	 * months[month-1].
	 */
	public int day,month,year;


	public String MasjidName = "none";
	public String LocationCity = "";


	static Method method = Method.KARACHI_SHAF;
	static Date date = new Date();

	public AppPreferences _appPrefs;


	FragmentActivity activity;

	double latitude =0.0 ;
	double longitude=0.0;

	/**
	 * Six button wrappers in prayer order, so barray[k] shows namazNames[k] at
	 * namazTimesH[k]:namazTimesM[k].
	 */
	RelativeLayoutButton[] barray;

	public String[] namazNames;


	/**
	 * A field rather than a local, because generateButtons loops with it and each click listener
	 * copies its current value when it is created.
	 */
	public int i=0;


	public int NamazNumber=0;



	/**
	 * Rebuilds both time arrays from the six hour and minute values stored in preferences, with
	 * each array holding one slot per prayer in button order.
	 */
	public void initNamazTimes()
	{

		namazTimesM = new int[] {  _appPrefs.getFajrM(), _appPrefs.getSunrM(),
				_appPrefs.getDhuhrM(), _appPrefs.getAsrM(), _appPrefs.getMaghribM(),
				_appPrefs.getishaM()};

		namazTimesH = new int[] { _appPrefs.getFajrH(), _appPrefs.getSunrH(),
				_appPrefs.getDhuhrH(), _appPrefs.getAsrH(), _appPrefs.getMaghribH(), _appPrefs.getishaH()};

	}

	public String RingtoneSelected;



	/**
	 * A position in this list is also the index used for the chosen ringtone, both in the dialog
	 * and in generateButtons.
	 */
	public String[] RingtonesArray = {"Assalam Malaikum", "Azan Egypt" ,
			"Azan Madina" , "Beautiful Azan", "Istanbul Azan",
			"Makkah Azan" };


	Dialog dialogMarketList;
	ListView lvForDialog;
	View viewList;



	/**
	 * Opens a non-cancelable list of ringtones for one prayer. Picking an entry sets an alarm at
	 * H:M under request code RQS and closes the dialog. Cancel closes it, stores the prayer's flag
	 * as off and redraws all buttons, because the caller had already saved the flag as on before
	 * the dialog appeared.
	 */
	private void showRingtoneDialog(final int H, final int M, final String nn, final int RQS){
		viewList=getActivity().getLayoutInflater().inflate(R.layout.ringtone_selector_main,null);

		dialogMarketList = new Dialog(getActivity());

		dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE); //it hides title bar
		dialogMarketList.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager .LayoutParams.WRAP_CONTENT);


		dialogMarketList.setCancelable(false);
		dialogMarketList.setCanceledOnTouchOutside(false);
		dialogMarketList.setContentView(viewList);
		dialogMarketList.show();

		lvForDialog = (ListView) viewList.findViewById(R.id.listView);

		Button cancelButton = (Button) viewList.findViewById(R.id.cancelButton);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hide Dialog
				dialogMarketList.dismiss();
				// No alarm was set, so the prayer goes back to off.
				_appPrefs.setResetAlarmNew(MasjidID, nn, MasjidName, false);
				generateButtons();

			}
		});


		// Each row uses the jamat_selector_topic_row layout, and the ringtone name is written into
		// its childname text view.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.jamat_selector_topic_row,
				R.id.childname,RingtonesArray);





		lvForDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {


				// Positions 0 to 5 all take the same path with RingtonesArray[position], so any
				// other position does nothing and leaves the dialog open.
				if (position == 0) {
					RingtoneSelected=RingtonesArray[0];
					new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), MasjidID , 0, "Masjidn");
					dialogMarketList.dismiss();
				}

				else if (position == 1) {
					RingtoneSelected=RingtonesArray[1];
					new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), MasjidID, 0, "Masjidn");
					dialogMarketList.dismiss();
				}

				else if (position == 2) {
					RingtoneSelected=RingtonesArray[2];
					new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), MasjidID, 0, "Masjidn");
					dialogMarketList.dismiss();
				}

				else if (position == 3) {
					RingtoneSelected=RingtonesArray[3];
					new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), MasjidID, 0, "Masjidn");
					dialogMarketList.dismiss();
				}

				else if (position == 4) {
					RingtoneSelected=RingtonesArray[4];
					new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), MasjidID, 0, "Masjidn");
					dialogMarketList.dismiss();
				}
				else if (position == 5) {
					RingtoneSelected=RingtonesArray[5];
					new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), MasjidID, 0, "Masjidn");
					dialogMarketList.dismiss();
				}


			}


		});

		lvForDialog.setAdapter(adapter);

	}



	/**
	 * Reads the hour straight from the computed prayerTimes rather than from the stored array. x
	 * runs 0 (Fajr) to 5 (Isha), and any other value gives 0.
	 */
	public int getHourForI(int x)
	{

		int HourOfNamaz=0;

		if(x==0) HourOfNamaz=getFajrH();
		else if(x==1) HourOfNamaz=getSunriseH();
		else if(x==2) HourOfNamaz=getZoharH();
		else if(x==3) HourOfNamaz=getAsarH();
		else if(x==4) HourOfNamaz=getMaghribH();
		else if(x==5) HourOfNamaz=getIshaH();

		return HourOfNamaz;

	}

	/**
	 * Minute counterpart of getHourForI, with the same 0 to 5 mapping and a result of 0 for any
	 * other x.
	 */
	public int getMinuteForI(int x)
	{

		int MinuteOfNamaz=0;

		if(x==0) MinuteOfNamaz=getFajrM();
		else if(x==1) MinuteOfNamaz=getSunriseM();
		else if(x==2) MinuteOfNamaz=getZoharM();
		else if(x==3) MinuteOfNamaz=getAsarM();
		else if(x==4) MinuteOfNamaz=getMaghribM();
		else if(x==5) MinuteOfNamaz=getIshaM();

		return MinuteOfNamaz;

	}




	/**
	 * Redraws all six buttons from namazTimesH and namazTimesM and the stored alarm flags. For
	 * each prayer whose flag is on, it registers the alarm again, and it attaches a fresh toggle
	 * listener to every button. Run it after initNamazNamesArray, initNamazTimesArray and
	 * initialiseButtonsArray, since it reads all three arrays.
	 */
	public void generateButtons()
	{

		for (i = 0; i < 6; i++)
		{


			barray[i].setBackgroundColor(Color.LTGRAY);

			barray[i].setText(R.id.test_button_text1, namazNames[i]);

			// Only the minutes are zero-padded. For example, hour 17 and minute 5 become "5:05",
			// and hour 6 and minute 30 become "6:30".
			barray[i].setText(R.id.test_button_text2,
					(get12HourClock(namazTimesH[i])) + ":"
							+ (namazTimesM[i] < 10 ? "0" + namazTimesM[i] : namazTimesM[i]));

			barray[i].setImageResource(R.id.test_button_image, R.drawable.alarm_icon_white);


			// An enabled prayer gets a green background and the white icon, and a disabled one
			// gets light gray and the plain icon.
			if(_appPrefs.getAlarmStatus( MasjidID,namazNames[i]) )
			{


				ImageView av = (ImageView)barray[i].findViewById(R.id.test_button_image);
				av.setImageDrawable( getResources().getDrawable(R.drawable.alarm_icon_white));

				barray[i].setBackgroundColor(Color.parseColor("#33d638"));

			}

			else
			{
				ImageView av = (ImageView)barray[i].findViewById(R.id.test_button_image);
				av.setImageDrawable( getResources().getDrawable(R.drawable.alarm_icon));

				barray[i].setBackgroundColor(Color.LTGRAY);
			}




			// This re-registers each enabled alarm using the computed time and request code
			// MasjidID*10+i. The ringtone argument is RingtonesArray at the prayer's own index.
			if(_appPrefs.getAlarmStatus( MasjidID,namazNames[i]) == true )
			{
				new AlarmSetter(getHourForI(i), getMinuteForI(i),
						RingtonesArray[i], namazNames[i], generateRequestCodeForAlarm(MasjidID, i),
						getActivity(), MasjidID, 0,"Masjidn");
			}


			barray[i].setOnClickListener(new View.OnClickListener() {





				// An instance initializer in the anonymous class, so x holds the value i had when
				// this listener was built. Without it, every listener would read whatever i holds
				// later, which is 6 once the loop has ended.
				int x=i;



				@Override
				public void onClick(final View v) {


					// The enabled state is saved before a ringtone is picked; the alarm itself is
					// only set when a list item is chosen in the dialog, and Cancel turns it off.
					if(_appPrefs.getAlarmStatus(MasjidID, namazNames[x]) == false )
					{
						ImageView av = (ImageView)barray[x].findViewById(R.id.test_button_image);
						av.setImageDrawable( getResources().getDrawable(R.drawable.alarm_icon_white));

						v.setBackgroundColor(Color.parseColor("#33d638"));

						_appPrefs.setResetAlarmNew(MasjidID, namazNames[x], MasjidName, true);

						showRingtoneDialog(namazTimesH[x], namazTimesM[x], namazNames[x], generateRequestCodeForAlarm(MasjidID, x));

					}

					else
					{
						ImageView av = (ImageView)barray[x].findViewById(R.id.test_button_image);
						av.setImageDrawable( getResources().getDrawable(R.drawable.alarm_icon));

						v.setBackgroundColor(Color.LTGRAY);

						// Uses the same request code that was used when the alarm was set, so it
						// refers to that prayer's alarm for this MasjidID.
						AlarmSetter.CancelAlarm(generateRequestCodeForAlarm(MasjidID, x), getActivity());

						_appPrefs.setResetAlarmNew(MasjidID, namazNames[x], MasjidName, false);
					}


				}
			});

		}
	}



	/**
	 * Packs the masjid and the prayer index into one code. For example, MasjidID -23139 and Dhuhr
	 * (2) give -231390 + 2 = -231388. This only stays unique per prayer while namazType is between
	 * 0 and 9.
	 */
	public int generateRequestCodeForAlarm(int MasjidID, int namazType)
	{
		return MasjidID*10 + namazType;
	}


	/**
	 * Writes the Hijri line from Example.showHijri, then the Gregorian day, month name and year on
	 * a second line.
	 */
	public void setHijriDate()
	{
		DateFormatSymbols dfs=new DateFormatSymbols();
		String[] months = dfs.getMonths();

		// The month names come from the default locale. month is 1-based, so March (3) reads
		// months[2].
		tvHijri.setText( Example.showHijri()+"\n"+ day+"  "+ months[month-1]+"  "+year );

	}


	/**
	 * These strings are shown on the buttons and are also the keys for the alarm flags in
	 * preferences, so renaming one orphans its stored flag.
	 */
	public void initNamazNamesArray()
	{
		namazNames = new String[] { "Fajr", "Sunrise",
				"Dhuhr", "Asr", "Maghrib", "Isha" };
	}


	/**
	 * Identical to initNamazTimes. It reads back the values that onStart stored just before.
	 */
	public void initNamazTimesArray()
	{

		namazTimesM = new int[] {  _appPrefs.getFajrM(), _appPrefs.getSunrM(),
				_appPrefs.getDhuhrM(), _appPrefs.getAsrM(), _appPrefs.getMaghribM(),
				_appPrefs.getishaM()};

		namazTimesH = new int[] { _appPrefs.getFajrH(), _appPrefs.getSunrH(),
				_appPrefs.getDhuhrH(), _appPrefs.getAsrH(), _appPrefs.getMaghribH(), _appPrefs.getishaH()};

	}


	/**
	 * Each wrapper is bound to a view id in the activity's layout. The order button3 to button8
	 * must match the Fajr-to-Isha order of the other arrays.
	 */
	public void initialiseButtonsArray()
	{
		barray = new RelativeLayoutButton[] {

				new RelativeLayoutButton(getActivity(), R.id.button3),

				new RelativeLayoutButton(getActivity(), R.id.button4),

				new RelativeLayoutButton(getActivity(), R.id.button5),

				new RelativeLayoutButton(getActivity(), R.id.button6),

				new RelativeLayoutButton(getActivity(), R.id.button7),

				new RelativeLayoutButton(getActivity(), R.id.button8) };

	}


	/**
	 * Tries a live GPS reading first and saves it only when latitude is non-zero. If the tracker
	 * says no location can be obtained, it uses the last saved pair. If the tracker throws, the
	 * saved pair is used only when latitude is still 0.0. A fixed pair is the last fallback.
	 */
	public void getUserLatitudeLongitude()
	{
		Log.e("CommonNY",String.valueOf(_appPrefs.getLastLatitude()) +":"+String.valueOf( _appPrefs.getLastLongitude()   ));

		try{

			GPSTracker gps;

			// create class object
			gps = new GPSTracker(getActivity());

			// check if GPS enabled
			if(gps.canGetLocation())
			{

				//Place this data of lat and lon to common prefrences and use it if user location is some where in jungles

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();

				// A latitude of 0.0 means no reading, so it is used for this run but not saved.
				if (latitude != 0.0)   // storing only if fetching user location
				{


					_appPrefs.storeLat((float) latitude);
					_appPrefs.storeLon( (float) longitude);
				}
			}else
			{
				// can't get location
				// GPS or Network is not enabled

				Log.e("CommonNY","Using lasy lat and lon");
				// getting last stored lat and lon
				latitude =_appPrefs.getLastLatitude();
				longitude = _appPrefs.getLastLongitude();

			}
		}  //end of try most outer try


		catch (Exception e1) {


			// latitude may already hold a reading taken before the exception was thrown; in that
			// case the reading is kept.
			if(latitude == 0.0)
			{// gps is not initiated properly, so get it from prefs
				latitude =_appPrefs.getLastLatitude();
				longitude = _appPrefs.getLastLongitude();

			}

			Log.e("CommonMasjidPrayerTimes","There was an exception gettin user location" + e1.toString());
		}




		// Reached when neither GPS nor preferences gave a non-zero latitude.
		if(latitude == 0.0)
		{

			latitude = 19.8714213;
			longitude = 75.4312312;    //Aurangabad

		}



	}




	/**
	 * Converts the zone's standard offset of today from milliseconds to fractional hours;
	 * 19800000 ms gives 19800 s, then 330 min, then 5.5. Daylight saving comes from getDST.
	 */
	public double getOffset() {
		TimeZone defaultTimeZone = TimeZone.getDefault();
		int offsetFromUtc = defaultTimeZone.getRawOffset() / 1000;
		return offsetFromUtc / 60 / 60.0;
	}


	/**
	 * The daylight saving in effect on date, 0 outside the saving period. Returns whole hours
	 * only; integer division turns 3600000 ms into 1, and a 30-minute saving into 0.
	 */
	public int getDST(){
		TimeZone tz = TimeZone.getDefault();
		int offsetFromUtc = tz.inDaylightTime(date) ? tz.getDSTSavings()/1000 : 0; // in seconds

		int m = offsetFromUtc/60;
		int h = m/60;

		return h;
	}


	/**
	 * True only for text that Integer.parseInt accepts. "123" and "-5" are true, while "12a", an
	 * empty string and "9999999999" (beyond the int range) are false.
	 */
	public static boolean isNumeric(String str)
	{
		boolean status=false;
		try
		{
			int d = Integer.parseInt(str);
			status=true;
		}
		catch(NumberFormatException nfe)
		{
			status=false;
		}

		return status;

	}





	/**
	 * The order of steps matters here. The location comes first, then the prayer times are
	 * computed, stored and read back, and only then are the buttons built from the stored values.
	 */
	@Override
	public void onStart() {
		super.onStart();

		_appPrefs = new AppPreferences(getActivity());



		initAdBanner();


		getUserLatitudeLongitude();


		searchBox = (EditText) rootView.findViewById(R.id.ETSearchBox);
		searchButton = (Button) rootView.findViewById(R.id.buttonSearch);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);




				Fragment fragment = new MasjidFindByNameActivity();

				// Input that is a whole number opens that masjid's timings directly and adds the
				// step to the back stack. Any other input is treated as a name search.
				if(isNumeric(searchBox.getText().toString()))
				{


					Fragment masjidByNameSearch = new MasjidSpecificNamazTimings();

					Bundle args = new Bundle();
					args.putInt("MASJIDID",Integer.parseInt( searchBox.getText().toString() ));
					masjidByNameSearch.setArguments(args);


					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

					if (masjidByNameSearch != null) {



						FragmentTransaction ft = fragmentManager.beginTransaction();
						ft.addToBackStack(null);

						ft.replace(R.id.frame_container, masjidByNameSearch).commit();

					}

				}


				else
				{

					// Checked after trimming, so "  ab " counts as two characters.
					if(searchBox.getText().toString().trim().length() < 3)
					{
						Toast.makeText(getActivity(), "input atleast three characters", Toast.LENGTH_LONG).show();

					}

					else{
						// The name is passed untrimmed, and this replacement is not added to the
						// back stack.
						Bundle b = new Bundle();
						b.putString("MASJIDNAME", searchBox.getText().toString());
						fragment.setArguments(b);


						// update the main content by replacing fragments
						if (fragment != null) {
							FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

							fragmentManager.beginTransaction()
									.replace(R.id.frame_container, fragment).commit();

						}
					}
				}





			}   //end of onClick
		});   //end of searchButton




		// date is refreshed on each start, because getDST and getPrayerTimes both depend on it.
		date = new Date();
		location = new Location(latitude, longitude, getOffset(), getDST());
		calculator = new PrayerTimeCalc(location, method);
		prayerTimes = calculator.getPrayerTimes(date);

		cd = new ConnectionDetector(rootView.getContext());

		pBar = (ProgressBar) rootView.findViewById(R.id.progressBar1 );
		pBar.setVisibility(View.GONE);

		layoutButtons = (LinearLayout) rootView.findViewById(R.id.LinearLayButtons);
		layoutButtons.setVisibility(View.VISIBLE);


		tvHijri= (TextView) rootView.findViewById(R.id.txtHijriDae);
		tvlocation= (TextView) rootView.findViewById(R.id.txtLocationOrMasjidName);
		tvlocation.setText("Detecting your location");
		tvPleaseWait=(TextView) rootView.findViewById(R.id.tvPleaseWait);
		tvPleaseWait.setVisibility(View.GONE);


		i=0;



		// Saves today's computed times with the current CityName, which is empty until a geocode
		// has succeeded.
		_appPrefs.storeUpdateCommonNamazTiming(getFajrH(), getFajrM(),
				getSunriseH(), getSunriseM(),
				getZoharH(), getZoharM(),
				getAsarH(), getAsarM(),
				getMaghribH(), getMaghribM(),
				getIshaH(), getIshaM(),
				day, month, year, CityName);



		setHijriDate();

		initNamazNamesArray();

		// Fills the displayed arrays from the values saved just above, so the buttons show the
		// times computed for today.
		initNamazTimesArray();
		initialiseButtonsArray();


		generateButtons();
		Example.showPrayerTime();
		// Runs the reverse geocode in the background; its result only updates the label and the
		// stored city name.
		new FindLocation().execute();



		// Hides the prayer buttons and shows a retry message when latitude is still 0.0.
		if(latitude == 0.0)
		{

			LinearLayout llb2 = (LinearLayout) rootView.findViewById(R.id.LinearLayButtons);
			llb2.setVisibility(View.GONE);



			tvlocation.setText("Can't determine your location\nTry again later");
		}


	}



	/**
	 * prayerTimes indexes 0 to 5 as Fajr, Sunrise, Dhuhr, Asr, Maghrib and Isha, and the getters
	 * below follow that order.
	 */
	public static int getFajrH() {
		return prayerTimes.get(0).getHour();
	}



	public static int getFajrM() {
		return prayerTimes.get(0).getMinute();
	}



	public static int getSunriseH() {
		return prayerTimes.get(1).getHour();
	}



	public static int getSunriseM() {
		return prayerTimes.get(1).getMinute();
	}



	public static int getZoharH() {
		return prayerTimes.get(2).getHour();
	}



	public static int getZoharM() {
		return prayerTimes.get(2).getMinute();
	}



	public static int getAsarH() {
		return prayerTimes.get(3).getHour();
	}



	public static int getAsarM() {
		return prayerTimes.get(3).getMinute();
	}



	public static int getMaghribH() {
		return prayerTimes.get(4).getHour();
	}



	public static int getMaghribM() {
		return prayerTimes.get(4).getMinute();
	}



	public static int getIshaH() {
		return prayerTimes.get(5).getHour();
	}



	public static int getIshaM() {
		return prayerTimes.get(5).getMinute();
	}



	/**
	 * Builds, but does not post, a runnable that advances the pager one page and wraps from the
	 * last page to the first. It then reposts itself every ANIM_VIEWPAGER_DELAY (5000 ms) while
	 * stopSliding is false. With size 3, the pages go 0, 1, 2, 0 and so on. The caller must post
	 * it once to start the cycle.
	 */
	public void runnable(final int size) {
		handler = new Handler();
		animateViewPager = new Runnable() {
			public void run() {
				if (!stopSliding) {
					if (mViewPager.getCurrentItem() == size - 1) {
						mViewPager.setCurrentItem(0);
					} else {
						mViewPager.setCurrentItem(
								mViewPager.getCurrentItem() + 1, true);
					}
					handler.postDelayed(animateViewPager,
							ANIM_VIEWPAGER_DELAY);
				}
			}
		};
	}



	/**
	 * Hours up to 12 are returned unchanged, so 0 stays 0 and 12 stays 12. 13 to 23 map to 1 to
	 * 11, 24 maps to 12, and anything above 24 gives 0.
	 */
	public int get12HourClock(int hour)
	{

		if(hour>12)
		{
			if(hour==13) hour=1;
			else if(hour==14) hour=2;
			else if(hour==15) hour=3;
			else if(hour==16) hour=4;
			else if(hour==17) hour=5;
			else if(hour==18) hour=6;
			else if(hour==19) hour=7;
			else if(hour==20) hour=8;
			else if(hour==21) hour=9;
			else if(hour==22) hour=10;
			else if(hour==23) hour=11;
			else if(hour==24) hour=12;
			else hour=0;

		}

		return hour;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


	}



	/**
	 * Loads a default ad request into the banner in rootView, so it needs onCreateView to have run
	 * first.
	 */
	public void initAdBanner()
	{
		AdView adView ;

		adView = (AdView) rootView.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()

				.build();




		// Load ads into Banner Ads
		adView.loadAd(adRequest);

	}


	EditText searchBox;
	Button searchButton;



	public void InitAdview()
	{

	}


	/**
	 * Records today's date and inflates the layout that onStart later reads through rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("onCreateView", "view onCreate");

		Time now = new Time();
		now.setToNow();

		// Time.month runs 0 to 11, so one is added to store January as 1.
		int month = 1+ now.month ;
		int monthday = now.monthDay;
		int year = now.year;

		this.month = month;
		this.day = monthday;
		this.year = year;



		rootView =  inflater.inflate(R.layout.common_prayer_times, container, false);


		return rootView;

	}


	private void findViewById(View rootView2) {

	}



	/**
	 * Reverse-geocodes the current latitude and longitude on a background thread and keeps the
	 * first address, if there is one. On the UI thread, it then shows the locality and saves the
	 * timings again under that city name.
	 */
	class FindLocation extends AsyncTask<String, String, String> {



		Address returnedAddress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();


		}

		@Override
		protected String doInBackground(String... args) {

			Geocoder geocoder = new Geocoder( getActivity(), Locale.ENGLISH);
			List<Address> addresses = null;

			try {
				Log.e("",String.valueOf(latitude) + " " + String.valueOf(longitude));

				// Asks for at most one result; the text is in English regardless of the device
				// locale.
				addresses = geocoder.getFromLocation(latitude,longitude, 1);
				Log.e("","size of address " + String.valueOf(addresses.size()));
				if(addresses != null && addresses.size() != 0 ) {

					try{

						 returnedAddress = addresses.get(0);

					}
					catch (Exception e) {
						Log.e("RelativeLayout","cannot get address 0");
					}


					// If there is no address or no locality, this throws, and the outer catch logs
					// it. returnedAddress is then left null.
					Log.e(" ", returnedAddress.getLocality().toString());
				}


			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Exception", "cant get location info ...");
			}


			return null;
		}


		/**
		 * Any failure, including a null returnedAddress, is caught and logged, so the label keeps
		 * its earlier text and CityName stays unchanged.
		 */
		@Override
		protected void onPostExecute(String file_url) {
			try
			{
				Log.e(" ", returnedAddress.getLocality().toString() + "\n" + returnedAddress.getSubLocality() + "\n" + returnedAddress.getAdminArea());

				tvlocation.setText( returnedAddress.getLocality().toString());
				CityName = returnedAddress.getLocality().toString();
				// Stores the same prayer times a second time, now with the resolved city name.
				_appPrefs.storeUpdateCommonNamazTiming(getFajrH(), getFajrM(), getSunriseH(), getSunriseM(),
						getZoharH(), getZoharM(), getAsarH(), getAsarM(), getMaghribH(), getMaghribM(),
						getIshaH(), getIshaM(), day, month, year, CityName);

			}
			catch(Exception e){
				Log.e("RelativeLayout", "error on postexecute" + e.toString());
			}
		}

	}




	/**
	 * When a swipe settles, shows the name of the product on the current page. This happens only
	 * after products has been loaded.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE
					&& products != null) {
				imgNameTxt.setText(""
						+ products.get(mViewPager.getCurrentItem()).getName());
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}

	}  //end of private class PageChangeListener





	/**
	 * Downloads the slideshow data as JSON, parses it into products, and then fills the pager and
	 * starts auto-sliding. It shares products, message, handler and animateViewPager with the
	 * enclosing fragment.
	 */
	private class RequestImgTask extends AsyncTask<String, Void, List<Product>> {

		Throwable error;
		/**
		 * Holds the activity weakly, so a running task does not keep a finished activity in
		 * memory.
		 */
		private final WeakReference<Activity> activityWeakRef;

		public RequestImgTask(Activity context) {
			activityWeakRef = new WeakReference<Activity>(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Product> doInBackground(String... urls) {
			JSONObject jsonObject;

			try {
				// A null result from getJsonObject skips parsing, and the method returns whatever
				// products already held.
				jsonObject = getJsonObject(urls[0]);

				if (jsonObject != null) {
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						JSONObject jsonData = jsonObject
								.getJSONObject("data");
						if (jsonData != null) {
							products = JsonReader.getHome(jsonData);
						} else
							message = jsonObject.getString("data");

					} else {
						message = jsonObject.getString("data");
					}

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			// Returns the shared products field, so a failed fetch yields the previous list, or
			// null if nothing was loaded before.
			return products;
		}

		/**
		 * Any exception from the fetch is swallowed, and the method returns null.
		 */
		public JSONObject getJsonObject(String url) {
			JSONObject jsonObject = null;

			try {
				jsonObject = GetJSONObject.getJSONObject(url);
			} catch (Exception e) {

			}
			return jsonObject;
		}


		private void findViewById(View view) {

		}


		/**
		 * Same slide runnable as the fragment's, with the same wrap-around and 5000 ms repost. It
		 * writes the same handler and animateViewPager fields.
		 */
		public void runnable(final int size) {
			handler = new Handler();
			animateViewPager = new Runnable() {
				public void run() {
					if (!stopSliding) {
						if (mViewPager.getCurrentItem() == size - 1) {
							mViewPager.setCurrentItem(0);
						} else {
							mViewPager.setCurrentItem(
									mViewPager.getCurrentItem() + 1, true);
						}
						handler.postDelayed(animateViewPager,
								ANIM_VIEWPAGER_DELAY);
					}
				}
			};
		}

		/**
		 * Starts a new task only when a network connection is available. Otherwise, it shows the
		 * no-connection message in a dialog that finishes the activity.
		 */
		private void sendRequest() {
			if (CheckNetworkConnection.isConnectionAvailable(activity)) {
				task = new RequestImgTask(activity);
				task.execute(url);

			} else {
				message = getResources().getString(R.string.no_internet_connection);
				showAlertDialog(message, true);
			}
		}

		/**
		 * The dialog cannot be cancelled, so OK is the only way out. When finish is true, OK also
		 * finishes the activity.
		 */
		public void showAlertDialog(String message, final boolean finish) {
			alertDialog = new AlertDialog.Builder(activity)
					.create();
			alertDialog.setMessage(message);
			alertDialog.setCancelable(false);
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (finish)
								activity.finish();
						}
					});
			alertDialog.show();
		}

		/**
		 * Does nothing once the activity is finishing. Otherwise, an IOException error shows a
		 * timeout dialog, any other error shows a generic one, and a successful result fills the
		 * pager.
		 */
		@Override
		protected void onPostExecute(List<Product> result) {
			super.onPostExecute(result);
			// if the Activity is finished we do not have to update our view
			if (activityWeakRef != null
					&& !activityWeakRef.get().isFinishing()) {
				if (error != null && error instanceof IOException) {
					message = getResources().getString(R.string.time_out);

					showAlertDialog(message, true);
				} else if (error != null) {
					message = getResources().getString(R.string.error_occured);
					showAlertDialog(message, true);
				} else {

					products = result;
					if (result != null) {

						// A non-null but empty list shows "No Products" and does not start
						// sliding.
						if (products == null || products.size() == 0) {

							imgNameTxt.setText("No Products");
						} else {
							mViewPager.setAdapter(new ImageSlideAdapter(activity,
									products, CommonMasjidPrayerTimes.this));
							mIndicator.setViewPager(mViewPager);
							imgNameTxt.setText(""
									+ products
									.get(mViewPager.getCurrentItem())
									.getName());

							// The runnable has to be built before it is posted. The first advance
							// comes 5000 ms after the list is shown.
							runnable(products.size());

							handler.postDelayed(animateViewPager,
									ANIM_VIEWPAGER_DELAY);
						}
					}
				}
			}

		}

	}




}
