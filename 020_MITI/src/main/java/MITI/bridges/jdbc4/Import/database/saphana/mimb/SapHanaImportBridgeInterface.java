/*
 * Describes the SAP HANA import bridge to the JDBC bridge framework. It names the bridge class to
 * load and the jar it depends on, declares the user-facing parameters, and builds the bridge
 * specification from the HANA message set. It also says where the user's driver is configured and
 * which driver artifact can be downloaded. The framework calls these overrides; the constructor
 * only registers the "saphana" key with the parent.
 */
package MITI.bridges.jdbc4.Import.database.saphana.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.saphana.SAPHanaImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSAPHana.MBI_JDBC4HANA;

/**
 * Defines the interface to the SAP HANA Import Bridge.
 */
public class SapHanaImportBridgeInterface extends AbstractJdbcBridgeInterface
{
    /**
     * (non-Javadoc).
     *
     * @see MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface#getBridgeClass(boolean, boolean)
     */
    protected String getBridgeClass(boolean isJdbcBridge, boolean isImportBridge)
    {
        // Both flags are ignored; the same bridge class name is returned for every combination.
        return SAPHanaImportBridge.class.getTypeName();
    }
    
    /**
     * (non-Javadoc).
     *
     * @see MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface#getDependencies()
     */
    protected String [] getDependencies()
    {
        // Exactly one extra jar is listed for this bridge.
        return new String [] {"JdbcSAPHana.jar"};
    }
    
    /**
     * Constructor.
     */
    public SapHanaImportBridgeInterface() 
    {
        // The key is fixed, so every instance registers under the same name.
        super("saphana");
    }

    /**
     * (non-Javadoc).
     *
     * @see MITI.bridges.javabridgeinterface.IBridgeInterface#getParameters()
     */
    public Parameters getParameters()
    {
        // A new Parameters object is built on each call, so callers never share one list.
        Parameters parameters = new Parameters();
        // Only host and database name pass true as the second argument; every other parameter
        // passes false, null, DEFAULT and false. Password, tables, stored procedure details and
        // import indexes come from the shared JDBC message set, the rest from the HANA set.
        parameters.addParameter(MBI_JDBC4HANA.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4HANA.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4HANA.BP_PORT, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4HANA.BP_DATABASE_NAME, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4HANA.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4HANA.BP_SAP_HANA_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4HANA.BP_SAP_HANA_PACKAGE, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_JDBC4HANA.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
        return parameters;
    }

    /**
     * (non-Javadoc).
     *
     * @see MITI.bridges.javabridgeinterface.IBridgeInterface#getSpecification(java.lang.String)
     */
    public BridgeSpecification getSpecification(final String mimbDir) throws MIRException
    {
        // The runtime class is passed, so a subclass would build its specification against its own
        // class, while the message prefix still comes from the HANA set.
        return MIRModelBridges.buildSpecification(mimbDir, false, 
                MBLST.BRIDGE_SPEC_JDBCSAPHANA_IMPORT, MBI_JDBC4HANA.prefix(), this.getClass());
    }
    
    /**
     * (non-Javadoc).
     *
     * @see MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface#getUserDriverLocationPath(MITI.bridges.javabridgeinterface.MimbOptions)
     */
    protected String getUserDriverLocationPath(final MimbOptions mimbOptions) throws MIRException
    {
        // Reads the option whose id matches the driver-location parameter declared in
        // getParameters, so the two stay linked through the same id.
        return mimbOptions.getOptionValue(MBI_JDBC4HANA.BP_DRIVER_LOCATION.getParameterId(), false);
    }
    
    /**
     * (non-Javadoc).
     *
     * @see MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface#getDriverDownloadArtifacts()
     */
    protected ArtifactId [] getDriverDownloadArtifacts()
    {
        // Maven group, artifact and a fixed version of the SAP HANA JDBC driver offered for
        // download.
        return new ArtifactId [] {
                new ArtifactId("com.sap.cloud.db.jdbc", "ngdbc", "2.14.10")};
    }
}
