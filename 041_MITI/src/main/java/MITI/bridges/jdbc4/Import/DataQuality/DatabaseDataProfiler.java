/*
 * Profiles each classifier the collector gives for types 13 and 25, if it has a namespace and at
 * least one feature, as its own task on a fixed thread pool. Each task opens its own connection,
 * runs one sample query, counts records, nulls and distinct values per column, then writes them as
 * properties on the shared model under its lock. Failed tasks are logged and collected, and the
 * first one is rethrown after the pool ends unless network errors count as success.
 */
package MITI.bridges.jdbc4.Import.DataQuality;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.JdbcConnectionHelper;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Profiles the data of the tables and views of an imported model: reads a sample of each (random
 * records where the database offers them and the options ask for them) and records on each column
 * how many records were read, how many were null, how many values were distinct, and a few of them.
 */
public class DatabaseDataProfiler {
	/**
	 * Caps the sample list at ten distinct values, taken in the order they were first read.
	 */
	private static final int SAMPLE_VALUES = 10;
	private final DatabaseEnvironmentImporter dbEnv;
	private final MIRStoreModel model;
	private final int threadsCount;
	private final IQuerySyntaxAdapter adapter;
	private final DataQualityBridgeOptions profileOptions;
	private final boolean successOnNetworkErrors;

	public DatabaseDataProfiler(DatabaseEnvironmentImporter dbEnv, MIRStoreModel model, int threadsCount, IQuerySyntaxAdapter adapter,
			DataQualityBridgeOptions profileOptions, boolean successOnNetworkErrors) {
		this.dbEnv = dbEnv;
		this.model = model;
		this.threadsCount = threadsCount;
		this.adapter = adapter;
		this.profileOptions = profileOptions;
		this.successOnNetworkErrors = successOnNetworkErrors;
	}

	/** Profiles every table and view of the model, several at a time. */
	public void setDataProfilingStatistic() throws MIRException {
		// A thread count of zero or less would make the fixed pool throw, so it becomes one
		// thread.
		ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, threadsCount));
		List<MIRException> errors = new ArrayList<>();
		for (MIRClassifier classifier : new ObjectCollector(new short[] { 13, 25 }).<MIRClassifier>collect(model)) {
			if (classifier.getNamespace() != null && classifier.getFeatureCount() > 0) {
				pool.execute(() -> {
					try {
						profile(classifier);
					} catch (MIRException e) {
						MBI_JDBC4.ERR_PROFILER_FAILED.log(e, classifier.getName());
						// The workers share one plain list; it is read only after the pool has
						// terminated.
						synchronized (errors) {
							errors.add(e);
						}
					}
				});
			}
		}
		// Shutting down still runs the tasks already queued; the wait that follows has no
		// practical limit.
		pool.shutdown();
		try {
			pool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (!errors.isEmpty() && !successOnNetworkErrors) {
			throw errors.get(0);
		}
	}

	/** @return the name the queries give the table or view */
	protected String getTableName(MIRClassifier classifier) {
		return classifier.getName();
	}

	private void profile(MIRClassifier classifier) throws MIRException {
		String schema = classifier.getNamespace().getName();
		// A sampling count of 0 or less still reads one record.
		long limit = Math.max(1, profileOptions.getSamplingRowCount());
		List<MIRFeature> features = new ArrayList<>();
		// Copies the features into a local list because removeIf below narrows it for this
		// classifier only.
		classifier.getFeatures().forEach(f -> features.add((MIRFeature) f));
		try (Connection connection = JdbcConnectionHelper.getNewDatabaseConnectionInstance(dbEnv.getConnectionOptions());
				Statement statement = connection.createStatement()) {
			List<String> queries = profileOptions.isLoadRandomSamples() ? adapter.buildQueryRandom(connection, schema, getTableName(classifier), "*", limit) : null;
			// Only the last query of the adapter's list is run. Without a list the template is
			// filled in, so a limit of 500 replaces @recordsLimit with "500".
			String query = queries != null ? queries.get(queries.size() - 1)
					: adapter.getDataQueryTemplate().replace("@columns", "*").replace("@from", adapter.buildQueryTableName(schema, getTableName(classifier)))
							.replace("@recordsLimit", String.valueOf(limit));
			long rows = 0;
			// Sized before features are dropped; after removeIf, index i follows the narrowed list
			// and the spare slots stay unused.
			long[] nulls = new long[features.size()];
			List<Set<String>> distinct = new ArrayList<>();
			features.forEach(f -> distinct.add(new LinkedHashSet<>()));
			try (ResultSet rs = statement.executeQuery(query)) {
				// only the features that are columns of the result are read (not a view's SQL CONDITION)
				Set<String> columns = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
				// Labels go into a case-insensitive set, so a feature named "id" matches a column
				// labelled "ID".
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					columns.add(rs.getMetaData().getColumnLabel(i));
				}
				features.removeIf(f -> !columns.contains(f.getName()));
				while (rs.next()) {
					rows++;
					for (int i = 0; i < features.size(); i++) {
						String value = rs.getString(features.get(i).getName());
						if (value == null) {
							nulls[i]++;
						} else {
							distinct.get(i).add(value);
						}
					}
				}
			}
			// the model is shared by the profiling threads
			synchronized (model) {
				for (int i = 0; i < features.size(); i++) {
					MIRFeature feature = features.get(i);
					// Every profiled column of the table gets the same record count.
					ModelProcessor.setProperty(model, feature, "Profiled records", String.valueOf(rows), null);
					ModelProcessor.setProperty(model, feature, "Null values", String.valueOf(nulls[i]), null);
					// Nulls never enter the set, so the distinct count covers non-null values
					// only.
					ModelProcessor.setProperty(model, feature, "Distinct values", String.valueOf(distinct.get(i).size()), null);
					ModelProcessor.setProperty(model, feature, "Sample values",
							String.join(", ", distinct.get(i).stream().limit(SAMPLE_VALUES).toList()), null);
				}
			}
		} catch (SQLException e) {
			throw new MIRException(MBI_JDBC4.ERR_PROFILER_FAILED.getMessage(classifier.getName()), e);
		}
	}
}
