package MITI.bridges.microstrategy.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport.ObjectContainerForTask;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;

public class MicroStrategyMIMBTask extends MIMBTask {

	/**
	 * When true, the bridge is asked for the schema only, and the start message names the projects
	 * instead of an element kind.
	 */
	private boolean schemaOnly = false;
	private File todoDir;
	private File tmpOutputDir;

	// Params from caller
	// -----------------------------------------------------------------------

	private MIRMicroStrategyImport bridge;
	/**
	 * Maps each model element handled by this task to its container holding the request file and
	 * the cache resources that the bridge call produces.
	 */
	private Map<MIRElement, ObjectContainerForTask> elements;

	public MicroStrategyMIMBTask(MIMBCacheResourceFile cacheResource, Map<MIRElement, ObjectContainerForTask> elements, MIRMicroStrategyImport bridge) {
		super(cacheResource);
		this.elements = elements;
		this.bridge = bridge;
	}

	@Override
	public Boolean internalCall() {
		// If the base call fails, no entry is examined and the failure result is returned
		// unchanged.
		Boolean result = super.internalCall();
		if (result) {
			int i = 0;

			for (Entry<MIRElement, ObjectContainerForTask> element : this.elements.entrySet()) {
				ObjectContainerForTask container = element.getValue();
				MIRElement object = element.getKey();
				File requestFile = container.requestFile;
				// A request file left behind means the object was not processed
				if (requestFile != null && requestFile.exists()) {
					MBI_MSTR.MSTR_I_ERROR_IMPORTING_REPORT.log(object.getName(), "");
					BLIB.DBG_DEBUG.log("Delete request File for " + object.getName() + "(" + object.getNativeId() + ")");
					addToFailedObject(object);
					if (object instanceof MIRStoreContent) {
						this.deleteContent((MIRStoreContent) object);
					}
					requestFile.delete();
					continue;
				}

				if (object instanceof MIRStoreContent) {
					try {
						processStoreContent(this.bridge.mirManager, (MIRStoreContent) object, container);
					} catch (Exception ex) {
						this.addToFailedObject(object);
						this.deleteContent((MIRStoreContent) object);
						MBI_MSTR.MSTR_I_ERROR_IMPORTING_REPORT.log(ex, object.getName(), ex.getMessage());
					}
				}
			}

			// The kind of the first entry decides which summary is logged. The counts are
			// bridge-wide totals, so with three earlier successful reports and two in this task
			// the message reports five.
			if (elements.size() > 0) {
				MIRElement element = elements.entrySet().iterator().next().getKey();
				if (MIRMicroStrategyImport.isReport(element) && getReportCount() > 0) {
					MBI_MSTR.MSTR_I_IMPORTED_REPORT.log(getReportCount(), this.projects);
				} else if (MIRMicroStrategyImport.isDocument(element) && getDocumentCount() > 0) {
					MBI_MSTR.MSTR_I_IMPORTED_DOCUMENT.log(getDocumentCount(), this.projects);
				} else if (element.getNativeType().equals("Project") && bridge.schemaSuccess) {
					MBI_MSTR.MSTR_I_IMPORT_SCHEMA_SUCCESSFULLY.log(this.projects);
				}
			}
		}
		return result;
	}

	/**
	 * These synchronized helpers lock this task object while reading or changing counters held on
	 * the bridge.
	 */
	private synchronized int getReportCount() {
		return this.bridge.reportSuccessCount;
	}

	private synchronized int getDocumentCount() {
		return this.bridge.documentSuccessCount;
	}

	private synchronized void addReportCount() {
		this.bridge.reportSuccessCount++;
	}

	private synchronized void addDocumentCount() {
		this.bridge.documentSuccessCount++;
	}

	/**
	 * Also locks the bridge's repository while supplier connections are removed, the content is
	 * deleted and its native id is dropped from storeContents.
	 */
	private synchronized void deleteContent(MIRStoreContent content) {
		synchronized (this.bridge.repository) {
			BLIB.DBG_DEBUG.log("Delete content for " + content.getName());
			MIRMicroStrategyImport.deleteSupplierConnections(content);
			content.delete();
			bridge.storeContents.remove(content.getNativeId());
		}
	}

