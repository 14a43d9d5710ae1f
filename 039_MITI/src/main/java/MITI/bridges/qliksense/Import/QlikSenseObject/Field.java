package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A field of the data model with its tags ($key, $numeric, $date, ...). */
public class Field extends BaseQlikSenseObject {
	public List<String> tags = new ArrayList<String>();
	private boolean hidden;
	private boolean system;

	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public void setSystem(boolean system) { this.system = system; }
}
