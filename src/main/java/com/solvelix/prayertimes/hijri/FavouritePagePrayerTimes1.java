/*
 * Shows the first favourite masjid's daily azan and jamat times as six alarm toggle buttons. Five
 * wide buttons switch to each favourite's page, and a search box opens a masjid by numeric ID or
 * by name. onStart reads cached times from AppPreferences into the four namazTimes arrays, draws
 * both button rows, then calls loadTodaysTimes. That method redraws from the cache when the stored
 * date is today, and otherwise starts LoadTimes, which fetches the times over HTTP, stores them
 * with today's date and redraws in onPostExecute. Both button builders use the field i as their
 * loop counter, so each click listener copies its own index when it is created.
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
import android.view.WindowManager;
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

public class FavouritePagePrayerTimes1 extends Fragment
{

    public View rootView;
    /**
     * Loop index shared by generateButtonsAlarms and generateButtonsFavourites. Listeners copy it
     * into their own x when built, since by click time it holds the loop's end value (6 or 5).
     */
    public int i = 0;
    public AppPreferences _appPrefs; /* Shared preferences */
    public static String URL_GET_TIMES = "http://prayertimes.example/masjid_folder/prayer_times/get_masjid_times_by_id.php"; /* URL to get the namaz times of this masjid */
    /**
     * Static, so it is shared by every instance. Once true, LoadTimes.onPostExecute skips
     * redrawing, and nothing in this class sets it back to false.
     */
    public static boolean cantGet = false; /* set when the namaz times can't be fetched */
    /**
     * Set from the first favourite's ID in onStart; used in alarm request codes and as the key for
     * alarm status.
     */
    public int MasjidID; /* Masjid ID, to get prayer times for */
    public String MasjidName= "";

    public String RingtoneSelected;
    /**
     * month is 1-based; all three are set by loadTodaysTimes and used for the cache check and the
     * request date.
     */
    public int month, day, year;

    /**
     * False when the cached Fajr and Asr azan hours and minutes are all zero; the wide buttons
     * read it to show a warning.
     */
    boolean areTimesAval;
    /**
     * The order Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha matches all four namazTimes arrays and
     * the six buttons in barray.
     */
    public String[] namazNames;
    RelativeLayoutButton[] barray;
    RelativeLayoutButton[] wideBarray;

    /**
     * Azan hours and minutes (H, M) and jamat hours and minutes (HZ, MZ), six entries each in
     * namazNames order, filled by initNamazTimes or LoadTimes.
     */
    public int[] namazTimesH;
    public int[] namazTimesM;
    public int[] namazTimesHZ;
    public int[] namazTimesMZ;

    /**
     * Ringtone names offered in the dialog; the clicked list position indexes this array, and the
     * chosen name is passed to AlarmSetter.
     */
    public String[] RingtonesArray = new String[]{"Assalam Malaikum", "Azan Egypt", "Azan Madina", "Beautiful Azan", "Istanbul Azan", "Makkah Azan"};


    Dialog dialogMarketList;
    ProgressDialog pDialog;
    Button searchButton;
    EditText searchBox;
    public LinearLayout layoutButtons;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    View viewList;
    ListView lvForDialog;
    double latitude = 0.0;
    double longitude = 0.0;

    /**
     * Being static, it can be called without an instance, and it affects every instance through
     * the shared flag.
     */
    public static void cantGetNamazTimes(){
        cantGet = true;
        return;
    }

    /**
     * Reads today's date, rebuilds the six alarm buttons and chooses cache or network for the
     * first favourite. If the first favourite's stored day, month and year equal today's, the
     * buttons are redrawn from AppPreferences at once; otherwise LoadTimes runs and the redraw
     * waits for onPostExecute.
     */
    public void loadTodaysTimes(){
        _appPrefs = new AppPreferences(getActivity());

        Time today = new Time();
        today.setToNow();
        // Time.month counts from 0, so adding one gives the 1-based month stored with cached times
        // and sent in the request date.
        month = today.month+1;
        day = today.monthDay;
        year = today.year;
        cd = new ConnectionDetector(rootView.getContext());

        Log.e("onStart", String.valueOf(latitude));
        {
            // Rebuilds the six button wrappers that onStart already created, over the same view
            // IDs.
            namazNames = new String[] { "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha" };
            i = 0;
            barray = new RelativeLayoutButton[6];
            barray[0] = new RelativeLayoutButton(getActivity(), R.id.button3);
            barray[1] = new RelativeLayoutButton(getActivity(), R.id.button4);
            barray[2] = new RelativeLayoutButton(getActivity(), R.id.button5);
            barray[3] = new RelativeLayoutButton(getActivity(), R.id.button6);
            barray[4] = new RelativeLayoutButton(getActivity(), R.id.button7);
            barray[5] = new RelativeLayoutButton(getActivity(), R.id.button8);



            // Exceptions from preferences or drawing are swallowed, so a failure here leaves the
            // current buttons as they were.
            try {
                if (_appPrefs.getFMTDay(_appPrefs.getFavOneID()) == day && _appPrefs.getFMTMonth(_appPrefs.getFavOneID()) == month && _appPrefs.getFMTYear(_appPrefs.getFavOneID()) == year) {
                    initNamazTimes();
                    generateButtonsAlarms();
                } else {
                    new LoadTimes().execute();
                }
            }
            catch (Exception e){

            }


            // These checks compare the dates stored under the second and third favourite IDs. On a
            // match they repeat the same redraw, which reads the first favourite's times, and they
            // never start a fetch.
            try {
                if (_appPrefs.getFMTDay(_appPrefs.getFavTwoID()) == day && _appPrefs.getFMTMonth(_appPrefs.getFavTwoID()) == month && _appPrefs.getFMTYear(_appPrefs.getFavTwoID()) == year) {
                    initNamazTimes();
                    generateButtonsAlarms();
                }
            }
            catch (Exception e){
            }

            try {
                if (_appPrefs.getFMTDay(_appPrefs.getFavThreeID()) == day && _appPrefs.getFMTMonth(_appPrefs.getFavThreeID()) == month && _appPrefs.getFMTYear(_appPrefs.getFavThreeID()) == year) {
                    initNamazTimes();
                    generateButtonsAlarms();
                }
            }
            catch (Exception e){
            }


        }
    }

    /**
     * Shows a list of ringtones; picking one sets the alarm through AlarmSetter with hour H,
     * minute M, prayer name nn and request code RQS, tagged with the first favourite's ID and
     * name. With cancel and outside touches turned off, only a pick closes the dialog.
     */
    private void showRingtoneDialog(final int H, final int M, final String nn, final int RQS) {
        viewList = getActivity().getLayoutInflater().inflate(R.layout.ringtone_selector_main, null);
        dialogMarketList = new Dialog(getActivity());
        dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMarketList.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogMarketList.setCancelable(false);
        dialogMarketList.setCanceledOnTouchOutside(false);
        dialogMarketList.setContentView(viewList);
        dialogMarketList.show();

        lvForDialog = (ListView) viewList.findViewById(R.id.listView);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.jamat_selector_topic_row, R.id.childname, RingtonesArray);
        lvForDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
                // The clicked position indexes RingtonesArray; every branch builds the same
                // AlarmSetter and dismisses the dialog, differing only in the ringtone name.
                if(postion == 0){
                    RingtoneSelected = RingtonesArray[0];
                    new AlarmSetter(H,M, RingtoneSelected, nn, RQS, getActivity(),  _appPrefs.getFavOneID(), 0, _appPrefs.getFavOneName());
                    dialogMarketList.dismiss();
                }
                else if (postion ==1){
                    RingtoneSelected = RingtonesArray[1];
                    new AlarmSetter(H,M, RingtoneSelected, nn, RQS, getActivity(), _appPrefs.getFavOneID(), 0, _appPrefs.getFavOneName());
                    dialogMarketList.dismiss();
                }
                else if (postion ==2){
                    RingtoneSelected = RingtonesArray[2];
                    new AlarmSetter(H,M, RingtoneSelected, nn, RQS, getActivity(), _appPrefs.getFavOneID(), 0, _appPrefs.getFavOneName());
                    dialogMarketList.dismiss();
                }
                else if (postion ==3){
                    RingtoneSelected = RingtonesArray[3];
                    new AlarmSetter(H,M, RingtoneSelected, nn, RQS, getActivity(),  _appPrefs.getFavOneID(), 0, _appPrefs.getFavOneName());
                    dialogMarketList.dismiss();
                }
                else if (postion ==4){
                    RingtoneSelected = RingtonesArray[4];
                    new AlarmSetter(H,M, RingtoneSelected, nn, RQS, getActivity(),  _appPrefs.getFavOneID(), 0, _appPrefs.getFavOneName());
                    dialogMarketList.dismiss();
                }
                else if (postion ==5){
                    RingtoneSelected = RingtonesArray[5];
                    new AlarmSetter(H,M, RingtoneSelected, nn, RQS, getActivity(),  _appPrefs.getFavOneID(), 0, _appPrefs.getFavOneName());
                    dialogMarketList.dismiss();
                }
            }
        });

        lvForDialog.setAdapter(adapter);
    }

    /**
     * Packs masjid ID and prayer index into one alarm code: masjid 42 with Asr (index 3) gives
     * 42*10+3 = 423. Codes stay distinct per masjid only while Namaz is 0 to 9. The same formula
     * is used to set and to cancel, so both must agree.
     */
    public int generateRequestCodeForAlarm(int MasjidID, int Namaz){
        return MasjidID*10 + Namaz;
    }

    /**
     * Draws the six alarm toggle buttons from the namazTimes arrays, or hides the whole row when
     * the first favourite has no cached times. The arrays must be filled first by initNamazTimes
     * or LoadTimes, or the indexing fails.
     */
    public void generateButtonsAlarms()
    {
        for (i = 0; i < 6; i++) {
            // All four values being zero is the test for missing times; it is repeated each
            // iteration and gives the same result each time.
            if(_appPrefs.getFavouriteMasjidFajrH(_appPrefs.getFavOneID(), false) == 0
            && _appPrefs.getFavouriteMasjidFajrM(_appPrefs.getFavOneID(), false) == 0
                    && _appPrefs.getFavouriteMasjidAsrH(_appPrefs.getFavOneID(), false) == 0
                    && _appPrefs.getFavouriteMasjidAsrM(_appPrefs.getFavOneID(), false) == 0){

                LinearLayout buttonsLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayButtons);
                buttonsLayout.setVisibility(View.GONE);
                areTimesAval = false;

            }
            else {
                areTimesAval = true;
                rootView.findViewById(R.id.LinearLayButtons).setVisibility(View.VISIBLE);
                barray[i].setText(R.id.test_button_text1, namazNames[i]);


                // Sunrise has no jamat time
                if (i == 1) {
                    // Sunrise shows only its azan line, while the others add the jamat time on a
                    // second line. For example, hour 17 and minute 5 print "5:05".
                    barray[i].setText(R.id.test_button_text2, get12HourClock(namazTimesH[i]) + ":" + (namazTimesM[i] < 10 ? "0" : "") + namazTimesM[i]+"\n");
                } else {
                    barray[i].setText(R.id.test_button_text2, get12HourClock(namazTimesH[i]) + ":" + (namazTimesM[i] < 10 ? "0" : "") + namazTimesM[i]+"\n"+get12HourClock(namazTimesHZ[i])+":"+(namazTimesMZ[i] < 10 ? "0" : "") + namazTimesMZ[i]);
                }
                barray[i].setImageResource(R.id.test_button_image, R.drawable.alarm_icon);


                // Alarm status is read back from AppPreferences, so the colour stays correct
                // across redraws.
                if (_appPrefs.getAlarmStatus(MasjidID, namazNames[i])) {
                    barray[i].setBackgroundColor(Color.parseColor("#33d638"));
                } else {
                    barray[i].setBackgroundColor(Color.LTGRAY);
                }



                barray[i].setOnClickListener(new Button.OnClickListener() {
                    // Copied when the listener is built, because the shared field i keeps changing
                    // and ends at 6 after the loop.
                    int x = i;

                    public void onClick(View v) {
                        // Turning an alarm on marks it enabled and colours the button before a
                        // ringtone is picked; the alarm itself is set only when the user chooses
                        // from the dialog. Turning it off cancels with the same request code that
                        // setting used.
                        if(_appPrefs.getAlarmStatus(MasjidID, namazNames[x]) == false) {
                            v.setBackgroundColor(Color.parseColor("#33d638"));
                            _appPrefs.setResetAlarmNew(MasjidID, namazNames[x], MasjidName, true);
                            showRingtoneDialog(namazTimesH[x], namazTimesM[x], namazNames[x], generateRequestCodeForAlarm(MasjidID, x));
                        }
                        else {
                            AlarmSetter.CancelAlarm(generateRequestCodeForAlarm(MasjidID, x), getActivity());
                            _appPrefs.setResetAlarmNew(MasjidID, namazNames[x], MasjidName, false);
                            v.setBackgroundColor(Color.LTGRAY);
                        }

                    }
                });

            }

        }

    }


    /**
     * True when Integer.parseInt accepts the text: "123" and "-5" pass, while "12a", an empty
     * string or a number outside int range fail.
     */
    public static boolean isNumeric(String str)
    {
        boolean ret = true;
        try
        {
            int i = Integer.parseInt(str);
        }

        catch(NumberFormatException e)
        {
            ret = false;
        }
        return ret;
    }



    /**
     * Builds the whole screen each time the fragment starts. It needs rootView from onCreateView,
     * then reads cached times, wires the search box and draws both button rows before trying
     * loadTodaysTimes.
     */
    public void onStart()
    {

        super.onStart();
        _appPrefs = new AppPreferences(rootView.getContext());
        MasjidID = _appPrefs.getFavOneID();

        initNamazTimes();

        searchBox = (EditText) rootView.findViewById(R.id.ETSearchBox);
        searchButton = (Button) rootView.findViewById(R.id.buttonSearch);
        // Numeric input opens that masjid's timings by ID. Non-numeric input shorter than three
        // characters after trimming only shows a toast, and longer text opens the name search with
        // MASJIDNAME. So "57" opens MasjidSpecificNamazTimings, "ab" shows the toast and "Noor"
        // searches by name.
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Perform action on click
                Fragment fragment = new MasjidFindByNameActivity();
                if (isNumeric(searchBox.getText().toString())){
                    fragment = new MasjidSpecificNamazTimings();
                    Bundle args = new Bundle();
                    args.putInt("MASJIDID", Integer.parseInt(searchBox.getText().toString()));
                    fragment.setArguments(args);
                    if (fragment != null) {
                        // Replace the frame container with new fragment
                        android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                    }
                }
                else if(searchBox.getText().toString().trim().length() < 3) {
                    Toast.makeText(getActivity(), "input atleast three characters", Toast.LENGTH_LONG).show();
                }
                else {
                    Bundle b = new Bundle();
                    b.putString("MASJIDNAME", searchBox.getText().toString());
                    fragment.setArguments(b);
                    if (fragment != null) {
                        // Replace the frame container with new fragment
                        android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                    }

                }
            }
        });


        layoutButtons = (LinearLayout) rootView.findViewById(R.id.LinearLayButtons);
        namazNames = new String[] { "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha" };
        i = 0;
        barray = new RelativeLayoutButton[6];
        barray[0] = new RelativeLayoutButton(getActivity(), R.id.button3);
        barray[1] = new RelativeLayoutButton(getActivity(), R.id.button4);
        barray[2] = new RelativeLayoutButton(getActivity(), R.id.button5);
        barray[3] = new RelativeLayoutButton(getActivity(), R.id.button6);
        barray[4] = new RelativeLayoutButton(getActivity(), R.id.button7);
        barray[5] = new RelativeLayoutButton(getActivity(), R.id.button8);

        wideBarray = new RelativeLayoutButton[5];
        wideBarray[0] = new RelativeLayoutButton(getActivity(), R.id.wideButton1);
        wideBarray[1] = new RelativeLayoutButton(getActivity(), R.id.wideButton2);
        wideBarray[2] = new RelativeLayoutButton(getActivity(), R.id.wideButton3);
        wideBarray[3] = new RelativeLayoutButton(getActivity(), R.id.wideButton4);
        wideBarray[4] = new RelativeLayoutButton(getActivity(), R.id.wideButton5);





        LinearLayout mainLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayButtons);
        // The name "Favourite Masjid" is treated here as an empty first slot; the row is hidden,
        // but the steps below still run.
        if(_appPrefs.getFavOneName().equals("Favourite Masjid")
        ){
            Toast.makeText(getActivity(), "please add favourite Masjid to see it here", Toast.LENGTH_SHORT).show();
            mainLinearLayout.setVisibility(View.GONE);
        }

        initNamazTimes();

        // Favourites are drawn before alarms; both loops reuse the field i.
        generateButtonsFavourites();
        generateButtonsAlarms();
        try {
            // loadTodaysTimes may redraw from cache or start a fetch. Any exception it throws is ignored,
            // leaving the buttons as already drawn.
            loadTodaysTimes();
        }
        catch (Exception e){

        }




    }




    /**
     * Labels the five wide buttons with the saved favourite names in slot order and makes each one
     * open that slot's fragment.
     */
    private void generateButtonsFavourites(){

        String Namaz_name;
        for (i = 0; i < 5; i++) {
            Namaz_name = " ";


            if (i == 0) {
                Namaz_name = _appPrefs.getFavOneName();
            }
            else if (i == 1) {
                Namaz_name = _appPrefs.getFavTwoName();
            }
            else if (i == 2) {
                Namaz_name = _appPrefs.getFavThreeName();
            }
            else if (i == 3) {
                Namaz_name = _appPrefs.getFavFourName();
            }
            else if (i == 4) {
                Namaz_name = _appPrefs.getFavFiveName();
            }

            wideBarray[i].setText(R.id.test_button_text1_modded, Namaz_name);
            wideBarray[i].setImageResource(R.id.test_button_image, R.drawable.plusicon);

            wideBarray[i].setBackgroundColor(Color.LTGRAY);

            wideBarray[i].setOnClickListener(new Button.OnClickListener() {
                int x = i;

                public void onClick(View v) {

                    // The warning does not stop navigation; the switch below runs whether or not
                    // times are available.
                    if(!areTimesAval) {
                        Toast.makeText(getActivity(), "Namaz times unavailable for " + _appPrefs.getFavOneName().toString(), Toast.LENGTH_SHORT).show();
                    }



                    // Index 0 creates a new instance of this same class, so the page starts again.
                    if(x == 0) {
                        Fragment newContent = new FavouritePagePrayerTimes1();
                        switchFavView(newContent);
                    }
                    else if (x == 1) {
                        Fragment newContent = new FavouritePagePrayerTimes2();
                        switchFavView(newContent);
                    }
                    else if (x == 2) {
                        Fragment newContent = new FavouritePagePrayerTimes3();
                        switchFavView(newContent);
                    }
                    else if (x == 3) {
                        Fragment newContent = new FavouritePagePrayerTimes4();
                        switchFavView(newContent);
                    }
                    else if (x == 4) {
                        Fragment newContent = new FavouritePagePrayerTimes5();
                        switchFavView(newContent);
                    }
                }
            });
        }
    }

    /**
     * Replaces whatever is in frame_container with the given fragment and ignores null. It calls
     * getActivity, so the fragment must be attached.
     */
    public void switchFavView(Fragment newContent) {

        Log.e("Favourite page 1 ", _appPrefs.getFavOneName()+  " ," +String.valueOf(_appPrefs.getFavOneID()));
        if (newContent != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, newContent).commit();
        }
    }



    /**
     * Converts 24-hour hours to 12-hour form: 13 to 23 map to 1 to 11, and 24 maps to 12. Values
     * up to 12, including 0, come back unchanged, and values above 24 give 0.
     */
    public int get12HourClock (int h){
        int hr=0;
        if(h > 12){
            if (h == 13){
                hr = 1;
            }
            else if (h == 14){
                hr = 2;
            }
            else if (h == 15){
                hr = 3;
            }
            else if (h == 16){
                hr = 4;
            }
            else if (h == 17){
                hr = 5;
            }
            else if (h == 18){
                hr = 6;
            }
            else if (h == 19){
                hr = 7;
            }
            else if (h == 20){
                hr = 8;
            }
            else if (h == 21){
                hr = 9;
            }
            else if (h == 22){
                hr = 10;
            }
            else if (h == 23){
                hr = 11;
            }
            else if (h == 24){
                hr = 12;
            }

        }
        else {
            hr = h;
        }
        return hr;
    }

    int fajrH=0;
    int fajrM=0;
    int SunrH=0;
    int SunRM=0;
    int DhuhrH=0;
    int DhuhrM=0;
    int AsrH=0;
    int AsrM=0;
    int MaghribH=0;
    int MaghribM=0;
    int IshaH=0;
    int IshaM=0;

    /**
     * Holds the last "masjids" array parsed by LoadTimes.
     */
    JSONArray albums = null;
    JSONParser jsonParser = new JSONParser();



    /**
     * Only inflates and keeps rootView; all wiring waits for onStart, which depends on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Log.e("onCreateView", "view onCreate");

        rootView = inflater.inflate(R.layout.favourite_page_1, container, false);




        return rootView;
    }




    /**
     * Builds the request date as year-month-day with two-digit month and day: day 7 and month 3
     * give "-03-07" after the year. It uses the fields set by loadTodaysTimes, so an earlier call
     * yields "0-00-00".
     */
    public String getParameterisedDate(){
        String day_, month_;
        day_ = (day > 9) ? String.valueOf(day) : "0"+String.valueOf(day);
        month_ = (month > 9) ? String.valueOf(month) : "0"+String.valueOf(month);
        return String.valueOf(year)+"-"+month_+"-"+day_;
    }


    /**
     * Reloads all four arrays from AppPreferences for the first favourite's ID, with false giving
     * azan and true giving jamat values, in namazNames order. _appPrefs must be set first.
     */
    public void initNamazTimes(){

        namazTimesH = new int[]{
                _appPrefs.getFavouriteMasjidFajrH(_appPrefs.getFavOneID(), false),
                _appPrefs.getFavouriteMasjidSunrH(_appPrefs.getFavOneID(), false),
                _appPrefs.getFavouriteMasjidDhuhrH(_appPrefs.getFavOneID(), false),
                _appPrefs.getFavouriteMasjidAsrH(_appPrefs.getFavOneID(), false),
                _appPrefs.getFavouriteMasjidMaghH(_appPrefs.getFavOneID(), false),
                _appPrefs.getFavouriteMasjidIshaH(_appPrefs.getFavOneID(), false)
        };

        namazTimesM = new int[]{
                _appPrefs.getFavouriteMasjidFajrM(_appPrefs.getFavOneID(), false),
                _appPrefs.getFavouriteMasjidSunrrM(_appPrefs.getFavOneID(), false),
                _appPrefs.getFavouriteMasjidDhuhrM(_appPrefs.getFavOneID(), false),
                _appPrefs.getFavouriteMasjidAsrM(_appPrefs.getFavOneID(), false),
                _appPrefs.getFavouriteMasjidMaghM(_appPrefs.getFavOneID(), false),
                _appPrefs.getFavouriteMasjidIshaM(_appPrefs.getFavOneID(), false)
        };

        namazTimesHZ = new int[] {
                _appPrefs.getFavouriteMasjidFajrH(_appPrefs.getFavOneID(), true),
                _appPrefs.getFavouriteMasjidSunrH(_appPrefs.getFavOneID(), true),
                _appPrefs.getFavouriteMasjidDhuhrH(_appPrefs.getFavOneID(), true),
                _appPrefs.getFavouriteMasjidAsrH(_appPrefs.getFavOneID(), true),
                _appPrefs.getFavouriteMasjidMaghH(_appPrefs.getFavOneID(), true),
                _appPrefs.getFavouriteMasjidIshaH(_appPrefs.getFavOneID(), true)
        };

        namazTimesMZ = new int[] {
                _appPrefs.getFavouriteMasjidFajrM(_appPrefs.getFavOneID(), true),
                _appPrefs.getFavouriteMasjidSunrrM(_appPrefs.getFavOneID(), true),
                _appPrefs.getFavouriteMasjidDhuhrM(_appPrefs.getFavOneID(), true),
                _appPrefs.getFavouriteMasjidAsrM(_appPrefs.getFavOneID(), true),
                _appPrefs.getFavouriteMasjidMaghM(_appPrefs.getFavOneID(), true),
                _appPrefs.getFavouriteMasjidIshaM(_appPrefs.getFavOneID(), true)
        };
        return;
    }

    /**
     * Fetches today's times for the first favourite off the UI thread. doInBackground writes to
     * preferences and to the namazTimes fields, and onPostExecute redraws on the UI thread.
     */
    class LoadTimes extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            try {
                params.add(new BasicNameValuePair("MasjidID", String.valueOf(_appPrefs.getFavOneID())));
                params.add(new BasicNameValuePair("Date", getParameterisedDate()));
            }
            catch (Exception e){
            }

            JSONObject json = null;

            // getting JSON string from URL
            try {
                // A failed request leaves json null; the resulting NullPointerException is caught,
                // so the task ends without changing the arrays.
                json = jsonParser.makeHttpRequest(URL_GET_TIMES, "GET", params);
                Log.d("Outbox JSON: ", json.toString());
            }
            catch (Exception e){

            }

            // Server times are "HH:mm:ss" strings, and getHours gives 0 to 23, so "17:05:00"
            // yields hour 17 and minute 5.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            // Sunrise has no jamat, so its jamat hour and minute stay 0.
            int SunrHZ=0;
            int SunRMZ=0;

            try{
                albums = json.getJSONArray("masjids");

                for (int i = 0; i < albums.length(); i++) {

                    JSONObject c = albums.getJSONObject(i);

                    // The sunrise azan comes from general preferences, not from the server entry.
                    int SunrH = _appPrefs.getSunrH();
                    int SunRM = _appPrefs.getSunrM();
                    Date d = df.parse(c.getString("FajarAzan"));
                    int fajrH = d.getHours();
                    int fajrM = d.getMinutes();


                    Date dZ = df.parse(c.getString("FajarZamat"));
                    int fajrHZ = dZ.getHours();
                    int fajrMZ = dZ.getMinutes();


                    Date d1 = df.parse(c.getString("ZoharAzan"));
                    int DhuhrH = d1.getHours();
                    int DhuhrM = d1.getMinutes();

                    Date dZ2 = df.parse(c.getString("ZoharJamat"));
                    int DhuhrHZ = dZ2.getHours();
                    int DhuhrMZ = dZ2.getMinutes();



                    Date d2 = df.parse(c.getString("AsarAzan"));
                    int AsrH = d2.getHours();
                    int AsrM = d2.getMinutes();

                    Date dZ3 = df.parse(c.getString("AsarJamat"));
                    int AsrHZ = dZ3.getHours();
                    int AsrMZ = dZ3.getMinutes();



                    // Maghrib has a single time, used for both the azan and the jamat values
                    // below.
                    Date d3 = df.parse(c.getString("Maghrib"));
                    int MaghribH = d3.getHours();
                    int MaghribM = d3.getMinutes();


                    Date d4 = df.parse(c.getString("IshaAzan"));
                    int IshaH = d4.getHours();
                    int IshaM = d4.getMinutes();

                    Date dZ4 = df.parse(c.getString("IshaJamat"));
                    int IshaHZ = dZ4.getHours();
                    int IshaMZ = dZ4.getMinutes();



                    // Times are saved only when MasjidID is one of the five favourites. Azan times
                    // go under the first favourite's ID and jamat times under MasjidID, both dated
                    // today, so a later loadTodaysTimes uses the cache.
                    if(MasjidID == _appPrefs.getFavOneID()
                            || MasjidID == _appPrefs.getFavTwoID()
                            || MasjidID == _appPrefs.getFavThreeID()
                            || MasjidID == _appPrefs.getFavFourID()
                            || MasjidID == _appPrefs.getFavFiveID()){
                        _appPrefs.storeFavouriteMasjidTimes(fajrH, fajrM, SunrH, SunRM, DhuhrH, DhuhrM, AsrH, AsrM, MaghribH, MaghribM, IshaH, IshaM, day, month, year, _appPrefs.getFavOneID(), false);
                        _appPrefs.storeFavouriteMasjidTimes(fajrHZ, fajrMZ, SunrHZ, SunRMZ, DhuhrHZ, DhuhrMZ, AsrHZ, AsrMZ, MaghribH, MaghribM, IshaHZ, IshaMZ, day, month, year, MasjidID, true);
                        initNamazTimes();
                    }


                    // The arrays are then overwritten with the parsed values, and with several
                    // entries the last one wins. Jamat hours are already in 12-hour form, and
                    // converting them again in generateButtonsAlarms leaves them unchanged because
                    // values up to 12 pass through.
                    namazTimesH = new int[] { fajrH, SunrH, DhuhrH, AsrH, MaghribH, IshaH };
                    namazTimesM = new int[] { fajrM, SunRM, DhuhrM, AsrM, MaghribM, IshaM };


                    namazTimesHZ = new int[] {get12HourClock(fajrHZ), get12HourClock(SunrHZ), get12HourClock(DhuhrHZ), get12HourClock(AsrHZ), get12HourClock(MaghribH), get12HourClock(IshaHZ)};
                    namazTimesMZ = new int[] {fajrMZ, SunRMZ, DhuhrMZ, AsrMZ, MaghribM, IshaMZ};


                }

                return null;

            }
            catch (Exception e){

            }

            // Reached only after an exception is caught above; either way the result is null, and
            // onPostExecute ignores it.
            return null;
        }

        @Override
        public void onProgressUpdate(String... args) {
            super.onProgressUpdate(args);
        }

        @Override
        protected void onPostExecute(String file_url) {




            // Redraws only while cantGet is false, and any failure while drawing is swallowed.
            if(cantGet != true){


                try{
                    generateButtonsAlarms();
                    generateButtonsFavourites();

                }
                catch (Exception e){

                }

            }

        }




    }



}
