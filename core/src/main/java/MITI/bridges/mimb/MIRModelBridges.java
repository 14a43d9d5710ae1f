package MITI.bridges.mimb;

import MITI.MIRException;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelExport;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelExport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.text.TextLiteralCollection;
import MITI.util.text.TextLiteralCollection.TextLiteral;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridges of the build by id, and the specification a bridge interface returns from its
 * specification literal.
 */
public class MIRModelBridges
{
	/**
	 * The bridges of the build that run files and requests name by id (a MIMBTask's children, the
	 * client's intermediate steps): the id, the JavaBridge class, and the class declaring its
	 * parameters: its bridge interface (getParameters) where the build has one, else the class holding
	 * them as BP_ BridgeOptionLiteral fields (its message class, else the bridge itself). The name
	 * shown for a bridge is the tool name of the MBLST specification with its id, if there is one.
	 * An id that is not here names a bridge that is not installed (another product's document,
	 * report and C++ bridges that server imports hand their documents to).
	 */
	private static final String[][] BRIDGES = {
		{ "DbtFile", "MITI.bridges.DbtFile.Import.DbtFileImport", "MITI.messages.DbtFile.MBC_DBT" },
		{ MBLST.BRIDGE_SPEC_MICROSOFTPOWERBIFILE_IMPORT.getBridge_Id(), "MITI.bridges.MicrosoftPowerBI.File.Import.MIRMicrosoftPowerBIFileImport",
			"MITI.bridges.MicrosoftPowerBI.File.Import.MIRMicrosoftPowerBIFileImportInterface" },
		{ "BoWebIntelligenceImport", "MITI.bridges.bo.webintelligence.Import.MIRBoWebIntelligenceImport", "MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB" },
		{ "BoCrystalReportsImport", "MITI.bridges.bo.crystalreport.Import.MIRBoCrystalReportImport", "MITI.messages.MIRBoCrystalReportCommon.MBI_BOCRST" },
		{ "MetaIntegrationXml", ModelXmlBridge.class.getName(), ModelXmlBridge.class.getName() },
		{ "MetaIntegrationMultiModelXml", MultiModelXmlBridge.class.getName(), MultiModelXmlBridge.class.getName() },
		{ "ApacheAtlasExport", "MITI.bridges.atlas.export.ApacheAtlasExport", "MITI.messages.MIRApacheAtlas.MBE_ATLAS" },
		{ "AmazonS3Import", "MITI.bridges.s3.Import.ImportBridge", "MITI.messages.MIRAmazonS3.MBI_AMAZONS3" },
		{ "ApacheHiveImport", "MITI.bridges.hive.Import.service.HiveImportBridge", "MITI.bridges.hive.Import.service.HiveImportBridgeInterface" },
		{ "ApacheImpalaImport", "MITI.bridges.impala.Import.service.ImpalaImportBridge", "MITI.messages.MIRApacheHive.MBI_APCHHIVE" },
		{ "ApacheSparkImport", "MITI.bridges.spark.Import.MIRSparkImport", "MITI.messages.MIRApacheSpark.MBI_SPRK" },
		{ "ApacheSparkServerImport", "MITI.bridges.spark.Import.MIRSparkServerImport", "MITI.messages.MIRApacheSpark.MBI_SPRK" },
		{ "BoInformationDesignToolExport", "MITI.bridges.bo.InformationDesignTool.Export.MIRBoInformationDesignToolExport", "MITI.messages.MIRBoInformationDesignToolCommon.MBE_BOIDT" },
		{ "BoInformationDesignToolImport", "MITI.bridges.bo.InformationDesignTool.Import.MIRBoInformationDesignToolImport", "MITI.messages.MIRBoInformationDesignToolCommon.MBI_BOIDT" },
		{ "BoRepositoryImport", "MITI.bridges.bo.repository.Import.MIRBoRepositoryImport", "MITI.bridges.bo.repository.Import.MIRBoRepositoryImportInterface" },
		{ "CouchDbImport", "MITI.bridges.apache.couchdb.rest.CouchDbImportBridge", "MITI.bridges.apache.couchdb.rest.CouchDbImportBridgeInterface" },
		{ "DatabricksUnityCatalogMetastoreImport", "MITI.bridges.DatabricksUnityCatalogMetastore.Import.MIRUnityCatalogImport", "MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA" },
		{ "DbtCloudApiImport", "MITI.bridges.DbtCloudApi.Import.DbtCloudApiImport", "MITI.bridges.DbtCloudApi.Import.DbtCloudApiImportInterface" },
		{ "FileSystemImport", "MITI.bridges.filesystem.ImportBridge", "MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM" },
		{ "GoogleBigQueryImport", "MITI.bridges.jdbc4.Import.database.bigquery.BigQueryImportBridge", "MITI.bridges.jdbc4.Import.database.bigquery.mimb.BigQueryImportBridgeInterface" },
		{ "HiveMetastoreImport", "MITI.bridges.hive.Import.metastore.HiveMetastoreImportBridge", "MITI.messages.MIRApacheHive.MBI_APCHHIVE" },
		{ "IbmRationalDataArchitectExport", "MITI.bridges.ibm.models.Export.MIRIbmRationalDataArchitectExport", "MITI.messages.MIRIbmRationalDataArchitectCommon.MBC_RDA" },
		{ "IbmRationalDataArchitectImport", "MITI.bridges.ibm.models.Import.MIRIbmRationalDataArchitectImport", "MITI.messages.MIRIbmRationalDataArchitectCommon.MBC_RDA" },
		{ "InformaticaPowerCenterImport", "MITI.bridges.Informatica.PowerCenter.Import.MIRInformaticaPowerCenterImport", "MITI.bridges.Informatica.PowerCenter.Import.MIRInformaticaPowerCenterImportInterface" },
		{ "JdbcAmazonAthenaImport", "MITI.bridges.jdbc4.Import.database.athena.AthenaImportBridge", "MITI.bridges.jdbc4.Import.database.athena.mimb.AthenaImportBridgeInterface" },
		{ "JdbcGenericImport", "MITI.bridges.jdbc4.Import.database.jdbc.JdbcImportBridge", "MITI.messages.MIRJdbcGeneric.MBI_JDBC4GEN" },
		{ "JdbcGreenplumImport", "MITI.bridges.jdbc4.Import.database.greenplum.GreenplumImportBridge", "MITI.bridges.jdbc4.Import.database.greenplum.mimb.GreenplumImportBridgeInterface" },
		{ "JdbcIbmDb2UdbImport", "MITI.bridges.jdbc4.Import.database.db2.Db2ImportBridge", "MITI.bridges.jdbc4.Import.database.db2.mimb.Db2ImportBridgeInterface" },
		{ "JdbcMicrosoftAzureSqlDatabaseImport", "MITI.bridges.jdbc4.Import.database.azure.MicrosoftAzureSqlDatabaseImportBridge", "MITI.bridges.jdbc4.Import.database.azure.mimb.MicrosoftAzureSqlDatabaseImportBridgeInterface" },
		{ "JdbcMicrosoftAzureSqlDataWarehouseImport", "MITI.bridges.jdbc4.Import.database.azure.MicrosoftAzureSqlDataWarehouseImportBridge", "MITI.bridges.jdbc4.Import.database.azure.mimb.MicrosoftAzureSqlDataWarehouseImportBridgeInterface" },
		{ "JdbcMicrosoftSqlServerImport", "MITI.bridges.jdbc4.Import.database.sqlserver.SqlServerImportBridge", "MITI.bridges.jdbc4.Import.database.sqlserver.mimb.SqlServerImportBridgeInterface" },
		{ "JdbcMySqlImport", "MITI.bridges.jdbc4.Import.database.mysql.MySqlImportBridge", "MITI.bridges.jdbc4.Import.database.mysql.mimb.MySqlImportBridgeInterface" },
		{ "JdbcNetezzaImport", "MITI.bridges.jdbc4.Import.database.netezza.NetezzaImportBridge", "MITI.bridges.jdbc4.Import.database.netezza.mimb.NetezzaImportBridgeInterface" },
		{ "JdbcOracleImport", "MITI.bridges.jdbc4.Import.database.oracle.OracleImportBridge", "MITI.bridges.jdbc4.Import.database.oracle.mimb.OracleImportBridgeInterface" },
		{ "JdbcPostgreSqlImport", "MITI.bridges.jdbc4.Import.database.postgresql.PgSqlImportBridge", "MITI.bridges.jdbc4.Import.database.postgresql.mimb.PgImportBridgeInterface" },
		{ "JdbcPrestoImport", "MITI.bridges.jdbc4.Import.database.presto.PrestoImportBridge", "MITI.bridges.jdbc4.Import.database.presto.PrestoImportBridgeInterface" },
		{ "JdbcRedShiftImport", "MITI.bridges.jdbc4.Import.database.redshift.RedShiftImportBridge", "MITI.bridges.jdbc4.Import.database.redshift.mimb.RedShiftImportBridgeInterface" },
		{ "JdbcSapHanaImport", "MITI.bridges.jdbc4.Import.database.saphana.SAPHanaImportBridge", "MITI.bridges.jdbc4.Import.database.saphana.mimb.SapHanaImportBridgeInterface" },
		{ "JdbcSnowflakeImport", "MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportBridge", "MITI.bridges.jdbc4.Import.database.snowflake.mimb.JdbcSnowflakeImportBridgeInterface" },
		{ "JdbcSpannerImport", "MITI.bridges.jdbc4.Import.database.spanner.SpannerImportBridge", "MITI.bridges.jdbc4.Import.database.spanner.SpannerImportBridgeInterface" },
		{ "JdbcSybaseImport", "MITI.bridges.jdbc4.Import.database.sybase.SybaseImportBridge", "MITI.messages.MIRJdbcSybase.MBI_JDBCSYBS" },
		{ "JdbcTeradataImport", "MITI.bridges.jdbc4.Import.database.teradata.TeradataImportBridge", "MITI.messages.MIRJdbcTeradata.MBI_JDBCTERA" },
		{ "JsonImport", "MITI.bridges.json.Import.JsonImport", "MITI.messages.MIRJson.MBI_JSON" },
		{ "LookerImport", "MITI.bridges.looker.Import.MIRLookerImport", "MITI.bridges.looker.Import.MIRLookerImportInterface" },
		{ "MicrosoftAzureDataFactoryImport", "MITI.bridges.azuredatafactory.Import.MIRADFImportBridge", "MITI.messages.MIRMircrosoftAzureDataFactory.MBI_ADF" },
		{ "MicrosoftAzurePowerBiImport", "MITI.bridges.MicrosoftPowerBI.Azure.Import.MIRMicrosoftPowerBIImport", "MITI.bridges.MicrosoftPowerBI.Azure.Import.MIRMicrosoftPowerBIImportInterface" },
		{ "MicrosoftPowerBiReportServerImport", "MITI.bridges.MicrosoftPowerBI.ReportServer.Import.MIRMicrosoftPowerBIReportServerImport", "MITI.bridges.MicrosoftPowerBI.ReportServer.Import.MIRMicrosoftPowerBIReportServerImportInterface" },
		{ "MicroStrategyImport", "MITI.bridges.microstrategy.Import.MIRMicroStrategyMultiModelImport", "MITI.bridges.microstrategy.Import.MIRMicroStrategyImportInterface" },
		{ "MongoDbImport", "MITI.bridges.mongodb.java.MongoDbImportBridge", "MITI.messages.MIRMongoDB.MBI_MONGODB" },
		{ "OracleBieeImport", "MITI.bridges.oracle.biee.Import.MIROracleBIEEImport", "MITI.bridges.oracle.biee.Import.MIROracleBIEEImportInterface" },
		{ "QlikSenseImport", "MITI.bridges.qliksense.Import.MIRQlikSenseAppImport", "MITI.messages.MIRQlikSense.MBI_QS" },
		{ "QlikSenseCloudImport", "MITI.bridges.qliksensecloud.Import.MIRQlikSenseCloudImport", "MITI.messages.MIRQlikSenseCloud.MBI_QSC" },
		{ "QlikSenseServerImport", "MITI.bridges.qliksenseserver.Import.MIRQlikSenseServerImport", "MITI.bridges.qliksenseserver.Import.MIRQlikSenseServerImportInterface" },
		{ "SapBwImport", "MITI.bridges.sap.bw.Import.jco.MIRSapBwJcoImport", "MITI.messages.MIRSapBw.MBI_SAPBW" },
		{ "SqlScriptExport", "MITI.bridges.sqlscript.Import.MIRDataMappingScriptExport", "MITI.messages.MIRSqlScript.MBE_SQLSCRPT" },
		{ "SqlScriptImport", "MITI.bridges.sqlscript.Import.MIRDataMappingScriptImport", "MITI.messages.MIRSqlScript.MBI_SQLSCRPT" },
		{ "TableauImport", "MITI.bridges.Tableau.Import.file.MIRTableauImport", "MITI.messages.MIRTableau.MBI_TABLEAU" },
		{ "TableauServerImport", "MITI.bridges.Tableau.Import.server.MIRTableauServerImport", "MITI.messages.MIRTableau.MBI_TABLEAU" },
		{ "TalendImport", "MITI.bridges.Talend.Import.MIRTalendImport", "MITI.messages.MIRTalend.MBI_TALEND" },
		{ "TibcoSpotfireServerImport", "MITI.bridges.TibcoSpotfire.Server.Import.MIRTibcoSpotfireServerImport", "MITI.messages.MIRTibcoSpotfire.MBI_TSFS" } };

