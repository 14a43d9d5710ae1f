/*
 * Turns the Amazon S3 import literals into option and message definitions. Each
 * BridgeOptionLiteral joins an option identifier and a value type with its name, description and
 * default literals, and the MessageLiteral gives the bucket-listing text an identifier and a
 * status level.
 */
package MITI.messages.MIRAmazonS3;

import MITI.literals.AmazonS3ImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

public class MBI_AMAZONS3 {

  /**
   * Same string as the collection name in the AmazonS3ImportLiterals constructor; the two should
   * stay in step.
   */
  private static final String PREFIX = "AmazonS3Import";

  public static String prefix() {
    return PREFIX;
  }

  /**
   * The first argument is the option identifier, a string kept apart from the display name; e.g.
   * BP_ACCESS_KEY uses "Access Key" while its name literal reads "Access key".
   */
  public static final BridgeOptionLiteral BP_SECRET_AMAZON_ACCESS_TOKEN = new BridgeOptionLiteral("__$Secret_Amazon_AccessToken", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, AmazonS3ImportLiterals.BP_SECRET_AMAZON_ACCESS_TOKEN, AmazonS3ImportLiterals.BP_SECRET_AMAZON_ACCESS_TOKEN_DESC, AmazonS3ImportLiterals.BP_SECRET_AMAZON_ACCESS_TOKEN_DEFAULT);

  public static final BridgeOptionLiteral BP_ROOT_DIR = new BridgeOptionLiteral("Root directory", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, AmazonS3ImportLiterals.BP_ROOT_DIR_NAME, AmazonS3ImportLiterals.BP_ROOT_DIR_DESC, AmazonS3ImportLiterals.BP_ROOT_DIR_DEFAULT);

  public static final BridgeOptionLiteral BP_ACCESS_KEY = new BridgeOptionLiteral("Access Key", BridgeOptionLiteral.BridgeOptionType.STRING, AmazonS3ImportLiterals.BP_ACCESS_KEY_NAME, AmazonS3ImportLiterals.BP_ACCESS_KEY_DESC, AmazonS3ImportLiterals.BP_ACCESS_KEY_DEFAULT);
  /**
   * Typed PASSWORD, where the access key above is STRING, so only the secret key is marked as a
   * password value.
   */
  public static final BridgeOptionLiteral BP_SECRET_KEY = new BridgeOptionLiteral("Secret Key", BridgeOptionLiteral.BridgeOptionType.PASSWORD, AmazonS3ImportLiterals.BP_SECRET_KEY_NAME, AmazonS3ImportLiterals.BP_SECRET_KEY_DESC, AmazonS3ImportLiterals.BP_SECRET_KEY_DEFAULT);
  public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, AmazonS3ImportLiterals.BP_MISCELLANEOUS_NAME, AmazonS3ImportLiterals.BP_MISCELLANEOUS_DESC, AmazonS3ImportLiterals.BP_MISCELLANEOUS_DEFAULT);
  /**
   * Identifier MBI_AMAZONS3_S0001 at STATUS level, tying the bucket-listing text to a fixed
   * message code.
   */
  public static final MessageLiteral MSG_LISTED_BUCKET = new MessageLiteral("MBI_AMAZONS3_S0001", AmazonS3ImportLiterals.MSG_LISTED_BUCKET, MessageLiteral.MessageLevel.STATUS);
}
