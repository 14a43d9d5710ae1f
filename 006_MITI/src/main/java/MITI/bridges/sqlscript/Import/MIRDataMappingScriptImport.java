/*
 * Imports a data-mapping script into a MIRDiModel, turning its statements, connections, tables and
 * columns into a lineage model. processScript stores the raw script on the model and runs
 * DataMappingScriptParser over it; the parser's overridden lookup callbacks find or create store
 * connections, Tableau data sources, file structures and aliased tables as names are resolved.
 * Afterwards, processConditions rewrites the generated JOIN, GROUP BY and ORDER BY features into
 * query structures, and EtlSummarizer derives join relationships. The parser's aliases and types
 * maps are filled by connection lookups and read later when data packages are resolved.
 * misc_internal must be set by processMiscellaneous before processScript builds the parser, or
 * table aliasing stays off.
 */
package MITI.bridges.sqlscript.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.sqlscript.util.DirectoryTraversalBase;
import MITI.bridges.sqlscript.util.ScriptDirectoryTraversal;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.StatementMetaInfo;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryGroupBy;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRQuerySort;
import MITI.sdk.MIRQuerySortItem;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.mix.MIRMixCache;
import MITI.summary.EtlSummarizer;
import MITI.util.MiscParams;
import MITI.util.StringUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

public class MIRDataMappingScriptImport extends MIRSqlScriptImportBase {

	private static final int CACHE_VERSION = 11;
	/**
	 * True when the misc options contain "-internal"; passed to the parser as useTableAliases,
	 * which turns on cloning of tables for alias-qualified columns.
	 */
	private boolean misc_internal;

	/**
	 * Mirrors each scanned directory path as a chain of nested MIRFolder objects, reusing a folder
	 * that already has the segment's name.
	 */
	private static class HierarchicalDirectoryTraversal extends ScriptDirectoryTraversal {

		public HierarchicalDirectoryTraversal(String root, String filter, String excludeFilter, MIRDirectoryStructureModel model) {
			super(root, filter, excludeFilter, model);
		}

		/**
		 * Walks the path one segment at a time, so "a/b/c" yields folder a at the model root, b
		 * inside a, and c inside b; the inherited folder field ends as the innermost one. The
		 * split pattern is a regular expression, so a backslash separator has to be escaped.
		 */
		@Override
		protected void processDirectory(String path) {
			// process folders
			// find folder or create if not exist
			String[] folders = path.split(File.separator.equals("\\") ? "\\\\" : File.separator);
			MIRFolder parentFolder = null;
			for (int i = 0; i < folders.length; i++) {
				MIRFolderContent folderItem = null;
				if (parentFolder == null) {
					folderItem = model.getFolderContent(folders[i]);
				} else {
					folderItem = parentFolder.getFolderContent(folders[i]);
				}
				// An existing item of that name that is not a folder logs a collision and leaves
				// folder null, so the next segment is searched at the model's root level again.
				if (folderItem instanceof MIRFolder) {
					folder = (MIRFolder) folderItem;
				} else if (folderItem == null) {
					folder = new MIRFolder();
					folder.setName(folders[i]);
					if (parentFolder != null) {
						parentFolder.addFolderContent(folder);
					} else {
						model.addFolderContent(folder);
					}
				} else {
					MBI_SQLSCRPT.WRN_FOLDER_NAME_COLLISION.log(StringUtil.join(folders, File.separator));
					folder = null;
				}
				parentFolder = folder;
			}
		}

	}

	/**
	 * Each constant pairs the name matched against a connection's data type with the system type
	 * written to the store connection; for example, S3 matches "AMAZON S3" but is stored with
	 * system type "FILE".
	 */
	public enum ConnectionType {

		DEFAULT("RELATIONAL DATABASE", "ODBC"), TABLEAU("TABLEAU EXTRACT DATA SOURCE", "TABLEAU"), FILE("FILE SYSTEM", "FILE"), BIGQUERY("BIGQUERY DATABASE", "GOOGLE BIGQUERY"), HIVE("HIVE DATABASE", "HIVE"), SPANNER("SPANNER DATABASE", "SPANNER"), ORACLE("ORACLE DATABASE", "ORACLE"),
		MESSAGING_SYSTEM("MESSAGING SYSTEM", "MESSAGING SYSTEM"), KAFKA("KAFKA", "KAFKA"), MONGODB("MONGODB", "MONGODB"), COSMOS_DB("COSMOS DB", "COSMOS DB"), NOSQL("NOSQL DATABASE", "NOSQL DATABASE"),
		S3("AMAZON S3", "FILE"), GOOGLE_CLOUD("GOOGLE CLOUD STORAGE", "GOOGLE CLOUD STORAGE");