	/** The MBLST specifications by bridge id (of the same id, the first listed). */
	private static final Map<String, BridgeSpecificationLiteral> SPECIFICATIONS = new HashMap<String, BridgeSpecificationLiteral>();

	static
	{
		// putIfAbsent keeps the first specification listed for an id, so a later entry with the
		// same id never replaces it.
		for (BridgeSpecificationLiteral spec : MBLST.listAllSpecifications())
			SPECIFICATIONS.putIfAbsent(spec.getBridge_Id(), spec);
	}

	/** The JavaBridge class of a bridge id; a JavaBridge class name of the build (dots or slashes) stands for itself. */
	public static String getBridgeClass(String bridgeId) throws MIRException
	{
		// Ids and class names in the table are tried first; only after that is the id tried as a
		// class name.
		String[] row = row(bridgeId);
		if (row != null)
			return row[1];
		try
		{
			// Slashes become dots, so a path form such as a/b/C names the class a.b.C.
			String name = bridgeId.replace('/', '.');
			// Loaded without initialization, so static initializers do not run just for this
			// check. LinkageError is caught because a class with missing dependencies fails with
			// NoClassDefFoundError, not ClassNotFoundException.
			if (JavaBridge.class.isAssignableFrom(Class.forName(name, false, MIRModelBridges.class.getClassLoader())))
				return name;
		}
		catch (ClassNotFoundException | LinkageError e)
		{
			// not a class of the build either
		}
		// Also reached when the class exists but is not a JavaBridge.
		throw new MIRException("The bridge " + bridgeId + " is not installed");
	}

