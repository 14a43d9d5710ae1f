/*
 * Declares, as static constants, the parameters an import bridge offers and the messages it
 * reports while running. Each parameter is a BridgeOptionLiteral that combines a key string, a
 * value type, a localized name and description from BoWebIntelligenceImportLiterals, and a
 * default. The two enumerated parameters, the version and the authentication mode, first build
 * their individual BridgeEnumerationLiteral values, then group them in a
 * BridgeOptionEnumerationLiteral. Each message pairs an identifier with localized text and a
 * MessageLevel. Every field is static final and is built once, in textual order, when the class is
 * initialized.
 */
package MITI.messages.MIRBoWebIntelligenceCommon;

import MITI.literals.BoWebIntelligenceImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

/**
 * Holds only static members, so callers reach its contents through the class name, never through
 * an instance.
 */
public class MBI_BOWEB {
  /**
   * The same string is returned by prefix(); it is the single place where it is defined.
   */
  private static final String PREFIX = "BoWebIntelligenceImport";

  /**
   * Returns the fixed PREFIX value, which is identical on every call.
   */
  public static String prefix() {
    return PREFIX;
  }

  // Literals for plugin parameters
  public static final BridgeEnumerationLiteral
          BP_VERSION_ENUM_14_3_2 = new BridgeEnumerationLiteral("14.3.2", BoWebIntelligenceImportLiterals.BP_VERSION_ENUM_14_3_2);
  /**
   * Each version value pairs a plain key such as "14.3" with a localized label from the literals
   * class. Java rejects a simple-name reference to a static field in an initializer that appears
   * above that field's declaration. Every one of these constants must therefore stay above
   * BP_VERSION_ENUM, which lists them.
   */
  public static final BridgeEnumerationLiteral
          BP_VERSION_ENUM_14_3 = new BridgeEnumerationLiteral("14.3", BoWebIntelligenceImportLiterals.BP_VERSION_ENUM_14_3);
  public static final BridgeEnumerationLiteral
          BP_VERSION_ENUM_14_2 = new BridgeEnumerationLiteral("14.2", BoWebIntelligenceImportLiterals.BP_VERSION_ENUM_14_2);
  public static final BridgeEnumerationLiteral
          BP_VERSION_ENUM_14_1 = new BridgeEnumerationLiteral("14.1", BoWebIntelligenceImportLiterals.BP_VERSION_ENUM_14_1);
  public static final BridgeEnumerationLiteral
          BP_VERSION_ENUM_14_0_6 = new BridgeEnumerationLiteral("14.0.6", BoWebIntelligenceImportLiterals.BP_VERSION_ENUM_14_0_6);
  public static final BridgeEnumerationLiteral
          BP_VERSION_ENUM_14_0 = new BridgeEnumerationLiteral("14.0", BoWebIntelligenceImportLiterals.BP_VERSION_ENUM_14_0);
  public static final BridgeEnumerationLiteral
          BP_VERSION_ENUM_12_1 = new BridgeEnumerationLiteral("12.1", BoWebIntelligenceImportLiterals.BP_VERSION_ENUM_12_1);
  public static final BridgeEnumerationLiteral
          BP_VERSION_ENUM_12_0 = new BridgeEnumerationLiteral("12.0", BoWebIntelligenceImportLiterals.BP_VERSION_ENUM_12_0);
  public static final BridgeEnumerationLiteral
          BP_VERSION_ENUM_11_5 = new BridgeEnumerationLiteral("11.5", BoWebIntelligenceImportLiterals.BP_VERSION_ENUM_11_5);
  public static final BridgeEnumerationLiteral
          BP_VERSION_ENUM_11_0 = new BridgeEnumerationLiteral("11.0", BoWebIntelligenceImportLiterals.BP_VERSION_ENUM_11_0);

