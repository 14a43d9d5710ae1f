package MITI.bridges.Tableau.Import.server.http;

/** The user signed in and the site it works on. */
public class TableauUser {
	private final String id;
	private final String name;
	private final String siteId;
	private final String siteContentUrl;

	public TableauUser(String id, String name, String siteId, String siteContentUrl) {
		this.id = id;
		this.name = name;
		this.siteId = siteId;
		this.siteContentUrl = siteContentUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSiteId() {
		return siteId;
	}

	/** The prefix of the paths of the site, "/t/site"; empty for the default site. */
	public String getSitePrefix() {
		// A site "finance" gives "/t/finance"; a null or empty content URL (the default site)
		// gives "".
		return siteContentUrl == null || siteContentUrl.isEmpty() ? "" : "/t/" + siteContentUrl;
	}
}