		private String name;
		private String datastoreType;
		/**
		 * Built once in a static initializer, which runs after all constants exist, so values() is
		 * complete; the map is read-only afterwards.
		 */
		private static final Map<String, ConnectionType> name2ConnectionType = Collections.unmodifiableMap(initializeMappingName2ConnectionType());

		ConnectionType(String name, String datastoreType) {
			this.name = name;
			this.datastoreType = datastoreType;
		}

		public String getName() {
			return name;
		}

		public String getDatastoreType() {
			return datastoreType;
		}

		static Map<String, ConnectionType> initializeMappingName2ConnectionType() {
			Map<String, ConnectionType> result = new HashMap<>();
			for (ConnectionType e : ConnectionType.values()) {
				result.put(e.getName(), e);
			}
			return result;
		}

		/**
		 * The name is upper-cased and trimmed first, so " kafka " finds KAFKA; any unknown name
		 * falls back to DEFAULT. A null name would throw, which is why callers pass "" instead.
		 */
		static ConnectionType getConnectionTypeByName(String name) {
			ConnectionType type = name2ConnectionType.get(name.toUpperCase().trim());
			if (type != null) {
				return type;
			} else {
				return DEFAULT;
			}
		}

	}

	/**
	 * Parser whose callbacks shape how names in a data-mapping script become model objects, keyed
	 * on the destination element type of each name node.
	 */
	private static class DataMappingScriptParser extends ScriptParser {

		/**
		 * Maps a connection node's name to its canonical name when the two differ;
		 * getConnectionName applies it so later references to that node reach the same store
		 * connection.
		 */
		private Map<String, String> aliases = new HashMap<>();
		/**
		 * Maps a connection node's name to the expression database type of its connection, so
		 * getDataPackage can split schema names according to that connection's database rather
		 * than the parser default.
		 */
		private Map<String, Integer> types = new HashMap<>();
		/**
		 * Null unless table aliases are enabled; otherwise it maps an alias name to the cloned
		 * table created for it, so each alias is cloned only once.
		 */
		private Map<String, MIRClassifier> tableAliases;
		/**
		 * These three sets, together with TABLEAU, cover every ConnectionType: file and NoSQL
		 * stores get store type 2, and relational stores get store type 0.
		 */
		private static final Set<ConnectionType> fileSystemStores = new HashSet<>(Arrays.asList(ConnectionType.FILE, ConnectionType.GOOGLE_CLOUD, ConnectionType.S3));
		private static final Set<ConnectionType> noSqlStores = new HashSet<>(Arrays.asList(ConnectionType.NOSQL, ConnectionType.COSMOS_DB, ConnectionType.MONGODB, ConnectionType.MESSAGING_SYSTEM, ConnectionType.KAFKA));
		private static final Set<ConnectionType> relationalStores = new HashSet<>(Arrays.asList(ConnectionType.ORACLE, ConnectionType.SPANNER, ConnectionType.HIVE, ConnectionType.BIGQUERY, ConnectionType.DEFAULT));

		public DataMappingScriptParser(MIRLogger logger, int toolType, int langType, boolean useTableAliases) {
			super(logger, toolType, langType, true);
			if (useTableAliases) {
				tableAliases = new HashMap<>();
			}
		}

