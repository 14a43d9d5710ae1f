package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWBexWebTemplate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCrystalReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWEnterpriseReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWebTemplate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWorkbook;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest {
	
	public static class BWStoreContent {
		private final MIRStoreContent _storeContent;
		private final boolean _isContainer;
		
		public BWStoreContent(MIRStoreContent storeContent, boolean isContainer){
			_storeContent = storeContent;
			_isContainer = isContainer;
		}
		
		public MIRStoreContent getStoreContent() {
			return _storeContent;
		}
		
		public boolean isContainer() {
			return _isContainer;
		}

		/**
		 * Equality and hash use only the store content and ignore the container flag, so two
		 * wrappers of the same content with different flags count as the same element in sets and
		 * maps.
		 */
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof BWStoreContent) {
				BWStoreContent b = (BWStoreContent)obj;
				return _storeContent.equals(b.getStoreContent());
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			return _storeContent.hashCode();
		}

	}	
	
	private String bo_client = ""; // appended to the RFC destination to build the directory structure name
	
	private MIRDirectoryStructureModel directoryStructure = null;

	private MIRMixManager xmiManager = null;

	private SapBWClient sapBwClient;

	private MIRDataTypeConverter dataTypeConverter;		

	
	
	// This is a report
	private MIRStoreModel importReport(BWReport bwObject, MIRStoreContent rootStoreContent) throws MIRException {
		boolean bMetaDataProviderUsed = false;

		MIRStoreModel storeModel = initModel(new MIRStoreModel());
		setCommon(storeModel, bwObject);
		storeModel.addContent(rootStoreContent);
		
  	  	if ( bwObject instanceof BWWorkbook ){
			storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__WORKBOOK);
  	  	} else if ( bwObject instanceof BWCrystalReport ) {
  	  		storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__CRYSTAL_REPORT);
  	  	} else if ( bwObject instanceof BWBexWebTemplate ) {
  	  		storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__BEX_WEB_TEMPLATE);
  	  	} else if ( bwObject instanceof BWEnterpriseReport ) {
  	  		storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__ENTERPRISE_REPORT);
  	  	} else if ( bwObject instanceof BWWebTemplate ) {
  	  		storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__WEB_TEMPLATE);
  	  	}
	
		storeModel.setStoreType((byte) 1);
		
		MIROlapSchema biSchema = getOlapSchema(storeModel);
		
		// Initialize MIRDataTypeLib extension to use MIRDataTypeConverter
		MIRDataTypeLib.setDataStore(storeModel, dataTypeConverter.getTargetDataStore());

		// Collect the Dataproviders
		for(BWObjectDependency sourceBWObject : bwObject.getReceiveDataFrom()) {
			
			MIRStoreContent srcStoreCtn = (MIRStoreContent) getMIRFolderContent(sourceBWObject);
					
			if ( srcStoreCtn == null ) {
				MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log( sourceBWObject.getName(), sourceBWObject.getType(), bwObject.getName(), bwObject.getType() );
				continue;
			}

			// Sources whose model cannot be loaded from the cache are skipped without a warning,
			// unlike sources with no folder content.
			MIRStoreModel srcStoreModel = (MIRStoreModel) loadModelFromCache( srcStoreCtn );
			if ( srcStoreModel == null ) {
				continue;
			}
			
			MIRConnectionPackage cp = loadStitching( rootStoreContent, storeModel, srcStoreCtn, true, (String) null, (Collection<String>) null, (String) null );
			
			for(Iterator iNSE = cp.getNamespaceElementIterator(); iNSE.hasNext();) {
				MIRClassifier cl = (MIRClassifier)iNSE.next();
				
				// Only dimensions of the source are turned into data providers; other classifiers
				// are skipped.
				if ( cl instanceof MIRDimension == false ) {
					continue;
				} else if (sourceBWObject.getType().equals(BWObjectType2.BEXWEBTEMPLATE.getStrValue()) || 
						sourceBWObject.getType().equals(BWObjectType2.WEBTEMPLATE3X.getStrValue()) || 
						sourceBWObject.getType().equals(BWObjectType2.CRYSTALREPORT.getStrValue()) ||
						sourceBWObject.getType().equals(BWObjectType2.EXCELWORKBOOK.getStrValue()) ||
						sourceBWObject.getType().equals(BWObjectType2.ENTERPRISEREPORT.getStrValue())){
					continue;
				}

								
				// When the report lists no data providers for this source, one is made from the
				// source dimension's physical name and description.
				Collection<BWReport.DataProvider> dataProviders = bwObject.getDataProvider(sourceBWObject);
				if (dataProviders == null) {
					dataProviders = new ArrayList<BWReport.DataProvider>();
					dataProviders.add(new BWReport.DataProvider(cl.getPhysicalName(), cl.getDescription()));
				}
				
			
				for(BWReport.DataProvider dataProvider: dataProviders) {
					// An existing data provider with the same technical name is reused, so several
					// sources can add features to one dimension.
					MIRClassifier bdp = getClassifierByTechnicalName( biSchema, dataProvider.getId() );
					if (bdp == null)
					{
						bdp = new MIRDimension();
						bdp.setFrom(cl);
						bdp.setNativeType("DataProvider");
						bdp.setNativeId("");
						bdp.setDescription(dataProvider.getName());
						
						bdp.setName(getName(dataProvider.getId(), dataProvider.getName()));
						bdp.setPhysicalName(dataProvider.getId());
								
						biSchema.addNamespaceElementUniqueName( bdp );
					}
					
					
					for ( Iterator iF = cl.getFeatureIterator(); iF.hasNext(); ) {
						
						MIRFeature f = (MIRFeature)iF.next();
										
						// Conditions are not copied into the data provider.
						if(f instanceof MIRCondition) continue;
						
						MIRFeature feature = copyFeature(bdp, f, biSchema.getStoreModel());
						
						if ( feature != null ) {
							bdp.addFeatureUniqueName( feature );
							MIRBridgeLib.addSourceFeature( getFeatureMap(feature), f);
							// This is set only when at least one feature is actually copied, not
							// when an empty data provider dimension is created.
							bMetaDataProviderUsed = true;
						}
					}
				}
			}
		}
		
		// When no feature was copied from any source, a placeholder dimension named after the
		// report is added so the schema is not empty.
		if (bMetaDataProviderUsed == false)
		{
			MIRDimension bdp = new MIRDimension();
			setCommon(bdp, bwObject);					
			bdp.setNativeId(bwObject.getNativeId());
			getOlapSchema(storeModel).addNamespaceElementUniqueName( bdp );
		}
		return storeModel;
	}
	
	
		
	/**
	 * Import BW object in a recursive way importing its parents first.
	 * 
	 * @param bwObject		The object to be parsed.
	 * @param bwImport		The importer used for the object.
	 * @param bwObjectQueue	Objects already on the current path, used to detect reference cycles.
	 * @throws MIRException if the import fails
	 */
	private void importBWObjectHierarchyRecursively(BWObject bwObject, IBWImport bwImport, Set<BWObject> bwObjectQueue ) throws MIRException {
		// Objects already marked complete are skipped, so an object shared by several dependents
		// is imported only once.
		if ( bwObject == null || bwObject.isComplete() ) {
			return;
		}
		
		// Import the sources first if any
		Set<BWObjectDependency> dependencies = getReferencesByType(bwObject.getReceiveDataFrom(), bwObject.getType());
		
		if ( dependencies.size() > 0 ) {
			for ( BWObjectDependency bWObjectDependency : dependencies ) {
				BWObject dependency = getBWObject(bWObjectDependency); 
			
				// The copy holds only the objects on the current path, so a dependency reached
				// through two separate branches is not taken for a cycle; only a repeat on the
				// same path is.
				Set<BWObject> tempQueue = new LinkedHashSet<BWObject>(bwObjectQueue);
				
				// add returns false when the dependency is already on the path, which marks a
				// cycle; the edge is then dropped from the receive list instead of recursing
				// forever.
				if ( tempQueue.add(dependency) ) {
					importBWObjectHierarchyRecursively(dependency, bwImport, tempQueue);
				} else {
					MBI_SAPBW.WRN_SELFREFERENCED_ENTITY.log( bWObjectDependency.getName(), bWObjectDependency.getType(), 
							bwObject.getName(), bwObject.getType());
					// This removes from the list that getReferencesByType filtered into a separate
					// set, so the loop over that set is not disturbed by the removal.
					bwObject.getReceiveDataFrom().remove(bWObjectDependency);
				}				
			}
		
		} 
		
		// Import the root item
		importBWObjectWithCache(bwImport, bwObject, true);
		
		// Mark the item as complete
		bwObject.setComplete(true);
	}	

	private Set<BWObjectDependency> getReferencesByType(List<BWObjectDependency> dependencies, String type) {
		Set<BWObjectDependency> result = new LinkedHashSet<BWObjectDependency>();
		for (BWObjectDependency bWObjectDependency : dependencies) {
			if ( bWObjectDependency.getType().equals(type) ) {
				result.add(bWObjectDependency);
			}	
		}	
		return result;
	}

	private void importMIRConnection(BWObject bwObject, MIRFolder folder) throws MIRException{
			
		BWStoreContent sourceStoreContent = null;
		MIRStoreContent targetStoreContent = null;			
		
		// is there any source
		List<BWObjectDependency> dependencies = bwObject.getReceiveDataFrom();
		
		if ( dependencies != null ) {
			// When several sources are listed, only the last one that resolves is kept; earlier
			// ones are overwritten.
			for ( BWObjectDependency bwObjectDependency : dependencies ) {
				
				BWObject dependency = getBWObject( bwObjectDependency );
				if ( dependency == null ) {
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log( bwObjectDependency.getName(), bwObjectDependency.getType(), bwObject.getName(), bwObject.getType() );
					continue;
				}
				
				MIRStoreContent src = (MIRStoreContent) getMIRFolderContent(bwObjectDependency);					
				if (src == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log( bwObjectDependency.getName(), bwObjectDependency.getType(), bwObject.getName(), bwObject.getType() );
					continue;
				}
				
				// The source counts as a container when the folder content found for it has a
				// native type other than the dependency's own, so the content stands in for the
				// real object.
				boolean isContainer = !src.getNativeType().equals(getNativeType(bwObjectDependency));	
				sourceStoreContent = new BWStoreContent(src, isContainer);
			}
		}
		
		//is there any destination
		dependencies = bwObject.getSendDataTo();
		
		if ( dependencies != null) {
			for ( BWObjectDependency bwObjectDependency : dependencies ) {
				
				BWObject dependency = getBWObject( bwObjectDependency );
				if ( dependency == null ) {
					MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log( bwObjectDependency.getName(), bwObjectDependency.getType(), bwObject.getName(), bwObject.getType() );
					continue;
				}
				
				MIRStoreContent dest = (MIRStoreContent) getMIRFolderContent( bwObjectDependency );					
				// The warning is logged but the loop goes on, so a later unresolved destination
				// sets the target back to null and no connection is built.
				if (dest == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log( bwObjectDependency.getName(), bwObjectDependency.getType(), bwObject.getName(), bwObject.getType() );
				}
				
				targetStoreContent = dest;
			}
		}

		// A data flow connection needs both ends; when either is missing nothing is created or
		// saved.
		if ( ( sourceStoreContent == null ) || (targetStoreContent == null) )
		{
			return;
		}
	
		// Create design content and save it to XMI
		MIRDiDesignContent designContent = new MIRDiDesignContent();
		setCommon(designContent, bwObject);
				
		MIRDiModel diModel = initModel(new MIRDiModel());
		diModel.setName( designContent.getName() );
		designContent.addModel(diModel);
		// suffix the native id and add it to the folder
		designContent.setNativeId(designContent.getNativeId() + "_design");
		folder.addFolderContentUniqueName(designContent);

		// The design content is saved before its runtime content and stitchings are added to it.
		xmiManager.saveModel(designContent);

		// Create MIRDiRuntimeContent and add it to the MIRDiDesignContent 
		MIRDiRuntimeContent rtContent = new MIRDiRuntimeContent();
		setCommon(rtContent, bwObject);
		setIndex(bwObject, rtContent);
		designContent.addDiRuntimeContent(rtContent);

		// Connect the destination store to the runtime content
		MIRConnection mirConnection = createStitching(targetStoreContent, rtContent, String.format("%s:%s__%s", rtContent.getNativeId(), targetStoreContent.getNativeId(), sourceStoreContent.getStoreContent().getNativeId()));
		mirConnection.setUsage((byte) 1);
		
		// Connect the source store to the runtime content
		mirConnection = createStitching(sourceStoreContent.getStoreContent(), rtContent, String.format("%s:%s__%s", rtContent.getNativeId(), sourceStoreContent.getStoreContent().getNativeId(), targetStoreContent.getNativeId()));
		mirConnection.setUsage((byte) 0);
		// Container sources get matching rule 6 on the source stitching only; the destination
		// stitching keeps its default.
		if ( sourceStoreContent.isContainer() ) {
			mirConnection.setMatchingRule((short) 6);
		}
	}
		
	
	private void readSystemInformation() throws MIRException {
		String rfcDestination = sapBwClient.getSystemInfo().getRfcDestination();
		
		// The name is the RFC destination, an underscore, then bo_client; with the default empty
		// client this gives e.g. "DEST_".
		String dataSourceName = rfcDestination  + "_" + bo_client  ;
					
		directoryStructure.setName(dataSourceName);
	}

	private void readSoftwareComponents() throws MIRException {
		final Map<String, String> softwareComponents = new HashMap<String, String>();
		
		BWContainerBase.ResponseProcessor processor = new BWContainerBase.ResponseProcessor() {
			@Override
			public void launch(String[] tuple) throws MIRException {
				// tryGetValue is used for both columns, so short tuples still reach the map; a
				// repeated key keeps the last value read.
				String key = BWContainerBase.tryGetValue(tuple, 0);
				String value = BWContainerBase.tryGetValue(tuple, 1);
					
				softwareComponents.put(key, value);
			}
		};
		
		sapBwClient.getOptionalDataFromSapBW("SWCOMPS", processor );

	}

	// Filter applied to features when loading a stitching
	private interface IFeaturePredicate {
		boolean checkCondition(MIRFeature feature);
	}

}
