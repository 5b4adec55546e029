/*
 * Converts between Gregorian and Umm al-Qura hijri dates by way of Julian day numbers. A linear
 * hijri estimate (HCalendarToJD, JDToHCalendar) gives a rough year and month. MonthMap then
 * corrects it: each year's entry holds a day offset for the first day of month 1 and one bit per
 * month that picks 29 or 30 days. G2H and H2G are the non-private entry points; both fill the
 * caller's sDate with year, month, day and weekday and return 1.
 */
package com.solvelix.hijriprayertimes.hijri;

// Umm al-Qura calendar conversions, table-driven for hijri years 1420-1450
class UmmAlquraCalculator {

	// --- Definition Part -------------------------------------------------------

	private static final int HStartYear = 1420;
	private static final int HEndYear = 1450;
	/**
	 * One entry per hijri year starting at HStartYear, 31 entries for 1420 to 1450. Integer
	 * division by 4096 gives a day offset added to the linear estimate of the year's first day.
	 * The remainder holds month lengths from bit 0 (month 1) upward, where 1 means 30 days and 0
	 * means 29. For example 8197 = 2*4096 + 5 gives offset 2 and bits 101, so month 1 has 30 days,
	 * month 2 has 29 and month 3 has 30.
	 */
	private static final int MonthMap[] = { 19410, 19396, 19337, 19093, 13613,
			13741, 15210, 18132, 19913, 19858, 19110, 18774, 12974, 13677,
			13162, 15189, 19114, 14669, 13469, 14685, 12986, 13749, 17834,
			15701, 19098, 14638, 12910, 13661, 15066, 18132, 18085 };

	// --- Global Variable for GREGORIAN Calendar-------------------------------

	private static final short gmonth[] = { 31, // December (previous year)
			31, // January
			28, // February
			31, // March
			30, // April
			31, // May
			30, // June
			31, // July
			31, // August
			30, // September
			31, // October
			30, // November
			31, // December
			31 }; // January (for next year)

	// --- Calculation Helping Part-----------------------------------------------
	// - Hijri month start to Gregorian Helping Function------------------------------------------------------------------------------------

	private static int Hsub2G(HijriCalculator.sDate mydate, int mh, int yh) {
		// Fills mydate with the Gregorian date and weekday of day 1 of hijri month mh in year yh.
		// An out-of-range month wraps to the other end without changing the year (0 becomes 12, 13
		// becomes 1). Years are clamped to the table range rather than rejected.
		if (mh < 1)
			mh = 12;

		if (mh > 12)
			mh = 1;

		if (yh < HStartYear)
			yh = HStartYear;

		if (yh > HEndYear)
			yh = HEndYear;

		double GJD = HCalendarToJDA(yh, mh, 1);

		JDToGCalendar(GJD, mydate);

		int JD = (int) (GJD);

		// Weekday is (JD + 1) mod 7 of the truncated Julian day; H2G advances this value by the
		// day within the month.
		mydate.weekday = (JD + 1) % 7;

		return 1;
	}

	// - Hijri to Julian Helping Function------------------------------------------------------------------------------------

	private static double HCalendarToJDA(int h, int mh, int dh) {
		// h must lie within HStartYear..HEndYear because it indexes MonthMap directly; the
		// truncated linear estimate is shifted by the year's table offset minus 3.
		int JD = (int) (HCalendarToJD(h, 1, 1));
		int Dy = MonthMap[h - HStartYear] / 4096;

		double GJD = JD - 3 + Dy;

		int b = MonthMap[h - HStartYear];

		b -= Dy * 4096;

		// Adds the length of each month before mh, reading the low bit and then shifting right; mh
		// = 3 adds the lengths of months 1 and 2.
		for (int m = 1; m < mh; m++) {
			int flag = b % 2;

			if (flag != 0)
				Dy = 30;
			else
				Dy = 29;

			GJD += Dy;

			b = (b - flag) / 2;
		}

		// dh counts from the month's first day, so dh = 1 returns GJD itself.
		return (dh + GJD) - 1.0;
	}

	/**
	 * Walks the bits up to and including month mh, so the last length read is that month's 29 or
	 * 30; returns 0 for years outside the table.
	 */
	private static int HMonthLength(int yh, int mh) {
		int Dy = 0;
		int flag = 0;

		if ((yh >= HStartYear) && (yh <= HEndYear)) {
			Dy = MonthMap[yh - HStartYear] / 4096;

			int b = MonthMap[yh - HStartYear];

			b -= Dy * 4096;

			for (int m = 1; m <= mh; m++) {
				flag = b % 2;

				if (flag != 0)
					Dy = 30;
				else
					Dy = 29;

				b = (b - flag) / 2;
			}
		}

		return Dy;
	}

	// --- Main Function Part

	// Ümm al-Qurâ Gregorian to Hijri Function-----------------------------------------------------

