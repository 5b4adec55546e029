/*
 * Persists app state in one private SharedPreferences file: an SMS body, the last place and
 * coordinates, a registration id, a notification counter, a ringtone name, a growing message
 * archive, shared daily prayer times, per-masjid prayer times, five favourite masjid slots and
 * per-masjid alarm flags. Every setter stages values on the single editor created in the
 * constructor and then calls commit(), which writes synchronously on the calling thread.
 * Prayer-related keys join an entry of NamazNames with suffixes and ids, so a reader and its
 * writer must build identical strings to meet. A missing key never fails; each getter returns its
 * own default.
 */
package com.solvelix.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppPreferences {

	 /**
	  * The file name is the class's simple name, so renaming the class makes every getter read a
	  * new, empty file and fall back to its defaults.
	  */
	 private static final String APP_SHARED_PREFS = AppPreferences.class
	            .getSimpleName();

	    /**
	     * Read side of the store; all getters read from here.
	     */
	    private SharedPreferences _sharedPrefs;

	    /**
	     * One editor is shared by every setter; since commit() flushes all staged puts, any value
	     * put but not yet committed is written by whichever method commits next.
	     */
	    private SharedPreferences.Editor _prefsEditor;
	    
	    
	    /**
	     * Log tag for the favourite-slot methods; storeFavouriteMasjidTimes logs with an empty tag
	     * instead.
	     */
	    public String TAG="SHARED_PREFS";

	    /**
	     * Both fields are set here, so every other method relies on construction with a non-null
	     * Context having completed.
	     */
	    public AppPreferences(Context context) {

	        this._sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,

	                Context.MODE_PRIVATE);

	        this._prefsEditor = _sharedPrefs.edit();

	    }
	    /**
	     * Index order fixes the keys: 0 is used for fajr, 1 sunrise, 2 dhuhr, 3 asr, 4 maghrib, 5
	     * isha. The array is public and mutable, so changing an entry changes every key built from
	     * it and leaves values stored under the old name unreachable.
	     */
	    public String[] NamazNames = {"FAJR","SUNRISE","DHUHR","ASR","MAGHRIB","ISHA"};


	    /**
	     * Only this key is exposed as a constant; the other keys are literals repeated in each
	     * getter and setter pair and must be kept identical by hand.
	     */
	    public final static String KEY_PREFS_SMS_BODY = "sms_body";

	    /**
	     * Returns an empty string when no body has been saved.
	     */
	    public String getSmsBody() {
	        

	        return _sharedPrefs.getString(KEY_PREFS_SMS_BODY, "");
	    }

	    public void saveSmsBody(String body) {

	        _prefsEditor.putString(KEY_PREFS_SMS_BODY, body);

	        _prefsEditor.commit();
	    }
	    
	    
	    
	    /**
	     * The default is a single space, not an empty string, so a caller testing isEmpty() sees a
	     * value even before any place is stored.
	     */
	    public String getLastPlace() {
	        return _sharedPrefs.getString("LASTPLACE", " " );
	    }
	    public void storeLastPlace(String City) {
	        _prefsEditor.putString("LASTPLACE", City);
	        _prefsEditor.commit();
	    }

	    /**
	     * Longitude and latitude are saved by separate calls and separate commits, so a reader
	     * between the two can see a new value paired with an old one.
	     */
	    public void storeLon(float Lon) {
	        _prefsEditor.putFloat("LASTLON", Lon);
	        _prefsEditor.commit();
	    }
	    public void storeLat(float Lat) {
	        _prefsEditor.putFloat("LASTLAT", Lat);
	        _prefsEditor.commit();
	    }	    
	    

	    /**
	     * Returns 0.0 when nothing is stored, which cannot be told apart from a real coordinate of
	     * zero.
	     */
	    public float getLastLatitude() {
	        return _sharedPrefs.getFloat("LASTLAT", (float)0.0);
	    }
	    public float getLastLongitude() {
	        return _sharedPrefs.getFloat("LASTLON", (float)0.0);
	    }    
	    public void setGCMRegID(String regId){
	    	_prefsEditor.putString("GCMREG", regId);
	        _prefsEditor.commit();
	    }
	    /**
	     * Returns a fixed fallback string, not an empty one, until setGCMRegID has stored an id.
	     */
	    public String getGCMRegID(){
	    	return _sharedPrefs.getString("GCMREG"	, "23139");

	    }
	    /**
	     * Resets the counter that getCurrentCount and incrementNotificationCount also use.
	     */
	    public void setToZero(){
	    	_prefsEditor.putInt("NOTIFICATIONCOUNT", 0);
	        _prefsEditor.commit();	    	
	    }
	    public int getCurrentCount(){
	    	return _sharedPrefs.getInt("NOTIFICATIONCOUNT", 0);
	    }
	    /**
	     * Read-then-write on the same key: an absent counter reads as 0 and is stored as 1; a
	     * stored 4 becomes 5.
	     */
	    public void incrementNotificationCount(){
	    	int curVal=_sharedPrefs.getInt("NOTIFICATIONCOUNT", 0);
	    	_prefsEditor.putInt("NOTIFICATIONCOUNT", ++curVal);
	        _prefsEditor.commit();
	    }

	    /**
	     * Falls back to a fixed ringtone name when none has been set.
	     */
	    public String getRingtoneTempo() {
	        return _sharedPrefs.getString("RINGTONE", "flintstones" );
	    }
	    
	    public void setRingtoneTempo(String RingName){
	    	_prefsEditor.putString("RINGTONE", RingName);
	    	_prefsEditor.commit();
	    }
	    
	 public String getMessageFromArchive() {
		  String welcomeHTML="<div><strong>Welcome to PrayerApp.example !</strong></div><div>We thank you for downloading application and hope you liked out updated version.We have also added new features that will help you to pray on time withjamaat please chech them .</div><div>Please spread the word about this app in your circle so more people can take advantage of this wonderful app,including your family friends and colleagues and please leave us a review. Please contact us if you have any feedback or comments</div><div>PrayerApp.example</div><div>AppMaker.example</div><div>Team</div><div><br/></div>";
	        // The welcome HTML is the default until the first message is saved after it.
	        return _sharedPrefs.getString("ARCHMSG",  welcomeHTML);
	    }

	    /**
	     * The stored string only grows: each call rewrites the whole archive plus the separator
	     * and the new message, so its size increases with every message saved.
	     */
	    public void saveMessageToArchive(String message) {

	        // Each message is appended after a dashed separator. If the archive was never written,
	        // the append starts from the welcome text that getMessageFromArchive() returns.
	        _prefsEditor.putString("ARCHMSG",getMessageFromArchive()+"\n-------------------------------------------\n"+message);

	        _prefsEditor.commit();
	    }	    
	    
	    
	    	    
	    /**
	     * Reads the isha minute for one masjid. With MasjidID 12 the key is "ISHAMZ12" for a
	     * jamaat time and "ISHAM12" otherwise; either returns 0 if storeFavouriteMasjidTimes never
	     * stored that set.
	     */
	    public int getFavouriteMasjidIshaM(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[5]+"MZ"+String.valueOf(MasjidID), 0 );
	    	else
	        return _sharedPrefs.getInt(NamazNames[5]+"M"+String.valueOf(MasjidID), 0 );	    	
	    }
	    
	    /**
	     * Same key scheme with "H" for the hour, e.g. "ISHAHZ12" or "ISHAH12".
	     */
	    public int getFavouriteMasjidIshaH(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[5]+"HZ"+String.valueOf(MasjidID), 0 );
	    	else
	        return _sharedPrefs.getInt(NamazNames[5]+"H"+String.valueOf(MasjidID), 0 );	    	
	    }
	    
	    /**
	     * Maghrib uses index 4, giving keys such as "MAGHRIBMZ12" or "MAGHRIBM12".
	     */
	    public int getFavouriteMasjidMaghM(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[4]+"MZ"+String.valueOf(MasjidID), 0 );
	    	else
	        return _sharedPrefs.getInt(NamazNames[4]+"M"+String.valueOf(MasjidID), 0 );	    	
	    }
	    
	    public int getFavouriteMasjidMaghH(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[4]+"HZ"+String.valueOf(MasjidID), 0 );
	    	else
	        return _sharedPrefs.getInt(NamazNames[4]+"H"+String.valueOf(MasjidID), 0 );	    	
	    }
	    
	    /**
	     * Asr uses index 3; the flag picks the jamaat ("Z") key or the plain one.
	     */
	    public int getFavouriteMasjidAsrM(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[3]+"MZ"+String.valueOf(MasjidID), 0 );
	    	else
	        return _sharedPrefs.getInt(NamazNames[3]+"M"+String.valueOf(MasjidID), 0 );	    	
	    }
	    
	    public int getFavouriteMasjidAsrH(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[3]+"HZ"+String.valueOf(MasjidID), 0 );
	    	else
	        return _sharedPrefs.getInt(NamazNames[3]+"H"+String.valueOf(MasjidID), 0 );	    	
	    }

	    /**
	     * Dhuhr uses index 2, e.g. "DHUHRMZ12".
	     */
	    public int getFavouriteMasjidDhuhrM(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[2]+"MZ"+String.valueOf(MasjidID), 0 );
	    	else
	        return _sharedPrefs.getInt(NamazNames[2]+"M"+String.valueOf(MasjidID), 0 );	    	
	    }
	    
	    public int getFavouriteMasjidDhuhrH(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[2]+"HZ"+String.valueOf(MasjidID), 0 );
	    	else
	        return _sharedPrefs.getInt(NamazNames[2]+"H"+String.valueOf(MasjidID), 0 );	    	
	    }
	    
	    
	    /**
	     * Sunrise uses index 1, e.g. "SUNRISEMZ12" or "SUNRISEM12".
	     */
	    public int getFavouriteMasjidSunrrM(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[1]+"MZ"+String.valueOf(MasjidID), 0 );
	    	else
	        return _sharedPrefs.getInt(NamazNames[1]+"M"+String.valueOf(MasjidID), 0 );	    	
	    }
	    
	    public int getFavouriteMasjidSunrH(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[1]+"HZ"+String.valueOf(MasjidID), 0 );
	    	else
	        return _sharedPrefs.getInt(NamazNames[1]+"H"+String.valueOf(MasjidID), 0 );	    	
	    }
	    
	    /**
	     * Fajr uses index 0, e.g. "FAJRMZ12" or "FAJRM12".
	     */
	    public int getFavouriteMasjidFajrM(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[0]+"MZ"+String.valueOf(MasjidID), 0);
	    	else
	       return _sharedPrefs.getInt(NamazNames[0]+"M"+String.valueOf(MasjidID), 0 );
	    }
	    
	    public int getFavouriteMasjidFajrH(int MasjidID,boolean jamat) {
	    	if(jamat)
	        return _sharedPrefs.getInt(NamazNames[0]+"HZ"+String.valueOf(MasjidID), 0 );
	    	else
	       return _sharedPrefs.getInt(NamazNames[0]+"H"+String.valueOf(MasjidID), 0 );	    	
	    }

	    /**
	     * Returns -1 when no per-masjid times were stored for this id, unlike the common date
	     * getters, which default to 0. Day, month and year are written together by
	     * storeFavouriteMasjidTimes, so one -1 normally means all three are absent.
	     */
	    public int getFMTDay(int MasjidID) {
	        return _sharedPrefs.getInt("DAY"+String.valueOf(MasjidID), -1 );
	    }
	    public int getFMTMonth(int MasjidID) {
	        return _sharedPrefs.getInt("MONTH"+String.valueOf(MasjidID), -1 );
	    }
	    public int getFMTYear(int MasjidID) {
	        return _sharedPrefs.getInt("YEAR"+String.valueOf(MasjidID), -1 );
	    }
	    
	    
	    // Keys are prayer name + "H"/"M" (with "Z" appended for jamaat times) + masjid id
	    public void storeFavouriteMasjidTimes(
	    		int fajrH,int fajrM,
	    		int sunrH,int sunrM,
	    		int dhuhrH,int dhuhrM,
	    		int asrH,int asrM,
	    		int maghribH,int maghribM,
	    		int ishaH,int ishaM,
	    		int day,int month,int year,int MasjidID,boolean isJamat){
	        // The date keys carry no "Z" suffix, so one date is shared by the jamaat and plain
	        // sets: storing either set overwrites the date recorded for the other.
	        _prefsEditor.putInt("DAY"+String.valueOf(MasjidID), day);
	        _prefsEditor.putInt("MONTH"+String.valueOf(MasjidID), month);
	        _prefsEditor.putInt("YEAR"+String.valueOf(MasjidID), year);
		    
	    	// Logs only the fajr pair, at error level, with an empty tag.
	    	Log.e("","Storing "+String.valueOf(fajrH)+":"+String.valueOf(fajrM)+"For MasjidID  "+ String.valueOf(MasjidID));
		      // Only one of the two key sets is written per call; the other keeps its earlier
		      // values, so a masjid can hold jamaat times and plain times from different days.
		      if(isJamat){
			    	_prefsEditor.putInt(this.NamazNames[0]+"HZ"+String.valueOf(MasjidID), fajrH);
			        _prefsEditor.putInt(this.NamazNames[0]+"MZ"+String.valueOf(MasjidID), fajrM);
			        
			        _prefsEditor.putInt(this.NamazNames[1]+"HZ"+String.valueOf(MasjidID), sunrH);
			        _prefsEditor.putInt(this.NamazNames[1]+"MZ"+String.valueOf(MasjidID), sunrM);
			        
			        _prefsEditor.putInt(this.NamazNames[2]+"HZ"+String.valueOf(MasjidID), dhuhrH);
			        _prefsEditor.putInt(this.NamazNames[2]+"MZ"+String.valueOf(MasjidID), dhuhrM);
			        
			        _prefsEditor.putInt(this.NamazNames[3]+"HZ"+String.valueOf(MasjidID), asrH);
			        _prefsEditor.putInt(this.NamazNames[3]+"MZ"+String.valueOf(MasjidID), asrM);
			        
			        _prefsEditor.putInt(this.NamazNames[4]+"HZ"+String.valueOf(MasjidID), maghribH);
			        _prefsEditor.putInt(this.NamazNames[4]+"MZ"+String.valueOf(MasjidID), maghribM);
			        
			        _prefsEditor.putInt(this.NamazNames[5]+"HZ"+String.valueOf(MasjidID), ishaH);
			        _prefsEditor.putInt(this.NamazNames[5]+"MZ"+String.valueOf(MasjidID), ishaM);		    	  
		      }else{
			    	_prefsEditor.putInt(this.NamazNames[0]+"H"+String.valueOf(MasjidID), fajrH);
			        _prefsEditor.putInt(this.NamazNames[0]+"M"+String.valueOf(MasjidID), fajrM);
			        
			        _prefsEditor.putInt(this.NamazNames[1]+"H"+String.valueOf(MasjidID), sunrH);
			        _prefsEditor.putInt(this.NamazNames[1]+"M"+String.valueOf(MasjidID), sunrM);
			        
			        _prefsEditor.putInt(this.NamazNames[2]+"H"+String.valueOf(MasjidID), dhuhrH);
			        _prefsEditor.putInt(this.NamazNames[2]+"M"+String.valueOf(MasjidID), dhuhrM);
			        
			        _prefsEditor.putInt(this.NamazNames[3]+"H"+String.valueOf(MasjidID), asrH);
			        _prefsEditor.putInt(this.NamazNames[3]+"M"+String.valueOf(MasjidID), asrM);
			        
			        _prefsEditor.putInt(this.NamazNames[4]+"H"+String.valueOf(MasjidID), maghribH);
			        _prefsEditor.putInt(this.NamazNames[4]+"M"+String.valueOf(MasjidID), maghribM);
			        
			        _prefsEditor.putInt(this.NamazNames[5]+"H"+String.valueOf(MasjidID), ishaH);
			        _prefsEditor.putInt(this.NamazNames[5]+"M"+String.valueOf(MasjidID), ishaM);		    	  
		      }
		      
	        // All fifteen puts reach disk in this single commit, so readers see the date and times
	        // of one call together.
	        _prefsEditor.commit();
	    }	    
	    
	    
	    /**
	     * The common date, location and times use bare keys with no masjid id, so they never
	     * overlap the per-masjid keys that end in an id.
	     */
	    public int getCMTDay() {
	        return _sharedPrefs.getInt("DAY", 0 );
	    }
	    public int getCMTMonth() {
	        return _sharedPrefs.getInt("MONTH", 0 );
	    }
	    public int getCMTYear() {
	        return _sharedPrefs.getInt("YEAR", 0 );
	    }
	    /**
	     * Empty string until storeUpdateCommonNamazTiming has run.
	     */
	    public String getCMTLocation() {
	        return _sharedPrefs.getString("LOCATION", "" );
	    }
	    
	    
	    
	    /**
	     * Overwrites the single shared set of times together with its date and location; there is
	     * no per-masjid or jamaat variant here.
	     */
	    public void storeUpdateCommonNamazTiming(
	    		int fajrH,int fajrM,
	    		int sunrH,int sunrM,
	    		int dhuhrH,int dhuhrM,
	    		int asrH,int asrM,
	    		int maghribH,int maghribM,
	    		int ishaH,int ishaM,
	    		int day,int month,int year,String Location){
		        _prefsEditor.putString("LOCATION", Location);
		        
	        _prefsEditor.putInt("DAY", day);
	        _prefsEditor.putInt("MONTH", month);
	        _prefsEditor.putInt("YEAR", year);
		    	// Keys are the prayer name plus "H" or "M", e.g. "FAJRH" and "FAJRM", read back by
		    	// getFajrH and getFajrM.
		    	_prefsEditor.putInt(this.NamazNames[0]+"H", fajrH);
		        _prefsEditor.putInt(this.NamazNames[0]+"M", fajrM);
		        
		        _prefsEditor.putInt(this.NamazNames[1]+"H", sunrH);
		        _prefsEditor.putInt(this.NamazNames[1]+"M", sunrM);
		        
		        _prefsEditor.putInt(this.NamazNames[2]+"H", dhuhrH);
		        _prefsEditor.putInt(this.NamazNames[2]+"M", dhuhrM);
		        
		        _prefsEditor.putInt(this.NamazNames[3]+"H", asrH);
		        _prefsEditor.putInt(this.NamazNames[3]+"M", asrM);
		        
		        _prefsEditor.putInt(this.NamazNames[4]+"H", maghribH);
		        _prefsEditor.putInt(this.NamazNames[4]+"M", maghribM);
		        
		        _prefsEditor.putInt(this.NamazNames[5]+"H", ishaH);
		        _prefsEditor.putInt(this.NamazNames[5]+"M", ishaM);		    	  
		      
	        // One commit for the location, the date and all twelve time values.
	        _prefsEditor.commit();
	    }	    
	    
	    
	    	    
	    /**
	     * Returns 0 when no common timing has been stored, the same as a real midnight hour.
	     */
	    public int getFajrH() {
	        return _sharedPrefs.getInt(NamazNames[0]+"H", 0 );
	    }
	    
	    public int getFajrM() {
	        return _sharedPrefs.getInt(NamazNames[0]+"M", 0 );
	    }
	    
	    public int getSunrH() {
	        return _sharedPrefs.getInt(NamazNames[1]+"H", 0 );
	    }
	    
	    public int getSunrM() {
	        return _sharedPrefs.getInt(NamazNames[1]+"M", 0 );
	    }
	    
	    public int getDhuhrH() {
	        return _sharedPrefs.getInt(NamazNames[2]+"H", 0 );
	    }
	    
	    public int getDhuhrM() {
	        return _sharedPrefs.getInt(NamazNames[2]+"M", 0 );
	    }
	    
	    public int getAsrH() {
	        return _sharedPrefs.getInt(NamazNames[3]+"H", 0 );
	    }
	    
	    public int getAsrM() {
	        return _sharedPrefs.getInt(NamazNames[3]+"M", 0 );
	    }
	    
	    public int getMaghribH() {
	        return _sharedPrefs.getInt(NamazNames[4]+"H", 0 );
	    }
	    
	    public int getMaghribM() {
	        return _sharedPrefs.getInt(NamazNames[4]+"M", 0 );
	    }
	    
	    public int getishaH() {
	        return _sharedPrefs.getInt(NamazNames[5]+"H", 0 );
	    }
	    
	    public int getishaM() {
	        return _sharedPrefs.getInt(NamazNames[5]+"M", 0 );
	    }
	    
	    /**
	     * The five favourite slots follow one pattern, "F<n>NAME" and "F<n>ID"; an empty slot
	     * reads as "Favourite Masjid" with id -1.
	     */
	    public String getFavOneName() {
	        return _sharedPrefs.getString("F1NAME",	"Favourite Masjid" );
	    }
	    public int getFavOneID() {
	        return _sharedPrefs.getInt("F1ID", -1 );
	    }
	    /**
	     * Replaces whatever masjid held slot one. MasjidName must be non-null because the log line
	     * calls toString() on it before anything is stored.
	     */
	    public void addReplaceFavOne(int MasjidID,String MasjidName) {
	    	Log.e(TAG,"Storing "+ MasjidName.toString()+" ,MasjidID "+(MasjidID)+"as fav one");
	        _prefsEditor.putInt("F1ID", MasjidID);
	        _prefsEditor.putString("F1NAME", MasjidName);
	        _prefsEditor.commit();
	        
	    }
	    
	    public String getFavTwoName() {
	        return _sharedPrefs.getString("F2NAME",	"Favourite Masjid" );
	    }
	    public int getFavTwoID() {
	        return _sharedPrefs.getInt("F2ID", -1 );
	    }
	    /**
	     * Same as slot one, with keys "F2ID" and "F2NAME".
	     */
	    public void addReplaceFavTwo(int MasjidID,String MasjidName) {
	    	Log.e(TAG,"Storing "+ MasjidName.toString()+" ,MasjidID "+(MasjidID)+"as fav two");
	        _prefsEditor.putInt("F2ID", MasjidID);
	        _prefsEditor.putString("F2NAME", MasjidName);
	        _prefsEditor.commit();
	        
	    }	    
	    
	    
	    public String getFavThreeName() {
	        return _sharedPrefs.getString("F3NAME",	"Favourite Masjid" );
	    }
	    public int getFavThreeID() {
	        return _sharedPrefs.getInt("F3ID", -1 );
	    }
	    public void addReplaceFavThree(int MasjidID,String MasjidName) {
	    	Log.e(TAG,"Storing "+ MasjidName.toString()+" ,MasjidID "+(MasjidID)+"as fav three");
	        _prefsEditor.putInt("F3ID", MasjidID);
	        _prefsEditor.putString("F3NAME", MasjidName);
	        _prefsEditor.commit();
	    }
	    
	    
	    public String getFavFourName() {
	        return _sharedPrefs.getString("F4NAME",	"Favourite Masjid" );
	    }
	    public int getFavFourID() {
	        return _sharedPrefs.getInt("F4ID", -1 );
	    }
	    public void addReplaceFavFour(int MasjidID,String MasjidName) {
	    	Log.e(TAG,"Storing "+ MasjidName.toString()+" ,MasjidID "+(MasjidID)+"as fav four");
	        _prefsEditor.putInt("F4ID", MasjidID);
	        _prefsEditor.putString("F4NAME", MasjidName);
	        _prefsEditor.commit();
	    }
	    
	    
	    public String getFavFiveName() {
	        return _sharedPrefs.getString("F5NAME",	"Favourite Masjid" );
	    }
	    public int getFavFiveID() {
	        return _sharedPrefs.getInt("F5ID", -1 );
	    }
	    public void addReplaceFavFive(int MasjidID,String MasjidName) {
	    	Log.e(TAG,"Storing "+ MasjidName.toString()+" ,MasjidID "+(MasjidID)+"as fav five");
	        _prefsEditor.putInt("F5ID", MasjidID);
	        _prefsEditor.putString("F5NAME", MasjidName);
	        _prefsEditor.commit();
	    }	    
	    
	    
	    /**
	     * MasjidName is not used; the flag is keyed only by masjid id and prayer name. Passing
	     * false stores false rather than removing the key, which reads the same as never set.
	     */
	    public void setResetAlarmNew(int MasjidID,String NamazName,String MasjidName,boolean TrueOrFalse){
	    	
	    	String KEY=generatePrefsKey(MasjidID,NamazName);
	    	_prefsEditor.putBoolean(KEY, TrueOrFalse);
	    	 _prefsEditor.commit();

	    	
	    }

	    /**
	     * Returns false when no flag has been stored for this pair.
	     */
	    public boolean getAlarmStatus(int MasjidID,String NamazName){
	    	String KEY=generatePrefsKey(MasjidID,NamazName);
	    	return _sharedPrefs.getBoolean(KEY,false);
	    }
	    
	    
	  /**
	   * The id comes first, so masjid 12 and "FAJR" give "12FAJR". NamazName must be non-null
	   * since toString() is called on it. These keys begin with a digit or a minus sign, so they
	   * never match the letter-prefixed keys used elsewhere in the file.
	   */
	  public   String generatePrefsKey(int MasjidID,String NamazName){
	    	return String.valueOf(MasjidID)+NamazName.toString();
	    }
}
