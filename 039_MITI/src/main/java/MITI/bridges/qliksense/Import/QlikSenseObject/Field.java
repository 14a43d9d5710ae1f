package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A field of the data model with its tags ($key, $numeric, $date, ...). */
public class Field extends BaseQlikSenseObject {
	/**
	 * Tag strings as given, e.g. "$key"; order is kept and duplicates are not removed.
	 */
	public List<String> tags = new ArrayList<String>();

	/** Not kept: hidden and system fields are skipped before a Field is made. */
	public void setHidden(boolean hidden) { }
	public void setSystem(boolean system) { }
}
