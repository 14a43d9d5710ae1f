/*
 * Turns the schema given to a DataFrameReader schema call into MIR objects: a DDL-like string with
 * no attachments is parsed into a new connection data set, while an attached data set is returned
 * as is or copied.
 */
package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class DataFrameReader_schema extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom ownerAtom, MIRModel mirModel) {

		List<MIRObject> output = new LinkedList<>();

		ExecutionAtom schema = SparkUtil.getArgument(parameters, "schema");
		if (schema.getAttachments().isEmpty() && !schema.getValue().isEmpty()) {
			// Way 2: the attachments are empty, parse the schema string as "name type" pairs
			MIRConnectionDataSet dataSet = new MIRConnectionDataSet();
			// Commas inside parentheses do not split, so "id INT, price DECIMAL(10,2)" gives "id
			// INT" and " price DECIMAL(10,2)"; the second split then yields "price" and
			// "DECIMAL(10,2)".
			String[] internalSchema = schema.getValue().split(",(?![^()]*\\))");
			for (String internal : internalSchema) {
				String[] nameType = internal.trim().split(" (?![^()]*\\))");
				// Entries with a single token are skipped; tokens after the type are ignored.
				if (nameType.length > 1) {
					String name = nameType[0];
					MIRType type = SparkUtil.getType( nameType[1], mirModel);
					MIRFeature data = new MIRConnectionDataAttribute();
					data.setName(name);
					data.addType(type);
					dataSet.addFeature(data);
				}
			}
			output.add(dataSet);
		}
		else {
			// Way 1: we have an attachment then needs to recreate MIR type output
			MIRObject attachment = (MIRObject) schema.getAttachments().get(0);
			// Attachments other than these two data set kinds add nothing to the output.
			if (attachment instanceof MIRTransformationDataSet) {
				output.add(attachment);
			}

			if (attachment instanceof MIRConnectionDataSet) {
				MIRConnectionDataSet dataSet = (MIRConnectionDataSet) attachment;
				// A data set with no connection package is passed through; one that belongs to a
				// package is replaced by a copy with the same name, built with a new attribute per
				// feature.
				if (dataSet.getConnectionDataPackage() == null) {
					output.add(attachment);
				}
				else {
					// Copy the data set without the connection's package
					MIRConnectionDataSet dataSetCopy = new MIRConnectionDataSet();
					dataSetCopy.setName(dataSet.getName());
					for (MIRFeature feat : dataSet.getFeatures()) {
						MIRConnectionDataAttribute copy = new MIRConnectionDataAttribute((MIRConnectionDataAttribute) feat);
						copy.addType(feat.getType());
						dataSetCopy.addFeature(copy);
					}
					output.add(dataSetCopy);
				}
			}
		}

		return output;
	}
}
