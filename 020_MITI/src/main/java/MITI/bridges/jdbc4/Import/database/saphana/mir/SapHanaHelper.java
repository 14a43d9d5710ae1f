package MITI.bridges.jdbc4.Import.database.saphana.mir;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.jdbc4.Import.database.calculationview.CalculationViewHierarchy;
import MITI.bridges.jdbc4.Import.database.calculationview.CalculationViewParser;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Type;
import MITI.bridges.jdbc4.Import.database.saphana.CdsView;
import MITI.bridges.jdbc4.Import.database.saphana.Package;
import MITI.bridges.jdbc4.Import.database.saphana.RemoteSource;
import MITI.bridges.jdbc4.Import.database.saphana.SchemaMapping;
import MITI.bridges.jdbc4.Import.database.saphana.SharedDimension;
import MITI.bridges.jdbc4.Import.database.saphana.TableFunctionColumn;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualColumn;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualTable;
import MITI.bridges.jdbc4.Import.database.saphana.metadata.SapHanaStreamingLoader;
import MITI.messages.MIRJdbcSAPHana.MBI_JDBC4HANA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SapHanaHelper {

	/* ModelProcessor is used to look up the created classifiers, schemas and types
	 */
	protected ModelProcessor modelProcessor;

	private ArrayList<Package> packages = new ArrayList<Package>();
	private ArrayList<VirtualColumn> virtualColumns = new ArrayList<VirtualColumn>();

	private Map<String, SchemaMapping> schemaMappings = new LinkedHashMap<String, SchemaMapping>();
	private Map<String, RemoteSource> remoteSources   = new LinkedHashMap<String, RemoteSource>();

	private Map<Classifier, Set<VirtualTable>>        virtualTables = new LinkedHashMap<Classifier, Set<VirtualTable>>();
	private Map<String, Set<TableFunctionColumn>> tableFunctionFeatures = new LinkedHashMap<String, Set<TableFunctionColumn>>();

	private ArrayList<SharedDimension> sharedDimensions = new ArrayList<SharedDimension>();

	private Map<String, CdsView> cdsViews = new LinkedHashMap<String, CdsView>();

	Map<String,MIRClassifier> calculationViews = new LinkedHashMap<String,MIRClassifier>();

	private MIRStoreModel model;

	public SapHanaHelper(ModelProcessor modelProcessor) {
		this.modelProcessor = modelProcessor;
	}

	void setModel(MIRStoreModel model) {
		this.model = model;
	}

	public Map<String, SchemaMapping> getSchemaMappings() {
		return schemaMappings;
	}

	// Remote source classifiers, keyed by "remoteDB.remoteOwner.remoteObject"
	private Map<String, Classifier> remoteSourceClassifiers = new LinkedHashMap<String, Classifier>();

	/**
	 * Initialize the helper with metadata from the streaming loader. This means
	 * reading all the metadata we need and storing it in memory for later use.
	 *
	 * @param loader
	 *            the SapHanaStreamingLoader from which metadata is fetched
	 * @throws MIRException
	 */
	public void init(SapHanaStreamingLoader loader) throws MIRException {

		// Each stream is drained fully before the next one is read, and every stream ends when it
		// returns null.
		Package pckg = null;
		while ((pckg = loader.getNextPackage()) != null) {
			packages.add(pckg);
		}

		VirtualColumn mc = null;
		while ((mc = loader.getNextVirtualColumn()) != null) {
			virtualColumns.add(mc);
		}

		SchemaMapping sm = null;
		while ((sm = loader.getNextSchemaMapping()) != null) {
			// Entries are keyed by name, so a later duplicate name replaces the earlier one.
			schemaMappings.put(sm.getName(), sm);
		}

		RemoteSource rs = null;
		while ((rs = loader.getNextRemoteSource()) != null) {
			remoteSources.put(rs.getName(), rs);
		}

		VirtualTable vt = null;
		while ((vt = loader.getNextVirtualTable()) != null) {
			String remoteDBName = vt.getRemoteDBName();
			String remoteOwnerName = vt.getRemoteOwnerName();
			String remoteObjectName = vt.getRemoteObjectName();
			// For example, "DB1.OWNER.T1". A null part becomes the text "null" in the key. All
			// HANA virtual tables that point at the same remote object share one Classifier and
			// one set.
			String key = remoteDBName + "." + remoteOwnerName + "."
					+ remoteObjectName;

			Classifier remoteSourceClassifier = remoteSourceClassifiers.get(key);
			if (remoteSourceClassifier == null) {
				remoteSourceClassifier = new Classifier(remoteDBName, 
						remoteOwnerName, remoteObjectName);
				remoteSourceClassifier.setMIRType(Classifier.ClassifierType.VIRTUAL_TABLE);
				remoteSourceClassifiers.put(key, remoteSourceClassifier);
			}

			// The map is keyed by the shared Classifier instance. getVirtualTable later finds it
			// by comparing type, name, catalog and schema, because callers pass a different
			// instance.
			Set<VirtualTable> vtTable = virtualTables.get(remoteSourceClassifier);
			if (vtTable == null) {
				vtTable = new LinkedHashSet<VirtualTable>();
				virtualTables.put(remoteSourceClassifier, vtTable);
			}
			vtTable.add(vt);
		}

		TableFunctionColumn tfc = null;
		while ((tfc = loader.getNextTableFunctionColumn()) != null) {
			// Columns are grouped by function name only, with no schema. Same-named functions in
			// different schemas therefore share one set.
			Set<TableFunctionColumn> features = tableFunctionFeatures.get(tfc.getFunctionName());
			if (features == null) {
				features = new LinkedHashSet<TableFunctionColumn>();
				tableFunctionFeatures.put(tfc.getFunctionName(), features);
			}
			features.add(tfc);
		}

		SharedDimension sd = null;
		while ((sd = loader.getNextSharedDimension()) != null) {
			SharedDimension sharedDimension = new SharedDimension(sd.getCatalogName(), sd.getSchemaName(),
					sd.getClassifierName(), sd.getName(), sd.getName(), sd.getSharedDimensionCalalogName(),
					sd.getSharedDimensionName());
			sharedDimension.setTypeName(sd.getTypeName());
			sharedDimension.setTypeDisplayName(sd.getTypeName());
			sharedDimension.setNullable(sd.isNullable());
			sharedDimension.setComment(sd.getComment());
			sharedDimension.setPosition(sd.getPosition());
			sharedDimensions.add(sd);
		}

		CdsView cv = null;
		while ((cv = loader.getNextCdsView()) != null) {
			cdsViews.put(cv.getName(), cv);
		}
	}

	private boolean remoteSourcesPrinted = false;

	/**
	 * Create an imported classifier in the model for a specified Classifier.
	 * A calculation view is created in the _SYS_BIC schema. For a virtual
	 * table, a classifier is created for the remote object in a store
	 * connection and a MIRClassifierMap is created between it and the
	 * already imported HANA classifier.
	 *
	 * @param classifier
	 *            the classifier to be created
	 * @return a MIRClassifier representing the created classifier, or null
	 * @throws MIRException
	 */
	public MIRClassifier createClassifier(Classifier classifier) throws MIRException {

		if (classifier.getMIRType() == Classifier.ClassifierType.CALCULATION_VIEW) {
			MIRDataPackage calculationViewSchema = getCalculationViewSchema(classifier);
			// Only views whose schema resolves to the very instance held in mirSysBicSchema are
			// created here; every other calculation view returns null. createSysBicSchema must
			// have run first, or package-qualified views never match.
			if ( calculationViewSchema == mirSysBicSchema ) {
				MIRClassifier mirClass = new MIRSQLViewEntity();
				if (classifier.getQuotedIdentifier()) {
				}

				mirClass.setName(classifier.getName());
				mirClass.setComment(classifier.getComment());
				mirClass.setNativeType(classifier.getMIRType().toString());
				mirClass.setNativeId(classifier.getNativeId());
				mirClass.setPhysicalName(classifier.getPhysicalName());
				if (classifier.getCaseSensitive()) {
					mirClass.setLineageOption(4096);
				}

				// A duplicate name makes addNamespaceElement throw IllegalArgumentException, and
				// the fallback adds the view under a uniquified name. Either way the view is keyed
				// by its physical name, so a later view with the same physical name replaces the
				// earlier entry in calculationViews.
				try {
					calculationViewSchema.addNamespaceElement(mirClass);
					calculationViews.put(mirClass.getPhysicalName(), mirClass);
				} catch (IllegalArgumentException e) {
					// uniquify the name 
					calculationViewSchema.addNamespaceElementUniqueName(mirClass);
					calculationViews.put(mirClass.getPhysicalName(), mirClass);
				}

				return mirClass;
			}
			return null;
		}

		if (classifier.getMIRType() == Classifier.ClassifierType.VIRTUAL_TABLE) {

			Set<VirtualTable> virtualTableSet = this.getVirtualTable(classifier);

			if (virtualTableSet != null) {

				MIRClassifier swhClass = null;
				for (VirtualTable virtualTable : virtualTableSet) {

					String name = virtualTable.getTableName();
					String schemaName = virtualTable.getSchemaName();

					/*
					 * Obtain the imported classifier from the ModelProcessor
					 * by its unique key.
					 */
					Classifier key = new Classifier(null, schemaName, name);
					MIRClassifier hanaClass = modelProcessor.getClassifier(key);
					// Returning here skips the rest of the set, but maps built in earlier
					// iterations are kept.
					if (hanaClass == null) {
						MBI_JDBC4HANA.WRN_VIRTUAL_TABLE_NOT_CREATED.log(schemaName, name);
						return null;
					}

					// Every table in the set points at the same remote object, so one remote class
					// serves them all. The store connection name comes from the first table's
					// remote source.
					if (swhClass == null) { // build swhClass only first time

						// create classifier based on remoteObject
						String remoteDBName = virtualTable.getRemoteDBName();
						String remoteOwnerName = virtualTable.getRemoteOwnerName();
						String remoteObjectName = virtualTable.getRemoteObjectName();
						String remoteSourceName = virtualTable.getRemoteSourceName();

						// For example, "SRC1(DB1)". Virtual tables with the same remote source and
						// database share one store connection.
						String remoteStoreName = remoteSourceName + "(" + remoteDBName + ")";
						MIRStoreConnection sc = model.getStoreConnection(remoteStoreName);
						if (sc == null) {
							sc = new MIRStoreConnection();
							sc.setName(remoteStoreName);

							// determine remote system type from remoteSources if remoteSource is known
							RemoteSource rs = remoteSources.get(remoteSourceName);
							if (rs != null) {
								String adapterName = rs.getAdapterName();
								// An adapter name not listed here leaves the system type unset.
								if (adapterName.equals("hanaodbc")) {
									sc.setSystemType("SAP HANA");
								} else if (adapterName.equals("oracle")) {
									sc.setSystemType("ORACLE");
								} else if (adapterName.equals("mssql")) {
									sc.setSystemType("MICROSOFT SQL SERVER");
								} else if (adapterName.equals("netezza")) {
									sc.setSystemType("NETEZZA");
								} else if (adapterName.equals("tdodbc")) {
									sc.setSystemType("TERADATA");
								} else if (adapterName.equals("db2")) {
									sc.setSystemType("DB2/UDB");
								} else if (adapterName.equals("aseodbc")) {
									sc.setSystemType("SYBASE AS ENTERPRISE");
								} else if (adapterName.equals("hiveodbc")) {
									sc.setSystemType("HIVE");
								}
							} else {
								// default to odbc
								sc.setSystemType("ODBC");

								MBI_JDBC4HANA.WRN_REMOTE_SOURCE_NOT_FOUND.log(remoteSourceName);
								// The known remote sources are dumped at most once per helper,
								// however many sources are missing.
								if (!remoteSourcesPrinted) {
									for (RemoteSource remoteSource : remoteSources.values()) {
										BLIB.DBG_DEBUG.log("Remote source name: " +
														remoteSource.getRemoteSourceName()
														+ ", adapter name: " +
														remoteSource.getAdapterName()
														+ ", connection info: " +
														remoteSource.getConnectionInfo());
									}
									remoteSourcesPrinted = true;
								}
							}
							model.addStoreConnection(sc);
						}

						MIRConnectionPackage ps = sc.getConnectionPackage(remoteOwnerName);
						if (ps == null) {
							ps = new MIRConnectionPackage();
							ps.setName(remoteOwnerName);
							sc.addConnectionPackage(ps);
						}

						swhClass = (MIRClassifier) ps.getNamespaceElement(remoteObjectName);
						if (swhClass == null) {
							swhClass = new MIRClass();
							swhClass.setName(remoteObjectName);
							ps.addNamespaceElement(swhClass);
						}

					}

					MIRClassifierMap classifierMap;
					// A map is added only when the HANA class has none yet, so a repeated call
					// adds no second map.
					if (hanaClass.getClassifierMap() == null) {
						classifierMap = new MIRClassifierMap();
						classifierMap.addSourceClassifier(swhClass);
						classifierMap.addDestinationClassifier(hanaClass);
						hanaClass.addClassifierMap(classifierMap);
					}

				}

				return swhClass;

			}
		}


		return null;
	}

	/**
	 * Gets the class for the specified Classifier if the Classifier has already been created as an MIRClassifier.
	 *
	 * @param classifier - The classifier to be found
	 *
	 * @return An MIRClassifier or null if the classifier was not created
	 */
	public MIRClassifier getClassifier(Classifier classifier) {
		// The key is "schema/name", e.g. "pkg.demo/SALES". A cached view is returned only when the
		// classifier's schema name also equals some package name, compared ignoring case.
		MIRClassifier ret = calculationViews.get(classifier.getSchema()+"/"+classifier.getName());
		if ( ret != null && !isContainPackage(classifier.getSchemaName()) ) {
			ret = null;
		}
		return ret;
	}

	protected boolean isContainPackage(String schemaName) {
		boolean result = false;

		for ( Iterator<Package> iter = packages.iterator(); iter.hasNext(); ) {
			Package pkg = iter.next();
			if ( pkg.getName().equalsIgnoreCase(schemaName) ) {
				result = true;
				break;
			}
		}

		return result;
	}

	private Set<VirtualTable> getVirtualTable(Classifier classifier) {

		Set<VirtualTable> virtualTable = null;

		if (virtualTables.size() == 0) return virtualTable;

		for ( Map.Entry<Classifier, Set<VirtualTable>> entry : virtualTables.entrySet() ) {

			Classifier entryClassifier = entry.getKey();

			if ( (classifier.getMIRType() == entryClassifier.getMIRType()) &&
				 (classifier.getName() != null && entryClassifier.getName() != null) &&
				 (classifier.getName().equals(entryClassifier.getName())) &&
				 ( (classifier.getCatalogName() == null && entryClassifier.getCatalogName() == null) ||
			     (classifier.getCatalogName() != null && entryClassifier.getCatalogName() != null && classifier.getCatalogName().equals(entryClassifier.getCatalogName())) ) &&
				 ( (classifier.getSchemaName() == null && entryClassifier.getSchemaName() == null) ||
				 (classifier.getSchemaName() != null && entryClassifier.getSchemaName() != null && classifier.getSchemaName().equals(entryClassifier.getSchemaName())) ) ) {

				virtualTable = entry.getValue();
				break;
			}
		}

		return virtualTable;

	}

	/**
	 * Returns the schema in which a calculation view is to be created.
	 *
	 * @param classifier
	 *            Classifier to be inspected
	 *
	 * @return the _SYS_BIC schema for a package-qualified physical name, or the schema
	 *          the classifier corresponds to otherwise
	 */
	protected MIRDataPackage getCalculationViewSchema(Classifier classifier) {
		// For example, "pkg.demo/SALES" goes to _SYS_BIC, while "/ns/TABLE" and "SALES" both go to
		// the classifier's own schema.
		if (classifier.getPhysicalName() != null && !classifier.getPhysicalName().isEmpty() &&
		    classifier.getPhysicalName().contains("/") && !(classifier.getPhysicalName().startsWith("/")) ) {
			// a name starting with "/" is a /namespace/table name, not a package-qualified one
			return mirSysBicSchema;
		}
		return modelProcessor.getSchema(classifier.getSchema());
	}

	/* Package-qualified calculation views are located in the _SYS_BIC schema */
	MIRDataPackage mirSysBicSchema = null;
	protected void createSysBicSchema() {
		if (mirSysBicSchema == null) {
			mirSysBicSchema = new MIRDatabaseSchema();
			mirSysBicSchema.setName("_SYS_BIC");
			model.addDataPackage(mirSysBicSchema);
		}
	}

	// Shared Dimension
	private Map<MIRFeature, MIRClassifier> mirSharedDimensions = new LinkedHashMap<MIRFeature, MIRClassifier>();

	/**
	 * Return shared dimensions
	 *
	 * @return the features mapped to the calculation views of their shared dimensions
	 */
	public Map<MIRFeature, MIRClassifier> getSharedDimensions() {
		return mirSharedDimensions;
	}

	/**
	 * Records the calculation view of the shared dimension of a feature
	 *
	 * @param feature
	 * @param mirFeature
	 */
	private void buildSharedDimensions(Feature feature, MIRFeature mirFeature) {
		SharedDimension sharedDimension = getSharedDimension(feature);
		if (sharedDimension != null) {
			MIRClassifier calculationView = getCalcView(sharedDimension);

			if (mirFeature != null && calculationView != null) {
				mirSharedDimensions.put(mirFeature, calculationView);
			}

		}
	}

	/**
	 * Return calculation view
	 *
	 * @param sharedDimension
	 * @return the calculation view in the _SYS_BIC schema, or null
	 */
	private MIRClassifier getCalcView(SharedDimension sharedDimension) {
		String sharedDimensionCalalogName = sharedDimension.getSharedDimensionCalalogName();
		String sharedDimensionName = sharedDimension.getSharedDimensionName();

		String calculationViewName = sharedDimensionCalalogName + "/" + sharedDimensionName;
		// The lookup name is "catalog/name", e.g. "pkg.demo/DIM1". It needs mirSysBicSchema to
		// exist already.
		MIRClassifier calculationView = (MIRClassifier)mirSysBicSchema
				.getNamespaceElement(calculationViewName) ;

		return calculationView;
	}

	/**
	 * Return shared dimension
	 *
	 * @param feature
	 * @return the shared dimension matching the feature, or null
	 */
	public SharedDimension getSharedDimension(Feature feature) {
		SharedDimension sharedDim = null;

		// Match on name, classifier name, catalog and schema, where two nulls count as equal. The
		// first match wins.
		if (sharedDimensions.size() == 0) return sharedDim;

		for (Iterator<SharedDimension> iter = sharedDimensions.iterator(); iter.hasNext();) {

			sharedDim = iter.next();

			if ((feature.getName() != null && sharedDim.getName() != null)
					&& (feature.getName().equals(sharedDim.getName()))
					&& (feature.getClassifierName() != null && sharedDim.getClassifierName() != null)
					&& (feature.getClassifierName().equals(
							sharedDim.getClassifierName()))
					&& ((feature.getCatalogName() == null && sharedDim
							.getCatalogName() == null)
							|| (feature.getCatalogName() != null
							&& sharedDim.getCatalogName() != null && feature
									.getCatalogName().equals(
											sharedDim.getCatalogName())))
					&& ((feature.getSchemaName() == null && sharedDim
							.getSchemaName() == null) || (feature.getSchemaName() != null
							&& sharedDim.getSchemaName() != null && feature
							.getSchemaName().equals(sharedDim.getSchemaName())))) {
				return sharedDim;
			}

		}

		return null;
	}

	/**
	 * Create an imported feature for a virtual column of a specified Feature.
	 * A MIRFeatureMap is created between the created feature and another
	 * feature (specified by the MIRFeature parameter) which should already be created.
	 *
	 * @param feature The feature to create
	 * @param sourceFeature a feature already existing
	 *
	 * @return the remote feature, null if no virtual column matches, or the given
	 *         feature if its classifier has no classifier map
	 *
	 * @throws MIRException
	 *
	 */
	public MIRFeature createFeature(Feature feature, MIRFeature sourceFeature)
			throws MIRException {
		// Shared-dimension lineage is recorded even when no remote feature is created below.
		buildSharedDimensions(feature, sourceFeature);

		Classifier classifier = feature.getClassifier();
		MIRClassifier hanaClass = modelProcessor.getClassifier(classifier);
		if (hanaClass == null) {
			return sourceFeature;
		}

		// Only classifiers that are the destination of a classifier map get a remote feature.
		// Otherwise the given feature is returned unchanged, but if the map exists and no virtual
		// column matches, null is returned.
		MIRClassifierMap classifierMap = hanaClass.getDestinationOfClassifierMap();
		if (classifierMap == null) {
			return sourceFeature;
		}

		MIRFeature remoteFeature = null;
		for (Iterator<VirtualColumn> iter = virtualColumns.iterator(); iter.hasNext();) {
			VirtualColumn mirColum = iter.next();
			String schemaName = mirColum.getSchemaName();
			String tableName  = mirColum.getTableName();
			String columnName = mirColum.getColumnName();

			if ((schemaName.equals(feature.getSchemaName()) &&
				 tableName.equals(classifier.getName())) &&
				 columnName.equals(feature.getName())) {

				String remoteDataTypeName = mirColum.getRemoteDataTypeName();
				int remoteLength = mirColum.getRemoteLength();
				int remoteScale  = mirColum.getRemoteScale();

				// The source of the map is the remote class attached in createClassifier.
				MIRClassifier remoteClass = (MIRClassifier) classifierMap.getSourceClassifiers().first();
				remoteFeature = remoteClass.getFeature(columnName);
				if (remoteFeature == null) {
					remoteFeature = new MIRAttribute();
					remoteFeature.setName(columnName);

					Type type = new Type(null, schemaName, remoteDataTypeName, remoteDataTypeName);
					type.setSize(remoteLength);
					type.setScale(remoteScale);

					MIRDerivedType remoteDataType = modelProcessor.createTypeOrReuse(type, false);
					remoteFeature.addType(remoteDataType);
					// The remote attribute copies the HANA column's position.
					remoteFeature.setPosition(sourceFeature.getPosition());
					remoteClass.addFeature(remoteFeature);
				}

				// A new feature map is added on every matching call, even when the remote
				// attribute already existed.
				MIRFeatureMap featureMap = new MIRFeatureMap();
				featureMap.addSourceFeature(remoteFeature);
				featureMap.addDestinationFeature(sourceFeature);
				classifierMap.addFeatureMap(featureMap);

				break;
			}

		}

		return remoteFeature;
	}

	public MIRStoredProcedure createProcedure(Procedure hanaProcedure, MIRStoredProcedure mirProcedure) {

		if (mirProcedure == null) return null;

		MIRDataSet mirDataSet = mirProcedure.getResultDataSet();

		Set<TableFunctionColumn> tableFunctionFeatureSet = tableFunctionFeatures.get(mirProcedure.getName());
		if (tableFunctionFeatureSet != null) {

			for (TableFunctionColumn tfc : tableFunctionFeatureSet) {
					String name = tfc.getName();
					// The position is cast to short, which truncates values above 32767.
					short position = (short) tfc.getPosition();

					MIRDerivedType mirDerivedType = modelProcessor.createTypeOrReuse(tfc.getType(), false);

					MIRDataAttribute dataAttribute = new MIRDataAttribute();
					dataAttribute.setName(name);
					dataAttribute.setPosition(position);
					dataAttribute.addType(mirDerivedType);

					mirDataSet.addFeature(dataAttribute);
			}

		}

		return mirProcedure;
	}

	/**
	 * Prepares the classifier maps from => to the calculation views.
	 *
	 * @return The newly created list containing the CalculationView classifier maps.
	 */
	public List<MIRClassifierMap> preProcessCalculationViews() {
		/* Each calculation view map gets a placeholder MIRExpression; the maps
		 * are removed again in postProcessModel. */
		List<MIRClassifierMap> classifierMaps = new LinkedList<MIRClassifierMap>();

		for (Iterator<MIRDataPackage> iter = this.model.getDataPackages().iterator(); iter.hasNext();) {

			MIRDataPackage dataPackage = iter.next();
			@SuppressWarnings("unchecked")
			SortedSet<MIRNamespaceElement> elements = dataPackage.getNamespaceElements();
			for (Iterator<MIRNamespaceElement> iterator = elements.iterator(); iterator
					.hasNext();) {

				MIRNamespaceElement element = iterator.next();
				// 25: SQL view element type
				if ( element.getElementType() == 25 ) {

					// Cache only the calculation views
					MIRSQLViewEntity view = (MIRSQLViewEntity) element;
					if (!view.getNativeType().equalsIgnoreCase(
							Classifier.ClassifierType.CALCULATION_VIEW.toString())) {
						continue;
					}

					// A placeholder expression is attached to the map of each calculation view.
					// postProcessModel removes it, so this must run before parsing and the
					// returned list must be passed there.
					MIRClassifierMap destinationOfClassifierMap = MIRBridgeLib.getDestinationOfClassifierMap(view, true);
					destinationOfClassifierMap.addExpression(new MIRExpression());
					classifierMaps.add(destinationOfClassifierMap);
				}
			}
		}

		return classifierMaps;
	}

	/**
	 * Processes specific MIR elements at the end of the import process.
	 *
	 * @param calculationViewMaps
	 *            The list of calculation view maps to postprocess.
	 *
	 * @throws MIRException
	 */
	public void postProcessModel(List<MIRClassifierMap> calculationViewMaps)
			throws MIRException {

		/*
		 * Set the native type of CDS views
		 */
		for (Iterator<MIRDataPackage> iter = this.model.getDataPackages().iterator(); iter.hasNext();) {

			MIRDataPackage dataPackage = iter.next();
			@SuppressWarnings("unchecked")
			SortedSet<MIRNamespaceElement> elements = dataPackage.getNamespaceElements();
			for (Iterator<MIRNamespaceElement> iterator = elements.iterator(); iterator
					.hasNext();) {

				MIRNamespaceElement element = iterator.next();
				if (element instanceof MIRSQLViewEntity
						|| element instanceof MIRClass) {

					String nativeId = null;

					// CDS views are matched by element name only, across all data packages.
					CdsView cdsView = cdsViews.get(element.getName());
					nativeId = cdsView != null ? cdsView.getKind() : null;

					// CDS VIEWS
					if (nativeId != null) {
						element.setNativeType("CDS VIEW");
					}

				}
			}
		}

		/* Remove the expression from each calculation view classifier map. */
		for (MIRClassifierMap classifierMap : calculationViewMaps) {

			// The expression is detached before the expression and the map are deleted. Each map
			// in the list must still hold the expression added in preProcessCalculationViews.
			MIRExpression expression = classifierMap.getExpression();
			classifierMap.removeExpression();
			expression.delete();
			classifierMap.delete();
		}

		// Build lineage to Shared Dimension
		buildLineageToSharedDim();

		// PUBLIC is dropped only when it holds no imported elements.
		cleanupPublicSchema();
	}

	public void processCalculationViews() {
		// Schema mappings must be loaded by init first, or the parser gets an empty map.
		CalculationViewParser parser = new CalculationViewParser(model, schemaMappings);
		parser.parse();

		buildCalculationViewHierarchy();
	}

	private void cleanupPublicSchema() {
		MIRDataPackage publicSchema = model.getDataPackage("PUBLIC");
		if (publicSchema != null) {
			if (publicSchema.getImportedNamespaceElementCount() == 0) {
				model.removeDataPackage(publicSchema);
			}
		}
	}

	protected void buildCalculationViewHierarchy() {
		CalculationViewHierarchy hierarchy = new CalculationViewHierarchy(this.model);
		hierarchy.build();
	}

	/**
	 * Builds lineage to shared dimension
	 * We need the lineage between the calc view column and shared dimension column
	 */
	public void buildLineageToSharedDim() {
		for (Map.Entry<MIRFeature, MIRClassifier> item : mirSharedDimensions.entrySet()) {
			MIRFeature sharedDimFeature = item.getKey();
			MIRClassifier sharedDimClassifier = item.getValue();
			MIRClassifier clsOfFeature = sharedDimFeature.getClassifier();
			// The shared-dimension view column is found by the HANA feature's name, so the two
			// names must be equal.
			MIRFeature calcViewFeature = sharedDimClassifier.getFeature(sharedDimFeature.getName());
			if (calcViewFeature == null) {
				complainUnkownFeature(sharedDimClassifier, sharedDimFeature);
			} else {
				// The feature's own classifier becomes the destination, with the shared-dimension
				// view as source. The feature map follows the same direction.
				MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(clsOfFeature, true);
				MIRBridgeLib.addSourceClassifier(classifierMap, sharedDimClassifier);

				MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(sharedDimFeature, true);
				MIRBridgeLib.addSourceFeature(featureMap, calcViewFeature);

				// Shared dimension
				sharedDimFeature.setNativeType("SHARED DIMENSION");
			}
		}
	}

	/**
	 * The set is static, so each missing feature is warned about once per JVM, across all helpers
	 * and imports.
	 */
	private static Set<String> unknownFeatures = new TreeSet<String>();
	private void complainUnkownFeature(MIRClassifier sharedDimClassifier, MIRFeature sharedDimFeature) {
		String refFeature = sharedDimClassifier.getPhysicalName() + "." + sharedDimFeature.getName();
		if ( !unknownFeatures.contains(refFeature) ) {
			unknownFeatures.add(refFeature);
			MBI_JDBC4HANA.WRN_SRC_FEATURE_FOR_SHARED_DIM_NOT_FND.log(sharedDimClassifier.getPhysicalName(),
										MIRBridgeLib.getPhysicalName(sharedDimFeature.getClassifier()),
										sharedDimFeature.getName());

			StringBuilder result = new StringBuilder();
			result.append("Features for calculation view ").append(sharedDimClassifier.getPhysicalName()).append(": ");
			// The full feature list is logged to help match the names that were not found.
			for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) sharedDimClassifier.getFeatures()) {
				result.append("'").append(feature.getName()).append("' ");
			}

			String allFeatures = result.toString();
			BLIB.DBG_DEBUG.log(allFeatures);
		}
	}

}
