/*
 * Base class for drivers that run MIMB bridges: subclasses list bridges, describe them and run
 * transfers, while this class gives the shared defaults and helpers. The many executeImportExport,
 * browse and test overloads each fill in defaults and forward until they reach the abstract
 * version that takes vault maps. prepareBridgeParameters turns a caller's parameter map into the
 * bridge's parameter array and collects file processors for transferable file parameters. The
 * static execute methods read a RunMimbRequest XML element or take two drivers; when the drivers
 * differ, they run the transfer in two calls through a temporary intermediate file or directory.
 * The intermediate bridge descriptions are fetched once per driver and then cached.
 */
package MITI.sf.client.mimb;

import MITI.messages.MimbAxis.SFCL;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.BridgeRunConfigurationType;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.GetBridgeListResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponse;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusResponse;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.ResetCacheType;
import MITI.sf.client.axis.gen.RunMimbType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.sf.client.axis.gen.VaultParameterType;
import MITI.util.XmlUtil;
import MITI.util.config.MitiLocale;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Encapsulates the implementation-specific details of MIMB access.
 * 
 * A model transfer between two different drivers is run in two stages through
 * the MIMB intermediate step.
 */
public abstract class MimbDriver {

    /**
     * The display name of the intermediate step bridge used in IMPORT and EXPORT.
     */
    public static final String XMI_INTERMEDIATE_STEP_DISPLAY_NAME = "MIMB Intermediate Step";

    // -----------------------------------------------------------------------
    // Instance fields
    // -----------------------------------------------------------------------

    private GetBridgeInformationResponse importXmiBridgeInfo = null;
    /**
     * Lazily filled by getIntermediateStepMmXmiImportBridgeInfo; like the three cache fields
     * beside it, it is read and written only inside that synchronized getter.
     */
    private GetBridgeInformationResponse importMmXmiBridgeInfo = null;
    private GetBridgeInformationResponse exportXmiBridgeInfo = null;
    private GetBridgeInformationResponse exportMmXmiBridgeInfo = null;
    /**
     * Zero until set; the static execute method sets it on each driver before that driver runs its
     * stage.
     */
    private int waitTimeout = 0;

    // -----------------------------------------------------------------------
    // Public accessor methods
    // -----------------------------------------------------------------------

    /**
     * @return the Wait Timeout to use during model transfer.
     */
    public int getWaitTimeout() {
        return waitTimeout;
    }

    /**
     * Set the wait timeout value to use during model transfer.
     * 
     * @param waitTimeout
     *            The timeout value.
     */
    public void setWaitTimeout(final int waitTimeout) {
        this.waitTimeout = waitTimeout;
    }

    /**
     * Only stored and returned here; subclasses read it through getEnvironment.
     */
    private InterruptibleEnvironment environment = null;

    /**
     * Get the execution environment for transfers.
     * 
     * @return The current execution environment.
     */
    public InterruptibleEnvironment getEnvironment() {
        return this.environment;
    }

    /**
     * Set the execution environment for transfers.
     * 
     * @param env
     *            The new environment value.
     */
    public void setEnvironment(final InterruptibleEnvironment env) {
        this.environment = env;
    }

    /**
     * @return the current value of the locale used in export and import
     *         operations.
     */
    public static String getLanguage() {
        // Static, so the language is shared by every driver instance rather than held per driver.
        return MitiLocale.getLang();
    }

    /**
     * @param language
     *            Set the value of the language to use in import/export
     *            localization.
     */
    public static void setLanguage(final String language) {
        // Changes the locale for all drivers at once, including transfers that later read it.
        MitiLocale.setLocale(language);
    }

    // -----------------------------------------------------------------------
    // Abstract methods - implemented by individual MimbDriver classes
    // -----------------------------------------------------------------------

    public abstract GetBridgeListResponse getBridgeList(final DirectionType direction) throws MimbAgentFault,
            MimbErrorResponse, RemoteException;

    public abstract GetBridgeSpecsResponse getBridgeSpecs() throws MimbAgentFault, MimbErrorResponse, RemoteException;

    public abstract GetBridgeSpecsResponse getBridgeSpecs(String bridge, DirectionType direction) throws MimbAgentFault, MimbErrorResponse, RemoteException;

    /**
     * Also used by prepareBridgeParameters when no bridge info is given, and by the four
     * intermediate-step getters, which cache its result.
     */
    public abstract GetBridgeInformationResponse getBridgeInfo(String bridge, DirectionType direction) throws MimbAgentFault, MimbErrorResponse, RemoteException;

