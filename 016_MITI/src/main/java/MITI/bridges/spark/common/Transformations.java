/*
 * Builds lineage model objects in a MIRDiModel for Spark operations. Each public static method
 * creates one transformation, such as an SQL statement, join, select, filter, file or table read
 * and write, aggregation, rename, drop, sort or union, and wires it with classifier maps and
 * feature maps. Most methods follow one pattern. SparkUtil.convert turns the upstream classifier
 * into an input data set, and an output data set is created. A source-to-input classifier map is
 * registered on the model, an input-to-output map is registered on the transformation, and
 * per-column feature maps are added. When they succeed, the methods return the output classifier,
 * which callers can pass back in as the source of the next operation to chain the flow. All state
 * lives in the model passed in, because the class has no fields.
 */
package MITI.bridges.spark.common;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Sequence;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUnionTransformation;
import MITI.sdk.MIRWriterTransformation;
import MITI.util.Pair;
import MITI.util.log.MIRLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Creates model objects (transformations and relationships) based on parser result.
 */
public class Transformations {

	/**
	 * Creates model objects based on a SQL statement. String expression is parsed by <CODE>SparkSqlParser</CODE>
	 * and elements of SQL clauses, such as SELECT, FROM, etc. are mapped to respective model objects.  
	 * Steps: <BR>
	 * 
	 *  - create <CODE>MIRGenericConnectedTransformation</CODE> with the SQL text as classifier map operation <BR>
	 *  - create output <CODE>MIRConnectionDataSet</CODE> and parse the statement into it <BR>
	 *  - if the output data set was not placed into a connection package, replace it by a 
	 *    <CODE>MIRTransformationDataSet</CODE>.
	 * 
	 * @param sqlText String containing SQL expression
	 * @param model   Destination model 
	 * 
	 * @return list containing the output data set
	 */
	public static List<MIRObject> sql(String sqlText, MIRDiModel model) {
		// The result list gets exactly one element: either the connection data set the parser
		// kept, or the transformation data set that replaces it.
		List<MIRObject> list = new LinkedList<>();
		MIRGenericConnectedTransformation transformation = new MIRGenericConnectedTransformation();
		transformation.setName("SQL");
		model.addTransformationUniqueName(transformation);
		
		MIRClassifierMap classifierMap = new MIRClassifierMap();
		// The raw SQL text is stored as the classifier map operation because SparkSqlParser.parse
		// receives only this map and reads the statement from it.
		classifierMap.setOperation(sqlText);
		transformation.addClassifierMap(classifierMap);
		
		// This output starts as a connection data set. It survives only if parsing attaches it to
		// a connection package; otherwise the branch below replaces it.
		MIRConnectionDataSet outputDataSet = new MIRConnectionDataSet();
		outputDataSet.setName("sql");
		transformation.addConnectionDataSet(outputDataSet);
		classifierMap.addDestinationClassifier(outputDataSet);
		
		SparkSqlParser parser = new SparkSqlParser(MIRLogger.getLogger(), model);
		// A parse failure does not abort the method. A warning with the SQL text and a debug entry
		// with the message and stack trace are logged, and the possibly partially filled output
		// data set is still returned.
		try {
			parser.parse(classifierMap);
		} catch (MIRException e) {
			MBI_SPRK.WARN_FAILED_PARSING_SQL.log(new Object[] { classifierMap.getOperation() });
			
			StringWriter stringWriter = new StringWriter();
			PrintWriter  printWriter  = new PrintWriter(stringWriter);
			e.printStackTrace(printWriter);
			MBI_SPRK.DBG_ERROR.log(new Object[] { e.getMessage(), stringWriter.toString() });
		}
		// replace data set
		if (outputDataSet.getConnectionDataPackage() == null) {
			// newDataSet is built by SparkUtil.convert from outputDataSet, and the loop below
			// finds its columns by the same names as the old ones.
			MIRTransformationDataSet newDataSet = SparkUtil.convert(model, outputDataSet, MIRTransformationDataSet.class);
			
			// Every feature map of the SQL map is re-pointed so that nothing still refers to
			// outputDataSet when that data set is deleted further down.
			for (MIRFeatureMap featureMap : (SortedSet<MIRFeatureMap>) (SortedSet) classifierMap.getFeatureMaps()) {
				MIRFeature feature = featureMap.getDestinationFeature();
				MIRFeature newFeature = newDataSet.getFeature(feature.getName());
				// Condition features are moved whole from the old data set to the new one, keeping
				// their own feature maps. All other destinations are swapped for the same-named
				// feature of newDataSet.
				if (feature instanceof MIRCondition) {
					outputDataSet.removeFeature(feature);
					newDataSet.addFeature(feature);
					continue;
				}
				
				// The old destination is removed before the new one is added, which keeps one
				// destination per feature map.
				featureMap.removeDestinationFeature();
				featureMap.addDestinationFeature(newFeature);
			}
			
			// replace data set
			classifierMap.removeDestinationClassifier();
			classifierMap.addDestinationClassifier(newDataSet);
			
			// The transformation's output is switched from the connection data set to the new
			// transformation data set in the same way the classifier map was retargeted above.
			transformation.removeConnectionDataSet(outputDataSet);
			transformation.addOutputTransformationDataSet(newDataSet);
			
			// outputDataSet is deleted last, once no feature map, classifier map or transformation
			// still refers to it.
			outputDataSet.delete();
			
			list.add(newDataSet);
		} else {
			// The parser attached the connection data set to a package, so it is returned as the
			// statement's result unchanged.
			list.add(outputDataSet);
		}
		
		return list;
	}

	/**
	 * Spark join transformation of two classifiers; condition atoms name the joined columns.
	 */
	public static List<MIRObject> join(MIRDiModel model, MIRClassifier left, MIRClassifier right, List<ExecutionAtom> conditions, String name) {
		// An empty list is returned without creating a transformation when the model or either
		// side is null; conditions itself must be non-null.
		List<MIRObject> outputs = new LinkedList<>();
		
		if (model == null || left == null || right == null) {
			return outputs;
		}
		
		MIRJoinTransformation transformation = new MIRJoinTransformation();
		transformation.setName(name);
		model.addTransformationUniqueName(transformation);
		
		// The output is derived from the left classifier only. Right-side columns reach the output
		// only when a condition column is missing from it and gets added below.
		MIRTransformationDataSet outputDataSet = SparkUtil.convert(model, left, MIRTransformationDataSet.class);
		outputDataSet.setName(name + "_Out");
		transformation.addOutputTransformationDataSet(outputDataSet);
		
		MIRTransformationDataSet leftDataSet = SparkUtil.convert(model, left, MIRTransformationDataSet.class);
		leftDataSet.setName(name + "_Input_1");
		transformation.addLeftTransformationDataSet(leftDataSet);
		
		// The outer source-to-input map goes to the model, while the input-to-output map is kept
		// for the transformation, the same split used by most methods here.
		model.addClassifierMap(SparkUtil.connectClassifiers(left, leftDataSet));
		MIRClassifierMap leftClassifierMap  = SparkUtil.connectClassifiers(leftDataSet, outputDataSet);
		
		MIRTransformationDataSet rightDataSet = SparkUtil.convert(model, right, MIRTransformationDataSet.class);
		rightDataSet.setName(name + "_Input_2");
		transformation.addRightTransformationDataSet(rightDataSet);
		
		model.addClassifierMap(SparkUtil.connectClassifiers(right, rightDataSet));
		// The right input-to-output map is created, but only the left map is registered on the
		// transformation at the next step.
		SparkUtil.connectClassifiers(rightDataSet, outputDataSet);
		
		transformation.addClassifierMap(leftClassifierMap);
		
		// With no condition atoms, no SQL CONDITION feature is created and the join carries only
		// the classifier-level wiring.
		if (!conditions.isEmpty()) {
			MIRFeature condition = new MIRCondition();
			condition.setName("SQL CONDITION");
			outputDataSet.addFeatureUniqueName(condition, '_');
			// 32767 is the largest value a short holds, so the condition gets a position above
			// every ordinary column.
			condition.setPosition((short) 32767);
			// The condition's feature map collects as sources every input column named in the join
			// condition.
			MIRFeatureMap conditionFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(condition, true);
			
			for (ExecutionAtom atom : conditions) {
				String columnName = atom.getValue();
				// Atoms without a value, such as operators or literals without a column name, are
				// skipped.
				if (columnName == null) {
					continue; // column names only
				}
				
				// A condition column missing from the output is added and marked as a source
				// feature. For example, a key present only on the right side becomes an output
				// column here.
				MIRFeature outputColumn = outputDataSet.getFeature(columnName);
				if (outputColumn == null) {
					outputColumn = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
					outputDataSet.addFeature(outputColumn);
					SparkUtil.makeSourceFeature(model, outputColumn);
				}
				
				// Both sides are checked by name. A column such as "id" present on both inputs
				// adds two sources to the condition map, one from each side.
				MIRFeature inputColumn = leftDataSet.getFeature(columnName);
				if (inputColumn != null) {
					MIRBridgeLib.addSourceFeature(conditionFeatureMap, inputColumn);
				}
				inputColumn = rightDataSet.getFeature(columnName);
				if (inputColumn != null) {
					MIRBridgeLib.addSourceFeature(conditionFeatureMap, inputColumn);
				}
			}
		}
		
		outputs.add(outputDataSet);
		
		return outputs;
	}
	
