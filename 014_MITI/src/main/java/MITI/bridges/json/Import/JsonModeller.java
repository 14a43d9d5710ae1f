/*
 * Builds a MIR store model from the metadata of one JSON file. The constructor creates the model
 * and a data type converter. addRoot then creates the root JsonSchema class, which is registered
 * in its own design package and in a file directory data package. Callers create object, array and
 * primitive wrappers through the factory methods and attach them to a parent through the
 * JsonElementContainer methods. Each wrapper builds its MIR feature at construction, and objects
 * and arrays also build a class, a class type and a design package. The inner classes are
 * non-static, so they share the outer model and typeConverter.
 */
package MITI.bridges.json.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.file.common.utils.FileNameParser;
import MITI.bridges.json.Import.metadata.DbType;
import MITI.bridges.json.Import.metadata.DbType.FieldType;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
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
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.Iterator;

/**
 * JSON Modeller
 * 
 * Creates a MIR model from JSON metadata (Modelling Artifacts)
 *
 */
public class JsonModeller {

	/**
	 * Parser of JSON data type to MIR data type
	 */
	protected MIRDataTypeConverter typeConverter;

	/**
	 * Currently processed MIR model
	 */
	protected MIRStoreModel model;

	/**
	 * Path of currently processed JSON file
	 */
	protected String filePath;
	
	/**
	 * Name of currently processed JSON file
	 */
	protected String fileName;

	/**
	 * Current bridge instance
	 */
	protected JsonImport bridge;

	/**
	 * Set by addRoot; each call replaces the previous root.
	 */
	JsonSchema root;

	public JsonModeller(JsonImport bridge, String filePath, String fileName) {
		this.filePath = filePath;
		this.fileName = fileName;
		this.bridge = bridge;
		// createModel reads bridge, filePath and fileName, so it must stay after these
		// assignments. It also creates typeConverter, which every primitive wrapper needs.
		createModel();
	}

	/**
	 * @return the model
	 */
	public MIRStoreModel getModel() {
		return model;
	}

	/**
	 * Helper methods to create appropriate wrappers for model elements
	 */

	public JsonElementObject newObject(String name, String alternativeType) {
		return new JsonElementObject(name, alternativeType, "");
	}

	public JsonElementObject newObject(String name, String alternativeType, String description) {
		return new JsonElementObject(name, alternativeType, description);
	}

	public JsonElementArray newArray(String name, String alternativeType) {
		return new JsonElementArray(name, alternativeType, "");
	}

	public JsonElementArray newArray(String name, String alternativeType, String description) {
		return new JsonElementArray(name, alternativeType, description);
	}

	/**
	 * The enum constant's name becomes the attribute name, e.g. FieldType.NUMBER gives an
	 * attribute named "NUMBER".
	 */
	public JsonElementPrimitive newArrayElement(FieldType type) {
		return new JsonElementPrimitive(type.name(), type);
	}

	public JsonElementPrimitive newAttribute(String name, FieldType type) {
		return new JsonElementPrimitive(name, type);
	}

	public JsonElementPrimitive newNumberAttribute(String name) {
		return new JsonElementPrimitive(name, FieldType.NUMBER);
	}

	/**
	 * The root container; unlike JsonElementObject it does no duplicate-name checks, and isObject
	 * reports false.
	 */
	class JsonSchema extends MIRClass implements JsonElementContainer {

		MIRDesignPackage rootJsonDesignPackage;

		JsonSchema(String name) {

			this.setName(name);

			rootJsonDesignPackage = new MIRDesignPackage();
			rootJsonDesignPackage.setName(name);
			rootJsonDesignPackage.addNamespaceElement(this);
			this.setCppClassType((byte) 0);
			this.setCppPersistent(true);
			this.setNativeType(JsonMIRModelProcessor.NativeType.Object.v);

			model.addDesignPackage(rootJsonDesignPackage);

			// String.replace removes every "file:/" occurrence from the parent folder path of
			// name, not only a leading one.
			String folderPath = FileNameParser.parse(name).getParentFolderPath().replace("file:/", "");
			MIRFileDirectory data = new MIRFileDirectory();
			data.setName(folderPath);
			// The directory imports the root class, which links the data package to the
			// design-side class.
			data.addImportedNamespaceElement(this);
			model.addDataPackage(data);
		}