	/** The row of a bridge id, or of a JavaBridge class name of the table (dots or slashes); null when neither. */
	private static String[] row(String bridgeId)
	{
		// The first row in table order whose id or class name matches wins. A null id throws
		// NullPointerException.
		for (String[] bridge : BRIDGES)
			if (bridge[0].equals(bridgeId) || bridge[1].equals(bridgeId.replace('/', '.')))
				return bridge;
		return null;
	}

	/** The bridges of the build that import (export when export is set), with the names shown for them. */
	public static List<BridgeLibrary> getBridges(boolean export)
	{
		// Listed in table order; rows whose class is missing or goes in the other direction are
		// skipped.
		List<BridgeLibrary> bridges = new ArrayList<BridgeLibrary>();
		for (String[] bridge : BRIDGES)
		{
			BridgeLibrary library = getBridge(bridge, export);
			if (library != null)
				bridges.add(library);
		}
		return bridges;
	}

	/** The bridge of the id (or class name) if the build has it in that direction (export when set), else null. */
	public static BridgeLibrary getBridge(String bridgeId, boolean export)
	{
		// Class names are accepted as well as ids, through row.
		return getBridge(row(bridgeId), export);
	}

	/** The bridge of the row (null: none) if the build has it in that direction (export when set), else null. */
	private static BridgeLibrary getBridge(String[] row, boolean export)
	{
		try
		{
			// A null row gives null; the class is loaded without being initialized.
			Class<?> c = row == null ? null : Class.forName(row[1], false, MIRModelBridges.class.getClassLoader());
			// A class that is both an import and an export bridge appears in both directions.
			if (c != null && (export ? ModelExport.class.isAssignableFrom(c) || MultiModelExport.class.isAssignableFrom(c)
				: ModelImport.class.isAssignableFrom(c) || MultiModelImport.class.isAssignableFrom(c)))
			{
				BridgeSpecificationLiteral spec = getSpecification(row[0]);
				// The shown name is the specification's tool name, or else the id.
				return new BridgeLibrary(row[0], spec != null ? spec.getTool_Name() : row[0]);
			}
		}
		catch (ClassNotFoundException | LinkageError e)
		{
			// not in the build
		}
		return null;
	}

