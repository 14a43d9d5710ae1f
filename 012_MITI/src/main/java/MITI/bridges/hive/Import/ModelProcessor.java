/*
 * Builds a relational store model from Hive metadata read through a streaming loader.
 * importMetadata drives the whole import, pulling schemas, tables and views, columns, key columns,
 * foreign-key columns, index members and view SQL text from the loader in that order, and turns
 * each into model elements. Lookups such as getClassifier and getFeature find earlier-created
 * elements by name, so each stage depends on the stages before it having run. Columns with
 * negative positions are buffered during the column pass and created afterwards, placed after the
 * regular columns using a per-table count shared through fields. External Hive locations become
 * flat-file classifiers linked to their tables, and final passes drop broken foreign keys, trim
 * type names, factorize types and clean up empty connections.
 */
package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.parsers.SQLViewParser;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.hive.Import.database.metadata.HiveStreamingLoader;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.DbObject;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.hive.Import.objects.Type;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.ddl.util.ComplexTypeParser;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRType;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance serves one import: the fields below accumulate state across importMetadata's
 * passes, and nothing resets them between calls.
 */
public class ModelProcessor {
    private static final String DEAFULT_MODEL_NAME = "Database";
    //хранилище модели
    private MIRStoreModel          model;
    /**
     * Connection names handed to the catalog bridge at the end of a multi-model import;
     * setLocalConnections replaces the whole set reference.
     */
    private Set<String>            localConnections = new HashSet<String>();
    private ImportBridge           bridge           = null;
    /**
     * Set by importMetadata and read by createModel and createType, so neither may run before
     * importMetadata has assigned it.
     */
    private HiveStreamingLoader db               = null;
    public static final String External            = "External";
    /**
     * Tables linked to an external file; the final pass of importMetadata walks them to propagate
     * columns to those files.
     */
    private ArrayList<MIRClass>    externalTables   = new ArrayList<MIRClass>();
    // partition columns are created after the regular table columns
    private boolean      isReadyPartitionedFeatures     = false;
    /**
     * Per table, the number of regular columns, used as the offset for its partition columns.
     * Insertion order is kept, and importMetadata fills in real counts only after the first column
     * pass.
     */
    private Map<MIRClassifier, Integer>  tableNonPartitionedFeaturesCount   = new LinkedHashMap<MIRClassifier, Integer>();
    /**
     * Columns deferred by createFeature during the first pass, replayed in the order they arrived.
     */
    private List<Feature> partitionedFeatures = new ArrayList<>();
    /**
     * External tables that share a storage location with another external table; createClassifier
     * imports these as plain tables.
     */
    private Set<Classifier> duplicatedLocationTables = new HashSet<>();

    private HiveImportOptions options;
    public ModelProcessor(ImportBridge bridge, HiveImportOptions options) {
        super();
        this.bridge = bridge;
        this.options = options;
    }

    /**
     * When a model is supplied, importMetadata skips model creation and schema loading and adds
     * the remaining objects to this model.
     */
    public ModelProcessor(ImportBridge bridge, HiveImportOptions options, MIRStoreModel model) {
        this(bridge, options);
        this.model = model;
    }


    public void setLocalConnections(Set<String> localConnections) {
        this.localConnections = localConnections;
    }

    /**
     * Requires db to be set. Switches the SDK's case sensitivity to match the database before any
     * element is created, then copies version, dates and description. The three connection
     * properties are fetched on every call, so their types exist even when the value is null or
     * empty; in that case no value is set. A null or empty database name gives the model the name
     * DEAFULT_MODEL_NAME.
     */
    private MIRStoreModel createModel() {
        MIRObjectCollections.__setSdkCaseSensitive(db.isCaseSensitive());

        MIRStoreModel model = new MIRStoreModel();

        model.setSystemMajorVersion(db.getMajorVersion());
        model.setSystemMinorVersion(db.getMinorVersion());
        model.setSystemReleaseVersion(db.getSystemReleaseVersion());
        model.setSystemType(bridge.getSystemType());
        model.setSystemTypeOld(bridge.getSystemType());
        model.setDescription(db.getDescription());
        model.setCreationTime(db.getCreationDate());
        model.setModificationTime(db.getModificationDate());

        String domainName = db.getDomainName();
        String hostName   = db.getHostName();
        String dbName     = db.getDbName();

        MIRPropertyType pt;
        pt = MIRUdpLib.fetchPropertyType(model, (short) 2, "DB_DOMAIN", (byte) 0, "", "", "SQL_VARCHAR", true);
        if (domainName != null && domainName.length() > 0)
            MIRUdpLib.setPropertyValue(pt, domainName, model);

        pt = MIRUdpLib.fetchPropertyType(model, (short) 2, "HOST", (byte) 0, "", "", "SQL_VARCHAR", true);
        if (hostName != null && hostName.length() > 0)
            MIRUdpLib.setPropertyValue(pt, hostName, model);

        pt = MIRUdpLib.fetchPropertyType(model, (short) 2, "DB_NAME", (byte) 0, "", "", "SQL_VARCHAR", true);
        if (dbName != null && dbName.length() > 0)
            MIRUdpLib.setPropertyValue(pt, dbName, model);

        if (dbName != null && !"".equals(dbName))
            model.setName(dbName);
        else
            model.setName(DEAFULT_MODEL_NAME);


        return model;
    }

