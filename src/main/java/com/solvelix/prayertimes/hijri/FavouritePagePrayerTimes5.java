/*
 * Shows the prayer times of the masjid saved as the fifth favourite, and lets the user set or
 * cancel an alarm for each prayer. Azan and jamat times are read first from AppPreferences and
 * drawn onto six prayer buttons; five more buttons switch between the favourite pages, and a
 * search box opens a masjid by ID or by name. onCreateView must run before onStart, because
 * onStart and loadTodaysTimes look up views through rootView. When the stored times carry a date
 * other than today, LoadTimes downloads fresh times in the background, stores them, and redraws
 * the buttons in onPostExecute.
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

public class FavouritePagePrayerTimes5 extends Fragment {

	/**
	 * Filled from the device clock by loadTodaysTimes, with month 1-based; they are used both for
	 * the request date and for the date stored with downloaded times.
	 */
	public int day;
	public int month;
	public int year;
	public String parameterisedDate;

	ConnectionDetector cd;

	/**
	 * Static, so it is shared by every instance; the shown code only ever sets it to true, and
	 * once it is true onPostExecute no longer redraws after a download.
	 */
	public static boolean cantGet = false;
	
 	/**
 	 * barray holds the six prayer buttons in namazNames order (0 Fajr to 5 Isha); wideBarray holds
 	 * five buttons for favourites one to five.
 	 */
 	RelativeLayoutButton [] barray;
 	RelativeLayoutButton [] wideBarray;
 	
 	 ProgressDialog pDialog;
  	 //the Masjid ID
  	 
  	 public int MasjidID;
  	 EditText searchBox;
  	 Button searchButton;
  	 
     public static String URL_GET_TIMES = "http://prayer-times.example/masjid_folder/prayer_times/get_masjid_times_by_id.php";


  	 /**
  	  * Shared loop counter for generateButtonsAlarms and generateButtonsFavourites; it ends at 6
  	  * or 5, so each click listener copies its own index into x.
  	  */
  	 public int i=0;
  	 
  	//namaz text buttons: masjid name, namaz names, namaz times
  	 public int[]namazTimesH;
  	 public int[]namazTimesM;
  	 public int[]namazTimesHZ;
  	 public int[]namazTimesMZ;
  	 public String[] namazNames;
  	 public String MasjidName="";
  	 public String [] RingtonesArray={"Assalam Malaikum","Azan Egypt","Azan Madina","Beautiful Azan","Istanbul Azan","Makkah Azan"};
  	 public String RingtoneSelected;
  	 
  	 //Dialog Views
  	 View viewList;
  	 ListView lvForDialog;
  	 Dialog dialogMarketList;
  	 
  	int fajrH = 0;
    int fajrM = 0;
	int SunrH = 0;
	int SunRM = 0;
    int DhuhrH = 0;
    int DhuhrM =0;
    int AsrH =0;
    int AsrM = 0;
    int MaghribH = 0;
    int MaghribM =0;
    int IshaH= 0;
    int IshaM=0;
    public View rootView; 
    public LinearLayout layoutButtons;
	
	Boolean isInternetPresent = false;
    
    double latitude =0.0;
    double longitude =0.0;
    
    // Creating JSON Parser object
    JSONParser jsonParser = new JSONParser();
         
    public String TAG_NAMAZNAME = "NamazName";
	public String TAG_STARTTIME = "StartTime";
	public String TAG_ENDTIME = "EndTime";
	public String TAG_DATE = "Date";
	public String TAG_MASJIDNAME = "Date";
	
	//app prefs
	public AppPreferences _appPrefs;
    
    JSONArray albums = null;
    
   

    public FavouritePagePrayerTimes5() {
 
    }


    /**
     * Sets the shared flag that stops onPostExecute from rebuilding the buttons.
     */
    public static void cantGetNamazTimes(){
    	
    	cantGet = true;
    }
    
    /**
     * Pads month and day to two digits but not the year; month 3 and day 12 become "03" and "12",
     * joined with "-" after the year.
     */
    public String getParameterisedDate(){
    	  	
    	return String.valueOf(this.year) + "-" + ((this.month>9)? String.valueOf(this.month):"0"+String.valueOf(this.month)) + "-"+((this.day>9)?String.valueOf(this.day):"0"+String.valueOf(this.day));
    }


    /**
     * Needs rootView to be set and getActivity to be non-null; it rebuilds barray only, and
     * wideBarray stays as onStart built it.
     */
    public void loadTodaysTimes() {
    	
    	_appPrefs = new AppPreferences(getActivity());
    	
    	Time c = new Time();
    	c.setToNow();
    	// Time.month counts from 0 to 11, so adding 1 gives the 1-based month that is sent and
    	// stored.
    	this.month = c.month+1;
   	 	this.day = c.monthDay;
 	 	this.year = c.year;
 	 	   
        // creating connection detector class instance
        cd = new ConnectionDetector(rootView.getContext());
     	Log.e("onStart", String.valueOf(this.latitude));
     	
    	//namaz text buttons: masjid name, namaz names, namaz times
    	namazNames =  new String[]{ "Fajr", "Sunrise","Dhuhr","Asr", "Maghrib",  "Isha"};
        i=0;
        //namaz bigger buttons
    	barray = new RelativeLayoutButton[]{
    			
    			new RelativeLayoutButton(getActivity(),R.id.button3),
    			new RelativeLayoutButton(getActivity(),R.id.button4),
    			new RelativeLayoutButton(getActivity(),R.id.button5),
    			new RelativeLayoutButton(getActivity(),R.id.button6),
    			new RelativeLayoutButton(getActivity(),R.id.button7),
    			new RelativeLayoutButton(getActivity(),R.id.button8),
    	};
    	
    	initNamazTimes();
    	
    	
    	// Cached times are drawn first; the download starts only if any of the stored day, month
    	// or year for favourite five differs from today.
    	generateButtonsAlarms();
    	//download only if times are too old
    	if(_appPrefs.getFMTDay(_appPrefs.getFavFiveID()) != day
    			|| _appPrefs.getFMTMonth(_appPrefs.getFavFiveID()) != month
    			|| _appPrefs.getFMTYear(_appPrefs.getFavFiveID()) != year)
    		new LoadTimes().execute();
       
    }
    
	/**
	 * Builds a ringtone picker for one prayer; H and M are the azan hour and minute, nn the prayer
	 * name, and RQS the alarm request code.
	 */
	private void showRingtoneDialog(final int H,final int M,final String nn,final int RQS){
        
		final int RQSS = RQS;
		final int HH = H;
		final int MM = M;
		final String NN= nn;
		viewList = getActivity().getLayoutInflater().inflate(R.layout.ringtone_selector_main, null);
    
        dialogMarketList = new Dialog(getActivity());
        dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMarketList.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // The dialog cannot be dismissed by back or outside touch, so it closes only by picking a
        // ringtone or pressing cancel, and cancel turns the saved status back off.
        dialogMarketList.setCancelable(false);
        dialogMarketList.setCanceledOnTouchOutside(false);
        
         dialogMarketList.setContentView(viewList);
        dialogMarketList.show();

        
        
        lvForDialog = (ListView) viewList.findViewById(R.id.listView);
        Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
        
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogMarketList.dismiss();
				// no alarm was set, so the prayer goes back to off
				_appPrefs.setResetAlarmNew(MasjidID, nn, MasjidName, false);
				// Redrawing turns the pressed button back to grey, because its saved status is now
				// off.
				generateButtonsAlarms();
			}
		});

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
    	    	  getActivity(),
                R.layout.jamat_selector_topic_row,
                R.id.childname,
                RingtonesArray);
        
        lvForDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
        	//the clicked position picks the ringtone used for the alarm

			@Override
            public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
                
                // Each branch does the same thing with a different index: list position 0 to 5
                // picks RingtonesArray[position], creates the alarm at HH:MM for favourite five,
                // and closes the dialog.
                if (position == 0) {
                	RingtoneSelected = RingtonesArray[0];
                	//create the alarm manager instance
                	new AlarmSetter(HH,MM,RingtoneSelected,NN,RQSS,
                			getActivity(),
                			_appPrefs.getFavFiveID(),0,_appPrefs.getFavFiveName());
                	dialogMarketList.dismiss();
                	 
                }else if (position == 1) 
                {
                	RingtoneSelected = RingtonesArray[1];
                	new AlarmSetter(HH,MM,RingtoneSelected,NN,RQSS,
                			getActivity(),
                			_appPrefs.getFavFiveID(),0,_appPrefs.getFavFiveName());
                	dialogMarketList.dismiss();
                } 
                 else if (position == 2) 
                 {
                	 RingtoneSelected = RingtonesArray[2];
                	 new AlarmSetter(HH,MM,RingtoneSelected,NN,RQSS,
                			 getActivity(),
                 			_appPrefs.getFavFiveID(),0,_appPrefs.getFavFiveName());
                	 dialogMarketList.dismiss();
                 }
                else if (position == 3) 
                {
                	RingtoneSelected = RingtonesArray[3];
                	new AlarmSetter(HH,MM,RingtoneSelected,NN,RQSS,
                			getActivity(),
                			_appPrefs.getFavFiveID(),0,_appPrefs.getFavFiveName());
                	dialogMarketList.dismiss();
                }
                else if (position == 4) 
                {
                	RingtoneSelected = RingtonesArray[4];
                	new AlarmSetter(HH,MM,RingtoneSelected,NN,RQSS,
                			getActivity(),
                			_appPrefs.getFavFiveID(),0,_appPrefs.getFavFiveName());
                	dialogMarketList.dismiss();
                }
                else if (position == 5) 
                 {
                	 RingtoneSelected = RingtonesArray[5];
                	 new AlarmSetter(HH,MM,RingtoneSelected,NN,RQSS,
                			 getActivity(),
                 			_appPrefs.getFavFiveID(), 0,_appPrefs.getFavFiveName());
                	 dialogMarketList.dismiss();
                }
            }
        });

        lvForDialog.setAdapter(adapter);
     }
    
    
    // load the cached azan and jamat times of the fifth favourite masjid
	public void initNamazTimes(){
    	// A flag of false reads the azan times and true reads the jamat times, matching the two
    	// storeFavouriteMasjidTimes calls in LoadTimes; _appPrefs must already be set.
    	namazTimesH = new int[]{_appPrefs.getFavouriteMasjidFajrH(_appPrefs.getFavFiveID(),false),_appPrefs.getFavouriteMasjidSunrH(_appPrefs.getFavFiveID(),false),_appPrefs.getFavouriteMasjidDhuhrH(_appPrefs.getFavFiveID(),false),_appPrefs.getFavouriteMasjidAsrH(_appPrefs.getFavFiveID(),false),_appPrefs.getFavouriteMasjidMaghH(_appPrefs.getFavFiveID(),false),_appPrefs.getFavouriteMasjidIshaH(_appPrefs.getFavFiveID(),false)};
    	namazTimesM = new int[]{_appPrefs.getFavouriteMasjidFajrM(_appPrefs.getFavFiveID(),false),_appPrefs.getFavouriteMasjidSunrrM(_appPrefs.getFavFiveID(),false),_appPrefs.getFavouriteMasjidDhuhrM(_appPrefs.getFavFiveID(),false),_appPrefs.getFavouriteMasjidAsrM(_appPrefs.getFavFiveID(),false),_appPrefs.getFavouriteMasjidMaghM(_appPrefs.getFavFiveID(),false),_appPrefs.getFavouriteMasjidIshaM(_appPrefs.getFavFiveID(),false)};
    	namazTimesHZ = new int[]{_appPrefs.getFavouriteMasjidFajrH(_appPrefs.getFavFiveID(),true),_appPrefs.getFavouriteMasjidSunrH(_appPrefs.getFavFiveID(),true),_appPrefs.getFavouriteMasjidDhuhrH(_appPrefs.getFavFiveID(),true),_appPrefs.getFavouriteMasjidAsrH(_appPrefs.getFavFiveID(),true),_appPrefs.getFavouriteMasjidMaghH(_appPrefs.getFavFiveID(),true),_appPrefs.getFavouriteMasjidIshaH(_appPrefs.getFavFiveID(),true)};
    	namazTimesMZ = new int[]{_appPrefs.getFavouriteMasjidFajrM(_appPrefs.getFavFiveID(),true),_appPrefs.getFavouriteMasjidSunrrM(_appPrefs.getFavFiveID(),true),_appPrefs.getFavouriteMasjidDhuhrM(_appPrefs.getFavFiveID(),true),_appPrefs.getFavouriteMasjidAsrM(_appPrefs.getFavFiveID(),true),_appPrefs.getFavouriteMasjidMaghM(_appPrefs.getFavFiveID(),true),_appPrefs.getFavouriteMasjidIshaM(_appPrefs.getFavFiveID(),true)};
    }
	
	//generate request Code
	public int  generateRequestCodeForAlarm(final int MasjidID, final int namazType){
		
		// Packs the masjid and the prayer index into one code; masjid 42 with Asr (index 3) gives
		// 423, and codes stay distinct per masjid while the index stays below 10.
		return (MasjidID*10+namazType);
	}
	
    /**
     * Redraws all six prayer buttons from the current arrays and replaces their click listeners;
     * barray and namazNames must be built first.
     */
    public void generateButtonsAlarms(){
    	for (i = 0; i < 6; i++) {
    		
        	  	
        
    	barray[i].setText(R.id.test_button_text1, namazNames[i]);
    	
    	// Sunrise (index 1) shows one time only; the others show azan over jamat, with minutes
    	// below 10 padded, so 5 shows as "05".
    	if(i==1){
    		barray[i].setText(R.id.test_button_text2,get12HourClock(namazTimesH[i])+":"+(namazTimesM[i] < 10 ? "0" : "") + namazTimesM[i]+"\n" );
    	}
    	else
    		barray[i].setText(R.id.test_button_text2,get12HourClock(namazTimesH[i])+":"+(namazTimesM[i] < 10 ? "0" : "") + namazTimesM[i]+"\n"+get12HourClock(namazTimesHZ[i])+":"+(namazTimesMZ[i] < 10 ? "0" : "") + namazTimesMZ[i] );
    	
    	barray[i].setImageResource(R.id.test_button_image, R.drawable.alarm_icon);
    	
    	// Green means an alarm is on; the status is keyed by the MasjidID field and the prayer
    	// name, and MasjidID stays 0 until onStart sets it.
    	if(_appPrefs.getAlarmStatus(MasjidID, namazNames[i]))
    	barray[i].setBackgroundColor(Color.parseColor("#33d638"));
    	else
    	barray[i].setBackgroundColor(Color.LTGRAY);
    	
    	barray[i].setOnClickListener(new View.OnClickListener() {
    		int x = i;
             @Override
             public void onClick(View v) {
            	 // Toggles the alarm: if it is off, the status is saved as on before the ringtone
            	 // dialog opens, and cancelling that dialog turns it off again.
            	 if(!_appPrefs.getAlarmStatus(MasjidID, namazNames[x])){
        			v.setBackgroundColor(Color.parseColor("#33d638"));
        			_appPrefs.setResetAlarmNew(MasjidID, namazNames[x], MasjidName, true);
        			showRingtoneDialog(namazTimesH[x], namazTimesM[x], namazNames[x], generateRequestCodeForAlarm(MasjidID,x));
            	 }
        	else{
        		// Uses the same request code that was passed to showRingtoneDialog, so the cancel
        		// targets the alarm created for this masjid and prayer.
        		AlarmSetter.CancelAlarm(generateRequestCodeForAlarm(MasjidID,x),getActivity());
        		_appPrefs.setResetAlarmNew(MasjidID, namazNames[x], MasjidName, false);
        		v.setBackgroundColor(Color.LTGRAY);
        	}
               
                	 
                 }
        });
    	
        }
    }
    
    /**
     * Accepts anything Integer.parseInt accepts, such as "-5"; empty text, text with letters, and
     * numbers outside the int range return false.
     */
    public static boolean isNumeric(String str){
	    try{
	        Integer.parseInt(str);
	    }
	    catch(NumberFormatException e){
	        return false;
	    }
	    //only got here if we didn't return false
	    return true;
	}
	/**
	 * Runs each time the fragment starts; it reads the favourite five ID into MasjidID, wires the
	 * search button, builds both button arrays, and draws them before trying loadTodaysTimes.
	 */
	@Override
  	 public void onStart() {
		
		super.onStart();  
		_appPrefs = new AppPreferences(getActivity());
    	
 	 	MasjidID = _appPrefs.getFavFiveID();
 	 	initNamazTimes();
 	 	searchBox =(EditText) this.rootView.findViewById(R.id.ETSearchBox);
 	    searchButton=(Button)this.rootView.findViewById(R.id.buttonSearch);
 	 	searchButton.setOnClickListener(new View.OnClickListener() {      
         public void onClick(View view) {
        	 Fragment fragment = new MasjidFindByNameActivity();
        	 // Input that parses as an int is treated as a masjid ID and opens
        	 // MasjidSpecificNamazTimings with it under "MASJIDID".
        	 if(isNumeric(searchBox.getText().toString())){
        		Fragment fragment1 = new MasjidSpecificNamazTimings();
        		Bundle args = new Bundle();
        		args.putInt("MASJIDID", Integer.parseInt(searchBox.getText().toString()));
        	    fragment1.setArguments(args);
        
     	    	 if (fragment1 != null) {
                     FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                     fragmentManager.beginTransaction().replace(R.id.frame_container, fragment1).commit();
                 }
     	    	 
         		}else{
        			// Other input needs at least three characters after trimming; the untrimmed
        			// text is passed as "MASJIDNAME" to the name search.
        			if(!(searchBox.getText().toString().trim().length()<3))
        			{
        				
        			
        				Bundle b = new Bundle();
            			b.putString("MASJIDNAME", searchBox.getText().toString());
        				 
            			fragment.setArguments(b);
            			  	    
        			 if (fragment != null) {
                         FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                         fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                     }
        			 }else
        				 Toast.makeText(getActivity(), "input atleast three characters", Toast.LENGTH_LONG).show();
        	 }
         }
	 });
 	//MASJID LAYOUT
    layoutButtons = (LinearLayout) this.rootView.findViewById(R.id.LinearLayButtons);
 	namazNames = new String[]{ "Fajr", "Sunrise","Dhuhr","Asr", "Maghrib",  "Isha"};
    i=0;
    //namaz bigger buttons
	barray = new RelativeLayoutButton[]{
			
			new RelativeLayoutButton(getActivity(),R.id.button3),
			new RelativeLayoutButton(getActivity(),R.id.button4),
			new RelativeLayoutButton(getActivity(),R.id.button5),
			new RelativeLayoutButton(getActivity(),R.id.button6),
			new RelativeLayoutButton(getActivity(),R.id.button7),
			new RelativeLayoutButton(getActivity(),R.id.button8),
	};
   // Five favourite buttons, one per saved favourite; generateButtonsFavourites gives them their
   // labels and click handlers.
   wideBarray = new RelativeLayoutButton[]{
			
			new RelativeLayoutButton(getActivity(),R.id.wideButton1),
			new RelativeLayoutButton(getActivity(),R.id.wideButton2),
			new RelativeLayoutButton(getActivity(),R.id.wideButton3),
			new RelativeLayoutButton(getActivity(),R.id.wideButton4),
			new RelativeLayoutButton(getActivity(),R.id.wideButton5),
	};
    
    LinearLayout ll = (LinearLayout) this.rootView.findViewById(R.id.LinearLayButtons);
    // hide the times while no masjid is saved as the fifth favourite
    if(_appPrefs.getFavFiveName().equals("Favourite Masjid")){
    	Toast.makeText(getActivity(), "please add favourite Masjid to see it here", Toast.LENGTH_SHORT).show();
    	ll.setVisibility(View.GONE);
    	
    }
    
    // The cached times are loaded and both button sets are drawn here, so the page is filled even
    // if loadTodaysTimes fails.
    initNamazTimes();
    generateButtonsFavourites();
	generateButtonsAlarms();
         
    try{   
   		 // loadTodaysTimes rebuilds the prayer buttons with the current date. Any exception it throws is
   		 // dropped here, leaving the buttons built just above.
   		 loadTodaysTimes();
   		
    	 } catch(Exception e) {
    	 }
         
  	 }
    	
    /**
     * Labels each favourite button with its saved name; index 0 to 4 matches favourites one to
     * five, so name always gets replaced from the preferences.
     */
    private void generateButtonsFavourites() {
    	for(i=0;i<5;i++){
    		String name=" ";
    		if(i==0)
    			name = _appPrefs.getFavOneName();
    		else if(i==1)
    			name = _appPrefs.getFavTwoName();
    		else if(i==2)
    			name = _appPrefs.getFavThreeName();
    		else if(i==3)
    			name = _appPrefs.getFavFourName();
    		else if(i==4)
    			name = _appPrefs.getFavFiveName();
    		
    		wideBarray[i].setText(R.id.test_button_text1_modded, name);
    		wideBarray[i].setImageResource(R.id.test_button_image, R.drawable.plusicon);
    		wideBarray[i].setBackgroundColor(Color.LTGRAY);
    		
        	
        
    	// Opens the page for the tapped favourite; x is the copied loop index.
    	wideBarray[i].setOnClickListener(new View.OnClickListener() {
    		int x = i;
             @Override
    		public void onClick(View v) {
        	  if (x==0) {
        			switchFavView(new FavouritePagePrayerTimes1());
            		 
            	 } else if(x==1){
            		 switchFavView(new FavouritePagePrayerTimes2());
            	 } else if(x==2){
            		 switchFavView(new FavouritePagePrayerTimes3());
            	 } else if(x==3){
            		 switchFavView(new FavouritePagePrayerTimes4());
            	 }else if(x==4){
            		 // Favourite five opens a new instance of this same fragment, which reloads
            		 // the page.
            		 switchFavView(new FavouritePagePrayerTimes5());
            	 }
        	  
        	 
             }
    	});
    	
    }
    
    }
    
    /**
     * Replaces the contents of frame_container with the given page; the log line always reports
     * favourite three, whichever page is opened.
     */
    public void switchFavView(Fragment fragment){
    	
    	 Log.e("Favourite page 3 ",_appPrefs.getFavThreeName() +" ,"+String.valueOf(_appPrefs.getFavThreeID()));
    	 if (fragment != null) {
              FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
              fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
         }
    }
    
    
	/**
	 * Hours 13 to 24 map to 1 to 12; hours 0 to 12 come back unchanged, so 0 stays 0, and any hour
	 * above 24 gives 0.
	 */
	public int get12HourClock(final int hour){
			//check if hour greater than 12
				if (hour > 12)
					 return (hour == 13)?1:(hour == 14)?2:(hour == 15)?3:(hour == 16)?4:(hour == 17)?5:(hour == 18)?6:(hour == 19)?7:(hour == 20)?8:(hour == 21)?9:(hour == 22)?10:(hour == 23)?11:(hour == 24)?12:0;
				else return hour;
			}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("onCreateView", "view onCreate");
		// onStart and loadTodaysTimes read rootView, so they depend on this running first.
		rootView = inflater.inflate(R.layout.favourite_page_5, container, false);
		return rootView;
	}
   
     /**
      * Background Async Task to load the masjid times by making HTTP Request
      * */
     class LoadTimes extends AsyncTask<String, String, String> {
     	
         @Override
         protected void onPreExecute() {
             super.onPreExecute();
         }

         /**
          * getting the masjid times from url
          * */
         @Override
         protected String doInBackground(String... args) {
    		 
        	 // Build Parameters
             List<NameValuePair> params = new ArrayList<NameValuePair>();
             // The ID comes straight from the preferences, not from the MasjidID field.
             params.add(new BasicNameValuePair("MasjidID", String.valueOf(_appPrefs.getFavFiveID())));
             // day, month and year are set in loadTodaysTimes. Before that they are 0, giving "0-00-00".
             params.add(new BasicNameValuePair("Date", getParameterisedDate()));
        	 // If the request throws, json stays null and the exception is ignored; the later
        	 // getJSONArray call then throws and lands in the catch at the end.
        	 JSONObject json = null;
        	 try{
        	      // getting JSON string from URL
                json = jsonParser.makeHttpRequest(URL_GET_TIMES, "GET", params);
                   
                   
        	     Log.d("Outbox JSON: ", json.toString());
        	 	}catch(Exception e){
        		}
           
         	// Times arrive as 24-hour "HH:mm:ss" strings; "13:45:00" parses to hour 13 and minute
         	// 45 through the Date getters.
         	SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
             
             // Getting JSON Array from URL
             try {
            	 	// There is no sunrise jamat in the response, so its hour and minute stay 0.
            	 	int SunrHZ = 0;
            	 	int SunRMZ = 0;
            	 	albums = json.getJSONArray("masjids");
                	
               	 // Each element overwrites the same fields, so with several elements the last one
               	 // decides what is shown.
               	 for (int i = 0; i < albums.length(); i++) {
                    JSONObject c = albums.getJSONObject(i);
                    
                   //Initialize Sunrise time
                     int SunrH = _appPrefs.getSunrH();
         			int SunRM = _appPrefs.getSunrM();
         		
         			//namaz azan time start
                    Date d =  df.parse(c.getString("FajarAzan"));
                	//convert to integer 
           			 int fajrH = d.getHours();
           			 int fajrM = d.getMinutes();
                            
           			 //namaz jamat time start
           			Date d2 =  df.parse(c.getString("FajarZamat"));
           			//convert to integer
           			 int fajrHZ = d2.getHours();
           			 int fajrMZ = d2.getMinutes();
           			Date d3 =  df.parse(c.getString("ZoharAzan"));
           			 int DhuhrH = d3.getHours();
           			 int DhuhrM = d3.getMinutes();
           			 Date d4 =  df.parse(c.getString("ZoharJamat"));
           			 int DhuhrHZ = d4.getHours();
           			 int DhuhrMZ = d4.getMinutes();
           			 
           			 Date d5 =  df.parse(c.getString("AsarAzan"));
           			 int AsrH = d5.getHours();
           			 int AsrM = d5.getMinutes();
           			 
           			 Date d51 =  df.parse(c.getString("AsarJamat"));
           			 int AsrHZ = d51.getHours();
           			 int AsrMZ = d51.getMinutes();
           			 // Only one Maghrib time is read, and it fills both the azan and the jamat
           			 // slots further down.
           			 Date d6 =  df.parse(c.getString("Maghrib"));
           			 int MaghribH = d6.getHours();
           			 int MaghribM = d6.getMinutes();
           			
           			
           			 Date d7 =  df.parse(c.getString("IshaAzan"));
           			 int IshaH = d7.getHours();
           			 int IshaM = d7.getMinutes();
        			 Date d71 =  df.parse(c.getString("IshaJamat"));
        			 int IshaHZ = d71.getHours();
        			 int IshaMZ = d71.getMinutes();
        			// Times are stored only when MasjidID matches one of the five favourite IDs.
        			if(MasjidID==_appPrefs.getFavOneID() || MasjidID==_appPrefs.getFavTwoID()|| MasjidID==_appPrefs.getFavThreeID()
        					|| MasjidID==_appPrefs.getFavFourID() || MasjidID==_appPrefs.getFavFiveID()){
        				
                       // The azan set is stored with false and the jamat set with true, both dated
                       // with today's day, month and year.
                       _appPrefs.storeFavouriteMasjidTimes(fajrH, fajrM, SunrH, SunRM, DhuhrH, DhuhrM, AsrH, AsrM, MaghribH, MaghribM, IshaH, IshaM, day, month, year, MasjidID, false);
                       _appPrefs.storeFavouriteMasjidTimes(fajrHZ, fajrMZ, SunrHZ, SunRMZ, DhuhrHZ, DhuhrMZ, AsrHZ, AsrMZ, MaghribH, MaghribM, IshaHZ, IshaMZ, day, month, year, MasjidID, true);
                       initNamazTimes();
            			 }
                    // These assignments replace the arrays just reloaded by initNamazTimes with
                    // the parsed values, keeping the namazNames order.
                    namazTimesH = new int[]{fajrH,SunrH,DhuhrH,AsrH,MaghribH,IshaH};
					
                    namazTimesM = new int[]{fajrM,SunRM,DhuhrM,AsrM,MaghribM,IshaM};
				
				//namaz jamats
                    namazTimesHZ = new int[]{ get12HourClock(fajrHZ),get12HourClock(SunrHZ),get12HourClock(DhuhrHZ),get12HourClock(AsrHZ),get12HourClock(MaghribH),get12HourClock(IshaHZ)};
					
				     namazTimesMZ = new int[]{fajrMZ,SunRMZ, DhuhrMZ, AsrMZ, MaghribM, IshaMZ};
					
				            
                	}
                   	
             }
             
             catch (Exception e) {
            		// Any failure, whether a missing array, a missing key or a bad time string,
            		// ends parsing for the rest of the list; publishProgress calls
            		// onProgressUpdate, which only calls super.
            		publishProgress(null);
            		Log.e("Exception while Loading Times", e.toString());
            	 }
           

        	return null;
         }
     
         @Override
         public void onProgressUpdate(String... progress) {
             	super.onProgressUpdate(progress);
      } 


         @Override
         protected void onPostExecute(String file_url) {
             // Runs on the UI thread after the download and redraws both button sets from the
             // arrays filled in doInBackground; any exception while redrawing is ignored.
             if(!cantGet){
            	 try{
                  		generateButtonsAlarms();
                  		generateButtonsFavourites();
                  } catch(Exception e){
                	}
            	}
         }

     }
         
}
