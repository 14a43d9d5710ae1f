package MITI.bridges.qliksense.Import.QlikSenseObject.Cloud;

import com.google.gson.annotations.SerializedName;

/** The paging links of a cloud API list: "next" is absent on the last page. */
public class Links {
	public static class Link {
		@SerializedName("href")
		public String href;
	}

	@SerializedName("self")
	public Link self;
	/**
	 * Null on the last page, which is where paging stops.
	 */
	@SerializedName("next")
	public Link next;
	@SerializedName("prev")
	public Link prev;
}
