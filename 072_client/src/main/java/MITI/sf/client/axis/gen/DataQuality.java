package MITI.sf.client.axis.gen;

/** Remote interface for the agent's data quality tools. */
public interface DataQuality extends java.rmi.Remote {
    /** Replaces the semantic types by those of the uploaded file the request names. */
    public ExportSemanticTypesResponse updateSemanticTypes(ExportSemanticTypesRequest pRequest) throws java.rmi.RemoteException, MimbAgentFault;
}
