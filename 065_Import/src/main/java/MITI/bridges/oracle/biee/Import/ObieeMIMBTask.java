/*
 * Runs one model conversion per downloaded file. prepareParameters picks the import bridge and its
 * options by the content's native type, and the result goes as MetaIntegrationXml into the task's
 * cache file. internalCall accepts the result only when that file is non-empty. The setters must
 * be called before prepareParameters for their values to reach the options.
 */
package MITI.bridges.oracle.biee.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.messages.MIROracleBIEE.MBI_OBIEE;
import MITI.messages.MIROracleBIServer.MBI_OBI;
import MITI.sdk.MIRFolderContent;

/**
 * Turns one downloaded file into its XMI cache file: the repository (RPD) with the BI server
 * import bridge, a report, KPI or prompt with the BI Answers import bridge.
 */
public class ObieeMIMBTask extends MIMBTask {
    private final MIRFolderContent content;
    private final String filePath;
    /**
     * The variables file and large-model option reach only the RPD import; miscellaneous goes to
     * both bridges.
     */
    private String miscellaneous, variablesFile, optimizeForLargeModels;

    public ObieeMIMBTask(MIRFolderContent content, String filePath, MIMBCacheResourceFile xmiResource) {
        super(xmiResource);
        this.content = content;
        this.filePath = filePath;
    }

    public void setMiscellaneous(String miscellaneous) {
        this.miscellaneous = miscellaneous;
    }

    public void setVariablesFile(String variablesFile) {
        this.variablesFile = variablesFile;
    }

    public void setOptimizeForLargeModels(String optimizeForLargeModels) {
        this.optimizeForLargeModels = optimizeForLargeModels;
    }

    private boolean isRpd() {
        // An exact, case-sensitive match on the native type; any other type, null included, is
        // treated as a report, KPI or prompt.
        return "RPD".equals(content.getNativeType());
    }

    @Override
    public void prepareParameters() {
        setImportBridge(isRpd() ? "OracleBiServerImport" : "OracleBiAnswersImport");
        addImportOption(MBI_OBI.BP_FILE.getParameterId(), filePath);
        if (isRpd()) {
            addImportOption(MBI_OBI.BP_VARIABLE_VALUES_FILE.getParameterId(), variablesFile);
            addImportOption(MBI_OBI.BP_OPTIMIZE_FOR_LARGE_MODELS.getParameterId(), optimizeForLargeModels);
        }
        // All option ids come from MBI_OBI, including those passed to the BI Answers import
        // bridge.
        addImportOption(MBI_OBI.BP_MISCELLANEOUS.getParameterId(), miscellaneous);
        setExportBridge("MetaIntegrationXml");
        addExportOption("File", cacheResource.getFile().getPath());
    }

    @Override
    public void displayStartMessage() {
        // RPD imports log no start message here.
        if (!isRpd()) {
            (ObieeUtil.isKpiReport(content) ? MBI_OBIEE.STS_IMPORTING_KPI : ObieeUtil.isDashboardPrompt(content) ? MBI_OBIEE.STS_IMPORTING_PROMPT
                    : MBI_OBIEE.STS_IMPORTING_REPORT).log(logger, content.getNativeId());
        }
    }

    @Override
    public void displayErrorMessage() {
        // The cause is empty when the task holds no exception; an RPD error logs the file path
        // instead of the cause.
        String cause = exception == null ? "" : exception.toString();
        if (isRpd()) {
            MBI_OBIEE.ERR_IMPORTING_RPD.log(logger, filePath);
        }
        else {
            (ObieeUtil.isKpiReport(content) ? MBI_OBIEE.ERR_ERROR_IMPORTING_KPI : ObieeUtil.isDashboardPrompt(content) ? MBI_OBIEE.ERR_ERROR_IMPORTING_PROMPT
                    : MBI_OBIEE.ERR_ERROR_IMPORTING_REPORT).log(logger, content.getNativeId(), cause);
        }
    }

    @Override
    public Boolean internalCall() {
        // A converter that succeeds but leaves an empty file still counts as a failure, and the
        // resource is then not marked written.
        boolean done = super.internalCall() && cacheResource.getFile().length() > 0;
        if (done) {
            cacheResource.setWritten();
        }
        return done;
    }
}
