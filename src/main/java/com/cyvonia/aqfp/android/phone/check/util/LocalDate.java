/*
 * Wraps a local-time-zone Calendar to give date-only values: each instance is cut to midnight when
 * built and keeps that instant, a Date, and the year, zero-based month and day as its state. The
 * arithmetic and "with" methods move one shared Calendar and wrap the result in a new instance, so
 * the receiver's stored millis and fields stay as they were. Because that Calendar is shared, each
 * method that reads it first resets it from the stored millis or from the stored year, month and
 * day. Comparisons work on the midnight millis.
 */
package com.cyvonia.aqfp.android.phone.check.util;

import android.text.format.Time;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 仿照JodaTime中LocalDate的日期方法，基于本地Calendar实现，时间部分统一取零点
 */
public class LocalDate {

	/**
	 * Each instance has its own formatter, used only by toString() for the yyyy-MM-dd form.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private long localTimeMillis;
	private Time matchTime;
	private Calendar localDate;
	private Date date;
	private int year;
	private int month;
	private int day;

	public LocalDate() {
		// The raw current instant is cut to local midnight, e.g. 15:30 becomes 00:00 of the same
		// day, and that midnight value replaces it so later comparisons ignore the time of day.
		localTimeMillis = System.currentTimeMillis();
		localDate = Calendar.getInstance();
		localDate.setTimeInMillis(localTimeMillis);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		localTimeMillis = localDate.getTimeInMillis();
		date = new Date(localDate.getTimeInMillis());

		year = localDate.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is stored as 0 and getMonthOfYear returns it
		// unchanged.
		month = localDate.get(Calendar.MONTH);
		day = localDate.get(Calendar.DAY_OF_MONTH);

	}

	public LocalDate(long initdate) {
		// Same truncation as the no-argument constructor, applied to given epoch millis; every
		// derived instance is built through here.
		localTimeMillis = initdate;
		localDate = Calendar.getInstance();
		localDate.setTimeInMillis(localTimeMillis);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		localTimeMillis = localDate.getTimeInMillis();
		date = new Date(localDate.getTimeInMillis());

		year = localDate.get(Calendar.YEAR);
		month = localDate.get(Calendar.MONTH);
		day = localDate.get(Calendar.DAY_OF_MONTH);

	}

	public int getYear() {
		return year;
	}

	public int getMonthOfYear() {

		return month;
	}

	public int getDayOfMonth() {
		return day;

	}

	public Date getDate() {
		return date;
	}

	/**
	 * Calendar counts Sunday as 1 through Saturday as 7, so the result stays in the same
	 * Sunday-started week; from a Wednesday (4), num 1 adds -3 days and gives that week's Sunday.
	 */
	public LocalDate withDayOfWeek(int num) {
		localDate.setTimeInMillis(localTimeMillis);
		int dayOfWeek = localDate.get(Calendar.DAY_OF_WEEK);

		localDate.add(Calendar.DAY_OF_YEAR, num - dayOfWeek);

		return new LocalDate(localDate.getTimeInMillis());
	}

	public LocalDate withDayOfMonth(int num) {
		// Rebuilds from the stored year and month with the given day; Calendar is lenient by
		// default, so a day past the month's end rolls into the next month.
		localDate.set(year, month, num);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);

