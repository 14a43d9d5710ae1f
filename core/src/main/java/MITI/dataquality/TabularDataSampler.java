/*
 * Keeps String[] rows until the limit is reached (a limit of 0 or less keeps all) and renders the
 * headers, when present, followed by the rows as CSV lines.
 */
package MITI.dataquality;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The first rows of a table, written as CSV with the headers first. */
public class TabularDataSampler extends DataSampler
{
	private final String[] headers;
	private final List<String[]> rows = new ArrayList<String[]>();

	public TabularDataSampler(int limit, Date date, String[] headers)
	{
		super(limit, date);
		this.headers = headers;
	}

	@Override
	public boolean addRecord(Object record)
	{
		// Records that are not String[], or that arrive once the limit is full, are refused with
		// false and not counted.
		if (limit > 0 && count >= limit || !(record instanceof String[]))
		{
			return false;
		}
		rows.add((String[]) record);
		count++;
		return true;
	}

	public List<String[]> getRows()
	{
		return rows;
	}

	private static String csv(String[] row)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.length; i++)
		{
			String v = row[i] == null ? "" : row[i];
			// (?s) lets a line break inside a value trigger quoting; a"b becomes "a""b", a,b
			// becomes "a,b", and null becomes an empty field.
			sb.append(i > 0 ? "," : "").append(v.matches("(?s).*[\",\\r\\n].*") ? '"' + v.replace("\"", "\"\"") + '"' : v);
		}
		return sb.toString();
	}

	@Override
	public String getSample()
	{
		StringBuilder sb = new StringBuilder();
		if (headers != null)
		{
			sb.append(csv(headers)).append('\n');
		}
		for (String[] row : rows)
		{
			sb.append(csv(row)).append('\n');
		}
		return sb.toString();
	}
}
