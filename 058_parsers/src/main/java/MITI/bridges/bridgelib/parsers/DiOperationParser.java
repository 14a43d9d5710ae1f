package MITI.bridges.bridgelib.parsers;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.expression.MIRStatementNodeType;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.messages.MIRExpressionLib.EXPLIB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The DiOperationParser is a parser to use for parsing statements having
 * an operation and/or a list of objects.
 */
public class DiOperationParser extends DiParser {
    private static final String SP_RETURNVALUE = "ReturnValue";
    private static final String SP_PARAMETERS_SUFFIX = "_params";
    private static final String TEMPORARY = "Temporary";

    protected MIRClassifier paramsDataSet;
    /**
     * The predefined classifiers.
     */
    private Collection<MIRClassifier> predefinedClassifiers = new HashSet<>();

    /**
     * The set of fully defined database table and flat file.
     */
    private List<MIRQueryTable> fullyDefinedTables = new LinkedList<>();

    private Map<String, MIRClassType> tableTypes = new HashMap<>();
    private Map<String, MIRQueryTable> synonyms = new HashMap<>();
    private static final String OUTPUT = "Output_";

    /**
     * The contructor of the DiModel parser.
     * @param model                   The DI Model to parse.
     * @param namespaceElement        The default model context.
     * @param parserType              The type of parser.
     * @param databaseType            The SQL dialect used by the parser.
     * @param paramsDataSet           The data set of parameters of the current stored procedure.
     * @param predefinedClassifiers   The list of predefined classifiers.
     */
    public DiOperationParser(MIRDiModel model,
                             MIRNamespaceElement namespaceElement,
                             int parserType,
                             int databaseType,
                             MIRClassifier paramsDataSet,
                             final Set<MIRClassifier> predefinedClassifiers) {
        super(MIRLogger.getLogger(),
              model,
              namespaceElement,
              parserType,
              databaseType);

        this.paramsDataSet = paramsDataSet;
        setRecoverFromSyntaxErrors(true);
        if (null != predefinedClassifiers) {
            this.predefinedClassifiers = predefinedClassifiers;
        }
    }


    /**
     * For a statement of type 30 with database type 11, the default schema is taken
     * from the last name part of the first element of the statement.
     * @param statement                The current statement.
     * @return                         Always true.
     */
    public boolean startStatement(final MIRStatementNode statement) {
        if (statement.getStatementType() == 30 &&
            getDatabaseType() == 11) {
            MIRDelimiterNode delimiterNode = (MIRDelimiterNode)statement.getExpressionNodeByPosition().get(0);
            MIRElementNode table = (MIRElementNode)delimiterNode.getExpressionNodeByPosition().get(0);
            MIRElementNamePart namePart = (MIRElementNamePart)table.getElementNamePartByPosition().get(table.getElementNamePartCount()-1);
            String shortName = namePart.getName();

            defaultSchema = getDataPackage(defaultCatalog == null ? "" : defaultCatalog.getName(),
                                           shortName, namePart.getQuoted(), true);
        }
        return true;
    }

    /**
     * Analyze the statement to return the list of source elements that are used in that expression.
     * @param fromTable   The table node to evaluate.
     * @param features    The classifiers in scope for the lookup.
     * @param classifiers Receives the elements found or created.
     */
    @Override
    public void getSrcElements(
            final MIRElementNode fromTable, final Collection<MIRClassifier> features, final Collection<MIRElement> classifiers) {
        getSrcElements(new LookupOptions(fromTable, false), features, classifiers);
    }

    /**
     * This list carries state between calls: the node at position 0 of a rename fills it and the
     * node at position 1 renames its entries, so the old name must be visited before the new one.
     */
    List<MIRNamespaceElement> namespaceElementsToRename = new ArrayList<>();

    private void renameTables(final String newName) {
        for(MIRNamespaceElement namespaceElement : namespaceElementsToRename){
            namespaceElement.setName(newName);
        }
    }

