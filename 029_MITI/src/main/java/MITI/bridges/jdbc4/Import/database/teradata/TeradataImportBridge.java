/*
 * Turns the Teradata bridge parameters into connection and import options, then supplies the
 * importers that read the server's metadata. createOptions reads the host, credentials, schema,
 * table and Miscellaneous values and turns the host into a JDBC URL. When the host was itself a
 * complete URL it is kept as given, and only a CHARSET other than UTF16 or a TMODE other than ANSI
 * is warned about; otherwise the missing TMODE=ANSI and CHARSET=UTF16 parameters are appended.
 * getDatabaseImporter builds its importer once, picks a variant based on the server's major
 * version, and caches it in dbImporter.
 */
package MITI.bridges.jdbc4.Import.database.teradata;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.teradata.metadata.Teradata14DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.teradata.metadata.TeradataDatabaseImporter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcTeradata.MBI_JDBCTERA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.text.MessageLiteral;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
*
* Creates the Teradata ImportOptions instance.
* Overrides ImportBridge method createOptions().
*/
public class TeradataImportBridge extends ImportBridge implements DualModelImport
{
	public TeradataImportBridge()
	{
		super();
		// isTruncateMode is static, so setting it here affects every DbObject in the process, not
		// just this bridge's objects.
		DbObject.isTruncateMode = true;
	}

	private TeradataDatabaseImporter dbImporter = null;

	/**
	 * Group 1 takes everything after the '=' up to the next comma or the end, ignoring case, so
	 * "charset=utf8,TMODE=TERA" yields "utf8" for this pattern and "TERA" for the next.
	 */
	final static Pattern charsetPattern = Pattern.compile("CHARSET\\s*=\\s*([^,]+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	final static Pattern tmodePattern   = Pattern.compile("TMODE\\s*=\\s*([^,]+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	@Override
	protected ImportOptions createOptions(BridgeOptions options) throws MIRException
	{
		String host         = options.getValue(MBI_JDBCTERA.BP_DBMS_HOST, false);
		String user		 	= options.getValue(MBI_JDBCTERA.BP_USER, false);
		String password  	= options.getValue(MBI_JDBC4.BP_PASSWORD, false);
		String schemas     = options.getValue(MBI_JDBCTERA.BP_TERADATA_SCHEMA, false);
		String tables      = options.getValue(MBI_JDBC4.BP_TABLES, false);
		String miscellaneous = options.getValue(MBI_JDBCTERA.BP_MISCELLANEOUS_TERADATA, false);

		String url = buildJdbcUrl("jdbc:teradata://", host);

		// The result equals the Host text only when buildJdbcUrl used it unchanged as the URL, so
		// a connection string the user supplied is never rewritten, only checked.
		if (url.equalsIgnoreCase(host))
		{
			BLIB.DBG_DEBUG.log("Using customer provided connection string '" + url + "'");
			testOption(charsetPattern, url, 1, "UTF16", MBI_JDBCTERA.WRN_UNEXPECTED_CHARSET);
			testOption(tmodePattern,   url, 1, "ANSI", MBI_JDBCTERA.WRN_UNEXPECTED_TMODE);
		}
		else
		{
			// Check if params are already in the provided URL
			int ixSlash = url.indexOf("/", url.indexOf("//") + 2);
			if (ixSlash == -1)
			{
				// 'jdbc:teradata://myTServer' does not have any params
				url += "/TMODE=ANSI,CHARSET=UTF16";
			}
			else
			{
				// Whitespace is stripped and the text is upper-cased before the checks, so "tmode
				// = TERA" still counts as a given TMODE and is left alone. For example,
				// "srv/CHARSET=UTF8" only gets ",TMODE=ANSI" appended.
				String params = url.substring(ixSlash + 1).replaceAll("\\s+","");

				if (!params.toUpperCase().contains("TMODE="))
				{
					// Force the ANSI transaction mode when none is given
					url += ",TMODE=ANSI";
				}

				if (!params.toUpperCase().contains("CHARSET="))
				{
					url += ",CHARSET=UTF16";
				}
			}
		}

		final ImportOptions importOptions = new ImportOptions("com.teradata.jdbc.TeraDriver", url);

		initCommonOptions(importOptions, options);

		importOptions.setUser(user);
		importOptions.setPassword(password);
		importOptions.setSchemas(schemas);
		// The filters are parsed from the same raw schema and table strings that were stored just
		// above.
		createFilters(importOptions, schemas, tables);

		importOptions.setMiscellaneous(miscellaneous);

		if (!isProvidedFullQualifiedURL)
			printJdbcUrlConstructedLogMessage(importOptions);

		return importOptions;
	}

	/**
	 * Nothing is logged when the option is absent; a warning is logged only for a present value
	 * that differs from expected, ignoring case. For example, "CHARSET=UTF8" logs the charset
	 * warning.
	 */
	private void testOption(Pattern pattern, String host, int group, String expected, MessageLiteral message)
	{
		Matcher matcher = pattern.matcher(host);
		if (matcher.find())
		{
			String val = matcher.group(group);

			if (!val.equalsIgnoreCase(expected))
				message.log();
		}
	}

	@Override
	public void createFilters(ImportOptions importOptions,String schemas,String tables)
	{
		importOptions.setSchemasFilter(new SqlFilterPrinter(new SqlFilterParser(schemas), SqlFilterPrinter.TargetType.Schema, false));
		importOptions.setTableFilter(new SqlFilterPrinter(new SqlFilterParser(tables), SqlFilterPrinter.TargetType.Table, false));
	}
	
	@Override
	protected boolean isSchemaParameter(String pid)
	{
		return pid.equals(MBI_JDBCTERA.BP_TERADATA_SCHEMA.getParameterId());
	}

	@Override
	public DatabaseImporter getDatabaseImporter(String dbUidFromURL) throws MIRException
	{
		// On the first call a TeradataDatabaseImporter is built to read the server version. For
		// major versions below 15 (e.g. 14) it is replaced by a Teradata14DatabaseImporter; for 15
		// and above it is kept. Later calls return the cached instance whatever dbUidFromURL
		// holds.
		if (dbImporter == null)
		{
			dbImporter = new TeradataDatabaseImporter(options);
			DatabaseEnvironmentImporter dbe = dbImporter.getDatabaseEnvironment();
			int majorVersion = dbe.getDatabaseMajorVersion();
			
			if (majorVersion < 15)
			{
				dbImporter = new Teradata14DatabaseImporter(options);
				BLIB.DBG_DEBUG.log("Created Teradata " + dbe.getDatabaseMajorVersion() + "." + dbe.getDatabaseMinorVersion() + " compatible instance.");
			}
		}

		return dbImporter;
	}

	@Override
	protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader)
	{
		// A new directory importer is created on every call, and the options and loader arguments
		// are not passed to it.
		return new TeradataDirectoryImporter();
	}
}
