/*
 * Registers the Azure SQL Database import bridge, naming its bridge class and specification and
 * extending the SQL Server driver artifacts with one extra library.
 */
package MITI.bridges.jdbc4.Import.database.azure.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.jdbc4.Import.database.azure.MicrosoftAzureSqlDatabaseImportBridge;
import MITI.bridges.jdbc4.Import.database.sqlserver.mimb.SqlServerImportBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class describes the importer: its bridge class, its specification
 * and the driver artifacts to download.
 */
public class MicrosoftAzureSqlDatabaseImportBridgeInterface extends SqlServerImportBridgeInterface {

    @Override
    protected String getBridgeClass(boolean dualModel, boolean browseEnabled) {
        // Both flags are ignored; the same class name is always returned.
        return MicrosoftAzureSqlDatabaseImportBridge.class.getTypeName();
    }

    @Override
    public BridgeSpecification getSpecification(String bridgeName) throws MIRException  {
        // Builds the specification from the Azure SQL Database spec constant and the SQL Server
        // message prefix.
        return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATABASE_IMPORT, MBI_JDBCMSQL.prefix(), this.getClass());
    }

    @Override
    protected ArtifactId[] getDriverDownloadArtifacts(){
        // The parent's array is copied into a new list, so it is not changed; with n parent
        // artifacts the result has n+1, and the msal4j artifact is last.
        ArtifactId[] previousDependencies = super.getDriverDownloadArtifacts();
        List<ArtifactId> newDependencies = new ArrayList<>(Arrays.asList(previousDependencies));
        newDependencies.add(new ArtifactId("com.microsoft.azure", "msal4j", "1.13.3"));
        return newDependencies.toArray(new ArtifactId[newDependencies.size()]);
    }

}
