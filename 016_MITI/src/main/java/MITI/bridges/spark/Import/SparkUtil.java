package MITI.bridges.spark.Import;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.code.ParserBase;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Helpers of the Spark handlers, and the table of the library functions the scripts call. */
public class SparkUtil {
	/**
	 * Shorthand for the data frame class, used throughout the table below.
	 */
	private static final String DF = "pyspark.sql.dataframe.DataFrame";

	/**
	 * The library functions: qualified name | parameters ("-": an attribute) | return type ("self":
	 * the object called on) | handler class (under MITI.) or empty.
	 */
	private static final String[] FUNCTIONS = {
		"pyspark.sql.session.SparkSession.builder|-|pyspark.sql.session.SparkSession.Builder|",
		"pyspark.sql.session.SparkSession.Builder.appName|name|self|",
		"pyspark.sql.session.SparkSession.Builder.master|master|self|",
		"pyspark.sql.session.SparkSession.Builder.config|key,value|self|",
		"pyspark.sql.session.SparkSession.Builder.enableHiveSupport||self|",
		"pyspark.sql.session.SparkSession.Builder.getOrCreate||pyspark.sql.session.SparkSession|",
		"pyspark.sql.session.SparkSession.read|-|pyspark.sql.readwriter.DataFrameReader|",
		"pyspark.sql.session.SparkSession.table|tableName|" + DF + "|pyspark.sql.session.SparkSession_table",
		"pyspark.sql.readwriter.DataFrameReader.table|tableName|" + DF + "|pyspark.sql.session.SparkSession_table",
		"pyspark.sql.readwriter.DataFrameReader.format|source|self|",
		"pyspark.sql.readwriter.DataFrameReader.option|key,value|self|",
		"pyspark.sql.readwriter.DataFrameReader.schema|schema|self|pyspark.sql.readwriter.DataFrameReader_schema",
		"pyspark.sql.readwriter.DataFrameReader.load|path,format,schema,**options|" + DF + "|pyspark.sql.readwriter.DataFrameReader_load",
		DF + ".withColumn|colName,col|" + DF + "|pyspark.sql.dataframe.DataFrame_withColumn",
		DF + ".withColumnRenamed|existing,new|" + DF + "|pyspark.sql.dataframe.DataFrame_withColumnRenamed",
		DF + ".agg|*exprs|" + DF + "|pyspark.sql.dataframe.DataFrame_agg",
		DF + ".sort|*cols,**kwargs|" + DF + "|pyspark.sql.dataframe.DataFrame_sort",
		DF + ".orderBy|*cols,**kwargs|" + DF + "|pyspark.sql.dataframe.DataFrame_sort",
		DF + ".groupBy|*cols|pyspark.sql.group.GroupedData|pyspark.sql.group.DataFrame_groupBy",
		"pyspark.sql.group.GroupedData.agg|*exprs|" + DF + "|pyspark.sql.group.GroupedData_agg",
		DF + ".write|-|pyspark.sql.readwriter.DataFrameWriter|",
		"pyspark.sql.readwriter.DataFrameWriter.mode|saveMode|self|",
		"pyspark.sql.readwriter.DataFrameWriter.saveAsTable|name,format,mode,partitionBy,**options||pyspark.sql.readwriter.DataFrameWriter_saveAsTable",
		"pyspark.sql.column.Column.alias|*alias|self|",
		"pyspark.sql.types.StructField|name,dataType,nullable,metadata|pyspark.sql.types.StructField|pyspark.sql.types.StructField",
		"pyspark.context.SparkContext|master,appName|pyspark.context.SparkContext|",
		"awsglue.context.GlueContext|sparkContext|awsglue.context.GlueContext|",
		"awsglue.context.GlueContext.spark_session|-|pyspark.sql.session.SparkSession|",
		"awsglue.context.GlueContext.getSink|connection_type,format,transformation_ctx,**options|awsglue.data_sink.DataSink|awsglue.context.GlueContext_getSink",
		"awsglue.data_sink.DataSink.setCatalogInfo|catalogDatabase,catalogTableName,catalogId||awsglue.data_sink.datasink.DataSink_setCatalogInfo",
		"awsglue.data_sink.DataSink.setFormat|format,**options||awsglue.data_sink.datasink.DataSink_setFormat",
		"awsglue.data_sink.DataSink.writeFrame|dynamic_frame,info|awsglue.dynamicframe.DynamicFrame|awsglue.data_sink.datasink.DataSink_writeFrame",
		"awsglue.dynamicframe.DynamicFrame.fromDF|cls,glue_ctx,name|awsglue.dynamicframe.DynamicFrame|awsglue.dynamicframe.DynamicFrame_fromDF",
	};

