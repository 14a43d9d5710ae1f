/*
 * Profiles each requested object in a task of its own on a thread pool, each task taking a fresh
 * importer from the supplier. For one object it connects, opens the object with a row limit, and
 * feeds every row or record it reads to per-column counters and to an optional sampler. It then
 * closes the object and writes one XML file named by the numeric object id. A failure is logged
 * for that object alone and the other tasks go on.
 */
package MITI.dataquality;

import MITI.MIRException;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.bridges.javabridgeinterface.DataQualityObjectId;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.w3c.dom.Element;

/**
 * Profiles and samples the objects a data profiling run names: each object is read through a
 * DataQualityImport (one per task, from the supplier) and its result goes to the output folder as
 * OBJECT.xml (OBJECT the repository object id): &lt;DataQuality&gt; with the row counts, one
 * &lt;Column&gt; per column or path (values, empty values, distinct values, min, max) and the
 * &lt;Sample&gt;.
 */
public class MIRDataQualityManager
{
	/**
	 * Caps the distinct set of each column, so the reported distinct count never exceeds this
	 * value and memory stays bounded.
	 */
	private static final int MAX_DISTINCT = 10000;

	/** Counts of one column. */
	private static final class Column
	{
		long values;
		long empty;
		final Set<String> distinct = new HashSet<String>();
		String min;
		String max;

		void add(String v)
		{
			// Null and empty strings count only as empty; they take no part in distinct, min or
			// max.
			if (v == null || v.isEmpty())
			{
				empty++;
				return;
			}
			values++;
			if (distinct.size() < MAX_DISTINCT)
			{
				distinct.add(v);
			}
			min = min == null || compare(v, min) < 0 ? v : min;
			max = max == null || compare(v, max) > 0 ? v : max;
		}

		/** Numbers compare as numbers, other values (ISO dates and times among them) as text. */
		static int compare(String a, String b)
		{
			try
			{
				// Numeric when both sides parse, so "9" < "10"; if either side fails to parse,
				// both compare as text, so "10" < "9a". Equal numbers such as "1.0" and "1" keep
				// the earlier value as min or max.
				return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
			}
			catch (NumberFormatException e)
			{
				return a.compareTo(b);
			}
		}
	}

	public static void profile(DataQualityOptions options, int threads, Supplier<? extends DataQualityImport> importer) throws MIRException
	{
		// Defaults to the current directory.
		File output = options.getOutputDirectory() != null ? options.getOutputDirectory() : new File(".");
		output.mkdirs();
		List<Callable<Boolean>> tasks = new ArrayList<Callable<Boolean>>();
		for (DataQualityObjectId id : options.getObjectIds())
		{
			tasks.add(() -> {
				try
				{
					profile(options, id, importer.get(), output);
					return true;
				}
				catch (Exception e)
				{
					// Any exception is logged with the dot-joined path and ends only this object's
					// task.
					BLIB.ERR_OPERATION_FAILED.log(e, String.join(".", id.getMimbObjectId()) + ": " + e.getMessage());
					return false;
				}
			});
		}
		MIRThreadPoolManager pool = new MIRThreadPoolManager("dataquality", threads, MIRLogger.getLogger());
		pool.invokeTasks(tasks);
		pool.close();
	}

