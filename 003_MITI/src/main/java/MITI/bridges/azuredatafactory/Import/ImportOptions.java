/*
 * Reads the Azure connection settings and import selections from the bridge options once, at
 * construction, and parses the miscellaneous option string into flags that the getters query on
 * each call. Semicolon-separated options are split on demand. Folder flags become File or Path
 * objects: some are checked for existence and throw MIRException when missing, and others are
 * created on the fly.
 */
package MITI.bridges.azuredatafactory.Import;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRMircrosoftAzureDataFactory.MBI_ADF;
import MITI.util.MiscParams;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportOptions {

	/**
	 * Holds the parsed miscellaneous flags. The path and embed getters look up their flag here and
	 * treat a null value as not set.
	 */
	private MiscParams miscParams;
	private String clientId;
	private String clientSecret;
	private String tenantId;
	private String subscriptionId;
	private String resourceGroupFilter;
	private String importItems;

	public ImportOptions(BridgeOptions bridgeOptions) throws MIRException {
		clientId = bridgeOptions.getValue (MBI_ADF.BP_CLIENT_ID);
		clientSecret = bridgeOptions.getValue (MBI_ADF.BP_CLIENT_SECRET);
		tenantId = bridgeOptions.getValue (MBI_ADF.BP_TENANT_ID);
		subscriptionId = bridgeOptions.getValue (MBI_ADF.BP_SUBSCRIPTION_ID);
		resourceGroupFilter = bridgeOptions.getValue (MBI_ADF.BP_RESOURCE_GROUPS_FILTER);
		importItems = bridgeOptions.getValue (MBI_ADF.BP_IMPORT_ITEMS);

		miscParams = MiscParams.parse(bridgeOptions.getValue(MBI_ADF.BP_MISCELLANEOUS));
	}
	

	public String getClientId() {
		return clientId;
	}
	public String getClientSecret() {
		return clientSecret;
	}
	public String getTenantId() {
		return tenantId;
	}
	public String getSubscriptionId() {
		return subscriptionId;
	}
	public Set<String> getResourceGroupFilter() {
		// A blank value means no filter and gives an empty set. Otherwise "rg1;rg2;rg1" becomes
		// {rg1, rg2}, with duplicates merged. Entries are not trimmed, so "rg1; rg2" keeps the
		// leading space.
		if (resourceGroupFilter.trim().isEmpty()) {
			return new HashSet<>();
		}
		return new HashSet<>(Arrays.asList(resourceGroupFilter.split(";")));
	}
	public List<String> getImportItems(){
		// Unlike the filter, the items keep their order and duplicates. The list comes from
		// Arrays.asList, so it is fixed-size and callers cannot add or remove entries.
		if (importItems.trim().isEmpty()) {
			return new ArrayList<>();
		}
		return Arrays.asList (importItems.split(";"));
	}
	
	/**
	 * Folder to restore a previous dump from, set with -restore.
	 * @return the folder, or null when not set
	 */
	public Path getRestoreFolder() throws MIRException {
		// A folder that does not exist fails the call with MIRException instead of being ignored.
		String path = miscParams.getValue("-restore");
		Path p = null;
		
		if (path != null) {
			p  = Paths.get(path);
			if (Files.exists(p)==false) {
				throw new MIRException("Folder " + path + " does not exists");
			}
		}
		
		return p;
	}
	
	/**
	 * Returns the ARM Template path to use
	 * @return
	 * @throws MIRException
	 */
	public File getArmTemplatePath() throws MIRException {
		String path = miscParams.getValue("-armt");
		File folder = null;
		// The -armt value must name an existing directory. An existing plain file also throws, and
		// an absent flag returns null.
		if (path != null) {
			folder = new File(path);
			if (folder.exists() && folder.isDirectory())
				return folder;
			throw new MIRException("Directory " +path + " not found." );
		}
		return folder;
	}
	
	public File getArmDTemplatePath() throws MIRException {
		// Applies the same directory check as getArmTemplatePath, but to the -armtd flag.
		String path = miscParams.getValue("-armtd");
		File folder = null;
		if (path != null) {
			folder = new File(path);
			if (folder.exists() && folder.isDirectory())
				return folder;
			throw new MIRException("Directory " +path + " not found." );
		}
		return folder;
	}
	
	/**
	 * Backup the imported files.
	 * @return
	 */
	public Path getBackupFolder() {
		// Creates the folder and any missing parents. If that fails, a warning is logged and null
		// is returned, so callers treat the backup as not set.
		String path = miscParams.getValue("-backup");
		Path p = null;
		
		if (path != null) {
			p  = Paths.get(path);
			try {
				Files.createDirectories(p);
			} catch (IOException e) {
				MBI_ADF.WARNING_FAILED_TO_DUMP.log(path, e.toString());
				p = null;
			}
		}
		
		return p;
	}
	
	/**
	 * How deep script will be embedded.
	 */
	public static enum EmbedLvl {
		
		NO,
		
		BUILTIN,
		
		ALL
	}
	
	/**
	 * Embed level set with -embed, BUILTIN when not set.
	 * @return
	 */
	public EmbedLvl getEmbedLevel() {
		// The value must match a constant name exactly, such as ALL. Any other text makes valueOf
		// throw IllegalArgumentException.
		String embedlvl = miscParams.getValue("-embed");
		if (embedlvl == null)
			return EmbedLvl.BUILTIN;
		return EmbedLvl.valueOf(embedlvl);
	}
	
	public static String PARAMETER_NAME___COMPONENT_PROPERTY_OVERRIDE = "-internal.parameter.overwrite";															
															
	/**
	 * -internal.parameter.overwrite:"1fdb0a95-98db-44a5-9f45-4083ab66805a!Source#Search_Recursively:DSColumnNode(value=1)#Filter_by_Query:DSSelectValue(value=3)"
	 */
	public Map<String, String> getComponentPropertyOverrideString() {
		return miscParams.getMappedValues (PARAMETER_NAME___COMPONENT_PROPERTY_OVERRIDE);
	}
	
	public Path getOutputParameterFilePath() {
		// Creates the folder up front. The path is returned even when creation throws, and a
		// non-null result is what triggers the writing of parameter files.
		String path = miscParams.getValue("-parameters.output.path");
		Path p = null;
		if (path != null) {
			p = Paths.get(path);
			try {
				Files.createDirectories(p);	
			} catch (IOException e) {
				// TODO: log. 
			}					
		}
		return p;
	}
	
	public File getParametersPath() {
		// Returns a File for the -parameters value whether or not that file exists, or null when
		// the flag is absent.
		String path = miscParams.getValue("-parameters");
		File file = null;
		if (path != null) {
			file = new File(path);
			if ( file.exists() && file.isDirectory() == false ) {
				
			}
			
		}
		return file;
	}
	
}
