package MITI.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** A point in time of the model, in milliseconds since 1970; NONE is no date. */
public class MIRDate implements Comparable<MIRDate>
{
	/**
	 * Time 0 stands for no date, so isNull() is true for it.
	 */
	public static final MIRDate NONE = new MIRDate(0L);

	private long time;

	public MIRDate()
	{
	}

	/**
	 * Text that matches neither format leaves the time at 0, i.e. no date.
	 */
	public MIRDate(String text)
	{
		set(text);
	}

	public MIRDate(long time)
	{
		this.time = time;
	}

	/** No date (as NONE) for a null date, as a database gives for an unknown time. */
	public MIRDate(Date date)
	{
		this(date == null ? 0L : date.getTime());
	}

	public MIRDate(Calendar calendar)
	{
		this(calendar.getTimeInMillis());
	}

	public static MIRDate getCurrentDate()
	{
		return new MIRDate(System.currentTimeMillis());
	}

	/** Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; false (and no change) when the text is neither. */
	public boolean set(String text)
	{
		// Full format first: parse(String) stops once the pattern matches, so "yyyy-MM-dd" alone
		// would accept "2020-01-02 10:00:00" and drop the time.
		for (String format : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" })
			try
			{
				SimpleDateFormat f = new SimpleDateFormat(format);
				// Non-lenient, so out-of-range fields such as month 13 fail instead of rolling
				// over.
				f.setLenient(false);
				// Parsed in the default time zone. Null text throws NullPointerException, which is
				// not caught here.
				time = f.parse(text.trim()).getTime();
				return true;
			}
			catch (ParseException e)
			{
				// try the next format
			}
		return false;
	}

	public Calendar get()
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	public boolean isNull()
	{
		// The instant at exactly 0 ms also counts as no date.
		return time == 0L;
	}

	@Override
	public int compareTo(MIRDate other)
	{
		// Orders by milliseconds; a null argument throws NullPointerException.
		return Long.compare(time, other.time);
	}

	public long getTime()
	{
		return time;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof MIRDate && ((MIRDate) o).time == time;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(time);
	}

	@Override
	public String toString()
	{
		// A new formatter on each call, since SimpleDateFormat is not thread-safe; shown in the
		// default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