		return new LocalDate(localDate.getTimeInMillis());
	}

	public static LocalDate now() {

		return new LocalDate();
	}

	public boolean isAfter(LocalDate after) {
		// A strict comparison, so two instances of the same day give false from both isAfter and
		// isBefore.
		if (localTimeMillis > after.localTimeMillis) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isBefore(LocalDate after) {
		if (localTimeMillis < after.localTimeMillis) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isEqual(LocalDate after) {
		Calendar locaCal = Calendar.getInstance();
		locaCal.setTimeInMillis(localTimeMillis);
		locaCal.set(Calendar.HOUR_OF_DAY, 0);
		locaCal.set(Calendar.MINUTE, 0);
		locaCal.set(Calendar.SECOND, 0);
		locaCal.set(Calendar.MILLISECOND, 0);
		Calendar otherCal = Calendar.getInstance();
		otherCal.setTimeInMillis(after.localTimeMillis);
		otherCal.set(Calendar.HOUR_OF_DAY, 0);
		otherCal.set(Calendar.MINUTE, 0);
		otherCal.set(Calendar.SECOND, 0);
		otherCal.set(Calendar.MILLISECOND, 0);
		// The result rests only on the two stored midnight millis being equal.
		if (after.localTimeMillis == localTimeMillis) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Month length for the zero-based stored month: 0, 2, 4, 6, 7, 9 and 11 have 31 days, 3, 5, 8
	 * and 10 have 30, and 1 follows the Gregorian leap rule, so a year divisible by 100 but not by
	 * 400 gives 28 while one divisible by 400 gives 29. The final 0 is reached only for a month
	 * outside 0 to 11.
	 */
	public int getMaximumValue() {
		int realmonth = this.getMonthOfYear();
		int realyear = this.getYear();
		if (realmonth == 0 || realmonth == 2 || realmonth == 4
				|| realmonth == 6 || realmonth == 7 || realmonth == 9
				|| realmonth == 11) {
			return 31;
		} else if (realmonth == 3 || realmonth == 5 || realmonth == 8
				|| realmonth == 10) {
			return 30;
		} else if (realmonth == 1) {
			// 当前是否为闰年
			if (realyear % 4 != 0 || (realyear % 100 == 0 && realyear % 400 != 0)) {
				// 不是闰年的2月
				return 28;
			} else {
				// 是闰年2月
				return 29;

			}
		}
		return 0;
	}

	public int getDayOfWeek() {
		// Resets the shared calendar first, because withDayOfWeek, withDayOfMonth and the
		// plus/minus methods move it.
		localDate.setTimeInMillis(localTimeMillis);
		return localDate.get(Calendar.DAY_OF_WEEK);
	}

	public static LocalDate fromCalendarFields(Calendar cal) {
		return new LocalDate(cal.getTimeInMillis());
	}

	public LocalDate withYear(int num) {
		// Keeps the stored month and day and replaces only the year.
		localDate.setTimeInMillis(localTimeMillis);
		localDate.set(Calendar.YEAR, num);
		return new LocalDate(localDate.getTimeInMillis());
	}

	public LocalDate plusYears(int num) {
		localDate.setTimeInMillis(localTimeMillis);
		localDate.add(Calendar.YEAR, (num));
		return new LocalDate(localDate.getTimeInMillis());
	}

	@Override
	public String toString() {
		String datesdf;
		Date toString = new Date(localTimeMillis);
		datesdf = sdf.format(toString);
		return datesdf;
	}

	public String toString(String formatter) {
		String s;
		// Only two formatter strings are recognized: "E" gives the day of month as a number, and
		// the year-month pattern gives the year and month plus one with Chinese suffixes, so
		// stored month 2 shows as 3. Any other string is logged and returns null.
		if (formatter.equals("E")) {
			s = String.valueOf(day);
		} else if (formatter.equals("yyyy '年' M '月'")) {
			s = String.valueOf(year + "年" + (month + 1) + "月");
		} else {
			Log.v("LocaDate.java", "date show is null");
			s = null;

		}
		return s;
	}

	public LocalDate dayOfMonth() {
		// Gives a fresh instance of the same day, built from the stored fields rather than from
		// the millis.
		localDate.set(year, month, day);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		return new LocalDate(localDate.getTimeInMillis());
	}

	public LocalDate plusWeeks(int num) {
		// The shared calendar is reset from the stored fields before adding, so an earlier move by
		// another method does not carry over; num weeks become num*7 days, e.g. 2 gives 14.
		localDate.set(year, month, day);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		localDate.add(Calendar.DAY_OF_MONTH, (num * 7));
		return new LocalDate(localDate.getTimeInMillis());
	}

	public LocalDate minusWeeks(int num) {
		localDate.set(year, month, day);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		localDate.add(Calendar.DAY_OF_MONTH, -(num * 7));
		return new LocalDate(localDate.getTimeInMillis());
	}

	public LocalDate plusDays(int num) {
		localDate.set(year, month, day);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		// Adding to DAY_OF_MONTH carries across month and year ends, e.g. day 31 of month 0 plus
		// one is day 1 of month 1.
		localDate.add(Calendar.DAY_OF_MONTH, num);
		return new LocalDate(localDate.getTimeInMillis());
	}

	public int getWeekOfMonth() {
		localDate.setTimeInMillis(localTimeMillis);
		// Calendar numbers the weeks of a month from 1, so subtracting one makes the first week 0.
		return localDate.get(Calendar.WEEK_OF_MONTH) - 1;
	}

	/**
	 * Orders by the midnight millis, giving -1, 0 or 1.
	 */
	public int compareTo(LocalDate other) {
		if (localTimeMillis < other.localTimeMillis) {
			return -1;
		} else if (localTimeMillis == other.localTimeMillis) {
			return 0;
		} else {
			return 1;
		}
	}

	public static LocalDate fromDateFields(Date date) {
		if (date == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		// Instants before the epoch go through a GregorianCalendar set from the Date; otherwise
		// the Date getters give the local year minus 1900, the zero-based month and the day, and
		// the constructor then drops the time of day the new Calendar still carries.
		if (date.getTime() < 0) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			return LocalDate.fromCalendarFields(cal);
		} else {
			Calendar newLocalDate = Calendar.getInstance();
			// Date.getMonth() 与 Calendar 的月份均从0开始
			newLocalDate.set(date.getYear() + 1900, date.getMonth(),
					date.getDate());
			return new LocalDate(newLocalDate.getTimeInMillis());

		}

	}

	public LocalDate minusDays(int num) {
		localDate.set(year, month, day);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		localDate.add(Calendar.DAY_OF_MONTH, -(num));
		return new LocalDate(localDate.getTimeInMillis());

	}

	public boolean equals(LocalDate other) {
		Calendar locaCal = Calendar.getInstance();
		locaCal.setTimeInMillis(localTimeMillis);
		locaCal.set(Calendar.HOUR_OF_DAY, 0);
		locaCal.set(Calendar.MINUTE, 0);
		locaCal.set(Calendar.SECOND, 0);
		locaCal.set(Calendar.MILLISECOND, 0);
		Calendar otherCal = Calendar.getInstance();
		otherCal.setTimeInMillis(other.localTimeMillis);
		otherCal.set(Calendar.HOUR_OF_DAY, 0);
		otherCal.set(Calendar.MINUTE, 0);
		otherCal.set(Calendar.SECOND, 0);
		otherCal.set(Calendar.MILLISECOND, 0);
		// Both instants are cut to midnight again before comparing, so the answer matches
		// compareTo returning 0.
		if (locaCal.getTimeInMillis() == otherCal.getTimeInMillis()) {
			return true;
		} else {
			return false;
		}

	}

}
