/*
 * Derives the store connection for a dataset used by a component. It resolves the linked service
 * the dataset names and picks name, system type, store type and operation by whether the type
 * properties describe a file or a table. It then swaps the name for the component's
 * ##component#Connection## reference, registering the real name as a model parameter.
 * createStoreConnection reuses or creates a model connection under that reference name.
 */
package MITI.bridges.azuredatafactory.Import;

import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.EntityId;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicFileDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicTableDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.DatasetProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;
import MITI.bridges.azuredatafactory.Import.repository.IRepository;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRStoreConnection;

public class DatasetConnection
{
	private MIRDiModel model;
	
	private String name;
	
	private String systemType;
	
	private byte storeType;
	
	private String operation;
	
	private boolean isUserDefinedQuery;
	
	private String nativeType = "";
	
	private MIRDelimitedFileDescriptor flatFileDescriptor;
	
	public DatasetConnection(String componentName, BasicEntity dataset, MIRDiModel model, IRepository repository)
	{
		this.model = model;
		name = "Connection";
		DatasetProperties dsProperties = (DatasetProperties)dataset.getProperties();
		String lsRefName = dsProperties.getLinkedServiceName().getReferenceName();
		
		EntityId linkedServiceEntityId = new EntityId(dataset.getEntityId());
		// The lookup id is derived from the dataset's id with the reference name and
		// linked-service type set.
		linkedServiceEntityId.setNameByType(lsRefName, BasicEntity.EntityType.LINKED_SERVICES);
		
		// look up the linked service referenced by the dataset
		BasicEntity linkedServiceEntity = repository.getEntity(linkedServiceEntityId);
				LinkedServiceProperties lsProperties = null;
		// A missing linked service leaves lsProperties null, and the file branch passes that null
		// on to getPath.
		if (linkedServiceEntity != null)
		{
			lsProperties = (LinkedServiceProperties)linkedServiceEntity.getProperties();
		}

		BasicDatasetTypeProperties dsTypeProperties = dsProperties.getProperties();
		String nt = dsTypeProperties.getType();
		nativeType = !nt.isEmpty() ? nt : dsProperties.getTypeText(); // if dataset type is empty dataset is of the unsupported type (only generic support is applied)
		if (dsTypeProperties instanceof BasicFileDatasetTypeProperties)
		{
			BasicFileDatasetTypeProperties fileDatasetTypeProperties = (BasicFileDatasetTypeProperties)dsTypeProperties;
			
			String fileName = fileDatasetTypeProperties.getPath(lsProperties, lsRefName);
			
			// An empty path falls back to the linked-service reference name, and the same value
			// becomes the operation.
			name = !fileName.isEmpty() ? fileName : lsRefName; 
			systemType = "FILE";
			storeType = 2; // flat file store
			operation = name;
			isUserDefinedQuery = false;
						
			flatFileDescriptor = new MIRDelimitedFileDescriptor();
		}
		else
		if (dsTypeProperties instanceof BasicTableDatasetTypeProperties)
		{
			BasicTableDatasetTypeProperties dbDatasetTypeProperties = (BasicTableDatasetTypeProperties)dsTypeProperties;

			String dbName = lsRefName;
			// Table datasets are named after the linked-service reference, or after the dataset
			// type when that reference is empty; the operation is schema and table joined by the
			// type properties.
			name = !dbName.isEmpty() ? dbName : dbDatasetTypeProperties.getType(); 
			systemType = dbDatasetTypeProperties.getSystemType();
			storeType = 0; // database store
			operation = dbDatasetTypeProperties.concatSchema2Table();
			isUserDefinedQuery = false; // set to false when dataset is table
			flatFileDescriptor = null;
		}
		else
		{
			// Other dataset types leave operation and file descriptor null and use a generic
			// database system type.
			BLIB.DBG_DEBUG.log("Unsupported dataset type properties " + dsProperties.getTypeText());
			name = lsRefName; 
			systemType = "SQLBASE";
			storeType = 0; // database store
		}		

		// overrides the fixed name with the parameter reference: ##<component>#Connection##
		name = ComponentPropertyOverride.overrideWithProperty(componentName, model, name, ComponentPropertyOverride.IntProperty.CONNECTION_NAME);
	}

	public boolean isUserDefinedQuery()
	{
		return isUserDefinedQuery;
	}

	public void setUserDefinedQuery(boolean isUserDefinedQuery)
	{
		this.isUserDefinedQuery = isUserDefinedQuery;
	}
	
	public String getOperation()
	{
		return operation;
	}

	public void setOperation(String operation)
	{
		this.operation = operation;
	}

	public MIRDelimitedFileDescriptor getFlatFileDescriptor()
	{
		return flatFileDescriptor;
	}
	
	/**
	 * Looks up by the reference name, so datasets of one component share one connection. Store,
	 * system and native types are set only when the connection is first created.
	 */
	public MIRStoreConnection createStoreConnection()
	{
		String name = this.name;
		MIRStoreConnection connection = model.getStoreConnection(name);
		if (connection == null)
		{
			connection = new MIRStoreConnection();
			connection.setName(name);
			connection.setStoreType(storeType);
			connection.setSystemType(systemType);
			connection.setNativeType(nativeType);
			model.addStoreConnection(connection);
		}
		return connection;
	}
	
}
