/*
 * Stand-in for the push service's client registrar: the push service is not rebuilt here. It
 * keeps the registration id and the registered-on-server mark in the app's preferences, and
 * register() answers through the app's GCMIntentService, as the push service would, with a new
 * id made on this device.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Every device here can take push messages. */
    public static void checkDevice(Context context) {
    }

    /** The manifest declares the app's GCMIntentService. */
    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return getPrefs(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * Hands a registration with a new id to the app's GCMIntentService.
     */
    public static void register(Context context, String... senderIds) {
        // Unlike the library, which asks the push service for the id and gets it back later, this
        // stub makes a random UUID on the device and sends it straight to the app's service.
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        context.startService(intent);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return getPrefs(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    static void setRegistrationId(Context context, String regId) {
        getPrefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