    public boolean executeImportExport(final String importBridge,
                                       final Map<String, String> importParams,
                                       final String exportBridge,
                                       final Map<String, String> exportParams,
                                       final Log log) throws RemoteException, IOException {
        // Maps the process-wide default validation level onto the service enum: ADVANCED and NONE
        // map directly, and any other default level becomes BASIC.
        ValidationLevelType vlevel = ValidationLevelType.BASIC;
        if (MIRValidationLevel.ADVANCED == MIRValidationLevel.getDefaultLevel()) {
            vlevel = ValidationLevelType.ADVANCED;
        }
        else if (MIRValidationLevel.NONE == MIRValidationLevel.getDefaultLevel()) {
            vlevel = ValidationLevelType.NONE;
        }
        // Forwards with no bridge info, so the implementation has to fetch it, with both transfer
        // flags true, KEEP for the cache and timeout 0.
        return executeImportExport(importBridge, null, importParams, true, exportBridge, null, exportParams, true, ResetCacheType.KEEP, vlevel, log, 0);
    }

    public boolean executeImportExport(final String importBridge,
                                       final GetBridgeInformationResponse importBridgeInfo,
                                       final Map<String, String> importParams,
                                       final String exportBridge,
                                       final GetBridgeInformationResponse exportBridgeInfo,
                                       final Map<String, String> exportParams,
                                       final ValidationLevelType validationLevel,
                                       final Log log) throws RemoteException, IOException {
        // Same defaults as the shortest form, except that the caller gives the bridge info and the
        // validation level.
        return executeImportExport(importBridge, importBridgeInfo, importParams, true, exportBridge, exportBridgeInfo, exportParams, true, ResetCacheType.KEEP, validationLevel, log, 0);

    }

    public boolean executeImportExport(final String importBridge,
                                       final GetBridgeInformationResponse importBridgeInfo,
                                       final Map<String, String> importParams,
                                       final String exportBridge,
                                       final GetBridgeInformationResponse exportBridgeInfo,
                                       final Map<String, String> exportParams,
                                       final ResetCacheType resetCache,
                                       final ValidationLevelType validationLevel,
                                       final Log log) throws RemoteException, IOException {
        // Lets the caller choose the cache reset while keeping both transfer flags true and
        // timeout 0.
        return executeImportExport(importBridge, importBridgeInfo, importParams, true, exportBridge, exportBridgeInfo, exportParams, true, resetCache, validationLevel, log, 0);
    }

    public boolean executeImportExport(final String importBridge,
                                       final GetBridgeInformationResponse importBridgeInfo,
                                       final Map<String, String> importParams,
                                       final String exportBridge,
                                       final GetBridgeInformationResponse exportBridgeInfo,
                                       final Map<String, String> exportParams,
                                       final ValidationLevelType validationLevel,
                                       final Log log,
                                       final int timeoutSecs) throws RemoteException, IOException {
        // Caller-chosen timeout with KEEP for the cache and both transfer flags true.
        return executeImportExport(importBridge, importBridgeInfo, importParams, true, exportBridge, exportBridgeInfo, exportParams, true, ResetCacheType.KEEP, validationLevel, log, timeoutSecs);

    }

    public boolean executeImportExport(final String importBridge,
                                       final GetBridgeInformationResponse importBridgeInfo,
                                       final Map<String, String> importParams,
                                       final String exportBridge,
                                       final GetBridgeInformationResponse exportBridgeInfo,
                                       final Map<String, String> exportParams,
                                       final ResetCacheType resetCache,
                                       final ValidationLevelType validationLevel,
                                       final Log log,
                                       final int timeoutSecs) throws RemoteException, IOException {
        // Every argument but the transfer flags comes from the caller; both flags are true.
        return executeImportExport(importBridge, importBridgeInfo, importParams, true, exportBridge, exportBridgeInfo, exportParams, true, resetCache, validationLevel, log, timeoutSecs);
    }

