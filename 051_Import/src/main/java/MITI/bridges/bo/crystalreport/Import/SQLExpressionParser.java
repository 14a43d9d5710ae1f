package MITI.bridges.bo.crystalreport.Import;

import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRReport;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;

/**
 * Parses the SQL of a report command (or an SQL expression field): a table resolves to the report
 * table of that name, else to the table of its schema on the statement's connection; a column to
 * the column of the tables the statement reads, else of the table its qualifier names. Tables and
 * columns missing from the report are created on the statement's connection.
 */
public class SQLExpressionParser extends MIRExpressionAnalyzer
{
	private final MIRBoCrystalReportImport bridge;
	private final MIRReport report;
	private ConnectionDefinition connection;

	public SQLExpressionParser(MIRLogger log, MIRBoCrystalReportImport bridge, MIRReport report)
	{
		super(log, 0, 0);
		this.bridge = bridge;
		this.report = report;
	}

	public void setConnection(ConnectionDefinition connection)
	{
		this.connection = connection;
	}

	@Override
	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> out, Collection<MIRElement> foundNames)
	{
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		String name = new LookupOptions(node, false).getName();
		// The second-to-last part is the qualifier: the schema for a table, the table for a
		// column.
		String qualifier = parts.size() > 1 ? parts.get(parts.size() - 2).getName() : null;
		// Nodes of element type 75 are resolved through table(), with the parts before the name as
		// schema and catalog.
		if (node.getDestinationElementType() == 75)
		{
			// For example, "cat.sch.T" gives table T, schema sch and catalog cat.
			foundNames.add(table(name, qualifier, parts.size() > 2 ? parts.get(parts.size() - 3).getName() : ""));
			return;
		}
		// The qualifier names the table only when no tables have been found yet; otherwise the
		// found tables are searched and the qualifier is ignored.
		Collection<MIRClassifier> tables = out.isEmpty() && qualifier != null ? List.of(table(qualifier, null, "")) : out;
		for (MIRClassifier table : tables)
		{
			MIRFeature feature = table.getFeature(name);
			if (feature != null)
			{
				foundNames.add(feature);
				return;
			}
		}
		// A missing column is created only when there is a single candidate table; with several,
		// the name stays unresolved.
		if (tables.size() == 1)
			foundNames.add(column(tables.iterator().next(), name));
	}

	private MIRClassifier table(String name, String schema, String catalog)
	{
		MIRClassifier table = bridge.getReportTable(report, name);
		// A report table of that name wins whatever its schema or catalog. Otherwise one is
		// created on the connection from setConnection.
		return table != null ? table : bridge.createTable(connection, catalog, schema == null ? "" : schema, name);
	}

	private MIRFeature column(MIRClassifier table, String name)
	{
		MIRFeature feature = table.getFeature(name);
		// Columns are created only on MIRClass tables; other classifiers give null.
		return feature != null || !(table instanceof MIRClass) ? feature : bridge.createColumn((MIRClass) table, name);
	}

	@Override
	public MIRFeature getDstFeature(MIRClassifier srcClassifier, LookupOptions rule)
	{
		return srcClassifier == null ? null : srcClassifier.getFeature(rule.getName());
	}
}