    /**
     * Analyze the statement to return the list of source elements that are used in that expression.
     * @param lookupOptions   The lookup options holding the node to evaluate.
     * @param features        The classifiers in scope for the lookup.
     * @param classifiers     Receives the elements found or created.
     */
    @Override
    public void getSrcElements(
            final LookupOptions lookupOptions, final Collection<MIRClassifier> features, final Collection<MIRElement> classifiers) {
        MIRElementNode elementNode = lookupOptions.getNode();
        String lookupName = MIRExpressionAnalyzerHelper.getCanonicalName(lookupOptions.getName(),
                                                                         lookupOptions.isQuoted(),
                                                                         getDatabaseType());
        if(elementNode.getDestinationElementType() == 75) {
            if(MIRExpressionAnalyzerHelper.isCreateSynonym(elementNode)){
                //Don't add synonyms to the metamodel. Their info will be added directly to the references of synonyms.
                return;
            }
            MIRConnectionPackage sourceInputClassifierNamespace = getConnectionPackage(elementNode,true);
            MIRElement classifier = null;
            if(MIRExpressionAnalyzerHelper.isRenameTable(elementNode)){
                if(elementNode.getPosition() == 0) {
                    // The list is replaced on the next line, so clearing it first only matters if
                    // another holder still references the old list.
                    namespaceElementsToRename.clear();

                    namespaceElementsToRename = getItems(lookupName, lookupOptions.isQuoted(), sourceInputClassifierNamespace.getNamespaceElements());
                    namespaceElementsToRename.addAll(
                        getItems(lookupName, lookupOptions.isQuoted(), sourceInputClassifierNamespace.getImportedNamespaceElements()));
                    namespaceElementsToRename.addAll(
                        getItems(lookupName, lookupOptions.isQuoted(), sourceInputClassifierNamespace.getClassifiers()));
                }
                else if(elementNode.getPosition() == 1){
                    MIRElementNamePart elementNamePart = MIRDecorUtil.getLastPart(elementNode);
                    // Every element matching the old name is renamed, whether it is a namespace
                    // element, an imported element or a classifier, so duplicates across those
                    // three lists all take the new name.
                    renameTables(elementNamePart.getName());
                }
            }
            else {
                // A recorded synonym takes precedence over any classifier of the same name in the
                // connection package.
                if(!synonyms.isEmpty()) {
                    classifier = synonyms.get(lookupName);
                }
                if(classifier == null) {
                    classifier = getClassifier(lookupName,
                        lookupOptions.isQuoted(),
                        sourceInputClassifierNamespace);
                }
                if(classifier == null && "%ROWTYPE".equalsIgnoreCase(elementNode.getDataType())){
                    classifier = getItem(sourceInputClassifierNamespace, lookupName, lookupOptions.isQuoted());
                }

                if(classifier == null) {
                    // Look up in the fully defined tables.
                    MIRClassifier tableType = getItem(lookupName,
                                                      lookupOptions.isQuoted(),
                                                      fullyDefinedTables);
                    // A fully defined table is reused when it is temporary, whatever its package,
                    // or when it belongs to the same connection package as the lookup; otherwise a
                    // same-named table from another package is not taken.
                    if(tableType != null &&
                       ("Temporary".equals(tableType.getNativeType()) ||
                        tableType.getConnectionDataPackage() == sourceInputClassifierNamespace)){
                        classifier = tableType;
                    }
                }

                // When nothing matched, a placeholder data set is created in the package, so later
                // lookups of the same name in this package find it instead of creating another.
                if(sourceInputClassifierNamespace != null && classifier == null){
                    MIRConnectionDataSet ds = new MIRConnectionDataSet();
                    ds.setName(lookupName);
                    // The placeholder inherits the lineage options of a same-named element found
                    // in the package, imported elements or classifiers, when that element is a
                    // classifier.
                    MIRNamespaceElement nsElem = getItem(sourceInputClassifierNamespace, lookupName, lookupOptions.isQuoted());
                    if(nsElem instanceof MIRClassifier){
                        ds.setLineageOptions(((MIRClassifier) nsElem).getLineageOptions());
                    }
                    // Lineage option 1 is raised for names that the options treat as reserved
                    // classifier keywords.
                    if(getOptions().isReservedClassifierKeyword(lookupName)){
                        ds.setLineageOption(1);
                    }
                    sourceInputClassifierNamespace.addNamespaceElement(ds);
                    setCollationLineageOption(ds, lookupOptions.isQuoted());
                    classifier = ds;
                }
            }
            if(classifier != null) {
                classifiers.add(classifier);
            }
        } else if( elementNode.getDestinationElementType() == 24) {
            MIRFeature feature = null;
            // A position-based parameter is matched by position only; when none exists it is
            // created and named ":" plus its position, for example ":3".
            if(lookupOptions.isPositionBased()){
                feature = getFeatureByPosition(paramsDataSet, lookupOptions.getPosition());
                if (feature == null) {
                    feature = createFeature(paramsDataSet);
                    feature.setPosition((short) lookupOptions.getPosition());
                    feature.setLineageOption(512);
                    feature.setName(":" + lookupOptions.getPosition());
                    paramsDataSet.addFeature(feature);
                }
            }
            else{
                feature = paramsDataSet.getFeature(lookupName);
                if (feature == null) {
                    feature = createFeature(paramsDataSet);
                    // A parameter with an empty name is named "$" plus its position, for example
                    // "$2", so that later lookups by name can still find it.
                    if (lookupName.isEmpty()) {
                        int position = lookupOptions.getPosition();
                        lookupName = "$" + position;
                    }
                    feature.setName(lookupName);
                    paramsDataSet.addFeature(feature);
                    setCollationLineageOption(feature, lookupOptions.isQuoted());
                }
            }
            classifiers.add(feature);

        } else if (elementNode.getDestinationElementType() == 77) {

            if(getOptions().supportPackages()){
                List<MIRElementNamePart> nodesNameParts = elementNode.getElementNamePartByPosition();
                MIRElementNamePart classifierNamePart = MIRDecorUtil.getClassifierPart(elementNode);
                MIRElementNamePart featureNamePart = MIRDecorUtil.getFeaturePart(elementNode);

                // A package-qualified reference needs either at least two name parts with both a
                // classifier part and a non-empty feature part, or a single part with a non-empty
                // feature part.
                if (((nodesNameParts.size() >= 2 && (classifierNamePart != null) && (featureNamePart != null) &&
                    !featureNamePart.getName().isEmpty()) ||
                    (nodesNameParts.size() == 1) && (featureNamePart != null) &&
                    !featureNamePart.getName().isEmpty())) {
                    String classifierName = null;
                    boolean classifierIsQuoted = false;
                    if (nodesNameParts.size() > 1) {
                        classifierName = classifierNamePart.getName();
                        classifierIsQuoted = classifierNamePart.getQuoted();
                    } else {
                        // With a single name part, the package name is taken from the middle of a
                        // three-part model name, for example "a.pkg.b" gives "pkg"; any other
                        // model name leaves classifierName null.
                        String[] nameParts = model.getName().split("\\.");
                        if (nameParts.length == 3) {
                            classifierName = nameParts[1];
                            classifierIsQuoted = false;
                        }
                    }

                    MIRElement element = getItem(classifierName, classifierIsQuoted, predefinedClassifiers);
                    MIRClass classifierFound = null;
                    // Only a predefined MIRClass whose native type is "PACKAGE" is treated as a
                    // package.
                    if (element instanceof MIRClass && "PACKAGE".equals(element.getNativeType())) {
                        classifierFound = (MIRClass) element;
                    }

                    MIRFeature feature = null;
                    if (classifierFound != null) {
                        feature = (MIRFeature) getItem(featureNamePart.getName(), featureNamePart.getQuoted(), classifierFound.getFeatures());
                    }

                    if ((classifierFound != null) && (feature != null)) {
                        MIRConnectionPackage connectionPackage;
                        // Find or create the connection package holding the classifier.
                        String packageName = null;
                        boolean quoted = false;
                        // Only a three-part name supplies its own schema part; otherwise the
                        // schema is the namespace of the predefined package.
                        if (nodesNameParts.size() == 3) {
                            MIRElementNamePart namePart = nodesNameParts.get(0);
                            packageName = namePart.getName();
                            quoted = namePart.getQuoted();
                        } else {
                            packageName = classifierFound.getNamespace().getName();
                        }
                        // The call dereferences defaultCatalog, so this path needs a default
                        // catalog to be set.
                        connectionPackage = (MIRConnectionPackage) getDataPackage(defaultCatalog.getName(), packageName, quoted, true);

                        MIRStoreConnection sourceSC = connectionPackage.getStoreConnection();
                        if(sourceSC.getSourceOfMappingModel() == null) {
                            sourceSC.addSourceOfMappingModel(model);
                        }

                        MIRClassifier dstClassifier = null;
                        MIRNamespaceElement classifier = (MIRNamespaceElement) getItem(classifierName, classifierIsQuoted, connectionPackage.getNamespaceElements());
                        if (classifier instanceof MIRClassifier) {
                            dstClassifier = (MIRClassifier) classifier;
                        } else {
                            dstClassifier = new MIRConnectionDataSet();
                            dstClassifier.setName(classifierName);
                            connectionPackage.addNamespaceElement(dstClassifier);
                        }
                        // The caller's collection of classifiers in scope is replaced by the
                        // single package classifier, so the feature lookup below searches only
                        // that classifier.
                        features.clear();
                        features.add(dstClassifier);
                    }
                }
                List<MIRFeature> featureList = new LinkedList<>();
                // For a star reference, each classifier contributes only its first feature
                // carrying lineage option 256, the star feature.
                if (lookupOptions.hasStar()) {
                    for (MIRClassifier classifier : features) {
                        for (MIRFeature feature : classifier.getFeatures()) {
                            if (feature.hasLineageOption(256)) {
                                featureList.add(feature);
                                break;
                            }
                        }
                    }
                } else if (lookupOptions.isPositionBased()) {
                    for (MIRClassifier classifier : features) {
                        MIRFeature feature = getFeatureByPosition(classifier, lookupOptions.getPosition());
                        if (feature != null) {
                            featureList.add(feature);
                        }
                    }
                } else {
                    featureList.addAll(getFeatures(lookupName,
                        lookupOptions.isQuoted(),
                        features));
                }
                if (featureList.isEmpty()) {
                    // With more than one classifier in scope, a feature created for an unresolved
                    // name is ambiguous; it is created in each candidate and flagged with lineage
                    // option 1.
                    boolean uniqueFeatureName = features.size() > 1;
                    for (MIRClassifier classifier : features) {
                        // With several classifiers, skip those whose predefined counterpart lacks the feature.
                        if (uniqueFeatureName &&
                            featureDoesNotExistInPredefinedClassifiers(
                                lookupName, classifier)) {
                            continue;
                        }
                        MIRFeature feature = null;
                        if (classifier instanceof MIRFlatTextFile) {
                            feature = new MIRAttribute();
                            feature.setLineageOption(512);
                            feature.addType(getType(lookupOptions));
                            // For a flat file, the position of the new feature comes from
                            // getPosition, which subclasses may override.
                            feature.setPosition(getPosition(classifier,lookupOptions));
                            if (!lookupName.isEmpty()) {
                                feature.setName(lookupName);
                            } else {
                                feature.setName(":" + feature.getPosition());
                            }
                            // addFeatureUniqueName is used here, unlike addFeature in the other
                            // branch, which matters when a flat file already holds a feature with
                            // the same name.
                            classifier.addFeatureUniqueName(feature);
                        } else {
                            feature = createFeature(classifier);
                            if (lookupOptions.isPositionBased()) {
                                feature.setPosition((short) lookupOptions.getPosition());
                                feature.setLineageOption(512);
                                feature.setName(":" + lookupOptions.getPosition());
                            } else {
                                feature.setName(lookupName);
                            }
                            classifier.addFeature(feature);
                        }
                        setCollationLineageOption(feature, lookupOptions.isQuoted());

                        if (uniqueFeatureName || getOptions().isReservedFeatureKeyword(feature.getName())) {
                            feature.setLineageOption(1);
                        }
                        // A feature added to a temporary classifier, one with lineage option 1024,
                        // is marked temporary too.
                        if(classifier.hasLineageOption(1024)){
                            feature.setLineageOption(1024);
                        }
                        featureList.add(feature);
                    }
                }
                classifiers.addAll(featureList);
            }
            else{
                // This branch repeats the feature resolution above without the package-qualified
                // lookup, for dialects that do not support packages.
                List<MIRFeature> featureList = new LinkedList<>();
                if (lookupOptions.hasStar()) {
                    for (MIRClassifier classifier : features) {
                        for (MIRFeature feature : classifier.getFeatures()) {
                            if (feature.hasLineageOption(256)) {
                                featureList.add(feature);
                                break;
                            }
                        }
                    }
                } else if (lookupOptions.isPositionBased()) {
                    for (MIRClassifier classifier : features) {
                        MIRFeature feature = getFeatureByPosition(classifier, lookupOptions.getPosition());
                        if (feature != null) {
                            featureList.add(feature);
                        }
                    }
                } else {
                    featureList.addAll(getFeatures(lookupName,
                        lookupOptions.isQuoted(),
                        features));
                }
                if (featureList.isEmpty()) {
                    boolean uniqueFeatureName = features.size() > 1;
                    for (MIRClassifier classifier : features) {
                        // With several classifiers, skip those whose predefined counterpart lacks the feature.
                        if (uniqueFeatureName &&
                            featureDoesNotExistInPredefinedClassifiers(
                                lookupName, classifier)) {
                            continue;
                        }
                        MIRFeature feature = null;
                        if (classifier instanceof MIRFlatTextFile) {
                            feature = new MIRAttribute();
                            feature.setLineageOption(512);
                            feature.addType(getType(lookupOptions));
                            feature.setPosition(getPosition(classifier,lookupOptions));
                            if (!lookupName.isEmpty()) {
                                feature.setName(lookupName);
                            } else {
                                feature.setName(":" + feature.getPosition());
                            }
                            classifier.addFeatureUniqueName(feature);
                        } else {
                            feature = createFeature(classifier);
                            if (lookupOptions.isPositionBased()) {
                                feature.setPosition((short) lookupOptions.getPosition());
                                feature.setLineageOption(512);
                                feature.setName(":" + lookupOptions.getPosition());
                            } else {
                                feature.setName(lookupName);
                            }
                            classifier.addFeature(feature);
                        }
                        setCollationLineageOption(feature, lookupOptions.isQuoted());

                        if (uniqueFeatureName || getOptions().isReservedFeatureKeyword(feature.getName())) {
                            feature.setLineageOption(1);
                        }
                        if(classifier.hasLineageOption(1024)){
                            feature.setLineageOption(1024);
                        }

                        featureList.add(feature);
                    }
                }
                classifiers.addAll(featureList);

            }

        } else if (elementNode.getDestinationElementType() == 209) {
            final String name = lookupOptions.getName();

            // For database type 20, a name beginning with "@" names a stage and is split into
            // catalog, schema and stage name; every other name is a file path.
            if(getDatabaseType() == 20 &&
                elementNode != null && elementNode.getName() != null &&
               elementNode.getName().startsWith("@")){
                    String[] nameParts = getStageNameParts(elementNode);
                    String catalogName = nameParts[0];
                    String schemaName = nameParts[1];
                    String stageName = nameParts[2];
                    MIRDataPackage relationalPackage = getDataPackage(catalogName, schemaName, false, true);

                    MIRElement stage = getClassifier(stageName, lookupOptions.isQuoted(),relationalPackage);
                    if(relationalPackage != null && stage == null){
                        if(relationalPackage instanceof MIRConnectionPackage ){
                            MIRConnectionDataSet dataset = new MIRConnectionDataSet();
                            dataset.setName(stageName);
                            relationalPackage.addNamespaceElement(dataset);
                            setCollationLineageOption(dataset,lookupOptions.isQuoted());
                            stage = dataset;
                        }else if(relationalPackage instanceof MIRDatabaseSchema &&
                            (stageName.startsWith("@%") || stageName.startsWith("%") || stageName.startsWith("@~"))){

                                MIRClassifier dataset = new MIRClass();
                                dataset.setName(stageName);
                                if(stageName.startsWith("@%") || stageName.startsWith("%")){
                                    dataset.setNativeType("TABLE STAGE");
                                }
                                else if(stageName.startsWith("@~")){
                                    dataset.setNativeType("USER STAGE");
                                }
                                relationalPackage.addNamespaceElement(dataset);
                                setCollationLineageOption(dataset,lookupOptions.isQuoted());
                                stage = dataset;
                        }
                    }
                    if(stage != null) {
                        classifiers.add(stage);
                    }
            }
            else {
                String source = name;
                // A trailing "/" is removed so that the last path segment is the file name and not
                // an empty string.
                if (source.endsWith("/")) {
                    source = source.substring(0, source.length() - 1);
                }
                StringBuilder fileName = new StringBuilder();
                MIRConnectionNamespace folder = MIRBridgeLib.getConnectionNamespace(model, source, fileName);
                // The call is made for its side effect of creating or configuring the flat file
                // store connection of the folder; its result is not used.
                getFileConnection(MIRBridgeLib.getStoreConnection(folder).getName());
                MIRNamespaceElement file = folder.getNamespaceElement(fileName.toString());
                if (file == null) {
                    MIRFlatTextFile ff = new MIRFlatTextFile();
                    ff.setName(fileName.toString());
                    setFlatFileDescriptor(ff);
                    folder.addNamespaceElement(ff);
                    file = ff;
                }
                classifiers.add(file);
            }
        }
    }

