/*
 * Builds an in-memory MIR store model from the metadata records that a StreamingLoader hands out
 * one at a time, then post-processes it. buildMIRModel drives everything: it creates the model and
 * its schemas, then drains each record stream in a fixed order, because each later kind finds its
 * owner among objects made earlier, through getSchema, getClassifier, getFeature and getProcedure.
 * Shared maps carry information between stages: a derived-type cache, classifiers renamed on name
 * collisions, the schema of each feature's user-defined type, and the views and procedures read
 * with quoted identifiers off. postProcessModel then links external tables to files, parses SQL
 * views and procedures, resolves user-defined types, factorizes types and removes empty
 * connections and unused property types. Subclasses adjust behaviour through the protected hooks,
 * and callers can register per-class callbacks that fire as features, stored procedures and the
 * finished model appear.
 */
package MITI.bridges.jdbc4.Import.database.mir;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.parsers.OperationParser;
import MITI.bridges.bridgelib.parsers.SQLViewParser;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.jdbc4.Import.database.ControlledLogger;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.SchemaBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.database.objects.Type;
import MITI.ddl.util.ComplexTypeParser;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIdentity;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRSequence;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRTrigger;
import MITI.sdk.MIRType;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ModelProcessor {
	/**
	 * Used by createModel when the loader reports a null or blank database name.
	 */
	private static final String DEAFULT_MODEL_NAME="Database";	/** The name of Model in case if it was not set **/
	/**
	 * Example: procedure GET_ORDERS gets a parameters set named GET_ORDERS_params;
	 * postProcessModel later finds these sets again by this suffix.
	 */
	private static final String PARAMETERS_SUFFIX="_params";	/** The suffix of Parameters Dataset name **/
	/**
	 * Connection name used by getExternalDatabaseConnection when no database name is given;
	 * candidate schemas are moved under this connection.
	 */
	public static final String External="External";
	/**
	 * Native type given to the flat text file classifiers created as sources of external tables.
	 */
	public static final String externalFileNativeType="EXTERNAL_FILE";

	/**
	 * Callback registered per Java class; onObjectCreated looks it up by the object's exact
	 * runtime class, so a handler registered for a superclass is not called for its subclasses.
	 */
	public interface IObjectCreatedEvent {
		void onObjectCreated(MIRModelObject obj);
	}
	
	/**
	 * Tracks classifiers created for user-defined types, keyed by "schema.type", and after all
	 * features exist replaces the "undefined" types on features with the class type of the
	 * matching UDT classifier.
	 */
	class UserDefinedTypeLib {
		/**
		 * Keys come from buildQualifiedClassifierName, e.g. schema HR and type ADDRESS_T give
		 * "HR.ADDRESS_T"; a later registration under the same key replaces the earlier classifier.
		 */
		private Map<String, MIRClassifier> userDefinedTypes=new HashMap<String, MIRClassifier>();
		private MIRStoreModel storeModel;
		
		public UserDefinedTypeLib(MIRStoreModel model) {
			storeModel=model;
		}
		
		/**
		 * Runs from postProcessModel after all features exist, since it needs both the UDT
		 * registrations made in createClassifier and the feature-to-schema entries made in
		 * createFeature.
		 */
		public void fixDataTypes() {
			BLIB.DBG_DEBUG.log("Post-processing user defined type");
			// Replacements are gathered first and applied after the scan, so features are not
			// moved off a type while that type's feature list is being walked.
			Map<MIRFeature, MIRClassType> typesToReset=new HashMap<MIRFeature, MIRClassType>();
			for (MIRType type : storeModel.getTypes()) {
				if (type instanceof MIRClassType) 
					continue;
		    	// Only types the converter left as "undefined" are candidates; class types are
		    	// skipped because they already point at a class.
		    	if (type.getName().equalsIgnoreCase("undefined")) {
		    		String nativeType=type.getNativeDataType();
		    		// The native type name is the UDT name to look up; an empty name or the
		    		// literal UNDEFINED gives nothing to match on.
		    		if (!nativeType.isEmpty() && !isNativeTypeUndefined(nativeType)) {
						for (MIRFeature feature : type.getFeatures()) {
							// The schema is found by the hash of the feature's path as recorded in
							// createFeature; features whose data type carried no schema are only
							// logged.
							String schemaName=userDefinedTypesSchema.get(feature.getPath(false).hashCode());
							if (schemaName!=null) {
								String name=buildQualifiedClassifierName(schemaName, nativeType);
								// Example: schema HR and native type ADDRESS_T look up
								// "HR.ADDRESS_T", the key registerUserDefinedType built for that
								// classifier; no match is only logged.
								MIRClassifier utdClassifier=userDefinedTypes.get(name);
								if (utdClassifier!=null)
									typesToReset.put(feature, ((MIRClass)utdClassifier).getClassType());
								else
									BLIB.DBG_DEBUG.log("\tCan't find UDT '"+name+" ("+type.getDataType()+", "+feature.getPath()+")'");
							} else
								BLIB.DBG_DEBUG.log("\tType '"+nativeType+"' for feature '"+feature.getPath(false)+"' isn't attached to schema");
						}
					}
		    	}
		    }
		    for(Entry<MIRFeature, MIRClassType> entry : typesToReset.entrySet()) {
		    	MIRFeature feature=entry.getKey();
		    	MIRType oldType=feature.getType();
		    	MIRClassType resolvedType=entry.getValue();
		    	BLIB.DBG_DEBUG.log("\tresolved type 'undefined ("+oldType.getNativeDataType()+")' as "+resolvedType.getPath());
		    	// The new type is attached only when the old one could be detached; once no
		    	// feature uses the old derived type, it and its base concrete type go to
		    	// dataTypeRemove, which deletes each only if nothing else still refers to it.
		    	if (feature.removeType()) {
			    	feature.addType(resolvedType);
				    if (oldType.getFeatureCount()==0) {
						if (oldType instanceof MIRDerivedType) {
							MIRConcreteType baseType = ((MIRDerivedType)oldType).getDerivedFromConcreteType();
							dataTypeRemove(oldType);
							dataTypeRemove(baseType);
						}
				    }
		    	}  
		    }
		}
		 
		 /**
		  * Called from createClassifier for TYPE classifiers; a null or empty type name registers
		  * nothing, so features using that type stay undefined.
		  */
		 public void registerUserDefinedType(MIRPackage mirp, MIRClassifier userDefinedType, String typeName) {
			 if (typeName==null || typeName.isEmpty())
				 return;
			 userDefinedTypes.put(buildQualifiedClassifierName(mirp.getName(), typeName), userDefinedType);
			 // Besides the lookup entry, a class type named after the UDT, with the package name
			 // as physical name, is added to the model and linked to the class.
			 MIRClassType existingType=new MIRClassType();
			 existingType.setName(typeName);
			 existingType.setPhysicalName(mirp.getName());
			 existingType.addAssociatedClass((MIRClass)userDefinedType);
			 storeModel.addType(existingType);
		 }
	}

	/**
	 * Keyed by the exact Java class of the created object; a second registration for the same
	 * class replaces the first.
	 */
	private HashMap<Class<?>,IObjectCreatedEvent> onCreatedSubscribers=new HashMap<Class<?>, IObjectCreatedEvent>();
	/**
	 * External tables made in createClassifier; postProcessModel copies each table's columns to
	 * the flat files mapped as its sources.
	 */
	private ArrayList<MIRClass> externalTables=new ArrayList<MIRClass>();
	/**
	 * Synonyms whose schema was not found when created; buildMIRModel removes them from both
	 * synonym lists before resolution.
	 */
	private ArrayList<Synonym> synonymsToRemove=new ArrayList<Synonym>();
	/**
	 * Cache of reusable derived types, keyed in createType by name, native data type and length
	 * joined with '#'.
	 */
	private HashMap<String, MIRDerivedType> types=new HashMap<String, MIRDerivedType>();
	private Set<String> undefinedDatatypes=new HashSet<String>();		/** The Set of unresolved data types **/
	/**
	 * Procedures created with quoted identifiers off; the operation parser treats double quotes as
	 * strings for exactly these.
	 */
	private Set<MIRStoredProcedure> quotedIdentifierOffOperations=new HashSet<MIRStoredProcedure>();
	/**
	 * Views created with quoted identifiers off; the SQL view parser treats double quotes as
	 * strings for these, or for all views when the double-quoted identifier option is off.
	 */
	protected Set<MIRSQLViewEntity> quotedIdentifierOffViews=new HashSet<MIRSQLViewEntity>();
	/**
	 * Keyed "schema.name"; getClassifier falls back to it when a name lookup in the package finds
	 * no classifier.
	 */
	private Map<String, MIRClassifier> renamedClassifiers=new HashMap<String, MIRClassifier>(); /** The List of Classifiers that were renamed to avoid object collisions **/
	/**
	 * Maps the hash of a feature's path to the schema of its data type; filled in createFeature
	 * and read by UserDefinedTypeLib.fixDataTypes.
	 */
	private Map<Integer, String> userDefinedTypesSchema=new HashMap<Integer, String>();

	/** The MIR model we are building and filling with the data form DB source **/
	protected MIRStoreModel model;		

	/** The loader the fill the MIR model **/
	private StreamingLoader db=null;
	
	/**
	 * Collects warnings and name-collision messages during the import; postProcessModel prints
	 * their summary after types are factorized.
	 */
	protected ControlledLogger suppressLog= new ControlledLogger();

	/** The database import options **/
	protected ImportOptions options=null;	
	
	/** The support for User-defined type **/
	private UserDefinedTypeLib userDefinedTypeLib=null;
	/**
	 * Receives partitioned columns from createFeature; buildMIRModel resets its position once the
	 * feature stream is consumed.
	 */
	private PartitionedFeaturesProcessor partitionedFeaturesProcessor;
	
	/**
	 * Counts down from zero to name unnamed constraints: the first becomes constraint_0, the next
	 * constraint_-1.
	 */
	private int constraintsCount=0;
	/**
	 * Set in createModel; stays null when the converter cannot be built, and createTypeOrReuse
	 * then makes undefined derived types instead of converting.
	 */
	private MIRDataTypeConverter tc;
	
	/**
	 * Constructor
	 * @param options The database import options
	 */
	public ModelProcessor(ImportOptions options) {
		// The loader and the model are not set here; buildMIRModel supplies them, and most other
		// methods need both.
		this.options=options;
		partitionedFeaturesProcessor=new PartitionedFeaturesProcessor();
	}
	
	/**
	 * Later lookups use the object's exact class, so register MIRStoredProcedure for procedures,
	 * MIRAttribute or MIRSQLViewAttribute for columns, or MIRStoreModel for the finished model.
	 */
	public void addOnCreatedEventSubscriber(Class<?> jClass, IObjectCreatedEvent eventHandler) {
		onCreatedSubscribers.put(jClass, eventHandler);
	}
	
	/**
	 * Reads every catalog from the loader and uses the one named like the database to set the
	 * model's case setting and dates; with no match the model keeps its defaults.
	 */
	protected void setCatalogProperties() throws MIRException {
		List<Catalog> catalogList = new ArrayList<Catalog>();
		Catalog catalog;
		while ((catalog = db.getNextCatalog()) != null) {
			catalogList.add(catalog);
		}
		// Exact, case-sensitive comparison; catalogs with a null name are ignored.
		catalog = catalogList.stream().filter(c -> c.getName() != null && c.getName().equals(db.getDbName())).findAny().orElse(null);
		if (catalog != null) {
			model.setSystemCase(catalog.getCaseSensitiveModel());
			setDateToModel(catalog.getCreationDate(), catalog.getModificationDate());
		}
	}

	/**
	 * Creates and sets up fresh MIRStoreModel object.
	 */
	protected MIRStoreModel createModel() throws MIRException {
		// Called by buildMIRModel once db is set, since every value comes from the loader; this
		// local model shadows the field, which is assigned from the return value.
		MIRStoreModel model = new MIRStoreModel();
		model.setSystemMajorVersion(db.getMajorVersion());
		model.setSystemMinorVersion(db.getMinorVersion());
		model.setSystemReleaseVersion(db.getReleaseVersion());
		model.setSystemType(db.getDbType());
		model.setSystemTypeOld(model.getSystemType());
		model.setDescription(db.getDescription());
		
		try {
			// The converter maps native types for this database type and version to generic types;
			// on failure tc stays null and only a debug line is logged.
			tc = new MIRDataTypeConverter(new MIRDataStoreVersion(db.getDatatypeMappingCode(), db.getMajorVersion(), db.getMinorVersion(), 0), "MIRGENERIC");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log("Failed DataTypeConverter initialization");
		}
		
		// Store some helpful properties...
		String db_domain = db.getDomainName();
		String db_host   = db.getHostName();
		String db_name   = db.getDbName();
		// The DB_DOMAIN property type is created even without a domain value; postProcessModel
		// keeps it while deleting other unused property types.
		MIRPropertyType dom_pt  = MIRUdpLib.fetchPropertyType(model, (short) 2, "DB_DOMAIN", (byte)0, "", "", "SQL_VARCHAR", true);

		if((db_domain != null) && (db_domain.length() > 0))
			MIRUdpLib.setPropertyValue(dom_pt, db_domain, model);

		MIRPropertyType host_pt = MIRUdpLib.fetchPropertyType(model, (short) 2, "HOST", (byte)0, "", "", "SQL_VARCHAR", true);
		if((db_host != null) && (db_host.length() > 0))
			MIRUdpLib.setPropertyValue(host_pt, db_host, model);
		MIRPropertyType name_pt = MIRUdpLib.fetchPropertyType(model, (short) 2, "DB_NAME", (byte)0, "", "", "SQL_VARCHAR", true);
		if((db_name != null) && (db_name.length() > 0))
			MIRUdpLib.setPropertyValue(name_pt, db_name, model);

		// Example: a whitespace-only name is still written to DB_NAME above, since its length is
		// positive, but the model itself is named Database.
		if((db_name == null) || "".equals(db_name.trim()))
			db_name = DEAFULT_MODEL_NAME;
		model.setName(db_name);

		return model;
	}

	/** Sets date to model for some cases. */
	protected void setDateToModel(String creationDate, String modificationDate) {
		// Null or empty strings leave the matching time unset; non-empty strings go unchanged to
		// MIRDate.
		if (creationDate != null && !creationDate.isEmpty()) {
			model.setCreationTime(new MIRDate(creationDate));
		}
		if (modificationDate != null && !modificationDate.isEmpty()) {
			model.setModificationTime(new MIRDate(modificationDate));
		}
	}

	/**
	 * A schema belongs to the default catalog when it names no catalog or names the connected
	 * database ignoring case; e.g. catalog "sales" with database "SALES" counts as default.
	 */
	private boolean isDefaultCatalog(Schema dbSchema) {
		return dbSchema.getCatalogName() == null || 
				dbSchema.getCatalogName().isEmpty() || 
					dbSchema.getCatalogName().equalsIgnoreCase(db.getDbName());
	}

	/**
	 * Imported means createSchema made a data package for it; schemas of other catalogs are
	 * reached through store connections instead.
	 */
	protected boolean isImportedSchema(Schema dbSchema) {
		return isDefaultCatalog(dbSchema) && model.getDataPackage(dbSchema.getName())!=null;
	}

	/**
	 * Returns the data package for imported schemas, otherwise the connection package under the
	 * connection named by getConnectionName, or null when createConnection has not built it.
	 */
	public MIRDataPackage getSchema(Schema dbSchema) {
		if (isImportedSchema(dbSchema)) {
			return model.getDataPackage(dbSchema.getName());
		} else {
			MIRStoreConnection connection=model.getStoreConnection(getConnectionName(dbSchema));
			return connection!=null ? connection.getConnectionPackage(dbSchema.getName()) : null;
		}
	}

	/**
	 * Reuses an existing package of the same name, so repeated schema records give one package;
	 * schemas outside the default catalog return null, which buildMIRModel does not count.
	 */
	protected MIRDataPackage createSchema(Schema dbSchema) {
		if (isDefaultCatalog(dbSchema)) {
			MIRDataPackage schema = model.getDataPackage(dbSchema.getName());
			if (schema == null) {
				schema = new MIRDatabaseSchema();
				schema.setName(dbSchema.getName());
				schema.setDescription(dbSchema.getComment());
				importObjectUDPS(dbSchema, schema);

				model.addDataPackage(schema);
			}
			return schema;
		} else {	// imported not from the default catalog
			BLIB.DBG_DEBUG.log("Can't create schema '"+dbSchema.getCatalogName()+'.'+dbSchema.getName()+"'");
			return null;
		}
	}

	/**
	 * Makes the schema findable by getSchema: the connection and its package are created if
	 * missing and the connection takes the model's system type.
	 */
	protected void createConnection(Schema dbSchema) {
		String connectionName=getConnectionName(dbSchema);
		MIRStoreConnection connection = getOrCreateStoreConnection(model, connectionName);
		connection.setSystemType(model.getSystemType());
		createConnectionPackage(connection, dbSchema.getName());
	}

	/**
	 * Example: with catalogs supported, schema dbo in default catalog sales gives "dbo@sales" and
	 * a schema of another catalog gives just that catalog name; without catalogs the catalog name
	 * is used when present, else the schema name.
	 */
	protected String getConnectionName(Schema dbSchema) {
		String connectionName;
		if (db.isCatalogSupported()) {
			if (isDefaultCatalog(dbSchema)) {
				connectionName=dbSchema.getName()+'@'+dbSchema.getCatalogName();
			} else
				connectionName=dbSchema.getCatalogName();
		} else {
			String catalogName=dbSchema.getCatalogName();
			connectionName=(catalogName!=null && !catalogName.isEmpty()) ? catalogName : dbSchema.getName();
		}
		return connectionName;
	}

	/**
	 * Returns the existing connection of that name, otherwise adds a new one with store type 0 to
	 * the model, so repeated calls share one connection.
	 */
	public static MIRStoreConnection getOrCreateStoreConnection(MIRStoreModel model, String connectionName) {
		MIRStoreConnection connection = model.getStoreConnection(connectionName);
		if (connection==null) {
			connection=new MIRStoreConnection();
			connection.setName(connectionName);
			connection.setStoreType((byte) 0);
			model.addStoreConnection(connection);
		}
		return connection;
	}

	/**
	 * An existing package with the name is returned unchanged, so repeated calls share one
	 * package.
	 */
	public static MIRConnectionPackage createConnectionPackage(MIRStoreConnection connection, String name) {
		MIRConnectionPackage cp=connection.getConnectionPackage(name);
		if (cp==null) {
			cp=new MIRConnectionPackage();
			cp.setName(name);
			connection.addConnectionPackage(cp);
		}
		return cp;
	}

	/**
	 * Finds a synonym target by name in the target's schema, own elements before imported ones;
	 * null when the schema or element is missing.
	 */
	protected MIRNamespaceElement getSynonymReference(Classifier dbClassfier) {
		return getSynonymReferencedClassifier(getSchema(dbClassfier.getSchema()), dbClassfier.getName());
	}

	protected MIRNamespaceElement getSynonymReferencedClassifier(MIRDataPackage mir_schema, String name) {
		if (mir_schema!=null) {
			MIRNamespaceElement	mirc= mir_schema.getNamespaceElement(name);
			if (mirc == null) 
				mirc= mir_schema.getImportedNamespaceElement(name);
			return mirc;
		} else
			return null;
	}

	/**
	 * TYPE classifiers are looked up in the UDT design package, others in the package from
	 * getSchema; when the name gives nothing or a non-classifier, renamedClassifiers is tried with
	 * key "schema.name". Looking up a TYPE creates its design package if missing.
	 */
	public MIRClassifier getClassifier(Classifier dbClassfier) {
		MIRClassifier mirc=null;

		MIRPackage mirp;
		if (dbClassfier.getMIRType()== Classifier.ClassifierType.TYPE)
			mirp=getUserDefinedTypeSchema(dbClassfier.getSchema());
		else 
			mirp=getSchema(dbClassfier.getSchema());

		if (mirp!=null) {
			MIRNamespaceElement mirne = mirp.getNamespaceElement(dbClassfier.getName());
			if (mirne instanceof  MIRClassifier) {
				mirc=(MIRClassifier)mirne;
			} else {
				mirc=renamedClassifiers.get(buildUniqueClassifierId(dbClassfier.getSchemaName(), dbClassfier.getName()));
			}
		}

		// no need to check if (mirc==null)... both methods return null anyway...			
		return mirc;
	}

	/**
	 * Returns the classifier only when its element type is 13, the one cast to MIRClass here;
	 * other kinds give null.
	 */
	private MIRClass getClass(Classifier dbClassfier) {
		MIRClassifier mirc=getClassifier(dbClassfier);

		if (mirc!=null  &&  mirc.getElementType() == 13) {
			return (MIRClass)mirc;
		}
		return null;
	}

	/**
	 * Returns the classifier only when its element type is 25, the one cast to MIRSQLViewEntity
	 * here; tables give null.
	 */
	private MIRSQLViewEntity getView(Classifier dbClassfier) {
		MIRClassifier mirc=getClassifier(dbClassfier);

		if (mirc!=null  &&  mirc.getElementType() == 25) {
			return (MIRSQLViewEntity)mirc;
		}
		return null;
	}
	
	/**
	 * Adds a fixed-width descriptor named after the external file, skipping one header row and
	 * using '.' as decimal separator; it is attached only when the object is a MIRFlatTextFile.
	 */
	public static synchronized void setFileDescriptor(String externalName, MIRClassifier fileObject) {
		MIRFixedWidthFileDescriptor fileDescriptor = new MIRFixedWidthFileDescriptor();
		fileDescriptor.setDecimalSeparator(".");
		fileDescriptor.setFirstRowsToSkip(1);
		fileDescriptor.setName(externalName);
		if (fileObject instanceof MIRFlatTextFile)
			((MIRFlatTextFile)fileObject).addFlatFileDescriptor(fileDescriptor);
	}

	/**
	 * Entry point from buildMIRModel; returns null when the classifier's schema has no package,
	 * which the caller treats as not created.
	 */
	public MIRClassifier createClassifier(Classifier dbClassfier) throws MIRException {
		MIRClassifier mirc=null;

		if (dbClassfier.getMIRType()== Classifier.ClassifierType.TYPE) {
			// Register classifier of User defined type
			MIRPackage mirp=getUserDefinedTypeSchema(dbClassfier.getSchema());
			if (mirp!=null) {
				mirc=createClassifier(mirp, dbClassfier);
				// Outside SchemaBasedModelProcessor the UDT class is also imported into the
				// regular data package under a unique name.
				if (!(this instanceof SchemaBasedModelProcessor)) {
					MIRDataPackage mir_schema=getSchema(dbClassfier.getSchema());
					if (mir_schema!=null)
						mir_schema.addImportedNamespaceElementUniqueName(mirc);
				}
			}
		} else {		
			MIRDataPackage mir_schema=getSchema(dbClassfier.getSchema());
			if (mir_schema!=null)
				mirc=createClassifier(mir_schema, dbClassfier);
		}
		return mirc;
	}

	/**
	 * Returns UDT schema
	 * Create special schema if it doesn't exists and add it to model
	 */
	private MIRPackage getUserDefinedTypeSchema(Schema dbSchema) {
		// Creates the design package on first use, so calling this from a lookup such as
		// getClassifier also adds an empty package to the model.
		String name = dbSchema.getName();
		MIRDesignPackage schema = model.getDesignPackage(name);
		if (schema==null) {
			schema=new MIRDesignPackage();
			schema.setName(name);
			schema.setNativeType("Internal Object");
			model.addDesignPackage(schema);
		}
		return schema;
	}

	/**
	 * Builds the MIR object for the classifier's kind and, except for reused external tables,
	 * names it and adds it to the package via setClassifier.
	 */
	protected MIRClassifier createClassifier(MIRPackage mir_schema, Classifier dbClassfier) {
		MIRClassifier mirc=null;
		boolean setUp=true;
		switch (dbClassfier.getMIRType()) {
		case TABLE:
			mirc= new MIRClass();
			((MIRClass)mirc).setCppClassType((byte) 0);
			((MIRClass)mirc).setCppPersistent(true);
			break;
		case VIEW:
		case CALCULATION_VIEW:
			MIRSQLViewEntity view = new MIRSQLViewEntity();
			mirc=view;
			// Only plain and calculation views are registered; materialized views are not, so the
			// view parser judges their double quotes by the global option alone.
			if (!dbClassfier.getQuotedIdentifier()) 
				registerQuotedIdentifierOffViews(view);
			break;
		case MATERIALIZED_VIEW:
			MIRSQLViewEntity materialized = new MIRSQLViewEntity();
			materialized.setViewType((byte) 2); 
			mirc=materialized;
			break;
		case PACKAGE:
			mirc= new MIRClass();
			((MIRClass)mirc).setCppClassType((byte) 0);
			((MIRClass)mirc).setCppPersistent(false);
			break;
		case TYPE:
			mirc= new MIRClass();
			((MIRClass)mirc).setCppClassType((byte) 0);
			((MIRClass)mirc).setCppPersistent(false);
			userDefinedTypeLib.registerUserDefinedType(mir_schema, mirc, dbClassfier.getName());
			break;
		case EXTERNAL_TABLE:
			// An external table becomes a MIRClass fed by a flat text file that lives in a design
			// package named after the file's directory.
			String name= dbClassfier.getExternalName();

			MIRNamespaceElement mirne = mir_schema.getNamespaceElement(dbClassfier.getName());
			if (mirne!=null && (mirne instanceof MIRClassifier)) {
				mirc = (MIRClassifier)mirne;
			}
			if (mirc ==null) {
				mirc= new MIRClass();
				((MIRClass)mirc).setCppClassType((byte) 0);
				((MIRClass)mirc).setCppPersistent(true);
			}
			else {
				// A table already in the package is reused and setUp turns false, so setClassifier
				// does not rename or add it a second time.
				setUp=false;
			}
			// An external table has an external folder (Physical Name)
			String dir =dbClassfier.getExternalOwnerPath();
			// Example: owner path "C:\data\" becomes "C:\data" and the namespace path
			// "C:\data\orders.csv"; a null path uses "Working directory".
			if (dir == null)
				dir = "Working directory";
			else if (dir.endsWith("\\"))
				dir=dir.substring(0, dir.length()-1);

			// One design package per directory, created on first use and shared by all files found
			// there.
			MIRDesignPackage mir_db_schema = model.getDesignPackage(dir);
			if (mir_db_schema == null) {
				mir_db_schema = new MIRDesignPackage();
				mir_db_schema.setName(dir);
				mir_db_schema.setNativeType("Internal Object");
				model.addDesignPackage(mir_db_schema);
			}

			StringBuilder nsPath = new StringBuilder();
			MIRConnectionNamespace nspace = MIRBridgeLib.getConnectionNamespace(
					model, dir+"\\"+name, nsPath);

			// The file classifier is created once per name within the directory package, so two
			// tables reading the same file share one source.
			MIRClassifier classifier= (MIRClassifier)mir_db_schema.getNamespaceElement(name);
			if (classifier==null) {
				classifier= new MIRFlatTextFile();
				classifier.setName(name);
				classifier.setNativeType(externalFileNativeType);
				setFileDescriptor(dbClassfier.getExternalName(), classifier);
				mir_db_schema.addNamespaceElement(classifier);
				nspace.addClassifier(classifier);
			}

			// Kept without duplicates because a reused table passes through here again.
			if(!externalTables.contains(mirc))
				externalTables.add((MIRClass)mirc);

			// The table is the destination of a classifier map whose source is the file;
			// postProcessModel follows this map to copy columns.
			MIRClassifierMap cMap = MIRBridgeLib.getDestinationOfClassifierMap((MIRClassifier)mirc, true);
			MIRBridgeLib.addSourceClassifier(cMap, classifier);
			break;
		default: 
			mirc= new MIRClass();
			break;
		}
		if (setUp) {
			setClassifier(mir_schema, mirc, dbClassfier);
		}

		return mirc;
	}
	
	/**
	 * Example: schema HR and name EMP give "HR.EMP".
	 */
	private String buildUniqueClassifierId(String schemaName, String name) {
		return schemaName + '.' + name;
	}

	/**
	 * Case sensitive only when the object says so and the model either has system case 0 or has
	 * system case 2 with one specific system type, since && binds before ||.
	 */
	private boolean isCaseSensitive(DbObject dbObject) {
		if(dbObject.getCaseSensitive()) { 
			return this.model.getSystemCase() == 0 || this.model.getSystemCase() == 2 && this.model.getSystemType().equals("MYSQL"); 
		}
		return false;
	}

	/**
	 * Copies name, comment, native type and id, physical name and UDPs, then adds the classifier
	 * to the package.
	 */
	public void setClassifier(MIRPackage mir_schema, MIRClassifier mirc, Classifier dbClassfier) {
		mirc.setName(dbClassfier.getName());
		mirc.setDescription(dbClassfier.getComment());
		mirc.setNativeType(dbClassfier.getNativeType());
		mirc.setNativeId(dbClassfier.getNativeId());

		mirc.setPhysicalName(dbClassfier.getPhysicalName());
		if(isCaseSensitive(dbClassfier)) 
			mirc.setLineageOption(4096);

		importObjectUDPS(dbClassfier, mirc);
		try {
			mir_schema.addNamespaceElement(mirc);
		} catch(IllegalArgumentException e) {			
			// On a name collision the existing element, own or imported, is fetched only for the
			// log message; the new classifier is added under a unique name.
			MIRNamespaceElement reference = mir_schema.getNamespaceElement(mirc.getName());
			if(reference == null)
				reference = mir_schema.getImportedNamespaceElement(mirc.getName());
			
			mir_schema.addNamespaceElementUniqueName(mirc);
			MBI_JDBC4.DBG_NAME_COLLISION_RESOLVED.log(getElementType(mir_schema), mir_schema.getName(), getElementType(reference), reference.getName(), 
					mirc.getPhysicalName(), getElementType(mirc), mirc.getName(), getNativeId(reference), getNativeId(mirc));

			// The clashing classifier loses its native id and is recorded in renamedClassifiers
			// under the schema and its new name.
			mirc.setNativeId(null);
			renamedClassifiers.put(buildUniqueClassifierId(mir_schema.getName(), mirc.getName()), mirc);
		}
	}

	private void registerQuotedIdentifierOffViews(MIRSQLViewEntity view) {
		quotedIdentifierOffViews.add(view);
	}
	
	private String buildQualifiedClassifierName(String schemaName, String typeName) {
		return schemaName+"."+typeName;
	}
	
	/**
	 * Copies each of the object's UDP entries through setProperty, so empty values create the
	 * property type but set no value.
	 */
	private void importObjectUDPS(DbObject dbObject, MIRElement mirElement){
		for (Entry<String, DbObject.PropertyValue> udp_pair : dbObject.getUDPs()) {
			String udp_name = udp_pair.getKey();
			String udp_value = udp_pair.getValue().value();
			String udp_usage = udp_pair.getValue().usage();
			setProperty(model, mirElement, udp_name, udp_value, udp_usage);
		}
	}

	/**
	 * A null usage defaults to USER; the property type is fetched or created for the element's
	 * type every time, while the value is set only when non-empty.
	 */
	public static void setProperty(MIRStoreModel model, MIRElement mirElement, String name, String value, String usage) {
		if (usage == null)
			usage = "USER";
		MIRPropertyType mirpt = MIRUdpLib.fetchPropertyType(model, mirElement.getElementType(), name, (byte) 0, usage, "", "SQL_VARCHAR",	true);
		if((value != null) && (value.length() > 0)) {
			MIRUdpLib.setPropertyValue(mirpt, value, mirElement);
		}
	}

	/**
	 * Looks the name up in the classifier resolved through getClassifier; null when either is
	 * missing.
	 */
	private MIRFeature getFeature(Feature dbFeature) {
		MIRFeature feature = null;
		MIRClassifier mirc = getClassifier(dbFeature.getClassifier());
		if (mirc!=null) {
			feature = mirc.getFeature(dbFeature.getName());
		}
		return feature;
	}

	/**
	 * Returns the feature only when it is of element type 14 on a classifier of element type 13,
	 * the pair cast to MIRAttribute and MIRClass here, so view columns give null.
	 */
	protected MIRAttribute getAttribute(Feature dbFeature) {
		MIRFeature feature = getFeature(dbFeature);
		MIRAttribute attribute = null;
		if(feature!=null && feature.getElementType()== 14 && feature.getClassifier().getElementType() == 13) {
			attribute = (MIRAttribute)feature;
		}
		return attribute;
	}

	/**
	 * Returns null and dumps the record when the owning classifier was not created, e.g. when its
	 * schema lies outside the default catalog.
	 */
	protected MIRFeature createFeature(Feature dbFeature) throws MIRException {
		MIRFeature mirf=null;

		MIRClassifier mirc=getClassifier(dbFeature.getClassifier());
		if (mirc!=null) {
			mirf=createFeature(mirc, dbFeature);
		} else {
			BLIB.DBG_DEBUG.log("Can't get Classifier '"+dbFeature.getClassifier().getName()+"' for Feature "+dbFeature.getName());
			dbFeature.debugFeature();
		}
		
		return mirf;
	}
	
	/**
	 * Native type given to features that end up without one; subclasses can override it.
	 */
	protected String getFeatureDefaultName() {
		return "COLUMN";
	}

	/**
	 * Builds the feature, attaches its type and adds it to the classifier; returns null when a
	 * duplicate name is dropped.
	 */
	protected MIRFeature createFeature(MIRClassifier mirc, Feature dbFeature) throws MIRException {
		MIRStructuralFeature feature=null;
		// Element type 25 owners get view attributes; every other owner gets a plain attribute.
		switch(mirc.getElementType()) {
		case 13:
			feature = new MIRAttribute();
			break;
		case 25:
			feature = new MIRSQLViewAttribute();
			break;
		default:
			feature = new MIRAttribute();
			break;
		}

		feature.setName(dbFeature.getName());
		feature.setDescription(dbFeature.getComment());
		// A title becomes both the feature's comment and a Title property.
		String d = dbFeature.getTitle();
		if(d != null) {
			feature.setComment(d);
			setProperty(model, feature, "Title", d, null);
		}

		feature.setInitialValue(dbFeature.getDefaultValue());
		feature.setPosition((short)dbFeature.getPosition());
		feature.setOptional(dbFeature.isNullable());
		feature.setNativeId(dbFeature.getNativeId());

		d = dbFeature.getDefinition();
		if(d != null)
			setProperty(model, feature, "Operation", d, null);
		if(isCaseSensitive(dbFeature)) 
			feature.setLineageOptions(4096);
		
		importObjectUDPS(dbFeature, feature);

		// struct<...> or array<...> types are parsed into structured types; when parsing yields
		// nothing the feature gets an ordinary converted type instead.
		if (hasComplexType(dbFeature.getTypeName())) {
			BLIB.DBG_DEBUG.log("Parsing complex type "+dbFeature.getTypeName()+" for "+mirc.getPath(false)+'.'+feature.getName()+" ...");
			MIRType type=ComplexTypeParser.parse(dbFeature.getTypeDisplayName(), model, 
					mirc.getNamespace().getName(), mirc.getName(), feature.getName());
			if (type!=null)
				feature.addType(type);
			else {
				BLIB.DBG_DEBUG.log("The complex type was not parsed!");
				feature.addType(createTypeOrReuse(dbFeature.getType(), false));
			}
		} else {
			// Identity columns get a fresh derived type that stays out of the type cache, because
			// the identity settings are attached to the type itself and must not reach other
			// columns.
			boolean loadIdentityInfo=dbFeature.getIsIdentity();
			MIRDerivedType type= createTypeOrReuse(dbFeature.getType(), loadIdentityInfo);
			if (loadIdentityInfo) {
				MIRIdentity identity=new MIRIdentity();
				
				identity.setStartValue(dbFeature.getStartValue());
				identity.setIncrementValue(dbFeature.getIncrement());
				identity.setMaximumValue(dbFeature.getMaxValue());
				type.addIdentity(identity);
			}
			feature.addType(type);
		}

		// A duplicate column name makes addFeature throw; one system type drops the new column
		// silently, four others drop it with a suppressed warning, and any other system aborts the
		// import with a MIRException.
		try {
			mirc.addFeature(feature);
		} catch (IllegalArgumentException e) {
			MIRFeature old=mirc.getFeature(feature.getName());
			if (model.getSystemType().equals("ORACLE")) {
				feature.delete();
				feature=null;
			} else if (model.getSystemType().equals("NETEZZA") || model.getSystemType().equals("AS/400") 	|| 
					model.getSystemType().equals("REDSHIFT") || model.getSystemType().equals("SAP HANA")) {
				suppressLog.showMessage(MBI_JDBC4.ERR_NAME_COLLISION.generateLogEvent(null,	
						getElementType(mirc), mirc.getName(), getElementType(old), old.getName()));
				feature.delete();
				feature=null;
			} else {
				throw new MIRException(duplicateNames(mirc, old)); 
			}
		}

		// The follow-up steps run only for kept features, since a dropped feature was deleted
		// above.
		if (feature!=null) {
			if(feature.getNativeType()==null  || feature.getNativeType().isEmpty()) {
				feature.setNativeType(getFeatureDefaultName());
			}
			// Records the data type's schema under the feature path hash; fixDataTypes uses it to
			// find the UDT classifier.
			String schemaName=dbFeature.getDataTypeSchema();
			if (schemaName!=null)
				userDefinedTypesSchema.put(feature.getPath(false).hashCode(), schemaName);
			onObjectCreated(feature);
			// Partitioned columns go to the processor with their partition position and also get a
			// Partition key property holding it, e.g. "2".
			if(dbFeature.isPartitioned()) {
				partitionedFeaturesProcessor.registerPartitionedFeature(mirc, feature, dbFeature.getPartitionPosition());
				setProperty(model, feature, "Partition key", String.valueOf(dbFeature.getPartitionPosition()), null);
			}
		}
		return (MIRFeature)feature;
	}
	
	/**
	 * Matches a whole type name starting with struct< or array<, ignoring case, e.g.
	 * "ARRAY<string>" but not "map<string,int>".
	 */
	private static Pattern complexTypePattern=Pattern.compile("^(struct|array)<.*>", Pattern.MULTILINE|Pattern.CASE_INSENSITIVE);
	public static boolean hasComplexType(String typeName) {
		if (typeName==null)
			return false;
		return complexTypePattern.matcher(typeName).matches();
	}

	/**
	 * Adds one column to a candidate key, creating the key on the column's class the first time
	 * its name appears; keys are found by name, so columns of one key can arrive in any order.
	 */
	private MIRCandidateKey createCandidateKey(KeyColumn ckColumn) {		
		MIRCandidateKey key=null;
		MIRAttribute attribute=getAttribute(ckColumn.getFeature());
		if (attribute!=null) {
			MIRClass mirc=(MIRClass)attribute.getClassifier();

			if(attribute.getOptional())
				BLIB.DBG_DEBUG.log("The attribute " + mirc.getName() + "." + attribute.getName() + " is part of Primary Key, but can contains NULL values.");

			key = (MIRCandidateKey)mirc.getKey(ckColumn.getKeyName());
			if (key==null) {
				key = new MIRCandidateKey();
				key.setName(ckColumn.getKeyName());
				key.setUniqueKey(ckColumn.getUnique());
				key.addAssociatedClass(mirc);
				// Only the first primary key of a class is marked primary; a later primary-flagged
				// key stays an ordinary candidate key.
				if(ckColumn.getPrimary() && mirc.getPrimaryCandidateKey()==null) {							
					key.addPrimaryOfClass(mirc);
				}
				setDisabledProperty(key, ckColumn.isDisabled());
			}
			// A column listed twice in the same key is logged as a duplicate entry instead of
			// failing the import.
			try {
				key.addAttribute(attribute);
			} 
			catch (IllegalArgumentException e) {
				duplicateEntry(key, attribute);
			}
		}
		return key;
	}

	/**
	 * Builds or extends a foreign key from one column pair; returns null when the referencing
	 * column, the referenced column or the referenced candidate key cannot be found.
	 */
	private MIRForeignKey createAssociation(Association fkColumn) {		
		KeyColumn pkColumn=fkColumn.getPkColumn();
		KeyColumn fkColumn2=fkColumn.getFkColumn();

		MIRAttribute pk=getAttribute(pkColumn.getFeature());
		MIRAttribute fk=getAttribute(fkColumn2.getFeature());

		if (fk==null)
			return null;
		// A missing referenced column goes to createExternalCandidateKeyAttribute with the
		// referencing column's type; the base version returns null, so the pair is dropped.
		if (pk==null) {
			try {
				pk=createExternalCandidateKeyAttribute(pkColumn, (MIRConcreteType)fk.getType());
			} catch (MIRException e) {
				e.printStackTrace();
			}
			if (pk==null)
				return null;
		}

		MIRClass pktableName = (MIRClass)pk.getClassifier();
		MIRClass fktableName = (MIRClass)fk.getClassifier();

		MIRCandidateKey candidateKey=null;

		// The candidate key is looked up by exact name, then by a case-insensitive scan; with no
		// key name the referenced table's primary key is used.
		String name=pkColumn.getKeyName();
		if (name!=null) {
			MIRKey key=pktableName.getKey(name);
			if (key instanceof MIRCandidateKey) {
				candidateKey=(MIRCandidateKey)key;
			} else {
				Optional<MIRKey> opt=pktableName.getKeys().stream().filter(el -> el instanceof MIRCandidateKey && el.getName().equalsIgnoreCase(name)).findAny();
				if (opt.isPresent()) {
					candidateKey=(MIRCandidateKey)opt.get();
				}
			}
		} else {
			candidateKey=pktableName.getPrimaryCandidateKey();
		}

		if(candidateKey==null) 
			return null;

		MIRForeignKey key=null;
		// Existing foreign keys on the referencing table are matched by name ignoring case, so
		// each later column pair of a multi-column key joins the same key.
		Optional<MIRKey> opt=fktableName.getKeys().stream().filter(el -> el.getName().equalsIgnoreCase(fkColumn2.getKeyName()) && el instanceof MIRForeignKey).findAny();
		if (opt.isPresent()) {
			key=(MIRForeignKey)opt.get();
		}

		if (key==null) {
			key = new MIRForeignKey();
			key.setName(fkColumn2.getKeyName());
			key.addCandidateKey(candidateKey);
			key.addAssociatedClass(fktableName);
		}
		try {
			key.addAttribute(fk);

			// A role-name map is only recorded when the two column names differ.
			if(!fk.getName().equals(pk.getName())) {
				MIRAssociationRoleNameMap roleNameMap = new MIRAssociationRoleNameMap();
				roleNameMap.addSourceAttribute(pk);
				roleNameMap.addDestinationAttribute(fk);
				key.addAssociationRoleNameMap(roleNameMap);
			}
			// Disabled keys are kept but marked not generated and given Is Disabled true.
			key.setGenerate(!fkColumn.isDisabled());
			setDisabledProperty(key, fkColumn.isDisabled());
		} catch (IllegalArgumentException e) {
			duplicateEntry(key, fk);
		}
		return key;
	}
	
	/**
	 * Hook for subclasses that can create the referenced column outside the imported tables.
	 */
	protected MIRAttribute createExternalCandidateKeyAttribute(KeyColumn column, MIRConcreteType concreteType) throws MIRException {
		return null;
	}

	/**
	 * Adds one column to an index, creating the index on its table when the name is first seen;
	 * returns null for columns that are not table attributes.
	 */
	private MIRIndex createIndex(IndexMember idxMember) {	
		MIRIndex index=null;
		MIRFeature feature=getFeature(idxMember.getFeature());
		if (feature!=null  &&  feature.getElementType() == 14  &&
				feature.getClassifier().getElementType() == 13) {
			MIRClass mirc=(MIRClass)feature.getClassifier();

			MIRAttribute attribute = (MIRAttribute)feature;
			index = mirc.getIndex(idxMember.getIndexName());
			if (index==null) {
				index= new MIRIndex();
				index.setName(idxMember.getIndexName());
				index.setClustered(idxMember.isClustered());
				index.setUnique(idxMember.isUnique());
				index.setGenerate(!idxMember.isDisabled());
				mirc.addIndex(index);
				// If a key with the index's candidate-key name exists, the index is linked to it,
				// set not generated and given Is Disabled true.
				MIRKey key=mirc.getKey(idxMember.getCandidateKeyName());
				if(key!=null) {
					try {
						key.addIndex(index);
					} catch (IllegalArgumentException e) {
						duplicateEntry(key, index);
					}
					index.setGenerate(false);
					setDisabledProperty(index, !index.getGenerate());
				}
			}
			MIRIndexMember indexMember=new MIRIndexMember();
			indexMember.addAttribute(attribute);
			indexMember.setName(attribute.getName());
			// Sort order 1 for ascending, 2 otherwise; a disabled member keeps its place but is
			// described as Disabled.
			indexMember.setSortOrder(idxMember.isAscending() ? (byte) 1 : (byte) 2);
			indexMember.setPosition(idxMember.getPosition());
			indexMember.addIndex(index);
			if(idxMember.isDisabled()) {
				indexMember.setDescription("Disabled");
			}
		}
		return index;
	}

	/**
	 * The four system types for which procedures may share a name; getProcedure then matches
	 * schema-level procedures by native id and createProcedure does not warn about duplicate
	 * names.
	 */
	protected boolean supportsOverloading() {
		return model.getSystemType().equals("ORACLE") || model.getSystemType().equals("POSTGRESQL") || model.getSystemType().equals("REDSHIFT") 
					|| model.getSystemType().equals("SNOWFLAKE");
	}

	protected void setDisabledProperty(MIRElement element, boolean value) {
		setProperty(model, element, "Is Disabled", String.valueOf(value), null);
	}

	/**
	 * Table-owned procedures are matched by name and position among the table's operations;
	 * schema-level ones by native id ignoring case when overloading is supported, otherwise by
	 * name and position; null when not found.
	 */
	public MIRStoredProcedure getProcedure(Procedure dbProcedure) {
		MIRStoredProcedure mirso=null;

		if (dbProcedure.getClassifier()!=null) {
			MIRClass mirc=this.getClass(dbProcedure.getClassifier());
			if (mirc!=null) {
				Iterator<MIROperation> schemaSOs = mirc.getOperationIterator();
				while(schemaSOs.hasNext()) {
					MIROperation mirso1 = schemaSOs.next();
					if(mirso1 instanceof MIRStoredProcedure) {							/* skip MIR Functions */
						MIRStoredProcedure mirso2 = (MIRStoredProcedure)mirso1;
						if(mirso2.getName().equals(dbProcedure.getName()) && 
								mirso2.getPosition()==dbProcedure.getPosition()) {
							return mirso2;
						}
					}						
				}
			}
		} else {
			MIRDataPackage mir_schema=getSchema(dbProcedure.getSchema());
			if (mir_schema!=null) {
				Iterator<MIRNamespaceElement> elements = mir_schema.getNamespaceElementIterator();
				while(elements.hasNext()) {
					MIRNamespaceElement mirne=elements.next();
					if(mirne instanceof MIRStoredProcedure) {
						MIRStoredProcedure mirso2=(MIRStoredProcedure)mirne;
						if (supportsOverloading()) {
							if (mirso2.getNativeId().equalsIgnoreCase(dbProcedure.getNativeId()))
								return mirso2;
						}
						else if (mirso2.getName().equals(dbProcedure.getName()) &&	
								mirso2.getPosition()==dbProcedure.getPosition()) {
							return mirso2;
						}
					}						
				}	
			}
		}
		return mirso;
	}

	/**
	 * Creates the procedure with empty parameters and result data sets; returns null after a
	 * warning when the schema or the owning table is missing.
	 */
	public MIRStoredProcedure createProcedure(Procedure dbProcedure) {
		MIRStoredProcedure mirso=null;		

		MIRDataPackage mir_schema=getSchema(dbProcedure.getSchema());
		if (mir_schema==null) {
			MBI_JDBC4.WRN_PROC_SCHEMA_NF.log(dbProcedure.getSchema().getName());
			return mirso;
		}

		MIRClass owner=null;
		Classifier dbClassfier=dbProcedure.getClassifier();
		if (dbClassfier!=null) {
			owner=getClass(dbClassfier);
			if (owner==null) {
				suppressLog.showMessage(MBI_JDBC4.WRN_PROC_CLASSIFIER_NF.generateLogEvent(null, dbClassfier.getName(), 
						dbProcedure.getSchema().getName()));
				return mirso;
			}
		}
		
		mirso=new MIRStoredProcedure();
		mirso.setName(dbProcedure.getName());
		mirso.setDescription(dbProcedure.getComment());
		mirso.setPosition((short)dbProcedure.getPosition());
		mirso.setNativeType(dbProcedure.getNativeType());
		mirso.setNativeId(dbProcedure.getNativeId());
		
		importObjectUDPS(dbProcedure, mirso);

		// Example: procedure GET_ORDERS gets a parameters set GET_ORDERS_params and a result set
		// GET_ORDERS.
		MIRDataSet params = new MIRDataSet();
		params.setNativeType("parameters");
		params.setName(dbProcedure.getName()+PARAMETERS_SUFFIX);
		mirso.addParametersDataSet(params);

		MIRDataSet results = new MIRDataSet();
		results.setName(dbProcedure.getName());
		results.setNativeType("result");
		mirso.addResultDataSet(results);

		// Remembered so postProcessStoredProcedures parses this procedure with double quotes
		// treated as strings.
		if (!dbProcedure.getQuotedIdentifier()) {		
			quotedIdentifierOffOperations.add(mirso);
		}
		
		// Table-owned procedures become operations of the table; others join the schema under a
		// unique name, and a duplicate-name message is logged when that add returns true and the
		// system has no overloading.
		if(owner!=null) {
			owner.addOperation(mirso);
		} else {
			if (mir_schema.addNamespaceElementUniqueName(mirso)) {
				if (!supportsOverloading()) {
					MBI_JDBC4.MSG_DUPLICATE_PROC_NAMES.log(dbProcedure.getName());
				}
			}
		}
		return mirso;
	}

	/**
	 * Attaches one argument to its procedure found through getProcedure, so procedures must
	 * already exist; a RESULT record only sets the return type.
	 */
	private MIRArgument createArgument(Argument dbArgument) {
		MIRStoredProcedure procedure=getProcedure(dbArgument.getProcedure());
		MIRArgument argument=null;
		if (procedure==null) {
			Procedure dbProcedure=dbArgument.getProcedure();
			suppressLog.showMessage(MBI_JDBC4.WRN_ARG_PROC_NF.generateLogEvent(null, String.format("%s.%s.%s", dbArgument.getSchemaName(),
					dbArgument.getProcedureName(), dbArgument.getName()), String.format("%s.%s (%s, %s)", dbProcedure.getSchemaName(), dbProcedure.getName(),
					dbProcedure.getNativeId(), dbProcedure.getPosition())));
			return argument;
		} 

		MIRDerivedType dt=createTypeOrReuse(dbArgument.getType(), false);
		// Only the first RESULT sets the return type; null is returned either way, so
		// buildMIRModel does not count it as an argument.
		if(dbArgument.getKind()== Argument.ArgumentType.RESULT) {
			if (procedure.getReturnType()==null) {
				procedure.addReturnType(dt);
			}
			return argument;
		}

		short position=(short)dbArgument.getPosition();
		String name=dbArgument.getName();
		// An unnamed argument is warned about and named from its position, e.g. position 3 gives
		// arg3.
		if (name==null || name.isEmpty()) {
			suppressLog.showMessage(MBI_JDBC4.WRN_ARG_NONAME.generateLogEvent(null, dbArgument.getSchemaName()+'/'+dbArgument.getProcedureName()));
			name="arg"+position;
		}
		argument = new MIRArgument();
		argument.setName(name);
		argument.setDescription(dbArgument.getComment());

		// Kind codes: IN is 1, OUT 2, IN_OUT 3, anything else 0.
		switch (dbArgument.getKind()) {
		case IN: 
			argument.setKind((byte) 1); 
			break;
		case OUT: 
			argument.setKind((byte) 2); 
			break;
		case IN_OUT: 
			argument.setKind((byte) 3); 
			break;
		default: 
			argument.setKind((byte) 0); 
			break;
		}
		argument.setPosition(position);
		argument.addType(dt);
		argument.setDefaultValue(dbArgument.getDefaultValue());
		procedure.addArgumentUniqueName(argument);

		return argument;
	}

	/**
	 * Creates an unlinked synonym as an imported element of the schema; resolveSynonyms links it
	 * to its target later.
	 */
	protected MIRSynonym createSynonym(MIRDataPackage mir_schema, Synonym aaias, String fromWhere) throws MIRException {
		// A missing schema marks the synonym for removal, so buildMIRModel drops it from the lists
		// before resolving.
		if (mir_schema==null) {
			suppressLog.showMessage(MBI_JDBC4.WRN_ALIAS_SCHEMA_NF.generateLogEvent(null, aaias.getSchema().getName(), aaias.getName()));
			synonymsToRemove.add(aaias);
			return null;
		}

		MIRSynonym ssynonym = null;
		String name = aaias.getName();

		try {
			// Skipped with a warning when any own or imported element already uses the name, e.g.
			// a public synonym named like a local table; fromWhere says whether it was private or
			// public.
			if(mir_schema.getNamespaceElement(name) == null && mir_schema.getImportedNamespaceElement(name) == null) {
				ssynonym= new MIRSynonym();
				ssynonym.setNativeType(aaias.getSynonymType().toString());
				ssynonym.setName(name);
				mir_schema.addImportedNamespaceElement(ssynonym);
			}
			else {
				suppressLog.showMessage(MBI_JDBC4.WRN_SYNONYM_NAME_IS_DUPLICATE.generateLogEvent(null, aaias.getName(), 
						mir_schema.getName(), fromWhere));
			}
		}
		catch(IllegalArgumentException e) {
			// If adding still throws, the clashing element is looked up for the error text and the
			// import aborts.
			MIRNamespaceElement old= mir_schema.getNamespaceElement(name);
			if(old == null)
				old= mir_schema.getImportedNamespaceElement(name);
			throw new MIRException(duplicateNames(mir_schema, old));
		}
		return ssynonym;
	}

	/**
	 * Links a synonym made by createSynonym to its target; names not found as imported MIRSynonym
	 * objects in the schema are skipped.
	 */
	protected void resolveSynonyms(MIRDataPackage mir_schema, Synonym dbSynonym) throws MIRException {
		MIRNamespaceElement syn = mir_schema.getImportedNamespaceElement(dbSynonym.getName());
		if(!(syn instanceof MIRSynonym))
			return;
		MIRSynonym asynonym = (MIRSynonym)syn;
		Classifier classifier=dbSynonym.getClassifier();		
		MIRNamespaceElement namespaceElement=getSynonymReference(classifier);
		// A missing target outside the imported schemas is created in a connection package, with
		// native type from element type 49's name and columns from the database link or a single *
		// column.
		if (namespaceElement==null && !isImportedSchema(classifier.getSchema())) {
			createConnection(classifier.getSchema());
			namespaceElement=createClassifier(classifier);
			if (namespaceElement!=null) {
				namespaceElement.setNativeType(MIRElementType.toCppString((short) 49));
				List<Feature> dbLinkFeatures=dbSynonym.getDbLinkSynonymFeatures();
				if (dbLinkFeatures.isEmpty()) {
					addStarFeature((MIRClassifier)namespaceElement);
				} else {
					for(Feature feature: dbLinkFeatures) {
						createFeature((MIRClassifier)namespaceElement, feature);
					}
				}
				BLIB.DBG_DEBUG.log("Resolved external database schema '"+classifier.getSchema()+"' for synonym "+namespaceElement.getPath(false));
			}
		}

		// An unresolvable synonym is deleted after a suppressed message.
		if(namespaceElement == null) {
			suppressLog.showMessage(MBI_JDBC4.SYNONYM_NOREF.generateLogEvent(null, dbSynonym.getName()));
			asynonym.delete();
			return;
		}
		else { /* while() to prevent loops in synonyms reference */
			// Walks the synonym chain from the target; reaching this synonym again, e.g. A refers
			// to B which refers to A, deletes it and logs a loop.
			MIRModelObject m = (MIRModelObject)namespaceElement;
			while((m != null) && (m.getElementType() == 49)) {
				if(m.equals(asynonym)) {
					suppressLog.showMessage(MBI_JDBC4.ERR_SYNONYM_LOOP.generateLogEvent(null, dbSynonym.getName(), dbSynonym.getRefName()));
					asynonym.delete();
					return;
				}
				else
					m = ((MIRSynonym)m).getModelObject();
			}
		}

		// Only an unlinked synonym is attached, so a synonym already linked keeps its target.
		if(asynonym.getModelObject() == null)
			namespaceElement.addSynonym(asynonym);
	}
	
	/**
	 * Placeholder column named * with position 1 and char type for tables whose columns are
	 * unknown; mergeFeatures drops it once the class gains other columns.
	 */
	protected void addStarFeature(MIRClassifier mirclass) {
		MIRStructuralFeature mirf = new MIRAttribute();
		mirf.setName("*");
		mirf.setPosition((short)1);
		mirf.setLineageOption(256);
		mirf.addType(createTypeOrReuse(new Type("", "", "char", "char"), false));
		mirclass.addFeature(mirf);
	}

	/**
	 * Each text chunk is placed before the text already stored, so chunks arriving "B" then "A"
	 * give "AB".
	 */
	public void createSqlText(SqlText sqlText){
		if (sqlText.getObjectType() == SqlText.ObjectType.VIEW) {
			// Views text
			Classifier classifier=sqlText.getClassifier();
			MIRSQLViewEntity view=getView(classifier);
			if (view!=null) {
				view.setViewStatement(sqlText.getSqlText()+view.getViewStatement());
			} else {
				BLIB.DBG_DEBUG.log(String.format("Can't create View text because view '%s.%s.%s' was not found.", 
						classifier.getCatalogName(), classifier.getSchemaName(), classifier.getName()));
			}
		} else 
			if (sqlText.getObjectType() == SqlText.ObjectType.PROCEDURE) {
				// Procedure text
				MIRStoredProcedure procedure=getProcedure(sqlText.getProcedure());
				if (procedure!=null) {
					procedure.setSemantics(sqlText.getSqlText()+procedure.getSemantics());
				} else {
					BLIB.DBG_DEBUG.log(String.format("Can't create stored procedure text because procedure '%s.%s.%s' was not found.", 
							sqlText.getCatalogName(), sqlText.getSchemaName(), sqlText.getName()));
				}
			} else 
				if (sqlText.getObjectType() == SqlText.ObjectType.TRIGGER) {
					// When no MIR trigger matches, the text goes to the procedure named by the
					// record, if one is found.
					MIRTrigger trigger=getTrigger(sqlText.getTrigger()).getTrigger();
					if (trigger!=null) {
						trigger.setSemantics(sqlText.getSqlText()+trigger.getSemantics());
					} else {

						// Fall back to a procedure with the trigger's text
						MIRStoredProcedure procedure=getProcedure(sqlText.getProcedure());
						if (procedure!=null) {
							procedure.setSemantics(sqlText.getSqlText()+procedure.getSemantics());
						}
					}
				} 
				else {
					// Other object types go to processDbSpecificSqlText, which does nothing here.
					processDbSpecificSqlText(sqlText, getClass(sqlText.getClassifier()));
				}
	}

	/**
	 * Hook for subclasses handling their own SQL text kinds; mirClass is whatever getClass found,
	 * possibly null.
	 */
	public void processDbSpecificSqlText(SqlText dbSqlText, MIRClass mirClass) {		
	}

	/**
	 * Converts a database type through tc, retrying with the parsed SQL type name when the first
	 * lookup is undefined, then reuses or registers the result via createType.
	 */
	public MIRDerivedType createTypeOrReuse(Type dbType, boolean loadIdentityInfo) {
		String displayName=dbType.getDisplayName();
		String name=dbType.getName();
		int length=(int)dbType.getSize();
		int scale=dbType.getScale();
		MIRDerivedType dt=null;

		// The name falls back to the display name, then to "undefined".
		if (name==null) {
			if (displayName==null) 
				name="undefined";
			else
				name=displayName;
		}
	
		if (tc!=null) {
			dt=tc.getImportType(name, length, scale, displayName);
			if (MIRDataTypeConverter.isUndefined(dt)) {
				// Parsed length and scale replace the column's values only when positive.
				MIRDataTypeLib.MIRParsedType parsedType=MIRDataTypeLib.MIRParsedType.parseSqlType(name);
				int l1=parsedType.getIntLength();
				if (l1>0) length=l1;
				int s1=parsedType.getIntScale();
				if (s1>0) scale=s1;
				dt=tc.getImportType(parsedType.getTypeName(), length, scale, parsedType.getTypeName());
				// Types still undefined are collected for a debug summary, except names that are
				// themselves UNDEFINED.
				if (MIRDataTypeConverter.isUndefined(dt)) {
					if (!isNativeTypeUndefined(name))
						undefinedDatatypes.add(name+'/'+displayName);
				}
			}
		} else {
			// Without a converter each type is a plain undefined derived type carrying the name,
			// length and scale.
			dt=new MIRDerivedType();
			dt.setName(name);
			dt.setLength(length);
			dt.setScale(scale);
			dt.setDataType("undefined");
		}
		return createType(dt, loadIdentityInfo);
	}

	/**
	 * Returns a cached equal type when one exists, so columns share type objects; identity types
	 * bypass the cache.
	 */
	private MIRDerivedType createType(MIRDerivedType dt, boolean loadIdentityInfo) {
		// Reuse an equal type unless it gets identity info
		if (!loadIdentityInfo) {
			// Example: name INTEGER, native data type INT and length 10 give key "INTEGER#INT#10";
			// scale is not part of the key.
			String hash=dt.getName()+'#'+dt.getNativeDataType()+'#'+dt.getLength();
			MIRDerivedType dt1=types.get(hash);
			if (dt1!=null) {
				return dt1;
			} else {
				types.put(hash, dt);
			}
		}
		// Reached for new types only; a cached type was registered when first seen.
		createDerivedType(model, dt);
		return dt;
	}
	
	private boolean isNativeTypeUndefined(String typeName) {
		return typeName.equalsIgnoreCase("UNDEFINED");
	}	
	

	/**
	 * Gives the derived type a base concrete type from its data type's logical name if it has
	 * none, and adds it to the model unless it already belongs to one.
	 */
	public static void createDerivedType(MIRStoreModel model, MIRDerivedType dt) {
		if (dt==null || model==null) {
			return;
		}
		MIRConcreteType ct=dt.getDerivedFromConcreteType();
		if (ct==null) {
			ct=MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(dt.getDataType()));
			dt.addDerivedFromConcreteType(ct);
		}
		if (dt.getModel()==null)
			model.addType(dt);
	}

	/**
	 * Builds the name-collision text used when the import aborts.
	 */
	protected synchronized static String duplicateNames(MIRElement mirelement1, MIRElement mirelement2) {
		return MBI_JDBC4.ERR_NAME_COLLISION.getMessage(getElementType(mirelement1), mirelement1.getName(),
				getElementType(mirelement2), mirelement2.getName());
	}
	
	protected synchronized static void duplicateEntry(MIRElement mirelement1, MIRElement mirelement2) {
		MBI_JDBC4.WRN_DUPLICATE_ENTRY.log(getElementType(mirelement1), mirelement1.getName(), getElementType(mirelement2), mirelement2.getName());
	}

	/**
	 * Uses the native type in messages when set, otherwise the generic element type name.
	 */
	private synchronized static String getElementType(MIRElement obj) {
		return !obj.getNativeType().isEmpty() ? obj.getNativeType() : MIRElementType.getName(obj.getElementType());
	}
	
	/**
	 * Empty for null or id-less elements, otherwise text like "(native id = 42)".
	 */
	private synchronized static String getNativeId(MIRElement obj) {
		return obj==null || obj.getNativeId().isEmpty() ? "" : "(native id = "+obj.getNativeId()+')';
	}
	
	/**
	 * Constraints become business rules attached to their classifier; unknown classifiers are
	 * skipped silently.
	 */
	private void createConstraint(Constraint c) {
		MIRClassifier classifier=getClassifier(c.getClassifier());
		if (classifier==null)
			return;
		String name=c.getName();
		if (name==null || name.isEmpty()) {
			name="constraint_"+(constraintsCount--);
		}
		MIRBusinessRule rule=new MIRBusinessRule();
		rule.setName(name);
		rule.setType((byte) 3);
		rule.setValue(c.getText());
		model.addBusinessRule(rule);
		classifier.addAssociatedBusinessRule(rule);
	}

	/**
	 * Only non-null start, increment, max, min and cache values are copied into the identity as
	 * strings.
	 */
	private void createSequence(Sequence sequence) {
		MIRPackage mirp=getSchema(sequence.getSchema());
		if (mirp==null)
			return;
		
		MIRSequence mirSequence=new MIRSequence();
		mirSequence.setName(sequence.getName());
		mirSequence.setDescription(sequence.getComment());
		mirSequence.setDesignLevel((byte) 2);
		MIRIdentity identity=new MIRIdentity();
		mirSequence.addIdentity(identity);
		// The derived type is used only to read the generic data type; without an actual type a
		// debug line is written instead.
		MIRType mirType=createTypeOrReuse(sequence.getType(), false);
		if (mirType.getActualType()!=null)
			mirSequence.setDataType(mirType.getActualType().getDataType());
		else 
			BLIB.DBG_DEBUG.log("Can't create type '"+sequence.getTypeName()+"' for a sequence");
		mirSequence.setNativeDataType(sequence.getTypeDisplayName());

		mirSequence.setLength(sequence.getSize());
		mirSequence.setScale(sequence.getScale());
		if (sequence.getStartValue()!=null) {
			identity.setStartValue(sequence.getStartValue().toString());
		}
		if (sequence.getIncrementalValue()!=null) {
			identity.setIncrementValue(sequence.getIncrementalValue().toString());
		}
		if (sequence.getMaxValue()!=null) {
			identity.setMaximumValue(sequence.getMaxValue().toString());
		}
		if (sequence.getMinValue()!=null) {
			identity.setMinimumValue(sequence.getMinValue().toString());
		}
		if (sequence.getCacheOption()!=null) {
			identity.setCache(sequence.getCacheOption());
		}
		identity.setCycle(sequence.getCycleOption());
		mirSequence.setNativeType("SEQUENCE");

		// Sequences parented by a schema become schema elements; others become model types
		// imported by the schema.
		if (sequence.getParentIsSchema()) {
			mirp.addNamespaceElementUniqueName(mirSequence);
		} else {
			model.addType(mirSequence);
			mirSequence.addImportedByPackage(mirp);
		}
	}
	
	/**
	 * Returns the trigger, existing or new, with event flags set, or null when its schema or owner
	 * is missing or it is a database trigger.
	 */
	private MIRTrigger createTrigger(Trigger trigger){
		MIRTrigger mirTrigger=null;
		MIRDataPackage mir_schema=getSchema(trigger.getSchema());
		if (mir_schema==null) {
			suppressLog.showMessage(MBI_JDBC4.WRN_TRIGG_SCHEMA_NF.generateLogEvent(null, trigger.getSchema().getName()));
			return null;
		} 
		Trigger.TriggerOwnerType owner=trigger.getOwnerType();
		switch(owner) {
		case VIEW:
		case TABLE:
			Classifier classifier=trigger.getClassifier();
			if(classifier!=null) {
				// getTrigger returns both any existing trigger and the owner it resolved, so the
				// owner lookup is done once.
				MIRTriggerData m=getTrigger(trigger);
				mirTrigger=m.getTrigger();	
				if(mirTrigger==null) {
					MIRClassifier owner_classifier=m.getClassifier();
					if (owner_classifier!=null) 
					{
						mirTrigger=createTriggerObj(trigger);
						if (owner_classifier instanceof MIRClass) {
							((MIRClass)owner_classifier).addOperation(mirTrigger);
						} else {
							// Owners that are neither tables nor views abort with
							// IllegalStateException.
							if (owner_classifier instanceof MIRSQLViewEntity) {
								((MIRSQLViewEntity)owner_classifier).addOperation(mirTrigger);
							} else 
								throw new IllegalStateException("Wrong Trigger design detected ...");
						}
					} else {
						suppressLog.showMessage(MBI_JDBC4.WRN_TRIGG_CLASSIFIER_NF.generateLogEvent(null, classifier.getName(), trigger.getSchema().getName()));
						return null;
					}
				} 
			}
			break;
		case SCHEMA: {
			mirTrigger=getTrigger(trigger).getTrigger();
			if(mirTrigger==null) {
				mirTrigger=createTriggerObj(trigger);
				mir_schema.addNamespaceElementUniqueName(mirTrigger);
			}
			break;
		}
		// Falls through to default, so database triggers are logged and give null.
		case DATABASE:
			BLIB.DBG_DEBUG.log("The database trigger '"+trigger.getName()+"' is not supported");
		default:
			mirTrigger=null;
			break;
		}
		
		// A trigger seen again for another event gets that flag added, so one trigger can fire on
		// both insert and update.
		if (mirTrigger!=null) {
			switch(trigger.getEventType()) {
			case INSERT:
				mirTrigger.setFireOnInsert(true);
				break;
			case UPDATE:
				mirTrigger.setFireOnUpdate(true);
				break;
			case DELETE:
				mirTrigger.setFireOnDelete(true);
				break;
			}
			mirTrigger.setGenerate(!trigger.isDisabled());
			setDisabledProperty(mirTrigger, trigger.isDisabled());
		}
		return mirTrigger;
	}

	/**
	 * Creates a bare trigger; callers attach it to its owner.
	 */
	private MIRTrigger createTriggerObj(Trigger trigger) {
		MIRTrigger mirTrigger = new MIRTrigger();
		mirTrigger.setName(trigger.getName());
		mirTrigger.setDescription(trigger.getComment());
		mirTrigger.setTriggerType(trigger.getType());
		mirTrigger.setDesignLevel((byte) 2);
		return mirTrigger;
	}
	
	/**
	 * Holds a trigger lookup result together with the owning classifier found on the way.
	 */
	private class MIRTriggerData {
		private MIRTrigger trigger;
		private MIRClassifier classifier;
		
		public void setClassifier(MIRClassifier classifier) {
			this.classifier=classifier;
			
		}
		public MIRTrigger getTrigger() {
			return trigger;
		}
		public MIRClassifier getClassifier() {
			return classifier;
		}
		public void setTrigger(MIRTrigger trigger) {
			this.trigger=trigger;
		}
	}
	
	/**
	 * Matches on name and position; the scan does not stop at a match, so the last matching
	 * trigger wins.
	 */
	private MIRTriggerData getTrigger(Trigger dbTrigger) {
		MIRTriggerData m = new MIRTriggerData();
		Classifier classifier=dbTrigger.getClassifier();
		if(classifier!=null) {
			MIRClassifier mirc=getClassifier(classifier);
			if(mirc==null)
				return m;
			Iterator<MIROperation> schemaOperations;
			m.setClassifier(mirc);
			schemaOperations=null;
			// Only tables and views have operations here; other classifiers leave the iterator
			// null and no trigger is found.
			if(mirc instanceof MIRClass) {
				schemaOperations = ((MIRClass)mirc).getOperationIterator();
			} else {
				if(mirc instanceof MIRSQLViewEntity) {
					schemaOperations = ((MIRSQLViewEntity)mirc).getOperationIterator();
				}
			}
			if(schemaOperations!=null)
				while(schemaOperations.hasNext()) {
					MIROperation o = schemaOperations.next();
					if(o instanceof MIRTrigger) {							
						MIRTrigger mirOperation = (MIRTrigger)o;							
						if(mirOperation.getName().equals(dbTrigger.getName()) && 
								mirOperation.getPosition()==dbTrigger.getPosition()) {
							m.setTrigger(mirOperation);
						}
					}						
				}	
		} else {
			MIRDataPackage mir_schema=getSchema(dbTrigger.getSchema());
			if (mir_schema!=null) {
				Iterator<MIRNamespaceElement> elements = mir_schema.getNamespaceElementIterator();
				while(elements.hasNext()) {
					MIRNamespaceElement mirne = elements.next();
					if(mirne instanceof MIRTrigger) {
						MIRTrigger mirtrigger=(MIRTrigger)mirne;
						if(mirtrigger.getName().equals(dbTrigger.getName()) && 
								mirtrigger.getPosition()==dbTrigger.getPosition()) {		
							m.setTrigger(mirtrigger);
						}
					}						
				}	
			}
		}
		return m;
	}
	
	/**
	 * A null database name maps to the External connection; the connection takes the model's
	 * system type.
	 */
	public static MIRStoreConnection getExternalDatabaseConnection(MIRStoreModel model, String dbName) {
		MIRStoreConnection connection = getOrCreateStoreConnection(model, dbName!=null ? dbName : External);
		connection.setSystemType(model.getSystemType());
		return connection;
	}

	/**
	 * Collects first and removes afterwards, so the connection list is not changed while streamed;
	 * a connection is empty when it has no packages, namespaces, elements or classifiers.
	 */
	public static void emptyConnectionsCleanup(MIRStoreModel model) {
		List<MIRStoreConnection> empty=model.getStoreConnections().stream().
				filter(el -> el.getConnectionPackageCount()==0 && el.getConnectionNamespaceCount()==0 && el.getConnectionElementCount()==0 && el.getConnectionClassifierCount()==0).
				collect(Collectors.toList());
		for (MIRStoreConnection connection : empty) {
			model.removeStoreConnection(connection);
			connection.delete();
		}
	}
	
	/**
	 * Removes foreign keys whose columns don't match the columns of their candidate key.
	 */
	private void removeDamagedForeignKeys() {
		// Example: a foreign key on (X, Y) against a key on (A, B) is kept only if the parent
		// attributes of X and Y are exactly A and B; differing column counts remove it at once.
		for (MIRDataPackage package1 : model.getDataPackages()) {
			for (MIRNamespaceElement element : package1.getNamespaceElements()) {
				if (element instanceof MIRClass) {
					MIRClass mirc=(MIRClass)element;
					ArrayList<MIRForeignKey> toRemove=new ArrayList<MIRForeignKey>();
					for (MIRKey key: mirc.getKeys()) {
						if (key instanceof MIRForeignKey) {
							MIRForeignKey fk=(MIRForeignKey)key;
							if (fk.getCandidateKey().getAttributes().size()==fk.getAttributes().size()) {
								ArrayList<MIRAttribute> list=new ArrayList<MIRAttribute>();
								for (MIRAttribute attribute : fk.getAttributes()) {
									MIRAttribute ref=MIRRelationalLib.getParentAttribute(attribute, fk);
									if (ref!=null)
										list.add(ref);
								}
								if (!list.containsAll(fk.getCandidateKey().getAttributes()) ||
											fk.getCandidateKey().getAttributes().size()!=list.size()) {
									toRemove.add(fk);
								}
							} else {
								toRemove.add(fk);
							}
						}
					}
					// Removal happens after the key scan so the class's key list is not changed
					// while iterating.
					for (MIRForeignKey fk : toRemove) {
						MBI_JDBC4.WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY.log(fk.getName(), package1.getName(), mirc.getName(), fk.getCandidateKey().getParent().getName());
						mirc.removeKey(fk);
						fk.delete();
					}
				}
			}
		}
	}
	
	protected void postprocessCandidateSchemas() {
		postProcessCandidateSchemas(model);
	}
	
	/**
	 * Schemas with native type Candidate are moved into connection packages of the External
	 * connection, collected during the loop and deleted after it.
	 */
	public static void postProcessCandidateSchemas(MIRStoreModel model) {
		final String databaseNativeType="Candidate";
		MIRStoreConnection external=getExternalDatabaseConnection(model, null);
		Set<MIRDataPackage> toDelete=new HashSet<MIRDataPackage>();
		for (MIRDataPackage mir_schema : model.getDataPackages()) {
			if (mir_schema.getNativeType().equalsIgnoreCase(databaseNativeType) && mir_schema instanceof MIRDatabaseSchema) {
				processCandidateSchema(external, (MIRDatabaseSchema)mir_schema);
				toDelete.add(mir_schema);
			}
		}
		for (MIRDataPackage schema : toDelete)
			schema.delete();
	}
	
	protected static void processCandidateSchema(MIRStoreConnection external, MIRDatabaseSchema candidate) {
		MIRConnectionPackage connectionPackage = createConnectionPackage(external, candidate.getName());
		// Iterates over a copy because elements are removed from the candidate during the loop.
		for(MIRNamespaceElement element : new HashSet<MIRNamespaceElement>(candidate.getNamespaceElements())) {
			MIRNamespaceElement other=connectionPackage.getNamespaceElement(element.getName());
			// New names move over only when they are element type 13 classes; other new elements
			// stay in the candidate.
			if (other==null) {
				if (element.getElementType()==13) {
					candidate.removeNamespaceElement(element);
					connectionPackage.addNamespaceElement(element);
				}
			} else {
				// A name already in the connection package merges the candidate class into it and
				// deletes the candidate; both are cast to MIRClass.
				mergeFeatures((MIRClass)element, (MIRClass)other);
				element.delete();
			}
		}
	}

	/**
	 * Moves classifier maps and columns not already present from one class to the other; once the
	 * target has more than one column the placeholder * column is dropped.
	 */
	private static void mergeFeatures(MIRClass from, MIRClass to) {
		Set<MIRFeature> features=new HashSet<MIRFeature>(from.getFeatures());
		Set<MIRClassifierMap> maps=new HashSet<MIRClassifierMap>(from.getSourceOfClassifierMaps());
		from.removeSourceOfClassifierMaps();
		for(MIRClassifierMap map : maps) {
			to.addSourceOfClassifierMap(map);
		}
		for(MIRFeature feature : features) {
			if (to.getFeature(feature.getName())==null) {
				from.removeFeature(feature);
				to.addFeature(feature);
			}
		}
		if (to.getFeatureCount()>1) {
			MIRFeature star=to.getFeature("*");
			if (star!=null) {
				to.removeFeature(star);
				star.delete();
			}
		}
	}

	/**
	 * Sets the loader and model fields that the other methods rely on, so it has to run before any
	 * lookup or post-processing.
	 */
	public MIRStoreModel buildMIRModel(ImportBridge impBridge, StreamingLoader streamingLoader) throws MIRException {	
		this.db=streamingLoader;
		MBI_JDBC4.MSG_SET_MODELPROP.log();
		model=createModel();
		
		setCatalogProperties();
		// Created once the model exists, because the library keeps that model to add class types
		// to.
		userDefinedTypeLib=new UserDefinedTypeLib(model);

		MBI_JDBC4.MSG_CREATING_METAORIGIN.log();		
		model.addMetadataOrigin(impBridge.generateMetadataOrigin());

		// Schemas are collected first so the count can be logged and the list reused for creating
		// and resolving public synonyms.
		List<Schema> schemas=new ArrayList<Schema>();
		Schema nextSchema=null;
		while ((nextSchema=db.getNextSchema())!=null) {
			schemas.add(nextSchema);
		}

		MBI_JDBC4.MSG_CREATING_SCHEMES.log(schemas.size());
		
		int count=0;
		MIRDataPackage mir_schema;
		for (Schema dbSchema : schemas) {
			mir_schema=createSchema(dbSchema);
			if(mir_schema!=null) {
				BLIB.DBG_DEBUG.log("Created schema "+mir_schema.getPath(false));
				count++;
			}
		}
		BLIB.DBG_DEBUG.log("Created "+count+" schemas.");

		int totalClassifiers=0;
		Classifier dbClassifier=null;

		// Classifiers must exist before constraints, features, keys and indexes, which all find
		// their owner through getClassifier.
		while((dbClassifier=db.getNextClassifier())!=null) {
			if(createClassifier(dbClassifier)!=null) {
				totalClassifiers++;
			}
			if (totalClassifiers%50000==0) {
				BLIB.DBG_DEBUG.log("Processed "+totalClassifiers+" classifiers.");
			}
		}
		// With no classifiers created the dependent streams are skipped; the feature stream is
		// still read to its end when schemas exist.
		if (totalClassifiers>0) {
			BLIB.DBG_DEBUG.log("Created "+totalClassifiers+" classifiers.");
			Constraint c=null;
			count=0;
			while ((c=db.getNextConstraint())!=null) {
				createConstraint(c);
				count++;
			}
			MBI_JDBC4.MSG_CREATING_CONSTRAINTS.log(count);

			Feature dbFeature=null;
			int totalFeatures=0;
			while((dbFeature=db.getNextFeature())!=null) {	
				if(createFeature(dbFeature)!=null) {
					totalFeatures++;
				}
				if (totalFeatures%50000==0) {
					BLIB.DBG_DEBUG.log("Processed "+totalFeatures+" features.");
				}
			}
			if (totalFeatures>0) {
				BLIB.DBG_DEBUG.log("Created "+totalFeatures+" features.");
			}
			// Called once all features are in, after the last partitioned column was registered.
			partitionedFeaturesProcessor.resetPosition();

			KeyColumn ckColumn=null;
			count=0;
			// Candidate keys come before foreign keys because createAssociation looks up the
			// referenced key.
			while((ckColumn=db.getNextCkColumn())!=null) {
				createCandidateKey(ckColumn);
				count++;
			}
			MBI_JDBC4.MSG_CREATING_PK.log(count);


			Association fkColumn=null;
			count=0;
			while((fkColumn=db.getNextFkColumn())!=null) {
				createAssociation(fkColumn);
				count++;
			}
			// The damaged-key check runs only when foreign key records were read.
			if (count>0) {
				removeDamagedForeignKeys();
			}
			MBI_JDBC4.MSG_CREATING_FK.log(count);

			IndexMember idxMember=null;
			int totalIndexes=0;
			// A TreeSet holds each index once even though createIndex returns it for every member.
			TreeSet<MIRIndex> indexes=new TreeSet<MIRIndex>();
			while((idxMember=db.getNextIdxMember())!=null) {
				MIRIndex index=createIndex(idxMember);
				if (index!=null)
					indexes.add(index);
			}
			for(MIRIndex index: indexes) {
				if (index.getKey()!=null && index.getIndexMemberCount()!=index.getKey().getAttributeCount()) {
					// an index can only stay associated with a key having the same number of columns
					index.removeKey();
				}
			}
			totalIndexes=indexes.size();
			MBI_JDBC4.MSG_CREATING_INDEXES.log(totalIndexes);
		} else {
			// Just scroll results stream
			if (schemas.size()>0) {
				while (db.getNextFeature()!=null);
			}
		}

		// Procedures come before triggers, arguments and SQL text, which look procedures up.
		Procedure procedure=null;
		count=0;
		while((procedure=db.getNextProcedure())!=null) {
			if (createProcedure(procedure)!=null)
				count++;
		}
		MBI_JDBC4.MSG_CREATING_PROCEDURES.log(count);
		
		
		Trigger trigger=null;
		count=0;
		while((trigger=db.getNextTrigger())!=null) {
			if (createTrigger(trigger)!=null)
				count++;
		}
		MBI_JDBC4.MSG_CREATING_TRIGGERS.log(count);

		Argument argument=null;
		count=0;
		while((argument=db.getNextArgument())!=null) {
			if (createArgument(argument)!=null)
				count++;
		}
		MBI_JDBC4.MSG_CREATING_ARGUMENTS.log(count);

		Sequence sequence=null;
		count=0;
		while ((sequence=db.getNextSequence())!=null) {
			createSequence(sequence);
			count++;
		}
		MBI_JDBC4.MSG_CREATING_SEQUENCES.log(count);

		// Both synonym streams are read fully before any synonym is created.
		List<Synonym> pubSynonyms = new ArrayList<Synonym>();
		Synonym pubSynonym=null;
		while ((pubSynonym=db.getNextPubSynonym())!=null) {
			pubSynonyms.add(pubSynonym);
		}
		List<Synonym> privSynonyms = new ArrayList<Synonym>();
		Synonym privSynonym=null;
		while ((privSynonym=db.getNextPrivSynonym())!=null) {
			privSynonyms.add(privSynonym);
		}

		if (!pubSynonyms.isEmpty()||!privSynonyms.isEmpty()) {

			MBI_JDBC4.MSG_CREATING_SYNONYMS.log(privSynonyms.size()+pubSynonyms.size());
			
			// create private synonyms
			for (Synonym syn : privSynonyms) {
				// Private synonyms go into their own schema; public ones are then created in every
				// schema of the list that has a package.
				createSynonym(getSchema(syn.getSchema()), syn, "private");
			}
			// create public synonyms
			for (Schema dbSchema : schemas) {
				MIRDataPackage schem=getSchema(dbSchema);
				if (schem==null)
					continue;
				for (Synonym syn : pubSynonyms) {				
					createSynonym(schem, syn, "public");
				}
			}
			if (!synonymsToRemove.isEmpty()) {
				pubSynonyms.removeAll(synonymsToRemove);
				privSynonyms.removeAll(synonymsToRemove);
			}

			// resolve private synonyms
			for (Synonym dbSynonym : privSynonyms) {
				// Synonyms whose schema has no package are skipped.
				MIRDataPackage schema=getSchema(dbSynonym.getSchema());
				if (schema==null)
					continue;
				resolveSynonyms(schema, dbSynonym);
			}
			BLIB.DBG_DEBUG.log("Resolved private synonyms");
			
			// resolve public synonyms
			for (Schema dbSchema : schemas) {
				MIRDataPackage schema=getSchema(dbSchema);				
				if (schema==null)
					continue;
				for (Synonym syn : pubSynonyms) {				
					resolveSynonyms(schema, syn);
				}
			}			
			BLIB.DBG_DEBUG.log("Resolved public synonyms");
		}

		// SQL text comes last so the views, procedures and triggers it targets exist.
		SqlText sqlText=null;
		count=0;
		while((sqlText=db.getNextSqlText())!=null) {
			createSqlText(sqlText);
			count++;
		}
		MBI_JDBC4.MSG_CREATING_STATEMENT.log(count);

		// When no element of type 77 was built the error is logged and post-processing and cleanup
		// are skipped.
		if (isNoMetadata()) {
			MBI_JDBC4.ERR_NO_FEATURES.log();
			return model;
		}
		postProcessModel();
		
		// Native ids of element type 59 objects are cleared only after post-processing.
		modelObjectsCleanup();
		
		BLIB.DBG_DEBUG.log("MIR is created");
		return model;
	}
	
	/** Clean internal properties not supposed to be stored in MIR.*/
	protected void modelObjectsCleanup() {
		// Clears the native id of every collected object of element type 59.
		new ObjectCollector(new short[]{59}).collect(model).stream().forEach(map -> map.setNativeId(null));
	}
	
	/**
	 * True when the model holds no object of element type 77.
	 */
	protected boolean isNoMetadata() {
		return new ObjectCollector(new short[]{77}).collect(model).isEmpty();
	}
	
	/**
	 * Subclasses return false to skip SQL view parsing in postProcessModel.
	 */
	protected boolean isParseSqlViews() {
		return true;
	}

	/**
	 * View and procedure parsing run before UDT resolution and type factorization, and connection
	 * cleanup runs after candidate schemas, so the External connection created there is removed
	 * again when nothing was moved into it.
	 */
	public void postProcessModel() throws MIRException {

		BLIB.DBG_DEBUG.log("Post-processing schemes");

		BLIB.DBG_DEBUG.log("Post-processing external tables (Data source - file)");
		// Copies each external table's columns to every flat text file mapped as its source.
		for (MIRClass table : externalTables) {
			MIRClassifierMap cMap = MIRBridgeLib.getDestinationOfClassifierMap(table, true);
			for(MIRClassifier c : cMap.getSourceClassifiers()) {
				if (c instanceof MIRFlatTextFile) {
					MIRRelationalLib.propagateExternalTableColumnsToFile(table, (MIRFlatTextFile)c);
				}
			}
		}

		// SQL views stuff
		if (isParseSqlViews()) {
			processSqlViewAssociations();
		}
		
		// Procedure subscribers are notified before operation parsing runs.
		callOnStoredProceduresCreatedEvents();
		postProcessStoredProcedures();

		// Resolve user defined types
		userDefinedTypeLib.fixDataTypes();

		BLIB.DBG_DEBUG.log("Post-processing types");
		MIRTypeLib.factorizeTypes(model, true, true);
		suppressLog.showMessagesSummary();
		if (undefinedDatatypes.size() > 0) {
			BLIB.DBG_DEBUG.log(String.format("following datatypes %s are undefined", undefinedDatatypes.toString()));
		}
		
		postprocessSqlViewAssociations();
		postprocessCandidateSchemas();
		registerLocalConnections();
		
		BLIB.DBG_DEBUG.log("Cleanup external connections");
		emptyConnectionsCleanup(model);
		
		// Objects of element type 105 whose parent is a parameters data set, found by the _params
		// suffix, get an empty native type.
		new ObjectCollector(new short[]{105}).collect(model).stream().filter(a -> a.getParent() instanceof MIRDataSet && a.getParent().getName().endsWith(PARAMETERS_SUFFIX))
						.forEach(param -> param.setNativeType(""));
		
		// if UDP is not used, remove property type
		BLIB.DBG_DEBUG.log("Cleanup property types");
		// Property types with no values are deleted, except DB_DOMAIN.
		List<MIRPropertyType> unusedTypes = new ObjectCollector(new short[]{70}).<MIRPropertyType>collect(model)
				.stream().filter(t -> t.getInstanciatedPropertyValueCount()==0 && !t.getName().equalsIgnoreCase("DB_DOMAIN"))
				.collect(Collectors.toList());
		unusedTypes.forEach(t -> t.delete());
		
		BLIB.DBG_DEBUG.log("Determine View columns data types ...");
		// Repeats until no untyped view column is left or a pass leaves the same count, e.g. 10,
		// 4, 4 stops after the third pass; each pass can type columns fed by columns typed in the
		// pass before.
		int prev = 0, curr = 0;
		do {
			curr = investigateViewColumnsDataTypes();
			if (curr == prev)
				break;
			prev = curr;
		} while (curr > 0);
		
		// The finished model is passed to a subscriber registered for its class.
		onObjectCreated(model);
	}
	
	/**
	 * Hooks for subclasses; empty here.
	 */
	protected void postprocessSqlViewAssociations() {};
	
	protected void registerLocalConnections() {}

	/**
	 * Parses view SQL in two passes: views with columns create source links only, then views
	 * without columns also create destination links, building on the first pass.
	 */
	protected void processSqlViewAssociations() throws MIRException {
		BLIB.DBG_DEBUG.log("Post-processing views associations");
		List<MIRSQLViewEntity> viewsWithFeatures=new ArrayList<MIRSQLViewEntity>();
		List<MIRSQLViewEntity> viewsWithOutFeatures=new ArrayList<MIRSQLViewEntity>();

		for (MIRSQLViewEntity view : new ObjectCollector(new short[]{25}).<MIRSQLViewEntity>collect(model)) {
			if (view.getFeatureCount()>0)
				viewsWithFeatures.add(view);
			else
				viewsWithOutFeatures.add(view);
		}

		SQLViewParser.SQLViewParserParams params=new SQLViewParser.SQLViewParserParams() {			
			@Override
			public boolean supportDoubleQuoteStrings(MIRSQLViewEntity view) {
				// Double quotes are treated as strings when the double-quoted identifier option is
				// off or the view was created with quoted identifiers off.
				return !options.isDoubleQuotedIdentifierOn() || quotedIdentifierOffViews.contains(view);
			}
			@Override
			public boolean createSrc(MIRSQLViewEntity view) {
				return true;
			}

			@Override
			public boolean createDst(MIRSQLViewEntity view) {
				return false;
			}
			
			@Override
			public boolean rebuildAssociations(MIRSQLViewEntity view) {
				return false;
			}
			
			@Override
			public boolean captureComments(MIRSQLViewEntity view) {
				return false;
			}
			
			@Override
			public boolean isCatalogSupported() {
				return db.isCatalogSupported();
			}
		};
		SQLViewParser.processSqlViewAssociations(MIRLogger.getLogger(), model, viewsWithFeatures, 0, SQLViewParser.getExpressionDatabaseType(model.getSystemType()), params);
		
		// This is the second SqlViewparsing step, trying to parse views having no features based on
		// views having features parsed before
		
		params=new SQLViewParser.SQLViewParserParams() {			
			@Override
			public boolean supportDoubleQuoteStrings(MIRSQLViewEntity view) {
				return !options.isDoubleQuotedIdentifierOn() || quotedIdentifierOffViews.contains(view);
			}
			@Override
			public boolean createSrc(MIRSQLViewEntity view) {
				return true;
			}

			@Override
			public boolean createDst(MIRSQLViewEntity view) {
				return true;
			}

			@Override
			public boolean rebuildAssociations(MIRSQLViewEntity view) {
				return false;
			}
			
			@Override
			public boolean captureComments(MIRSQLViewEntity view) {
				return false;
			}
			
		};
		SQLViewParser.processSqlViewAssociations(MIRLogger.getLogger(), model, viewsWithOutFeatures, 0, SQLViewParser.getExpressionDatabaseType(model.getSystemType()), params);
	}
	
	/**
	 * Looks the subscriber up by the object's exact class; null objects and unregistered classes
	 * are ignored.
	 */
	private void onObjectCreated(MIRModelObject obj) {
		if (obj==null)
			return;
		IObjectCreatedEvent eventSubscriber = onCreatedSubscribers.get(obj.getClass());
		if(eventSubscriber!=null) {
			eventSubscriber.onObjectCreated(obj);
		}
	}

	/**
	 * Gives an untyped or undefined view column the type of its single source column; columns fed
	 * by several sources stay unchanged. Returns the number of candidates, not the number
	 * resolved.
	 */
	protected int investigateViewColumnsDataTypes() {
		int resolved=0;
		List<MIRSQLViewAttribute> attributes=new ObjectCollector(new short[]{26}).<MIRSQLViewAttribute>collect(model).stream().
						filter(a -> a.getType()==null || a.getType().getDataType().equals("undefined")).collect(Collectors.toList());
		MIRFeatureMap map;
		MIRType t;
		MIRDerivedType dt;
		for(MIRSQLViewAttribute a : attributes) {
			map = a.getDestinationOfFeatureMap();
			if (map!=null && map.getSourceFeatures().size()==1) {
				MIRFeature source = map.getSourceFeatures().first();
				if (source!=null) {
					t=source.getType();
					if (t!=null && !t.getName().equalsIgnoreCase("undefined") && t instanceof MIRDerivedType) {
						// A copy of the source type is made so the view column does not share the
						// source's type object, and the old type is removed if nothing else uses
						// it.
						dt=new MIRDerivedType((MIRDerivedType)t);
						MIRType oldType=a.getType();
						if (oldType!=null) {
							a.removeType();
							dataTypeRemove(oldType);
						}
						createDerivedType(model, dt);
						a.addType(dt);
						resolved++;
					}
				}
			}
		}
		BLIB.DBG_DEBUG.log("Resolved "+resolved+" View attributes data types.");
		return attributes.size();
	}

	/**
	 * Notifies a MIRStoredProcedure subscriber for every stored procedure at once, rather than as
	 * each was created.
	 */
	protected void callOnStoredProceduresCreatedEvents() {
		IObjectCreatedEvent eventSubscriber = onCreatedSubscribers.get(MIRStoredProcedure.class);
		if (eventSubscriber!=null) {
			new ObjectCollector(new short[]{67}).<MIRStoredProcedure>collect(model).forEach(so -> eventSubscriber.onObjectCreated(so));
		}
	}
	
	protected void postProcessStoredProcedures() throws MIRException {
		// Operation lineage is parsed only when the import option asks for it.
		if (options.isImportStoredProceduresLineage()) {
			BLIB.DBG_DEBUG.log("Post-processing operations");
			OperationParser.OperationParserParams params= new OperationParser.OperationParserParams() {			
				@Override
				public boolean supportDoubleQuoteStrings(MIROperation m) {
					return quotedIdentifierOffOperations.contains(m);
				}
	
			};
			OperationParser.processOperations(MIRLogger.getLogger(), model, 0, 0, params);
		} else {
			BLIB.DBG_DEBUG.log("Post-processing operations skipped for this database type");
		}
	}

	/**
	 * Removes a type only when no feature uses it and, for concrete types, no derived type is
	 * based on it.
	 */
	private void dataTypeRemove(MIRType dt) {
		boolean remove=false;
		if(dt.getFeatureCount()==0) {		// if no attitributes on Data type - remove it
			if (dt instanceof MIRConcreteType) {
				if (((MIRConcreteType)dt).getDerivedTypeCount()==0) {
					remove=true;
				}
			} else {
				remove=true;
			}
		}
		if (remove) {
			model.removeType(dt);
			dt.delete();
		}
	}

}
