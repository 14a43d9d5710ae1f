/*
 * Resolves the names found in parsed statements into elements of a data integration model,
 * creating them on demand. These elements are tables, columns, bind parameters, package
 * procedures, stored procedures, flat files and stages. The parsing framework calls
 * getSrcElements, getOutput, getDstClassifier, getDstFeature and the related hooks while it walks
 * statements, and all results go into shared model state. getDstClassifier records tables that
 * statements create in fullyDefinedTables, and getOutput records synonyms pointing at them, so
 * later statements can resolve those tables. An EXECUTE of a constant string is parsed by a nested
 * parser that shares the parameters data set, predefined classifiers and synonym map.
 */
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiOperationParser extends DiParser {
    
    /**
     * Name of the single result feature placed at position 1 in the results data set of a newly
     * created stored procedure, when the call is not in a classifier context.
     */
    private static final String SP_RETURNVALUE= "ReturnValue";
    /**
     * Appended to the operation name to name the parameters data set of a new stored procedure, so
     * an operation "p" gets "p_params".
     */
    private static final String SP_PARAMETERS_SUFFIX= "_params";
    /**
     * Native type written by setTemporary; a fully defined table carrying it is accepted by source
     * and destination lookups whatever connection package it belongs to.
     */
    private static final String TEMPORARY= "Temporary";

    /**
     * Holds bind parameters; getSrcElements adds features to it lazily, by position or by name,
     * and a nested EXECUTE parser receives the same instance.
     */
    protected MIRClassifier paramsDataSet;
    
    /**
     * Classifiers known before parsing, searched for package classes and by isClassifierDefined;
     * the constructor replaces this empty default only when it is given a non-null set.
     */
    private Collection<MIRClassifier> predefinedClassifiers= new HashSet<MIRClassifier>();
    /**
     * Query tables built by statements recognized as CREATE TABLE, in creation order; consulted by
     * source lookups, synonym registration, destination feature positioning, isClassifierDefined
     * and move.
     */
    private List<MIRQueryTable> fullyDefinedTables= new LinkedList<MIRQueryTable>();
    
    /**
     * Filled when the first name of a rename is visited and renamed when the second is visited, so
     * the position 0 node must be resolved before the position 1 node.
     */
    List<MIRNamespaceElement> namespaceElementsToRename= new ArrayList<MIRNamespaceElement>();
    
    /**
     * Class types keyed by the raw type name of destination element type 66 nodes, filled in
     * getDstClassifier and read by getDataType.
     */
    private Map<String, MIRClassType> tableTypes= new HashMap<String, MIRClassType>();
    
    /**
     * The synonyms of the parsed model; the nested parser created for EXECUTE IMMEDIATE shares
     * this parser's map.
     */
    private Map<String, MIRQueryTable> synonyms= new HashMap<String, MIRQueryTable>();
    
    /**
     * Prefix of destination features that have no name, followed by their position, for example
     * "Output_0" for a name-based lookup with an empty name.
     */
    private static final String OUTPUT= "Output_"; //$NON-NLS-1$
    
    /**
     * Turns on recovery from syntax errors so one bad statement does not stop the rest of the
     * parse, and keeps the default empty set when predefinedClassifiers is null.
     */
    public DiOperationParser (MIRDiModel dataIntegrationModel, MIRNamespaceElement defaultNamespace, 
                              int parserType, int databaseType, MIRClassifier paramsDataSet, Set<MIRClassifier> predefinedClassifiers) {
        super(MIRLogger.getLogger(), dataIntegrationModel, defaultNamespace, parserType, databaseType);
        this.paramsDataSet= paramsDataSet;
        setRecoverFromSyntaxErrors(true);
        if (predefinedClassifiers != null) {
            this.predefinedClassifiers= predefinedClassifiers;
        }
    }
    
    /**
     * For statement type 30 under database type 11, assumes the first child is a delimiter node
     * holding an element node. It takes the last name part of that element node as the new default
     * schema, creating the data package if needed. The method always returns true, so every
     * statement goes on to be processed.
     */
    public boolean startStatement(MIRStatementNode statementNode) {
        if (statementNode.getStatementType() == 30 &&
            this.getDatabaseType()==11 ) {

            MIRDelimiterNode delimNode= (MIRDelimiterNode) statementNode.getExpressionNodeByPosition().get(0);
            MIRElementNode elementNode= (MIRElementNode) delimNode.getExpressionNodeByPosition().get(0);
            MIRElementNamePart namePart= (MIRElementNamePart) elementNode.getElementNamePartByPosition().get(elementNode.getElementNamePartCount()-1);
            String name= namePart.getName();
            // Without a default catalog an empty catalog name is passed; the override of
            // getDataPackage then upper-cases whichever name is used.
            defaultSchema= getDataPackage((defaultCatalog!=null)? defaultCatalog.getName():"",name, namePart.getQuoted(), true);
        }        
        return true;
    }

    /**
     * Wraps the element node in a fresh LookupOptions and delegates to the options-based overload,
     * which does all the work.
     */
    public void getSrcElements(MIRElementNode elementNode, Collection<MIRClassifier> dstClassifiers, Collection<MIRElement> sourceElements ) {
        LookupOptions options= new LookupOptions(elementNode,false);
        getSrcElements(options, dstClassifiers, sourceElements);
    }
    
    /**
     * Gives every element collected at the rename's first name the same new name.
     */
    private void renameTables(String newName) {
        for ( MIRNamespaceElement nsElement : namespaceElementsToRename) {
            nsElement.setName(newName);
        }
    }

    /**
     * Dispatches on the node's destination element type: 75 resolves a classifier, 24 a bind
     * parameter, 77 features of dstClassifiers, and 209 a flat file or stage. Resolved elements
     * are appended to sourceElements. For package procedure calls, dstClassifiers is also cleared
     * and refilled, which changes the caller's collection.
     */
    public void getSrcElements(LookupOptions options, Collection<MIRClassifier> dstClassifiers, Collection<MIRElement> sourceElements ) {

        MIRElementNode elementNode= options.getNode();
        // Canonical form depends on quoting and database type; every lookup and every new element
        // name below uses this form rather than the raw name.
        String nodeName= MIRExpressionAnalyzerHelper.getCanonicalName(options.getName(), options.isQuoted(), getDatabaseType());

        if (elementNode.getDestinationElementType() == 75) {

            // A CREATE SYNONYM yields no source element here; the synonym is registered later by
            // getOutput.
            if (MIRExpressionAnalyzerHelper.isCreateSynonym(elementNode)) {
                return;
            }

            MIRElement referenceClassifier = null;
            MIRConnectionPackage connectionPackage = getConnectionPackage(elementNode, true);

            if (MIRExpressionAnalyzerHelper.isRenameTable(elementNode)) {

                // A rename arrives as two nodes. Position 0 collects same-named elements from the
                // package's own, imported and classifier collections. Position 1 applies its last
                // name part as the new name to everything collected.
                if (elementNode.getPosition() == 0) {

                    namespaceElementsToRename.clear();

                    // The collection returned for the package's own elements becomes the list
                    // itself, and matches from the other two collections are appended to it.
                    namespaceElementsToRename= getItems(nodeName, options.isQuoted(), connectionPackage.getNamespaceElements());
                    namespaceElementsToRename.addAll(getItems(nodeName, options.isQuoted(),connectionPackage.getImportedNamespaceElements()));
                    namespaceElementsToRename.addAll(getItems(nodeName, options.isQuoted(), connectionPackage.getClassifiers()));
                }
                else if (elementNode.getPosition() == 1) {
                    String newName= MIRDecorUtil.getLastPart(elementNode).getName();
                    renameTables(newName);
                }
            }
            else {
                // Lookup order is the synonym map, then a classifier of the package, then for
                // %ROWTYPE data any namespace element of the package. After that comes a fully
                // defined table that is temporary or in the same package, and as a last resort a
                // new connection data set.
                if ( !synonyms.isEmpty() ) {
                    referenceClassifier = synonyms.get(nodeName); 
                }
                if (referenceClassifier == null) {
                    referenceClassifier= getClassifier(nodeName, options.isQuoted(), connectionPackage);
                }
                
                if ( (referenceClassifier == null) && "%ROWTYPE".equalsIgnoreCase(elementNode.getDataType())) {
                    referenceClassifier = getItem(connectionPackage, nodeName, options.isQuoted() );
                }
                
                if (referenceClassifier == null) {
                    // A table created earlier by a parsed statement counts only if it is temporary
                    // or lives in the connection package this node resolves to.
                    MIRClassifier definedTable = (MIRClassifier) getItem(nodeName, options.isQuoted(), fullyDefinedTables);
                    if ( definedTable != null && 
                         (TEMPORARY.equals(definedTable.getNativeType()) || 
                          definedTable.getConnectionDataPackage()== connectionPackage) ) {
                        referenceClassifier= definedTable;
                    }
                }

                // Without a connection package nothing is created and, if all lookups failed, no
                // source element is added.
                if (connectionPackage != null && referenceClassifier == null) {

                    MIRClassifier newClassifier = new MIRConnectionDataSet();
                    newClassifier.setName(nodeName);

                    // A same-named element found in any of the package's collections passes its
                    // lineage options on to the new data set.
                    MIRNamespaceElement item= getItem(connectionPackage, nodeName, options.isQuoted());
                    if (item instanceof MIRClassifier) {
                        newClassifier.setLineageOptions(((MIRClassifier)item).getLineageOptions());
                    }

                    // Reserved keyword names get lineage option 1, the same option set on features
                    // with reserved names or several destination classifiers.
                    if ( getOptions().isReservedClassifierKeyword(nodeName) ) {
                        newClassifier.setLineageOption(1);
                    }

                    connectionPackage.addNamespaceElement(newClassifier);
                    setCollationLineageOption(newClassifier, options.isQuoted());
                    referenceClassifier = newClassifier;
                }
            }
            if (referenceClassifier != null) {
                sourceElements.add(referenceClassifier);
            }
        }
        else if (elementNode.getDestinationElementType() == 24) {
            MIRFeature param;
            // Position-based parameters are found by position or created with lineage option 512
            // and the name ":<position>", so position 2 gives ":2".
            if (options.isPositionBased()) {
                param= getFeatureByPosition(paramsDataSet, options.getPosition());
                if (param == null) {
                    param= createFeature(paramsDataSet);
                    param.setPosition((short) options.getPosition());
                    param.setLineageOption(512);
                    param.setName(":"+String.valueOf(options.getPosition()));
                    paramsDataSet.addFeature(param);
                }
            }
            else {
                param= paramsDataSet.getFeature(nodeName);
                if (param== null) {
                    param= createFeature(paramsDataSet);
                    // An unnamed parameter is named "$" plus its position, for example "$3"; the
                    // lookup at the line above still ran with the empty name.
                    if (nodeName.isEmpty()) {
                    	int position= options.getPosition();
                        nodeName= "$"+position; //$NON-NLS-1$
                    }
                    param.setName(nodeName);
                    paramsDataSet.addFeature(param);
                    
                    setCollationLineageOption(param, options.isQuoted());
                }
            }
            // param is never null here because both branches create one when the lookup fails.
            sourceElements.add(param);
        }
        
        else if (elementNode.getDestinationElementType() == 77) {
                
            // Package procedure calls are recognized only when the options support packages. The
            // node must have two or more parts with both classifier and non-empty feature parts,
            // or a single part with a non-empty feature part.
            if (getOptions().supportPackages()) {
                List parts= elementNode.getElementNamePartByPosition();
                MIRElementNamePart classifierPart = MIRDecorUtil.getClassifierPart(elementNode);
                MIRElementNamePart featurePart = MIRDecorUtil.getFeaturePart(elementNode);
                if ( (parts.size() >= 2 && classifierPart!=null && featurePart!=null && !featurePart.getName().isEmpty()) || 
                     (parts.size() == 1 && featurePart!=null && !featurePart.getName().isEmpty()) ) {
                    String sheetName= null;
                    boolean quoted= false;
                    
                    if (parts.size()> 1) {
                        sheetName= classifierPart.getName();
                        quoted= classifierPart.getQuoted();
                    }
                    else {
                        // With a single part the package name comes from the model name when it
                        // splits on dots into exactly three pieces, taking the middle one, so
                        // "a.b.c" gives "b"; otherwise sheetName stays null.
                        String[] params= model.getName().split("\\.");
                        if (params.length == 3) {
                            sheetName= params[1];
                            quoted= false;
                        }
                    }
                    
                    // The package must be a predefined MIRClass with native type PACKAGE, and the
                    // feature part must name one of its features; otherwise the destination
                    // classifiers are left untouched.
                    MIRElement pkgElem= getItem(sheetName, quoted, predefinedClassifiers);
                    MIRClass pkg= null;
                    if (pkgElem instanceof MIRClass && "PACKAGE".equals(pkgElem.getNativeType())) {
                        pkg= (MIRClass) pkgElem;
                    }
                    
                    MIRFeature feature= null;
                    if (pkg!=null) {
                        feature= (MIRFeature) getItem(featurePart.getName(), featurePart.getQuoted(), pkg.getFeatures());
                    }
                    
                    if ( pkg!=null && feature != null) {
                        // Stored Procedure
                        String schemaName= null;
                        boolean schemaQuoted= false;
                        
                        // With three parts the schema comes from the first part; otherwise it is
                        // the package's own namespace name, looked up unquoted.
                        if (parts.size()== 3) {
                            MIRElementNamePart part= (MIRElementNamePart)parts.get(0);
                            schemaName= part.getName();
                            schemaQuoted= part.getQuoted();
                        }
                        else {
                            schemaName= pkg.getNamespace().getName();
                        }
                        
                        // When no default catalog is set, an empty catalog name is used.
                        MIRConnectionPackage schema= (MIRConnectionPackage) getDataPackage((defaultCatalog!=null)? defaultCatalog.getName():"", schemaName, schemaQuoted, true);
                        MIRStoreConnection connection= schema.getStoreConnection();
                        // The model is added as a source of mapping model to the schema's store
                        // connection only when the connection has none yet.
                        if ( connection.getSourceOfMappingModel()== null ) {
                            connection.addSourceOfMappingModel(model);
                        }
                        
                        MIRClassifier sp= null;
                        // Reuses a classifier named after the package in the schema, or adds a new
                        // connection data set with that name.
                        MIRElement item= (MIRElement) getItem(sheetName, quoted, schema.getNamespaceElements());
                        
                        if (item instanceof MIRClassifier) {
                            sp= (MIRClassifier) item;
                        }
                        else {
                            sp= new MIRConnectionDataSet();
                            sp.setName(sheetName);
                            schema.addNamespaceElement(sp);
                        }
                        
                        // From here the features below are resolved against this single data set
                        // instead of the original destination classifiers.
                        dstClassifiers.clear();
                        dstClassifiers.add(sp);
                    }
                }
            }

            List features= new LinkedList();

            // With a star, at most one feature per classifier is taken: the first carrying lineage
            // option 256, the option this class puts on "*" features.
            if (options.hasStar()) {
                for ( MIRClassifier classifier : dstClassifiers) {
                    Iterator it= classifier.getFeatures().iterator();
                    while (it.hasNext()) {
                        MIRFeature feature= (MIRFeature) it.next();
                        if (feature.hasLineageOption(256)) {
                            features.add(feature);
                            break;
                        }
                    }
                }
            }
            else if (options.isPositionBased()) {
                for ( MIRClassifier classifier : dstClassifiers) {
                    MIRFeature feature= getFeatureByPosition(classifier, options.getPosition());
                    if (feature != null) {
                        features.add(feature);
                    }
                }
            }
            else {
                features.addAll(getFeatures(nodeName, options.isQuoted(), dstClassifiers));
            }

            // When no feature was found, one is created in every destination classifier. Flat text
            // files get an attribute of undefined type placed by getPosition, named after the node
            // or ":<position>" when the name is empty. Other classifiers get a createFeature
            // feature, named by position or by name.
            if (features.isEmpty()) {
                // With more than one destination classifier every created feature gets lineage
                // option 1.
                boolean useFeatureByPositon= dstClassifiers.size() > 1;
                for ( MIRClassifier classifier : dstClassifiers) {
                    
                    MIRFeature feature;
                    if (classifier instanceof MIRFlatTextFile) {
                        feature= new MIRAttribute();
                        feature.setLineageOption(512);
                        feature.addType(this.getType(options));
                        feature.setPosition(getPosition(classifier, options));
                        if (!nodeName.isEmpty()) {
                            feature.setName(nodeName);
                        }
                        else {
                            feature.setName(":"+String.valueOf(feature.getPosition()));
                        }
                        classifier.addFeatureUniqueName(feature);
                    }
                    else {
                        feature= createFeature(classifier);
                        if (options.isPositionBased()) {
                            feature.setPosition((short) options.getPosition());
                            feature.setLineageOption(512);
                            feature.setName(":"+String.valueOf(options.getPosition()));
                        }
                        else {
                            feature.setName(nodeName);
                        }
                        classifier.addFeature(feature);
                    }
                    setCollationLineageOption(feature, options.isQuoted());
                    
                    if (useFeatureByPositon || getOptions().isReservedFeatureKeyword(feature.getName()) ) {
                        feature.setLineageOption(1);
                    }
                    // Lineage option 1024 is the option setTemporary puts on classifiers, so
                    // features created in temporary tables inherit it.
                    if (classifier.hasLineageOption(1024)) {
                        feature.setLineageOption(1024);
                    }
                    features.add(feature);
                }
            }
                
            sourceElements.addAll(features);
        }
        else if (elementNode.getDestinationElementType() == 209) {
        	String name = options.getName();
        	
        	// Under database type 20 a name starting with "@" is read as a stage reference; any
        	// other name is a file path.
        	if( this.getDatabaseType()==20 && elementNode!=null && elementNode.getName()!=null && elementNode.getName().startsWith("@") ) {
        		
        		String[] stageNameParts = getStageNameParts(elementNode);
                String database = stageNameParts[0];
                String schemaName = stageNameParts[1];
                String stageName = stageNameParts[2];
                
                // The schema is fetched or created unquoted from the database and schema names
                // split out by getStageNameParts.
                MIRDataPackage schema = this.getDataPackage(database, schemaName, false, true);
				MIRElement classifier= getClassifier(stageName, options.isQuoted(), schema);
				// A missing stage is created only in two cases. In a connection package it becomes
				// a connection data set. In a database schema only names beginning "@%", "%" or
				// "@~" qualify, and they become a class of native type TABLE STAGE or USER STAGE.
				// Any other name adds no source element.
				if( schema!=null && classifier==null ) {
					if( schema instanceof MIRConnectionPackage ) {
						MIRClassifier stage = new MIRConnectionDataSet();
		                stage.setName(stageName);
		                schema.addNamespaceElement(stage);
						this.setCollationLineageOption(stage, options.isQuoted());
						classifier = stage;
					}
					else if( (Object) schema instanceof MIRDatabaseSchema ) {
						if( stageName.startsWith("@%") || stageName.startsWith("%") || stageName.startsWith("@~") ) {
							MIRClassifier stage = new MIRClass();
		                	stage.setName(stageName);
		                	if( stageName.startsWith("@%") || stageName.startsWith("%") ) {
		                		stage.setNativeType("TABLE STAGE");
		                	}
		                	else if( stageName.startsWith("@~") ) {
		                		stage.setNativeType("USER STAGE");
		                	}
			                schema.addNamespaceElement(stage);
							this.setCollationLineageOption(stage, options.isQuoted());
							classifier = stage;
						}
					}
				}
				if( classifier!=null ) {
				    sourceElements.add(classifier);
				}
			}
        	else {
	            // A trailing slash is dropped, so "dir/" is looked up as "dir";
	            // getConnectionNamespace writes the remaining class name into sb.
	            if (name.endsWith("/")) { //$NON-NLS-1$
	                name= name.substring(0, name.length()-1);
	            }
	
	            StringBuilder sb= new StringBuilder();
	            MIRConnectionNamespace connectionNamespace= MIRBridgeLib.getConnectionNamespace(model, name,sb);
	            String className= sb.toString();
	            
	            // Called for its effect of making the namespace's store connection a flat file
	            // connection; the return value is not used.
	            getFileConnection(MIRBridgeLib.getStoreConnection(connectionNamespace).getName());
	            
	            // Reuses the file classifier in the namespace or creates a flat text file with a
	            // delimited descriptor.
	            MIRNamespaceElement classifier= connectionNamespace.getNamespaceElement(className);
	            if (classifier== null) {
	                classifier= new MIRFlatTextFile();
	                classifier.setName(className);
	                setFlatFileDescriptor((MIRFlatTextFile) classifier);
	                connectionNamespace.addNamespaceElement(classifier);
	            }
	            sourceElements.add(classifier);
        	}
        }
    }

    /**
     * Upper-cases only the catalog name, so "sales" and "SALES" reach the same catalog while
     * schema names keep their case and quoting.
     */
    @Override
    protected MIRDataPackage getDataPackage(String catalogName, String schemaName, boolean isQuoted, boolean createAsNeeded){
    	return super.getDataPackage(catalogName.toUpperCase(), schemaName, isQuoted, createAsNeeded);
    }
    
    /**
     * Chooses the feature class from the classifier class, and the first matching test wins. Data
     * sets, flat text files and classes get an attribute with the model's undefined base type.
     * Query tables get a query column and any other classifier a connection data attribute, both
     * without a type.
     */
    private MIRFeature createFeature(MIRClassifier classifier) {
        MIRFeature f= null;
        if (classifier instanceof MIRDataSet) {
            f= new MIRDataAttribute();
            f.addType(MIRTypeLib.getUndefinedBaseType(model));
        }
        else if (classifier instanceof MIRQueryTable) {
            f= new MIRQueryColumn(); 
        }
        else if (classifier instanceof MIRFlatTextFile) {
            f= new MIRAttribute();
            f.addType(MIRTypeLib.getUndefinedBaseType(model));
        }
        else if (classifier instanceof MIRClass) {
            f= new MIRAttribute();
            f.addType(MIRTypeLib.getUndefinedBaseType(model));
        }
        else {
            f= new MIRConnectionDataAttribute();
        }
        return f;
    }
    
    /**
     * Resolves a function or procedure call to a stored procedure, or for EXECUTE of a constant
     * string, parses that string as a nested statement and returns without adding a source
     * element.
     */
    public void getSrcElements(MIROperationNode node, Collection<MIRElement> sourceElements ) {
        List nameParts= node.getElementNamePartByPosition();
        MIRElementNamePart namePart= (MIRElementNamePart) nameParts.get(nameParts.size() - 1);
        boolean isQuoted= namePart.getQuoted();
        String opName= MIRExpressionAnalyzerHelper.getCanonicalName(namePart.getName(), isQuoted, getDatabaseType());

        MIRStatementNode stNode = node.getStatementNode();
        
        // The nested parse applies only to an operation named EXECUTE with at least one argument
        // inside statement type 11, and only when the first argument is a constant.
        if (stNode != null &&  opName.toUpperCase().equals("EXECUTE") && stNode.getStatementType()==11 && node.getExpressionNodeCount() != 0 ) { //$NON-NLS-1$
            MIRExpressionNode param= (MIRExpressionNode) node.getExpressionNodeByPosition().get(0);
            if ((Object) param instanceof MIRConstantNode) {
                MIRConstantNode constant= (MIRConstantNode) (Object) param;
                String query= constant.getName();
                // The query text becomes the operation of a new classifier map whose destination
                // is the first output data set of the transformation named by statement node type
                // 36.
                MIRClassifierMap classifierMap= new MIRClassifierMap();
                classifierMap.setOperation(query);
                
                MIRClassifier classifier= (MIRClassifier) model.getTransformation(MIRStatementNodeType.getName(36))
                        .getOutputTransformationDataSets().first();

                // The map is added to the model before parsing so the nested parser writes into a
                // map that is already part of the model.
                model.addClassifierMap(classifierMap);
                
                classifierMap.addDestinationClassifier(classifier);
                
                try {
                    BLIB.DBG_DEBUG.log(new Object[] { "Parsing the statement EXECUTE IMMEDIATE '"+query+"'." }); //$NON-NLS-1$ //$NON-NLS-2$
                    // The nested parser shares this parser's parameters data set, predefined
                    // classifiers and synonyms, and its default schema is the current one.
                    DiOperationParser nestedParser= new DiOperationParser(model, defaultSchema, this.getParserType(), getDatabaseType(), paramsDataSet, (Set<MIRClassifier>) predefinedClassifiers);
                    nestedParser.synonyms= synonyms;
                    nestedParser.parse(classifierMap);
                } catch (MIRException e) {
                    BLIB.DBG_DEBUG.log(new Object[] { "The statement EXECUTE IMMEDIATE '"+query+"' is not parsed." }); //$NON-NLS-1$ //$NON-NLS-2$
                }
                
                return;
            }
        }
        
        // A stored procedure is named "<package>.<operation>" when a package name exists,
        // otherwise just the operation name.
        MIRConnectionPackage connectionPackage= getConnectionPackage(node, true);
        String packageName= getPackageName(node);
        String sheetName= (packageName != null ? packageName + "." : "") + opName; //$NON-NLS-1$
        
        MIRNamespaceElement pkg= connectionPackage.getNamespaceElement(sheetName);
        MIRStoredProcedure sp= null;
        // An existing element with that name is used only if it is a stored procedure; any other
        // kind leaves sp null and the failure is logged below.
        if (pkg!= null) {
            if (pkg instanceof MIRStoredProcedure) {
                sp= (MIRStoredProcedure) pkg;
            }
        }
        else {
            // A new procedure gets an empty parameters data set "<op>_params" and a results data
            // set "<op>". The results data set holds ReturnValue at position 1 with lineage option
            // 512 unless the call is in a classifier context.
            sp= new MIRStoredProcedure();
            sp.setName(sheetName);
            
            MIRDataSet params= new MIRDataSet();
            params.setName(opName+SP_PARAMETERS_SUFFIX);
            sp.addParametersDataSet(params);

            MIRDataSet results= new MIRDataSet();
            results.setName(opName);
            
            if (!MIRExpressionAnalyzerHelper.isInClassifierContext(node)) {
                MIRFeature rValue= createFeature(results);
                rValue.setPosition((short) 1);
                rValue.setName(SP_RETURNVALUE);
                rValue.setLineageOption(512);
                results.addFeature(rValue);
            }
            
            sp.addResultDataSet(results);
            connectionPackage.addNamespaceElement(sp);
        }
        if (sp !=null) {
        	sourceElements.add(sp);
        }
        else {
            EXPLIB.DBG_CANNOT_FIND_SRC_OPERATION.log(getLog(), new Object[] { node.getName() });
        }
    }
	
	/**
	 * Lets the base class build the output map first. For destination element type 66 it returns
	 * null and drops that map. For type 49 it registers a synonym name pointing at a fully defined
	 * table, if one matches the referenced table name.
	 */
	public MIRClassifierMap getOutput(MIRElementNode elementNode, Collection<MIRClassifier> dstClassifiers, byte mode) {
        MIRClassifierMap ret= super.getOutput(elementNode, dstClassifiers, mode);
        
        if ( elementNode.getDestinationElementType() == 66 ) {
            return null;
        }
        
        if ( elementNode.getDestinationElementType() == 49 ) {

            MIRElementNamePart namePart= MIRDecorUtil.getLastPart(elementNode);
            String synonymReferencedName= MIRExpressionAnalyzerHelper.getSynonymReferencedTable(elementNode);

            List<MIRQueryTable> candidats= getItems(synonymReferencedName, namePart.getQuoted(), fullyDefinedTables );
            MIRQueryTable referencedTable= null;
            if (candidats!= null) {
                // When several fully defined tables match, the last one in creation order is kept.
                for (MIRQueryTable table : candidats) {
                    referencedTable= table; 
                }
            }
            
            if (referencedTable != null) {
                // Keyed by the canonical synonym name, the same form getSrcElements uses when it
                // checks the synonym map first.
                synonyms.put(MIRExpressionAnalyzerHelper.getCanonicalName(elementNode.getName(), namePart.getQuoted(), getDatabaseType()), referencedTable);
            }
        }
        return ret;
    }
    
    /**
     * Keys are raw type names as registered by getDstClassifier, so the caller must pass the name
     * exactly as written in the type definition.
     */
    public MIRType getDataType(String nodeName) {
        return tableTypes.get(nodeName);
    }
    
    /**
     * Ignores the options and always returns the model's undefined base type.
     */
    MIRType getType(LookupOptions options) {
        MIRType ret= MIRTypeLib.getUndefinedBaseType(model);
        return ret;
    }
    /**
     * Gives a new flat file a delimited descriptor; the overload below does the same for query
     * tables built from file paths.
     */
    void setFlatFileDescriptor(MIRFlatTextFile flatFile) {
        flatFile.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
    }

    void setFlatFileDescriptor(MIRQueryTable flatFile) {
        flatFile.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
    }

    /**
     * Takes the position straight from the options, narrowed to short.
     */
    short getPosition(MIRClassifier classifier, LookupOptions options) {
        return (short) options.getPosition();
    }
    
    /**
     * Finds or creates the named store connection and always marks it as a flat file store, even
     * if it existed before. It registers the connection as a source store connection while it has
     * no source of mapping model.
     */
    private MIRStoreConnection getFileConnection(String connectionName) {
        MIRStoreConnection connection= model.getStoreConnection(connectionName);
        if (connection == null) {
            connection= new MIRStoreConnection();
            connection.setName(connectionName);
            model.addStoreConnection(connection);
        }
        connection.setStoreType((byte) 2);
        connection.setSystemType("Flat file");
        
        if ( connection.getSourceOfMappingModel()==null ){
            model.addSourceStoreConnection(connection);
        }
        return connection;
    }

   
    /**
     * Linear scan returning the first feature whose position equals the given one, or null when
     * none does.
     */
    private MIRFeature getFeatureByPosition(MIRClassifier classifier, int position) {
        Iterator it= classifier.getFeatures().iterator();
        while (it.hasNext()) {
            MIRFeature feature = (MIRFeature) it.next();
            if (feature.getPosition() == position) {
                return feature;
            }
        }
        return null;
    }
    
    /**
     * Finds or creates the destination feature for a lookup in one of three modes. In star mode it
     * reuses a position 0 feature carrying option 256, or adds one named "*" or by the given name.
     * Position mode matches by position under the name ":<n>", and name mode matches by the
     * canonical name.
     */
    public MIRFeature getDstFeature(MIRClassifier dstClassifier, LookupOptions options ) {
        MIRFeature feature= null;
        short position=0;

        String nodeName;
        if (options.hasStar()) {
            nodeName= (options.getName()!=null && !options.getName().isEmpty()) ? options.getName():"*";
            Iterator it= dstClassifier.getFeatures().iterator();
            while (it.hasNext()) {
                MIRFeature f= (MIRFeature) it.next();
                if (f.getPosition()== position && f.hasLineageOption(256)) {
                    feature= f;
                    break;
                }
            }

            if (feature== null) {
                feature= createFeature(dstClassifier);
                feature.setName(nodeName);
                feature.setLineageOption(256);
                dstClassifier.addFeatureUniqueName(feature);
            }
        }
        else if (options.isPositionBased()) {
            position= (short) options.getPosition();
            nodeName= ":"+String.valueOf(position);
            feature= getFeatureByPosition(dstClassifier, position);
        }
        else {
            nodeName = MIRExpressionAnalyzerHelper.getCanonicalName(options.getName(), options.isQuoted(), getDatabaseType());
            feature= (MIRFeature) getItem(nodeName, options.isQuoted(), dstClassifier.getFeatures());
        }

        // In star mode a feature always exists by now, so this creation only covers position and
        // name lookups that found nothing.
        if (feature== null) {
            feature= createFeature(dstClassifier);

            if (options.isPositionBased()) {
                feature.setPosition(position);
                feature.setLineageOption(512);
            }
            
            // An empty name becomes "Output_" plus the position, which stays 0 for name-based
            // lookups, for example "Output_0"; collation options apply only to named features.
            if (nodeName.isEmpty()) {
                feature.setName(OUTPUT+position);
                dstClassifier.addFeatureUniqueName(feature);
            }
            else {
                feature.setName(nodeName);
                dstClassifier.addFeatureUniqueName(feature);

                setCollationLineageOption(feature, options.isQuoted());
            }

            // Features of tables created earlier by the parse, or of the current map's
            // destination, take their position from the options even for name-based lookups.
            if(fullyDefinedTables.contains(dstClassifier) || getClassifierMap().getDestinationClassifier()==dstClassifier){
                feature.setPosition((short) options.getPosition());
            }
        }
       
        if (dstClassifier.hasLineageOption(1024)) {
            feature.setLineageOption(1024);
        }
        return feature;
    }

    
   
    /**
     * Reuses a feature named "SQL CONDITION" only if it is an instance of type 333. Otherwise it
     * adds a new query filter with '_' as the uniqueness separator and lineage option 128. Its
     * position is Short.MAX_VALUE, the largest short, so it orders after every column.
     */
    public MIRFeature getDstCondition(MIRClassifier dstClassifier) {
        MIRFeature feature= dstClassifier.getFeature("SQL CONDITION");
        if (feature== null || ! feature.isInstanceOf((short) 333)) {
            feature= new MIRQueryFilter();
            feature.setName("SQL CONDITION");
            dstClassifier.addFeatureUniqueName(feature, '_');
            feature.setPosition(Short.MAX_VALUE);
            feature.setLineageOption(128);
        }
        return feature;
    }
    
    /**
     * Strips one leading "@" so a stage-qualified schema or database name can be looked up as a
     * plain name.
     */
    private String removeAt(String value) {
        if ( value.startsWith("@")) {
            return value.substring(1);
        }
        else {
            return value;
        }
    }
    
    /**
     * Splits a stage reference into database, schema, stage and in-stage path, in that array
     * order. Missing levels come from the default catalog and schema, which must then be set. A
     * part count outside the handled cases leaves those entries null. The path entry is set only
     * when the last part starts with "/".
     */
    private String[] getStageNameParts(MIRElementNode elementNode) {
    	
    	String database= null;
        String schemaName= null;
        String stageName= null;
		List parts= elementNode.getElementNamePartByPosition();
        MIRElementNamePart namePart= (MIRElementNamePart) parts.get(parts.size() - 1);
        String name=null;
        
        // When the last part is a path, the stage parts are the ones before it, so every count is
        // one higher than in the branch below.
        if( namePart.getName().startsWith("/") ) { // last part is a path inside the stage
        	if( parts.size()==2 ) {
        		database= defaultCatalog.getName();
        		schemaName= defaultSchema.getName();
        		stageName= ((MIRElementNamePart)parts.get(0)).getName();
        	}
        	else if( parts.size()==3 ) {
        		database= defaultCatalog.getName();
        		schemaName= removeAt(((MIRElementNamePart)parts.get(0)).getName());
        		// Qualified stage names get "@" put back in front, while the schema and database
        		// parts lose theirs through removeAt.
        		stageName= "@" + ((MIRElementNamePart)parts.get(1)).getName();
        	}
        	else if( parts.size()==4 ) {
        		database= removeAt(((MIRElementNamePart)parts.get(0)).getName());
        		schemaName= ((MIRElementNamePart)parts.get(1)).getName();
        		stageName= "@" + ((MIRElementNamePart)parts.get(2)).getName();
        	}
        	name = namePart.getName();
        }
        else {
	        if( parts.size()==1 ) {
	        	database= defaultCatalog.getName();
	        	schemaName= defaultSchema.getName();
	        	stageName=  ((MIRElementNamePart)parts.get(0)).getName();
	        }
	        else if( parts.size()==2 ) {
	            database= defaultCatalog.getName();
	            schemaName= removeAt(((MIRElementNamePart)parts.get(0)).getName());
	            stageName= "@" + ((MIRElementNamePart)parts.get(1)).getName(); 
	        }
	        else if( parts.size()==3 ) {
	            database= removeAt(((MIRElementNamePart)parts.get(0)).getName());
	            schemaName= ((MIRElementNamePart)parts.get(1)).getName();
	            stageName= "@" + ((MIRElementNamePart)parts.get(2)).getName();
	        }
        }
        return new String[] {database,schemaName,stageName,name};
    }
    
    /**
     * Builds the destination classifier for a node, normally a new query table. For type 209 this
     * is a stage or file table, and for type 66 a type definition. Any other type gives a database
     * table, which may be a temporary table created earlier and returned instead of the new one.
     */
    protected MIRClassifier getDstClassifier(MIRElementNode elementNode) {
        MIRQueryTable queryTable= new MIRQueryTable();

        List parts= elementNode.getElementNamePartByPosition();
        MIRElementNamePart namePart= (MIRElementNamePart) parts.get(parts.size() - 1);


        if (elementNode.getDestinationElementType() == 209) {
        	String name = elementNode.getName();
        	
        	if( name.startsWith("@") && this.getDatabaseType()==20 ) {
        		
            	String[] stageNameParts = getStageNameParts(elementNode);
                String database = stageNameParts[0];
                String schemaName = stageNameParts[1];
                String stageName = stageNameParts[2];
                
                MIRDataPackage schema = this.getDataPackage(database, schemaName, false, true);
                // A stage table is named and attached only when the schema is a connection
                // package; otherwise the table is returned unnamed and unattached.
                if( schema!=null && schema instanceof MIRConnectionPackage ) {
                	queryTable.setName(stageName);
                	this.setCollationLineageOption(queryTable, namePart.getQuoted());
                	((MIRConnectionPackage)schema).addClassifier(queryTable);
                }
        	}
        	else {
	            StringBuilder sb= new StringBuilder();
	            
	            if (name.endsWith("/")) { //$NON-NLS-1$
	                name= name.substring(0, name.length()-1);
	            }
	            
	            MIRConnectionNamespace connectionNamespace= MIRBridgeLib.getConnectionNamespace(model, name,sb);
	            
	            getFileConnection(MIRBridgeLib.getStoreConnection(connectionNamespace).getName());
	            queryTable.setName(sb.toString());
	            setFlatFileDescriptor(queryTable);
	            connectionNamespace.addClassifier(queryTable);
        	}
        }
        else if (elementNode.getDestinationElementType() == 66) {
            MIRConnectionPackage connectionPackage= getConnectionPackage(elementNode, false);
            // A type definition gives a query table of native type TYPE in the package, plus a
            // separate TYPE class and class type kept only in tableTypes.
            queryTable.setNativeType("TYPE");
            String typeName= namePart.getName();
            queryTable.setName(typeName);
            connectionPackage.addClassifier(queryTable);

            MIRClass outElement= new MIRClass();
            outElement.setNativeType("TYPE");
            outElement.setName(typeName);
            MIRClassType classType= new MIRClassType();
            classType.setName(typeName);
            classType.addAssociatedClass(outElement);
            tableTypes.put(typeName, classType);
        }
        else {
            MIRConnectionPackage connectionPackage= getConnectionPackage(elementNode, false);

            queryTable.setName(MIRExpressionAnalyzerHelper.getCanonicalName(namePart.getName(), namePart.getQuoted(), getDatabaseType()));


            // The first same-named fully defined table that is temporary or in this package is
            // taken as the reference.
            List<MIRQueryTable> candidats= getItems(queryTable.getName(), namePart.getQuoted(), fullyDefinedTables );
            MIRQueryTable referenceClassifier = null;
            if (candidats!= null) {
                for (MIRQueryTable table : candidats) {
                    if (TEMPORARY.equals(table.getNativeType()) || table.getConnectionDataPackage()== connectionPackage) {
                        referenceClassifier= table;
                        break;
                    }
                }
            }
            // A temporary reference is returned as is and kept out of the package. Any other
            // reference gives the new table its lineage options and copies of its columns.
            if (referenceClassifier!= null) {
                if (TEMPORARY.equals(referenceClassifier.getNativeType())) {
                    queryTable= referenceClassifier;
                    connectionPackage= null;
                }
                else {
                    queryTable.setLineageOptions(referenceClassifier.getLineageOptions());
                    copyFeatures(referenceClassifier, queryTable);
                }
            }
            
            // Every created table is recorded in fullyDefinedTables, which lets later statements
            // resolve it. Temporary ones are marked and kept out of the connection package.
            if ( MIRExpressionAnalyzerHelper.isCreateTable(elementNode)) {
                if (MIRExpressionAnalyzerHelper.isCreateTmpTable(elementNode, getDatabaseType())) {
                    setTemporary(queryTable);
                    connectionPackage= null;
                }
                fullyDefinedTables.add(queryTable);
            }
            else if ( MIRExpressionAnalyzerHelper.isDropTable(elementNode)) {
                
                // A dropped table is marked temporary. So are same-named package classifiers when
                // a reference table existed, and a same-named connection data set in the package.
                if (connectionPackage != null) {
                    if (referenceClassifier != null) {
                        candidats= getItems(queryTable.getName(), namePart.getQuoted(), (Collection) connectionPackage.getClassifiers());
                        for (Iterator iter = candidats.iterator(); iter.hasNext();) {
                            MIRClassifier classifier= (MIRClassifier) iter.next();
                            setTemporary(classifier);
                        }
                    }
                    MIRNamespaceElement element= connectionPackage.getNamespaceElement(queryTable.getName());
                    if (element instanceof MIRConnectionDataSet) {
                        setTemporary((MIRConnectionDataSet) element);
                    }
                }
                setTemporary(queryTable);
            }
            
            // connectionPackage is null here for temporary tables, which are therefore not added
            // again.
            if (connectionPackage != null) {
                connectionPackage.addClassifier(queryTable);
            }
            setCollationLineageOption(queryTable, namePart.getQuoted());
        }
        return queryTable;
    }

    /**
     * Marks the classifier and its current features with option 1024 and native type Temporary.
     * Features added later receive option 1024 through the propagation in getSrcElements and
     * getDstFeature.
     */
    private void setTemporary(MIRClassifier classifier) {
        classifier.setLineageOption(1024);
        classifier.setNativeType(TEMPORARY);

        Iterator it= classifier.getFeatures().iterator();
        while (it.hasNext()) {
            MIRFeature f= (MIRFeature) it.next();
            f.setLineageOption(1024);
        }
    }
    
    /**
     * Searches the package's own namespace elements, then imported elements, then classifiers, and
     * returns the first match.
     */
    private MIRNamespaceElement getItem(MIRConnectionPackage connectionPackage, String name, boolean isQuoted){
        MIRNamespaceElement element= (MIRNamespaceElement) getItem(name, isQuoted, connectionPackage.getNamespaceElements());
        if (element == null) {
            element= (MIRNamespaceElement) getItem(name, isQuoted, connectionPackage.getImportedNamespaceElements());
        }
        if (element == null) {
            element= (MIRNamespaceElement) getItem(name, isQuoted, connectionPackage.getClassifiers());
        }
        return element;
    }
    
    /**
     * Each source feature is cast to MIRQueryColumn and copied, so the source must hold only query
     * columns. Copies get options 512 and 1024 and unique names in the destination.
     */
    private void copyFeatures(MIRClassifier srcTable, MIRClassifier dstTable) {
        Iterator it= srcTable.getFeatures().iterator();
        while (it.hasNext()) {
            MIRFeature feature= (MIRFeature) it.next();
            
            MIRQueryColumn f= new MIRQueryColumn((MIRQueryColumn) feature);
            f.setLineageOption(512);
            f.setLineageOption(1024);
            dstTable.addFeatureUniqueName(f);
        }
    }
    
    /**
     * Returns false only for null; every other path ends in true after possibly adding columns.
     * Tables created by the parse count as defined. A predefined classifier with the same physical
     * name, its option 4096 serving as the quoted flag, supplies any missing columns.
     */
    public boolean isClassifierDefined(MIRClassifier dstClassifier) {
        if (dstClassifier == null) {
            return false;
        }
        
        boolean contains= fullyDefinedTables.contains(dstClassifier); 
        if (contains) {
            return true;
        }
        
        String name= MIRBridgeLib.getPhysicalName(dstClassifier);
        
        MIRClassifier srcTable= (MIRClassifier) getItem(name, dstClassifier.hasLineageOption(4096), predefinedClassifiers);
        if (srcTable != null) {
            Iterator it= srcTable.getFeatureByPosition().iterator();
            while (it.hasNext()) {
                MIRFeature f= (MIRFeature) it.next();
                name = MIRBridgeLib.getPhysicalName(f);
                // A predefined column is matched by physical name first, then by position when it
                // has one above 0, and is created only when both fail.
                MIRFeature df= (MIRFeature) getItem(MIRBridgeLib.getPhysicalName(f), f.hasLineageOption(4096), dstClassifier.getFeatures());
                if ( df == null ) {
                    if (f.getPosition()> 0) {
                        df= getFeatureByPosition(dstClassifier, f.getPosition());
                    }
                }
                if ( df== null) {
                    df= createFeature(dstClassifier);
                    df.setPosition(f.getPosition());
                    df.setName(name);
                    dstClassifier.addFeature(df);
                }
            }
            return true;
        }
        
        // Without a predefined match, a table is defined if any feature carries option 512 or 256;
        // otherwise a "*" feature with option 256 is added.
        Iterator it= dstClassifier.getFeatures().iterator();
        while (it.hasNext()) {
            MIRFeature f= (MIRFeature) it.next();
            if (f.hasLineageOption(512) || f.hasLineageOption(256)) {
                return true;
            }
        }
        
        MIRFeature f= createFeature(dstClassifier);
        f.setName("*");
        f.setLineageOption(256);
        dstClassifier.addFeature(f);
        
        return true;
    }

    /**
     * Always asks the framework to capture constant expressions.
     */
    public boolean captureConstantExpressions() {
        return true;
    }
    
    public boolean supportFunctionCalls() {
        return true;
    }

    /**
     * A feature can stand for a star only when a star is included and the feature has a position
     * above 0 or carries option 256.
     */
    public boolean isStarCandidate(MIRFeature feature, boolean starIncluded) {
        return starIncluded && (feature.getPosition() > 0 || feature.hasLineageOption(256));
    }
    
    
    
    /**
     *  Fills an empty destination table with columns mapped from the features of the source classifier.
     * @param csvTable
     * @param queryTable
     */
    public void move(MIRClassifier csvTable, MIRClassifier queryTable) {

        // Only an empty destination is filled; in every case the source is marked temporary at the
        // end when a same-named fully defined table exists.
        if (queryTable != null && queryTable.getFeatureCount() == 0) {
            List featureCandidates= new LinkedList();
            
            // The source's namespace must be a connection data package for this cast to hold.
            MIRConnectionDataPackage cdPackage= (MIRConnectionDataPackage) csvTable.getNamespace();
            List<MIRClassifier> sheets= getItems(csvTable.getName(), csvTable.hasLineageOption(4096), cdPackage.getClassifiers());
            
            Iterator sIt= sheets.iterator();
            // Positioned features are taken from the first same-named classifier in that package
            // that has any, and the search stops there.
            while (sIt.hasNext()) {
                Iterator it= ((MIRClassifier) sIt.next()).getFeatures().iterator();
                while (it.hasNext()) {
                    MIRFeature f= (MIRFeature) it.next();
                    if (f.getPosition()> 0) {
                        featureCandidates.add(f);
                    }
                }
                if (!featureCandidates.isEmpty()) {
                    break;
                }
            }
            
            // With no positioned features, the source's first option 256 feature is used, or a new
            // "*" feature with option 256 is created.
            if (featureCandidates.isEmpty()) {
                Iterator it= csvTable.getFeatureByPosition().iterator();
                while (it.hasNext()) {
                    MIRFeature f= (MIRFeature) it.next();
                    if (f.hasLineageOption(256)) {
                        featureCandidates.add(f);
                        break;
                    }
                }

                if (featureCandidates.isEmpty()) {
                    MIRFeature f= createFeature(csvTable);
                    f.setName("*");
                    f.setLineageOption(256);
                    csvTable.addFeature(f);
                    featureCandidates.add(f);
                }
            }
            else {
                // Each candidate is matched in the source by position, or by name when it has
                // none, and copied in when missing. Copies with a position get a unique name.
                Iterator it= featureCandidates.iterator();
                while (it.hasNext()) {
                    MIRFeature feature= (MIRFeature) it.next();
                    MIRFeature f= null;
                    if (feature.getPosition() > 0) {
                        f= getFeatureByPosition(csvTable, feature.getPosition());
                    }
                    else {
                        f= (MIRFeature) getItem(feature.getName(), feature.hasLineageOption(4096), csvTable.getFeatures());
                    }
                    if (f == null) {
                        f= createFeature(csvTable);
                        f.setName(feature.getName());
                        f.setLineageOptions(feature.getLineageOptions());
                        f.setPosition(feature.getPosition());
                        if (feature.getPosition() <= 0) {
                            csvTable.addFeature(f);
                        }
                        else {
                            csvTable.addFeatureUniqueName(f);
                        }
                    }
                }
            }

            // One query column per source feature, in position order, each fed by a feature map
            // from that feature; star features make the map bulk.
            Iterator it= csvTable.getFeatureByPosition().iterator();
            while (it.hasNext()) {
                MIRFeature delimitedAttr= (MIRFeature) it.next();
                MIRFeature queryColumn = new MIRQueryColumn();
                queryColumn.setName(delimitedAttr.getName());
                queryColumn.setLineageOptions(delimitedAttr.getLineageOptions());
                queryColumn.setPosition(delimitedAttr.getPosition());
                queryTable.addFeature(queryColumn);

                MIRFeatureMap fMap= MIRBridgeLib.getDestinationOfFeatureMap(queryColumn, true);
                if (delimitedAttr.hasLineageOption(256)) {
                    fMap.setBulk(true);
                }
                MIRBridgeLib.addSourceFeature(fMap, delimitedAttr);
            }
        }

        // Marks the source temporary when a table created earlier by the parse has its name.
        List<MIRQueryTable> queryTables= getItems(csvTable.getName(), csvTable.hasLineageOption(4096), fullyDefinedTables);
        if (queryTables != null && ! queryTables.isEmpty()) {
            setTemporary(csvTable);
        }
    }
    
}
