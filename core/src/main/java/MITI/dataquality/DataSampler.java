package MITI.dataquality;

import java.util.Date;

/** A sampler with a row limit and the date the sample was taken. */
public abstract class DataSampler implements MITI.bridges.dataquality.DataSampler
{
	/**
	 * Zero or less means no limit in the samplers here.
	 */
	protected final int limit;
	protected final Date date;
	/**
	 * Records accepted so far; the subclasses count them.
	 */
	protected int count;

	protected DataSampler(int limit, Date date)
	{
		this.limit = limit;
		this.date = date;
	}

	public Date getDate()
	{
		return date;
	}

	public int getCount()
	{
		return count;
	}
}
