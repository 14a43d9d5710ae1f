package MITI.sf.client.mimb;

import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.TypeType;

/** A file or directory parameter of a remote bridge run, with how the run opens it (read, write). */
public class RemoteFileProcessor {
	private final OpenModeType openMode;
	private final TypeType type;
	private final BridgeParameterType parameter;
	private final boolean compress;

	public RemoteFileProcessor(OpenModeType openMode, TypeType type, BridgeParameterType parameter, boolean compress) {
		this.openMode = openMode;
		this.type = type;
		this.parameter = parameter;
		this.compress = compress;
	}
}
