package MITI.bridges.jdbc4.Import.database.teradata;

import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;

/** Imports a Teradata server as a directory of one model per database (schema). */
public class TeradataDirectoryImporter extends SchemaBasedDirectoryImporter {
}
