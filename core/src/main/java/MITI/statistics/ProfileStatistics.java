/*
 * Counts every object reached by a depth traversal of one model, grouped by element type name,
 * then logs the model name, the total and the per-type counts as one info message. compute must
 * run before print, and each run of compute starts again from zero.
 */
package MITI.statistics;

import java.util.Map;
import java.util.TreeMap;

import MITI.MIRException;
import MITI.literals.ModelBridgeLiterals;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixCache;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Counts the objects of an imported model by element type, and logs the counts. */
public class ProfileStatistics
{
	private static final MessageLiteral MODEL_STATISTICS = new MessageLiteral("STAT_I0001", ModelBridgeLiterals.MODEL_STATISTICS, MessageLevel.INFO);

	private final MIRModel model;
	/**
	 * Kept sorted by type name, so the logged list comes out in a stable order.
	 */
	private final Map<String, Integer> counts = new TreeMap<>();
	private int total;

	public ProfileStatistics(MIRModel model, MIRMixCache cache)
	{
		this.model = model;
	}

	/** Walks the model and everything it owns. */
	public void compute() throws MIRException
	{
		// Cleared so that a second compute replaces the counts instead of adding to them.
		counts.clear();
		total = 0;
		model.depthTraversal(new MIR_Object.MIRTraversalOperation()
		{
			public boolean traverse(MIRObject object)
			{
				// The first object of a type stores 1, and each later one adds 1 to it.
				counts.merge(MIRElementType.getName(object.getElementType()), 1, Integer::sum);
				total++;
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

	public void print(MIRLogger logger)
	{
		StringBuilder sb = new StringBuilder();
		// For counts Attribute=3 and Class=1 this builds "Attribute: 3, Class: 1"; the separator
		// is left out only before the first entry.
		counts.forEach((type, n) -> sb.append(sb.length() > 0 ? ", " : "").append(type).append(": ").append(n));
		MODEL_STATISTICS.log(logger, model.getName(), total, sb);
	}
}
