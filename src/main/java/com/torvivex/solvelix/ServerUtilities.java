package com.torvivex.solvelix;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.solvelix.multilisthelper.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registers and unregisters the device's GCM id with the app server at SERVER_URL.
 */
public final class ServerUtilities {

    private static final String TAG = CommonUtilities.TAG;

    /**
     * Sends name, email and regId; a reply with success 1 marks the device registered on the
     * server.
     */
    static void register(Context context, String name, String email, String regId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("regId", regId));
        JSONObject json = new JSONParser().makeHttpRequest(CommonUtilities.SERVER_URL, "POST", params);
        boolean registered = json != null && json.optInt("success") == 1;
        Log.i(TAG, "Registering device on server: " + registered);
        GCMRegistrar.setRegisteredOnServer(context, registered);
    }

    /**
     * Asks the server to forget regId and clears the registered mark.
     */
    static void unregister(Context context, String regId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("regId", regId));
        params.add(new BasicNameValuePair("unregister", "1"));
        new JSONParser().makeHttpRequest(CommonUtilities.SERVER_URL, "POST", params);
        GCMRegistrar.setRegisteredOnServer(context, false);
    }
}
