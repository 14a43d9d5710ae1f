package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/** Helpers of the import: connections, data stores, parameter files and tagged values of transformations. */
final class Util
{
	/** The data store of each PowerCenter database type. */
	private static final Map<String, String> DATA_STORES = Map.of("ORACLE", "ORACLE", "MICROSOFT SQL SERVER", "MICROSOFT SQL SERVER", "DB2", "DB2/UDB",
		"TERADATA", "TERADATA", "SYBASE", "SYBASE AS ENTERPRISE", "NETEZZA", "NETEZZA", "ODBC", "ODBC", "FLAT FILE", "FILE");

	private Util()
	{
	}

	/** The data store of a database type, or the default given for an unknown one. */
	static MIRDataStoreVersion getDataStoreVersion(String databaseType, MIRDataStoreVersion defaultVersion)
	{
		// Lookup is trimmed and upper-cased in the root locale, so " Flat File " finds FILE
		// whatever the default locale.
		String type = DATA_STORES.get(databaseType.trim().toUpperCase(Locale.ROOT));
		// An unknown type gives the default, which may be null; a known one has version 0.0.0.
		return type == null ? defaultVersion : new MIRDataStoreVersion(type, 0, 0, 0);
	}

	/** The system type of a data store: its type without the variant ("DB2/UDB" gives "DB2"). */
	static String normilizeSystemType(String dataStoreType)
	{
		int slash = dataStoreType.indexOf('/');
		// A type with no slash is returned whole.
		return slash < 0 ? dataStoreType : dataStoreType.substring(0, slash);
	}

	/** The store model of a connection, made in the directory when it has none, of the given database type. */
	static MIRStoreModel getConnectionModel(String name, String databaseType, byte storeType, String nativeType)
	{
		MIRInformaticaPowerCenterImport bridge = MIRInformaticaPowerCenterImport.bridgeInstance;
		// One store content per connection name; later tables of the same name reuse it.
		MIRStoreContent content = bridge.directory.getConnectionStoreContent(name);
		if (content == null)
		{
			content = new MIRStoreContent();
			content.setName(name);
			bridge.directory.addConnectionStoreContent(content);
		}
		MIRStoreModel model = (MIRStoreModel) content.getModel();
		if (model == null)
		{
			model = new MIRStoreModel();
			model.setName(name);
			model.addMetadataOrigin(bridge.generateMetadataOrigin());
			content.addModel(model);
		}
		MIRDataStoreVersion version = getDataStoreVersion(databaseType, null);
		// These are set on every call, so the database type of the latest table wins.
		content.setNativeType(nativeType);
		// An unknown type keeps the PowerCenter name; "DB2" maps to DB2/UDB and so gives "DB2".
		model.setSystemType(version == null ? databaseType : normilizeSystemType(version.getDataStoreType()));
		model.setStoreType(storeType);
		return model;
	}

	static String getConnectionDefaultSchema(String connectionName)
	{
		return MIRInformaticaPowerCenterImport.bridgeInstance.getConnectionProperties(connectionName).defaultSchema;
	}

	/** Whether a name still holds a parameter ("$..."). */
	static boolean hasParameters(String name)
	{
		return name.contains("$");
	}

	/**
	 * Loads a parameter file that a workflow or session names, once: it is looked for as named (after
	 * the static directory prefix, when set), then under the parameter files directory, by its path
	 * and by its file name. Unless the model is to be kept, it is saved and let go at once.
	 */
	static void loadDefinedParamterFile(String fileName, MIRDiDesignContent content, MIRDiEmbedding embedding, boolean keepModel) throws MIRException
	{
		// Only found files are recorded, so a name not found is looked for again on its next
		// request.
		if (MIRInformaticaPowerCenterImport.loadedParameterModels.containsKey(fileName))
			return;
		MBI_IPC.MSG_LOCATING_PARAMETER_FILE.log(fileName);
		File directory = MIRInformaticaPowerCenterImport.bridgeInstance.parameterDirectory;
		// Tried in order: prefix plus name, the name under the directory, then only its file name
		// there; e.g. "params/wf.prm" lastly as dir/wf.prm.
		File[] candidates = { new File(MIRInformaticaPowerCenterImport.parameterFilePathPrefix + fileName), new File(directory, fileName),
			new File(directory, new File(fileName).getName()) };
		for (File file : candidates)
			if (file.isFile())
			{
				MBI_IPC.MSG_FOUND_PARAMETER_FILE.log(file.getPath());
				MIRDiDesignContent parameters = MIRInformaticaPowerCenterImport.bridgeInstance.loadParameterFile(file, fileName);
				MIRInformaticaPowerCenterImport.loadedParameterModels.put(fileName, parameters);
				if (!keepModel)
					saveAndDeleteModel(parameters.getModel(), false);
				return;
			}
		// The warning names the workflow path and, for a session, the session too.
		MBI_IPC.MSG_NOTFOUND_PARAMETER_FILE.log(fileName, content.getPath() + (embedding == null ? "" : "/" + embedding.getName()));
	}

	/** Writes a model to its file and lets its content go of it; with deleteObjects its objects are unlinked too. */
	static void saveAndDeleteModel(MIRModel model, boolean deleteObjects) throws MIRException
	{
		MIRInformaticaPowerCenterImport.bridgeInstance.mixManager.savePartialModel(model.getContent());
		if (deleteObjects)
			model.recursiveDelete();
	}

	/** Sets a tagged value of a transformation, when the value is not empty. */
	static void createTxUdpOptinal(MIRTransformation transformation, String name, String value)
	{
		// An empty value creates no property type and no value.
		if (!value.isEmpty())
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(transformation.getDiModel(), transformation.getElementType(), name, (byte) 0, "", "", "SQL_VARCHAR", true),
				value, transformation);
	}

	/** Removes a tagged value of a transformation, and with classifierMaps the one of each of its classifier maps. */
	static void deleteTxUdp(MIRTransformation transformation, String name, boolean classifierMaps)
	{
		deleteUdp(transformation, name);
		if (classifierMaps)
			for (MIRClassifierMap map : transformation.getClassifierMaps())
				deleteUdp(map, name);
	}

	private static void deleteUdp(MIRElement element, String name)
	{
		for (MIRPropertyValue value : element.getPropertyValues())
			if (value.getPropertyType() != null && value.getPropertyType().getName().equals(name))
				value.delete();
	}

	/** The model profile of the import's models: there is none for them (0). */
	static int getModelProfileId(MIRModel model)
	{
		return 0;
	}
}
