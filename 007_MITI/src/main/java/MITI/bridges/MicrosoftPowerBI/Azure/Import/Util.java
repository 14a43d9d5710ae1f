package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.sdk.MIRDate;
import MITI.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Utility methods for the Power BI bridge.
 */
public class Util
{
	/** Power BI date format */
	private static final String POWERBI_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	/** Power BI date format */
	private static final String POWERBI_DATE_FORMAT2 = "yyyy-MM-dd'T'HH:mm:ss";
	/** Power BI UTC date format */
	private static final String POWERBI_DATE_FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	/** Date format for normal dates */
	private static SimpleDateFormat dateFormat = null;
	/** Date format for normal dates, second variant */
	private static SimpleDateFormat dateFormat2 = null;
	/** Date format for UTC dates */
	private static SimpleDateFormat dateFormatUtc = null;


	/**
	 * Converts a date in Power BI format (YYYY-MM-DDTHH:MM:SS.SSS) to MIRDate
	 */
	public static MIRDate convertDate(String dateString)
	{
		// The formatters are created once and kept in static fields. All of them parse in UTC.
		if (dateFormat == null)
		{
			dateFormat = new SimpleDateFormat(POWERBI_DATE_FORMAT);
			dateFormat.setTimeZone(DateUtil.getUtcTimeZone());
		}
		if (dateFormat2 == null)
		{
			dateFormat2 = new SimpleDateFormat(POWERBI_DATE_FORMAT2);
			dateFormat2.setTimeZone(DateUtil.getUtcTimeZone());
		}
		if (dateFormatUtc == null)
		{
			dateFormatUtc = new SimpleDateFormat(POWERBI_DATE_FORMAT_UTC);
			dateFormatUtc.setTimeZone(DateUtil.getUtcTimeZone());
		}

		// parse string...
		MIRDate date = null;
		// A null input gives MIRDate.NONE. A non-null string shorter than 19 characters, or
		// exactly 20 or more characters that fall outside the checks below, can still return null.
		if (dateString == null)
		{
			date = MIRDate.NONE;
		}
		// date without fractional seconds (yyyy-MM-ddTHH:mm:ss)
		else if (dateString.length() == 19)
		{
			Date value = DateUtil.parseDate(dateString, dateFormat2);
			date = new MIRDate(value);
		}
		else if (dateString.length() >= 20)
		{
			// A string of 20 or more characters is parsed with the millisecond pattern, for
			// example "2021-03-04T05:06:07.123".
			Date value = DateUtil.parseDate(dateString, dateFormat);
			date = new MIRDate(value);
		}
		return date;
	}


	/**
	 * Computes the connection name for a datasource by concatenating the specified
	 * connection string properties so that they can be searched for in the physical database.
	 *
	 * @param dataSourceType The data source type.
	 * @param values Hash map containing the property values
	 * @return Connection string
	 */
	public static String computeConnectionName(DataSourceType dataSourceType, Map<String, String> values)
	{
		String connection = "";
		String type = dataSourceType.getType();
		String[] properties = dataSourceType.getProperties();

		// handle local file connections
		if (properties == DataSourceType.PROPS_PATH)
		{
			// Falls back to extensionDataSourcePath when path is absent. The result can be null.
			String path = values.get("path");
			if (path == null)
				path = values.get("extensionDataSourcePath");

			connection = path;
		}
		// handle relational connections
		else if (properties == DataSourceType.PROPS_RDB)
		{
			String server = values.get("server");
			String database = values.get("database");

			// A missing key is concatenated as "null". Example: server "srv" and database "db"
			// give "srv;db".
			connection = server + ";" + database;
		}
		// handle web connections
		else if (properties == DataSourceType.PROPS_URL)
		{
			String url = values.get("url");
			if (url == null)
			{
				// support for AzureBlobs (build the url from account and domain)
				if ("AzureBlobs".equals(type))
				{
					String domain = values.get("domain");
					String account = values.get("account");
					if (domain != null && account != null)
					{
						url = String.format("https://%s.%s", account, domain);
					}
				}
			}
			connection = url;
		}
		// service connection
		else if (properties == DataSourceType.PROPS_SRV)
		{
			connection = values.get("server");
		}
		// ODBC Datasource Name connection
		else if (properties == DataSourceType.PROPS_DSN)
		{
			// The DSN value is read under the first property name. A leading "dsn=" is removed in
			// any letter case, so "DSN=Sales" gives "Sales".
			String dsn = values.get(properties[0]);
			if (dsn.toLowerCase().startsWith("dsn="))
				dsn = dsn.substring(4);

			connection = dsn;
		}
		// Email connection
		else if (properties == DataSourceType.PROPS_EMAIL)
		{
			connection = values.get("emailAddress");
		}
		// Google analytics connection
		else if (properties == DataSourceType.PROPS_GA)
		{
			connection = "GoogleAnalytics";
		}
		// handle server/path connections
		else if (properties == DataSourceType.PROPS_SERVER_PATH)
		{
			String server = values.get("server");
			String path = values.get("path");

			connection = server + ";" + path;

			// special handling for other types
			if ("AzureDataLakeStorage".equals(type))
			{
				connection = String.format("https://%s%s", server, path);
			}
		}
		else
		{
			// Unrecognized property sets give an empty connection name.
			connection = "";
		}
		return connection;
	}


