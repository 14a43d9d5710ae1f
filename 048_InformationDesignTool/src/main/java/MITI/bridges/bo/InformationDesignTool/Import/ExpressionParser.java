package MITI.bridges.bo.InformationDesignTool.Import;

import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRJoin;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;

/**
 * Parses the SQL of data foundation expressions (columns, joins, derived tables): a qualified name
 * [[catalog.]owner.]table.column resolves through the bridge's tables (those of the join first,
 * within the source of the connection context); in a table expression (context 1) a plain name
 * that is no column of the tables found so far is a table.
 */
public class ExpressionParser extends MIRExpressionAnalyzer
{
	/** 0: column expressions, 1: table expressions. */
	public int context;
	public String connectionContext;
	public MIRJoin joinContext;

	private final MIRBoInformationDesignToolImport bridge;

	public ExpressionParser(MIRLogger log, MIRBoInformationDesignToolImport bridge)
	{
		super(log, 3, 0);
		this.bridge = bridge;
	}

	@Override
	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> out, Collection<MIRElement> foundNames)
	{
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		int n = parts.size();
		// With no name parts, the name comes from the node itself; otherwise the last part is the
		// name looked up.
		String name = n == 0 ? new LookupOptions(node, false).getName() : parts.get(n - 1).getName();
		if (n >= 2)
		{
			// Parts are counted from the end, e.g. "c.o.t.col" gives catalog c, owner o and table
			// t. Missing parts are passed as "".
			MIRClassifier table = bridge.findTable(joinContext, connectionContext, n >= 4 ? parts.get(n - 4).getName() : "",
					n >= 3 ? parts.get(n - 3).getName() : "", parts.get(n - 2).getName());
			MIRFeature column = table == null ? null : bridge.findColumn(table, name);
			// On a table whose definition is unknown, a missing column is created; on a defined
			// table it is reported instead.
			if (column == null && table instanceof MIRClass && !bridge.isTableDefined((MIRClass) table))
				column = bridge.createColumn((MIRClass) table, name);
			if (column != null)
			{
				out.add(table);
				foundNames.add(column);
			}
			else
				bridge.complainObjectNotFound(node.getName());
			// A qualified name never falls through to the unqualified lookup below.
			return;
		}
		// For an unqualified name, the first table in the order of out that has the column wins.
		for (MIRClassifier table : out)
		{
			MIRFeature column = bridge.findColumn(table, name);
			if (column != null)
			{
				foundNames.add(column);
				return;
			}
		}
		// Only a table expression treats an unresolved plain name as a table; in a column
		// expression it is left unresolved without a report.
		if (context == 1)
		{
			MIRClassifier table = bridge.findTable(joinContext, connectionContext, "", "", name);
			if (table != null)
			{
				out.add(table);
				foundNames.add(table);
			}
		}
	}

	@Override
	public MIRFeature getDstFeature(MIRClassifier srcClassifier, LookupOptions rule)
	{
		return srcClassifier == null ? null : bridge.findColumn(srcClassifier, rule.getName());
	}
}
