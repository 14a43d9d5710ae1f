package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAdvDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject.InfoObjectType;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem.BWSourceSystemType;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MIRSapBwJcoImport extends JavaBridge implements
		MultiModelImport, ModelTest {
	private boolean isPurview = false;

	private BWInfoObjects infoObjects;
	private MIRDataTypeConverter dataTypeConverter;

	/**
	 * Derived types are cloned into the target model together with their base type; base types are
	 * resolved by name in the target model; any other type yields null.
	 */
	private MIRType copyDatatypeInModel(MIRType in, MIRModel targetModel) {
		if (in instanceof MIRDerivedType) {
			MIRDerivedType dt = (MIRDerivedType) in;
			MIRDerivedType ret = (MIRDerivedType) dt.clone();
			ret.addDerivedFromConcreteType((MIRBaseType) copyDatatypeInModel(
					dt.getDerivedFromConcreteType(), targetModel));
			targetModel.addType(ret);
			return ret;
		} else if (in instanceof MIRBaseType) {
			return getBaseType(targetModel, ((MIRBaseType) in).getName());
		}

		return null;
	}

	private MIRDerivedType importDatatype(MIRModel model, String datatype,
			int length, int decPos) {

		// The BW data type name also serves as the native name of the imported type.
		MIRDerivedType ret = dataTypeConverter.getImportType(datatype, length,
				decPos, datatype);

		ret.setUserDefined(false);
		model.addType(ret);

		// set the derived from concrete type

		ret.addDerivedFromConcreteType(getBaseType(model, MIRBaseTypeList
				.getLogicalName(ret.getDataType())));

		return ret;

	}

	private MIRDerivedType importDatatype(MIRStoreModel model, BWField bwField) {
		// Length and decimal places are held as strings; a non-numeric value throws
		// NumberFormatException.
		return importDatatype(model, bwField.getDatatype(), Integer.valueOf(
				bwField.getLength()).intValue(), Integer.valueOf(
				bwField.getDecimalPlaces()).intValue());
	}

	private MIRDerivedType importDatatype(MIRModel model, BWInfoObject infoObject){
		int length = infoObject.outputLength;
		
		// purview
		if(isPurview && infoObject.internalLength>0){
			length = infoObject.internalLength;
		}
		
		return importDatatype(model, infoObject.datatypeInDictionary, length, infoObject.decimalPlaces);		
	}

	private byte importAggregation(String toImport) {
		// 7 is the code for an unspecified aggregation; it is returned for null, for the
		// no-aggregation, last and first BW codes, and for any unknown code.
		byte aggsiag = 7;

		if (toImport == null)
			return aggsiag;
		
		if(toImport.equals("SUM"))
			
		{
			aggsiag = 0;
		} else if(toImport.equals("MIN"))
		{
			aggsiag = 3;
		} else if(toImport.equals("MAX"))
		{
			aggsiag = 4;
		} else if(toImport.equals("AVG"))
		{
			aggsiag = 1;
		} else if(toImport.equals("NOP") ||
				  toImport.equals("NO1") ||
				  toImport.equals("NO2") ||
				  toImport.equals("LAS") ||
				  toImport.equals("FIR"))
		{
			// do nothing, but map to unspecified
			aggsiag = 7;
		}

		return aggsiag;
	}

	private void importODSOs(BWDataStoreObjects odsos) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {
			public MIRStoreModel importIntoMir(BWObject object, MIRFolderContent fc)
					throws MIRException {
				return importODSO(object, (MIRStoreContent) fc);
			}
		}, odsos);
	}
	
	/**
	 * Datastore objects advanced (ADSOs)
	 * 
	 * @param odsos
	 * @throws MIRException
	 */
	private void importAODSOs(BWAdvDataStoreObjects odsos) throws MIRException{
		importBWObjectsWithCache(new IBWImport() {
			public MIRStoreModel importIntoMir(BWObject object, MIRFolderContent fc)
					throws MIRException {
				return importAODSO(object, (MIRStoreContent)fc);
			}
		}, odsos);
	}

	private void importInfoSources3x(BWInfoSources3x infoSources3x) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {
			public MIRStoreModel importIntoMir(BWObject object, MIRFolderContent fc)
					throws MIRException {
				return importInfoSource3x((BWInfoSource3x) object, (MIRStoreContent)fc);
			}
		}, infoSources3x);		
	}
	
	private MIRStoreModel importInfoSource3x(BWInfoSource3x bwIS3x, MIRContent parentFolder) throws MIRException{
		MIRStoreModel ret = initModel(new MIRStoreModel());
	

		// set the folder and the metadata origin
		setCommon(ret, bwIS3x);
		ret.getMetadataOrigin().setProfileId(
				ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSOURCE3X);
		ret.setStoreType((byte) 1);

		// set up the data type library
		MIRDataTypeLib.setDataStore(ret, dataTypeConverter.getTargetDataStore());
		
		ret.addContent(parentFolder);
		
		MIROlapSchema schema = getOlapSchema(ret);
		
		// create a new dimension
		MIRDimension dims = new MIRDimension();
		setCommon(dims, bwIS3x);		
		dims.setNativeId(bwIS3x.getNativeId());
		
		schema.addNamespaceElement(dims);
		
		// everything is in the communication structure
		for(BWField fld : bwIS3x.getCommunicationFields()){
			
			// Communication fields without an InfoObject name are logged and skipped, so the
			// feature positions may have gaps.
			if(fld.getInfoObject() == null || fld.getInfoObject().length() == 0){
				BLIB.DBG_DEBUG.log(new Object[]{String.format("Attention, one of the attribute with position %d in infoSource3x %s doesn't have a name.", fld.getPosition(), bwIS3x.getNativeId())});
				continue;
			}
			
			InfoObjectType ioType = InfoObjectType.Characteristic;
			
			String infoObjectDescription = "";
			// When no InfoObject has this name, the name is looked up as a navigation attribute;
			// if that also fails, the field is treated as a characteristic with an empty
			// description.
			BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(fld.getInfoObject(), BWObjectType2.INFOOBJECT));
			if(infoObject == null) infoObject = infoObjects.getInfoObjectByNavigationAttributeName(fld.getInfoObject());
			if(infoObject != null){
				infoObjectDescription = infoObject.getLongDescription();
				ioType = getInfoObjectType(infoObject);
			}
			
			MIRFeature feat;
			// Key figures become measures; every other InfoObject type becomes a dimension
			// attribute.
			if(ioType == InfoObjectType.KeyFigure){
				feat = new MIRMeasure();
			} else {
				feat = new MIRDimensionAttribute();
			}
			
			feat.setNativeType(ioType.getDescription());
			feat.setName(getName(fld.getInfoObject(), infoObjectDescription));
			feat.setPhysicalName(fld.getInfoObject());
			feat.setDescription(infoObjectDescription);
			// The position is cast to short, so values above 32767 wrap.
			feat.setPosition((short) fld.getPosition());
			
			feat.addType(importDatatype(ret, fld));
			
			dims.addFeature(feat);
		}
				
		return ret;
	}
	
	private void importInfoSources(BWInfoSources infoSources) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {
			public MIRStoreModel importIntoMir(BWObject object, MIRFolderContent fc)
					throws MIRException {
				return importInfoSource((BWInfoSource) object, (MIRStoreContent)fc);
			}
		}, infoSources);			
	}
	
	private MIRStoreModel importInfoSource(BWInfoSource bwIS, MIRContent parentFolder) throws MIRException{
		MIRStoreModel ret = initModel(new MIRStoreModel());
	

		// set the folder and the metadata origin
		setCommon(ret, bwIS);
		ret.getMetadataOrigin().setProfileId(
				ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSOURCE);
		ret.setStoreType((byte) 1);

		// set up the data type library
		MIRDataTypeLib.setDataStore(ret, dataTypeConverter.getTargetDataStore());
		
		ret.addContent(parentFolder);
		
		MIROlapSchema schema = getOlapSchema(ret);
		
		// create a new dimension
		MIRDimension dims = new MIRDimension();
		setCommon(dims, bwIS);		
		dims.setNativeId(bwIS.getNativeId());
		
		schema.addNamespaceElement(dims);
		
		// everything is in the communication structure
		for(BWField fld : bwIS.getCommunicationFields()){
			
			// Communication fields without an InfoObject name are logged and skipped, so the
			// feature positions may have gaps.
			if(fld.getInfoObject() == null || fld.getInfoObject().length() == 0){
				BLIB.DBG_DEBUG.log(new Object[]{String.format("Attention, one of the attribute with position %d in infoSource %s doesn't have a name.", fld.getPosition(), bwIS.getNativeId())});
				continue;
			}
			
			InfoObjectType ioType = InfoObjectType.Characteristic;
			
			String infoObjectDescription = "";
			// When no InfoObject has this name, the name is looked up as a navigation attribute;
			// if that also fails, the field is treated as a characteristic with an empty
			// description.
			BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(fld.getInfoObject(), BWObjectType2.INFOOBJECT));
			if(infoObject == null) infoObject = infoObjects.getInfoObjectByNavigationAttributeName(fld.getInfoObject());
			if(infoObject != null){
				infoObjectDescription = infoObject.getLongDescription();
				ioType = getInfoObjectType(infoObject);
			}
			
			MIRFeature feat;
			if(ioType == InfoObjectType.KeyFigure){
				feat = new MIRMeasure();
			} else {
				feat = new MIRDimensionAttribute();
			}
			
			feat.setNativeType(ioType.getDescription());
			feat.setName(getName(fld.getInfoObject(), infoObjectDescription));
			feat.setPhysicalName(fld.getInfoObject());
			feat.setDescription(infoObjectDescription);
			feat.setPosition((short) fld.getPosition());
			
			feat.addType(importDatatype(ret, fld));
			
			dims.addFeature(feat);
		}
				
		return ret;
	}
	
	private <T extends MIRModel> T initModel(T t) {
		// A metadata origin is added only when the model has none, so an origin that is already
		// set is kept.
		if (t.getMetadataOrigin() == null) {
			// create new metadata origin
			MIRMetadataOrigin mo = generateMetadataOrigin();
			mo.setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__SAP_BW);
			t.addMetadataOrigin(mo);
		}
		return t;
	}

	private void importDataSource(BWDataSourceBase ds,
			MIRStoreModel storeModel, Map<BWDataSourceApplication, MIRDesignPackage> appDesPack) throws MIRException {
		// import a data source and create also all the necessary tables

		// a data source is only imported when it depends on an application
		// component hierarchy node
		MIRDesignPackage dp = null;
		// Only the first dependent that maps to a design package is used; a data source with no
		// such dependent is not imported at all.
		for (BWObjectDependency dep : ds.getDependents()) {
			// search the first targetObject with is also an application
			// component hierarchy node
			if ((dp = appDesPack.get(dep.getTargetObject())) != null) {
				// design package has been found
				break;
			}
		}
		
		if(dp == null)
			return;
		
		// data source is a dataset
		MIRClassifier classifier = new MIRDataSet();
		_setCommonInternal(classifier, ds);

		classifier.setPhysicalName(ds.getDataSource());
		classifier.setNativeType(BWObjectType2.DATASOURCE.getTechName());
		classifier.setNativeId(ds.getNativeId());
		classifier.setComment(ds.getShortDescription());
		
		dp.addNamespaceElement(classifier);
				
		BWSourceSystem sourceSystem = (BWSourceSystem) getBWObject(new BWObjectId(ds.getSourceSystem(), BWObjectType2.SOURCESYSTEM));
		
		MIRNamespaceElement nspElement = null;

		boolean adaptSourceDocumentation = true;
		
		if (sourceSystem != null) {
			// Table-based DB Connect sources place a class directly in the store model; other DB
			// Connect sources use a schema package under a single connection named "Connection".
			if (sourceSystem.getSourceSystemType() == BWSourceSystemType.DBCONNECT
					&& ds.isDbTable()) {
				String dbtable = ds.getPhysicalTableName();
				if (dbtable != null && dbtable.length() > 0) {
					// create a class
					nspElement = new MIRClass();
					((MIRClass) nspElement).setNativeType(getNativeType(ds));
					((MIRClass) nspElement).setName(dbtable);

					addNamespaceElement((MIRClass)nspElement, storeModel);					
				} else {
					MBI_SAPBW.WRN_DATASOURCE3X_EMPTY_TABLENAME
							.log(new Object[] { ds.getTechnicalName() });
				}
			} else if (sourceSystem.getSourceSystemType() == BWSourceSystemType.DBCONNECT
					&& !ds.getDbTable().isEmpty()) {
					
					MIRConnectionPackage pack = null;
					MIRStoreConnection storeConnection = null;
					
					// The connection is shared by all data sources of this store model, so it is
					// created only once.
					storeConnection = (MIRStoreConnection) storeModel.getStoreConnection("Connection");

					if(storeConnection == null){
						storeConnection = new MIRStoreConnection();
						storeConnection.setName("Connection");
						storeConnection.setStoreType((byte) 0);
						storeModel.addStoreConnection(storeConnection);
					}

					pack = storeConnection.getConnectionPackage(ds.getDbSchema());
					
					if(pack == null){						
						pack = new MIRConnectionPackage();
						pack.setName(ds.getDbSchema());
						storeConnection.addConnectionPackage(pack);
					}

					// create a class					
					nspElement = (MIRClassifier) pack.getNamespaceElement(ds.getDbTable());
					
					if(nspElement == null){
						adaptSourceDocumentation = true;
						
						// now create a class
						nspElement = new MIRClass();
						
						nspElement.setName(ds.getDbTable());
						pack.addNamespaceElement(nspElement);
					} else {
						adaptSourceDocumentation = false;
					}		
			} else if(sourceSystem.getSourceSystemType() == BWSourceSystemType.FILE){
				if(ds.getDataSource() != null && ds.getDataSource().length()>0){
					
					MIRConnectionNamespace ns;
					
					MIRFlatTextFile file = new MIRFlatTextFile();
					file.setNativeType(getNativeType(ds));
					
					file.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
					StringBuilder filterOut = new StringBuilder();
					ns = MIRBridgeLib.getConnectionNamespace(storeModel, ds.getFilePath(), filterOut);

					String name = filterOut.toString();					
					// Naming falls back from the filtered file name, to the technical name with
					// description, to the plain data source name.
					if(name.isEmpty()){
						name = getName(ds.getTechnicalName(), ds.getDescription());
						if(name == null || name.length() == 0){
							name = ds.getName();
						}
					}					
					file.setName(name);
					
					// The existing entry is looked up by the name filtered from the file path, not
					// by the name set on the new file, so a fallback name is never matched here.
					MIRNamespaceElement actElem = ns.getNamespaceElement(filterOut.toString());
					
					if(actElem == null){
						adaptSourceDocumentation = true;
						ns.addNamespaceElement(file);
					} else if(actElem instanceof MIRFlatTextFile){
						// An existing flat file is reused and its attributes are kept; an element
						// of any other type under the same name does not block adding a new file.
						adaptSourceDocumentation = false;
						file = (MIRFlatTextFile) actElem;
					} else {
						adaptSourceDocumentation = true;
						ns.addNamespaceElement(file);
					}
					
					nspElement = file;
				}				
			} 
		}

		List<BWField> fields = ds.getDataSourceFields();
		
		if(fields.isEmpty()){
			// no fields in data source
			MBI_SAPBW.WRN_DATASOURCE_NO_FIELDS.log(new Object[]{ds.getDataSource(), ds.getSourceSystem()})	;
		} else {
			// Fields are sorted before positions are assigned, so positions follow the fields'
			// natural order rather than the order of the list.
			Collections.sort(fields);

			int seginfld = 1;
			for (BWField field : fields) {
				MIRDataAttribute attr = new MIRDataAttribute();

				// field has a name
				if (field.getName().length() > 0) {
					String descr = "";
					BWInfoObject infoObject = infoObjects.getItem(field
							.getInfoObject());
					if (infoObject != null) {
						descr = infoObject.getLongDescription();
					}
					attr.setDescription(descr);
					attr.setName(field.getName());
				} else {
					// field has no name, name it after the data source and its position
					attr.setName(String.format("%s(%d)", ds.getDataSource(),
							seginfld));
				}

				attr.setPhysicalName(attr.getName());
				attr.setPosition((short) seginfld);
				attr.addType(importDatatype(storeModel, field));
				attr.setNativeId(classifier.getNativeId() + "." + attr.getName());
				
				
				// A field whose name is already on the data set is deleted and skipped, and the
				// position counter does not advance for it.
				if(classifier.getFeature(attr.getName())== null){
					classifier.addFeatureUniqueName(attr);

					if(nspElement != null){
						// get feature which might exists
						MIRFeature actAtt = ((MIRClassifier)nspElement).getFeature(attr.getName());
						// When the target table or file was newly created in this call, a fresh
						// attribute is always added, even if one of the same name was found;
						// otherwise an existing attribute is reused as it is.
						if(actAtt == null || adaptSourceDocumentation){
							actAtt = new MIRAttribute();

							((MIRClassifier)nspElement).addFeatureUniqueName(actAtt);						
							
							actAtt.setName(attr.getName());
							actAtt.setPhysicalName(attr.getPhysicalName());
							actAtt.setDescription(attr.getDescription());
							// The position is the feature count taken after the add, so attributes
							// on the target are numbered from 1 in insertion order.
							actAtt.setPosition((short)((MIRClassifier)nspElement).getFeatureCount());
							
							actAtt.addType(attr.getType());						
						}
						
						// add a mapping
						MIRBridgeLib.addSourceFeature(getFeatureMap(attr), actAtt);
					}
					
					
					
					if(field.getLength() != null && field.getLength().length()>0){
						Integer length = Integer.valueOf(field.getLength());
						// A declared length of zero still advances the position by one, so two
						// fields never share a position; an unparsable length throws
						// NumberFormatException here.
						if(length == 0) length = 1;
						
						// The position advances by the field length, not by one: fields of lengths
						// 3, 0 and 5 get positions 1, 4 and 5, and the next field gets 10.
						seginfld += length;
					} else {
						seginfld++;
					}
					
				} else {
					attr.delete();
					continue;
				}
				
				
			}
		}
	}
}
