package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.bridges.TibcoSpotfire.Server.Common.Item;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.sdk.MIRStoreContent;

import java.io.File;

/** A library item being imported: its content in the repository model, its cached files and its conversion task. */
public class SpotfireLibraryObject {
  public final Item item;
  public final MIRStoreContent modelContent;
  /**
   * Unlike item and modelContent these can be changed and start null; getSpecificationFile stays
   * null until nativeResource is set.
   */
  public String bridgeId;
  public MIMBCacheResourceFile nativeResource;
  public MIMBCacheResourceFile xmiResource;
  public DxpMimbTask mimbTask;

  public SpotfireLibraryObject(Item item, MIRStoreContent modelContent) {
    this.item = item;
    this.modelContent = modelContent;
  }

  /** The downloaded document, or null before its download. */
  public File getSpecificationFile() {
    return nativeResource == null ? null : nativeResource.getFile();
  }
}
