package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCompositeProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSets;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCompositeProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetClassic;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest
{
	private BWInfoObjects infoObjects;

	private MIRDataTypeConverter dataTypeConverter;

	/**
	 * InfoObjects used just to get number of records data by the InfoProvider
	 */
	private BWInfoObject oneRowCount = null;

	/**
	 * Import Classic BW InfoSet
	 * 
	 * @param infoSet
	 * @throws MIRException
	 */
	private MIRStoreModel importInfoSetClassic(BWInfoSetClassic infoSet, MIRContent folderContent) throws MIRException
	{
		MIRStoreModel infoSetMirModel = initModel(new MIRStoreModel());
		setCommon(infoSetMirModel, infoSet);

		infoSetMirModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__CLASSIC_INFOSET);
		infoSetMirModel.setStoreType((byte) 1);

		MIRDataTypeLib.setDataStore(infoSetMirModel, dataTypeConverter.getTargetDataStore());
		infoSetMirModel.addContent(folderContent);

		// OLAP Schema
		MIROlapSchema olapSchema = getOlapSchema(infoSetMirModel);
		olapSchema.setNativeType(getNativeType(infoSet));

		// Dimension
		MIRDimension dimension = new MIRDimension();
		setCommon(dimension, infoSet);
		olapSchema.addNamespaceElementUniqueName(dimension);

		// Map with Field Names
		Map<String, String> fieldNames = new LinkedHashMap<String, String>();
		for (BWObjectDependency objectDependency : infoSet.getDependents())
		{
			BWObject target1 = objectDependency.getTargetObject();
			if (target1 == null)
			{
				continue;
			}

			for (BWObjectDependency dependency : target1.getDependents())
			{
				BWObject target2 = dependency.getTargetObject();
				if (target2 == null)
				{
					continue;
				}

				if (!(target2 instanceof BWInfoObject))
				{
					continue;
				}
			}
		}

		// --- Source Mappings ---
		// Bridge Connection
		Collection<String> fieldNamesExported = new LinkedHashSet<>();
		for (BWInfoSetClassic.InfoSetField infoSetField : infoSet.getFields())
		{
			// Falls back to the field's own name when no mapped name exists or it is empty.
			String fName = fieldNames.get(infoSetField.getName());
			if (fName == null || fName.length() == 0)
			{
				fName = infoSetField.getName();
			}
			fieldNamesExported.add(fName);
		}
		for (BWObjectDependency receiver : infoSet.getReceiveDataFrom())
		{
			createStoreConnection(infoSet, folderContent, infoSetMirModel, false, receiver, true, null, fieldNamesExported);
		}

		// --- Dimension Fields ---
		for (BWInfoSetClassic.InfoSetField infoSetField : infoSet.getFields())
		{
			// UnKnown DATATYPE
			MIRBaseType baseType = null;

			// Attribute
			MIRFeature mirAttribute = new MIRDimensionAttribute();

			// Same fallback as above, so attribute names match the exported field names.
			String tName = fieldNames.get(infoSetField.getName());
			if (tName == null || tName.length() == 0)
			{
				tName = infoSetField.getName();
			}

			// Structure Name + - + Name
			mirAttribute.setPhysicalName(String.format("%s-%s", infoSetField.getStructureName(), tName));
			mirAttribute.setName(getName(infoSetField.getName(), infoSetField.getLDescription()));
			mirAttribute.setDescription(infoSetField.getLDescription());

			baseType = getBaseType(infoSetMirModel, "undefined");
			mirAttribute.addType(baseType);

			// Add to the Dimension
			dimension.addFeatureUniqueName(mirAttribute);

			// Get Feature Map
			MIRFeatureMap featureMap = getFeatureMap(mirAttribute);

			// Mapping:
			List<MIRFeature> features = this.getAllSourceFeaturesByTechnicalName(infoSetMirModel, tName);
			for (MIRFeature feature : features)
			{
				MIRBridgeLib.addSourceFeature(featureMap, feature);
			}
		}

		return infoSetMirModel;
	}

	/**
	 * Import the InfoSets into MIR Meta Data
	 * 
	 * @param infoSets
	 * @throws MIRException
	 */
	private void importInfoSets(BWInfoSets infoSets) throws MIRException
	{
		// Each InfoSet is imported through the cache, so an object already imported is not built
		// again.
		importBWObjectsWithCache(new IBWImport()
		{
			@Override
			public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent folderContent) throws MIRException
			{
				return importInfoSet((BWInfoSet) bwObject, (MIRStoreContent) folderContent);
			}

		}, infoSets);
	}
	
	/**
	 * Import InfoSet into MIR
	 * 
	 * @param infoSet
	 * @throws MIRException
	 */
	private MIRStoreModel importInfoSet(BWInfoSet infoSet, MIRContent folderContent) throws MIRException
	{
		MIRStoreModel infoSetMirModel = initModel(new MIRStoreModel());
		setCommon(infoSetMirModel, infoSet);

		infoSetMirModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSET);
		infoSetMirModel.setStoreType((byte) 1);

		MIRDataTypeLib.setDataStore(infoSetMirModel, dataTypeConverter.getTargetDataStore());
		infoSetMirModel.addContent(folderContent);

		// OLAP Schema
		MIROlapSchema olapSchema = getOlapSchema(infoSetMirModel);
		olapSchema.setNativeType(getNativeType(infoSet));

		MIRDesignPackage mirdp = null;

		// A design package is created only when there are joins to hold.
		if (infoSet.getTableJoins() != null && infoSet.getTableJoins().size() > 0)
		{
			mirdp = new MIRDesignPackage();
			mirdp.setName(infoSet.getName());
			mirdp.setUserDefined(false);
			infoSetMirModel.addDesignPackage(mirdp);
		}

		// --- Source Mappings ---
		// Bridge Connection
		for (BWInfoSet.TableItem tableItem : infoSet.getTableItems())
		{

			for (BWObjectDependency receiver : infoSet.getReceiveDataFrom())
			{
				//Check the fields to be imported
				Collection<String> fieldNamesExported = new LinkedHashSet<>();
				for (BWInfoSet.TableField tableField : tableItem.getFields()){
					fieldNamesExported.add(tableField.getName());						
				}
				
				// The field set is built before the name test, but it is only used for the
				// receiver whose name equals the table name; the break keeps it to one connection
				// per table item.
				if (!receiver.getName().equals(tableItem.getName()))
					continue;

				createStoreConnection(infoSet, folderContent, infoSetMirModel, false, receiver, true,getInfoSetConnectioName(folderContent,tableItem.getAlias()), fieldNamesExported);
				break;
			}
		}

		// --- Dimension Fields ---
		// Dimension
		MIRDimension mirDimension = new MIRDimension();
		setCommon(mirDimension, infoSet);
		mirDimension.setNativeId(infoSet.getNativeId());
		olapSchema.addNamespaceElementUniqueName(mirDimension);

		// Field Name Map
		Map<String, String> fieldNamesMap = new LinkedHashMap<String, String>();

		// Each table item also adds the row count attribute to the dimension at position feature
		// count + 1, e.g. 4 features give position 5.
		for (BWInfoSet.TableItem tableItem : infoSet.getTableItems())
		{
			for (BWInfoSet.TableField tableField : tableItem.getFields())
			{
				// The field is first resolved as an InfoObject dependency, then as a navigation
				// attribute; if both fail it stays null, becomes a plain dimension attribute and
				// gets no native type.
				BWInfoObject childBWInfoObject = (BWInfoObject) getBWObject(new BWObjectId(tableField.getName(), BWObjectType2.INFOOBJECT));

				//if the field is a navigation attibute there is no dependency so search manually
				if (childBWInfoObject == null)
					childBWInfoObject = infoObjects.getInfoObjectByNavigationAttributeName(tableField.getName());				
				
				// Attribute
				MIRFeature mirAttribute;

				// Key figures become measures; everything else, including unresolved fields,
				// becomes a dimension attribute.
				if (this.getInfoObjectType(childBWInfoObject) == BWInfoObject.InfoObjectType.KeyFigure)
					mirAttribute = new MIRMeasure();
				else
					mirAttribute = new MIRDimensionAttribute();

				mirAttribute.setPhysicalName(tableField.getAlias());
				// The logical name joins table alias and field alias, e.g. table alias "T1" and
				// field alias "F1" give "T1_F1".
				mirAttribute.setName(getName(String.format("%s_%s", tableItem.getAlias(), tableField.getAlias()), tableField.getName()));
				mirAttribute.setDescription(tableField.getName());  //Original name
				MIRBaseType baseType = getBaseType(infoSetMirModel, "undefined");
				mirAttribute.addType(baseType);

				// Add to the Dimension
				mirDimension.addFeatureUniqueName(mirAttribute);

				//add native type based on original infoobject
				if (childBWInfoObject != null)
					mirAttribute.setNativeType(getInfoObjectType(childBWInfoObject).getDescription());
				
				// Get Feature Map
				MIRFeatureMap featureMap = getFeatureMap(mirAttribute);

				List<MIRFeature> features = this.getAllSourceFeaturesByTechnicalName(infoSetMirModel, tableField.getName(), getInfoSetConnectioName(folderContent,tableItem.getAlias()));

				for (MIRFeature feature : features)
				{
					// Only source features whose classifier has the table item's physical name are
					// mapped, so equal field names in other tables are ignored.
					if (feature.getClassifier().getPhysicalName().equals(tableItem.getName()))
					MIRBridgeLib.addSourceFeature(featureMap, feature);					
				}
						
				// Maps field alias to technical name; the join loop below uses it to turn join
				// field aliases into source feature names.
				fieldNamesMap.put(tableField.getAlias(), tableField.getName());

			}

			// --- Another Dimension, mandatory, it is used to detect how many rows have been imported ---
			// Attribute
			this.importInfoObjectInClassifier(oneRowCount, (short) (mirDimension.getFeatureCount() + 1), infoSetMirModel,
					mirDimension, null);
		}
		
		for (BWInfoSet.TableJoins tableJoins : infoSet.getTableJoins())
		{
			// The design package exists only when the InfoSet has table joins, so there is nowhere
			// to put a join without it.
			if (mirdp == null)
				continue;

			// TODO use correct parameters from BW
			int joinType = 0;
			String leftMultiplicity = "1..*";
			String rightMultiplicity = "1..*";

			MIRClassifier leftClassifier = getSourceClassifierByPackageTechnicalName(infoSetMirModel, getInfoSetConnectioName(folderContent,tableJoins.getTableAliasLeft()));
			MIRClassifier rightClassifier =  getSourceClassifierByPackageTechnicalName(infoSetMirModel, getInfoSetConnectioName(folderContent,tableJoins.getTableAliasRight()));
			boolean skip = false;

			// Both sides are checked before skipping so that every missing classifier gets its own
			// debug message.
			if (leftClassifier == null)
			{
				BLIB.DBG_DEBUG.log(String.format("Cannot retreive source classifier '%s' for infoSet '%s'", tableJoins.getTableAliasLeft(), infoSet.getNativeId()));
				skip = true;
			}
			if (rightClassifier == null)
			{
				BLIB.DBG_DEBUG.log(String.format("Cannot retreive destination classifier '%s' for infoSet '%s'", tableJoins.getTableAliasRight(), infoSet.getNativeId()));
				skip = true;
			}

			if(skip)
			{			
				continue;
			}

			// Join
			MIRJoin join = new MIRJoin();
			join.setName(tableJoins.getTableAliasLeft() + "-" + tableJoins.getTableAliasRight());
			join.setType((byte) joinType);
			join.setUserDefined(true);
			mirdp.addNamespaceElementUniqueName(join);

			// Join Role Left
			MIRJoinRole leftRole = new MIRJoinRole();
			leftRole.setLeft(true);
			leftRole.setMultiplicity(leftMultiplicity);
			leftRole.addJoin(join);
			leftRole.addClassifier(leftClassifier);

			// Join Role Right
			MIRJoinRole rightRole = new MIRJoinRole();
			rightRole.setLeft(false);
			rightRole.setMultiplicity(rightMultiplicity);
			rightRole.addJoin(join);
			rightRole.addClassifier(rightClassifier);

			// Condition
			MIRCondition condition = new MIRCondition();
			condition.setName(join.getName());
			condition.addClassifier(join);

			// Classifier Map
			MIRClassifierMap classifierMap = new MIRClassifierMap();
			classifierMap.addDestinationClassifier(join);
			addSourceClassifier(classifierMap, leftClassifier);
			addSourceClassifier(classifierMap, rightClassifier);
			classifierMap.addClassifier(join);

			MIRFeature leftFeature = getFeatureByTechnicalName(leftClassifier, fieldNamesMap.get(tableJoins.getFieldAliasLeft()));
			MIRFeature rightFeature = getFeatureByTechnicalName(rightClassifier, fieldNamesMap.get(tableJoins.getFieldAliasRight()));

			// The join, its roles and its condition are already attached at this point; only the
			// feature map is left out when a join field cannot be resolved.
			if (leftFeature == null || rightFeature == null)
			{
				continue;
			}

			// Feature Map
			MIRFeatureMap featureMap = new MIRFeatureMap();
			featureMap.addClassifierMap(classifierMap);
			MIRBridgeLib.addSourceFeature(featureMap, leftFeature);
			MIRBridgeLib.addSourceFeature(featureMap, rightFeature);
			featureMap.addDestinationFeature(condition);
			featureMap.setPosition((short) classifierMap.getFeatureMapCount());

			String semantics = "";
			String leftTable = leftClassifier != null ? leftClassifier.getPhysicalName() : semantics;
			String rightTable = rightClassifier != null ? rightClassifier.getPhysicalName() : semantics;
			// The operation reads like a SQL equality, e.g. "TAB1.F1 = TAB2.F2".
			featureMap.setOperation(String.format("%s.%s = %s.%s", leftTable, leftFeature.getPhysicalName(), rightTable, rightFeature.getPhysicalName()));
		}

		return infoSetMirModel;
	}
	
	/**
	 * Import composite providers into mir metadata
	 * 
	 * @param compositeProviders
	 * @throws MIRException
	 */
	private void importCompositeProviders(BWCompositeProviders compositeProviders) throws MIRException
	{
		// Composite providers go through the same cached import path as InfoSets.
		importBWObjectsWithCache(new IBWImport()
		{
			@Override
			public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent folderContent) throws MIRException
			{
				return importCompositeProvider((BWCompositeProvider) bwObject, (MIRStoreContent) folderContent);
			}

		}, compositeProviders);
	}
	
	/**
	 * Import the composite provider and its views in MIR Metadata
	 * 
	 * @param cp
	 * @throws MIRException
	 */
	private MIRStoreModel importCompositeProvider(BWCompositeProvider cp,   MIRContent folderContent) throws MIRException
	{

		MIRStoreModel providerModel = initModel(new MIRStoreModel());
		setCommon(providerModel, cp);

		providerModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__COMPOSITE_PROVIDER);
		providerModel.setStoreType((byte) 1);

		MIRDataTypeLib.setDataStore(providerModel, dataTypeConverter.getTargetDataStore());
		providerModel.addContent(folderContent);

		// Create Design package to store all the dimensions
		MIRDesignPackage mirdp = new MIRDesignPackage();
		mirdp.setName(providerModel.getName());

		providerModel.addDesignPackage(mirdp);

		// OLAP Schema
		MIROlapSchema olapSchema = getOlapSchema(providerModel);
		olapSchema.setNativeType(getNativeType(cp));

		Map<String,MIRDimension> viewDimMap=new LinkedHashMap<>();
		int viewCount=1;	
		for (BWCompositeProvider.View view: cp.views)
		{			
			List<MIRClassifier> classList = new ArrayList<MIRClassifier>();
			
			MIRDimension mirDimension = new MIRDimension();
			mirDimension.setName(view.name);
			mirdp.addNamespaceElementUniqueName(mirDimension);
			
			// Internal inputs refer to earlier views by name, so a view must come after the views
			// it reads from; an unknown name gives a null entry.
			viewDimMap.put(mirDimension.getName(),mirDimension);

			if (view.type.equals("View:JoinNode"))
			{
				mirDimension.setNativeType("Join");
				List<MIRClassifier> leftClassList = new ArrayList<MIRClassifier>();
				List<MIRClassifier> rightClassList = new ArrayList<MIRClassifier>();

				for (BWCompositeProvider.Input input : view.inputs)
				{
					if (input.type.equals("external"))	
					{
						// Creates the connection from other infosets to the mir model
						createStoreConnection(cp, folderContent, providerModel, input);

						// Join inputs are matched by suffix, so the join's left or right input
						// only needs to end with the input alias.
						if (view.join.leftInput.endsWith(input.alias))
						{
							leftClassList = getSourceClassifiersByPackageTechnicalName(providerModel,getInfoSetConnectioName(folderContent,input.name));
							if (leftClassList != null)
								classList.addAll(leftClassList);
						}
						if (view.join.rightInput.endsWith(input.alias))
						{
							rightClassList= getSourceClassifiersByPackageTechnicalName(providerModel,getInfoSetConnectioName(folderContent,input.name));
							if ( rightClassList != null)
								classList.addAll(rightClassList);
						}
					}
					else if (input.type.equals("internal"))
					{						
						if (view.join.leftInput.endsWith(input.alias))
						{
							leftClassList.add(viewDimMap.get(input.name)); 
							if (leftClassList != null)
								classList.addAll(leftClassList);
						}
						if (view.join.rightInput.endsWith(input.alias))
						{
							rightClassList.add(viewDimMap.get(input.name));
							if ( rightClassList != null)
								classList.addAll(rightClassList);
						}
					}
				}

				// Type, columns and join condition are set only when both sides yield at least one
				// classifier; otherwise the view dimension stays empty.
				if (leftClassList.size() > 0 && rightClassList.size() > 0)
				{
					
					// Join types other than "inner" and "right" keep code 2; "inner" maps to 0 and
					// "right" to 3.
					int viewTypeCode=2;
					
					if (view.join.joinType.equals("inner"))
					{
						viewTypeCode=0;						
					}
					else if  (view.join.joinType.equals("right"))
					{
						viewTypeCode=3;
					}

					// Set type						
					mirDimension.setType((byte)viewTypeCode);

					// viewCount equals the view count only on the last view, which also builds the
					// composite provider's top-level dimension.
					createViewColumns(providerModel, view, classList, mirDimension, viewCount==cp.views.size(), olapSchema);				
							
					// Join Condition
					createJoinCondition(view, leftClassList, rightClassList, mirDimension);
				}
				
			}
			else if (view.type.equals("View:Union"))
			{
				mirDimension.setNativeType("Union");
				for (BWCompositeProvider.Input input : view.inputs)
				{
					if (input.type.equals("external"))
					{
						// Creates the connection from other infosets to the mir model
						createStoreConnection(cp, folderContent, providerModel, input);
						classList.addAll(getSourceClassifiersByPackageTechnicalName(providerModel,getInfoSetConnectioName(folderContent,input.name)));
					}
					else if (input.type.equals("internal"))					
					{						
						classList.add(viewDimMap.get(input.name));
					}
				}

				// A union has no join condition; its columns just map to every matching field of
				// all inputs.
				createViewColumns(providerModel, view, classList,mirDimension, viewCount==cp.views.size(),olapSchema);				
			}

			viewCount++;
		}
		return providerModel;
	}
	
	private void createJoinCondition(BWCompositeProvider.View view, List<MIRClassifier> leftClassList, List<MIRClassifier> rightClassList, MIRDimension mirDimension)
	{		
		
		// Condition
		MIRCondition condition = new MIRCondition();
		condition.setName(mirDimension.getName());		
		condition.setNativeType("JoinCondition");
		condition.addClassifier(mirDimension);


		// An existing classifier map on the dimension is reused so that the join's sources and
		// feature maps collect in one place.
		MIRClassifierMap classifierMap = mirDimension.getClassifierMap();
		if (classifierMap == null)
		{
			// Classifier Map
			classifierMap = new MIRClassifierMap();
			classifierMap.addDestinationClassifier(mirDimension);
			classifierMap.addClassifier(mirDimension);
		}

		int colNumber=0;
		// Left and right join columns are paired by position, so rightColumnNames must have at
		// least as many entries as leftColumnNames or the get below fails.
		for(String  leftCol: view.join.leftColumnNames)
		{
			// left and right column names are paired by position
			String rightCol=view.join.rightColumnNames.get(colNumber++);
			
			MIRFeature feature = null;
			MIRFeature rightFeature = null;
			
			// The first left classifier that has the column wins, and only that classifier is
			// added as a source; the right side below works the same way.
			for (MIRClassifier classifier : leftClassList)
			{
				feature = getFeatureByTechnicalName(classifier, leftCol);
				if (feature != null)
				{
					addSourceClassifier(classifierMap, classifier);
					break;
				}
			}
			
			for (MIRClassifier classifier : rightClassList)
			{
				rightFeature = getFeatureByTechnicalName(classifier,rightCol);
				if (rightFeature != null)
				{
					addSourceClassifier(classifierMap, classifier);
					break;
				}
			}
			
			// A pair whose column is missing on either side is skipped, but a classifier found for
			// the other side stays in the classifier map.
			if (feature == null || rightFeature == null)
			{
				continue;
			}

			// Feature Map
			MIRFeatureMap featureMap = new MIRFeatureMap();
			featureMap.addClassifierMap(classifierMap);
			MIRBridgeLib.addSourceFeature(featureMap, feature);
			MIRBridgeLib.addSourceFeature(featureMap, rightFeature);
			featureMap.addDestinationFeature(condition);
			featureMap.setPosition((short) classifierMap.getFeatureMapCount());

			String leftTable = feature.getClassifier().getPhysicalName();
			// Views built from other views have no physical name, so the logical name is used in
			// the operation text instead.
			if (leftTable.isEmpty())
			leftTable = feature.getClassifier().getName();
			
			String rightTable = rightFeature.getClassifier().getPhysicalName();
			if(rightTable.isEmpty())
				rightTable=rightFeature.getClassifier().getName();
			
			String featureMapLeftName = feature.getPhysicalName().isEmpty() ? feature.getName() : feature.getPhysicalName();
			String featureMapRightName = rightFeature.getPhysicalName().isEmpty() ? rightFeature.getName() : rightFeature.getPhysicalName();
			String mapOperationName = String.format("%s.%s = %s.%s", leftTable, featureMapLeftName, rightTable, featureMapRightName);
			// Conditions for several column pairs are chained into one comment, e.g. "A.X = B.Y
			// AND A.Z = B.W"; this relies on getComment returning an empty string before the first
			// pair.
			if(condition.getComment().equals(""))
				condition.setComment(mapOperationName);
			else
				condition.setComment(condition.getComment() + " AND "+mapOperationName);
			
			featureMap.setOperation(mapOperationName);
		}


	}

	
	private void createViewColumns(MIRStoreModel providerModel, BWCompositeProvider.View view, List<MIRClassifier> classList, MIRDimension mirDimension,  boolean isLastView, final MIROlapSchema olapSchema)
	{
		MIRDimension lastDim=null;
		
		// Only the last view gets a top-level dimension named after the composite provider, which
		// exposes the final columns.
		if (isLastView==true)
		{
			lastDim = new MIRDimension();
			lastDim.setName(providerModel.getName()); //Load name of the composite provider package
			lastDim.setDescription(providerModel.getDescription());
			lastDim.setPhysicalName(providerModel.getPhysicalName());
			lastDim.setNativeType("Composite Provider");
			olapSchema.addNamespaceElementUniqueName(lastDim);
		}
		
		//For each column create a attribute
		for (BWCompositeProvider.Column column: view.columns)
		{
			MIRFeature mirAttribute = null;
			// Create Attributes
			// Create Datatypes
			MIRType baseType = null;
			// UnKnown DATATYPE
			if (!"".equals(column.typeName))
				baseType = importDatatype(providerModel, column.typeName, column.typeLenght, 0);
			else
				baseType = getBaseType(providerModel, "undefined");

			// An attribute with the same name is reused, so a column listed twice in a view yields
			// one attribute.
			mirAttribute = getFeatureByTechnicalName(mirDimension, column.name);
			if (mirAttribute == null)
			{
				mirAttribute = new MIRDimensionAttribute();
				mirAttribute.setName(column.name);
				mirAttribute.addType(baseType);
				mirDimension.addFeature(mirAttribute);
			}

			MIRFeature lastAtr=null;
			if (isLastView==true)
			{
				// Each top-level attribute is created once and fed from the last view's attribute
				// of the same name.
				lastAtr=getFeatureByTechnicalName(lastDim, column.name);
				if ( lastAtr== null)
				{
					lastAtr = new MIRDimensionAttribute();
					lastAtr.setName(column.name);
					lastAtr.setPhysicalName(column.name);
					lastAtr.addType(baseType);
					lastDim.addFeature(lastAtr);					
					
					MIRFeatureMap fMapLastDimToView = getFeatureMap(lastAtr);
					MIRBridgeLib.addSourceFeature(fMapLastDimToView, mirAttribute );					
				}
			}
			
			//get the mapping(s) with underline infosets
			for(BWCompositeProvider.Input input: view.inputs)
			{
				// Only inputs that map this column contribute; every classifier in the view
				// holding the mapped field becomes a source.
				String mappedField=input.mapping.get(column.name);
				if(mappedField==null)
					continue;
				
				MIRFeatureMap featureMap = getFeatureMap(mirAttribute);
				for (MIRClassifier classifier: classList)
				{					
					MIRFeature srcAttribute = getFeatureByTechnicalName(classifier, mappedField);
					if(srcAttribute!=null)
						MIRBridgeLib.addSourceFeature(featureMap, srcAttribute);
				}
			}

		}
	}
	
	private void createStoreConnection(BWCompositeProvider  compositeProvider, MIRContent folderContent, MIRStoreModel providerModel, BWCompositeProvider.Input input) throws MIRException
	{
		// The exported fields are the source field names the input mapping points to, not the view
		// column names.
		Collection<String> fieldNamesExported = new LinkedHashSet<>();
		for (String mirAtr : input.mapping.values())
			fieldNamesExported.add(mirAtr);

		// Gives null when the input has no entry in depObjects.
		String baseSystemId=compositeProvider.depObjects.get(input.name);
		
		createStoreConnection(compositeProvider, folderContent, providerModel, false, new BWObjectId(input.name, baseSystemId), true, getInfoSetConnectioName(folderContent,input.name), fieldNamesExported);
	}
	
	/**
	 * Add a classifier to the classifier map as source, if not already there
	 * @param classifierMap
	 * @param classifier
	 */
	private void addSourceClassifier (MIRClassifierMap classifierMap, MIRClassifier classifier) 
	{
		// Null map or classifier is ignored and duplicates are not added, so callers may pass
		// lookup results unchecked.
		if (classifierMap != null && classifier!=null && (!classifierMap.containsSourceClassifier(classifier)))
			classifierMap.addSourceClassifier(classifier);
	}
	
	/**
	 * Cleanup InfoObject
	 * 
	 * @param infoObject
	 */
	private void cleanupInfoObject(BWInfoObject infoObject)
	{
		// A null InfoObject is ignored.
		if (infoObject == null)
		{
			return;
		}

		List<MIRConnection> connList = new ArrayList<MIRConnection>();
		// Delete folder and the content
		MIRStoreContent vfolderContent = (MIRStoreContent) this.getMIRFolderContent(infoObject.getObjectId());
		if (vfolderContent != null)
		{
			// Connections are copied out before the folder is deleted and removed afterwards, so
			// the iterator is not used on deleted content.
			Iterator<MIRConnection> connIt = vfolderContent.getSupplierOfConnectionIterator();
			while (connIt.hasNext())
				connList.add(connIt.next());

			vfolderContent.delete();
		}

		for (MIRConnection conn : connList)
			conn.delete();
	}
	
	private MIRContent importBWItemWithModelBase(BWObject infoObject) throws MIRException
	{
        return createMirContent(infoObject);
	}
	
	private MIRStoreContent createMirContent(BWObject infoObject) {
		MIRStoreContent mirContent = new MIRStoreContent();
		setCommon(mirContent, infoObject);
		setIndex(infoObject, mirContent);
		return mirContent;
	}
}
