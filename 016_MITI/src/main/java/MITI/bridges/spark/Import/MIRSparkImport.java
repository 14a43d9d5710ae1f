/*
 * Imports a folder of Spark scripts (Python, Scala or SQL) into a directory structure model, then
 * turns each script into its own data integration model. run first prepares options, the
 * ParametersManager and the misc settings. ScriptDirectoryTraversal then walks the folder and adds
 * one design content per matching file, under folders that mirror its relative path.
 * processScripts works over that tree in two passes: the first parses every readable script of a
 * known language, and the second builds, analyzes, prunes, links and saves one MIRDiModel per
 * script. Parsers are cached per language in a static map that each processScripts run clears, and
 * the run's temp folder is deleted in a finally block.
 */
package MITI.bridges.spark.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.filefilter.DirectoryTraversal;
import MITI.bridges.filefilter.FileFilter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.spark.Import.MIRSparkServerImport.NotebookLanguage;
import MITI.bridges.spark.backup.BackupManager;
import MITI.code.ParserBase;
import MITI.code.PythonParser;
import MITI.code.ScalaParser;
import MITI.code.SqlParser;
import MITI.code.analyzer.DecoratorReader;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.regex.Pattern;

/**
 * MIR Spark/Python Import Bridge
 */
public class MIRSparkImport extends JavaBridge implements MultiModelImport {
	/**
	 * Built in run after processOptions has added a default file filter, so the filter given to
	 * FileFilter is never empty; processMiscellaneous and traversDirectory read it afterwards.
	 */
	private Options options;
	/**
	 * Replaced by the -e misc option only when the JVM supports that charset name; handed to every
	 * parse call and to the SQL parser.
	 */
	private String misc_charset = StandardCharsets.UTF_8.name();// misc option -e charset
	private String directoryPath;
	private String language;
	/**
	 * Created in run before processMiscellaneous, which loads the -p parameters file into it;
	 * flushed after processScripts returns.
	 */
	private ParametersManager parametersManager;
	/**
	 * Path given by -p, also handed to BackupManager when a backup is made.
	 */
	private String parametersPath = null;
	/**
	 * Absolute path from validateBackupDirectory; null skips the backup step in run.
	 */
	private String backupPath = null;

	/**
	 * Fake root name for the case when the encoded connection name contains many
	 * levels
	 */
	public static final String FAKE_ROOT = "Fake Root";

	/**
	 * Parsed URL parameters
	 */
	static class Options {
		/**
		 * Raw misc string; null or empty makes processMiscellaneous return at once.
		 */
		String misc; // misc options
		protected FileFilter filterFile;
		protected FileFilter filterDirectory;

		/**
		 * Options constructor
		 * 
		 * @param o
		 *            BridgeOptions
		 */
		Options(BridgeOptions o) throws MIRException {
			// miscellaneous
			misc = o.getValue(MBI_SPRK.BP_MISCELLANEOUS);
			// file filter
			filterFile = FileFilter.getInstance(o.getValue(MBI_SPRK.BP_FILE_FILTER));
			// folder filter
			filterDirectory = FileFilter.getInstance(o.getValue(MBI_SPRK.BP_DIRECTORY_FILTER));
		}
	}

	/**
	 * Scans folder content
	 */
	static class ScriptDirectoryTraversal extends DirectoryTraversal {
		/**
		 * Incremented once per file passed to processFile; traversDirectory returns it as the
		 * script count.
		 */
		private int counter; // found files count
		MIRDirectoryStructureModel model;
		/**
		 * Folder chosen by the latest processDirectory call; while it is null, files are added at
		 * the model root.
		 */
		MIRFolder folder;
		public ScriptDirectoryTraversal(FileFilter directoryFilter, FileFilter fileFilter,
				MIRDirectoryStructureModel model) {
			super(directoryFilter, fileFilter);
			this.model = model;
		}

		/**
		 * Adds the file to whichever folder the last processDirectory call selected, so files must
		 * be reported after their directory.
		 */
		@Override
		protected void processFile(File file) {
			MIRDiDesignContent content = createDesignContent(file);
			if (folder == null) {
				model.addFolderContent(content);
			} else {
				folder.addFolderContent(content);
			}
			counter++;
		}