    /**
     * Returns the data package of the given catalog and package, the catalog name
     * being upper-cased.
     * @param catalogName       The catalog in which the package belongs.
     * @param packageName       The package that was specified in the SQL statement.
     * @param packageQuoted     If that package name is quoted.
     * @param create            Create the package if it does not exist.
     * @return                  The data package.
     */
    @Override
    protected MIRDataPackage getDataPackage(final String catalogName,
                                            final String packageName,
                                            final boolean packageQuoted,
                                            final boolean create){
        // Only the catalog name is upper-cased, so catalogs match regardless of case while the
        // package name keeps its quoted or canonical form; a null catalog name throws here.
        return super.getDataPackage(catalogName.toUpperCase(), packageName, packageQuoted, create);
    }

    /**
     * Return true if the feature does not already exists in the list of predefined classifiers.
     * @param featureName  The name of the feature.
     * @param dataSet      The classifier to check for the feature.
     * @return             True if the feature is not found in the matching predefined classifier.
     */
    private boolean featureDoesNotExistInPredefinedClassifiers(final String featureName,
                                                               final MIRClassifier dataSet) {
        // The lookup is unquoted, and only the first predefined classifier whose namespace has the
        // same name decides the result.
        final List<MIRClassifier> list = getItems(
            dataSet.getName(),
            false,
            predefinedClassifiers
        );
        for(MIRClassifier classifier : list){
            if(classifier.getNamespace().getName().equals(dataSet.getNamespace().getName())){
                return classifier.getFeature(featureName) == null;
            }
        }
        // When no predefined classifier matches the name and namespace, the feature counts as
        // absent, and callers skip creating it.
        return true;
    }

