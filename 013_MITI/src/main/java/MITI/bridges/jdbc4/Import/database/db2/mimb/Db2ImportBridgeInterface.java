/*
 * Describes the DB2 import bridge to the bridge framework: the class to run, its jar dependency,
 * the parameter list, the specification text and where the JDBC driver comes from. The driver is
 * found either through the user's Driver location parameter or through the single Maven artifact
 * listed for download.
 */
package MITI.bridges.jdbc4.Import.database.db2.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.db2.Db2ImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcDb2.MBI_JDBC4_DB2;

public class Db2ImportBridgeInterface extends AbstractJdbcBridgeInterface {
	
	 @Override
	  protected String getBridgeClass( final boolean wantShowConfig, final boolean wantOnlyId )
	  {
	    // Returns the same class name whatever the two flags are.
	    return Db2ImportBridge.class.getTypeName();
	  }
	 
	 @Override
	 protected String[] getDependencies()
	 {
	     return new String[] {"JdbcDb2.jar"};
	 }

	 public Db2ImportBridgeInterface()
	  {
	    super( "db2" );
	  }

	public Parameters getParameters() {
		// Parameters are added in the order listed, and only host and database get true as the
		// second argument. The ids read back in Db2ImportBridge.createOptions and in
		// getUserDriverLocationPath are all among those declared here.
		final Parameters result = new Parameters();
		result.addParameter(MBI_JDBC4_DB2.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		result.addParameter(MBI_JDBC4_DB2.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
		result.addParameter(MBI_JDBC4_DB2.BP_PORT, false, null, Parameter.OpenMode.DEFAULT, false);
		result.addParameter(MBI_JDBC4_DB2.BP_DATABASE_NAME, true, null, Parameter.OpenMode.DEFAULT, false);
		result.addParameter(MBI_JDBC4_DB2.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
		result.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		result.addParameter(MBI_JDBC4_DB2.BP_DB2_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
		result.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
		result.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE, false, null, Parameter.OpenMode.DEFAULT, false);
		result.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
		result.addParameter(MBI_JDBC4_DB2.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return result;
	}

	@Override
	public BridgeSpecification getSpecification(String _dummy_) throws MIRException {
		// The argument is passed straight through; the text comes from the DB2 specification
		// literal under the DB2 message prefix.
		return MIRModelBridges.buildSpecification(_dummy_, false, MBLST.BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT, MBI_JDBC4_DB2.prefix() , this.getClass());
	}
	
	@Override
	protected String getUserDriverLocationPath(MimbOptions optionHolder) throws MIRException {
		// Reads the Driver location parameter, the first one declared in getParameters.
		return optionHolder.getOptionValue( MBI_JDBC4_DB2.BP_DRIVER_LOCATION.getParameterId(), false );
	}
	
	/**
	 * Provide the list of driver artifacts to download if needed
	 */
	@Override
	protected ArtifactId[] getDriverDownloadArtifacts() {
		
		// Group com.ibm.db2 and artifact jcc match the package of the driver class named in
		// Db2ImportBridge.
		return new ArtifactId[] {
				new ArtifactId("com.ibm.db2","jcc","11.5.7.0")
		} ;
	}

}
