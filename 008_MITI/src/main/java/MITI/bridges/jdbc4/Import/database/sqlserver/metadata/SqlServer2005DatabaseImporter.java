/*
 * Imports SQL Server 2005 metadata with the same behaviour as the 2008 importer and changes only
 * the list of catalog views. The 2008 importer calls the setSQLServerMetadataTables hook outside
 * browse mode, so this list replaces the 2008 one there. It is the 2008 list without
 * sys.sql_expression_dependencies.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

public class SqlServer2005DatabaseImporter extends SqlServer2008DatabaseImporter {
	
	public SqlServer2005DatabaseImporter(ImportOptions options)
			throws MIRException {
		super(options);
	}

	public SqlServer2005DatabaseImporter(ImportOptions options,
			DatabaseEnvironmentImporter environmentInporter)
			throws MIRException {
		super(options, environmentInporter);
	}	
		
	static String[] metadataTables = new String[] {
		"sys.databases",
		"sys.extended_properties",
		"sys.database_principals",
		"sys.objects",
		"sys.types",
		"sys.columns",
		"sys.default_constraints",
		"sys.identity_columns",
		"sys.index_columns",
		"sys.key_constraints",
		"sys.foreign_key_columns",
		"sys.triggers",
		"sys.trigger_events",
		"sys.parameters",
		"sys.synonyms",
		"sys.sql_modules",
		"sys.all_objects",
	};	
	
		
	/**
	 * Static fields are not polymorphic, so without this override the inherited method would still
	 * pass the 2008 array rather than this one.
	 */
	@Override
	protected void setSQLServerMetadataTables() {
		setMetadataTables(metadataTables);
	}	
}
