/*
 * Describes the Presto JDBC import bridge to the bridge framework. It names the class to run, the
 * jars it depends on, the parameters it accepts, its specification, and the driver and third-party
 * artifacts it lists. A user-supplied driver location is read from the driver location parameter.
 */
package MITI.bridges.jdbc4.Import.database.presto;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcPresto.MBI_JDBCPRESTO;

public class PrestoImportBridgeInterface extends AbstractJdbcBridgeInterface {


    @Override
    protected String getBridgeClass(boolean isMultiModel, boolean IsDirectory) {
        // Both flags are ignored, so multi-model, directory and single imports all run
        // PrestoImportBridge.
        return PrestoImportBridge.class.getTypeName();
    }

    @Override
    protected String[] getDependencies() {
        return new String[]{
                "JdbcPresto.jar",
                "JdbcGeneric.jar",
                "FileSystem.jar"
        };
    }

    public PrestoImportBridgeInterface() {
        super(null);
    }

    @Override
    public Parameters getParameters() {
        // Host and user are the only parameters added with the second argument true. These match
        // the two values PrestoImportBridge.createOptions reads with true; it reads the others
        // with false.
        Parameters parameters = new Parameters();
        parameters.addParameter(MBI_JDBCPRESTO.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCPRESTO.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCPRESTO.BP_PORT, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCPRESTO.BP_USER, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCPRESTO.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);        
        parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCPRESTO.BP_CATALOG, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCPRESTO.BP_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBCPRESTO.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
        
        return parameters;
    }

    @Override
    public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
        // Built from the Presto import specification constant, the Presto message prefix and this
        // class.
        return MIRModelBridges.buildSpecification(bridgeName, false,
                MBLST.BRIDGE_SPEC_JDBCPRESTO_IMPORT, MBI_JDBCPRESTO.prefix(), this.getClass());
    }

    @Override
    protected ArtifactId[] getDriverDownloadArtifacts() {
        // Maven coordinates of the Presto JDBC driver artifact.
        return new ArtifactId[]{
                new ArtifactId("com.facebook.presto", "presto-jdbc", "0.278")
        };
    }

    @Override
    protected ArtifactId[] getThirdPartyDownloadArtifacts() {
        // A no-operation SLF4J logging binding, listed as a third-party artifact.
        return new ArtifactId[]{
                new ArtifactId("org.slf4j", "slf4j-nop", "2.0.6")
        };
    }

    @Override
    protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
        // Read with the flag false; returns whatever path was given for the driver location
        // parameter.
        return options.getOptionValue(MBI_JDBCPRESTO.BP_DRIVER_LOCATION.getParameterId(), false);
    }

}
