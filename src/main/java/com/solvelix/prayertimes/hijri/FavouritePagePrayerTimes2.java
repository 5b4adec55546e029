/*
 * Shows the stored prayer times of the second favourite masjid as six alarm toggle buttons. It
 * also draws a row of five buttons that switch between the favourite pages, and a search box that
 * opens a masjid by numeric ID or by name. onCreateView inflates rootView; onStart then reads
 * times from AppPreferences into four parallel arrays indexed like namazNames and draws both
 * button rows. When the date stored with the second favourite's times is not today,
 * loadTodaysTimes starts LoadTimes, which fetches that day's times on a background thread, stores
 * them and redraws the buttons. Tapping an alarm button either opens a ringtone dialog that
 * schedules an AlarmSetter alarm or cancels that alarm, and each prayer's on/off state is kept in
 * AppPreferences.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

@SuppressWarnings("unused")
public class FavouritePagePrayerTimes2 extends Fragment {
	/**
	 * Prayer labels in display order; index 0..5 is also the namazType used in alarm request codes
	 * and the key passed to getAlarmStatus and setResetAlarmNew.
	 */
	public String[] namazNames;
	/**
	 * Shared loop counter for the button-building loops; listeners copy its value into their own
	 * field because by click time it has reached the loop's end.
	 */
	public int i=0;
	public String MasjidName = "";
	/**
	 * Static, so the flag is shared by every instance; once cantGetNamazTimes sets it,
	 * LoadTimes.onPostExecute stops redrawing the buttons.
	 */
	public static boolean cantGet=false;
	public String parameterisedDate;
	public int month;
	public int year;
	public int day;
	public String RingtoneSelected;
	public String[] RingtonesArray = {"Assalam Malaikum", "Azan Egypt", "Azan Madina", "Beautiful Azan", "Istanbul Azan", "Makkah Azan"};
	public View rootView;
	public boolean areTimesAval;
	/**
	 * Six wrappers around the alarm buttons, one per entry of namazNames.
	 */
	RelativeLayoutButton[] barray;
	/**
	 * Five wrappers around the favourite-page buttons, one per favourite slot.
	 */
	RelativeLayoutButton[] wideBarray;
	EditText searchBox;
	Button searchButton;
	/**
	 * Start-time hours and minutes (read with flag false), indexed like namazNames.
	 */
	public int[] namazTimesH; 
	public int[] namazTimesM;
	/**
	 * Second time for each prayer (read with flag true), shown under the start time on every
	 * button except Sunrise.
	 */
	public int[] namazTimesHZ; 
	public int[] namazTimesMZ;
	public LinearLayout layoutButtons;
	public int MasjidID;
	public AppPreferences _appPrefs;
	Dialog dialogMarketList;
	ListView lvForDialog;
	View viewList;
	ConnectionDetector cd;
	
	
	public static String URL_GET_TIMES = "http://mosque-times.example/masjid_folder/prayer_times/get_masjid_times_by_id.php";
	public static void cantGetNamazTimes() {
		cantGet=true;
	}
	public String getParameterisedDate() {
		// Builds the yyyy-MM-dd string sent as the Date parameter, zero-padding month and day;
		// month 3 and day 7 give "-03-07" after the year.
		return ""+year+"-"+(month>9? ""+month:"0"+month)+"-"+(day > 9? ""+day:"0"+day);	
	}
	public void loadTodaysTimes() {
		// Fresh preferences object, because this method can run before or apart from onStart.
		_appPrefs = new AppPreferences(getActivity());
		Time now = new Time();
		now.setToNow();
		// Time.month counts from 0, so 1 is added to match the 1-based month stored with the
		// favourite times.
		month = now.month+1;
		day = now.monthDay;
		year = now.year;
		cd = new ConnectionDetector(rootView.getContext());

		namazNames = new String[]{"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
	    i = 0;
		// Rebuilt here so generateButtonsAlarms has buttons even when this method runs first.
		barray = new RelativeLayoutButton[]{
				new RelativeLayoutButton(getActivity(), R.id.button3),
				new RelativeLayoutButton(getActivity(), R.id.button4),
				new RelativeLayoutButton(getActivity(), R.id.button5),
				new RelativeLayoutButton(getActivity(), R.id.button6),
				new RelativeLayoutButton(getActivity(), R.id.button7),
				new RelativeLayoutButton(getActivity(), R.id.button8)};
		
		// Each of the three checks compares a favourite's stored date with today and, on a match,
		// reloads the arrays through initNamazTimes (which always reads the second favourite) and
		// redraws; exceptions are swallowed so one failing check does not stop the rest.
		try {
		if((_appPrefs.getFMTDay(_appPrefs.getFavOneID())==day && _appPrefs.getFMTMonth(_appPrefs.getFavOneID())==month && _appPrefs.getFMTYear(_appPrefs.getFavOneID())==year)){
			initNamazTimes();
			generateButtonsAlarms();
		}
		}catch(Exception e){
			 
		}
		try {	
		// Only the second favourite's check has an else branch, so only a stale or missing date
		// for it starts a network fetch.
		if((_appPrefs.getFMTDay(_appPrefs.getFavTwoID())==day && _appPrefs.getFMTMonth(_appPrefs.getFavTwoID())==month && _appPrefs.getFMTYear(_appPrefs.getFavTwoID())==year )){
		initNamazTimes();
		generateButtonsAlarms();
		}else{
			// no stored times for today
			new LoadTimes().execute();
		}
		} catch (Exception e) {
			
		}
		try {
		if((_appPrefs.getFMTDay(_appPrefs.getFavThreeID())==day && _appPrefs.getFMTMonth(_appPrefs.getFavThreeID())==month && _appPrefs.getFMTYear(_appPrefs.getFavThreeID())==year)){
			initNamazTimes();
			generateButtonsAlarms();
		}
		}catch(Exception e){
			
		}	
	}
		
	/**
	 * Shows a ringtone list for one prayer; H and M are the alarm time, nn the prayer name and RQS
	 * the request code later used to cancel the alarm.
	 */
	private void showRingtoneDialog(final int H, final int M, final String nn, final int RQS) {
		viewList = getActivity().getLayoutInflater().inflate(R.layout.ringtone_selector_main, null);
		dialogMarketList= new Dialog(getActivity());
    	dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMarketList.getWindow().setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Not cancelable by back or outside touch, so the dialog closes only through Cancel or by
		// picking a ringtone, and each of those paths leaves the stored alarm state consistent.
		dialogMarketList.setCancelable(false);
		dialogMarketList.setCanceledOnTouchOutside(false);
		dialogMarketList.setContentView(viewList);
		dialogMarketList.show();
		lvForDialog = (ListView) viewList.findViewById(R.id.listView);
		Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			dialogMarketList.dismiss();
			// no alarm was set, so the prayer goes back to off
			_appPrefs.setResetAlarmNew(_appPrefs.getFavTwoID(), nn, MasjidName, false);
			generateButtonsAlarms();
			}
		});
		
		
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),R.layout.jamat_selector_topic_row, 
				R.id.childname, RingtonesArray);
		
		lvForDialog.setOnItemClickListener(new OnItemClickListener() {
			 @Override
		      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // All six branches differ only in the index; each stores the chosen name and builds an
		    // AlarmSetter for the second favourite with the given time and request code, then
		    // closes the dialog.
		    if(position==0){
		    RingtoneSelected = RingtonesArray[0];
			new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), _appPrefs.getFavTwoID(), 0, _appPrefs.getFavTwoName());
			dialogMarketList.dismiss();
		    }else if(position==1){
			RingtoneSelected = RingtonesArray[1];
			new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), _appPrefs.getFavTwoID(), 0, _appPrefs.getFavTwoName());
			dialogMarketList.dismiss();
		    }else if(position==2){
			RingtoneSelected = RingtonesArray[2];
			new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), _appPrefs.getFavTwoID(), 0, _appPrefs.getFavTwoName());
			dialogMarketList.dismiss();
		    }else if(position==3){
			RingtoneSelected = RingtonesArray[3];
			new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), _appPrefs.getFavTwoID(), 0, _appPrefs.getFavTwoName());
			dialogMarketList.dismiss();
		    }else if(position==4){
			RingtoneSelected = RingtonesArray[4];
			new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), _appPrefs.getFavTwoID(), 0, _appPrefs.getFavTwoName());
			dialogMarketList.dismiss();
		    }else if(position==5){
			RingtoneSelected = RingtonesArray[5];
			new AlarmSetter(H, M, RingtoneSelected, nn, RQS, getActivity(), _appPrefs.getFavTwoID(), 0, _appPrefs.getFavTwoName());
			dialogMarketList.dismiss();
		    }		    
			}});
		lvForDialog.setAdapter(adapter1);
	}	
	public void initNamazTimes() {
		// Loads all four arrays from preferences for the second favourite; the flag false gives
		// start times and true gives the second times, and the array order must match namazNames.
		namazTimesH = new int[] {_appPrefs.getFavouriteMasjidFajrH(_appPrefs.getFavTwoID(), false), _appPrefs.getFavouriteMasjidSunrH(_appPrefs.getFavTwoID(), false), _appPrefs.getFavouriteMasjidDhuhrH(_appPrefs.getFavTwoID(), false), _appPrefs.getFavouriteMasjidAsrH(_appPrefs.getFavTwoID(), false), _appPrefs.getFavouriteMasjidMaghH(_appPrefs.getFavTwoID(), false), _appPrefs.getFavouriteMasjidIshaH(_appPrefs.getFavTwoID(), false)};
	    namazTimesM = new int[] {_appPrefs.getFavouriteMasjidFajrM(_appPrefs.getFavTwoID(), false), _appPrefs.getFavouriteMasjidSunrrM(_appPrefs.getFavTwoID(), false), _appPrefs.getFavouriteMasjidDhuhrM(_appPrefs.getFavTwoID(), false), _appPrefs.getFavouriteMasjidAsrM(_appPrefs.getFavTwoID(), false), _appPrefs.getFavouriteMasjidMaghM(_appPrefs.getFavTwoID(), false), _appPrefs.getFavouriteMasjidIshaM(_appPrefs.getFavTwoID(), false)};
	    namazTimesHZ = new int[] {_appPrefs.getFavouriteMasjidFajrH(_appPrefs.getFavTwoID(), true), _appPrefs.getFavouriteMasjidSunrH(_appPrefs.getFavTwoID(), true), _appPrefs.getFavouriteMasjidDhuhrH(_appPrefs.getFavTwoID(), true), _appPrefs.getFavouriteMasjidAsrH(_appPrefs.getFavTwoID(), true), _appPrefs.getFavouriteMasjidMaghH(_appPrefs.getFavTwoID(), true), _appPrefs.getFavouriteMasjidIshaH(_appPrefs.getFavTwoID(), true)};
	    namazTimesMZ = new int[] {_appPrefs.getFavouriteMasjidFajrM(_appPrefs.getFavTwoID(), true), _appPrefs.getFavouriteMasjidSunrrM(_appPrefs.getFavTwoID(), true), _appPrefs.getFavouriteMasjidDhuhrM(_appPrefs.getFavTwoID(), true), _appPrefs.getFavouriteMasjidAsrM(_appPrefs.getFavTwoID(), true), _appPrefs.getFavouriteMasjidMaghM(_appPrefs.getFavTwoID(), true), _appPrefs.getFavouriteMasjidIshaM(_appPrefs.getFavTwoID(), true)};
	}
	/**
	 * Two-digit example: MasjidID 42 and namazType 3 give 423; namazType stays 0..5 here, so
	 * different prayers of the same masjid get distinct codes.
	 */
	public int generateRequestCodeForAlarm(int MasjidID, int namazType) {
		return MasjidID*10 + namazType; // avoids one masjid colliding with other alarm rqs
	}
	public void generateButtonsAlarms() {	
		i = 0;
		for (i=0; i<6; i++) {
				// A stored Fajr hour of 0 is taken as "no times saved", which hides the whole
				// button area and sets areTimesAval to false for every pass of the loop.
				if(_appPrefs.getFavouriteMasjidFajrH(_appPrefs.getFavTwoID(), false)==0){
				// no stored times for this masjid
				LinearLayout ll1 = (LinearLayout) rootView.findViewById(R.id.LinearLayButtons);
				ll1.setVisibility(View.GONE);
				areTimesAval = false;
				} else {
					areTimesAval = true;
					rootView.findViewById(R.id.LinearLayButtons).setVisibility(View.VISIBLE);
					barray[i].setText(R.id.test_button_text1, namazNames[i]);
					// Sunrise shows only one time; the other prayers show the start time, then the
					// second time on the next line, with minutes below 10 padded, so 5 becomes
					// "05".
					if(i==1)barray[i].setText(R.id.test_button_text2, get12HourClock(namazTimesH[i])+":"+(namazTimesM[i] < 10 ? "0" : "") + namazTimesM[i]+"\n");
					else barray[i].setText(R.id.test_button_text2, get12HourClock(namazTimesH[i])+":"+
							(namazTimesM[i] < 10 ? "0" : "") + namazTimesM[i]+"\n"+get12HourClock(namazTimesHZ[i])+":"+(namazTimesMZ[i] < 10 ? "0" : "") + namazTimesMZ[i]);
					barray[i].setImageResource(R.id.test_button_image,R.drawable.alarm_icon);
				// Button colour mirrors the stored alarm flag: green when on, light grey when off.
				if(_appPrefs.getAlarmStatus(_appPrefs.getFavTwoID(), namazNames[i])){
					barray[i].setBackgroundColor(Color.parseColor("#33d638"));
				}else{
					barray[i].setBackgroundColor(Color.LTGRAY);
				}

				barray[i].setOnClickListener(new OnClickListener() {
					// Copies the current loop index; reading the field i inside onClick would give
					// 6 after the loop ends and index past the arrays.
					int x = i;
					@Override
					public void onClick(View v) {
						// Off to on: paint green, save on, then let the ringtone dialog set the
						// alarm. On to off: cancel with the same request code used when setting,
						// save off and paint grey.
						if(_appPrefs.getAlarmStatus(_appPrefs.getFavTwoID(),namazNames[x])==false){
							v.setBackgroundColor(Color.parseColor("#33d638"));
							_appPrefs.setResetAlarmNew(_appPrefs.getFavTwoID(), namazNames[x], MasjidName, true);
							showRingtoneDialog(namazTimesH[x], namazTimesM[x], namazNames[x], generateRequestCodeForAlarm(_appPrefs.getFavTwoID(), x));
						} else {
							AlarmSetter.CancelAlarm(generateRequestCodeForAlarm(_appPrefs.getFavTwoID(), x), getActivity());
							_appPrefs.setResetAlarmNew(_appPrefs.getFavTwoID(), namazNames[x], MasjidName, false);
							v.setBackgroundColor(Color.LTGRAY);
							}
					  }
					});
				}
			}
		}


 /**
  * True only when Integer.parseInt succeeds, so "-5" is true while "", " 5", "12a" and values
  * beyond the int range are false.
  */
 public static boolean isNumeric(String str)  
    {  
      try  
        {  
          int d = Integer.parseInt(str);  
        }  
      catch(NumberFormatException nfe)  
        {
          return false;  
        }  
      return true;  
    }  
	@Override
	public void onStart() {
		super.onStart();
		_appPrefs = new AppPreferences(getActivity());
		// MasjidID is what LoadTimes stores under and compares with the five favourite IDs.
		MasjidID = _appPrefs.getFavTwoID();
		// Must run before generateButtonsAlarms below, which reads the four time arrays.
		initNamazTimes(); // intiallised times
		searchBox = (EditText) rootView.findViewById(R.id.ETSearchBox);
		searchButton = (Button) rootView.findViewById(R.id.buttonSearch);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { // search button
				Fragment fragment = new MasjidFindByNameActivity();
				
				// element id case
				if(isNumeric(searchBox.getText().toString())){
					Fragment fragment2 = new MasjidSpecificNamazTimings();
					Bundle b2 = new Bundle();
					b2.putInt("MASJIDID", Integer.parseInt(searchBox.getText().toString()));
					fragment2.setArguments(b2);
					if (fragment2 != null) {
			        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment2).commit();
			        }
			        }
				else if(searchBox.getText().toString().trim().length() < 3){
					Toast.makeText(getActivity(), "input atleast three characters", Toast.LENGTH_LONG).show();
				} else {
					// normal case
					Bundle b = new Bundle();
					b.putString("MASJIDNAME", searchBox.getText().toString());
					fragment.setArguments(b);
		        if (fragment != null) {
		        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
		        }
				}				
			}
	});	
		layoutButtons = (LinearLayout) rootView.findViewById(R.id.LinearLayButtons);
		namazNames = new String[]{"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
	    i = 0;
		barray = new RelativeLayoutButton[]{
				new RelativeLayoutButton(getActivity(), R.id.button3),
				new RelativeLayoutButton(getActivity(), R.id.button4),
				new RelativeLayoutButton(getActivity(), R.id.button5),
				new RelativeLayoutButton(getActivity(), R.id.button6),
				new RelativeLayoutButton(getActivity(), R.id.button7),
				new RelativeLayoutButton(getActivity(), R.id.button8)};
		
		wideBarray = new RelativeLayoutButton[]{
				new RelativeLayoutButton(getActivity(), R.id.wideButton1),
				new RelativeLayoutButton(getActivity(), R.id.wideButton2),
				new RelativeLayoutButton(getActivity(), R.id.wideButton3),
				new RelativeLayoutButton(getActivity(), R.id.wideButton4),
				new RelativeLayoutButton(getActivity(), R.id.wideButton5)};
				
		LinearLayout ll3 = (LinearLayout) rootView.findViewById(R.id.LinearLayButtons);
		// A second favourite name equal to "Favourite Masjid" is treated as an empty slot, so the
		// alarm area is hidden and the user is told to add one.
		if(_appPrefs.getFavTwoName().equals("Favourite Masjid")){
			Toast.makeText(getActivity(), "please add favourite Masjid to see it here", Toast.LENGTH_SHORT).show();
		ll3.setVisibility(View.GONE);
		}

		// Both rows are drawn from stored data first; loadTodaysTimes may then start a fetch that
		// redraws them when it finishes.
		generateButtonsFavourites();
		generateButtonsAlarms();
		try {
		loadTodaysTimes();	
		} catch(Exception e) {
			
		}
	}
	/**
	 * Labels the five wide buttons with the favourite names in slot order and wires each to open
	 * its own favourite page.
	 */
	private void generateButtonsFavourites() {
		i = 0;
		for (i=0; i<5; i++) {
			String text = " ";
			if(i==0) {
				text = _appPrefs.getFavOneName();
			} else if (i==1) {
				text = _appPrefs.getFavTwoName();
			} else if (i==2) {
				text = _appPrefs.getFavThreeName();
			} else if (i==3) {
				text = _appPrefs.getFavFourName();
			} else if (i==4) {
				text = _appPrefs.getFavFiveName();
			}
		wideBarray[i].setText(R.id.test_button_text1_modded, text);
		wideBarray[i].setImageResource(R.id.test_button_image,R.drawable.plusicon);
		wideBarray[i].setBackgroundColor(Color.LTGRAY);
		wideBarray[i].setOnClickListener(new OnClickListener() {
		// Captures the slot index for the same reason as in generateButtonsAlarms.
		int x = i;
			@Override
			public void onClick(View v) {
			if(x==0) {
				switchFavView(new FavouritePagePrayerTimes1());
			} else if (x==1) {
				// Slot 1 opens a new instance of this same page, which reloads its data.
				switchFavView(new FavouritePagePrayerTimes2());
			} else if (x==2) {
				switchFavView(new FavouritePagePrayerTimes3());
			} else if (x==3) {
				switchFavView(new FavouritePagePrayerTimes4());
			} else if (x == 4) {
				switchFavView(new FavouritePagePrayerTimes5());
			}
			}
			});
		}		
	}
	/**
	 * Replaces the content of frame_container with the given fragment, logging the current second
	 * favourite first.
	 */
	public void switchFavView(Fragment fragment) {
		Log.e("Favourite page 2 ", ""+_appPrefs.getFavTwoName()+" ,"+_appPrefs.getFavTwoID());
		if (fragment != null) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
        }
	}
	
	/**
	 * Maps 13..24 to 1..12 and any hour above 24 to 0; hours up to 12 are returned unchanged, so
	 * converting a value twice gives the same result, e.g. 15 becomes 3 and 3 stays 3.
	 */
	public int get12HourClock(int hour) {
		if (hour>12) {
			if (hour == 13)
				hour = 1;
			else if (hour == 14)
				hour = 2;
			else if (hour == 15)
				hour = 3;
			else if (hour == 16)
				hour = 4;
			else if (hour == 17)
				hour = 5;
			else if (hour == 18)
				hour = 6;
			else if (hour == 19)
				hour = 7;
			else if (hour == 20)
				hour = 8;
			else if (hour == 21)
				hour = 9;
			else if (hour == 22)
				hour = 10;
			else if (hour == 23)
				hour = 11;
			else if (hour == 24)
				hour = 12;
			else
				hour = 0;
		}
		return hour;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // Layout inflated without attaching to the container, so the fragment manager adds it
	    // itself.
	    Log.e("onCreateView", "view onCreate");
		// rootView must be set here, because onStart and loadTodaysTimes look up their views through it.
		rootView = inflater.inflate(R.layout.favourite_page_2,
				container, false);
		return rootView;
	}
	
	// grab namaz timings from server and store in sharedpreferences
	ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	Boolean isInternetPresent = false;
	double latitude=0.0;
	double longitude=0.0;
	JSONArray albums = null;
	public String TAG_NAMAZNAME = "NamazName";
	public String TAG_STARTTIME = "StartTime";
	public String TAG_ENDTIME = "EndTime";
	public String TAG_DATE = "Date";
	public String TAG_MASJIDNAME = "Date";

	/**
	 * Class-level copies; doInBackground declares locals with the same names, so these keep their
	 * initial 0.
	 */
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
	      
	/**
	 * Runs the web request off the UI thread; doInBackground fills the fields and preferences, and
	 * onPostExecute redraws on the UI thread.
	 */
	class LoadTimes extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request sends the second favourite's ID and today's date as GET parameters.
			params.add(new BasicNameValuePair("MasjidID", String.valueOf(_appPrefs.getFavTwoID())));
			params.add(new BasicNameValuePair("Date", getParameterisedDate()));
			JSONObject json = null;
					
			// A failed request leaves json null; the following getJSONArray then throws, and the
			// catch below logs it and skips all storing.
			try{
			json = jsonParser.makeHttpRequest(
					URL_GET_TIMES, "GET", params);
			Log.d("Outbox JSON: ", json.toString());	
				} catch (Exception e) {
			}
			// Server times are parsed as 24-hour "HH:mm:ss" strings, and only hours and minutes
			// are kept.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
 			try {
 				
					// Each entry of the masjids array overwrites the arrays, so the last entry is
					// the one shown.
					albums = json.getJSONArray("masjids");
					for (int i=0; i<albums.length(); i++) {
					JSONObject c = albums.getJSONObject(i);
					
					// sunrise comes from the stored preferences
					int SunrH = _appPrefs.getSunrH();
					int SunrHZ = 0;
					int SunRM = _appPrefs.getSunrM();
					int SunRMZ = 0;
					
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
					
					// Maghrib has a single server time, which is used for both the start and the
					// second time.
					Date d5 = df.parse(c.getString("Maghrib"));
					int MaghribH = d5.getHours();
					int MaghribM = d5.getMinutes();
					
					Date d6 = df.parse(c.getString("IshaAzan"));
					int IshaH = d6.getHours();
					int IshaM = d6.getMinutes();
					Date d61 = df.parse(c.getString("IshaJamat"));
					int IshaHZ = d61.getHours();
					int IshaMZ = d61.getMinutes();
			
					// Times are stored, together with today's date, only when this masjid is one
					// of the five favourites. loadTodaysTimes later compares that date with today to
					// decide whether to fetch again.
					if(MasjidID == _appPrefs.getFavOneID() || MasjidID == _appPrefs.getFavTwoID() || MasjidID == _appPrefs.getFavThreeID() || 
					   MasjidID == _appPrefs.getFavFourID() || MasjidID == _appPrefs.getFavFiveID()) {
					// storing in SharedPreferences
					_appPrefs.storeFavouriteMasjidTimes(fajrH, fajrM, SunrH, SunRM, DhuhrH, DhuhrM, AsrH, AsrM, MaghribH, MaghribM, IshaH, IshaM, day, month, year, MasjidID, false);
					// The second call stores the second times under the same date and ID with the
					// flag true, the same flag initNamazTimes reads for namazTimesHZ and
					// namazTimesMZ.
					_appPrefs.storeFavouriteMasjidTimes(fajrHZ, fajrMZ, SunrHZ, SunRMZ, DhuhrHZ, DhuhrMZ, AsrHZ, AsrMZ, MaghribH, MaghribM, IshaHZ, IshaMZ, day, month, year, MasjidID, true);
					initNamazTimes();
					}
					// The arrays are set here even when the masjid is not a favourite, so that
					// day's times are still shown without being stored.
					namazTimesH = new int[] {fajrH, SunrH, DhuhrH, AsrH, MaghribH, IshaH};
					namazTimesM = new int[] {fajrM, SunRM, DhuhrM, AsrM, MaghribM, IshaM};
					// to convert in 12-hour clock
					namazTimesHZ = new int[] {get12HourClock(fajrHZ), get12HourClock(SunrHZ), get12HourClock(DhuhrHZ), get12HourClock(AsrHZ), get12HourClock(MaghribH), get12HourClock(IshaHZ)};
					namazTimesMZ = new int[] {fajrMZ, SunRMZ, DhuhrMZ, AsrMZ, MaghribM, IshaMZ};
					}
				} catch (Exception e) {
			    // Sends an empty progress update; onProgressUpdate only passes it to the base
			    // class.
			    publishProgress(null);       
				Log.e("Exception while Loading Times", e.toString());
			}
			return null;
		}

		public void onProgressUpdate(String... args) {
			super.onProgressUpdate(args);
			}
		protected void onPostExecute(String result) {
			// Skips the redraw once cantGet has been set; any redraw exception is swallowed so the
			// page stays as it was.
			if (!cantGet) {
			try {
			generateButtonsAlarms();
			generateButtonsFavourites();
				} catch (Exception e) {
				}
			}
		}
	}}
