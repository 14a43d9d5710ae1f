/*
 * Holds the DbtFile bridge's fixed catalogue of bridge options and messages as static constants.
 * Each option pairs a display name and type with a key name, description and default from
 * DbtFileLiterals. Each message pairs a fixed code with text from DbtFileLiterals and a severity
 * level. Nothing here changes at run time, so callers read the constants directly.
 */
package MITI.messages.DbtFile;

import MITI.literals.DbtFileLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Message, Bridge Option, Constant definitions
 */
public class MBC_DBT 
{
	// PREFIX settings
	private static final String PREFIX = "DbtFile";
	/**
	 * PREFIX is private, so callers read it only through this method; none of the message codes
	 * below are built from it.
	 */
	public static String prefix() { return PREFIX; }

	// BridgeOptionLiteral 	p_name	p_type					p_keyName				p_description						p_default value
	public static final BridgeOptionLiteral BP_FILE_I	 		= new BridgeOptionLiteral ("Directory",	 		 	    BridgeOptionLiteral.BridgeOptionType.DIRECTORY,		DbtFileLiterals.BP_FILE_I_NAME,  	 					DbtFileLiterals.BP_FILE_I_DESC,			DbtFileLiterals.BP_FILE_I_DEFAULT);
	/**
	 * Unlike the directory option, whose default comes from DbtFileLiterals, this free-text STRING
	 * option is given a null default value.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS 	= new BridgeOptionLiteral ("Miscellaneous",			    BridgeOptionLiteral.BridgeOptionType.STRING,		DbtFileLiterals.BP_MISCELLANEOUS_NAME,  			 DbtFileLiterals.BP_MISCELLANEOUS_DESC,				null);

	// MessageLiteral 							p_code		   		   p_description		   p_messageLevel
	public static final MessageLiteral MSG_WROTE_CONFIG_FILE			    		= new MessageLiteral ("MBC_SSASDX_S0005",	   DbtFileLiterals.MSG_WROTE_CONFIG_FILE,		MessageLiteral.MessageLevel.STATUS);
	/**
	 * In most codes the letter after the second underscore matches the level (S for STATUS, E for
	 * ERROR, F for FATAL, D for DEBUG, W for WARNING), and the numbers rise with gaps, such as
	 * E0008 to S0010.
	 */
	public static final MessageLiteral MSG_PARSE_ERROR_ODBC								= new MessageLiteral ("MBC_SSASDX_E0007",	   DbtFileLiterals.MSG_PARSE_ERROR_ODBC,	   	MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSG_PARSE_ERROR									= new MessageLiteral ("MBC_SSASDX_E0008",	   DbtFileLiterals.MSG_PARSE_ERROR,	   			MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSG_PARSING_FILE		 							= new MessageLiteral ("MBC_SSASDX_S0010",	   DbtFileLiterals.MSG_PARSING_FILE,	   	    MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSG_PROCESSING_MODEL	 							= new MessageLiteral ("MBC_SSASDX_S0011",	   DbtFileLiterals.MSG_PROCESSING_MODEL,				MessageLiteral.MessageLevel.STATUS);
	
	/**
	 * This is the only message at FATAL level in this class.
	 */
	public static final MessageLiteral ERR_NOT_SSAS_FILE								= new MessageLiteral ("MBC_SSASDX_F0012",	  DbtFileLiterals.ERR_NOT_SSAS_FILE,   		 	   MessageLiteral.MessageLevel.FATAL);
	public static final MessageLiteral DEBUG_MSG 								 		= new MessageLiteral ("MBC_SSASDX_D0013",	  DbtFileLiterals.DEBUG_MSG,   		 				   MessageLiteral.MessageLevel.DEBUG);
	
	public static final MessageLiteral ERROR_MSG 								 		= new MessageLiteral ("MBC_SSASDX_E0015",	  DbtFileLiterals.ERROR_MSG,   		 				   MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral TOOL_INVALID_MANDATORY_OPTION					= new MessageLiteral ("MBC_SSASDX_E0017",	  DbtFileLiterals.TOOL_INVALID_MANDATORY_OPTION,   	MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral INFO_MSG 								 		= new MessageLiteral ("MBC_SSASDX_I0025",	  DbtFileLiterals.INFO_MSG,   		 				   MessageLiteral.MessageLevel.INFO);

	/**
	 * The warning carries the short form of an expression parsing problem, and the two DEBUG
	 * messages after it carry the detailed error and the unrecognized statement.
	 */
	public static final MessageLiteral WRN_EXPRESSION_PARSING_ERROR				        = new MessageLiteral ("MBC_SSASDX_W0027",	  DbtFileLiterals.WRN_EXPRESSION_PARSING_ERROR,    MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED	        = new MessageLiteral ("MBC_SSASDX_D0028",	  DbtFileLiterals.DBG_EXPRESSION_PARSING_ERROR_DETAILED,    MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT				    = new MessageLiteral ("MBC_SSASDX_D0029",	  DbtFileLiterals.DBG_EXPRESSION_UNRECOGNIZED_STMT,    MessageLiteral.MessageLevel.DEBUG);
	
	public static final MessageLiteral WRN_CANNOT_RETRIEVE_FILE_PATH				    = new MessageLiteral ("MBC_SSASDX_W0031",	  DbtFileLiterals.WRN_CANNOT_RETRIEVE_FILE_PATH,    MessageLiteral.MessageLevel.WARNING);
	
	public static final MessageLiteral UNKNOWN_DATATYPE									= new MessageLiteral ("MBC_SSASDX_W0035",	  DbtFileLiterals.UNKNOWN_DATATYPE,    	  		 MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_ODBC_CONNECTION								= new MessageLiteral ("MBC_SSASDX_W0038",	  DbtFileLiterals.WRN_ODBC_CONNECTION,    		 MessageLiteral.MessageLevel.WARNING);

	/**
	 * The code letter here is I, yet the level is STATUS rather than INFO, and the text comes from
	 * INF_VERSION.
	 */
	public static final MessageLiteral INFO_VER 										= new MessageLiteral ("MBC_SSASDX_I0039", 	  DbtFileLiterals.INF_VERSION, 	   	 			 MessageLiteral.MessageLevel.STATUS);
	

}
