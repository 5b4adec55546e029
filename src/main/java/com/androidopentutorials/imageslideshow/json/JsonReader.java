package com.androidopentutorials.imageslideshow.json;

import com.androidopentutorials.imageslideshow.bean.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the slideshow's products from the "data" object of its reply.
 */
public class JsonReader {

	/**
	 * Each element of the "products" array gives one product by its "name".
	 */
	public static List<Product> getHome(JSONObject jsonData) throws JSONException {
		List<Product> products = new ArrayList<Product>();
		JSONArray array = jsonData.getJSONArray("products");
		for (int i = 0; i < array.length(); i++) {
			products.add(new Product(array.getJSONObject(i).getString("name")));
		}
		return products;
	}
}
