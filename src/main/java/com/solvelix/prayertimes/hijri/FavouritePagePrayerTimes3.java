/*
 * Shows the prayer times of the third favourite masjid stored in AppPreferences. The screen has
 * six alarm buttons, five buttons that switch to the other favourite pages, and a search box that
 * opens a masjid by numeric id or by name. onCreateView inflates rootView, and onStart and
 * loadTodaysTimes look up their views through it. onStart loads the stored times into the
 * namazTimes arrays, draws the buttons and calls loadTodaysTimes, which starts LoadTimes when a
 * stored date is not today. LoadTimes fetches JSON from URL_GET_TIMES on a worker thread, stores
 * the parsed times through AppPreferences and redraws the buttons in onPostExecute.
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
import android.view.ViewGroup.LayoutParams;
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

public class FavouritePagePrayerTimes3 extends Fragment {
	// Progress Dialog
	ProgressDialog pDialog;
	//gets the Masjid Namaz Times from website
	public static boolean cantGet = false;
	public static String URL_GET_TIMES = 
			"http://prayer-service.example/masjid_folder/prayer_times/get_masjid_times_by_id.php";

	//used to look inside buttons
	public int i = 0;
	/**
	 * Set from the device clock in loadTodaysTimes, with month 1-based. Used for the freshness
	 * check, for getParameterisedDate and as the date stored with downloaded times.
	 */
	public int month ;
	public int day ;
	public int year ;
	//used to store the actual masjid name
	public String MasjidName = "";
	//inbuilt ringtones
	public String[] RingtonesArray = new String[] {
			"Assalam Malaikum",
			"Azan Egypt",
			"Azan Madina",
			"Beautiful Azan",
			"Istanbul Azan",
			"Makkah Azan"
	};
	//used to get the assigned ringtone for each alarm
	public String RingtoneSelected;
	// Shared Preferences
	public AppPreferences _appPrefs;
	int fajrH =0;
	int fajrM = 0;	
	int SunrH =0;
	int SunRM =0;
	int DhuhrH =0;
	int DhuhrM =0;
	int AsrH =0;
	int AsrM =0;
	int MaghribH =0;
	int MaghribM =0;
	int IshaH =0;
	int IshaM =0;
	//used to store the names of Namaz to make building alarm easier
	public String[] namazNames;
	//internet connection detector
	ConnectionDetector cd;
	/**
	 * Copied from getFavThreeID in onStart; it keys the stored alarm status and the alarm request
	 * codes.
	 */
	public int MasjidID;
	public LinearLayout layoutButtons;
	//used to initialise the 6 buttons for alarm
	RelativeLayoutButton[]barray;
	/** used to initialise the 5 Favourite buttons
	 * */
	RelativeLayoutButton[]wideBarray;

	public String parameterisedDate;
	JSONArray albums = null; 
	public View rootView;
	Dialog dialogMarketList;
	ListView lvForDialog ;
	View viewList;
	Button searchButton;
	EditText searchBox;
	// JSON node names
	public String TAG_NAMAZNAME = "NamazName";
	public String TAG_STARTTIME = "StartTime";
	public String TAG_ENDTIME = "EndTime";
	public String TAG_DATE = "Date";
	public String TAG_MASJIDNAME = "Date";
	//variable used to store the Fajr, Dhuhr etc in a Loop cycle
	public int[] namazTimesH;
	/**
	 * The four arrays are parallel and indexed by prayer as in namazNames. H and M hold the Azan
	 * times that alarms are set for; HZ and MZ hold the jamat times shown on the second line of
	 * each button. initNamazTimes fills them and LoadTimes overwrites them.
	 */
	public int[] namazTimesM;
	public int[] namazTimesHZ;
	public int[] namazTimesMZ;

	/** JSON Parser	
	 * */
	JSONParser jsonParser = new JSONParser();
	Boolean isInternetPresent = false;
	double latitude = 0.0;
	double longitude = 0.0;
	//method used to turn 24 hour clock into 12 format
	public int get12HourClock(int x){
		// Maps 13 to 1, 14 to 2 and so on up to 24 to 12, leaves 0 to 12 unchanged, and turns any
		// value above 24 or below 0 into 0. For example, 18 gives 6 and 9 stays 9. No AM/PM marker
		// is added, so "6:05" can be morning or evening.
		if (x > 12) {
			if(x == 13)
				x = 1;
			else if(x == 14)
				x = 2;
			else if(x == 15)
				x = 3;
			else if(x == 16)
				x = 4;
			else if(x == 17)
				x = 5;
			else if(x == 18)
				x = 6;
			else if(x == 19)
				x = 7;
			else if(x == 20)
				x = 8;
			else if(x == 21)
				x = 9;
			else if(x == 22)
				x = 10;
			else if(x == 23)
				x = 11;
			else if(x == 24)
				x = 12;
			else
				x = 0;
		}
		return x;
	}
	//used when marked clicked
	public void switchFavView(Fragment fragment) {
		// Logs the stored name and id of favourite three, then swaps the given page into
		// frame_container. No addToBackStack call is made, so the transaction adds no back stack
		// entry.
		Log.e("Favourite page 3 ", _appPrefs.getFavThreeName() + " ," + String.valueOf(_appPrefs.getFavThreeID()));
		if (fragment != null) {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
		}
	}
	//used when clock is clicked showed the alarm times and on/off
	private void showRingtoneDialog(final int H, final int M,final String nn,final int RQS){
		// H and M are the Azan time, nn is the prayer name and RQS is the request code from
		// generateRequestCodeForAlarm. The clicked button is already green and marked on before
		// this dialog opens.
		viewList = getActivity().getLayoutInflater().inflate(R.layout.ringtone_selector_main, null); 
		// Creating custom Dialog
		dialogMarketList = new Dialog(getActivity());
		dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMarketList.getWindow().setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Disable dismiss of dialog by outside touch
		dialogMarketList.setCancelable(false);
		dialogMarketList.setCanceledOnTouchOutside(false);
		dialogMarketList.setContentView(viewList);
		dialogMarketList.show();
		// Initialize the ListView
		lvForDialog = (ListView) viewList.findViewById(R.id.listView);
		Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialogMarketList.dismiss(); 
				// no alarm was set, so the prayer goes back to off
				_appPrefs.setResetAlarmNew(MasjidID, nn, MasjidName, false);
				generateButtonsAlarms();
			}
		});

		// Shows the RingtonesArray names in the jamat_selector_topic_row layout; it is attached at
		// the end of the method, after the click listener.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(), R.layout.jamat_selector_topic_row, 
				R.id.childname,RingtonesArray);
		lvForDialog.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// All six branches differ only in the index. Row arg2 picks RingtonesArray[arg2]
				// and passes it to a new AlarmSetter with the Azan time, prayer name, request
				// code, favourite three's id and name, and 0. The branch then closes the dialog. A
				// position outside 0 to 5 does nothing and leaves the dialog open.
				if(arg2 == 0){
					RingtoneSelected = RingtonesArray[0];
					new AlarmSetter(
							H,M,RingtoneSelected,nn,RQS,
							getActivity(),
							_appPrefs.getFavThreeID(),0,_appPrefs.getFavThreeName());
					dialogMarketList.dismiss();
				}
				else if(arg2 == 1){
					RingtoneSelected = RingtonesArray[1];
					new AlarmSetter(
							H,M,RingtoneSelected,nn,RQS,
							getActivity(),
							_appPrefs.getFavThreeID(),0,_appPrefs.getFavThreeName());
					dialogMarketList.dismiss();
				}
				else if(arg2 == 2){
					RingtoneSelected = RingtonesArray[2];
					new AlarmSetter(
							H,M,RingtoneSelected,nn,RQS,
							getActivity(),
							_appPrefs.getFavThreeID(),0,_appPrefs.getFavThreeName());
					dialogMarketList.dismiss();
				}
				else if(arg2 == 3){
					RingtoneSelected = RingtonesArray[3];
					new AlarmSetter(
							H,M,RingtoneSelected,nn,RQS,
							getActivity(),
							_appPrefs.getFavThreeID(),0,_appPrefs.getFavThreeName());
					dialogMarketList.dismiss();
				}
				else if(arg2 == 4){
					RingtoneSelected = RingtonesArray[4];
					new AlarmSetter(
							H,M,RingtoneSelected,nn,RQS,
							getActivity(),
							_appPrefs.getFavThreeID(),0,_appPrefs.getFavThreeName());
					dialogMarketList.dismiss();
				}
				else if(arg2 == 5){
					RingtoneSelected = RingtonesArray[5];
					new AlarmSetter(
							H,M,RingtoneSelected,nn,RQS,
							getActivity(),
							_appPrefs.getFavThreeID(),0,_appPrefs.getFavThreeName());
					dialogMarketList.dismiss();
				}
			}});
		lvForDialog.setAdapter(adapter);
	}

	public void initNamazTimes(){
		// The boolean picks which stored set is read: false for the Azan times and true for the
		// jamat times, matching how LoadTimes stores them. In namazTimesHZ and namazTimesMZ only
		// the Isha entry passes true. The other five pass false and read the same values as
		// namazTimesH and namazTimesM.
		namazTimesH = new int[] {
				_appPrefs.getFavouriteMasjidFajrH(_appPrefs.getFavThreeID(),false),	
				_appPrefs.getFavouriteMasjidSunrH(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidDhuhrH(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidAsrH(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidMaghH(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidIshaH(_appPrefs.getFavThreeID(),false)
		};
		namazTimesM = new int[] {
				_appPrefs.getFavouriteMasjidFajrM(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidSunrrM(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidDhuhrM(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidAsrM(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidMaghM(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidIshaM(_appPrefs.getFavThreeID(),false)
		};
		namazTimesHZ = new int[] {
				_appPrefs.getFavouriteMasjidFajrH(_appPrefs.getFavThreeID(),false),	
				_appPrefs.getFavouriteMasjidSunrH(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidDhuhrH(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidAsrH(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidMaghH(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidIshaH(_appPrefs.getFavThreeID(),true)
		};
		namazTimesMZ = new int[] {
				_appPrefs.getFavouriteMasjidFajrM(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidSunrrM(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidDhuhrM(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidAsrM(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidMaghM(_appPrefs.getFavThreeID(),false),
				_appPrefs.getFavouriteMasjidIshaM(_appPrefs.getFavThreeID(),true)
		};
	}

	public static void cantGetNamazTimes(){
		cantGet = true;
	}

	//used to generate a int based on its pointer in barray[pointer] used in generatingTableRows(void)
	public int generateRequestCodeForAlarm(int MasjidID,int namazType){
		// For example, masjid 42 and Asr (type 3) give 423. The same code is used both to set and
		// to cancel an alarm. Codes stay distinct per masjid while namazType is 0 to 9; here it is
		// 0 to 5.
		return MasjidID * 10 + namazType;
	}

	/** initialises and listens to all the buttons on the page
	 * */
	public void generateButtonsAlarms(){
		// For each of the six prayers, sets the name, the time text, the alarm icon, the colour
		// and the click listener. Minutes below 10 get a leading zero, so 17 hours 5 minutes shows
		// "5:05".
		for(i = 0;i<6;i++){
			barray[i].setText(R.id.test_button_text1, namazNames[i]);
			// Sunrise (index 1) shows only its start time; the other prayers add the jamat time on
			// a second line.
			if(i==1)
				barray[i].setText(R.id.test_button_text2, 
						get12HourClock(namazTimesH[i])+ ":" + (namazTimesM[i] < 10 ? "0" : "") + namazTimesM[i]+"\n");
			else
			barray[i].setText(R.id.test_button_text2, 
					get12HourClock(namazTimesH[i])+ ":" + (namazTimesM[i] < 10 ? "0" : "") + namazTimesM[i] +"\n"+
					get12HourClock(namazTimesHZ[i]) + ":" + (namazTimesMZ[i] < 10 ? "0" : "") + namazTimesMZ[i] );
			//loads alarm sign on all the clocks
			barray[i].setImageResource(R.id.test_button_image, R.drawable.alarm_icon);
			//if alarm is already set marked them green else grey ones
			if(_appPrefs.getAlarmStatus(MasjidID,namazNames[i])){
				barray[i].setBackgroundColor(Color.parseColor("#33d638"));
			}
			else
				barray[i].setBackgroundColor(Color.LTGRAY);

			barray[i].setOnClickListener(new View.OnClickListener() {

				int x = i;
				public void onClick(View v) {
					//check condition for selecting on and off time
					if(_appPrefs.getAlarmStatus(MasjidID,
							namazNames[x])){
						AlarmSetter.CancelAlarm(
								generateRequestCodeForAlarm(MasjidID, x), getActivity());
						_appPrefs.setResetAlarmNew(MasjidID,namazNames[x], MasjidName, false);
						v.setBackgroundColor(Color.LTGRAY);
					}
					else{
						v.setBackgroundColor(Color.parseColor("#33d638"));
						_appPrefs.setResetAlarmNew(MasjidID,
								namazNames[x], MasjidName, true);
						showRingtoneDialog(namazTimesH[x],
								namazTimesM[x],namazNames[x],generateRequestCodeForAlarm(MasjidID, x));
					}
				}
			});
		}
	}

	public static boolean isNumeric(String str)
	{
		// True only when Integer.parseInt accepts the whole string. "12" passes; " 12", "12a", the
		// empty string and numbers beyond the int range fail.
		boolean checkFlag = true;
		try
		{
			int d = Integer.parseInt(str);
		}
		catch(NumberFormatException nfe)
		{		
			checkFlag = false;
		}
		return checkFlag;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Reread each time the fragment starts, so a change to favourite three made on another
		// page shows on return.
		_appPrefs = new AppPreferences(getActivity());
		MasjidID = _appPrefs.getFavThreeID();
		initNamazTimes();
		/** search box button
		 * */
		searchBox = (EditText) rootView.findViewById(R.id.ETSearchBox);
		searchButton = (Button) rootView.findViewById(R.id.buttonSearch);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Fragment masjidList = new MasjidFindByNameActivity();
				// Numeric text opens MasjidSpecificNamazTimings with MASJIDID. Any other text
				// needs at least three characters after trimming and is then passed untrimmed as
				// MASJIDNAME to MasjidFindByNameActivity. For example, "ab " trims to two
				// characters and only shows the toast.
				if(isNumeric(searchBox.getText().toString())){
					Fragment masjidTimes = new MasjidSpecificNamazTimings();
	                Bundle args = new Bundle();
	                args.putInt("MASJIDID", 
	                		Integer.parseInt(searchBox.getText().toString()));
	                masjidTimes.setArguments(args); 
	                if (masjidTimes != null) {
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.frame_container, masjidTimes).commit();
					} 
				}
				else{
					if(!(searchBox.getText().toString().trim().length() < 3)){
		                Bundle b = new Bundle();
		                b.putString("MASJIDNAME", searchBox.getText().toString());
		                masjidList.setArguments(b); 
		                if (masjidList != null) {
							FragmentManager fragmentManager = getActivity()
									.getSupportFragmentManager();
							fragmentManager.beginTransaction()
									.replace(R.id.frame_container, masjidList).commit();
						} 
					}
					else
						Toast.makeText(getActivity(),"input atleast three characters",
								Toast.LENGTH_LONG).show();
				}
			}
		});
		layoutButtons = (LinearLayout) rootView.findViewById(R.id.LinearLayButtons);
		// This order fixes the prayer index used by the time arrays, by barray and as namazType in
		// request codes: 0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 Maghrib, 5 Isha.
		namazNames = new String[]{"Fajr","Sunrise","Dhuhr","Asr","Maghrib","Isha"};
		i = 0;
		// Ties six RelativeLayoutButton wrappers to button3 to button8, in namazNames order.
		barray = new RelativeLayoutButton[]{new RelativeLayoutButton(getActivity(),R.id.button3),
				new RelativeLayoutButton(getActivity(),R.id.button4),
				new RelativeLayoutButton(getActivity(),R.id.button5),
				new RelativeLayoutButton(getActivity(),R.id.button6),
				new RelativeLayoutButton(getActivity(),R.id.button7),
				new RelativeLayoutButton(getActivity(),R.id.button8)
		};
		/** generate the layout buttons for the wide buttons
		 * */
		wideBarray = new RelativeLayoutButton[]{new RelativeLayoutButton(getActivity(),R.id.wideButton1),
				new RelativeLayoutButton(getActivity(),R.id.wideButton2),
				new RelativeLayoutButton(getActivity(),R.id.wideButton3),
				new RelativeLayoutButton(getActivity(),R.id.wideButton4),
				new RelativeLayoutButton(getActivity(),R.id.wideButton5)
				
		};
		LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.LinearLayButtons);
		// The name "Favourite Masjid" marks an empty slot. Only the alarm row is hidden, and
		// drawing continues with whatever times are stored.
		if(_appPrefs.getFavThreeName().equals("Favourite Masjid")){
			Toast.makeText(getActivity(), "please add favourite Masjid to see it here", Toast.LENGTH_SHORT).show();
			ll.setVisibility(View.GONE);
		}
		initNamazTimes();
		generateButtonsFavourites();
		generateButtonsAlarms();
		// Exceptions are swallowed, so a failure here leaves the buttons already drawn above in
		// place.
		try {
			loadTodaysTimes();
		} catch (Exception e) {
		}
	}
	/** loads the saved times onstart, downloading them when they are outdated
	 * */
	public void loadTodaysTimes(){
		_appPrefs = new AppPreferences(getActivity());	
		Time nows = new Time();
		nows.setToNow();
        // Time.month is 0-based, so March comes back as 2 and is stored as 3 to match the stored
        // dates.
        month = nows.month + 1;
        day = nows.monthDay;
        year = nows.year;

	     cd =new ConnectionDetector(rootView.getContext());
	    
	    Log.e("onStart", "" + latitude);
		namazNames = new String[]{"Fajr","Sunrise","Dhuhr","Asr","Maghrib","Isha"};
		i = 0;
		barray = new RelativeLayoutButton[]{new RelativeLayoutButton(getActivity(),R.id.button3),
				new RelativeLayoutButton(getActivity(),R.id.button4),
				new RelativeLayoutButton(getActivity(),R.id.button5),
				new RelativeLayoutButton(getActivity(),R.id.button6),
				new RelativeLayoutButton(getActivity(),R.id.button7),
				new RelativeLayoutButton(getActivity(),R.id.button8)
		};	
		// Each of the five blocks checks one favourite slot's stored date against today. A match
		// redraws from favourite three's stored times, because initNamazTimes always reads
		// FavThreeID. Slots one and two never start a download. Slots three, four and five each
		// start a LoadTimes when out of date, and every LoadTimes fetches favourite three's times.
		// Each block has its own try, so an exception in one block does not skip the others.
		try {
			if(_appPrefs.getFMTDay(_appPrefs.getFavOneID()) == day
					&& _appPrefs.getFMTMonth(_appPrefs.getFavOneID()) == month
					&& _appPrefs.getFMTYear(_appPrefs.getFavOneID()) == year){
				initNamazTimes();
				generateButtonsAlarms();				
			}
		} catch (Exception e) {
		}
		try {
			if(_appPrefs.getFMTDay(_appPrefs.getFavTwoID()) == day
					&& _appPrefs.getFMTMonth(_appPrefs.getFavTwoID()) == month
					&& _appPrefs.getFMTYear(_appPrefs.getFavTwoID()) == year){
				initNamazTimes();
				generateButtonsAlarms();

			}
		} catch (Exception e) {
		}
		try {
			//download only if times are too old
			if(_appPrefs.getFMTDay(_appPrefs.getFavThreeID()) == day
					&& _appPrefs.getFMTMonth(_appPrefs.getFavThreeID()) == month
					&& _appPrefs.getFMTYear(_appPrefs.getFavThreeID()) == year){
				initNamazTimes();
				generateButtonsAlarms();
			}
			else
				new LoadTimes().execute();
		}
		catch (Exception e) {
		}
		try {
			//download only if times are too old
			if(_appPrefs.getFMTDay(_appPrefs.getFavFourID()) == day
					&& _appPrefs.getFMTMonth(_appPrefs.getFavFourID()) == month
					&& _appPrefs.getFMTYear(_appPrefs.getFavFourID()) == year){
				initNamazTimes();
				generateButtonsAlarms();
			}
			else
				new LoadTimes().execute();
		} catch (Exception e) {
		}
		try {
			//download only if times are too old
			if(_appPrefs.getFMTDay(_appPrefs.getFavFiveID()) == day
					&& _appPrefs.getFMTMonth(_appPrefs.getFavFiveID()) == month
					&& _appPrefs.getFMTYear(_appPrefs.getFavFiveID()) == year){
				initNamazTimes();
				generateButtonsAlarms();
			}
			else
				new LoadTimes().execute();
		} catch (Exception e) {
		}
		
	}
	//method used to get the buttons and listen to their click etc
	private void generateButtonsFavourites() {
			// Labels the five slots with the stored favourite names, grey with a plus icon.
			// Tapping a slot opens the matching page; slot 2 opens a fresh instance of this same
			// class.
			for(i = 0;i<5;i++){
				String name = " ";
				if(i == 0)
					name = _appPrefs.getFavOneName();
				else if(i == 1)
					name = _appPrefs.getFavTwoName();
				else if(i == 2)
				name = _appPrefs.getFavThreeName();
				else if(i == 3)
					name = _appPrefs.getFavFourName();
				else if(i == 4)
					name = _appPrefs.getFavFiveName();
				wideBarray[i].setText(R.id.test_button_text1_modded, name);
				//loads the plus icon on grey on all the favourite buttons
				wideBarray[i].setImageResource(R.id.test_button_image, R.drawable.plusicon);
				wideBarray[i].setBackgroundColor(Color.LTGRAY);
				wideBarray[i].setOnClickListener(new View.OnClickListener() {
					int x = i;
					public void onClick(View v) {
						if(x == 0)
							switchFavView(new FavouritePagePrayerTimes1());
						else if(x == 1)
							switchFavView(new FavouritePagePrayerTimes2());
						else if(x == 2)
							switchFavView(new FavouritePagePrayerTimes3());
						else if(x == 3)
							switchFavView(new FavouritePagePrayerTimes4());
						else if(x == 4)
							switchFavView(new FavouritePagePrayerTimes5());
					}
				});			
			}     
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("onCreateView", "view onCreate");
	    // rootView must be set here, since onStart and loadTodaysTimes look up their views through it.
	    rootView = inflater.inflate(R.layout.favourite_page_3, container, false);
		
		return rootView;
	}
	/**
	 * doInBackground runs on a worker thread and only parses and stores data; onPostExecute runs
	 * on the UI thread, where the buttons are redrawn.
	 */
	class LoadTimes extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("MasjidID", String.valueOf(_appPrefs.getFavThreeID())));
			// Sends today's date only if loadTodaysTimes has already set day, month and year.
			params.add(new BasicNameValuePair("Date", getParameterisedDate()));
			JSONObject json = null;
			// If the request throws, json stays null, and the getJSONArray call below then fails
			// into the catch at the end.
			try {
				// getting JSON string from URL
				json = jsonParser.makeHttpRequest(URL_GET_TIMES, "GET", params);
				Log.d("Outbox JSON: ", json.toString());
			} catch (Exception e) {
			}
			// Parses strings such as "18:05:00" into hours 18 and minutes 5 through getHours and
			// getMinutes.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			try {	
				// Getting Array of Namaz times
				int SunrHZ =0;
				int SunRMZ =0;
				albums = json.getJSONArray("masjids");
				// looping through All namaz times
				for (int i = 0; i < albums.length(); i++) {
					JSONObject c = albums.getJSONObject(i);
					//initialised the sunrise as it does'nt has jamat
					int SunrH = _appPrefs.getSunrH();
					int SunRM = _appPrefs.getSunrM();
					// Storing each json item in variable

					Date d2= df.parse(c.getString(
							"FajarAzan"));int fajrH = d2.getHours();int fajrM = d2.getMinutes();
					Date d21= df.parse(c.getString(
							"FajarZamat"));int fajrHZ = d21.getHours();int fajrMZ = d21.getMinutes();
					Date d3= df.parse(c.getString(
							"ZoharAzan"));int DhuhrH = d3.getHours();int DhuhrM = d3.getMinutes();
					Date d31= df.parse(c.getString(
							"ZoharJamat"));int DhuhrHZ = d31.getHours();int DhuhrMZ = d31.getMinutes();
					Date d4= df.parse(c.getString(
							"AsarAzan"));int AsrH = d4.getHours();int AsrM = d4.getMinutes();
					Date d41= df.parse(c.getString(
							"AsarJamat"));int AsrHZ = d41.getHours();int AsrMZ = d41.getMinutes();
					Date d5= df.parse(c.getString(
							"Maghrib"));int MaghribH = d5.getHours();int MaghribM = d5.getMinutes();
					Date d6= df.parse(c.getString(
							"IshaAzan"));int IshaH = d6.getHours();int IshaM = d6.getMinutes();
					Date d61= df.parse(c.getString(
							"IshaJamat"));int IshaHZ = d61.getHours();int IshaMZ = d61.getMinutes();
					// Stores only when MasjidID equals one of the five favourite ids. The Azan set
					// is stored with false and the jamat set with true, both dated today. Maghrib
					// supplies both sets because it has a single time.
					if(MasjidID == _appPrefs.getFavOneID()||
							MasjidID == _appPrefs.getFavTwoID() || MasjidID == _appPrefs.getFavThreeID() || 
							MasjidID == _appPrefs.getFavFourID() || MasjidID == _appPrefs.getFavFiveID()){
						_appPrefs.storeFavouriteMasjidTimes(fajrH, fajrM, SunrH, SunRM, DhuhrH, DhuhrM, AsrH, AsrM, MaghribH, MaghribM, IshaH, IshaM,day, month, year, MasjidID, false);
						_appPrefs.storeFavouriteMasjidTimes(fajrHZ, fajrMZ, SunrHZ, SunRMZ,  DhuhrHZ, DhuhrMZ, AsrHZ, AsrMZ,MaghribH, MaghribM, IshaHZ, IshaMZ,day, month, year, MasjidID, true);
						initNamazTimes();
					}
					// The arrays are then overwritten straight from the parsed values, so when the
					// response holds several entries the last one wins. namazTimesHZ is already
					// converted by get12HourClock; converting it again when drawing leaves values
					// 1 to 12 unchanged.
					namazTimesH = new int[]{fajrH,SunrH,DhuhrH,AsrH,MaghribH,IshaH};
					namazTimesM = new int[]{fajrM,SunRM,DhuhrM,AsrM,MaghribM,IshaM};
					namazTimesHZ = new int[]{get12HourClock(fajrHZ),get12HourClock(SunrHZ),get12HourClock(DhuhrHZ),get12HourClock(AsrHZ),get12HourClock(MaghribH),get12HourClock(IshaHZ)};
					namazTimesMZ = new int[]{fajrMZ,SunRMZ,DhuhrMZ,AsrMZ,MaghribM,IshaMZ};
				}
			} catch (Exception e) {
				// publishProgress reaches onProgressUpdate, which only calls the superclass
				// method.
				publishProgress(null);
				Log.e("Exception while Loading Times", e.toString());
			}
			return null;
		}
		@Override
		public void onProgressUpdate(String... args){
			super.onProgressUpdate(args);
		}	
		@Override
		protected void onPostExecute(String file_url) {
			// Redraws only while cantGet is false; any exception during drawing is swallowed.
			if(!cantGet){
				try {
					generateButtonsAlarms();
					generateButtonsFavourites();
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Month and day are padded to two digits and the year is not; month 3, day 7 gives "-03-07".
	 * Before loadTodaysTimes runs all three are 0 and give "0-00-00".
	 */
	public String getParameterisedDate(){
		return String.valueOf(year) + "-" + (month > 9 ? String.valueOf(month) : ("0" + String.valueOf(month))) + "-" + (day > 9 ? String.valueOf(day) : ("0" + String.valueOf(day)));
	}
}