    /**
     * Creates a feature to be added to the classifier. We take in consideration
     * the type of object that is expected to get the same kind of attribute.
     * @param classifier   A classifier.
     * @return             The feature created to be added to the classifier.
     */
    private MIRFeature createFeature(final MIRClassifier classifier) {
        MIRFeature ret = null;
        // The order of the checks matters when a classifier is an instance of more than one of
        // these types, because the first match decides the feature type.
        if (classifier instanceof MIRDataSet) {
            ret = new MIRDataAttribute();
            // Set a default type (undefined type).
            ret.addType(MIRTypeLib.getUndefinedBaseType(model));
        } else if (classifier instanceof MIRQueryTable) {
            ret = new MIRQueryColumn();
        } else if (classifier instanceof MIRFlatTextFile) {
            ret = new MIRAttribute();
            // Set a default type (undefined type).
            ret.addType(MIRTypeLib.getUndefinedBaseType(model));
        } else if (classifier instanceof MIRClass) {
            ret = new MIRAttribute();
            // Set a default type (undefined type).
            ret.addType(MIRTypeLib.getUndefinedBaseType(model));
        } else {
            ret = new MIRConnectionDataAttribute();
        }
        return ret;
    }

    /**
     * The method extracts the stored procedure called by the operation. A constant
     * statement executed by EXECUTE is parsed on its own instead.
     * @param op              The operation node that might refer to a stored procedure.
     * @param storedPrSet     Receives the stored procedure found or created.
     */
    public void getSrcElements(
            final MIROperationNode op, final Collection<MIRElement> storedPrSet) {
        List<MIRElementNamePart> list  =op.getElementNamePartByPosition();

        // The name is the last part of the qualified name.
        MIRElementNamePart namePart = list.get(list.size()-1);
        boolean quoted = namePart.getQuoted();
        String nameStr = namePart.getName();
        String lookupName = MIRExpressionAnalyzerHelper.getCanonicalName(nameStr, quoted,
                                                                         getDatabaseType());

        MIRStatementNode statement = op.getStatementNode();
        // The keyword check is case-insensitive, and only an EXECUTE in a statement of type 11
        // with at least one argument is handled here.
        if(statement != null && lookupName.toUpperCase().equals("EXECUTE") &&
            statement.getStatementType() == 11 &&
            op.getExpressionNodeCount() != 0){
            MIRExpressionNode statementExpr = (MIRExpressionNode) op.getExpressionNodeByPosition().get(0);
            // Only a constant string is parsed as nested SQL; any other argument expression falls
            // through to the stored procedure lookup below.
            if (statementExpr instanceof MIRConstantNode) {
                String statementText = ((MIRConstantNode) statementExpr).getName();
                MIRClassifierMap clMap = new MIRClassifierMap();
                clMap.setOperation(statementText);
                // The nested classifier map writes to the first output data set of the
                // transformation named by statement node type 36.
                MIRClassifier outputClassifier = (MIRClassifier) model.getTransformation(MIRStatementNodeType.getName(36))
                        .getOutputTransformationDataSets().first();
                model.addClassifierMap(clMap);
                clMap.addDestinationClassifier(outputClassifier);

                try {
                    BLIB.DBG_DEBUG.log("Parsing the statement EXECUTE IMMEDIATE '" + statementText + "'.");
                    // The nested statement is parsed by a new parser rooted at the current default
                    // schema and sharing the same parameters, predefined classifiers and synonyms;
                    // the map is added to the model before parsing.
                    DiOperationParser nestedParser = new MITI.bridges.bridgelib.parsers.DiOperationParser(model, defaultSchema, getParserType(), getDatabaseType(),
                                                        paramsDataSet, (Set<MIRClassifier>)predefinedClassifiers);
                    nestedParser.synonyms = synonyms;
                    nestedParser.parse(clMap);
                }catch(MIRException e){
                    BLIB.DBG_DEBUG.log("The statement EXECUTE IMMEDIATE '" + statementText + "' is not parsed.");
                }

                return;
            }
        }

        MIRNamespaceElement elementSelected = null;
        MIRStoredProcedure storedProcedure = null;

        MIRConnectionPackage connectionPackage = getConnectionPackage(op, true);

        final String packageName = getPackageName(op);

        // The lookup key is qualified with the package name, for example "pkg.proc", so procedures
        // with the same name in different packages stay distinct.
        String storedPrName = packageName != null ? (packageName + ".") :"";
        storedPrName += lookupName;
        elementSelected = connectionPackage.getNamespaceElement(storedPrName);

        // When an element with that name exists but is not a stored procedure, nothing is added
        // and the failure is logged below.
        if(elementSelected != null){
            if(elementSelected instanceof MIRStoredProcedure) {
                storedProcedure = (MIRStoredProcedure) elementSelected;
            }
        } else {
            storedProcedure = new MIRStoredProcedure();
            storedProcedure.setName(storedPrName);

            MIRDataSet other = new MIRDataSet();
            // The parameters data set is named after the unqualified procedure name plus
            // "_params".
            other.setName(lookupName + SP_PARAMETERS_SUFFIX);
            storedProcedure.addParametersDataSet(other);

            other = new MIRDataSet();
            other.setName(lookupName);

            // When the call is not used as a classifier, the result data set gets a single
            // feature, ReturnValue, at position 1.
            if (!MIRExpressionAnalyzerHelper.isInClassifierContext(op)) {
                MIRFeature feature = createFeature(other);
                feature.setPosition((short) 1);
                feature.setName(SP_RETURNVALUE);
                feature.setLineageOption(512);
                other.addFeature(feature);
            }
            storedProcedure.addResultDataSet(other);
            connectionPackage.addNamespaceElement(storedProcedure);
        }
        if(storedProcedure != null) {
            storedPrSet.add(storedProcedure);
        }
        else{
            EXPLIB.DBG_CANNOT_FIND_SRC_OPERATION.log(getLog(),op.getName());
        }
    }