	/** The MBLST specification with the bridge id, or null. */
	public static BridgeSpecificationLiteral getSpecification(String bridgeId)
	{
		return SPECIFICATIONS.get(bridgeId);
	}

	/** The parameters of a bridge of the table, from the class declaring them (see BRIDGES). */
	public static Parameters getParameters(String bridgeId) throws MIRException
	{
		String[] row = row(bridgeId);
		if (row == null)
			throw new MIRException("The bridge " + bridgeId + " is not installed");
		try
		{
			// The one-argument Class.forName initializes the class, which reading its static
			// fields below would do anyway.
			Class<?> c = Class.forName(row[2]);
			// A bridge interface needs a no-argument constructor; without one
			// getDeclaredConstructor throws, and the error ends up as a MIRException.
			if (BridgeInterface.class.isAssignableFrom(c))
				return ((BridgeInterface) c.getDeclaredConstructor().newInstance()).getParameters();
			Parameters parameters = new Parameters();
			// getFields returns only public fields, inherited ones included, in no fixed order.
			// Each BP_ field must be static, because get(null) on an instance field throws.
			for (Field field : c.getFields())
				if (field.getType() == BridgeOptionLiteral.class && field.getName().startsWith("BP_"))
					parameters.addParameter((BridgeOptionLiteral) field.get(null), false, null, Parameter.OpenMode.DEFAULT, false);
			return parameters;
		}
		catch (ReflectiveOperationException | LinkageError e)
		{
			// Reflection and linkage failures are rethrown as MIRException, keeping the cause.
			throw new MIRException(e.toString(), e);
		}
	}

