/*
 * Find-or-create helpers that build the MIR model for the tabular import. Most helpers look an
 * object up by name in its container and add a new one only when it is absent, so repeated calls
 * with one name reuse a single object; createStepClassifier always adds a new dataset. Model
 * parameters, tables and functions each live in their own design package named like the element,
 * tagged with a native type from Constants and created only when create is true. getStepFolder
 * keeps one Steps package per namespace.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRHierarchy;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.util.SortedSet;

public class TabularModelUtil {
	public static final String PERSPECTIVE_DEFAULT_NAME = "Model"; 

	private static final String STEPS_FOLDER = "Steps";

	public static MIRDesignPackage getTabularModelPackage(MIRStoreModel storeModel, String modelName, String nativeType, boolean create) {
		// The package is returned as found. nativeType is applied only when a new package is made,
		// and null comes back when the package is absent and create is false.
		MIRDesignPackage model = storeModel.getDesignPackage(modelName);
		if (model == null && create) {
			model = new MIRDesignPackage();
			model.setName(modelName);
			model.setNativeType(nativeType);
			storeModel.addDesignPackage(model);
		}

		return model;
	}

	public static MIRPrompt getTabularModelParameter(MIRStoreModel storeModel, String modelParameterName, boolean create) {
		MIRPrompt prompt = null;
		// The parameter's package and its prompt share one name; e.g. parameter Region gives
		// package Region, of native type parameter, holding prompt Region.
		MIRDesignPackage model = getTabularModelPackage(storeModel, modelParameterName, Constants.NATIVE_TYPE_PARAMETER, create);
		if (model != null) {
			MIRNamespaceElement modelParameter = model.getNamespaceElement(modelParameterName);
			if (modelParameter == null && create) {
				prompt = new MIRPrompt();
				prompt.setName(modelParameterName);
				model.addNamespaceElement(prompt);

				// A new prompt gets one answer of the same name at position 1; an existing prompt
				// is returned without adding one.
				MIRPromptAnswer answer = new MIRPromptAnswer();
				answer.setName(modelParameterName);
				prompt.addFeature(answer);
				answer.setPosition((short)1);
			} else if (modelParameter != null) {
				// An element of that name that is not a prompt yields null, not a new prompt.
				if (modelParameter instanceof MIRPrompt) prompt = (MIRPrompt) modelParameter;
			}
		}
		return prompt;
	}

	public static MIRDimension getTabularModelTable(MIRStoreModel storeModel, String modelTableName, boolean create) {
		MIRDimension table = null;
		// Same lookup as for parameters, with the table native type on both the package and the
		// new dimension; a non-dimension element of that name yields null.
		MIRDesignPackage model = getTabularModelPackage(storeModel, modelTableName, Constants.NATIVE_TYPE_TABLE, create);
		if (model != null) {
			MIRNamespaceElement modelTable = model.getNamespaceElement(modelTableName);
			if (modelTable == null && create) {
				table = new MIRDimension();
				table.setName(modelTableName);
				table.setNativeType(Constants.NATIVE_TYPE_TABLE);
				model.addNamespaceElement(table);
			} else if (modelTable != null) {
				if (modelTable instanceof MIRDimension) table = (MIRDimension) modelTable;
			}
		}
		return table;
	}

	public static MIRStoredProcedure getTabularModelFunction(MIRStoreModel storeModel, String functionName,boolean create) {
		MIRStoredProcedure function = null;
		// Functions follow the same pattern; an element of that name that is not a stored
		// procedure yields null.
		MIRDesignPackage model = getTabularModelPackage(storeModel, functionName, Constants.NATIVE_TYPE_FUNCTION, create);
		if (model != null) {
			MIRNamespaceElement modelFunction = model.getNamespaceElement(functionName);
			if (modelFunction == null && create) {
				function = new MIRStoredProcedure();
				function.setName(functionName);
				model.addNamespaceElement(function);
			} else if (modelFunction != null) {
				if (modelFunction instanceof MIRStoredProcedure) function = (MIRStoredProcedure) modelFunction;
			}
		}
		return function;
	}

	public static MIRDataSet createStepClassifier(String name, MIRNamespace namespace) {
		// Never looks up an existing element: each call adds a new dataset, passing '_' as the
		// separator to addNamespaceElementUniqueName, so callers should use the returned dataset
		// rather than the requested name.
		MIRDataSet ds = new MIRDataSet();
		ds.setName(name);
		namespace.addNamespaceElementUniqueName(ds, '_');
		return ds;
	}

	public static MIRDimension createConnectionDimension(MIRConnectionPackage package_, String tableName) {
		MIRDimension dim = null;
		// A null package returns null, and so does an existing element of that name that is not a
		// dimension.
		if (package_ != null) {
			MIRNamespaceElement element = package_.getNamespaceElement(tableName);
			if (element == null) {
				dim = new MIRDimension();
				dim.setName(tableName);
				package_.addNamespaceElement(dim);
			} else if (element instanceof MIRDimension) dim = (MIRDimension) element;
		}

		return dim;
	}

	public static MIRHierarchy createDimensionHierarchy(MIRDimension dimension, String hierarchyName) {
		MIRHierarchy hierarchy = dimension.getHierarchy(hierarchyName); 
		if (hierarchy == null) {
			hierarchy = new MIRHierarchy();
			hierarchy.setName(hierarchyName);

			dimension.addHierarchy(hierarchy);
		}

		return hierarchy;
	}

	public static MIRLevel createDimensionHierarchyLevel(MIRDimension dimension, MIRHierarchy hierarchy, String levelName) {
		// Levels are looked up on the dimension, not the hierarchy, so hierarchies of one
		// dimension that name the same level share one MIRLevel.
		MIRLevel level = dimension.getLevel(levelName);
		if (level == null) {
			level = new MIRLevel();
			level.setName(levelName);
			dimension.addLevel(level);
		}

		MIRHierarchyLevelAssociation assoc = MIRBridgeLib.fetchHierarchyLevelAssociation(hierarchy, level, true);
		// Position 0 marks an association not yet placed, which then gets the association count
		// after the fetch; e.g. the third level linked to a hierarchy gets 3. An already placed
		// one keeps its position.
		if (assoc.getPosition() == 0) assoc.setPosition((short) hierarchy.getHierarchyLevelAssociationCount());

		return level;
	}

	public static MIRFeature createCubeMeasure(MIRClassifier classifier, String measureName) {
		// Any existing feature of that name is returned as is, even if it is not a measure.
		MIRFeature fe = classifier.getFeature(measureName);
		if (fe == null) {
			fe = new MIRMeasure();
			fe.setName(measureName);
			classifier.addFeature(fe);
		}
		return fe;
	}

	public static MIRFeature createDimensionAttribute(MIRDimension dimension, String attributeName, boolean isMeasure) {
		MIRFeature fe = dimension.getFeature(attributeName);
		if (fe == null) {
			// isMeasure only decides the class of a new feature; an existing one is returned
			// whatever its kind.
			if (isMeasure) fe = new MIRMeasure();
			else fe = new MIRDimensionAttribute();

			fe.setName(attributeName);
			dimension.addFeature(fe);
		}
		return fe;
	}

	public static MIRLevelAttribute createDimensionHierarchyLevelAttribute(MIRLevel level, String attributeName) {
		MIRLevelAttribute attr = (MIRLevelAttribute) level.getFeature(attributeName);
		if (attr == null) {
			attr = new MIRLevelAttribute();
			attr.setName(attributeName);
			level.addFeature(attr);
		}

		// The first attribute passed for a level without a default becomes its default; later ones
		// leave it unchanged.
		if (level.getDefaultLevelAttribute() == null) level.addDefaultLevelAttribute(attr);

		return attr;
	}

	public static MIRDesignPackage getStepFolder(MIRNamespace namespace) {
		MIRDesignPackage steps = null;
		// The folder is found by its native type, not its name, and the first matching element
		// wins.
		for (MIRNamespaceElement nse : (SortedSet<MIRNamespaceElement>) (SortedSet) namespace.getNamespaceElements()) {
			// element type 9: design package
			if (nse.getElementType() == 9 && nse.getNativeType().equals(STEPS_FOLDER)) {
				steps = (MIRDesignPackage) nse;
				break;
			}
		}

		if (steps == null) {
			steps = new MIRDesignPackage();
			// Name and native type are both Steps, so later calls find this folder through the
			// native-type check above.
			steps.setName(STEPS_FOLDER);
			steps.setNativeType(STEPS_FOLDER);
			steps.setUserDefined(false);
			namespace.addNamespaceElementUniqueName(steps);
		}
		return steps;
	}

	public static void setStar(MIRFeature feature) {
		feature.setLineageOption(256);
	}
}
