/*
 * Describes the Amazon Athena import bridge to the bridge framework: which bridge class runs,
 * which module jars and third-party artifacts it needs, which parameters it shows, and where its
 * JDBC driver is found. configureClassPath picks the driver location before delegating to the
 * superclass. If the user gives a folder, it must hold the expected driver jar or at least one
 * entry. Otherwise a per-driver folder under the setup download directory is created if needed and
 * recorded with setJdbcDriverLocation.
 */
package MITI.bridges.jdbc4.Import.database.athena.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.athena.AthenaImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcAmazonAthena.MBI_JDBCATHENA;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Amazon Athena Import Bridge Interface.
 */
public class AthenaImportBridgeInterface extends AbstractJdbcBridgeInterface
{    
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getBridgeClass(boolean isJPython2Enabled, boolean isJPython3Enabled)
	{
		// The same bridge class name is returned whatever the Jython flags say.
		return AthenaImportBridge.class.getTypeName();
	}
	    
    @Override
    protected String[] getDependencies(){
    	// Fixed list of module jar names handed to the superclass; no option changes it.
    	return new String[] {"JdbcAmazonAthena.jar", "JdbcGeneric.jar", "AmazonS3.jar", "FileSystem.jar"};
    }
    
    /**
     * Constructor.
     */
    public AthenaImportBridgeInterface()
    {
        // Nothing is passed up here; a driver location is set later, in configureClassPath, and
        // only for the download case.
        super(null);
    }
    
    @Override
    public Parameters getParameters()
    {
        Parameters parameters = new Parameters();
		                     // The second argument marks a parameter as mandatory: region, S3
		                     // location, ID and secret are required, while driver location,
		                     // schema, tables and miscellaneous are optional.
		                     parameters.addParameter(MBI_JDBCATHENA.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT,  false);
		/* mandatory   */    parameters.addParameter(MBI_JDBCATHENA.BP_REGION, true, null, Parameter.OpenMode.DEFAULT, false);
		/* mandatory   */    parameters.addParameter(MBI_JDBCATHENA.BP_S3_LOCATION, true, null, Parameter.OpenMode.DEFAULT, false);
		/* mandatory   */    parameters.addParameter(MBI_JDBCATHENA.BP_ID, true, null, Parameter.OpenMode.DEFAULT, false);
		/* mandatory   */    parameters.addParameter(MBI_JDBCATHENA.BP_SECRET, true, null, Parameter.OpenMode.DEFAULT, false);
		                     parameters.addParameter(MBI_JDBCATHENA.BP_SCHEMA, false, null, Parameter.OpenMode.DEFAULT,  false);
		                     // The tables parameter comes from the common JDBC message set, not
		                     // the Athena one.
		                     parameters.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT,  false);
		                     parameters.addParameter(MBI_JDBCATHENA.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
        return parameters;
    }
    
	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException
	{
		// Built from the Athena specification constant and message prefix, with this class as the
		// bridge interface class.
		return MIRModelBridges.buildSpecification(name,
	                            			      /* Import */ false,
												  MBLST.BRIDGE_SPEC_JDBCAMAZONATHENA_IMPORT,
	                            			      MBI_JDBCATHENA.prefix(),
	                            			      this.getClass());
	}

    @Override
    protected String getUserDriverLocationPath(MimbOptions options) throws MIRException
    {
        // A null or empty result sends configureClassPath down the download-folder branch.
        return options.getOptionValue(MBI_JDBCATHENA.BP_DRIVER_LOCATION.getParameterId(), false);
    }
    
    @Override
    protected String[] getDriverDownloadUrls()
    {
        // The single download points at the same jar file name that configureClassPath looks for
        // and that names the download folder.
        return new String[]{ "https://s3.amazonaws.com/athena-downloads/drivers/JDBC/SimbaAthenaJDBC-2.0.27.1000/AthenaJDBC42_2.0.27.1000.jar" };
    }

    @Override
	protected ArtifactId[] getThirdPartyDownloadArtifacts()
	{
    	// One extra Maven artifact, the slf4j no-op binding, is fetched with the driver.
    	return new ArtifactId[] { new ArtifactId("org.slf4j", "slf4j-nop", "2.0.6"), };
	}

    @Override
    public void configureClassPath(ClassPath currentClassPath,
                                   MimbOptions options,
                                   BridgeEnvironment bridgeEnvironment,
                                   MIRLogger logger) throws MIRException 
    {
    	
    	// At most one of these two is set in the user-folder branch; if neither is set, an
    	// exception follows.
    	String unzippedFolder = null;
    	
    	Object matchingFile = null;
    	
    	String userDriverLocationPath = getUserDriverLocationPath(options);           

    	// An empty string is treated the same as no value.
    	if (userDriverLocationPath != null && !userDriverLocationPath.isEmpty())
    	{
    	    File folder = new File(userDriverLocationPath);
    	    // A path that does not exist leaves both results null, which leads to the exception
    	    // below.
    	    if (folder.exists())
    	    {
    	    	// The exact driver jar name is checked first; any other non-empty folder is
    	    	// accepted as a fallback.
    	    	File driver = new File(folder, "AthenaJDBC42_2.0.27.1000.jar");
    	        if (driver.exists()) {
                    matchingFile = driver;
                } else {
    	        	// otherwise accept the user driver location as long as it is not empty
                    String[] files = folder.list();
                    // list() returns null when the path is not a directory or cannot be read, so a
                    // path to a plain file also ends in the exception.
                    if (files != null && files.length > 0)
                    {
                        unzippedFolder = folder.getAbsolutePath();
                    }
                }
    	    }

    	    // Example: "/drivers" exists but is empty, so files.length is 0, nothing is set, and
    	    // the message names "/drivers".
    	    if (matchingFile == null && unzippedFolder == null)
    	    {
    	    	throw  new MIRException("Can't find/use local Athena JDBC drivers folder '" +
					userDriverLocationPath +
    	    	    					"'");	
    	    }
    	}
    	else
    	{ 
	    	// Resolves to <download directory>/com.simba.athena/jdbc42/<driver name>, so each
	    	// driver version gets its own folder.
	    	File downloadFolder = new File(bridgeEnvironment.getSetup()
	    	                                                   .getDownloadDirectory(),
	    	                               "com.simba.athena/jdbc42/" +
	    	                               "AthenaJDBC42_2.0.27.1000");
	    	// The exists() check comes first because mkdirs() returns false for a folder that is
	    	// already there.
	    	if (!downloadFolder.exists() &&
	    		!downloadFolder.mkdirs())
	    	{
	    		throw new IllegalStateException("Can't create JDBC drivers folder for AthenaJDBC42_2.0.27.1000.jar" );
	    		
	    	}
	    	// Only this branch records a driver location; the user-folder branch only validates
	    	// the folder.
	    	setJdbcDriverLocation(downloadFolder.getAbsolutePath());
    	}
    	// Runs in both branches, once the location checks have passed.
    	super.configureClassPath(currentClassPath, options, bridgeEnvironment, logger);
    }
}