	/**
	 * The specification of a bridge of the table, as its bridge interface builds it (see BRIDGES), else
	 * built with the literal collection of its message class (named by its prefix(), else by the id).
	 */
	public static BridgeSpecification buildSpecification(String bridgeId, boolean isExport) throws MIRException
	{
		String[] row = row(bridgeId);
		if (row == null)
			throw new MIRException("The bridge " + bridgeId + " is not installed");
		try
		{
			Class<?> c = Class.forName(row[2]);
			if (BridgeInterface.class.isAssignableFrom(c))
				return ((BridgeInterface) c.getDeclaredConstructor().newInstance()).getSpecification(row[0]);
			// Any public method named prefix counts here, whatever its arguments; getMethod below
			// needs a static one with no arguments, or the call fails and ends up as a
			// MIRException.
			boolean prefixed = Arrays.stream(c.getMethods()).anyMatch(m -> m.getName().equals("prefix"));
			// Without a prefix method the id names the literal collection. Class.forName(row[1])
			// initializes the bridge class, which is used only for its jar's version.
			return buildSpecification(row[0], isExport, getSpecification(row[0]), prefixed ? (String) c.getMethod("prefix").invoke(null) : row[0],
				Class.forName(row[1]));
		}
		catch (ReflectiveOperationException | LinkageError e)
		{
			throw new MIRException(e.toString(), e);
		}
	}

	/** The version of a bridge of the table: the Implementation-Version of its class's jar, else "". */
	public static String getBridgeVersion(String bridgeId)
	{
		try
		{
			// Any failure to resolve or load the bridge gives "" instead of an exception.
			return version(Class.forName(getBridgeClass(bridgeId), false, MIRModelBridges.class.getClassLoader()));
		}
		catch (MIRException | ClassNotFoundException | LinkageError e)
		{
			return "";
		}
	}

	private static String version(Class<?> bridgeClass)
	{
		// getPackage can be null, and getImplementationVersion is null when the manifest has no
		// such entry; both give "".
		String version = bridgeClass == null || bridgeClass.getPackage() == null ? null : bridgeClass.getPackage().getImplementationVersion();
		return version == null ? "" : version;
	}

	/**
	 * The specification of a bridge: tool and vendor from the literal, its description from the
	 * bridge's literal collection (named by the prefix), its version from the bridge jar's manifest.
	 */
	public static BridgeSpecification buildSpecification(String bridgeSpecification, boolean isExport, BridgeSpecificationLiteral spec, String literalPrefix,
		Class<?> bridgeClass) throws MIRException
	{
		// Every field below comes from the literal, so without it there is nothing to build.
		if (spec == null)
		{
			throw new MIRException("No specification for bridge " + bridgeSpecification);
		}
		// A missing collection or description literal gives an empty description instead of an
		// error.
		TextLiteralCollection collection = TextLiteralCollection.getCollection(literalPrefix);
		TextLiteral description = collection == null ? null : collection.getLiteral(spec.getInternalCode_DescriptionLiteralId());
		// The id comes from the literal, not from bridgeSpecification, and the version from the
		// bridge class's jar ("" without a class).
		return new BridgeSpecification(spec.getBridge_Id(), version(bridgeClass), spec.isBridge_IsRepositoryMultiModel(), spec.getVendor_Name(),
			spec.getTool_Name(), spec.getTool_Versions(), spec.getTool_Web(), spec.getMethodology_Summary(), description == null ? "" : description.getText());
	}
}
