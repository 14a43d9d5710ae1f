package MITI.bridges.qliksense.Import.Wrappers;

import java.io.File;

/** OpenDoc on the global handle (-1): an app id on a server, or a .qvf path on a desktop engine. */
public class OpenDocWrapper extends EngineRequest {
	private final String docName;

	public OpenDocWrapper(File file) {
		// The absolute path makes the desktop engine open this file, whatever the working
		// directory is.
		this(file.getAbsolutePath());
	}

	public OpenDocWrapper(String appId) {
		// -1 is the global handle, since no document is open yet.
		super(-1, "OpenDoc");
		docName = appId;
	}

	@Override
	protected Object params() {
		return array(docName);
	}
}
