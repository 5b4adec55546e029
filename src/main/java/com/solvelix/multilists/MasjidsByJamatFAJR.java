/*
 * Shows a list of nearby masjids with their upcoming Fajr jamat times and lets the user act on one
 * of them. When the host activity is created, the current date and time are stored in fields, then
 * connectivity and location availability are checked. If both pass, LoadTracks queries a web
 * script with the last saved coordinates plus that date and time. Its background step turns each
 * returned masjid into a map of display strings, and its completion step binds those maps to the
 * list. Tapping a row copies that row's coordinates, ID and name into shared fields, which the
 * action and favourites dialogs read to open a map, save a favourite slot or show namaz timings.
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

public class MasjidsByJamatFAJR extends ListFragment {

    /**
     * MasjidID, Longitude, Latitude and MasjidName hold the most recently tapped row and are read
     * by both dialogs, so they must be set before either dialog is shown.
     */
    public int MasjidID;
    public double Longitude;
    public double Latitude;
    public String MasjidName;
    public double latParam;
    public double lonParam;

    public String groupnamelist[] = {"Fajr Jamat", "Zohar Jamat", "Asr Jamat", "Isha Jamat", "Jumma Jamat"};
    /**
     * Labels of the action dialog; their positions 0, 1 and 2 are the indexes checked in
     * showMasjidTaskDialog, so reordering them changes which action runs.
     */
    public String groupnamelistK[] = {"Locate on map", "Add to favorites", "View Namaz Times"};
    /**
     * Five favourite slot labels; position 0 to 4 selects which AppPreferences slot method
     * receives the current masjid.
     */
    public String favList[] = {"Favourite 1", "Favourite 2", "Favourite 3", "Favourite 4", "Favourite 5"};
    AlertDialogManager alert = new AlertDialogManager();
    ConnectionDetector cd;
    public String masjidName;
    View viewList;

    /**
     * Shared by both dialogs and reassigned each time one is built, so the cancel buttons and item
     * handlers always dismiss whichever dialog was created last.
     */
    Dialog dialogMarketList;
    ListView lvForDialog;

    private AppPreferences _appPrefs;

    private ProgressDialog pDialog;
    // url of the next Fajr jamat lookup script
    private static final String URL_NEXT_JAMAT = "https://prayerfinder.example/masjid_folder/MasjidFinderScripts/find_next_jamat_FAJR.php";

    /**
     * Each key names a field in a masjid object of the JSON reply and is reused as the row map key
     * bound by SimpleAdapter.
     */
    private static final String TAG_LATITUDE = "Latitude";
    private static final String TAG_LONGITUDE = "Longitude";
    private static final String TAG_JAMAT_NAME = "FajarZamat";
    private static final String TAG_MASJID_NAME = "MasjidName";
    /**
     * In the row map this key holds the address and the shortened distance together, not the bare
     * distance.
     */
    private static final String TAG_DISTANCE = "distance";
    private static final String MASJIDID = "MasjidID";

    // JSON parser class
    JSONParser jsonParser = new JSONParser();

    // tracks JSONArray
    JSONArray albums = null;

    // Hashmap for ListView
    ArrayList<HashMap<String, String>> tracksList;

    /**
     * Builds and shows a borderless dialog sized to its content, listing the actions from
     * groupnamelistK for the masjid stored in the shared fields.
     */
    private void showMasjidTaskDialog() {

        viewList = getActivity().getLayoutInflater().inflate(
                R.layout.jamat_selector_main, null);

        dialogMarketList = new Dialog(getActivity());
        dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMarketList.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogMarketList.setContentView(viewList);
        dialogMarketList.show();

        // get list view of dialog
        lvForDialog = (ListView) viewList.findViewById(R.id.listView);

        Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogMarketList.dismiss();
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.jamat_selector_topic_row, R.id.childname, groupnamelistK);

        lvForDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 opens a map app on the masjid's coordinates, for example Latitude
                // 24.5 and Longitude 67.0 give geo:24.5,67.0?q=24.5%2C67.0&z=16, since Uri.encode
                // escapes the comma.
                if (arg2 == 0) {
                    dialogMarketList.dismiss();
                    String uriBegin = "geo:" + Latitude + "," + Longitude;
                    String query = "" + Latitude + "," + Longitude;
                    String encodedQuery = Uri.encode(query);
                    String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                    Uri uri = Uri.parse(uriString);
                    Intent placesintent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    startActivity(placesintent);
                } else if (arg2 == 1) {
                    // The action dialog is dismissed before showFavPositionDialog overwrites
                    // dialogMarketList; in the other order this dialog would no longer be
                    // reachable through the field.
                    dialogMarketList.dismiss();
                    showFavPositionDialog();
                } else if (arg2 == 2) {
                    dialogMarketList.dismiss();
                    MasjidSpecificNamazTimings namazTimings = new MasjidSpecificNamazTimings();
                    Fragment fragment = null;
                    Bundle bundle = new Bundle();
                    // MasjidSpecificNamazTimings receives the masjid through these two bundle
                    // keys.
                    bundle.putInt("MASJIDID", MasjidID);
                    bundle.putString("MASJIDNAME", MasjidName);
                    namazTimings.setArguments(bundle);
                    fragment = namazTimings;

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    if (fragment != null) {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        // Adding the transaction to the back stack lets Back return from the
                        // timings screen to this list.
                        ft.addToBackStack(null);
                        ft.replace(R.id.frame_container, fragment).commit();
                    }
                    dialogMarketList.dismiss();
                }
            }
        });

        lvForDialog.setAdapter(adapter);
    }

    /**
     * Builds the same kind of dialog with the five favourite slots; choosing one passes MasjidID
     * and MasjidName to the matching AppPreferences slot method and closes the dialog.
     */
    private void showFavPositionDialog() {

        viewList = getActivity().getLayoutInflater().inflate(
                R.layout.jamat_selector_main, null);

        dialogMarketList = new Dialog(getActivity());
        dialogMarketList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMarketList.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogMarketList.setContentView(viewList);
        dialogMarketList.show();

        // get list view of dialog
        lvForDialog = (ListView) viewList.findViewById(R.id.listView);

        Button cancel = (Button) viewList.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogMarketList.dismiss();
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.jamat_selector_topic_row, R.id.childname, favList);

        lvForDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg2 == 0) {

                    _appPrefs.addReplaceFavOne(MasjidID, MasjidName);
                    dialogMarketList.dismiss();

                } else if (arg2 == 1)

                {
                    _appPrefs.addReplaceFavTwo(MasjidID, MasjidName);
                    dialogMarketList.dismiss();

                } else if (arg2 == 2)

                {
                    _appPrefs.addReplaceFavThree(MasjidID, MasjidName);
                    dialogMarketList.dismiss();

                } else if (arg2 == 3)

                {
                    _appPrefs.addReplaceFavFour(MasjidID, MasjidName);
                    dialogMarketList.dismiss();

                } else if (arg2 == 4)

                {
                    _appPrefs.addReplaceFavFive(MasjidID, MasjidName);
                    dialogMarketList.dismiss();

                }
            }
        });
        lvForDialog.setAdapter(adapter);
    }

    /**
     * Background Async Task that loads the nearest Fajr jamats by making an HTTP request
     */
    class LoadTracks extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground and read in onPostExecute; 1 and 0 come from the reply, -1 marks a
         * failed request or parse.
         */
        int success;

        /**
         * Prepares the progress dialog before the background thread starts
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading songs ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }

        /**
         * getting all jamats from url
         */
        protected String doInBackground(String... args) {
            // Building Parameters

            JSONObject json = null;

            // The request sends the last saved location from AppPreferences, together with the
            // date and time captured in onActivityCreated, so those fields must be filled before
            // execute is called.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("Latitude", String.valueOf(_appPrefs
                    .getLastLatitude())));
            params.add(new BasicNameValuePair("Longitude", String.valueOf(_appPrefs
                    .getLastLongitude())));
            params.add(new BasicNameValuePair("Date", getParameterisedDate()));
            params.add(new BasicNameValuePair("HHMMSS", getParameterisedTime()));
            // getting JSON string from URL
            try {
                json = jsonParser.makeHttpRequest(URL_NEXT_JAMAT, "GET", params);
                // If the request fails, json stays null, success becomes -1 and onPostExecute
                // shows the error; the next block ends in its catch with tracksList empty.
                success = json.getInt("success");
                // Check your log cat for JSON reponse
                Log.d("Outbox JSON: ", json.toString());

            } catch (Exception e) {
                success = -1;
            }
            try {
                // A missing masjids array, or any bad field in a row, jumps to the catch; rows
                // added before that point stay in tracksList and the rest are dropped.
                albums = json.getJSONArray("masjids");

                if (albums != null) {
                    for (int i = 0; i < albums.length(); i++) {
                        JSONObject c = albums.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_LONGITUDE, c.getString(TAG_LONGITUDE));
                        map.put(TAG_LATITUDE, c.getString(TAG_LATITUDE));
                        map.put(TAG_MASJID_NAME, c.getString(TAG_MASJID_NAME));

                        // The reply's time is parsed as 24-hour HH:mm:ss and rebuilt as two-digit
                        // 12-hour hours and minutes without AM or PM, for example 17:05:00 becomes
                        // 05:05 and 00:30:00 becomes 00:30.
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                        String jamatTime = c.getString(TAG_JAMAT_NAME);

                        Date d2 = df.parse(jamatTime);
                        String jamatHour = String.valueOf(get12HourClock(d2.getHours()));
                        String jamatMinute = String.valueOf(d2.getMinutes());
                        if (jamatHour.length() == 1)
                            jamatHour = "0" + jamatHour;
                        if (jamatMinute.length() == 1)
                            jamatMinute = "0" + jamatMinute;

                        jamatTime = jamatHour + ":" + jamatMinute;

                        map.put(TAG_JAMAT_NAME, jamatTime);
                        // The distance is cut to at most its first four characters, e.g.
                        // "1.23456" becomes "1.23 km" and "5" stays "5 km".
                        String distance = c.getString(TAG_DISTANCE);
                        map.put(TAG_DISTANCE, c.getString("Address") + "\n"
                                + distance.substring(0, Math.min(4, distance.length())) + " km");
                        // The ID stays a string here; the row click handler later parses it with
                        // Integer.parseInt, so it must be plain digits.
                        map.put(MASJIDID, c.getString(MASJIDID));

                        // adding HashList to ArrayList
                        tracksList.add(map);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task shows the loaded jamats
         */
        protected void onPostExecute(String file_url) {
            // The user may have left this screen while the list loaded.
            if (getActivity() == null)
                return;
            // A failed or zero success only adds the message. The list adapter below is still
            // set, possibly with an empty list.
            if (success == -1) {
                alert.showAlertDialog(getActivity(), "Internet Connection Error",
                        "Please connect to working Internet connection", false);
            } else if (success == 0) {
                Toast.makeText(getActivity(), "You missed todays Fajr", Toast.LENGTH_LONG).show();
            }
            try {
                if (success == 1)
                    Toast.makeText(getActivity(), "Fajr Jamat's near you", Toast.LENGTH_LONG).show();
                // The key array and view ID array pair up by position, so each key's value is
                // shown in the view at the same index; coordinates and the ID are also put into
                // views because the row click handler reads them back from there.
                ListAdapter adapter = new SimpleAdapter(getActivity(),
                        tracksList, R.layout.list_item_nearest_jamat, new String[]{
                        TAG_DISTANCE, TAG_LONGITUDE, TAG_LATITUDE, TAG_MASJID_NAME, TAG_JAMAT_NAME,
                        MASJIDID
                }, new int[]{R.id.jamat_distance, R.id.jamat_longitude,
                        R.id.jamat_latitude, R.id.jamat_masjid_name, R.id.jamat_jamat_name,
                        R.id.jamat_masjid_id});
                setListAdapter(adapter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps 13 to 24 onto 1 to 12 and any value above 24 to 0; values of 12 or less are returned
     * unchanged, so 0 stays 0 and 12 stays 12, for example 23 returns 11.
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
     * Filled once in onActivityCreated from the device clock and used to build the request's Date
     * and HHMMSS parameters.
     */
    int month = 0;
    int day = 0;
    int year = 0;
    int hour = 0;
    int min = 0;
    int second = 0;

    /**
     * Builds year-month-day, padding month and day to two digits but not the year; for month 3 and
     * day 17 the result ends in -03-17. The same string is also written to the log.
     */
    public String getParameterisedDate() {

        Log.e(" ", String.valueOf(year) + "-"
                + ((month > 9) ? String.valueOf(month) : ("0" + String.valueOf(month))) + "-"
                + ((day > 9) ? String.valueOf(day) : "0" + String.valueOf(day)));
        return String.valueOf(year) + "-"
                + ((month > 9) ? String.valueOf(month) : ("0" + String.valueOf(month))) + "-"
                + ((day > 9) ? String.valueOf(day) : "0" + String.valueOf(day));
    }

    /**
     * Builds hour:minute:00 with only the minute padded, so hour 7 and minute 5 give 7:05:00; the
     * stored second is not included.
     */
    public String getParameterisedTime() {

        Log.e(" ",
                String.valueOf(hour) + ":"
                        + ((min > 9) ? String.valueOf(min) : "0" + String.valueOf(min)) + ":00");
        return String.valueOf(hour) + ":"
                + ((min > 9) ? String.valueOf(min) : "0" + String.valueOf(min)) + ":00";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Preferences and the connection checker must exist before LoadTracks runs, because
        // doInBackground reads the saved coordinates from _appPrefs.
        _appPrefs = new AppPreferences(getActivity());
        cd = new ConnectionDetector(getActivity());
        Time now = new Time();
        now.setToNow();
        // Time.month counts from 0, so 1 is added to send a calendar month of 1 to 12.
        month = now.month + 1;
        day = now.monthDay;
        year = now.year;
        hour = now.hour;
        min = now.minute;
        second = now.second;

        // Check if Internet present
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(getActivity(), "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        } else {
            // Calling async task to get json
            tracksList = new ArrayList<HashMap<String, String>>();
            // If no location can be obtained, no request is made and the list keeps no adapter,
            // but the row click listener below is still attached.
            GPSTracker gps = new GPSTracker(getActivity());

            // check if GPS enabled
            if (gps.canGetLocation()) {

                latParam = gps.getLatitude();
                lonParam = gps.getLongitude();
                new LoadTracks().execute();
            } else {
                // can't get location
                // GPS or Network is not enabled
                Toast.makeText(getActivity(), "Cannot get location . Try Later", Toast.LENGTH_SHORT)
                        .show();
            }

            // selecting single ListView item
            ListView lv = getListView();

            // listening to single listitem click
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0,
                                        View view,
                                        int arg2,
                                        long arg3) {
                    // The tapped row's own views hold the masjid's values, so they are parsed back
                    // into the shared fields that the action dialog reads.
                    TextView LongitudeW = (TextView) view.findViewById(R.id.jamat_longitude);
                    TextView LatitudeW = (TextView) view.findViewById(R.id.jamat_latitude);
                    TextView MasjidIDW = (TextView) view.findViewById(R.id.jamat_masjid_id);
                    TextView MasjidNameW = (TextView) view.findViewById(R.id.jamat_masjid_name);
                    Longitude = Double.parseDouble(LongitudeW.getText().toString());
                    Latitude = Double.parseDouble(LatitudeW.getText().toString());
                    MasjidID = Integer.parseInt(MasjidIDW.getText().toString());
                    MasjidName = MasjidNameW.getText().toString();
                    showMasjidTaskDialog();
                }
            });
        }
    }
}
