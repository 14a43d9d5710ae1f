/*
 * Registers the Azure data warehouse import bridge, reusing the Azure SQL Database interface but
 * naming its own bridge class and specification.
 */
package MITI.bridges.jdbc4.Import.database.azure.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.jdbc4.Import.database.azure.MicrosoftAzureSqlDataWarehouseImportBridge;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;

/**
 * This class describes the importer: its bridge class and its specification.
 */
public class MicrosoftAzureSqlDataWarehouseImportBridgeInterface extends
        MicrosoftAzureSqlDatabaseImportBridgeInterface {

    @Override
    protected String getBridgeClass(boolean dualModel, boolean browseEnabled)
    {
        // Both flags are ignored; the same class name is always returned.
        return MicrosoftAzureSqlDataWarehouseImportBridge.class.getTypeName();
    }

    @Override
    public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
        // Builds the specification from the data warehouse spec constant and the SQL Server
        // message prefix.
        return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATAWAREHOUSE_IMPORT, MBI_JDBCMSQL.prefix(), this.getClass());
    }
}
