package MITI.BiBridgeLib;

import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRModel;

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
		List<MIRJoin> joins = MIRReportingLib.collect(model, MIRJoin.class);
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