	/**
	 * Reports and documents are recorded by native id in the bridge's failure lists, a Project
	 * logs a schema import error, and other kinds are not recorded.
	 */
	private synchronized void addToFailedObject(MIRElement object) {
		if (MIRMicroStrategyImport.isReport(object)) {
			this.bridge.failedReports.add(object.getNativeId());
		} else if (MIRMicroStrategyImport.isDocument(object)) {
			this.bridge.failedDocuments.add(object.getNativeId());
		} else if (object.getNativeType().equals("Project")) {
			MBI_MSTR.SCHEMA_IMPORT_ERROR.log(object.getName());
		}
	}

	@Override
	public void prepareParameters() {
		setImportBridge("MicroStrategyC");
		addImportOption(MBI_MSTR.BP_VERSION.getParameterId(), version);
		addImportOption(MBI_MSTR.BP_LOGIN_PROJECT_SOURCE_NAME.getParameterId(), projectSourceName);
		addImportOption(MBI_MSTR.BP_LOGIN_USER.getParameterId(), loginUser);
		addImportOption(MBI_MSTR.BP_LOGIN_PASSWORD.getParameterId(), loginPassword);
		addImportOption(MBI_MSTR.BP_LOGIN_PROJECT_NAME.getParameterId(), projects);
		addImportOption(MBI_MSTR.BP_TODO_DIRECTORY.getParameterId(), todoDir.getAbsolutePath());
		if (schemaOnly) {
			addImportOption(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY.getParameterId(), MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId());
		} else {
			addImportOption(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY.getParameterId(), MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId());
		}
		// A design level of 0 requests logical and physical tables; any other value requests
		// physical tables only.
		if (tdesignLevel == 0) {
			addImportOption(MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL.getParameterId(), MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_LOGICAL_AND_PHYSICAL.getId());
		} else {
			addImportOption(MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL.getParameterId(), MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_PHYSICAL.getId());
		}
		addImportOption(MBI_MSTR.BP_DEFAULT_LANGUAGE.getParameterId(), defaultLanguageString);
		addImportOption(MBI_MSTR.BP_IMPORT_JOINS.getParameterId(), joins ? MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId() : MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId());
		addImportOption(MBI_MSTR.BP_IMPORT_HIERARCHIES.getParameterId(), hierarchies ? MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId() : MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId());
		addImportOption(MBI_MSTR.BP_MISCELLANEOUS.getParameterId(), misc);

		setExportBridge("MetaIntegrationMultiModelXml");
		addExportOption("Directory", tmpOutputDir.getAbsolutePath());
	}

	@Override
	public void displayStartMessage() {
		// The schema-only message takes precedence. Otherwise the first entry's kind picks the
		// message, with its count being the map size; an empty map or an unlisted kind logs
		// nothing.
		if (schemaOnly) {
			MBI_MSTR.MSTR_I_IMPORTING_SCHEMA.log(projects);
		} else if (elements.size() > 0) {
			MIRElement element = elements.entrySet().iterator().next().getKey();
			if (MIRMicroStrategyImport.isReport(element)) {
				MBI_MSTR.MSTR_I_IMPORTING_REPORTS_TASK.log(elements.size(), this.projects);
			} else if (MIRMicroStrategyImport.isDocument(element)) {
				MBI_MSTR.MSTR_I_IMPORTING_DOCUMENTS_TASK.log(elements.size(), this.projects);
			} else if (MIRMicroStrategyImport.isMetric(element)) {
				MBI_MSTR.MSTR_I_IMPORTING_METRICS_TASK.log(elements.size(), this.projects);
			} else if (MIRMicroStrategyImport.isFilter(element)) {
				MBI_MSTR.MSTR_I_IMPORTING_FILTERS_TASK.log(elements.size(), this.projects);
			} else if (MIRMicroStrategyImport.isPrompt(element)) {
				MBI_MSTR.MSTR_I_IMPORTING_PROMPTS_TASK.log(elements.size(), this.projects);
			} else if (MIRMicroStrategyImport.isConsolidation(element)) {
				MBI_MSTR.MSTR_I_IMPORTING_CONSOLIDATIONS_TASK.log(elements.size(), this.projects);
			}
		}
	}

	@Override
	public void displayErrorMessage() {
		// An empty string stands in when no exception was captured, so the log call always
		// receives text.
		String exceptionString = "";
		if (this.exception != null) {
			exceptionString = this.exception.toString();
		}
		MBI_MSTR.MSTR_I_ERROR_RUNNIG_TASK.log(this.logger, this.exception, exceptionString);
	}

