package com.solvelix.drawerlayout.mainactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvelix.multilists.AreaListActivityVer2;
import com.solvelix.multilists.MasjidsByJamatASR;
import com.solvelix.multilists.MasjidsByJamatFAJR;
import com.solvelix.multilists.MasjidsByJamatISHA;
import com.solvelix.multilists.MasjidsByJamatJUMMA;
import com.solvelix.multilists.MasjidsByJamatMAGHRIB;
import com.solvelix.multilists.MasjidsByJamatZOHAR;
import com.solvelix.prayertimes.hijri.CommonMasjidPrayerTimes;
import com.solvelix.prayertimes.hijri.FavouritePagePrayerTimes1;
import com.torvivex.solvelix.NotificationFragment;
import com.torvivex.solvelix.R;

import synevan.com.solvelix.TodaysReport;

/**
 * The start: a navigation drawer of the screens that need no arguments; each entry replaces what
 * frame_container shows. Opened with "NotiIntent" = "yes", it shows the notifications.
 */
public class ZMainActivity extends FragmentActivity {

	/** Position of the notifications screen in the drawer. */
	public static final int NOTIFICATIONS = 9;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private String[] navMenuTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, navMenuTitles));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});

		new NotificationFragment().autoRegistrationForNotification(getApplicationContext(), true);

		if (savedInstanceState == null) {
			displayView("yes".equals(getIntent().getStringExtra("NotiIntent")) ? NOTIFICATIONS : 0);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if ("yes".equals(intent.getStringExtra("NotiIntent"))) {
			displayView(NOTIFICATIONS);
		}
	}

	/**
	 * Shows the screen of the drawer entry at position.
	 */
	public void displayView(int position) {
		Fragment fragment;
		switch (position) {
		case 1: fragment = new FavouritePagePrayerTimes1(); break;
		case 2: fragment = new AreaListActivityVer2(); break;
		case 3: fragment = new MasjidsByJamatFAJR(); break;
		case 4: fragment = new MasjidsByJamatZOHAR(); break;
		case 5: fragment = new MasjidsByJamatASR(); break;
		case 6: fragment = new MasjidsByJamatMAGHRIB(); break;
		case 7: fragment = new MasjidsByJamatISHA(); break;
		case 8: fragment = new MasjidsByJamatJUMMA(); break;
		case NOTIFICATIONS: fragment = new NotificationFragment(); break;
		case 10: fragment = new TodaysReport(); break;
		case 11: fragment = new HomeFragment(); break;
		default: fragment = new CommonMasjidPrayerTimes(); break;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_container, fragment).commit();
		mDrawerList.setItemChecked(position, true);
		setTitle(navMenuTitles[position]);
		mDrawerLayout.closeDrawer(mDrawerList);
	}
}
