/*
 * Each call takes one request bean and can throw RemoteException or the agent's MimbAgentFault,
 * which AbstractMimbClient.processRemoteException turns into an IllegalStateException. MimbClient
 * backs this interface with a REST stub at the fileaccess service URL. MimbUtil.downloadFile reads
 * a whole file through repeated getTemporaryFileContent calls.
 */
package MITI.sf.client.axis.gen;

/** Remote interface for the agent's temporary files: made, uploaded, read, listed and deleted by handle. */
public interface FileAccess extends java.rmi.Remote {
    public GenerateTemporaryFileResponse generateTemporaryFile(GenerateTemporaryFileRequest pRequest) throws java.rmi.RemoteException, MimbAgentFault;

    public GenerateTemporaryDirectoryResponse generateTemporaryDirectory(GenerateTemporaryDirectoryRequest pRequest) throws java.rmi.RemoteException, MimbAgentFault;

    public void uploadTemporaryFile(UploadTemporaryFileRequest pRequest) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Returns one block per call; downloadFile asks for blocks of 1 << 20 = 1048576 bytes,
     * advances the offset by the bytes read and stops at end of file or when a block reads zero
     * bytes.
     */
    public GetTemporaryFileContentResponse getTemporaryFileContent(GetTemporaryFileContentRequest pRequest) throws java.rmi.RemoteException, MimbAgentFault;

    public ListTemporaryFilesResponse listTemporaryFiles(ListTemporaryFilesRequest pRequest) throws java.rmi.RemoteException, MimbAgentFault;

    public void deleteTemporaryFile(DeleteTemporaryFileRequest pRequest) throws java.rmi.RemoteException, MimbAgentFault;

    public void deleteTemporaryDirectory(DeleteTemporaryDirectoryRequest pRequest) throws java.rmi.RemoteException, MimbAgentFault;
}
