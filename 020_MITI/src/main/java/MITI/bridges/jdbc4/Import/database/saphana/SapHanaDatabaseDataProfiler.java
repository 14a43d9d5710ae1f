/*
 * Runs the generic database profiling with one change, the name a classifier is queried by.
 */
package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.jdbc4.Import.DataQuality.DatabaseDataProfiler;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRStoreModel;

/** Profiles the data of a SAP HANA model: a calculation view is queried by its package/view name. */
public class SapHanaDatabaseDataProfiler extends DatabaseDataProfiler {
	public SapHanaDatabaseDataProfiler(DatabaseEnvironmentImporter dbEnv, MIRStoreModel model, int threadsCount, IQuerySyntaxAdapter adapter,
			DataQualityBridgeOptions profileOptions, boolean successOnNetworkErrors) {
		super(dbEnv, model, threadsCount, adapter, profileOptions, successOnNetworkErrors);
	}

	@Override
	protected String getTableName(MIRClassifier classifier) {
		// A calculation view with a non-empty physical name is queried by it, in the package/view
		// form such as a.b/VIEW. Any other classifier, or a calculation view whose physical name
		// is empty, falls back to the base naming.
		return Classifier.ClassifierType.CALCULATION_VIEW.toString().equals(classifier.getNativeType()) && !classifier.getPhysicalName().isEmpty()
				? classifier.getPhysicalName() : super.getTableName(classifier);
	}
}
