package MITI.bridges.bo;

import MITI.bridges.javabridge.BridgeOptions;

import java.io.File;

/** The local repository folder of the BusinessObjects tests (src/test/resources/bo/repository) and the logon to it. */
public final class BoRepositoryFolder {
	private BoRepositoryFolder() {
	}

	/**
	 * The folder path is relative to the working directory, so tests must run from the project
	 * root.
	 */
	public static BridgeOptions logon(String password) {
		BridgeOptions options = new BridgeOptions();
		options.addOption("System", new File("src/test/resources/bo/repository").getAbsolutePath());
		options.addOption("User name", "admin");
		options.addOption("Password", password);
		return options;
	}
}
