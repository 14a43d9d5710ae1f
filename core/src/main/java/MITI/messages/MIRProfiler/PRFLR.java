/*
 * Declares the profiler's log messages as constants, each binding a code, a text from
 * ProfilerLiterals and a level.
 */
package MITI.messages.MIRProfiler;

import MITI.literals.ProfilerLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the profiler; codes follow the scheme PRFLR_X****, X being the level letter. */
public class PRFLR {
	public static final MessageLiteral INPUT_FILE_NOT_FOUND = new MessageLiteral("PRFLR_E0001", ProfilerLiterals.INPUT_FILE_NOT_FOUND, MessageLevel.ERROR);
	/**
	 * The number in each code follows declaration order regardless of level. So the INFO messages
	 * I0002 and I0003 sit between the errors E0001 and E0004, and a new message would take 0007
	 * whatever its level.
	 */
	public static final MessageLiteral MSG_ITERATORS_ORDER = new MessageLiteral("PRFLR_I0002", ProfilerLiterals.MSG_ITERATORS_ORDER, MessageLevel.INFO);
	public static final MessageLiteral MSG_START_ITERATING_MODEL = new MessageLiteral("PRFLR_I0003", ProfilerLiterals.MSG_START_ITERATING_MODEL, MessageLevel.INFO);
	public static final MessageLiteral ERR_STITCHING_ERROR = new MessageLiteral("PRFLR_E0004", ProfilerLiterals.ERR_STITCHING_ERROR, MessageLevel.ERROR);
	public static final MessageLiteral ERR_PROFILE_NOT_FOUND = new MessageLiteral("PRFLR_E0005", ProfilerLiterals.ERR_PROFILE_NOT_FOUND, MessageLevel.ERROR);
	public static final MessageLiteral ERR_PROFILES_NOT_LOADED = new MessageLiteral("PRFLR_E0006", ProfilerLiterals.ERR_PROFILES_NOT_LOADED, MessageLevel.ERROR);
}
