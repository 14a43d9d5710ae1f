/*
 * Imports a Databricks workspace over its REST 2.0 API into a directory structure model of folders
 * and design artifacts. run first calls processOptions to read the connection and miscellaneous
 * options, then sets up a BackupStorage directory: the -restore folder, the -backup folder, or a
 * temporary folder that is deleted at the end. DatabricksRestClient walks the workspace tree from
 * "/" and lists the MLflow registered models, keeping each HTTP response as a file in that storage
 * and reusing any non-empty file already there. run exports each notebook, builds the folder tree
 * with createWorkspaceEntryContent, then hands the tree to script parsing and design tree
 * processing.
 */
package MITI.bridges.spark.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.StringDigest;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Bridge entry point; run does the import and test checks the connection, and both call
 * processOptions first so the bp* and misc_* fields are set before use.
 */
public class MIRSparkServerImport extends JavaBridge implements ModelTest, MultiModelImport {
	
	/**
	 * Workspace host from BP_INSTANCE; also used as the root model's name.
	 */
	private String bpInstance;
	/**
	 * Token sent as a Bearer Authorization header on every request.
	 */
	private String bpToken;
	/**
	 * Optional user; when set, only that user's subfolders of /Repos and /Users are walked.
	 */
	private String bpUser;
	/**
	 * Raw miscellaneous options string, parsed for -e, -backup and -restore and also passed to the
	 * connection manager and DesignTreeProcessor.
	 */
	private String bpMisc;
	
	/**
	 * Maps the language strings of the workspace API to the file extensions given to exported
	 * notebooks.
	 */
	enum NotebookLanguage {
		// Marries the API string values to the file extensions, dependant on the language
		SCALA("SCALA", ".scala"),
		PYTHON("PYTHON", ".py"),
		SQL("SQL", ".sql"),
		R("R", ".r");
		
		private final String extension;
		private final String name;
		
		NotebookLanguage(String name, String extension) {
			this.name = name;
			this.extension = extension;
		}
		
		String getName() {
			return name;
		}
		
		String getExtension() {
			return extension;
		}
		
		/**
		 * Both maps are filled on first lookup with lower-cased keys, so lookups ignore case.
		 */
		private static final Map<String, NotebookLanguage> nameToLanguage = new HashMap<>();
		private static final Map<String, NotebookLanguage> nameToExtension = new HashMap<>();
		
		/**
		 * Returns null for a null or unknown name; "python" and "Python" both give PYTHON.
		 */
		static NotebookLanguage getLanguageByName(String languageName) {
			if(languageName == null)
				return null;
			
			if(nameToLanguage.isEmpty())
				for(NotebookLanguage value : values())
					nameToLanguage.put(value.getName().toLowerCase(), value);
			
			return nameToLanguage.get(languageName.toLowerCase());
		}
		
		/**
		 * Keys keep the leading dot, so ".PY" gives PYTHON but "py" gives null.
		 */
		static NotebookLanguage getLanguageByExtension(String ext) {
			if(ext == null)
				return null;
			
			if(nameToExtension.isEmpty())
				for(NotebookLanguage value : values())
					nameToExtension.put(value.extension.toLowerCase(), value);
			
			return nameToExtension.get(ext.toLowerCase());
		}
	}
	
	/**
	 * One object of a workspace list response, or an MLflow model mapped onto the same shape.
	 */
	static class WorkspaceEntry {
		static final String DIRECTORY = "DIRECTORY";
		static final String REPO = "REPO";
		static final String NOTEBOOK = "NOTEBOOK";
		static final String MLFLOW_EXPERIMENT = "MLFLOW_EXPERIMENT";
		static final String MLFLOW_MODEL = "MLFLOW_MODEL";
		static final String SCALA = "SCALA";
		static final String PYTHON = "PYTHON";
		static final String SQL = "SQL";
		static final String R = "R";
		
