/*
 * Supplies the SQL Server import bridge's setup to the shared JDBC bridge base: the bridge class
 * to run, its dependency jar, the ordered user parameters, the localized specification, where a
 * user-supplied driver lives, and which driver artifact to download. The base class is built with
 * the "mssql" key, and each override answers one question the base asks. The driver artifact is
 * picked from the running Java version, so one driver build serves Java 8 and another serves every
 * other version.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.sqlserver.SqlServerImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;
import MITI.util.VersionNumber;

/**
 * Bridge Interface class for MS SQL Server Import
 *
 */
public class SqlServerImportBridgeInterface extends AbstractJdbcBridgeInterface
{
    @Override
    protected String getBridgeClass(boolean serverSide, boolean export)
    {
        // Both flags are ignored, so server-side and export requests get the same import bridge
        // class name.
        return SqlServerImportBridge.class.getTypeName();
    }

    @Override
    protected String[] getDependencies()
    {
        // The jar name is returned as a bare file name, with no path.
        return new String[] { "JdbcSqlServer.jar" };
    }

    /**
     * Constructor.
     */
    public SqlServerImportBridgeInterface()
    {
        // The key is passed up once at construction, so every inherited lookup uses it.
        super("mssql");
    }

    //----------------------------------------------------------------------------------------------------------------
    //  IMPLEMENTATION: BridgeInterface

    @Override
    public Parameters getParameters()
    {
        Parameters bp = new Parameters();
        // Parameters are added in the order they should be listed. Only the host gets true as its
        // second argument, and every other entry passes false there.
        bp.addParameter(MBI_JDBCMSQL.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBCMSQL.BP_MSSQL_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBCMSQL.BP_MSSQL_PORT, false, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBCMSQL.BP_MSSQL_SERVICE, false, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBCMSQL.BP_MSSQL_USER, false, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBCMSQL.BP_MSSQL_DATABASE, false, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBCMSQL.BP_MSSQL_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBCMSQL.BP_MSSQL_PROCEDURES, false, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
        bp.addParameter(MBI_JDBCMSQL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
        return bp;
    }

    @Override
    public BridgeSpecification getSpecification(String lang) throws MIRException
    {
        // The false argument and the message prefix are handed to the shared builder together with
        // this class, so the spec is built for the requested language.
        return MIRModelBridges.buildSpecification(lang, false, MBLST.BRIDGE_SPEC_JDBCMICROSOFTSQLSERVER_IMPORT, MBI_JDBCMSQL.prefix(), this.getClass());
    }

    //----------------------------------------------------------------------------------------------------------------
    //  IMPLEMENTATION: AbstractJdbcBridgeInterface

    @Override
    protected String getUserDriverLocationPath(MimbOptions options) throws MIRException
    {
        // The value is looked up by the driver-location parameter's id, the same id declared first
        // in getParameters.
        return options.getOptionValue(MBI_JDBCMSQL.BP_DRIVER_LOCATION.getParameterId(), false);
    }

    @Override
    protected ArtifactId[] getDriverDownloadArtifacts()
    {
        ArtifactId[] artifacts;
        // Only a minor version number equal to 8 selects the jre8 driver build. Any other value,
        // including a failed match, falls through to the jre11 build.
        if(VersionNumber.parse(System.getProperty("java.version")).getMinor() == 8)
        {
            artifacts = new ArtifactId[] {
                new ArtifactId("com.microsoft.sqlserver", "mssql-jdbc", "12.1.0.jre8-preview")
            };
        }
        else
        {
            artifacts = new ArtifactId[] {
                    new ArtifactId("com.microsoft.sqlserver", "mssql-jdbc", "12.1.0.jre11-preview")
                };
        }
        // The returned array always holds exactly one artifact.
        return artifacts;
    }
}
