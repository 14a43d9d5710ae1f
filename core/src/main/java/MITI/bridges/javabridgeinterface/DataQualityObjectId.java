package MITI.bridges.javabridgeinterface;

import java.util.Calendar;

/** One object to profile: its path of names in the source (the MIMB object id) and its id in the repository. */
public class DataQualityObjectId
{
	/**
	 * serialize writes each name as a Name child in array order, and parse restores that order.
	 */
	private String[] mimbObjectId;
	/**
	 * parse sets 0 when the attribute is missing or empty.
	 */
	private int mmObjectId;
	private String type;
	private String pattern;
	private String query;
	/**
	 * Carried as milliseconds since the epoch, so the Calendar's time zone is lost. parse uses the
	 * default zone.
	 */
	private Calendar lastUpdateTime;

	public String[] getMimbObjectId() { return mimbObjectId; }
	public void setMimbObjectId(String[] mimbObjectId) { this.mimbObjectId = mimbObjectId; }
	public int getMmObjectId() { return mmObjectId; }
	public void setMmObjectId(int mmObjectId) { this.mmObjectId = mmObjectId; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getPattern() { return pattern; }
	public void setPattern(String pattern) { this.pattern = pattern; }
	public String getQuery() { return query; }
	public void setQuery(String query) { this.query = query; }
	public Calendar getLastUpdateTime() { return lastUpdateTime; }
	public void setLastUpdateTime(Calendar lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }
}
