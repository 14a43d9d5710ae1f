/*
 * Keeps formatted records, one per line, until the limit is reached (0 or less keeps all); once
 * setSample is called, getSample returns that text instead.
 */
package MITI.dataquality;

import java.util.Date;
import java.util.Map;

/** The sample of a hierarchical (text) object: set as a whole by the reader, else the records offered, one per line. */
public class TextDataSampler extends DataSampler
{
	private final StringBuilder records = new StringBuilder();
	private String sample;

	public TextDataSampler(int limit, Date date)
	{
		super(limit, date);
	}

	public void setSample(String sample)
	{
		this.sample = sample;
	}

	@Override
	public boolean addRecord(Object record)
	{
		// A null record is refused and not counted.
		if (limit > 0 && count >= limit || record == null)
		{
			return false;
		}
		records.append(format(record)).append('\n');
		count++;
		return true;
	}

	protected String format(Object record)
	{
		if (record instanceof Map)
		{
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) record).entrySet())
			{
				Object key = e.getKey();
				// Example: {["a","b"]: 1, "c": null} becomes a.b=1; c=null.
				sb.append(sb.length() > 0 ? "; " : "").append(key instanceof String[] ? String.join(".", (String[]) key) : String.valueOf(key)).append('=').append(e.getValue());
			}
			return sb.toString();
		}
		return String.valueOf(record);
	}

	@Override
	public String getSample()
	{
		// A sample set through setSample wins even when records were added.
		return sample != null ? sample : records.toString();
	}
}
