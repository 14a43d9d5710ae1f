/*
 * Gson reads one page of the cloud spaces response: the data array into spaces and the links, from
 * which the next page's URL comes.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject.Cloud;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** One page of the cloud spaces API. */
public class Spaces {
	@SerializedName("data")
	public List<Space> spaces = new ArrayList<Space>();
	@SerializedName("links")
	public Links links;

	public String getNextPageUrl() {
		// The URL is the href of the next link in links.
		return links.next.href;
	}
}
