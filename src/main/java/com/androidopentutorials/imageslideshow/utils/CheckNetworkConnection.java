package com.androidopentutorials.imageslideshow.utils;

import android.content.Context;

import com.solvelix.multilisthelper.ConnectionDetector;

public class CheckNetworkConnection {

	public static boolean isConnectionAvailable(Context context) {
		return new ConnectionDetector(context).isConnectingToInternet();
	}
}
