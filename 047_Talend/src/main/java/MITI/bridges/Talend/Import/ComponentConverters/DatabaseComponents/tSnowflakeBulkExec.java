/*
 * Models a Snowflake bulk-load component as a file move, pairing a delimited-file source that
 * points at the staging location with a Snowflake output target. getConnections returns that one
 * source/target pair, and the source's connection comes from createBulkConnection, which is public
 * and static so other converters can build the same staging connection. createBulkConnection reads
 * the storage type (S3, AZURE, or the internal stage by default) and returns a FileConnection
 * whose getPathInfoInternal builds the path as a string expression joining quoted literals with
 * node parameter values. Those parameters are read each time the path is requested, not when the
 * connection is created.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SnowflakeConnection;
import MITI.bridges.Talend.Import.files.GenericMoveFile;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class tSnowflakeBulkExec extends GenericMoveFile {

    /**
     * Storage type parameter path; when the node lacks it the internal stage is assumed.
     */
    private static final String SOURCE_TYPE_PROP_NAME = "PROPERTIES/storageProperties/storage/storedValue/name";

    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(final INodeType node)
    {
        FileConnection.GenericMoveFileConnection sourceConnection = new FileConnection.GenericMoveFileConnection();
        sourceConnection.componentName = "tFileInputDelimited";

        FileConnection.GenericMoveFileConnection targetConnection = new FileConnection.GenericMoveFileConnection();
        targetConnection.componentName = "tSnowflakeOutput";
        targetConnection.fileConnection = new SnowflakeConnection(this);

        sourceConnection.fileConnection = null;

        // use currently used source file (which is the same, used for writing)
        // that is, tSnowflakeBulkExec -> corresponding tFileInputXXX
        sourceConnection.fileConnection = createBulkConnection(node, this);
        // The result holds exactly one entry and is fixed-size.
        return Arrays.asList(new AbstractMap.SimpleEntry<>(sourceConnection, targetConnection));
    }

    public static AbstractConnectionProperties createBulkConnection(final INodeType node, final AbstractComponentConverter converter)
    {
        // Joins two expression segments with a literal slash, e.g. A and B give A + "/" + B.
        final String CONCAT_SLASH = " + \"/\" + ";
        String sourceTypeName = "INTERNAL";
        if (node.isParameterExists(SOURCE_TYPE_PROP_NAME))
        {
            sourceTypeName = node.getParameter(SOURCE_TYPE_PROP_NAME).getValue();
        }
        FileConnection fileConnection;
        // Any value other than S3 or AZURE falls through to the internal-stage branch.
        switch (sourceTypeName)
        {
            case "S3":
                fileConnection = new FileConnection(converter)
                {
                    @Override
                    public String getPathInfoInternal()
                    {
                        INodeParameter s3Connection = node.getParameter("PROPERTIES/storageProperties/s3Connection");
                        String result = "$$$" + '"' + "http://" + '"' + "+" + '"' + "s3.amazonaws.com" + '"';
                        String accessKey = s3Connection.getSubElement("/accessKey/storedValue").getValue();
                        if ((accessKey != null) && (!accessKey.isEmpty()))
                        {
                            // Backslashes in the access key are replaced with dashes;
                            // the key is wrapped in separators to delimit it.
                            accessKey = "<>" + accessKey + "<>";
                            // The regex "\\\\" matches one literal backslash; for example, an
                            // access key a\b/c ends up as <>a-b-c<>, which is then appended
                            // unquoted after a literal "@".
                            accessKey = accessKey.replaceAll("\\\\", "-");
                            // ...and slashes too
                            accessKey = accessKey.replaceAll("/", "-");
                            result += "+" + '"' + "@" + '"' + "+" + accessKey;
                        }
                        result += CONCAT_SLASH + s3Connection.getSubElement("/bucket/storedValue").getValue();
                        result += CONCAT_SLASH + s3Connection.getSubElement("/folder/storedValue").getValue();
                        return result + " + " + '"' + "/" + '"';
                    }

                    @Override
                    public String getNativeType()
                    {
                        return "AmazonS3";
                    }
                };
                break;
            case "AZURE":
                fileConnection = new FileConnection(converter)
                {
                    @Override
                    public String getPathInfoInternal()
                    {
                        INodeParameter connection = node.getParameter("PROPERTIES/storageProperties/azureConnection");
                        String accountName = connection.getSubElement("/accountName/storedValue").getValue();
                        // makeServerName turns the account name into the leading server part; the
                        // container and folder follow, each joined with a slash, and a final "/"
                        // closes the path.
                        String result = MITI.bridges.Talend.Import.files.azure.AzureStorageConnection.makeServerName(accountName);
                        result += CONCAT_SLASH + connection.getSubElement("/container/storedValue").getValue();
                        return result + CONCAT_SLASH + connection.getSubElement("/folder/storedValue").getValue() + " + " + '"' + "/" + '"';
                    }

                    @Override
                    public String getNativeType()
                    {
                        return MITI.bridges.Talend.Import.DirectoryProcessor.TalendFolderType.AzureStorage.toString();
                    }
                };
                break;

            case "INTERNAL":
            default:
                // The server name is computed once, when this connection is built, and captured by
                // the anonymous class below.
                final String serverName = new SnowflakeConnection(converter).getServerName();
                fileConnection = new FileConnection(converter)
                {
                    @Override
                    public String getPathInfoInternal()
                    {
                        INodeParameter stageFolder = node.getParameter("PROPERTIES/storageProperties/internalConnection/stageFolder/storedValue");
                        String path = (stageFolder != null) ? stageFolder.getValue() : null;
                        String result = '"' + "snowflake://" + '"' + " + " + serverName;
                        result += " + " + '"' + ".snowflakecomputing.com" + '"';
                        // The stage folder is skipped when it is null, empty, or the two-character
                        // text "" (an empty string expression).
                        if ((path != null) && (!path.isEmpty()) && !path.equals("\"\""))
                        {
                            result += CONCAT_SLASH + path;
                        }
                        INodeParameter useCustomStagePath = node.getParameter("PROPERTIES/storageProperties/internalConnection/useCustomStagePath/storedValue");
                        // The custom stage path is added only when its flag is true and its value
                        // parameter exists; the custom storage location below follows the same
                        // rule and is appended after it.
                        if ((useCustomStagePath != null) && (useCustomStagePath.asBool()))
                        {
                            INodeParameter customStagePath = node.getParameter("PROPERTIES/storageProperties/internalConnection/customStagePath/storedValue");
                            if (customStagePath != null)
                            {
                                result += CONCAT_SLASH + customStagePath.getValue();
                            }
                        }
                        INodeParameter useCustomStorageLocation = node.getParameter("PROPERTIES/storageProperties/useCustomStorageLocation/storedValue");
                        if ((useCustomStorageLocation != null) && (useCustomStorageLocation.asBool()))
                        {
                            INodeParameter customStorageLocation = node.getParameter("PROPERTIES/storageProperties/customStorageLocation/storedValue");
                            if (customStorageLocation != null)
                            {
                                result += CONCAT_SLASH + customStorageLocation.getValue();
                            }
                        }


                        return result + " + " + '"' + "/" + '"';
                    }
                };
                break;
        }

        return fileConnection;
    }
}
