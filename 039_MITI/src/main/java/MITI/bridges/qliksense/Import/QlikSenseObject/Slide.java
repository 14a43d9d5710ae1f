package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A slide of a story: its rank in the story and the sheets its snapshots come from. */
public class Slide extends BaseQlikSenseObject {
	private int rank;
	/**
	 * GetSlideLayout collects these without duplicates, in first-seen order.
	 */
	public List<String> sheetIds = new ArrayList<String>();

	public int getRank() { return rank; }
	public void setRank(int rank) { this.rank = rank; }
}
