/*
 * Date helpers built on one calendar setup, where Monday is the first day of the week and week 1
 * must hold all seven days. They format and parse dd/MM/yyyy, strip the time of day and read
 * calendar fields. They also compute year-week codes, count days between dates and give month
 * lengths with leap years.
 */
package goby.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期和时间工具类
 */
public class DateUtil{

	public static final String DATE_FORMAT = "dd/MM/yyyy";
	public static final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

	public String dateToString(Date source){
		return dateFormat.format(source);
	}

	public Date stringToDate(String source) throws ParseException{
		return dateFormat.parse(source);
	}

	public static Date removeTime(Date source){
		Calendar calendar = getCalendar(source);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static Calendar getCalendar(){
		return getCalendar(new Date());
	}

	public static Calendar getCalendar(Date source){
		Calendar calendar = new GregorianCalendar();
		// With 7 minimal days, week 1 is the first full Monday-to-Sunday week, so the first days
		// of January can belong to the last week of the previous year.
		calendar.setMinimalDaysInFirstWeek(7);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(source);
		return calendar;
	}

	public static int getDayOfWeek(Date source){
		return getCalendar(source).get(Calendar.DAY_OF_WEEK);
	}

	public static int getDayOfMonth(Date source){
		return getCalendar(source).get(Calendar.DAY_OF_MONTH);
	}

	public static int getDayOfYear(Date source){
		return getCalendar(source).get(Calendar.DAY_OF_YEAR);
	}

	public static int getMonth(Date source){
		// Calendar months are 0-based, so January returns 0.
		return getCalendar(source).get(Calendar.MONTH);
	}

	public static int getYear(Date source){
		return getCalendar(source).get(Calendar.YEAR);
	}

	public static int getSystemWeekCode(){
		return getWeekCode(getCalendar().getTime());
	}

	public static int getWeekCode(Date source){
		Calendar calendar = getCalendar(source);
		// The week code is year*100+week, with the year moved to the year the week belongs to. For
		// example, a January date in week 52 of year Y gives (Y-1)*100+52, and a December date in
		// week 1 gives (Y+1)*100+1.
		if((calendar.get(Calendar.WEEK_OF_YEAR) == 52 || calendar.get(Calendar.WEEK_OF_YEAR) == 53) && calendar.get(Calendar.MONTH) == Calendar.JANUARY){
			return (calendar.get(Calendar.YEAR) - 1) * 100 + calendar.get(Calendar.WEEK_OF_YEAR);
		}else if(calendar.get(Calendar.WEEK_OF_YEAR) == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER){
			return (calendar.get(Calendar.YEAR) + 1) * 100 + calendar.get(Calendar.WEEK_OF_YEAR);
		}else{
			return calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.WEEK_OF_YEAR);
		}
	}

	/**
	 * Counts one day at a time until the earlier date reaches the later, in either order. Both
	 * dates count from midnight, so Monday 09:00 to Wednesday 11:00 gives 2.
	 */
	public static int getDaysDifference(Date date1, Date date2){
		Calendar c1 = getCalendar();
		Calendar c2 = getCalendar();
		// Equal dates take the else branch, which gives the same result because both calendars
		// receive the same time.
		if(date1.before(date2)){
			c1.setTime(date1);
			c2.setTime(date2);
		}else{
			c1.setTime(date2);
			c2.setTime(date1);
		}
		c1.clear(Calendar.MILLISECOND);
		c1.clear(Calendar.SECOND);
		c1.clear(Calendar.MINUTE);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		c2.clear(Calendar.MILLISECOND);
		c2.clear(Calendar.SECOND);
		c2.clear(Calendar.MINUTE);
		c2.set(Calendar.HOUR_OF_DAY, 0);
		int elapsed = 0;
		// Runs once per day of the span, so it returns 0 when both dates fall on the same day.
		while(c1.before(c2)){
			c1.add(Calendar.DAY_OF_MONTH, 1);
			elapsed += 1;
		}

		return elapsed;
	}

	// month is 1-based here (1 = January)
	public static int getDaysInMonth(int year, int month){
		// Out-of-range months roll into neighbouring years. For example, month 14 of 2023 becomes
		// February 2024 (29 days), and month 0 becomes December of the year before.
		while(month > 12){
			month -= 12;
			year++;
		}

		while(month < 1){
			month += 12;
			year--;
		}

		switch(month){
		case 2:
			return isLeapYear(year) ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	public static int getDaysInMonth(Date source){
		Calendar calendar = getCalendar(source);
		// Adds 1 to turn the Calendar's 0-based month into the 1-based month the overload expects.
		return getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
	}

	public static boolean isLeapYear(int year){
		// && binds tighter than ||: a year divisible by 4 is a leap year unless it is a century,
		// but a year divisible by 400 always is. So 1900 is not a leap year and 2000 is.
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
	}

}
