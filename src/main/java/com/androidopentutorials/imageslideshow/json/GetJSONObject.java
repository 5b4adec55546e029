package com.androidopentutorials.imageslideshow.json;

import com.solvelix.multilisthelper.JSONParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Fetches a JSON object by GET.
 */
public class GetJSONObject {

	public static JSONObject getJSONObject(String url) {
		return new JSONParser().makeHttpRequest(url, "GET", new ArrayList<NameValuePair>());
	}
}