		/**
		 * Turns a relative directory path into a chain of MIRFolder objects, reusing a child of
		 * the same name and creating one when the name is missing or names non-folder content;
		 * folder ends at the deepest level. For example "a/b" on a "/" separator yields folder a
		 * holding b, and later files go into b.
		 */
		@Override
		protected void processDirectory(String dir) {
			// Pattern.quote is needed because on Windows the separator is a backslash, which split
			// would otherwise read as a regex escape.
			String[] namespaces = dir.split(Pattern.quote(File.separator));
			// Only a path made of separators alone splits into an empty array; it leaves folder
			// unchanged.
			if (namespaces.length == 0) {
				return;
			}
			String ns = namespaces[0];
			MIRFolderContent current = model.getFolderContent(ns);
			if (current == null || !(current instanceof MIRFolder)) {
				current = new MIRFolder();
				current.setName(ns);
				model.addFolderContent(current);
			}
			folder = (MIRFolder) current;;
			for (int i = 1; i < namespaces.length; i++) {
				ns = namespaces[i];
				current = folder.getFolderContent(ns);
				if (current == null || !(current instanceof MIRFolder)) {
					current = new MIRFolder();
					current.setName(ns);
					folder.addFolderContent(current);
				}
				folder = (MIRFolder) current;;
			}
		}

		/**
		 * The absolute path goes into both native id and description; processScripts reads the
		 * description as the file path, so it must hold the path until the second pass.
		 */
		private MIRDiDesignContent createDesignContent(File file) {
			MBI_SPRK.DBG_PROCESSING_FILE.log(file.getAbsolutePath());
			MIRDiDesignContent design = new MIRDiDesignContent();
			design.setName(file.getName());
			design.setNativeId(file.getAbsolutePath());
			design.setDescription(file.getAbsolutePath());
			design.setLastModificationTime(new MIRDate(file.lastModified()));
			design.setModelKey(MIRDate.getCurrentDate().toString());
			design.setExecutable(true);
			return design;
		}
	}

	/**
	 * Perform options post-processing.
	 * 
	 * @param o
	 *            a list of Bridge options
	 */
	private void processOptions(BridgeOptions o) throws MIRException {
		// Language is stored before the default filter is chosen, because that choice depends on
		// it.
		directoryPath = o.getValue(MBI_SPRK.BP_DIRECTORY_PATH);
		language = o.getValue(MBI_SPRK.BP_LANGUAGE);
		String filter = o.getValue(MBI_SPRK.BP_FILE_FILTER);
		// The default filter matches the chosen language: ".py" for Python, ".sql" for SQL,
		// otherwise ".scala", including an unset language.
		if (filter == null || filter.isEmpty()) {
			// add default filter
			o.addOption(MBI_SPRK.BP_FILE_FILTER, MBI_SPRK.BP_LANGUAGE_ENUM_PYTHON.getId().equals(language) ? ".*\\.py" : NotebookLanguage.SQL == NotebookLanguage.getLanguageByName(language) ? ".*\\.sql" : ".*\\.scala");
		}
	}

	/**
	 * Scans a folder
	 * 
	 * @param dir
	 *            the directory to traverse
	 */
	private int traversDirectory(MIRDirectoryStructureModel model, String dir) {
		// Builds a fresh traversal per call, so counter counts only this directory's files.
		File scanFolder = new File(dir);
		ScriptDirectoryTraversal sdt = new ScriptDirectoryTraversal(options.filterDirectory, options.filterFile, model);
		sdt.traverse(scanFolder);
		return sdt.counter;
	}

