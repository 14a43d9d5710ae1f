/*
 * Builds a store model that describes the structure of a JSON file. load takes the model from one
 * of three sources: a validator file, a JSON schema, or a profiling pass. The profiling pass
 * streams Jackson tokens into a tree of JsonContainer nodes under root, then walks that tree
 * breadth-first through JsonLevel to feed JsonModeller. Every resulting model then gets
 * database-extension conversion, type factorization and removal of featureless derived types. The
 * stream constructor with start() runs only the parse, and printJson then writes the profiled tree
 * out as a sample JSON array.
 */
package MITI.bridges.json.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.file.common.utils.FileNameParser;
import MITI.bridges.json.Import.metadata.DbType;
import MITI.bridges.json.Import.mimb.JsonImportOptions;
import MITI.bridges.json.Import.model.JsonContainer;
import MITI.bridges.json.Import.model.JsonField;
import MITI.bridges.json.Import.model.JsonProperty;
import MITI.bridges.json.Import.model.Level;
import MITI.bridges.json.Import.postprocessor.JsonDatabaseExtensionConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.file.FileUtil;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class JsonMetadataLoader {
	private JsonImportOptions options;
	private JsonFactory jsonFactory;

	private JsonModeller modeller;

	/**
	 * Upper bound for rootProfiledObjectsCount; read stops parsing once the count equals it, and
	 * zero or a negative value means no limit.
	 */
	private final long rootProfiledObjectsCountMax;
	/**
	 * Incremented on every END_OBJECT token at any depth, so {"a":{"b":{}}} counts 3, not 1.
	 */
	private long rootProfiledObjectsCount = 0;

	/**
	 * Profiled tree root. read replaces it at the first START_OBJECT or START_ARRAY or at a bare
	 * top-level scalar, and load may swap it for its only child container under -nosql.
	 */
	private JsonContainer root;
	private String rootName;

	private String filePath;

	/**
	 * Created by printJson and measured by createJsonElement to stop writing once the output grows
	 * past its limit.
	 */
	private StringWriter strWriter;
	/**
	 * Cap on sample values kept per container and per field. Above 1 it also switches
	 * createJsonElement to the {"type","example"} output form.
	 */
	private long sampleCount;

	private InputStream inputStream;

	/**
	 * Calls JsonImport.applyOptions before the profiling row count and sample count are read from
	 * the options. The root keeps the file name without extension, while the modeller receives it
	 * with the extension.
	 */
	public JsonMetadataLoader(JsonImport ji, String filePath, JsonImportOptions options) {
		this.jsonFactory = new JsonFactory();
		JsonImport.applyOptions(options);

		FileNameParser fileParser = FileNameParser.parse(filePath);
		final String dataSetName = fileParser.getFileNameWithExtension();
		this.rootProfiledObjectsCountMax = options.getProfilingRowCount();
		this.rootName = fileParser.getFileName();
		this.modeller = new JsonModeller(ji, filePath, dataSetName);
		this.options = options;
		this.sampleCount = options.getSamplingExampleCount();
		this.filePath = filePath;
	}

	/**
	 * Leaves options, filePath and modeller unset. read checks options for null, and with a null
	 * filePath a bare top-level scalar raises "File is not json".
	 */
	public JsonMetadataLoader(InputStream stream, long profilingRowCount, long samplingExampleCount) throws Exception {
		this.jsonFactory = new JsonFactory();
		this.rootProfiledObjectsCountMax = profilingRowCount;
		this.sampleCount = samplingExampleCount;
		this.inputStream = stream;
	}

	/**
	 * Binds Level to the JSON model types; createLevel lets Level create child levels of this same
	 * type for the queue in load.
	 */
	class JsonLevel extends Level<JsonContainer, JsonProperty, JsonLevel> {

		public JsonLevel(JsonContainer aContainer, JsonModeller.JsonElementContainer jsonContainer) {
			super(aContainer, jsonContainer);
		}

		@Override
		protected JsonLevel createLevel(JsonContainer aj, JsonModeller.JsonElementObject jj) {
			return new JsonLevel(aj, jj);
		}
	}

	public Path getFullValidatorPath() {
		String collectionDescrPath = this.options.getValidatorPath();
		if (collectionDescrPath != null && !collectionDescrPath.isEmpty()) {
			File f = new File(this.filePath);
			if (f.getParentFile() != null)
				return Paths.get(collectionDescrPath, f.getParentFile().getName() + "." + f.getName());
		}
		// Returned when no validator directory is configured or the file has no parent directory.
		return null;
	}

	/**
	 * Any IOException is rethrown only when the profiled root already has child containers.
	 * Otherwise it is logged nowhere and the model assigned so far, possibly null, is returned; a
	 * backup copy is attempted first when enabled.
	 */
	public MIRStoreModel load(InputStream jsonStream) throws MIRException, JsonParseException, IOException {

		MIRStoreModel model = null;
		try {
			Path fullValidatorPath = getFullValidatorPath();
			// True when the file itself sits in a directory named $validator$, in which case the
			// file is loaded as its own validator. It also requires a validator directory to be
			// configured.
			boolean isItValidatorPath = fullValidatorPath != null && Paths.get(filePath).getParent() != null
					&& "$validator$".equals(Paths.get(filePath).getParent().getFileName().toString());

			// built-in validator, generate metadata directly from validator file
			if ((null != fullValidatorPath && fullValidatorPath.toFile().exists()) || isItValidatorPath) {
				model = new JsonValidatorMetadataLoader(this.modeller, options)
						.load(isItValidatorPath ? filePath : fullValidatorPath.toString());

			} else if(options.isJsonMetadataSchema()) {			
				model = new SchemaMetadataLoader(modeller).read(filePath);
			}
			else { // metadata will base on profiling
				// read leaves root null when nothing was parsed and empty files are allowed, so an
				// empty object root is made to give the modeller something to walk.
				read(jsonFactory.createParser(jsonStream));
				if (root == null) {
					root = new JsonContainer(this.rootName, false);
				}
				
				if(options.getMisc().contains("-nosql")) {
					// Runs exactly once: if root has exactly one child container, that child
					// becomes the root. For example, {"users":[...]} is modelled from the users
					// array.
					for(int i=1; i>0; --i) {
						if(root.getContainers().size()!=1) break;
						root = root.getContainers().values().stream().findFirst().get();
					}
				}
				JsonModeller.JsonSchema jsonSchema = modeller.addRoot(this.rootName, this.root.isArray());
				// Breadth-first walk: each popped level adds its properties to the modeller and
				// returns its child levels, which are queued behind the current ones.
				LinkedList<JsonLevel> queue = new LinkedList<JsonLevel>();
				queue.add(new JsonLevel(root, jsonSchema));
				do {
					queue.addAll(queue.pop().populateProperties(modeller));
				}
				while (!queue.isEmpty());

				model = this.modeller.getModel();
				// Validator descriptions are merged into the profiled model only when the option
				// is set and a validator path could be built.
				if (this.options.isValidatorCollectionDescription() && null != fullValidatorPath) {
					setValidatorDescriptions(model, fullValidatorPath);
				}
			}
			// Applied to the model from all three branches, after the source-specific loading.
			JsonDatabaseExtensionConverter.createJsonDatabaseExtensionConverter(model).convert();
			MIRTypeLib.factorizeTypes(model);
			cleanupUnsuedTypes(model);
		} 
		catch (IOException e) {
			if (options.isBackupData()) {
				backupFile(filePath);
			}
			if (root != null && !root.getContainers().isEmpty()) {
				BLIB.DBG_DEBUG.log(e, "Error while working with json file");
				throw e;
			}
		}
		return model;
	}

	private void backupFile(String filePath) {
		String backupDestination = this.options.getBackupPath();
		if (backupDestination != null && !backupDestination.isEmpty()) {
			File f = new File(filePath);
			// to make sure that there will be no problem with file of same name
			String backupPathParentId = f.getParent() != null ? String.valueOf(f.getParent().hashCode()) : "";

			Path fp = Paths.get(backupDestination, "$JsonFiles", String.format("%s%s", backupPathParentId, f.getName()));
			try {
				java.nio.file.Files.createDirectories(fp.getParent());
				if (!java.nio.file.Files.exists(fp)) {
					FileUtil.copy(f, fp.toFile());
					BLIB.DBG_DEBUG.log(String.format("Backup file '%s' to '%s'", f.toString(), fp.toString()));
				}
			} catch (IOException io) {
				BLIB.DBG_DEBUG.log(io, String.format("Error saving backup with path: '%s'", f.toString()));
			}
		}
	}

	/**
	 * Uses a separate JsonModeller so the validator's types are built apart from the current
	 * model, then copies descriptions across. Any failure is logged and ignored, and nothing
	 * happens if the validator file is absent.
	 */
	public void setValidatorDescriptions(MIRStoreModel model, Path fullValidatorPath) {
		if (java.nio.file.Files.exists(fullValidatorPath)) {
			try {
				JsonModeller tmpModeller = new JsonModeller(this.modeller.bridge, fullValidatorPath.toString(),
						FileNameParser.parse(fullValidatorPath.toString()).getFileNameWithExtension());

				MIRStoreModel validatorModel = new JsonValidatorMetadataLoader(tmpModeller, this.options)
						.load(fullValidatorPath.toString());

				if (model != null) {
					JsonValidatorMetadataLoader.setValidatorDescriptions(model, validatorModel);
				}
			} catch (Exception r) {
				BLIB.DBG_DEBUG.log(r, "Error while working with validator file");
			}
		}
	}


	/**
	 * Collects candidates first and removes them afterwards, so the model's type set is not
	 * changed while it is being iterated.
	 */
	public static void cleanupUnsuedTypes(MIRStoreModel model) {

		TreeSet<MIRType> listToDelete = new TreeSet<MIRType>();
		for (MIRType type : (SortedSet<MIRType>) (SortedSet) model.getTypes()) {

			// type property 5: derived type
			if (type.isInstanceOf((short) 5) && type.getFeatureCount() == 0) {
				listToDelete.add(type);
			}
		}

		for (MIRType type : listToDelete) {
			model.removeType(type);

			if (type.isInstanceOf((short) 5)) {
				MIRConcreteType parent = ((MIRDerivedType) type).getDerivedFromConcreteType();
				// The concrete parent goes only when it has no features and this derived type was
				// its sole derived type.
				if (parent != null && parent.getFeatureCount() == 0 && parent.getDerivedTypeCount() == 1) {
					//temporary array type is not neccessary
					parent.delete();
				}
			}
			type.delete();
		}
	}

	/**
	 * Parses the stream given to the stream constructor, filling root for later use by printJson.
	 */
	public void start() throws JsonParseException, IOException, MIRException {
		read(jsonFactory.createParser(this.inputStream));

	}

	/**
	 * Token-driven state machine: jsonTagName holds the last field name until a container start or
	 * a scalar consumes it, and current tracks the container being filled. Values without a name,
	 * meaning array elements, are stored under $nameless_array_item.
	 */
	private void read(JsonParser parser) throws IOException, MIRException {
		long beginTs = System.currentTimeMillis();
		String jsonTagName = null;
		boolean isStarting = false;
		JsonContainer current = this.root;
		do {
			JsonToken token = parser.nextToken();
			if (token == null) {
				break;
			}
			String name = getAttributeName(jsonTagName);

			switch (token) {
				case FIELD_NAME:
					jsonTagName = parser.getCurrentName();
					break;
				case START_OBJECT:
				// The first container token creates the root, and its kind decides whether the
				// root is an object or an array.
				if (!isStarting) {
					isStarting = true;
					this.root = new JsonContainer(this.rootName, false);
					current = root;
				} else {
					JsonContainer child = current.getOrCreateObject(name);
					current = child;
					jsonTagName = null;
				}
				break;
				case START_ARRAY:
				if (!isStarting) {
					isStarting = true;
					this.root = new JsonContainer(this.rootName, true);
					current = root;
				} else {
					JsonContainer child = current.createArray(name);
					current = child;
					jsonTagName = null;
				}
				break;
				case END_ARRAY:
				current = current.getParent();
				break;
				case END_OBJECT:
				// Progress is logged every 50000 closed objects, counting nested ones too.
				rootProfiledObjectsCount++;
				if (rootProfiledObjectsCount % 50000 == 0) {
					printProgressMessage(beginTs);
				}
				current = current.getParent();
				break;
				case VALUE_EMBEDDED_OBJECT:
				throw new IllegalStateException();
				case VALUE_FALSE:
				case VALUE_TRUE:
				case VALUE_NULL:
				case VALUE_NUMBER_FLOAT:
				case VALUE_NUMBER_INT:
				case VALUE_STRING:
				// A scalar with no open container and no field name is a bare top-level value.
				// Only a path ending in .json is accepted, and it gets an empty object root to
				// hold the value.
				if (current == null && jsonTagName == null) {
					if (filePath != null && filePath.toLowerCase().endsWith(".json")) {
						this.root = new JsonContainer(this.rootName, false);
						current = root;
						BLIB.DBG_DEBUG
								.log(String.format("Root is empty. Assuming value '%s'", parser.getValueAsString()));
					} else {
						throw new IOException("File is not json");
					}
				}
				setValue(jsonTagName, current, getFieldTypeFromJsonToken(token), parser.getValueAsString());
				jsonTagName = null;
				break;
				default:
				break;
			}

			// Checked after each token. With a limit of 1000, parsing stops right after the 1000th
			// END_OBJECT, even in the middle of the document.
			if (rootProfiledObjectsCountMax > 0 && this.rootProfiledObjectsCount == rootProfiledObjectsCountMax) {
				BLIB.DBG_DEBUG.log(String.format("Profiling objects limit is reached - processed %d objects.",
						this.rootProfiledObjectsCount));
				break;
			}
		}
		while (!parser.isClosed());
		parser.close();

		// Raised when nothing was built and empty output is not allowed; with null options an
		// empty result always raises it.
		if ((options == null || options.isBuildEmptyJson() == false) && (this.root == null || this.root.isEmpty())) {
			throw new IOException("Empty file");
		}

		printProgressMessage(beginTs);
	}

	/**
	 * Only reached for the six scalar tokens that read passes in; any other token throws.
	 */
	private DbType.FieldType getFieldTypeFromJsonToken(JsonToken t) {
		switch (t) {
			case VALUE_FALSE:
			case VALUE_TRUE:
				return DbType.FieldType.BOOLEAN;
			case VALUE_NULL:
				return DbType.FieldType.NULL;
			case VALUE_NUMBER_FLOAT:
			case VALUE_NUMBER_INT:
				return DbType.FieldType.NUMBER;
			case VALUE_STRING:
				return DbType.FieldType.STRING;
		}
		throw new IllegalStateException();
	}

	private String getAttributeName(String jsonTagName) {
		return jsonTagName == null ? "$nameless_array_item" : jsonTagName;
	}

	private void printProgressMessage(long beginTs) {
		long timeSpent = System.currentTimeMillis() - beginTs;
		BLIB.DBG_DEBUG.log(String.format("Total time spent in JSON parser: %f seconds", timeSpent / 1000f));
	}

	/**
	 * Creates or reuses the property, then stores up to sampleCount samples. An array element goes
	 * first to the container's own list; once that list holds sampleCount values, further elements
	 * go to the $nameless_array_item field's list until it is full too.
	 */
	private String setValue(String jsonTagName, JsonContainer current, DbType.FieldType fieldType, String value)
			throws MIRException {
		final String fieldName = getAttributeName(jsonTagName);
		JsonField field = current.createProperty(fieldName, fieldType);

		if (sampleCount > 0) {
			if (jsonTagName == null && current.getValues().size() < sampleCount) {
				current.addValue(value);
			} else if (field != null && field.getValues().size() < sampleCount) {
				field.addValue(value);
			}
		}
		return fieldName;
	}

	/**
	 * Writes one top-level array holding each child container of root; scalar properties directly
	 * on root are not written. IO errors are logged, and whatever text was produced so far is
	 * returned.
	 */
	public String printJson() {
		String contents = "";
		this.strWriter = new StringWriter();
		try (JsonGenerator jsonGenerator = jsonFactory.createGenerator(strWriter)) {
			jsonGenerator.useDefaultPrettyPrinter();
			jsonGenerator.writeStartArray();

			for (JsonContainer rootChild : this.root.getContainers().values()) {
				createJsonElement(jsonGenerator, rootChild);
			}

			jsonGenerator.writeEndArray();
			jsonGenerator.flush();

		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e, "An error occurred while generating json");
		}
		return strWriter.toString();
	}

	private void createJsonElement(JsonGenerator jsonGenerator, JsonContainer jsonContainer) throws IOException {
		// Flushing first makes strWriter hold everything generated so far, so the size check below
		// sees the real length.
		jsonGenerator.flush();

		// elements are only written while the output is below this size
		final int strLimit = 10112;

		// A container that starts past the limit is skipped entirely, including its name. Because
		// the check happens only on entry, the final text can exceed the limit.
		if (strWriter.toString().length() < strLimit) {
			if (!jsonContainer.getName().equals("$nameless_array_item")) {
				jsonGenerator.writeFieldName(jsonContainer.getName());
			}

			if (jsonContainer.isArray()) {
				jsonGenerator.writeStartArray();
				for (String value : jsonContainer.getValues(sampleCount)) {
					jsonGenerator.writeString(value);
				}
			} else {
				jsonGenerator.writeStartObject();
			}
			JsonContainer parent = jsonContainer.getParent();
			// The container's type is looked up in its parent by name; the root has no parent and
			// gets no type entry.
			String aType = parent != null ? DbType.parseFeatureDataType(parent.getType(jsonContainer.getName())) : null;
			if (sampleCount > 1 && aType != null && !jsonContainer.isArray()) {
				jsonGenerator.writeFieldName("type");
				jsonGenerator.writeString(aType);
			}

			List<JsonField> children = new ArrayList<>();

			children.addAll(jsonContainer.getProperties().values());
			children.addAll(jsonContainer.getContainers().values());

			// Properties and containers are merged and sorted by id, so the output follows id
			// order instead of listing all properties before containers.
			children = children.stream().sorted(Comparator.comparing(JsonField::getId)).collect(Collectors.toList());

			for (JsonField child : children) {
				if (child instanceof JsonContainer) {
					createJsonElement(jsonGenerator, (JsonContainer) child);
				} else if (child instanceof JsonProperty) {
					jsonGenerator.writeFieldName(child.getName());
					// With sampleCount above 1, each property becomes
					// {"type":...,"example":[...]}; otherwise its sample strings follow the field
					// name directly.
					if (sampleCount > 1) {
						jsonGenerator.writeStartObject();
						jsonGenerator.writeFieldName("type");
						jsonGenerator.writeString(DbType.parseFeatureDataType(((JsonProperty) child).getType()));
						jsonGenerator.writeFieldName("example");
						jsonGenerator.writeStartArray();
						for (String value : child.getValues(sampleCount)) {
							jsonGenerator.writeString(value);
						}
						jsonGenerator.writeEndArray();
						jsonGenerator.writeEndObject();
					} else {
						for (String value : child.getValues(sampleCount)) {
							jsonGenerator.writeString(value);
						}
					}
				}
			}
			// Closes with the token that matches the start written above, based on isArray.
			if (jsonContainer.isArray()) {
				jsonGenerator.writeEndArray();
			} else {
				jsonGenerator.writeEndObject();
			}
		}
	}
}