	static int G2H(HijriCalculator.sDate mydate, int dg, int mg, int yg) {
		// A linear estimate comes first; the table Julian day of that estimate is then compared
		// with the real one, and the gap is added to the day.
		int found = 1;
		HijriCalculator.sDate tmpdate = new HijriCalculator.sDate();
		HijriCalculator.sDate tmpdate2 = new HijriCalculator.sDate();

		// Adding 0.5 cancels the half in GCalendarToJD's -1524.5, so GJD is a whole day number
		// comparable with HCalendarToJDA.
		double GJD = GCalendarToJD(yg, mg, dg + 0.5);

		JDToHCalendar(GJD, tmpdate);

		double HJD = HCalendarToJDA(tmpdate.year, tmpdate.month, tmpdate.day);
		int df = (int) (GJD - HJD);

		tmpdate.day += df;

		// Rolls surplus days into the following months using real lengths; the test is above 30,
		// so a day of exactly 30 is left for the check below.
		while (tmpdate.day > 30) {
			tmpdate.day -= HMonthLength(tmpdate.year, tmpdate.month);
			tmpdate.month++;

			if (tmpdate.month > 12) {
				tmpdate.year++;
				tmpdate.month = 1;
			}
		}

		// Day 30 exists only in 30-day months: if the next hijri month begins on the same
		// Gregorian day of month as dg, the date becomes day 1 of that month.
		if (tmpdate.day == 30) {
			int yh2 = tmpdate.year;
			int mh2 = tmpdate.month + 1;

			if (mh2 > 12) {
				yh2++;
				mh2 = 1;
			}

			Hsub2G(tmpdate2, mh2, yh2);

			if (dg == tmpdate2.day) {
				tmpdate.year = yh2;
				tmpdate.month = mh2;
				tmpdate.day = 1;
			}
		}

		// Weekday here comes from the plain Gregorian Julian day plus 2, truncated, mod 7.
		int J = (int) (GCalendarToJD(yg, mg, dg) + 2.0);

		mydate.weekday = J % 7;
		mydate.to_numdays = 1;
		mydate.year = tmpdate.year;
		mydate.month = tmpdate.month;
		mydate.day = tmpdate.day;

		return found;
	}

	// Ümm al-Qurâ Hijri to Gregorian Function-----------------------------------------------------------------

	static int H2G(HijriCalculator.sDate mydate, int dh, int mh, int yh) {
		// Takes the month's first Gregorian day from Hsub2G, then adds dh - 1 days.
		int found;
		HijriCalculator.sDate tmpdate = new HijriCalculator.sDate();

		// A day outside 1..30 moves to day 1 of the neighbouring month, and the month then wraps
		// with the year: dh = 0, mh = 1, yh = 1430 becomes day 1, month 12, year 1429.
		if (dh > 30) {
			dh = 1;
			mh++;
		}

		if (dh < 1) {
			dh = 1;
			mh--;
		}

		if (mh > 12) {
			mh = 1;
			yh++;
		}

		if (mh < 1) {
			mh = 12;
			yh--;
		}

		found = Hsub2G(mydate, mh, yh);

		// The sum can run past the Gregorian month, and GDateAjust folds it back: a first day of
		// 20 March plus 29 gives 49 March, which becomes 18 April.
		mydate.day += dh - 1;

		GDateAjust(mydate);

		mydate.weekday += dh - 1;
		mydate.weekday %= 7;

		// Same day-30 check as G2H, compared against the first day of the next hijri month.
		if (dh == 30) {
			int mh1 = mh + 1;
			int yh1 = yh;

			if (mh1 > 12) {
				mh1 -= 12;
				yh1++;
			}

			found = Hsub2G(tmpdate, mh1, yh1);

			if (mydate.day == tmpdate.day) {
				mydate.year = tmpdate.year;
				mydate.month = tmpdate.month;
				mydate.day = 1;
			}
		}

		return found;
	}

	// - Common Helping Function used every where------------------------------------------------------------------------------------

	private static int mod(double x, double y) {
		// The quotient is rounded down for negative x, so the result stays positive: x = -5, y = 3
		// gives r = -2 and a result of 1.
		double d = x / y;
		int r = (int) (d);

		if (r < 0)
			r--;

		return (int) ((x - r * y));
	}

	/**
	 * Truncates toward zero and returns the result as a double.
	 */
	private static double ip(double x) {
		double ret;

		ret = (int) (x);

		return (ret);
	}

	// - Function for CONVERT JULIAN to GREGORIAN -----------------------------------------------------------------------------------------

