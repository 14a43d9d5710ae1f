/*
 * Describes the Oracle import bridge to the bridge framework: which class runs it, which jar it
 * needs, the parameters it accepts and in what order, its specification, and where its JDBC driver
 * comes from. The driver path is read from the user's driver location option, and
 * getDriverDownloadArtifacts gives Maven coordinates for fetching the driver instead. The
 * constructor passes "oracle" to the shared JDBC base class.
 */
package MITI.bridges.jdbc4.Import.database.oracle.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.oracle.OracleImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcOracle.MBI_JDBCORCL;

/**
 * entry points for Oracle JDBC 4 import bridge
 */
public class OracleImportBridgeInterface extends AbstractJdbcBridgeInterface
{
    @Override
    protected String getBridgeClass(boolean normal, boolean directory)
    {
        // Both flags are ignored, so normal and directory imports are served by the same bridge
        // class.
        return OracleImportBridge.class.getTypeName();
    }
    
    @Override
    protected String[] getDependencies()
    {
        return new String[] { "JdbcOracle.jar" };
    }

    public OracleImportBridgeInterface()
    {
        super("oracle");
    }

    /**
     * return import bridge parameters
     * 
     * @return import bridge parameters
     */
    @Override
    public Parameters getParameters()
    {
        // Parameters are added in the order listed here; host, port and service are the only ones
        // passed true as the second argument. The password and the stored procedure details and
        // index import options use the shared JDBC message keys, and the rest use the Oracle ones.
        final Parameters parameters = new Parameters();

        parameters.addParameter(MBI_JDBCORCL.BP_DRIVER_LOCATION,false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_PORT, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_SERVICE, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_USER, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_ORACLE_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCORCL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
        return parameters;
    }

    /**
     * return bridge specification
     * 
     * @return bridge specification
     * @throws MIRException
     */
    @Override
    public BridgeSpecification getSpecification(String locale) throws MIRException
    {
        // The shared builder gets the Oracle import specification key, the Oracle message prefix
        // and this class, along with the requested locale.
        return MIRModelBridges.buildSpecification(locale, false, MBLST.BRIDGE_SPEC_JDBCORACLE_IMPORT,
                MBI_JDBCORCL.prefix(),this.getClass());
    }

    @Override
    protected String getUserDriverLocationPath(MimbOptions f) throws MIRException
    {
        // Looked up by the same parameter id that getParameters registers for the driver location.
        return f.getOptionValue(MBI_JDBCORCL.BP_DRIVER_LOCATION.getParameterId(), false);
    }

    @Override
    protected ArtifactId [] getDriverDownloadArtifacts()
    {
        // Group, artifact and version coordinates of the Oracle JDBC driver in a Maven repository.
        return new ArtifactId [] {new ArtifactId("com.oracle.database.jdbc", "ojdbc11", "21.7.0.0")};
    }
}