	/**
	 * Returns the native-id for a Group instance
	 * @param group A group
	 * @return Native-Id
	 */
	public static String getGroupNativeId(Group group)
	{
		return getGroupNativeId(group.getId());
	}


	/**
	 * Returns the native-id for a group instance
	 * @param groupId group id
	 * @return Native-Id
	 */
	public static String getGroupNativeId(String groupId)
	{
		// All group-scoped ids build on this one. Example: group "g1" with report "r1" gives
		// "groups/g1/reports/r1".
		return String.format("groups/%s", groupId);
	}


	/**
	 * Returns the native-id for a Report instance
	 * @param group A group
	 * @param report A report
	 * @return Native-Id
	 */
	public static String getReportNativeId(Group group, PowerBIReport report)
	{
		return getReportNativeId(group, report.getId());
	}


	/**
	 * Returns the native-id for a Report instance
	 * @param group A group
	 * @param reportId The report id.
	 * @return Native-Id
	 */
	public static String getReportNativeId(Group group, String reportId)
	{
		String groupNativeId = getGroupNativeId(group);
		return String.format("%s/reports/%s", groupNativeId, reportId);
	}


	/**
	 * Returns the native-id for a DataSet instance
	 * @param group A group
	 * @param dataSet A DataSet instance
	 * @return Native-Id
	 */
	public static String getDataSetNativeId(Group group, DataSet dataSet)
	{
		return getDataSetNativeId(group, dataSet.getId());
	}


	/**
	 * Returns the native-id for a DataSet instance
	 * @param group A group
	 * @param dataSetId The dataset id
	 * @return Native-Id
	 */
	public static String getDataSetNativeId(Group group, String dataSetId)
	{
		String groupNativeId = getGroupNativeId(group);
		return String.format("%s/datasets/%s", groupNativeId, dataSetId);
	}


	/**
	 * Returns the native-id for a Dataflow instance
	 * @param group A group
	 * @param dataFlow A data flow
	 * @return Native-Id
	 */
	public static String getDataFlowNativeId(Group group, DataFlow dataFlow)
	{
		String groupNativeId = getGroupNativeId(group);
		return String.format("%s/dataflows/%s", groupNativeId, dataFlow.getId());
	}


	/**
	 * Returns the native-id for a Dashboard instance
	 * @param group A group
	 * @param dashboard A dashboard
	 * @return Native-Id
	 */
	public static String getDashboardNativeId(Group group, Dashboard dashboard)
	{
		String groupNativeId = getGroupNativeId(group);
		return String.format("%s/dashboards/%s", groupNativeId, dashboard.getId());
	}


	/**
	 * Returns the native-id for a Gateway instance
	 * @param group A group
	 * @param gateway A gateway instance
	 * @return Native-Id
	 */
	public static String getGatewayNativeId(Group group, Gateway gateway)
	{
		return getGatewayNativeId(group, gateway.getId());
	}


	/**
	 * Returns the native-id for a Gateway instance
	 * @param group A group, or null for a gateway outside of any group
	 * @param gatewayId The gateway id
	 * @return Native-Id
	 */
	public static String getGatewayNativeId(Group group, String gatewayId)
	{
		// A null group gives a top-level id such as "gateways/gw1".
		if (group == null)
			return String.format("gateways/%s", gatewayId);

		String groupNativeId = getGroupNativeId(group);
		return String.format("%s/gateways/%s", groupNativeId, gatewayId);
	}


	/**
	 *
	 * @param dataSource Datasource instance
	 * @return Native-ID for the datasource
	 */
	public static String getDataSourceNativeId(DataSource dataSource)
	{
		String gatewayId = dataSource.getGatewayId();
		String dataSourceId = dataSource.getId();

		// A datasource with no gateway, whether null or empty, is identified by its own id alone.
		// Otherwise the id looks like "gateways/gw1/ds1".
		if (gatewayId == null || gatewayId.isEmpty())
			return dataSourceId;

		String gatewayNativeId = getGatewayNativeId(null, gatewayId);
		return String.format("%s/%s", gatewayNativeId, dataSourceId);
	}


	/**
	 *
	 * @param dataSourceInstance DatasourceInstance instance
	 * @return Native-ID for the datasource
	 */
	public static String getDataSourceInstanceNativeId(DataSourceInstance dataSourceInstance)
	{
		String gatewayId = dataSourceInstance.getGatewayId();
		String dataSourceId = dataSourceInstance.getDatasourceId();

		if (gatewayId == null || gatewayId.isEmpty())
			return dataSourceId;

		String gatewayNativeId = getGatewayNativeId(null, gatewayId);
		return String.format("%s/%s", gatewayNativeId, dataSourceId);
	}


	/**
	 *
	 * @param gateway Gateway instance, or null to use the gateway id of the datasource
	 * @param dataSource Datasource instance
	 * @return Native-ID for the datasource
	 */
	public static String getDataSourceNativeId(Gateway gateway, GatewayDataSource dataSource)
	{
		String gatewayId = dataSource.getGatewayId();
		String dataSourceId = dataSource.getId();

		String gatewayNativeId;
		// When a gateway is given, its id is used instead of the datasource's own gateway id.
		if (gateway != null)
			gatewayNativeId = getGatewayNativeId(null, gateway);
		else
			gatewayNativeId = getGatewayNativeId(null, gatewayId);

		return String.format("%s/%s", gatewayNativeId, dataSourceId);
	}
}
