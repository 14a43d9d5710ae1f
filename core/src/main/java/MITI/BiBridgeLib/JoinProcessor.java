package MITI.BiBridgeLib;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cleans the joins of a BI model: a join that lost one of its tables is removed, and of joins
 * between the same tables on the same condition only the first stays.
 */
public class JoinProcessor
{
	private final MIRModel model;

	public JoinProcessor(MIRModel model)
	{
		this.model = model;
	}

	public void run()
	{
		List<MIRJoin> joins = new ArrayList<MIRJoin>();
		try
		{
			model.depthTraversal(new MIR_Object.MIRTraversalOperation()
			{
				public boolean traverse(MIRObject object)
				{
					if (object instanceof MIRJoin)
					{
						joins.add((MIRJoin) object);
					}
					return true;
				}

				public void pre_process(MIRObject object, boolean toDo)
				{
				}

				public void post_process(MIRObject object)
				{
				}
			});
		}
		catch (MITI.MIRException e)
		{
			// collecting throws nothing
		}
		Set<String> seen = new HashSet<String>();
		for (MIRJoin join : joins)
		{
			List<String> tables = new ArrayList<String>();
			boolean complete = !join.getJoinRoles().isEmpty();
			for (MIRJoinRole role : join.getJoinRoles())
			{
				MIRClassifier c = role.getClassifier();
				complete &= c != null;
				tables.add(c == null ? "" : c.getPath(true));
			}
			tables.sort(null);
			MIRClassifierMap map = join.getDestinationOfClassifierMap();
			String key = tables + "\0" + (map == null ? "" : map.getOperation());
			if (!complete || !seen.add(key))
			{
				join.recursiveDelete();
			}
		}
	}
}
