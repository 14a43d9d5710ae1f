/*
 * Maps one Tableau data source connection onto store-model objects: a store connection, its
 * packages or namespaces, classifiers for tables, stored procedures and initial SQL. The static
 * factory picks a processor subclass from the connection class and the extract flags, then calls
 * getOrCreateConnectionInternal on it, so the connection state exists before the factory returns.
 * Later requests for classifiers, procedures or the default package read that shared state, mainly
 * sConnection and the lazily filled defaultPackage. Most lookups first search the model or
 * connection by name and reuse what they find, so data sources naming the same store share
 * objects. The federated variant holds one child processor per named connection and routes each
 * request to a child by connection name.
 */
package MITI.bridges.Tableau.Import.file;

import MITI.bridges.Tableau.Objects.TableauDataSource;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection;
import MITI.bridges.Tableau.Objects.TableauDataSourceStoredProcedure;
import MITI.bridges.Tableau.Objects.TableauDataSourceTable;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base class for connection resolution
 */
abstract class ConnectionProcessor
{
	final MIRStoreModel					model;
	final TableauDataSource				dataSource;
	final MIRDataTypeConverter			converter;

	/**
	 * Set by getOrCreateConnectionInternal; the classifier, procedure and default-package methods
	 * of the subclasses read it, so they depend on the factory having run that step first.
	 */
	MIRStoreConnection					sConnection;

