package MITI.bridges.Informatica.PowerCenter.Import;

import java.util.Set;

/** Names the PowerCenter export and its session settings use. */
final class Constants
{
	/** The task attributes a workflow refers to as "$TaskName.Attribute". */
	static final Set<String> PARAMETER_TAGS = Set.of("Status", "PrevTaskStatus", "ErrorCode", "ErrorMsg", "StartTime", "EndTime", "SrcSuccessRows",
		"SrcFailedRows", "TgtSuccessRows", "TgtFailedRows", "TotalTransErrors", "FirstErrorCode", "FirstErrorMsg", "Condition");

	/** The kinds of flat file in the file settings of a session ("file<TAB>kind<TAB>code page..."). */
	static final String FIXED_WIDTH_FILE_DESCRIPTOR_STR = "FIXEDWIDTH";
	/**
	 * A session's file kind is one of these two values.
	 */
	static final String DELIMITED_FILE_DESCRIPTOR_STR = "DELIMITED";

	/**
	 * A holder of constants only, never instantiated.
	 */
	private Constants()
	{
	}
}