	/** Public names of the library items (Python and Scala) for their defining ones. */
	private static final String[] ALIASES = {
		"pyspark.sql.SparkSession=pyspark.sql.session.SparkSession", "pyspark.sql.DataFrame=" + DF,
		"pyspark.sql.Column=pyspark.sql.column.Column", "pyspark.SparkContext=pyspark.context.SparkContext",
		"org.apache.spark.sql.SparkSession=pyspark.sql.session.SparkSession", "org.apache.spark.sql.functions=pyspark.sql.functions",
	};

	/**
	 * The handler class in the fourth field is made by its no-argument constructor under the MITI.
	 * package; a missing class stops the whole registration.
	 */
	public static void registerTransformationHandlers(ParserBase parser) {
		for (String f : FUNCTIONS) {
			// The -1 limit keeps trailing empty fields: "...enableHiveSupport||self|" splits into
			// [name, "", "self", ""], so p[3] is always there.
			String[] p = f.split("\\|", -1);
			TransformationHandlerBase handler = null;
			if (!p[3].isEmpty()) {
				try {
					handler = (TransformationHandlerBase) Class.forName("MITI." + p[3]).getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
			// "-" registers an attribute rather than a call, with null parameters; an empty return
			// field, as for saveAsTable, is passed as "".
			parser.registerFunction(p[0], "-".equals(p[1]) ? null : p[1], p[2], handler);
		}
		for (String a : ALIASES) {
			// Split at the first '=': the public name is on the left, the defining name on the
			// right.
			parser.registerAlias(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
		}
		parser.setColumnFunctions("pyspark.sql.functions");
		parser.registerGlobal("spark", "pyspark.sql.session.SparkSession"); // as the pyspark shell and notebooks define it
	}

	/** The last object of that class attached to the atom (the data set a data frame stands for), or null. */
	public static <T extends MIRObject> T getInput(ExecutionAtom atom, Class<T> cls) {
		// Every attachment is checked and a later match replaces an earlier one, so the last wins;
		// no match gives null.
		T input = null;
		for (MIRObject o : atom.getAttachments()) {
			input = cls.isInstance(o) ? cls.cast(o) : input;
		}
		return input;
	}

	/** The argument of that name (the value of its pair), or null. */
	public static ExecutionAtom getArgument(List<? extends ExecutionAtom> arguments, String name) {
		// The first argument of that name wins; name must not be null.
		for (ExecutionAtom a : arguments) {
			if (name.equals(a.getName())) {
				// A named argument is a pair whose right side is the value; any other atom is
				// returned as it is.
				return a instanceof Pair ? ((Pair) a).getRight() : a;
			}
		}
		return null;
	}

	public static String getStringArgument(List<? extends ExecutionAtom> arguments, String name) {
		ExecutionAtom a = getArgument(arguments, name);
		return a == null ? null : a.getValue();
	}

	/** The values of the argument: each item of a list, or the single value. */
	public static List<String> getStringArguments(List<? extends ExecutionAtom> arguments, String name) {
		ExecutionAtom a = getArgument(arguments, name);
		// The empty list returned here is immutable, while a found argument yields a new
		// ArrayList.
		if (a == null) {
			return Collections.emptyList();
		}
		List<String> values = new ArrayList<>();
		// Items without a value are dropped: a list of "a", an unvalued item and "b" gives [a, b].
		for (ExecutionAtom v : a instanceof Sequence ? ((Sequence) a).getValues() : Collections.singletonList(a)) {
			if (v.getValue() != null) {
				values.add(v.getValue());
			}
		}
		return values;
	}

	/** A new data set of that class with the name and the columns (names, types, positions) of source, its conditions left out. */
	public static <T extends MIRClassifier> T convert(MIRModel model, MIRClassifier source, Class<T> cls) {
		T result;
		try {
			// The class needs an accessible no-argument constructor, or the reflective failure is
			// rethrown as IllegalStateException.
			result = cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		result.setName(source.getName());
		for (Object o : source.getFeatureByPosition()) {
			MIRFeature f = (MIRFeature) o;
			if (f instanceof MIRCondition) {
				continue; // a condition is no column of the data
			}
			// Connection data sets get connection attributes; every other class gets
			// transformation attributes.
			MIRFeature copy = MIRConnectionDataSet.class.isAssignableFrom(cls) ? new MIRConnectionDataAttribute() : new MIRTransformationDataAttribute();
			convert(model, copy, f.getName(), f.getType());
			// The source position is kept, so column order survives the copy.
			copy.setPosition(f.getPosition());
			result.addFeature(copy);
		}
		return result;
	}

	/** The feature named name, of the given type or else of the undefined type. */
	public static <T extends MIRFeature> T convert(MIRModel model, T feature, String name, MIRType type) {
		feature.setName(name);
		// A null type becomes the model's undefined base type, so every feature gets a type.
		feature.addType(type != null ? type : MIRTypeLib.getUndefinedBaseType(model));
		return feature;
	}

	/** A map from source to destination, each destination column fed by the source column of its name. */
	public static MIRClassifierMap connectClassifiers(MIRClassifier source, MIRClassifier destination) {
		MIRClassifierMap map = new MIRClassifierMap();
		map.addSourceClassifier(source);
		map.addDestinationClassifier(destination);
		// Only destination columns with a source column of the same name get a feature map; other
		// columns on either side are left unmapped.
		for (MIRFeature f : destination.getFeatures()) {
			MIRFeature s = source.getFeature(f.getName());
			if (s != null) {
				MIRFeatureMap fm = new MIRFeatureMap();
				fm.addSourceFeature(s);
				fm.addDestinationFeature(f);
				map.addFeatureMap(fm);
			}
		}
		return map;
	}

	/** Feeds the feature from the column of its name in each data set its data set is mapped from, adding that column (up to the origin) when missing. */
	public static void makeSourceFeature(MIRDiModel model, MIRFeature feature) {
		for (MIRClassifierMap map : feature.getClassifier().getDestinationOfClassifierMaps()) {
			for (MIRClassifier source : map.getSourceClassifiers()) {
				MIRFeature s = source.getFeature(feature.getName());
				// A missing source column is created with this feature's name and type, then fed
				// in turn from its own sources, up the chain of maps.
				if (s == null) {
					s = convert(model, source instanceof MIRConnectionDataSet ? new MIRConnectionDataAttribute() : new MIRTransformationDataAttribute(), feature.getName(), feature.getType());
					source.addFeature(s);
					makeSourceFeature(model, s);
				}
				makeSourceFeature(model, feature, s, map);
			}
		}
	}

	public static void makeSourceFeature(MIRDiModel model, MIRFeature feature, MIRFeature source) {
		for (MIRClassifierMap map : feature.getClassifier().getDestinationOfClassifierMaps()) {
			// Only maps that have the source's data set among their sources are used.
			if (map.getSourceClassifiers().contains(source.getClassifier())) {
				makeSourceFeature(model, feature, source, map);
			}
		}
	}

	private static void makeSourceFeature(MIRDiModel model, MIRFeature feature, MIRFeature source, MIRClassifierMap map) {
		for (MIRFeatureMap fm : map.getFeatureMaps()) {
			// A map with this exact destination that already lists the source is kept as it is, so
			// repeated calls add no duplicate.
			if (fm.getDestinationFeature() == feature && fm.getSourceFeatures().contains(source)) {
				return;
			}
		}
		MIRFeatureMap fm = new MIRFeatureMap();
		fm.addSourceFeature(source);
		fm.addDestinationFeature(feature);
		map.addFeatureMap(fm);
	}

	/**
	 * The namespace of the folder of a file path ("s3://bucket/a/b.csv", "/data/b.csv") in the file
	 * connection of its scheme and host (store type 2, folders under the fake root); the file name
	 * goes to name.
	 */
	public static MIRConnectionNamespace getConnectionNamespace(MIRDiModel model, String path, StringBuilder name) {
		String p = path.replace('\\', '/');
		int scheme = p.indexOf("://");
		int root = scheme < 0 ? 0 : p.indexOf('/', scheme + 3) < 0 ? p.length() : p.indexOf('/', scheme + 3);
		String connectionName = scheme < 0 ? "File" : p.substring(0, root);
		String[] parts = p.substring(root).split("/");
		MIRStoreConnection connection = null;
		for (MIRStoreConnection c : model.getStoreConnections()) {
			// Only store type 2 connections match by name; when several do, the last one is used.
			if (c.getName().equals(connectionName) && c.getStoreType() == 2) {
				connection = c;
			}
		}
		if (connection == null) {
			connection = new MIRStoreConnection();
			connection.setName(connectionName);
			connection.setStoreType((byte) 2);
			model.addStoreConnection(connection);
		}
		// Each connection keeps its folders under one FAKE_ROOT namespace, created on first use.
		MIRConnectionNamespace ns = connection.getConnectionNamespace(MIRSparkImport.FAKE_ROOT);
		if (ns == null) {
			ns = new MIRConnectionNamespace();
			ns.setName(MIRSparkImport.FAKE_ROOT);
			connection.addConnectionNamespace(ns);
		}
		// Every part but the last is a folder; empty parts from a leading or doubled '/' are
		// skipped.
		for (int i = 0; i < parts.length - 1; i++) {
			if (parts[i].isEmpty()) {
				continue;
			}
			MIRConnectionNamespace sub = (MIRConnectionNamespace) ns.getNamespaceElement(parts[i]);
			if (sub == null) {
				sub = new MIRConnectionNamespace();
				sub.setName(parts[i]);
				ns.addNamespaceElement(sub);
			}
			ns = sub;
		}
		// Only when split leaves no parts, as for a path part of just "/", does name get the whole
		// path.
		name.append(parts.length > 0 ? parts[parts.length - 1] : p);
		return ns;
	}

	/** Numbers the columns 1, 2, ... in their order. */
	public static void setPositions(MIRClassifier classifier) {
		// Positions are shorts, so numbering past 32767 columns wraps around.
		short i = 1;
		for (Object f : classifier.getFeatureByPosition()) {
			((MIRFeature) f).setPosition(i++);
		}
	}

	/** The base type of a Spark type name (int, string, decimal(10,2), ...). */
	public static MIRType getType(String typeName, MIRModel model) {
		// Everything from the first '(' on is dropped: " decimal(10,2)" gives "DECIMAL"; int,
		// bigint and string become INTEGER, LONG and VARCHAR, and other names pass through
		// upper-cased.
		String t = typeName.trim().toUpperCase().replaceAll("\\(.*", "");
		t = t.equals("INT") ? "INTEGER" : t.equals("BIGINT") ? "LONG" : t.equals("STRING") ? "VARCHAR" : t;
		return MIRTypeLib.getBaseType(model, t);
	}
}
