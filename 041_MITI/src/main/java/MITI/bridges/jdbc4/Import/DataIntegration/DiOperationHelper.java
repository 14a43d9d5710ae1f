package MITI.bridges.jdbc4.Import.DataIntegration;

import MITI.MIRException;
import MITI.bridges.bridgelib.parsers.DiOperationParser;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Imports the data flow of the stored procedures of a catalog or schema model: the code of each
 * procedure is parsed into a data integration model, put beside the store model in the directory,
 * whose connection to the store model (and to the other catalogs or schemas) resolves the tables the
 * procedure reads and writes.
 */
public class DiOperationHelper {

	/** Parses the code of a procedure written in another language than SQL. */
	public interface NonSqlAlternateParser {
		/**
		 * The classifier may be null, as processOperations always passes null; queryLanguage is
		 * the procedure's native type.
		 */
		void parseOperation(MIRDiModel model, MIRConnectionPackage bPackage, MIRClassifier classifier, String body, String queryLanguage) throws MIRException;
	}

	private final JavaBridge bridge;
	private final boolean isCatalogSupported;
	private NonSqlAlternateParser alternateParser;

	public DiOperationHelper(JavaBridge bridge, boolean isCatalogSupported) {
		this.bridge = bridge;
		this.isCatalogSupported = isCatalogSupported;
	}

	public void setAlternateParser(NonSqlAlternateParser alternateParser) {
		this.alternateParser = alternateParser;
	}

	/**
	 * Adds a data integration content per stored procedure of the model to the folder of the model's
	 * content, saves its model, and registers its connection to the model among the external links.
	 */
	public void processOperations(MIRMixManager mixManager, MIMBCache cacheBase, MIRStoreModel model, Map<MIRContent, Map<String, short[]>> externalLinks,
			Set<String> internalConnections, String cacheId, SchemaChecksumData checksumData) throws MIRException {
		MIRContent content = model.getContent();
		// A model without content, or content outside a folder, has nowhere to put procedure
		// models, so nothing is imported.
		MIRFolder folder = content == null ? null : (MIRFolder) content.getParent();
		if (folder == null) {
			return;
		}
		// This is computed once per model, so every procedure of the model is parsed in the same
		// dialect.
		int databaseType = MIRExpressionAnalyzer.getExpressionDatabaseType(model.getSystemType());
		for (MIRStoredProcedure procedure : new ObjectCollector(new short[] { 67 }).<MIRStoredProcedure>collect(model)) {
			String code = procedure.getSemantics();
			// Procedures whose code is null or blank get no model at all.
			if (code == null || code.trim().isEmpty()) {
				continue;
			}
			MIRDiModel diModel = new MIRDiModel();
			diModel.setName(procedure.getName());
			diModel.addMetadataOrigin(bridge.generateMetadataOrigin());
			MIRStoreConnection connection = new MIRStoreConnection();
			connection.setName(model.getName());
			connection.setSystemType(model.getSystemType());
			diModel.addStoreConnection(connection);
			// A procedure outside any data package falls back to the model's name as its schema.
			String schema = procedure.getDataPackage() != null ? procedure.getDataPackage().getName() : model.getName();
			// Without catalog support the connection package is always named after the model,
			// whatever package the procedure is in.
			MIRConnectionPackage connectionPackage = ModelProcessor.createConnectionPackage(connection, isCatalogSupported ? schema : model.getName());
			MIRTransformation transformation = new MIRTransformation();
			transformation.setName(procedure.getName());
			diModel.addTransformation(transformation);
			MIRClassifierMap classifierMap = new MIRClassifierMap();
			classifierMap.setName(procedure.getName());
			classifierMap.setOperation(code);
			classifierMap.addTransformation(transformation);
			diModel.addClassifierMap(classifierMap);
			try {
				// Only a non-empty native type other than PROCEDURE or FUNCTION, in any case, goes
				// to the alternate parser. Everything else is parsed as SQL, including when no
				// alternate parser is set.
				if (alternateParser != null && !procedure.getNativeType().isEmpty() && !isSql(procedure)) {
					alternateParser.parseOperation(diModel, connectionPackage, null, code, procedure.getNativeType());
				} else {
					new DiOperationParser(diModel, connectionPackage, 0, databaseType, null, null).parse(classifierMap);
				}
			} catch (Exception e) {
				BLIB.DBG_DEBUG.log(e, "The code of " + procedure.getPath(false) + " was not parsed: " + e.getMessage());
				continue;
			}
			MIRDiDesignContent diContent = new MIRDiDesignContent();
			// For example, model SALES and procedure LOAD give the content SALES.LOAD.
			diContent.setName(model.getName() + '.' + procedure.getName());
			diContent.setNativeType("STORED_PROCEDURE");
			folder.addFolderContent(diContent);
			diContent.addModel(diModel);
			mixManager.saveModel(diContent);
			// Links already registered for this content are kept. The entry under the model's name
			// is replaced.
			Map<String, short[]> links = externalLinks.computeIfAbsent(diContent, c -> new LinkedHashMap<>());
			links.put(model.getName(), new short[] { 0, 1 });
		}
	}

	/**
	 * The comparison ignores case, so "procedure" and "Function" also count as SQL.
	 */
	private static boolean isSql(MIRStoredProcedure procedure) {
		String type = procedure.getNativeType().toUpperCase();
		return type.equals("PROCEDURE") || type.equals("FUNCTION");
	}
}