		@Override
		public MIRFeature addPrimitive(String name, FieldType type, String alternativeType, String description) {
			// alternativeType and description are dropped for root-level primitives.
			return addPrimitive(name, type, alternativeType);
		}

		@Override
		public MIRFeature addPrimitive(String name, FieldType type, String alternativeType) {
			MIRFeature primitive = newAttribute(name, type).getFeature();
			addFeature(primitive);
			return primitive;
		}

		@Override
		public void addChild(JsonElementContainer child) {

			// Arrays must be tested first because JsonElementArray extends JsonElementObject; in
			// the other order arrays would take the object branch. Any other container type is
			// ignored.
			if(child instanceof JsonElementArray) {
				JsonElementArray array = (JsonElementArray) child;
				MIRDesignPackage dp = array.getDesignPackage();
				rootJsonDesignPackage.addNamespaceElementUniqueName(dp);
				MIRFeature feature = array.getFeature();
				addFeature(feature);
				// addFeature here is MIRClass's own, so the root's native type is not extended the
				// way an array container's is.
				feature.setNativeType("Array");
			} else if(child instanceof JsonElementObject) { 
				JsonElementObject object = (JsonElementObject) child;
				MIRDesignPackage dp = object.getDesignPackage();
				rootJsonDesignPackage.addNamespaceElementUniqueName(dp);
				MIRFeature feature = object.getFeature();
				addFeature(feature);
				feature.setNativeType("Object");
			}
		}

		@Override
		public void addNumber(String name) {
			MIRFeature primitive = newNumberAttribute(name).getFeature();
			addFeature(primitive);
		}

		@Override
		public boolean isObject() {
			return false;
		}
	}

	/**
	 * Subclasses must assign feature in their constructor; otherwise getFeature returns null.
	 */
	abstract class JsonElement {
		protected FieldType jsonElementType;
		protected String name;
		protected MIRFeature feature;

		JsonElement(String name, FieldType jsonElementType) {
			this.name = name;
			this.jsonElementType = jsonElementType;
		}

		public MIRFeature getFeature() {
			return feature;
		}
	}

	/**
	 * Primitive element wrapper
	 */
	class JsonElementPrimitive extends JsonElement {

		JsonElementPrimitive(String name, FieldType type) {
			super(name, type);
			feature = new MIRAttribute();
			feature.setName(name);
			MIRType t = parseFeatureDataType(type);
			// parseFeatureDataType can return a type already in the model, so this lower-case
			// name, e.g. "number" for NUMBER, is written onto that shared type.
			t.setNativeType(type.name().toLowerCase());
			feature.addType(t);
			feature.setNativeType("Property");
		}
	}

	/**
	 * Representation of JSON 'Object' element
	 */
	public class JsonElementObject extends JsonElement implements JsonElementContainer {

		protected MIRClassType ct;
		protected MIRDesignPackage dp;
		protected MIRClass c;
		protected String alternativeType = "";
		/**
		 * Both defaults are overwritten by the constructor, which may store null.
		 */
		protected String description = "";

		JsonElementObject(String name, String alternativeType, String description) {
			this(name, FieldType.EMBEDDED_DOCUMENT, alternativeType, description);
		}

		JsonElementObject(String name, FieldType type, String alternativeType, String description) {
			super(name, type);
			this.alternativeType = alternativeType;
			this.description = description;
			create();
		}

