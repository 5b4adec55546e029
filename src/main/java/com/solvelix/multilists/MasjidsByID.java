package com.solvelix.multilists;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Lists masjids found by name, using the same row layout, and opens a task chooser when a row is
 * tapped.
 */
public class MasjidsByID extends ListFragment{
	    private ProgressDialog pDialog;
	 	    // All static variables
	    private static final String URL_FIND_BY_NAME = "http://prayer-app.example/masjid_folder/MasjidFinderScripts/find_by_name.php";
	    
	    // JSON Node names
	    private static final String TAG_LONGITUDE = "Longitude";
	    private static final String TAG_NAME = "MasjidName";
	    /**
	     * This is the ID field name returned by find_by_name.php.
	     */
	    private static final String TAG_MASJID_ID = "MasjidID";
	    private static final String TAG_LATITUDE = "Latitude";
	    private static final String TAG_ADDRESS = "Address";

	    // Masjid list
	    ArrayList<HashMap<String, String>> tracksList;
	 		
	    AlertDialogManager alert = new AlertDialogManager();
	    ConnectionDetector cd;
	    
	    JSONParser jsonParser = new JSONParser();
	    JSONArray albums = null;

	    public String masjidName;

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        
	       
	        
	        cd = new ConnectionDetector(getActivity());
	        if (!cd.isConnectingToInternet()) {
				// Internet Connection is not present
				alert.showAlertDialog(getActivity(),
						"Internet Connection Error",
						"Please connect to working Internet connection", false);
				} 
	        else 
	        {
	        	// The "MASJIDNAME" argument is sent as the MasjidName query parameter.
	        	// getArguments() must not be null.
	        	masjidName = getArguments().getString("MASJIDNAME");
	        	// Must be created before the task starts, because doInBackground appends to it.
	        	tracksList = new ArrayList<HashMap<String, String>>();
		        new LoadTracks().execute();
		        
			 
			        ListView lv = getListView();
			 
			         // on selecting a single masjid
			         // show the masjid task dialog
			        lv.setOnItemClickListener(new OnItemClickListener() {
			 			@Override
			 			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			 								
			 				final Dialog d = new Dialog(getActivity());
							// FEATURE_NO_TITLE must be requested before setContentView, or Android
							// throws, so the later setTitle shows nothing.
							d.requestWindowFeature(Window.FEATURE_NO_TITLE);
							d.setContentView(R.layout.masjid_task_dialog);
							d.setTitle("Masjid Task");	
							final RadioGroup rg=(RadioGroup)d.findViewById(R.id.radioGroupMasjidTasks);
							Button okButton=(Button)d.findViewById(R.id.okButtonMasjidTaskChooser);
							Button cancelButton=(Button)d.findViewById(R.id.cancelButtonMasjidTaskChooser);
							cancelButton.setOnClickListener(new OnClickListener()
							{
									@Override
									public void onClick(View v) 
									{
										d.dismiss();
									}
							});
							// Shows the text of the selected task
							okButton.setOnClickListener(new OnClickListener()
							{
									@Override
									public void onClick(View v) 
									{
										// With no button checked the id is -1, findViewById
										// returns null and OK does nothing. The dialog stays open
										// after the toast.
										RadioButton rb = (RadioButton)d.findViewById(rg.getCheckedRadioButtonId());
										if (rb != null)
											Toast.makeText(getActivity(), rb.getText().toString(), Toast.LENGTH_LONG).show();
										}
							});
							d.show();
			 			}
			 		});
	        	}
	    	  
	    }
	 
	 
	    class LoadTracks extends AsyncTask<String, String, String> {
	    	// set when the request brings no reply
	    	boolean requestFailed;
	 
			/**
			 * Before starting background thread prepare the progress dialog
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Loading songs ...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
			}
	 
			/**
			 * getting masjids JSON
			 * */
			protected String doInBackground(String... args) {
	 
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("MasjidName", masjidName));

				 JSONObject json =null;
				// getting JSON string from URL
				try{
				// On a failure json stays null and onPostExecute shows the error. The next block
				// then fails at once, leaving the list empty.
				json = jsonParser.makeHttpRequest(URL_FIND_BY_NAME, "GET",
						params);
				Log.d("Outbox JSON: ", json.toString());
				}catch(Exception e){ requestFailed = true; }
				try {
					// An entry missing any field stops the loop, and earlier rows are kept.
					albums = json.getJSONArray("masjids");
				
					// looping through all masjids
					for (int i = 0; i < albums.length(); i++) {
						JSONObject c = albums.getJSONObject(i);
	 
						// Storing each json item values in variable
						HashMap<String, String> map = new HashMap<String, String>();
					
						// adding each child node to HashMap key => value
						map.put(TAG_LONGITUDE,c.getString(TAG_LONGITUDE));
						map.put(TAG_LATITUDE,c.getString(TAG_LATITUDE));
						map.put(TAG_NAME, c.getString(TAG_NAME));
						map.put(TAG_ADDRESS, c.getString(TAG_ADDRESS));
						map.put(TAG_MASJID_ID,c.getString(TAG_MASJID_ID));
						
						// adding HashList to ArrayList
						tracksList.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	 
				return null;
			}
	 
			/**
			 * After completing background task Dismiss the progress dialog
			 * **/
			protected void onPostExecute(String file_url) {
				// dismiss the dialog after getting all masjids
				pDialog.dismiss();
				if (requestFailed && getActivity() != null)
					alert.showAlertDialog(getActivity(), "Internet Connection Error",
							"Please connect to working Internet connection", false);
				
					/**
					 * Updating parsed JSON data into ListView
					 * */
					try{
					// The from and to arrays pair by index, so reordering one without the other
					// misplaces columns.
					ListAdapter adapter = new SimpleAdapter(
							getActivity(), tracksList,
							R.layout.list_item_tracks, new String[] { TAG_MASJID_ID, TAG_LONGITUDE, TAG_LATITUDE, TAG_NAME, TAG_ADDRESS}, new int[] {
									R.id.album_id ,R.id.song_id,R.id.track_no, R.id.album_name, R.id.song_duration });
					// updating listview
					
					
					setListAdapter(adapter);
						}catch(Exception e){}
					
					
				}
			}
	}
