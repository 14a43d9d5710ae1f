/*
 * Holds the display texts of the Amazon S3 import options and one status message as TextLiteral
 * constants. Each constant is an inner instance of a single shared collection named
 * "AmazonS3Import" and pairs a lookup key with a default text. Each of the five options comes as a
 * name, description and default triple. Code can read a constant directly or look one up by key
 * through get, and MBI_AMAZONS3 wires the triples into option definitions.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class AmazonS3ImportLiterals extends TextLiteralCollection {

  /**
   * Private, so the one instance held in COLLECTION is the only one; the name passed to super is
   * the same string MBI_AMAZONS3.prefix() returns.
   */
  private AmazonS3ImportLiterals() {
    super("AmazonS3Import");
  }

  /**
   * Must stay declared above every TextLiteral field: static initializers run in source order, and
   * COLLECTION.new on a still-null COLLECTION would throw a NullPointerException while the class
   * loads.
   */
  private static TextLiteralCollection COLLECTION = new AmazonS3ImportLiterals();

  /**
   * Looks a literal up by its key string, e.g. "msg_listed_bucket", through the shared collection
   * rather than by field; what happens for a key no constant defines is left to getLiteral.
   */
  public static final TextLiteral get(String key) {
    return COLLECTION.getLiteral(key);
  }

  /**
   * The ${...} sequences name keys of other collections, such as BridgeLib and
   * FileMetadataCommonImport, and are kept verbatim in this default text.
   */
  public static final TextLiteral BRIDGE_SPEC_AMAZONS3_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_amazons3_import_description", "This ${BridgeLib.import_bridge_name} crawls a data lake implemented on the Amazon Web Services (AWS) Simple Storage Service (S3) to detect (reverse engineer) metadata from all the files (for data catalog purpose).\n" +
          "This includes data sampling driven metadata discovery of the data structure (e.g. CSV table, JSON hierarchy) and data types (e.g. Integer, Date, String).\n\n" +
          "${BridgeLib.bridge_spec_common_faq_header}\n" +
          "Q: How can I verify that I am using the correct credentials for AWS?\n" +
          "A: Connect to AWS normally and then run the command \"AWS Configure\" under the CLI to view current credentials.\n\n" +
          "Q: Why does a blank Root directory fails to connect?\n" +
          "A: It is a known unresolved issue for the native AWS Java SDK. It may not work for some cases (e.g., with VPC's). As a possible solution, please set multiple root paths delimited by \";\" e.g.\n" +
          "s3a://bucket1/d1/d2/d3;s3a://bucket2/d1/d2\n\n" + "${BridgeLib.bridge_spec_common_support_header}\n\n" +
          "The bridge supports KMS encryption, if your import is failing you must verify your encryption details via the Amazon AWS Management Console.\n\n\n" +
          "${FileMetadataCommonImport.bridge_spec_common_fs_description}");

  /**
   * Unlike the other options, this name literal keeps the base field name with no _NAME suffix;
   * its description and default below are both empty.
   */
  public static final TextLiteral BP_SECRET_AMAZON_ACCESS_TOKEN = COLLECTION.new TextLiteral("bp_secret_amazon_access_token", "Secret_Amazon_Access_Token");

  public static final TextLiteral BP_SECRET_AMAZON_ACCESS_TOKEN_DESC = COLLECTION.new TextLiteral("bp_secret_amazon_access_token_desc", "");
  public static final TextLiteral BP_SECRET_AMAZON_ACCESS_TOKEN_DEFAULT = COLLECTION.new TextLiteral("bp_secret_amazon_access_token_default", "");

  public static final TextLiteral BP_ROOT_DIR_NAME = COLLECTION.new TextLiteral("bp_root_dir_name", "Root directory");

  /**
   * The text says an empty root directory imports from all buckets reachable with the credentials,
   * which fits the empty default below.
   */
  public static final TextLiteral BP_ROOT_DIR_DESC = COLLECTION.new TextLiteral("bp_root_dir_desc", "Set directory containing metadata files or specify it using browsing tool. Bridge provides up to 5 levels of browsing depth.\n\n" +
          "Leave it empty to import from all available buckets related to specified credentials\n\n" +
          "Bridge uses s3a protocol to load files, e.g. s3a://bucket/dir1/dir2\n" +
          "But the miscellaneous option -custom.url enables to specify custom URL to access buckets on S3 compatible stores ");


  public static final TextLiteral BP_ROOT_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_root_dir_default", "");

  public static final TextLiteral BP_ACCESS_KEY_NAME = COLLECTION.new TextLiteral("bp_access_key_name", "Access key");

  public static final TextLiteral BP_ACCESS_KEY_DESC = COLLECTION.new TextLiteral("bp_access_key_desc", "Your access key ID to sign programmatic requests to AWS services.\n" +
          "Amazon recommends using Roles for Applications that run on Amazon EC2 Instances and the ${BridgeLib.import_bridge_name} supports it. The Access key and Secret key parameters are optional.\n" +
          "When you leave them empty the ${BridgeLib.import_bridge_name} relies on the AWS library to provide authentication services that it can derive from the locally established Role.");

  public static final TextLiteral BP_ACCESS_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_access_key_default", "");

  public static final TextLiteral BP_SECRET_KEY_NAME = COLLECTION.new TextLiteral("bp_secret_key_name", "Secret key");

  /**
   * Its last two sentences repeat those of the access key description word for word, so edits to
   * one usually belong in both.
   */
  public static final TextLiteral BP_SECRET_KEY_DESC = COLLECTION.new TextLiteral("bp_secret_key_desc", "Your secret key to sign programmatic requests to AWS services.\n" +
          "Amazon recommends using Roles for Applications that run on Amazon EC2 Instances and the ${BridgeLib.import_bridge_name} supports it. The Access key and Secret key parameters are optional.\n" +
          "When you leave them empty the ${BridgeLib.import_bridge_name} relies on the AWS library to provide authentication services that it can derive from the locally established Role.");

  public static final TextLiteral BP_SECRET_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_secret_key_default", "");

  public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");

  /**
   * Starts with the shared miscellaneous description by placeholder, then appends the S3-only
   * flags -s, -iam.instance.access and -custom.url; the root directory description also refers to
   * -custom.url.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${FileMetadataCommonImport.bp_miscellaneous_desc}\n\n" +
          "AMAZON S3 OPTIONS\n" +
          "-s\n" + "Import system objects that are skipped by default.\n\n" +
          "-iam.instance.access\n" +  "Enable IAM role based access under the EC2 environment. See https://docs.aws.amazon.com/AWSEC2/latest/UserGuide/iam-roles-for-amazon-ec2.html for details  \n\n" +
          "-custom.url\n" + "Enable to specify custom URL to access buckets on S3 compatible stores  ");

  public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

  /**
   * {0} is a positional argument slot, filled from the first argument given when
   * MBI_AMAZONS3.MSG_LISTED_BUCKET is reported.
   */
  public static final TextLiteral MSG_LISTED_BUCKET = COLLECTION.new TextLiteral("msg_listed_bucket", "Listed {0} bucket.");
}
