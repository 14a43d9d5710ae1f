/*
 * Turns one Qlik Sense app, read through a QlikEngineAPIWrapper, into a MIRStoreModel. The model
 * holds a Tables package built from the engine's table list and then reshaped by the load script,
 * Dimensions and Measures packages, an OLAP schema, store connections for SQL, BINARY and STORE
 * sources and targets, and a report whose pages come from sheets and stories. importQVF sets the
 * order of the work: tables, then script, then dimensions and measures, then sheets, then stories,
 * because each later step looks up objects made by an earlier one. All steps share theModel, the
 * package and report fields, the ouds side-data map and appImportExceptions, where each step
 * queues its failure instead of throwing. Only after every step has run is the first queued
 * failure rethrown; if none was queued, the stored expressions are parsed last.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.Point2D;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.bridges.qliksense.Import.QlikSenseObject.Dimension;
import MITI.bridges.qliksense.Import.QlikSenseObject.Field;
import MITI.bridges.qliksense.Import.QlikSenseObject.Measure;
import MITI.bridges.qliksense.Import.QlikSenseObject.Sheet;
import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;
import MITI.bridges.qliksense.Import.QlikSenseObject.Slide;
import MITI.bridges.qliksense.Import.QlikSenseObject.Story;
import MITI.bridges.qliksense.Import.QlikSenseObject.Table;
import MITI.bridges.qliksense.Import.ScriptParser.FieldsFound;
import MITI.bridges.qliksense.Import.ScriptParser.LogLine;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseBinaryStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseLoadStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseRenameStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseSqlStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseStatement;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.bridges.qliksense.Import.ScriptParser.StatementParser;
import MITI.bridges.qliksense.Import.WebSocketClient.IController;
import MITI.bridges.qliksense.Import.Wrappers.QlikEngineAPIWrapper;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRConnectionUsageType;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportChart;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportList;
import MITI.sdk.MIRReportMatrix;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportRectangle;
import MITI.sdk.MIRReportTable;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.StringDigest;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Bridge entry points; importQlikSenseApp does the import work, while run and browse both return
 * null and test only decodes options and returns true.
 */
public class MIRQlikSenseAppImport extends JavaBridge implements ModelImport, ModelTest, Browse {

	/**
	 * Security modes for the engine connection; createWebsocketController passes CERTIFICATE
	 * whenever it opens an app from a source string rather than a file.
	 */
	public enum WEBSOCKET_SECURITY_TYPE {TOKEN, CERTIFICATE};
	public IController qlikSenseControler;
	/**
	 * Separator appended after each statement when several script statements are concatenated into
	 * one classifier map operation.
	 */
	private static final String EOL = "\r\n";
	public static final String PROPERTY_USAGE_BI = "BI";
	/**
	 * When a STORE statement names exactly this literal as its table, importStoreStatement creates
	 * one target per table in the Tables package, putting each table's name into the target path
	 * in place of the literal.
	 */
	public static final String TABLE_NAME_PLACE_HOLDER = "$TableName$";


	/**
	 * Side data kept per model object in ouds: semantic is copied from the statement that loaded a
	 * table, statement is read back by createDeletedFeatures, and coordinates drive the sort in
	 * setPositionByCoordinates.
	 */
	private class ObjectUserData {
		public boolean semantic = false;
		public QlikSenseStatement statement;
		Point2D coordinates;
	} 

	/**
	 * parseClassifierExpression reads loadStatementParser.loadPrefix after a parse; HIERARCHY and
	 * HIERARCHYBELONGSTO trigger extra feature maps, while the other values add nothing here.
	 */
	public enum LOAD_PREFIX_TYPE {
		NONE, CROSSTABLE, HIERARCHY, HIERARCHYBELONGSTO, INFO
	}
	

	/**
	 * Sheet object types already reported by complainUnknownVisualType, so each unknown type is
	 * logged once per import.
	 */
	private Set<String> unknownVisualTypes = new HashSet<String>();
	/**
	 * Keyed by MIRObject in a TreeMap, so lookups rely on MIRObject ordering; entries are created
	 * lazily by getObjectUserData and are not removed anywhere in this class.
	 */
	private TreeMap<MIRObject, ObjectUserData> ouds = new TreeMap<MIRObject, ObjectUserData>();

	boolean foundQlikViewFile = false;

	/**
	 * Static helper that creates a metadata origin for this bridge class, attaches it to the given
	 * model and names it after that model.
	 */
	public static MIRMetadataOrigin createMetadataOriginGeneric(MIRModel model) {
		MIRMetadataOrigin newMo = MIRQlikSenseAppImport.generateMetadataOrigin(MIRQlikSenseAppImport.class);
		model.addMetadataOrigin(newMo);
		newMo.setName(model.getName());
		return newMo;
	}

	@Override
	public MIRStoreModel run(BridgeOptions options) throws MIRException {
		decodeOptions(options);
		processCustomizationOption();
		return null;
	}


	@Override
	public MIRDirectoryStructureModel browse(String databaseConnection, BridgeOptions options)
			throws MIRException {
		return null;
	}

	/**
	 * Main import entry: copies the connection and log settings into fields, builds a fresh model
	 * and imports the app only when qvfSource is non-empty. processCustomizationOption runs before
	 * backup, requireLog and restore are assigned, so these explicit arguments override what the
	 * customization string set, while the cluster log folders, path maps and host white list it
	 * filled are kept.
	 */
	public MIRStoreModel importQlikSenseApp(String qvfSource, String fileName, String modificationTime,
			List<String> whiteList, String streamName, String bo_customization, String bo_qlikSenseEngineAPIUrl,
			String certificatePath, String certificatePassword, String userDirectory, String userId, String logLocation,
			String backup, String restore, boolean requireLog, int fileStreamTimeout, int fileStreamRetryCount)
			throws MIRException {
		theModel = new MIRStoreModel();
		this.bo_qlikSenseEngineAPIUrl = bo_qlikSenseEngineAPIUrl;
		this.bo_qlikSenseLogFolder = logLocation;
		this.certificatePath = certificatePath;
		this.certificatePassword = certificatePassword;
		this.userDirectory = userDirectory;
		this.userId = userId;
		this.bo_customization = bo_customization;
		processCustomizationOption();
		this.backup = backup;
		this.requireLog = requireLog;
		this.restore = restore;
		try {
			MIRMetadataOrigin newMo = generateMetadataOrigin();
			theModel.addMetadataOrigin(newMo);
			newMo.setToolVersion(applicationVersion);
			newMo.setFormatVersion(applicationVersion);
			// The converter must exist before importQVF, because importTables maps each field's
			// type tags through it.
			fieldDataTypeConverter = new MIRDataTypeConverter(fieldDataStoreVersion, "QLIKVIEW");
			if (qvfSource != null && !qvfSource.isEmpty()) {
				newMo.setFormatName("qvf");
				importQVF(null, qvfSource, fileName, modificationTime, whiteList, streamName, bo_customization, fileStreamTimeout, fileStreamRetryCount);
				newMo.setProfileId(ProfileIds.QLIKSENSE__APP);
			}
			// Done after the import so that store connections which ended up with no connection
			// package and no namespace are dropped, and before factorizeTypes merges duplicate
			// types in the final model.
			cleanupStoreConnection();
			MIRTypeLib.factorizeTypes(theModel);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(sw.toString());
			throw new MIRException(e);
		}
		return theModel;
	}

	/**
	 * Deletes store connections that have neither connection packages nor connection namespaces;
	 * they are gathered into a list first so the model's sorted set is not changed while it is
	 * being iterated.
	 */
	protected void cleanupStoreConnection() {
		List<MIRStoreConnection> toRemove = new ArrayList<MIRStoreConnection>();
		for (MIRStoreConnection ssc : (SortedSet<MIRStoreConnection>) theModel.getStoreConnections()) {
			if (ssc.getConnectionPackageCount() == 0 && ssc.getConnectionNamespaceCount() == 0) {
				toRemove.add(ssc);
			}
		}
		for (MIRStoreConnection ssc : toRemove) {
			ssc.delete();
		}
	}