    public boolean executeImportExport(final String importBridge,
                                       final GetBridgeInformationResponse importBridgeInfo,
                                       final Map<String, String> importParams,
                                       final boolean importTransfer,
                                       final String exportBridge,
                                       final GetBridgeInformationResponse exportBridgeInfo,
                                       final Map<String, String> exportParams,
                                       final boolean exportTransfer,
                                       final ValidationLevelType validationLevel,
                                       final Log log) throws RemoteException, IOException {
        // The timeout argument is 6 when the global logger level equals 6, and 0 for any other
        // level; the static execute method reaches the driver through this overload, so its
        // timeoutSecs arrives only through setWaitTimeout.
        return executeImportExport(importBridge, importBridgeInfo,
                                   importParams, importTransfer,
                                   exportBridge, exportBridgeInfo,
                                   exportParams, exportTransfer,
                                   ResetCacheType.KEEP,
                                   validationLevel, log,
                                   MIRLogger.getLogger().getLevel() == 6 ? 6 : 0);
    }

    public boolean executeImportExport(final String importBridge,
                                       final GetBridgeInformationResponse importBridgeInfo,
                                       final Map<String, String> importParams,
                                       final boolean importTransfer,
                                       final String exportBridge,
                                       final GetBridgeInformationResponse exportBridgeInfo,
                                       final Map<String, String> exportParams,
                                       final boolean exportTransfer,
                                       final ResetCacheType resetCache,
                                       final ValidationLevelType validationLevel,
                                       final Log log) throws RemoteException, IOException {
        // Keeps the caller's cache setting and passes timeout 0.
        return executeImportExport(importBridge, importBridgeInfo,
                                   importParams, importTransfer,
                                   exportBridge, exportBridgeInfo,
                                   exportParams, exportTransfer,
                                   resetCache,
                                   validationLevel, log, 0);
    }

    public boolean executeImportExport(final String importBridge,
                                       final GetBridgeInformationResponse importBridgeInfo,
                                       final Map<String, String> importParams,
                                       final boolean importTransfer,
                                       final String exportBridge,
                                       final GetBridgeInformationResponse exportBridgeInfo,
                                       final Map<String, String> exportParams,
                                       final boolean exportTransfer,
                                       final ResetCacheType resetCache,
                                       final ValidationLevelType validationLevel,
                                       final Log log,
                                       final int timeoutSecs) throws RemoteException, IOException {
        // Every non-abstract overload ends here, passing null for both vault maps.
        return executeImportExport(importBridge, importBridgeInfo, null, importParams, importTransfer,
                                   exportBridge, exportBridgeInfo, null, exportParams, exportTransfer,
                                   resetCache,
                                   validationLevel, log, timeoutSecs);
    }

    /**
     * The single entry point that implementations provide; vault maps may be null, which
     * prepareVaultParameters turns into no vault.
     */
    public abstract boolean executeImportExport(final String importBridge,
                                                final GetBridgeInformationResponse importBridgeInfo,
                                                final Map<String, String> importVault,
                                                final Map<String, String> importParams,
                                                final boolean importTransfer,
                                                final String exportBridge,
                                                final GetBridgeInformationResponse exportBridgeInfo,
                                                final Map<String, String> exportVault,
                                                final Map<String, String> exportParams,
                                                final boolean exportTransfer,
                                                final ResetCacheType resetCache,
                                                final ValidationLevelType validationLevel,
                                                final Log log,
                                                final int timeoutSecs) throws RemoteException, IOException;

    public abstract GetMimbExecutionStatusResponse getMimbExecutionStatus(final String procId,
                                                                          final int exceptionOffset,
                                                                          final int exmessageOffset) throws RemoteException;

    /**
     * Deprecated form that takes the output directory as a name; the File-based overload below
     * forwards to the vault version instead of this one.
     */
    @Deprecated
    public abstract boolean browse(final String bridge,
                                   final DirectionType direction,
                                   final GetBridgeInformationResponse bridgeInfo,
                                   final Map<String, String> parameters,
                                   final String fileParamIdent,
                                   final boolean compressFiles,
                                   final String dirName,
                                   final Log log,
                                   final int timeoutSecs) throws RemoteException, IOException;

    public boolean browse(final String bridge,
                          final DirectionType direction,
                          final GetBridgeInformationResponse bridgeInfo,
                          final Map<String, String> parameters,
                          final String fileParamIdent,
                          final boolean compressFiles,
                          final File directory,
                          final Log log,
                          final int timeoutSecs) throws RemoteException, IOException {
        // Forwards with a null vault map.
        return browse(bridge, direction, bridgeInfo, null, parameters, fileParamIdent, compressFiles, directory, log, timeoutSecs);
    }

