/*
 * Infers a column layout from sample records and turns it into a store model. readColumns passes
 * each value to addValue, which walks or creates nested maps along the value's path and widens the
 * column's type with detectType and mergeTypes. createModel then calls createClass recursively,
 * making one class per map level and sharing leaf types through getDataType. The column map is the
 * only thing passed between the two steps, so readColumns must run on a started reader before
 * createModel.
 */
package MITI.bridges.file.common.bridge;

import MITI.bridges.file.common.dataquality.HierarchicalDataReader;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;
import MITI.bridges.file.common.dataquality.TabularDataReader;
import MITI.bridges.file.common.utils.FileNameParser;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Builds a file's model from the first records its reader gives: one class named after the file,
 * a column per field with the type its values show, a nested class per JSON object field.
 */
public class FileModelProcessor {
	public static final String STRING = "STRING", INTEGER = "INTEGER", FLOAT = "FLOAT", BOOLEAN = "BOOLEAN",
			DATE = "DATE", TIMESTAMP = "TIMESTAMP", UNDEFINED = "UNDEFINED";

	public static final int SAMPLE_RECORDS = 100;

	private static final Pattern INTEGER_VALUE = Pattern.compile("[-+]?\\d+");
	private static final Pattern FLOAT_VALUE = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	private static final Pattern DATE_VALUE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}|\\d{1,2}/\\d{1,2}/\\d{4}");
	private static final Pattern TIMESTAMP_VALUE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}[T ]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?(Z|[-+]\\d{2}:?\\d{2})?");

	/**
	 * The order of the checks matters. "12" also matches FLOAT_VALUE, so the integer check must
	 * come first. "1e5" and "1." give FLOAT, and "." alone gives STRING. The date check runs
	 * before the timestamp check because DATE_VALUE must match the whole value, so a value with a
	 * time part fails it and falls through to TIMESTAMP_VALUE.
	 */
	public static String detectType(String value) {
		if (INTEGER_VALUE.matcher(value).matches()) {
			return INTEGER;
		}
		if (FLOAT_VALUE.matcher(value).matches()) {
			return FLOAT;
		}
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			return BOOLEAN;
		}
		if (DATE_VALUE.matcher(value).matches()) {
			return DATE;
		}
		return TIMESTAMP_VALUE.matcher(value).matches() ? TIMESTAMP : STRING;
	}

	/**
	 * The type that holds values of both: an integer column with a decimal value becomes FLOAT, a
	 * date column with a timestamp TIMESTAMP, any other mix STRING.
	 */
	static String mergeTypes(String type1, String type2) {
		// A null type1 means no typed value has been seen yet, so the new type is taken as is. For
		// example, null then INTEGER gives INTEGER, then FLOAT gives FLOAT, then a STRING value
		// gives STRING. Once a column is STRING it stays STRING.
		if (type1 == null || type1.equals(type2)) {
			return type2;
		}
		if (type1.equals(INTEGER) && type2.equals(FLOAT) || type1.equals(FLOAT) && type2.equals(INTEGER)) {
			return FLOAT;
		}
		if (type1.equals(DATE) && type2.equals(TIMESTAMP) || type1.equals(TIMESTAMP) && type2.equals(DATE)) {
			return TIMESTAMP;
		}
		return STRING;
	}

	/**
	 * Reads up to SAMPLE_RECORDS records from a started reader into columns: a column maps to its
	 * type name, or to the columns of a nested object.
	 */
	public static Map<String, Object> readColumns(ProfilingDataReader reader) throws Exception {
		// Insertion order is kept, and it becomes the feature positions in createClass.
		Map<String, Object> columns = new LinkedHashMap<String, Object>();
		if (reader instanceof TabularDataReader) {
			TabularDataReader tabular = (TabularDataReader) reader;
			String[] headers = tabular.getHeaders();
			for (String header : headers) {
				// Headers are seeded with null so that a column blank in every sampled row is
				// still listed. createClass then types it as STRING.
				columns.put(header, null);
			}
			String[] record;
			for (int n = 0; n < SAMPLE_RECORDS && (record = tabular.getNextTabularRecord()) != null; n++) {
				for (int i = 0; i < headers.length; i++) {
					// For a short line, record[i] is null, and addValue leaves the column's type
					// unchanged.
					addValue(columns, new String[] { headers[i] }, record[i]);
				}
			}
		} else {
			Map<String[], String> record;
			for (int n = 0; n < SAMPLE_RECORDS
					&& (record = ((HierarchicalDataReader) reader).getNextHierarchicalRecord()) != null; n++) {
				for (Map.Entry<String[], String> value : record.entrySet()) {
					// The String[] keys are only iterated here, so their identity-based hashing
					// plays no part.
					addValue(columns, value.getKey(), value.getValue());
				}
			}
		}
		return columns;
	}

	@SuppressWarnings("unchecked")
	private static void addValue(Map<String, Object> columns, String[] path, String value) {
		// Each path segment except the last names a nested object. A segment holding a type or
		// null is replaced by a new map, dropping that type. For example, the path ["a","b"] with
		// value "1" gives {a:{b:INTEGER}}.
		for (int i = 0; i < path.length - 1; i++) {
			Object nested = columns.get(path[i]);
			if (!(nested instanceof Map)) {
				columns.put(path[i], nested = new LinkedHashMap<String, Object>());
			}
			columns = (Map<String, Object>) nested;
		}
		String name = path[path.length - 1];
		Object type = columns.get(name);
		// A scalar value for a field already known as an object is ignored, so object wins over
		// scalar in both orders.
		if (type instanceof Map) {
			return;
		}
		// Blank or null values keep the existing type, so missing data does not turn a column into
		// STRING.
		String valueType = value == null || value.trim().isEmpty() ? null : detectType(value.trim());
		columns.put(name, valueType == null ? type : mergeTypes((String) type, valueType));
	}

	/**
	 * The file's model: a design package with the file's class, and the file's folder as a file
	 * directory that holds the class.
	 */
	public static MIRStoreModel createModel(String filePath, ModelNativeType format, Map<String, Object> columns,
			MIRMetadataOrigin origin, long modificationTime) {
		FileNameParser parser = FileNameParser.parse(filePath);
		MIRStoreModel model = new MIRStoreModel();
		model.setName(parser.getFileNameWithExtension());
		model.setNativeType(format.getDescription());
		model.setCreationTime(new MIRDate(modificationTime));
		model.setModificationTime(new MIRDate(modificationTime));
		// This sets the source on the caller's origin object itself.
		origin.setSource(filePath);
		if (format == ModelNativeType.JSON) {
			origin.setProfileId(ProfileIds.FILE_SYSTEM__JSON_FILE);
		}
		model.addMetadataOrigin(origin);

		MIRDesignPackage designPackage = new MIRDesignPackage();
		designPackage.setName(parser.getFileNameWithExtension());
		model.addDesignPackage(designPackage);
		MIRClass fileClass = createClass(model, designPackage, parser.getFileNameWithExtension(), columns);
		fileClass.setNativeType(format.getDescription());

		MIRFileDirectory directory = new MIRFileDirectory();
		// A parent folder given as "file:/data/in" gets the name "/data/in".
		directory.setName(parser.getParentFolderPath().replace("file:/", "/"));
		directory.addImportedNamespaceElement(fileClass);
		model.addDataPackage(directory);
		return model;
	}

	@SuppressWarnings("unchecked")
	private static MIRClass createClass(MIRStoreModel model, MIRDesignPackage designPackage, String name,
			Map<String, Object> columns) {
		MIRClass mirClass = new MIRClass();
		mirClass.setName(name);
		mirClass.setCppClassType((byte) 0);
		mirClass.setCppPersistent(true);
		designPackage.addNamespaceElement(mirClass);
		// Positions start at 1 on each level; the recursive call for a nested class numbers its
		// own features from 1.
		short position = 1;
		for (Map.Entry<String, Object> column : columns.entrySet()) {
			MIRFeature feature = new MIRAttribute();
			feature.setName(column.getKey());
			feature.setPosition(position++);
			if (column.getValue() instanceof Map) {
				// A nested object gets its own design package and class. That class is wrapped in
				// a class type, which is added to the model and used as the feature's type.
				MIRDesignPackage nestedPackage = new MIRDesignPackage();
				nestedPackage.setName(column.getKey());
				designPackage.addNamespaceElementUniqueName(nestedPackage);
				MIRClassType classType = new MIRClassType();
				classType.setName(column.getKey());
				classType.setNativeType("Object");
				classType.addAssociatedClass(createClass(model, nestedPackage, column.getKey(), (Map<String, Object>) column.getValue()));
				model.addType(classType);
				feature.addType(classType);
			} else {
				// Columns with no non-blank sampled value default to STRING.
				String type = column.getValue() == null ? STRING : (String) column.getValue();
				feature.setNativeType(type);
				feature.addType(getDataType(model, type));
			}
			mirClass.addFeature(feature);
		}
		return mirClass;
	}

	/**
	 * The model's data type of that name, added to the model the first time.
	 */
	public static MIRType getDataType(MIRStoreModel model, String name) {
		// The lookup is by name, so each type name yields one derived type per model, shared by
		// every column of that type at any nesting level.
		MIRType type = model.getType(name);
		if (type == null) {
			MIRDerivedType derivedType = new MIRDerivedType();
			derivedType.setName(name);
			derivedType.setNativeDataType(name);
			derivedType.setDataType(MIRBaseTypeList.getDataTypeName(name));
			model.addType(derivedType);
			type = derivedType;
		}
		return type;
	}

	public static MIRType getUndefinedDataType(MIRStoreModel model) {
		return getDataType(model, UNDEFINED);
	}
}
