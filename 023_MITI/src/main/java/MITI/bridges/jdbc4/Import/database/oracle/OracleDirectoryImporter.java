package MITI.bridges.jdbc4.Import.database.oracle;

import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;

/** Imports an Oracle database as a directory of one model per schema (user). */
public class OracleDirectoryImporter extends SchemaBasedDirectoryImporter {
}
