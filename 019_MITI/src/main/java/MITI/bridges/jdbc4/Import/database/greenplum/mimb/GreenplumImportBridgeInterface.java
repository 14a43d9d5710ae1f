/*
 * Describes the Greenplum JDBC import bridge to the shared JDBC bridge base class through
 * overrides: the eleven parameters a user can set, the jar files it depends on, its specification
 * text, where the user's driver folder is read from, and the bridge class to run. The class keeps
 * no fields, so every call gives the same fixed answer.
 */
package MITI.bridges.jdbc4.Import.database.greenplum.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.greenplum.GreenplumImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcGreenplum.MBI_JDBCGPLM;

/**
 * Greenplum Database Import Bridge Interface class
 * <P>
 * This class implements Greenplum database import bridge capabilities with a JDBC driver.
 */

public class GreenplumImportBridgeInterface extends AbstractJdbcBridgeInterface
{
   public GreenplumImportBridgeInterface()
   {
      // Passes the fixed key "greenplum" to the base class; all other Greenplum-specific choices
      // live in the overrides below.
      super("greenplum");
   }

   @Override
   public Parameters getParameters()
   {
      // A new list is built on each call, so two callers never share one Parameters instance.
      Parameters parameters = new Parameters();

      // The second argument is true only for host, port and database; the other eight entries pass
      // false. Password, tables, index import and stored procedure details use the common
      // MBI_JDBC4 constants, while the rest use Greenplum ones.
      parameters.addParameter(MBI_JDBCGPLM.BP_DRIVER_LOCATION,       false, null, Parameter.OpenMode.DEFAULT, false);
      parameters.addParameter(MBI_JDBCGPLM.BP_HOST,                  true,  null, Parameter.OpenMode.DEFAULT, false);
      parameters.addParameter(MBI_JDBCGPLM.BP_PORT,                  true,  null, Parameter.OpenMode.DEFAULT, false);
      parameters.addParameter(MBI_JDBCGPLM.BP_DATABASE,              true,  null, Parameter.OpenMode.DEFAULT, false);
      parameters.addParameter(MBI_JDBCGPLM.BP_USER,                  false, null, Parameter.OpenMode.DEFAULT, false);
      parameters.addParameter(MBI_JDBC4.BP_PASSWORD,                 false, null, Parameter.OpenMode.DEFAULT, false);
      parameters.addParameter(MBI_JDBCGPLM.BP_SCHEMA,                false, null, Parameter.OpenMode.DEFAULT, false);
      parameters.addParameter(MBI_JDBC4.BP_TABLES,                   false, null, Parameter.OpenMode.DEFAULT, false);
      parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES,           false, null, Parameter.OpenMode.DEFAULT, false);
      parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
      parameters.addParameter(MBI_JDBCGPLM.BP_MISCELLANEOUS,          false, null, Parameter.OpenMode.DEFAULT, false);

      return parameters;
   }

   @Override
   protected String[] getDependencies()
   {
      // Besides the Greenplum jar, the generic and PostgreSQL JDBC jars are listed as well.
      return new String[] {"JdbcGreenplum.jar", "JdbcGeneric.jar", "JdbcPostgreSql.jar"};
   }

   @Override
   public BridgeSpecification getSpecification(String bridgeName) throws MIRException
   {
      return MIRModelBridges.buildSpecification(
                bridgeName, false, MBLST.BRIDGE_SPEC_JDBCGREENPLUM_IMPORT, MBI_JDBCGPLM.prefix(), getClass());
   }

   @Override
   protected String getUserDriverLocationPath(MimbOptions options) throws MIRException
   {
      // Reads the value keyed by the driver location parameter id, which is the first parameter
      // registered in getParameters.
      return options.getOptionValue(MBI_JDBCGPLM.BP_DRIVER_LOCATION.getParameterId(), false);
   }

   @Override
   protected String getBridgeClass(boolean multiModels, boolean recognisedModel)
   {
      // Both flags are ignored, so single-model and multi-model runs get the same bridge class
      // name.
      return GreenplumImportBridge.class.getTypeName();
   }
}