    public abstract boolean browse(final String bridge,
                          final DirectionType direction,
                          final GetBridgeInformationResponse bridgeInfo,
                          final Map<String, String> vaultParameters,
                          final Map<String, String> parameters,
                          final String fileParamIdent,
                          final boolean compressFiles,
                          final File directory,
                          final Log log,
                          final int timeoutSecs) throws RemoteException, IOException;

    public boolean test(final String bridge,
                        final DirectionType direction,
                        final GetBridgeInformationResponse bridgeInfo,
                        final Map<String, String> parameters,
                        final Log log) throws RemoteException, IOException {
        // Defaults to compressed file transfer.
        return test(bridge, direction, bridgeInfo, parameters, true, log);
    }

    public boolean test(final String bridge,
                        final DirectionType direction,
                        final GetBridgeInformationResponse bridgeInfo,
                        final Map<String, String> parameters,
                        final boolean compressFiles,
                        final Log log) throws RemoteException, IOException {
        // Defaults to timeout 0.
        return test(bridge, direction, bridgeInfo, parameters, compressFiles, log, 0);
    }

    public boolean test(final String bridge,
                        final DirectionType direction,
                        final GetBridgeInformationResponse bridgeInfo,
                        final Map<String, String> parameters,
                        final boolean compressFiles,
                        final Log log,
                        final int timeoutSecs) throws RemoteException, IOException {
        // Forwards with a null vault map to the abstract version.
        return test(bridge, direction, bridgeInfo, null, parameters, compressFiles, log, timeoutSecs);
    }

    public abstract boolean test(final String bridge,
                        final DirectionType direction,
                        final GetBridgeInformationResponse bridgeInfo,
                        final Map<String, String> vaultParameters,
                        final Map<String, String> parameters,
                        final boolean compressFiles,
                        final Log log,
                        final int timeoutSecs) throws RemoteException, IOException;

    /**
     * Finalize the MIMB driver and clean up any resources it holds.
     */
    public abstract void deinit();

    // -----------------------------------------------------------------------
    // Utility methods for use by MimbDriver implementation classes
    // -----------------------------------------------------------------------

    protected VaultParameterType prepareVaultParameters(final Map<String, String> vaultParameters) {
        // A null map gives a null vault rather than an empty one, so callers can tell "no vault"
        // from "vault with no values".
        VaultParameterType vault = null;
        if (vaultParameters != null) {
            vault = new VaultParameterType();
            vault.setValues(vaultParameters);
        }
        return vault;
    }

    /**
     * The parameters map must not be null: it is read for every parameter the bridge declares and
     * then walked for extra keys. The result lists the declared parameters that have a value, in
     * the bridge's order, followed by undeclared keys in the map's iteration order. Example: a
     * bridge declaring A (FILE, transferable, DEFAULT mode) and B, called for IMPORT with
     * {A:"m.xml", C:"1"}, yields [A, C] and one READ processor for A.
     */
    protected BridgeParameterType[] prepareBridgeParameters(final String bridge,
                                                            final DirectionType direction,
                                                            final GetBridgeInformationResponse bridgeInfo,
                                                            final Map<String, String> parameters,
                                                            final Collection<RemoteFileProcessor> processors,
                                                            final boolean compress) throws RemoteException {
        GetBridgeInformationResponse info = bridgeInfo;
        // Without caller-supplied info, a remote lookup is made on every call.
        if (info == null) {
            info = getBridgeInfo(bridge, direction);
        }
        final ArrayList<BridgeParameterType> bridgeParams = new ArrayList<BridgeParameterType>();
        final HashSet<String> paramNames = new HashSet<String>();
        for (int i = 0; i < info.getBridgeParameter().length; i++) {
            final GetBridgeInformationResponseBridgeParameter bridgeParam = info.getBridgeParameter()[i];
            final String paramIdentifier = bridgeParam.getBridgeParameterIdentifier();
            final String value = parameters.get(paramIdentifier);
            // Every declared name is recorded, even one with no value, so the second loop never
            // adds it as an extra parameter.
            paramNames.add(paramIdentifier);
            if (value != null) {
                final BridgeParameterType param = new BridgeParameterType();
                param.setBridgeParameterIdentifier(paramIdentifier);
                param.set_value(value);
                bridgeParams.add(param);
                // A null processors collection turns off processor collection entirely; the
                // parameter itself is still added.
                if (processors != null) {
                    if (((TypeType.FILE.equals(bridgeParam.getType())) || TypeType.DIRECTORY.equals(bridgeParam.getType()))) {
                        if (bridgeParam.isTransferable()) {
                            // An empty value is still sent as a parameter, but no file processor
                            // is created for it.
                            if (!value.isEmpty()) {
                                OpenModeType openMode = bridgeParam.getOpenMode();
                                // DEFAULT is settled by direction: an import bridge reads the
                                // file, and any other direction writes it.
                                if (OpenModeType.DEFAULT.equals(openMode)) {
                                    if (DirectionType.IMPORT.equals(direction)) {
                                        openMode = OpenModeType.READ;
                                    }
                                    else {
                                        openMode = OpenModeType.WRITE;
                                    }
                                }
                                // The processor gets the same parameter object that goes into the
                                // returned array.
                                processors.add(new RemoteFileProcessor(openMode, bridgeParam.getType(), param, compress));
                            }
                        }
                    }
                }
            }
        }
        // Names unknown to the bridge are still passed through unchanged.
        for (String name : parameters.keySet()) {
            if (!paramNames.contains(name)) {
                final String value = parameters.get(name);
                final BridgeParameterType bridgeParam = new BridgeParameterType();
                bridgeParam.setBridgeParameterIdentifier(name);
                bridgeParam.set_value(value);
                bridgeParams.add(bridgeParam);
            }
        }
        return bridgeParams.toArray(new BridgeParameterType[bridgeParams.size()]);
    }

