package MITI.bridges.jdbc4.Import.database.mysql;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

/**
 * Main class to manage the import of a structure of several MySQL databases
 */
public class MySqlDirectoryImporter extends SchemaBasedDirectoryImporter {
  /**
   * Sets the name of the directory to host:port
   *
   * @param directory
   */
  protected void setDirectoryName (MIRDirectoryStructureModel directory) {
    // Connection options supply host and port, so for "dbhost" and 3306 the directory is named
    // "dbhost:3306".
    directory.setName(options.getHost() + ":" + options.getPort());
  }

  @Override
  public MIRStoreModel loadMultiModel (StreamingLoader importer, MIRStoreContent store) throws MIRException {
    // The base class builds the model first; only the system case is set afterwards, so every
    // other property comes from the shared schema-based import.
    MIRStoreModel model = super.loadMultiModel(importer, store);
    // Same system case value as both run methods of MySqlImportBridge, so directory and
    // single-model imports stay consistent.
    model.setSystemCase((byte) 2);
    return model;
  }
}
