package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregationLevels;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoCubes;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregationLevel;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

import com.sap.conn.jco.JCoTable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * <code>SAP NetWeaver BW API Bridge</code> is responsible for import the metadata from
 * SAP NetWeaver BW using the JCo APIs.
 *
 */
public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest {

	private MIRDataTypeConverter dataTypeConverter;

	// Helpers for fake InfoObjects
	private BWInfoObject oneRowCount = null;
	private BWInfoObject oneCuDim = null;
	private BWInfoObject date = null;

	//For fake BWInfoObjects
	
	private BWObjectId oneRowCountId = new BWObjectId("1ROWCOUNT", BWObjectType2.INFOOBJECT);
	private BWObjectId oneCuDimId = new BWObjectId("1CUDIM", BWObjectType2.INFOOBJECT);

	private interface IFeaturePredicate {

		public boolean checkCondition(MIRFeature f);
	}

	/**
	 * Links a source feature and its counterpart in the connection classifier, reusing a
	 * counterpart that has the same physical name so that repeated stitching never adds a
	 * duplicate.
	 */
	private void createConnectionFeature(boolean reverse, MIRModel importedModel, MIRClassifier feature, MIRFeature source, MIRFeature target) {

		final MIRFeature schemaFeature = this.getFeatureByTechnicalName(feature, MIRBridgeLib.getPhysicalName(source));

		MIRFeature newFeature = schemaFeature;

		// copyFeature cannot return null here, because the same lookup has just failed.
		if (newFeature == null) {
			// Create a feature for the stitched model (same as schema).
			newFeature = this.copyFeature(feature, source, importedModel);
			  ((MIRConnectionFeature)newFeature).setExternalId(feature.getNativeId()  + "." + newFeature.getName());

			// The external id is the classifier native id plus "." plus the feature name, for
			// example "CUBE1.0MATERIAL".
			feature.addFeatureUniqueName(newFeature);
		}

		// The mapping direction flips. When reverse is true, the target lists the connection
		// feature as its source. Otherwise the connection feature lists the target as its source.
		if (reverse) {
			// source feature is in stores
			MIRBridgeLib.addSourceFeature(this.getFeatureMap(target), newFeature);
		} else {
			// source feature is in schema
			MIRBridgeLib.addSourceFeature(this.getFeatureMap(newFeature), target);
		}
	}

	/**
	 * Copies the source feature into the given classifier, or returns null if the classifier
	 * already has a feature with the same physical name.
	 */
	private MIRFeature copyFeature(MIRClassifier feature, MIRFeature source, MIRModel importedModel) {

		// Callers must handle null, which is returned whenever the physical name is already taken
		// in the classifier.
		MIRFeature targetFeature = null;
		// Check it exists.

		if (this.getFeatureByTechnicalName(feature, MIRBridgeLib.getPhysicalName(source)) != null) {
			return null;
		}

	
		// Query and connection classifiers get a fresh feature of their own kind. Any other
		// classifier gets a clone of the source, so it keeps the source's concrete class.
		if (feature instanceof MIRQueryTable) {
			MIRQueryColumn column = new MIRQueryColumn();
			targetFeature = column;
		} else if (feature instanceof MIRConnectionClassifier) {
			MIRConnectionFeature connectionFeature = new MIRConnectionFeature();
			connectionFeature.setExternalId(feature.getNativeId()  + "." + source.getName());
			targetFeature = connectionFeature;
		} else {
			targetFeature = (MIRFeature) source.clone();
		}

	
		targetFeature.setFrom(source);
		// The native id is cleared so that the copy is not identified as the source object.
		targetFeature.setNativeId("");
		// The data type is copied into importedModel, so the new feature never points at a type
		// owned by another model.
		targetFeature.addType(this.copyDatatypeInModel(source.getType(), importedModel));

		return targetFeature;
	}

	
	/**
	 * If the classifier already holds a feature with this physical name, that feature is returned
	 * unchanged and its type, position and UDPs are not updated. A null InfoObject yields null. A
	 * null astr_PhysName falls back to the InfoObject name.
	 */
	private MIRFeature importInfoObjectInClassifier(BWInfoObject ibo, short acciPosition, MIRStoreModel importedModel, MIRClassifier schema, String astr_PhysName) throws MIRException {
		MIRFeature iFeature = null;

	
		if (ibo == null) {
			return null;
		}

		if (astr_PhysName == null) {
			astr_PhysName = ibo.getName();
		}

		// Get InfoObject type
		String str_type = ibo.getInfoObjectType();

		iFeature = getFeatureByTechnicalName(schema, astr_PhysName);

		// If the feature does not already exists, lets create one
		if (iFeature == null) {
			// lets create a Feature.
			// Check if a measure
			// Create measure
			if (str_type.equals(BWInfoObject.InfoObjectType.KeyFigure.getId())) {
			
				MIRMeasure m = new MIRMeasure();
				m.setOptional(true);
				iFeature = m;

				byte b_aggre = importAggregation(ibo.genericAggregation);
				((MIRMeasure)iFeature).setDefaultAggregation(b_aggre);
			} else {
		
				MIRDimensionAttribute att = new MIRDimensionAttribute();
				att.setOptional(true);
				iFeature = att;
			}

			// setCommon runs before the physical name and name are set, so those two values
			// override what setCommon wrote.
			this.setCommon(iFeature, ibo);

			iFeature.setPhysicalName(astr_PhysName);
			String as_name = getName(astr_PhysName, ibo.getDescription());
			iFeature.setName(as_name);
			iFeature.setPosition(acciPosition);
			iFeature.setNativeType(getInfoObjectType(ibo).getDescription());

			// Setting UDP with info object transfer routine code
			if (null != ibo.getTransferRoutine()) {
				setUdp(importedModel, iFeature, "TransferRoutine", ibo.getTransferRoutine().getCode());
			}

			// Setting field name
			if (ibo.fieldName != null) {
				setUdp(importedModel, iFeature, "Field Name", ibo.fieldName);
			}

			// The type is added after the feature joins the schema, and only for a newly created
			// feature.
			schema.addFeature(iFeature);

			// Create new type		
			iFeature.addType(importDatatype(importedModel, ibo));			
		}

		return iFeature;
	}

	/**
	 * This method initializes pre-defined dummy objects.
	 * <ol>
	 * <li>1ROWCOUNT - BWInfoObject with type KeyFigure</li>
	 * <li>1CUDIM - BWInfoObject with type UoM</li>
	 * </ol>
	 */
	private void initFakeInfoObjects() {

		// 1ROWCOUNT is a key figure with a 2-byte INT2 type. Both placeholder objects take the
		// current time as their creation date.
		oneRowCount = new BWInfoObject(oneRowCountId.getName());
		Date dt = new java.util.Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		oneRowCount.setCreationDate(df.format(dt));
		oneRowCount.setShortDescription("Number of Records");
		oneRowCount.setInfoObjectType(BWInfoObject.InfoObjectType.KeyFigure.getId());
		oneRowCount.internalLength = 2;
		oneRowCount.outputLength = 2;
		oneRowCount.datatypeInDictionary = "INT2";

		
		oneCuDim = new BWInfoObject(oneCuDimId.getName());
		oneCuDim.setCreationDate(df.format(dt));
		oneCuDim.setShortDescription("Currency/unit");
		oneCuDim.setInfoObjectType(BWInfoObject.InfoObjectType.UnitOfMeasurement.getId());

		oneCuDim.datatypeInDictionary = "UNIT";
	}

	/**
	 * Returns the type of the InfoObject, falling back to Characteristic when the type is unknown.
	 */
	private BWInfoObject.InfoObjectType getInfoObjectType(BWInfoObject aRc_infoObject) {
		// An unknown type id does not stop the import. It is logged at debug level and treated as
		// Characteristic, so the result is never null.
		BWInfoObject.InfoObjectType lc_type = BWInfoObject.InfoObjectType.getById(aRc_infoObject.getInfoObjectType());
		if (lc_type == null) {
			BLIB.DBG_DEBUG.log(new Object[] { String.format("Type '%s' of InfoObject '%s' is incorrect and will be replaced with regular Characteristic type!",
					aRc_infoObject.getInfoObjectType(), aRc_infoObject.getNativeId()) });
			lc_type = BWInfoObject.InfoObjectType.Characteristic;
		}
		return lc_type;
	}
	
	

	protected static Calendar decodeDate(String aStr_dateDescriptor) {
		return decodeDate(aStr_dateDescriptor, "yyyyMMddHHmmss"); // $NON-NLS-1$
	}

	/**
	 * Null, empty and "0" return null, meaning no date. A string that does not parse returns the
	 * current time instead of null. The text is read in UTC, for example "20200131120000" becomes
	 * 12:00 UTC.
	 */
	protected static Calendar decodeDate(String aStr_dateTime, String aStr_pattern) {
		Calendar lc_rtn;

		if (aStr_dateTime == null || aStr_dateTime.length() == 0|| aStr_dateTime.equals("0")) { //$NON-NLS-1$
			return null;
		}

		// Parse the date
		
		SimpleDateFormat lc_format = new SimpleDateFormat(aStr_pattern);
		lc_format.setTimeZone(TimeZone.getTimeZone("UTC"));
		java.util.Date ld_date = null;
		try {
			ld_date = lc_format.parse(aStr_dateTime);
		} catch (ParseException e) {
			// The calendar stays at the current time.
		}

		// The Calendar starts at the current time and is overwritten only when parsing succeeded.
		lc_rtn = Calendar.getInstance();
		if (null != ld_date) {
			lc_rtn.setTime(ld_date);
		}
		return lc_rtn;
	}

	/**
	 * A null table gives an empty list, never null. Each row becomes one dependency, in table
	 * order.
	 */
	protected List<BWObjectDependency> queryRelatedObjects(JCoTable aRfcTable) {

		List<BWObjectDependency> aResult;
		aResult = new ArrayList<BWObjectDependency>();

		if (null != aRfcTable) {
			for (int i = 0; i < aRfcTable.getNumRows(); i++) {
				// The JCo table reads columns from the current row, so the row cursor must move
				// before any getString call.
				aRfcTable.setRow(i);

				String achr_objnm = aRfcTable.getString("OBJNM");
				String achr_tlogo = aRfcTable.getString("TLOGO");
				String achr_ascType = aRfcTable.getString("ASC_TYPE");
				String achr_subType = aRfcTable.getString("SUBTYPE");
				BWObjectDependency lc_res = new BWObjectDependency(achr_objnm, achr_tlogo);
				lc_res.setSubType(achr_subType);
				lc_res.setAssocType(achr_ascType);
				aResult.add(lc_res);
			}
		}
		return aResult;
	}

	private String getNativeType(BWObject aRc_biObj) {
		return getNativeType(aRc_biObj.getObjectId());
	}

	/**
	 * This assumes BWObjectType2.getValue knows the object's type, because its result is
	 * dereferenced without a check.
	 */
	private String getNativeType(BWObjectId aRc_objectId) {
		BWObjectType2 lc_objectType = BWObjectType2.getValue(aRc_objectId.getType());

		return lc_objectType.getTechName();
	}

	private void setCommon(MIRModelObject aRc_object, BWObject aRc_biObj) {

		String astr_lastDate = ""; //$NON-NLS-1$

		// A missing modification date is replaced by epoch time (new Date(0)) formatted as text,
		// so decodeDate never returns null and modDate always has a value.
		if (aRc_biObj.isCalculatedLastModificationEmpty()) {
			Date dt = new Date(0);
			DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			astr_lastDate = df.format(dt);
		} else {
			astr_lastDate = aRc_biObj.getCalculatedLastModification();
		}

		Calendar lcl_creationTime = decodeDate(aRc_biObj.getCreationDate());
		Calendar lcl_modTime = decodeDate(astr_lastDate);
		
		MIRDate modDate = new MIRDate(lcl_modTime);

		_setCommonInternal(aRc_object, aRc_biObj);

		// physical name is exclusively part of the MIRModelObject class
		aRc_object.setPhysicalName(aRc_biObj.getTechnicalName());
		// The short description becomes the comment, while the full description was already set by
		// _setCommonInternal.
		aRc_object.setComment(aRc_biObj.getShortDescription());

		// and so is this
		if (aRc_object instanceof MIRModel) {
			MIRModel aRc_model = (MIRModel) aRc_object;
			aRc_model.setAuthor(aRc_biObj.getOwner());
			aRc_model.setModificationTime(modDate);
			// Creation time is set only when the source date decodes. Null, empty or "0" leave it
			// unset.
			if (null != lcl_creationTime) {
				aRc_model.setCreationTime(new MIRDate(lcl_creationTime));
			}
		}
	}

	private void setCommon(MIRFolderContent aRc_object, BWObject aRc_biObj) {
		String astr_lastDate = ""; //$NON-NLS-1$
		if (aRc_biObj.isCalculatedLastModificationEmpty()) {
			Date dt = new Date(0);
			DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			astr_lastDate = df.format(dt);
		} else {
			astr_lastDate = aRc_biObj.getCalculatedLastModification();
		}

		Calendar lcl_modTime = decodeDate(astr_lastDate);
		MIRDate modDate = new MIRDate(lcl_modTime);
		_setCommonInternal(aRc_object, aRc_biObj);

		Calendar lcl_creationTime = decodeDate(aRc_biObj.getCreationDate());
		if (null != lcl_creationTime) {
			aRc_object.setCreationTime(new MIRDate(lcl_creationTime));
		}
		aRc_object.setLastModificationTime(modDate);
		aRc_object.setNativeId(aRc_biObj.getNativeId());
	}

	private void _setCommonInternal(MIRElement aRc_element, BWObject aRc_biObj) {
		String astr_description = aRc_biObj.getDescription();
		String astr_technicalName = aRc_biObj.getTechnicalName();
		aRc_element.setDescription(astr_description);
		aRc_element.setNativeType(getNativeType(aRc_biObj));
		String as_name = getName(astr_technicalName, astr_description);
		// When the combined name comes out null or empty, the object's plain name is used instead.
		if (null == as_name || as_name.length() == 0) {
			as_name = aRc_biObj.getName();
		}

		aRc_element.setName(as_name);
	}

	/**
	 * This method iterate through all available aggregation levels and store them iniside
	 * created model.
	 * 
	 * @param aRc_aggregationLevels
	 */
	private void importAggregationLevels(final BWAggregationLevels aRc_aggregationLevels) throws MIRException {

		IBWImport lc_importer = new IBWImport() {

			@Override
			public MIRStoreModel importIntoMir(BWObject aRc_currentNode, MIRFolderContent aRc_folder) throws MIRException {
				return importAggregationLevel((BWAggregationLevel) aRc_currentNode, (MIRStoreContent) aRc_folder);
			}
		};
		// Each aggregation level becomes its own store model, created through the shared cached
		// import.
		importBWObjectsWithCache(lc_importer, aRc_aggregationLevels);
	}

	private MIRStoreModel importAggregationLevel(BWAggregationLevel aAggrLevel, MIRStoreContent aFolder) throws MIRException {
		MIRStoreModel aggrModel = initModel(new MIRStoreModel());

		setCommon(aggrModel, aAggrLevel);
		aggrModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__AGGREGATION_LEVEL);
		// Store type 1 is used in the same way for aggregation levels, aggregates and InfoCubes.
		aggrModel.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(aggrModel, this.dataTypeConverter.getTargetDataStore());
		aggrModel.addContent(aFolder);
		MIROlapSchema olapSchema = getOlapSchema(aggrModel);
		olapSchema.setNativeType(getNativeType(aAggrLevel));
		MIRDimension dimension = new MIRDimension();
		setCommon(dimension, aAggrLevel);
		dimension.setNativeId(aAggrLevel.getNativeId());
		olapSchema.addNamespaceElement(dimension);
		// !!! Now we have to copy features
		// Build components of the aggregation level
		Collection<String> fieldsNames = new LinkedHashSet<String>();
		for (BWField field : aAggrLevel.getFields()) {
			fieldsNames.add(field.getInfoObject());
		}
		// Iterate through senders
		MIRConnectionPackage cnnPkg = null;

		BWObjectDependency stitchBWObjectId = null;
		MIRContent content = (MIRContent) this.getMIRFolderContent(aAggrLevel);
		Iterator<BWObjectDependency> it = aAggrLevel.getReceiveDataFrom().iterator();
		// Only the first sender in getReceiveDataFrom is stitched. If there is none, the dimension
		// stays empty.
		if (it.hasNext()) {
			BWObjectDependency stitchBWObjectIdTmp = it.next();

			MIRStoreContent stitchContent = (MIRStoreContent) this.getMIRFolderContent(stitchBWObjectIdTmp);

			cnnPkg = this.loadStitching(content, aggrModel, stitchContent, true, fieldsNames, null);
			stitchBWObjectId = stitchBWObjectIdTmp;
		}
		if (cnnPkg != null && stitchBWObjectId != null) {
			Iterator<MIRNamespaceElement> packageIt = cnnPkg.getNamespaceElementIterator();
			while (packageIt.hasNext()) {
				final MIRNamespaceElement nextSrc = packageIt.next();
				if (nextSrc instanceof MIRClassifier) {
					MIRClassifier nextClasifier = (MIRClassifier) nextSrc;
					// For every classifier in the connection package, each field that matches by
					// physical name gets a new feature in the dimension, mapped back to the schema
					// feature.
					for (String fieldName : fieldsNames) {
						MIRFeature schemaFeature = this.getFeatureByTechnicalName(nextClasifier, fieldName);
						if (schemaFeature == null) {
							continue;
						}
						MIRFeature feature;
						if (schemaFeature instanceof MIRMeasure) {
							final MIRMeasure measure = new MIRMeasure();
							measure.setOptional(((MIRMeasure) schemaFeature).getOptional());
							feature = measure;
						} else {
							feature = new MIRDimensionAttribute();
						}

						feature.setName(schemaFeature.getName());
						feature.setPhysicalName(schemaFeature.getPhysicalName());
						feature.setDescription(schemaFeature.getDescription());
						feature.addType(schemaFeature.getType());
						feature.setNativeType(schemaFeature.getNativeType());
						dimension.addFeature(feature);
						MIRBridgeLib.addSourceFeature(this.getFeatureMap(feature), schemaFeature);
					}
				}
			}
		}
		return aggrModel;
	}

	private void importAggregates(BWAggregates aRc_aggregates) throws MIRException {
		IBWImport lc_importer = new IBWImport() {

			@Override
			public MIRStoreModel importIntoMir(BWObject aRc_currentNode, MIRFolderContent aRc_folder) throws MIRException {
				return importAggregate((BWAggregate) aRc_currentNode, (MIRStoreContent) aRc_folder);
			}
		};
		importBWObjectsWithCache(lc_importer, aRc_aggregates);
	}

	private MIRStoreModel importAggregate(BWAggregate aAggregate, MIRStoreContent aFolder) throws MIRException {
		MIRStoreModel aggrModel = initModel(new MIRStoreModel());

		setCommon(aggrModel, aAggregate);
		aggrModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__AGGREGATE_CUBE);
		aggrModel.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(aggrModel, this.dataTypeConverter.getTargetDataStore());		
		aggrModel.addContent(aFolder);
		MIROlapSchema olapSchema = getOlapSchema(aggrModel);
		olapSchema.setNativeType(getNativeType(aAggregate));
		MIRDimension dimension = new MIRDimension();
		setCommon(dimension, aAggregate);
		dimension.setNativeId(aAggregate.getNativeId());
		olapSchema.addNamespaceElement(dimension);

		// !!! Logic
		// 1. Add stitching
		// 2. Create dimension with same name
		// 3. Copy dimension items
		MIRConnectionPackage cnnPkg = null;

		MIRContent content = (MIRContent) this.getMIRFolderContent(aAggregate);

		BWObjectDependency stitchBWObjectId = null;

		// Create filter for aggregates
		Collection<String> srcFeatureNames = new LinkedHashSet<String>();
		// The filter keeps every measure, but only those characteristics whose physical name
		// appears in one of the aggregate's dimensions.
		for (BWInfoCube.Dimension d : aAggregate.getDetails().getDimensions().values()) {
			for (BWObjectDependencyWithPosition ibo : d.getInfoObjects()) {
				srcFeatureNames.add(ibo.getName());
			}
		}
		// Build features predicate
		IFeaturePredicate featuresFilter = new IFeaturePredicate() {
			@Override
			public boolean checkCondition(MIRFeature f) {				
				return (f instanceof MIRMeasure || srcFeatureNames.contains(f.getPhysicalName()));
			}
		};
		Iterator<BWObjectDependency> it = aAggregate.getReceiveDataFrom().iterator();
		if (it.hasNext()) {
			BWObjectDependency stitchBWObjectIdTmp = it.next();

			MIRStoreContent stitchContent = (MIRStoreContent) this.getMIRFolderContent(stitchBWObjectIdTmp);

			cnnPkg = this.loadStitching(content, aggrModel, stitchContent, true,
					null, featuresFilter, null);
			stitchBWObjectId = stitchBWObjectIdTmp;
		}
		if (cnnPkg != null && stitchBWObjectId != null) {

			// Lest's add measures first
			MIRClassifier classifier = (MIRClassifier) cnnPkg.getNamespaceElement(stitchBWObjectId.getName());
			if (classifier != null && classifier.getFeatureCount() > 0) {
				for (Iterator<MIRFeature> features = classifier.getFeatureIterator(); features.hasNext();) {
					final MIRFeature nextFeature = features.next();
					if (nextFeature instanceof MIRMeasure) {
						final MIRMeasure srcMeasure = (MIRMeasure) nextFeature;
						final MIRMeasure dstMeasure = new MIRMeasure();
						dstMeasure.setName(srcMeasure.getName());
						dstMeasure.setPhysicalName(srcMeasure.getPhysicalName());
						dstMeasure.setDescription(srcMeasure.getDescription());						 
						dstMeasure.addType(srcMeasure.getType());
						dstMeasure.setOptional(srcMeasure.getOptional());
						dimension.addFeature(dstMeasure);
						MIRBridgeLib.addSourceFeature(this.getFeatureMap(dstMeasure), srcMeasure);
					}
				}
			}
			// We have an connection, then we have to copy table as a dimension
			// And copy sources

			// Let's create dimension stucture			
			Map<String, MIRFeature> dimensionMap = new LinkedHashMap<String, MIRFeature>();
			for (BWInfoCube.Dimension d : aAggregate.getDetails().getDimensions().values()) {
				MIRDimension aggregateDimension = fetchDimension(d.getName(), d.getDescription(), dimension.getNamespace());
				aggregateDimension.setType(this.convertDimensionType(d.getType()));
				// The stitched classifier for a dimension is found by the dimension name. If it is
				// missing, the feature lookup below is expected to return null and the InfoObject
				// is skipped.
				MIRClassifier stitchClassifier = (MIRClassifier) cnnPkg.getNamespaceElement(d.getName());				
				for (BWObjectDependencyWithPosition ibo : d.getInfoObjects()) {
					BWAggregate.AggregateInfoObjectItem aggregateItem = aAggregate.getAggregateInfoObject(ibo.getName());
					// InfoObjects that the aggregate does not list are skipped, as are InfoObjects
					// that have no matching stitched feature.
					if (aggregateItem == null) {
						// We can consider log
						continue;						
					}
					// We have to guess which feature in stitched model was the source.
					short position = ibo.getPosition();
					MIRFeature srcFeature = this.getFeatureByTechnicalName(stitchClassifier, ibo.getName());
					if (srcFeature == null) {
						continue;
					}
					MIRDimensionAttribute datt = new MIRDimensionAttribute();											
					datt.setOptional(true);
					datt.setName(getName(ibo.getName(), srcFeature.getDescription()));					
					datt.setPhysicalName(ibo.getName());					
					datt.setPosition(srcFeature.getPosition());
					datt.addType(srcFeature.getType());
					datt.setNativeType(srcFeature.getNativeType());
					aggregateDimension.addFeature(datt);
					// The position is set twice. The second call wins, so the attribute takes the
					// InfoObject's position in the aggregate dimension rather than the source
					// feature's position.
					datt.setPosition(position);
					dimensionMap.put(datt.getPhysicalName(), datt);
					MIRFeatureMap featureMap = this.getFeatureMap(datt);
					MIRBridgeLib.addSourceFeature(featureMap, srcFeature);
					// The feature map records the aggregate's operation for this InfoObject, next
					// to its source feature.
					featureMap.setOperation(aggregateItem.getOperation());
				}
			}
		}
		return aggrModel;
	}

	private void importInfoCubes(BWInfoCubes aRc_infoCubes) throws MIRException {
		IBWImport lc_importer = new IBWImport() {
			@Override
			public MIRStoreModel importIntoMir(final BWObject aRc_currentNode, final MIRFolderContent aRc_folder) throws MIRException {
				// Returning null skips MultiProviders in this pass of the cached import.
				if (aRc_currentNode instanceof BWMultiProvider) {
					// MultiProviders are not imported here.
					return null;
				}
				return importInfoCube((BWInfoCube) aRc_currentNode, (MIRStoreContent) aRc_folder);
			}
		};
		importBWObjectsWithCache(lc_importer, aRc_infoCubes);
	}

	/**
	 * This method imports an InfoCube as a store model holding an OLAP schema.
	 * 
	 * @param aInfoCube
	 * @param aFolder
	 * @throws MIRException
	 */
	private MIRStoreModel importInfoCube(BWInfoCube aInfoCube, MIRStoreContent aFolder) throws MIRException {
		MIRStoreModel stitchingModel = initModel(new MIRStoreModel());

		setCommon(stitchingModel, aInfoCube);
        // The MultiProvider branch applies only when importInfoCube is called from somewhere other
        // than importInfoCubes, which filters MultiProviders out.
        if (aInfoCube instanceof BWMultiProvider) { // Separate profile for MultiProviders
            stitchingModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__MULTIPROVIDER);
        } else {
            stitchingModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOCUBE);
        }
		stitchingModel.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(stitchingModel, this.dataTypeConverter.getTargetDataStore());

		stitchingModel.addContent(aFolder);
		
		setInfoCubeUDPs(aInfoCube, stitchingModel);
		
		MIROlapSchema olapSchema = getOlapSchema(stitchingModel);
		olapSchema.setNativeType(getNativeType(aInfoCube));

		MIRDimension infoCubeDimension = new MIRDimension();
		setCommon(infoCubeDimension, aInfoCube);
		// Setting native id
		infoCubeDimension.setNativeId(aInfoCube.getNativeId());
		// Type 0 marks the fact dimension of the cube, as set here. The sub-dimensions take their
		// types from convertDimensionType.
		infoCubeDimension.setType((byte) 0);
		olapSchema.addNamespaceElement(infoCubeDimension);
		// Import fact table structure
		importInfoCubeDetails(aInfoCube, infoCubeDimension, stitchingModel);	
		return stitchingModel;
	}

private void setInfoCubeUDPs(BWInfoCube aInfoCube, MIRStoreModel stitchingModel) {
		setInfoCubeType(aInfoCube, stitchingModel);
		setInfoCubeSubtype(aInfoCube, stitchingModel);
		
		// Cube type "v" is matched in any letter case. getCubeType, getFuncName and
		// getClassWriteInterface must not return null, because they are dereferenced without
		// checks. An empty value adds no UDP.
		if (aInfoCube.getCubeType().toLowerCase().equals("v")){
			if (!aInfoCube.getFuncName().isEmpty()){
				setUdp(stitchingModel, stitchingModel, "Function Module_Class_SAP HANA Model", aInfoCube.getFuncName());
			}
			
			if (!aInfoCube.getClassWriteInterface().isEmpty()) {
				setUdp(stitchingModel, stitchingModel, "Class for Write Interface", aInfoCube.getClassWriteInterface());
			}
		}
	}
}
