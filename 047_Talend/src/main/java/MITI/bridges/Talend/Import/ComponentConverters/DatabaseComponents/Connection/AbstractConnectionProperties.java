package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRWriterTransformation;

/**
 * Where a component reads or writes: the store connection of its transformation (named after the
 * server and database), its type, and the table (as an expression of the component).
 */
public abstract class AbstractConnectionProperties
{
	protected final AbstractComponentConverter converter;

	public AbstractConnectionProperties(AbstractComponentConverter converter)
	{
		this.converter = converter;
	}

	/** The table parameter as written (an expression). */
	public String getTableName()
	{
		// Kept raw, unlike the server and database names, which are evaluated.
		return converter.getRawParameterValue("TABLE");
	}

	public String getServerName()
	{
		return converter.getParameterValue("HOST");
	}

	public String getDatabaseName()
	{
		return converter.getParameterValue("DBNAME");
	}

	/** The schema the table is in ("" for none). */
	public String getSchemaName()
	{
		return converter.getParameterValue("SCHEMA_DB");
	}

	/** The Talend id of the database (see MIRTalendImport.TalendDatabaseToMIRArray). */
	public String getNativeType()
	{
		// ODBC unless a subclass overrides it. This value also picks the system type in
		// setStoreType.
		return "ODBC";
	}

	/** The store connection's name: server/database. */
	public String getConnectionName()
	{
		String database = getDatabaseName();
		// Host db1 and database sales give "db1/sales". With no database it is just "db1".
		return getServerName() + (database.isEmpty() ? "" : "/" + database);
	}

	/** Gives the transformation its store connection, of the model, as a source or (for a writer) a destination. */
	public void setTransformationSystemData(MIRDiModel model, MIRTransformation transformation)
	{
		String name = getConnectionName();
		// Stores are shared by name, so components on the same server and database get one store
		// connection.
		MIRStoreConnection store = model.getStoreConnection(name);
		if (store == null)
		{
			store = new MIRStoreConnection();
			store.setName(name);
			store.setNativeType(getNativeType());
			setStoreType(store);
			model.addStoreConnection(store);
		}
		// A writer's store is a destination, any other transformation's a source. A shared store
		// can be both.
		if (transformation instanceof MIRWriterTransformation)
			model.addDestinationStoreConnection(store);
		else
			model.addSourceStoreConnection(store);
		// This name is how convert finds the store again for the transformation's tables.
		transformation.setConnectionName(name);
	}

	protected void setStoreType(MIRStoreConnection store)
	{
		store.setSystemType(MITI.bridges.Talend.Import.MIRTalendImport.convertOBIDatabaseToMIR(getNativeType()).getSystemType());
	}
}