		private void create() {
			c = new MIRClass();
			c.setName(name);
			// super has already stored jsonElementType, so an array's class starts as "Array" and
			// an object's class starts as "Object".
			c.setNativeType((jsonElementType == FieldType.ARRAY) ? "Array" : "Object");

			ct = new MIRClassType();
			ct.setName(name);
			ct.addAssociatedClass(c);
			ct.setNativeType("Object");

			// The class type enters the model here, even if a parent later rejects this element as
			// a duplicate in addChild.
			model.addType(ct);

			dp = new MIRDesignPackage();
			dp.setName(name);
			dp.addNamespaceElement(c);
			dp.setNativeType("Object");

			feature = new MIRAttribute();
			feature.setName(name);
			feature.addType(ct);
		}

		public MIRClassType getClassType() {
			return ct;
		}

		public MIRDesignPackage getDesignPackage() {
			return dp;
		}

		public MIRClass getClassifier() {
			return c;
		}

		public String getAlternativeType() {
			return alternativeType;
		}

		public String getDescription() {
			return description;
		}

		@Override
		public MIRFeature addPrimitive(String name, FieldType type, String alternativeType, String description) {
			MIRFeature primitive = addPrimitive(name, type, alternativeType);
			primitive.setDescription(description);
			return primitive;
		}

		@Override
		public MIRFeature addPrimitive(String name, FieldType type, String alternativeType) {

			// A repeated name returns the existing feature without any change to its type. The
			// four-argument overload still overwrites its description.
			if(exists(name)) {
				return c.getFeature((String)name);
			}
			MIRFeature primitive = newAttribute(name, type).getFeature();
			addFeature(primitive);
			// The alternative type is stored as the user-defined property "AlternativeTypes" only
			// when it is non-null and non-empty.
			if(alternativeType != null && !alternativeType.isEmpty()) {
				MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(primitive.getRootModel(),
						(short) 14, "AlternativeTypes", (byte) 0, "Jdbc", "", "SQL_VARCHAR", true), alternativeType, primitive);
			}
			return primitive;
		}

		private boolean exists(String name) {
			// Duplicates are detected by feature name alone, regardless of type.
			return c.getFeature((String)name) == null ? false : true;
		}

		@Override
		public void addNumber(String name) {
			if(exists(name)) {
				return;
			}
			MIRFeature primitive = newNumberAttribute(name).getFeature();
			addFeature(primitive);
		}

		@Override
		public boolean isObject() {
			return true;
		}