	/**
	 * Spark join transformation where either side may be missing; condition columns are resolved
	 * to the side they come from.
	 */
	public static List<MIRObject> join2(MIRDiModel model, MIRClassifier left, MIRClassifier right, List<MIRFeature> columns, String name) {
		// Unlike join, either side may be null here, and condition columns are resolved to a side
		// by walking the model's join graph rather than by name alone.
		List<MIRObject> outputs = new LinkedList<>();
		
		// An empty list is returned with no transformation when the model is null, there are no
		// columns, or both sides are null.
		if (model == null || columns.isEmpty() || (left  == null && right == null)) {
			return outputs;
		}
		
		MIRJoinTransformation transformation = new MIRJoinTransformation();
		transformation.setName(name);
		model.addTransformationUniqueName(transformation);
		
		// The output columns start from the left side when it exists, and otherwise from the
		// right.
		MIRTransformationDataSet outputDataSet = SparkUtil.convert(model, left != null ? left : right, MIRTransformationDataSet.class);
		outputDataSet.setName(name + "_Out");
		transformation.addOutputTransformationDataSet(outputDataSet);
		
		// create left and right "intermediate" (left to right) classifier maps
		MIRClassifierMap leftClassifierMap  = null;
		
		MIRTransformationDataSet leftDataSet  = null;
		MIRTransformationDataSet rightDataSet = null;
		
		// Each present side gets its own input data set named _Input_1 or _Input_2, plus a map
		// from the original classifier registered on the model.
		if (left != null) {
			leftDataSet = SparkUtil.convert(model, left, MIRTransformationDataSet.class);
			leftDataSet.setName(name + "_Input_1");
			transformation.addLeftTransformationDataSet(leftDataSet);
			
			model.addClassifierMap(SparkUtil.connectClassifiers(left, leftDataSet));
			
			leftClassifierMap = SparkUtil.connectClassifiers(leftDataSet, outputDataSet);
		}
		
		if (right != null) {
			rightDataSet = SparkUtil.convert(model, right, MIRTransformationDataSet.class);
			rightDataSet.setName(name + "_Input_2");
			transformation.addRightTransformationDataSet(rightDataSet);
			
			model.addClassifierMap(SparkUtil.connectClassifiers(right, rightDataSet));
			// When the left side is absent, the right input-to-output map takes over the role of
			// leftClassifierMap, so the map registered on the transformation is never null.
			if (leftClassifierMap != null) {
				SparkUtil.connectClassifiers(rightDataSet, outputDataSet);
			} else {
				leftClassifierMap  = SparkUtil.connectClassifiers(rightDataSet, outputDataSet);
			}
		}
		
		// intermediate maps may exist while output classifier is not target of that maps
		transformation.addClassifierMap(leftClassifierMap);
		
		// columns is non-empty here because of the early return above, so the condition is always
		// created in this method.
		if (!columns.isEmpty()) {
			MIRFeature condition = new MIRCondition();
			condition.setName("SQL CONDITION");
			outputDataSet.addFeatureUniqueName(condition, '_');
			condition.setPosition((short) 32767);
			// The condition map is added directly to whichever input-to-output map was registered
			// on the transformation; that map exists because at least one side is non-null.
			MIRFeatureMap conditionFeatureMap = new MIRFeatureMap();
			leftClassifierMap.addFeatureMap(conditionFeatureMap);
			conditionFeatureMap.addDestinationFeature(condition);
			
			// Each condition column is matched by name in the output; when it is missing it is
			// created there and marked as a source feature.
			for (MIRFeature column: columns) {
				String columnName = column.getName();
				MIRFeature outputColumn = outputDataSet.getFeature(columnName);
				if (outputColumn == null) {
					outputColumn = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
					outputDataSet.addFeature(outputColumn);
					SparkUtil.makeSourceFeature(model, outputColumn);
				}
				
				MIRFeature inputColumn = null;
				// isJoinClassifier returns false when its second argument is null, because its
				// queue then holds only null. A missing side's data set is therefore never looked
				// up, and a column from neither side adds no source.
				if (isJoinClassifier(column.getClassifier(), left)) {
					inputColumn = leftDataSet.getFeature(columnName);
				} else if (isJoinClassifier(column.getClassifier(), right)) {
					inputColumn = rightDataSet.getFeature(columnName);
				}
				if (inputColumn != null) {
					conditionFeatureMap.addSourceFeature(inputColumn);
				}
			}
		}
		
		outputs.add(outputDataSet);
		
		return outputs;
	}
	