	private static void profile(DataQualityOptions options, DataQualityObjectId id, DataQualityImport importer, File output) throws MIRException
	{
		String[] path = id.getMimbObjectId();
		// The larger of the enabled limits: profiling 1000 and sampling 100 give 1000, while both
		// disabled give 0, which reads every row. The sampler gets its own limit separately.
		int rows = Math.max(options.isDataProfilingEnabled() ? options.getProfilingRowLimit() : 0, options.isDataSamplingEnabled() ? options.getSamplingRowLimit() : 0);
		// Connected outside the try, so a failed connect reaches no disconnect.
		Object context = importer.connect();
		ObjectMetadata object = null;
		try
		{
			object = importer.open(path, id.getType(), context, rows, id.getQuery());
			if (object == null)
			{
				// A null from open means nothing is written; finally still disconnects.
				return;
			}
			Object cursor = object.getOpContext();
			MITI.bridges.dataquality.DataSampler sampler = options.isDataSamplingEnabled()
				? importer.getDataSampler(path, context, cursor, options.getSamplingRowLimit(), Integer.toString(id.getMmObjectId())) : null;
			Map<String, Column> columns = new LinkedHashMap<String, Column>();
			long read = 0;
			long total = -1;
			ObjectMetadata.DqTabularReader tabular = object.getTabularReader();
			if (tabular != null)
			{
				String[] headers = tabular.getHeaders(path, cursor);
				// The limit is tested before reading, so no row past it is fetched, and read ends
				// as the number of rows read.
				for (String[] row; (rows <= 0 || read < rows) && (row = tabular.read(path, cursor)) != null; read++)
				{
					for (int i = 0; i < row.length; i++)
					{
						// A cell is keyed by its header, or by its 1-based position when headers
						// are missing or too short: with headers [id, name], a third cell goes to
						// "3". Repeated header names share one Column.
						columns.computeIfAbsent(headers != null && i < headers.length ? headers[i] : Integer.toString(i + 1), k -> new Column()).add(row[i]);
					}
					if (sampler != null)
					{
						sampler.addRecord(row);
					}
				}
				// -1 whenever profiling is disabled.
				total = options.isDataProfilingEnabled() ? tabular.getCountAll(path, context, cursor) : -1;
			}
			else
			{
				ObjectMetadata.DqHierarchicalReader hierarchical = object.getHierarchicalReader();
				for (Map<String[], String> record; (rows <= 0 || read < rows) && (record = hierarchical.read(path, cursor)) != null; read++)
				{
					// Path keys are joined with dots, so {"a","b"} is counted under "a.b".
					record.forEach((k, v) -> columns.computeIfAbsent(String.join(".", k), n -> new Column()).add(v));
					if (sampler != null)
					{
						sampler.addRecord(record);
					}
				}
				total = options.isDataProfilingEnabled() ? hierarchical.getCountAll(path, context, cursor) : -1;
			}
			// closed before writing: a reader may hand the sampler its sample on close
			object = null;
			importer.close(path, cursor);
			// With profiling disabled the map is empty and no Column elements are written.
			write(output, id, read, total, options.isDataProfilingEnabled() ? columns : new LinkedHashMap<String, Column>(), sampler);
		}
		finally
		{
			try
			{
				if (object != null)
				{
					importer.close(path, object.getOpContext());
				}
			}
			finally
			{
				importer.disconnect(context);
			}
		}
	}

	private static void write(File output, DataQualityObjectId id, long read, long total, Map<String, Column> columns,
		MITI.bridges.dataquality.DataSampler sampler) throws MIRException
	{
		Element root = XmlUtil.parseString("<DataQuality/>");
		root.setAttribute("objectId", Integer.toString(id.getMmObjectId()));
		// Path segments are joined with the U+2028 line separator rather than a dot.
		root.setAttribute("path", String.join("\u2028", id.getMimbObjectId()));
		root.setAttribute("rowsRead", Long.toString(read));
		root.setAttribute("rowCount", Long.toString(total));
		columns.forEach((name, c) -> {
			Element e = XmlUtil.appendNewElement(root, "Column");
			e.setAttribute("name", name);
			e.setAttribute("values", Long.toString(c.values));
			e.setAttribute("empty", Long.toString(c.empty));
			e.setAttribute("distinct", Integer.toString(c.distinct.size()));
			// min and max are always set together, on the first non-empty value.
			if (c.min != null)
			{
				e.setAttribute("min", c.min);
				e.setAttribute("max", c.max);
			}
		});
		if (sampler != null)
		{
			XmlUtil.setElementValue(XmlUtil.appendNewElement(root, "Sample"), sampler.getSample());
		}
		// Written as objectId.xml in UTF-8, replacing any earlier file for the same object.
		FileUtil.writeContent(new File(output, id.getMmObjectId() + ".xml"), XmlUtil.getString(root), FileUtil.UTF8);
	}
}