	private static double JDToGCalendar(double JD, HijriCalculator.sDate mydate) {
		// E above 13 marks January or February, which are counted in the following civil year; the
		// return value is the fraction of the day in hours.
		int Z = (int) (Math.floor(0.5 + JD));
		double F = 0.5 + JD - Z;

		int alpha = (int) ((Z - 1867216.25) / 36524.25);
		double B = Z + 1 + alpha - alpha / 4 + 1524.0;
		int C = (int) ((B - 122.1) / 365.25);
		int D = (int) (365.25 * C);
		int E = (int) ((B - D) / 30.6001);

		mydate.day = (int) (B - D - Math.floor(30.6001 * E) + F);

		if (E < 14)
			mydate.month = E - 1;
		else
			mydate.month = E - 13;

		if (mydate.month > 2)
			mydate.year = C - 4716;
		else
			mydate.year = C - 4715;

		return F * 24.0;
	}

	// - Function for CONVERT GREGORIAN to JULIAN DATE-----------------------------------------------------------------------

	private static double GCalendarToJD(int yy, int mm, double dd) {
		int m;
		int y;

		// January and February count as months 13 and 14 of the previous year, so a leap day falls
		// at the end of the counted year.
		if (mm > 2) {
			y = yy;
			m = mm;
		} else {
			y = yy - 1;
			m = mm + 12;
		}

		int A = y / 100;
		// B is the Gregorian century correction; for y = 2000, A = 20 and B = 2 - 20 + 5 = -13.
		int B = 2 - A + A / 4;

		double T1 = ip(365.25 * (y + 4716));
		double T2 = ip(30.6001 * (m + 1));
		double Tr = T1 + T2 + dd + B - 1524.5;

		return Tr;
	}

	// - Function for CONVERT HIJRI to JULIAN DATE-----------------------------------------------------------------------

	private static double HCalendarToJD(int yy, int mm, int id) {
		// Uses fixed month and year lengths from a fixed base and no table; HCalendarToJDA refines
		// the result.
		double ml = 29.530589;
		double md = (mm - 1) * ml;

		double yl = 354.367068;
		double yd = (yy - 1) * yl;

		return (1948439.0 + id - 1 + md + yd);

	}

	// - Function for CONVERT JULIAN to HIJRI DATE-----------------------------------------------------------------------

	private static void JDToHCalendar(double JD, HijriCalculator.sDate mydate) {
		double yl = 354.367068;
		double yd = JD - 1948439.0;
		// Days into the current hijri year, after whole fixed-length years are removed.
		double md = mod(yd, yl);

		double ml = 29.530589;
		double hYears = (yd - md) / yl;
		double hMonth = md / ml;
		double hDays = (mod(0.5 + md, ml) + 1);

		mydate.day = (int) hDays;
		mydate.month = (int) (hMonth + 1);
		mydate.year = (int) (hYears + 1);

		// Adding 1 to the day can reach 31, which is folded into the next month.
		if (mydate.day > 30) {
			mydate.day -= 30;
			mydate.month++;
		}

		if (mydate.month > 12) {
			mydate.month -= 12;
			mydate.year++;
		}
	}

	/**
	 * Returns 1 or 0 so it can be added straight to February's 28 days: 1900 gives 0, 2000 gives
	 * 1.
	 */
	private static int GLeapYear(int year) {
		int T = 0;
		if ((year % 4) == 0) {
			T = 1;
		}

		if ((year % 100) == 0) {
			T = 0;

			if ((year % (400)) == 0)
				T = 1;
		}
		return T;
	}

	/**
	 * Normalizes a single step of day underflow or overflow; gmonth index 0 is December, so a
	 * month that drops to 0 still finds a length.
	 */
	private static void GDateAjust(HijriCalculator.sDate mydate) {
		int dys;

		if (mydate.month < 1) {
			mydate.month += 12;
			mydate.year--;
		}

		// Borrows days from the previous month: day 0 of March becomes day 28, or 29 in a leap
		// year, of February.
		if (mydate.day < 1) {
			mydate.month--;

			mydate.day += gmonth[mydate.month];

			if (mydate.month == 2)
				mydate.day += GLeapYear(mydate.year);

			if (mydate.month < 1) {
				mydate.month += 12;
				mydate.year--;
			}
		}

		if (mydate.month > 12) {
			mydate.month -= 12;
			mydate.year++;
		}

		if (mydate.month == 2)
			dys = gmonth[mydate.month] + GLeapYear(mydate.year);
		else
			dys = gmonth[mydate.month];

		// Handles only one month of overflow, plus a second step when it lands in February.
		if (mydate.day > dys) {
			mydate.day -= dys;
			mydate.month++;

			if (mydate.month == 2) {
				dys = gmonth[mydate.month] + GLeapYear(mydate.year);

				if (mydate.day > dys) {
					mydate.day -= dys;
					mydate.month++;
				}
			}

			if (mydate.month > 12) {
				mydate.month -= 12;
				mydate.year++;
			}
		}

		// Stores the length of the month tested for overflow, taken before any move forward.
		mydate.to_numdays = dys;
	}
}