		final String path;
		final String object_id;
		final String object_type;
		final NotebookLanguage language;
		
		@SuppressWarnings("unchecked")
		WorkspaceEntry(JSONObject json) {
			// String.valueOf turns a missing key into the text "null" rather than a null
			// reference.
			path = String.valueOf(json.get("path"));
			object_id = String.valueOf(json.get("object_id"));
			object_type = String.valueOf(json.get("object_type"));
			// Language is read only when the key exists, so entries without one get a null
			// language.
			language = NotebookLanguage.getLanguageByName(json.containsKey("language") ? String.valueOf(json.get("language")) : null);
		}
		
		@SuppressWarnings("unused")
		WorkspaceEntry(String path, String object_id, String object_type, NotebookLanguage language) {
			this.path = path;
			this.object_id = object_id;
			this.object_type = object_type;
			this.language = language;
		}
	}
	
	/**
	 * Registered model placed in the tree like a workspace object: its name acts as the path and
	 * its id as the object id.
	 */
	static class MlFlowModel extends WorkspaceEntry {
		final String description;
		final String creation_timestamp;
		final String last_updated_timestamp;
		
		@SuppressWarnings("unchecked")
		MlFlowModel(JSONObject json) {
			// A name without "/" yields one path segment, so createWorkspaceEntryContent places
			// the model directly under the root.
			super(String.valueOf(json.get("name")), String.valueOf(json.get("id")), WorkspaceEntry.MLFLOW_MODEL, null);
			
			description = String.valueOf(json.get("description"));
			// Timestamps stay strings here and are parsed with Long.valueOf when the artifact is
			// built.
			creation_timestamp = String.valueOf(json.get("creation_timestamp"));
			last_updated_timestamp = String.valueOf(json.get("last_updated_timestamp"));
		}
	}
	
	public static class DatabricksRestClient {
		private static final String GET = "GET";
		
		// Connect and read timeout in milliseconds
		private static final int TIMEOUT = 60000;
		
		private static final String CHARSET = "UTF-8";
		
		private static final String RESOURCE_WORKSPACE_LIST = "/workspace/list";
		private static final String RESOURCE_MLFLOW_MODELS_LIST = "/mlflow/databricks/registered-models/list";
		private static final String RESOURCE_WORKSPACE_EXPORT = "/workspace/export";
		
		private final String instance;
		private final String authenticationToken;
		private final BackupStorage backupStorage;
		
		DatabricksRestClient(String instance, String authenticationToken, BackupStorage backupStorage) {
			if (instance.startsWith("https://"))
				instance = instance.substring("https://".length());
			
			if (instance.startsWith("http://"))
				instance = instance.substring("http://".length());
			
			if (instance.endsWith("/"))
				instance = instance.substring(0, instance.length() - "/".length());
			
			this.instance = instance;
			this.authenticationToken = authenticationToken;
			this.backupStorage = backupStorage;
		}
		
		/**
		 * Exports one workspace object to a file whose directory is the MD5 of the full path,
		 * whose name is the last path segment, and whose extension is the one passed in.
		 */
		public File downloadWorkspaceEntry(String filePath, String fileExtension) throws MIRException {
			String url = getUrl(RESOURCE_WORKSPACE_EXPORT);
			String fileName = StringDigest.getMd5().update(filePath).toString();
			
			String[] pathSegments = filePath.split("/");
			File file = getFile(fileName, pathSegments[pathSegments.length - 1], fileExtension);

			// A non-empty file from an earlier run or the restore folder is returned without a
			// request.
			if (!file.exists() || file.length() == 0) {
				String uri = url + "?direct_download=true" + "&path=" + RestUtil.encodeUrlParameter(filePath);
				
				HttpURLConnection connection = openConnection(uri);
				connection.setRequestProperty("Authorization", "Bearer " + this.authenticationToken);
				
				List cookies = null;
				try {
					InputStream is = RestUtil.callRestApi(connection, DatabricksRestClient.GET, "application/json", null, cookies);
					
					int code = connection.getResponseCode();
					// Only 200 and 204 count as success; other codes raise an error carrying the
					// status, message and any error body.
					if (code != 200 && code != 204) {
						String msg = connection.getResponseMessage();
						
						String errMsg = "";
						{
							InputStream errStream = connection.getErrorStream();
							if (errStream != null)
								errMsg = RestUtil.readStream(errStream, DatabricksRestClient.CHARSET);
						}
						
						throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(uri, String.valueOf(code),
								msg + ": " + errMsg));
					}
					
					// Writes the response stream into the storage file that is returned.
					RestUtil.downloadFile(is, file);
				} catch (IOException e) {
					throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(uri, "", e.getMessage()), e);
				}
			}
			
