/*
 * Date helpers built on java.util.Calendar and SimpleDateFormat: they format and parse dates with
 * the pattern constants, strip or set the time of day, build dates from 1-based month numbers,
 * find the first or last day of a week, month, quarter, half-year or year, format a millisecond
 * span as text and measure how long the current request has run. Each method makes its own
 * formatter or Calendar, so calls share no mutable state. Every Calendar comes from getInstance,
 * so results follow the JVM default time zone and locale.
 */
package kd.fi.v2.fah.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import kd.bos.context.RequestContext;
import kd.fi.v2.fah.constant.enums.TimePeriodTypeEnum;

public class DateValueUtils {
	/**
	 * Patterns passed to SimpleDateFormat by callers and by the overloads below; yyyyMMdd is the
	 * default for the compact conversions.
	 */
	public static final String yyyy = "yyyy";

	public static final String yyyy_MM = "yyyy.MM";

	public static final String MM_yyyy = "MM.yyyy";
	
	public static final String yyyy_MM_dd = "yyyy.MM.dd";

	public static final String MM_dd_yyyy = "MM.dd.yyyy";

	public static final String yyyy_MM_dd_HH_mm_ss = "yyyy.MM.dd HH:mm:ss";
	
	public static final String MM_dd_yyyy_HH_mm_ss = "MM.dd.yyyy HH:mm:ss";

	public static final String yyyyMMddHHmmssSSS = "yyyyMMddHHmmssSSS";

	public static final String yyyyMMdd = "yyyyMMdd";

    /**
     * A new formatter is built on each call because SimpleDateFormat keeps mutable state while
     * parsing and formatting and must not be shared across threads.
     */
    private final static SimpleDateFormat getDateFormat(){
        return getDateFormat(yyyyMMdd);
    }

