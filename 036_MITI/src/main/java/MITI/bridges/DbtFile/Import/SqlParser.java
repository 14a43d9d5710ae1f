/*
 * Resolves the names found in parsed SQL scripts to model elements, creating placeholders where
 * nothing matches: source tables and views in connection packages, bind parameters in a shared
 * parameter data set, columns inside their parent classifiers, stored procedures for calls, and
 * destination query tables. Name resolution runs through getItem/getItems lookups on canonical
 * names, and each new element gets a collation lineage option from its quoting. State lives across
 * statements: fullyDefinedTables collects every table created by the script, and
 * namespaceElementsToRename carries matches from the first part of a RENAME to the second. A
 * schema-switch statement replaces defaultSchema, which later unqualified references resolve
 * against.
 */
package MITI.bridges.DbtFile.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.parsers.ParserBase;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.messages.MIRExpressionLib.EXPLIB;
import MITI.sdk.MIRAllClasses;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Parser callbacks that the base parser drives while walking each statement: source lookups,
 * destination lookups, data flow moves and statement start.
 */
public class SqlParser extends ParserBase{
    /**
     * Name of the single result feature created for a function call made outside a FROM clause.
     */
    private static final String SP_RETURNVALUE = "ReturnValue";
    /**
     * Appended to a procedure name to name its parameter data set, e.g. "f" gives "f_params".
     */
    private static final String SP_PARAMETERS_SUFFIX = "_params";

    /**
     * Native type that setTemporary writes; tables carrying it are reused across connection
     * packages by getDstClassifier and getSrcElements.
     */
    private static final String TEMPORARY = "Temporary";
    protected MIRModel model;
	/**
	 * Receives every bind parameter reference (destination element type 24), found or created by
	 * name or by position.
	 */
	protected MIRClassifier paramsDataSet;

	/**
	 * Stays an empty set unless the constructor receives a non-null set; isClassifierDefined reads
	 * it to complete the features of referenced tables.
	 */
	private Collection<MIRClassifier> predefinedClassifiers = new HashSet<MIRClassifier>();
	/**
	 * Every CREATE TABLE destination is appended here; later source lookups, destination lookups,
	 * moves and isClassifierDefined consult it before the connection packages.
	 */
	private List<MIRQueryTable> fullyDefinedTables = new LinkedList<MIRQueryTable>();

    /**
     * Filled by the first name of a RENAME and read by the second, so the two parts must arrive in
     * that order.
     */
    List<MIRNamespaceElement> namespaceElementsToRename = new ArrayList<MIRNamespaceElement>();
    /**
     * Prefix for destination features whose resolved name is empty; the position is appended.
     */
    private static final String OUTPUT = "Output_";

    /**
     * Syntax error recovery is switched on so a bad statement does not stop the rest of a
     * multi-statement script; a null predefined set keeps the empty default.
     */
    public SqlParser(MIRLogger log, MIRModel model,
			MIRNamespaceElement defaultSchema, int parserKind,
			int databaseType, MIRClassifier paramsDataSet, Set<MIRClassifier> predefinedClassifiers) {
		super(log, defaultSchema, parserKind, databaseType);
		this.paramsDataSet = paramsDataSet;
		setRecoverFromSyntaxErrors(true);
		if (predefinedClassifiers != null){
			this.predefinedClassifiers = predefinedClassifiers;
		}
		this.model = model;
        setDatabaseType(databaseType);
	}