	/**
	 * run with parameters
	 */
	public MIRDirectoryStructureModel run(BridgeOptions p, MIRMixManager mm) throws MIRException {
		// options post-processing
		processOptions(p);

		// init parameters manager
		parametersManager = new ParametersManager(directoryPath, language);

		// Must follow processOptions so the default filter it added is the one parsed here.
		this.options = new Options(p);
		// miscellaneous parameters
		processMiscellaneous();

		MIRDirectoryStructureModel dsmodel = new MIRDirectoryStructureModel();
		dsmodel.setName(directoryPath);
		dsmodel.setType((byte) 0);
		dsmodel.addMetadataOrigin(generateMetadataOrigin());
		// Marks the directory model with the Spark directory profile, which the
		// DesignTreeProcessor below reads through getModelProfileId.
		dsmodel.getMetadataOrigin().setProfileId(ProfileIds.APACHESPARK__DIRECTORY);

		MBI_SPRK.STS_PROCESSING_DIRECTORY.log(directoryPath);
		int scriptCount = traversDirectory(dsmodel, directoryPath);
		MBI_SPRK.STS_PARSING.log(String.valueOf(scriptCount));
		
		// Backup runs after traversal, so it sees the full tree, and before any script is parsed.
		if (backupPath != null) {
			new BackupManager(backupPath, parametersPath, dsmodel).createBackup();
		}
		
		// false turns off workspace indexing, so parsers get a null workspace registry.
		processScripts(dsmodel, misc_charset, mm, language, directoryPath, parametersManager, false);

		parametersManager.flush();
		// Removes top-level folders that ended with no content.
		cleanup(dsmodel);

		// post-process model
		DesignTreeProcessor dtProcessor = new DesignTreeProcessor(this, MIRLogger.getLogger(), mm, null, 0, dsmodel, options.misc) {
			// Each model's profile comes from its own metadata origin, which processScripts and
			// createConnections set to the SQL script, Spark script or data store profile.
			@Override
			protected int getModelProfileId(MIRModel m) {
				return m.getMetadataOrigin().getProfileId();
			}
			@Override
			public void execute() throws MIRException {
				// The flag is set before delegating to the base execute so it is in effect for the
				// whole run.
				imvExecuteEmptyDesigns = true;
				super.execute();
			}
		};
		dtProcessor.execute();

		return dsmodel;
	}

	/**
	 * Loads a script text file
	 */
	private static String getScriptText(String filePath) {
		// A read failure is logged and yields an empty string, so the Script property is still set
		// for the model.
		try {
			byte[] data = Files.readAllBytes(Paths.get(filePath));
			return new String(data, StandardCharsets.UTF_8);
		} catch (IOException ex) {
			MBI_SPRK.ERR_FAILED_LOAD_FILE.log(filePath); 
		}
		return "";
	}
	