    /**
     * Returns the classifier map of the node. No map is returned for a node of type 66;
     * for a node of type 49 the referenced fully defined table is recorded as a synonym.
     * @param node      The node representing the expression.
     * @param dst       A potential destination node referenced by the expression.
     * @param featureMapUsageType
     *                  Describes how the features are used by the destination of the classifier map.
     * @return          The classifier map defining the I/O of that transformation.
     */
    @Override
    public MIRClassifierMap getOutput(MIRElementNode node,
                                      Collection<MIRClassifier> dst,
                                      byte featureMapUsageType) {
        MIRClassifierMap result = super.getOutput(node, dst, featureMapUsageType);
        // The superclass output is computed first for its side effects, and for a node of type 66
        // it is then discarded.
        if(node.getDestinationElementType() == 66){
            return null;
        }
        if(node.getDestinationElementType() == 49){
            MIRElementNamePart elementNamePart = MIRDecorUtil.getLastPart(node);
            String synonymReferencedName = MIRExpressionAnalyzerHelper.getSynonymReferencedTable(node);
            List<MIRQueryTable> dsList = getItems(synonymReferencedName, elementNamePart.getQuoted(), fullyDefinedTables);
            MIRQueryTable referenced_ds = null;
            if(dsList != null){
                // The loop keeps the last match, so when several fully defined tables share the
                // referenced name, the most recently added one backs the synonym.
                for(MIRQueryTable ds : dsList){
                    referenced_ds = ds;
                }
            }
            if(referenced_ds != null) {
                // The synonym is keyed by the node name as written, while getSrcElements looks it
                // up by the canonical lookup name, so a synonym is found again only when both
                // spellings agree.
                synonyms.put(node.getName(),referenced_ds);
            }
        }
        return result;
    }

    /**
     * Specific function to return the data type of the predefined table.
     * @param tableName    The name of the table.
     * @return             The type of the table.
     */
    public MIRType getDataType(String tableName) {
       return tableTypes.get(tableName);
    }

    /**
     * Returns the type of the feature given its options.
     * @param lookupOptions The options indicating the lookup options.
     * @return              The type of that feature.
     */
    MIRType getType(LookupOptions lookupOptions) {
        return MIRTypeLib.getUndefinedBaseType(model);
    }

    /**
     * Adds a default flat file descriptor for all flat file.
     * @param ff   The flat file to add the flat file descriptor.
     */
    void setFlatFileDescriptor(MIRFlatTextFile ff) {
        ff.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
    }

    /**
     * Adds a default flat file descriptor for all flat file.
     * @param table   The query table to add the flat file descriptor.
     */
    void setFlatFileDescriptor(MIRQueryTable table) {
        table.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
    }

    /**
     * Gets the position of a feature created for a flat file.
     * @param classifier     The flat file.
     * @param lookupOptions  The options to set for the position.
     * @return               The position to set.
     */
    short getPosition(MIRClassifier classifier, LookupOptions lookupOptions ) {
        return (short) lookupOptions.getPosition();
    }

    /**
     * Gets or creates the flat file store connection of the given name.
     * @param unit The name of the store connection.
     * @return     The store connection.
     */
    private MIRStoreConnection getFileConnection(String unit) {
        MIRStoreConnection fileStoreConnection = model.getStoreConnection(unit);
        if (fileStoreConnection == null) {
            fileStoreConnection = new MIRStoreConnection();
            fileStoreConnection.setName(unit);
            model.addStoreConnection(fileStoreConnection);
        }
        fileStoreConnection.setStoreType((byte) 2);
        fileStoreConnection.setSystemType("Flat file");
        if(fileStoreConnection.getSourceOfMappingModel() == null){
            model.addSourceStoreConnection(fileStoreConnection);
        }
        return fileStoreConnection;
    }

    /**
     * Returns the feature matching the position or NULL if no such feature existed.
     * @param classifier  The list of features to search.
     * @param position    The position of the feature to search for.
     * @return            The feature if found or NULL if no feature exists with that position.
     */
    private MIRFeature getFeatureByPosition(MIRClassifier classifier, final int position) {
        for (MIRFeature feature : classifier.getFeatures()) {
            if (feature.getPosition() == position) {
                return feature;
            }
        }
        return null;
    }