	/**
	 * Check if particular classifier is used in joining operations to build target <CODE>classifier</CODE>.
	 * @param inputClassifier  Input classifier
	 * @param outputClassifier Target <CODE>MIRClassifier</CODE> that may contain <CODE>inputClassifier</CODE> 
	 *                         to build the output set.
	 * 
	 * @return <CODE>true</CODE> in case that <CODE>inputClassifier</CODE> represents input of outputClassifier 
	 *         (maybe in few transformation steps) and <CODE>inputClassifier</CODE> is connected in 
	 *         join transformations as input of joining operation.
	 */
	private static boolean isJoinClassifier(MIRClassifier inputClassifier, MIRClassifier outputClassifier) {
		// This is a breadth-first search backwards from outputClassifier through join inputs. It
		// succeeds when inputClassifier is reached by identity.
		List<MIRClassifier> queue = new LinkedList<>();
		queue.add(outputClassifier);
		
		while (!queue.isEmpty()) {
			// Taking from the head keeps the search breadth-first, so the nearest upstream
			// classifiers are checked first.
			MIRClassifier checkClassifier = queue.remove(0);
			// Null entries are skipped, so a null outputClassifier ends the loop at once and the
			// method returns false.
			if (checkClassifier == null) {
				continue;
			}
			
			// The comparison is by reference, so a different classifier with the same name does
			// not match.
			if (checkClassifier == inputClassifier) {
				return true;
			}
			
			MIRJoinTransformation transformation = null;
			
			// Only transformation data sets produced by a join are expanded; every other
			// classifier is a leaf of the search.
			if (checkClassifier instanceof MIRTransformationDataSet) {
				transformation = ((MIRTransformationDataSet) checkClassifier).getOutputOfJoinTransformation();
			}
			
			if (transformation != null) {
				MIRClassifier leftInput = transformation.getLeftTransformationDataSet();
				// Each join input is traced back through the classifier map that targets it to the
				// upstream classifiers feeding it. For example, with A and B joined into J1, and
				// J1 and C joined into J2, a search from J2's output visits J1's output and C,
				// then A and B.
				if (leftInput != null && leftInput.getDestinationOfClassifierMap() != null) {
					queue.addAll(leftInput.getDestinationOfClassifierMap().getSourceClassifiers());
				}
				MIRClassifier rightInput = transformation.getRightTransformationDataSet();
				if (rightInput != null && rightInput.getDestinationOfClassifierMap() != null) {
					queue.addAll(rightInput.getDestinationOfClassifierMap().getSourceClassifiers());
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Add provided <CODE>containers</CODE> to <CODE>aliasSources</CODE> container with <CODE>alias</CODE>
	 * as a key.
	 * 
	 * @param alias        Column name used as key
	 * @param containers   Source objects of the column
	 * @param aliasSources Map to be filled-in
	 */
	private static void addColumnAliasSources(String alias, List<MIRObject> containers, Map<String, Set<MIRObject>> aliasSources) {
		// The attachments are copied into an insertion-ordered set, which drops duplicates. put
		// replaces any earlier entry, so when two selected items share a name, the later item's
		// sources win.
		Set<MIRObject> containersSet = new LinkedHashSet<>();
		for (MIRObject object : containers) {
			containersSet.add(object);
		}
		aliasSources.put(alias, containersSet);
	}
	
	/**
	 * Spark SELECT transformation (creates <CODE>MIRTransformationDataSet</CODE> if does not exist).
	 * 
	 * @param model          Destination model
	 * @param source         Source classifier for a transformation
	 * @param columnSequence Original code sequence (list of selected columns)
	 * 
	 * @return list of output classifiers (<CODE>MIRTransformationDataSet</CODE>)
	 */
	public static List<MIRObject> select(MIRModel model, MIRClassifier source, List<ExecutionAtom> columnSequence) {
		// An immutable empty list is returned when there is no source or nothing is selected, and
		// no transformation is created then.
		if (source == null || columnSequence.isEmpty()) {
			return Collections.emptyList();
		}
		MIRTransformationDataSet mirSource = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		mirSource.setName("Select_Input");
		
		// The target starts without columns; only the selected names are added to it below.
		MIRTransformationDataSet target = new MIRTransformationDataSet();
		target.setName("Select_Out");
		
		MIRGenericTransformation transformation = new MIRGenericTransformation();
		transformation.setName("Select");
		((MIRDiModel) model).addTransformationUniqueName(transformation);
		transformation.addInputTransformationDataSet(mirSource);
		transformation.addOutputTransformationDataSet(target);
		
		// The input-to-output map is registered on the transformation and the outer
		// source-to-input map on the model, in the usual split.
		MIRClassifierMap classifierMap = SparkUtil.connectClassifiers(mirSource, target);		
		transformation.addClassifierMap(classifierMap);
		
		((MIRDiModel) model).addClassifierMap(SparkUtil.connectClassifiers(source, mirSource));
		
		// aliasSources maps each selected column name to the model objects it is derived from; a
		// name without an entry is later treated as a plain source feature.
		Map<String, Set<MIRObject>> aliasSources = new LinkedHashMap<>();
		// Selected names are kept in selection order, and duplicates are allowed here because the
		// second pass reuses an existing column.
		List<String> columns = new LinkedList<>();
		
		for (ExecutionAtom item : columnSequence) {
			MIRObject alias = null;
			// In a sequence, each inner atom is a column named by its value or, failing that, by
			// its name. All inner columns share the sequence's attachments.
			if (item instanceof Sequence) {
				List<MIRObject> attachments = item.getAttachments();
				
				for (ExecutionAtom column : (List<ExecutionAtom>) (List) ((Sequence) item).getValues()) {
					String columnName = column.getValue();
					if (columnName == null || columnName.isEmpty()) {
						columnName = column.getName();
					}
					if (columnName == null || columnName.isEmpty()) {
						continue;
					}
					columns.add(columnName);
					// Alias sources are recorded only when the name came from the atom's value
					// rather than the name fallback, and only when there are attachments.
					if (column.getValue() != null && !column.getValue().isEmpty() && !attachments.isEmpty()) {
						addColumnAliasSources(columnName, attachments, aliasSources);
					}
				}
			} else if (item.getAttachmentsCount() > 0) {
				// Selected item is a column or an expression; its attachments are the columns 
				// involved, and all of them become derivation sources of the selected column.
				List<MIRObject> attachments = item.getAttachments();
				
				// first attachment: the selected column or the first column of the expression
				if (attachments != null && !attachments.isEmpty()) {
					// The first attachment is used only to name the column when the item has no
					// value of its own.
					alias = attachments.get(0);
				} 
				
				// if selected item has value defined use it, otherwise use the first attachment name
				String columnName = item.getValue();
				// For example, an item with no value whose first attachment is the feature "price"
				// is selected as the column "price".
				if ((columnName == null || columnName.isEmpty()) && alias != null 
					&& alias instanceof MIRFeature) {
					columnName = ((MIRFeature) alias).getName();
				}
				if (columnName != null) {
					columns.add(columnName);
					
					if (!attachments.isEmpty()) {
						addColumnAliasSources(columnName, attachments, aliasSources);
					}
				}
			} else if (item.getType() == ExecutionAtomType.STRING) {
				// Plain string atoms name a column directly, with no known sources.
				columns.add(item.getValue());
			} else if (item.getOriginalType().equals("pyspark.sql.column.Column") && item.getValue() != null) {
				columns.add(item.getValue());
			}
		}
		
		// The second pass creates the target columns. Names qualified with the source's own name
		// are stripped, while names with another prefix are looked up with their full dotted name.
		for (String columnName : columns) {
			int ind = columnName.indexOf(".");
			String src_table = null;
			if (ind != -1) {
				src_table = columnName.substring(0, ind);
				// For example, with source "t", "t.a" is looked up and created as "a", but "u.b"
				// is looked up and created as "u.b" and renamed to "b" afterwards.
				if (src_table.equals(source.getName())) {
					columnName = columnName.substring(ind + 1);
				}
			}
			// A name selected twice reuses the column made the first time, so duplicates yield one
			// column.
			MIRFeature column = target.getFeature(columnName);
			
			if (column == null) {
				column = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
				target.addFeature(column);
				// The position equals the feature count after adding, so the new columns are
				// numbered 1, 2, 3 in first-seen order.
				column.setPosition((short) target.getFeatureCount());
				
				// if selected item has known sources add them as derivation sources of the column 
				Set<MIRObject> containerNames = aliasSources.get(columnName);
				// Only MIRFeature attachments become derivation sources; other attached objects
				// are ignored.
				if (containerNames != null) {
					for (MIRObject container: containerNames) {
						if (container instanceof MIRFeature) {
							SparkUtil.makeSourceFeature((MIRDiModel) model, column, (MIRFeature) container);
						}
					}
				} else {
					// With no recorded sources, the column is marked as a source feature without
					// an explicit upstream column.
					SparkUtil.makeSourceFeature((MIRDiModel) model, column);
				}
			}
			// A foreign table prefix is removed from the column's name after the lookup. This also
			// applies to a column reused from an earlier duplicate.
			if (ind != -1 && !src_table.equals(source.getName())) {
				column.setName(columnName.substring(ind + 1));	
			}	
		}
		
		return Arrays.asList((MIRObject) target);
	}

	/**
	 * Spark WHERE/FILTER transformation (creates <CODE>MIRTransformationDataSet</CODE>).
	 * 
	 * @param model         Target <CODE>MIRModel</CODE>
	 * @param inputClassifier Source classifier for a transformation
	 * @param columns       Filter condition columns
	 * @param condition     Filter condition
	 * @param name          Transformation name
	 * 
	 * @return List of created model objects.
	 */
	public static List<MIRObject> filter(MIRModel model, MIRClassifier inputClassifier, List<MIRFeature> columns, 
									  String condition, String name) {
		// This returns null, not an empty list, when there is no input classifier, so callers must
		// check for null.
		if (inputClassifier == null) {
			return null;
		}
		
		MIRFilteringTransformation transformation = new MIRFilteringTransformation();
		transformation.setName(name);
		((MIRDiModel) model).addTransformationUniqueName(transformation);
		
		// Input and output are both derived from the input classifier, so the output starts with
		// the same columns and filtering adds only the condition.
		MIRTransformationDataSet input = SparkUtil.convert(model, inputClassifier, MIRTransformationDataSet.class);
		input.setName(name + "_Input");
		
		MIRTransformationDataSet output = SparkUtil.convert(model, inputClassifier, MIRTransformationDataSet.class);
		output.setName(name + "_Out");
		
		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);
				
		MIRClassifierMap classifierMap = SparkUtil.connectClassifiers(input, output);		
		transformation.addClassifierMap(classifierMap);

		((MIRDiModel) model).addClassifierMap(SparkUtil.connectClassifiers(inputClassifier, input));
		
		//
		// Create target condition Classifier item
		//
		MIRFeatureMap conditionFeatureMap = new MIRFeatureMap();
		// The condition map is attached to the transformation's input-to-output map before its
		// destination is set.
		classifierMap.addFeatureMap(conditionFeatureMap);
		
		MIRFeature conditionFeature = new MIRCondition();
		conditionFeature.setName("SQL CONDITION");
		output.addFeatureUniqueName(conditionFeature, '_');
		// As in the join methods, the largest short value places the condition above every
		// ordinary column.
		conditionFeature.setPosition((short) 32767);

		conditionFeatureMap.addDestinationFeature(conditionFeature);
		
		// The condition text becomes the map operation, and FilterParser reads it from there when
		// no columns are given.
		if (condition != null) {
			conditionFeatureMap.setOperation(condition);
		} 
		
		// Explicit columns take precedence over parsing. Only names already present on the input
		// become sources, and unknown names are silently ignored.
		if (columns != null && !columns.isEmpty()) {
			for (MIRFeature column : columns) {
				// add to Classifier
				MIRFeature existingColumn = input.getFeature(column.getName());
				if(existingColumn != null){
					MIRBridgeLib.addSourceFeature(conditionFeatureMap, existingColumn);
				}
			}
		} else {
			// Without explicit columns, the condition text is parsed to find its source features.
			FilterParser filterParser = new FilterParser(MIRLogger.getLogger(), (MIRDiModel) model);
			try {
				filterParser.parse(conditionFeatureMap);
				for (MIRFeature mapSrcColumn : (SortedSet<MIRFeature>) (SortedSet) conditionFeatureMap.getSourceFeatures()) {
					// Each source column the parser found that has no output column gets one,
					// marked as a source feature, so the referenced column shows in the filtered
					// output.
					if(output.getFeature(mapSrcColumn.getName()) == null){
						MIRFeature newCol = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), mapSrcColumn.getName(), null);
						output.addFeature(newCol);
						SparkUtil.makeSourceFeature((MIRDiModel) model, newCol);
					}
				}
			} catch (MIRException e) {
				// On a parse failure only a warning is logged, and the condition stays in the
				// output without sources.
				MBI_SPRK.WRN_CONDITION_NOT_PARSED.log(new Object[] { condition });
			}
		}
		
		return Arrays.asList((MIRObject) output);
	}
	
	/**
	 * Spark load file transformation (creates <CODE>MIRReaderTransformation</CODE>).
	 *   
	 * @param userName
	 * @param paths     Paths to be loaded; only the first one is used
	 * @param name      Transformation and output data set name
	 * @param model
	 * @param loadTable Data set holding the file schema
	 * 
	 * @return List of created model objects.
	 */
	public static List<MIRObject> loadFile(String userName, List<String> paths, String name, MIRDiModel model, MIRConnectionDataSet loadTable) {
		// The caller supplies the file schema as loadTable, which is renamed and placed under the
		// file's namespace. The target mirrors its columns.
		List<MIRObject> output = new LinkedList<>();
		
		MIRReaderTransformation transformation = new MIRReaderTransformation();
		transformation.setName(name);
		transformation.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
		model.addTransformationUniqueName(transformation);
		
		MIRTransformationDataSet target = new MIRTransformationDataSet();
		target.setName(name);
		transformation.addOutputTransformationDataSet(target);

		// Only the first path is used, and paths must contain at least one entry, because get(0)
		// throws on an empty list.
		String path = paths.get(0);
		StringBuilder nameBuilder = new StringBuilder();
		// getConnectionNamespace fills nameBuilder with the name given to the schema data set
		// below.
		MIRConnectionNamespace namespace = SparkUtil.getConnectionNamespace(model, path, nameBuilder);
		MIRStoreConnection connection = MIRBridgeLib.getStoreConnection(namespace);
		connection.setSystemType("FILE");
		// The store connection is added to the model's sources only once, even when several loads
		// share it.
		if (!model.containsSourceStoreConnection(connection)) {
			model.addSourceStoreConnection(connection);
		}
		
		loadTable.setName(nameBuilder.toString());
		namespace.addClassifier(loadTable);
		transformation.addConnectionDataSet(loadTable);
		
		// The target columns copy the name and type of each schema column in position order.
		for (MIRFeature schemaColumn : (List<MIRFeature>) (List) loadTable.getFeatureByPosition()) {
			MIRFeature targetColumn = null;
			targetColumn = new MIRTransformationDataAttribute();
			targetColumn.setName(schemaColumn.getName());
			targetColumn.addType(schemaColumn.getType());
			target.addFeature(targetColumn);
		}
		// The classifiers are connected after the target columns exist, so the connecting call
		// sees both column lists.
		transformation.addClassifierMap(SparkUtil.connectClassifiers(loadTable, target));
		// When the schema has no columns, a single "*" column with an undefined type stands for
		// the whole file.
		if (target.getFeatureCount() == 0) {// if schema was not given
			MIRFeature targetColumn = null;
				
			targetColumn = new MIRTransformationDataAttribute();
			targetColumn.setName("*");
			// lineage
			targetColumn.setLineageOption(0x100);
			targetColumn.addType(MIRTypeLib.getUndefinedBaseType(model));
			target.addFeature(targetColumn);
			
			SparkUtil.makeSourceFeature(model, targetColumn);
		}
		
		// The schema data set's positions are set last, after it has been placed in the namespace.
		SparkUtil.setPositions(loadTable);
		
		output.add(target);
		return output;
	}
	
	/**
	 * Spark load file transformation with an optional list of column names; one source data set per path.
	 */
	public static List<MIRObject> loadFile(String userName, List<String> paths, String name, List<String> schema, MIRDiModel model) {
		// Unlike the previous overload, the columns come from a list of names, and every path gets
		// its own source data set feeding the same target.
		List<MIRObject> output = new LinkedList<>();
		
		// A null or empty path list returns an empty list before anything is added to the model.
		if (paths == null || paths.isEmpty()) {
			return output;
		}
		MIRReaderTransformation transformation = new MIRReaderTransformation();
		transformation.setName(name);
		transformation.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
		model.addTransformationUniqueName(transformation);
		
		// This map is given only a destination here. The per-path maps made at the end of the
		// method are not kept.
		MIRClassifierMap classifierMap = new MIRClassifierMap();
		transformation.addClassifierMap(classifierMap);
		
		MIRTransformationDataSet target = new MIRTransformationDataSet();
		target.setName(name);
		transformation.addOutputTransformationDataSet(target);
		classifierMap.addDestinationClassifier(target);
				
		// Positions start at 1, so the schema ["a", "b"] yields a at 1 and b at 2, each with an
		// undefined type.
		short pos = 1;
		if (schema != null && !schema.isEmpty()) {
			for (String columnName : schema) {
				MIRFeature targetColumn = null;
				
				targetColumn = new MIRTransformationDataAttribute();
				targetColumn.setName(columnName);
				targetColumn.addType(MIRTypeLib.getUndefinedBaseType(model));
				targetColumn.setPosition(pos++);
				target.addFeature(targetColumn);
			}
		} else {
			// Without a schema, one "*" column with an undefined type stands for the whole file,
			// with no position set.
			MIRFeature targetColumn = null;
				
			targetColumn = new MIRTransformationDataAttribute();
			targetColumn.setName("*");
			// lineage
			targetColumn.setLineageOption(0x100);
			targetColumn.addType(MIRTypeLib.getUndefinedBaseType(model));
			target.addFeature(targetColumn);
		}
		
		for (String path : paths) {
			// Null or empty paths are skipped without creating a data set.
			if (path == null || path.isEmpty()) {
				continue;
			}
			
			String relativePath = null; 
			StringBuilder nameBuilder = new StringBuilder();
			MIRConnectionNamespace namespace = SparkUtil.getConnectionNamespace(model, path, nameBuilder);
			MIRStoreConnection connection = MIRBridgeLib.getStoreConnection(namespace);
			connection.setSystemType("FILE");
			if (!model.containsSourceStoreConnection(connection)) {
				model.addSourceStoreConnection(connection);
			}
			relativePath = nameBuilder.toString();
			
			// Each source data set is derived from the already-filled target, so it carries the
			// same column names, and it is named with the path's relative name.
			MIRConnectionDataSet source = SparkUtil.convert(model, target, MIRConnectionDataSet.class);
			source.setName(relativePath);
			namespace.addClassifier(source);
			transformation.addConnectionDataSet(source);
			SparkUtil.connectClassifiers(source, target);
		}
		output.add(target);
		return output;
	}

	/**
	 * Spark load table transformation (creates <CODE>MIRReaderTransformation</CODE>).
	 * 
	 * @param userNamespace Source store connection name
	 * @param creator       System type of a new store connection
	 * @param table_name    Table name, optionally prefixed by database name
	 * @param name          Transformation and output data set name
	 * @param model
	 * 
	 * @return List of created model objects.
	 */
	public static List<MIRObject> loadTable(String userNamespace, String creator, String table_name, String name, MIRDiModel model) {
		// The table's columns are unknown here, so both the source table and the target carry a
		// single "*" column joined by a bulk feature map.
		List<MIRObject> output = new LinkedList<>();
		
		// A null namespace or table name returns an empty list before anything is created.
		if (userNamespace == null || table_name == null) {
			return output;
		}
		
		String database = "";
		String tableName = "";
		
		// The split is at the first dot, so "db.sales" gives database "db" and table "sales", and
		// "a.b.c" gives "a" and "b.c".
		int indexOfDot = table_name.indexOf('.');
		if (indexOfDot == -1) {
			tableName = table_name;
		} else {
			tableName = table_name.substring(indexOfDot + 1);
			database = table_name.substring(0, indexOfDot);
		}
		
		// An existing source store connection with this name is reused; otherwise a new one is
		// added to the model both as a store and as a source.
		MIRStoreConnection connection = model.getSourceStoreConnection(userNamespace);
		if (connection == null) {
			connection = new MIRStoreConnection();
			connection.setStoreType((byte) 0);
			connection.setName(userNamespace);
			connection.setSystemType(creator);
			model.addStoreConnection(connection);
			model.addSourceStoreConnection(connection);
		}
		
		// The package is looked up by database name, with "" when the name has no dot. A new
		// package is named only when the database is non-empty.
		MIRConnectionPackage package_ = connection.getConnectionPackage(database);
		if (package_ == null) {
			package_ = new MIRConnectionPackage();
			if (!database.isEmpty()) {
				package_.setName(database);
			}
			connection.addConnectionPackage(package_);
		}
		
		MIRReaderTransformation transformation = new MIRReaderTransformation();
		transformation.setName(name);
		model.addTransformationUniqueName(transformation);
		
		MIRClassifierMap classifierMap = new MIRClassifierMap();
		transformation.addClassifierMap(classifierMap);
		
		MIRConnectionDataSet source = new MIRConnectionDataSet();
		source.setName(tableName);
		transformation.addConnectionDataSet(source);
		
		// The table data set is owned by the package, while the transformation also lists it as
		// its connection data set.
		package_.addClassifier(source);
				
		MIRFeature schemaColumn = new MIRConnectionDataAttribute();
		schemaColumn.setName("*");
		// lineage
		schemaColumn.setLineageOption(0x100);
		source.addFeature(schemaColumn);
		
		MIRTransformationDataSet target = new MIRTransformationDataSet();
		target.setName(name);
		transformation.addOutputTransformationDataSet(target);
		classifierMap.addDestinationClassifier(target);

		MIRFeature targetColumn = new MIRTransformationDataAttribute();
		targetColumn.setName("*");
		// lineage
		targetColumn.setLineageOption(0x100);
		targetColumn.addType(MIRTypeLib.getUndefinedBaseType(model));
		target.addFeature(targetColumn);

		// The "*" to "*" map is marked bulk, standing for every column of the table flowing to the
		// output.
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(targetColumn, true);
		MIRBridgeLib.addSourceFeature(featureMap, schemaColumn);
		featureMap.setBulk(true);
				
		output.add(target);
		return output;
	}

	/**
	 * Spark write file transformation
	 * 
	 * @param rootDir            Path used when <CODE>name</CODE> is null
	 * @param name               Path of the written file
	 * @param inputs             Input objects; the last classifier is written
	 * @param transformationName
	 * @param model
	 * 
	 * @return Output model objects
	 */
	public static List<MIRObject> saveFile(String rootDir, String name, List<MIRObject> inputs, String transformationName, MIRDiModel model) {
		// A reader's opposite: the last classifier input becomes a transformation input, and a
		// connection data set derived from it is placed in a file namespace as a destination.
		List<MIRObject> outputs = new LinkedList<>();
		
		MIRClassifier input = null;
		// The loop keeps the last classifier, so for inputs [ds1, expr, ds2] only ds2 is written.
		// Non-classifier objects are skipped.
		for(MIRObject obj : inputs) {
			if (!(obj instanceof MIRClassifier)) {
				continue;
			}
			input = (MIRClassifier) obj;
		}
		// Without any classifier input, an immutable empty list is returned and no transformation
		// is created.
		if (input == null) {
			return Collections.emptyList();
		}
		
		MIRWriterTransformation transformation = new MIRWriterTransformation();
		transformation.setName(transformationName);
		model.addTransformationUniqueName(transformation);
		
		MIRTransformationDataSet inputDataSet = SparkUtil.convert(model, input, MIRTransformationDataSet.class);
		transformation.addInputTransformationDataSet(inputDataSet);
		model.addClassifierMap(SparkUtil.connectClassifiers(input, inputDataSet));
		
		if (inputDataSet != null) {
			// The written file data set is derived from the input data set, so it carries the same
			// columns.
			MIRConnectionDataSet output = SparkUtil.convert(model, inputDataSet, MIRConnectionDataSet.class);
			transformation.addConnectionDataSet(output);
			transformation.addClassifierMap(SparkUtil.connectClassifiers(inputDataSet, output));
			
			StringBuilder nameBuilder = new StringBuilder();
			// name is the path when given, and rootDir is used only when name is null.
			MIRConnectionNamespace namespace = SparkUtil.getConnectionNamespace(model, name != null ? name : rootDir, nameBuilder);
			MIRStoreConnection connection = MIRBridgeLib.getStoreConnection(namespace);
			connection.setSystemType("FILE");
			// File writes register the connection as a destination store connection, unlike the
			// loads, which register sources.
			if (!model.containsDestinationStoreConnection(connection)) {
				model.addDestinationStoreConnection(connection);
			}
			
			output.setName(nameBuilder.toString());
			namespace.addClassifier(output);
			
			SparkUtil.setPositions(output);

			transformation.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
			
			outputs.add(output);
		}
		
		return outputs;
	}
	
	/**
	 * Spark write table transformation
	 * 
	 * @param creator
	 * @param tableName
	 * @param userNamespace
	 * @param writeMode
	 * @param input
	 * @param model
	 * @param edit
	 * 
	 * @return Output model objects
	 */
	public static List<MIRObject> saveTable(String creator, String tableName, String userNamespace, String writeMode, List<MIRClassifier> input, MIRDiModel model, boolean edit) {
		// An empty input list or a null table name returns an empty list with nothing created.
		List<MIRObject> outputs = new LinkedList<>();
		
		if (input.isEmpty() || tableName == null) {
			return outputs;
		}
		
		String database = "";
		String table = "";
		
		// Only the last two dotted parts are used: "cat.db.t" gives database "db" and table "t",
		// while "t" alone gives table "t" and database "".
		String[] da = tableName.split("\\.");
		if (da.length > 1) {
			database = da[da.length - 2];
			table = da[da.length - 1];
		} else {
			table = da[0];
		}
		// An empty table part stops here. For example, "" splits to [""], so nothing is created.
		if (table == null || table.isEmpty()) {
			return outputs;
		}
		
		MIRWriterTransformation transformation = new MIRWriterTransformation();
		// The transformation is named after the mode and the full table name, for example
		// "SaveAsTable/LIVE.orders".
		transformation.setName(writeMode + "/" + tableName);
		model.addTransformationUniqueName(transformation);
		
		// Only the first classifier in input is written; any others are ignored.
		MIRClassifier origInput = input.iterator().next();

		MIRTransformationDataSet inputDataSet = SparkUtil.convert(model, origInput, MIRTransformationDataSet.class);
			
		MIRConnectionDataSet outputDataSet = SparkUtil.convert(model, origInput, MIRConnectionDataSet.class);
		outputDataSet.setName(table);
		if (edit) {
			outputDataSet.setLineageOption(0x400);
		}
			
		MIRStoreConnection connection = null;
		
		// A missing namespace falls back to the creator string, so the connection name and the
		// system type can coincide.
		if (userNamespace == null || userNamespace.isEmpty()) {
			userNamespace = creator;
		}
		
		// The connection is looked up and created among source store connections, the same way
		// loadTable does.
		connection = model.getSourceStoreConnection(userNamespace);
		if (connection == null) {
			connection = new MIRStoreConnection();
			connection.setStoreType((byte) 0);
			connection.setName(userNamespace);
			connection.setSystemType(creator);
			model.addStoreConnection(connection);
			model.addSourceStoreConnection(connection);
		}
		
		MIRConnectionPackage package_ = connection.getConnectionPackage(database);
		if (package_ == null) {
			package_ = new MIRConnectionPackage();
			// Unlike loadTable, a new package is always named, even with the empty database name.
			package_.setName(database);
			connection.addConnectionPackage(package_);
		}
		
		package_.addClassifier(outputDataSet);
		
		transformation.addClassifierMap(SparkUtil.connectClassifiers(inputDataSet, outputDataSet));
		
		transformation.addInputTransformationDataSet(inputDataSet);
		transformation.addConnectionDataSet(outputDataSet);
		// The outer map from the original classifier into the transformation's input is registered
		// on the model.
		model.addClassifierMap(SparkUtil.connectClassifiers(origInput, inputDataSet));
		
		outputs.add(outputDataSet);
		
		return outputs;
	}

	/**
	 * Create Aggregation transformation grouping by the given columns.
	 * 
	 * @param source Source classifier
	 * @param columns
	 * @param model
	 * 
	 * @return List of created objects
	 */
	public static List<MIRObject> groupBy(MIRClassifier source, List<String> columns, MIRDiModel model) {
		// The main map links Input to Output of the aggregation. Each group column flows
		// one-to-one and also feeds the condition, while the other source columns reach only
		// Input.
		MIRAggregationTransformation groupByTransformation = new MIRAggregationTransformation();
		groupByTransformation.setName("Aggregation");
		model.addTransformationUniqueName(groupByTransformation);
		
		MIRClassifierMap mainClassifierMap = new MIRClassifierMap();
		groupByTransformation.addClassifierMap(mainClassifierMap);
		MIRTransformationDataSet input = new MIRTransformationDataSet();
		input.setName("Input");
		groupByTransformation.addInputTransformationDataSet(input);
		mainClassifierMap.addSourceClassifier(input);
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("Output");
		groupByTransformation.addOutputTransformationDataSet(output);
		mainClassifierMap.addDestinationClassifier(output);

		// The source-to-input map is kept so that the loop at the end can add per-column maps to
		// it.
		MIRClassifierMap inputClassifierMap = SparkUtil.connectClassifiers(source, input);
		model.addClassifierMap(inputClassifierMap);
		
		MIRFeatureMap featureMap = null;
		
		//
		// Create target condition Classifier item
		//
		MIRFeatureMap conditionFeatureMap = new MIRFeatureMap();
		// The condition feature is added before any group column, so the output's feature count
		// already includes it.
		mainClassifierMap.addFeatureMap(conditionFeatureMap);
		
		MIRFeature condition = new MIRCondition();
		condition.setName("SQL CONDITION");
		output.addFeatureUniqueName(condition, '_');
		condition.setPosition((short) 32767);

		conditionFeatureMap.addDestinationFeature(condition);
				
		// Each group column gets a new input column marked as a source feature, a matching output
		// column, a one-to-one feature map, and a source link into the condition.
		for (String columnName : columns) {
			MIRFeature targetColumn = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
			// The position is taken before adding, and the condition is already counted. The first
			// group column therefore gets 1, the second 2, and so on.
			targetColumn.setPosition((short) output.getFeatureCount());
			MIRFeature columnInput = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
			input.addFeature(columnInput);
			SparkUtil.makeSourceFeature(model, columnInput);
			output.addFeature(targetColumn);
			
			featureMap = new MIRFeatureMap();
			featureMap.addSourceFeature(columnInput);
			featureMap.addDestinationFeature(targetColumn);
			mainClassifierMap.addFeatureMap(featureMap);
			
			conditionFeatureMap.addSourceFeature(columnInput);
		}
		
		// add other source classifiers items and create mapping where necessary
		for (MIRFeature sourceColumn : (SortedSet<MIRFeature>) (SortedSet) source.getFeatures()) {
			String columnName = sourceColumn.getName();
			MIRFeature inputColumn = input.getFeature(columnName);
			
			if (inputColumn == null && !"SQL CONDITION".equals(columnName)) {
				inputColumn = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
				input.addFeature(inputColumn);
				
				featureMap = new MIRFeatureMap();
				
				featureMap.addSourceFeature(sourceColumn);
				featureMap.addDestinationFeature(inputColumn);
				  
				inputClassifierMap.addFeatureMap(featureMap);
						
			} 
		}
		
		return Arrays.asList((MIRObject) output);
	}
	
	/**
	 * Create Agg transformation over the source classifier and add the given aggregations.
	 * Aggregations are keyed by (function name, column name) with an optional alias as value.
	 */
	public static List<MIRObject> agg(MIRClassifier source, Map<Pair<String, String>, String> aggregations, MIRDiModel model) {
		
		// This builds an empty aggregation with Agg_Input and Agg_Output joined by one main map,
		// then lets the overload below add the columns.
		MIRAggregationTransformation aggTransformation = new MIRAggregationTransformation();
		aggTransformation.setName("Agg");
		model.addTransformationUniqueName(aggTransformation);
		
		MIRClassifierMap mainClassifierMap = new MIRClassifierMap();
		aggTransformation.addClassifierMap(mainClassifierMap);
		MIRTransformationDataSet input = new MIRTransformationDataSet();
		input.setName("Agg_Input");
		aggTransformation.addInputTransformationDataSet(input);
		mainClassifierMap.addSourceClassifier(input);
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("Agg_Output");
		aggTransformation.addOutputTransformationDataSet(output);
		mainClassifierMap.addDestinationClassifier(output);
		
		MIRClassifierMap inputClassifierMap = SparkUtil.connectClassifiers(source, input);
		model.addClassifierMap(inputClassifierMap);
		
		// The main map is added first, so the overload finds it as the first of the
		// transformation's classifier maps.
		return agg(aggTransformation, aggregations, model);
	}

	/**
	 * Add aggregations to an existing aggregation transformation, renaming it to "Agg".
	 */
	public static List<MIRObject> agg (MIRAggregationTransformation aggTransformation, Map<Pair<String, String>, String> aggregations, MIRDiModel model) {
		// A transformation with another name is removed and added again, so the unique-name rule
		// applies to the new name "Agg".
		if (!"Agg".equals(aggTransformation.getName())) {
			model.removeTransformation(aggTransformation);
			aggTransformation.setName("Agg");
			model.addTransformationUniqueName(aggTransformation);
		}
		
		MIRFeatureMap featureMap = null;
		
		// The first classifier map is taken as the input-to-output map; this holds for
		// transformations built by the overload above.
		MIRClassifierMap mainClassifierMap = (MIRClassifierMap) aggTransformation.getClassifierMaps().first();
		MIRTransformationDataSet input = aggTransformation.getInputTransformationDataSet();
		MIRTransformationDataSet output = aggTransformation.getOutputTransformationDataSet();
		
		Set<String> targetColumnNames = new LinkedHashSet<>();
		// maxPosition counts the existing non-condition columns, starting from 1. With two columns
		// it reaches 3, so new columns take 3, 4 and so on.
		short maxPosition = 1;
		for (MIRFeature column : (SortedSet<MIRFeature>) (SortedSet) output.getFeatures()) {
			if (column instanceof MIRCondition) {
				continue;
			}
			targetColumnNames.add(column.getName());
			maxPosition++;
		}
		
		// one output column per aggregation
		for (Pair<String, String> key : aggregations.keySet()) {
			// The key holds the function name and the source column name, and the map value holds
			// an optional alias.
			String functionName = key.obj1;
			String columnName = key.obj2;
			String originalName = columnName;
			String alias = aggregations.get(key);
			// An alias names the column as given and skips the duplicate check. Otherwise ("sum",
			// "amount") becomes "sum(amount)" and is skipped when the output already has that
			// name.
			if (alias != null) {
				columnName = alias;
			} else {
				if (functionName != null && !functionName.isEmpty()) {
					columnName = functionName + "(" + columnName + ")";
				}
				if (targetColumnNames.contains(columnName)) {
					continue;
				}
			}
			
			MIRFeature targetColumn = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
			targetColumn.setPosition(maxPosition++);
			output.addFeatureUniqueName(targetColumn);
			
			// The input column is found by the original column name, not by the output name, and
			// is created if missing.
			MIRFeature inputColumn = input.getFeature(originalName);
			if (inputColumn == null) {
				inputColumn = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), originalName, null);
				input.addFeature(inputColumn);
			}
			
			featureMap = new MIRFeatureMap();
			
			featureMap.addSourceFeature(inputColumn);
			
			featureMap.addDestinationFeature(targetColumn);
			mainClassifierMap.addFeatureMap(featureMap);
			
			// Each aggregated input column is marked as a source feature after its map to the
			// output is in place.
			SparkUtil.makeSourceFeature(model, inputColumn);
		}
		
