/*
 * Attaches native query text to a data source for a Value.NativeQuery call. The target and query
 * are read from the first two Pair arguments. The target is checked first for a store connection
 * and then for an already attached data source. A connection yields a new data source built from
 * it, this handler's table and a handler picked for that connection, while an attached data source
 * is reused. In both cases the query is set on the data source, which is the only element of the
 * returned list.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.PowerQueryDataSourceHandlers;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;

import java.util.LinkedList;
import java.util.List;

/**
 * Power Query function Value_NativeQuery handling.
 */
public class Value_NativeQuery extends PowerQueryHandlerBase
{
	public Value_NativeQuery (PowerQueryParseContext context) {super (context);}

	@Override protected List<MIRObject> handle (List<? extends ExecutionAtom> args, ExecutionAtom functionName, MIRModel tr) throws MIRException
	{
		List<MIRObject> models = new LinkedList<>();
		ExecutionAtom targetAtom = null;
		ExecutionAtom queryAtom = null;
		ExecutionAtom codeLanguageAtom;
		ExecutionAtom mappingAtom;
		if (args.size () >= 1 && (args.get (0) instanceof Pair))
		{
			targetAtom = ((Pair)args.get (0)).getRight ();
		}
		if (args.size () >= 2 && (args.get (1) instanceof Pair))
		{
			queryAtom = ((Pair)args.get (1)).getRight ();
		}
		if (args.size () >= 3 && (args.get (2) instanceof Pair))
		{
			codeLanguageAtom = ((Pair)args.get (2)).getRight ();
		}
		if (args.size () >= 4 && (args.get (3) instanceof Pair))
		{
			mappingAtom = ((Pair)args.get (3)).getRight ();
		}
		// A missing query argument leaves this empty default, which is still set on the data
		// source.
		String query = "";
		if (queryAtom != null)
		{
			query = queryAtom.getValue ();
		}
		if (targetAtom != null)
		{
			// we either got a connection, or we got an attached data source
			PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource (targetAtom);
			MIRStoreConnection connection = MUtil.getConnectionAttachment (targetAtom);
			if (connection != null)
			{
				// we create a PowerQueryDataSource which refers to the connection
				MIRClassifier todo = getTable ();
				// The handler is chosen to match the connection, so the new data source is
				// processed the same way as a source built directly from that connection.
				PowerQueryHandlerBase handler = PowerQueryDataSourceHandlers.getHandler (connection, context);
				dataSource = new PowerQueryDataSource (connection, todo, handler);
				dataSource.setSqlQuery (query);
				models.add (dataSource);
			}
			else
			if (dataSource != null)
			{
				// no connection is available, use query available at this stage
				dataSource.setSqlQuery (query);
				models.add (dataSource);
			}
		}
		// The list is empty when there is no target or when the target carries neither attachment.
		return models;
	}
}
