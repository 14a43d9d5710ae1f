/*
 * Resolves the data source for a Web.Contents call and sets its URL from the target, extending it
 * with the RelativePath option when one is given. Options come from a record in the second
 * argument. Headers and Query entries are only written to the debug log and do not change the URL.
 * The returned list holds the data source when a target is present; otherwise it is empty.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTypeValue;
import MITI.util.rest.RestUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler for Power Query formula Web.Contents.
 * 
 * It sets the URL of the data source, appending the relative path option if given.
 */
public class Web_Contents extends PowerQueryHandlerBase
{
	public Web_Contents (PowerQueryParseContext context) { super (context); }

	@Override protected List<MIRObject> handle (List<? extends ExecutionAtom> args, ExecutionAtom functionName, MIRModel tr) throws MIRException
	{
		List<MIRObject> models = new LinkedList<>();
		// TODO: use taken values
		ExecutionAtom target = null;
		ExecutionAtom optionAtom = null;
		if (args.size () >= 1 && args.get (0) instanceof Pair)
		{
			target = ((Pair)args.get (0)).getRight ();
		}
		if (args.size () >= 2 && args.get (1) instanceof Pair)
		{
			optionAtom = ((Pair)args.get (1)).getRight ();
		}
		ExecutionAtom headers = null;
		ExecutionAtom relativePath = null;
		ExecutionAtom timeout = null;
		ExecutionAtom query = null;
		// When the second argument is not a Sequence, every option stays null and the URL is the
		// target alone.
		if (optionAtom instanceof Sequence)
		{
			headers = MUtil.getOption ((Sequence)optionAtom, "Headers");
			relativePath = MUtil.getOption ((Sequence)optionAtom, "RelativePath");
			timeout = MUtil.getOption ((Sequence)optionAtom, "Timeout");
			query = MUtil.getOption ((Sequence)optionAtom, "Query");
		}
		if (target != null)
		{
			// The data source is added to the result before its URL is computed; setUrl at the end
			// updates the same object.
			PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource (target, this, tr);
			models.add (dataSource);
			String url = target.getValue ();
			// A target with no literal value falls back to its operation text.
			if (url == null) url = target.getOperation ();
			if (headers instanceof Sequence)
			{
				for (ExecutionAtom header : ((Sequence)headers).getValues ())
				{
					String name = header.getName ();
					// header values may carry credentials, so only the name is logged
					String message = String.format ("Http header parameter %s", name);
					BLIB.DBG_DEBUG.log (message);
				}
			}
			if (query instanceof Sequence)
			{
				for (ExecutionAtom param : ((Sequence)query).getValues ())
				{
					String name = param.getName ();
					String value = param.getValue ();
					// Unlike headers, query parameters are logged together with their values.
					String message = String.format ("Http request parameter %s = %s", name, value);
					BLIB.DBG_DEBUG.log (message);
				}
			}
			if (relativePath != null)
			{
				String path = relativePath.getValue ();
				// Without a literal value, a Sequence takes its path from its attachments. The
				// loop keeps overwriting the path, so the name of the last MIRTypeValue wins. Any
				// other atom uses its operation text instead.
				if (path == null)
				{
					if (relativePath instanceof Sequence)
					{
						for (MIRObject value : relativePath.getAttachments ())
						{
							if (value instanceof MIRTypeValue) path = value.getName ();
						}
					}
					else
					{
						path = relativePath.getOperation ();
					}
				}
				// The appended result replaces the base URL, so the relative path is included in
				// what setUrl receives.
				url = RestUtil.appendURLPath (url, path);
			}
			dataSource.setUrl (url);
		}
		return models;
	}
}
