/*
 * Defines the profiler's message texts: errors, status messages and debug messages about profiling
 * models in order and stitching them to their suppliers. Each literal has a lower-case key equal
 * to its field name and attaches to the one collection instance created before the literals.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Texts of the profiler messages (MITI.messages.MIRProfiler.PRFLR and
 * MITI.messages.MIRProfilerPartnerSDK.PPSDK).
 */
public class ProfilerLiterals extends TextLiteralCollection {

	private ProfilerLiterals() {
		super("Profiler");
	}

	/** Must stay above every literal: the literals attach to it while the class initializes. */
	private static TextLiteralCollection COLLECTION = new ProfilerLiterals();

	/**
	 * Takes one argument, the input file that is missing.
	 */
	public final static TextLiteral INPUT_FILE_NOT_FOUND = COLLECTION.new TextLiteral("input_file_not_found",
			"The input file {0} does not exist.");
	/**
	 * {0} is the whole ordered list of models as one argument.
	 */
	public final static TextLiteral MSG_ITERATORS_ORDER = COLLECTION.new TextLiteral("msg_iterators_order",
			"Models are profiled in this order: {0}");
	public final static TextLiteral MSG_START_ITERATING_MODEL = COLLECTION.new TextLiteral("msg_start_iterating_model",
			"Profiling model {0}");
	/**
	 * {0} is the model and {1} the failure text.
	 */
	public final static TextLiteral ERR_STITCHING_ERROR = COLLECTION.new TextLiteral("err_stitching_error",
			"Failed to stitch model {0}: {1}");
	public final static TextLiteral ERR_PROFILE_NOT_FOUND = COLLECTION.new TextLiteral("err_profile_not_found",
			"The profile {0} is not known.");
	/**
	 * {0} is where the profiles were loaded from and {1} the failure text.
	 */
	public final static TextLiteral ERR_PROFILES_NOT_LOADED = COLLECTION.new TextLiteral("err_profiles_not_loaded",
			"Failed to load the profiles from {0}: {1}");
	public final static TextLiteral DBG_STITCHING_MODEL = COLLECTION.new TextLiteral("dbg_stitching_model",
			"Stitching model {0} to its suppliers.");
	/**
	 * Two arguments: the model, then the connection used to stitch it.
	 */
	public final static TextLiteral DBG_STITCHING_MODEL_CONNECTION = COLLECTION.new TextLiteral("dbg_stitching_model_connection",
			"Stitching model {0} through connection {1}.");
	/**
	 * {0} is the object and {1} the profile in which it is aggregated more than once.
	 */
	public final static TextLiteral ERR_DUPLICATE_AGGREGATION_LINK = COLLECTION.new TextLiteral("err_duplicate_aggregation_link",
			"The object {0} is aggregated more than once in profile {1}.");
}