    /**
     * Looks up by name only, and returns null for a schema that createSchema never added.
     */
    private MIRDataPackage getSchema(Schema schema) {
        return model.getDataPackage(schema.getName());
    }

    /**
     * Idempotent per schema name: an existing package is returned untouched. In multi-model mode
     * each newly created schema overwrites the model description, so the last schema created wins.
     */
    private MIRDataPackage createSchema(Schema schema) {
        MIRDataPackage dbSchema = model.getDataPackage(schema.getName());
        if (dbSchema == null) {
            dbSchema = new MIRDatabaseSchema();
            dbSchema.setName(schema.getName());
            dbSchema.setDescription(schema.getComment());
            if(this.options.isMultiModel()){
                model.setDescription(schema.getComment());
            }
            importObjectUDPS(schema, dbSchema);
            model.addDataPackage(dbSchema);
        }

        return dbSchema;
    }

    /**
     * Returns null when the schema is unknown, or when the name resolves to an element that is not
     * a classifier.
     */
    private MIRClassifier getClassifier(Classifier classifier) {
        MIRDataPackage schema = getSchema(classifier.getSchema());
        if (schema != null) {
            MIRNamespaceElement ne = schema.getNamespaceElement(classifier.getName());
            if (ne instanceof MIRClassifier) {
                return (MIRClassifier)ne;
            }
        }
        return null;
    }

    /**
     * Narrows getClassifier to elements whose type code matches the view-entity cast; any other
     * element gives null.
     */
    private MIRSQLViewEntity getView(Classifier classifier) {
        MIRClassifier mirClassifier = getClassifier(classifier);
        if (mirClassifier != null && mirClassifier.getElementType() == 25) {
            return (MIRSQLViewEntity)mirClassifier;
        }
        return null;
    }

    /**
     * Attaches a comma-delimited descriptor with '.' as the decimal separator and one header row
     * skipped. A classifier that is not a flat text file gets nothing attached.
     */
    public static void setFileDescriptor (String name, MIRClassifier classifier) {
        MIRFlatFileDescriptor fd = new MIRDelimitedFileDescriptor();
        ((MIRDelimitedFileDescriptor) fd).setDelimiter(",");
        fd.setDecimalSeparator(".");
        fd.setFirstRowsToSkip(1);
        fd.setName(name);

        if (classifier instanceof MIRFlatTextFile) {
            ((MIRFlatTextFile)classifier).addFlatFileDescriptor(fd);
        }
    }

    /**
     * Counts missing-schema hits so that only the first ten are logged; the post-increment logs
     * while the count is 0 through 9.
     */
    int suppressCount=0;
    /**
     * Returns null, creating nothing, when the schema is unknown. An external table is downgraded
     * to a plain table when external files are ignored or when its location is shared (see
     * duplicatedLocationTables); the downgrade happens before the switch, so it also decides which
     * branch runs.
     */
    private MIRClassifier createClassifier(Classifier classifier) throws MIRException {
        MIRClassifier mirClassifier= null;
        MIRDataPackage schema = getSchema(classifier.getSchema());
        if (schema == null) {
            if(suppressCount++<10){
                Schema odbcSchema = classifier.getSchema();
                BLIB.DBG_DEBUG.log(new Object[] { String.format("Could not find database Schema '%s'", (odbcSchema == null ? "" : odbcSchema.getName())) });
            }

            return mirClassifier;
        }

        if (classifier.getType() == Classifier.ClassifierType.EXTERNAL_TABLE) {
            if (options.getIgnoreExternalFiles()) {
                classifier.setType(Classifier.ClassifierType.TABLE);
            } else {
                if (duplicatedLocationTables.contains(classifier)) {
                    classifier.setType(Classifier.ClassifierType.TABLE);
                    BLIB.DBG_DEBUG.log(new Object[] {String.format("External table '%s.%s' will be imported as a generic table due to Location property duplication: '%s'", classifier.getSchema().getName(), classifier.getName(), classifier.getDefaultLocation())});
                }
            }
        }
        switch (classifier.getType()) {
            case EXTERNAL_TABLE:
                mirClassifier = new MIRClass();
                ((MIRClass) mirClassifier).setCppClassType((byte) 0);
                ((MIRClass) mirClassifier).setCppPersistent(true);
                break;
            case TABLE:
                mirClassifier = new MIRClass();
                ((MIRClass) mirClassifier).setCppClassType((byte) 0);
                ((MIRClass) mirClassifier).setCppPersistent(true);
                break;
            case VIEW:
                mirClassifier = new MIRSQLViewEntity();
                break;
            case MATERIALIZED_VIEW:
                mirClassifier = new MIRSQLViewEntity();
                ((MIRSQLViewEntity)mirClassifier).setViewType((byte) 2);
                break;
            default:
                mirClassifier = new MIRClass();
        }
        mirClassifier.setName(classifier.getName());
        mirClassifier.setDescription(classifier.getComment());
        // Records the classifier type after any downgrade above, so a downgraded external table
        // carries the plain-table type.
        mirClassifier.setNativeType(classifier.getType().toString());
        importObjectUDPS(classifier, mirClassifier);

        // A name collision makes the add throw. The clashing element is then looked up among local
        // and then imported elements, so the error message can name both.
        try {
            schema.addNamespaceElement(mirClassifier);
        } catch (IllegalArgumentException e) {
            MIRNamespaceElement namespaceElement = schema.getNamespaceElement(mirClassifier.getName());
            if (namespaceElement == null) {
                namespaceElement = schema.getImportedNamespaceElement(mirClassifier.getName());
            }
            /* the object being imported is already in the model */
            throw new MIRException(duplicateNames(schema, namespaceElement));
        }

        // With partition import on, only partitioned tables get connections, one per merged
        // partition location. With it off, an external table gets a single connection to its
        // default location.
        if (options.isImportPartitions()) {
            // Create partitions only if we have partition on classifier
            if (classifier.isPartitioned()) {
                createPartitions(classifier, mirClassifier);
            }
        } else {
            // Old behaviour - create external connection
            if (classifier.isExternal()){
                createExternalConnection((MIRClass)mirClassifier, classifier.getDefaultLocation());
            }
        }

        return mirClassifier;
    }

