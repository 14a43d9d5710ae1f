package MITI.sf.client.mimb;

import MITI.messages.MimbAxis.SFCL;
import MITI.sf.client.axis.AbstractMimbClient;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.MimbClient;
import MITI.sf.client.axis.MimbUtil;
import MITI.sf.client.axis.gen.BridgeListType;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.BridgeRunConfigurationType;
import MITI.sf.client.axis.gen.BrowseType;
import MITI.sf.client.axis.gen.DataProfilingOptions;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.ExportSemanticTypesRequest;
import MITI.sf.client.axis.gen.ExportSemanticTypesResponse;
import MITI.sf.client.axis.gen.GenerateTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.GenerateTemporaryDirectoryResponse;
import MITI.sf.client.axis.gen.GenerateTemporaryFileRequest;
import MITI.sf.client.axis.gen.GetBridgeInformationRequest;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeListResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsRequest;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponse;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusRequest;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusResponse;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.OEMLicenseToken;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.ResetCacheType;
import MITI.sf.client.axis.gen.RunMimbDataProfilingRequest;
import MITI.sf.client.axis.gen.RunMimbType;
import MITI.sf.client.axis.gen.StartBrowseRequest;
import MITI.sf.client.axis.gen.StartMimbDataProfilingRequest;
import MITI.sf.client.axis.gen.StartMimbRequest;
import MITI.sf.client.axis.gen.StartMimbResponse;
import MITI.sf.client.axis.gen.StartTestRequest;
import MITI.sf.client.axis.gen.StopMimbExecutionRequest;
import MITI.sf.client.axis.gen.TestType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.sf.client.axis.gen.UpgradeRequest;
import MITI.sf.client.axis.gen.UpgradeResponse;
import MITI.sf.client.axis.gen.UploadTemporaryFileRequest;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.sf.client.axis.gen.VaultParameterType;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Providing an interface to a MIMB Server running inside a MIMB Agent.
 * <p>
 * Essentially every method in this class uses two methods {@link #prepareBridgeParameters(String, DirectionType,
 * GetBridgeInformationResponse, Map, Collection, boolean)} and {@link #preProcessFiles(Collection)} as well as
 * {@link #postProcessFiles(Collection, boolean)} to handle optional file transfers as needed and required. This is done
 * by {@link RemoteFileProcessor}. Once the resources are prepared the method uses {@link MimbProcess} or some derivative
 * thereof to start processes and to wait for completion.
 * </p>
 */
public class RemoteMimbDriver extends MimbDriver {

    /** MIMB Client connected with the MIMB agent */
    private AbstractMimbClient mimbClient;

    /** If the agent is running at localhost we don't need to transfer files to and from the agent */
    private boolean isMimbServerLocal;

    /** Compress data if necessary for transmission? */
    private boolean compressData = false;

    /** The OEM License Token and .. */
    private OEMLicenseToken oemLicenseToken = null;
    /** .. the User Identity used for the Agent session */
    private String userIdentity = null;

    /**
     * Standard constructor.
     *
     * @param mimbUrl MIMB URL to connect to.
     * @param oemLicense OEM License String received from MIMB Customer Support.
     * @throws IOException If reading metadata fails.
     */
    public RemoteMimbDriver(String mimbUrl, String oemLicense) throws IOException {
        // A local URL switches off file transfer; compression is off by default.
        this(mimbUrl, isLocalUrl(mimbUrl), false, oemLicense );
    }

    /**
     * Standard constructor.
     *
     * @param mimbUrl MIMB URL to connect to.
     * @param oemLicense OEM License String received from MIMB Customer Support.
     * @param userIdentity User Identity to use for connecting to the agent.
     * @throws IOException If reading metadata fails.
     */
    public RemoteMimbDriver(String mimbUrl, String oemLicense, String userIdentity) throws IOException {
        this(mimbUrl, isLocalUrl(mimbUrl), false, oemLicense, userIdentity);
    }

    /**
     * @param mimbUrl MIMB URL to connect to.
     * @param isMimbServerLocal <code>true</code> if to calling host is connecting to a locally running Agent.
     * @param compressData <code>true</code> if the provided data is allowed to be compressed to optimize transfer speed
     * time.
     * @param oemLicense OEM License String received from MIMB Customer Support.
     * @throws IOException If reading metadata fails.
     */
    public RemoteMimbDriver(String mimbUrl, boolean isMimbServerLocal, boolean compressData, String oemLicense)
        throws IOException {

        this(mimbUrl, isMimbServerLocal, compressData, oemLicense, null);
    }

    /**
     * @param mimbUrl MIMB URL to connect to.
     * @param isMimbServerLocal <code>true</code> if to calling host is connecting to a locally running Agent.
     * @param compressData <code>true</code> if the provided data is allowed to be compressed to optimize transfer speed
     * time.
     * @param oemLicense OEM License String received from MIMB Customer Support.
     * @param userIdentity User Identity to use for connecting to the agent.
     * @throws IOException If reading metadata fails.
     */
    public RemoteMimbDriver(
        String mimbUrl, boolean isMimbServerLocal, boolean compressData, String oemLicense, String userIdentity )
        throws IOException {

        this(new MimbClient(mimbUrl), isMimbServerLocal, compressData, oemLicense, userIdentity);
    }


    /**
     * @param mimbClient {@link AbstractMimbClient} to use.
     * @param isMimbServerLocal <code>true</code> if to calling host is connecting to a locally running Agent.
     * @param compressData <code>true</code> if the provided data is allowed to be compressed to optimize transfer speed
     * time.
     * @param oemLicense OEM License String received from MIMB Customer Support.
     * @param userIdentity User Identity to use for connecting to the agent.
     * @throws IOException If reading metadata fails.
     */
    public RemoteMimbDriver(
        AbstractMimbClient mimbClient, boolean isMimbServerLocal, boolean compressData, String oemLicense, String userIdentity )
        throws IOException {

        this.mimbClient = mimbClient;
        // Without a license no token is fetched and null is sent with each call.
        if( oemLicense != null )
            oemLicenseToken = MimbUtil.getOemLicenseToken( mimbClient, oemLicense );
        this.isMimbServerLocal    = isMimbServerLocal;
        this.compressData         = compressData;
        this.userIdentity         = userIdentity;
    }

    /**
     * Checking whether a URL is local, so secure and full access.
     *
     * @param urlStr URL to check.
     *
     * @return Whether the provided URL is indicating a local connect.
     */
    private static boolean isLocalUrl( String urlStr ) {
        // Convert to Lowercase - just in case.
        urlStr = urlStr.toLowerCase();

        return urlStr.startsWith( "http://localhost:" ) || urlStr.startsWith( "https://localhost:" ) ||
               urlStr.startsWith( "http://127.0.0.1:" ) || urlStr.startsWith( "https://127.0.0.1:" );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "Remote MIMB at: " + mimbClient.getMimbUrl();
    }


    /**
     * {@inheritDoc}
     *
     * @see MITI.sf.client.mimb.MimbDriver#executeImportExport(String, GetBridgeInformationResponse, Map, Map, boolean,
     * String, GetBridgeInformationResponse, Map, Map, boolean, ResetCacheType, ValidationLevelType, Log, int)
     */
    @Override
    public boolean executeImportExport(
        String importBridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importVaultMap, Map<String, String> importBridgeMap, boolean useImportFileParam,
        String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo, Map<String, String> exportVaultMap, Map<String, String> exportBridgeMap, boolean useExportFileParam,
        ResetCacheType resetCache, ValidationLevelType validationLevel, Log log, int logLevel
    ) throws RemoteException, IOException {

        try {
            String importBridgeDisplayName = null;
            if( importBridgeInfo != null )
                importBridgeDisplayName = importBridgeInfo.getBridgeDisplayName();
            String exportBridgeDisplayName = null;
            if( exportBridgeInfo != null )
                exportBridgeDisplayName = exportBridgeInfo.getBridgeDisplayName();

            // Local fileprocessor to transfer the files to and from the agent, for distributed tests.
            Collection<RemoteFileProcessor> importImportFileProcessors = null;
            // File transfer is needed only for a remote agent; a local agent reads the client
            // paths directly, so the processor collection stays null and pre and post processing
            // do nothing.
            if( useImportFileParam && !isMimbServerLocal )
                importImportFileProcessors = new ArrayList<RemoteFileProcessor>();

            // Now prepare the remaining parameters.
            VaultParameterType vaultParameters = prepareVaultParameters( importVaultMap );
            // prepareBridgeParameters may add processors to the collection and rewrite parameter
            // values to agent side paths, so it must run before preProcessFiles.
            BridgeParameterType[] importParams = prepareBridgeParameters( importBridgeId, DirectionType.IMPORT, importBridgeInfo, importBridgeMap, importImportFileProcessors, compressData );

            Collection<RemoteFileProcessor> exportExportFileProcessors = null;
            if( useExportFileParam && !isMimbServerLocal )
                exportExportFileProcessors = new ArrayList<RemoteFileProcessor>();
            VaultParameterType exportVaultParameters = prepareVaultParameters( exportVaultMap );
            BridgeParameterType[] exportParams = prepareBridgeParameters( exportBridgeId, DirectionType.EXPORT, exportBridgeInfo, exportBridgeMap, exportExportFileProcessors, compressData );

            // All files for both bridges are transferred before the run starts, since the agent
            // reads them during the run.
            preProcessFiles( importImportFileProcessors );
            preProcessFiles( exportExportFileProcessors );

            // Now let's run the MIMB.
            boolean result = executeMimb( validationLevel, importBridgeId, importBridgeDisplayName, vaultParameters, importParams, exportBridgeId, exportBridgeDisplayName, exportVaultParameters, exportParams, resetCache, log, logLevel, 10, getWaitTimeout() );

            // Clean up any stuff we created on the agent side - and copy output files.
            postProcessFiles( importImportFileProcessors, result );
            // Output files are only copied back and agent side files cleaned after the run ends;
            // if preprocessing or the run throws, this step is skipped.
            postProcessFiles( exportExportFileProcessors, result );

            return result;
        }

        // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
        catch( RemoteException remoteException ) {

            AbstractMimbClient.processRemoteException( remoteException );
            // processRemoteException handles the remote error; any RemoteException that gets this
            // far turns into an unchecked exception with no message.
            throw new IllegalStateException();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean browse(
        String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> bridgeMap, String browseParameterId, boolean useFileParam,
        String outputFullPath, Log log, int logLevel
    ) throws RemoteException, IOException {

        try {
            Collection<RemoteFileProcessor> fileProcessors = null;
            BridgeParameterType fileParam = null;
            // Only a remote agent with useFileParam set gets a write processor; with a local agent
            // outputFullPath goes to the agent as given.
            if( useFileParam && !isMimbServerLocal ) {

                fileProcessors = new ArrayList<RemoteFileProcessor>();
                fileParam = new BridgeParameterType();
                fileParam.set_value( outputFullPath );
                RemoteFileProcessor fileProcessor = new RemoteFileProcessor( OpenModeType.WRITE, TypeType.FILE, fileParam, false );
                fileProcessors.add( fileProcessor );
            }

            // Now prepare the remaining parameters.
            VaultParameterType vaultParameters = null;
            // This overload takes no vault map, so vault parameters stay null.
            BridgeParameterType[] bridgeParams = prepareBridgeParameters( bridgeId, direction, bridgeInfo, bridgeMap, fileProcessors, false );
            preProcessFiles( fileProcessors );

            // If the agent is remote the file processor holds the agent side path of the file.
            if( fileParam != null )
                outputFullPath = fileParam.get_value();

            // Now let's really run the MIMB.
            boolean result = browseMimb( mimbClient, bridgeId, direction, vaultParameters, bridgeParams, browseParameterId, outputFullPath, log, logLevel, 10, getWaitTimeout(), oemLicenseToken );

            // Clean up any stuff we created on the agent side and copy file if necessary.
            postProcessFiles( fileProcessors, result );

            return result;
        }

        // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
        catch( RemoteException remoteException ) {

            AbstractMimbClient.processRemoteException( remoteException );
            throw new IllegalStateException();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean browse(
        String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> vaultMap, Map<String, String> bridgeMap, String browseParameterId,
        boolean importFileParam, File outputFile, Log log, int logLevel
    ) throws RemoteException, IOException {

        try {
            Collection<RemoteFileProcessor> fileProcessors = null;
            BridgeParameterType fileParam = null;
            // Unlike the other browse, the output file is always transferred for a remote agent,
            // whatever importFileParam says.
            if( !isMimbServerLocal ) {

                fileProcessors = new ArrayList<RemoteFileProcessor>();
                fileParam = new BridgeParameterType();
                // outputFile must not be null for a remote agent or this throws a
                // NullPointerException.
                fileParam.set_value( outputFile.getAbsolutePath() );
                RemoteFileProcessor fileProcessor = new RemoteFileProcessor( OpenModeType.WRITE, TypeType.FILE, fileParam, false );
                fileProcessors.add( fileProcessor );
            }

            // Now prepare the remaining parameters.
            VaultParameterType vaultParameters = prepareVaultParameters( vaultMap );
            // importFileParam only decides whether the bridge's own file parameters join the same
            // processor list as the output file.
            BridgeParameterType[] bridgeParams = prepareBridgeParameters( bridgeId, direction, bridgeInfo, bridgeMap, importFileParam ? fileProcessors : null, false );
            preProcessFiles( fileProcessors );

            // If the agent is remote the file processor holds the agent side path of the file.
            String browseFilePath = outputFile.getAbsolutePath();
            if( fileParam != null )
                browseFilePath = fileParam.get_value();

            // Now let's really run the MIMB.
            boolean result = browseMimb( mimbClient, bridgeId, direction, vaultParameters, bridgeParams, browseParameterId, browseFilePath, log, logLevel, 10, getWaitTimeout(), oemLicenseToken );

            // Clean up any stuff we created on the agent side and copy file if necessary.
            postProcessFiles( fileProcessors, result );

            return result;
        }

        // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
        catch( RemoteException remoteException ) {

            AbstractMimbClient.processRemoteException( remoteException );
            throw new IllegalStateException();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean test(
        String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> vaultMap, Map<String, String> bridgeMap, boolean testWriteFlag, Log log, int logLevel
    ) throws RemoteException, IOException {

        try {
            Collection<RemoteFileProcessor> fileProcessors = null;
            // Transfer is only done when the test writes and the agent is remote.
            if( testWriteFlag && !isMimbServerLocal )
                fileProcessors = new ArrayList<RemoteFileProcessor>();

            // Now prepare the remaining parameters.
            VaultParameterType vaultParameters = prepareVaultParameters( vaultMap );
            BridgeParameterType[] bridgeParams = prepareBridgeParameters( bridgeId, direction, bridgeInfo, bridgeMap, fileProcessors, false );
            preProcessFiles( fileProcessors );

            // Now let's really run the MIMB.
            boolean result = testMimb( bridgeId, direction, vaultParameters, bridgeParams, log, logLevel, 10, getWaitTimeout() );

            // Clean up any stuff we created on the agent side.
            postProcessFiles( fileProcessors, result );

            return result;
        }

        // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
        catch( RemoteException remoteException ) {

            AbstractMimbClient.processRemoteException( remoteException );
            throw new IllegalStateException();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see MimbDriver#getBridgeInfo(String, DirectionType)
     */
    @Override
    public GetBridgeInformationResponse getBridgeInfo( String bridgeId, DirectionType direction ) throws MimbAgentFault, MimbErrorResponse, RemoteException {
        return mimbClient.getMimb().getBridgeInformation( new GetBridgeInformationRequest( bridgeId, direction, null, getLanguage(), null ), oemLicenseToken );
    }

    /**
     * {@inheritDoc}
     *
     * @see MimbDriver#getBridgeList(DirectionType)
     */
    @Override
    public GetBridgeListResponse getBridgeList( DirectionType direction ) throws MimbAgentFault, MimbErrorResponse, RemoteException {

        try {

            return mimbClient.getMimb().getBridgeList( new BridgeListType( direction, Boolean.FALSE, null, getLanguage() ), oemLicenseToken );
        }

        // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
        catch( RemoteException remoteException ) {

            AbstractMimbClient.processRemoteException( remoteException );
            throw new IllegalStateException();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see MITI.sf.client.mimb.MimbDriver#getBridgeSpecs()
     */
    @Override
    public GetBridgeSpecsResponse getBridgeSpecs() throws MimbAgentFault, MimbErrorResponse, RemoteException {

        try {
            return mimbClient.getMimb().getBridgeSpecs( new GetBridgeSpecsRequest(), oemLicenseToken );
        }

        // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
        catch( RemoteException remoteException ) {

            AbstractMimbClient.processRemoteException( remoteException );
            throw new IllegalStateException();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see MITI.sf.client.mimb.MimbDriver#getBridgeSpecs(java.lang.String, DirectionType)
     */
    @Override
    public GetBridgeSpecsResponse getBridgeSpecs( String bridgeId, DirectionType direction ) throws MimbAgentFault, MimbErrorResponse, RemoteException {

        try {
            return mimbClient.getMimb().getBridgeSpecs( new GetBridgeSpecsRequest( bridgeId, direction ), oemLicenseToken );
        }
        // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
        catch( RemoteException remoteException ) {

            AbstractMimbClient.processRemoteException( remoteException );
            throw new IllegalStateException();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see MITI.sf.client.mimb.MimbDriver#deinit()
     */
    @Override
    public void deinit() {

        // Delegate this to the Mimb client
        mimbClient.deinit();
    }

    /**
     * Preprocessing all FileProcessors.
     *
     * @param fileProcessors Files to process.
     *
     * @throws RemoteException If a remote exception occurs.
     * @throws IOException If an I/O exception occurs.
     *
     * @see RemoteFileProcessor#preprocess(AbstractMimbClient)
     */
    private void preProcessFiles( Collection<RemoteFileProcessor> fileProcessors ) throws RemoteException, IOException {

        // Some extra control so we don't have to do the check outside.
        if( fileProcessors != null )
            for( RemoteFileProcessor remoteFileProcessor : fileProcessors )
                remoteFileProcessor.preprocess( mimbClient );
    }

    /**
     * Postprocessing all FileProcessors. The MIMB run might been used to create an output file. This has to be copied
     * back if necessary - and it has to be deleted on the MIMB Agent side.
     *
     * @param fileProcessors Files to process.
     * @param success Successful run?
     *
     * @throws RemoteException If a remote exception occurs.
     * @throws IOException If an I/O exception occurs.
     *
     * @see RemoteFileProcessor#postprocess(AbstractMimbClient, boolean)
     */
    private void postProcessFiles( Collection<RemoteFileProcessor> fileProcessors, boolean success ) throws RemoteException, IOException {

        // Some extra control so we don't have to do the check outside.
        if( fileProcessors != null )
            for( RemoteFileProcessor remoteFileProcessor : fileProcessors )
                remoteFileProcessor.postprocess( mimbClient, success );
    }


    /**
     * Start MIMB import/export.
     *
     * @param importBridgeId Import bridge id.
     * @param importBridgeResponse {@link GetBridgeInformationResponse} for the bridge.
     * @param importParamsMap Import PARAM* parameter map.
     * @param exportBridgeId Export bridge id.
     * @param exportBridgeResponse {@link GetBridgeInformationResponse} for the bridge.
     * @param exportParamsMap Export PARAM* parameter map.
     * @param validationLevel VALIDATE parameter.
     *
     * @return The MimbProcessID
     *
     * @throws RemoteException In case of a fault or a problem with the remote connection.
     * @throws IOException If reading metadata fails.
     */
    public String startImportExport(
        String importBridgeId, GetBridgeInformationResponse importBridgeResponse, Map<String, String> importParamsMap,
        String exportBridgeId, GetBridgeInformationResponse exportBridgeResponse, Map<String, String> exportParamsMap,
        ValidationLevelType validationLevel
    )
        throws RemoteException, IOException {

        // Defaults with no vault maps, KEEP cache and log level 0; the compression setting is the
        // one given to the constructor.
        return startImportExport( importBridgeId, importBridgeResponse, null, importParamsMap, exportBridgeId, exportBridgeResponse, null, exportParamsMap, ResetCacheType.KEEP, compressData, validationLevel, 0 );
    }


    /**
     * Start MIMB import/export.
     *
     * @param importBridgeId Import bridge id.
     * @param importBridgeResponse {@link GetBridgeInformationResponse} for the bridge.
     * @param importParamsMap Import PARAM* parameter map.
     * @param exportBridgeId Export bridge id.
     * @param exportBridgeResponse {@link GetBridgeInformationResponse} for the bridge.
     * @param exportParamsMap Export PARAM* parameter map.
     * @param resetCache RESETCACHE parameter.
     * @param compressData Allow compressing files if necessary?
     * @param validationLevel VALIDATE parameter.
     *
     * @return The MimbProcessID
     *
     * @throws RemoteException In case of a fault or a problem with the remote connection.
     * @throws IOException If reading metadata fails.
     */
    public String startImportExport(
        String importBridgeId, GetBridgeInformationResponse importBridgeResponse, Map<String, String> importParamsMap,
        String exportBridgeId, GetBridgeInformationResponse exportBridgeResponse, Map<String, String> exportParamsMap,
        ResetCacheType resetCache,  boolean compressData, ValidationLevelType validationLevel
    )
        throws RemoteException, IOException {

        return startImportExport(
            importBridgeId, importBridgeResponse, null, importParamsMap,
            exportBridgeId, exportBridgeResponse, null, exportParamsMap,
            resetCache, compressData, validationLevel, 0
        );
    }

    /**
     * Start MIMB import/export.
     *
     * @param importBridgeId Import bridge id.
     * @param importBridgeResponse {@link GetBridgeInformationResponse} for the bridge.
     * @param importVaultMap Import VAULT* parameter map.
     * @param importBridgeMap Import PARAM* parameter map.
     * @param exportBridgeId Export bridge id.
     * @param exportBridgeResponse {@link GetBridgeInformationResponse} for the bridge.
     * @param exportVaultMap Export VAULT* parameter map.
     * @param exportBridgeMap Export PARAM* parameter map.
     * @param resetCache RESETCACHE parameter.
     * @param compressData Allow compressing files if necessary?
     * @param validationLevel VALIDATE parameter.
     *
     * @return The MimbProcessID
     *
     * @throws RemoteException In case of a fault or a problem with the remote connection.
     * @throws IOException If reading metadata fails.
     */
    public String startImportExport(
        String importBridgeId, GetBridgeInformationResponse importBridgeResponse,
        Map<String, String> importVaultMap, Map<String, String> importBridgeMap,
        String exportBridgeId, GetBridgeInformationResponse exportBridgeResponse,
        Map<String, String> exportVaultMap, Map<String, String> exportBridgeMap,
        ResetCacheType resetCache, boolean compressData, ValidationLevelType validationLevel
    )
        throws RemoteException, IOException {

        // Passes log level 0.
        return startImportExport( importBridgeId, importBridgeResponse, importVaultMap, importBridgeMap, exportBridgeId, exportBridgeResponse, exportVaultMap, exportBridgeMap, resetCache, compressData, validationLevel, 0 );
    }

    /**
     * Start MIMB import/export.
     *
     * @param importBridgeId Import bridge id.
     * @param importBridgeResponse {@link GetBridgeInformationResponse} for the bridge.
     * @param importVaultMap Import VAULT* parameter map.
     * @param importBridgeMap Import PARAM* parameter map.
     * @param exportBridgeId Export bridge id.
     * @param exportBridgeResponse {@link GetBridgeInformationResponse} for the bridge.
     * @param exportVaultMap Export VAULT* parameter map.
     * @param exportBridgeMap Export PARAM* parameter map.
     * @param resetCache RESETCACHE parameter.
     * @param compressData Allow compressing files if necessary?
     * @param validationLevel VALIDATE parameter.
     * @param logLevel LOGLEVEL parameter.
     *
     * @return The MimbProcessID
     *
     * @throws RemoteException In case of a fault or a problem with the remote connection.
     * @throws IOException If reading metadata fails.
     */
    private String startImportExport(
        String importBridgeId, GetBridgeInformationResponse importBridgeResponse,
        Map<String, String> importVaultMap, Map<String, String> importBridgeMap,
        String exportBridgeId, GetBridgeInformationResponse exportBridgeResponse,
        Map<String, String> exportVaultMap, Map<String, String> exportBridgeMap,
        ResetCacheType resetCache, boolean compressData, ValidationLevelType validationLevel, int logLevel
    )
        throws RemoteException, IOException {

        try {
            // Now builds the config.
            String importBridgeDisplayName = null;
            if( importBridgeResponse != null )
                importBridgeDisplayName = importBridgeResponse.getBridgeDisplayName();
            String exportBridgeDisplayName = null;
            if( exportBridgeResponse != null )
                exportBridgeDisplayName = exportBridgeResponse.getBridgeDisplayName();

            StartMimbResponse result = startMimb(
                validationLevel, logLevel,
                importBridgeId, importBridgeDisplayName, prepareVaultParameters( importVaultMap  ), prepareBridgeParameters( importBridgeId, DirectionType.IMPORT, importBridgeResponse, importBridgeMap, null, compressData ),
                exportBridgeId, exportBridgeDisplayName, prepareVaultParameters( exportVaultMap  ), prepareBridgeParameters( exportBridgeId, DirectionType.EXPORT, exportBridgeResponse, exportBridgeMap, null, compressData ),
                resetCache
            );
            // Returns right after starting; the caller polls with getMimbExecutionStatus and stops
            // with stopMimbExecution.
            return result.getMimbProcessId();
        }

        // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
        catch( RemoteException remoteException ) {

            AbstractMimbClient.processRemoteException( remoteException );
            throw new IllegalStateException();
        }
    }

    /**
     * Status request for a given MimbProcessID.
     *
     * @param mimbProcessId Requested MimbProcessID.
     * @param maxLogLines Importing either zero or maxLogLines row of the log file content into the result object.
     * @param waitTimeInSeconds An extra wait time just in case no log line is available at the time of the request.
     *
     * @return {@link GetMimbExecutionStatusResponse} with all the relevant information.
     *
     * @throws RemoteException In case of a fault or a problem with the remote connection.
     */
    @Override
    public GetMimbExecutionStatusResponse getMimbExecutionStatus( String mimbProcessId, int maxLogLines, int waitTimeInSeconds )
        throws RemoteException {

        try {
            GetMimbExecutionStatusRequest request = new GetMimbExecutionStatusRequest();
            request.setMimbProcessId( mimbProcessId );
            // waitTimeInSeconds lets the agent hold the request while the process runs and no log
            // line is available yet.
            request.setWaitForSecondsIfRunning( waitTimeInSeconds );
            request.setMaxLogLines( maxLogLines );

            return mimbClient.getMimb().getMimbExecutionStatus( request, oemLicenseToken );
        }

        // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
        catch( RemoteException remoteException ) {

            AbstractMimbClient.processRemoteException( remoteException );
            throw new IllegalStateException();
        }
    }

    /**
     * Stop MIMB process execution - so one should kill the resources for this process, like threads, etc..
     *
     * @param mimbProcessId Requested MimbProcessID.
     *
     * @throws RemoteException In case of a fault or a problem with the remote connection.
     */
    public void stopMimbExecution( String mimbProcessId )
        throws RemoteException {

        try {
            mimbClient.getMimb().stopMimbExecution( new StopMimbExecutionRequest( mimbProcessId), oemLicenseToken );
        }

        // Process any RemoteException.
        catch( RemoteException remoteException ) {

            // Unlike the other calls, a RemoteException here is not turned into an
            // IllegalStateException, so stopping returns normally once processRemoteException
            // returns.
            AbstractMimbClient.processRemoteException( remoteException );
        }
    }


    /**
     * Running a MIMB and waiting for it to be finished.
     *
     * @param validationLevel MIMB Validation level, see MIMB user guide for details.
     * @param importBridgeId Import bridge id.
     * @param importBridgeDisplayName Import bridge name.
     * @param importVaultParameters List of import vault parameters.
     * @param importBridgeParams List of import bridge parameters.
     * @param exportBridgeId Export bridge id.
     * @param exportBridgeDisplayName Export bridge name.
     * @param exportVaultParameters List of export vault parameters.
     * @param exportBridgeParams List of export bridge parameters.
     * @param resetCache MIMB Cache reset, see MIMB user guide for details.
     * @param log {@link Log} implementation to be used.
     * @param logLevel Log level.
     * @param checkInterval Time to wait before checking again if the MIMB is still running. Value is in seconds.
     * @param timeoutSeconds How long to wait until this method returns, even with a running MIMB.
     *
     * @return Successful run?
     *
     * @throws MimbErrorResponse Any problem occured during execution.
     * @throws RemoteException In case of a fault or a problem with the remote connection.
     */
    private boolean executeMimb(
        ValidationLevelType validationLevel,
        String importBridgeId, String importBridgeDisplayName, VaultParameterType importVaultParameters, BridgeParameterType[] importBridgeParams,
        String exportBridgeId, String exportBridgeDisplayName, VaultParameterType exportVaultParameters, BridgeParameterType[] exportBridgeParams,
        ResetCacheType resetCache, Log log, int logLevel, int checkInterval, int timeoutSeconds
    ) throws MimbErrorResponse, RemoteException {

        StartMimbResponse startResponse = startMimb(
            validationLevel, logLevel,
            importBridgeId, importBridgeDisplayName, importVaultParameters, importBridgeParams,
            exportBridgeId, exportBridgeDisplayName, exportVaultParameters, exportBridgeParams,
            resetCache
        );

        MimbProcess mimbProcess = new MimbProcess( mimbClient, oemLicenseToken );
        mimbProcess.start( startResponse.getMimbProcessId() );
        return waitForMimbProcessCompletion( mimbProcess, log, checkInterval, timeoutSeconds );
    }

    /**
     * Starting a MIMB.
     *
     * @param validationLevel MIMB Validation level, see MIMB user guide for details.
     * @param logLevel Log level.
     * @param importBridgeId Import bridge id.
     * @param importBridgeDisplayName Import bridge name.
     * @param importVaultParameters List of import vault parameters.
     * @param importBridgeParams List of import bridge parameters.
     * @param exportBridgeId Export bridge id.
     * @param exportBridgeDisplayName Export bridge name.
     * @param exportVaultParameters List of export vault parameters.
     * @param exportBridgeParams List of export bridge parameters.
     * @param resetCache MIMB Cache reset, see MIMB user guide for details.
     *
     * @return {@link StartMimbResponse} of the started MIMB process.
     *
     * @throws MimbErrorResponse Any problem occured during execution.
     * @throws RemoteException In case of a fault or a problem with the remote connection.
     */
    private StartMimbResponse startMimb(
        ValidationLevelType validationLevel, int logLevel,
        String importBridgeId, String importBridgeDisplayName, VaultParameterType importVaultParameters, BridgeParameterType[] importBridgeParams,
        String exportBridgeId, String exportBridgeDisplayName, VaultParameterType exportVaultParameters, BridgeParameterType[] exportBridgeParams,
        ResetCacheType resetCache
    ) throws MimbErrorResponse, RemoteException {

        // Now builds the config.
        RunMimbType config = new RunMimbType();

        config.setValidationLevel( validationLevel );
        // The identity is only set when given, so a null identity leaves the config's default in
        // place.
        if( userIdentity != null )
            config.setUserIdentity( userIdentity );
        config.setLogLevel( logLevel );
        config.setLanguage( getLanguage() );
        config.setResetCache( resetCache );

        // Import bridge config.
        BridgeRunConfigurationType importType = new BridgeRunConfigurationType();
        BridgeRunConfigurationType exportType = new BridgeRunConfigurationType();

        // Now fill in the blanks.
        initBridgeConfig( importType, importBridgeId, importBridgeDisplayName, importVaultParameters, importBridgeParams );
        // The import and export configs are filled the same way; only the setter differs.
        config.set_import( importType );
        initBridgeConfig( exportType, exportBridgeId, exportBridgeDisplayName, exportVaultParameters, exportBridgeParams );
        config.setExport( exportType );

        // And then run the stuff.
        return mimbClient.getMimb().startMimb( new StartMimbRequest( config, null ), oemLicenseToken );
    }

    /**
     * Initializing an import/export bridge configuration. This is needed from the startMimb and startDataProfiling method.
     * @param config {@link BridgeRunConfigurationType} to be initialized.
     * @param bridgeId {@link BridgeRunConfigurationType#setBridgeIdentifier(String)}
     * @param bridgeDisplayName {@link BridgeRunConfigurationType#setBridgeDisplayName(String)}
     * @param vaultParameters {@link BridgeRunConfigurationType#setVaultParameter(VaultParameterType)}
     * @param bridgeParams {@link BridgeRunConfigurationType#setBridgeParameter(BridgeParameterType[])}
     */
    private void initBridgeConfig( BridgeRunConfigurationType config, String bridgeId, String bridgeDisplayName, VaultParameterType vaultParameters, BridgeParameterType[] bridgeParams ) {
        config.setBridgeIdentifier( bridgeId );
        if( bridgeDisplayName != null )
            config.setBridgeDisplayName( bridgeDisplayName );

        // Intermediate Steps:
        if( "MIMB Intermediate Step".equals( bridgeDisplayName ))
            config.setDisableLog( true );

        config.setVaultParameter( vaultParameters );
        config.setBridgeParameter( bridgeParams );
    }


    /**
     * Browsing an import/export bridge. Running a MIMB and waiting for it to be finished.
     *
     * @param mimbClient {@link AbstractMimbClient} to start the browse with.
     * @param bridgeId Bridge id.
     * @param direction Bridge direction.
     * @param vaultParameters List of vault parameters.
     * @param bridgeParams List of bridge parameters.
     * @param browseParameterId Browse parameter.
     * @param outputFullPath Output File for the execution.
     * @param log {@link Log} implementation to be used.
     * @param logLevel Log level.
     * @param checkInterval Time to wait before checking again if the MIMB is still running. Value is in seconds.
     * @param timeoutSeconds How long to wait until this method returns, even with a running MIMB.
     * @param oemLicenseToken OEM License Token to use.
     *
     * @return Successful run?
     *
     * @throws MimbErrorResponse Any problem occured during execution.
     * @throws RemoteException In case of a fault or a problem with the remote connection.
     */
    private boolean browseMimb(
        AbstractMimbClient mimbClient,
        String bridgeId, DirectionType direction, VaultParameterType vaultParameters, BridgeParameterType[] bridgeParams,
        String browseParameterId, String outputFullPath, Log log, int logLevel,
        int checkInterval, int timeoutSeconds, OEMLicenseToken oemLicenseToken
    ) throws MimbErrorResponse, RemoteException {

        // Now builds the config.
        BrowseType config = new BrowseType();

        config.setLogLevel( logLevel );
        config.setBridgeIdentifier( bridgeId );
        config.setDirection( direction );
        config.setVaultParameter( vaultParameters );
        config.setBridgeParameter( bridgeParams );
        config.setBrowseParameterIdentifier( browseParameterId );
        config.setDisableLog( false );

        // Set the file.
        config.setFile( outputFullPath );
        // The log level is set a second time with the same value.
        config.setLogLevel( logLevel );

        StartMimbResponse startResponse = mimbClient.getMimb().startBrowse( new StartBrowseRequest( config, null ), oemLicenseToken );
        // The start call goes through the passed client, but status is polled through this
        // driver's own client, so both must point to the same agent.
        MimbProcess mimbProcess = new MimbProcess( this.mimbClient, oemLicenseToken );
        mimbProcess.start( startResponse.getMimbProcessId() );
        return waitForMimbProcessCompletion( mimbProcess, log, checkInterval, timeoutSeconds );
    }

    /**
     * Waiting for a running MIMB to be finished.
     *
     * @param mimbProcess {@link MimbProcess} to wait for.
     * @param log {@link Log} implementation to be used.
     * @param checkInterval Time to wait before checking again if the MIMB is still running. Value is in seconds.
     * @param timeoutSeconds How long to wait until this method returns, even with a running MIMB.
     *
     * @return If the MimbProcess has finished successfully.
     *
     * @throws MimbErrorResponse Any problem occured during execution.
     * @throws RemoteException In case of a fault or a problem with the remote connection.
     */
    private boolean waitForMimbProcessCompletion( MimbProcess mimbProcess, Log log, int checkInterval, int timeoutSeconds )
        throws MimbErrorResponse, RemoteException {

        // Returns a Boolean that is unboxed; a null result would throw a NullPointerException on
        // unboxing.
        return checkProcessCompletion( mimbProcess, log, checkInterval, timeoutSeconds);
    }

    /**
     * Running a TEST and waiting for it to be finished.
     *
     * @param bridgeId Bridge id.
     * @param direction Bridge direction.
     * @param vaultParameters List of vault parameters.
     * @param bridgeParams List of bridge parameters.
     * @param log {@link Log} implementation to be used.
     * @param logLevel Log level.
     * @param checkInterval Time to wait before checking again if the MIMB is still running. Value is in seconds.
     * @param timeoutSeconds How long to wait until this method returns, even with a running MIMB.
     *
     * @return Successful run?
     *
     * @throws MimbErrorResponse Any problem occured during execution.
     * @throws RemoteException In case of a fault or a problem with the remote connection.
     */
    private boolean testMimb(
        String bridgeId, DirectionType direction, VaultParameterType vaultParameters, BridgeParameterType[] bridgeParams,
        Log log, int logLevel, int checkInterval, int timeoutSeconds
    ) throws MimbErrorResponse, RemoteException {

        // Now builds the config.
        TestType test = new TestType();

        // Now let's build this stuff from scratch.
        test.setBridgeIdentifier( bridgeId );
        test.setDirection( direction );
        test.setVaultParameter( vaultParameters );
        test.setBridgeParameter( bridgeParams );
        // The test always runs with logging on.
        test.setDisableLog( Boolean.FALSE );

        StartMimbResponse startResponse = mimbClient.getMimb().startTest( new StartTestRequest( test, null ), oemLicenseToken );
        MimbProcess mimbProcess = new MimbProcess( mimbClient, oemLicenseToken );
        mimbProcess.start( startResponse.getMimbProcessId() );
        return waitForMimbProcessCompletion( mimbProcess, log, checkInterval, timeoutSeconds );
    }

  /**
   * Update the list of semantic types in the server.
   *
   * @param log {@link Log} to use for logging file.
   * @param xmlFile XML file with semantic properties/types to upload into the server.
   *
   * @return Whether this step was performed successfully or not.
   *
   * @throws RemoteException In case of a remote exception.
   */
  public boolean updateSemanticTypes( Log log, File xmlFile ) throws RemoteException {

      try {
          // Upload the file.
          String fileHandle = mimbClient.getFileaccess().generateTemporaryFile( new GenerateTemporaryFileRequest( "st-" + xmlFile.getName(), null )).
                  getFileHandle();
          // The file is uploaded to the handle before the call that reads it; the name gets the
          // "st-" prefix on the agent side.
          mimbClient.getFileaccess().uploadTemporaryFile( new UploadTemporaryFileRequest( fileHandle, xmlFile ));

          // This call passes no license token, unlike the other agent calls.
          ExportSemanticTypesResponse response = mimbClient.getDataQuality().updateSemanticTypes( new ExportSemanticTypesRequest( fileHandle ));
          if( log != null )
              log.printMimbLog( response.getLog() );
      }

      // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
      catch( RemoteException remoteException ) {

          AbstractMimbClient.processRemoteException( remoteException );
          throw new IllegalStateException();
      }

      // Always true on normal return; a failure shows up as an exception, never as false.
      return true;
  }

  /**
   * Upgrade the MIMB server with the provided update MIMB Package.
   *
   * @param log {@link Log} to use for logging file.
   * @param mimbPackageFile MIMB Package file used for update.
   *
   * @return Whether this step was performed successfully or not.
   * @throws IOException If reading metadata fails.
   */
  public boolean upgrade( Log log, File mimbPackageFile ) throws IOException {

      try {
          // Upload the file.
          String fileHandle = mimbClient.getFileaccess().generateTemporaryFile( new GenerateTemporaryFileRequest( "mimb-" + mimbPackageFile.getName(), null )).
                  getFileHandle();
          // Uploaded under the "mimb-" prefix, then the upgrade call reads it by handle.
          mimbClient.getFileaccess().uploadTemporaryFile( new UploadTemporaryFileRequest( fileHandle, mimbPackageFile ));

          UpgradeResponse response = mimbClient.getUpgrade().upgrade( new UpgradeRequest( fileHandle ), oemLicenseToken );
          if( log != null )
              log.printMimbLog( response.getLog() );
      }

      // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
      catch( RemoteException remoteException ) {

          AbstractMimbClient.processRemoteException( remoteException );
          throw new IllegalStateException();
      }

      // Always true on normal return; a failure shows up as an exception, never as false.
      return true;
  }


  /**
   * Starting the data profiling process.
   *
   * @param bridgeId Bridge id.
   * @param bridgeResponse {@link GetBridgeInformationResponse} for the bridge.
   * @param vaultParamsMap Import VAULT* parameter map.
   * @param bridgeParamsMap Import PARAM* parameter map.
   * @param stageFiles Allow stageing the handling of automatically converted files?
   * @param compressData Allow compressing files if necessary?
   * @param profileLevel MIMB data profiling level.
   * @param dataProfilingOptions MIMB data profiling options, see MIMB user guide for details.
   * @param outputFile Output XML
   * @param log Log to use
   *
   * @return The DataProfilingProcess
   *
   * @throws RemoteException In case of a fault or a problem with the remote connection.
   * @throws IOException If reading metadata fails.
   */
  public DataProfilingProcess startDataProfiling(
      String bridgeId, GetBridgeInformationResponse bridgeResponse,
      Map<String, String> vaultParamsMap, Map<String, String> bridgeParamsMap, boolean stageFiles, boolean compressData, int profileLevel, DataProfilingOptions dataProfilingOptions,
      File outputFile, Log log
  ) throws RemoteException, IOException {

      try {
          // Now builds the config.
          String bridgeDisplayName = null;
          if( bridgeResponse != null )
              bridgeDisplayName = bridgeResponse.getBridgeDisplayName();

          // Local fileprocessor to transfer the files to and from the agent, for distributed tests.
          Collection<RemoteFileProcessor> importFileProcessors = null;
          // Files are staged only when staging is asked for and the agent is remote; a null
          // collection tells prepareBridgeParameters to leave paths as given.
          if( stageFiles && !isMimbServerLocal )
              importFileProcessors = new ArrayList<RemoteFileProcessor>();

          // Now prepare the remaining parameters.
          VaultParameterType vaultParameters = prepareVaultParameters( vaultParamsMap );
          // The file processors are filled while parameters are prepared, so preProcessFiles must
          // follow this call and not precede it.
          BridgeParameterType[] bridgeParams = prepareBridgeParameters( bridgeId, DirectionType.IMPORT, bridgeResponse, bridgeParamsMap, importFileProcessors, compressData );

          // Let's finish the file processors.
          preProcessFiles( importFileProcessors );

          BridgeRunConfigurationType config = new BridgeRunConfigurationType();
          initBridgeConfig( config, bridgeId, bridgeDisplayName, vaultParameters, bridgeParams );
          // The user identity is set both on the bridge config and passed in the profiling
          // request.
          if( userIdentity != null )
              config.setUserIdentity( userIdentity );

          // Now let's prepare the output file.
          GenerateTemporaryDirectoryResponse dataProfilingTempDirResponse = mimbClient.getFileaccess().generateTemporaryDirectory( new GenerateTemporaryDirectoryRequest() );

          RunMimbDataProfilingRequest runMimbDataProfilingRequest = new RunMimbDataProfilingRequest( config, userIdentity, getLanguage(), profileLevel, dataProfilingOptions );
          StartMimbDataProfilingRequest startMimbDataProfilingRequest = new StartMimbDataProfilingRequest( runMimbDataProfilingRequest );

          // The output directory is set on the options after the request has been built.
          dataProfilingOptions.setOutputDirectory( dataProfilingTempDirResponse.getFilePath() );

          StartMimbResponse result = mimbClient.getMimb().startMimbDataProfiling( startMimbDataProfilingRequest, oemLicenseToken );

          // The same compressData flag given for the upload is handed on for the download of the
          // profiling result.
          DataProfilingProcess dataProfilingProcess = new DataProfilingProcess( mimbClient, oemLicenseToken, outputFile, dataProfilingTempDirResponse.getFileHandle(), compressData );
          // The process is started and handed back without waiting; getDataProfilingFile waits for
          // it.
          dataProfilingProcess.start( result.getMimbProcessId() );
          return dataProfilingProcess;
      }

      // Process any RemoteException and throw an IllegalStateException - so the caller knows this operation will not go through.
      catch( RemoteException remoteException ) {

          AbstractMimbClient.processRemoteException( remoteException );
          throw new IllegalStateException();
      }
  }

  /**
   * Get the data profiling file.
   *
   * @param dataProfilingProcess {@link DataProfilingProcess} to use.
   * @param log Log to use
   *
   * @return Retrieved data profiling XML file.
   *
   * @throws RemoteException In case of a fault or a problem with the remote connection.
   * @throws IOException If reading metadata fails.
   */
  public File getDataProfilingFile( DataProfilingProcess dataProfilingProcess, Log log ) throws RemoteException, IOException {

      // Zero interval and zero timeout mean the data profiling wait has no time limit; it ends
      // only on a result, on the process no longer running, or on an abort request.
      return checkProcessCompletion( dataProfilingProcess, log, 0, 0 );
  }

  /**
   * Waiting for the provided {@link Process} is complete or timed out.
   *
   * @param process {@link Process} to check.
   * @param log {@link Log} to write information to.
   * @param checkInterval Check interval passed on to the process check.
   * @param timeoutSeconds Time to run process before timing out.
   * @param <E> Return type of Process.
   *
   * @return Return value of provided process.
   *
   * @throws MimbErrorResponse In case of an error-response for the MIMB Call.
   * @throws RemoteException If any remote exception occurs.
   */
  private <E> E checkProcessCompletion( Process<E> process, Log log, int checkInterval, int timeoutSeconds ) throws MimbErrorResponse, RemoteException {

    long startTime = System.currentTimeMillis();

    // Polls until a result exists or the process is no longer running; each pass sleeps 500 ms, so
    // a timeout is only noticed on the next pass after it expires. With timeoutSeconds 0 or less
    // there is no time limit and only an abort request or process completion ends the loop.
    while( true ) {

      // Checking the process
      process.check( log, checkInterval );

      if( process.isRunning() ) {

        // An abort request takes precedence over the timeout check; both only call stop() and then
        // keep looping until the process reports a result or stops running.
        if( getEnvironment() != null && getEnvironment().isAbortRequested() ) {

          SFCL.DBG_ABORT_REQUESTED.log();
          process.stop();
        }
        // Process timed out.
        else if( timeoutSeconds > 0 && (( System.currentTimeMillis() - startTime ) > timeoutSeconds * 1000L )) {
            process.stop();
        }
      }

      // Return as soon as a result is available.
      E result = process.getResult();
      // A non-null result returns at once even while the process still reports running; for a
      // Boolean result a FALSE value is non-null and also ends the wait.
      if( result != null ) {
        return result;
      }

      // If we are not running we should be done here.
      if( !process.isRunning() )
        return process.getResult();

      // An interrupt is swallowed and the interrupt flag is not restored, so the loop keeps
      // polling and the caller's thread loses the interrupt status.
      try {
        Thread.sleep( 500 );
      }
      catch( InterruptedException e ) {
        // Continue waiting.
      }
    }
  }

}
