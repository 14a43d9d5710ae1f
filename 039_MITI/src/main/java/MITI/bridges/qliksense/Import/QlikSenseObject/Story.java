package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A data story and its slides. */
public class Story extends BaseQlikSenseObject {
	/**
	 * Slides stay in the order added; each Slide carries its own rank.
	 */
	public List<Slide> slides = new ArrayList<Slide>();
}
