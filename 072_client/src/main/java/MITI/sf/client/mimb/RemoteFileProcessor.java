package MITI.sf.client.mimb;

import MITI.sf.client.axis.AbstractMimbClient;
import MITI.sf.client.axis.MimbUtil;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.DeleteTemporaryFileRequest;
import MITI.sf.client.axis.gen.GenerateTemporaryFileRequest;
import MITI.sf.client.axis.gen.GenerateTemporaryFileResponse;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.sf.client.axis.gen.UploadTemporaryFileRequest;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * A file parameter of a bridge run on a remote agent: before the run the parameter is pointed at
 * a temporary file of the agent (holding the local file's content when the run reads it); after a
 * successful run that writes it, the agent's file is downloaded to the local path. The agent's
 * file is deleted in the end. Directory parameters keep their path.
 */
public class RemoteFileProcessor {
	private final OpenModeType openMode;
	private final TypeType type;
	private final BridgeParameterType parameter;
	private final boolean compress;
	private String localPath;
	private String remoteHandle;

	public RemoteFileProcessor(OpenModeType openMode, TypeType type, BridgeParameterType parameter, boolean compress) {
		this.openMode = openMode;
		this.type = type;
		this.parameter = parameter;
		this.compress = compress;
	}

	public void preprocess(AbstractMimbClient client) throws RemoteException, IOException {
		if (type != TypeType.FILE)
			return;
		localPath = parameter.get_value();
		File local = new File(localPath);
		GenerateTemporaryFileResponse remote = client.getFileaccess().generateTemporaryFile(new GenerateTemporaryFileRequest("-" + local.getName(), null));
		remoteHandle = remote.getFileHandle();
		if (openMode != OpenModeType.WRITE && local.isFile())
			client.getFileaccess().uploadTemporaryFile(new UploadTemporaryFileRequest(remoteHandle, local));
		parameter.set_value(remote.getFilePath());
	}

	public void postprocess(AbstractMimbClient client, boolean success) throws RemoteException, IOException {
		if (remoteHandle == null)
			return;
		if (success && openMode != OpenModeType.READ)
			MimbUtil.downloadFile(client, localPath, remoteHandle, compress);
		client.getFileaccess().deleteTemporaryFile(new DeleteTemporaryFileRequest(remoteHandle));
		parameter.set_value(localPath);
	}
}
