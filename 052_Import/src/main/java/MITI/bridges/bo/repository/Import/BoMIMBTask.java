/*
 * Configures one import run for a repository object and one export to the cache file.
 * prepareParameters picks the import bridge from the document's native type and adds the options
 * that bridge needs from the stored settings. internalCall counts the run as done only when the
 * base call succeeds and the cache file is non-empty, and only then marks the resource as written.
 */
package MITI.bridges.bo.repository.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.messages.MIRBoCrystalReportCommon.MBI_BOCRST;
import MITI.messages.MIRBoDesigner.MBI_BODSR;
import MITI.messages.MIRBoInformationDesignToolCommon.MBI_BOIDT;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.sdk.MIRStoreContent;

import java.io.File;

/**
 * Imports one repository object (universe, Web Intelligence, Desktop Intelligence, Crystal or
 * Analytic document) with the bridge of its kind and writes the model to the cache file.
 */
public class BoMIMBTask extends MIMBTask
{
	private final String[] settings;
	private final MIRStoreContent document;
	private final File nativeFile;
	private final boolean joins, hierarchies;
	private final Integer corbaPort;

	public BoMIMBTask(MIRStoreContent document, File nativeFile, MIMBCacheResourceFile resource, String path, String version,
			String server, String cluster, String authentication, String user, String password, String javaApiPath,
			String classRepresentation, String universeDirectory, Integer corbaPort, String locale, String misc, String idtMisc,
			boolean joins, boolean hierarchies, File connectionList)
	{
		super(resource);
		this.document = document;
		this.nativeFile = nativeFile;
		this.joins = joins;
		this.hierarchies = hierarchies;
		this.corbaPort = corbaPort;
		// The settings are read by index in prepareParameters. Index 0 is the object path or id, 1
		// the version, 2 the server, 4 to 7 the authentication, user, password and Java API path,
		// 8 the class representation, 9 the universe folder, 10 the locale, 11 the misc options,
		// 12 the IDT misc options and 13 the connection list path or null.
		settings = new String[] { path, version, server, cluster, authentication, user, password, javaApiPath, classRepresentation,
				universeDirectory, locale, misc, idtMisc, connectionList == null ? null : connectionList.getPath() };
	}

	@Override
	public void prepareParameters()
	{
		String type = document.getNativeType();
		// Any native type not listed here, including a null-free unknown one, falls through to the
		// Crystal Reports import.
		String bridge = type.equals("Universe") ? "BoDesignerImport" : type.equals("Universe (information design tool)") ? "BoInformationDesignToolImport"
				: type.equals("WebIntelligence Document") ? "BoWebIntelligenceImport"
				: type.equals("Document") ? "BoReporterImport" : type.equals("Analytic") ? "BoAnalyticImport" : "BoCrystalReportsImport";
		setImportBridge(bridge);
		// These options are added for every bridge. Each bridge-specific branch below adds its own
		// on top of them.
		addImportOption(MBI_BOWEB.BP_VERSION.getParameterId(), settings[1]);
		addImportOption(MBI_BOWEB.BP_REPOSITORY_NAME.getParameterId(), settings[2]);
		addImportOption(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE.getParameterId(), settings[4]);
		addImportOption(MBI_BOWEB.BP_REPOSITORY_USER_NAME.getParameterId(), settings[5]);
		addImportOption(MBI_BOWEB.BP_REPOSITORY_USER_PASSWORD.getParameterId(), settings[6]);
		addImportOption(MBI_BOWEB.BP_JAVA_API_PATH.getParameterId(), settings[7]);
		// The native file is optional and is passed only when it is set.
		if (nativeFile != null)
			addImportOption(MBI_BOCRST.BP_FILE.getParameterId(), nativeFile.getPath());
		if (bridge.equals("BoDesignerImport"))
		{
			addImportOption(MBI_BODSR.BP_CLASS_REPRESENTATION.getParameterId(), settings[8]);
			addImportOption(MBI_BODSR.BP_IMPORT_JOINS.getParameterId(), Boolean.toString(joins));
			addImportOption(MBI_BODSR.BP_IMPORT_HIERARCHIES.getParameterId(), Boolean.toString(hierarchies));
			addImportOption(MBI_BOCRST.BP_UNIVERSE_DIRECTORY.getParameterId(), settings[9]);
			addImportOption("Universe", settings[0]);
		}
		else if (bridge.equals("BoInformationDesignToolImport"))
		{
			addImportOption(MBI_BOIDT.BP_UNX_ID.getParameterId(), settings[0]);
			addImportOption(MBI_BOIDT.BP_IMPORT_JOINS.getParameterId(), Boolean.toString(joins));
			addImportOption(MBI_BOIDT.BP_IMPORT_HIERARCHIES.getParameterId(), Boolean.toString(hierarchies));
		}
		else if (bridge.equals("BoWebIntelligenceImport"))
		{
			addImportOption(MBI_BOWEB.BP_WEBINTELLIGENCE_DOCUMENT_ID.getParameterId(), settings[0]);
			addImportOption(MBI_BOWEB.BP_WEBINTELLIGENCE_LOCALE.getParameterId(), settings[10]);
		}
		else if (bridge.equals("BoCrystalReportsImport"))
		{
			addImportOption(MBI_BOCRST.BP_CRYSTAL_REPORT_DOCUMENT_ID.getParameterId(), settings[0]);
			if (corbaPort != null)
				addImportOption(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT.getParameterId(), corbaPort.toString());
		}
		// Because && binds tighter than ||, the IDT import always gets the IDT misc options. The
		// Designer import gets them only when the version string compares lexicographically at or
		// above "14.1": "14.1" and "14.2" pick settings[12], while "12.0" picks settings[11].
		// Every other bridge gets settings[11].
		addImportOption(MITI.messages.MIRBoCommon.MBI_BOCOM.BP_MISCELLANEOUS.getParameterId(), bridge.equals("BoInformationDesignToolImport")
				|| bridge.equals("BoDesignerImport") && settings[1].compareTo("14.1") >= 0 ? settings[12] : settings[11]);
		// The connection list option is added only when a connection list file was given.
		if (settings[13] != null)
			addImportOption(MITI.messages.MIRModelBridge.BLIB.BP_CONNECTIONS_LIST.getParameterId(), settings[13]);
		// The model is exported as a MetaIntegrationXml file to the cache resource's path, which
		// internalCall then checks.
		setExportBridge("MetaIntegrationXml");
		addExportOption("File", cacheResource.getFile().getPath());
	}

	@Override
	public Boolean internalCall()
	{
		// An empty output file counts as a failure even when the base call reports success. The
		// resource is marked as written only when the run succeeds and the file is non-empty.
		boolean done = super.internalCall() && cacheResource.getFile().length() > 0;
		if (done)
			cacheResource.setWritten();
		return done;
	}
}