	/**
	 * Walks the design tree depth-first with a stack. A first pass parses each existing script,
	 * and a second pass analyzes each into a MIRDiModel that is saved and removed from memory
	 * before the next one. When language names no known notebook language, each file's language
	 * comes from its extension. updateWorkspace decides whether parsers get a map from file path
	 * to workspace path.
	 */
	static void processScripts(MIRDirectoryStructureModel dsmodel, String charset, MIRMixManager mm, String language, String directoryPath, ParametersManager parametersManager, boolean updateWorkspace) throws MIRException {
		List<MIRContent> diModels = new LinkedList<MIRContent>();
		Stack<MIRFolderContent> stack = new Stack<MIRFolderContent>();
		stack.addAll(dsmodel.getFolderContents());
		File tempDir = MIRBridgeLib.makeTempDir("Spark");
		// Cleared so parsers cached by an earlier run, still bound to that run's temp folder and
		// parameters, are not reused.
		parsers.clear();
		Map<String, String> workspaceIndex = updateWorkspace ? indexWorkspace(dsmodel) : null;
		try {
			while (!stack.isEmpty()) {
				MIRFolderContent node = stack.pop();
				// 157: folder, 278: design content
				if (node.getElementType() == 157) {
					stack.addAll(((MIRFolder)node).getFolderContents());
				} else if (node.getElementType() == 278) {
					// Collected in pop order for the second pass.
					diModels.add((MIRContent) (Object) node);
					String filePath = getFileName(node);
					// A missing file is skipped here but still gets a model, with an empty source,
					// in the second pass.
					boolean fileExists = new File(filePath).exists();
					NotebookLanguage language1 = NotebookLanguage.getLanguageByName(language);
					if (language1 == null && fileExists) {
						// The extension keeps its dot, e.g. ".py" from "/d/job.py".
						language1 = NotebookLanguage.getLanguageByExtension(filePath.substring(filePath.lastIndexOf('.')));
					}
					if (language1 != null && fileExists) {
						// The shared manager is used only when its language name is recognised;
						// otherwise a new one is made for this file's detected language.
						ParametersManager parameters = parametersManager != null && NotebookLanguage.getLanguageByName(parametersManager.getLanguage()) != null ? parametersManager : new ParametersManager(directoryPath, language1.getName());
						ParserBase parser = getParser((MIRContent) (Object) node, directoryPath, parameters, tempDir, charset);
						parser.setWorkspaceRegistry(workspaceIndex);
						try {
							MBI_SPRK.STS_PARSING_FILE.log(filePath);
							// The manager is pointed at the current file before its functions for
							// that file are fetched.
							parameters.setPath(filePath);
							parser.parse(filePath, charset, parameters.getFunctions(filePath));
						} catch (Exception e) {
							MBI_SPRK.ERR_FILE_CORRUPTED.log(filePath);
							StringWriter sWriter = new StringWriter();
							e.printStackTrace(new PrintWriter(sWriter));
							MBI_SPRK.DBG_FILE_CORRUPTED.log(e.getMessage(), sWriter.toString());
						}

					}
				}
			}

			for (MIRContent node : diModels) {
				String filePath = node.getDescription();
				boolean fileExists = new File(filePath).exists();
				if (fileExists) {
					// the file path is kept only as the metadata origin source
					node.setDescription("");
				} else {
					// A missing file gets an empty source in its metadata origin, while its
					// description keeps the path and is copied into the model.
					filePath = "";
				}
				MIRDiModel m = new MIRDiModel();
				m.setName(node.getName());
				m.setSystemType("Script");
				m.setDescription(node.getDescription());
				// A zero date counts as unset and is not copied.
				if (node.getCreationTime().compareTo(new MIRDate(0L)) != 0)
					m.setCreationTime(node.getCreationTime());

				if (node.getLastModificationTime().compareTo(new MIRDate(0L)) != 0)
					m.setModificationTime(node.getLastModificationTime());

				// The model must be attached to its content before saveModel compiles that
				// content.
				node.addModel(m); // save in the Mix
				MIRMetadataOrigin mo = JavaBridge.generateMetadataOrigin(MIRSparkImport.class);
				mo.setSource(filePath);
				m.addMetadataOrigin(mo);
				NotebookLanguage language1 = NotebookLanguage.getLanguageByName(language);
				if (fileExists) {
					// put script text
					MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(m, m.getElementType(), "Script", (byte) 0, "", "", "SQL_VARCHAR", true), getScriptText(filePath), m);
					// parse script
					if (language1 == null) {
						language1 = NotebookLanguage.getLanguageByExtension(filePath.substring(filePath.lastIndexOf('.')));
					}
					if (language1 != null) {
						ParametersManager parameters = parametersManager != null && NotebookLanguage.getLanguageByName(parametersManager.getLanguage()) != null ? parametersManager : new ParametersManager(directoryPath, language1.getName());
						ParserBase parser = getParser(node, directoryPath, parameters, tempDir, charset);
						// Only SQL scripts get the SQL script profile here; every other model
						// falls back to the Spark script profile below.
						if (NotebookLanguage.SQL == NotebookLanguage.getLanguageByName(parameters.getLanguage())) {
							mo.setProfileId(ProfileIds.SQLSCRIPT__SQLSCRIPT);
						}
						MBI_SPRK.STS_ANALYZING_FILE.log(filePath);
						// An analysis failure is logged and the partly built model is still
						// post-processed and saved.
						try {
							parser.analyze(filePath, m,  parameters.getFunctions(filePath));
						} catch (Exception e) {
							MBI_SPRK.ERR_CANNOT_PROCESS_FILE.log(filePath);
							StringWriter sWriter = new StringWriter();
							e.printStackTrace(new PrintWriter(sWriter));
							MBI_SPRK.DBG_FILE_CORRUPTED.log(e.getMessage(), sWriter.toString());
						}
					}
				} 
				if (mo.getProfileId() == 0) {
					mo.setProfileId(ProfileIds.APACHESPARK__SCRIPT);
				}
				// postProcess links query tables to their queries, the connection manager
				// processes the connections, and createConnections adds stubs, all before types
				// are factorized and empty objects pruned.
				postProcess(m);
				MIRConnectionManager.getInstance().processConnections(m);
				// Stubs are made from the store connections present now; cleanup below may delete
				// empty ones from m, but their stubs stay in the directory model.
				createConnections(node, dsmodel, m, mm);
				MIRTypeLib.factorizeTypes(m);
				
				cleanup(m);
				
				// compile the model
				mm.saveModel(node);
				// remove model from memory
				m.delete();
			}
		} finally {
			// Runs even when parsing or saving throws.
			if (tempDir != null && tempDir.exists()) {
				delete(tempDir);
			}
		}
	
	}
	
	/**
	 * 
	 * @param fc script content
	 * @return path to the script file 
	 */
	private static String getFileName(MIRFolderContent fc) {
		// Yields the path only while the description still holds it, that is, before the second
		// pass of processScripts clears it.
		return fc.getDescription();
	}
	
	/**
	 * 
	 * @param dsmodel the directory structure model
	 * @return a map of script file paths to their paths in the workspace 
	 */
	private static Map<String, String> indexWorkspace(MIRDirectoryStructureModel dsmodel) {
		// Breadth-first, so a folder is queued and given its path before any of its children are
		// reached. Top-level items have a parent missing from folderPaths and get just their name.
		// Example: folder a holding folder b holding x.py maps x.py's absolute path to "a/b/x.py".
		Map<String, String> result = new HashMap<String, String>();
		Map<MIRFolderContent, String> folderPaths = new HashMap<MIRFolderContent, String>();
		List<MIRFolderContent> scanPaths = new LinkedList<MIRFolderContent>(dsmodel.getFolderContents());
		while (!scanPaths.isEmpty()) {
			MIRFolderContent fc = scanPaths.remove(0);
			String parentPath = folderPaths.get(fc.getParent());
			String path = parentPath != null ? parentPath + "/" : "";
			path += fc.getName();
			if (fc instanceof MIRFolder) {
				scanPaths.addAll(((MIRFolder)fc).getFolderContents());
				folderPaths.put(fc, path);
			} else if (fc instanceof MIRDiDesignContent) {
				result.put(getFileName(fc), path);
			}
		}
		return result;
	}
	
	/**
	 * Deletes a non-empty folder.
	 * @param sparkTempDir the folder path
	 */
	private static void delete(File sparkTempDir) {
		// Children are removed first because File.delete fails on a non-empty directory.
		if (sparkTempDir.isDirectory()) {
			for (File child : sparkTempDir.listFiles()) {
				delete(child);
			}
			sparkTempDir.delete();
		} else {
			sparkTempDir.delete();
		}
	}
	
	/**
	 * Post-process the query tables of the model
	 * @param m the model
	 */
	protected static void postProcess(MIRDiModel m) {
		// Store type 2 connections are walked through the namespaces under FAKE_ROOT; other store
		// types are walked through their packages.
		for (MIRStoreConnection sc : m.getStoreConnections()) {
			if (sc.getStoreType() == 2) {
				// connection names with many levels come as namespaces under the fake root
				MIRConnectionNamespace cn = sc.getConnectionNamespace(FAKE_ROOT);
				if (cn != null) {
					postProcessConnectionNamespace(m, cn);
				}
			} else {
				for (MIRConnectionPackage cp : sc.getConnectionPackages()) {
					// Iterates over a copy because postProcessQueryTable may delete a classifier.
					for (MIRClassifier c : new LinkedList<MIRClassifier>(cp.getClassifiers())) {
						postProcessQueryTable(c);
					}
				}
			}
		}
	}

	/**
	 * The control map is the first map the table controls, and the source map is the first it is a
	 * source of, falling back to the control map. If that map belongs to a SQL query and the table
	 * is the destination of no map, the table becomes an input data set of the query. A table with
	 * neither kind of map is deleted only when it has no features.
	 */
	private static void postProcessQueryTable(MIRNamespaceElement c) {
		if (c instanceof MIRQueryTable) {
			MIRQueryTable qt = (MIRQueryTable) c;
			MIRClassifierMap control = qt.getControlOfClassifierMapCount() > 0 ? qt.getControlOfClassifierMapIterator().next() : null;
			MIRClassifierMap source = qt.getSourceOfClassifierMapCount() > 0 ? qt.getSourceOfClassifierMapIterator().next() : control;
			if (source != null) {
				MIRObject query = source.getParent();
				if (query != null && query instanceof MIRSqlQuery) {
					// iff nothing is transformed from this data set
					MIRClassifierMap destination = qt.getDestinationOfClassifierMaps().first();
					if (destination == null) {
						((MIRSqlQuery) query).addInputTransformationDataSet(qt);
					}
				}
			} else {
				// Query Table does not contain any features
				if (qt.getFeatureCount() == 0) {
					c.delete();
				}
			}
		}
	}

	/**
	 * Recursively post-process a connection namespace
	 * @param m the model
	 * @param cn the connection namespace
	 */
	private static void postProcessConnectionNamespace(MIRDiModel m, MIRConnectionNamespace cn) {
		// direct sub-namespaces
		for (MIRNamespaceElement ne : cn.getNamespaceElements()) {
			// Depth-first: nested namespaces are handled before the element itself, which
			// postProcessQueryTable ignores unless it is a query table.
			if (ne instanceof MIRConnectionNamespace) {
				postProcessConnectionNamespace(m, (MIRConnectionNamespace) ne);
			}
			postProcessQueryTable(ne);
		}
		// direct classifiers
		for (MIRClassifier c : new LinkedList<MIRClassifier>(cn.getClassifiers())) {
			postProcessQueryTable(c);
		}
	}
	
	/**
	 * Parsers are cached per language in a static map and reused for every later call within one
	 * processScripts run, which clears the map at its start, so the tempDir, directoryPath and
	 * parameters manager of the first call in that run stay bound to the cached parser.
	 */
	static Map<NotebookLanguage, ParserBase> parsers = new HashMap<NotebookLanguage, ParserBase>();
	
	/**
	 * Returns the cached parser for the manager's language or builds one. Python and Scala parsers
	 * get the Spark transformation handlers and read namespaces from the manager, and the Python
	 * parser also reads them from decorators. The SQL parser gets the charset. Any other language
	 * yields null, which is not cached.
	 */
	private static ParserBase getParser(MIRContent node, String directoryPath, ParametersManager parametersManager, File tempDir, String charset) throws MIRException {
		// The language comes from the manager, not the node, so callers must pass a manager with a
		// recognised language.
		NotebookLanguage language = NotebookLanguage.getLanguageByName(parametersManager.getLanguage());
		ParserBase parser = parsers.get(language);
		if (parser != null) {
			return parser;
		}
		if (language == NotebookLanguage.PYTHON) {
			PythonParser pythonParser = new PythonParser(tempDir, directoryPath);
			pythonParser.setDirectoryPath(directoryPath);
			SparkUtil.registerTransformationHandlers(pythonParser);
			parser = pythonParser;
			parser.addNamespaceReader(parametersManager);
			parser.addNamespaceReader(new DecoratorReader());
		} else if (language == NotebookLanguage.SCALA) {
			ScalaParser scalaParser = new ScalaParser(tempDir);
			SparkUtil.registerTransformationHandlers(scalaParser);
			parser = scalaParser;
			parser.addNamespaceReader(parametersManager);
		} else if (language == NotebookLanguage.SQL) {
			parser = new SqlParser(tempDir, charset);
		}
		if (parser != null) {
			parsers.put(language, parser);
		}
		return parser;
	}

	/**
	 * 
	 * @param node the script content descriptor
	 * @param noteBookContent parent directory structure model
	 * @param m the script model
	 * @param mm the MixManager
	 * @throws MIRException
	 */
	private static void createConnections(MIRContent node, MIRDirectoryStructureModel noteBookContent, MIRModel m, MIRMixManager mm) throws MIRException {
		// Adds one MIRConnection per distinct store connection name on the content, and one store
		// content stub per name on the directory model, so scripts using the same connection name
		// share a stub. Usage example: a store connection with only a destination mapping model
		// gets usage 1.
		for (MIRStoreConnection sc : m.getStoreConnections()) {
			String connectionName = sc.getName();
			// A name already linked to this content is skipped, so duplicates add nothing.
			if (node.getClientOfConnection(connectionName) == null) {
				MIRConnection c = new MIRConnection();
				c.setName(connectionName);
				// 2: source and target, 1: target, 0: source
				c.setUsage(sc.getSourceOfMappingModel() != null && sc.getDestinationOfMappingModel() != null ? (byte) 2 : sc.getDestinationOfMappingModel() != null ? (byte) 1 : (byte) 0);
				node.addClientOfConnection(c);
				
				/* Create a connection stub in the directory structure model. */
				MIRStoreContent connContent = noteBookContent.getConnectionStoreContent(connectionName);
				// The stub is created and partially saved only the first time a name is seen
				// across all scripts.
				if (connContent == null) {
					connContent = new MIRStoreContent();
					connContent.setName(connectionName);
					connContent.setNativeType("Connection");
					connContent.setModelKey(MIRDate.getCurrentDate().toString());
					
					noteBookContent.addConnectionStoreContent(connContent);
					
					MIRStoreModel storeModel = new MIRStoreModel();
					// Copies the script model's origin, then overrides its encoding and profile
					// for the data store.
					MIRMetadataOrigin mdata = new MIRMetadataOrigin(m.getMetadataOrigin());
					mdata.setEncoding("UTF-8");
					storeModel.addMetadataOrigin(mdata);
					mdata.setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
					
					storeModel.setName(connectionName);
					storeModel.setSystemType(sc.getSystemType());
					storeModel.setStoreType(sc.getStoreType());
					connContent.addModel(storeModel);
					mm.savePartialModel(connContent);
				}
				connContent.addSupplierOfConnection(c);
			}
		}
	}
	
	/**
	 * Parse miscellaneous option
	 */
	private void processMiscellaneous() throws MIRException {
		if (options.misc == null || options.misc.isEmpty()) {
			return;
		}
		
		// The connection manager gets the raw misc string before it is split into named options.
		MIRConnectionManager.init(options.misc);
		
		MiscParams params = MiscParams.parse(options.misc);
		// encoding
		String s = params.getValue("-e");
		if (s != null) {
			if (Charset.isSupported(s)) {
				misc_charset = s;
			} else {
				MBI_SPRK.WRN_UNSUPPORTED_ENCODING.log(s);
			}
		}
		s = params.getValue("-p");
		// Stored even when null, so BackupManager receives null when -p is absent.
		parametersPath = s;
		if (s != null) {
			parametersManager.loadParameters(s);
		}
		backupPath = this.validateBackupDirectory(params.getValue("-backup"));		
	}
	
	/**
	 * Returns the absolute path of an existing directory or of one created here, and throws
	 * IllegalArgumentException when the path names a file. A null path, or a directory mkdir
	 * cannot create, gives null, which turns the backup off. mkdir creates only the last path
	 * segment, so missing parents make it fail.
	 */
	private String validateBackupDirectory(String str) {
		String path = MIRBridgeLib.removeQuotes(str);
        if (path != null) {
            BLIB.DBG_DEBUG.log("Validating the backup directory [" + path + "] ...");
            File f = new File(path);
            if (f.exists()) {
            	if (f.isDirectory()) {
                    File[] list = f.listFiles();
                    if (list != null && list.length > 0) {
                    }
                } else {
                    throw new IllegalArgumentException("The '-backup' option should point to a directory, but not a file! Please select an empty folder to backup and try again.");
                }
                return f.getAbsolutePath();
            }
            
            if (f.mkdir()) {
            	BLIB.DBG_DEBUG.log("Created the backup directory [" + path + "].");
            	return f.getAbsolutePath();
            }
        }
        return null;
	}

	/**
	 * 
	 * @param dsm
	 *            - Directory Structure Model
	 */
	private void cleanup(MIRDirectoryStructureModel dsm) {
		// Only top-level folders are checked, and one emptied by this pass is not revisited;
		// deletion waits until the loop ends so the list is not changed while iterated.
		List<MIRObject> toDelete = new ArrayList<MIRObject>();
		for (MIRFolderContent dsci : dsm.getFolderContents()) {
			// 157: folder
			if (dsci.getElementType() == 157) {
				MIRFolder sdf = (MIRFolder) dsci;
				if (sdf.getFolderContentCount() == 0) {
					toDelete.add(sdf);
				}
			}
		}
		for (MIRObject o : toDelete) {
			o.delete();
		}
		toDelete.clear();
	}
	
	/**
	 * Prunes in sequence: dangling features and unused types, control classifiers no feature map
	 * uses, classifier maps without a destination, transformations without maps, and then empty
	 * packages and namespaces in each store connection, followed by store connections left with
	 * neither.
	 */
	private static void cleanup(MIRDiModel m) {
		cleanupDanglingObjects(m);
		cleanupConditionalClassifiers(m);
		List<MIRObject> toDelete = new ArrayList<MIRObject>();
		for (MIRClassifierMap cm : m.getClassifierMaps()) {
			if (cm.getDestinationClassifier() == null) {
				toDelete.add(cm);
			}
		}
		for (MIRTransformation t : m.getTransformations()) {
			if (t.getClassifierMapCount() == 0) {
				toDelete.add(t);
			}
		}
		// Removing through the iterator leaves toDelete empty for reuse with store connections.
		for (Iterator<MIRObject> i = toDelete.iterator(); i.hasNext(); ) {
			i.next().delete();
			i.remove();
		}
		for (MIRStoreConnection c : m.getStoreConnections()) {
			cleanup(c);
			if (c.getConnectionPackageCount() == 0 && c.getConnectionNamespaceCount() == 0) {
				toDelete.add(c);
			}
		}
		for (Iterator<MIRObject> i = toDelete.iterator(); i.hasNext(); ) {
			i.next().delete();
			i.remove();
		}
	}

	private static void cleanupDanglingObjects(MIRDiModel m) {
		// Copies of types and features, since both can be deleted while looping.
		for (MIRType t : new LinkedList<MIRType>(m.getTypes())) {
			for (MIRFeature f : new LinkedList<MIRFeature>(t.getFeatures())) {
				MIRObject owner = f.getRootObject();
				// A feature whose root object is not a model lies outside a model tree, so that
				// root object is deleted.
				if (!(owner instanceof MIRModel)) {
					owner.delete();
				}
			}
			// A type is kept while it has features or is a base type with derived types.
			if (t.getFeatureCount() == 0 && (!(t instanceof MIRBaseType) || (((MIRBaseType)t).getDerivedTypeCount() <= 0))) {
				t.delete();
			}
		}
	}

	/**
	 * A control classifier of a map is kept only when some feature map uses one of its features as
	 * a control or source feature. Example: control classifiers {A, B} with one feature map whose
	 * source feature belongs to A keeps A and drops B. A map left with no source or control
	 * classifier is queued for deletion, as is a transformation with no maps.
	 */
	private static void cleanupConditionalClassifiers(MIRDiModel model) {
		List<MIRObject> toDelete = new ArrayList<MIRObject>();
		for (MIRTransformation t : model.getTransformations()) {
			for (MIRClassifierMap cm : t.getClassifierMaps()) {
				Set<MIRClassifier> controlClassifiers = new HashSet<MIRClassifier>(cm.getControlClassifiers());
				for (MIRFeatureMap fm : cm.getFeatureMaps()) {
					for (MIRFeature f : fm.getControlFeatures()) {
						controlClassifiers.remove(f.getClassifier());
					}
					for (MIRFeature f : fm.getSourceFeatures()) {
						controlClassifiers.remove(f.getClassifier());
					}
				}
				for (MIRClassifier tc : controlClassifiers) {
					cm.removeControlClassifier(tc);
				}
				if (cm.getSourceClassifierCount() == 0 && cm.getControlClassifierCount() == 0) {
					toDelete.add(cm);
				}
			}
			if (t.getClassifierMapCount() == 0) {
				toDelete.add(t);
			}
		}
		for (MIRObject o : toDelete) {
			o.delete();
		}
	} 	

	/**
	 * Empty packages are picked before namespaces are pruned and deleted after.
	 */
	private static void cleanup(MIRStoreConnection c) {
		List<MIRObject> toDelete = new ArrayList<MIRObject>();
		for (MIRConnectionPackage p : c.getConnectionPackages()) {
			if (p.getNamespaceElementCount() == 0 && p.getImportedNamespaceElementCount() == 0 && p.getClassifierCount() == 0) {
				toDelete.add(p);
			}
		}
		// Copy, since cleanup may delete namespaces.
		for (MIRConnectionNamespace n : new LinkedList<MIRConnectionNamespace>(c.getConnectionNamespaces())) {
			cleanup(n);
		}
		for (MIRObject o : toDelete) {
			o.delete();
		}
	}
	
	/**
	 * Post-order: nested namespaces are pruned first, so a parent emptied by its children's
	 * removal is deleted too. A classifier goes when no classifier map uses it as source, control
	 * or destination.
	 */
	private static void cleanup(MIRConnectionNamespace n) {
		for (MIRNamespaceElement ne : new LinkedList<MIRNamespaceElement>(n.getNamespaceElements())) {
			if (ne instanceof MIRConnectionNamespace) {
				cleanup((MIRConnectionNamespace) ne);
			}
		}
		for (MIRClassifier c : new LinkedList<MIRClassifier>(n.getClassifiers())) {
			if (c.getSourceOfClassifierMapCount() == 0 && c.getControlOfClassifierMapCount() == 0 && c.getDestinationOfClassifierMapCount() == 0) {
				c.delete();
			}
		}
		if (n.getNamespaceElementCount() == 0 && n.getClassifierCount() == 0) {
			n.delete();
		}
	}
}