	/**
	 * Wraps the node in LookupOptions and delegates to the full lookup below.
	 */
	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> parent, Collection<MIRElement> src) {
		getSrcElements(new LookupOptions(node, false), parent, src);
	}

    /**
     * Renames tables in namespaceElementsToRename collection
     * Used in RENAME statements
     * @param name - new name of the table
     */
    private void renameTables(String name){
        // With an empty list, for example when the first part matched nothing, no element is
        // renamed.
        for (MIRNamespaceElement namespaceElement : namespaceElementsToRename){
            namespaceElement.setName(name);
        }
    }

    /**
     * Adds the source elements a name reference resolves to, dispatching on the node's destination
     * element type: 75 for classifiers, 24 for bind parameters, 77 for features; any other type
     * adds nothing. Missing elements are created, so apart from CREATE SYNONYM, RENAME and a null
     * package, each classifier and feature reference yields at least one element.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void getSrcElements(LookupOptions nameOptions, Collection<MIRClassifier> parent, Collection<MIRElement> src) {
		MIRElementNode node = nameOptions.getNode();
		// Canonicalised once with the quoting and database type; every branch below matches on
		// this form.
		String name = MIRExpressionAnalyzerHelper.getCanonicalName(nameOptions.getName(), nameOptions.isQuoted(), getDatabaseType());
		if (node.getDestinationElementType() == 75) {
            // CREATE SYNONYM names contribute no source.
            if (MIRExpressionAnalyzerHelper.isCreateSynonym(node)) {
                return;
            }
			// Passing true registers the package's store connection as a source of a DI model, as
			// done in getConnectionPackage.
			MIRDataPackage dataPackage = getConnectionPackage(node, true);
			MIRObject srcElement = null;
            if (MIRExpressionAnalyzerHelper.isRenameTable(node)){
                // For the first part of RENAME we collect all tables with the given name
                // and rename them when the second part is reached.
                if (node.getPosition() == 0){
                    namespaceElementsToRename.clear();
                    // Matches are gathered from the package's own, imported and, for instance type
                    // 356, connection classifiers, so every same-named copy gets the new name.
                    namespaceElementsToRename = getItems(name, nameOptions.isQuoted(), dataPackage.getNamespaceElements());
                    namespaceElementsToRename.addAll(getItems(name, nameOptions.isQuoted(), dataPackage.getImportedNamespaceElements()));
                    if (dataPackage.isInstanceOf((short) 356)) {
                        namespaceElementsToRename.addAll(getItems(name, nameOptions.isQuoted(), ((MIRConnectionDataPackage) dataPackage).getClassifiers()));
                    }
                } else if (node.getPosition() == 1){
                    // As a new table name we use the very last part in RENAME statement
                    renameTables(MIRDecorUtil.getLastPart(node).getName());
                }
                // Neither part of a RENAME adds a source element.
                srcElement = null;
            } else {
                if (srcElement == null) {
                    // Lookup order: classifier in the package, any namespace element for %ROWTYPE,
                    // a table created by this script, and finally a new placeholder.
                    srcElement = getClassifier(name, nameOptions.isQuoted(), dataPackage);
                }
                if (srcElement == null && "%ROWTYPE".equalsIgnoreCase(node.getDataType())) {
                    // source reference used in %ROWTYPE context
                    srcElement = getItem(dataPackage, name, nameOptions.isQuoted());
                }
                if (srcElement == null) {
                    // fullyDefinedTables holds the latest definitions of tables created in this script
                    MIRClassifier qTable = (MIRClassifier) getItem(name, nameOptions.isQuoted(), fullyDefinedTables);
                    if (qTable != null
                            && (TEMPORARY.equals(qTable.getNativeType()) || qTable.getConnectionDataPackage() == dataPackage)) {
                        // use only a temporary table or one from the same connection package
                        srcElement = qTable;
                    }
                }
                // A null package leaves nothing to attach a placeholder to, so nothing is added.
                if (dataPackage != null && srcElement == null) {
                    // Inside a connected transformation (parent type 220) and a package of type
                    // 356, the placeholder is a connection data set registered with both;
                    // otherwise it is a plain class in the package.
                    boolean addConnectionDataSet = cm.getParent().isInstanceOf((short) 220) && dataPackage.isInstanceOf((short) 356);
                    MIRClassifier newClassifier = addConnectionDataSet ? new MIRConnectionDataSet() : new MIRClass();
                    newClassifier.setName(name);
                    // take the previous definition as template so that lineage options are not lost.
                    MIRNamespaceElement classifier = getItem(dataPackage, name, nameOptions.isQuoted());
                    if (classifier instanceof MIRClassifier){
                        newClassifier.setLineageOptions(((MIRClassifier) classifier).getLineageOptions());
                    }
                    if (getOptions().isReservedClassifierKeyword(name)) {
                        // support for objects with reserved names
                        newClassifier.setLineageOption(1);
                    }
                    if (addConnectionDataSet) {
                        ((MIRConnectedTransformation) cm.getParent()).addConnectionDataSet((MIRConnectionDataSet) newClassifier);
                        ((MIRConnectionPackage) dataPackage).addClassifier(newClassifier);
                    } else {
                        dataPackage.addNamespaceElement(newClassifier);
                    }
                    // Records the quoting of the name, so later lookups compare it the same way.
                    setCollationLineageOption(newClassifier, nameOptions.isQuoted());
                    srcElement = newClassifier;
                }
            }
			if (srcElement != null) {
				((Collection) src).add(srcElement);
			}
		} else if (node.getDestinationElementType() == 24) {
			MIRFeature feature;
			// For position 2 this finds the parameter at position 2, or creates one named ":2"
			// with position 2 and option 512.
			if (nameOptions.isPositionBased()) {
				// get feature by position
				feature = getFeatureByPosition(paramsDataSet, nameOptions.getPosition());
				if (feature == null) {
					// create feature
					feature = createFeature(paramsDataSet);
					feature.setPosition((short) nameOptions.getPosition());
					feature.setLineageOption(512);
					feature.setName(":" + String.valueOf(nameOptions.getPosition()));
					paramsDataSet.addFeature(feature);
				}
			} else {
				// Named parameters are matched with getFeature on the canonical name, not through
				// the quoting-aware getItem.
				feature = paramsDataSet.getFeature(name);
				if (feature == null) {
					// create new feature
					feature = createFeature(paramsDataSet);
					// An empty name is replaced by the position, so an unnamed parameter at
					// position 3 is named "$3".
					if (name.isEmpty()){
						int pos = nameOptions.getPosition();
						name = "$" + pos;
					}
					feature.setName(name);
					paramsDataSet.addFeature(feature);
					setCollationLineageOption(feature, nameOptions.isQuoted());
				}
			}
			src.add(feature);
		} else if (node.getDestinationElementType() == 77) {
			List<MIRFeature> features = new LinkedList<MIRFeature>();
			// A star reference takes the first feature flagged 256 from each parent; parents
			// without one contribute nothing here.
			if (nameOptions.hasStar()) {
				for (MIRClassifier element : parent) {
					for (MIRFeature feature2 : element.getFeatures()) {
						if (feature2.hasLineageOption(256)) {
							features.add(feature2);
							break;
						}
					}
				}
			} else if (nameOptions.isPositionBased()) {
				// position based
				for (MIRClassifier element : parent) {
					MIRFeature feature2 = getFeatureByPosition(element, nameOptions.getPosition());
					if (feature2 != null) {
						features.add(feature2);
					}
				}
			} else {
				// name based
				features.addAll(getFeatures(name, nameOptions.isQuoted(), parent));
			}
			// Nothing matched, so a feature is created in every parent; an empty parent collection
			// leaves the result empty.
			if (features.isEmpty()) {
				MIRFeature feature2;
				boolean multiParent = parent.size() > 1;
				for (MIRClassifier element : parent) {
					// Flat file fields get their type and position from getType and getPosition
					// and fall back to ":position" when unnamed; addFeatureUniqueName avoids a
					// clash with an existing field name.
					if (element instanceof MIRFlatTextFile) {
						feature2 = new MIRAttribute();
						feature2.setLineageOption(512);
						feature2.addType(getType(nameOptions));
						feature2.setPosition(getPosition(element, nameOptions));
						if (!name.isEmpty()) {
							feature2.setName(name);
						} else {
							feature2.setName(":" + String.valueOf(feature2.getPosition()));
						}
						element.addFeatureUniqueName(feature2);
					} else {
						feature2 = createFeature(element);
						if (nameOptions.isPositionBased()) {
							feature2.setPosition((short) nameOptions.getPosition());
							feature2.setLineageOption(512);
							feature2.setName(":" + String.valueOf(nameOptions.getPosition()));
						} else {
							feature2.setName(name);
						}
						element.addFeature(feature2);
					}
					setCollationLineageOption(feature2, nameOptions.isQuoted());
					// Option 1 is set when more than one parent was given, since it is then
					// unknown which one owns the column.
					if (multiParent || getOptions().isReservedFeatureKeyword(feature2.getName())) {
                        // with several parents or a reserved name the name is not treated as a real feature name
						feature2.setLineageOption(1);
					}
					// Columns of a table that setTemporary marked get the same 1024 option.
					if (element.hasLineageOption(1024)){
						feature2.setLineageOption(1024);
					}
					features.add(feature2);
				}
			}
			// All matched or created features become sources.
			src.addAll(features);
		}
	}

	/**
	 * Creates MIRFeature in specified MIRClassifier with proper class 
	 * @param elt MIRClassifier where the feature should be created
	 * @return new feature
	 */
	private MIRFeature createFeature(MIRClassifier elt) {
		MIRFeature feature = null;
		// The instanceof order matters: data sets are tested before query tables, and any other
		// classifier, such as a connection data set, gets a connection data attribute. Only data
		// set, flat file and class features get the undefined base type.
		if (elt instanceof MIRDataSet) {
			feature = new MIRDataAttribute();
			feature.addType(MIRTypeLib.getUndefinedBaseType(model));
		} else if (elt instanceof MIRQueryTable) {
			feature = new MIRQueryColumn();
		} else if (elt instanceof MIRFlatTextFile || (elt instanceof MIRClass)) {
	        feature = new MIRAttribute();
	        feature.addType(MIRTypeLib.getUndefinedBaseType(model));
		} else {
			feature = new MIRConnectionDataAttribute();
		}
		return feature;
	}

	/**
	 * Resolves a function or procedure call to a stored procedure in the connection package,
	 * creating it with a parameter and a result data set when the qualified name is free. When the
	 * name belongs to an element that is not a procedure, nothing is added and a debug message is
	 * logged.
	 */
	public void getSrcElements(MIROperationNode operationNode, Collection<MIRElement> src) {
		List<MIRElementNamePart> parts = operationNode.getElementNamePartByPosition();
		// Only the last name part is the procedure name; a node with no parts would throw here.
		MIRElementNamePart part = parts.get(parts.size()-1);
		boolean quoted = part.getQuoted();
		String name = part.getName();
        name = MIRExpressionAnalyzerHelper.getCanonicalName(name, quoted, getDatabaseType());
		MIRDataPackage dataPackage = getConnectionPackage(operationNode, true);
        String funcPackage = getPackageName(operationNode);
        // Package "pkg" and name "f" give "pkg.f"; without a package name the result is just "f".
        String fullyQualifiedName = (funcPackage != null ? funcPackage + "." : "") + name;
        // The package is assumed non-null; getConnectionPackage is called with creation enabled.
        MIRNamespaceElement namespaceElement = dataPackage.getNamespaceElement(fullyQualifiedName);
        MIRStoredProcedure sp = null;
		if (namespaceElement != null) {
            if(namespaceElement instanceof MIRStoredProcedure)
                sp = (MIRStoredProcedure) namespaceElement;
		} else {
            sp = new MIRStoredProcedure();
            sp.setName(fullyQualifiedName);
            sp.setNativeType("PROCEDURE");
            MIRDataSet parametersDataSet = new MIRDataSet();
            parametersDataSet.setName(name + SP_PARAMETERS_SUFFIX);
            sp.addParametersDataSet(parametersDataSet);
            MIRDataSet resultsDataSet = new MIRDataSet();
            // The result data set is named after the unqualified name, while the procedure itself
            // carries the qualified one.
            resultsDataSet.setName(name);

            if (!MIRExpressionAnalyzerHelper.isInClassifierContext(operationNode)) {
                // function call, not in FROM
                // add ReturnValue attribute
                MIRFeature f = createFeature(resultsDataSet);
                // ReturnValue sits at position 1 with option 512, like other position-based
                // features.
                f.setPosition((short) 1);
                f.setName(SP_RETURNVALUE);
                f.setNativeType("Result");
                f.setLineageOption(512);
                resultsDataSet.addFeature(f);
            }
            sp.addResultDataSet(resultsDataSet);
            dataPackage.addNamespaceElement(sp);
		}
        if (sp != null) {
            src.add(sp);
		} else {
			EXPLIB.DBG_CANNOT_FIND_SRC_OPERATION.log(getLog(), new Object[]{operationNode.getName()});
		}
	}

	/**
	 * Every created flat file field gets the undefined base type; the options are ignored.
	 */
	MIRType getType(LookupOptions t) {
        return MIRTypeLib.getUndefinedBaseType(model);
    }

	/**
	 * Takes the position straight from the options; the classifier is ignored.
	 */
	short getPosition(MIRClassifier el, LookupOptions t) {
		return (short) t.getPosition();
	}

	/**
	 * Linear scan that returns the first feature at the given position, or null when none has it.
	 */
	private MIRFeature getFeatureByPosition(MIRClassifier classifier, int position) {
		for (MIRFeature feat : classifier.getFeatures()) {
			if (feat.getPosition() == position) {
				return feat;
			}
		}
		return null;
	}

	/**
	 * Finds or creates the feature in parent that a destination reference names: the star feature,
	 * the feature at a position, or the feature with a canonical name. Created features inherit
	 * option 1024 from a temporary parent and get the reference's position when parent is a
	 * script-created table or the current map's destination.
	 */
	public MIRFeature getDstFeature(MIRClassifier parent, LookupOptions t) {
		MIRFeature dstFeature = null;
		String name;
		// pos stays 0 unless the reference is position-based.
		short pos = 0;
        if (t.hasStar()) {
            if (t.getName() == null || t.getName().isEmpty()){
                name = "*";
            } else {
                name = t.getName();
            }
			// Only a star feature at position 0 is reused; otherwise a new one is created here, so
			// the creation block below is skipped for stars.
			for (MIRFeature currentFeature : parent.getFeatures()) {
				if (currentFeature.getPosition() == pos && currentFeature.hasLineageOption(256)) {
					dstFeature = currentFeature;
					break;
				}
			}
			if (dstFeature == null) {
				dstFeature = createFeature(parent);
				dstFeature.setName(name);
				dstFeature.setLineageOption(256);
				parent.addFeatureUniqueName(dstFeature);
			}
		} else if (t.isPositionBased()) {
			pos = (short)t.getPosition();
		    // Position-based references are named after their position, e.g. 4 gives ":4".
		    name = ":"+String.valueOf(pos);
			dstFeature = getFeatureByPosition(parent, pos);
		} else {
			name = MIRExpressionAnalyzerHelper.getCanonicalName(t.getName(), t.isQuoted(), getDatabaseType());
			dstFeature = (MIRFeature) getItem(name, t.isQuoted(), parent.getFeatures());
		}
		if (dstFeature == null){
			dstFeature = createFeature(parent);
			if (t.isPositionBased()) {
				dstFeature.setPosition(pos);
				dstFeature.setLineageOption(512);
			}
			// When the resolved name is empty, pos is appended to OUTPUT and no collation option
			// is set.
			if (name.isEmpty()){
                // features without a name are named after their position
                name = OUTPUT + pos;
                dstFeature.setName(name);
				parent.addFeatureUniqueName(dstFeature);
			} else {
                dstFeature.setName(name);
                parent.addFeatureUniqueName(dstFeature);
				setCollationLineageOption(dstFeature, t.isQuoted());
			}
			// Tables created by this script and the current map's destination keep column order,
			// so the reference's position is written over whatever was set above.
			boolean isTargets2 = fullyDefinedTables.contains(parent);
			if (isTargets2 || getClassifierMap().getDestinationClassifier() == parent) {
				dstFeature.setPosition((short) t.getPosition()); 
			}
		}
		if (parent.hasLineageOption(1024)){
			dstFeature.setLineageOption(1024);
		}
		return dstFeature;
	}

	/**
	 * Returns the filter feature that collects the conditions of statements writing into parent,
	 * creating it when no feature named SQL CONDITION exists or the existing one is not of type
	 * 333. The new filter is added with '_' for a clashing name, so it can end up with a different
	 * name than the one looked up.
	 */
	public MIRFeature getDstCondition(MIRClassifier parent) {
		MIRFeature dstCondition = parent.getFeature("SQL CONDITION");
		if (dstCondition == null || !dstCondition.isInstanceOf((short) 333)){
			dstCondition = new MIRQueryFilter();
			dstCondition.setName("SQL CONDITION");
			parent.addFeatureUniqueName(dstCondition, '_');
			// Short.MAX_VALUE keeps the filter beyond any column position.
			dstCondition.setPosition(Short.MAX_VALUE);
			dstCondition.setLineageOption(128);
		}
		return dstCondition;
	}

	/**
	 * Builds the query table a statement writes to. For type 66 it is a type definition; otherwise
	 * it is a table that reuses a temporary table from this script, or copies the columns and
	 * options of the latest non-temporary definition, and is marked temporary on CREATE TEMPORARY
	 * or DROP. A new query table is created for every call unless a temporary one is reused.
	 */
	protected MIRClassifier getDstClassifier(MIRElementNode node) {
		MIRQueryTable dstClassifier = new MIRQueryTable();
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		MIRElementNamePart part = parts.get(parts.size()-1);
		MIRConnectionPackage connectionDataPackage = null;
		if (node.getDestinationElementType() == 66) {
			// Type 66 assumes a connection package; the query table is named from the raw name
			// part without canonicalisation.
			connectionDataPackage = (MIRConnectionPackage) getConnectionPackage(node, false);
			//util type does not have definition.
			dstClassifier.setNativeType("TYPE");
			MIRClassType type = null;
			MIRClass utilClass = null;
			String typeName = part.getName();
			dstClassifier.setName(typeName);
			connectionDataPackage.addClassifier(dstClassifier);
			// create utility classifier 
			utilClass = new MIRClass();
			utilClass.setNativeType("TYPE");
			utilClass.setName(typeName);
			// create utility datatype
			type = new MIRClassType();
			type.setName(typeName);
			type.addAssociatedClass(utilClass);
		} else {
			// Only connection packages can receive the destination; for other package kinds it is
			// left outside any package.
			MIRDataPackage dm = getConnectionPackage(node, false);
			if (dm instanceof MIRConnectionPackage) {
				connectionDataPackage = (MIRConnectionPackage) dm;
			}
			dstClassifier.setName(MIRExpressionAnalyzerHelper.getCanonicalName(part.getName(), part.getQuoted(), getDatabaseType()));
			MIRQueryTable oldClassifier = null;
			// fullyDefinedTables holds the latest definitions of tables created in this script
			List<MIRQueryTable> tableList = getItems(dstClassifier.getName(), part.getQuoted(), fullyDefinedTables);
			if (tableList != null){
			    for (MIRQueryTable qTable : tableList) {
                    boolean inCreateTable = TEMPORARY.equals(qTable.getNativeType());

                    // use only a temporary table or one from the same connection package
                    if (inCreateTable || qTable.getConnectionDataPackage() == connectionDataPackage) {
                        oldClassifier = qTable;
                        break;
                    }
                }
            }
            if (oldClassifier != null){
                if (TEMPORARY.equals(oldClassifier.getNativeType())){
                    // use oldClassifier as classifier for the dstClassifier
                    connectionDataPackage = null;
                    dstClassifier = oldClassifier;
                } else {
                    // take the previous definition as template so that lineage options are not lost.
                    dstClassifier.setLineageOptions(oldClassifier.getLineageOptions());
                    copyFeatures(oldClassifier, dstClassifier);
                }
            }
			// Every created table, temporary or not, is appended so later statements see its
			// columns.
			if (MIRExpressionAnalyzerHelper.isCreateTable(node)) {
                if (MIRExpressionAnalyzerHelper.isCreateTmpTable(node, getDatabaseType())) {
                    connectionDataPackage = null;
					setTemporary(dstClassifier);
                }
				fullyDefinedTables.add(dstClassifier);
			} else if (MIRExpressionAnalyzerHelper.isDropTable(node)) {
				if (connectionDataPackage != null) {
                    if (oldClassifier != null){
                        for (MIRClassifier classifier : getItems(dstClassifier.getName(), part.getQuoted(), connectionDataPackage.getClassifiers())){
                            setTemporary(classifier);
                        }
                    }
					// mark the MIRConnectionDataSet as temporary
					MIRNamespaceElement namespaceElement = connectionDataPackage.getNamespaceElement(dstClassifier.getName());
					if (namespaceElement instanceof MIRConnectionDataSet){
						setTemporary((MIRConnectionDataSet) namespaceElement);
					}
				}
				setTemporary(dstClassifier);
			}
			// Added only when the destination is not a reused or newly temporary table.
			if (connectionDataPackage != null){
			    connectionDataPackage.addClassifier(dstClassifier);
            }
            setCollationLineageOption(dstClassifier, part.getQuoted());
        }
		return dstClassifier;
	}

	/**
	 * Marks the classifier and its features as temporary
	 * @param classifier MIRClassifier to set
	 */
	private void setTemporary(MIRClassifier classifier) {
		// Only features present now are marked; features added later get option 1024 through the
		// parent checks in getSrcElements and getDstFeature.
		classifier.setLineageOption(1024);
		classifier.setNativeType(TEMPORARY);
		for (MIRFeature feature : classifier.getFeatures()) {
			feature.setLineageOption(1024);
		}
	}
	

    /**
     * Search order is own elements, then imported ones, then for type 356 the connection
     * classifiers; the first match wins and null means none matched.
     */
    private MIRNamespaceElement getItem(MIRDataPackage dp, String element, boolean quoted){
        MIRNamespaceElement mirNamespaceElement = (MIRNamespaceElement) getItem(element, quoted, dp.getNamespaceElements());
        if (mirNamespaceElement == null) {
            mirNamespaceElement = (MIRNamespaceElement) getItem(element, quoted, dp.getImportedNamespaceElements());
        }
        if (mirNamespaceElement == null && dp.isInstanceOf((short) 356)) {
            mirNamespaceElement = (MIRNamespaceElement) getItem(element, quoted, ((MIRConnectionDataPackage) dp).getClassifiers());
        }
        return mirNamespaceElement;
    }

    /**
	 * Copy Features over from source(oldClassifier) table to destination(dstClassifier) table 
	 * @param oldClassifier
	 * @param dstClassifier
	 */
	private void copyFeatures(MIRClassifier oldClassifier, MIRClassifier dstClassifier) {
		for (MIRFeature oldFeature : oldClassifier.getFeatures()) {
			// The copy constructor cast requires every old feature to be a query column, which
			// holds for the query tables reaching this method from getDstClassifier.
			MIRFeature feature = new MIRQueryColumn((MIRQueryColumn)oldFeature);
			// Copies are marked position-based (512) and temporary (1024), and added under a
			// unique name so repeated copies do not collide.
			feature.setLineageOption(512);
			feature.setLineageOption(1024);
			dstClassifier.addFeatureUniqueName(feature);
		}
	}

	/*
	 * Completes the features of the classifier from a predefined classifier,
	 * or adds a star feature when no position based or star feature exists.
	 */
	public boolean isClassifierDefined(MIRClassifier parent) {
		// Returns false only for null; every other parent counts as defined after any completion
		// below.
		if (parent == null) {
			return false;
		}
        // Tables created by this script already carry their columns and are left unchanged.
        if (fullyDefinedTables.contains(parent)) {
            return true;
        }
		// Predefined classifiers are matched on physical name, using option 4096 as the quoting
		// flag.
		MIRClassifier item = (MIRClassifier) getItem(MIRBridgeLib.getPhysicalName(parent), parent.hasLineageOption(4096), predefinedClassifiers);
		if (item != null) {
			for (MIRFeature feat : item.getFeatureByPosition()) {
                String name = MIRBridgeLib.getPhysicalName(feat);
                // Each predefined feature, in position order, is matched by name and then by a
                // positive position; only features matched by neither are added to parent.
                MIRFeature lastParentFeature = (MIRFeature) getItem(MIRBridgeLib.getPhysicalName(feat), feat.hasLineageOption(4096), parent.getFeatures());
                if (lastParentFeature == null && feat.getPosition() > 0){
                    lastParentFeature = getFeatureByPosition(parent, feat.getPosition());
                }
                if (lastParentFeature == null) {
                    MIRFeature feature = createFeature(parent);
                    feature.setPosition(feat.getPosition());
                    feature.setName(name);
                    parent.addFeature(feature);
                }
			}
            return true;
		}
		// A parent already holding a position-based or star feature is left as it is; otherwise a
		// star feature stands for its unknown columns.
		for (MIRFeature feat : parent.getFeatures()) {
		    if (feat.hasLineageOption(512) || feat.hasLineageOption(256)) {
		        return true;
		    }
		}
		MIRFeature feature = createFeature(parent);
		feature.setName("*");
		feature.setLineageOption(256);
		parent.addFeature(feature);
		return true;
	}

	/**
	 * Only features of a defined classifier qualify, and only if they have a positive position or
	 * the star flag.
	 */
	public boolean isStarCandidate(MIRFeature feat, boolean classifierDefined) {
		return classifierDefined && (feat.getPosition()>0 || feat.hasLineageOption(256));
	}

	/**
	 * Both capability overrides return constant true, so constant expressions and function calls
	 * are passed to these callbacks.
	 */
	@Override
	public boolean captureConstantExpressions(){
		return true;
	}

    @Override
    public boolean supportFunctionCalls(){
        return true;
    }

	/**
	 * Copies the columns of src into an empty dst and links each pair with a feature map; a dst
	 * that already has features is left alone. When src's name matches a table created in this
	 * script, src is then marked temporary.
	 */
	@Override
	public void move(MIRClassifier src, MIRClassifier dst) {
		// if dst is null there is an error 
		// if dst has features we process statement like: create table Output as select i from Table where i is known
		if (dst != null && dst.getFeatureCount() == 0) {
			List<MIRFeature> lastNodefeatures = new LinkedList<MIRFeature>();
			// A source outside a connection data package, such as a temporary table, is its own last node.
			List<MIRClassifier> candidates = new LinkedList<MIRClassifier>();
			if (src.getNamespace() instanceof MIRConnectionDataPackage) {
				MIRConnectionDataPackage connectionDataPackage = (MIRConnectionDataPackage) src.getNamespace();
				// Same-named classifiers in the connection data package are candidates; option
				// 4096 serves as the quoting flag.
				candidates.addAll(getItems(src.getName(), src.hasLineageOption(4096), connectionDataPackage.getClassifiers()));
			} else {
				candidates.add(src);
			}
			// get last node of the set
			Iterator<MIRClassifier> iter = candidates.iterator();
			// Stops at the first candidate that has positioned features, so only one candidate
			// supplies the column list.
			while (iter.hasNext()){
				for (MIRFeature pbf : iter.next().getFeatures()) {
					if (pbf.getPosition() > 0) {
						lastNodefeatures.add(pbf);
					}
				}
				if (!lastNodefeatures.isEmpty()){
					break;
				}
			}
			// With no positioned columns found, a single star feature stands for src, reused when
			// flagged 256 or created as "*".
			if (lastNodefeatures.isEmpty()){
				for (MIRFeature tmpFeature : src.getFeatureByPosition()){
					if (tmpFeature.hasLineageOption(256)){
						lastNodefeatures.add(tmpFeature);
						break;
					}
				}
				if (lastNodefeatures.isEmpty()) {
					MIRFeature feature = createFeature(src);
					feature.setName("*");
					feature.setLineageOption(256);
					src.addFeature(feature);
					lastNodefeatures.add(feature);
				}
			} else {
				// Each candidate column missing in src by position, or by name when unpositioned,
				// is recreated with the same name, options and position.
				for (MIRFeature lastFeature : lastNodefeatures) {
					MIRFeature feature = null;
					if (lastFeature.getPosition() > 0) {
						feature = getFeatureByPosition(src, lastFeature.getPosition());
					} else {
						feature = (MIRFeature)getItem(lastFeature.getName(), lastFeature.hasLineageOption(4096), src.getFeatures());
					}
					if (feature == null){
						// set classifier's features from the last node feature
						feature = createFeature(src);
						feature.setName(lastFeature.getName());
						feature.setLineageOptions(lastFeature.getLineageOptions());
						feature.setPosition(lastFeature.getPosition());
						// Positioned copies are added under a unique name; unpositioned ones keep
						// their name as is.
						if (lastFeature.getPosition() > 0){
							src.addFeatureUniqueName(feature);
						} else {
							src.addFeature(feature);
						}
					}
				}
			}
			 // copy data flow to target
			for (MIRFeature feature : src.getFeatureByPosition()) {
				// One query column is created in dst per src feature, in position order, carrying
				// over name, options and position.
				MIRQueryColumn column = new MIRQueryColumn();
				column.setName(feature.getName());
				column.setLineageOptions(feature.getLineageOptions());
				column.setPosition(feature.getPosition());
				dst.addFeature(column);
				// Obtains the feature map with the new column as destination, so the source
				// feature can be attached to it.
				MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(column, true);
				if (feature.hasLineageOption(256)){
					// feature is star we use isBulk lineage option for featuremap
					featureMap.setBulk(true);
				}
				// The src feature becomes the source of the column's map, which records the
				// lineage.
				MIRBridgeLib.addSourceFeature(featureMap, feature);
			}
		}

		@SuppressWarnings("rawtypes")
		List items = getItems(src.getName(), src.hasLineageOption(4096), fullyDefinedTables);
		if (items != null && !items.isEmpty()){
			setTemporary(src);
		}

	}

	/**
	 * Scripts hold several statements and queries, so both multi-statement overrides return true.
	 */
	@Override
	public boolean isMultiStatement() {
		return true;
	}
    @Override
    public boolean isMultiStatementQuery(){
        return true;
    }

    /**
	 * Called at the start of every statement.
	 */
	@Override
	public boolean startStatement(MIRStatementNode node) {
        // For statement type 30 on database type 11, the schema name is the last name part of the
        // first element under the first delimiter child; a statement of another shape fails on the
        // casts or the get(0) calls.
        if (node.getStatementType() == 30 && getDatabaseType() == 11) {
            // switch the default schema to the one named in the statement
            MIRDelimiterNode child = (MIRDelimiterNode) node.getExpressionNodeByPosition().get(0);
            MIRElementNode elementNode = (MIRElementNode) child.getExpressionNodeByPosition().get(0);
            MIRElementNamePart part = (MIRElementNamePart) elementNode.getElementNamePartByPosition().get(elementNode.getElementNamePartCount()-1);
            String schema = part.getName();
            String catalogName = defaultCatalog != null ? defaultCatalog.getName() : "";
            // Creating the package when missing ensures later unqualified names resolve in the new
            // default schema.
            defaultSchema = getDataPackage(catalogName, schema, part.getQuoted(), true);
        }
		return true;
	}

	/**
	 * Gets MIRDataPackage for given name (and connectionName). 
	 * If the given connection name does not exist a new one is created (if specified)
	 * if the given name is empty connection name created from current model identifier (expected schema case) unless isCatalogSupported
     * @param connectionName - connection name, can be empty
	 * @param name           - name of required package
	 * @param quoted  	     - whether the name is quoted
	 * @param create         - specifies if package should be created if it does not exist
	 * @return desired package
	 */
    protected MIRDataPackage getDataPackage(String connectionName, String name, boolean quoted, boolean create) {
        // Name "sales" in model "M" gives "SALES@M", or just "SALES" for a schema-based database
        // without catalog support.
        if (connectionName.isEmpty()) {
            if (!isCatalogSupported && isSchemaBasedDatabase(getDatabaseType())){
                // schema without connection
                connectionName = name.toUpperCase();
            } else {
                connectionName = name.toUpperCase() + "@" + model.getName().toUpperCase();
            }
        }
 		// The model's system type, lower-cased, is compared with the connection name; when it is
 		// not contained, the connection manager reformats the name.
 		String modelTech = model.getSystemType();
 		modelTech = modelTech.toLowerCase();
 		if (!modelTech.isEmpty() && !connectionName.contains(modelTech)){
 			MIRConnectionManager cm = MIRConnectionManager.getInstance();
 			connectionName = cm.getFormattedConnectionName(connectionName, modelTech);
 		}
 		// Store connections are matched without quoting; the connection is created only when
 		// create is true.
 		MIRStoreConnection storeConnection = (MIRStoreConnection) getItem(connectionName, false, model.getStoreConnections());
 		if (create && storeConnection == null) {
 			// create new store connection
 			storeConnection = new MIRStoreConnection();
 			storeConnection.setName(connectionName);
 			setSystemType(getDatabaseType(), storeConnection);
 			model.addStoreConnection(storeConnection);
 		}
 		if (storeConnection != null) {
 		    String schemaName = MIRExpressionAnalyzerHelper.getCanonicalName(name, quoted, getDatabaseType());
 			// The canonical schema name is matched with the quoted flag set to true.
 			MIRConnectionPackage dsPackage = (MIRConnectionPackage) getItem(schemaName, true, storeConnection.getConnectionPackages());
 			if (create && dsPackage == null) {
 				dsPackage = new MIRConnectionPackage();
 				dsPackage.setName(schemaName);
 				storeConnection.addConnectionPackage(dsPackage);
                setCollationLineageOption(dsPackage, quoted);
 			}
 			// Null when create is false and no such package exists.
 			return dsPackage;
 		}
		return null;
 	}

	/**
	 * Creates a sibling output classifier for output type 2 when a classifier map is active and
	 * the reference does not resolve to a class. The copy has the parent's element and native
	 * types, is named after the reference's last name part, and is returned as the destination of
	 * a new classifier map; every other case returns null.
	 */
	@Override
	public MIRClassifierMap getOutput(MIRElementNode node, Collection<MIRClassifier> src, byte type) {
		MIRElement dst = MIRDecorUtil.getReference(node, (short) 75);
		// create a new output classifier next to the current destination
		if (type == 2 && cm != null && !(dst instanceof MIRClass)) {
			List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
			if (parts.size() == 0) {
				return null;
			}
			String name = parts.get(parts.size()-1).getName();
			// The parent is the map's owning class when it has one, else the map's destination
			// classifier.
			MIRClassifier parent = cm.getParent() instanceof MIRClass ? (MIRClassifier) cm.getParent() : cm.getDestinationClassifier();
			MIRElement topside = (MIRElement) parent.getParent();
			MIRClassifier compositeDataElement = null;
			// The new classifier is placed beside the parent: as a namespace element under an
			// owner of type 9, or as a connection data set under an owner of type 220.
			if (topside.isInstanceOf((short) 9) || topside.isInstanceOf((short) 220)) {
                compositeDataElement = (MIRClassifier) MIRAllClasses.createMIRObject(parent.getElementType());
                compositeDataElement.setNativeType(parent.getNativeType());
                compositeDataElement.setName(name);
                if (topside.isInstanceOf((short) 9)) {
                    ((MIRNamespace) topside).addNamespaceElement(compositeDataElement);
                } else {
                    ((MIRConnectedTransformation) topside).addConnectionDataSet((MIRConnectionDataSet) compositeDataElement);
                }
			}
			if (compositeDataElement != null) {
				MIRClassifierMap map = new MIRClassifierMap();
				// The map is owned by the new classifier under a namespace owner and by the
				// transformation otherwise.
				if (topside.isInstanceOf((short) 9)) {
					compositeDataElement.addClassifierMap(map);
				} else {
					((MIRConnectedTransformation) topside).addClassifierMap(map);
				}
				map.addDestinationClassifier(compositeDataElement);
				return map;
			}
		}
		return null;
	}

	/**
	 * Replaces the model and the default schema; the default catalog is updated only when the
	 * package sits directly in a system package, and is kept otherwise.
	 */
	public void init(MIRDiModel model, MIRDataPackage defaultPackage) {
		this.model = model;
		this.defaultSchema = defaultPackage;
        if (defaultPackage != null){
            MIRObject parent = defaultPackage.getParent();
            if (parent instanceof MIRSystemPackage){
                this.defaultCatalog = (MIRSystemPackage)parent;
            }
        }
	}

	/**
	 * Resolves the node's package and, for a connection package (type 215) in a model of type 258,
	 * registers its store connection on the DI model as a source when src is true or a destination
	 * otherwise. Registration is skipped when the connection is already a source or destination of
	 * a mapping model.
	 */
	protected MIRDataPackage getConnectionPackage(MIRExpressionNode node, boolean src) {
		MIRDataPackage dp = getDataPackage(node, true);
		if (dp != null && dp.isInstanceOf((short) 215) && model.isInstanceOf((short) 258)) {
			MIRConnectionPackage ds = ((MIRConnectionPackage) dp);
			MIRStoreConnection storeConnection = ds.getStoreConnection();
			if (src){
				if (storeConnection.getSourceOfMappingModel() == null){
					((MIRDiModel) model).addSourceStoreConnection(storeConnection);
				}
			} else {
				if (storeConnection.getDestinationOfMappingModel() == null){
					((MIRDiModel) model).addDestinationStoreConnection(storeConnection);
				}
			}
		}
		return dp;
	}
}
