/*
 * Configures the import bridge named by bridgeId to read the downloaded document, and the
 * MetaIntegrationXml export bridge to write into the XMI cache resource passed to the base task.
 * internalCall then runs the base conversion and marks that resource written only when the
 * conversion succeeded and produced a non-empty file.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.messages.MIRTibcoSpotfire.MBI_TISF;
import MITI.messages.MIRTibcoSpotfire.MBI_TSFS;

import java.io.File;

/**
 * Converts one downloaded document into its XMI cache file with the document import bridge; the
 * library's connections file goes to that bridge as -connections.file in its Miscellaneous parameter.
 */
public class DxpMimbTask extends MIMBTask {
  private final String name;
  private final String id;
  private final String bridgeId;
  private final File dxpFile;
  private final String misc;
  private final String connectionsFile;

  public DxpMimbTask(String name, String id, String bridgeId, File dxpFile, MIMBCacheResourceFile xmiResource, String misc, String connectionsFile) {
    super(xmiResource);
    this.name = name;
    this.id = id;
    this.bridgeId = bridgeId;
    this.dxpFile = dxpFile;
    this.misc = misc;
    this.connectionsFile = connectionsFile;
  }

  @Override
  public void prepareParameters() {
    setImportBridge(bridgeId);
    addImportOption("File", dxpFile.getPath());
    // The connections file is appended to any user Miscellaneous text with a space, and its path
    // is quoted; e.g. misc "-x 1" and file /tmp/c.json give: -x 1 -connections.file "/tmp/c.json".
    // A null misc gives only the -connections.file part.
    addImportOption(MBI_TISF.BP_MISCELLANEOUS.getParameterId(), (misc == null ? "" : misc + " ") + "-connections.file \"" + connectionsFile + "\"");
    setExportBridge("MetaIntegrationXml");
    addExportOption("File", cacheResource.getFile().getPath());
  }

  @Override
  public void displayStartMessage() {
    MBI_TSFS.STS_IMPORTING_DOCUMENT.log(logger, name + " (" + id + ")");
  }

  @Override
  public Boolean internalCall() {
    boolean done = super.internalCall();
    // A successful run that leaves an empty file is not marked written; the returned flag is still
    // the base call's own result.
    if (done && cacheResource.getFile().length() > 0) {
      cacheResource.setWritten();
    }
    return done;
  }
}
