/*
 * Runs a nested task that imports with the DbtFile bridge from the fetched manifest folder and
 * exports MetaIntegrationMultiModelXml into destFolder. prepareParameters passes the caller's
 * miscellaneous options through. If those options lack -model.name, it appends one derived from
 * account and environment.
 */
package MITI.bridges.DbtCloudApi.Import;

import MITI.bridges.concurrent.MIMBTask;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.DbtFile.MBC_DBT;

import java.util.regex.Pattern;

public class DbtFileImportMIMBTask extends MIMBTask {
	
	private String sourceFile = null;
	private String destFolder = null;
	BridgeOptions options = null;

	public DbtFileImportMIMBTask(String sourceFile, String destFolder, BridgeOptions options) {
		super(null);
		
		this.sourceFile = sourceFile;
		this.destFolder = destFolder;	
		this.options = options;
	}

	@Override
	public void prepareParameters() {		
		this.setImportBridge("DbtFile");
		if (options != null) {
			// This MBC_DBT is the DbtFile constants class. The dbt Cloud options below are read
			// through the fully qualified DbtCloudApi name.
			this.addImportOption(MBC_DBT.BP_FILE_I.getParameterId(), sourceFile);

			String miscellaneous = options.getValue(MITI.messages.DbtCloudApi.MBC_DBT.BP_MISCELLANEOUS);

			// Example: account "Sales#42" yields -model.name "Sales", while account "Sales" with
			// environment "Prod" yields -model.name "Sales@Prod".
			if(!miscellaneous.contains("-model.name")) {
				String miscModelName = "-model.name \"";
				String account = options.getValue(MITI.messages.DbtCloudApi.MBC_DBT.BP_ACCOUNT);
				String environment = options.getValue(MITI.messages.DbtCloudApi.MBC_DBT.BP_ENVIRONMENT);

				// Account names ending with "#<id>" lose the id suffix, others get the environment appended
				if(Pattern.matches(".+#[0-9]+",account)) {
					miscModelName += account.substring(0, account.lastIndexOf('#'));
				} else {
					miscModelName += account + '@' + environment;
				}
				miscModelName += "\"";
				// The original options are trimmed and the quoted model name is appended after one
				// space.
				miscellaneous = options.getValue(MITI.messages.DbtCloudApi.MBC_DBT.BP_MISCELLANEOUS).trim() + ' ' + miscModelName;
			}
			this.addImportOption(MBC_DBT.BP_MISCELLANEOUS.getParameterId(), miscellaneous);
		}
		this.setExportBridge("MetaIntegrationMultiModelXml");
		this.addExportOption("Directory", destFolder);
	}

	/**
	 * Left empty so the nested task prints no start or error messages of its own.
	 */
	@Override
	public void displayStartMessage() {
	}

	@Override
	public void displayErrorMessage() {
	}

	@Override
	protected void setUseInfoForStatus(boolean useInfoForStatus) {
		super.setUseInfoForStatus(useInfoForStatus);
	}
}