  /**
   * The array runs from the newest version key to the oldest, from 14.3.2 down to 11.0. It holds
   * ten entries, one for each constant declared above. A new version needs both its own constant
   * and an entry here.
   */
  public static final BridgeOptionEnumerationLiteral
          BP_VERSION_ENUM = new BridgeOptionEnumerationLiteral(
          new BridgeEnumerationLiteral[]{
                  BP_VERSION_ENUM_14_3_2,
                  BP_VERSION_ENUM_14_3,
                  BP_VERSION_ENUM_14_2,
                  BP_VERSION_ENUM_14_1,                  
                  BP_VERSION_ENUM_14_0_6,
                  BP_VERSION_ENUM_14_0,
                  BP_VERSION_ENUM_12_1,
                  BP_VERSION_ENUM_12_0,
                  BP_VERSION_ENUM_11_5,
                  BP_VERSION_ENUM_11_0
          });

  /**
   * Enumerated option keyed "Version", limited to BP_VERSION_ENUM. Its default is
   * BP_VERSION_ENUM_14_3_2, the first and newest entry of that list. If a newer version is added,
   * this default is not updated automatically.
   */
  public static final BridgeOptionLiteral
          BP_VERSION = new BridgeOptionLiteral("Version",
          BridgeOptionLiteral.BridgeOptionType.ENUMERATED, BoWebIntelligenceImportLiterals.BP_VERSION_NAME,
          BoWebIntelligenceImportLiterals.BP_VERSION_DESC,
          BP_VERSION_ENUM,
          BP_VERSION_ENUM_14_3_2);


  /**
   * The DIRECTORY type sets this option apart from the plain strings below. Unlike the enumerated
   * options, its default comes straight from the literals class rather than from a constant in
   * this class.
   */
  public static final BridgeOptionLiteral
          BP_JAVA_API_PATH = new BridgeOptionLiteral("Java API path",
          BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
          BoWebIntelligenceImportLiterals.BP_JAVA_API_PATH_NAME,
          BoWebIntelligenceImportLiterals.BP_JAVA_API_PATH_DESC,
          BoWebIntelligenceImportLiterals.BP_JAVA_API_PATH_DEFAULT);

  /**
   * The option key is "System", while the field and the literals it uses carry the REPOSITORY_NAME
   * name. Code that looks up the option by key must use "System".
   */
  public static final BridgeOptionLiteral
          BP_REPOSITORY_NAME = new BridgeOptionLiteral("System",
          BridgeOptionLiteral.BridgeOptionType.STRING,
          BoWebIntelligenceImportLiterals.BP_REPOSITORY_NAME_NAME,
          BoWebIntelligenceImportLiterals.BP_REPOSITORY_NAME_DESC,
          BoWebIntelligenceImportLiterals.BP_REPOSITORY_NAME_DEFAULT);

  /**
   * The three authentication values have keys "Enterprise", "LDAP" and "Windows AD". For the same
   * forward-reference reason as the version values, they must be declared before
   * BP_REPOSITORY_AUTHENTICATION_MODE_ENUM.
   */
  public static final BridgeEnumerationLiteral
          BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE = new BridgeEnumerationLiteral("Enterprise", BoWebIntelligenceImportLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE);
  public static final BridgeEnumerationLiteral
          BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP = new BridgeEnumerationLiteral("LDAP", BoWebIntelligenceImportLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP);
  public static final BridgeEnumerationLiteral
          BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD = new BridgeEnumerationLiteral("Windows AD", BoWebIntelligenceImportLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD);
  /**
   * The list order is Enterprise, LDAP, Windows AD, which is also the order in which these values
   * are passed to the enumeration.
   */
  public static final BridgeOptionEnumerationLiteral
          BP_REPOSITORY_AUTHENTICATION_MODE_ENUM = new BridgeOptionEnumerationLiteral(
                  new BridgeEnumerationLiteral[]{BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE, BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP, BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD});

  /**
   * Keyed "Authentication mode". Its default is the Enterprise value, which is the first entry of
   * its list.
   */
  public static final BridgeOptionLiteral
          BP_REPOSITORY_AUTHENTICATION_MODE = new BridgeOptionLiteral("Authentication mode",
          BridgeOptionLiteral.BridgeOptionType.ENUMERATED, BoWebIntelligenceImportLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_NAME,
          BoWebIntelligenceImportLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_DESC,
          BP_REPOSITORY_AUTHENTICATION_MODE_ENUM,
          BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE);

