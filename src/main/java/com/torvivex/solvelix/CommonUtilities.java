package com.torvivex.solvelix;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Shared constants and helpers for GCM notifications.
 */
public final class CommonUtilities {
    /**
     * URL of the server endpoint that registers device ids.
     */
    static final String SERVER_URL = "http://prayer-app.example/masjid_folder//GXM/register_id.php";

    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";

    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.example.qiblaclean.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // LocalBroadcastManager delivers only inside this app's process, so only receivers
        // registered through it for DISPLAY_MESSAGE_ACTION, such as NotificationFragment's, get
        // this message.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
