/*
 * Binds the SQL script export literals to bridge options and numbered messages, under the same
 * "SqlScriptExport" name the literal collection uses.
 */
package MITI.messages.MIRSqlScript;

import MITI.literals.SqlScriptExportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

public class MBE_SQLSCRPT {

   private static final String PREFIX = "SqlScriptExport";
   public static String prefix() {
      return PREFIX;
   }
   
   /**
    * The first argument is the option's own key, which is separate from the displayed name
    * literal, and DIRECTORY marks the value as a folder path rather than free text.
    */
   public static final BridgeOptionLiteral BP_SCRIPT_DIRECTORY_PATH = new BridgeOptionLiteral("Directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, SqlScriptExportLiterals.BP_SCRIPT_DIRECTORY_PATH_NAME, SqlScriptExportLiterals.BP_SCRIPT_DIRECTORY_PATH_DESC, SqlScriptExportLiterals.BP_SCRIPT_DIRECTORY_PATH_DEFAULT);
   public static final BridgeOptionLiteral BP_INCLUDE_FILTER = new BridgeOptionLiteral("Include filter", BridgeOptionLiteral.BridgeOptionType.STRING, SqlScriptExportLiterals.BP_INCLUDE_FILTER_NAME, SqlScriptExportLiterals.BP_INCLUDE_FILTER_DESC, SqlScriptExportLiterals.BP_INCLUDE_FILTER_DEFAULT);
   /**
    * The E and W in the message ids line up with the ERROR and WARNING levels given beside them.
    */
   public static final MessageLiteral ERR_MISSING_REQUIRED_DIRECTORY = new MessageLiteral("MBE_SQLSCRPT_E0001", SqlScriptExportLiterals.ERR_MISSING_REQUIRED_DIRECTORY, MessageLiteral.MessageLevel.ERROR);
   public static final MessageLiteral WRN_INCOMPLETE_JOINS = new MessageLiteral("MBE_SQLSCRPT_W0002", SqlScriptExportLiterals.WRN_INCOMPLETE_JOINS, MessageLiteral.MessageLevel.WARNING);
}