  /**
   * Holds the same TextLiteral reference that BP_REPOSITORY_USER_NAME receives as its default.
   * Callers can therefore reach that default without going through the literals class.
   */
  public static final TextLiteralCollection.TextLiteral
          BP_REPOSITORY_USER_NAME_DEFAULT = BoWebIntelligenceImportLiterals.BP_REPOSITORY_USER_NAME_DEFAULT;

  /**
   * STRING option keyed "User name". Its default is the TextLiteral also held by
   * BP_REPOSITORY_USER_NAME_DEFAULT.
   */
  public static final BridgeOptionLiteral
          BP_REPOSITORY_USER_NAME = new BridgeOptionLiteral("User name",
          BridgeOptionLiteral.BridgeOptionType.STRING,
          BoWebIntelligenceImportLiterals.BP_REPOSITORY_USER_NAME_NAME,
          BoWebIntelligenceImportLiterals.BP_REPOSITORY_USER_NAME_DESC,
          BoWebIntelligenceImportLiterals.BP_REPOSITORY_USER_NAME_DEFAULT);

  /**
   * Uses the PASSWORD option type, unlike the user name, which is declared as STRING.
   */
  public static final BridgeOptionLiteral
          BP_REPOSITORY_USER_PASSWORD = new BridgeOptionLiteral("Password",
          BridgeOptionLiteral.BridgeOptionType.PASSWORD,
          BoWebIntelligenceImportLiterals.BP_REPOSITORY_USER_PASSWORD_NAME,
          BoWebIntelligenceImportLiterals.BP_REPOSITORY_USER_PASSWORD_DESC,
          BoWebIntelligenceImportLiterals.BP_REPOSITORY_USER_PASSWORD_DEFAULT);

  /**
   * The NUMERIC type lets the option framework treat the document identifier as a number instead
   * of free text.
   */
  public static final BridgeOptionLiteral
          BP_WEBINTELLIGENCE_DOCUMENT_ID = new BridgeOptionLiteral("WebIntelligence Document ID",
          BridgeOptionLiteral.BridgeOptionType.NUMERIC,
          BoWebIntelligenceImportLiterals.BP_WEBINTELLIGENCE_DOCUMENT_ID_NAME,
          BoWebIntelligenceImportLiterals.BP_WEBINTELLIGENCE_DOCUMENT_ID_DESC,
          BoWebIntelligenceImportLiterals.BP_WEBINTELLIGENCE_DOCUMENT_ID_DEFAULT);

  /**
   * Locale is a free STRING option, not an enumeration, so no fixed list of locales is declared
   * here.
   */
  public static final BridgeOptionLiteral
          BP_WEBINTELLIGENCE_LOCALE = new BridgeOptionLiteral("WebIntelligence locale",
          BridgeOptionLiteral.BridgeOptionType.STRING,
          BoWebIntelligenceImportLiterals.BP_WEBINTELLIGENCE_LOCALE_NAME,
          BoWebIntelligenceImportLiterals.BP_WEBINTELLIGENCE_LOCALE_DESC,
          BoWebIntelligenceImportLiterals.BP_WEBINTELLIGENCE_LOCALE_DEFAULT);

// Messages
  public static final MessageLiteral ERR_QUERY_FAILED =
          new MessageLiteral("MBI_BOWEB_E0001", BoWebIntelligenceImportLiterals.ERR_QUERY_FAILED, MessageLiteral.MessageLevel.ERROR);

  public static final MessageLiteral WI_I_POST_PROCESSING =
          new MessageLiteral("MBI_BOWEB_S0002", BoWebIntelligenceImportLiterals.WI_I_POST_PROCESSING, MessageLiteral.MessageLevel.STATUS);

  public static final MessageLiteral WI_I_PARSING_EXPRESSIONS =
          new MessageLiteral("MBI_BOWEB_S0003", BoWebIntelligenceImportLiterals.WI_I_PARSING_EXPRESSIONS, MessageLiteral.MessageLevel.STATUS);

  /**
   * The level is written as MessageLevel here because it is imported directly. It is the same type
   * as MessageLiteral.MessageLevel, which the first three messages spell out in full.
   */
  public static final MessageLiteral DETECTED_BO_JAVA_SDK =
          new MessageLiteral("MBI_BOWEB_I0004", BoWebIntelligenceImportLiterals.DETECTED_BO_JAVA_SDK, MessageLevel.INFO);

