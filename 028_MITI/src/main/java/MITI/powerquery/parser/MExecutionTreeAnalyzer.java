package MITI.powerquery.parser;

import MITI.code.analyzer.ExecutionTreeAnalyzer;
import MITI.sdk.MIRModel;

/** Execution tree analyzer of Power Query M scripts, building into the given model. */
public class MExecutionTreeAnalyzer extends ExecutionTreeAnalyzer {
	public MExecutionTreeAnalyzer(MIRModel model) {
		// Adds no behavior; the model is passed straight to the base analyzer.
		super(model);
	}
}