		@Override
		public void addChild(JsonElementContainer child) {
			if(child instanceof JsonElementArray) {
				JsonElementArray array = (JsonElementArray) child;
				// A duplicate name stops here, before the child's design package is attached.
				if(exists(array.getFeature().getName())) {
					return;
				}
				MIRDesignPackage dp = array.getDesignPackage();
				dp.setNativeType("Array");
				this.dp.addNamespaceElementUniqueName(dp);
				// The child array's feature is held in a local, so getFeature() on this object
				// still returns this object's own feature.
				MIRFeature feature = array.getFeature();
				feature.setNativeType("Array");
				// The native type is set before addFeature, so an array container appends "Array"
				// to its own native type string.
				addFeature(array.getFeature());
				String alternativeType = array.getAlternativeType();
				if(alternativeType != null && !alternativeType.isEmpty()) {
					MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(feature.getRootModel(),
							(short) 14, "AlternativeTypes", (byte) 0, "Jdbc", "", "SQL_VARCHAR", true), alternativeType, feature);
				}
				String description = array.getDescription();
				if(description != null && !description.isEmpty()) {
					feature.setDescription(description);
				}
			} else if(child instanceof JsonElementObject) { 
				JsonElementObject object = (JsonElementObject) child;
				MIRFeature feature = object.getFeature();
				feature.setNativeType("Object");
				// The incoming object's feature is fetched and set to "Object" before the
				// duplicate check. It is held in a local, so this object's own feature is kept.
				if(exists(object.getFeature().getName())) {
					return;
				}
				MIRDesignPackage dp = object.getDesignPackage();
				this.dp.addNamespaceElementUniqueName(dp);
				// The feature is added only after the duplicate check has passed, so a rejected
				// child leaves this class unchanged.
				addFeature(feature);
				String alternativeType = object.getAlternativeType();
				if(alternativeType != null && !alternativeType.isEmpty()) {
					MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(feature.getRootModel(),
							(short) 14, "AlternativeTypes", (byte) 0, "Jdbc", "", "SQL_VARCHAR", true), alternativeType, feature);
				}
				String description = object.getDescription();
				if(description != null && !description.isEmpty()) {
					feature.setDescription(description);
				}
			}
		}

		/**
		 * For array containers the class native type accumulates each member's native type, and
		 * the class type copies it. For example, an array given two primitives goes "Array", then
		 * "Array Property", then "Array Property Property".
		 */
		protected void addFeature(MIRFeature feature) {
			c.addFeature(feature);
			if(jsonElementType == FieldType.ARRAY) {
				c.setNativeType(c.getNativeType() + " " + feature.getNativeType());
				ct.setNativeType(c.getNativeType());
			}
		}
	}

	/**
	 * Representation of JSON 'Array' element
	 */
	class JsonElementArray extends JsonElementObject {

		JsonElementArray(String name, String alternativeType, String description) {
			super(name, FieldType.ARRAY, alternativeType, description);
			// create() set these to "Object"; they are overridden after the super constructor
			// returns. Later addFeature calls replace ct's value with the class's accumulated
			// string.
			ct.setNativeType("Array");
			dp.setNativeType("Array");
		}

		@Override
		public MIRFeature addPrimitive(String name, FieldType type, String alternativeType, String description) {
			return addPrimitive(name, type, alternativeType);
		}

		@Override
		public MIRFeature addPrimitive(String name, FieldType type, String alternativeType) {
			// No duplicate check is made, so a repeated name adds another feature. The alternative
			// type is not stored.
			MIRFeature primitive = newAttribute(name, type).getFeature();
			addFeature(primitive);
			return primitive;
		}

		@Override
		public boolean isObject() {
			return false;
		}
	}

	/**
	 *  Data type conversion Functions
	 */

	private MIRDerivedType parseFeatureDataType(FieldType type) {
		// Length and scale start at zero; createType may replace them with values parsed from the
		// type string.
		String nativeDataType = DbType.parseFeatureDataType(type);
		int length = 0;
		int scale = 0;
		return createType(nativeDataType, nativeDataType, length, scale);
	}

	/**
	 * Common routine of creating a data type
	 * 
	 * @param nativeType
	 * @param nativeDataType
	 * @param length
	 * @param scale
	 */
	private MIRDerivedType createType(String nativeType, String nativeDataType, int length, int scale) {
		// The converter is tried first. If it reports the type as undefined, the string is parsed
		// as an SQL type and the lookup is retried with the parsed base name. A parsed length or
		// scale is used only when it is positive, otherwise 0 is kept.
		MIRDerivedType type = typeConverter.getImportType(nativeDataType, length, scale, nativeType);
		boolean undefined = MIRDataTypeConverter.isUndefined(type);
		if(undefined) {
			MIRDataTypeLib.MIRParsedType parsedType = MIRDataTypeLib.MIRParsedType.parseSqlType(nativeDataType);
			length = parsedType.getIntLength() > 0 ? parsedType.getIntLength() : length;
			scale = parsedType.getIntScale() > 0 ? parsedType.getIntScale() : scale;
			type = typeConverter.getImportType(parsedType.getTypeName(), length, scale, nativeType);
		}
		// An existing model type is reused only if its name and element type match and its native
		// data type equals nativeType, ignoring case. Otherwise the converter's type is added, so
		// the model can hold several types with the same name.
		MIRDerivedType modelType = (MIRDerivedType) getModelType(model, type.getName(), type.getElementType());
		if(modelType == null) {
			connectDerivedType(model, type);
		} else if(modelType.getNativeDataType().equalsIgnoreCase(nativeType)) {
			type = modelType;
		} else {
			connectDerivedType(model, type);
		}
		return type;
	}

	/**
	 * Get model type
	 * 
	 * @param model
	 * @param name
	 * @param elementType
	 * @return {@code MIRType MIRType}
	 */
	public MIRType getModelType(MIRModel model, String name, short elementType) {
		// The name-only lookup gives a quick exit. The scan then looks for a match on both name
		// and element type.
		if(model.getType(name) == null) {
			return null;
		}
		for(Iterator<MIRType> it = model.getTypeIterator(); it.hasNext();) {
			MIRType deployedType = it.next();
			if(deployedType instanceof MIRDerivedType) {
				MIRDerivedType et = ((MIRDerivedType) deployedType);
				// Derived types that are arrays of another type are skipped, so only scalar types
				// are reused.
				if(et.getArrayOfType() != null) {
					continue;
				}
			}
			if(deployedType.getElementType() == elementType && deployedType.getName().equals(name)) {
				return deployedType;
			}
		}
		return null;
	}

	/**
	 * Connect a type to model
	 * 
	 * @param model
	 * @param type
	 */
	private void connectDerivedType(MIRStoreModel model, MIRDerivedType type) {
		// Links the type to the base type named by the logical name of its data type.
		type.addDerivedFromConcreteType(MIRTypeLib
				.getBaseType(model, MIRBaseTypeList.getLogicalName(type.getDataType())));

		// This adds to this.model rather than the model parameter; the shown caller passes the
		// same object.
		this.model.addType(type);
	}

	/**
	 * Create MIR model representing file system
	 * @return {@code MIRStoreModel MIRStoreModel}
	 */
	protected MIRStoreModel createModel() {
		model = new MIRStoreModel();
		model.setName(fileName);
		model.setNativeType(JsonMIRModelProcessor.NativeType.Json.v);
		model.setStoreType(bridge.getStoreType());
		model.setSystemType(bridge.getSystemType());
		model.setSystemTypeOld(bridge.getSystemType());
		model.setCreationTime(new MIRDate());
		model.setModificationTime(new MIRDate());

		// The bridge builds the metadata origin. Its source is filePath with its root substituted
		// by the bridge options.
		MIRMetadataOrigin mo = bridge.generateMetadataOrigin();
		mo.setSource(bridge.getOptions().substituteRoot(filePath));
		mo.setProfileId(ProfileIds.FILE_SYSTEM__JSON_FILE);
		model.addMetadataOrigin(mo);

		MIRDataStoreVersion version = new MIRDataStoreVersion("JSON", 1, 0, 0);
		try {
			typeConverter = new MIRDataTypeConverter(version, "MIRGENERIC");
		} catch(MIRException e) {
			BLIB.DBG_DEBUG.log(e, "Can't create MIRDataTypeConverter");
		}
		return model;
	}

	public JsonSchema addRoot(String name, boolean isArray) {
		JsonSchema c = new JsonSchema(name);
		c.setCppClassType((byte) 0);
		c.setCppPersistent(true);
		// This replaces the native type that the JsonSchema constructor set to Object.
		c.setNativeType(isArray?"Array":"Object");
		// Each call builds a new class, design package and data package and adds them to the
		// model.
		c.setLineageOption(32768);
		root = c;
		return c;
	}

	public interface JsonElementContainer {

		/**
		 * Implementations use this parameter as the alternative type; the element's own type comes
		 * from type.
		 */
		public MIRFeature addPrimitive(String name, FieldType type, String arrayOfType, String description);

		public MIRFeature addPrimitive(String name, FieldType type, String arrayOfType);

		public void addChild(JsonElementContainer child);

		public void addNumber(String name);

		public boolean isObject();
	}
}