    /**
     * Connects each merged partition location, then stores the sample locations as one property
     * joined with "; ". For example, samples a and b give "a; b; " with a trailing separator, and
     * no samples give an empty string, which setProperty stores explicitly.
     */
    private void createPartitions(Classifier classifier, MIRClassifier mirClassifier) {
        // Import partition locations as external connection
        for (String location : classifier.getPartitionMergedLocations()) {
            createExternalConnection((MIRClass)mirClassifier, location);
        }

        StringBuilder locations = new StringBuilder();
        for (String sampleLocation : classifier.getPartitionLocationSamples()) {
            locations.append(sampleLocation + "; ");
        }
        setProperty(model, mirClassifier, mirClassifier.getElementType(), "PartitionLocationsWithSamples", locations.toString());
    }

    /**
     * Matches a single trailing slash, so "/warehouse/t/" is mapped as "/warehouse/t".
     */
    private static final Pattern pattern = Pattern.compile("\\/$");
    /**
     * Maps the location to a connection namespace; the mapping also writes the file name into
     * fileName. An existing classifier with that name in the namespace is reused; otherwise a new
     * design package named after the location holds a new flat text file. On success the table is
     * recorded in externalTables and the file is added as a source of the table's classifier map.
     * Returns null when the location cannot be mapped.
     */
    private MIRClassifier createExternalConnection(MIRClass mirClass, String location) {
        MIRClassifier externalFile = null;
        Matcher m = pattern.matcher(location);

        StringBuilder fileName = new StringBuilder();
        MIRConnectionNamespace cs = null;
        try {
            String connectionPath = MIRConnectionManager.getInstance().mapPath(m.replaceFirst(""), false);
            cs = MIRBridgeLib.getConnectionNamespace(model, connectionPath, fileName);
        } catch (IllegalArgumentException e) {
            MBI_APCHHIVE.ERR_LOCATION_COLLISION.log(new Object[] { location.replaceFirst(".*[\\d]+", ""), mirClass.getPath(false)});
        }
        if (cs != null) {
            MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(cs);
            if (storeConnection != null) {
                storeConnection.setMatchingRule((short) 14);
            }
            // Falls back to a fixed name when mapping yielded no file name.
            String tableName = fileName.length() > 0 ? fileName.toString() : "unknown file";
            Set<MIRNamespaceElement> nmspace = (SortedSet<MIRNamespaceElement>) (SortedSet) cs.getNamespaceElements();
            for (MIRNamespaceElement e : nmspace) {
                if (e instanceof MIRClassifier && e.getName().equals(tableName)) {
                    externalFile = (MIRClassifier)e;
                    break;
                }
            }
            try {
                if (externalFile == null) {
                    MIRDesignPackage dp = new MIRDesignPackage();
                    dp.setName(location);
                    dp.setNativeType("Internal Object");
                    model.addDesignPackageUniqueName(dp, '_');
                    externalFile = (MIRClassifier)dp.getNamespaceElement(tableName);
                    if (externalFile == null) {
                        externalFile = new MIRFlatTextFile();
                        externalFile.setName(tableName);
                        externalFile.setDescription(location);
                        externalFile.setNativeType("EXTERNAL_FILE");
                        setFileDescriptor(tableName, externalFile);
                        dp.addNamespaceElement(externalFile);
                        cs.addClassifier(externalFile);
                    }
                }
                externalTables.add(mirClass);
                MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(mirClass, true), externalFile);
            } catch (IllegalArgumentException e) {
                MBI_APCHHIVE.ERR_LOCATION_COLLISION.log(new Object[] { location.replaceFirst(".*[\\d]+", ""), mirClass.getPath(false)});
            }
        } else {
            BLIB.DBG_DEBUG.log(new Object[] { "Can't parse external file name from hdfs location '" + location + "' - ignored external file" });
        }

