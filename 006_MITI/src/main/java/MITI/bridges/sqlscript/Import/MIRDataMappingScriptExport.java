package MITI.bridges.sqlscript.Import;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelExport;
import MITI.messages.MIRSqlScript.MBE_SQLSCRPT;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A Data Mapping Script Export Bridge generates a SQL script file for each Data Mapping.
 * The folder structure of the repository is reproduced under the script directory.
 *
 * For the example below:
 * <ol><i>
 * <li>- MITI Repository</li>
 * <li>    - folder1</li>
 * <li>        - folder2</li>
 * <li>            - DM Map 1</li>
 * <li>            - Data Mapping 2</li>
 * <li>        - folder3</li>
 * <li>            - DM Map 1</li>
 * </i></ol>
 *
 * The generated sql script files are like below.
 *
 * <ol><i>
 * <li>- script directory</li>
 * <li>    - folder1</li>
 * <li>        - folder2</li>
 * <li>            - DM Map 1.sql</li>
 * <li>            - Data Mapping 2.sql</li>
 * <li>        - folder3</li>
 * <li>            - DM Map 1.sql</li>
 * </i></ol>
 *
 */
public class MIRDataMappingScriptExport extends JavaBridge implements MultiModelExport, ModelTest {
    
    /**
     * Creates the script directory if needed and reports whether it exists as a directory
     * afterwards.
     */
    @Override
    public boolean test(BridgeOptions options) throws MIRException {
        /* check script repository path */
        String directoryPath = options.getValue(MBE_SQLSCRPT.BP_SCRIPT_DIRECTORY_PATH, true);
        File scriptDirectory = new File(directoryPath);

        /* check whether need to create the directory */
        scriptDirectory.mkdirs();

        // mkdirs returns false both on failure and when the directory already exists, so the
        // result is judged by isDirectory instead.
        if (!scriptDirectory.isDirectory()) {
            MBE_SQLSCRPT.ERR_MISSING_REQUIRED_DIRECTORY.log(new Object[]{directoryPath});
            return false;
        }
        return true;
    }

    @Override
    public void run(MIRDirectoryStructureModel eModel, BridgeOptions eOption, MIRMixManager mixManager) throws MIRException {

        // Stops quietly after the logged error when the directory cannot be prepared.
        if (test(eOption) == false) {
            /* the test for the options have failed */
            return;
        }

        /* get script folder path parameter */
        String directoryPath = eOption.getValue(MBE_SQLSCRPT.BP_SCRIPT_DIRECTORY_PATH, true);

        // The structure written out comes from the mix manager, not from the eModel argument.
        MIRDirectoryStructureModel currentModel = mixManager.loadDirectoryStructure();

        /* initialize structure for parsing */
        List<MIRFolderContent> folderContents = new LinkedList<>();
        if (currentModel != null) {
            folderContents.addAll(currentModel.getFolderContents());
        }

        /* map each parent to its output directory */
        Map<Object, File> folderContentsMap = new HashMap<>();
        // The root model is the parent key for top-level contents, so their files resolve against
        // the script directory; a null model maps to it as well.
        folderContentsMap.put(currentModel, new File(directoryPath));

        /* parse directory structure */
        while (folderContents.isEmpty() == false) {
            // Removing from the head while appending children at the tail walks the tree
            // breadth-first, so a folder's directory is always in the map before any of its
            // children are read.
            MIRFolderContent currentContent = folderContents.remove(0);

            // Each entry is placed under the directory already recorded for its parent; folders
            // get their bare name and mappings get a ".sql" suffix.
            File currentFile = new File(folderContentsMap.get(currentContent.getParent()), getFileName(currentContent));
            if (currentContent instanceof MIRFolder) {
                // The result of mkdir is not checked; an existing directory is reused, and files
                // already in it are overwritten.
                currentFile.mkdir();
                folderContentsMap.put(currentContent, currentFile);

                // Children are queued only after this folder is put in the map, which is what lets
                // their parent lookup succeed.
                folderContents.addAll(((MIRFolder) currentContent).getFolderContents());
            } else if (currentContent instanceof MIRDiDesignContent) {
                // Content that is neither a folder nor a data mapping creates no file.
                processMapping(currentFile, (MIRDiDesignContent)currentContent, mixManager);
            }
        }
    }

    /**
     * Processes the mapping.
     *
     * @param file        the export sql file
     * @param mapping    the mapping
     * @param mixManager The working Mix Manager
     */
    private void processMapping(File file, MIRDiDesignContent mapping, MIRMixManager mixManager) throws MIRException {
        // Uses the model already attached to the mapping, loading it only when none is attached.
        MIRDiModel model = (MIRDiModel) mapping.getModel();
        if (null == model) {
            try {
                model = (MIRDiModel) mixManager.loadModel(mapping);
            } catch (MIRException e) {
                e.printStackTrace();
                return;
            }
        }

        // The file is truncated and written as UTF-8; if loading failed, no file is written for
        // this mapping.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
            String script = new MIRDataMappingScriptPrinter().print(model);
            writer.write(script);
        } catch (IOException e) {
            throw new MIRException(e.getMessage(), e);
        }
    }

    /**
     * Folders map to directories named as they are; everything else becomes a ".sql" file of the
     * same name.
     */
    private String getFileName(MIRFolderContent folderContent){
        if(folderContent instanceof MIRFolder){
            return folderContent.getName();
        }
        return folderContent.getName() + ".sql";
    }
}