    @Deprecated
    public static boolean execute(final Element srcElem,
                                  final boolean importTransfer,
                                  Map<String, String> importParams,
                                  final boolean exportTransfer,
                                  Map<String, String> exportParams,
                                  final MimbDriver importDriver,
                                  final GetBridgeInformationResponse importBridgeInfo,
                                  final MimbDriver exportDriver,
                                  final GetBridgeInformationResponse exportBridgeInfo,
                                  final Log log,
                                  final int timeoutSecs) throws MimbAgentFault, MimbErrorResponse, RemoteException, IOException {
        // Null maps are replaced by fresh ones; non-null maps from the caller are changed in place
        // by the merge below.
        if (importParams == null) {
            importParams = new HashMap<String, String>();
        }
        if (exportParams == null) {
            exportParams = new HashMap<String, String>();
        }

        // Only a RunMimbRequest root is accepted; anything else fails before any parsing.
        if (!"RunMimbRequest".equals(srcElem.getNodeName())) {
            throw new IllegalArgumentException(SFCL.ERR_UNSUPPORTED_MIMB_XML.getMessage());
        }
        final RunMimbType mimbType = new RunMimbType();
        mimbType.set_import(parseBridgeRun(XmlUtil.getFirstElement(srcElem, "Import")));
        mimbType.setExport(parseBridgeRun(XmlUtil.getFirstElement(srcElem, "Export")));
        // Without a validationLevel value, the level stays unset and is passed on as it is read
        // from the parsed request.
        if (!srcElem.getAttribute("validationLevel").isEmpty()) {
            mimbType.setValidationLevel(ValidationLevelType.fromString(srcElem.getAttribute("validationLevel")));
        }
        // Both an Import and an Export child are required; a missing one makes parseBridgeRun
        // return null and the request is rejected.
        if ((mimbType.get_import() == null) || (mimbType.getExport() == null)) {
            throw new IllegalArgumentException(SFCL.ERR_UNSUPPORTED_MIMB_XML.getMessage());
        }
        // Merge the parameters from element in importParams.
        final String importIdentifier = mimbType.get_import().getBridgeIdentifier();
        final String exportIdentifier = mimbType.getExport().getBridgeIdentifier();
        BridgeParameterType[] bpt = mimbType.get_import().getBridgeParameter();
        for (int i = 0; (bpt != null) && (i < bpt.length); ++i) {
            final String ident = bpt[i].getBridgeParameterIdentifier();
            if ((ident != null) && (ident.length() > 0)) {
                // The caller's values win: an XML value fills only a key that is absent or mapped
                // to null, and entries without an identifier are ignored.
                if (importParams.get(ident) == null) {
                    importParams.put(ident, bpt[i].get_value());
                }
            }
        }
        bpt = mimbType.getExport().getBridgeParameter();
        for (int i = 0; (bpt != null) && (i < bpt.length); ++i) {
            final String ident = bpt[i].getBridgeParameterIdentifier();
            if ((ident != null) && (ident.length() > 0)) {
                if (exportParams.get(ident) == null) {
                    exportParams.put(ident, bpt[i].get_value());
                }
            }
        }

        // Runs the transfer with the bridge identifiers taken from the XML, not from the caller.
        return execute(importDriver, importIdentifier, importBridgeInfo, importTransfer, importParams, exportDriver, exportIdentifier, exportBridgeInfo, exportTransfer, exportParams, mimbType.getValidationLevel(), log, timeoutSecs);
    }