        return externalFile;
    }

    /**
     * Copies each UDP of the database object onto the element, keyed by the element's own type
     * code. For example, the key "Owner: " becomes the property "Owner".
     */
    private void importObjectUDPS(DbObject dbObject, MIRElement mirElement) {
        for (Map.Entry<String, String> entry : dbObject.getUDPs()) {
            // strip the trailing colon from the property name
            String propertyName = entry.getKey().replaceFirst(":\\s*$","");
            String propertyValue = entry.getValue();

            setProperty(model, mirElement, mirElement.getElementType(), propertyName, propertyValue);
        }
    }

    /**
     * Fetches the property type for this element type and name on every call, even when no value
     * ends up set. A null value sets nothing; any non-empty value goes through MIRUdpLib.
     */
    void setProperty(MIRStoreModel model, MIRElement mirElement, short elementType, String propertyName, String propertyValue) {
        MIRPropertyType pt = MIRUdpLib.fetchPropertyType(model, elementType, propertyName, (byte) 0, "HIVE.OPTIONAL", "", "SQL_VARCHAR", true);
        if (propertyValue != null) {
            if (propertyValue.isEmpty()) {
                // store the empty string as an explicit property value
                MIRPropertyValue p = new MIRPropertyValue();
                p.setValue(propertyValue);                   
                p.addPropertyType(pt);
                p.addElement(mirElement);
            } else {
                MIRUdpLib.setPropertyValue(pt, propertyValue, mirElement);
            }
        }
    }

    /**
     * Returns null when the owning classifier is unknown; otherwise returns whatever the
     * classifier holds under the column name.
     */
    private MIRFeature getFeature(Feature feature) {
        MIRClassifier classifier = getClassifier(feature.getClassifier());
        if (classifier != null) {
            return classifier.getFeature(feature.getName());
        }
        return null;
    }

    /**
     * Returns null, creating nothing, when the table is unknown or when the column is deferred to
     * the second pass.
     */
    private MIRFeature createFeature(Feature feature) throws MIRException {
        MIRClassifier classifier = getClassifier(feature.getClassifier());
        if (classifier == null) return null;

         MIRFeature mirfeature = null;
       short position = (short) feature.getPosition();

        // Partition columns have negative positions and are deferred until the regular columns are created
        if(!isReadyPartitionedFeatures) {
            // The table's entry is reset to 0 for every deferred column; importMetadata overwrites
            // it with the real count before the replay.
            if(position < 0) {
                // the real count of regular columns is set once all of them are created
                tableNonPartitionedFeaturesCount.put(classifier, 0);
                // the feature will be created later
                partitionedFeatures.add(feature);
                return null;
            }
        }
        else {
            // partition columns are placed after the regular columns
            Integer count = tableNonPartitionedFeaturesCount.get(classifier);
            if(count != null) {
                // Positions count back from -1, so with 5 regular columns, -1 becomes 6 and -2
                // becomes 7.
                position = (short) (count.intValue() + feature.getPosition()*-1);
            }
            else {
                // Without a count, the negative position is kept as is.
                BLIB.DBG_DEBUG.log(new Object[] {"Can't evaluate partitioned feature position for " + feature.getClassifierName()+
                    "." + feature.getName()});
            }
        }


        // The feature class follows the owning classifier's type code; any code not listed gets a
        // plain attribute.
        switch (classifier.getElementType()) {
            case 13:
                mirfeature = new MIRAttribute();
                break;
            case 25:
                mirfeature = new MIRSQLViewAttribute();
                break;
            default:
                mirfeature = new MIRAttribute();
        }
        ((MIRStructuralFeature)mirfeature).setName(feature.getName());
        ((MIRStructuralFeature)mirfeature).setDescription(feature.getComment());
        ((MIRStructuralFeature)mirfeature).setInitialValue(feature.getDefaultValue());
        ((MIRStructuralFeature)mirfeature).setPosition(position);
        ((MIRStructuralFeature)mirfeature).setOptional(feature.isNullable());
        importObjectUDPS(feature, mirfeature);

        // Attempt to parse Hive complex data type
        if (MITI.bridges.jdbc4.Import.database.mir.ModelProcessor.hasComplexType(feature.getTypeDisplayName()) || feature.getComplexField() != null) {
            BLIB.DBG_DEBUG.log(new Object[] {"Parsing complex type for " + classifier.getPath(false) + "." + ((MIRStructuralFeature)mirfeature).getName() + " ..."});
            MIRType mirtype = null;
            if (feature.getComplexField() != null) {
                mirtype = ComplexTypeParser.parse(feature.getComplexField(), model, classifier.getNamespace().getName(), classifier.getName(), ((MIRStructuralFeature) mirfeature).getName());
            } else {
                mirtype = ComplexTypeParser.parse(feature.getTypeDisplayName(), model, classifier.getNamespace().getName(), classifier.getName(), ((MIRStructuralFeature) mirfeature).getName());
            }
            if (mirtype != null) {
                ((MIRStructuralFeature) mirfeature).addType(mirtype);
            } else {
                BLIB.DBG_DEBUG.log(new Object[] {"The complex type was not parsed!"});
                ((MIRStructuralFeature) mirfeature).addType(createType(feature.getType()));
            }
        } else {
            ((MIRStructuralFeature)mirfeature).addType(createType(feature.getType()));
        }

        classifier.addFeatureUniqueName(mirfeature);

        ((MIRStructuralFeature)mirfeature).setNativeType(feature.getNativeType());
        // The native type is set only after the feature has been added; a null or empty one
        // defaults to COLUMN.
        if (((MIRStructuralFeature)mirfeature).getNativeType() == null || ((MIRStructuralFeature)mirfeature).getNativeType().isEmpty())
            ((MIRStructuralFeature)mirfeature).setNativeType("COLUMN");

        return mirfeature;
    }

    /**
     * Each call handles one column of an index. The index is created on the first member seen for
     * its name and linked to a key of the same name if one exists; every call adds one member. A
     * member whose feature or owner fails the type-code checks needed for the casts below is
     * skipped, returning null.
     */
    private MIRIndex createIndex(IndexMember indexMember) {
        MIRIndex result = null;
        MIRFeature f = getFeature(indexMember.getFeature());

        if (f == null || f.getElementType() != 14 || f.getClassifier().getElementType() != 13) {
            BLIB.DBG_DEBUG.log(new Object[] { "Can't create index " + indexMember.getIndexName() + " without feature" });
            return result;
        }

        MIRClass mirClass = (MIRClass)f.getClassifier();
        MIRAttribute mirAttribute = (MIRAttribute)f;

        MIRIndex mirIndex = mirClass.getIndex(indexMember.getIndexName());
        if (mirIndex == null) {
            mirIndex = new MIRIndex();
            mirIndex.setName(indexMember.getIndexName());
            mirIndex.setClustered(indexMember.isClustered());
            mirIndex.setUnique(indexMember.isUnique());
            mirClass.addIndex(mirIndex);

            MIRKey key = mirClass.getKey(mirIndex.getName());
            if (key != null) {
                key.addIndex(mirIndex);
            }
        }

        MIRIndexMember mirIndexMember = new MIRIndexMember();
        mirIndexMember.addAttribute(mirAttribute);
        mirIndexMember.setName(mirAttribute.getName());
        // Ascending maps to sort order 1, and anything else to 2.
        mirIndexMember.setSortOrder(indexMember.isAscending() ? (byte) 1 : (byte) 2);
        mirIndexMember.setPosition(indexMember.getPosition());
        mirIndexMember.addIndex(mirIndex);

        // The same index is returned for each of its members, so the caller's TreeSet holds it
        // only once.
        return mirIndex;
    }

    /**
     * Only SQL text for views is used, and only when the view exists in the model; other object
     * types are ignored.
     */
    private void createSqlText(SqlText sqlText) {
        if (sqlText.getObjectType() == SqlText.ObjectType.VIEW) {
            MIRSQLViewEntity mirViewEntity = getView(sqlText.getClassifier());
            if (mirViewEntity != null) {
                // The new text is appended to the existing statement. A view's SQL text arriving
                // in several chunks is therefore assembled by appending each new chunk.
                mirViewEntity.setViewStatement(mirViewEntity.getViewStatement() + sqlText.getSqlText());
            }
        }
    }

    /**
     * With a type converter, the Hive type is mapped by name, size and scale. If that comes back
     * undefined, the name is parsed as an SQL type and the mapping retried, with parsed length and
     * scale overriding size and scale only when positive. Without a converter, an undefined type
     * carries the raw name, size and scale.
     */
    private MIRDerivedType createType(Type feature) {
        String sourceTypeName = feature.getDisplayName();

        MIRDerivedType type = null;
        if (db.getTypeConverter() != null) {
            String typeName = feature.getName();
            int precision = feature.getSize();
            int scale = feature.getScale();

            type = db.getTypeConverter().getImportType(typeName, precision, scale, sourceTypeName);
            if (MIRDataTypeConverter.isUndefined(type)) {
                MIRDataTypeLib.MIRParsedType mirParsedType = MIRDataTypeLib.MIRParsedType.parseSqlType(typeName);              
                // For example, parsed length 10 and parsed scale 0, with incoming size 0 and scale
                // 3, give precision 10 and scale 3.
                int parsedTypePrecision = (mirParsedType.getIntLength() > 0) ? mirParsedType.getIntLength() : precision;
                int parsedTypeScale = (mirParsedType.getIntScale() > 0) ? mirParsedType.getIntScale() : scale;
                
                type = db.getTypeConverter().getImportType(mirParsedType.getTypeName(), parsedTypePrecision, parsedTypeScale, sourceTypeName);
            }
        } else {
            type = new MIRDerivedType();
            type.setName(feature.getName());
            type.setLength(feature.getSize());
            type.setScale(feature.getScale());
            type.setDataType("undefined");
        }

        // Reuse an existing type of the same name only if its native type matches
        MIRDerivedType undefinedType = (MIRDerivedType) MIRTypeLib.getType(model, type.getName(), type.getElementType());
        if (undefinedType == null) {
            createDerivedType(model, type);
        } else {
            String otherNativeType = undefinedType.getNativeDataType();
            // Case is ignored, so an existing type recorded as "STRING" serves a column declared
            // "string".
            if (otherNativeType.equalsIgnoreCase(sourceTypeName)) {
                type = undefinedType;
            } else {
                createDerivedType(model, type);
            }
        }
        return type;
    }

    /**
     * Links the type to the base type named by its data type's logical name and adds it to the
     * model field; the model parameter is used only for the lookup.
     */
    private void createDerivedType(MIRStoreModel model, MIRDerivedType type) {
        MIRType baseType = MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(type.getDataType()));
        type.addDerivedFromConcreteType(baseType);
        this.model.addType(type);
    }

    /**
     * Builds the name-collision message from the kind and name of both elements.
     */
    private static String duplicateNames(MIRElement e1, MIRElement e2) {
        return MBI_APCHHIVE.ERR_NAME_COLLISION.getMessage(new Object[] {getElementType(e1), e1.getName(), getElementType(e2), e2.getName()});
    }

    /**
     * The native type is preferred; an empty one falls back to the generic name of the element
     * type code.
     */
    private static String getElementType(MIRElement e) {
        return (!e.getNativeType().isEmpty()) ? e.getNativeType() : MIRElementType.getName(e.getElementType());
    }
    
    /**
     * Like getFeature, but returns null unless the feature and its owner pass the same type-code
     * checks as createIndex, so callers can cast to class and attribute.
     */
    private MIRAttribute getAttribute(Feature feature) {
        MIRFeature mirfeature = getFeature(feature);

        if (mirfeature == null || mirfeature.getElementType() != 14 || mirfeature.getClassifier().getElementType() != 13) {
            return null;
        }

        return (MIRAttribute)mirfeature;
    }
    
    /**
     * Stores the flag as the string "true" or "false" under the "Is Disabled" property.
     */
    private void setDisabledProperty(MIRElement mirElement, boolean isDisabled) {
        setProperty(model, mirElement, mirElement.getElementType(), "Is Disabled", String.valueOf(isDisabled));
    }
    
    /**
     * Static and synchronized, so calls lock on the class and warnings from concurrent callers are
     * logged one at a time.
     */
    private static synchronized void duplicateEntry(MIRElement constraint, MIRElement attribute) {
        MBI_JDBC4.WRN_DUPLICATE_ENTRY.log(new Object[] {getElementType(constraint), constraint.getName(), getElementType(attribute), attribute.getName()});
    }
    
    /**
     * Each key-column row adds one attribute. The first row for a key name creates the key, and
     * its flags come from that row only. The key becomes primary only if the row says primary and
     * the class has no primary key yet. A nullable column is logged but still added, and adding
     * the same column twice logs a duplicate warning.
     */
    private MIRCandidateKey createCandidateKey(KeyColumn kc) {
        MIRAttribute attribute = getAttribute(kc.getFeature());
        if(attribute == null) {
            return null;
        }

        MIRClass cl = (MIRClass)attribute.getClassifier();
        if(attribute.getOptional()) {
            BLIB.DBG_DEBUG.log(new Object[] {"The attribute " + cl.getName() + "." + attribute.getName() + " is part of Primary Key, but can contains NULL values."});
        }

        MIRCandidateKey ck = (MIRCandidateKey)cl.getKey(kc.getKeyName());

        if(ck == null) {
            ck = new MIRCandidateKey();
            ck.setName(kc.getKeyName());
            ck.setUniqueKey(kc.getUnique());
            ck.addAssociatedClass(cl);
            
            if(kc.getPrimary() && cl.getPrimaryCandidateKey()==null) {
                ck.addPrimaryOfClass(cl);
            }
            setDisabledProperty(ck, kc.isDisabled());
        }

        try {
            ck.addAttribute(attribute);
        } catch (IllegalArgumentException e) {
            duplicateEntry(ck, attribute);
        }

        return ck;
    }
    
    /**
     * Each row links one child column to one parent column. The parent key is found by name or,
     * when no name is given, is the parent table's primary key. A missing column, a missing parent
     * key, or a child-side key of another kind under the same name gives null. The foreign key is
     * created on its first row and gains one attribute per row.
     */
    private MIRForeignKey createAssociation(Association association) {
        KeyColumn pkColumn = association.getPkColumn();
        KeyColumn fkColumn = association.getFkColumn();
        MIRAttribute pkAttribute = getAttribute(pkColumn.getFeature());
        MIRAttribute fkAttribute = getAttribute(fkColumn.getFeature());

        if(pkAttribute == null || fkAttribute == null) {
            return null;
        }
        
        MIRClass pkClass = (MIRClass)pkAttribute.getClassifier();
        MIRClass fkClass = (MIRClass)fkAttribute.getClassifier();
        MIRCandidateKey parentKey = null;
        if (pkColumn.getKeyName() != null) {
            parentKey = (MIRCandidateKey)pkClass.getKey(pkColumn.getKeyName());
        } else {
            parentKey = pkClass.getPrimaryCandidateKey();
        }
        
        if(parentKey == null) {
            return null;
        }
        
        MIRKey key = fkClass.getKey(fkColumn.getKeyName());
        if (key != null && !(key instanceof MIRForeignKey)) {
            return null; // Key Names should be Unique
        }
        
        MIRForeignKey fk = (MIRForeignKey) key;
        if (fk == null) {
            fk = new MIRForeignKey();
            fk.setName(fkColumn.getKeyName());
            fk.addCandidateKey(parentKey);
            fk.addAssociatedClass(fkClass);
        }
        
        try {
            fk.addAttribute(fkAttribute);
            // A role map is set only when the child and parent column names differ.
            if (!fkAttribute.getName().equals(pkAttribute.getName())) {
                // For example, a child column cust_id pointing at parent column id gets a map from
                // id to cust_id.
                MIRAssociationRoleNameMap roleMap = new MIRAssociationRoleNameMap();
                roleMap.addSourceAttribute(pkAttribute);
                roleMap.addDestinationAttribute(fkAttribute);
                fk.addAssociationRoleNameMap(roleMap);
            }
            // The generate flag and the Is Disabled property are rewritten on every row, so the
            // last row's disabled state wins.
            fk.setGenerate(!association.isDisabled());
            setDisabledProperty(fk, association.isDisabled());
        } catch (IllegalArgumentException e) {
            duplicateEntry(fk, fkAttribute);
        }
        
        return fk;
    }
    
    /**
     * Removes foreign keys whose mapped parent columns do not exactly cover their candidate key.
     * For example, a key on (id, ver) whose child columns map only to id gives one parent column
     * against two, so the key is dropped with a warning.
     */
    private void removeDamagedForeignKeys() {
        for (MIRDataPackage schema : (SortedSet<MIRDataPackage>) (SortedSet) model.getDataPackages()) {
            for (MIRNamespaceElement element : (SortedSet<MIRNamespaceElement>) (SortedSet) schema.getNamespaceElements()) {
                if (!(element instanceof MIRClass)) {
                    continue;
                }
                
                MIRClass cls = (MIRClass) element;
                ArrayList<MIRForeignKey> damagedKeys = new ArrayList<MIRForeignKey>();
                for (MIRKey key : (SortedSet<MIRKey>) (SortedSet) cls.getKeys()) {
                    if (!(key instanceof MIRForeignKey)) {
                        continue;
                    }
                    
                    MIRForeignKey fk = (MIRForeignKey) key;
                    SortedSet<MIRAttribute> ckAttributes = fk.getCandidateKey().getAttributes();
                    SortedSet<MIRAttribute> fkAttributes = fk.getAttributes();
                    ArrayList<MIRAttribute> parentAttributes = new ArrayList<MIRAttribute>();
                    for (MIRAttribute a : fkAttributes) {
                        // A child column with no resolvable parent is skipped, which shortens the
                        // list and fails the size check.
                        MIRAttribute pa = MIRRelationalLib.getParentAttribute(a, fk);
                        if (pa != null) {
                            parentAttributes.add(pa);
                        }
                    }

                    if (!parentAttributes.containsAll(ckAttributes) || ckAttributes.size() != parentAttributes.size()) {
                        damagedKeys.add(fk);
                    }
                }
                
                // Removal waits until this class's keys have been scanned, so the key set is not
                // changed while it is being iterated.
                for (MIRForeignKey key : damagedKeys) {
                    MBI_JDBC4.WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY.log(new Object[] {key.getName(), schema.getName(), cls.getName(), key.getCandidateKey().getParent().getName()});
                    cls.removeKey(key);
                    key.delete();
                }
            }
        }
    }

    /**
     * Runs the import in a fixed order because later stages look up what earlier ones created:
     * schemas, classifiers, regular columns, deferred partition columns, keys, foreign keys,
     * indexes, view SQL, external file links, then model-wide cleanup. Each loader getter is
     * drained until it returns null.
     */
    MIRStoreModel importMetadata(HiveStreamingLoader db) throws MIRException {
        this.db = db;

        MBI_APCHHIVE.MSG_SET_MODELPROP.log(new Object[] { });
        // Schemas are loaded only for a new model; with a supplied model they must already exist,
        // or classifiers in them are skipped.
        if(model == null) {
            model = createModel();
            BLIB.DBG_DEBUG.log(new Object[] {"Created new store model"});
            MBI_APCHHIVE.MSG_CREATING_METAORIGIN.log(new Object[] { });
            model.addMetadataOrigin(bridge.generateMetadataOrigin());

            Schema schema = null;
            int count=0;
            while((schema = db.getNextSchema()) != null) {
                createSchema(schema);
                count++;
            }
            BLIB.DBG_DEBUG.log(new Object[] {String.format("Creating schemes ({%s} items)", count)});
        } else {
            BLIB.DBG_DEBUG.log(new Object[] {"Reused existing store model"});
        }

        Classifier classifier = null;
        // All classifiers are buffered first, so every external table's location is known before
        // any table is created.
        List<Classifier> classifierList = new ArrayList<Classifier>();
        while((classifier = db.getNextClassifier()) != null) {
            classifierList.add(classifier);
        }

        if (!classifierList.isEmpty()) {
            MBI_APCHHIVE.MSG_CREATING_CLASSFIERS.log(new Object[] { classifierList.size() });

            // Marks both tables of each location clash when the option allows. For example, three
            // external tables at one location all end up marked. Without the option, a later table
            // just replaces the earlier one in the map and nothing is marked.
            if (!options.getIgnoreExternalFiles()) {            
                HashMap<String, Classifier> dupLocationMap  = new HashMap<>();
                classifierList.stream()
                    .filter(table -> table.isExternal())
                    .forEach(exTable -> {
                        String loc = exTable.getDefaultLocation();
                        Classifier existingTable = dupLocationMap.get(loc);
                        if (existingTable != null && options.isIgnoreDuplicatedLocationTables()) {
                            duplicatedLocationTables.add(exTable);
                            duplicatedLocationTables.add(existingTable);
                        } else {
                            dupLocationMap.put(loc, exTable);
                        }
                    }
                );
            }
            
            for (Classifier cl : classifierList) {
                createClassifier(cl);
            }
        }

        Feature feature;
        int cnt=0;
        while((feature = db.getNextFeature()) != null) {
            createFeature(feature);
            cnt++;
        }
        if(cnt>0) {
            MBI_APCHHIVE.MSG_CREATING_FEATURES.log(new Object[] { cnt });
        }

        // Calculate the count of attributes for partitioned Tables
        for(MIRClassifier mirCls: tableNonPartitionedFeaturesCount.keySet() ) {
            tableNonPartitionedFeaturesCount.put(mirCls, mirCls.getFeatureCount());
        }
        // From here on, createFeature places columns with negative positions instead of deferring
        // them.
        isReadyPartitionedFeatures=true;

        // second step - create features with negative position
        // First -POS1, last -POSn
        for(Feature feat: partitionedFeatures) {
            createFeature(feat);
        }


        KeyColumn        ckc;
        cnt=0;
        while((ckc = db.getNextCkColumn()) != null) {
            createCandidateKey(ckc);
            cnt++;
        }
        if(cnt>0) {
            MBI_JDBC4.MSG_CREATING_PK.log(new Object[] { cnt });
        }

        Association fkc;
        cnt=0;
        while((fkc = db.getNextFkColumn()) != null) {
            createAssociation(fkc);
            cnt++;
        }
        if(cnt>0) {
            MBI_JDBC4.MSG_CREATING_FK.log(new Object[] { cnt });
            // Damaged-key cleanup runs only when at least one foreign-key row was read.
            removeDamagedForeignKeys();
        }
        cnt=0;
        IndexMember indexMember;
        // Collects each distinct index so the check below runs once per index.
        TreeSet<MIRIndex> indices = new TreeSet<MIRIndex>();
        while((indexMember = db.getNextIdxMember()) != null) {
            MIRIndex index;
            if ((index = createIndex(indexMember)) != null) {
                indices.add(index);
            }
            cnt++;
        }
        if(cnt>0) {
            MBI_APCHHIVE.MSG_CREATING_INDEXES.log(new Object[] { cnt });
            for (MIRIndex index : indices) {
                // An index whose member count differs from its key's column count is unlinked from
                // the key, for example a two-column key with a one-member index of the same name.
                if (index.getKey() != null && (index.getIndexMemberCount() != index.getKey().getAttributeCount())) {
                    index.removeKey();
                }
            }
        }

        SqlText sqlText;
        cnt=0;
        while((sqlText = db.getNextSqlText()) != null) {
            createSqlText(sqlText);
            cnt++;
        }
        if(cnt>0) {
            MBI_APCHHIVE.MSG_CREATING_STATEMENT.log(new Object[] { cnt });
        }
        
        if (options.getIgnoreExternalFiles()) {
            BLIB.DBG_DEBUG.log(new Object[] { "External files connections were not built."});
        } else {
            // For each recorded table, its source flat files get the table's columns propagated,
            // and every feature of every source classifier gets the same lineage option.
            for (MIRClass cls : externalTables) {
                for (MIRClassifier extFile : (SortedSet<MIRClassifier>) (SortedSet) MIRBridgeLib.getDestinationOfClassifierMap(cls, true).getSourceClassifiers()) {
                    // Generate and connect external file attributes to the external table attributes
                    if (extFile instanceof MIRFlatTextFile) {
                        BLIB.DBG_DEBUG.log(new Object[] { "Propagate columns for external table '" + cls.getPath(false) + "'" });
                        MIRRelationalLib.propagateExternalTableColumnsToFile(cls, (MIRFlatTextFile) extFile);
                    }
                    for (MIRFeature attr : (SortedSet<MIRFeature>) (SortedSet) extFile.getFeatures()) {
                        attr.setLineageOption(8192);
                    }
                }
            }
        }

        // Runs after all SQL text has been appended, so view statements are complete when parsed.
        SQLViewParser.processSqlViewAssociations(MIRLogger.getLogger(), model, true, false, false, 0, 0);

        // Each collected derived type keeps its full native type as the description and loses the
        // first parenthesized part from the native type. For example, "varchar(20)" becomes
        // "varchar" with the description "varchar(20)".
        ObjectCollector oc = new ObjectCollector(new short[]{5});
        for(MIRDerivedType dType: (Set<MIRDerivedType>) (Set) oc.collect(model)) {
            String ndt = dType.getNativeDataType();
            dType.setDescription(ndt);
            ndt = ndt.replaceFirst("\\(.*\\)", "");
            dType.setNativeDataType(ndt);
        }

        MIRTypeLib.factorizeTypes(model, true, true);
        // In multi-model mode the local connections are handed over instead of post-processing
        // candidate schemas.
        if (options.isMultiModel()) {
            // We just have to pass the connections to the catalog bridge
            CatalogBasedModelProcessor.registerLocalConnections(model, localConnections);
        } else {
            MITI.bridges.jdbc4.Import.database.mir.ModelProcessor.postProcessCandidateSchemas(model);
        }

        // remove any external connections with no classifiers
        BLIB.DBG_DEBUG.log(new Object[] { "Cleanup external connections" });
        MITI.bridges.jdbc4.Import.database.mir.ModelProcessor.emptyConnectionsCleanup(model);
        return model;
    }
}