    /**
     * Get the dst feature of a DatasetMap from a set of feature of the dstMap's dst.
     * @param dstClassifier    The destination classifier.
     * @param lookupOptions    The lookup criteria options.
     * @return                 A single feature to be found or to be created at the DS level.
     */
    public MIRFeature getDstFeature(
            final MIRClassifier dstClassifier,
            final LookupOptions lookupOptions) {
        MIRFeature ret = null;
        String lookupName = null;
        // For a star feature the search position stays 0, so only a star feature at position 0 is
        // reused.
        short position = 0;
        if (lookupOptions.hasStar()) {
            String name = lookupOptions.getName();
            if (name == null || name.isEmpty()) {
                name = "*";
            }
            lookupName = name;

            for(MIRFeature feature : dstClassifier.getFeatures()){
                if(feature.getPosition() == position &&
                    feature.hasLineageOption(256)){
                    ret = feature;
                    break;
                }
            }
            if(ret == null) {
                ret = createFeature(dstClassifier);
                ret.setName(name);
                ret.setLineageOption(256);
                dstClassifier.addFeatureUniqueName(ret);
            }
        }
        else{
            if(lookupOptions.isPositionBased()){
                position = (short) lookupOptions.getPosition();
                // A position-based name is ":" plus the position, for example ":4"; lookupName is
                // therefore never empty on this path.
                lookupName = ":" + position;
                ret = getFeatureByPosition(dstClassifier, position);
            }
            else {
                lookupName = MIRExpressionAnalyzerHelper.getCanonicalName(lookupOptions.getName(), lookupOptions.isQuoted(),
                    getDatabaseType());
                ret = (MIRFeature) getItem(lookupName,
                    lookupOptions.isQuoted(),
                    dstClassifier.getFeatures());
            }
            if(ret == null) {
                ret = createFeature(dstClassifier);
                if(lookupOptions.isPositionBased()) {
                    ret.setPosition(position);
                    ret.setLineageOption(512);
                }
                if (lookupName.isEmpty()) {
                    // An unnamed feature is named Output_ plus its position, for example Output_0
                    // when the lookup is not position based.
                    ret.setName(OUTPUT + position);
                    dstClassifier.addFeatureUniqueName(ret);
                }
                else {
                    ret.setName(lookupName);
                    dstClassifier.addFeatureUniqueName(ret);
                    setCollationLineageOption(ret, lookupOptions.isQuoted());
                }
                // getClassifierMap() must be non-null here, and the position set below overrides
                // the one set just above.
                if((fullyDefinedTables.contains(dstClassifier) || getClassifierMap().getDestinationClassifier() == dstClassifier)){
                    // For a fully defined table or the destination of the map, the feature gets the lookup position.
                    ret.setPosition((short)lookupOptions.getPosition());
                }
            }
        }
        if(dstClassifier.hasLineageOption(1024)){
            ret.setLineageOption(1024);
        }
        return ret;
    }

    /**
     * The function creates a unique condition property.
     * @param dstClassifier  The SQL query table representing the condition.
     * @return               A feature to be found or a condition to be created.
     */
    public MIRFeature getDstCondition(final MIRClassifier dstClassifier) {
        String conditionTitle = "SQL CONDITION";
        MIRFeature ret = dstClassifier.getFeature(conditionTitle);
        // An existing feature named "SQL CONDITION" is reused only when it is of type 333;
        // otherwise a new filter is added, with '_' used to make its name unique.
        if (ret != null && ret.isInstanceOf((short) 333)) {
            return ret;
        } else {
            MIRQueryFilter tmp = new MIRQueryFilter();
            tmp.setName(conditionTitle);
            dstClassifier.addFeatureUniqueName(tmp, '_');
            // Short.MAX_VALUE keeps the condition after every real column when features are sorted
            // by position.
            tmp.setPosition(Short.MAX_VALUE);
            tmp.setLineageOption(128);
            ret = tmp;
            return ret;
        }
    }

    private String removeAt(final String nameElement){
        if(nameElement.startsWith("@")){
            return nameElement.substring(1);
        }
        return nameElement;
    }

    private String[] getStageNameParts(MIRElementNode dstClassifierNode){
        List<MIRElementNamePart> dstClassifierNamePartList = dstClassifierNode.getElementNamePartByPosition();
        MIRElementNamePart dstClassifierNamePart = dstClassifierNamePartList.get(dstClassifierNamePartList.size() - 1);

        String catalogName = null;
        String schemaName = null;
        String stageName = null;
        String rawStageName = null;

        // When the last part starts with "/", it is a file path inside the stage, which adds one
        // more name part than in the plain cases.
        if (dstClassifierNamePart.getName().startsWith("/")) {
            // Position: 0        1       2                       3
            // Case: @db.schema.current_stage/Car/Ford/Focus.csv
            // Case: @schema.current_stage/Car/Ford/Focus.csv
            // Case: @current_stage/Car/Ford/Focus.csv
            if (dstClassifierNamePartList.size() == 2) {
                catalogName = defaultCatalog.getName();
                schemaName = defaultSchema.getName();
                stageName = dstClassifierNamePartList.get(0).getName();
            } else if (dstClassifierNamePartList.size() == 3) {
                catalogName = defaultCatalog.getName();
                schemaName = removeAt(dstClassifierNamePartList.get(0).getName());
                // A qualified stage keeps its leading "@", removed by removeAt only from the
                // schema or catalog part, so stage names always start with "@".
                stageName = "@" + dstClassifierNamePartList.get(1).getName();
            } else if (dstClassifierNamePartList.size() == 4) {
                catalogName = removeAt(dstClassifierNamePartList.get(0).getName());
                schemaName = dstClassifierNamePartList.get(1).getName();
                stageName = "@" + dstClassifierNamePartList.get(2).getName();
            }
            rawStageName = dstClassifierNamePart.getName();
        } else {
            // Position:   0    1      2
            // Case: @db.schema.current_stage
            // Case: @schema.current_stage
            // Case: @current_stage
            if (dstClassifierNamePartList.size() == 1) {
                catalogName = defaultCatalog.getName();
                schemaName = defaultSchema.getName();
                stageName = dstClassifierNamePartList.get(0).getName();
            } else if (dstClassifierNamePartList.size() == 2) {
                catalogName = defaultCatalog.getName();
                schemaName = removeAt(dstClassifierNamePartList.get(0).getName());
                stageName = "@" + dstClassifierNamePartList.get(1).getName();
            } else if (dstClassifierNamePartList.size() == 3) {
                catalogName = removeAt(dstClassifierNamePartList.get(0).getName());
                schemaName = dstClassifierNamePartList.get(1).getName();
                stageName = "@" + dstClassifierNamePartList.get(2).getName();
            }
        }

        // A part count other than those handled leaves the first three entries null, and
        // rawStageName stays null unless the name has a path.
        return new String[]{catalogName, schemaName, stageName, rawStageName};
    }