			return file;
		}
		
		/**
		 * Restricts file names to legal characters.
		 * <p/>
		 * Strips surrounding double quotes and replaces OS special characters with underscores.
		 * 
		 * @param fileName the file name to normalize
		 * @return a normalized file name.
		 */
		public static String normalizeFileName(String fileName) {
			// Null and empty names are returned unchanged.
			if (fileName == null || fileName.isEmpty())
				return fileName;
			
			// A quoted name such as "\"a:b\"" first loses its quotes and then becomes "a_b".
			if (fileName.startsWith("\"") && fileName.endsWith("\""))
				fileName = fileName.substring(1, fileName.length() - 1);
			
			// Replaces backslash, slash, colon, asterisk, question mark, double quote, angle
			// brackets and the pipe with "_".
			String result = fileName.replaceAll("[\\\\\\/:*?\"<>|]", "_");
			// Reached only when the name was just a pair of quotes, which leaves nothing after
			// stripping.
			if (result.length() == 0)
				throw new IllegalStateException("File Name " + fileName + " results in a empty fileName!");
			
			return result;
		}
		
		private File getFile(String directoryName, String fileName, String fileExtension) throws MIRException {
			// pad file names shorter than three characters with underscores
			if (fileName.length() < 3)
				fileName = String.format("%1$3s", fileName).replace(' ', '_');
			
			fileName = normalizeFileName(fileName);
			return backupStorage.getFile(directoryName, fileName, fileExtension);
		}
		
		/**
		 * The API version segment is fixed, so every resource constant is relative to /api/2.0.
		 */
		private String getUrl(String resource) {
			return "https://" + this.instance + "/api/2.0" + resource;
		}
		
		/**
		 * Depth-first walk: each entry is added, and a DIRECTORY or REPO is followed at once by
		 * everything listed beneath it.
		 */
		private List<WorkspaceEntry> listWorkspaceEntries(String root, String user, boolean folderOnly)
				throws MIRException {
			List<WorkspaceEntry> list = new ArrayList<WorkspaceEntry>();
			
			String url = getUrl(RESOURCE_WORKSPACE_LIST);

			// Each listed folder is cached as "workspace.json" in a directory named by the MD5 of
			// that folder's path.
			String fileName = StringDigest.getMd5().update(root).toString();
			File file = getFile(fileName, "workspace", ".json");
			if (!file.exists() || file.length() == 0) {
				url = url + "?path=" + RestUtil.encodeUrlParameter(root);

				{
					HttpURLConnection connection = openConnection(url);
					connection.setRequestProperty("Authorization", "Bearer " + this.authenticationToken);
					
					List cookies = null;
					try {
						InputStream is = RestUtil.callRestApi(connection, DatabricksRestClient.GET,
								"application/json", null, cookies);
						
						int code = connection.getResponseCode();
						if (code != 200 && code != 204) {
							String msg = connection.getResponseMessage();
							
							String errMsg = "";
							{
								InputStream errStream = connection.getErrorStream();
								if (errStream != null)
									errMsg = RestUtil.readStream(errStream, DatabricksRestClient.CHARSET);
							}
							
							throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(url,
									String.valueOf(code), msg + ": " + errMsg));
						}
						RestUtil.downloadFile(is, file);
					} catch (IOException e) {					
						// An I/O failure on the root is raised. Below the root it ends only this
						// branch and returns the empty list, so the rest of the walk continues.
						// For a user's own subfolder (folderOnly) the failure is not even logged,
						// since that folder may not exist.
						if("/".equals(root))
							throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(url, "", e.getMessage()), e);
						if(!folderOnly)
							MBI_SPRK.ERROR_CONNECTING_TO_URL.log(e, url, "", e.getMessage());
						return list;
					}
				}
			}
			
			// A missing file or a response that is not an array gives null here, which yields an
			// empty list.
			JSONArray arrObjects = parseJsonArrayTemporaryFile(file, url);
			if (arrObjects != null) {
				for (Object objRef : arrObjects) {
					JSONObject jsonObject = (JSONObject) objRef;
					WorkspaceEntry entry = new WorkspaceEntry(jsonObject);
					list.add(entry);
					
					if (WorkspaceEntry.DIRECTORY.equals(entry.object_type)
							|| WorkspaceEntry.REPO.equals(entry.object_type)) {
						if (user != null && !user.isEmpty()) {
							// With user "u1", the top-level /Users entry is followed only into
							// "/Users/u1", with folderOnly set so a missing folder fails quietly.
							if ("/Repos".equals(entry.path) || "/Users".equals(entry.path)) {
								list.addAll(listWorkspaceEntries(entry.path + "/" + user, user, true));

								// Skips the general recursion below, so other users' folders are
								// never listed.
								continue;
							}
						}
						
						list.addAll(listWorkspaceEntries(entry.path, user, false));
					}
				}
			}
			
			return list;
		}
		
		/**
		 * Fetches all registered models in one request, cached as mlflow_models.json; unlike the
		 * workspace walk, any I/O failure is raised.
		 */
		private List<WorkspaceEntry> listModels() throws MIRException {
			List<WorkspaceEntry> list = new ArrayList<>();
			
			String url = getUrl(RESOURCE_MLFLOW_MODELS_LIST);

			File file = getFile("mlflow_models", "mlflow_models", ".json");
			if (!file.exists() || file.length() == 0) {
				{
					HttpURLConnection connection = openConnection(url);
					connection.setRequestProperty("Authorization", "Bearer " + this.authenticationToken);
					
					List cookies = null;
					try {
						InputStream is = RestUtil.callRestApi(connection, DatabricksRestClient.GET,
								"application/json", null, cookies);
						
						int code = connection.getResponseCode();
						if (code != 200 && code != 204) {
							String msg = connection.getResponseMessage();
							
							String errMsg = "";
							{
								InputStream errStream = connection.getErrorStream();
								if (errStream != null)
									errMsg = RestUtil.readStream(errStream, DatabricksRestClient.CHARSET);
							}
							
							throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(url,
									String.valueOf(code), msg + ": " + errMsg));
						}
						RestUtil.downloadFile(is, file);
					} catch (IOException e) {
						throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(url, "", e.getMessage()), e);
					}
				}
			}
			
			JSONArray arrObjects = parseJsonArrayTemporaryFile(file, url);
			if (arrObjects != null)
				for (Object objRef : arrObjects)
					list.add(new MlFlowModel((JSONObject) objRef));
			
			return list;
		}
		
		/**
		 * Wraps URL and secure-connection setup failures in MIRException and applies the 60-second
		 * connect and read timeouts.
		 */
		private HttpURLConnection openConnection(String url) throws MIRException {
			HttpURLConnection connection = null;
			try {
				 connection = RestUtil.openConnection(new URL(url));
			} catch (IOException | GeneralSecurityException e1) {
				throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(url, "", e1.toString()), e1);
			}
			
			connection.setConnectTimeout(DatabricksRestClient.TIMEOUT);
			connection.setReadTimeout(DatabricksRestClient.TIMEOUT);
			
			return connection;
		}
		
		/**
		 * Accepts either a bare JSON array or an object with exactly one value that is an array,
		 * so {"objects":[...]} yields the inner array; anything else, or a missing or empty file,
		 * returns null.
		 */
		public static JSONArray parseJsonArrayTemporaryFile(File file, String url) throws MIRException {
			JSONParser parser = new JSONParser();
			
			JSONArray arrObjects = null;
			FileReader is = null;
			try {
				if (file.exists() && file.length() > 0) {
					is = new FileReader(file);
					Object obj = parser.parse(is);
					
					if (obj instanceof JSONObject && ((JSONObject) obj).values().size() == 1)
						obj = ((JSONObject) obj).values().iterator().next();
					
					if (obj instanceof JSONArray)
						arrObjects = (JSONArray) obj;
				}
			} catch (IOException | ParseException e) {
				throw new MIRException(MBI_SPRK.ERROR_PARSING_RESPONSE_FROM_URL.getMessage(url, e.getMessage()), e);
			} finally {
				// The reader is closed even when parsing fails; close errors are ignored so they
				// cannot hide the parse error.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e2) {
					}
				}
			}
			return arrObjects;
		}
	}
	
	/** Defines the sets of characters from/to which the content will be encoded/decoded.*/
	private String misc_charset = StandardCharsets.UTF_8.name(); // Default is UTF-8
	/**
	 * Absolute path of the -backup folder, or null when not given or not creatable.
	 */
	private String misc_backup;
	/**
	 * -restore folder; processOptions resets it to null unless it names an existing directory.
	 */
	private String misc_restore;
	
	private MIRMixManager mixManager;
	
	/**
	 * Order: read options, create the root model, choose the storage folder, list and export,
	 * build the tree, then parse scripts and process designs.
	 */
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
		this.mixManager = mixManager;
		processOptions(options);
		
		// Root model holding the workspace folders and their contents
		MIRDirectoryStructureModel root = new MIRDirectoryStructureModel();
		root.setName(bpInstance);
		root.setType((byte) 0);
		root.addMetadataOrigin(generateMetadataOrigin());
		root.getMetadataOrigin().setProfileId(ProfileIds.APACHESPARK__SERVER);
		
		File directory = null;
		File backupDirectory = null;
		// Restore takes precedence over backup; with neither, a temporary folder is used and
		// removed in the finally block.
		if (misc_restore != null)
			backupDirectory = new File(misc_restore);
		else if (misc_backup != null)
			backupDirectory = new File(misc_backup);
		
		if(backupDirectory == null) {
			directory = MIRBridgeLib.makeTempDir("MIRSparkServerImport");
			backupDirectory = directory;
		}
		
		// The storage is put in restore mode exactly when a valid -restore folder was accepted.
		final BackupStorage backupStorage = new BackupStorage(backupDirectory, misc_restore != null, MIRLogger.getLogger());
		try {
			DatabricksRestClient client = new DatabricksRestClient(bpInstance, bpToken, backupStorage);
			
			List<WorkspaceEntry> entries = new LinkedList<WorkspaceEntry>();
			// Workspace entries come first and models after, so models are added to a tree whose
			// folders already exist.
			entries.addAll(client.listWorkspaceEntries("/", bpUser, false));
			entries.addAll(client.listModels());
			
			if(!entries.isEmpty()) {
				for (WorkspaceEntry entry : entries) {		
					File exportedFile = null;
					
					// Only notebooks are exported; all other entries are built with null content.
					if(WorkspaceEntry.NOTEBOOK.equals(entry.object_type))
						exportedFile = client.downloadWorkspaceEntry(entry.path, entry.language.getExtension());
					
					createWorkspaceEntryContent(root, entry, exportedFile);
				}
			
				// Go back thru the list of Scripts and parse 
				MIRSparkImport.processScripts(root, misc_charset, mixManager, null, backupDirectory.getAbsolutePath(), null, true);
				// Anonymous subclass that takes each model's profile id from its metadata origin.
				new DesignTreeProcessor(this, MIRLogger.getLogger(), this.mixManager, null, 0, root, bpMisc) {
					protected int getModelProfileId(MIRModel model) {
						return model.getMetadataOrigin().getProfileId();
					}
					
					@Override
					public void execute() throws MIRException {
						// including empty designs in the tree
						imvExecuteEmptyDesigns = true;
						super.execute();
					}
				}.execute();
			}
		} finally {
			// The index is written even when the import fails; only the temporary folder created
			// here is deleted, so backup and restore folders are kept.
			backupStorage.writeIndex();
			
			if (directory != null && directory.exists())
				delete(directory);
		}
		
		return root;
	}
	
	/**
	 * Deletes children before their directory, because File.delete does not remove a non-empty
	 * directory.
	 */
	void delete(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			final File[] files = fileOrDirectory.listFiles();
			for (final File file : files)
				delete(file);
			
			fileOrDirectory.delete();
		} else
			fileOrDirectory.delete();
	}
	
	/**
	 * Turns an entry's path into nested MIRFolder objects under the root and attaches the
	 * artifact, if any, to the innermost folder.
	 */
	private void createWorkspaceEntryContent(MIRDirectoryStructureModel root, WorkspaceEntry entry, File content) {
		if (entry == null)
			return;
		
		MBI_SPRK.DBG_PROCESSING_ENTRY.log(entry.path);
		
		StringBuilder sb = new StringBuilder();
		// Paths start with "/", so segments[0] is empty and the folder loop starts at index 1.
		String[] segments = entry.path.split("/");
		
		MIRFolder folder = null;
		MIRDiDesignContent nb = null;
		
		// "/Users/u1/nb" for a notebook gives segments ["", "Users", "u1", "nb"] and maxIndex 3,
		// creating folders Users and u1 with nb inside; a directory "/Users/u1" keeps maxIndex 2
		// and creates both folders.
		int maxIndex = segments.length;
		// For artifacts the last segment is the artifact's name, not a folder
		if(!WorkspaceEntry.DIRECTORY.equals(entry.object_type) && !WorkspaceEntry.REPO.equals(entry.object_type)) {
			// create artifact
			nb = new MIRDiDesignContent();
			
			nb.setName(segments[segments.length - 1]);
			nb.setNativeId(entry.object_id);
			// Workspace objects get time 0; MLflow models overwrite it with their own timestamps
			// below.
			nb.setLastModificationTime(new MIRDate(0L));
			nb.setModelKey(entry.object_id);
			
			if(entry instanceof MlFlowModel) {
				MlFlowModel mlf = (MlFlowModel) entry;
				nb.setCreationTime(new MIRDate(Long.valueOf(mlf.creation_timestamp)));
				nb.setLastModificationTime(new MIRDate(Long.valueOf(mlf.last_updated_timestamp)));
				nb.setDescription(mlf.description);
			}
			
			// For exported notebooks the description holds the local file's absolute path,
			// replacing any model description.
			if(content != null)
				nb.setDescription(content.getAbsolutePath());
			
			nb.setExecutable(true);
			
			nb.setNativeType(entry.object_type);
			
			maxIndex = segments.length - 1;
		}

		for (int index = 1; index < maxIndex; index++) {
			String path = segments[index];
			sb.append("/" + path);
			
			MIRFolderContent fc = null;
			if(folder != null)
				fc = folder.getFolderContent(path);
			else
				fc = root.getFolderContent(path);
			
			// An existing folder of that name is reused, so entries listed later under the same
			// path join it.
			if (fc instanceof MIRFolder)
				folder = (MIRFolder) fc;
			else {
				fc = new MIRFolder();
				fc.setName(path);
				// The native id is the accumulated path so far, e.g. "/Users/u1".
				fc.setNativeId(sb.toString());
				
				if(folder != null)
					folder.addFolderContentUniqueName(fc);
				else
					root.addFolderContentUniqueName(fc);

				folder = (MIRFolder) fc;
			}
		}
		
		// For a repo every segment became a folder, so the innermost folder is the repo itself and
		// is marked as one.
		if (WorkspaceEntry.REPO.equals(entry.object_type) && folder != null)
			folder.setNativeType("Repo");
		else if (nb != null && folder != null)
			folder.addFolderContent(nb);
		else if (nb != null)
			root.addFolderContentUniqueName(nb);
	}
	
	/**
	 * Fills the bp* fields and the misc_* settings; run and test both call it before anything
	 * else.
	 */
	private void processOptions(BridgeOptions options) {
		// reads in the connection parameters
		
		this.bpInstance = options.getValue(MBI_SPRK.BP_INSTANCE);
		this.bpToken = options.getValue(MBI_SPRK.BP_TOKEN);
		this.bpUser = options.getValue(MBI_SPRK.BP_USER);
		this.bpMisc = options.getValue(MBI_SPRK.BP_MISCELLANEOUS);
		
		// should be done at the first
		MIRConnectionManager.init(this.bpMisc);
		
		MiscParams miscParams = MiscParams.parse(this.bpMisc);
		
		// It's used to specify which character set to use when interpreting
		// the code of the scripts. By default, it uses UTF-8.
		String encoding = miscParams.getValue("-e"); // -e=UTF-8 or -e="UTF-8"
		// An unsupported encoding is logged and the default UTF-8 is kept.
		if (encoding != null) {
			if (Charset.isSupported(encoding))
				misc_charset = encoding;
			else
				MBI_SPRK.WRN_UNSUPPORTED_ENCODING.log(encoding);
		}
		
		// The backup folder is validated and created if missing; the restore folder is kept only
		// if it already exists as a directory.
		misc_backup = validateBackupDirectory(miscParams.getValue("-backup"));
		misc_restore = miscParams.getValue("-restore");
		
		if(misc_restore != null && (misc_restore.isEmpty() || !new File(misc_restore).isDirectory()))
			misc_restore = null;
	}
	
	
	/**
	 * Removes quotes, then returns the absolute path of an existing directory or of a newly
	 * created one; a null input or a failed mkdir gives null, and a path naming a file raises
	 * IllegalArgumentException.
	 */
	private String validateBackupDirectory(String str) {
		str = MIRBridgeLib.removeQuotes(str);
		
		if(str != null) {
			BLIB.DBG_DEBUG.log("Validating the backup directory [" + str + "] ...");
			final File fDir = new File(str);
			if(fDir.exists()) {
				if(fDir.isDirectory()) {
					final File[] files = fDir.listFiles();
					if(files != null && files.length > 0);
					
					return fDir.getAbsolutePath();
				} else
					throw new IllegalArgumentException("The '-backup' option should point to a directory, but not a file! Please select an empty folder to backup and try again.");
			} else if(fDir.mkdir()) {
				BLIB.DBG_DEBUG.log("Created the backup directory [" + str + "].");
				return fDir.getAbsolutePath();
			}
		}
	
		return null;
	}
	
	/**
	 * With a restore folder the check succeeds without contacting the server; otherwise the whole
	 * workspace is listed and any connection or parse failure propagates as MIRException.
	 */
	public boolean test(BridgeOptions options) throws MIRException {
		processOptions(options);
		
		if(this.misc_restore != null)
			return true;
		
		final BackupStorage backupStorage = new BackupStorage(null, misc_restore != null, MIRLogger.getLogger());
		new DatabricksRestClient(this.bpInstance, this.bpToken, backupStorage).listWorkspaceEntries("/", this.bpUser, false);
		return true;
	}
}