	/**
	 * Handles reports, documents and Project content; other kinds do nothing. A failure to mark
	 * the properties file written is only logged. A failure on the main cache file, the copy or
	 * the connection step propagates to internalCall, which marks the element failed. Reports
	 * copy, connect, then count. Documents connect, count, then copy. A Project connects to the
	 * database, sets schemaSuccess, then copies.
	 */
	private synchronized void processStoreContent(MIRMixManager mixManager, MIRStoreContent storeContent, ObjectContainerForTask container) throws MIRException, IOException {
		MIMBCacheResourceFile propertiesCacheResource = container.propertiesResource;
		if (MIRMicroStrategyImport.isReport(storeContent)) {
			MIMBCacheResourceFile cacheResource = container.cacheResource;
			try {
				propertiesCacheResource.setWritten();
			} catch (Exception ex) {
				BLIB.DBG_DEBUG.log(this.logger, ex, "SetWritten failed for " + propertiesCacheResource.getFile() + ". " + ex.getMessage());
			}
			cacheResource.setWritten();
			this.bridge.copyFileToOutputDir(mixManager, storeContent, cacheResource);
			this.bridge.createConnectionForReport(storeContent, propertiesCacheResource);
			this.addReportCount();
		} else if (MIRMicroStrategyImport.isDocument(storeContent)) {
			MIMBCacheResourceFile cacheResource = container.cacheResource;
			try {
				propertiesCacheResource.setWritten();
			} catch (Exception ex) {
				BLIB.DBG_DEBUG.log(this.logger, ex, "SetWritten failed for " + propertiesCacheResource.getFile() + ". " + ex.getMessage());
			}
			cacheResource.setWritten();
			this.bridge.createConnectionForDocument(storeContent, propertiesCacheResource);
			this.addDocumentCount();
			this.bridge.copyFileToOutputDir(mixManager, storeContent, cacheResource);
		} else if (storeContent.getNativeType().equals("Project")) {
			MIMBCacheResourceFile cacheResource = container.cacheResource;
			try {
				propertiesCacheResource.setWritten();
			} catch (Exception ex) {
				BLIB.DBG_DEBUG.log(this.logger, ex, "SetWritten failed for " + propertiesCacheResource.getFile() + ". " + ex.getMessage());
			}
			cacheResource.setWritten();
			this.bridge.createConnectionToDB(mixManager, storeContent, propertiesCacheResource);
			this.bridge.schemaSuccess = true;
			this.bridge.copyFileToOutputDir(mixManager, storeContent, cacheResource);
		}
	}

	public void setTmpOutputDir(File tmpOutputDir) {
		this.tmpOutputDir = tmpOutputDir;
	}

	public File getTodoDir() {
		return todoDir;
	}

	/**
	 * Passed to the bridge as BP_TODO_DIRECTORY by absolute path.
	 */
	public void setTodoDir(File todoDir) {
		this.todoDir = todoDir;
	}

	public void setProjectSourceName(String projectSourceName) {
		this.projectSourceName = projectSourceName;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public void setProjects(String projects) {
		this.projects = projects;
	}

	public void setDefaultLanguageString(String defaultLanguageString) {
		this.defaultLanguageString = defaultLanguageString;
	}

	/**
	 * Read by prepareParameters: 0 selects logical and physical tables, anything else physical.
	 */
	public void setTdesignLevel(byte tdesignLevel) {
		this.tdesignLevel = tdesignLevel;
	}

	public void setSchemaOnly(boolean schemaOnly) {
		this.schemaOnly = schemaOnly;
	}
	

	
	public boolean getSchemaOnly() {
		return this.schemaOnly;
	}

	public void setJoins(boolean joins) {
		this.joins = joins;
	}

	public void setHierarchies(boolean hierarchies) {
		this.hierarchies = hierarchies;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setMiscellaneous(String misc) {
		this.misc = misc;
	}

	private String projectSourceName;
	private String loginUser;
	private String loginPassword;
	private String projects;
	private String defaultLanguageString;
	/**
	 * Default 0, so logical and physical tables are requested unless the level is changed.
	 */
	private byte tdesignLevel = 0;
	/**
	 * Both default to false, so joins and hierarchies are not requested unless set.
	 */
	private boolean joins = false;
	private boolean hierarchies = false;
	private String version;
	private String misc;
}
