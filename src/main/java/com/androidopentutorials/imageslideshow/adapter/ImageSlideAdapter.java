package com.androidopentutorials.imageslideshow.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidopentutorials.imageslideshow.bean.Product;
import com.solvelix.prayertimes.hijri.CommonMasjidPrayerTimes;

import java.util.List;

/**
 * One page per product, showing its name.
 */
public class ImageSlideAdapter extends PagerAdapter {
	private FragmentActivity activity;
	private List<Product> products;

	public ImageSlideAdapter(FragmentActivity activity, List<Product> products,
			CommonMasjidPrayerTimes homeFragment) {
		this.activity = activity;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView page = new TextView(activity);
		page.setText(products.get(position).getName());
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
