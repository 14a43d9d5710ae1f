package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataFrameReader_load extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom ownerAtom, MIRModel mirModel) {

		// PARQUET is used when no format call supplies a source.
		String formatFallback = "PARQUET";
		Map<String, String> options = new HashMap<>();
		List<Function> calls = getOperationCalls(ownerAtom);
		// Calls are taken in order, so a later format call or a repeated option key overrides an
		// earlier one.
		for (Function call : calls) {
			if ("$format".equals(call.getName())) {
				String format = SparkUtil.getStringArgument(call.getParameters(), "source");
				if (format != null) {
					formatFallback = format;
				}
			}
			else if ("$option".equals(call.getName())) {
				List<ExecutionAtom> pms = call.getParameters();
				String key = SparkUtil.getStringArgument(pms, "key");
				String value = SparkUtil.getStringArgument(pms, "value");
				if ((key != null) && (value != null)) {
					// Keys are stored in upper case so that load can look up URL, DBTABLE and
					// QUERY whatever case the script used.
					options.put(key.toUpperCase(), value);
				}
			}
		}

		// Any format ending in CSV, such as a qualified class name, is reduced to plain CSV.
		if (formatFallback.toUpperCase().endsWith("CSV")) { //$NON-NLS-1$
			formatFallback = "CSV"; //$NON-NLS-1$
		}

		List<String> paths = SparkUtil.getStringArguments(parameters, "path");
		MIRConnectionDataSet packageMir = null;
		// Only the first attachment is checked; a connection data set found there is passed to the
		// file load.
		if (!ownerAtom.getAttachments().isEmpty()) {
			MIRObject mirObject = (MIRObject) ownerAtom.getAttachments().get(0);
			if (mirObject instanceof MIRConnectionDataSet) {
				packageMir = (MIRConnectionDataSet) mirObject;
			}
		}
		return load(formatFallback, paths, options, (MIRDiModel) mirModel, packageMir);
	}


	/**
	 * Builds the load transformation for the given format.
	 * JDBC sources are loaded from the DBTABLE option, or from the QUERY option when no table is given.
	 * File based formats (CSV, JSON, PARQUET, ORC, DELTA, AVRO, HUDI) are loaded from the given paths.
	 *
	 * @param format the source format
	 * @param paths the paths to load
	 * @param options the read options, keyed in upper case
	 * @param mirModel current MIR
	 * @param packageMir the connection data set attached to the call, or null
	 * @return the created MIR objects, empty for an unsupported format
	 */
	private List<MIRObject> load(String format, List<String> paths, Map<String, String> options, MIRDiModel mirModel, MIRConnectionDataSet packageMir) {
		List<MIRObject> outputLoad = new LinkedList<>();

		if ("JDBC".equalsIgnoreCase(format)) { //$NON-NLS-1$
			String dbUrl = options.get("URL"); //$NON-NLS-1$
			String table = options.get("DBTABLE"); //$NON-NLS-1$
			// DBTABLE takes precedence over QUERY; with neither, the result stays empty.
			if (table != null) {
				outputLoad = Transformations.loadTable(dbUrl, "JDBC", table, "Load jdbc", mirModel);
			}
			else {
				String query = options.get("QUERY");
				if (query != null) {
					outputLoad = Transformations.sql(query, mirModel);
				}
			}
		}
		else if ("CSV".equalsIgnoreCase(format) || //$NON-NLS-1$
				 "JSON".equalsIgnoreCase(format) || //$NON-NLS-1$
				 "PARQUET".equalsIgnoreCase(format) || //$NON-NLS-1$
				 "ORC".equalsIgnoreCase(format) || //$NON-NLS-1$
				 "DELTA".equalsIgnoreCase(format) || //$NON-NLS-1$
				 "AVRO".equalsIgnoreCase(format) || //$NON-NLS-1$
				 "ORG.APACHE.HUDI".equalsIgnoreCase(format) ) { //$NON-NLS-1$

			// Without a connection data set the file load is called with a null argument instead.
			if (packageMir == null) {
				outputLoad = Transformations.loadFile(format, paths, "Load", null, mirModel);
			}
			else {
				outputLoad = Transformations.loadFile(format, paths, "Load", mirModel, packageMir);
			}
		}

		return outputLoad;
	}
}
