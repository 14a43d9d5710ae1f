package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWMultiProviders;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAdvDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.validation.MIRValidation;
import MITI.sdk.validation.MIRValidationLevel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * SAP BW bridge main class.
 */
public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest {

	private MIMBCache cache = null;
	private BWInfoObjects infoObjects;
	private final IndexManager indexes = new IndexManager();
	private MIRDataTypeConverter dataTypeConverter;

	private BWInfoObject shortTexts = null;
	private BWInfoObject mediumTexts = null;
	private BWInfoObject longTexts = null;
	private BWInfoObject oneRowCount = null;
	private BWInfoObject langu = null; // language dependency feature
	private BWInfoObject date = null; // time dependency feature
	private BWInfoObject dateFrom = null; // time dependency feature
	private BWInfoObject dateTo = null; // time dependency feature

	private BWObjectId shortTextsId = new BWObjectId("0TXTSH", BWObjectType2.INFOOBJECT);
	private BWObjectId mediumTextsId = new BWObjectId("0TXTMD", BWObjectType2.INFOOBJECT);
	private BWObjectId longTextsId = new BWObjectId("0TXTLG", BWObjectType2.INFOOBJECT);
	private BWObjectId languId = new BWObjectId("0LANGU", BWObjectType2.INFOOBJECT);
	private BWObjectId dateId = new BWObjectId("0DATE", BWObjectType2.INFOOBJECT);
	private BWObjectId dateFromId = new BWObjectId("0DATEFROM", BWObjectType2.INFOOBJECT);
	private BWObjectId dateToId = new BWObjectId("0DATETO", BWObjectType2.INFOOBJECT);

	private void setInfoCubeSubtype(BWInfoCube infoCube, MIRStoreModel storeModel) {

		String cubeSubtype = "";
		// Subtype codes are matched case-insensitively. An unknown or empty code maps to "Flat
		// InfoCube".
		switch (infoCube.getCubeSubType().toLowerCase()) {
		case "r":
			cubeSubtype = "Based on BAPI";
			break;
		case "s":
			cubeSubtype = "Based on DTP/3.x InfoSource";
			break;
		case "c":
			cubeSubtype = "Based on Function Module";
			break;
		case "h":
			cubeSubtype = "Based on an SAP HANA Model";
			break;
		case "t":
			cubeSubtype = "Based on an SAP HANA Proxytable";
			break;
		default:
			cubeSubtype = "Flat InfoCube";
			break;
		}
		setUdp(storeModel, storeModel, "InfoCube Subtype", cubeSubtype);
	}

	private void setInfoCubeType(BWInfoCube infoCube, MIRStoreModel storeModel) {
		String cubeType = "";
		// Type codes are matched case-insensitively. An unknown or empty code maps to "InfoCube".
		switch (infoCube.getCubeType().toLowerCase()) {
		case "a":
			cubeType = "Aggregate cube";
			break;
		case "b":
			cubeType = "Standard InfoCube";
			break;
		case "h":
			cubeType = "HybridProvider";
			break;
		case "r":
			cubeType = "Renote InfoCube";
			break;
		case "m":
			cubeType = "MultiProvider";
			break;
		case "p":
			cubeType = "Append";
			break;
		case "v":
			cubeType = "Virtual InfoProvider";
			break;
		default:
			cubeType = "InfoCube";
			break;
		}
		setUdp(storeModel, storeModel, "InfoCube Type", cubeType);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////////////////////////

	private void importMultiProviders(final BWMultiProviders multiProviders) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {
			@Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent mirContainer) throws MIRException {
				return importMultiProviderDetails((BWMultiProvider) bwObject, (MIRStoreContent) mirContainer);
			}
		}, multiProviders);
	}

	private MIRStoreModel importODSO(BWObject bwObject, MIRContent mirContainer) throws MIRException {
		MIRStoreModel model = initModel(new MIRStoreModel());
		setCommon(model, bwObject);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__DATASTORE_OBJECT);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
		model.addContent(mirContainer);

		MIROlapSchema olapModel = getOlapSchema(model);

		olapModel.setNativeType(getNativeType(bwObject));

		MIRDimension oplapDim = new MIRDimension();
		setCommon(oplapDim, bwObject);
		oplapDim.setNativeId(bwObject.getNativeId());
		olapModel.addNamespaceElement(oplapDim);

		for (BWObjectDependency ds : bwObject.getDependents()) {
			short position = 0;
			if (ds instanceof BWObjectDependencyWithPosition) {
				position = ((BWObjectDependencyWithPosition) ds).getPosition();
			}

			BWInfoObject.InfoObjectType infoObjectType;
			BWInfoObject infoObject = null;
			if (ds.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {

				// Association type 002 is a plain InfoObject whose characteristic type comes from
				// the repository object when found. Type 102 is a navigation attribute, resolved
				// by name and always placed after the features already added. Any other type stays
				// a Characteristic but has no InfoObject, so it is only logged.
				if (ds.getAssocType().equals("002")) {
					infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
					infoObject = (BWInfoObject) getBWObject(ds);
					if (infoObject != null) {
						infoObjectType = getInfoObjectType(infoObject);
					}
				} else if (ds.getAssocType().equals("102")) {
					infoObjectType = BWInfoObject.InfoObjectType.NavigationAttribute;
					infoObject = infoObjects.getInfoObjectByNavigationAttributeName(ds.getName());
					// The position of a navigation attribute is recomputed from the current
					// feature count. For example, with 4 features already added it gets position
					// 5.
					position = (short) (oplapDim.getFeatureCount() + 1);
				} else {
					infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
				}

				if (infoObject != null) {
					MIRFeature feature = importInfoObjectInClassifier(infoObject, position, model, oplapDim,
							ds.getName());
					feature.setNativeType(infoObjectType.getDescription());
					// The key flag for a DSO feature is decided by the dependency name appearing
					// in keyFields.
					setKeyFieldUdp(model, feature, ((BWDataStoreObject) bwObject).keyFields.contains(ds.getName()));
				} else {
					BLIB.DBG_DEBUG.log(String.format(
							"Feature '%s' in DSO '%s' doesn't correspond to any InfoObject in the repository!",
							ds.getName(), bwObject.getNativeId()));
				}
			}
		}

		// The row count feature is always added last, at feature count + 1. It receives the key
		// flag like any other feature.
		MIRFeature countFeature = importInfoObjectInClassifier(oneRowCount, (short) (oplapDim.getFeatureCount() + 1),
				model, oplapDim, null);
		setKeyFieldUdp(model, countFeature, ((BWDataStoreObject) bwObject).keyFields.contains(countFeature.getName()));

		return (model);
	}

	/**
	 * The "Key Field" UDP is fetched or created per element type as an SQL_BOOLEAN and stored as
	 * the text "true" or "false".
	 */
	private void setKeyFieldUdp(MIRStoreModel model, MIRFeature feature, boolean isKey) {
		MIRPropertyType prtType = MIRUdpLib.fetchPropertyType(model, feature.getElementType(), "Key Field",
				(byte) 0, "SAP BW", "", "SQL_BOOLEAN", true);
		MIRUdpLib.setPropertyValue(prtType, isKey ? "true" : "false", feature);
	}

	private MIRStoreModel importAODSO(BWObject bwObject, MIRContent mirContainer) throws MIRException {
		MIRStoreModel model = initModel(new MIRStoreModel());
		setCommon(model, bwObject);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__ADVANCED_DATASTORE_OBJECT);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
		model.addContent(mirContainer);

		MIROlapSchema olapModel = getOlapSchema(model);

		olapModel.setNativeType(getNativeType(bwObject));

		MIRDimension oplapDim = new MIRDimension();
		setCommon(oplapDim, bwObject);
		oplapDim.setNativeId(bwObject.getNativeId());
		olapModel.addNamespaceElement(oplapDim);

		// Every advanced DSO gets a 0REQTSN attribute first, with an empty datatype (length and
		// scale 0). It is a key only when all characteristics are keys.
		MIRDimensionAttribute attr = new MIRDimensionAttribute();
		attr.setName(getName("0REQTSN", "Request Transaction Sequence Number"));
		attr.setPhysicalName("0REQTSN");
		attr.setDescription("Request Transaction Sequence Number");
		MIRType type = importDatatype(model, "", 0, 0);
		attr.addType(type);
		if (((BWAdvDataStoreObject) bwObject).allCharAreKey) {
			setKeyFieldUdp(model, attr, true);
		} else {
			setKeyFieldUdp(model, attr, false);
		}
		oplapDim.addFeature(attr);

		for (BWObjectDependency ds : bwObject.getDependents()) {
			short position = 0;
			if (ds instanceof BWObjectDependencyWithPosition) {
				position = ((BWObjectDependencyWithPosition) ds).getPosition();
			}

			BWInfoObject.InfoObjectType infoObjectType;
			BWInfoObject infoObject = null;
			if (ds.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {

				if (ds.getAssocType().equals("002")) {
					infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
					infoObject = (BWInfoObject) getBWObject(ds);
					if (infoObject != null) {
						infoObjectType = getInfoObjectType(infoObject);
					}
				} else {
					infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
				}

				// A dependency without a resolvable source container is skipped with a warning
				// before any feature is created.
				MIRStoreContent source = (MIRStoreContent) getMIRFolderContent(ds);
				if (source == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(ds.getName(), ds.getType(), bwObject.getName(),
							bwObject.getType());
					continue;
				}

				if (infoObject != null) {
					List<String> techNames = new ArrayList<>();
					techNames.add(infoObject.getName());
					// Stitching links this feature to the InfoObject's own model. If the
					// InfoObject's classifier is absent from that model, the feature is not
					// created at all.
					MIRModel stitching = loadStitching(mirContainer, model, source, true, techNames, null);
					MIRClassifier targetClassifier = getClassifierByTechnicalName(stitching, infoObject.getName());
					if (targetClassifier == null) {
						continue;
					}
					MIRFeature infoObjectFeature = getFeatureByTechnicalName(targetClassifier, infoObject.getName());
					MIRFeature feature = importInfoObjectInClassifier(infoObject, position, model, oplapDim,
							ds.getName());
					feature.setNativeType(infoObjectType.getDescription());
					if (!ds.description.isEmpty()) {
						feature.setDescription(ds.description);
					}
					boolean isKeyField = ((BWAdvDataStoreObject) bwObject).keyFields.contains(ds.getName());
					// allCharAreKey overrides keyFields and marks every field as a key.
					if (((BWAdvDataStoreObject) bwObject).allCharAreKey) {
						isKeyField = true;
					}
					setKeyFieldUdp(model, feature, isKeyField);
					MIRBridgeLib.addSourceFeature(getFeatureMap(feature), infoObjectFeature);
				} else {
					BLIB.DBG_DEBUG.log(String.format(
							"Feature '%s' in DSO '%s' doesn't correspond to any InfoObject in the repository!",
							ds.getName(), bwObject.getNativeId()));
				}
			}
		}

		// Plain fields of the advanced DSO are added after the InfoObject features, in the map's
		// iteration order. Their datatypes are derived from the field's length and decimal places.
		for (Map.Entry<String, BWField> entry : ((BWAdvDataStoreObject) bwObject).fields.entrySet()) {
			MIRDimensionAttribute dimAttr = new MIRDimensionAttribute();
			dimAttr.setPhysicalName(entry.getValue().getName());
			dimAttr.setName(getName(entry.getValue().getName(), entry.getValue().description));
			dimAttr.setDescription(entry.getValue().description);
			oplapDim.addFeature(dimAttr);
			boolean isKeyField = ((BWAdvDataStoreObject) bwObject).keyFields.contains(entry.getValue().getName());
			if (((BWAdvDataStoreObject) bwObject).allCharAreKey) {
				isKeyField = true;
			}
			setKeyFieldUdp(model, dimAttr, isKeyField);
			MIRType type2 = importDatatype(model, entry.getValue().getDatatype(),
					Integer.valueOf(entry.getValue().getLength()), Integer.valueOf(entry.getValue().getDecimalPlaces()));
			dimAttr.addType(type2);
		}

		return (model);
	}

	/**
	 * Validation uses the default level. Any failure aborts with the generic validation error
	 * message.
	 */
	private void validate(MIRModel model) throws MIRException {

		boolean valid = MIRValidation.validate(model, MIRValidationLevel.getDefaultLevel());

		if (!valid) {
			throw new MIRException(MBCM.ERR_VALIDATION_ERROR.getMessage());
		}

	}

	/**
	 * Only the first INFOOBJECT entry in getReceiveDataFrom counts. If it is missing from the
	 * repository (null), the object is treated as complete.
	 */
	private boolean hasIncompleteInfoObjectDependencies(BWInfoObject bwObject) throws MIRException {
		BWInfoObject refObject = null;
		for (BWObjectDependency ds : bwObject.getReceiveDataFrom()) {
			if (ds.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
				refObject = (BWInfoObject) getBWObject(ds);
				break;
			}
		}
		if ((refObject != null) && (!isImported(refObject))) {
			return (true);
		}
		return (false);
	}

	/**
	 * Imported means the cache XMI file for the object's container has been written. A null
	 * container is passed straight to getCacheResource, which dereferences it.
	 */
	private boolean isImported(BWObject bwObject) throws MIRException {
		MIMBCacheResourceFile targetXmi = getCacheResource((MIRStoreContent) getMIRFolderContent(bwObject));
		if (targetXmi.isWritten()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Cache resources are memoised per container in the IndexManager until clearIndexes, which
	 * avoids repeated cache lookups for the same container.
	 */
	private MIMBCacheResourceFile getCacheResource(MIRContent container) throws MIRException {
		MIMBCacheResourceFile file = indexes.getResource(container);
		if (file == null) {
			file = cache.getXmiFile(container.getNativeId(), container.getLastModificationTime());
			indexes.addResource(container, file);
		}
		return file;
	}

	private void importInfoObjects(BWInfoObjects bwInfoObjects) throws MIRException {

		shortTexts = (BWInfoObject) getBWObject(shortTextsId);
		mediumTexts = (BWInfoObject) getBWObject(mediumTextsId);
		longTexts = (BWInfoObject) getBWObject(longTextsId);
		langu = (BWInfoObject) getBWObject(languId);
		date = (BWInfoObject) getBWObject(dateId);
		dateFrom = (BWInfoObject) getBWObject(dateFromId);
		dateTo = (BWInfoObject) getBWObject(dateToId);

		List<BWInfoObject> newFiles = new ArrayList<BWInfoObject>(); // InfoObjects not yet written to the cache
		for (BWInfoObject infoObject : bwInfoObjects.getItems()) {
			MIRContent container = (MIRContent) getMIRFolderContent(infoObject.getObjectId());
			if (container != null) {
				MIMBCacheResourceFile xmiFile = getCacheResource(container);
				if (!xmiFile.isWritten()) {
					newFiles.add(infoObject);
				}
			}
		}
		// Details are loaded only for InfoObjects whose cache file is not yet written. Objects
		// with a written file keep whatever details they already hold.
		bwInfoObjects.setDetails(newFiles);

		for (BWInfoObject infoObject : bwInfoObjects.getItems()) {
			BWInfoObject.InfoObjectDetails det = infoObject.getDetails();
			LinkedHashSet<BWInfoObject.Attribute> atts = det.getAttributes();

			// Standard text, language and validity InfoObjects are appended after the existing
			// attributes, each at position size+1. For example, with 3 attributes plus short texts
			// and language, they become positions 4 and 5. Because the set is a LinkedHashSet,
			// adding an equal attribute again is a no-op. 0DATE is never added as an attribute.
			if (det.hasShortTexts && (shortTexts != null)) {
				atts.add(new BWInfoObject.Attribute(shortTexts, (short) (atts.size() + 1)));
			}

			if (det.hasMediumTexts && (mediumTexts != null)) {
				atts.add(new BWInfoObject.Attribute(mediumTexts, (short) (atts.size() + 1)));
			}

			if (det.hasLongTexts && (longTexts != null)) {
				atts.add(new BWInfoObject.Attribute(longTexts, (short) (atts.size() + 1)));
			}

			if (det.isLanguageDependent && (langu != null)) {
				atts.add(new BWInfoObject.Attribute(langu, (short) (atts.size() + 1)));
			}

			if (det.isTimeDependent && (dateFrom != null)) {
				atts.add(new BWInfoObject.Attribute(dateFrom, (short) (atts.size() + 1)));
			}
			if (det.isTimeDependent && (dateTo != null)) {
				atts.add(new BWInfoObject.Attribute(dateTo, (short) (atts.size() + 1)));
			}
		}

		IBWImport importer = new IBWImport() {

			@Override
			public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent mirContainer) throws MIRException {
				return importInfoObject((BWInfoObject) bwObject, (MIRStoreContent) mirContainer);
			}

		};

		// The shared text, language and date InfoObjects are imported before the others, so that
		// their cache files exist when referencing objects are stitched.
		importBWObjectWithCache(importer, shortTexts, true);
		importBWObjectWithCache(importer, mediumTexts, true);
		importBWObjectWithCache(importer, longTexts, true);
		importBWObjectWithCache(importer, langu, true);
		importBWObjectWithCache(importer, date, true);
		importBWObjectWithCache(importer, dateFrom, true);
		importBWObjectWithCache(importer, dateTo, true);

		boolean allOk;
		LinkedHashSet<BWInfoObject> infoObjectsToImport = new LinkedHashSet<BWInfoObject>(bwInfoObjects.getItems());
		LinkedHashSet<BWInfoObject> infoObjectsLater = new LinkedHashSet<BWInfoObject>();

		// objects whose referenced InfoObject is not imported yet are retried in the next pass
		do {
			allOk = true;
			for (BWInfoObject infoObject : infoObjectsToImport) {
				if (hasIncompleteInfoObjectDependencies(infoObject)) {
					infoObjectsLater.add(infoObject);
					allOk = false;
				} else {
					// allOk is also cleared after a successful import, so the loop only ends after
					// a pass over an empty set. If references can never resolve, for example in a
					// cycle, the deferred set never empties and the loop does not terminate.
					allOk = false;
					importBWObjectWithCache(importer, infoObject, true);
				}
			}
			// Swap in the deferred set as the work list, so each pass handles only objects that
			// were not ready in the previous one.
			infoObjectsToImport = infoObjectsLater;
			infoObjectsLater = new LinkedHashSet<BWInfoObject>();
		} while (!allOk);

		// This set is normally empty when the loop exits, so it clears no details here. The
		// details that were loaded stay attached to the InfoObjects.
		for (BWInfoObject infoObject : infoObjectsToImport) {
			infoObject.clearDetails();
		}
		// Index entries are dropped once all InfoObjects are done, so later imports fetch cache
		// resources again.
		indexes.clearIndexes();
	}

	private MIRStoreModel importInfoObject(BWInfoObject bwInfoObject, MIRStoreContent mirContainer)
			throws MIRException {
		MIRStoreModel model = initModel(new MIRStoreModel());

		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOOBJECT);
		setCommon(model, bwInfoObject);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
		model.addContent(mirContainer);

		if (bwInfoObject.fieldName != null) {
			setUdp(model, model, "Field Name", bwInfoObject.fieldName);
		}

		MIROlapSchema olapModel = getOlapSchema(model);

		MIRDimension oplapDim;
		// The dimension is reused if the OLAP schema already holds one with this technical name.
		// Otherwise it is created with a type derived from the InfoObject type.
		oplapDim = (MIRDimension) getClassifierByTechnicalName(olapModel, bwInfoObject.getName());
		if (oplapDim == null) {
			oplapDim = new MIRDimension();
			setCommon(oplapDim, bwInfoObject);
			oplapDim.setType(convertDimensionType(bwInfoObject.getInfoObjectType()));
			olapModel.addNamespaceElement(oplapDim);
		}

		importInfoObjectInClassifier(bwInfoObject, (short) 0, model, oplapDim, null);

		BWInfoObject refObject = null;
		for (BWObjectDependency ds : bwInfoObject.getReceiveDataFrom()) {
			if (ds.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
				refObject = (BWInfoObject) getBWObject(ds);
				break;
			}
		}

		// When the InfoObject references another InfoObject, its attributes are copied from the
		// referenced object's details and mapped to that object's stitched features. Otherwise its
		// own attributes are imported. The referenced object must have been imported first, which
		// the retry loop in importInfoObjects ensures.
		if (refObject != null) {
			MIRStoreContent source = (MIRStoreContent) getMIRFolderContent(refObject);
			if (source != null) {

				MIRModel stitching = loadStitching(mirContainer, model, source, true, null, null);

				MIRClassifier targetClassifier = getClassifierByTechnicalName(stitching, refObject.getName());
				MIRFeature infoObjectFeature = getFeatureByTechnicalName(targetClassifier, refObject.getName());

				for (BWInfoObject.Attribute att : refObject.getDetails().getAttributes()) {
					MIRFeature targetFeature = getFeatureByTechnicalName(targetClassifier, att.getInfoObject().getName());
					MIRFeature feature = importInfoObjectInClassifier(att.getInfoObject(), att.getPosition(), model,
							oplapDim, null);
					MIRBridgeLib.addSourceFeature(getFeatureMap(feature), targetFeature);
				}

				// add the calcuated row count feature;
				importInfoObjectInClassifier(oneRowCount, (short) 0, model, oplapDim, null);

				MIRBridgeLib.addSourceFeature(getFeatureMap(getFeatureByTechnicalName(oplapDim, bwInfoObject.getName())),
						infoObjectFeature);
			}
		} else {

			for (BWInfoObject.Attribute att : bwInfoObject.getDetails().getAttributes()) {
				importInfoObjectAttribute(bwInfoObject, mirContainer, model, att.getInfoObject(), att.getPosition());
			}
		}

		// Compound attributes are always added, whichever branch ran above.
		for (BWInfoObject.Attribute att : bwInfoObject.getCompaundAttributes()) {
			importInfoObjectAttribute(bwInfoObject, mirContainer, model, att.getInfoObject(), att.getPosition());
		}

		// add the calcuated row count feature.
		importInfoObjectInClassifier(oneRowCount, (short) (oplapDim.getFeatureCount() + 1), model, oplapDim, null);

		return (model);
	}

	private void importInfoObjectAttribute(BWObject bwInfoObject, MIRStoreContent mirContainerInfoObject,
			MIRStoreModel model, BWInfoObject attributeInfoObject, short attributePos) throws MIRException {

		// An attribute InfoObject without a folder container is skipped silently.
		MIRStoreContent mirContainer = ((MIRStoreContent) getMIRFolderContent(attributeInfoObject));
		if (mirContainer != null) {
			MIROlapSchema olapModel = getOlapSchema(model);
			MIRClassifier dim = getClassifierByTechnicalName(olapModel, bwInfoObject.getName());
			importInfoObjectInClassifier(attributeInfoObject, attributePos, model, dim, null);
		}
	}

	/**
	 * Returns the last base type in the model with this exact name. If none exists, a new one is
	 * created and added, with its datatype and physical name resolved through MIRBaseTypeList.
	 */
	private MIRBaseType getBaseType(MIRModel model, String name) {
		MIRBaseType type = null;
		Iterator<MIRType> iter = model.getTypeIterator();

		while (iter.hasNext()) {
			MIRType t = iter.next();
			if (t instanceof MIRBaseType) {
				if (t.getName().equals(name)) {
					type = (MIRBaseType) t;
				}
			}
		}

		if (type == null) {
			type = new MIRBaseType();
			type.setName(name);
			type.setDataType(MIRBaseTypeList.getDataTypeName(name));
			type.setPhysicalName(MIRBaseTypeList.getDataTypeName(name));
			model.addType(type);
		}

		return (type);
	}

}