	/**
	 * Scoped default package for data connections.
	 * 
	 * It is created once and then reused for every later request, so that top level connections are associated with
	 * a single package instead of a new one for each request.
	 */
	MIRConnectionDataPackage			defaultPackage;
	/**
	 * Constructor
	 * @param model
	 * @param dataSource
	 * @param converter
	 */
	ConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource, MIRDataTypeConverter converter)
	{
		this.model = model;
		this.dataSource = dataSource;
		this.converter = converter;
	}
	/**
	 * Generate a package name for the connection within the default top level connection
	 * @param caption
	 * @return
	 */
	abstract MIRConnectionDataPackage getDefaultPackage(String caption);

	/**
	 * Gets or create the connection
	 */
	abstract void getOrCreateConnectionInternal();

	/**
	 * Get or create a table
	 * 
	 * @param ncdtable
	 * @return
	 */
	abstract MIRClassifier getOrCreateClassifier(TableauDataSourceTable ncdtable);

	/**
	 * Gets or creates a stored procedure
	 * 
	 * @param p
	 * @return
	 */
	abstract MIRStoredProcedure getOrCreateStoredProcedure(TableauDataSourceStoredProcedure p);

	/**
	 * Converts an initial SQL into a stored procedure that is imported by top level
	 * @param packages
	 */
	abstract void processInitialSql(MIRPackage packages);

	/**
	 * Create a new connection resolution
	 * @param model
	 * @param dataSource
	 * @param workbookId
	 * @param externalizeExtract If set imports extract as a function of the repository. If not set imports the extract as an internal connection with
	 * tables
	 * @return
	 */
	static ConnectionProcessor getConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource, MIRDataTypeConverter converter, String workbookId, boolean externalizeExtract)
	{
		ConnectionProcessor resolver;
		// Branch order decides ties. A file type with isUseExtract and externalizeExtract both set
		// still gets FileConnectionProcessor, because the file check comes before the extract
		// branch. Hyper always gets the extract processor. Any other class with useExtract set but
		// externalizeExtract false falls through to the relational processor.
		TableauDataStoreTypes dsType = TableauDataStoreTypes.getValueFromTableauId(dataSource.getConnection().getConnectionClass());
		if (dsType == TableauDataStoreTypes.TableauServer || dsType == TableauDataStoreTypes.SapBw)
		{
			resolver = new ProxyConnectionProcessor(model, dataSource, converter);
		}
		else if (dsType == TableauDataStoreTypes.TableauServerExternal)
		{
			resolver = new ExternalizedDataSourceConnectionProcessor(model, dataSource, converter);
		}
		else if (dsType == TableauDataStoreTypes.Federated)
		{
			resolver = new FederatedConnectionProcessor(model, dataSource, converter, workbookId, externalizeExtract);
		}
		else if (isFile(dsType))
		{
			resolver = new FileConnectionProcessor(model, dataSource, converter);
		}
		else if (dsType == TableauDataStoreTypes.Hyper || (dataSource.isUseExtract() && externalizeExtract ))
		{
			resolver = new ExtractConnectionProcessor(model, dataSource, converter, workbookId, externalizeExtract);
		}
		else
		{
			resolver = new RelationalConnectionProcessor(model, dataSource, converter);
		}
		// Resolves the connection before handing the processor out. For a federated source, each
		// child has already done this inside its own factory call, and it is repeated here. The
		// repeat finds the earlier objects again through the model lookups.
		resolver.getOrCreateConnectionInternal();
		return resolver;
	}
	
	/**
	 * Sets collation parameter for lineage
	 * @param mirObject
	 * @param operLoose       
	 */
	void setCollationLineageOption(MIRObject mirObject, boolean operLoose)
	{
	}
	/**
	 * Check if data store is a file
	 * @param storeTypeId
	 * @return
	 */
	private static boolean isFile(TableauDataStoreTypes storeTypeId)
	{
		// TableauDataExtract is listed here, so extract files are routed to the file processor
		// rather than the Hyper/extract branch.
		return storeTypeId == TableauDataStoreTypes.MicrosoftExcel ||
			storeTypeId == TableauDataStoreTypes.MicrosoftExcelDirect ||
			storeTypeId == TableauDataStoreTypes.OneDrivetExcelDirect ||
			storeTypeId == TableauDataStoreTypes.OneDriveTextFile ||
			storeTypeId == TableauDataStoreTypes.CsvFile ||
			storeTypeId==TableauDataStoreTypes.TextFile ||
			storeTypeId==TableauDataStoreTypes.JSONFile ||
			storeTypeId == TableauDataStoreTypes.TableauDataExtract;
	}
	
	/**
	 * Recomputed from the connection class on each call, with the same lookup the factory uses.
	 */
	TableauDataStoreTypes getDataStoreType()
	{
		return TableauDataStoreTypes.getValueFromTableauId(dataSource.getConnection().getConnectionClass());
	}

	/**
	 * Manages federated datasource (one which contains direct access to stores and or extracts)
	 */
	static class FederatedConnectionProcessor extends ConnectionProcessor
	{
		/**
		 * Keyed by named-connection name, which is the value tables and procedures carry in
		 * getConnection(). Insertion order keeps connection setup and initial SQL processing in
		 * the data source's own order.
		 */
		Map<String, ConnectionProcessor> processors = new LinkedHashMap<>();
		
		FederatedConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource, MIRDataTypeConverter converter, String workbookId, boolean externalizeExtract)
		{
			super(model, dataSource, converter);
			Map<String, TableauDataSourceConnection> namedConnections = dataSource.getConnection().getNamedConnections();
			for (Map.Entry<String, TableauDataSourceConnection> e : namedConnections.entrySet())
			{
				TableauDataSourceConnection cnxObject = e.getValue();
				// Each child data source carries the parent's name, caption and id plus a single
				// named connection. Its processor type is therefore chosen by that connection's
				// class, and a nested federated connection recurses.
				TableauDataSource ds = new TableauDataSource(dataSource.getName(),dataSource.getCaption());
				ds.setConnection(cnxObject);
				ds.setId(dataSource.getId());
				ConnectionProcessor resolver = getConnectionProcessor(model, ds, converter, workbookId, externalizeExtract);
				processors.put(e.getKey(), resolver);
			}
		}

		@Override
		void getOrCreateConnectionInternal()
		{
			for (ConnectionProcessor processor : processors.values())
			{
				processor.getOrCreateConnectionInternal();
			}
		}

		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable tn)
		{
			// Routes by the table's connection name. A table naming no known connection gets null.
			ConnectionProcessor resolver = processors.get(tn.getConnection());
			if (resolver != null)
			{
				return resolver.getOrCreateClassifier(tn);
			}
			return null;
		}

		@Override
		MIRConnectionDataPackage getDefaultPackage(String caption)
		{
			// With exactly one child, the caption is ignored and that child answers. Otherwise the
			// caption serves as the connection key. With children "a" and "b", caption "a" selects
			// child a, and caption "c" yields null.
			ConnectionProcessor cp=(processors.size()==1)?processors.values().iterator().next():processors.get(caption);
			if(cp!=null)
			{
				return cp.getDefaultPackage(caption);
			}
			return null;
		}
		
		@Override
		void processInitialSql(MIRPackage mirp)
		{
			for(ConnectionProcessor cp:processors.values())
			{
				cp.processInitialSql(mirp);
			}
			
		}

		@Override
		MIRStoredProcedure getOrCreateStoredProcedure(TableauDataSourceStoredProcedure p)
		{
			ConnectionProcessor cp=processors.get(p.getConnection());
			if(cp!=null)
			{
				return cp.getOrCreateStoredProcedure(p);
			}
			return null;
		}
	}
	
	/**
	 * Manages connections are externalized with a server repository file (flat tds)
	 */
	static class ExternalizedDataSourceConnectionProcessor extends ConnectionProcessor
	{
		/**
		 * Data source namespace under the project namespace; filled by
		 * getOrCreateConnectionInternal and parent of every classifier this processor creates.
		 */
		MIRConnectionNamespace nmDatasource;
		
		ExternalizedDataSourceConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource, MIRDataTypeConverter converter)
		{
			super(model, dataSource, converter);
		}

		@Override
		void getOrCreateConnectionInternal()
		{
			TableauDataSourceConnection connection = dataSource.getConnection();
			// Builds or reuses a three-level hierarchy. The store connection is keyed by the
			// repository, then comes a project namespace named by project id, then a data source
			// namespace named by caption.
			String id = dataSource.getRepository();
			sConnection = model.getStoreConnection(id);
			if (sConnection == null)
			{
				sConnection = new MIRStoreConnection();
				sConnection.setName(id);
				sConnection.setConnection(connection.getStoreName().toUpperCase());
				sConnection.setComment(connection.toString());
				sConnection.setNativeType("Database");
				sConnection.setStoreType((byte) 5);
				sConnection.setSystemType(TableauDataStoreTypes.TableauServerExternal.getMirDataStoreId());
				sConnection.setDesignLevel((byte) 0);
				model.addStoreConnection(sConnection);
			}
			
			MIRConnectionNamespace nmProject = sConnection.getConnectionNamespace(dataSource.getProjectId());
			if(nmProject==null)
			{
				nmProject = new MIRConnectionNamespace();
				nmProject.setName(dataSource.getProjectId());
				nmProject.setNativeId(dataSource.getProjectId());
				nmProject.setNativeType("Project");
				sConnection.addConnectionNamespace(nmProject);
			}
			nmDatasource = (MIRConnectionNamespace) nmProject.getNamespaceElement(dataSource.getCaption());
			if(nmDatasource == null)
			{
				nmDatasource = new MIRConnectionNamespace();
				nmDatasource.setName(dataSource.getCaption());
				nmDatasource.setNativeType("Data Source");
				nmProject.addNamespaceElement(nmDatasource);
			}
		}

		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable ncdtable)
		{
			MIRClassifier nc;
			// No existing element is looked up here. Each call adds a new class under the data
			// source namespace.
			nc = new MIRClass();
			// With an extract in use and a non-empty object id, the class is named by object id.
			// Otherwise it is named by table name. For example, object id "" falls back to the
			// table name.
			nc.setName((this.dataSource.isUseExtract() && ncdtable.getObjectId() != null && !ncdtable.getObjectId().isEmpty()) ? ncdtable.getObjectId() 
																								: ncdtable.getName());
			this.nmDatasource.addNamespaceElement(nc);
			return nc;
		}

		@Override
		MIRConnectionDataPackage getDefaultPackage(String caption)
		{
			//Connection externalized -> None
			return null;
		}
		
		@Override
		void processInitialSql(MIRPackage packages)
		{
			//No build of Initial SQL
		}

		@Override
		MIRStoredProcedure getOrCreateStoredProcedure(TableauDataSourceStoredProcedure p)
		{
			//Procedure externalized -> None
			return null;
		}
		
	}
	
	/**
	 * Manages extracts, if user configuration is set to load connection definition
	 */
	static class ExtractConnectionProcessor extends RelationalConnectionProcessor
	{
		private boolean externalizeExtract;
		private String workbookId;
		
		ExtractConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource, MIRDataTypeConverter converter, String workbookId, boolean externalizeExtract)
		{
			super(model, dataSource, converter);
			this.workbookId = workbookId;
			this.externalizeExtract= externalizeExtract;
		}
		
		@Override
		void getOrCreateConnectionInternal()
		{
			// When the model's store type is 0, no store connection is made and sConnection keeps
			// its previous value. The classifier methods below return null under the same test.
			if(this.model.getStoreType() == 0)
			{
				// If the extract is imported as function only the getClassifier method is used, no connection needed
				return;
			}
			// An empty data source id falls back to the workbook id. If either is non-empty, the
			// connection is the shared one named "EXTRACT". Otherwise the relational naming by
			// store or physical name applies.
			String csDSID = dataSource.getId();
			if (csDSID == null || csDSID.isEmpty())
			{
				csDSID = this.workbookId;
			}
			if (csDSID != null && !csDSID.isEmpty())
			{
				getOrCreateConnectionInternal("EXTRACT");
			}
			else
			{
				super.getOrCreateConnectionInternal();
			}
		}
		/**
		 * The relational one-argument method also lands here through dynamic dispatch, so both
		 * naming paths get the store type 0 guard and the externalize step.
		 */
		@Override
		void getOrCreateConnectionInternal(String id)
		{
			//// If the extract is imported as function only the getClassifier method is used, no connection needed			
			if(this.model.getStoreType() == 0)
			{
				return;
			}
			super.getOrCreateConnectionInternal(id);
			if(externalizeExtract)
			{
				// Applied after lookup as well as creation, so a reused connection is also
				// switched to store type 3.
				this.sConnection.setStoreType((byte) 3);				
			}
		}
		
		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable ncdtable)
		{
			//// If the extract is imported as function, no classifier needed
			if(this.model.getStoreType() == 0)
			{
				return null;
			}
			String csDSID = dataSource.getId();
			if (csDSID == null || csDSID.isEmpty())
			{
				// Package name fallback when the data source id is empty. For workbook id "wb1"
				// and caption "Sales", this yields "[wb1].[Sales]". With no workbook id, it is
				// just "Sales".
				csDSID = (this.workbookId != null && !this.workbookId.isEmpty()) ? 
																"[" + this.workbookId + "].[" + this.dataSource.getCaption() + "]" : this.dataSource.getCaption();
			}
			if (csDSID != null && !csDSID.isEmpty())
			{
				return getOrCreateClassifier(ncdtable, csDSID);
			}
			else
			{
				// Reached only when the id, the workbook id and the caption all give nothing.
				return super.getOrCreateClassifier(ncdtable);
			}
		}

		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable ncdtable, String packageName)
		{
			//// If the extract is imported as function, no classifier needed
			if(this.model.getStoreType() == 0)
			{
				return null;
			}
			// The relational one-argument classifier method also calls this override through
			// dynamic dispatch, so the guard covers both entry points.
			return super.getOrCreateClassifier(ncdtable, packageName);
		}
	}

	
	/**
	 * Manages relational connections from Tableau [Proxy connections + external cache?]
	 */
	static class RelationalConnectionProcessor extends ConnectionProcessor
	{
		/**
		 * Empty-string schema used for the default package when no schema or user name is
		 * available.
		 */
		private static final String DEFAULT_PACKAGE_NAME = "";
		/**
		 * Collation mode derived once from the store's parser language. It is applied to every
		 * class created here through setCollationLineageOption.
		 */
		private CollationMode cMode;
		RelationalConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource, MIRDataTypeConverter converter)
		{
			super(model, dataSource, converter);
		}

		void getOrCreateConnectionInternal()
		{
			// Store name "sales" gives id "SALES". A null or empty store name gives the data
			// source's physical name, unchanged in case.
			String id = dataSource.getConnection().getStoreName();
			//Uses the store name in upper case if there is one, if not the physical name
			if (id == null || id.length() <= 0)
			{
				id = dataSource.getPhysicalName();
			}
			else
			{
				id=id.toUpperCase();
			}
			getOrCreateConnectionInternal(id);
		}
		
		void getOrCreateConnectionInternal(String id)
		{
			TableauDataSourceConnection connection = dataSource.getConnection();
			sConnection = model.getStoreConnection(id);
			TableauDataStoreTypes storeTypeId = TableauDataStoreTypes.getValueFromTableauId(connection.getConnectionClass());
			
			// Computed even when the store connection already exists, because later classifier
			// creation needs it either way.
			if (this.cMode == null) 
			{
				// Parser options are built for the expression database type of this store, and
				// only their collation mode is kept.
				MIRParserOptions parserOptions = new MIRParserOptions(16,  MIRExpressionAnalyzer.getExpressionDatabaseType(storeTypeId.getParserLangId()));
				this.cMode = parserOptions.getCollationMode();
			}
				
			if (sConnection == null)
			{
				sConnection = new MIRStoreConnection();
				sConnection.setName(id);
				// Without a store name the connection id is used as the connection string.
				sConnection.setConnection(connection.getStoreName() != null ? connection.getStoreName().toUpperCase() : id);
				sConnection.setComment(connection.toString());
				sConnection.setNativeType("Database");

				String parserLangId=storeTypeId.getParserLangId();
				
				// An ODBC connection whose driver name contains "Google BigQuery" gets system type
				// "GOOGLE BIGQUERY" instead of "ODBC". This is decided only when the connection is
				// first created.
				if("ODBC".equals(parserLangId) && connection.getOdbcDriver()!=null && connection.getOdbcDriver().contains("Google BigQuery"))
				{
					parserLangId="GOOGLE BIGQUERY";
				}
				sConnection.setSystemType(parserLangId);
				sConnection.setStoreType((byte) 0);
				sConnection.setDesignLevel((byte) 0);
				model.addStoreConnection(sConnection);
			}
		}

		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable ncdtable)
		{
			// Package name comes from MIRTableauImport.getPackageName for this data source and
			// table.
			return getOrCreateClassifier(ncdtable, MIRTableauImport.getPackageName(dataSource, ncdtable));
		}
		
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable ncdtable, String csPackageName)
		{
			MIRClassifier mirClassifier = null;
			
			// Package looked up by name and the class by physical name. Two tables with the same
			// physical name in one package therefore resolve to one class, named after whichever
			// came first.
			MIRConnectionPackage mirPackage = this.sConnection.getConnectionPackage(csPackageName);
			if (mirPackage != null)
			{
				MIRNamespaceElement mirElement = mirPackage.getNamespaceElement(ncdtable.getPhysicalName());
				if (mirElement != null) 
				{
					mirClassifier = (MIRClassifier) mirElement;
				}
			}
			if (mirClassifier == null)
			{
				// Missing package is created on demand with design level 2, so the first table of
				// a schema also creates the schema.
				if(mirPackage==null)
				{
					mirPackage=new MIRConnectionPackage();
					mirPackage.setName(csPackageName);
					mirPackage.setPhysicalName(csPackageName);
					mirPackage.setDesignLevel((byte) 2);
					this.sConnection.addConnectionPackage(mirPackage);
				}
				MIRClass nc = new MIRClass();
				nc.setName(ncdtable.getName());
				nc.setPhysicalName(ncdtable.getPhysicalName());
				nc.setCppClassType((byte) 0);
				nc.setCppPersistent(true);
				// Passes loose = true together with the collation mode computed in
				// getOrCreateConnectionInternal(String).
				setCollationLineageOption(nc,true); // the physical table can't be join by the collation operation
				mirClassifier = nc;
				mirPackage.addNamespaceElement(mirClassifier);
			}

			return mirClassifier;
		}

		
		@Override
		MIRStoredProcedure getOrCreateStoredProcedure(TableauDataSourceStoredProcedure p)
		{
			MIRStoredProcedure mirStoredProcedure=null;
			String csPackageName=MIRTableauImport.getPackageName(dataSource, p);
			MIRConnectionPackage mirPackage = this.sConnection.getConnectionPackage(csPackageName);
			if (mirPackage != null)
			{
				MIRNamespaceElement mirElement = mirPackage.getNamespaceElement(p.getPhysicalName());
				// An element of another kind under the same name is not reused. A new procedure is
				// added alongside it instead.
				if (mirElement != null && mirElement instanceof MIRStoredProcedure) 
				{
					mirStoredProcedure = (MIRStoredProcedure) mirElement;
				}
			}
			if (mirStoredProcedure == null)
			{
				if(mirPackage==null)
				{
					mirPackage=new MIRConnectionPackage();
					mirPackage.setName(csPackageName);
					mirPackage.setPhysicalName(csPackageName);
					mirPackage.setDesignLevel((byte) 2);
					this.sConnection.addConnectionPackage(mirPackage);
				}
				String physicalName=p.getPhysicalName();

				mirStoredProcedure=new MIRStoredProcedure();
				mirStoredProcedure.setName(physicalName);
				mirPackage.addNamespaceElement(mirStoredProcedure);
				
				// Each new procedure gets two data sets: results named after the procedure, and
				// parameters with "_params" appended. For example, "GetSales" gets "GetSales" and
				// "GetSales_params".
				MIRDataSet DS_result=new MIRDataSet();
				DS_result.setNativeType("Stored Procedure Results");
				DS_result.setName(physicalName);
				
				mirStoredProcedure.addResultDataSet(DS_result);
				
				MIRDataSet DS_params=new MIRDataSet();
				DS_params.setNativeType("Stored Procedure Parameters");
				DS_params.setName(physicalName+"_params");
				
				mirStoredProcedure.addParametersDataSet(DS_params);
			}
			
			return mirStoredProcedure;
		}
		
		/**
		 * Generate a package name for the connection
		 * @return
		 */
		MIRConnectionDataPackage getDefaultPackage(String id)
		{
			// The id argument is ignored. The first package built is cached and returned for every
			// later call on this processor.
			if(defaultPackage!=null)
			{
				return defaultPackage;
			}
			else
			{
				defaultPackage=createDefaultPackage();
				return defaultPackage;
			}
		}
		
		private MIRConnectionDataPackage createDefaultPackage()
		{
			String schemaName=DEFAULT_PACKAGE_NAME;
			
			// Teradata uses the connection's user name as schema. Other stores use the connection
			// schema. Either one falls back to "" when null. An existing package with that name is
			// reused.
			if (dataSource.getConnection() != null && TableauDataStoreTypes.Teradata==TableauDataStoreTypes.getValueFromTableauId(dataSource.getConnection().getConnectionClass()) )
			{
				schemaName = dataSource.getConnection().getUserName() != null ?  dataSource.getConnection().getUserName() : DEFAULT_PACKAGE_NAME;
			}
			else
			{
				schemaName = dataSource.getConnection() != null && dataSource.getConnection().getSchema() != null ?  dataSource.getConnection().getSchema() : DEFAULT_PACKAGE_NAME;				
			}
			MIRConnectionPackage dataPackage = this.sConnection.getConnectionPackage(schemaName);
			if (dataPackage == null)
			{
				dataPackage = new MIRConnectionPackage();
				dataPackage.setName(schemaName);
				this.sConnection.addConnectionPackage(dataPackage);
			}
			return dataPackage;
		}
		
		@Override
		void processInitialSql(MIRPackage packages)
		{
			TableauDataSourceConnection connection = dataSource.getConnection();
			
			// Null or empty initial SQL produces nothing.
			if (connection.getInitialSql() == null || connection.getInitialSql().isEmpty())
			{
				return;
			}
			
			MIRStoredProcedure sp = new MIRStoredProcedure();
			sp.setSemantics(connection.getInitialSql());
			// For a connection named "SALES", the procedure is named "Initial SQL (SALES)".
			// Unique-name adding may still adjust it on collision.
			String spWithConnnectionName =  String.format("%s (%s)", "Initial SQL", this.sConnection.getName());
			sp.setName(spWithConnnectionName);

			// The procedure is owned by the passed package first, then imported into the default
			// package, so it is reachable from both.
			packages.addNamespaceElementUniqueName(sp);

			// Add the sp to the default package
			MIRConnectionDataPackage defaultPackage = getDefaultPackage(null);

			defaultPackage.addImportedNamespaceElementUniqueName(sp);
		}
		
		/**
		 * Sets collation parameter for lineage
		 * @param mirObject
		 * @param operLoose         
		 */
		void setCollationLineageOption(MIRObject mirObject, boolean operLoose)
		{
			MIRExpressionAnalyzerHelper.setCollationLineageOption(mirObject, operLoose,this.cMode);
		}
	}

	/**
	 * Manages proxy connections from Tableau (Tableau Server and SAP BW)
	 */
	static class ProxyConnectionProcessor extends ConnectionProcessor
	{
		private static final String DEFAULT_PACKAGE_NAME = "";

		ProxyConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource, MIRDataTypeConverter converter)
		{
			super(model, dataSource, converter);
		}

		@Override
		void getOrCreateConnectionInternal()
		{
			TableauDataSourceConnection connection = dataSource.getConnection();
			// Name fallback chain: caption, then database name, then physical name.
			String id = dataSource.getCaption();
			if (id == null || id.length() == 0)
			{
				id = connection.getDbName();
			}
			
			if (id == null || id.length() == 0)
			{
				id = dataSource.getPhysicalName();
			}

			// Looked up by database name when there is one, else by the caption
			sConnection = model.getStoreConnection(connection.getDbName() != null && !connection.getDbName().isEmpty() ? connection.getDbName() : id);

			if (sConnection == null)
			{
				sConnection = new MIRStoreConnection();
				// A new connection takes id as name and the database name as physical name. The
				// lookup above may therefore use a different key than this name.
				sConnection.setName(id);
				sConnection.setStoreType((byte) 1);
				sConnection.setConnection(dataSource.getName());
				sConnection.setPhysicalName(connection.getDbName());
				sConnection.setComment(connection.toString());
				sConnection.setNativeType("Database");
				sConnection.setSystemType(TableauDataStoreTypes.getValueFromTableauId(connection.getConnectionClass()).getParserLangId());
				sConnection.setDesignLevel((byte) 0);				
				model.addStoreConnection(sConnection);
			}
		}

		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable ncdtable)
		{
			String physicalName=ncdtable.getPhysicalName();
			String nativeType="";
			
			// Only SAP BW rewrites names. For db name "$INFOCUBE", a leading "$" is removed and
			// the native type is "$INFOCUBE". Otherwise a "<connection name>/" prefix is removed
			// and the native type is "QUERY". For example, connection "BW1" and "BW1/Q1" give
			// "Q1". Other stores keep the physical name and an empty native type.
			if (physicalName != null && !physicalName.isEmpty() && getDataStoreType() == TableauDataStoreTypes.SapBw) 
			{
				if("$INFOCUBE".equals(dataSource.getConnection().getDbName()))
				{
					if(physicalName.startsWith("$"))
					{
						physicalName=physicalName.substring(1);
					}
					nativeType = dataSource.getConnection().getDbName();
				}
				else
				{
					if (physicalName.startsWith(this.sConnection.getName() + "/"))
					{
						physicalName=physicalName.substring(this.sConnection.getName().length() + 1);
					}
					nativeType = "QUERY";					
				}
			}
			
			// Classifiers sit directly under the connection, keyed by the adjusted name, so
			// repeated tables reuse one classifier.
			MIRConnectionClassifier nc=this.sConnection.getConnectionClassifier(physicalName);
			if (nc == null)
			{
				nc = new MIRConnectionClassifier();
				nc.setName(physicalName);
				nc.setNativeType(nativeType);
				this.sConnection.addConnectionClassifier(nc);
			}
			return (MIRClassifier) nc;
		}

		@Override
		MIRConnectionDataPackage getDefaultPackage(String caption)
		{
			// Caption is ignored. The package is built once and cached.
			if(defaultPackage!=null)
			{
				return defaultPackage;
			}
			else
			{
				defaultPackage=createDefaultPackage();
				return defaultPackage;
			}
		}
		
		private MIRConnectionPackage createDefaultPackage()
		{
			// Proxy connections use the empty-string package name for every data source.
			String schemaName=DEFAULT_PACKAGE_NAME;
			MIRConnectionPackage dataPackage = this.sConnection.getConnectionPackage(schemaName);
			if (dataPackage == null)
			{
				dataPackage = new MIRConnectionPackage();
				dataPackage.setName(schemaName);
				this.sConnection.addConnectionPackage(dataPackage);
			}
			return dataPackage;
		}

		@Override
		void processInitialSql(MIRPackage packages)
		{
			// Nothing to process for proxy connections
		}

		@Override
		MIRStoredProcedure getOrCreateStoredProcedure(TableauDataSourceStoredProcedure p)
		{
			//Inner is built by query
			return null;
		}
	}


	/**
	 * MIR resolution as file (trough connection namespace)
	 */
	static class FileConnectionProcessor extends ConnectionProcessor
	{
		private static final String CONNECTION_NATIVE_TYPE = "Database";
		/**
		 * Instance initializers run after the super constructor returns, so dataSource is already
		 * set here. The store type is fixed at construction.
		 */
		TableauDataStoreTypes dsType=getDataStoreType();
		FileConnectionProcessor(MIRStoreModel model, TableauDataSource dataSource, MIRDataTypeConverter converter)
		{
			super(model, dataSource, converter);
		}
		
		@Override
		void getOrCreateConnectionInternal()
		{
			// The connection is named by the store version's display name. A TDE outside data
			// source mode is grouped under "TDE FILES" instead.
			String id = dsType.getMirDataStoreVersion().getDisplayName();
			if(dsType==TableauDataStoreTypes.TableauDataExtract && !isDatasource())
			{
				id = "TDE FILES";
			}
			sConnection = this.model.getStoreConnection(id);
			if (sConnection == null)
			{
				sConnection = new MIRStoreConnection();
				sConnection.setName(id);
				sConnection.setConnection(sConnection.getName());
				sConnection.setComment(dataSource.getConnection().toString());
				sConnection.setNativeType(CONNECTION_NATIVE_TYPE);
				// Store type 2 is set for every file connection except a TDE in data source mode.
				if(dsType!=TableauDataStoreTypes.TableauDataExtract || !isDatasource())
				{
					sConnection.setStoreType((byte) 2);
				}
				sConnection.setSystemType(id);
				sConnection.setDesignLevel((byte) 0);
				model.addStoreConnection(sConnection);
			}
		}

		@Override
		MIRClassifier getOrCreateClassifier(TableauDataSourceTable ncdtable)
		{
			// Excel sheets live in a namespace keyed by the workbook store name plus a separator.
			// Each sheet is found or added there by table name, with a delimited descriptor on new
			// ones.
			if(isExcel())
			{
				String id = dataSource.getConnection().getStoreName();				
				MIRConnectionNamespace namespace = MIRBridgeLib.getConnectionNamespace(model, id + File.separator, null);
				if (namespace != null)
				{
					MIRNamespaceElement mirElement = namespace.getNamespaceElement(ncdtable.getName());
					if (mirElement != null)
					{
						return (MIRClassifier) mirElement;
					}
				}
				
				MIRFlatTextFile flt = new MIRFlatTextFile();
				flt.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
				flt.setName(ncdtable.getName());
				namespace.addNamespaceElement(flt);
				return flt;
			}
			else if(dsType==TableauDataStoreTypes.TableauDataExtract && isDatasource())
			{
				// A TDE in data source mode is modeled as a class inside a package rather than as
				// a flat file.
				return getOrCreateExtractClassifier(ncdtable);
			}
			else // Flat file tables
			{
				return getOrCreateFlatFile(ncdtable);
			}
		}
		
		/**
		 * Extract classifier within the package of its repository directory
		 * @param ncdtable
		 * @return
		 */
		MIRClassifier getOrCreateExtractClassifier(TableauDataSourceTable ncdtable)
		{
			// Element 0 names the package and element 1 the classifier. Either one falls back to
			// "Extract" when empty.
			String[] directoryStructure=dataSource.getConnection().getRepositoryDirectory();
			String packageName=(!directoryStructure[0].isEmpty())?directoryStructure[0]:"Extract";
			String classifierName=(!directoryStructure[1].isEmpty())?directoryStructure[1]:"Extract";
			MIRConnectionPackage conPackage=sConnection.getConnectionPackage(packageName);
			if(conPackage==null)
			{
				conPackage=new MIRConnectionPackage();
				conPackage.setName(packageName);
				conPackage.setDesignLevel((byte) 2);
				sConnection.addConnectionPackage(conPackage);
			}
			else
			{
				// Searched only in an existing package, since a package created just above holds
				// no elements yet.
				MIRNamespaceElement mirElement = conPackage.getNamespaceElement(classifierName);
				if (mirElement != null)
				{
					return (MIRClassifier) mirElement;
				}
			}
			
			MIRClass cls=new MIRClass();
			cls.setCppClassType((byte) 0);
			cls.setCppPersistent(true);
			cls.setName(classifierName);
			conPackage.addNamespaceElement(cls);
			return cls;
		}
		
		/**
		 * Flat file schemas
		 * @param ncdtable
		 * @return
		 */
		MIRClassifier getOrCreateFlatFile(TableauDataSourceTable ncdtable)
		{
			String directory=dataSource.getConnection().getDirectory();
			String file=dataSource.getConnection().getFileName();
			// For a TDE without directory and file, the database name is split at its last
			// backslash. "C:\data\s.tde" gives directory "C:\data" and file "s.tde". With no
			// backslash, or one only at index 0, the whole name becomes the file.
			if(directory==null && file==null && dsType==TableauDataStoreTypes.TableauDataExtract)
			{
				String dbName=dataSource.getConnection().getDbName();
				int idx = dbName.lastIndexOf('\\');
				if(idx>0 && directory==null)
				{
					directory=dbName.substring(0,idx);
					file=dbName.substring(idx+1);
				}
				else
				{
					file=dbName;
				}
			}
			// A null directory becomes "", so the namespace key is just the separator.
			if(directory==null)
			{
				directory="";
			}
						
			// The file name falls back to the data source name.
			if (file == null || file.isEmpty())
			{
				file = dataSource.getName();
			}
			
			// The element is keyed by file, not by table. Every table of one file data source
			// therefore resolves to the same flat file.
			MIRConnectionNamespace namespace = MIRBridgeLib.getConnectionNamespace(model, directory + File.separator, null);
			if (namespace != null)
			{
				MIRNamespaceElement mirElement = namespace.getNamespaceElement(file);
				if (mirElement != null)
				{
					return (MIRClassifier) mirElement;
				}
			}
			
			MIRFlatTextFile flt = new MIRFlatTextFile();
			// CSV gets a comma-delimited descriptor. Text, JSON and TDE files get a fixed-width
			// descriptor.
			if(dsType == TableauDataStoreTypes.CsvFile)
				{
					MIRDelimitedFileDescriptor desc = new MIRDelimitedFileDescriptor();
					desc.setDelimiter(",");
					flt.addFlatFileDescriptor(desc);
				}
			else
			{
				flt.addFlatFileDescriptor(new MIRFixedWidthFileDescriptor());
			}
			flt.setName(file);
			namespace.addNamespaceElement(flt);
			return flt;
		}

		@Override
		MIRConnectionDataPackage getDefaultPackage(String caption)
		{
			// Cached after the first call, so only the first caption passed names the package.
			if(defaultPackage!=null)
			{
				return defaultPackage;
			}
			else
			{
				defaultPackage=createDefaultPackage(caption);
				return defaultPackage;
			}
		}
		
		private MIRConnectionDataPackage createDefaultPackage(String caption)
		{
			// Resolves a namespace from an empty target connection, using the caption as default
			// connection name and "Database" as native type.
			String targetConnection="";
			MIRBridgeLib.FileConnectionOptions fnsOptions = new MIRBridgeLib.FileConnectionOptions();
			fnsOptions.setDefaultConnectionName(caption);
			fnsOptions.setNativeType(CONNECTION_NATIVE_TYPE);
			
			return MIRBridgeLib.getConnectionNamespace(this.model, targetConnection, fnsOptions, null);
		}
		
		private boolean isExcel()
		{
			return dsType == TableauDataStoreTypes.MicrosoftExcel 
					|| dsType== TableauDataStoreTypes.MicrosoftExcelDirect
					|| dsType == TableauDataStoreTypes.OneDrivetExcelDirect;
		}
		
		private boolean isDatasource()
		{
			// True when the model's store type is 1 or the data source is published.
			return this.model.getStoreType() == 1 ||  this.dataSource.isPublished();
		}

		@Override
		void processInitialSql(MIRPackage packages)
		{
			// Not necessary to process initial Sql on File
		}

		@Override
		MIRStoredProcedure getOrCreateStoredProcedure(TableauDataSourceStoredProcedure p)
		{
			//No stored procedure for files
			return null;
		}
	}
}