  public static final MessageLiteral COULD_NOT_DETECT_BO_INSTALLATION =
          new MessageLiteral("MBI_BOWEB_E0006", BoWebIntelligenceImportLiterals.COULD_NOT_DETECT_BO_INSTALLATION, MessageLevel.ERROR);

  /**
   * The login-related errors E0009, E0010, E0011 and E0021, together with the STATUS message
   * S0012, give distinct identifiers to each login outcome.
   */
  public static final MessageLiteral ERR_WRONG_AUTH_METHOD =
          new MessageLiteral("MBI_BOWEB_E0009", BoWebIntelligenceImportLiterals.ERR_WRONG_AUTH_METHOD, MessageLevel.ERROR);

  public static final MessageLiteral ERR_EXPIRED_PASSWORD =
          new MessageLiteral("MBI_BOWEB_E0010", BoWebIntelligenceImportLiterals.ERR_EXPIRED_PASSWORD, MessageLevel.ERROR);

  public static final MessageLiteral ERR_LOGIN_FAILED =
          new MessageLiteral("MBI_BOWEB_E0011", BoWebIntelligenceImportLiterals.ERR_LOGIN_FAILED, MessageLevel.ERROR);

  public static final MessageLiteral STS_LOGIN_SUCCESS =
          new MessageLiteral("MBI_BOWEB_S0012", BoWebIntelligenceImportLiterals.STS_LOGIN_SUCCESS, MessageLevel.STATUS);

  public static final MessageLiteral ERR_INIT_REPORT_ENGINE =
          new MessageLiteral("MBI_BOWEB_E0013", BoWebIntelligenceImportLiterals.ERR_INIT_REPORT_ENGINE, MessageLevel.ERROR);

  public static final MessageLiteral STS_OPEN_DOC_SUCCESS =
          new MessageLiteral("MBI_BOWEB_S0015", BoWebIntelligenceImportLiterals.STS_OPEN_DOC_SUCCESS, MessageLevel.STATUS);

  public static final MessageLiteral STS_IMPORTING_UNIVERSE =
          new MessageLiteral("MBI_BOWEB_S0017", BoWebIntelligenceImportLiterals.STS_IMPORTING_UNIVERSE, MessageLevel.STATUS);

  public static final MessageLiteral STS_IMPORTING_DATAPROVIDER =
          new MessageLiteral("MBI_BOWEB_S0018", BoWebIntelligenceImportLiterals.STS_IMPORTING_DATAPROVIDER, MessageLevel.STATUS);

  public static final MessageLiteral ERR_LOGIN_ERROR =
          new MessageLiteral("MBI_BOWEB_E0021", BoWebIntelligenceImportLiterals.ERR_LOGIN_ERROR, MessageLevel.ERROR);

  public static final MessageLiteral ERR_ERROR_IMPORTING_UNIVERSE =
          new MessageLiteral("MBI_BOWEB_E0022", BoWebIntelligenceImportLiterals.ERR_ERROR_IMPORTING_UNIVERSE, MessageLevel.ERROR);

  public static final MessageLiteral ERR_OPEN_DOCUMENT =
          new MessageLiteral("MBI_BOWEB_E0024", BoWebIntelligenceImportLiterals.ERR_OPEN_DOCUMENT, MessageLevel.ERROR);

  public static final MessageLiteral ERR_INVALID_DOCUMENT_ID =
          new MessageLiteral("MBI_BOWEB_E0025", BoWebIntelligenceImportLiterals.ERR_INVALID_DOCUMENT_ID, MessageLevel.ERROR);

  public static final MessageLiteral EXCEPTION =
          new MessageLiteral("MBI_BOWEB_E0026", BoWebIntelligenceImportLiterals.EXCEPTION, MessageLevel.ERROR);

  /**
   * From W0027 through W0034, each message is a WARNING rather than an ERROR.
   */
  public static final MessageLiteral SERVER_NOT_RUNNING =
          new MessageLiteral("MBI_BOWEB_W0027", BoWebIntelligenceImportLiterals.SERVER_NOT_RUNNING, MessageLevel.WARNING);

