/*
 * One page of items read from the cloud items API: its items and the paging links to the next one.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject.Cloud;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** One page of the cloud items API. */
public class QlikItems {
	@SerializedName("data")
	public List<CloudDocument> qlikItems = new ArrayList<CloudDocument>();
	@SerializedName("links")
	public Links links;

	/**
	 * Expects links and links.next to be present; the last page has no next link.
	 */
	public String getNextPageUrl() {
		return links.next.href;
	}
}
