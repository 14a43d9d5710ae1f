/*
 * Imports dbt Cloud project metadata in two stages: a ManifestRestApiCreator fetches the project's
 * manifests into a temporary directory, then a nested DbtFile import task turns that directory
 * into multi-model output. That output is loaded back as the directory structure returned to the
 * caller. decodeOptions must run before run uses the creator and miscParams fields it fills, and
 * run's finally block reads miscParams again. test only decodes the options. browse builds its own
 * creator and lists accounts, environments or projects as folders, and each level requires the
 * options of the levels above it.
 */
package MITI.bridges.DbtCloudApi.Import;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.DbtCloudApi.MBC_DBT;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;

import java.io.File;

public class DbtCloudApiImport extends JavaBridge implements MultiModelImport, ModelTest, Browse {
    // Xmi models manager
    public MIRMixManager xmiManager;
    // Temporary location of manifests
    public File manifestsDir;
    // Misc. parameter
    public MiscParams miscParams;

    // Instance of manifest handler
    private ManifestRestApiCreator creator;

    /**
     * Only the Api Key is checked here. The url, account and environment values go to the creator
     * unchecked, together with the -backup misc value.
     */
    private void decodeOptions(BridgeOptions options) throws MIRException {
        if (!options.hasValue(MBC_DBT.BP_KEY)) {
            throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Api Key'"));
        }
        String apiKey = options.getValue(MBC_DBT.BP_KEY);
        // Parsing url which should point to RestApi
        String url = options.getValue(MBC_DBT.BP_URL);
        String account = options.getValue(MBC_DBT.BP_ACCOUNT);
        String environment = options.getValue(MBC_DBT.BP_ENVIRONMENT);
        // Kept as a field because run's finally block reads -backup from it again after the
        // import.
        miscParams = MiscParams.parse(options.getValue(MBC_DBT.BP_MISCELLANEOUS));
        creator = new ManifestRestApiCreator(apiKey, url, account, environment, miscParams.getValue("-backup"));
    }

    /**
     * Returns true whenever option decoding does not throw; no other check is made.
     */
    public boolean test(BridgeOptions options) throws MIRException {
        decodeOptions(options);
        return true;
    }

    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
        this.xmiManager = xmiManager;
        // This is a static SDK setting, applied before any model is loaded.
        MIRObjectCollections.__setSdkCaseSensitive(true);

        decodeOptions(options);
        try {
            // Parsing project name
            String project = options.getValue(MBC_DBT.BP_PROJECT);

            // A null or missing directory is treated as an empty or unknown project, and the
            // import stops before the nested task runs.
            manifestsDir = creator.getDirectory(project);
            if((manifestsDir == null) || !manifestsDir.exists()) {
                throw new MIRException("Input project is empty or doesn't exist.");
            }

            // The nested task reads the manifest directory and writes next to the multi-model
            // file. A false result makes run return null without throwing.
            if (!new DbtFileImportMIMBTask(manifestsDir.getPath(), xmiManager.getMultiModelFile().getParent(), options).call()) {
                return null;
            }

            return this.xmiManager.loadDirectoryStructure();
        } finally {
            // Cleaning temp directory
            if((manifestsDir != null) && manifestsDir.exists()) {
                // Because this block is in finally, the copy and delete happen on failure as well.
                // Copying first keeps the manifests at the -backup path before the temporary copy
                // is deleted.
                if(miscParams.getValue("-backup") != null) {
                    FileUtil.copy(manifestsDir, new File(miscParams.getValue("-backup")));
                    MBC_DBT.DEBUG_MSG.log("Temporary directory was backuped");
                }
                FileUtil.delete(manifestsDir);
                MBC_DBT.DEBUG_MSG.log("Temporary directory was deleted");
            }
        }
    }


    /**
     * Does not go through decodeOptions. Key and url are checked here, and the account and
     * environment checks depend on which level is browsed.
     */
    public MIRDirectoryStructureModel browse(String parameterId, BridgeOptions options) throws MIRException {
        // Api Key
        String apiKey = options.getValue(MBC_DBT.BP_KEY);
        if (!options.hasValue(MBC_DBT.BP_KEY)) {
            throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Api Key'"));
        }
        String url = options.getValue(MBC_DBT.BP_URL);
        if (!options.hasValue(MBC_DBT.BP_URL)) {
            throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Url'"));
        }

        MiscParams miscParams = MiscParams.parse(options.getValue(MBC_DBT.BP_MISCELLANEOUS));

        MIRDirectoryStructureModel dirModel = new MIRDirectoryStructureModel();
		dirModel.setType((byte) 1);
		MIRMetadataOrigin origin = this.generateMetadataOrigin();
		// The origin is tagged with the browse profile rather than the import profile.
		origin.setProfileId(ProfileIds.DATA_BUILD_TOOL__BROWSE);
		dirModel.addMetadataOrigin(origin);
		
        ManifestRestApiCreator creator = null;
        // Account listing needs only key and url, so account and environment are passed as null.
        if (parameterId.equals(MBC_DBT.BP_ACCOUNT.getParameterId())) {
            creator = new ManifestRestApiCreator(apiKey, url, null, null,
                miscParams.getValue("-backup"));
            dirModel.setName("Accounts");
            // browseAccounts returns a map; only its values are used, each serving as both folder
            // name and native id.
            for(String accountName : creator.browseAccounts().values()) {
                MIRFolder folder = new MIRFolder();
                folder.setName(accountName);
                folder.setNativeId(accountName);
                folder.setNativeType("Account");
                dirModel.addFolderContent(folder);
            }
        } else if (parameterId.equals(MBC_DBT.BP_ENVIRONMENT.getParameterId())) {
            if (!options.hasValue(MBC_DBT.BP_ACCOUNT)) {
                throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Account'"));
            }
            // The environment is passed as an empty string rather than null at this level.
            creator = new ManifestRestApiCreator(apiKey, url, options.getValue(MBC_DBT.BP_ACCOUNT), "",
                miscParams.getValue("-backup"));
            dirModel.setName("Environments");

            for(String environmentName : creator.browseEnvironments()) {
                MIRFolder folder = new MIRFolder();
                folder.setName(environmentName);
                folder.setNativeId(environmentName);
                folder.setNativeType("Environment");
                dirModel.addFolderContent(folder);
            }
        } else if (parameterId.equals(MBC_DBT.BP_PROJECT.getParameterId())) {
            if (!options.hasValue(MBC_DBT.BP_ACCOUNT)) {
                throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Account'"));
            }
            if (!options.hasValue(MBC_DBT.BP_ENVIRONMENT)) {
                throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Environment'"));
            }
            creator = new ManifestRestApiCreator(apiKey, url, options.getValue(MBC_DBT.BP_ACCOUNT),
                options.getValue(MBC_DBT.BP_ENVIRONMENT), miscParams.getValue("-backup"));
            dirModel.setName("Projects");

            for(String projectName : creator.browseProjects()) {
                MIRFolder folder = new MIRFolder();
                folder.setName(projectName);
                folder.setNativeId(projectName);
                folder.setNativeType("Project");
                dirModel.addFolderContent(folder);
            }
        }

        // creator stays null when parameterId matches none of the three levels. In that case the
        // model is returned with no name and no folders, and no cleanup is needed.
        if (creator != null) {
            creator.cleanTempDir();
        }
        return dirModel;
    }
}
