/*
 * Configures one import-then-export run. The caller sets login, project, directory and feature
 * values through the setters. prepareParameters then turns them into option pairs for the
 * "MicroStrategyC" import bridge and sends the result to a "MetaIntegrationMultiModelXml" export
 * in the temporary output directory. The object type is fixed at construction; every other field
 * is plain mutable state that prepareParameters reads, so the setters must run before it.
 * internalCall runs the inherited task and returns its result.
 */
package MITI.bridges.microstrategy.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;

import java.io.File;

public class MicroStrategyPSTask extends MIMBTask
{
	private String objectType;
	private String lastImportDate;
	private String projectSourceName;
	private String loginUser;
	private String loginPassword;
	private String projects;
	private String defaultLanguageString;
	private boolean schemaOnly=false;
	/**
	 * Passed as the to-do directory option and exposed through getTodoDir.
	 */
	private File todoDir;
	private File tmpOutputDir; 
	private boolean joins=false;
	private boolean hierarchies=false;
	private String version;
	private String misc;
	private boolean incremental;
	
	/**
	 * The object type is the only value taken at construction and becomes the object type import
	 * option.
	 */
	public MicroStrategyPSTask(MIMBCacheResourceFile fileResource, String objectType)
	{
		super(fileResource);
		this.objectType=objectType;
	}

	public void prepareParameters() throws MIRException
	{
		setImportBridge("MicroStrategyC");
		addImportOption(MBI_MSTR.BP_VERSION.getParameterId(), version);
		addImportOption(MBI_MSTR.BP_LOGIN_PROJECT_SOURCE_NAME.getParameterId(), projectSourceName);
		addImportOption(MBI_MSTR.BP_LOGIN_USER.getParameterId(), loginUser);
		addImportOption(MBI_MSTR.BP_LOGIN_PASSWORD.getParameterId(), loginPassword);
		addImportOption(MBI_MSTR.BP_LOGIN_PROJECT_NAME.getParameterId(), projects);
		addImportOption(MBI_MSTR.BP_TODO_DIRECTORY.getParameterId(), todoDir.getAbsolutePath());
		addImportOption(MBI_MSTR.BP_OBJECT_TYPE.getParameterId(), objectType);
		addImportOption(MBI_MSTR.BP_LAST_IMPORT_DATE.getParameterId(), lastImportDate);
		// Schema-only and the physical table design level are fixed values here and do not come
		// from the fields.
		addImportOption(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY.getParameterId(), MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId());
		addImportOption(MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL.getParameterId(), MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_PHYSICAL.getId());
		addImportOption(MBI_MSTR.BP_DEFAULT_LANGUAGE.getParameterId(), defaultLanguageString);
		// Each flag maps to the shared boolean enum ids; for example, setJoins(true) sends the
		// TRUE id and the default false sends the FALSE id.
		addImportOption(MBI_MSTR.BP_IMPORT_JOINS.getParameterId(), (joins) ? MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId() : MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId());
		addImportOption(MBI_MSTR.BP_IMPORT_HIERARCHIES.getParameterId(), (hierarchies) ? MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId() : MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId());
		addImportOption(MBI_MSTR.BP_MISCELLANEOUS.getParameterId(), misc);
		addImportOption(BLIB.BP_INCREMENTAL_IMPORT.getParameterId(), (incremental) ? MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId() : MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId());
		setExportBridge("MetaIntegrationMultiModelXml");
		// The exported multi-model output lands in tmpOutputDir.
		addExportOption("Directory",tmpOutputDir.getAbsolutePath());
	}
	
	public Boolean internalCall() 
	{
		boolean importOK=super.internalCall();
		return importOK;
	}

	public void setTmpOutputDir(File tmpOutputDir)
	{
		this.tmpOutputDir = tmpOutputDir;
	}
	
	public File getTodoDir() 
	{
		return todoDir;
	}

	public void setTodoDir(File todoDir) 
	{
		this.todoDir = todoDir;
	}
	
	public void setProjectSourceName(String projectSourceName) 
	{
		this.projectSourceName = projectSourceName;
	}
	
	public void setLastImportDate(String lastImportDate)
	{
		this.lastImportDate = lastImportDate;
	}
	
	public void setLoginUser(String loginUser)
	{
		this.loginUser = loginUser;
	}
	
	public void setLoginPassword(String loginPassword)
	{
		this.loginPassword = loginPassword;
	}
	
	public void setProjects(String projects) 
	{
		this.projects = projects;
	}

	public void setDefaultLanguageString(String defaultLanguageString)
	{
		this.defaultLanguageString = defaultLanguageString;
	}
	
	public void setSchemaOnly(boolean schemaOnly)
	{
		this.schemaOnly = schemaOnly;
	}
	
	public boolean getSchemaOnly()
	{
		return this.schemaOnly;
	}

	public void setJoins(boolean joins)
	{
		this.joins = joins;
	}

	public void setHierarchies(boolean hierarchies)
	{
		this.hierarchies = hierarchies;
	}

	public void setIncremental(boolean incremental)
	{
		this.incremental = incremental;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public void setMiscellaneous(String misc)
	{
		this.misc = misc;
	}
}
