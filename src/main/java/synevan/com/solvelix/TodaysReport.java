/*
 * Shows today's date and six prayer rows in a fragment. onCreateView inflates the layout, and
 * onStart then calls FindUI before SetUI, because SetUI uses the date view and button array that
 * FindUI fills from rootView. SetUI gets the current date through initDate, writes the date text,
 * and fills each row with a name, a fixed value, an icon and a click handler that toasts the row
 * index.
 */
package synevan.com.solvelix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.solvelix.R;
import com.solvelix.prayertimes.hijri.RelativeLayoutButton;

import java.text.DateFormatSymbols;

public class TodaysReport extends Fragment {
	int day, month, year;
	String months[];
	View rootView;
	DateFormatSymbols dfs;
	TextView DateTV;
	/**
	 * Index x here pairs with NamazNames[x] in SetUI.
	 */
	RelativeLayoutButton NamazButtonArray[];

	public String[] NamazNames = { "Fajr", "Sunrise", "Dhuhr", "Asr",
			"Maghrib", "Isha" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.namaz_report_today, container,
				false);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Must run before SetUI, which dereferences DateTV and NamazButtonArray.
		FindUI();
		SetUI();
	}

	/***
	 * Sets text and actions where ever they needed to be done.
	 */
	public void SetUI() {
		initDate();
		// month is 1-based, so month - 1 indexes the 0-based months array; March gives month 3 and
		// months[2].
		DateTV.setText(String.valueOf(day)
				+ " "
				+ months[month - 1]
				+ " "
				+ String.valueOf(
						year));
		int x;
		// The bound 6 equals the length of both NamazNames and NamazButtonArray.
		for (x = 0; x < 6; x++) {
			NamazButtonArray[x].setText(R.id.namaz_repot_button_tv1,
					NamazNames[x]);
			NamazButtonArray[x].setText(R.id.namaz_report_button_tv_2, "23139");
			NamazButtonArray[x].setImageResource(R.id.test_button_image,
					R.drawable.alarm_icon);

			// x changes each pass and is not final, so the listener captures this per-iteration
			// copy instead.
			final int Index = x;
			NamazButtonArray[x].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(getActivity().getApplicationContext(),
							"Clicked " + String.valueOf(Index),
							Toast.LENGTH_LONG).show();
				}
			});

		}
	}

	/***
	 * Retrieves date of today.
	 */
	public void initDate() {
		dfs = new DateFormatSymbols();
		months = dfs.getMonths();
		Time now = new Time();
		now.setToNow();
		// Time.month runs 0 to 11, so adding one gives 1 to 12.
		month = now.month + 1;
		day = now.monthDay;
		year = now.year;

	}

	/***
	 * Finds id and denotes them for later use.
	 */
	public void FindUI() {
		DateTV = ((TextView) rootView
				.findViewById(R.id.namaz_report_date_today));
		// The order must match NamazNames, since SetUI labels buttons by index.
		NamazButtonArray = new RelativeLayoutButton[] {
				new RelativeLayoutButton(getActivity(),
						R.id.namaz_report_fajr_cb),
				new RelativeLayoutButton(getActivity(),
						R.id.namaz_report_sunrise_cb),
				new RelativeLayoutButton(getActivity(),
						R.id.namaz_report_Dhuhr_cb),
				new RelativeLayoutButton(getActivity(),
						R.id.namaz_report_Asr_cb),
				new RelativeLayoutButton(getActivity(),
						R.id.namaz_report_Maghrib_cb),
				new RelativeLayoutButton(getActivity(),
						R.id.namaz_report_Isha_cb) };

	}

}
