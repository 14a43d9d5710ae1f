package MITI.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Dates as the bridges write them: "yyyy-MM-dd HH:mm:ss", in UTC or local time. */
public class DateUtil
{
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static TimeZone getUtcTimeZone()
	{
		return TimeZone.getTimeZone("UTC");
	}

	public static Calendar getUtcCalendar()
	{
		// Each call gives a new calendar holding the current time in UTC.
		return Calendar.getInstance(getUtcTimeZone());
	}

	public static String formatUtcDate(long time)
	{
		return formatSimpleDate(time, true);
	}

	/** The time as "yyyy-MM-dd HH:mm:ss", in UTC or in local time. */
	public static String formatSimpleDate(long time, boolean utc)
	{
		// A new format on each call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		if (utc)
		{
			format.setTimeZone(getUtcTimeZone());
		}
		return format.format(new Date(time));
	}

	/** The time in the local style of dates and times. */
	public static String formatLocaleDate(long time)
	{
		// Uses the JVM's default locale and time zone.
		return DateFormat.getDateTimeInstance().format(new Date(time));
	}

	/** The date the text holds in that format, or null. */
	public static Date parseDate(String text, DateFormat format)
	{
		try
		{
			// Callers may share one format across threads; locking on it serializes parsing among
			// callers that lock the same way.
			synchronized (format)
			{
				return format.parse(text);
			}
		}
		catch (ParseException | RuntimeException e)
		{
			// Unparsable text, null text and a null format all give null rather than an exception.
			return null;
		}
	}
}
