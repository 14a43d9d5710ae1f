/*
 * Declares what every JSON database bridge takes and loads: the connection parameters, the jars on
 * its class path and the file its models go to. Subclasses only name their own jar.
 * configureClassPath adds the base class path first, then the shared file-system and JSON jars,
 * then the subclass jar, then the shared Hadoop dependencies.
 */
package MITI.bridges.json.database.common;

import MITI.MIRException;
import MITI.bridges.file.common.mimb.FileImportBridgeInterfaceCommon;
import MITI.bridges.file.common.mimb.ImportBridgeInterfaceCommon;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public abstract class JsonDatabaseImportBridgeInterface extends ImportBridgeInterfaceCommon
{
    @Override
    public Parameters getParameters()
    {
        Parameters parametersList = new Parameters();

        // The URL is the one parameter added with true as the second argument; user and password
        // are added with false.
        parametersList.addParameter( MBI_JSONCOM.BP_URL, true, null, Parameter.OpenMode.DEFAULT, false );
        parametersList.addParameter( MBI_JSONCOM.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false );
        parametersList.addParameter( MBI_JSONCOM.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false );

        return parametersList;
    }

    @Override
    public void configureClassPath( ClassPath classPath,
                                    MimbOptions bridgeOptions,
                                    BridgeEnvironment environment,
                                    MIRLogger logger ) throws MIRException
    {
        // The base entries are added first, so the JSON and bridge jars follow them.
        super.configureClassPath( classPath, bridgeOptions, environment, logger );

        classPath.addRelativePaths( environment.getJavaDirectory(), "FileSystem.jar" );
        classPath.addRelativePaths( environment.getJavaDirectory(), "JsonCommon.jar" );
        classPath.addRelativePaths( environment.getJavaDirectory(), "Json.jar" );
        classPath.addRelativePaths( environment.getJavaDirectory(), getBridgeJarName() );

        classPath.addArtifacts( FileImportBridgeInterfaceCommon.commonHadoopDependencies );
    }

    /**
     * Subclasses return the file name of their own jar, resolved against the environment's Java
     * directory.
     */
    protected abstract String getBridgeJarName();

    @Override
    protected File getMIRMixManagerModelFile( File importDirectory )
    {
        // Models go to the multi-model file in the import directory, not to a single-model file.
        return MIRMixManager.getMultiModelFile( importDirectory );
    }
};
