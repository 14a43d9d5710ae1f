package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWBexWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCrystalReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWEnterpriseReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueryViews;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWorkbooks;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWBexWebTemplate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCrystalReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWEnterpriseReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryFormula;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemConditionTerm;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemRef;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemType;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryView;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWebTemplate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWorkbook;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SAP BW Connector
 * 
 */
public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest
{
    /**
     * Data, that is retrieved once on the connection to SAP BW system and used during the complete transformation
     */
    private BWInfoObjects infoObjects;
    
    /** 
     * Data, that is maintained during the import process
     */
    private final IndexManager indexes = new IndexManager();
    
		
    private BWObjectId oneRowCountId = new BWObjectId("1ROWCOUNT", BWObjectType2.INFOOBJECT);

    
    /**
     * MIR Stitching self reference loop test support
     */
    private boolean connectFolderContentRecursively(BWObject bwObject, MIRFolder rootFolder, Set<String> hierarchy) throws MIRException
    {
    	// A missing object counts as connected, so the caller neither logs a loop nor removes the
    	// dependency.
    	if (bwObject == null)
    		return true;

    	// self reference detection
    	Set<String> currentHierarchy = new LinkedHashSet<>(hierarchy);
    	// Each recursion level works on its own copy of the path, so sibling branches never see
    	// each other's names; a name already on the current path means a cycle, and false tells
    	// the caller to drop that dependency.
    	if (!currentHierarchy.add(bwObject.getName()))
    		return false;

    	// already imported
    	MIRContent mirObject = (MIRContent) getMIRFolderContent(bwObject);
    	// An object already present in the index was connected earlier, so the walk stops here and
    	// each object is imported and stitched once even when reached by several paths.
    	if (mirObject != null)
    		return true;

    	// The object is imported before its same-type sources are walked, so a later visit through
    	// a cycle finds it in the index and returns early instead of importing it twice.
    	mirObject = importBWItemWithModelBase(bwObject);

		for (Iterator<BWObjectDependency> iter = bwObject.getReceiveDataFrom().iterator(); iter.hasNext();)
        {
			BWObjectDependency dependency = iter.next();

			// Only same-type sources are walked recursively so they exist before being stitched;
			// sources of other types are expected to be in the index already.
			if (dependency.getType().equals(bwObject.getType()))
			{
				BWObject dependencyObject = getBWObject(dependency);

				if (dependencyObject == null)
				{
					// dependency object is already absent in index
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(
					        dependency.getName(),
					        dependency.getType(),
					        bwObject.getName(),
					        bwObject.getType());

					continue;
				}

				if (!connectFolderContentRecursively(dependencyObject, rootFolder, currentHierarchy))
				{
					// self reference loop detected
					MBI_SAPBW.WRN_SELFREFERENCED_ENTITY.log(
					        dependency.getName(),
					        dependency.getType(),
					        bwObject.getName(),
					        bwObject.getType());

					// The dependency that closes a loop is removed through the iterator, which is
					// the only way to drop it without a ConcurrentModificationException, so the
					// loop is not stitched.
					iter.remove();
					
					continue;
				}
			}

        	// take dependency details
            MIRStoreContent smirObject = (MIRStoreContent) getMIRFolderContent(dependency);

            // checks
            if (smirObject == null)
            {
                // dependency object is already absent in index
    			MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(
    			        dependency.getName(),
    			        dependency.getType(),
    			        bwObject.getName(),
    			        bwObject.getType());

                continue;
            }

            // stitch
            MIRConnection connection = createStitching(smirObject, mirObject, String.format("%s:%s", mirObject.getNativeId(), smirObject.getNativeId()));
            // Every stitched connection is given usage 0.
            connection.setUsage((byte) 0);        	
        }

		// add mirObject to rootFolder as a root node
		rootFolder.addFolderContentUniqueName(mirObject);

		// take dependents -- referenced from objects
		for (BWObjectDependency dependent : bwObject.getDependents())
		{
        	// Dependents are attached as referenced content of their folder; when a dependent has
        	// no folder of its own, the shared not-connected node of the same type is used, and if
        	// that is absent too the dependent is skipped.
        	MIRFolder smirObject = (MIRFolder) getMIRFolderContent(dependent);

        	if (smirObject == null)
			{
        		// fall back to the special node for objects that are not connected
                smirObject = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependent.getType()));
			}

	        if (smirObject == null)
	        {
	            // dependency object is already absent in index
	            continue;
	        }

	        // stitch
			smirObject.addReferencedFolderContent(mirObject);
		}

        return true;
    }
	
	/**
	 * Import the lineage of a Query Item condition, built from its selection specification terms
	 * 
	 * @param conditionFeature
	 * @param conditionItemRef
	 * @param query
	 * @param dimension
	 */
	private void importQueryItemConditionLineage(MIRFeature conditionFeature, BWQueryItemRef conditionItemRef, BWQuery query, MIRDimension dimension)
					{
		// Specifications sharing a term number belong to one term; the insertion-ordered map keeps
		// terms in sorted term-number order, so the operation text is repeatable.
		Map<Integer, BWQueryItemConditionTerm> terms = new LinkedHashMap<Integer, BWQueryItemConditionTerm>();
		List<BWQueryItemRef.SelectionSpecification> selectionSpecifications = conditionItemRef.getSelectionSpecifications();
		// Specifications are sorted in place on the item's own list, so term numbers come out in a
		// stable order and the caller's list is reordered as well.
		Collections.sort(selectionSpecifications);
		
		for (BWQueryItemRef.SelectionSpecification selectionSpecification : selectionSpecifications) 
		{
			Integer termNumber = new Integer(selectionSpecification.getTermNumber());
			BWQueryItemConditionTerm term = terms.get(termNumber);
			if (term == null)
			{
				term = new BWQueryItemConditionTerm(query);
				
				terms.put(termNumber, term);
	}
	
			term.addTetmItem(selectionSpecification);
		}
		
		String conditionFeatureOperation = "";
		
		MIRFeatureMap conditionFeatureMap = getFeatureMap(conditionFeature);
		for (BWQueryItemConditionTerm conditionTerm: terms.values())
		{
			// Each term adds "(condition); ", so two terms give "(c1); (c2); " with a trailing
			// separator; no terms leave the operation empty.
			conditionFeatureOperation += String.format("(%s); ", conditionTerm.getCondition());
			
			for (BWQueryItemRef itemRef: conditionTerm.getDependents())
			{
				MIRFeature sourceFeature = getFeatureByTechnicalName(dimension, itemRef.getName());
				
				MIRBridgeLib.addSourceFeature(conditionFeatureMap, sourceFeature);
			}
		}

		conditionFeatureMap.setOperation(conditionFeatureOperation);
			}

    /**
     * Importing Query Item calculated from a Formula Lineage
     * 
     * @param olapSchema
     * @param query
     * @param dimension
     * @param targetFeature
     * @param operandType
     * @param nodeKey
     */
	private void importBwQueryItemFormulaLineage(MIROlapSchema olapSchema, BWQuery query, MIRDimension dimension, MIRFeature targetFeature, String operandType, String nodeKey)
	{
		// Only basis and infoobject operands point at query items; other operand types and a
		// missing target leave the feature map untouched.
		if (targetFeature == null
		        || (!operandType.equals(BWQueryFormula.OperandType.basis.getStrValue()) && !operandType.equals(BWQueryFormula.OperandType.infoObject.getStrValue())))
		{
			return;
		}

		MIRFeatureMap featureMap = getFeatureMap(targetFeature);

		// search corresponding item
		BWQueryItemRef itemref = query.get_items().get(nodeKey);
		if (itemref != null)
		{
			MIRFeature sourceFeature = getFeatureByTechnicalName(dimension, itemref.getName());
			if (sourceFeature == null)
			{
				// When the item's own name matches no feature, its parent ids are tried in order
				// and the first match is used; if none matches, null is passed on as the source.
				for (String parent : itemref.getParentIds())
				{
					sourceFeature = getFeatureByTechnicalName(dimension, parent);
					if (sourceFeature != null)
						break;
				}
			}

			// link to the target feature
			MIRBridgeLib.addSourceFeature(featureMap, sourceFeature);
		}
	}

	/**
	 * Import Query Item as a feature with its lineage
	 * 
	 * @param olapSchema
	 * @param srcQuery
	 * @param feature
	 * @param item
	 */
	private MIRFeature importQueryItem(MIROlapSchema olapSchema, BWQuery srcQuery, MIRClassifier feature, BWQueryItemRef item)
	{
		boolean isFormulaCalc = (item.getItem() != null) && (item.getItem() instanceof BWQueryFormula);
		
		// skip row and column items that have no own technical name
		String iobjName = item.getTechnicalName();
		// Row and column items whose technical name is empty or the same as their name are
		// layout-only and produce no feature; filters and other types with such names still go on.
		if (((iobjName == null) || (iobjName.length() == 0) || iobjName.equals(item.getName())) && ((item.getItemType() == BWQueryItemType.COLUMN) || (item.getItemType() == BWQueryItemType.ROW)))
			return null;
		
		// common
		// real feature
		MIRFeature qitem = null;
		
		// use description of Infoobject if Text of ref is derived format Infocube
		// take parents or selection specification INFOOBJECTS
		String description = item.getDescription();
		// A default text with no description is replaced, when possible, by the info object's
		// short description, looked up first by the item's info object, then by the last
		// selection's info object, then by its low characteristic value.
		if (item.isDefaultText() && ((description == null) || (description.length() == 0)))
		{
			// constant description
			if ((iobjName != null) && iobjName.equals(this.oneRowCountId.getName()))
			{
				// The row-count info object gets a fixed description, which the info-object lookup
				// below overwrites if it finds a short description.
				item.setDescription("Number of Records");
			}

			// take infoobject from primary catalog
			BWInfoObject infoobject = getInfoOrNavigationObject(item.getInfoObject());
            if(infoobject == null)
            {
            	// take last selection specification
            	BWQueryItemRef.SelectionSpecification selectionSpecification = item.getLastSelectionSpecification(false);
                // infoobject from selection criteria
                // first try to get infoobject from selection info object attribute
                if (selectionSpecification != null)
                {
                	infoobject = getInfoOrNavigationObject(selectionSpecification.getInfoObject());

                	// second try to get infoobject from selection low characteristic value attribute
                	if (infoobject == null)
                	{
                		infoobject = getInfoOrNavigationObject(selectionSpecification.getLowCharacteristicValue());
                	}
                }
            }

            if (infoobject != null)
            {
            	item.setDescription(infoobject.getShortDescription());
            }
		}
		
		
		// Filters become conditions, subcolumns and formatted-reporting-order items become
		// measures, and all other items, a null type included, become dimension attributes.
		if (item.getItemType() == BWQueryItemType.FILTER)
		{
			// take which filter it is
			qitem = importQueryItemFilter(olapSchema, srcQuery, feature, item);

			// A null from the filter import means no feature was made, so no type or lineage is
			// added.
			if (qitem == null)
				return null;
		}
		else if (item.getItemType() != null && ((item.getItemType() == BWQueryItemType.SUBCOLUMN) || (item.getItemType() == BWQueryItemType.FORMATTED_REPORTING_ORDER)))
		{
			qitem = new MIRMeasure();
			setCommon(qitem, item);
			feature.addFeatureUniqueName((MIRMeasure) qitem);
		}
		else
		{
			qitem = new MIRDimensionAttribute();
			setCommon(qitem, item);
			feature.addFeatureUniqueName((MIRDimensionAttribute) qitem);	
		}
		
		qitem.setComment(item.getDescription());
		qitem.setPhysicalName(item.getName());
		
		// type
		qitem.addType(getBaseType(olapSchema.getStoreModel(), "undefined"));
		
		MIRFeatureMap map = getFeatureMap(qitem);
		
		// lineage
		if (isFormulaCalc)
		{
			importQueryItemFormula(olapSchema, srcQuery, item, map);
		}
		else
		{
			// take all lineages
			List<MIRFeature> sources = getAllSourceFeaturesByTechnicalName(olapSchema.getStoreModel(), item.getInfoObject());
			// check if source is know
			if (sources.size() == 0)
			{
		    	// take last selection specification
		    	BWQueryItemRef.SelectionSpecification selectionSpecification = item.getLastSelectionSpecification(false);
		    	if (selectionSpecification != null)
		    	{
					String info = selectionSpecification.getInfoObject();
					
					// try to link selection info object to something
					sources = getAllSourceFeaturesByTechnicalName(olapSchema.getStoreModel(), info);
					
					// try low char value to link to something
					if ((sources.size() == 0) && (selectionSpecification.getLowCharacteristicValue() != null))
					{
						sources = getAllSourceFeaturesByTechnicalName(olapSchema.getStoreModel(), selectionSpecification.getLowCharacteristicValue());
					}
		    	}
			}
			
			// link to the target feature
			for (MIRFeature source : sources)
				MIRBridgeLib.addSourceFeature(map, source);
		}
		
		return qitem;
	}

	/**
	 * 
	 * @param queryViews
	 */
	private void importQueryViews(BWQueryViews queryViews) throws MIRException
	{
		importBWObjectsWithCache(new IBWImport()
        {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importQueryView((BWQueryView) bwObject, (MIRStoreContent) rootSmirFolder);
            }
        }, queryViews);
	}
	
	/**
	 * 
	 * @param queryView
	 * @return
	 * @throws MIRException 
	 */
	private MIRStoreModel importQueryView(BWQueryView queryView, MIRStoreContent rootSmirFolder) throws MIRException
	{
		MIRStoreModel smirModel = initModel(new MIRStoreModel());
		// take name and creation/modification date, description
		setCommon(smirModel, queryView);
				
		// set profiles
		smirModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__QUERY_VIEW);
		
		// host connection
		smirModel.addContent(rootSmirFolder);
		
		importBWItem(queryView, rootSmirFolder, smirModel, true, queryView.getReceiveDataFrom(), null);

		return smirModel;
	}
	
	/**
	 * 
	 * @param workbooks
	 * @throws MIRException 
	 */
	private void importWorkbooks(BWWorkbooks workbooks) throws MIRException
	{
		importBWObjectsWithCache(new IBWImport()
        {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importReport((BWWorkbook) bwObject,  (MIRStoreContent) rootSmirFolder);
            }
        }, workbooks);
	}
	
	/**
	 * 
	 * @param templates
	 * @throws MIRException
	 */
	private void importWebTemplates(BWWebTemplates templates) throws MIRException
	{
		importBWObjectsWithCache(new IBWImport()
        {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importReport((BWWebTemplate) bwObject,  (MIRStoreContent) rootSmirFolder);
            }
        }, templates);
	
	}
	
	/**
	 * 
	 * @param bexWebTemplates
	 * @throws MIRException
	 */
	private void importBexWebTemplates(BWBexWebTemplates bexWebTemplates) throws MIRException
	{
		// ------------filter objects that are already in cache-------------------------------------------------------
		List<BWBexWebTemplate> nonBexWebTemplatesInCache = new ArrayList<BWBexWebTemplate>();
		for (BWBexWebTemplate bexWebTemplate : bexWebTemplates.getItems())
		{
			// get object if it created
			MIRContent mirContent = (MIRContent) getMIRFolderContent(bexWebTemplate.getObjectId());
			
			// cache resource file that is not written means that it was not written by process
			if (mirContent != null && getCacheResource(mirContent).isWritten() == false)
				nonBexWebTemplatesInCache.add(bexWebTemplate);
		}
		// Only templates whose cache resource exists but was not written stay in the container;
		// templates already written, or not yet in the index, are left out of this run.
		bexWebTemplates.setDetails(nonBexWebTemplatesInCache);
		//---------------------------------------------------------------------------------------------------
		
		IBWImport ibwImport = new IBWImport()
		{
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importReport((BWBexWebTemplate) bwObject,  (MIRStoreContent) rootSmirFolder);
            }
		};
		
		// ------------------consider dependents--------------------------------------------------
		// check every item and its hierarchy
		for (BWObject bexWebTemplate: bexWebTemplates.getItems())
		{
			// Each template starts its own hierarchy set holding itself, so the recursive import
			// can spot objects that lead back to a template on the same path.
			Set<BWObject> hierarchy = new LinkedHashSet<BWObject>();
				
			// should be created in hierarchy
			hierarchy.add(bexWebTemplate);
			// get children
			importBWObjectHierarchyRecursively(bexWebTemplate, ibwImport, hierarchy);
		}
		//---------------------------------------------------------------------------------------------------------
		
		// free index that is already used
		indexes.clearIndexes();
	}
	
	/**
	 * 
	 * @param crystalReports
	 * @throws MIRException
	 */
	private void importCrystalReports(BWCrystalReports crystalReports) throws MIRException
	{
		importBWObjectsWithCache(new IBWImport()
        {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importReport((BWCrystalReport) bwObject,  (MIRStoreContent) rootSmirFolder);
            }
        }, crystalReports);
	}
	
	/**
	 * 
	 * @param enterpriseReports
	 * @throws MIRException
	 */
	private void importEnterpriseReports(BWEnterpriseReports enterpriseReports) throws MIRException
	{
		importBWObjectsWithCache(new IBWImport()
        {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importReport((BWEnterpriseReport) bwObject,  (MIRStoreContent) rootSmirFolder);
            }
        }, enterpriseReports);
	}
	

	/**
	 * 
	 * parameters which can be specified in data transformation routine
	 * 
	 */
	private enum TransformationUDP
	{
		StartRoutine("StartRoutine"), EndRoutine("EndRoutine"), Routine("Routine"), IsExpert("IsExpertMode");

		private String _id;

		private TransformationUDP(String id)
		{
			_id = id;
		}

		public String toString()
		{
			return _id;
		}
	}

	/**
	 * 
	 * Available definition types of transfer rules.
	 * 
	 */
	private enum TransferRuleUDP
	{
		StartRoutine("StartRoutine"), OperationType("OperationType"), RoutineFieldsMappingMode("RoutineFieldsMappingMode");

		private String _id;

		private TransferRuleUDP(String id)
		{
			_id = id;
		}

		public String toString()
		{
			return _id;
		}
	}
	
	/**
	 * 
	 * @param objectName
	 */
	private BWInfoObject getInfoOrNavigationObject(String objectName)
	{
		// Query items may name a navigation attribute instead of an info object, so a failed
		// direct lookup falls back to a search by navigation attribute name.
		BWInfoObject infoObjectResult = (BWInfoObject) getBWObject(new BWObjectId(objectName, BWObjectType2.INFOOBJECT));
		
		// if infoobject is not found search navigation attribute as infoobjects
		if (infoObjectResult == null)
			infoObjectResult = this.infoObjects.getInfoObjectByNavigationAttributeName(objectName);
		return infoObjectResult;
	}

	/**
	 * Import Query Item as Filter
	 */
	private MIRFeature importQueryItemFilter(MIROlapSchema olapSchema, BWQuery srcQuery, MIRClassifier feature, BWQueryItemRef item)
	{
		MIRCondition smirFilter = new MIRCondition();
		setCommon(smirFilter, item);
		feature.addFeatureUniqueName(smirFilter);
		
		// source features
		String expression = "";
		// Child conditions are joined with " AND " as Expression([TechnicalName]Description); two
		// children give "E1([A]x) AND E2([B]y)".
		for (BWQueryItemRef itemref : item.getChildren().values())
		{
			if (expression.length() != 0)
				expression += " AND ";
			
			BWQueryItemRef.SelectionSpecification ss = itemref.getLastSelectionSpecification(true);
			expression += String.format("%s([%s]%s)", ss.getExpression(), itemref.getTechnicalName(), (itemref.getDescription()) == null ? "" : itemref.getDescription()); 
		}
		
		// filter does not have referenced features
		// try to take last element of selection criterias
		if (expression.length() == 0)
		{
	    	// take last selection specification
	    	BWQueryItemRef.SelectionSpecification selectionSpecification = item.getLastSelectionSpecification(false);
	    	
	    	if (selectionSpecification != null && selectionSpecification.getLowCharacteristicFlag() == BWQueryItemRef.ReferenceFlag.Blank)
			{
	    		// show as Expression(LowValue)
	    		if (selectionSpecification.getExpression() != null)
	    		{
	    			if(selectionSpecification.getLowCharacteristicValue() != null)
	    				expression = String.format("%s(%s)", selectionSpecification.getExpression(), 
	    						selectionSpecification.getLowCharacteristicValue());

	    		}
			}
		}
		
		MIRFeatureMap map = getFeatureMap(smirFilter);
		map.setOperation(expression);

		// return feature
		return smirFilter;
	}

	/**
	 * 
	 *  Joins the non-null lines, each followed by a line break
	 * 
	 */
	private String printAbap(String... strings2)
	{
		StringBuilder sb = new StringBuilder();
		for (String string : strings2)
		{
			// Null lines are skipped, so printAbap("a", null, "b") yields "a\nb\n".
			if (string != null)
			{
				sb.append(string);
				sb.append("\n");
			}
		}
		return sb.toString();
	}


	private <T> T getFirstOrNull(Iterator<T> iterator)
	{
		T item = null;
		if (iterator != null)
		{
			// Null elements are skipped; the result is the first non-null element, or null when
			// the iterator is null, empty or holds only nulls.
			while ((iterator.hasNext()) && ((item = iterator.next()) == null))
				;
		}

		return item;
	}

    /**
     * Importing formula of Query item
     * 
     * @param olapSchema 
     * @param srcQuery 
     * @param itemref
     * @param featureMap 
     */
	private void importQueryItemFormula(MIROlapSchema olapSchema, BWQuery srcQuery, BWQueryItemRef itemref, MIRFeatureMap featureMap)
	{
		BWQueryItem bwQueryItem = itemref.getItem();
		if (bwQueryItem == null)
			return;
		
		BWQueryFormula formula = (BWQueryFormula) bwQueryItem;
		List<String> keys = new ArrayList<String>(formula.get_nodes().keySet());
		// Node keys are sorted so the first node builds the outer expression and later nodes fill
		// in the placeholders it holds.
		Collections.sort(keys);

		String expression = "";
		
		for (String key : keys)
		{
			BWQueryFormula.FormulaNode fNode = (BWQueryFormula.FormulaNode) formula.get_nodes().get(key);
			if (fNode == null)
				continue;

			String name = importQueryItemFormulaOperand(olapSchema, srcQuery, featureMap, fNode.get_oper1(), fNode.get_operFlg1());
			if (name != null)
				fNode.set_oper1Name(name);

			name = importQueryItemFormulaOperand(olapSchema, srcQuery, featureMap, fNode.get_oper2(), fNode.get_operFlg2());
			if (name != null)
				fNode.set_oper2Name(name);

			// check if it is first operand
			if (expression.length() == 0)
			{
				// The first node's text is the starting expression; every later node replaces the
				// "[key]" placeholder of its own key inside that text.
				expression = fNode.toString();
			}
			else
			{
				String operator= fNode.get_operator();
				// An "=" node replaces the placeholder with its surrounding parentheses,
				// "([key])", so the result carries no extra pair; any other operator replaces only
				// "[key]".
				if (operator.equals("="))
					expression = expression.replace(String.format("([%s])", key), fNode.toString());
				else
					expression = expression.replace(String.format("[%s]", key), fNode.toString());
			}
		}
		featureMap.setOperation(expression);
	}
	
	/**
	 * Resolves the display name of a formula operand that refers to a query item
	 * 
	 * @param olapSchema 
	 * @param srcQuery 
	 * @param featureMap 
	 * @param operId
	 * @param operFlg
	 */
	private String importQueryItemFormulaOperand(MIROlapSchema olapSchema, BWQuery srcQuery, MIRFeatureMap featureMap, String operId, String operFlg)
	{
		String operName = null;

		// only basis and infoobject operands refer to query items
		if ((operFlg.equals(BWQueryFormula.OperandType.basis.getStrValue())) || (operFlg.equals(BWQueryFormula.OperandType.infoObject.getStrValue())))
		{
			BWQueryItemRef itemref = srcQuery.get_items().get(operId);
			if (itemref != null)
			{
				operName = itemref.getTechnicalName();
				
				// When a query item has no technical name, its description is used as the operand
				// name.
				if (operName == null)
					operName = itemref.getDescription();
			}
		}

		return operName;
	}
	
 }