    private final static SimpleDateFormat getDateFormat(String pattern){
		return new SimpleDateFormat(pattern);
    }
    /**
     * 最小日期
     * @return
     */
    public static Date getFirstDate(){
        try {
            // Lower bound 1999-01-01 at 00:00:00.000 local time; the literal always matches the
            // pattern, so the catch only wraps a checked exception.
            return getDateFormat().parse("19990101");
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 最大日期
     * @return
     */
    public static Date getLastDate(){
        try {
            // appendtTime uses maxTime false, so the upper bound is 2999-12-31 00:00:00.000, the
            // start of that day.
            return appendtTime(getDateFormat().parse("29991231"));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static Integer dateToInteger(Date sourceDate){
        if(sourceDate == null)
            return null;

        // 2024-03-05 formats as "20240305" and becomes the int 20240305; a four-digit year keeps
        // the value well inside int range.
        return Integer.valueOf(getDateFormat().format(sourceDate));
    }

    public static String dateToString(Date sourceDate, String pattern){
        if(sourceDate == null)
            return null;

		return getDateFormat(pattern).format(sourceDate);
    }

    public static String dateToString(Date sourceDate) {
		return dateToString(sourceDate, yyyyMMdd);
    }

    public static Date stringToDate(String source, String pattern) {
		if(source == null)
			return null;

        try {
			// A ParseException becomes null, so callers see the same result for null input and
			// text that does not match the pattern.
			return getDateFormat(pattern).parse(source);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date stringToDate(String source) {
		return stringToDate(source, yyyyMMdd);
    }


    /**
	 * 去掉时分秒
	 */
	public static Date truncateDateTime(Date source){
		// Works on a copy of the instant in a fresh Calendar, so the source Date is left
		// unchanged.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(source);

		// AM_PM, HOUR and HOUR_OF_DAY are all cleared so the hour resolves to 0 whichever hour
		// field the calendar uses; the date fields stay as set from the source.
		calendar.clear(Calendar.AM_PM);
		calendar.clear(Calendar.HOUR_OF_DAY) ;
		calendar.clear(Calendar.HOUR) ;
		calendar.clear(Calendar.MINUTE) ;
		calendar.clear(Calendar.SECOND) ;
		calendar.clear(Calendar.MILLISECOND) ;

		return calendar.getTime();
	}

	/**
	 * 获取当天已过的毫秒数，日期为空时返回-1
	 *
	 */
	public static long getTimeInDay( Date sourceDt){
    	if (sourceDt == null) {
    		return -1;
    	}
		// For 14:30:00.250 this gives 50,400,000 + 1,800,000 + 250 = 52,200,250 ms.
		return sourceDt.getTime() - truncateDateTime(sourceDt).getTime() ;
	}

	public static Date getDate(int year, int month, int day){
		Calendar calendar = Calendar.getInstance();
		// month is 1-based while Calendar months start at 0; the lenient default calendar rolls
		// overflow, so getDate(2023, 2, 30) gives 2 March 2023, and the current time of day that
		// set leaves is dropped by the truncation.
		calendar.set(year, month-1, day);
		return DateValueUtils.truncateDateTime(calendar.getTime());
	}

    public static Date getCurrentDate() {
		return truncateDateTime(new Date());
    }

    public static Calendar truncateCalendarTime(Calendar calendar) {
        // Changes the passed calendar in place and returns the same object; the zone and DST
        // offsets are cleared as well, so they are worked out again from the calendar's time zone.
        calendar.clear(Calendar.AM_PM) ;
        calendar.clear(Calendar.HOUR_OF_DAY) ;
        calendar.clear(Calendar.HOUR) ;
        calendar.clear(Calendar.MINUTE) ;
        calendar.clear(Calendar.SECOND) ;
        calendar.clear(Calendar.MILLISECOND) ;
        calendar.clear(Calendar.ZONE_OFFSET) ;
        calendar.clear(Calendar.DST_OFFSET) ;

        return calendar;
    }

    /**
     * 获取日期时间
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param min
     * @param sec
     * @return
     */
    public static Date getDateTime(int year, int month, int day, int hour, int min, int sec){
        Calendar calendar = Calendar.getInstance();
        // set does not touch milliseconds, which still hold the current instant's value until the
        // next line clears them.
        calendar.set(year, month-1, day, hour, min, sec);

        calendar.clear(Calendar.MILLISECOND);

        return calendar.getTime();
    }

    /**
     * 获取日期时间（精确到毫秒）
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param min
     * @param sec
     * @param milliSecond
     * @return
     */
    public static Date getDateTime(int year, int month, int day, int hour, int min, int sec, int milliSecond){
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month-1, day, hour, min, sec);
        calendar.set(Calendar.MILLISECOND, milliSecond);

        return calendar.getTime();
    }

    /**
     * field is a Calendar field constant; for Calendar.MONTH the result is 0-based, so March gives
     * 2.
     */
    public static int getDateValue(int field, Date sourceDate){
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(sourceDate);
        return calendar.get(field);
    }

    public static Date appendTime(Date sourceDate, boolean maxTime){
        return appendTime(Calendar.getInstance(), sourceDate, maxTime);
    }

    /**
     * With a null sourceDate the calendar keeps its own time, so a fresh calendar gives today at
     * 00:00:00.000 or, with maxTime true, at 23:59:59.999.
     */
    public static Date appendTime(Calendar calendar, Date sourceDate, boolean maxTime){
        if(sourceDate!=null) {
            calendar.setTime(sourceDate);
        }

        calendar.set(Calendar.HOUR_OF_DAY, maxTime ? 23:0);
        calendar.set(Calendar.MINUTE, maxTime ? 59:0);
        calendar.set(Calendar.SECOND, maxTime ? 59:0);
        calendar.set(Calendar.MILLISECOND, maxTime ? 999:0);

        return calendar.getTime();
    }

    public static Date appendtTime(Date sourceDate){
        return appendTime(sourceDate, false);
    }

    public static Date truncateDate(Date sourceDate){
        Calendar calendar = GregorianCalendar.getInstance();
        return truncateDate(calendar, sourceDate);
    }

    /**
     * Moves the passed calendar to the source date and leaves it holding the truncated time.
     */
    protected static Date truncateDate(Calendar calendar, Date sourceDate){
        calendar.setTime(sourceDate);

        //清掉时分秒，只保留日期部分
        calendar.clear(Calendar.AM_PM) ;
        calendar.clear(Calendar.HOUR_OF_DAY) ;
        calendar.clear(Calendar.HOUR) ;
        calendar.clear(Calendar.MINUTE) ;
        calendar.clear(Calendar.SECOND) ;
        calendar.clear(Calendar.MILLISECOND) ;

        return calendar.getTime();
    }

    protected static long truncateDateTime(Calendar calendar, Date sourceDate){
        return truncateDate(calendar, sourceDate).getTime();
    }

    /**
     * Compares at day granularity with both ends inclusive: a check at 2024-01-31 18:00 against an
     * end of 2024-01-31 00:00 is in range. Only checkDate is null-checked, and a null checkDate
     * gives false.
     */
    public static boolean isDateInRange(Date checkDate, Date startRange, Date endRange){
        if(checkDate == null)
            return false;

        // One calendar is reused for all three values; each truncateDate call runs setTime first,
        // which replaces the previous instant.
        Calendar calendar = GregorianCalendar.getInstance();

        long checkTime = truncateDateTime(calendar, checkDate);
        long startTime = truncateDateTime(calendar, startRange);
        long endTime = truncateDateTime(calendar, endRange);

        return checkTime>=startTime && checkTime<=endTime;
    }

    public static Date getFirstOrLastDayOfMonth(Date sourceDate, boolean firstDay, boolean resetTime){
        return getPeriodDay(TimePeriodTypeEnum.Month, sourceDate, firstDay, resetTime);
    }

    public static int getMonthPeriodDayCnt(Date sourceDate) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(sourceDate);

        // Days in the source month, e.g. 29 for February 2024.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfMonth(Date sourceDate) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(sourceDate);

        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取日历时间段的起止日期
     * @param periodType
     * @param sourceDate
     * @param firstDay
     * @param resetTime
     * @return
     */
    public static Date getPeriodDay(TimePeriodTypeEnum periodType, Date sourceDate, boolean firstDay, boolean resetTime){
        // Start and end default to the source day's year and month; each case below overrides only
        // the parts its period changes.
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(sourceDate);

        int startDay = 1;

        int endYear = calendar.get(Calendar.YEAR), startYear = endYear;

        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        int startMonth = currentMonth, endMonth = currentMonth, endDay = currentDay;

        switch(periodType){
            case Week:
                // Calendar.SUNDAY is 1, so this steps back DAY_OF_WEEK - 1 days to Sunday whatever
                // the locale's first weekday; Wednesday 2024-01-03 (DAY_OF_WEEK 4) goes back 3
                // days to Sunday 2023-12-31, and adding 6 gives Saturday 2024-01-06, so the start
                // and end years can differ.
                calendar.add(Calendar.DAY_OF_YEAR, -1*(calendar.get(Calendar.DAY_OF_WEEK)-1));

                startDay = calendar.get(Calendar.DAY_OF_MONTH);
                startMonth = calendar.get(Calendar.MONTH);
                startYear = calendar.get(Calendar.YEAR);

                calendar.add(Calendar.DAY_OF_YEAR, 6);

                endMonth = calendar.get(Calendar.MONTH);
                endDay = calendar.get(Calendar.DAY_OF_MONTH);
                endYear = calendar.get(Calendar.YEAR);

                break;
            case Month:
                startDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case Quarter:
                // Month 7 (August) gives quarter 2: months 6 to 8 (July to September), ending on
                // the 30th; quarters 0 and 3 end in March and December, which have 31 days.
                int quarer = currentMonth/3;

                startMonth = quarer*3;
                endMonth = quarer*3+2;

                switch(quarer){
                    case 0:
                    case 3:
                        endDay = 31;
                        break;
                    default:
                        endDay = 30;
                        break;
                }

                break;
            case HalfYear:
                // Half 0 runs January to June and ends on the 30th; half 1 runs July to December
                // and ends on the 31st.
                int halfYear = currentMonth/6;
                startMonth = halfYear * 6;
                endMonth = halfYear * 6 + 5;

                switch(halfYear){
                    case 1:
                        endDay = 31;
                        break;
                    default:
                        endDay = 30;
                        break;
                }
                break;
            case Year:
                startMonth = 0;
                endMonth = 11;
                endDay = 31;
                break;
            default:
                throw new IllegalArgumentException(String.format("CalendarDatePeriod Not Support [%s] Period Type", periodType));
        }

        // With resetTime the start gets 00:00:00.000 and the end 23:59:59.999; without it set
        // changes only the date, so the time of day stays as on the source date.
        if(firstDay){
            if(resetTime){
                calendar.set(startYear, startMonth, startDay,0,0,0);
                calendar.clear(Calendar.MILLISECOND);
            }
            else
            {
                calendar.set(startYear, startMonth, startDay);
            }
        }else{
            if(resetTime)
            {
                calendar.set(endYear, endMonth, endDay,23,59,59);
                calendar.set(Calendar.MILLISECOND, 999);
            }
            else
            {
                calendar.set(endYear, endMonth, endDay);
            }
        }

        return calendar.getTime();
    }

    public static String getTimeDiff(Date nowDate, Date endDate) {
    	// Positive when endDate is later than nowDate.
    	return getTimeDiff(endDate.getTime()  - nowDate.getTime()  );
    }

    public static String getTimeDiff(long diff) {
        // 90,061,001 ms gives 1 day, 1 hour, 1 minute, 1 second and 1 ms, formatted as "1
        // 01:01:01:001"; the day part is printed only when above zero.
        long  day = diff/(24*60*60*1000);
        long hour = (diff/(60*60*1000)-day*24);
        long min = ((diff/(60*1000))-day*24*60-hour*60);
        long s = (diff/1000 -day*24*60*60-hour*60*60-min*60);
        long ms =(diff-day*24*60*60*1000-hour*60*60*1000-min*60*1000-s*1000);
        StringBuilder executeTime = new StringBuilder();

        if (day > 0) {
            executeTime.append(day).append(' ');
        }
        // Hours, minutes and seconds are padded to two digits, milliseconds to three.
        executeTime.append(hour <= 9 ? ("0" + hour) : hour).append(':')
                .append(min <= 9 ? ("0" + min) : min).append(':')
                .append(s <= 9 ? ("0" + s) : s).append(':')
                .append(ms <= 9 ? ("00" + ms) : (ms <= 99 ? ("0" + ms) : ms));

        return executeTime.toString();
    }

    /**
     * 耗时
     * @return
     */
    public static long cost() {
        long cost;
        // Milliseconds since the request timeout context's start time; when the request has no
        // such context, a fixed 100 is returned.
        if (null == RequestContext.get().getRequestTimeoutContext()) {
            cost = 100;
        } else {
            long startTime = RequestContext.get().getRequestTimeoutContext().getStartTime();
            cost = System.currentTimeMillis() - startTime;
        }
        return cost;
    }
}
