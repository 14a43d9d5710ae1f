package MITI.bridges.bridgelib.parsers;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.expression.MIRExpressionLangType;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public abstract class ParserBase extends MIRExpressionAnalyzer {
    /**
     * Default schema.
     */
    protected MIRDataPackage defaultSchema;

    /**
     * Default catalog.
     */
    protected MIRSystemPackage defaultCatalog;

    /**
     * Is catalog supported by data store.
     */
    protected boolean isCatalogSupported;

    /**
     * Constructor.
     *
     * @param log
     * @param defaultSchema
     * @param parserType
     * @param databaseType
     */
    public ParserBase(final MIRLogger log, final MIRNamespaceElement defaultSchema, final int parserType,
            final int databaseType) {
        super(log, parserType, databaseType);
        // ---------------------------------------------------------------------
        // Get default schema.
        // ---------------------------------------------------------------------
        this.defaultSchema = getDataPackage(defaultSchema);
        if (this.defaultSchema != null) {
            final MIRObject parent = this.defaultSchema.getParent();
            // The parent becomes the default catalog only when it has that element type; otherwise
            // defaultCatalog stays null and detectDbType keeps the passed type.
            if (parent != null && parent.isInstanceOf((short) 267)) {
                // -------------------------------------------------------------
                // Get default catalog.
                // -------------------------------------------------------------
                this.defaultCatalog = (MIRSystemPackage) parent;
            }
        }
        // Must run after defaultCatalog is set, since detection reads the catalog's data store;
        // detectDbType may also switch isCatalogSupported on.
        setDatabaseType(detectDbType(databaseType));
    }

    /**
     * Collects the source elements for the given element node.
     */
    public void getSrcElements(final MIRElementNode elementNode, final Collection<MIRClassifier> parentCons,
            final Collection<MIRElement> attrs) {
        getSrcElements(new LookupOptions(elementNode, false), parentCons, attrs);
    }

    /**
     * @param isCatalogSupported set new is catalog supported
     */
    public void setIsCatalogSupported(final boolean isCatalogSupported) {
        this.isCatalogSupported = isCatalogSupported;
    }

    /**
     * Detect database type from the data store of the default catalog.
     *
     * @param databaseType type used when it cannot be detected
     * @return
     */
    protected int detectDbType(final int databaseType) {
        int result = databaseType;
        if (this.defaultCatalog != null) {
            final MIRDataStoreVersion version = MIRDataTypeLib.getDataStore(this.defaultCatalog);
            if (version.isValid()) {
                final int type = getExpressionDatabaseType(version.getDataStoreType());
                // A Netezza store is reported with the same expression type as 5, so it is told
                // apart by name and gets catalog support.
                if (type == 5 && version.getDataStoreType().toUpperCase().contains("NETEZZA")) {
                    this.isCatalogSupported = true;
                }
                // A detected type of 0 is not used; the caller's type is kept instead.
                result = type != 0 ? type : result;
            }
        }
        return result;
    }

    /**
     * @param node
     * @return
     */
    protected List<MIRElementNamePart> getElementNameParts(final MIRExpressionNode node) {
        List<MIRElementNamePart> result = null;
        // Only element nodes whose destination has one of these four element types carry a usable
        // name path; any other node yields null.
        if (node instanceof MIRElementNode
                && (((MIRElementNode) node).getDestinationElementType() == 75
                        || ((MIRElementNode) node).getDestinationElementType() == 66
                        || ((MIRElementNode) node).getDestinationElementType() == 49
                        || ((MIRElementNode) node)
                                .getDestinationElementType() == 23)) {
            result = ((MIRElementNode) node).getElementNamePartByPosition();
        } else if (node instanceof MIROperationNode) {
            result = ((MIROperationNode) node).getElementNamePartByPosition();
        }
        return result;
    }

    /**
     * @param elementNameParts
     * @return
     */
    protected String[] getSchemaFullName(final List<MIRElementNamePart> elementNameParts, final boolean isSchemaToCreate) {
        String dbName = MIRConnectionManager.getServerName(this.defaultCatalog);
        String schema = MIRConnectionManager.getDatabaseName(this.defaultCatalog);
        if ((schema == null || schema.isEmpty()) && this.defaultCatalog instanceof MIRStoreConnection) {
            schema = this.defaultCatalog.getName();
        }
        // The part before the last one names the schema, so callers must pass at least two parts
        // or this index is negative.
        final String schemaName = MIRBridgeLib.removeQuotes(elementNameParts.get(elementNameParts.size() - 2).getName());
        // With more than three parts, all leading parts form a dotted connection name, e.g.
        // a.b.s.t gives "a" and schema "b"... and the third from last is the catalog-level schema.
        if (elementNameParts.size() > 3) {
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < elementNameParts.size() - 3; i++) {
                if (i != 0) {
                    builder.append('.');
                }
                builder.append(MIRBridgeLib.removeQuotes(elementNameParts.get(i).getName()));
            }
            dbName = getConnectionName(builder.toString());
            schema = elementNameParts.get(elementNameParts.size() - 3).getName();
        } else if (elementNameParts.size() > 2) {
            // With exactly three parts and a schema to create, the first part is a connection, not
            // a schema, so schema is cleared.
            if (isSchemaToCreate) {
                schema = "";
                dbName = getConnectionName(elementNameParts.get(elementNameParts.size() - 3).getName());
            } else {
                schema = elementNameParts.get(elementNameParts.size() - 3).getName();
            }
        }
        // For type 1 a leading "@" on the connection name is dropped, as in a link suffix.
        if (isSchemaToCreate && (getDatabaseType() == 1) && (dbName != null && dbName.startsWith("@"))) {
            dbName = MIRBridgeLib.removeQuotes(dbName.substring(1));
        }
        final String formattedName = MIRConnectionManager.getInstance().getFormattedConnectionName(dbName, schema);
        // Falls back to the raw connection name when the formatted name is null or empty; the
        // second entry is the unquoted schema.
        return new String[] { formattedName != null && !formattedName.isEmpty() ? formattedName : dbName,
                MIRBridgeLib.removeQuotes(schemaName) };
    }

    /**
     * @param connName
     * @return
     */
    protected String getConnectionName(final String connName) {
        return connName.startsWith("@") ? connName.substring(1) : connName;
    }

    /**
     * Find data package by catalog and schema names.
     *
     * @param catalogName catalog name
     * @param schemaName schema name
     * @param ignoreCase name matching flag
     * @param isSchemaToCreate <code>true</code> if schema can be created; <code>false</code> otherwise
     * @return data package if found; <code>null</code> otherwise
     */
    protected abstract MIRDataPackage getDataPackage(String catalogName, String schemaName, boolean ignoreCase,
            boolean isSchemaToCreate);

    /**
     * Find data package from given node.
     *
     * @param node node for which data package need to find
     * @param isSchemaToCreate <code>true</code> if schema can be created; <code>false</code> otherwise
     * @return data package if found; <code>null</code> otherwise
     */
    protected MIRDataPackage getDataPackage(final MIRExpressionNode node, final boolean isSchemaToCreate) {
        MIRDataPackage result = null;
        final List<MIRElementNamePart> elementNameParts = getElementNameParts(node);
        if (elementNameParts != null) {
            // A single unqualified name resolves straight to the default schema.
            if (elementNameParts.size() == 1) {
                result = this.defaultSchema;
            } else {
                final String[] fullName = getSchemaFullName(elementNameParts,
                        !isCatalogSupported && isSchemaBasedDatabase(getDatabaseType()));
                final MIRElementNamePart elementName;
                final String catalogName;
                final String schemaName;
                // When the name carries a package, the schema sits one part further left and the
                // whole computed name serves as schema with no catalog.
                if (getPackageName(node) != null) {
                    elementName = elementNameParts.get(elementNameParts.size() - 3);
                    catalogName = "";
                    schemaName = fullName[0];
                } else {
                    elementName = elementNameParts.get(elementNameParts.size() - 2);
                    catalogName = fullName[0];
                    schemaName = fullName[1];
                }
                // The quoted flag of the name part is passed as the match flag, so quoted names
                // are matched per that flag.
                result = getDataPackage(catalogName, schemaName, elementName.getQuoted(), isSchemaToCreate);
            }
        }
        return result;
    }

    /**
     * @param node
     */
    protected String getPackageName(final MIRExpressionNode node) {
        String result = null;
        if (getOptions().supportPackages() && node instanceof MIROperationNode) {
            final MIROperationNode operNode = (MIROperationNode) node;
            // Needs more than two parts, since the package is the part just before the operation
            // name.
            if (operNode.getElementNamePartCount() > 2) {
                result = ((MIRElementNamePart) operNode.getElementNamePartByPosition()
                        .get(operNode.getElementNamePartCount() - 2)).getName();
            }
        }
        return result;
    }

    private static final MIRDataPackage[] NO_PACKAGES = new MIRDataPackage[0];

    /**
     * @param elemNode expression node which can use alternative packages
     */
    MIRDataPackage[] getAlternativeDataPackages(final MIROperationNode elemNode) {
        final List<MIRElementNamePart> elements = elemNode.getElementNamePartByPosition();
        // Alternatives apply only to unqualified names or names whose schema part is empty, e.g.
        // "..t".
        return !elements.isEmpty()
                && (elements.size() == 1 || elements.get(elements.size() - 2).getName().isEmpty()) ?
                        getAlternativeDataPackagesInternal(elemNode, false) :
                        NO_PACKAGES;
    }

    /**
    * @param elemNode expression node which can use alternative packages
    */
    MIRDataPackage[] getAlternativeDataPackages(final MIRElementNode elemNode) {
        final List<MIRElementNamePart> elements = elemNode.getElementNamePartByPosition();
        return !elements.isEmpty()
                && (elements.size() == 1 || elements.get(elements.size() - 2).getName().isEmpty()) ?
                        getAlternativeDataPackagesInternal(elemNode, true) :
                        NO_PACKAGES;
    }

    /**
     * Get alternative data packages.
     *
     * @param node expression node which can use alternative packages
     */
    protected MIRDataPackage[] getAlternativeDataPackagesInternal(final MIRExpressionNode node,
            final boolean isSchemaToCreate) {
        final String schemaName;
        // Operations and single-part elements search alternatives without a connection name.
        if (node instanceof MIROperationNode
                || node instanceof MIRElementNode && ((MIRElementNode) node).getElementNamePartCount() == 1) {
            schemaName = "";
        } else {
            schemaName = getSchemaFullName(getElementNameParts(node),
                    !isCatalogSupported && isSchemaBasedDatabase(getDatabaseType()))[0];
        }
        final String[] alternativePackages = getAlternativeDataPackageNames();
        if (alternativePackages == null) {
            return NO_PACKAGES;
        }
        final List<MIRDataPackage> result = new LinkedList<>();
        for (final String packageName : alternativePackages) {
            // Each entry may be null when no package is found for that name; the array keeps those
            // nulls.
            result.add(getDataPackage(schemaName, packageName, true, isSchemaToCreate));
        }
        return result.toArray(new MIRDataPackage[result.size()]);
    }

    /**
     * @return alternative schema names for particular database types
     */
    protected String[] getAlternativeDataPackageNames() {
        // Fallback system schemas for types 1, 5 and 2; others have none.
        if (getDatabaseType() == 1) {
            return new String[] { "PUBLIC", "SYS" };
        }
        if (getDatabaseType() == 5) {
            return new String[] { "pg_catalog" };
        }
        if (getDatabaseType() == 2) {
            return new String[] { "dbo" };
        }
        return null;
    }

    /**
     * @param docName
     * @param isQuoted
     * @param parentPkg
     * @return
     */
    protected MIRElement getClassifier(final String docName, final boolean isQuoted, final MIRPackage parentPkg) {
        if (parentPkg == null) {
            return null;
        }
        MIRModelObject ns;
        ns = (MIRModelObject) getItem(docName, isQuoted, parentPkg.getNamespaceElements());
        // -------------------------------------------------------------
        // If classifier not found in default schema, then try to find
        // it in imported namespaces.
        // -------------------------------------------------------------
        if (ns == null) {
            ns = (MIRModelObject) getItem(docName, isQuoted, parentPkg.getImportedNamespaceElements());
        }
        // Only namespace elements of types 49 or 75 count; any other match gives null.
        if (ns != null && (ns.isInstanceOf((short) 49)
                || ns.isInstanceOf((short) 75))) {
            return ns;
        }
        return null;
    }

    /**
     * Get the features by name on collection of classifiers.
     *
     * @param name name of the features.
     * @param ignoreCase name matching flag.
     * @param cons classifiers on which features need to find.
     * @return list of features.
     */
    protected List<MIRFeature> getFeatures(final String name, final boolean ignoreCase,
            final Collection<MIRClassifier> cons) {
        return getFeatures(new String[] { name }, ignoreCase, cons);
    }

    /**
     * Get the features by name on collection of classifiers.
     *
     * @param attrNames names of the features.
     * @param ignoreCase name matching flag.
     * @param parentCons classifiers on which features need to find.
     * @return list of features.
     */
    protected List<MIRFeature> getFeatures(final String[] attrNames, final boolean ignoreCase,
            final Collection<MIRClassifier> parentCons) {
        final List<MIRFeature> result = new ArrayList<>();
        Collection<MIRClassifier> currCons = parentCons;
        // Each name steps one level down: matches that have a class type continue in that class,
        // so a path a.b.c follows nested types.
        for (int i = 0; i < attrNames.length; i++) {
            final String attrName = attrNames[i];
            final Collection<MIRClassifier> cons = new ArrayList<>();
            for (final MIRClassifier parentCon : currCons) {
                final MIRFeature attr = (MIRFeature) getItem(attrName, ignoreCase, parentCon.getFeatures());
                if (attr != null) {
                    // A non-last match without a class type is added as a result and its branch
                    // ends there.
                    if (i != (attrNames.length - 1)) {
                        // ---------------------------------------------
                        // Feature is not last in the list; if it has a
                        // derived or class type, continue in that class.
                        // ---------------------------------------------
                        final MIRClassType classType = getHierarchicalType(attr.getType());
                        if (classType != null) {
                            cons.add(classType.getAssociatedClass());
                            continue;
                        }
                    }
                    result.add(attr);
                }
            }
            currCons = cons;
        }
        return result;
    }

    /**
     * Get hierarchical type from given type.
     *
     * @param type node type to resolve
     * @return hierarchical type if resolved; <code>null</code> otherwise
     */
    private static MIRClassType getHierarchicalType(MIRType type) {
        if (type instanceof MIRDerivedType) {
            // Array types are unwrapped to their element type before the class check.
            type = ((MIRDerivedType) type).getArrayOfType();
        }
        if (type instanceof MIRClassType) {
            return (MIRClassType) type;
        }
        return null;
    }

    /**
     * Get the features by position on collection of classifiers.
     *
     * @param position position of the features.
     * @param cons classifiers on which features need to find.
     * @return list of features.
     */
    @SuppressWarnings("unchecked")
    protected List<MIRFeature> getFeaturesByPosition(final int position, final Collection<MIRClassifier> cons) {
        final List<MIRFeature> result = new ArrayList<>();
        for (final MIRClassifier con : cons) {
            for (final MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) con.getFeatures()) {
                if (feature.getPosition() == position) {
                    result.add(feature);
                }
            }
        }
        return result;
    }

    /**
     * Get the classifiers list by name in given parent package.
     *
     * @param elementName classifier name.
     * @param ignoreCase name matching flag.
     * @param parentPackage package where classifier need to find.
     * @return classifiers list by given name
     **/
    protected List<MIRNamespaceElement> getOperations(final String elementName, final boolean ignoreCase,
            final MIRDataPackage parentPackage) {
        if (parentPackage == null) {
            return null;
        }
        // -----------------------------------------------------------------
        // Check in namespace elements.
        // -----------------------------------------------------------------
        List<MIRNamespaceElement> result = getItems(elementName, ignoreCase, parentPackage.getNamespaceElements());
        // -----------------------------------------------------------------
        // If classifiers not found in default schema, then try to find them
        // in imported namespaces.
        // -----------------------------------------------------------------
        if (result == null || result.isEmpty()) {
            result = getItems(elementName, ignoreCase, parentPackage.getImportedNamespaceElements());
        }
        return result;
    }

    /**
     * Find type of statement which the given object depends on.
     *
     * @param obj object defined in statement context.
     * @return type of statement.
     */
    protected int getStatementType(final MIRObject obj) {
        MIRObject cont = obj;
        // Walks up to the enclosing statement node; leaving the expression tree before reaching
        // one gives -1.
        while (cont.getElementType() != 134) {
            cont = cont.getParent();
            if (cont == null || !(cont instanceof MIRExpressionNode)) {
                return -1;
            }
        }
        return ((MIRStatementNode) cont).getStatementType();
    }

    /**
     * @param node object on which collation option need to apply
     * @param isLineage collation option
     */
    protected void setCollationLineageOption(final MIRObject node, final boolean isLineage) {
        MIRExpressionAnalyzerHelper.setCollationLineageOption(node, isLineage, getCollationMode(node));
    }

    /**
     * Delete all expressions in given class map object.
     *
     * @param classifierMap classifier map object.
     */
    @SuppressWarnings("unchecked")
    static void cleanupExpressions(final MIRClassifierMap classifierMap) {
        // Without a class-level expression the feature map expressions are left untouched.
        if (classifierMap.getExpression() == null) {
            return;
        }
        classifierMap.getExpression().delete();
        for (final MIRFeatureMap featureMap : (SortedSet<MIRFeatureMap>) (SortedSet) classifierMap.getFeatureMaps()) {
            if (featureMap.getExpression() != null) {
                featureMap.getExpression().delete();
            }
        }
    }

    /**
     * Set system type for resource object.
     *
     * @param dbType database type.
     * @param obj resource object.
     */
    public static void setSystemType(final int dbType, final MIRSystemPackage obj) {
        final MIRModel rootModel = obj.getRootModel();
        // The root model's system type is reused only when it maps to the same, non-zero type.
        if (rootModel != null && getExpressionDatabaseType(rootModel.getSystemType()) == dbType && dbType != 0) {
            obj.setSystemType(rootModel.getSystemType());
        } else if (dbType == 1) {
            obj.setSystemType("ORACLE");
        } else if (dbType == 4) {
            obj.setSystemType("TERADATA");
        } else if (dbType == 11) {
            obj.setSystemType("HIVE");
        } else if (dbType == 2) {
            obj.setSystemType("MICROSOFT SQL SERVER");
        } else if (dbType == 5) {
            obj.setSystemType("POSTGRESQL");
        } else if (dbType == 20) {
            obj.setSystemType("SNOWFLAKE");
        } else if (dbType == 3) {
            obj.setSystemType("DB2/UDB");
        } else if (dbType == 10) {
            obj.setSystemType("MYSQL");
        } else if (dbType == 12) {
            obj.setSystemType("ACCESS");
        } else if (dbType == 13) {
            obj.setSystemType("TALEND.VECTORWISE");
        } else if (dbType == 14) {
            obj.setSystemType("ORACLE BI SERVER");
        } else if (dbType == 15) {
            obj.setSystemType("APACHE CASSANDRA");
        } else if (dbType == 16) {
            obj.setSystemType("HP VERTICA");
        } else if (dbType == 17) {
            obj.setSystemType("SALESFORCE");
        } else if (dbType == 18) {
            obj.setSystemType("SAP HANA");
        } else if (dbType == 19) {
            obj.setSystemType("PRESTO");
        } else if (dbType == 21) {
            obj.setSystemType("REDSHIFT");
        } else if (dbType == 22) {
            obj.setSystemType("DENODO");
        } else if (dbType == 23) {
            obj.setSystemType("AMAZONAURORA");
        } else if (dbType == 24) {
            obj.setSystemType("GOOGLE BIGQUERY");
        } else if (dbType == 25) {
            obj.setSystemType("AMAZONATHENA");
        } else if (dbType == 26) {
            obj.setSystemType("SYBASE AS ENTERPRISE");
        } else if (dbType != 9 && dbType != 0) {
            obj.setSystemType(MIRExpressionLangType.getName(dbType));
        } else {
            obj.setSystemType("ODBC");
        }
    }

    /**
     * @param docName requested item name.
     * @param ignoreCase name matching flag.
     * @param elements collection of elements where item will be searched.
     * @return first found item in given collection, <code>null</code> otherwise.
     */
    @SuppressWarnings("unchecked")
    protected <T extends MIRObject> T getItem(final String docName, final boolean ignoreCase,
            final Collection<T> elements) {
        final List<T> items = getItems(docName, ignoreCase, elements);
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    /**
     * @param docName requested item name.
     * @param ignoreCase name matching flag.
     * @param elements collection of elements to search.
     * @return collection of all found items.
     */
    protected <T extends MIRObject, E extends T> List<T> getItems(final String docName, final boolean ignoreCase,
            final Collection<E> elements) {
        // An empty or null collection yields an empty list; otherwise the first element decides
        // the collation mode.
        return elements == null || elements.isEmpty() ? Collections.<T> emptyList()
                : (List<T>) (List<?>) MIRExpressionAnalyzerHelper.getItems(docName, ignoreCase, elements,
                        getCollationMode(elements.iterator().next()));
    }

    /**
     * @param object
     * @return catalog found for given object
     */
    private static MIRSystemPackage getCatalog(MIRObject object) {
        while (object != null && !(object instanceof MIRSystemPackage)) {
            // Non-package namespace elements jump to their data package, which avoids a parent
            // chain that may not reach the catalog.
            if (object instanceof MIRNamespaceElement && !(object instanceof MIRDataPackage)) {
                object = getDataPackage((MIRNamespaceElement) object);
            } else {
                object = object.getParent();
            }
        }
        return (MIRSystemPackage) object;
    }

    /**
     * @param namespace
     * @return data package for given namespace element
     */
    private static MIRDataPackage getDataPackage(MIRNamespaceElement namespace) {
        if (namespace instanceof MIRDataPackage) {
            return (MIRDataPackage) namespace;
        }
        // An operation owned by a class is resolved through that class.
        if (namespace instanceof MIROperation && ((MIROperation) namespace).getAssociatedClass() != null) {
            namespace = ((MIROperation) namespace).getAssociatedClass();
        }
        if (namespace instanceof MIRClassifier) {
            final MIRConnectionDataPackage connectionDataPackage =
                    ((MIRClassifier) namespace).getConnectionDataPackage();
            if (connectionDataPackage != null) {
                return connectionDataPackage;
            }
        }
        return namespace != null ? namespace.getDataPackage() : null;
    }

    /**
     * @return collation mode
     */
    private CollationMode getCollationMode(MIRObject object) {
        CollationMode mode = getCollationMode();
        // Type 10 matches columns without case.
        if (getDatabaseType() == 10 &&
                object instanceof MIRFeature) {
            mode = CollationMode.CaseInsensitive; // MySQL: column names are matched case insensitively
        }
        // Type 24 matches classifiers with case; this takes precedence over configured collation.
        if (getDatabaseType() == 24 &&
                object instanceof MIRClassifier) {
            mode = CollationMode.CaseSensitive; // BigQuery: table names are matched case sensitively
        } else if (MIRParserOptions.isConfigurableCollation(getDatabaseType(), getParserType())) {
            // Case-sensitive name matching for the configured connections
            final Set<String> caseSensitiveConnections =
                    MIRConnectionManager.getInstance().getCaseSensitiveConnections();
            // Configured case-sensitive connections are matched by catalog name.
            if (!caseSensitiveConnections.isEmpty()) {
                final MIRObject catalog = getCatalog(object);
                if (catalog != null && caseSensitiveConnections.contains(catalog.getName())) {
                    mode = CollationMode.CaseSensitive;
                }
            }
        }
        return mode;
    }
}
