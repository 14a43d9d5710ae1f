package MITI.bridges.jdbc4.Import.database.sqlserver.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Classifier.ClassifierType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRPackage;

import java.util.ArrayList;

/** Builds the model of a SQL Server database; external tables of another database become links to that database. */
public class SqlServerModelProcessor extends ModelProcessor {
	private final ArrayList<MIRClass> externalRefedTables = new ArrayList<>();

	public SqlServerModelProcessor(ImportOptions options) {
		super(options);
	}

	@Override
	protected MIRClassifier createClassifier(MIRPackage mir_schema, Classifier dbClassfier) {
		return createClassifier(this, model, mir_schema, dbClassfier, externalRefedTables);
	}

	/** Shared with the multi-model processor: EXTERNAL_TABLE_DB goes through the SQL Server stream, the rest to the base. */
	static MIRClassifier createClassifier(ModelProcessor processor, MITI.sdk.MIRStoreModel model, MIRPackage mir_schema, Classifier dbClassfier, ArrayList<MIRClass> externalRefedTables) {
		return new SqlServerModelProcessorStream().createExternalTablesDB(processor, model, mir_schema, dbClassfier, externalRefedTables);
	}
}