    /**
     * Returns a query table from a classifier node: a file or stage, a
     * user-defined type, or a database table.
     * @param dstClassifierNode The node holding the name of the table to be created.
     * @return                  The query table.
     */
    @Override
    protected MIRClassifier getDstClassifier(final MIRElementNode dstClassifierNode) {
        MIRQueryTable dstClassifier = new MIRQueryTable();
        List<MIRElementNamePart> dstClassifierNamePartList = dstClassifierNode.getElementNamePartByPosition();
        MIRElementNamePart dstClassifierNamePart = dstClassifierNamePartList.get(dstClassifierNamePartList.size() - 1);
        if (dstClassifierNode.getDestinationElementType() == 209) {
            // @db.schema.current_stage/Car/Ford/Focus.csv
            // @schema.current_stage
            String name = dstClassifierNode.getName();
            if(name.startsWith("@") && getDatabaseType() == 20){
                String[] stageNameParts = getStageNameParts(dstClassifierNode);
                String catalogName = stageNameParts[0];
                String schemaName = stageNameParts[1];
                String stageName = stageNameParts[2];

                MIRDataPackage relationalPackage = getDataPackage(catalogName, schemaName, false, true);
                // A stage is attached only to a connection package; when the package is a database
                // schema, the query table is returned without a name or a package.
                if (relationalPackage != null &&
                    relationalPackage instanceof MIRConnectionPackage) {
                    dstClassifier.setName(stageName);
                    setCollationLineageOption(dstClassifier,dstClassifierNamePart.getQuoted());
                    ((MIRConnectionPackage) relationalPackage).addClassifier(dstClassifier);
                }
            } else {
                StringBuilder CFF = new StringBuilder();
                if (name.endsWith("/")) {
                    name = name.substring(0, name.length() - 1);
                }
                MIRConnectionNamespace CF = MIRBridgeLib.getConnectionNamespace(model, name, CFF);

                getFileConnection(MIRBridgeLib.getStoreConnection(CF).getName());
                dstClassifier.setName(CFF.toString());
                setFlatFileDescriptor(dstClassifier);
                CF.addClassifier(dstClassifier);
            }
        } else if(dstClassifierNode.getDestinationElementType() == 66){
            MIRConnectionPackage connectionPackage = getConnectionPackage(dstClassifierNode, false);
            dstClassifier.setNativeType("TYPE");
            String name = dstClassifierNamePart.getName();
            dstClassifier.setName(name);
            connectionPackage.addClassifier(dstClassifier);

            MIRClass classType = new MIRClass();
            classType.setNativeType("TYPE");
            classType.setName(name);

            MIRClassType dataType = new MIRClassType();
            dataType.setName(name);
            dataType.addAssociatedClass(classType);

            // User-defined type names are recorded so that getDataType can return them; an
            // existing entry with the same name is replaced.
            tableTypes.put(name, dataType);
        } else {
            MIRConnectionPackage connectionPackage = getConnectionPackage(dstClassifierNode, false);
            dstClassifier.setName(MIRExpressionAnalyzerHelper.getCanonicalName(dstClassifierNamePart.getName(),
                                                                               dstClassifierNamePart.getQuoted(),
                                                                               getDatabaseType()));

            List<MIRQueryTable> tableList = getItems(dstClassifier.getName(), dstClassifierNamePart.getQuoted(), fullyDefinedTables);
            MIRQueryTable queryTable = null;
            if(tableList != null){
                for(MIRQueryTable  qt : tableList){
                    // Only the first fully defined table that is temporary or belongs to this
                    // connection package is taken.
                    if("Temporary".equals(qt.getNativeType()) ||
                       qt.getConnectionDataPackage() == connectionPackage){
                        queryTable = qt;
                        break;
                    }
                }
            }
            // A temporary match becomes the returned table itself and is not re-added to a
            // package; a persistent match is copied instead, options and columns included.
            if(queryTable != null){
                if("Temporary".equals(queryTable.getNativeType())){
                    connectionPackage = null;
                    dstClassifier = queryTable;
                }
                else {
                    dstClassifier.setLineageOptions(queryTable.getLineageOptions());
                    copyFeatures(queryTable, dstClassifier);
                }
            }

            if(MIRExpressionAnalyzerHelper.isCreateTable(dstClassifierNode)) {
                // A temporary table is kept out of every package, and it is still recorded as
                // fully defined for later lookups.
                if(MIRExpressionAnalyzerHelper.isCreateTmpTable(dstClassifierNode, getDatabaseType()))
                    {
                    connectionPackage = null;
                    setTemporary(dstClassifier);
                }
                fullyDefinedTables.add(dstClassifier);
            }
            else if(MIRExpressionAnalyzerHelper.isDropTable(dstClassifierNode)){
                if(connectionPackage != null) {
                    if (queryTable != null) {
                        // Set all query tables matching that name as dropped (TEMPORARY).
                        List<MIRClassifier> dsList = getItems(dstClassifier.getName(), dstClassifierNamePart.getQuoted(), connectionPackage.getClassifiers());
                        for (MIRClassifier ds : dsList) {
                            setTemporary(ds);
                        }
                    }

                    MIRNamespaceElement nsElem = connectionPackage.getNamespaceElement(dstClassifier.getName());
                    if (nsElem instanceof MIRConnectionDataSet) {
                        setTemporary((MIRConnectionDataSet) nsElem);
                    }
                }

                // A dropped table is marked temporary so that later references treat it as no
                // longer holding persistent data.
                setTemporary(dstClassifier);
            }
            if(connectionPackage != null) {
                connectionPackage.addClassifier(dstClassifier);
            }

            setCollationLineageOption(dstClassifier, dstClassifierNamePart.getQuoted());
        }
        return dstClassifier;
    }

    /**
     * Marks the classifier and all its current features with lineage option 1024 and native type
     * Temporary; features added later get the flag only where callers copy it.
     */
    private void setTemporary(MIRClassifier dstClassifier) {
        dstClassifier.setLineageOption(1024);
        dstClassifier.setNativeType(TEMPORARY);
        for(MIRFeature feature : dstClassifier.getFeatures()){
            feature.setLineageOption(1024);
        }
    }

    /**
     * Looks up an element by name in a connection package, searching its namespace elements, then
     * its imported elements, then its classifiers, and returns the first match.
     */
    private MIRNamespaceElement getItem(MIRConnectionPackage connectionPackage, String itemName, boolean quoted){
        MIRNamespaceElement namespaceElement =
            (MIRNamespaceElement)getItem(itemName, quoted, connectionPackage.getNamespaceElements());
        if(namespaceElement == null){
            namespaceElement =
                (MIRNamespaceElement)getItem(itemName, quoted, connectionPackage.getImportedNamespaceElements());
        }
        if(namespaceElement == null){
            namespaceElement =
                (MIRNamespaceElement)getItem(itemName, quoted, connectionPackage.getClassifiers());
        }
        return namespaceElement;
    }

    /**
     * Copies are flagged as position based (512) and temporary (1024); the cast requires every
     * source feature to be a MIRQueryColumn.
     */
    private void copyFeatures(MIRClassifier source, MIRClassifier target){
        for(MIRFeature feature : source.getFeatures()){
            MIRQueryColumn column = new MIRQueryColumn((MIRQueryColumn)feature);
            column.setLineageOption(512);
            column.setLineageOption(1024);
            target.addFeatureUniqueName(column);
        }
    }