		return Arrays.asList((MIRObject) output);
	}
	
	/**
	 * Create a generic transformation passing the source data set through unchanged.
	 */
	public static List<MIRObject> copyTransformation (MIRTransformationDataSet source, MIRDiModel model, String name) {
		// A null source returns an immutable empty list. Otherwise input and output are both
		// derived from the source and connected directly, with no extra column maps.
		if (source == null) {
			return Collections.emptyList();
		}
		
		MIRGenericTransformation transformation = new MIRGenericTransformation();
		transformation.setName(name);
		model.addTransformationUniqueName(transformation);
		
		MIRTransformationDataSet output = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		output.setName(name + "_Out");
		transformation.addOutputTransformationDataSet(output);
		
		MIRTransformationDataSet input = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		input.setName(name + "_Input");
		transformation.addInputTransformationDataSet(input);
		
		model.addClassifierMap(SparkUtil.connectClassifiers(source, input));
		
		MIRClassifierMap classifierMap = SparkUtil.connectClassifiers(input, output);
		transformation.addClassifierMap(classifierMap);
		
		return Arrays.asList((MIRObject) output);
	}
	
	/**
	 * Spark toDF transformation: renames the source columns by position to the given names.
	 */
	public static List<MIRObject> toDF(Sequence names, MIRTransformationDataSet source, MIRDiModel model, String name) {
		// Column names are collected first from the names sequence: nested sequences contribute
		// only their "str" atoms, and other atoms contribute their non-null value.
		List<String> columns = new LinkedList<>();
		
		if (names != null && names.getValueCount() != 0) {
			for (ExecutionAtom item : (List<ExecutionAtom>) (List) names.getValues()) {
				if (item instanceof Sequence) {
					if (((Sequence) item).getValueCount() == 0) {
						continue;
					}
					for (ExecutionAtom column : (List<ExecutionAtom>) (List) ((Sequence) item).getValues()) {
						if ("str".equals(column.getOriginalType())) { 
							columns.add(column.getValue());
						}
					}
				} else {
					String columnName = item.getValue();
					if (columnName != null) {
						columns.add(columnName);
					}
				}
			}
		}
		
		MIRTransformationDataSet input = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		input.setName("toDF_Input");
		
		// The output starts empty; only the renamed and leftover columns are added.
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("toDF_Out");
		
		MIRGenericTransformation transformation = new MIRGenericTransformation();
		transformation.setName("toDF");
		model.addTransformationUniqueName(transformation);
		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);
		
		MIRClassifierMap classifierMap = SparkUtil.connectClassifiers(input, output);		
		transformation.addClassifierMap(classifierMap);
		
		model.addClassifierMap(SparkUtil.connectClassifiers(source, input));

		List<MIRFeature> inputColumns = new LinkedList<>();
		
		// When the input has a "*" column, every new name is mapped from that wildcard rather than
		// from a column by position.
		MIRFeature wildcard = input.getFeature("*");
		if (wildcard == null) {
			inputColumns.addAll(input.getFeatureByPosition());
		}
		
		// Names map to input columns by position. For example, input a, b, c with names x, y gives
		// x from a and y from b.
		short position = 1;
		for (String columnName : columns) {
			MIRFeature column = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
			column.setPosition(position);
			
			output.addFeature(column); // do not use addFeatureUniqueName
			
			MIRFeatureMap featureMap = new MIRFeatureMap();
			
			MIRFeature inputColumn = null;
			if (wildcard == null) {
				// A name beyond the number of input columns gets a feature map with no source.
				if (position <= inputColumns.size()) {
					inputColumn = inputColumns.get(position - 1);
					featureMap.addSourceFeature(inputColumn);
				}
			} else {
				featureMap.addSourceFeature(wildcard);
			}
			
			featureMap.addDestinationFeature(column);
			// Only a new column literally named "*" mapped from the wildcard is marked as a bulk
			// map.
			if (wildcard != null && "*".equals(column.getName())) {
				featureMap.setBulk(true);
			}
			
			classifierMap.addFeatureMap(featureMap);
			
			position++;
		}
		
		// Input columns left over by a shorter name list are carried through under their own name
		// and position, for example c in the example above.
		if (wildcard == null && columns.size() < inputColumns.size()) {
			for (MIRFeature inputColumn : (SortedSet<MIRFeature>) (SortedSet) input.getFeatures()) {
				if (!inputColumn.getSourceOfFeatureMaps().isEmpty()) {
					// An unmapped column has no feature map, so it falls through to be copied.
					continue;
				}
				MIRFeature outputColumn = output.getFeature(inputColumn.getName());
				if (outputColumn == null) {
					outputColumn = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), inputColumn.getName(), null);
					outputColumn.setPosition(inputColumn.getPosition());
					output.addFeature(outputColumn);
				}
				MIRFeatureMap featureMap = new MIRFeatureMap();
				featureMap.addSourceFeature(inputColumn);
				featureMap.addDestinationFeature(outputColumn);
				classifierMap.addFeatureMap(featureMap);
			}
		}
		
		return Arrays.asList((MIRObject) output);
	}
	
	/**
	 * Collect column names from the sequence; a nested "*" sequence contributes all its values.
	 */
	private static List<String> getColumnNames(Sequence columnNameSequence) {
		// A sequence atom named "*" contributes each inner value. Any other atom contributes its
		// value or, failing that, its name, which may still be null.
		List<String> columnNames = new LinkedList<>();
		
		for(ExecutionAtom item : (List<ExecutionAtom>) (List) columnNameSequence.getValues()) {
			String columnName = null;
			
			if (item instanceof Sequence && "*".equals(item.getName())) {
				for (ExecutionAtom column : (List<ExecutionAtom>) (List) ((Sequence) item).getValues()) {
					columnNames.add(column.getValue());
				}
			} else {
				columnName = item.getValue();
				if(columnName == null) {
					columnName = item.getName();
				}
				columnNames.add(columnName);
			}
		}
		
		return columnNames;
	}

	/**
	 * Spark drop transformation: removes the given columns from the output.
	 */
	public static List<MIRObject> drop(MIRClassifier source, Sequence columns, MIRDiModel model) {
		// The output starts as a copy-shaped data set of the source, and each dropped name is
		// removed from it, leaving the remaining columns flowing through.
		MIRExpressionTransformation transformation = new MIRExpressionTransformation();
		String transformationName = "Drop";
		transformation.setName(transformationName);
		model.addTransformationUniqueName(transformation);
		
		MIRTransformationDataSet input = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		input.setName(transformationName + "_Input");
		
		MIRTransformationDataSet output = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		output.setName(transformationName + "_Out");
		
		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);
				
		model.addClassifierMap(SparkUtil.connectClassifiers(source, input));
		
		MIRClassifierMap classifierMap = SparkUtil.connectClassifiers(input, output);		
		transformation.addClassifierMap(classifierMap);
		
		List<String> columnNames = getColumnNames(columns);
		for(String columnName : columnNames) {
			// Null or empty names from getColumnNames are skipped.
			if (columnName == null || columnName.isEmpty()) {
				continue;
			}
			
			// A dropped name unknown to the input is still created there and marked as a source
			// feature, so the lineage records which column was dropped.
			MIRFeature source_column = input.getFeature(columnName);
			if (source_column == null) {
				source_column = new MIRTransformationDataAttribute();
				source_column.setName(columnName);
				source_column.addType(MIRTypeLib.getUndefinedBaseType(model));
				input.addFeature(source_column);
				
				SparkUtil.makeSourceFeature(model, source_column);
			}
			MIRFeature target_column = output.getFeature(columnName);
			// Names absent from the output are ignored. Otherwise the column's map is detached
			// from its sources and destination and removed from the classifier map before the
			// column and the map are deleted.
			if (target_column != null) {
				MIRFeatureMap featureMap = target_column.getDestinationOfFeatureMap();
				featureMap.removeSourceFeatures();
				featureMap.removeDestinationFeature();
				classifierMap.removeFeatureMap(featureMap);
				
				target_column.removeType();
				output.removeFeature(target_column);
				target_column.delete();
				featureMap.delete();
			}
		}
		
		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Spark withColumnRenamed transformation.
	 */
	public static List<MIRObject> withColumnRenamed(MIRClassifier source, String oldName, String newName, MIRDiModel model) {
		// The transformation and both data sets are created even when a name is missing, so the
		// caller always gets an output data set.
		String transformationName = "WithColumnRenamed";
		MIRExpressionTransformation transformation = new MIRExpressionTransformation();
		transformation.setName(transformationName);
		model.addTransformationUniqueName(transformation);
		
		MIRTransformationDataSet input = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		input.setName(transformationName + "_Input");
		
		MIRTransformationDataSet output = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		output.setName(transformationName + "_Out");
		
		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);
				
		model.addClassifierMap(SparkUtil.connectClassifiers(source, input));
		
		MIRClassifierMap classifierMap = SparkUtil.connectClassifiers(input, output);		
		transformation.addClassifierMap(classifierMap);

		// A null old or new name leaves a pure pass-through with no rename.
		if (oldName == null || newName == null) {
			return Arrays.asList((MIRObject) output);
		}
		
		MIRFeature inputColumn = input.getFeature(oldName);
		MIRFeature targetColumn = null;
		// When oldName is unknown on the input, both an input column and, if absent, an output
		// column under newName are created.
		if (inputColumn == null) {
			inputColumn = new MIRTransformationDataAttribute();
			inputColumn.setName(oldName);
			inputColumn.setLineageOption(0x2000);
			inputColumn.addType(MIRTypeLib.getUndefinedBaseType(model));
			input.addFeature(inputColumn);
			
			targetColumn = output.getFeature(newName);
			if (targetColumn == null) {
				targetColumn = new MIRTransformationDataAttribute();
				targetColumn.setName(newName);
				targetColumn.setLineageOption(0x2000);
				targetColumn.addType(MIRTypeLib.getUndefinedBaseType(model));
				output.addFeature(targetColumn);
			}
			
		} else {
			// A known column is renamed in place on the output data set, so its position is kept.
			targetColumn = output.getFeature(oldName);
			targetColumn.setName(newName);
		}

		MIRFeatureMap featureMap = new MIRFeatureMap();
		featureMap.addSourceFeature(inputColumn);
		featureMap.addDestinationFeature(targetColumn);
		classifierMap.addFeatureMap(featureMap);
			
		// The renamed input column is marked as a source feature after its feature map is
		// connected.
		SparkUtil.makeSourceFeature(model, inputColumn);
		
		return Arrays.asList((MIRObject) output);
	}
	
	/**
	 * Spark withColumn transformation: the column is derived by <CODE>expression</CODE> from the columns
	 * attached to <CODE>exprSequence</CODE>; columns of its condition become control features.
	 */
	public static List<MIRObject> withColumn(MIRClassifier source, String columnName, String expression, ExecutionAtom exprSequence, MIRDiModel model) {
		// An immutable empty list is returned when either the expression atom or the source is
		// null.
		if (exprSequence == null || source == null) { 
			return Collections.emptyList();
		}
		
		// Attachments of the expression become value sources of the new column. Attachments of a
		// sequence's condition become control features, and there are none when there is no
		// condition.
		List<MIRObject> exprAttachments = exprSequence.getAttachments();
		List<MIRObject> conditionAttachments = (exprSequence instanceof Sequence) && ((Sequence) exprSequence).getCondition() != null ? 
												((Sequence) exprSequence).getCondition().getAttachments() : Collections.emptyList();
		
        MIRExpressionTransformation transformation = new MIRExpressionTransformation();
		transformation.setName("WithColumn");
		model.addTransformationUniqueName(transformation);

		MIRTransformationDataSet input  = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		input.setName(transformation.getName() + "_Input");
		
		MIRTransformationDataSet output = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		output.setName(transformation.getName() + "_Output");
		
		// If conversion gave no data set, the output, possibly null, is returned without wiring
		// anything.
		if (input == null || output == null) {
			return Arrays.asList((MIRObject) output);
		}

		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);
		model.addClassifierMap(SparkUtil.connectClassifiers(source, input));		
		transformation.addClassifierMap(SparkUtil.connectClassifiers(input, output));
		
		// Without a column name the result is a plain pass-through of the source.
		if (columnName == null || columnName.isEmpty()) {
			return Arrays.asList((MIRObject) output);
		}
				
		// An existing output column of that name is overwritten by the expression; otherwise a new
		// column is added.
		MIRFeature targetColumn = output.getFeature(columnName);
		if (targetColumn == null) {
			targetColumn = SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
			targetColumn.setLineageOption(0x2000);
			output.addFeature(targetColumn);
		}
		
		// The expression text is stored as the operation of the column's feature map, which
		// gathers the expression's columns as sources.
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(targetColumn, true);
		featureMap.setOperation(expression);
		// Each attached feature is looked up on the input by name. For withColumn("total",
		// "price*qty") with no "price" on the input, price is created on input and output, mapped
		// price to price, and added as a source of total.
		for (MIRObject trasformationColumn : exprAttachments) {
			// add to Classifier
			if (trasformationColumn instanceof MIRFeature) {
				MIRFeature i_trasformationColumn = (MIRFeature) trasformationColumn;
				
				MIRFeature inputColumn = input.getFeature(i_trasformationColumn.getName());
				if (inputColumn == null) {
					inputColumn = SparkUtil.convert(model, new MIRTransformationDataAttribute(), i_trasformationColumn.getName(), null);
					inputColumn.setLineageOption(0x2000);
					input.addFeature(inputColumn);
					
					MIRFeature outputColumn = output.getFeature(i_trasformationColumn.getName());
					if (outputColumn == null) {
						outputColumn = SparkUtil.convert(model, new MIRTransformationDataAttribute(), i_trasformationColumn.getName(), null);
						outputColumn.setLineageOption(0x2000);
						output.addFeature(outputColumn);
					}
					
					SparkUtil.makeSourceFeature(model, inputColumn);
					MIRFeatureMap modifyColumnFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(outputColumn, true);
					MIRBridgeLib.addSourceFeature(modifyColumnFeatureMap, inputColumn);
				}
				// Existing and newly created input columns alike become sources of the expression
				// map.
				MIRBridgeLib.addSourceFeature(featureMap, inputColumn);
			}
		}
		
		// Condition columns are only added to the input when missing and linked as control
		// features. They get no pass-through output column.
		for (MIRObject conditionColumn  : conditionAttachments) {
			// add to Classifier
			if (conditionColumn instanceof MIRFeature) {
				MIRFeature i_conditionColumn = (MIRFeature) conditionColumn;
				
				MIRFeature inputColumn = input.getFeature(i_conditionColumn.getName());
				if (inputColumn == null) {
					inputColumn = SparkUtil.convert(model, new MIRTransformationDataAttribute(), i_conditionColumn.getName(), null);
					inputColumn.setLineageOption(0x2000);
					input.addFeature(inputColumn);
				}
				MIRBridgeLib.addControlFeature(featureMap, inputColumn);
			}
		}
		
		return Arrays.asList((MIRObject) output);
	}
	
	/**
	 * Spark dropDuplicates transformation; the given columns become sources of the condition.
	 */
	public static List<MIRObject> dropDuplicates(String name, MIRClassifier source, ExecutionAtom columns, MIRDiModel model) {
		
		// The given columns become sources of a SQL CONDITION on an output derived from the
		// source.
		MIRExpressionTransformation transformation = new MIRExpressionTransformation();
		transformation.setName(name);
		model.addTransformationUniqueName(transformation);

		MIRTransformationDataSet input  = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		input.setName(name + "_Input");
		
		MIRTransformationDataSet output = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		output.setName(name + "_Out");
		
		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);
				
		model.addClassifierMap(SparkUtil.connectClassifiers(source, input));
		
		MIRClassifierMap classifierMap = SparkUtil.connectClassifiers(input, output);		
		transformation.addClassifierMap(classifierMap);
		
		// A null atom or the value "None", in any case, means deduplication on all columns, and no
		// condition is created.
		if (columns != null && !"None".equalsIgnoreCase(columns.getValue())) {
			List<ExecutionAtom> columnsNames = ((Sequence) columns).getValues();
			String columnName = null;
			
			// An empty column list returns before the condition feature is created.
			if (columnsNames.isEmpty()) {
				return Arrays.asList((MIRObject) output);
			}
			
			MIRFeatureMap conditionFeatureMap = new MIRFeatureMap();
			classifierMap.addFeatureMap(conditionFeatureMap);
			
			MIRFeature condition = new MIRCondition();
			condition.setName("SQL CONDITION");
			output.addFeatureUniqueName(condition, '_');
			condition.setPosition((short) 32767);

			conditionFeatureMap.addDestinationFeature(condition);
			// Each named column is ensured on the output, created with an undefined type and
			// marked as a source feature when missing, and its input column is added as a
			// condition source.
			for (ExecutionAtom item : columnsNames) {
				columnName = item.getValue();

				MIRFeature outputColumn = output.getFeature(columnName );
				if (outputColumn == null) {
					outputColumn = new MIRTransformationDataAttribute();
					outputColumn.setName(columnName);
					outputColumn.addType(MIRTypeLib.getUndefinedBaseType(model));
					output.addFeature(outputColumn);
					
					SparkUtil.makeSourceFeature(model, outputColumn);
				}
				
				MIRFeature ci = input.getFeature(columnName);
				conditionFeatureMap.addSourceFeature(ci);
			}
		}
		
		
		return Arrays.asList((MIRObject) output);
	}
	

	/**
	 * Sort transformation created by <CODE>builder</CODE>; sort columns become sources of the condition.
	 */
	public static List<MIRObject> sort(List<String> columns, MIRClassifier source, MIRDiModel model, TransformationBuilder builder) {
		// builder decides the transformation class and how data sets attach, while this method
		// does the common wiring and the sort condition.
		String transformationName = builder.getTransformationName();
		
		MIRTransformationDataSet input = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		input.setName(transformationName + "_Input");
		
		MIRTransformationDataSet output = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		output.setName(transformationName + "_Out");
		
		MIRTransformation transformation = builder.createTransformation();
		transformation.setName(transformationName);
		model.addTransformationUniqueName(transformation);
		
		builder.addInputTransformationDataSet(transformation, input);
		builder.addOutputTransformationDataSet(transformation, output);
		
		MIRClassifierMap classifierMap = SparkUtil.connectClassifiers(input, output);		
		transformation.addClassifierMap(classifierMap);
		
		model.addClassifierMap(SparkUtil.connectClassifiers(source, input));
		
		MIRFeatureMap conditionFeatureMap = new MIRFeatureMap();
		classifierMap.addFeatureMap(conditionFeatureMap);
		
		// A SQL CONDITION already on the output is reused, so the sort does not add a second
		// condition.
		MIRCondition conditionFeature = (MIRCondition) output.getFeature("SQL CONDITION");
		if (conditionFeature == null) {
			conditionFeature = new MIRCondition();
			conditionFeature.setName("SQL CONDITION");
			
			output.addFeatureUniqueName(conditionFeature, '_');
			conditionFeature.setPosition((short) 32767);
		}
		
		conditionFeatureMap.addDestinationFeature(conditionFeature);
		
		MIRFeature inputFeature = null;
		MIRFeature outputFeature = null;
		
		// Each sort column missing from the output is created and marked as a source feature. The
		// input column of that name becomes a condition source.
		for(String columnName : columns) {
			outputFeature = output.getFeature(columnName );
			if(outputFeature == null) {
				outputFeature = (MIRFeature) SparkUtil.convert(model, new MIRTransformationDataAttribute(), columnName, null);
				output.addFeature(outputFeature);
				SparkUtil.makeSourceFeature(model, outputFeature);
			}
			
			inputFeature = input.getFeature(columnName);
			conditionFeatureMap.addSourceFeature(inputFeature);
		}
		
		return Arrays.asList((MIRObject) output);
	}

	/**
	 * The output is derived from the first source. Only the first input-to-output map is
	 * registered on the transformation, and the optional second source gets its own input and map.
	 */
	public static List<MIRObject> union(String name, MIRClassifier source, MIRClassifier anotherSource, MIRDiModel model) {
		
		MIRUnionTransformation transformation = new MIRUnionTransformation();
		transformation.setName(name);
		model.addTransformationUniqueName(transformation);
		
		MIRTransformationDataSet output = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		output.setName(name + "_Out");
		transformation.addOutputTransformationDataSet(output);
		
		MIRTransformationDataSet leftInput = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		leftInput.setName(name + "_Input_1");
		transformation.addInputTransformationDataSet(leftInput);
		
		model.addClassifierMap(SparkUtil.connectClassifiers(source, leftInput));
		
		MIRClassifierMap leftClassifierMap = SparkUtil.connectClassifiers(leftInput, output);
		transformation.addClassifierMap(leftClassifierMap);
		
		// A null second source leaves the union with one input.
		if(anotherSource != null) {
			MIRTransformationDataSet rightInput = SparkUtil.convert(model, anotherSource, MIRTransformationDataSet.class);
			rightInput.setName(name + "_Input_2");
			transformation.addInputTransformationDataSet(rightInput);
		
			model.addClassifierMap(SparkUtil.connectClassifiers(anotherSource, rightInput));
		
			SparkUtil.connectClassifiers(rightInput, output);
		}
		
		return Arrays.asList((MIRObject) output);
	}

	/**
	 * Union transformation matching the columns of the second source by name.
	 */
	public static List<MIRObject> unionByName(String name, MIRTransformationDataSet source, MIRTransformationDataSet anotherSource, MIRDiModel model) {
		
		// Both sources are required here. The output columns come from the first source, and each
		// is matched by name to the second input.
		MIRUnionTransformation transformation = new MIRUnionTransformation();
		transformation.setName(name);
		model.addTransformationUniqueName(transformation);
		
		MIRTransformationDataSet output = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		output.setName(name + "_Out");
		transformation.addOutputTransformationDataSet(output);
		
		MIRTransformationDataSet leftInput = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		leftInput.setName(name + "_Input_1");
		transformation.addInputTransformationDataSet(leftInput);
		
		model.addClassifierMap(SparkUtil.connectClassifiers(source, leftInput));
		
		MIRTransformationDataSet rightInput = SparkUtil.convert(model, anotherSource, MIRTransformationDataSet.class);
		rightInput.setName(name + "_Input_2");
		transformation.addInputTransformationDataSet(rightInput);
		
		model.addClassifierMap(SparkUtil.connectClassifiers(anotherSource, rightInput));
		
		// Here the first input's map is only created, and the second input's map is the one
		// registered on the transformation.
		SparkUtil.connectClassifiers(leftInput, output);
		
		MIRClassifierMap rightClassifierMap = SparkUtil.connectClassifiers(rightInput, output);
		transformation.addClassifierMap(rightClassifierMap);
		
		// Every output column gets the second input's same-named column added as a source on its
		// own feature map.
		for(MIRFeature outputFeature : (SortedSet<MIRFeature>) (SortedSet) output.getFeatures()) {
			MIRFeature inputFeature = rightInput.getFeature(outputFeature.getName());
			MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(outputFeature, true);
			
			MIRBridgeLib.addSourceFeature(featureMap, inputFeature);
		}
		
		return Arrays.asList((MIRObject) output);
	}

	/**
	 * The result is a one-column output "count" of type int, fed by the input's wildcard when
	 * present, or otherwise by every input column in position order.
	 */
	public static List<MIRObject> count(MIRClassifier source, MIRDiModel model) {
		MIRTransformationDataSet input = SparkUtil.convert(model, source, MIRTransformationDataSet.class);
		input.setName("Count_Input");
		
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("Count_Out");
		
		MIRAggregationTransformation transformation = new MIRAggregationTransformation();
		transformation.setName("Count");
		model.addTransformationUniqueName(transformation);
		transformation.addInputTransformationDataSet(input);
		transformation.addOutputTransformationDataSet(output);
		MIRClassifierMap classifierMap = SparkUtil.connectClassifiers(input, output);
		transformation.addClassifierMap(classifierMap);
		
		model.addClassifierMap(SparkUtil.connectClassifiers(source, input));
		
		// The output has only this column; the input columns are not carried through.
		MIRFeature column = new MIRTransformationDataAttribute();
		column.setName("count");
		column.addType(SparkUtil.getType("int", model));
		output.addFeature(column);
		
		MIRFeatureMap featureMap = new MIRFeatureMap();
		classifierMap.addFeatureMap(featureMap);
		featureMap.addDestinationFeature(column);
		
		MIRFeature sourceColumn = input.getFeature("*");
		if (sourceColumn != null) {
			MIRBridgeLib.addSourceFeature(featureMap, sourceColumn);
		} else {
			for(MIRFeature inputColumn : (List<MIRFeature>) (List) input.getFeatureByPosition()) {
				MIRBridgeLib.addSourceFeature(featureMap, inputColumn);
			}
		}
		
		List<MIRObject> list = new LinkedList<>();
		list.add(output);
		
		return list;
	}

	/**
	 * Register a table definition as a write into a Hive table. 
	 * 
	 * @param args
	 * @param model
	 * 
	 * @return Output model objects
	 */
	public static List<MIRObject> dlt_table(List<? extends ExecutionAtom> args, MIRModel model) {
		// The arguments of a table definition are read into a table name, comment, column schema
		// and input data sets, and the table is then written through saveTable as a Hive table.
		String tableName = "";
		String tableComment = null;
		String columnSchema = null;
		List<MIRClassifier> inputs = new LinkedList<>();
		
		for (ExecutionAtom item : args) {
			// Keyword arguments arrive as a pair whose left name is the parameter and whose right
			// atom holds the value.
			if ((Object) item instanceof MITI.code.analyzer.Pair) {
				MITI.code.analyzer.Pair pair = (MITI.code.analyzer.Pair) (Object) item;
				ExecutionAtom value = pair.getRight();
				
				String paramName = pair.getLeft().getName();
				// The "function" argument supplies the input through its first attachment, which
				// must be a MIRTransformationDataSet.
				if ("function".equalsIgnoreCase(paramName)) {
					if (value.getAttachmentsCount() != 0) {
						inputs.add((MIRTransformationDataSet) value.getAttachments().get(0));
					}
				} else if ("name".equalsIgnoreCase(paramName)) {
					// A literal name is kept as given. Only a name taken from the atom's name gets
					// "LIVE." prefixed when it has no dot, so the identifier orders becomes
					// "LIVE.orders".
					tableName = value.getValue();
					if(tableName == null) {
						tableName = value.getName();
						if(tableName.indexOf(".") == -1) {
							tableName = "LIVE." + tableName;
						}
					}
				} else if ("comment".equalsIgnoreCase(paramName)) {
					tableComment = value.getValue();
				} else if ("schema".equalsIgnoreCase(paramName)) {
					columnSchema = value.getValue();
				}
				
				continue;
			} 
			
			// Atoms that are not pairs are matched by their own name. A "name" atom's value gets
			// the "LIVE." prefix when it has no dot.
			String nameValue = item.getName();
			if ("name".equalsIgnoreCase(nameValue)) {
				String value = item.getValue();
				if (value != null) {
					tableName = value;
					if(tableName.indexOf(".") == -1) {
						tableName = "LIVE." + tableName;
					}
				}
			} else if ("comment".equalsIgnoreCase(nameValue)) {
				// A positional comment with no value becomes "", so it still replaces the
				// description.
				tableComment = item.getValue() == null ? "" : item.getValue();
			} else if ("function".equalsIgnoreCase(nameValue)) {
				if (item.getAttachmentsCount() != 0) {
					inputs.add((MIRTransformationDataSet) item.getAttachments().get(0));
				}
			}
		}
		// An empty tableName or no inputs makes saveTable return an empty list, so the schema and
		// comment steps below are skipped.
		List<MIRObject> output = saveTable("HIVE", tableName, "Hive", "SaveAsTable", inputs, (MIRDiModel) model, false);
		
		if (!output.isEmpty()) {
			MIRClassifier outputClassifier = (MIRClassifier) output.get(0);
			if (tableComment != null) {
				outputClassifier.setDescription(tableComment);
			}
			
			if(columnSchema != null) {
				// Add the columns named in the schema, in the given order, with undefined types
				String[] tempColumnList = columnSchema.split(",");
				for(short i = 0; i < tempColumnList.length; i++) {
					String temp_column_name = tempColumnList[i].trim().split(" ")[0].trim();
					
					MIRConnectionDataAttribute column = new MIRConnectionDataAttribute();
					column.setName(temp_column_name);
					column.setPosition((short) (i + 1));
					outputClassifier.addFeature(column);
					
					// Schema columns get an undefined type; the declared types after the names are
					// not used.
					column.addType(MIRTypeLib.getUndefinedBaseType(model));
					
					SparkUtil.makeSourceFeature((MIRDiModel) model, column);
				}
			}
		}
		
		return output;
	}
}