    /**
     * The bridge identifier and BridgeParameter children of an Import or Export element of a
     * RunMimbRequest; null for no element.
     */
    private static BridgeRunConfigurationType parseBridgeRun(final Element elem) {
        if (elem == null) {
            return null;
        }
        final BridgeRunConfigurationType config = new BridgeRunConfigurationType();
        config.setBridgeIdentifier(elem.getAttribute("bridgeIdentifier"));
        final Collection<BridgeParameterType> params = new ArrayList<BridgeParameterType>();
        for (final Element paramElem : XmlUtil.getChildElements(elem, "BridgeParameter")) {
            final BridgeParameterType param = new BridgeParameterType();
            param.setBridgeParameterIdentifier(paramElem.getAttribute("bridgeParameterIdentifier"));
            param.set_value(XmlUtil.getNonNullElementValue(paramElem));
            params.add(param);
        }
        // A run element with no BridgeParameter children gets an empty array, not null.
        config.setBridgeParameter(params.toArray(new BridgeParameterType[params.size()]));
        return config;
    }

    @Deprecated
    public static boolean execute(final MimbDriver importDriver,
                                  final String importBridge,
                                  final GetBridgeInformationResponse importBridgeInfo,
                                  final boolean importTransfer,
                                  final Map<String, String> importParams,
                                  final MimbDriver exportDriver,
                                  final String exportBridge,
                                  final GetBridgeInformationResponse exportBridgeInfo,
                                  final boolean exportTransfer,
                                  final Map<String, String> exportParams,
                                  final ValidationLevelType validationLevel,
                                  final Log log,
                                  final int timeoutSecs) throws MimbAgentFault, MimbErrorResponse, RemoteException, IOException {
        boolean rv;

        // Different drivers cannot exchange a model directly, so the model goes through an
        // intermediate file or directory on the local machine.
        if (importDriver != exportDriver) {
            String paramName = null;
            File tempFile = null;
            GetBridgeInformationResponse importXmiBridgeInfo = importBridgeInfo;
            if (importXmiBridgeInfo == null) {
                // Fetched only when the caller gave no info; it decides whether the intermediate
                // step uses a directory or a single file.
                importXmiBridgeInfo = importDriver.getBridgeInfo(importBridge, DirectionType.IMPORT);
            }
            GetBridgeInformationResponse importInterBridgeInfo = null;
            GetBridgeInformationResponse exportInterBridgeInfo = null;
            // The import bridge's multi-model flag picks the intermediate bridges for both stages,
            // so both drivers use the same format.
            if (importXmiBridgeInfo.getSpecification().isIsMultiModel()) {
                paramName = "Directory";
                // createTempFile reserves a unique name; deleting that file and making a directory
                // with the same name gives a fresh directory.
                tempFile = File.createTempFile("mimb", ".mir");
                tempFile.delete();
                if (!tempFile.mkdir()) {
                    throw new IOException(SFCL.ERR_FAILED_TO_CREATE_TEMP_DIR.getMessage(tempFile.getAbsolutePath()));
                }
                importInterBridgeInfo = importDriver.getIntermediateStepMmXmiImportBridgeInfo();
                exportInterBridgeInfo = exportDriver.getIntermediateStepMmXmiExportBridgeInfo();
            }
            else {
                paramName = "File";
                tempFile = File.createTempFile("mimb", ".xml");
                // Marked for deletion at JVM exit as well as being deleted explicitly below.
                tempFile.deleteOnExit();
                importInterBridgeInfo = importDriver.getIntermediateStepXmiImportBridgeInfo();
                exportInterBridgeInfo = exportDriver.getIntermediateStepXmiExportBridgeInfo();
            }
            final Map<String, String> interParams = new HashMap<String, String>();
            // One map serves both stages: the intermediate export bridge writes to this path and
            // the intermediate import bridge reads from it, under the same parameter name.
            interParams.put(paramName, tempFile.getAbsolutePath());

            importDriver.setWaitTimeout(timeoutSecs);
            // First stage: the source bridge exports into the intermediate bridge on the import
            // driver, with the intermediate side always transferred.
            rv = importDriver.executeImportExport(importBridge, importXmiBridgeInfo, importParams, importTransfer,
                                                  exportInterBridgeInfo.getBridgeIdentifier(), exportInterBridgeInfo,
                                                  interParams, true, validationLevel, log);

            // The second stage runs only if the first succeeded; otherwise false is returned at
            // once.
            if (rv) {
                exportDriver.setWaitTimeout(timeoutSecs);
                // Second stage: the export driver reads the intermediate result and writes it with
                // the target bridge.
                rv = exportDriver.executeImportExport(importInterBridgeInfo.getBridgeIdentifier(), importInterBridgeInfo,
                                                      interParams, true, exportBridge, exportBridgeInfo,
                                                      exportParams, exportTransfer, validationLevel, log);
            }

            // Clean up temporary files created along the way.
            deleteFile(tempFile);
        }
        else {
            // With a single driver, one direct transfer is run and no temporary file is created.
            importDriver.setWaitTimeout(timeoutSecs);
            // Use the direct transformation
            rv = importDriver.executeImportExport(importBridge, importBridgeInfo, importParams, importTransfer,
                                                  exportBridge, exportBridgeInfo, exportParams, exportTransfer, validationLevel, log);
        }
        return rv;
    }