    /**
     * Makes sure the classifier has its features: those of a matching predefined
     * classifier, or else a star feature when it has neither position-based nor star features.
     * @param dimObjectDescriptor  The classifier to check.
     * @return                     False only for a null classifier.
     */
    public boolean isClassifierDefined(final MIRClassifier dimObjectDescriptor){
        if(dimObjectDescriptor == null){
            return false;
        }

        // A fully defined table already has its columns and is not changed.
        if(fullyDefinedTables.contains(dimObjectDescriptor)){
            return true;
        }

        MIRClassifier classifier = getItem(MIRBridgeLib.getPhysicalName(dimObjectDescriptor),
                                           dimObjectDescriptor.hasLineageOption(4096),
                                           predefinedClassifiers
                                           );

        if(classifier != null){
            for(MIRFeature sourceFeature : classifier.getFeatureByPosition()) {
                String sourceFeatureName = MIRBridgeLib.getPhysicalName(sourceFeature);
                MIRFeature feature = (MIRFeature)getItem(
                    MIRBridgeLib.getPhysicalName(sourceFeature),
                    sourceFeature.hasLineageOption(4096),
                    dimObjectDescriptor.getFeatures());
                // A predefined feature not found by name is matched by its position only when that
                // position is above 0.
                if(feature == null && sourceFeature.getPosition() > 0){
                    // Look up by position.
                    feature = getFeatureByPosition(dimObjectDescriptor, sourceFeature.getPosition());
                }
                if(feature == null){
                    feature = createFeature(dimObjectDescriptor);
                    feature.setPosition(sourceFeature.getPosition());
                    feature.setName(sourceFeatureName);
                    dimObjectDescriptor.addFeature(feature);
                }
            }
            return true;
        }

        // Without a predefined match, a classifier with any position-based or star feature is left
        // as is; otherwise a star feature is added so that it is never empty.
        for(MIRFeature feature : dimObjectDescriptor.getFeatures()) {
            if (feature.hasLineageOption(512) ||
                feature.hasLineageOption(256)) {
                return true;
            }
        }

        MIRFeature feature = createFeature(dimObjectDescriptor);
        feature.setName("*");
        feature.setLineageOption(256);
        dimObjectDescriptor.addFeature(feature);

        return true;
    }

    /**
     * Look if a feature would be a candidate for the star create property.
     * @param feature                     The feature to check.
     * @param captureFeaturesByPosition   Whether features are captured by position; if not,
     *                                    no feature is a candidate.
     * @return                            Return a true if it is a candidate for bulk property.
     */
    public boolean isStarCandidate(final MIRFeature feature, final boolean captureFeaturesByPosition){
        return captureFeaturesByPosition && (feature.getPosition() > 0 || feature.hasLineageOption(256));
    }

    /**
     * Returns true if the parser explicitly list the constant expressions used.
     * @return  Return true if the constant expressions are explicitly listed.
     */
    public boolean captureConstantExpressions(){
        return true;
    }
    /**
     * Returns true if the parser supports function calls.
     * @return  Return true if the parser supports function calls.
     */
    public boolean supportFunctionCalls(){
        return true;
    }

    /**
     * When the target has no features, creates in the source the features known for its table
     * (or a star feature) and copies each source feature to the target, mapped from its source.
     * A source matching a fully defined table is then marked temporary.
     * @param sourceClassifier   The source table referenced by the query statement.
     * @param target        The target classifier created as a destination of the current mapping.
     */
    public void move(MIRClassifier sourceClassifier,
                     MIRClassifier target) {
        // Features are propagated only to a target that has none yet; the temporary marking at the
        // end applies either way.
        if(target != null && target.getFeatureCount() == 0) {
            List<MIRFeature> featureList = new LinkedList<>();
            // This cast requires the source classifier to live in a MIRConnectionDataPackage.
            MIRConnectionDataPackage connectionDataPackage = (MIRConnectionDataPackage) sourceClassifier.getNamespace();

            List<MIRClassifier> dsList = getItems(sourceClassifier.getName(), sourceClassifier.hasLineageOption(4096), connectionDataPackage.getClassifiers());

            for (MIRClassifier ds : dsList) {
                for (MIRFeature feature : ds.getFeatures()) {
                    if (feature.getPosition() > 0) {
                        featureList.add(feature);
                    }
                }
                // Only the first same-named classifier with positioned features supplies the
                // column list.
                if (!featureList.isEmpty()) {
                    break;
                }
            }

            if (featureList.isEmpty()) {
                MIRFeature sourceFeature = null;
                for (MIRFeature feature : sourceClassifier.getFeatureByPosition()) {
                    if (feature.hasLineageOption(256)) {
                        sourceFeature = feature;
                        featureList.add(sourceFeature);
                        break;
                    }
                }

                if (sourceFeature == null) {
                    // Declare a virtual feature.
                    sourceFeature = createFeature(sourceClassifier);
                    sourceFeature.setName("*");
                    sourceFeature.setLineageOption(256);
                    sourceClassifier.addFeature(sourceFeature);
                    featureList.add(sourceFeature);
                }
            } else {

                for (MIRFeature feature : featureList) {
                    MIRFeature sourceFeature = null;
                    if (feature.getPosition() > 0) {
                        sourceFeature = getFeatureByPosition(sourceClassifier, feature.getPosition());
                    } else {
                        sourceFeature = (MIRFeature) getItem(feature.getName(), feature.hasLineageOption(4096), sourceClassifier.getFeatures());
                    }
                    if (sourceFeature == null) {
                        MIRFeature newFeature = createFeature(sourceClassifier);
                        newFeature.setName(feature.getName());
                        newFeature.setLineageOptions(feature.getLineageOptions());
                        newFeature.setPosition(feature.getPosition());
                        // A positioned feature is added under a unique name, while an unpositioned
                        // one is added with its name unchanged.
                        if (feature.getPosition() > 0) {
                            sourceClassifier.addFeatureUniqueName(newFeature);
                        } else {
                            sourceClassifier.addFeature(newFeature);
                        }
                    }
                }
            }
            // At this point, every source feature that must exist in the source table has been added.
            for (MIRFeature sourceFeature : sourceClassifier.getFeatureByPosition()) {
                MIRQueryColumn column = new MIRQueryColumn();
                column.setName(sourceFeature.getName());
                column.setLineageOptions(sourceFeature.getLineageOptions());
                column.setPosition(sourceFeature.getPosition());
                target.addFeature(column);
                // Each target column is mapped from its source feature, and a star source makes
                // the mapping bulk.
                MIRFeatureMap fMap = MIRBridgeLib.getDestinationOfFeatureMap(column, true);

                if (sourceFeature.hasLineageOption(256)) {
                    fMap.setBulk(true);
                }
                MIRBridgeLib.addSourceFeature(fMap, sourceFeature);
            }
        }

        // A source whose name matches a fully defined table is marked temporary even when nothing
        // was copied.
        List<?> dsList = getItems(sourceClassifier.getName(), sourceClassifier.hasLineageOption(4096), fullyDefinedTables);
        if(dsList != null && !dsList.isEmpty()){
            setTemporary(sourceClassifier);
        }
    }

}
