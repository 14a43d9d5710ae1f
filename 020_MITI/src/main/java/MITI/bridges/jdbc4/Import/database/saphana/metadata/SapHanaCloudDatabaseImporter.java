package MITI.bridges.jdbc4.Import.database.saphana.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Schema;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stream-based database importer for SAP HANA Cloud.
 */
public class SapHanaCloudDatabaseImporter extends SAPHanaDatabaseImporter
{
	/**
	 * Constructor.
	 * 
	 * @param options The import options.
	 *
	 * @throws MIRException
	 *             An exception occurred during processing.
	 */
	public SapHanaCloudDatabaseImporter(ImportOptions options) throws MIRException
	{
		// All option handling is inherited; this subclass changes only which metadata is read, by
		// overriding the loading steps below.
		super(options);
	}
	
	/**
	 * Set the metadata tables to select.
	 */
	@Override
	protected void setMetadataTables()
	{
	    // The array is copied into an ArrayList because the fixed-size list from Arrays.asList
	    // does not support remove; the inherited metadataTables array itself is left unchanged.
	    List<String> metadataTbl = new ArrayList<>(Arrays.asList(metadataTables));
	    
	    // Remove the "_sys_repo.active_object" table which is not accessible on SAP HANA Cloud.
	    metadataTbl.remove("_sys_repo.active_object");
		// Passing a zero-length array lets toArray allocate one of the exact size, so the removed
		// entry leaves no trailing null. If the name is not in the list, remove does nothing and
		// the full list is set.
		setMetadataTables(metadataTbl.toArray(new String[0]));
	}

	/**
	 * Since SAP_BIC does not exist on SAP HANA Cloud, override {@code addSysBICSchema} to do nothing.
	 *
	 * @param globalSchemas The names of the globally visible schemas.
	 */
	@Override
	protected void addSysBICSchema (Collection<Schema> globalSchemas)
	{
	    // Do nothing.
	}

	/**
	 * Since SAP_BIC does not exist on SAP HANA Cloud and this method is populating packages for the
	 * SAP HANA repository model, and override {@code loadPackages} to do nothing.
	 *
	 * @param connection The connection from which to load the data.
	 * @throws MIRException
     *             An exception occurred during processing.
	 */
	@Override
	protected void loadPackages(Connection connection) throws MIRException
	{
	    // Do nothing.
	}

	/**
	 * Since SAP_BIC does not exist on SAP HANA Cloud and this method is populating schema mapping for the
	 * SAP BIC schemas, override {@code loadSchemaMapping} to do nothing.
	 *
	 * @param connection The connection from which to load the data.
	 * @throws MIRException
     *             An exception occurred during processing.
	 */
	@Override
	protected void loadSchemaMapping(Connection connection) throws MIRException
	{
        // Do nothing.
	}
	
    /**
     * Since SAP_BIC does not exist on SAP HANA Cloud and this method is populating calculation views for the
     * SAP HANA repository model, and override {@code loadCalculationViews} to do nothing.
     *
     * @param connection    The connection from which to load the data.
     * @param globalSchemas The names of the globally visible schemas.
     * @throws MIRException
     *             An exception occurred during processing.
     */
	@Override
    protected void loadCalculationViews(Connection connection, Collection<Schema> globalSchemas)
            throws MIRException
    {
	    // Do nothing.
    }

    /**
     * Since SAP_BIC does not exist on SAP HANA Cloud and this method is populating calculation views
     * shared dimensions for the SAP HANA repository model, and override {@code loadCalculationViewSharedDimensions}
     * to do nothing.
     *
     * @param connection    The connection from which to load the data.
     * @param globalSchemas The names of the globally visible schemas.
     * @throws MIRException
     *             An exception occurred during processing.
     */
    @Override
    protected void loadCalculationViewSharedDimensions(Connection connection, Collection<Schema> globalSchemas)
            throws MIRException
    {
        // Do nothing.
    }
    
    /**
     * Since SAP_BIC does not exist on SAP HANA Cloud and this method is populating cds views for the
     * SAP HANA repository model, and override {@code loadCDSViews} to do nothing.
     *
     * @param connection The connection from which to load the data.
     * @param globalSchemas The names of the globally visible schemas.
     * @throws MIRException
     *             An exception occurred during processing.
     */
    @Override
    protected void loadCDSViews(Connection connection, Collection<Schema> globalSchemas)
            throws MIRException
    {
        // Do nothing.
    }

    /**
     * Since SAP_BIC does not exist on SAP HANA Cloud, and this method is populating calculation views features
     * for the SAP HANA repository model, and override {@code loadCalculationViewFeatures} to do nothing.
     *
     * @param connection The connection from which to load the data.
     * @param globalSchemas The names of the global schemas.
     * @throws MIRException
     *             An exception occurred during processing.
     */
    @Override
    protected void loadCalculationViewFeatures(Connection connection, Collection<Schema> globalSchemas)
            throws MIRException
    {
        // Do nothing.
    }
}