	/**
	 * Runs the whole app import in a fixed order: the engine wrapper is opened, the model skeleton
	 * and report data sets are built, then tables, script, dimensions, measures, sheets and
	 * stories are imported. The queued failures are checked before expressions are parsed.
	 */
	protected void importQVF(File qvf, String qvfSource, String fileName, String modificationTime, 
			List<String> whiteList, String streamName, String customization, int fileStreamTimeout, int fileStreamRetryCount) throws IOException, MIRException, URISyntaxException {
		// The connection manager is initialised with the customization string before any script
		// work, since getMergeName, getType, getConnectionName and mapPath all go through its
		// instance.
		MIRConnectionManager.init(customization);
		// The MD5 digest of the source string becomes modelDigest, which getLogicalTable appends
		// to the names of dropped tables.
		StringDigest md5 = StringDigest.getMd5();
		md5.update(qvfSource);
		modelDigest = md5.toString();
		// The wrapper must exist before the first qlikSenseApi call below, GetVersion.
		createWebsocketController(qvf, qvfSource, fileName, modificationTime, whiteList, qlikSenseControler, fileStreamTimeout, fileStreamRetryCount);
		theModel.setName(fileName);
		theModel.setStoreType((byte) 1);
		theModel.setNativeType("QVF");
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(theModel, (short) 2, "StreamName", (byte)0, "BI", "", "SQL_VARCHAR", true), streamName, theModel);
		applicationVersion = qlikSenseApi.GetVersion();
		MIRDataTypeLib.setDataStore(theModel, fieldDataStoreVersion);
		// The Document design package holds the report, while the Tables, Dimensions and Measures
		// packages are added by the import steps that fill them.
		MIRDesignPackage documentDP = new MIRDesignPackage();
		documentDP.setName("Document");
		documentDP.setUserDefined(false);
		theModel.addDesignPackage(documentDP);
		// olapSchema has to exist before importTables, which imports every table dimension into
		// it.
		olapSchema = new MIROlapSchema();
		olapSchema.setName(fileName);
		theModel.addDataPackage(olapSchema);
		theReport = new MIRReport();
		theReport.setName(fileName);
		documentDP.addNamespaceElement(theReport);
		// Three report data sets: Fields gets one attribute per engine field and is used when
		// RENAME FIELD statements are applied, Expressions collects deduplicated chart
		// expressions, and Variables is handed to the script parser.
		userFields = new MIRReportDataSet();
		userFields.setName("Fields");
		theReport.addClassifier(userFields);
		expressionFields = new MIRReportDataSet();
		expressionFields.setName("Expressions");
		theReport.addClassifier(expressionFields);
		variableFields = new MIRReportDataSet();
		variableFields.setName("Variables");
		theReport.addClassifier(variableFields);
		// Tables come before the script so that script statements can reuse them, and dimensions
		// and measures come before sheets because sheet objects refer to them by native id.
		importTables();
		if(qvf != null) {
			importScript(qvf, null, null);
		} else {
			importScript(null, qvfSource, fileName);
		}
		importDimension();
		importMeasures();
		// Stories are placed after the sheets, starting at the number of sheets importSheets got
		// through.
		int offset = importSheets();
		importStories(offset);
		// Rethrows the first queued import exception, if any; the rest of the list is not
		// reported, and the expression parsing below runs only when no step failed.
		for (Iterator ite = appImportExceptions.iterator(); ite.hasNext();) {
			MIRException exception = (MIRException) ite.next();
			throw exception;
		}
		// A new parser in its default mode, since importDimension and importMeasures leave
		// dimMeasureParser false on their own parser instances.
		expressionParser = new ExpressionParser(this);
		parseFeatureExpressions(expressionFields);
		// Parses the conditions of the filter classifiers, picked out by element type 89 just as
		// importCondition does when it looks for filters it created.
		for (MIRClassifier mirc : (SortedSet<MIRClassifier>) theReport.getClassifiers()) {
			if (mirc.getElementType() == 89) {
				parseFeatureExpressions(mirc);
			}
		}
		qlikSenseApi.closeWebsocketSession();
	}

	/**
	 * Opens the engine wrapper either on a local file, taking creation and modification times from
	 * the file system, or on a source string with certificate settings, backup and restore paths,
	 * the white list and the stream timeout and retry count; the controller argument is not used
	 * here.
	 */
	protected void createWebsocketController(File qvf, String qvfSource, String fileName, String modificationTime, List<String> whiteList, IController qlikSenseController, int fileStreamTimeout, int fileStreamRetryCount) throws IOException, URISyntaxException, MIRException {
		if (qvf != null) {
			qvf.getName();
			BasicFileAttributes stuff = Files.readAttributes(qvf.toPath(),
					BasicFileAttributes.class);
			theModel.setCreationTime(new MIRDate(stuff.creationTime().toString()));
			theModel.setModificationTime(new MIRDate(qvf.lastModified()));

			qlikSenseApi = new QlikEngineAPIWrapper(qvf, bo_qlikSenseEngineAPIUrl);
		} else {
			// With no file to inspect, the caller's modificationTime string is the only timestamp
			// set on the model.
			theModel
			.setModificationTime(new MIRDate(modificationTime));
			qlikSenseApi = new QlikEngineAPIWrapper(qvfSource, bo_qlikSenseEngineAPIUrl, certificatePath, certificatePassword, userDirectory, userId,
					backup, restore ,whiteList, null, WEBSOCKET_SECURITY_TYPE.CERTIFICATE, fileStreamTimeout, fileStreamRetryCount);
		}
		
	}

	/**
	 * Imports stories with positions continuing after the sheets; a failure stops the remaining
	 * stories and is queued rather than thrown.
	 */
	private void importStories(int offset) throws IOException {
		List<Story> stories = qlikSenseApi.getStories();
		try {
			int position = offset;
			for (Story story : stories) {
				importStory(story, position);
				position++;
			}
		} catch (Exception e) {
			appImportExceptions.add(new MIRException(e));
		}
	}

	/**
	 * Each story becomes a page with one rectangle per slide, positioned by slide rank. Each
	 * rectangle refers to the sheet pages named by the slide's sheet ids through the sheets map,
	 * so importSheets must have run first; ids with no page are skipped.
	 */
	private void importStory(Story story, int position) {
		String name = story.getName();
		MIRReportPage page = new MIRReportPage();
		page.setName(name);
		page.setDescription(story.getDescription());
		page.setNativeType("Story");
		page.setNativeId(story.getqId());
		page.setPosition((short) position);
		theReport.addReportItem(page);

		for (Slide slide : story.slides) {
			MIRReportRectangle reportRectangle = new MIRReportRectangle();
			reportRectangle.setNativeId(slide.getqId());
			reportRectangle.setPosition((short) slide.getRank());
			page.addChildReportItem(reportRectangle);
			for (String string : slide.sheetIds) {
				MIRReportPage sourcePage = sheets.get(string);
				if (sourcePage != null) {
					reportRectangle.addReferencedReportItem(sourcePage);
				}
			}
		}
	}
	
	/**
	 * Returns how many sheets were imported before any failure, which importQVF passes to
	 * importStories as the first story position; a failure is queued and ends the loop.
	 */
	private int importSheets() throws IOException {
		List<Sheet> sheets = qlikSenseApi.getSheets();
		int position = 0;
		try {
			for (Sheet sheet : sheets) {
				importSheet(sheet, position);
				position++;
			}
		} catch (Exception e) {
			appImportExceptions.add(new MIRException(e));
		}
		return position;
	}

	/**
	 * The page is registered in the sheets map under its native id so that story slides can
	 * reference it. Its objects are then imported in engine order and renumbered by their grid
	 * position.
	 */
	private void importSheet(Sheet sheet, int position) {
		String name = sheet.getName();
		MBI_QS.IMPORTING_SHEET.log(log, name);
		MIRReportPage page = new MIRReportPage();
		page.setName(name);
		page.setDescription(sheet.getDescription());
		page.setNativeId(sheet.getqId());
		page.setPosition((short) position);
		theReport.addReportItem(page);
		sheets.put(page.getNativeId(), page);

		for (SheetObject sheetObject : sheet.sheetObjects) {
			importSheetObject(sheetObject, page);
		}
		setPositionByCoordinates(page);
	}

	/**
	 * Renumbers a page's children from 0 by the coordinates importRect stored, comparing getY
	 * first and getX only on ties. For example, items at (x 5, y 0), (x 0, y 2) and (x 1, y 0) get
	 * positions 1, 2 and 0. Every child must already have coordinates, because the comparator
	 * reads them without a null check.
	 */
	private void setPositionByCoordinates(MIRReportPage sourcePage) {
		Comparator<MIRReportItem> reportItemPositionComparator = new Comparator<MIRReportItem>() {
			public int compare(MIRReportItem object1, MIRReportItem object2) {
				Point2D c1 = getObjectUserData(object1).coordinates; 
						Point2D c2 = getObjectUserData(object2).coordinates; 
						int yp = c1.getY() - c2.getY();
						if (yp != 0) {
							return yp;
						}
						int xp = c1.getX() - c2.getX();
						if (xp != 0) {
							return xp;
						}
						return 0;
			}
		};
		List<MIRReportItem> items = sourcePage.getChildReportItemByPosition();
		Collections.sort(items, reportItemPositionComparator);
		int i = 0;
		for (MIRReportItem item : items) {
			item.setPosition((short) i++);
		}
	}

	/**
	 * Case-insensitive map from sheet object type to the item code that picks the import routine
	 * in importSheetObject; types not listed fall back to 121.
	 */
	private static Map<String, Short> visualTypes = new TreeMap<String, Short>(String.CASE_INSENSITIVE_ORDER);

	static {
		visualTypes.put("barchart", (short) 121);
		visualTypes.put("combochart", (short) 121);
		visualTypes.put("gauge", (short) 121);
		visualTypes.put("linechart", (short) 121);
		visualTypes.put("piechart", (short) 121);
		visualTypes.put("scatterplot", (short) 121);
		visualTypes.put("kpi", (short) 121);
		visualTypes.put("auto-chart", (short) 121);
		visualTypes.put("waterfallchart", (short) 121);
		visualTypes.put("map", (short) 121);
		visualTypes.put("treemap", (short) 121);
		visualTypes.put("distributionplot", (short) 121);
		visualTypes.put("pivot-table", (short) 126);
		visualTypes.put("table", (short) 132);
		visualTypes.put("filterpane", (short) 125);
		visualTypes.put("text-image", (short) 133);
	}

	/**
	 * Picks the report item kind from the mapped code: chart, pivot matrix, table, filter list or
	 * text. A text-image object with measures is imported as a chart whose native type is the
	 * object type plus "_chart". A non-empty calculation condition is attached to the item,
	 * reusing a matching filter if one exists.
	 */
	private void importSheetObject(SheetObject sheetObject, MIRReportPage page) {
		Short qsotype = null;
		if (sheetObject.type != null) {
			qsotype = visualTypes.get(sheetObject.type);
		}
		if (qsotype == null) {
			complainUnknownVisualType(sheetObject.type);
			qsotype = (short) 121;
		}
		MIRReportItem item = null;
		if (qsotype == 121) {
			item = importGraph(sheetObject, page, String.valueOf(sheetObject.type));
		} else if (qsotype == 126) {
			item = importPivotTable(sheetObject, page);
		} else if (qsotype == 132) {
			item = importTable(sheetObject, page);
		} else if (qsotype == 125) {
			item = importFilterPane(sheetObject, page);
		} else if (qsotype == 133) {
			if (sheetObject.measureIds.size() > 0) {
				item = importGraph(sheetObject, page, sheetObject.type.toString() + "_chart");
			} else {
				item = importTextObject(sheetObject, page);
			}
		}
		if (item != null && !sheetObject.calcCondition.isEmpty()) {
			MIRCondition condition  = importCondition(sheetObject.calcCondition);
			if (condition != null) {
				item.addCondition(condition);
			}
		}
	}

	/**
	 * HashSet accepts null, so a missing type is also logged just once.
	 */
	private void complainUnknownVisualType(String type) {
		if (!unknownVisualTypes.contains(type)) {
			unknownVisualTypes.add(type);
			BLIB.DBG_DEBUG.log("Unknown sheet object: " + type);
		}
	}

	/**
	 * Returns null when no item could be built; otherwise the item is named after the object type
	 * when its name is empty and is given the object's id, native type and grid position.
	 */
	private MIRReportItem importTextObject(SheetObject sheetObject, MIRReportPage page) {
		String nativeId = sheetObject.getqId();
		String name = sheetObject.getName();
		MIRReportItem rialabel = importTextObjectProperties(sheetObject, name, page);
		if (rialabel !=null) {
			if (rialabel.getName().isEmpty()) {
				rialabel.setName(sheetObject.type.toString());
			}
			rialabel.setNativeId(nativeId);
			rialabel.setNativeType(sheetObject.type.toString());
			importRect(sheetObject, rialabel);
		}
		return rialabel;
				
	}


	/**
	 * Builds one expression from the object's measure field expressions, joined by "+" with a
	 * leading "=" added when the first lacks one. For example, with no measure ids, "Sum(A)" and
	 * "Count(B)" give "=Sum(A)+Count(B)". Anything longer than one character becomes an expression
	 * field on the page; otherwise the object's static text becomes a text item.
	 */
	private MIRReportItem importTextObjectProperties(SheetObject sheetObject, String name,	MIRReportPage page) {
		MIRReportItem parentReportItem = null;
		Map<String, String> measures = sheetObject.measureIds;
		String content = "";
		for (Map.Entry<String, String> me : measures.entrySet()) {
			MIRFeature measureFeature = importMeasureReference(me.getKey());
			if (measureFeature != null) {
				if (content.length() == 0) {
					if (!measureFeature.getName().startsWith("=")) {
						content = "=";
					}
				} else {
					content += "+" + measureFeature.getName();
				}
			}
		}
		List<SheetObject.MeasureFieldExpression> mes =  sheetObject.measureFieldExpressions;
		for (SheetObject.MeasureFieldExpression me : mes) {
			for (String name1 : me.measureFieldExpressions) {
				if (content.length() == 0) {
					if (!name1.startsWith("=")) {
						content = "=";
					}
					content += name1;
				} else {
					content += "+" + name1;
				}
			}
		}
		// A bare "=" is not treated as an expression, so an object with no usable expressions
		// becomes plain text.
		if (content.length() > 1) {
			parentReportItem = importExpression(content, content, name, page);
		} else {
			parentReportItem = createReportText(sheetObject.text, "", page);
		}
		return parentReportItem;
	}

	/**
	 * An empty name makes the text value double as the item name.
	 */
	private MIRReportText createReportText(String value, String name, MIRReportPage page) {
		MIRReportText ri = new MIRReportText();
		ri.setName(name.isEmpty() ? value : name);
		ri.setValue(value);
		addChildReportItem(ri,page);
		return ri;
	}

	/**
	 * A filter pane becomes a list whose fields all go into one axis named "Dimensions"; an
	 * unnamed pane is called "filterpane".
	 */
	private MIRReportItem importFilterPane(SheetObject sheetObject, MIRReportPage page) {
		String nativeId = sheetObject.getqId();
		String name = sheetObject.getName();
		if (name.isEmpty()) {
			name = "filterpane";
		}
		MIRReportList rilist= new MIRReportList();
		rilist.setName(name);
		rilist.setNativeType(sheetObject.type.toString());
		rilist.setNativeId(nativeId);
		addChildReportItem(rilist,page);
		importTableProperties(sheetObject,rilist,"Dimensions");
		importRect(sheetObject, rilist);
		return rilist;
	}

	/**
	 * Column and row go into the item's side data, where setPositionByCoordinates reads them once
	 * the whole sheet is imported.
	 */
	private void importRect(SheetObject sheetObject, MIRReportItem rialabel) {
		getObjectUserData(rialabel).coordinates = new Point2D(sheetObject.col, sheetObject.row);
	}

	/**
	 * A table keeps dimensions, measures and field expressions together in a single axis named
	 * "Columns".
	 */
	private MIRReportItem importTable(SheetObject sheetObject, MIRReportPage page) {
		String nativeId = sheetObject.getqId();
		String name = sheetObject.getName();
		if (name.isEmpty()) {
			name = "table";
		}
		MIRReportTable ritable= new MIRReportTable();
		ritable.setName(name);
		ritable.setNativeType(sheetObject.type.toString());
		ritable.setNativeId(nativeId);
		addChildReportItem(ritable,page);
		importTableProperties(sheetObject,ritable,"Columns");
		importRect(sheetObject, ritable);
		return ritable;
	}

	/**
	 * A pivot table uses the chart layout of separate "Dimensions" and "Measures" axes.
	 */
	private MIRReportItem importPivotTable(SheetObject sheetObject, MIRReportPage page) {
		String nativeId = sheetObject.getqId();
		String name = sheetObject.getName();
		if (name.isEmpty()) {
			name = "pivot table";
		}
		MIRReportMatrix rimatrix= new MIRReportMatrix() ;
		rimatrix.setName(name);
		rimatrix.setNativeId(nativeId);
		rimatrix.setNativeType(sheetObject.type.toString());
		addChildReportItem(rimatrix,page);
		importGraphProperties(sheetObject,rimatrix);
		importRect(sheetObject, rimatrix);
		return rimatrix;
	}

	/**
	 * The type argument becomes the chart's native type, letting text-image charts carry their
	 * "_chart" suffix. A non-empty title expression adds a "Title" field that refers to a shared
	 * expression attribute.
	 */
	private MIRReportItem importGraph(SheetObject sheetObject, MIRReportPage sourcePage, String type) {
		String nativeId = sheetObject.getqId();
		String name = sheetObject.getName();
		if (name.isEmpty()) {
			name = String.valueOf(sheetObject.type);
		}
		MIRReportChart item= new MIRReportChart();
		item.setName(name);
		item.setNativeId(nativeId);
		item.setNativeType(type);
		addChildReportItem(item,sourcePage);
		if (!sheetObject.getNameExpression().isEmpty()) {
			MIRReportField titleField = new MIRReportField();
			titleField.setName("Title");
			item.addChildReportItem(titleField);
			titleField.addFeature(importExpression(sheetObject.getNameExpression(),sheetObject.getNameExpression()));
		}
		importGraphProperties(sheetObject,item);
		importRect(sheetObject, item);
		return item;
	}

	/**
	 * Puts every dimension, dimension expression, measure and measure expression of a table-like
	 * object into one axis named referencePoint, reusing the axis once it exists. With exactly one
	 * dimension label, that label is used for every dimension expression; otherwise labels are
	 * taken in order and, once they run out, the swallowed index error leaves the expression's own
	 * name. For example, labels A and B with three expressions give A, B and the third name.
	 */
	private void importTableProperties(SheetObject sheetObject, MIRReportItem item, String referencePoint) {
		Map<String, String> dimensions = sheetObject.dimensionIds;
		if (dimensions.size() > 0) {
			MIRReportAxis dimAxis = new MIRReportAxis();
			dimAxis.setName(referencePoint);
			addChildReportItem(dimAxis,item);
			for (Map.Entry<String, String> me : dimensions.entrySet()) {
				importDimension(me,dimAxis);
			}
		}

		List<SheetObject.DimensionFieldExpression> dfs = sheetObject.dimensionFieldExpresions;
		if (dfs.size() > 0) {
			MIRReportAxis dimFieldAxis = (MIRReportAxis)item.getChildReportItem(referencePoint);
			if (dimFieldAxis == null) {
				dimFieldAxis = new MIRReportAxis();
				dimFieldAxis.setName(referencePoint);
				addChildReportItem(dimFieldAxis,item);    		  
			}
			int lnum = 0;
			for (SheetObject.DimensionFieldExpression dimensionFieldExpression : dfs) {
				String label = dimensionFieldExpression.name;
				if (sheetObject.dimensionFieldLables.size() == 1) {
					label = sheetObject.dimensionFieldLables.get(0); 
				} else {
					try {
						label = sheetObject.dimensionFieldLables.get(lnum);
						lnum++;
					} catch (Exception ignore) {					
					}
				}
				importExpression(dimensionFieldExpression.name, dimensionFieldExpression.expression, label, dimFieldAxis);
			}

		}

		// Measures by id are looked up in the Measures package; an id with no match adds nothing.
		Map<String, String> measures = sheetObject.measureIds;
		if (measures.size() > 0) {
			MIRReportAxis meaAxis = (MIRReportAxis)item.getChildReportItem(referencePoint); 
			if (meaAxis == null) {

				meaAxis = new MIRReportAxis();
				meaAxis.setName(referencePoint);
				addChildReportItem(meaAxis,item);
			}
			for (Map.Entry<String, String> me : measures.entrySet()) {
				importMeasure(me,meaAxis);
			}
		}

		// Each measure expression entry starts from its label, and an empty label takes the first
		// name; that label then stays for the entry's later names. For example, label "" with
		// names x and y labels both fields x.
		List<SheetObject.MeasureFieldExpression> mes =  sheetObject.measureFieldExpressions;
		if (mes.size() > 0) {
			MIRReportAxis meaFieldExpAxis = (MIRReportAxis)item.getChildReportItem("Columns");
			if (meaFieldExpAxis == null) {
				meaFieldExpAxis = new MIRReportAxis();
				meaFieldExpAxis.setName(referencePoint);
				addChildReportItem(meaFieldExpAxis,item);
			}
			for (SheetObject.MeasureFieldExpression measureFieldExpression : mes) {
				String label = measureFieldExpression.label;
				for (String name : measureFieldExpression.measureFieldExpressions) {
					if (label.isEmpty()) {
						label = name;
					}
					importExpression(name,name,label,meaFieldExpAxis);
				}
			}
		}
	}

	/**
	 * Chart layout: dimensions by id always get a new "Dimensions" axis, and dimension expressions
	 * reuse it or create it; measures follow the same pattern under "Measures". Dimension labels
	 * are taken in the same way as in importTableProperties.
	 */
	private void importGraphProperties(SheetObject sheetObject,MIRReportItem item) {  
		Map<String, String> dimensions = sheetObject.dimensionIds;
		if (dimensions.size() > 0) {
			MIRReportAxis dimAxis = new MIRReportAxis();
			dimAxis.setName("Dimensions");
			addChildReportItem(dimAxis,item);
			for (Map.Entry<String, String> me : dimensions.entrySet()) {
				importDimension(me,dimAxis);
			}
		}
		
		List<SheetObject.DimensionFieldExpression> dfs = sheetObject.dimensionFieldExpresions;
		if (dfs.size() > 0) {
			MIRReportAxis dimFieldAxis = (MIRReportAxis)item.getChildReportItem("Dimensions");
			if (dimFieldAxis == null) {
				dimFieldAxis = new MIRReportAxis();
				dimFieldAxis.setName("Dimensions");
				addChildReportItem(dimFieldAxis,item);    		  
			}
			int lnum = 0;
			for (SheetObject.DimensionFieldExpression dimensionFieldExpression : dfs) {
				String label = dimensionFieldExpression.name;
				if (sheetObject.dimensionFieldLables.size() == 1) {
					label = sheetObject.dimensionFieldLables.get(0); 
				} else {
					try {
						label = sheetObject.dimensionFieldLables.get(lnum);
						lnum++;
					} catch (Exception ignore) {					
					}
				}
				importExpression(dimensionFieldExpression.name, dimensionFieldExpression.expression, label, dimFieldAxis);
			}
			
		}
		
		Map<String, String> measures = sheetObject.measureIds;
		if (measures.size() > 0) {
			MIRReportAxis mesAxis = new MIRReportAxis();
			mesAxis.setName("Measures");
			addChildReportItem(mesAxis,item);
			for (Map.Entry<String, String> me : measures.entrySet()) {
				importMeasure(me,mesAxis);
			}
		}
	
		List<SheetObject.MeasureFieldExpression> mes =  sheetObject.measureFieldExpressions;
		if (mes.size() > 0) {
			MIRReportAxis dimFieldAxis = (MIRReportAxis)item.getChildReportItem("Measures");
			if (dimFieldAxis == null) {
				dimFieldAxis = new MIRReportAxis();
				dimFieldAxis.setName("Measures");
				addChildReportItem(dimFieldAxis,item);
			}
			for (SheetObject.MeasureFieldExpression measureFieldExpression : mes) {
				String label = measureFieldExpression.label;
				for (String name : measureFieldExpression.measureFieldExpressions) {
					if (label.isEmpty()) {
						label = name;
					}
					importExpression(name,name,label,dimFieldAxis);
				}
			}
		}
	}

	/**
	 * Returns null when no expression attribute was found or created. When the label differs from
	 * the name, the attribute keeps its original name as physical name and takes the label as
	 * unique name with '/' as separator, so the shared attribute carries the last label used.
	 */
	private MIRReportField importExpression(String name, String expression, String label, MIRReportItem parent) {
		MIRReportField field = null;
		MIRReportAttribute att = importExpression(name, expression);
		if (att != null && !label.isEmpty() && !name.equals(label)) {
			att.setPhysicalName(att.getName());
  		  att.setUniqueName(label,'/');
		}
		if (att != null) field = createReportField(att, label, parent);
		return field;
	}

	private MIRReportAttribute importExpression(String name, String expression) {
		expression = expression.trim();
		name = name.trim();
		if (!expression.startsWith("=") && !expression.startsWith("/*")) {
			expression = "=" + expression;
		} 
		MIRReportAttribute att = null;
		for (MIRFeature feature : (SortedSet<MIRFeature>) expressionFields.getFeatures()) {
			MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
			if (fm.getOperation().equals(expression)) {
				att = (MIRReportAttribute) feature;
				break;
			}
		}
		if (att == null && !name.isEmpty()) {
			att = new MIRReportAttribute();
			if (name.startsWith("=")) { 
				name = name.substring(1);
			}
			att.setName(name);
			expressionFields.addFeatureUniqueName(att);
			MIRBridgeLib.getDestinationOfFeatureMap(att, true).setOperation(expression);
		}
		return att;        
	}

	/**
	 * Adds a report field for the measure with the given native id and, when the entry's value is
	 * non-empty, a condition built from that text.
	 */
	private void importMeasure(Map.Entry<String, String> me, MIRReportItem parent) {
		MIRFeature measureFeature = importMeasureReference(me.getKey());
		if (measureFeature != null) {
			MIRReportField field = createReportField(measureFeature, measureFeature.getName(), parent);
			if (!me.getValue().isEmpty()) {
				MIRCondition condition  = importCondition(me.getValue());
				if (condition != null) {
					field.addCondition(condition);
				}
			}
		}
	}

	/**
	 * Same as importMeasure, but the id is looked up in the Dimensions package.
	 */
	private void importDimension(Map.Entry<String, String> me, MIRReportItem parent) {
		MIRFeature dimensionFeature = importDimensionReference(me.getKey());
		if (dimensionFeature != null) {
			MIRReportField field = createReportField(dimensionFeature, dimensionFeature.getName(), parent);
			if (!me.getValue().isEmpty()) {
				MIRCondition condition  = importCondition(me.getValue());
				if (condition != null) {
					field.addCondition(condition);
				}
			}
		}
	}

	/**
	 * Reuses the filter whose condition has exactly this text, or else adds a new filter
	 * classifier named after the text holding a single condition that carries it. The lookup reads
	 * only the first feature of each filter, which holds because each filter created here has one
	 * condition.
	 */
	private MIRCondition importCondition(String content) {
		MIRCondition condition = null;  
		for (MIRClassifier mirc : (SortedSet<MIRClassifier>) theReport.getClassifiers()) {
			if (mirc.getElementType() != 89) {
				continue;
			}
			MIRCondition condition1 = (MIRCondition) mirc.getFeatures().first();
			MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(condition1, true);
			if (fm.getOperation().equals(content)) {
				condition = condition1;
				break;
			}
		}
		if (condition == null) {
			MIRFilter filter = new  MIRFilter();
			filter.setName(content);
			theReport.addClassifier(filter);
			condition = new MIRCondition();
			condition.setName(content);
			filter.addFeature(condition);
			MIRBridgeLib.getDestinationOfFeatureMap(condition, true).setOperation(content);
		}
		return condition;
	}

	/**
	 * Linear search of the Measures package for the dimension whose first feature has this native
	 * id; importMeasures creates one feature per such dimension and must have run, or
	 * measurePackage is null.
	 */
	private MIRFeature importMeasureReference(String nativeId) {
		MIRFeature measureFeature = null;
		for (MIRNamespaceElement mirne : (SortedSet<MIRNamespaceElement>) measurePackage.getNamespaceElements()) {
			if (mirne.getElementType() != 87) {
				continue;
			}
			MIRClassifier mirc = (MIRClassifier) mirne;
			MIRFeature feature = (MIRFeature) mirc.getFeatures().first();
			if (feature.getNativeId().equals(nativeId)) {
				measureFeature = feature;
				break;
			}
		}
		return measureFeature;
	}

	/**
	 * Linear search of the Dimensions package by native id, relying on the single attribute
	 * importDimension gives each dimension.
	 */
	private MIRFeature importDimensionReference(String nativeId) {
		MIRFeature dimensionFeature = null;
		for (MIRNamespaceElement mirne : (SortedSet<MIRNamespaceElement>) dimPackage.getNamespaceElements()) {
			if (mirne.getElementType() != 87) {
				continue;
			}
			MIRClassifier mirc = (MIRClassifier) mirne;
			MIRFeature feature = (MIRFeature) mirc.getFeatures().first();
			if (feature.getNativeId().equals(nativeId)) {
				dimensionFeature = feature;
				break;
			}
		}
		return dimensionFeature;
	}

	/**
	 * A null feature gives no field; an empty name takes the feature's name.
	 */
	private MIRReportField createReportField(MIRFeature feature, String name, MIRReportItem parent) {
		if (feature == null) return null;
		MIRReportField theField = new MIRReportField();
		theField.setName(name.isEmpty() ? feature.getName() : name);
		theField.setPosition((short) parent.getChildReportItemCount());
		theField.addFeature(feature);
		addChildReportItem(theField,parent);
		return theField;
	}

	/**
	 * The position is the child count before the add, so children are numbered 0, 1, 2 in
	 * insertion order.
	 */
	private void addChildReportItem(MIRReportItem ri, MIRReportItem parent) {
		ri.setPosition((short) parent.getChildReportItemCount());
		parent.addChildReportItem(ri);
	}

	/**
	 * Finds the newest readable .log file whose name up to its first dot equals fileName, with
	 * fileName falling back to the .qvf file name without its extension. For example, "Sales.log"
	 * and "Sales.1.log" both match "Sales", and the one with the later creation time wins. Returns
	 * null when nothing matches.
	 */
	private File getLogFile(File qvf, String fileName, File logFolder) throws IOException {
		File rval = null;
		FileTime creationTime = null;
		if (fileName == null || fileName.isEmpty()) {
			fileName = qvf.getName().substring(0, qvf.getName().lastIndexOf(".qvf"));
		}

		List<File> dd = new ArrayList<File>();
		// In restore mode only the given folder is searched; otherwise every directory named
		// "Script" below it is searched, or, if there is none, every directory in the tree.
		if (restore != null && !restore.isEmpty()) {
			dd.add(logFolder);
		} else {
			// Files.walk includes the starting folder, so a "Script" folder passed in directly is
			// found as well.
			dd = Files.walk(logFolder.toPath())
					.filter(v -> v.toFile().getName().equals("Script") && Files.isDirectory(v))
					.map (v -> v.toFile())
					.collect(Collectors.toList());
			if (dd.size() == 0) {
				dd = Files.walk(logFolder.toPath())
						.filter(v -> Files.isDirectory(v))
						.map (v -> v.toFile())
						.collect(Collectors.toList());
			}
		}

		List<File> app1PathLogFiles = new ArrayList<File>();
		FileFilter fileFilter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.getName().toLowerCase().endsWith(".log") && !file.isDirectory() && file.canRead();
			}
		};
		// listFiles returns null for unreadable folders, which are skipped.
		for (File app2PathFolder : dd) {
			File[] app1PathLogFileArray = app2PathFolder.listFiles(fileFilter);
			if (app1PathLogFileArray != null) {
				app1PathLogFiles.addAll(Arrays.asList(app1PathLogFileArray));
			}
		}

		for (File chosen : app1PathLogFiles) {
			String logFileName = chosen.getName();
			int indexOfQVF = chosen.getName().indexOf(".");
			if (indexOfQVF != -1) {
				logFileName = logFileName.substring(0, indexOfQVF);
			}
			if (logFileName.equals(fileName)) {
				BasicFileAttributes attrs = Files.readAttributes(chosen.toPath(),
						BasicFileAttributes.class);
				FileTime creationTimeCurrent = attrs.creationTime();
				// Strictly newer creation time replaces the choice, so of two files with equal
				// times the first one listed is kept.
				if (creationTime == null || (creationTime.toMillis() < creationTimeCurrent.toMillis())) {
					creationTime = creationTimeCurrent;
					rval = chosen;
				}
			}
		}

		return rval;
	}

	/**
	 * Connections from the engine, keyed by upper-cased name; set in importScript and used by
	 * resolveFileConnection and getApplicationId, which need importScript to have run.
	 */
	private Map<String, Connection> connections;

	protected Map<String, Connection> getConnections() throws IOException {
		return qlikSenseApi.GetConnections();
	}

	/**
	 * Stores the raw script as a model property, reads the reload log lines and parses the script.
	 * Each parsed statement is then applied in order to the Tables package and to store
	 * connections. Any failure is queued and stops the remaining statements.
	 */
	private void importScript(File qvf, String qvfSource, String appName) throws IOException, MIRException {
		String script = qlikSenseApi.getScript();
		MIRPropertyType pt = MIRUdpLib.fetchPropertyType(theModel, (short) 2, "Script", (byte)0, "BI", "", "SQL_VARCHAR", true);
		MIRUdpLib.setPropertyValue(pt, script, theModel);
		MBI_QS.IMPORTING_SCRIPT.log();
		MBI_QS.PARSING_SCRIPT_STATEMENTS.log();
		connections = getConnections();
		try {
			ScriptParser parser = new ScriptParser(qvf, connections);
			List<LogLine> loglines = proccessLogs(qvf, qvfSource, appName, parser);
			parser.parse(script, log, variableFields, loglines, filePathMap);

			// A BINARY statement gets a store connection for its mapped file path, marked with
			// usage 0 and, for lib paths, the source app id taken from the connection string.
			QlikSenseBinaryStatement binaryStatement = parser.binaryStatement;
			if (binaryStatement != null) {
				String appId = "";
				if (binaryStatement.fileName.toLowerCase().startsWith("lib")) {
					appId = getApplicationId(binaryStatement, appId);
				}
				binaryConnection = createStoreConnection(getFilePath(binaryStatement.fileName));
				setConnectionUsage(binaryConnection, (byte) 0);
				setSourceAppId(binaryConnection, appId);
				binaryConnection.setStoreType((byte) 1);
				binaryConnection.setSystemType("QLIKVIEW");
				binaryConnection.setConnection(binaryStatement.statement);
				binaryConnPackege = createConnectionPackage(binaryConnection, "");
			}

			int s1 = parser.qvStatements.size();
			for (int i = 0; i < s1; i++) {
				QlikSenseStatement s = parser.qvStatements.get(i);
				if (s.type ==  QlikSenseStatement.STATEMENT_TYPE.LOAD) {
					QlikSenseLoadStatement s2 = (QlikSenseLoadStatement) s;
					// Concatenating prefixes set add2Current to false, which lets
					// createUniqueDataset send the rows into an existing "name-N" table instead of
					// creating a new one.
					boolean add2Current = true;
					if (ScriptParser.isConcatenedTables(s2.loadPrefix)) {
						add2Current = false;
					}
					// Mapping loads define no table and are skipped.
					if (!s2.mapping) {
						if (!s2.hasSource) {
							// collect the following source-less loads up to the next statement that has a source
							String statement1 = s2.statement +";" + EOL; 
							// Each statement gathered here also advances i, so the outer loop does
							// not process it a second time; the first LOAD with a source, or any
							// other statement type, closes the group and lends its dataset name
							// when the first load has none. LOAD and SQL text is appended to
							// statement1.
							int pos1 = i+1;
							List<QlikSenseStatement> statements1 = new ArrayList<QlikSenseStatement>();
							statements1.add(s2);
							boolean exit = false;
							while(pos1 < s1) {
								s = parser.qvStatements.get(pos1);
								i++;
								if(s.type == QlikSenseStatement.STATEMENT_TYPE.LOAD || s.type ==  QlikSenseStatement.STATEMENT_TYPE.SQL) {
									statement1 = statement1 + s.statement +";" + EOL;
								}
								if(s.type == QlikSenseStatement.STATEMENT_TYPE.LOAD && ((QlikSenseLoadStatement)s).hasSource == false) { 
									statements1.add(s);
									pos1++;
									continue;
								}
								exit = true;
								statements1.add(s);

								if (s2.datasetName.isEmpty()){
									if(s.type == QlikSenseStatement.STATEMENT_TYPE.LOAD) {
										s2.datasetName = ((QlikSenseLoadStatement)s).datasetName;
									}
									if(s.type == QlikSenseStatement.STATEMENT_TYPE.SQL) {
										s2.datasetName = ((QlikSenseSqlStatement)s).datasetName;
									}
								}
								if(exit)  {
									break;
								}
							}

							MIRClassifierMap mClm = null;
							MIRDimension logicalCde = null;
							String savedStatement = "";
							// The table's current operation is saved before the group is imported,
							// because each import replaces the operation with its own accumulated
							// text.
							if (!s2.datasetName.isEmpty()) {	
								logicalCde = getLogicalTable(s2.datasetName, tablePackage, s2.getFieldsFound(), add2Current);
								mClm = MIRBridgeLib.getDestinationOfClassifierMap(logicalCde, false);
								if (mClm != null) {
									savedStatement = mClm.getOperation();								
								}
							}
							// The group is imported from last to first, so the statement that
							// reads the source is parsed before the loads that sit on top of it.
							for (int j = statements1.size() - 1; j >= 0; j--) {
								s = statements1.get(j);
								if(s.type == QlikSenseStatement.STATEMENT_TYPE.LOAD) {
									importLoadStatement((QlikSenseLoadStatement)s, tablePackage, false);
								}
								else if(s.type == QlikSenseStatement.STATEMENT_TYPE.SQL) {
									importSQLStatement((QlikSenseSqlStatement)s, tablePackage, false);
								}
							} 

							if (mClm == null && logicalCde != null) {
								mClm = MIRBridgeLib.getDestinationOfClassifierMap(logicalCde, false);
							}
							// The final operation is the saved text plus the whole group. For
							// example, a group "LOAD A" then "LOAD B FROM x" appends "LOAD A;",
							// EOL, "LOAD B FROM x;", EOL to what the table already had.
							if (mClm != null) {
								mClm.setOperation(savedStatement + statement1);							
							}


						} else {
							importLoadStatement(s2, tablePackage, add2Current);
						}
					}
				} else if (s.type ==  QlikSenseStatement.STATEMENT_TYPE.SQL) {
					boolean add2Current = true;
					if (ScriptParser.isConcatenedTables(((QlikSenseSqlStatement)s).loadPrefix)) {
						add2Current = false;
					}
					if (!((QlikSenseSqlStatement)s).mapping) {
						importSQLStatement((QlikSenseSqlStatement)s, tablePackage, add2Current);
					}
				} else if (s.type ==  QlikSenseStatement.STATEMENT_TYPE.RENAME_TABLE) {
					importRenameStatement((QlikSenseRenameStatement)s, tablePackage);
				} else if (s.type ==  QlikSenseStatement.STATEMENT_TYPE.RENAME_FIELD) {
					// RENAME FIELD: when a user field named newName is mapped from a source column
					// of that name, and the same source table also has a column named oldName, the
					// mapping is moved to the oldName column.
					QlikSenseRenameStatement rStatement = (QlikSenseRenameStatement)s;
					MIRFeature feature = userFields.getFeature(rStatement.newName);
					if (feature != null) {
						MIRFeature sourceFeature = feature.getDestinationOfFeatureMap().getSourceFeature(rStatement.newName);
						if (sourceFeature != null) {
							MIRFeature oldSourceFeature = sourceFeature.getClassifier().getFeature(rStatement.oldName);
							if (oldSourceFeature != null) {
								feature.getDestinationOfFeatureMap().removeSourceFeature(sourceFeature);
								feature.getDestinationOfFeatureMap().addSourceFeature(oldSourceFeature);
							}
						}
					}
				} else if (s.type ==  QlikSenseStatement.STATEMENT_TYPE.STORE) {
					// STORE statements create store targets; DROP statements only record table
					// names, which getLogicalTable acts on later.
					importStoreStatement(s.statement,tablePackage);
				} else if (s.type ==  QlikSenseStatement.STATEMENT_TYPE.DROP) {
					importDropStatement(s);
				}
			}
			// The BINARY source is linked last, so only tables whose operations were never set by
			// a script statement are mapped to it.
			if (binaryStatement != null) {
				importBinaryStatement(binaryStatement, tablePackage);
			}
		} catch (Exception e) {
			appImportExceptions.add(new MIRException(e));
		}
	}

	/**
	 * Returns the reload log as parsed lines, or an empty list when no log is found and requireLog
	 * is false. The folders searched are the log folder, or restore/logfiles in restore mode,
	 * followed by any cluster folders, and the first folder that yields a file wins. A found log
	 * is also copied into backup/logfiles when a backup path is set.
	 */
	protected List<LogLine> proccessLogs(File qvf, String qvfSource, String appName, ScriptParser parser)
			throws MIRException, IOException {
		List<LogLine> rval = new ArrayList<LogLine>();
		List<File> logFolders = new ArrayList<File>();
		// bo_qlikSenseLogFolder must be non-null here, since both the File constructor and the
		// trim below use it.
		File logFolder = new File(bo_qlikSenseLogFolder);
		if (restore != null && !restore.isEmpty()) {
			logFolder = new File(restore, "logfiles");
		}
		logFolders.add(logFolder);
		for (String string : clusterLogFolders) {
			logFolders.add(new File(string));
		}
		// With requireLog set, a missing folder is fatal only when it is the single folder; among
		// cluster folders it is only logged.
		if (requireLog == true) {
			for (File logFolder2 : logFolders) {
				if (logFolder2.exists() == false) {
					if (logFolders.size() == 1) {
						throw new MIRException(MBI_QS.LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES.getMessage());			        					        	
					} else {
						BLIB.DBG_DEBUG.log("Log folder was not found "+logFolder2.getAbsolutePath());
					}
				}
			}
		}
		File logFile = null;
		for (File logFolder2 : logFolders) {
			if (logFolder2.exists() == false) {
				continue;
			}
			logFile = getLogFile(qvf, qvfSource, logFolder2);
			if (logFile != null) {
				break;
			}
		}


		// The folder list shown in messages joins the configured folders with ", ", for example
		// "C:\logs, D:\logs", and reads "log" when none are configured.
		String logFolderList = "";
		if (!bo_qlikSenseLogFolder.trim().isEmpty()) {
			logFolderList = bo_qlikSenseLogFolder;
		}
		for (String string : clusterLogFolders) {
			if (logFolderList.isEmpty()) {
				logFolderList = string;
			} else {
				logFolderList = logFolderList + ", " + string; 
			}
		}
		if (logFolderList.isEmpty()) {
			logFolderList = "log";
		}

		if ((logFile == null || logFile.exists() == false || logFile.isDirectory() || logFile.canRead() == false)) {
			if (requireLog == true) {  	
				if (logFile != null) {
					throw new MIRException(MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES.getMessage(logFile.getPath(), logFolderList));
				} else {
					throw new MIRException(MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES.getMessage(appName, logFolderList));
				}
			} else {
				if (logFile != null) {
					MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO.log(logFile.getPath(), logFolderList);
				} else {
					MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO.log(appName, logFolderList);
				}
				BLIB.DBG_DEBUG.log("No log file. RequireLog is " + requireLog);
			}
			logFile = null;
		} else {
			BLIB.DBG_DEBUG.log("Found log file." + logFile.getAbsolutePath());
			// Files.copy without a replace option fails when the target already exists; such
			// failures are logged and the import goes on with the found log.
			if (backup != null && !backup.isEmpty()) {
				File backup1 = new File(backup, "logfiles");
				File backup2 = new File(backup1,logFile.getName());
				backup1.mkdirs();
				try {
					Files.copy(logFile.toPath(), backup2.toPath());
				} catch (Exception e) {
					BLIB.DBG_DEBUG.log("Cannot save log file to backup." + e.getMessage());
				}
			}
		}

		if (logFile != null) {
			parser.splitByLines(logFile, rval);			
		}
		return rval;
	}

	/**
	 * MD5 of the app source, set by importQVF.
	 */
	private String modelDigest;
	/**
	 * Static, so the counter is shared by every instance in the JVM and keeps growing across
	 * imports.
	 */
	private static int uniqueRemovedTable;

	/**
	 * Strips the four-letter keyword and then "table" or "tables" and records each remaining name
	 * without brackets. For example, "DROP TABLES [A,B], C" yields "[A,B]" and " C" before the
	 * brackets are removed, because the comma inside the brackets is not a split point.
	 */
	private void importDropStatement(QlikSenseStatement statement) {
		String tempString = statement.statement.trim().substring(4).trim();
		int pos = 5;
		if(tempString.toLowerCase().startsWith("tables")) {
			pos = 6;
		}
		// split on commas that are not inside square brackets
		List<String> statementName = Arrays.asList(tempString.substring(pos).trim().split("(?!\\B\\[[^\\]]*),(?![^\\[]*\\]\\B)"));
		if (statementName.size() == 0) {
			return;
		}
		for (String string1 : statementName) {
			String alias = ScriptParser.removeSquareBrackets(string1);
			droppedTables.put(alias,alias);
		}  	
	}

	/**
	 * Every table whose classifier map still has an empty operation, meaning no script statement
	 * loaded it, is mapped from the class of the same name in the BINARY connection package.
	 * Missing classes and columns are created there with the undefined type, and each table column
	 * gets a feature map from its column.
	 */
	private void importBinaryStatement(QlikSenseBinaryStatement binaryStatement, MIRDesignPackage parent) {
		MIRDimension ldt = null;
		for (MIRNamespaceElement mirne : (SortedSet<MIRNamespaceElement>) tablePackage.getNamespaceElements()) {
			if (mirne.getElementType() != 87) {
				continue;
			}
			ldt = (MIRDimension) mirne;
			 MIRClass sourceCde = (MIRClass) binaryConnPackege.getNamespaceElement(mirne.getName());
			 MIRClassifierMap mcmap = MIRBridgeLib.getDestinationOfClassifierMap(ldt, true);
			 String statement = mcmap.getOperation();
			 if (statement.isEmpty() == false){
				 continue;
			 }
			 if (sourceCde == null) {
				 sourceCde = new MIRClass();
				 sourceCde.setName(mirne.getName());
				 binaryConnPackege.addNamespaceElement(sourceCde);
			 }
			 MIRBridgeLib.addSourceClassifier(mcmap, sourceCde);
			 MIRAttribute att = null;
			 for (MIRFeature addAtr : (SortedSet<MIRFeature>) ldt.getFeatures()) {
				att = (MIRAttribute) sourceCde.getFeature(addAtr.getName());
				if (att == null) {
					att = new MIRAttribute();
					att.setName(addAtr.getName());
					att.addType(MIRQlikMultiModelCommon.getBaseType("undefined", theModel));
					att.setPosition((short) sourceCde.getFeatureCount());
					sourceCde.addFeature(att);
				}
				MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(addAtr, true), att);
			 }  
		}
	}

	/**
	 * Replaces the statement's lib path with its resolved form, then looks up a connection by the
	 * upper-cased result; if one is found, the app id is the text after the last backslash, or
	 * else the last slash, of its connection string, so "C:\apps\abc" gives "abc". Otherwise the
	 * given appId is returned unchanged.
	 */
	private String getApplicationId(QlikSenseBinaryStatement binaryStatement, String appId) {
		binaryStatement.fileName = resolveFileConnection(binaryStatement.fileName);
		Connection conn = connections.get(binaryStatement.fileName.toUpperCase());
		if (conn != null) {
			int pos = conn.getqConnectionString().lastIndexOf("\\");
			if (pos == -1) {
				pos =  conn.getqConnectionString().lastIndexOf("/");
			}
			if (pos != -1) {
				appId = conn.getqConnectionString().substring(pos+1);
			}
		}
		return appId;
	}

	private void importStoreStatement(String statement, MIRDesignPackage parent) {
		int fromPos = statement.toLowerCase().indexOf("store") + 5;
		int intoPos = 0;
		int pos = fromPos;
		while(pos < statement.length()) {
			String kw = ScriptParser.getFirstKeywordCandidate(statement, pos).toLowerCase();
			if (kw.equals("into")) {
				intoPos = statement.toLowerCase().indexOf("into", pos);
				break;
			}
			if (kw.equals("from")) {
				fromPos = statement.toLowerCase().indexOf("from", pos) + 4;
				pos = statement.toLowerCase().indexOf("from", pos) + kw.length();
				continue;
			}
			pos = statement.toLowerCase().indexOf(kw,pos) + kw.length();
		}
		int tablePos = intoPos + 5;
		String tableName = statement.substring(fromPos, intoPos).trim();
		tableName = ScriptParser.removeSquareBrackets(tableName);
		// The target ends at the last "(qvd" or "(txt"; failing that, after the first ".qvd",
		// ".txt" or ".csv" including the extension; failing that, at the end of the statement.
		pos = statement.toLowerCase().lastIndexOf("(qvd");
		if (pos == -1) {
			pos = statement.toLowerCase().lastIndexOf("(txt");
		}
		if (pos == -1) {
			pos = statement.toLowerCase().indexOf(".qvd");
			if (pos == -1) {
				pos = statement.toLowerCase().indexOf(".txt");
			}
			if (pos == -1) {
				pos = statement.toLowerCase().indexOf(".csv");
			}
			if (pos != -1) {
				pos += 4;
			}
		}
		if (pos == -1) {
			pos = statement.length();
		}
		String target = statement.substring(tablePos, pos).trim();
		// Quotes and brackets are stripped, and a lib path records its connection name before
		// being resolved to a folder path, after which the -file.path mappings are applied.
		if (target.startsWith("\"") && target.endsWith("\"")) target = target.substring(1, target.length() -1);
		target = target.replaceAll("\\[","");
		target = target.replaceAll("\\]","");
		target = ScriptParser.removeSingleQuotes(target);
		if (target.startsWith("'")) target = target.substring(1, target.length());
		String sConnectionName = "";
		if (target.toLowerCase().startsWith("lib")) {
			sConnectionName = getConnectionName(target);
			target = resolveFileConnection(target);
		}
		target = ScriptParser.replaceFilepathes(filePathMap,target);
		// The placeholder form stores every table: each gets its own connection at the target path
		// with the table name put in, marked with usage 1.
		if (tableName.equals(TABLE_NAME_PLACE_HOLDER) == true) {
			for (MIRNamespaceElement mirne : (SortedSet<MIRNamespaceElement>) tablePackage.getNamespaceElements()) {
				if (mirne.getElementType() != 87) {
					continue;
				}
				MIRDimension ldt = (MIRDimension) mirne;
				String connectionDir = target.replace(TABLE_NAME_PLACE_HOLDER, ldt.getName());
				connectionDir = getFilePath(connectionDir);
				MIRStoreConnection sscs = createStoreConnection(connectionDir);
				sscs.setStoreType((byte) 1);
				sscs.setSystemType("QLIKVIEW");
				setConnectionUsage(sscs, (byte) 1);
				createQVDConnectionClassFromDataset(createConnectionPackage(sscs, ""), connectionDir, ldt);
			}
		} else {
			// With -qvd.as.file the target is a flat text file in an existing connection namespace
			// found by the upper-cased path, and its columns are mapped from the stored table.
			if(this.qvdAsFile) {
				StringBuilder connectionName = new StringBuilder();
				String adjustedConnectionDir = target.toUpperCase();
				Object sscp = MIRBridgeLib.getConnectionNamespace(theModel, adjustedConnectionDir, connectionName);
				MIRStoreConnection sscs = MIRBridgeLib.getStoreConnection((MIRConnectionDataPackage) sscp);
				if (sscp == null) {
					sscp = createConnectionPackage(sscs, "");
				}
				setConnectionUsage(sscs, (byte) 1);
				MIRDimension ldt = getLogicalTable(tableName, tablePackage, null, false);
				if (ldt != null) {
					MIRFlatTextFile chooseOne = null;
					chooseOne = (MIRFlatTextFile) ((MIRConnectionDataPackage) sscp).getNamespaceElement(getFileName(adjustedConnectionDir));
					if (chooseOne == null) {
						chooseOne = new MIRFlatTextFile();
						chooseOne.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
						chooseOne.setName(getFileName(adjustedConnectionDir));
						((MIRConnectionDataPackage) sscp).addNamespaceElement(chooseOne);            
					}
					MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(chooseOne,true), ldt);
					for (int i1 = 0; i1 < ldt.getFeatureCount(); i1++) {
						for (MIRFeature fsd : (SortedSet<MIRFeature>) ldt.getFeatures()) {
							if (fsd.getElementType() == 84) {
								continue;
							}
							MIRAttribute targetCea = (MIRAttribute) chooseOne.getFeature(fsd.getName());
							if (targetCea == null) {
								targetCea = new MIRAttribute();
								targetCea.setName(fsd.getName());
								targetCea.addType(fsd.getType());
								targetCea.setPosition((short) (chooseOne.getFeatureCount() + 1));
								chooseOne.addFeature(targetCea);
							}
							MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(targetCea, true), fsd);
						}
					}
				}
			} else {
				// By default the mapped path becomes a store connection, with the lib connection
				// name kept as its comment, and a class named after the file is mapped from the
				// stored table.
				target = getFilePath(target);
				MIRStoreConnection sscs = createStoreConnection(target);
				sscs.setStoreType((byte) 1);
				sscs.setSystemType("QLIKVIEW");
				sscs.setComment(sConnectionName);
				setConnectionUsage(sscs, (byte) 1);
				MIRConnectionPackage sscp = createConnectionPackage(sscs, "");
				MIRDimension ldt = getLogicalTable(tableName, tablePackage, null, false);
				if (ldt != null) {
					createQVDConnectionClassFromDataset(sscp, target, ldt);
				}
			}
		}
	}

	public String getConnectionName(String target) {
		String sConnectionName = "";
		int qvd = target.indexOf("lib://");
		if (qvd != -1) {
			int index = target.indexOf("\\",qvd + 6);
			int index1 = target.indexOf("/", qvd + 6);
			if (index == -1) index = index1;
			if (index != -1 && index1 != -1 && index1 < index) {
				index = index1;
			}
			if (index != -1) {
				sConnectionName = target.substring(qvd + 6, index);
			}
		}
		return sConnectionName;
	}

	public String resolveFileConnection(String target) {
		int qvd = target.toLowerCase().indexOf("lib://");
		if (qvd != -1) {
			int index = target.indexOf("\\",qvd + 6);
			int index1 = target.indexOf("/", qvd + 6);
			if (index == -1) index = index1;
			if (index != -1 && index1 != -1 && index1 < index) {
				index = index1;
			}
			if (index != -1) {
				String conn = target.substring(qvd + 6, index);
				Connection connection = connections.get(conn.toUpperCase());
				if (connection != null && connection.getConnectionType() == Connection.CONNECTION_TYPE.FOLDER) {
					if ((connection.getqConnectionString().endsWith("\\") || connection.getqConnectionString().endsWith("/")) &&
							(target.substring(index).startsWith("\\") || target.substring(index).startsWith("/"))) {
						index++;
					}
					target = connection.getqConnectionString() + target.substring(index);
				} else {
					target = target.substring(qvd + 6);
				}
			}
			else {
				target = target.substring(qvd + 6);
			}
		}
		return target;
	}



	/**
	 * The target class is named after the file part of the path, upper-cased unless
	 * isCaseSensetive is set, and reused when it already exists; it is mapped from the data set,
	 * and its attributes are created by name.
	 */
	private void createQVDConnectionClassFromDataset(MIRConnectionPackage connectionTable, String tafName, MIRDimension dataSet) {
		String clsName = getFileName(tafName);
		if (!isCaseSensetive) {
			clsName = clsName.toUpperCase();
		}
		MIRClass chooseOne = null;
		chooseOne = (MIRClass) connectionTable.getNamespaceElement(clsName);
		if (chooseOne == null) {
			chooseOne = new MIRClass();
			chooseOne.setName(clsName);
			connectionTable.addNamespaceElement(chooseOne);
		}
		MIRClassifierMap mcmap = MIRBridgeLib.getDestinationOfClassifierMap(chooseOne, true);
		MIRBridgeLib.addSourceClassifier(mcmap, dataSet);
		createQVDConnectionAttributeFroDatasetFeature(dataSet, chooseOne);
	}

	/**
	 * Features of element type 84 are skipped; every other feature gets a target attribute of the
	 * same name and type, created when missing, and a feature map from it.
	 */
	private void createQVDConnectionAttributeFroDatasetFeature(MIRDimension dataSet, MIRClass targetClass) {
		for (MIRFeature fsd : (SortedSet<MIRFeature>) dataSet.getFeatures()) {
			if (fsd.getElementType() == 84) {
				continue;
			}
			MIRFeature targetCea = targetClass.getFeature(fsd.getName());
			if (targetCea == null) {
				targetCea = new MIRAttribute();
				targetCea.setName(fsd.getName());
				targetCea.addType(fsd.getType());
				targetCea.setPosition((short) targetClass.getFeatureCount());
				targetClass.addFeature(targetCea);
			}
			MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(targetCea, true), fsd);
		}
	}

	/**
	 * RENAME TABLE adds a new table built from the old one with copied, mapped columns and the
	 * rename text as its operation; the unique-name add may change its name if the new name is
	 * taken. The table then holding the new name has its report-data-set mappings moved to the new
	 * table, and the two names are swapped through a temporary name so that the new table ends up
	 * with the plain name.
	 */
	private void importRenameStatement(QlikSenseRenameStatement statement, MIRDesignPackage parent) {
		MIRDimension oldTable = getLogicalTable(statement.oldName, tablePackage, null, true);
		if (oldTable != null) {
			MIRDimension newCde = new MIRDimension();
			newCde.setName(statement.newName);
			tablePackage.addNamespaceElementUniqueName(newCde);

			if (olapSchema.getImportedNamespaceElement(newCde.getName()) == null) {
				olapSchema.addImportedNamespaceElement(newCde);
			}

			MIRClassifierMap newClassifier = MIRBridgeLib.getDestinationOfClassifierMap(newCde, true);		
			String statementToBe = statement.statement +";" + EOL;
			newClassifier.setOperation(statementToBe);
			MIRBridgeLib.addSourceClassifier(newClassifier, oldTable);
			copyDimensionAttribute(oldTable, newCde);
			MIRDimension exist = (MIRDimension)tablePackage.getNamespaceElement(statement.newName);
			if (exist != null && exist.getElementType() == 87) {
				rewireDimensionAttribute(exist, newCde);
				String temp = newCde.getName();
				exist.setName(MIRDate.getCurrentDate().toString());
				newCde.setName(statement.newName);
				exist.setName(temp);
			}		
		}
	}

	/**
	 * Feature maps whose destination classifier has element type 122 are moved from the old column
	 * to the target's column of the same name, and from the old classifier map to one sourced from
	 * the target. The maps are copied into a list first because the loop changes them.
	 */
	private void rewireDimensionAttribute(MIRDimension oldTable, MIRDimension target) {
		for (MIRFeature feature : (SortedSet<MIRFeature>) oldTable.getFeatures()) {
			if (feature.getElementType() == 84) {
				continue;
			}
			List<MIRFeatureMap> featureMaps = new ArrayList<MIRFeatureMap>(feature.getSourceOfFeatureMaps());
			for (MIRFeatureMap fmap : featureMaps) {
				MIRClassifier dataSet = fmap.getClassifierMap().getDestinationClassifier();
				if (dataSet.getElementType() == 122) {
					fmap.removeSourceFeature(feature);
					MIRBridgeLib.addSourceFeature(fmap, target.getFeature(feature.getName()));
					fmap.removeClassifierMap();
					MIRClassifierMap mcmap = MIRBridgeLib.getDestinationOfClassifierMap(dataSet, true);
					MIRBridgeLib.addSourceClassifier(mcmap, target);
					mcmap.addFeatureMap(fmap);
				}				
			}
		}		
	}

	/**
	 * Copies every feature except those of element type 84 as a dimension attribute; a missing
	 * type becomes undefined, names clash-resolved with '_', and each copy is mapped from its
	 * original.
	 */
	private void copyDimensionAttribute(MIRDimension oldTable, MIRDimension target) {
		for (MIRFeature feature : (SortedSet<MIRFeature>) oldTable.getFeatures()) {
			if (feature.getElementType() == 84) {
				continue;
			}
			MIRDimensionAttribute cea = new MIRDimensionAttribute();
			cea.setName(feature.getName());
			cea.setPosition((short)target.getFeatureCount());
			MIRType type = feature.getType();
			if (type == null) {
				type = MIRQlikMultiModelCommon.getBaseType("undefined", theModel);
			}
			cea.addType(type);
			target.addFeatureUniqueName(cea,'_');
			MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(cea, true), feature);
		}		
	}

	/**
	 * During parsing the table's operation holds only the query from SELECT on, and afterwards it
	 * is set to the accumulated text of every statement that fed the table. A connect statement
	 * with a data source name yields a store connection with usage 0, whose system type comes from
	 * getDBType for ODBC or from the driver table otherwise.
	 */
	private void importSQLStatement(QlikSenseSqlStatement statement, MIRDesignPackage parent, boolean add2CurrentCde) throws MIRException {
		if (statement.datasetName.isEmpty()) {
			return;
		}
		MIRDimension ldt = getLogicalTable(statement.datasetName, tablePackage, statement.getFieldsFound(), add2CurrentCde);
		MIRClassifierMap mcmap = MIRBridgeLib.getDestinationOfClassifierMap(ldt, true);
		String memory = mcmap.getOperation();
		memory = memory +  statement.statement +";" + EOL;
		String statement1 = statement.statement;
		// keep the query from SELECT on
		int selectPos = statement.statement.toLowerCase().indexOf("select");
		// Only a SELECT found after the first character triggers the cut, so a statement that
		// starts with it is kept whole.
		if(selectPos > 0) {
			statement1 = statement.statement.substring(selectPos);
		}
		mcmap.setOperation(statement1 +';');
		getObjectUserData(ldt).semantic = statement.semantic;
		getObjectUserData(mcmap).statement = statement;
		MIRStoreConnection sc = null;

		String odbcName = statement.connect.dataSourceName;
		if (!odbcName.isEmpty()) {
			String mergeName = MIRConnectionManager.getInstance().getMergeName(odbcName);
			sc = createStoreConnection(mergeName);
			setConnectionUsage(sc, (byte) 0);
			sc.setStoreType((byte) 0);
			sc.setConnection(statement.connect.statement);
			sc.setComment(statement.connect.connectionString);
			if (statement.connect.dbType.equals("ODBC")) {
				String odbcName2 = statement.connect.connectonName;
				String dbType =	getDBType(odbcName2);
				sc.setSystemType(dbType);
			} else {
				DatabaseMap databaseMap = convertQlikViewDatabaseToMIR(statement.connect.dbType);
				sc.setSystemTypeOld(databaseMap.mirDatabase);
				MIRDataTypeLib.setDataStore(sc, databaseMap);
			}
		} else {
			BLIB.DBG_DEBUG.log(log, "Cannot find connection statement for SQL query for " + statement.datasetName + " table");
		}
		int dbType = 0;
		String odbcName2 = statement.connect.connectonName;
		// REST connections override the parser's database type with 9.
		if(statement.connect.dbType.equals("REST") || (getDBType(odbcName2).equals("REST"))) {
			dbType = 9;
		}
		parseClassifierExpression(ldt, sc, null, null, statement.unQualifyFields, statement.qualifyFields, dbType, false);    
		// The expression tree built by parsing is deleted before the operation text is replaced,
		// so only the feature maps made by the parser remain.
		removeExpressionTree(mcmap);
		mcmap.setOperation(memory);	  
	}

	/**
	 * The expression is detached from the map first and only then deleted.
	 */
	private void removeExpressionTree(MIRClassifierMap mClm) {
		MIRExpression rootExpression = mClm.getExpression();
		mClm.removeExpression();
		if (rootExpression != null) {
			rootExpression.delete();
		}
	}

	/**
	 * With a store connection the SQL parser runs with that connection and field qualification
	 * settings; without one the load parser runs with the directory, the context data set and the
	 * no-FROM flag. The context fields are cleared after each parse. A table with no features
	 * first gets columns from the statement's field list.
	 */
	private void parseClassifierExpression(MIRClassifier classifier, MIRStoreConnection contextStoreConnection, MIRDimension sourceClassifier, String directoryName, List<String> unQualifyFields, List<String> qualifyFields, int dbType, boolean loadWithoutFrom) throws MIRException {
		MIRClassifierMap mClm = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);
		
		// Operations that contain this exact comment text are left unparsed.
		if (mClm.getOperation().contains("// For Audit Security Log only! If additional logs are added, move this back to the \"defineFields\" SUB")) {
			return;
		}
		
		if (classifier.getFeatureCount() == 0) {
			createDeletedFeatures(mClm, classifier);
		}
		if (contextStoreConnection != null) {
			sqlStatementParser.contextConnection = contextStoreConnection;
			sqlStatementParser.unQualifyFields = unQualifyFields;
			sqlStatementParser.qualifyFields = qualifyFields;
			// The database type derived from the connection's system type is used unless the
			// caller passes a non-zero override.
			int databaseType = MIRExpressionAnalyzer.getExpressionDatabaseType(contextStoreConnection.getSystemType());
			if (dbType != 0) {
				databaseType = dbType;
			}
			sqlStatementParser.setDatabaseType(databaseType);
			sqlStatementParser.parse(mClm);
			sqlStatementParser.contextConnection = null;
			if (loadStatementParser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHY) {
				postPorocessHierarchy(mClm, sqlStatementParser.hierarchyNodeName);
			} else if (loadStatementParser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO) {
				postProcessHierarchyBelongTo(mClm, sqlStatementParser.ancestorNameColumnName, sqlStatementParser.ancestorNameSource);
			}
		} else {
			if (directoryName != null && !directoryName.isEmpty()) {
				loadStatementParser.contextDirectoryPath = directoryName;
			}
			loadStatementParser.unQualifyFields = unQualifyFields;
			loadStatementParser.qualifyFields = qualifyFields;
			loadStatementParser.contextDataSet = sourceClassifier;
			loadStatementParser.loadWithoutFrom = loadWithoutFrom;
			loadStatementParser.parse(mClm);
			loadStatementParser.contextDataSet = null;
			loadStatementParser.contextDirectoryPath = "";
			if (loadStatementParser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHY) {
				postPorocessHierarchy(mClm, loadStatementParser.hierarchyNodeName);
			} else if (loadStatementParser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO) {
				postProcessHierarchyBelongTo(mClm, loadStatementParser.ancestorNameColumnName, loadStatementParser.ancestorNameSource);
			}
		}
	}

	/**
	 * After a HierarchyBelongsTo load, each map that targets the ancestor name column gets a twin
	 * that targets the ancestorNameSource column in the same table with the same sources.
	 */
	private void postProcessHierarchyBelongTo(MIRClassifierMap mClm, String ancestorNameColumnName,
			String ancestorNameSource) {
		for (MIRFeatureMap fm : (SortedSet<MIRFeatureMap>) mClm.getFeatureMaps()) {
			MIRFeature destinationFeature = fm.getDestinationFeature();
			if (destinationFeature != null && destinationFeature.getName().equals(ancestorNameColumnName)) {
				MIRClassifier cde = destinationFeature.getClassifier();
				MIRFeature ancestorFeature = cde.getFeature(ancestorNameSource);
				if (ancestorFeature != null) {
					MIRFeatureMap newFm = new MIRFeatureMap();
					newFm.addDestinationFeature(ancestorFeature);
					for (MIRFeature source1 : (SortedSet<MIRFeature>) fm.getSourceFeatures()) {
						newFm.addSourceFeature(source1);				
					}
					mClm.addFeatureMap(newFm);
				}
			}
		}		
	}

	/**
	 * Maps the sources of the hierarchy node column onto the numbered level columns that follow
	 * it. For example, node "Level1" has its trailing digit removed and then "Level2", "Level3"
	 * and so on are looked up until one is missing. A name without a trailing digit, such as
	 * "Node", starts at "Node1".
	 */
	private void postPorocessHierarchy(MIRClassifierMap mClm, String hierarchyNodeName) {
		for (MIRFeatureMap fm : (SortedSet<MIRFeatureMap>) mClm.getFeatureMaps()) {
			MIRFeature destinationFeature = fm.getDestinationFeature();
			if (destinationFeature != null && destinationFeature.getName().equals(hierarchyNodeName)) {
				String fName = destinationFeature.getName();
				String lastChar = Character.toString(fName.charAt(fName.length() - 1));
				int lastNum = 0;
				try {
					lastNum = Integer.parseInt(lastChar);
				} catch (NumberFormatException e) {
					//not a number
				}     		
				if (lastNum > 0) {
					fName = fName.substring(0, fName.length() - 1);
				}
				MIRClassifier cde = destinationFeature.getClassifier();
				MIRFeature ancestorFeature = null;
				lastNum++;
				do {	  
					ancestorFeature = cde.getFeature(fName + lastNum);        	
					if (ancestorFeature != null) {
						MIRFeatureMap newFm = new MIRFeatureMap();
						newFm.addDestinationFeature(ancestorFeature);
						for (MIRFeature source1 : (SortedSet<MIRFeature>) fm.getSourceFeatures()) {
							newFm.addSourceFeature(source1);				
						}
						mClm.addFeatureMap(newFm);
					}
					lastNum++;
				} while(ancestorFeature != null);
			}
		}		
	}

	/**
	 * Requires the statement stored on the map by importLoadStatement or importSQLStatement; LOAD
	 * and SQL statements supply their field lists, other types add nothing.
	 */
	private void createDeletedFeatures(MIRClassifierMap mClm, MIRClassifier classifier) {
		FieldsFound ff = null;
		QlikSenseStatement statement = getObjectUserData(mClm).statement;
		if (statement.type == QlikSenseStatement.STATEMENT_TYPE.LOAD) {
			QlikSenseLoadStatement qlikSenseLoadStatement = (QlikSenseLoadStatement)statement;
			if(qlikSenseLoadStatement.getFieldsFound() != null) {
				ff = qlikSenseLoadStatement.getFieldsFound();
			}
		} else if (statement.type == QlikSenseStatement.STATEMENT_TYPE.SQL) {
			QlikSenseSqlStatement qlikSenseSqlStatement = (QlikSenseSqlStatement)statement;
			if(qlikSenseSqlStatement.getFieldsFound() != null) {
				ff = qlikSenseSqlStatement.getFieldsFound();
			}
		}
		if (ff != null) {
			createFeaturesFromFieldsFound(classifier, ff);
		}
	}

	/**
	 * Columns are created only when the counted fields equal the listed fields, each with a
	 * trimmed name, the undefined type and a unique name.
	 */
	private void createFeaturesFromFieldsFound(MIRClassifier classifier, FieldsFound ff) {
		if (classifier.getFeatureCount() == 0) {
			List<String> fields = ff.fields;
			int countFields = ff.fieldsCount;
			int fList = fields.size();
			if (countFields != fList) {
				return;
			}
			int add = 0;
			for (String aquare : fields) {
				String replaced = aquare.trim();
				if (add == countFields) {
					 break;
				 }
				MIRDimensionAttribute att = new MIRDimensionAttribute();
				att.setName(replaced);
				att.setPosition((short)classifier.getFeatureCount());
				att.addType(MIRQlikMultiModelCommon.getBaseType("undefined", theModel));
				classifier.addFeatureUniqueName(att);
				add++;
			}	        
		}		
	}

	/**
	 * DSN to database type from -database.type; defaultConnectionType is the bare value given
	 * without a DSN.
	 */
	private Map<String, String> connectionDBTypes = new HashMap<String, String>();
	private String defaultConnectionType = "";

	/**
	 * An explicit DSN entry wins over the default; with neither the DSN is recorded as unknown and
	 * "ODBC" is returned.
	 */
	private String getOdbcDsnType(String dsnName) {
		String rval = "";
		if (!defaultConnectionType.isEmpty()) {
			rval = defaultConnectionType;
		}
		if (connectionDBTypes.containsKey(dsnName)) {
			rval = connectionDBTypes.get(dsnName);
		}
		if (rval.equals("")) {
			if (!unknownParameters.contains(dsnName)) {
				unknownParameters.add(dsnName);
			}
			rval = "ODBC";
		}
		return rval;
	}

	/**
	 * Compares the lower-cased provider name with each entry until the sentinel with a null key;
	 * "SQLOLEDB" matches the SQL Server entry, and no match returns the first, ODBC, entry.
	 */
	private DatabaseMap convertQlikViewDatabaseToMIR(String dbType) {
		for (int i = 0; QlikSenseDatabaseToMIRArray[i].obiDatabase != null; i++) {
			if (QlikSenseDatabaseToMIRArray[i].obiDatabase.equals(dbType.toLowerCase())) {
				return QlikSenseDatabaseToMIRArray[i];
			}
		}
		return QlikSenseDatabaseToMIRArray[0];
	}

	private Set<String> unknownParameters = new HashSet<String>();

	/**
	 * Provider table scanned by convertQlikViewDatabaseToMIR; the last entry's null key ends the
	 * scan and must stay last.
	 */
	static DatabaseMap QlikSenseDatabaseToMIRArray[] = new DatabaseMap[] {
			new DatabaseMap("ODBC", 2, 0, 0, "odbc", (byte) 0, "ODBC 2.0"),
			new DatabaseMap("ACCESS", 8, 0, 0, "microsoft.jet.oledb.4.0", (byte) 0, "Access 97"),
			new DatabaseMap("ACCESS", 8, 0, 0, "microsoft.jet.oledb", (byte) 0, "Access 97"),
			new DatabaseMap("ACCESS", 8, 0, 0, "microsoft.ace.oledb.12.0", (byte) 0, "Access 97"),
			new DatabaseMap("DB2/UDB", 9, 5, 0, "db2oledb", (byte) 0, "DB2/UDB 9"),
			new DatabaseMap("DB2/UDB", 9, 5, 0, "ibmdadb2", (byte) 0, "DB2/UDB 9"), 
			new DatabaseMap("MYSQL", 3, 2, 2, "mysqlprov", (byte) 0, "MySQL 5"),
			new DatabaseMap("NETEZZA", 3, 0, 0, "nzoledb", (byte) 0, "PostgreSQL 7"),
			new DatabaseMap("ORACLE", 11, 0, 0, "oraoledb.oracle.1", (byte) 0, "ORACLE 11.x"),  
			new DatabaseMap("ORACLE", 11, 0, 0, "oraoledb.oracle", (byte) 0, "ORACLE 11.x"),
			new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 0, "sqloledb.1", (byte) 0, "SQL Server 2008"),
			new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 0, "sqloledb", (byte) 0, "SQL Server 2008"),
			new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 0, "sqlncli11", (byte) 0, "SQL Server 2008"),

			new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 0, "mssql", (byte) 0, "SQL Server 2008"),
			new DatabaseMap("TERADATA", 13, 0, 0, "tdoledb", (byte) 0, "Teradata 13"), 
			new DatabaseMap("", 0,0,0, null, (byte) 2, "")
	};

	/**
	 * Creates and stores empty side data on first access, so callers can set fields without a null
	 * check.
	 */
	private ObjectUserData getObjectUserData(MIRObject mirObject) {
		ObjectUserData rval = ouds.get(mirObject);
		if (rval == null) {
			rval = new ObjectUserData();
			ouds.put(mirObject,rval);
		}
		return rval;
	}

	/**
	 * Callers pass 0 for BINARY and SQL sources and 1 for STORE targets. The first value is
	 * stored, and a later opposite value turns it into 2, so a file first read and then stored
	 * ends at 2.
	 */
	public void setConnectionUsage(MIRStoreConnection storeConnection, byte connectionUsage) {
		MIRPropertyType pt =  MIRUdpLib.fetchPropertyType(theModel, (short) 216, "Usage", (byte)0, "BI", "", "SQL_VARCHAR", true, "");
		MIRPropertyValue pv = MIRUdpLib.getPropertyValue(pt, storeConnection);
		if (pv == null) {
			MIRUdpLib.setPropertyValue(pt, MIRConnectionUsageType.toString(connectionUsage), storeConnection);
		} else {
			byte oldUsage = MIRConnectionUsageType.parseString(pv.getValue());
			if ((oldUsage == 0 && connectionUsage == 1) ||
					(oldUsage == 1 && connectionUsage == 0)) {
				MIRUdpLib.setPropertyValue(pt, MIRConnectionUsageType.toString((byte) 2), storeConnection);
			}
		}			
	}

	/**
	 * The first app id set on a connection is kept.
	 */
	public void setSourceAppId(MIRStoreConnection storeConnection, String appId) {
		MIRPropertyType pt =  MIRUdpLib.fetchPropertyType(theModel, (short) 216, "AppId", (byte)0, "BI", "", "SQL_VARCHAR", true, "");
		MIRPropertyValue pv = MIRUdpLib.getPropertyValue(pt, storeConnection);
		if (pv == null) {
			MIRUdpLib.setPropertyValue(pt, appId, storeConnection);
		}
	}

	/**
	 * Reuses a connection whose physical name equals the path ignoring case, so "C:\Data\x.qvd"
	 * and "c:\data\x.qvd" share one; otherwise one named after the path is added.
	 */
	public MIRStoreConnection createStoreConnection(String connectionDir) {
		MIRStoreConnection chooseOne = null;
		for (MIRStoreConnection sscs : (SortedSet<MIRStoreConnection>) theModel.getStoreConnections()) {
			if (connectionDir.equalsIgnoreCase(MIRBridgeLib.getPhysicalName(sscs))) {
				chooseOne = sscs;
				break;
			}
		}
		if (chooseOne == null) {
			chooseOne = new MIRStoreConnection();
			chooseOne.setName(connectionDir);
			theModel.addStoreConnection(chooseOne);
		}
		return chooseOne;
	}

	/**
	 * Adds the statement to the table's accumulated operation while parsing only this statement. A
	 * source-less load passes the table itself as the context data set. When the table already had
	 * an operation, the feature map operations are cleared after parsing, since several statements
	 * now feed its columns.
	 */
	private void importLoadStatement(QlikSenseLoadStatement statement, MIRDesignPackage parent, boolean add2CurrentCde) throws MIRException {
		if (statement.datasetName.isEmpty()) {
			return;
		}
		MIRDimension ldt = getLogicalTable(statement.datasetName, tablePackage, statement.getFieldsFound(), add2CurrentCde);
		MIRClassifierMap mcmap = MIRBridgeLib.getDestinationOfClassifierMap(ldt, true);
		boolean notEmpty  = false;
		if (!mcmap.getOperation().isEmpty()) {
			notEmpty = true;
		}
		String memory = mcmap.getOperation();
		memory = memory + statement.statement +";" + EOL;
		mcmap.setOperation(statement.statement +';');
		getObjectUserData(ldt).semantic = statement.semantic;
		getObjectUserData(mcmap).statement = statement;
		String directoryName = "";
		// A -directory mapping for the DIRECTORY path wins, then the default source directory,
		// then the raw path.
		if (!statement.directoryStatement.path.isEmpty()) {
			if (!defaultSourceDirectory.isEmpty()) {
				directoryName = defaultSourceDirectory;
			}
			 String directoryName2 = getDirectoryPath(statement.directoryStatement.path);
			 if(directoryName2 != null && !directoryName2.isEmpty()) {
				 directoryName = directoryName2;
			 }
			 if (directoryName.isEmpty()) { 
				 directoryName = statement.directoryStatement.path;
			 }
		}
		if (statement.hasSource == false) {
			parseClassifierExpression(ldt, null, ldt, directoryName, statement.unQualifyFields, statement.qualifyFields, 0, true);
		} else {
			parseClassifierExpression(ldt, null, null, directoryName, statement.unQualifyFields, statement.qualifyFields, 0, false);
		}
		removeExpressionTree(mcmap);
		mcmap.setOperation(memory);
		if (notEmpty) {
			List<MIRFeatureMap> featureMaps = new ArrayList<MIRFeatureMap>(mcmap.getFeatureMaps());
			for (MIRFeatureMap mirFeatureMap : featureMaps) {
				mirFeatureMap.setOperation("");
			} 
		}
	}  

	/**
	 * Returns the -directory mapping for the path, or null when there is none, which the caller
	 * treats like an empty result.
	 */
	private String getDirectoryPath(String path) {
		String resolved = "";
		if (!defaultSourceDirectory.isEmpty()) {
			resolved = defaultSourceDirectory;
		}
		return directoryPathMap.get(path);
	}

	/**
	 * Last field list seen per table name, used by createUniqueDataset when the existing table has
	 * no columns yet.
	 */
	private Map<String, FieldsFound> fieldsFounds = new HashMap<String,FieldsFound>();
	/**
	 * Names from DROP statements still waiting to be applied; getLogicalTable removes each one the
	 * next time that name is looked up.
	 */
	private Map<String, String> droppedTables = new HashMap<String,String>();
	/**
	 * Tables created from the engine's table list; createUniqueDataset never splits them.
	 */
	private Map<String, String> tableCreatedFromMetadata= new HashMap<String,String>();

	/**
	 * Returns the table a statement writes into, creating it if needed. A pending drop renames the
	 * old table, for example "T" becomes "T_<digest>_3", so a new "T" is created.
	 * createUniqueDataset may send the statement to a "T-N" variant, and a new table is added to
	 * the package and the OLAP schema when none fits.
	 */
	private MIRDimension getLogicalTable(String tableName, MIRDesignPackage parent, FieldsFound ff, boolean add2CurrentCde) {
		MIRDimension ldt = (MIRDimension) tablePackage.getNamespaceElement(tableName);
		// a dropped table is renamed so that a later table may reuse its name
		if(droppedTables.containsKey(tableName)) {
			uniqueRemovedTable++;
			if (ldt != null) {
				ldt.setName(ldt.getName()+"_" +modelDigest + "_" + uniqueRemovedTable);  
			}
			droppedTables.remove(tableName);
		}
		ldt = createUniqueDataset(tableName, ff, add2CurrentCde, (MIRDimension)tablePackage.getNamespaceElement(tableName));
		if (ldt == null || ldt.getElementType() != 87) {
			ldt = new MIRDimension();
			ldt.setName(tableName);
			tablePackage.addNamespaceElementUniqueName(ldt);
			if (olapSchema.getImportedNamespaceElement(ldt.getName()) == null) {
				olapSchema.addImportedNamespaceElement(ldt);
			}
		}
		return ldt;
	}

	/**
	 * Highest suffix used per base table name by createUniqueDataset.
	 */
	private Map<String, Integer> sameNameDatastes = new HashMap<String, Integer>();

	/**
	 * Returns the table given when there is no field list or no existing table. If the existing
	 * script table's column count differs from the new one, the load is routed to "name-N". For
	 * example, "T" with 3 columns and a new 5-field load gives "T-1", and a later differing load
	 * gives "T-2". A concatenating load goes into "T-N" only if it exists, and otherwise stays in
	 * "T".
	 */
	private MIRDimension createUniqueDataset(String tableName, FieldsFound ff, boolean add2CurrentCde, MIRDimension cde) {
		MIRDimension ldt  = cde;
		if (ff == null) {
			return ldt;
		}
		if (ldt == null) {
			return ldt;
		}
		int countCurrentCde = ff.fieldsCount;
		int countExistingCde = 0;
		if (ldt.getFeatureCount() != 0) {
			countExistingCde = ldt.getFeatureCount();
		} else {
			FieldsFound ff2 = fieldsFounds.get(tableName);
			if (ff2 != null) {
				countExistingCde = ff2.fieldsCount;
			}
		}
		// Updated on every call, so the next comparison uses this statement's field count.
		fieldsFounds.put(tableName, ff);
		if (countExistingCde != 0 && countExistingCde != countCurrentCde
				&& ldt.getName().equals(tableName) && !tableCreatedFromMetadata.containsKey(tableName)) {
			int addToName = 1;
			if (sameNameDatastes.containsKey(tableName)) {
				addToName = sameNameDatastes.get(tableName);
				if(add2CurrentCde) {
					addToName++;
				}
			}
			sameNameDatastes.put(tableName, addToName);
			MIRDimension newCde = (MIRDimension) tablePackage.getNamespaceElement(tableName + "-" + addToName);
			if (newCde != null) {
				ldt = newCde;
			} else {
				if (add2CurrentCde) {
					ldt = new MIRDimension();
					ldt.setName(tableName + "-" + addToName);
					tablePackage.addNamespaceElementUniqueName(ldt);
					if (olapSchema.getImportedNamespaceElement(ldt.getName()) == null) {
						olapSchema.addImportedNamespaceElement(ldt);
					}
				}
			}
		}
		return ldt;  
	}

	/**
	 * Returns the table's column of this name, or creates a measure or dimension attribute with
	 * the undefined type at the next position, its name clash-resolved with '_'.
	 */
	public MIRFeature getLogicalColumn(MIRDimension ldt, String columnName, boolean isMeasure) {
		MIRFeature column = ldt.getFeature(columnName);
		if (column == null) {
			if (isMeasure) {
				column = new MIRMeasure();
			} else {
				column = new MIRDimensionAttribute();
			}
			column.setName(columnName);
			column.setPosition((short) ldt.getFeatureCount());
			column.addType(MIRQlikMultiModelCommon.getBaseType("undefined", theModel));
			ldt.addFeatureUniqueName(column,'_');
		}
		return column;
	}


	/**
	 * File.getName splits on the platform separator, so the result is the last path component only
	 * for paths that use it.
	 */
	public String getFileName(String imported) {
		File taf = null;
		taf = new File(imported);
		return taf.getName();
	}

	/**
	 * Reuses the store's package whose physical name equals namespace ignoring case, or adds a new
	 * one; every caller here passes "". Store type 1 marks it "Olap Schema" on each call.
	 */
	public MIRConnectionPackage createConnectionPackage(MIRStoreConnection store, String namespace) {
		MIRConnectionPackage chooseOne = null;
		for (MIRConnectionPackage m1 : (Collection<MIRConnectionPackage>) store.getConnectionPackages()) {
			if (namespace.equalsIgnoreCase(MIRBridgeLib.getPhysicalName(m1))) {
				chooseOne = m1;
				break;
			}
		}
		if (chooseOne == null) {
			chooseOne = new MIRConnectionPackage();
			chooseOne.setName(namespace);
			store.addConnectionPackage(chooseOne);
		}
		if (store.getStoreType() == 1) {
			chooseOne.setNativeType("Olap Schema");
		}
		return chooseOne;
	}

	private Map<String, Measure> measures;
	public MIRDesignPackage measurePackage;
	public String applicationVersion = "";
	private String bo_qlikSenseLogFolder;
	protected String bo_qlikSenseEngineAPIUrl;
	protected String bo_customization;
	private String certificatePath;
	private String certificatePassword;
	private String userDirectory;
	private String userId;

	/**
	 * Each engine measure becomes a dimension holding one measure attribute with the measure's id
	 * and its first expression as operation; names already present are skipped. The package joins
	 * the model only when there are measures, but measurePackage is set either way so that
	 * reference lookups work. Expressions are then parsed in dimension/measure mode and failures
	 * are queued.
	 */
	private void importMeasures() throws IOException, MIRException {
		measures = qlikSenseApi.GetMeasures();
		measurePackage = new MIRDesignPackage();
		measurePackage.setName("Measures");
		try {
			if (measures.size() > 0) {
				theModel.addDesignPackage(measurePackage);
				for (Measure measure : measures.values()) {
					MIRNamespaceElement mirne = measurePackage.getNamespaceElement(measure.getName());
					if (mirne != null && mirne instanceof  MIRDimension) {
						//Measure attribute is already existing so skipping
						continue;
					}
					MIRDimension ui = new MIRDimension();
					ui.setName(measure.getName());
					ui.setDescription(measure.description);
					ui.setNativeType("Measure");
					MIRMeasure ra = new MIRMeasure();
					ra.setNativeId(measure.getqId());
					ra.setName(measure.getName());
					ra.setDescription(measure.description);
					ra.setNativeType("Measure Attribute");
					ra.addType(MIRQlikMultiModelCommon.getBaseType(MIRBaseTypeList.getLogicalName("undefined"), theModel));
					ui.addFeatureUniqueName(ra, '_');
					MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(ra, true);
					String operation = (String) measure.getExpression().get(0);
					fm.setOperation(operation);
					measurePackage.addNamespaceElementUniqueName(ui);
					olapSchema.addImportedNamespaceElementUniqueName(ui);
				}
			}
			expressionParser = new ExpressionParser(this);
			expressionParser.dimMeasureParser = true;
			parseDimensionExpression(theModel.getDesignPackage("Measures"));
			expressionParser.dimMeasureParser = false;
		} catch (Exception e) {
			appImportExceptions.add(new MIRException(e));
		}
	}

	/**
	 * A null package, as when no dimensions or measures were added to the model, does nothing.
	 */
	private void parseDimensionExpression(MIRDesignPackage documentPackage)
			throws MIRException {
		if (documentPackage != null) {
			for (MIRNamespaceElement mirne : (SortedSet<MIRNamespaceElement>) documentPackage.getNamespaceElements()) {
				if (mirne instanceof MIRDimension) {
					parseFeatureExpressions((MIRClassifier)mirne);
				}
			}
		}   	
	}

	private Map<String, Dimension> dimensions;
	public MIRDesignPackage dimPackage;

	/**
	 * Each engine dimension becomes a dimension with one attribute carrying its id. The operation
	 * joins the field expressions with " + ", bracketing those without a leading "=", so
	 * ["Country","City"] gives "[Country] + [City]" and ["=Year(D)"] stays "=Year(D)".
	 */
	private void importDimension() throws IOException, MIRException {
		dimensions = qlikSenseApi.GetDimensions();
		dimPackage = new MIRDesignPackage();
		dimPackage.setName("Dimensions");
		try {
			if (dimensions.size() > 0) {
				theModel.addDesignPackage(dimPackage);
				for (Dimension dimension : dimensions.values()) {
					MIRNamespaceElement mirne = dimPackage.getNamespaceElement(dimension.getName());
					if (mirne != null && mirne instanceof  MIRDimension) {
						//Dimension attribute is already existing so skipping
						continue;
					}
					MIRDimension di = new MIRDimension();
					di.setName(dimension.getName());
					di.setDescription(dimension.getDescription());
					di.setNativeType("Dimension");
					MIRDimensionAttribute da = new MIRDimensionAttribute();
					da.setNativeId(dimension.getqId());
					da.setName(dimension.getName());
					da.setNativeType("Dimension Attribute");
					da.setDescription(dimension.getDescription());
					da.addType(MIRQlikMultiModelCommon.getBaseType(MIRBaseTypeList.getLogicalName("undefined"), theModel));
					di.addFeatureUniqueName(da, '_');
					MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(da, true);
					String operation = "";
					for (String string2 : dimension.getExpression()) {
						if (string2.startsWith("=") == false) {
							string2 = "[" + string2 +"]"; 
						}
						if (operation.isEmpty() == false) {
							operation = operation + " + ";
						}
						operation = operation + string2;
					}
					fm.setOperation(operation);
					dimPackage.addNamespaceElementUniqueName(di);
					olapSchema.addImportedNamespaceElementUniqueName(di);
				}
			}
			expressionParser = new ExpressionParser(this);
			expressionParser.dimMeasureParser = true;
			parseDimensionExpression(theModel.getDesignPackage("Dimensions"));
			expressionParser.dimMeasureParser = false;
		} catch (Exception e) {
			appImportExceptions.add(new MIRException(e));
		}
	}

	/**
	 * Each feature's operation is parsed with a leading "=" removed and then set back to the
	 * original text. For example, "=Sum(Sales)" is parsed as "Sum(Sales)" and stored again as
	 * "=Sum(Sales)". Comment-free text is used only when it starts with "="; blank operations are
	 * not parsed.
	 */
	private void parseFeatureExpressions(MIRClassifier classifier) throws MIRException {
		for (MIRFeature feature : (SortedSet<MIRFeature>) classifier.getFeatures()) {
			MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
			 String expression1 = fm.getOperation();
			 String expression = ScriptParser.removeComments(fm.getOperation());
			 if (expression.trim().startsWith("=")){
				fm.setOperation(expression.trim().substring(1));
			 }
			 if (fm.getOperation().trim().length() > 0) {
				 expressionParser.parse(fm);
			 }
			 fm.setOperation(expression1);
		}
	}

	/**
	 * Insertion order is kept so that -file.path replacements apply in the order given;
	 * directoryPathMap keys and values end with a backslash.
	 */
	public Map<String, String> filePathMap = new LinkedHashMap<String, String>();
	public Map<String, String> directoryPathMap = new HashMap<String, String>();
	protected boolean requireLog = true;
	protected MIRDataTypeConverter fieldDataTypeConverter;
	protected String backup = null;
	protected String restore = null;
	public Set<String>clusterLogFolders = new HashSet<String>();
	protected	MIRDataStoreVersion fieldDataStoreVersion = new MIRDataStoreVersion("QLIKVIEW", 11,0,0);

	/**
	 * Each engine table becomes a dimension recorded in tableCreatedFromMetadata, and each field
	 * becomes a Fields report attribute mapped from a column of the same name. The type comes from
	 * the first tag found in the order timestamp, date, integer, text, numeric, else undefined.
	 * Usage is 2 for $key, 1 for $measure and otherwise 0; a failure stops the remaining tables
	 * and is queued.
	 */
	private void importTables() throws IOException {
		tablePackage = new MIRDesignPackage();
		tablePackage.setName("Tables");
		tablePackage.setUserDefined(false);
		theModel.addDesignPackage(tablePackage);
		Collection<Table> tables = qlikSenseApi.GetTables();
		try {
			for (Table tbl : tables) {
				MIRNamespaceElement mirne = tablePackage.getNamespaceElement(tbl.getName());
				if (mirne != null && mirne instanceof  MIRDimension) {
					//Table is already existing so skipping
					continue;
				}
				MIRDimension theDimension = new MIRDimension();
				theDimension.setName(tbl.getName());
				tableCreatedFromMetadata.put(theDimension.getName(), theDimension.getName());
				tablePackage.addNamespaceElementUniqueName(theDimension);
				olapSchema.addImportedNamespaceElement(theDimension);
				for (Field fld : tbl.getFields()) {
					MIRReportAttribute reportAtta = null;
					byte usage = 0;
					MIRType type = null;
					if (fld.tags.contains("$timestamp")) {
						type = (MIRType) fieldDataTypeConverter.getImportType("timestamp", 0, 0, "");
					} else if (fld.tags.contains("$date")) {
						type = (MIRType) fieldDataTypeConverter.getImportType("date", 0, 0, "");
					} else if (fld.tags.contains("$integer")) {
						type = (MIRType) fieldDataTypeConverter.getImportType("integer", 0, 0, "");
					} else if (fld.tags.contains("$text")) {
						type = (MIRType) fieldDataTypeConverter.getImportType("text", 0, 0, "");
					} else if (fld.tags.contains("$numeric")) {
						type = (MIRType) fieldDataTypeConverter.getImportType("numeric", 0, 0, "");
					} else {
						type = MIRQlikMultiModelCommon.getBaseType("undefined",theModel);
					}
					// A derived type from the converter is linked to the base type of its logical
					// data type and added to the model.
					if (type.getElementType() == 5) {
						String logicalType = type.getDataType();
						MIRBaseType baseType = MIRQlikMultiModelCommon.getBaseType(MIRBaseTypeList.getLogicalName(logicalType),theModel);
						((MIRDerivedType)type).addDerivedFromConcreteType(baseType);
						theModel.addType(type);
					}
					if (fld.tags.contains("$key")) {
						usage = 2;
					} else if  (fld.tags.contains("$measure")) {
						usage = 1;
					}
					reportAtta = new MIRReportAttribute();
					reportAtta.setName(fld.getName());
					reportAtta.addType(type);
					reportAtta.setUsage(usage);
					userFields.addFeatureUniqueName(reportAtta);
					MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(reportAtta, true);
					// A field name repeated in one table adds another report attribute but no
					// second column or mapping.
					if (theDimension.getFeature(fld.getName()) == null) {
						MIRDimensionAttribute da = new MIRDimensionAttribute();
						da.setName(fld.getName());
						da.setPosition((short) theDimension.getFeatureCount());
						da.addType(type);
						theDimension.addFeatureUniqueName(da, '_');
						MIRBridgeLib.addSourceFeature(fm,da);
					}
				}
			}
		} catch (Exception e) {
			appImportExceptions.add(new MIRException(e));
		}
	}

	/**
	 * Failures queued by each import step; importQVF rethrows only the first.
	 */
	private List<MIRException> appImportExceptions = new ArrayList<MIRException>();
	/**
	 * Sheet pages by native id, filled by importSheet and read by importStory.
	 */
	private Map<String, MIRReportPage> sheets = new HashMap<String, MIRReportPage>();
	private MIROlapSchema olapSchema;
	private MIRReportDataSet expressionFields;
	private MIRReportDataSet variableFields;
	public MIRDesignPackage tablePackage;
	public MIRReport theReport;
	private String defaultSourceDirectory ="";
	private MIRReportDataSet userFields;
	/**
	 * Two parser instances: the first is used for SQL statements with a store connection, the
	 * second for LOAD statements.
	 */
	private StatementParser sqlStatementParser = new StatementParser(this, 17, 0);
	private StatementParser loadStatementParser = new StatementParser(this, 17, 9);
	private ExpressionParser expressionParser = null;
	public MIRStoreModel theModel;
	protected QlikEngineAPIWrapper qlikSenseApi;
	MIRMixManager xmiManager = null;
	protected WEBSOCKET_SECURITY_TYPE security_type = WEBSOCKET_SECURITY_TYPE.CERTIFICATE;
	public MIRStoreConnection binaryConnection = null;
	public MIRConnectionPackage binaryConnPackege = null;
	public boolean isCaseSensetive = false;
	/**
	 * Set by -qvd.as.file; switches STORE targets to flat text files.
	 */
	public Boolean qvdAsFile = false;
	public MIRLogger log = MIRLogger.getLogger();
	private void decodeOptions(BridgeOptions options) throws MIRException {
	}

	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		decodeOptions(options);
		return true;
	}

	/**
	 * Applies the customization string, which must be non-null. requireLog is reset to true and
	 * cleared by -log.notavailable, and the directory, file path and database type mappings are
	 * parsed. It also reads the cluster log folders, the trimmed backup and restore paths, a host
	 * name added to the white list and the -qvd.as.file flag.
	 */
	protected void processCustomizationOption() {
		requireLog = true;
		if (!bo_customization.isEmpty()) {
			MiscParams params = MiscParams.parse(bo_customization);
			requireLog = !params.contains("-log.notavailable");
			processDirectoryOption(params);
			processFilepathOption(params);
			processDatatypeOption(params);
			Map<String, String> cl = params.getMappedValues("-cluster.log.folder");
			if (cl != null && cl.size() > 0) {
				clusterLogFolders = cl.keySet();
			}
			backup = getMiscellaneous(params,"-backup","");
			restore = getMiscellaneous(params,"-restore","");
			if (backup != null && !backup.isEmpty()) {
				backup = backup.trim();
			}
			if (restore != null && !restore.isEmpty()) {
				restore = restore.trim();
			}    	
			String hostname = getMiscellaneous(params, "-hostname.whitelist", "");
			if (!hostname.isEmpty()) {
				whiteList.add(hostname);
			}
			if (params.contains("-qvd.as.file")) {
				qvdAsFile = true;
			}
		}
	}

	/**
	 * Returns the parameter's value, or the default when it is absent.
	 */
	private String getMiscellaneous(MiscParams params, String parameterName, String defaultValue) {
		String result = params.getValue(parameterName);
		if (result != null) {
			return result;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Each entry is either a key with a value or a single "DSN=type" string split by splitParam. A
	 * string without "=" sets defaultConnectionType. For example, "MyDSN=ORACLE" maps MyDSN to
	 * ORACLE, and a plain "ORACLE" sets the default.
	 */
	private  void processDatatypeOption(MiscParams params) {
		Map<String, String> mappedValues = params.getMappedValues("-database.type");
		if (mappedValues == null) {
			return;
		}
		String connectionName, megaType;
		for (Map.Entry<String, String> me : mappedValues.entrySet()) {
			connectionName = "";
			megaType = "";
			if (me.getValue() == null) {
				Map<String, String> params1 = splitParam(me.getKey());
				for (Map.Entry<String, String> me1 : params1.entrySet()) {
					if (me1.getKey() == "") { //Default value
						defaultConnectionType = me1.getValue().trim();
						continue;
					}
					connectionName = me1.getKey();
					megaType = me1.getValue();			
				}
			} else {
				connectionName = me.getKey();
				megaType = me.getValue(); 			
			}
			if (connectionName.length() > 0 && megaType.length() > 0) {
				connectionDBTypes.put(connectionName.trim(), megaType.trim());
			} 

		}
	}

	/**
	 * The connection manager's type wins, with the customization or ODBC type as its fallback.
	 */
	public String getDBType(String connectionName) {
		String defaultDBType = getOdbcDsnType(connectionName);
		return MIRConnectionManager.getInstance().getType(connectionName,defaultDBType);
	}


	public String getConnectionName(String connectionName1, String connectonName2) {
		String mergeName = MIRConnectionManager.getInstance().getMergeName(connectionName1);
		return MIRConnectionManager.getInstance().getConnectionName(mergeName, connectonName2);
	}

	public String getFilePath(String rawPath) {
		return MIRConnectionManager.getInstance().mapPath(rawPath,false);
	}

	/**
	 * Splits at the first "=" and trims both sides, so "A = B" gives A to B, a string with no "="
	 * gives "" to the whole string, and a blank string gives an empty map.
	 */
	private Map<String, String> splitParam(String string) {
		String first = "";
		String second = "";
		Map<String, String> rval = new  LinkedHashMap<String, String>(); 
		if (string == null || string.isEmpty() || string.trim().isEmpty()) {
			return rval;
		}
		int pos = string.indexOf("=");
		if (pos != -1) {
			first = string.substring(0, pos).trim();
			second = string.substring(pos + 1).trim();
			rval.put(first, second);
		} else {
			first = "";
			second = string;
			rval.put(first, second);
		}
		return rval;
	}

	/**
	 * Entries with an empty path or replacement are logged and ignored.
	 */
	private void processFilepathOption(MiscParams params) {
		Map<String, String> mappedValues = params.getMappedValues("-file.path");
		if (mappedValues == null) {
			return;
		}
		String filePath, path;
		for (Map.Entry<String, String> me : mappedValues.entrySet()) {
			filePath = "";
			path = "";
			if (me.getValue() == null) {
				Map<String, String> params1 = splitParam(me.getKey());
				for (Map.Entry<String, String> me1 : params1.entrySet()) {
					filePath = me1.getKey();
					path = me1.getValue();
				}
			} else {
				filePath = me.getKey();
				path = me.getValue(); 			
			}
			if (filePath.length() > 0 && path.length() > 0) {
				filePathMap.put(filePath, path);
			} else {
				MBI_QS.FILEPATH_NOT_EMPTY.log(log);
			}
		}
	}

	/**
	 * Each directory is given a trailing backslash. An application key of two characters or fewer
	 * sets the default source directory; longer keys also get a trailing backslash and are mapped,
	 * so "Sales=D:\src" maps "Sales\" to "D:\src\".
	 */
	private void processDirectoryOption(MiscParams params) {
		Map<String, String> mappedValues = params.getMappedValues("-directory");
		if (mappedValues == null) {
			return;
		}
		String application, directory;
		for (Map.Entry<String, String> me : mappedValues.entrySet()) {
			application = "";
			directory = "";
			if (me.getValue() == null) {
				Map<String, String> params1 = splitParam(me.getKey());
				for (Map.Entry<String, String> me1 : params1.entrySet()) {
					application = me1.getKey();
					directory = me1.getValue();
				}
			} else {
				application = me.getKey();
				directory = me.getValue(); 			
			}
			if (!directory.endsWith("\\")) {
				directory += "\\";
			}
			if (application.length() > 0 && directory.length() > 0) {
				if (application.length() <= 2) {
					defaultSourceDirectory = directory;
				} else {
					if (!application.endsWith("\\")) {
						application += "\\";
					} 
					if (application.length() > 0 && directory.length() > 0) {
						directoryPathMap.put(application, directory);
					} 
				}
			} 
		}
	}

	/**
	 * Collects the -hostname.whitelist value.
	 */
	private List<String> whiteList = new ArrayList<String>();
}
