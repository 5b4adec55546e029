package com.androidopentutorials.imageslideshow.utils;

import android.support.v4.view.ViewPager;

/**
 * Shows which page of a ViewPager is current.
 */
public interface PageIndicator {

	void setViewPager(ViewPager view);
}
