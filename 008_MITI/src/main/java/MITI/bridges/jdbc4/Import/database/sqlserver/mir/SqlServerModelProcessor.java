/*
 * Lets the SQL Server model build hand classifiers of the external-table-database kind to a
 * separate stream helper, while every other classifier takes the inherited path. One list of
 * external referenced tables lives as long as this processor.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Classifier.ClassifierType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRPackage;

import java.util.ArrayList;

/** Builds the model of a SQL Server database; an external table of another database becomes a link to that database. */
public class SqlServerModelProcessor extends ModelProcessor {
	/**
	 * Passed to every external-table call on this processor, so all those calls share one list.
	 */
	private final ArrayList<MIRClass> externalRefedTables = new ArrayList<>();

	public SqlServerModelProcessor(ImportOptions options) {
		super(options);
	}

	@Override
	protected MIRClassifier createClassifier(MIRPackage mir_schema, Classifier dbClassfier) {
		// Only this classifier kind is redirected; any other kind falls through to the superclass.
		if (dbClassfier.getMIRType() == ClassifierType.EXTERNAL_TABLE_DB)
			return new SqlServerModelProcessorStream().createExternalTablesDB(this, model, mir_schema, dbClassfier, externalRefedTables);
		return super.createClassifier(mir_schema, dbClassfier);
	}
}
