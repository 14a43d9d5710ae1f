/*
 * Declares three log messages of the partner profiler SDK, two at DEBUG and one at ERROR. Their
 * texts come from ProfilerLiterals, the same literals class the profiler messages use.
 */
package MITI.messages.MIRProfilerPartnerSDK;

import MITI.literals.ProfilerLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the profiler SDK for partners; codes follow the scheme PPSDK_X****. */
public class PPSDK {
	public static final MessageLiteral DBG_STITCHING_MODEL = new MessageLiteral("PPSDK_D0001", ProfilerLiterals.DBG_STITCHING_MODEL, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_STITCHING_MODEL_CONNECTION = new MessageLiteral("PPSDK_D0002", ProfilerLiterals.DBG_STITCHING_MODEL_CONNECTION, MessageLevel.DEBUG);
	public static final MessageLiteral ERR_DUPLICATE_AGGREGATION_LINK = new MessageLiteral("PPSDK_E0003", ProfilerLiterals.ERR_DUPLICATE_AGGREGATION_LINK, MessageLevel.ERROR);
}