    /**
     * Deletes depth-first, because a directory can be removed only after its contents are gone;
     * listFiles returns null on an I/O error, which skips the children, and every delete result is
     * ignored.
     */
    public static void deleteFile(final File file) {
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files != null) {
                for (final File f : files) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    /**
     * Synchronized, so concurrent callers fetch the description once per driver; every caller gets
     * the same cached object, with its display name replaced by the intermediate-step name.
     */
    public synchronized GetBridgeInformationResponse getIntermediateStepXmiImportBridgeInfo() throws MimbAgentFault, MimbErrorResponse, RemoteException {
        if (importXmiBridgeInfo == null) {
            importXmiBridgeInfo = getBridgeInfo("MetaIntegrationXml", DirectionType.IMPORT);
            importXmiBridgeInfo.setBridgeDisplayName(XMI_INTERMEDIATE_STEP_DISPLAY_NAME);
        }
        return importXmiBridgeInfo;
    }

    /**
     * Same caching as the single-model getter, but for the multi-model intermediate import bridge.
     */
    public synchronized GetBridgeInformationResponse getIntermediateStepMmXmiImportBridgeInfo() throws MimbAgentFault, MimbErrorResponse, RemoteException {
        if (importMmXmiBridgeInfo == null) {
            importMmXmiBridgeInfo = getBridgeInfo("MetaIntegrationMultiModelXml", DirectionType.IMPORT);
            importMmXmiBridgeInfo.setBridgeDisplayName(XMI_INTERMEDIATE_STEP_DISPLAY_NAME);
        }
        return importMmXmiBridgeInfo;
    }

    /**
     * Cached export-direction counterpart of getIntermediateStepXmiImportBridgeInfo, renamed in
     * the same way.
     */
    public synchronized GetBridgeInformationResponse getIntermediateStepXmiExportBridgeInfo() throws MimbAgentFault, MimbErrorResponse, RemoteException {
        if (exportXmiBridgeInfo == null) {
            exportXmiBridgeInfo = getBridgeInfo("MetaIntegrationXml", DirectionType.EXPORT);
            exportXmiBridgeInfo.setBridgeDisplayName(XMI_INTERMEDIATE_STEP_DISPLAY_NAME);
        }
        return exportXmiBridgeInfo;
    }

    /**
     * Cached multi-model export bridge, used by execute when the import bridge is multi-model.
     */
    public synchronized GetBridgeInformationResponse getIntermediateStepMmXmiExportBridgeInfo() throws MimbAgentFault, MimbErrorResponse, RemoteException {
        if (exportMmXmiBridgeInfo == null) {
            exportMmXmiBridgeInfo = getBridgeInfo("MetaIntegrationMultiModelXml", DirectionType.EXPORT);
            exportMmXmiBridgeInfo.setBridgeDisplayName(XMI_INTERMEDIATE_STEP_DISPLAY_NAME);
        }
        return exportMmXmiBridgeInfo;
    }

}
