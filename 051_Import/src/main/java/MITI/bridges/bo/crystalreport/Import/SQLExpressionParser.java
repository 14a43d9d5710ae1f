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
 * Parses the SQL of a report command (or an SQL expression field): a qualified name resolves to
 * the column of the report table named by its qualifier, a plain name to a column of the tables
 * found so far, else to a table; tables and columns missing from the report are created on the
 * statement's connection.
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
		if (parts.size() > 1)
		{
			MIRClassifier table = table(parts.get(parts.size() - 2).getName(), parts.size() > 2 ? parts.get(parts.size() - 3).getName() : null);
			out.add(table);
			foundNames.add(column(table, name));
			return;
		}
		for (MIRClassifier table : out)
		{
			MIRFeature feature = table.getFeature(name);
			if (feature != null)
			{
				foundNames.add(feature);
				return;
			}
		}
		MIRClassifier table = bridge.getReportTable(report, name);
		if (table == null && out.size() == 1)
		{
			foundNames.add(column(out.iterator().next(), name));
			return;
		}
		table = table(name, null);
		out.add(table);
		foundNames.add(table);
	}

	private MIRClassifier table(String name, String schema)
	{
		MIRClassifier table = bridge.getReportTable(report, name);
		return table != null ? table : bridge.createTable(connection, null, schema, name);
	}

	private MIRFeature column(MIRClassifier table, String name)
	{
		MIRFeature feature = table.getFeature(name);
		return feature != null || !(table instanceof MIRClass) ? feature : bridge.createColumn((MIRClass) table, name);
	}

	@Override
	public MIRFeature getDstFeature(MIRClassifier srcClassifier, LookupOptions rule)
	{
		return srcClassifier == null ? null : srcClassifier.getFeature(rule.getName());
	}
}