  public static final MessageLiteral NO_DATASOURCE_DETAILS =
          new MessageLiteral("MBI_BOWEB_W0028", BoWebIntelligenceImportLiterals.NO_DATASOURCE_DETAILS, MessageLevel.WARNING);

  public static final MessageLiteral NO_SERVER_FOUND =
          new MessageLiteral("MBI_BOWEB_W0029", BoWebIntelligenceImportLiterals.NO_SERVER_FOUND, MessageLevel.WARNING);

  /**
   * A single data provider that fails to parse is a WARNING here, while
   * CANNOT_PARSE_DATA_PROVIDERS below is FATAL.
   */
  public static final MessageLiteral DATAPROVIDER_PARSE_FAILED =
          new MessageLiteral("MBI_BOWEB_W0030", BoWebIntelligenceImportLiterals.DATAPROVIDER_PARSE_FAILED, MessageLevel.WARNING);

  public static final MessageLiteral DATA_PROVIDER_COLUMN_NOT_FOUND_FOR_QUERY =
          new MessageLiteral("MBI_BOWEB_W0031", BoWebIntelligenceImportLiterals.DATA_PROVIDER_COLUMN_NOT_FOUND_FOR_QUERY, MessageLevel.WARNING);

  public static final MessageLiteral DATA_PROVIDER_COLUMN_NOT_FOUND =
          new MessageLiteral("MBI_BOWEB_W0032", BoWebIntelligenceImportLiterals.DATA_PROVIDER_COLUMN_NOT_FOUND, MessageLevel.WARNING);

  public static final MessageLiteral DATA_PROVIDER_COLUMN_WRONG_ORDER =
          new MessageLiteral("MBI_BOWEB_W0033", BoWebIntelligenceImportLiterals.DATA_PROVIDER_COLUMN_WRONG_ORDER, MessageLevel.WARNING);

  public static final MessageLiteral CANNOT_RETRIEVE_REPORT_LAYOUT_SPECIFICATION =
          new MessageLiteral("MBI_BOWEB_W0034", BoWebIntelligenceImportLiterals.CANNOT_RETRIEVE_REPORT_LAYOUT_SPECIFICATION, MessageLevel.WARNING);

  public static final MessageLiteral STS_IMPORTING_REPORT =
          new MessageLiteral("MBI_BOWEB_S0035", BoWebIntelligenceImportLiterals.STS_IMPORTING_REPORT, MessageLevel.STATUS);

  /**
   * These two messages, F0036 and F0037, are the only ones at FATAL level in this class.
   */
  public static final MessageLiteral CANNOT_RETRIEVE_DATA_PROVIDERS =
          new MessageLiteral("MBI_BOWEB_F0036", BoWebIntelligenceImportLiterals.CANNOT_RETRIEVE_DATA_PROVIDERS, MessageLevel.FATAL);

  public static final MessageLiteral CANNOT_PARSE_DATA_PROVIDERS =
          new MessageLiteral("MBI_BOWEB_F0037", BoWebIntelligenceImportLiterals.CANNOT_PARSE_DATA_PROVIDERS, MessageLevel.FATAL);

  public static final MessageLiteral DETECTED_SERVER_VERSION =
          new MessageLiteral("MBI_BOWEB_I0038", BoWebIntelligenceImportLiterals.DETECTED_SERVER_VERSION, MessageLevel.INFO);

  /**
   * The only DEBUG-level message here, with identifier D0039.
   */
  public static final MessageLiteral DATAPROVIDER_DATASOURCE =
          new MessageLiteral("MBI_BOWEB_D0039", BoWebIntelligenceImportLiterals.DATAPROVIDER_DATASOURCE, MessageLevel.DEBUG);

  /**
   * Although its name starts with ERR_, this message is declared at WARNING level, and its
   * identifier letter is W to match.
   */
  public static final MessageLiteral ERR_PARSING_PROPERTY_XML =
          new MessageLiteral("MBI_BOWEB_W0040", BoWebIntelligenceImportLiterals.ERR_PARSING_PROPERTY_XML, MessageLevel.WARNING);

}