		/**
		 * For a type 5 statement whose text starts with SELECT, it creates a query transformation,
		 * registers it in queries, and attaches a classifier map holding the statement text plus a
		 * "Location" property; super is called in every case.
		 */
		@Override
		public boolean startStatement(MIRStatementNode sn) {
			if (sn.getStatementType() == 5) {
				String upName = sn.getName().toUpperCase();
				if (upName.startsWith("SELECT")) {
					MIRSqlQuery query = createTransformation(sn, upName);
					queries.put(sn, query);
					StatementMetaInfo statementMetaInfo = getStatementMetaInfo(sn);
					MIRClassifierMap classifierMap = new MIRClassifierMap();
					query.addClassifierMap(classifierMap);
					classifierMap.setOperation(statementMetaInfo.getText());
					MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, (short) 318, "Location", (byte) 0, "", "", "SQL_VARCHAR", true),
							statementMetaInfo.getStrLocation(), query);
				}
			}
			return super.startStatement(sn);
		}

		@Override
		public void getSrcElements(LookupOptions options, Collection<MIRClassifier> list, Collection<MIRElement> elements) {
			MIRElementNode node = options.getNode();
			String dbObjName = MIRExpressionAnalyzerHelper.getCanonicalName(options.getName(), options.isQuoted(), getDatabaseType());

			// Mapping names: setName throws IllegalArgumentException on a clash, so the loop
			// retries with suffixes, e.g. "Load", then "Load_1", then "Load_2", until one is
			// accepted, and it warns when the final name differs.
			if (options.getNode().getDestinationElementType() == 2) {
				String name = options.getName();
				for (int i = 1; true; i++) {
					try {
						model.getContent().setName(name);
						model.setName(name);
					} catch (IllegalArgumentException exc) {
						// try another name
						name = options.getName() + "_" + i;
						continue;
					}
					break;
				}
				if (!options.getName().equals(name)) {
					MBI_SQLSCRPT.WRN_MAPPINGNAME_NOTUNIQUE.log(options.getName(), name);
				}
				model.setDescription(options.getDescription());
				model.getContent().setDescription(options.getDescription());
			} else if (options.getNode().getDestinationElementType() == 216) {
				ConnectionType connectionType = null;
				if (dbObjName != null && !dbObjName.equals(node.getName())) {
					aliases.put(node.getName(), dbObjName);
				}
				MIRStoreConnection connectionSystem = model.getStoreConnection(dbObjName);
				if (connectionSystem == null) {
					connectionSystem = new MIRStoreConnection();
					connectionSystem.setName(dbObjName);
					model.addStoreConnection(connectionSystem);
				}
				// A missing data type is passed as "", which resolves to DEFAULT, giving a
				// relational store with system type "ODBC".
				connectionType = ConnectionType.getConnectionTypeByName(node.getDataType() != null ? node.getDataType() : "");
				if (ConnectionType.TABLEAU == connectionType) {
					connectionSystem.setStoreType((byte) 5);
				} else if (fileSystemStores.contains(connectionType) || noSqlStores.contains(connectionType)) {
					connectionSystem.setStoreType((byte) 2);
				} else if (relationalStores.contains(connectionType)) {
					connectionSystem.setStoreType((byte) 0);
				} else {
					MBI_SQLSCRPT.WRN_STORETYPE_NOTSUPPORTED.log(node.getDataType(), ConnectionType.DEFAULT.getName());
				}
				connectionSystem.setSystemType(connectionType.getDatastoreType());
				if (dbObjName != null) {
					if (!dbObjName.equals(node.getName())) {
						aliases.put(node.getName(), dbObjName);
					}
					types.put(node.getName(), MIRExpressionAnalyzer.getExpressionDatabaseType(connectionType.getDatastoreType()));
				}
				elements.add(connectionSystem);
				// The connection resolved last is kept as defaultCatalog.
				defaultCatalog = connectionSystem;
			} else if (node.getDestinationElementType() == 77) {
				if (node.getElementNamePartCount() > 1 && tableAliases != null) {
					String alias = node.getElementNamePartByPosition().get(node.getElementNamePartCount() - 2).getName();
					// When no candidate table already has the alias name, the referenced table is
					// cloned under the alias, keeping the original name as the physical name and
					// the same data package. A missing reference empties the candidate list.
					if (!list.stream().anyMatch(elem -> alias.equals(elem.getName()))) {
						MIRClassifier clone = tableAliases.get(alias);
						if (clone == null && !list.isEmpty()) {
							MIRElement element = MIRDecorUtil.getReference(node, (short) 75);
							if (element instanceof MIRQueryTable) {
								clone = new MIRQueryTable((MIRQueryTable) element);
								// A clone of a flat-file table gets a new, empty delimited
								// descriptor of its own.
								if (((MIRQueryTable) element).getFlatFileDescriptor() != null) {
									((MIRQueryTable) clone).addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
								}
								clone.setPhysicalName(element.getName());
								clone.setName(alias);
								MIRConnectionDataPackage dataPackage = ((MIRClassifier) element).getConnectionDataPackage();
								if (dataPackage != null) {
									dataPackage.addClassifier(clone);
								}
							} else if (element == null) {
								list.clear();
							}
							if (clone != null) {
								tableAliases.put(alias, clone);
							}
						}
						if (clone != null) {
							list.clear();
							list.add(clone);
						}
					}
				}
				// The loop stops at the first candidate whose connection has store type 2 (file or
				// NoSQL). Otherwise connectionSystem ends as the connection of the last candidate
				// that had a data package, or null.
				boolean isStoreUsed = false;
				MIRStoreConnection connectionSystem = null;
				for (MIRClassifier classifier : list) {
					MIRConnectionDataPackage dataPackage = classifier.getConnectionDataPackage();
					if (dataPackage == null && (classifier.getNamespace() instanceof MIRConnectionDataPackage)) {
						dataPackage = (MIRConnectionDataPackage) classifier.getNamespace();
					}
					if (dataPackage != null) {
						connectionSystem = MIRBridgeLib.getStoreConnection(dataPackage);
						if (connectionSystem != null && connectionSystem.getStoreType() == 2) {
							isStoreUsed = true;
							break;
						}
					}
				}
				// For file and NoSQL stores, the lookup name keeps only the parts from the first
				// unqualified part onward. For example, if "addr" is the first unqualified part of
				// conn.file.addr.city, the name becomes "addr.city", so nested fields resolve as a
				// path.
				if (isStoreUsed) {
					List<String> names = new LinkedList<>();
					MIRElementNamePart catalogOrSchemaName = MIRDecorUtil.getFirstNotQualifiedPart(node);
					for (MIRElementNamePart part : node.getElementNamePartByPosition()) {
						if (names.isEmpty() && catalogOrSchemaName != part) {
							continue;
						}
						names.add(part.getName());
					}
					options = new LookupOptions(node, StringUtil.join(names, "."), options.getDataType(), options.getDescription(), options.getPosition(), options.isPositionBased(), options.isQuoted(), options.hasStar(),
							options.isAmbiguous(), options.isAlias());
				} else if (connectionSystem != null) {
					// Otherwise hierarchy support is taken from the parser options for tool type
					// 28 (the value getToolType returns) and the connection's own database type.
					MIRParserOptions parserOptions = new MIRParserOptions(28, MIRExpressionAnalyzer.getExpressionDatabaseType(connectionSystem.getSystemType()));
					options = new LookupOptions(node, options.isPositionBased(), options.hasStar(), parserOptions.supportHierarchies());
				}
				super.getSrcElements(options, list, elements);
			} else if (node.getDestinationElementType() == 75) {
				MIRStoreConnection connectionSystem = (MIRStoreConnection) getFileConnection(node);
				if (connectionSystem != null) {
					if (2 == connectionSystem.getStoreType()) {
						node.setDestinationElementType((short) 209);
						options = new LookupOptions(node, node.getName(), options.getDataType(), options.getDescription(), options.getPosition(), options.isPositionBased(), options.isQuoted(), options.hasStar(),
								options.isAmbiguous(), options.isAlias());
					} else if (5 == connectionSystem.getStoreType()) {
						MIRConnectionNamespace dataSource = getTableauDsNamespace(connectionSystem, node);
						if (dataSource != null) {
							String classifierName = node.getElementNamePartByPosition().get(node.getElementNamePartCount() - 1).getName();
							// Looks first in the Tableau data source, then among
							// fullyDefinedTables, but only accepts a table from there if it
							// belongs to the same data source; failing both, an "Input" data set
							// is created.
							MIRObject existingElement = getClassifier(classifierName, options.isQuoted(), dataSource);
							if (existingElement == null) {
								MIRClassifier existingClassifier = (MIRClassifier) getItem(classifierName, options.isQuoted(), fullyDefinedTables);
								if (existingClassifier != null && existingClassifier.getConnectionDataPackage() == dataSource) {
									existingElement = existingClassifier;
								}
							}
							if (dataSource != null && existingElement == null) {
								MIRConnectionDataSet classifier = new MIRConnectionDataSet();
								classifier.setName(classifierName);
								classifier.setNativeType("Input");
								dataSource.addNamespaceElement(classifier);
								setCollationLineageOption(classifier, options.isQuoted());
								existingElement = classifier;
							}
							((Collection) elements).add(existingElement);
						}
						// The store connection is added to the model's sources only once.
						if (connectionSystem.getSourceOfMappingModel() == null) {
							model.addSourceStoreConnection(connectionSystem);
						}
						return;
					}
				}
				super.getSrcElements(options, list, elements);
			}
		}

		@Override
		public MIRFeature getDstFeature(MIRClassifier classifier, MITI.expression.analyzer.LookupOptions options) {
			// an output computed by an expression, or written into a column of another name (INSERT
			// INTO t (a) SELECT x.b), keeps the name of the output; a column read as x.a keeps its
			// own name, without the table or alias parts that qualify it
			List<String> names;
			if (options.getNode() == null || !MIRDecorUtil.getLastPart(options.getNode()).getName().equals(options.getName())) {
				names = Collections.singletonList(options.getName());
			} else {
				MIRElementNamePart firstNotQualified = MIRDecorUtil.getFirstNotQualifiedPart(options.getNode());
				names = options.getNode().getElementNamePartByPosition().stream().dropWhile(item -> item != firstNotQualified)
						.map(item -> item.getName()).collect(Collectors.toList());
			}
			// Only the name changes; every other lookup setting is copied unchanged into the new
			// options.
			LookupOptions optionsNew = new LookupOptions(options.getNode(), StringUtil.join(names, "."), options.getDataType(), options.getDescription(), options.getPosition(), options.isPositionBased(),
					options.isQuoted(), options.hasStar(), options.isAmbiguous(), options.isAlias());
			MIRFeature feature = super.getDstFeature(classifier, optionsNew);
			// A non-null description from the lookup replaces the feature's own description.
			if (feature != null && optionsNew.getDescription() != null) {
				feature.setDescription(optionsNew.getDescription());
			}
			return feature;
		}

		/**
		 * Resolves a statement's target table. The per-target caches are cleared first, so tables
		 * found for an earlier target are not matched again. The target's connection is registered
		 * once as a destination of the mapping.
		 */
		@Override
		protected MIRClassifier getDstClassifier(MIRElementNode node) {
			fullyDefinedTables.clear();
			fullyDefinedOutputTables.clear();
			MIRSystemPackage connection = getFileConnection(node);
			if (connection instanceof MIRStoreConnection && ((MIRStoreConnection) connection).getDestinationOfMappingModel() == null) {
				model.addDestinationStoreConnection((MIRStoreConnection) connection);
			}
			// -1 stands for "no file connection", so neither store-type branch below applies and
			// the '@' handling runs.
			byte storeType = connection != null ? ((MIRStoreConnection) connection).getStoreType() : -1;
			if (node.getDestinationElementType() == 75 && 2 == storeType) {
				node.setDestinationElementType((short) 209);
			} else if (5 == storeType) {
				MIRConnectionNamespace dataSource = getTableauDsNamespace((MIRStoreConnection) connection, node);
				MIRClassifier output = null;
				if (dataSource != null) {
					String classsifierName = node.getElementNamePartByPosition().get(node.getElementNamePartCount() - 1).getName();
					output = new MIRQueryTable();
					output.setName(classsifierName);
					output.setNativeType("Output");
					dataSource.addClassifier(output);
				}
				return output;
			} else {
				// strip a leading '@' from the first name part of a multi-part name
				List<MIRElementNamePart> nameParts = node.getElementNamePartByPosition();
				MIRElementNamePart objectNamePart = nameParts.get(0);
				if (nameParts.size() > 2 && objectNamePart.getName().startsWith("@")) {
					objectNamePart.setName(objectNamePart.getName().substring(1));
				}
			}
			return super.getDstClassifier(node);
		}

		/**
		 * With a null usage, an existing "SQL CONDITION" feature is reused if it is an instance of
		 * type 333. Otherwise, usage "JOIN" in any case creates a join, and any other usage
		 * creates a filter named after it; "GROUP BY" and "ORDER BY" filters are later converted
		 * by processConditions.
		 */
		@Override
		public MIRFeature getDstCondition(MIRClassifier classifier, String usage) {
			Object result = null;
			// try to find existing JOIN or WHERE
			if (usage == null) {
				result = classifier.getFeature("SQL CONDITION");
			}
			if (result != null && ((MIRFeature) result).isInstanceOf((short) 333)) {
				return (MIRFeature) result;
			}
			if (usage != null && "JOIN".equals(usage.toUpperCase())) {
				result = new MIRQueryJoin();
			} else {
				result = new MIRQueryFilter();
			}
			((MIRFeature) result).setName(usage == null ? "SQL CONDITION" : usage);
			// A repeated name gets a '_' suffix. The largest possible position and lineage option
			// 128 are then set on the condition.
			classifier.addFeatureUniqueName((MIRFeature) result, '_');
			((MIRFeature) result).setPosition(Short.MAX_VALUE);
			((MIRFeature) result).setLineageOption(128);
			return (MIRFeature) result;
		}

		/**
		 * Tables not yet known are created as query tables inside the given data package.
		 */
		@Override
		MIRClassifier createClassifier(String name, MIRConnectionDataPackage dataPackage) {
			MIRClassifier classifier = new MIRQueryTable();
			classifier.setName(name);
			dataPackage.addClassifier(classifier);
			return classifier;
		}

		/**
		 * A one-part name uses defaultSchema. Longer names take their database type from the
		 * connection named by the first part, falling back to the parser's type, and then split
		 * catalog and schema with it. When a package name is present, the data package part sits
		 * third from the end and the catalog is "".
		 */
		protected MIRDataPackage getDataPackage(MIRExpressionNode expressionNode, boolean create) {
			String catalog = null;
			String schema = null;
			MIRDataPackage result = null;
			List<MIRElementNamePart> parts = getElementNameParts(expressionNode);
			if (parts != null) {
				if (parts.size() == 1) {
					result = defaultSchema;
				} else {
					Integer type = types.get(super.getConnectionName(parts.get(0).getName()));
					int databaseType = type != null ? type : getDatabaseType();
					String[] names = getSchemaFullName(parts, !isCatalogSupported && isSchemaBasedDatabase(databaseType));
					MIRElementNamePart datapackageName;
					if (getPackageName(expressionNode) != null) {
						datapackageName = parts.get(parts.size() - 3);
						schema = names[0];
						catalog = "";
					} else {
						datapackageName = parts.get(parts.size() - 2);
						catalog = names[0];
						schema = names[1];
					}
					result = getDataPackage(catalog, schema, datapackageName.getQuoted(), create);
					MIRStoreConnection connection;
					// A connection package whose store connection has an empty system type or
					// "ODBC" is given the system type of the detected database, refining
					// connections created with the default.
					if (result instanceof MIRConnectionPackage && ((connection = ((MIRConnectionPackage) result).getStoreConnection()).getSystemType().isEmpty()
							|| ConnectionType.DEFAULT.datastoreType.equalsIgnoreCase(connection.getSystemType()))) {
						setSystemType(databaseType, connection);
					}
				}
			}
			return result;
		}

		@Override
		protected MIRDataPackage getDataPackage(String catalog, String schema, boolean quoted, boolean create) {
			String cat = getConnectionName(catalog);
			return super.getDataPackage(cat, schema, quoted, create);
		}

		@Override
		protected String getConnectionName(String catalog) {
			String result = super.getConnectionName(catalog);
			String alias = aliases.get(result);
			return alias != null ? alias : result;
		}

		@Override
		void setPosition(MIRFeature feature, MITI.expression.analyzer.LookupOptions options) {
			feature.setLineageOption(8192);
			feature.setPosition((short) 0);
		}

		public boolean supportRecursiveLinks() {
			return true;
		}

		/**
		 * Reads the name from its end: the last part is the table, the one before it names the
		 * data set, and the one before that names the namespace. For example, ds.sheet.orders
		 * gives namespace "ds" and data set "sheet". Both are found by name or created, and names
		 * with fewer than three parts are logged and yield null.
		 */
		private MIRConnectionNamespace getTableauDsNamespace(MIRStoreConnection connectionSystem, MIRElementNode node) {
			if (node.getElementNamePartCount() < 3) {
				String name = StringUtil.join(node.getElementNamePartByPosition(), ".");
				MBI_SQLSCRPT.WRN_TABLEAU_TABLENAME_INVALID.log(name);
				return null;
			}
			MIRConnectionNamespace dataSource = null;
			List<MIRElementNamePart> nameParts = node.getElementNamePartByPosition();
			Collections.reverse(nameParts);
			Iterator<MIRElementNamePart> iter = nameParts.iterator();
			iter.next();
			String dataSet = iter.next().getName();
			String nsName = iter.next().getName();
			dataSource = connectionSystem.getConnectionNamespace(nsName);
			if (dataSource == null) {
				dataSource = new MIRConnectionNamespace();
				dataSource.setNativeId(nsName);
				dataSource.setName(nsName);
				connectionSystem.addConnectionNamespace(dataSource);
			}
			MIRConnectionNamespace elem = (MIRConnectionNamespace) dataSource.getNamespaceElement(dataSet);
			if (elem == null) {
				elem = new MIRConnectionNamespace();
				elem.setName(dataSet);
				dataSource.addNamespaceElement(elem);
			}
			return elem;
		}

	}

	@Override
	protected int getCacheVersion() {
		return CACHE_VERSION;
	}

	@Override
	public int getLangType() {
		return 9;
	}

	@Override
	public int getToolType() {
		return 28;
	}

	@Override
	protected boolean processScript(MIRDiModel model, byte[] scriptText) throws UnsupportedEncodingException, MIRException {
		MIRClassifierMap classifierMap = new MIRClassifierMap();
		String script = new String(scriptText, misc_charset);
		classifierMap.setOperation(script);
		model.addClassifierMap(classifierMap);
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, model.getElementType(), "Script", (byte) 0, "", "", "SQL_VARCHAR", true), script, model);
		MIRSqlScriptImportBase.ScriptParser scriptParser = new DataMappingScriptParser(MIRLogger.getLogger(), getToolType(), getLangType(), misc_internal);
		scriptParser.init(model, null);
		boolean result = scriptParser.parse(classifierMap);
		processConditions(model);
		// the join conditions become join relationships, which the export prints as ON clauses
		new EtlSummarizer(new MIRMixCache(mixManager), true).processJoinRelationship(model);
		return result;
	}

	/**
	 * Rewrites the condition features left by parsing in each query's output data sets. Every
	 * transformation is cast to MIRSqlQuery, so the model must hold only queries at this point.
	 */
	private void processConditions(MIRDiModel model) {
		for (MIRTransformation t : (SortedSet<MIRTransformation>) (SortedSet) model.getTransformations()) {
			MIRSqlQuery query = (MIRSqlQuery) t;
			for (MIRTransformationDataSet ds : (SortedSet<MIRTransformationDataSet>) (SortedSet) query.getOutputTransformationDataSets()) {
				// temporary list to delete features if processed
				List<MIRFeature> filterItems = new LinkedList<>(ds.getFeatures());
				// tracks previous join
				MIRQueryJoin previous = null;
				for (MIRFeature f : filterItems) {
					boolean delete = false;
					if (f instanceof MIRQueryJoin) {
						if (processJoin((MIRQueryJoin) f, previous)) {
							// processJoin returns true for any non-null join, so each join becomes
							// the top join in turn. With joins J1, J2 and J3, J2's left is J1,
							// J3's left is J2, and J3 ends as the top join.
							query.removeTopQueryJoin();
							query.addTopQueryJoin((MIRQueryJoin) f);
						}
						previous = (MIRQueryJoin) f;
					}
					if (f instanceof MIRQueryFilter) {
						// GROUP BY is tested first, and ORDER BY only when that fails; a plain
						// WHERE filter matches neither and is kept.
						if (processGroupBy(f) || processOrderBy(f)) {
							delete = true;
						}
					}
					if (delete) {
						// A converted filter's incoming feature map is deleted along with it; this
						// is why the loop walks a copied list rather than the live features.
						if (f.getDestinationOfFeatureMap() != null) {
							f.getDestinationOfFeatureMap().delete();
						}
						f.delete();
					}
				}
			}
		}
	}

	/**
	 * Collects the distinct tables of the join's source features that are not yet on either side
	 * of any join, in the source-feature set's order. The previous join, or else the first table
	 * when there are several, becomes the left side, and the next table becomes the right. For
	 * example, J1 over orders and customers gets left orders and right customers; J2 over
	 * customers and items keeps only items, so its left is J1 and its right is items.
	 */
	private boolean processJoin(MIRQueryJoin join, MIRQueryJoin prevJoin) {
		if (join == null)
			return false;
		if (join.getDestinationOfFeatureMap() != null && join.getDestinationOfFeatureMap().getSourceFeatureCount() > 0) {
			// create ordered classifier(table) collection
			LinkedHashSet<MIRClassifier> classifiers = new LinkedHashSet<>();
			for (MIRFeature f : (SortedSet<MIRFeature>) (SortedSet) join.getDestinationOfFeatureMap().getSourceFeatures()) {
				MIRQueryTable qt = (MIRQueryTable) f.getClassifier();
				// this is link to table, collect tables with no links to joins
				if (qt.getLeftOfQueryJoin() == null && qt.getRightOfQueryJoin() == null) {
					classifiers.add(f.getClassifier());
				}
			}
			Iterator<MIRClassifier> iter = classifiers.iterator();
			if (prevJoin != null) {
				// link to join appropriate table
				join.addLeftQueryJoin(prevJoin);
			} else {
				if (classifiers.size() > 1) {
					// link to table
					join.addLeftQueryTable((MIRQueryTable) iter.next());
				}
			}
			join.addRightQueryTable((MIRQueryTable) iter.next());
		}
		return true;
	}

	/**
	 * Case-insensitive match on "ORDER BY". Each source column becomes a one-column sort item in a
	 * new sort attached to the filter's table. It still returns true when there are no sources, so
	 * an empty ORDER BY filter is deleted too.
	 */
	private boolean processOrderBy(MIRFeature f) {
		if (!"ORDER BY".equals(f.getName().toUpperCase())) {
			return false;
		}
		if (f.getDestinationOfFeatureMap() != null && f.getDestinationOfFeatureMap().getSourceFeatureCount() > 0) {
			MIRQuerySort querySort = new MIRQuerySort();
			// assigned fields would be moved to sort list
			for (MIRFeature s : (SortedSet<MIRFeature>) (SortedSet) f.getDestinationOfFeatureMap().getSourceFeatures()) {
				MIRQuerySortItem querySortItem = new MIRQuerySortItem();
				querySortItem.addQueryColumn((MIRQueryColumn) s);
				querySort.addQuerySortItem(querySortItem);
			}
			MIRQueryTable classifier = (MIRQueryTable) f.getClassifier();
			classifier.addQuerySort(querySort);
		}
		return true;
	}

	/**
	 * Case-insensitive match on "GROUP BY". All source columns go into one new group-by on the
	 * filter's table, and an empty filter still returns true and is deleted.
	 */
	private boolean processGroupBy(MIRFeature f) {
		if (!"GROUP BY".equals(f.getName().toUpperCase())) {
			return false;
		}
		if (f.getDestinationOfFeatureMap() != null && f.getDestinationOfFeatureMap().getSourceFeatureCount() > 0) {
			MIRQueryGroupBy queryGroupBy = new MIRQueryGroupBy();
			// assigned fields would be moved to group by list
			for (MIRFeature s : (SortedSet<MIRFeature>) (SortedSet) f.getDestinationOfFeatureMap().getSourceFeatures()) {
				queryGroupBy.addQueryColumn((MIRQueryColumn) s);
			}
			MIRQueryTable classifier = (MIRQueryTable) f.getClassifier();
			classifier.addQueryGroupBy(queryGroupBy);
		}
		return true;
	}

	@Override
	void processMiscellaneous() throws MIRException {
		super.processMiscellaneous();
		if (options.misc == null || options.misc.isEmpty()) {
			return;
		}
		misc_internal = MiscParams.parse(options.misc).contains("-internal");
	}

	@Override
	protected DirectoryTraversalBase getDirectoryTraversal(String root, MIRDirectoryStructureModel dsModel) {
		return new HierarchicalDirectoryTraversal(root, options.includeFilter, options.excludeFilter, dsModel);
	}

}
