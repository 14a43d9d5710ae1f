/*
 * Sets up an MIMBTask that runs the given import bridge on the downloaded file with the item's
 * Miscellaneous options and exports to MetaIntegrationXml into the cache resource's file.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;

import java.io.File;

/** Converts one downloaded catalog item into its XMI cache file with a file import bridge. */
public abstract class CatalogItemTask extends MIMBTask {
	private final CatalogItem item;
	private final File file;
	private final String options;
	private final String bridge;

	protected CatalogItemTask(String bridge, CatalogItem item, File file, MIMBCacheResourceFile xmiFile, String options) {
		super(xmiFile);
		this.bridge = bridge;
		this.item = item;
		this.file = file;
		this.options = options;
	}

	@Override
	public void prepareParameters() {
		setImportBridge(bridge);
		addImportOption("File", file.getPath());
		addImportOption("Miscellaneous", options);
		setExportBridge("MetaIntegrationXml");
		addExportOption("File", cacheResource.getFile().getPath());
	}

	@Override
	public void displayStartMessage() {
		MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG.log(logger, new Object[] { "Importing " + item.getPath() + " (" + item.getId() + ")" });
	}

	@Override
	public Boolean internalCall() {
		boolean done = super.internalCall();
		// The cache entry is marked written only when the call succeeded and the export left a
		// non-empty file, so a zero-length output is never counted as cached.
		if (done && cacheResource.getFile().length() > 0) cacheResource.setWritten();
		return done;
	}
}
