package MITI.bridges.jdbc4.Import.database.bigquery.mimb;

import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Options of the BigQuery import bridge: the connection string names the project and the location
 * (ProjectId=..., Location=...), which are switched in place as the import goes through projects and locations.
 */
public class GoogleBQImportOptions extends JdbcImportOptions {
	/**
	 * The fixed start of the connection string. Each parameter appended after it ends with ';'.
	 */
	private static final String URL = "jdbc:bigquery://https://www.googleapis.com/bigquery/v2:443;";
	private String projectId;
	private String currentLocation;
	private final Set<String> locations = new LinkedHashSet<>();
	private String bqConnectionString;

	public GoogleBQImportOptions(String driverClass, String serviceClientId, String credentials, String projectId, String location) {
		// The connection starts with the first location only; the other locations stay in the set.
		super(driverClass, buildUrl(serviceClientId, credentials, projectId, firstLocation(location)));
		this.projectId = projectId;
		if (location != null)
			Arrays.stream(location.split("[,;]")).map(String::trim).filter(l -> !l.isEmpty()).forEach(locations::add);
		this.currentLocation = firstLocation(location);
		this.bqConnectionString = getConnectionString();
	}

	private static String firstLocation(String location) {
		return location == null || location.trim().isEmpty() ? null : location.split("[,;]")[0].trim();
	}

	/** A service account key file gives OAuthType=0 (with its email for a .p12 key); without one the application default credentials (3). */
	private static String buildUrl(String serviceClientId, String credentials, String projectId, String location) {
		// Without a key file and with location US this gives the fixed start followed by
		// "ProjectId=p1;OAuthType=3;Location=US;".
		StringBuilder url = new StringBuilder(URL).append("ProjectId=").append(projectId).append(';');
		if (credentials == null || credentials.isEmpty())
			url.append("OAuthType=3;");
		else {
			url.append("OAuthType=0;");
			if (serviceClientId != null && !serviceClientId.isEmpty())
				url.append("OAuthServiceAcctEmail=").append(serviceClientId).append(';');
			url.append("OAuthPvtKeyPath=").append(credentials).append(';');
		}
		if (location != null)
			url.append("Location=").append(location).append(';');
		return url.toString();
	}

	public String getProgectId() {
		return projectId;
	}

	/** Connects to another project of the list: its ProjectId replaces the current one in the connection string. */
	public void resetProjectId(String projectId) {
		if (projectId == null || projectId.equals(this.projectId))
			return;
		// The replace matches the exact "ProjectId=<id>;" text that buildUrl writes.
		bqConnectionString = bqConnectionString.replace("ProjectId=" + this.projectId + ";", "ProjectId=" + projectId + ";");
		this.projectId = projectId;
		// Passes the changed string on to the base options so the next connection uses the new
		// project.
		resetConnectionString(bqConnectionString);
	}

	public void resetBQConnectionString(String connectionString) {
		// Only the copy kept here changes; the base options' connection string is not reset.
		bqConnectionString = connectionString;
	}

	public String getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(String currentLocation) {
		// Only the field changes; the connection string keeps the Location it has.
		this.currentLocation = currentLocation;
	}

	/** @return the locations of the Locations parameter (empty when none is given) */
	public Set<String> getLocations() {
		// The set itself, in the order the locations were given.
		return locations;
	}
}
