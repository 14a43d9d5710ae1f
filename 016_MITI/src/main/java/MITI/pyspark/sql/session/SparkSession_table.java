package MITI.pyspark.sql.session;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Interceptor pattern matching class for a transformation of the type <i>Table</i> which should be introduced
 * to the MIR model. The current function signature matches
 * <ul>
 * 	<li><i>pyspark.sql.SparkSession.table</i></li>
 * </ul>
 */
public class SparkSession_table extends TransformationHandlerBase
{
	/**
	 * Handler method to be implemented
	 * @param inputs list of inputs as passed on from preceding SNL artifacts (with each internal type maintained)
	 * @param context the parameter representing the currently analyzed code artifact
	 * @param model the model that is to be extended respectively changed
	 */
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> inputs, ExecutionAtom context, MIRModel model)
	{
		ExecutionAtom param = SparkUtil.getArgument(inputs, "tableName");
		
		if(param != null)
		{
			String value = param.getValue();
			
			if(value != null && !value.isEmpty())
			{
				// Only the last two dot-separated parts count: "a.b.c" gives db "b" and table "c";
				// a bare "c" gives db "" and table "c".
				String[] hive_ref = value.split("\\.");
				String db = (hive_ref.length > 1 ? hive_ref[hive_ref.length - 2] : "");
				String table = hive_ref[hive_ref.length - 1];
				
				MIRDiModel diModel = (MIRDiModel)model;
								
				// check for existing connection
				MIRStoreConnection storeConnection = diModel.getSourceStoreConnection("Hive");
				
				// add needed connections
				if(storeConnection == null)
				{
					// add if non existance
					storeConnection = new MIRStoreConnection();
					// Store type 0 and system type "HIVE" are set before the connection is added
					// to the model.
					storeConnection.setStoreType((byte) 0);
					storeConnection.setName("Hive");
					storeConnection.setSystemType("HIVE");
					diModel.addStoreConnection(storeConnection);
					
					// Registering it as a source connection lets the lookup by "Hive" above find
					// it on later calls, so all tables share one connection.
					diModel.addSourceStoreConnection(storeConnection);
				}
				
				// check for existing package
				MIRConnectionPackage dbPack = storeConnection.getConnectionPackage(db);
				
				// An unqualified table name reuses or creates the package named "".
				if(dbPack == null)
				{
					// add if non existance
					dbPack = new MIRConnectionPackage();
					dbPack.setName(db);
					storeConnection.addConnectionPackage(dbPack);
				}
				
				// look up existing connection data set
				MIRConnectionDataSet sourceClassifier = (MIRConnectionDataSet)dbPack.getClassifier(table);
				
				// create classifier
				MIRConnectionDataSet diSourceClassifier = new MIRConnectionDataSet();
				diSourceClassifier.setName(table);
				// A new data set is always added, even when one with this name already exists; the
				// existing one only supplies the attributes to copy.
				dbPack.addClassifier(diSourceClassifier);

				// copy attributes
				if(sourceClassifier != null)
				{
					// Each attribute of the existing data set is copied by name and type, so the
					// reader output follows the known columns.
					for(MIRFeature attr: sourceClassifier.getFeatures())
					{
						MIRConnectionDataAttribute to = new MIRConnectionDataAttribute();
						to.setName(attr.getName());
						to.addType(attr.getType());
						diSourceClassifier.addFeature(to);
					}
				}
				else
				{
					// unknown table: add a wildcard attribute of undefined type
					MIRConnectionDataAttribute to = new MIRConnectionDataAttribute();
					// An unknown table gets a single "*" attribute standing for all columns, with
					// lineage option 256 and an undefined type.
					to.setName("*");
					to.setLineageOption(256);
					to.addType(MIRTypeLib.getUndefinedBaseType(model));
					diSourceClassifier.addFeature(to);
				}
				
				/*
				 * create reader transformation.
				 */
				MIRReaderTransformation reader = new MIRReaderTransformation();
	    		reader.setName("Table");
	    		// The model may rename the reader to keep transformation names unique.
	    		diModel.addTransformationUniqueName(reader);
	    		
	    		// add reader mappings
	    		MIRClassifierMap classifierMap = new MIRClassifierMap();
				reader.addClassifierMap(classifierMap);
				
				// add MTDS to model
				MIRTransformationDataSet dataSet = SparkUtil.convert(model, diSourceClassifier, MIRTransformationDataSet.class);
				classifierMap.addDestinationClassifier(dataSet);
				// add source connection data set
				classifierMap.addSourceClassifier(diSourceClassifier);

				// map attributes
				for(MIRFeature attr: diSourceClassifier.getFeatures())
				{
					// create mapping between MTDAs
					MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(dataSet.getFeature(attr.getName()), true), attr);
				}
	    		
				reader.addConnectionDataSet(diSourceClassifier);
				reader.addOutputTransformationDataSet(dataSet);
				
	    		// The single returned data set is the reader output that later handlers receive.
	    		return Arrays.<MIRObject>asList(dataSet);
			}
		}

		// A missing or empty "tableName" adds nothing to the model.
		return Collections.emptyList();
	}
}
