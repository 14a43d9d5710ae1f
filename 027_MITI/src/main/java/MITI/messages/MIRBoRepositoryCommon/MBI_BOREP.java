/*
 * Holds, as static constants, the option descriptors and coded log messages for the BoRepository
 * code. Each option pairs a fixed identifier string with an option type, a name and a description
 * from BoRepositoryLiterals, and either a default value or an enumeration of allowed literals plus
 * a default drawn from it. Each message pairs a code made of MBI_BOREP_, a level letter and a
 * number with a text from BoRepositoryLiterals and a MessageLevel. Options mostly come in two
 * families, suffixed 56 and 11, and some settings reuse the same identifier string across both.
 * Every constant is built once, during class initialization, in declaration order.
 */
package MITI.messages.MIRBoRepositoryCommon;

import static MITI.util.text.MessageLiteral.MessageLevel.ERROR;
import static MITI.util.text.MessageLiteral.MessageLevel.FATAL;
import static MITI.util.text.MessageLiteral.MessageLevel.INFO;
import static MITI.util.text.MessageLiteral.MessageLevel.STATUS;
import static MITI.util.text.MessageLiteral.MessageLevel.WARNING;

import MITI.literals.BoRepositoryLiterals;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection.TextLiteral;

/**
 * The class has only public static final fields and one static method, so it is used through the
 * class name. Fields are initialized in textual order, which is why each enumeration and option is
 * declared below the literals it refers to.
 */
public class MBI_BOREP {

	/* =============================
	 * 
	 * Prefix and Suffix.
	 * 
	 * ============================= */ 
	
	private static final String PREFIX = "BoRepository"; //$NON-NLS-1$
	/**
	 * Returns the private constant "BoRepository". Because it is a string literal constant, every
	 * call returns the same interned instance.
	 */
	public static String prefix() {
		return PREFIX;
	}
	
	/* =============================
	 * 
	 * Bridge Options.
	 * 
	 * ============================= */ 

	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_6_5_1   = new BridgeEnumerationLiteral ("6.5.1", BoRepositoryLiterals.BP_VERSION_ENUM_6_5_1); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_6_1_3  = new BridgeEnumerationLiteral ("6.1.3", BoRepositoryLiterals.BP_VERSION_ENUM_6_1_3); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_6_1B  = new BridgeEnumerationLiteral ("6.1b", BoRepositoryLiterals.BP_VERSION_ENUM_6_1B); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_6_1  = new BridgeEnumerationLiteral ("6.1", BoRepositoryLiterals.BP_VERSION_ENUM_6_1); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_6_0   = new BridgeEnumerationLiteral ("6.0", BoRepositoryLiterals.BP_VERSION_ENUM_6_0); //$NON-NLS-1$

	/**
	 * Groups the five 6.x literals declared above, from 6.5.1 down to 6.0. The array may name only
	 * literals already declared, because a static initializer that refers by simple name to a
	 * later static field does not compile.
	 */
	public static final BridgeOptionEnumerationLiteral BP_VERSION56_ENUM = new BridgeOptionEnumerationLiteral (new BridgeEnumerationLiteral[] {BP_VERSION_ENUM_6_5_1,BP_VERSION_ENUM_6_1_3,BP_VERSION_ENUM_6_1B,BP_VERSION_ENUM_6_1, BP_VERSION_ENUM_6_0});
	
	/**
	 * Enumerated version option for the 56 family, limited to BP_VERSION56_ENUM and defaulting to
	 * 6.5.1, that enumeration's first entry. It shares the identifier "Version" with BP_VERSION11,
	 * so the identifier alone does not tell the two apart. Their enumerations, defaults, names and
	 * descriptions all differ.
	 */
	public static final BridgeOptionLiteral BP_VERSION56 = new BridgeOptionLiteral(
			"Version", //$NON-NLS-1$
			BridgeOptionType.ENUMERATED, 
			BoRepositoryLiterals.BP_VERSION56_NAME,
			BoRepositoryLiterals.BP_VERSION56_DESC,
			BP_VERSION56_ENUM, BP_VERSION_ENUM_6_5_1
			);
	/**
	 * This literal belongs only to BP_VERSION11_ENUM and is its default. The 11-family option
	 * therefore defaults to an entry that is not a numbered version, while the 56-family
	 * enumeration has no such entry.
	 */
	public static final BridgeEnumerationLiteral BP_VERSION_AUTO_DETECT = new BridgeEnumerationLiteral ("Auto detect",  BoRepositoryLiterals.BP_VERSION_ENUM_AUTO_DETECT); //$NON-NLS-1$
	/**
	 * The ten numbered literals from 14.3.2 down to 11.0 follow. Each pairs its version text with
	 * the matching BoRepositoryLiterals entry, and they appear in BP_VERSION11_ENUM in this same
	 * order, after the auto-detect entry.
	 */
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_14_3_2 = new BridgeEnumerationLiteral ("14.3.2", BoRepositoryLiterals.BP_VERSION_ENUM_14_3_2); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_14_3 = new BridgeEnumerationLiteral ("14.3", BoRepositoryLiterals.BP_VERSION_ENUM_14_3); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_14_2 = new BridgeEnumerationLiteral ("14.2", BoRepositoryLiterals.BP_VERSION_ENUM_14_2); //$NON-NLS-1$	
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_14_1   = new BridgeEnumerationLiteral ("14.1", BoRepositoryLiterals.BP_VERSION_ENUM_14_1); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_14_0_6 = new BridgeEnumerationLiteral ("14.0.6", BoRepositoryLiterals.BP_VERSION_ENUM_14_0_6); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_14_0   = new BridgeEnumerationLiteral ("14.0", BoRepositoryLiterals.BP_VERSION_ENUM_14_0); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_12_1   = new BridgeEnumerationLiteral ("12.1", BoRepositoryLiterals.BP_VERSION_ENUM_12_1); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_12_0   = new BridgeEnumerationLiteral ("12.0", BoRepositoryLiterals.BP_VERSION_ENUM_12_0); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_11_5   = new BridgeEnumerationLiteral ("11.5", BoRepositoryLiterals.BP_VERSION_ENUM_11_5); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_11_0   = new BridgeEnumerationLiteral ("11.0", BoRepositoryLiterals.BP_VERSION_ENUM_11_0); //$NON-NLS-1$
	// Enumeration containing the versions supported.
	public static final BridgeOptionEnumerationLiteral BP_VERSION11_ENUM = new BridgeOptionEnumerationLiteral (new BridgeEnumerationLiteral[] {BP_VERSION_AUTO_DETECT,BP_VERSION_ENUM_14_3_2, BP_VERSION_ENUM_14_3, BP_VERSION_ENUM_14_2, BP_VERSION_ENUM_14_1, BP_VERSION_ENUM_14_0_6, BP_VERSION_ENUM_14_0, BP_VERSION_ENUM_12_1, BP_VERSION_ENUM_12_0, BP_VERSION_ENUM_11_5, BP_VERSION_ENUM_11_0});

	// Bridge option containing the version.
	public static final BridgeOptionLiteral BP_VERSION11 = new BridgeOptionLiteral(
		"Version", //$NON-NLS-1$
		BridgeOptionType.ENUMERATED, 
		BoRepositoryLiterals.BP_VERSION11_NAME,
		BoRepositoryLiterals.BP_VERSION11_DESC,
		BP_VERSION11_ENUM,
		BP_VERSION_AUTO_DETECT
	);


	/** Boolean to specify if dependents of the documents themselves should be added or not. */
	public static final BridgeOptionLiteral BP_ADD_DEPENDENT_OBJECTS = new BridgeOptionLiteral(
			"Add dependent objects", //$NON-NLS-1$
			BridgeOptionType.BOOLEAN, 
			BoRepositoryLiterals.BP_ADD_DEPENDENT_OBJECTS_NAME,
			BoRepositoryLiterals.BP_ADD_DEPENDENT_OBJECTS_DESC,
			MBCM.BOOLEAN_ENUM, 
			MBCM.BOOLEAN_ENUM_VALUE_TRUE
		);

	/** Whether or not to add objects on top of the browse, such as the universe independent documents. */
	public static final BridgeEnumerationLiteral BP_ADD_SPECIFIC_OBJECTS_ENUM_NONE      = new BridgeEnumerationLiteral("None", BoRepositoryLiterals.BP_ADD_SPECIFIC_OBJECTS_ENUM_NONE); //$NON-NLS-1$
	/**
	 * Second entry of the add-specific-objects enumeration. None, declared just above, is the
	 * default of the option built below, so this value applies only when it is chosen over that
	 * default.
	 */
	public static final BridgeEnumerationLiteral BP_ADD_SPECIFIC_OBJECTS_ENUM_UNIVERSE_INDEPENDENT_DOCUMENTS = new BridgeEnumerationLiteral("Universe independent Documents", BoRepositoryLiterals.BP_ADD_SPECIFIC_OBJECTS_ENUM_UNIVERSE_INDEPENDENT_DOCUMENTS); //$NON-NLS-1$
	/**
	 * Two-entry enumeration in the order None, then universe-independent documents. The option
	 * below takes its allowed values from here.
	 */
	public static final BridgeOptionEnumerationLiteral BP_ADD_SPECIFIC_OBJECTS_ENUM   = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {BP_ADD_SPECIFIC_OBJECTS_ENUM_NONE, BP_ADD_SPECIFIC_OBJECTS_ENUM_UNIVERSE_INDEPENDENT_DOCUMENTS});
	/**
	 * Enumerated option limited to BP_ADD_SPECIFIC_OBJECTS_ENUM and defaulting to None. By
	 * contrast, BP_ADD_DEPENDENT_OBJECTS above reuses the shared boolean enumeration from MBCM,
	 * with true as its default, instead of declaring its own.
	 */
	public static final BridgeOptionLiteral    BP_ADD_SPECIFIC_OBJECTS         = new BridgeOptionLiteral( 
			"Add specific objects", //$NON-NLS-1$
			BridgeOptionType.ENUMERATED, 
			BoRepositoryLiterals.BP_ADD_SPECIFIC_OBJECTS_NAME,
			BoRepositoryLiterals.BP_ADD_SPECIFIC_OBJECTS_DESC,
			BP_ADD_SPECIFIC_OBJECTS_ENUM,
			BP_ADD_SPECIFIC_OBJECTS_ENUM_NONE
		);

	/** Bridge option containing the repository name. */
	public static final TextLiteral BP_REPOSITORY56_NAME_DEFAULT = 
		BoRepositoryLiterals.BP_REPOSITORY56_NAME_DEFAULT;
	/**
	 * Default literal for the 11-family repository name. Each family keeps its own default
	 * literal, so changing one family's default leaves the other unchanged.
	 */
	public static final TextLiteral BP_REPOSITORY11_NAME_DEFAULT = 
			BoRepositoryLiterals.BP_REPOSITORY11_NAME_DEFAULT;
	/**
	 * String option for the 56 family with the identifier "Repository name". Its last argument is
	 * the BP_REPOSITORY56_NAME_DEFAULT literal declared just above.
	 */
	public static final BridgeOptionLiteral BP_REPOSITORY56_NAME = new BridgeOptionLiteral(
			"Repository name", //$NON-NLS-1$
			BridgeOptionType.STRING, 
			BoRepositoryLiterals.BP_REPOSITORY56_NAME_NAME,
			BoRepositoryLiterals.BP_REPOSITORY56_NAME_DESC,
			BP_REPOSITORY56_NAME_DEFAULT
		);
	/**
	 * The 11-family counterpart uses the different identifier "System". Unlike the version and
	 * subset options, the two repository name options do not share an identifier.
	 */
	public static final BridgeOptionLiteral BP_REPOSITORY11_NAME = new BridgeOptionLiteral(
			"System", //$NON-NLS-1$
			BridgeOptionType.STRING, 
			BoRepositoryLiterals.BP_REPOSITORY11_NAME_NAME,
			BoRepositoryLiterals.BP_REPOSITORY11_NAME_DESC,
			BP_REPOSITORY11_NAME_DEFAULT
		);

	/** Bridge option containing the repository user name. */
	public static final TextLiteral BP_REPOSITORY56_USER_NAME_DEFAULT = 
			BoRepositoryLiterals.BP_REPOSITORY56_USER_NAME_DEFAULT;
	/**
	 * Same per-family split as the repository name defaults: the 11-family user name has its own
	 * default literal, separate from the 56-family one above.
	 */
	public static final TextLiteral BP_REPOSITORY11_USER_NAME_DEFAULT = 
			BoRepositoryLiterals.BP_REPOSITORY11_USER_NAME_DEFAULT;
	public static final BridgeOptionLiteral BP_REPOSITORY56_USER_NAME = new BridgeOptionLiteral(
			"Repository user name", //$NON-NLS-1$
			BridgeOptionType.STRING, 
			BoRepositoryLiterals.BP_REPOSITORY56_USER_NAME_NAME,
			BoRepositoryLiterals.BP_REPOSITORY56_USER_NAME_DESC,
			BP_REPOSITORY56_USER_NAME_DEFAULT
		);
	/**
	 * The 11-family user name option uses the shorter identifier "User name", where the 56 family
	 * uses "Repository user name". This mirrors the split between the repository name options, and
	 * both are STRING options with family-specific defaults.
	 */
	public static final BridgeOptionLiteral BP_REPOSITORY11_USER_NAME = new BridgeOptionLiteral(
			"User name", //$NON-NLS-1$
			BridgeOptionType.STRING, 
			BoRepositoryLiterals.BP_REPOSITORY11_USER_NAME_NAME,
			BoRepositoryLiterals.BP_REPOSITORY11_USER_NAME_DESC,
			BP_REPOSITORY11_USER_NAME_DEFAULT
		);

	/** Bridge option containing the repository user password. */
	public static final BridgeOptionLiteral BP_REPOSITORY56_USER_PASSWORD = new BridgeOptionLiteral(
			"Repository user password", //$NON-NLS-1$
			BridgeOptionType.PASSWORD, 
			BoRepositoryLiterals.BP_REPOSITORY56_USER_PASSWORD_NAME,
			BoRepositoryLiterals.BP_REPOSITORY56_USER_PASSWORD_DESC,
			BoRepositoryLiterals.BP_REPOSITORY_USER_PASSWORD_DEFAULT
		);
	/**
	 * Both user password options are of type PASSWORD and take the same default,
	 * BoRepositoryLiterals.BP_REPOSITORY_USER_PASSWORD_DEFAULT. Editing that one literal changes
	 * the default for both families. Only the identifiers, "Repository user password" and
	 * "Password", and the name and description literals differ.
	 */
	public static final BridgeOptionLiteral BP_REPOSITORY11_USER_PASSWORD = new BridgeOptionLiteral(
			"Password", //$NON-NLS-1$
			BridgeOptionType.PASSWORD, 
			BoRepositoryLiterals.BP_REPOSITORY11_USER_PASSWORD_NAME,
			BoRepositoryLiterals.BP_REPOSITORY11_USER_PASSWORD_DESC,
			BoRepositoryLiterals.BP_REPOSITORY_USER_PASSWORD_DEFAULT
		);

	/** Bridge options for the repository ODBC Data Source. */
	public static final BridgeOptionLiteral BP_REPOSITORY_ODBC_DSN = new BridgeOptionLiteral(
			"Repository ODBC DSN", //$NON-NLS-1$
			BridgeOptionType.STRING, 
			BoRepositoryLiterals.BP_REPOSITORY_ODBC_DSN_NAME,
			BoRepositoryLiterals.BP_REPOSITORY_ODBC_DSN_DESC,
			BoRepositoryLiterals.BP_REPOSITORY_ODBC_DSN_DEFAULT
		);
	/**
	 * The ODBC options carry no 56 or 11 suffix. The data source, user name and password options
	 * are each declared once and are not tied to either version family by this class.
	 */
	public static final BridgeOptionLiteral BP_REPOSITORY_ODBC_USER_NAME = new BridgeOptionLiteral(
			"Repository ODBC user name", //$NON-NLS-1$
			BridgeOptionType.STRING, 
			BoRepositoryLiterals.BP_REPOSITORY_ODBC_USER_NAME_NAME,
			BoRepositoryLiterals.BP_REPOSITORY_ODBC_USER_NAME_DESC,
			BoRepositoryLiterals.BP_REPOSITORY_ODBC_USER_NAME_DEFAULT
		);
	/**
	 * Typed PASSWORD like the repository passwords, but with its own ODBC default from
	 * BoRepositoryLiterals rather than the shared user-password default.
	 */
	public static final BridgeOptionLiteral BP_REPOSITORY_ODBC_USER_PASSWORD = new BridgeOptionLiteral(
			"Repository ODBC user password", //$NON-NLS-1$
			BridgeOptionType.PASSWORD, 
			BoRepositoryLiterals.BP_REPOSITORY_ODBC_USER_PASSWORD_NAME,
			BoRepositoryLiterals.BP_REPOSITORY_ODBC_USER_PASSWORD_DESC,
			BoRepositoryLiterals.BP_REPOSITORY_ODBC_USER_PASSWORD_DEFAULT
		);

	/** Bridge option subset containing the repository subset. */
	public static final BridgeOptionLiteral BP_REPOSITORY_SUBSET11 = new BridgeOptionLiteral(
			"Repository subset", //$NON-NLS-1$
			BridgeOptionType.REPOSITORY_SUBSET,
			BoRepositoryLiterals.BP_REPOSITORY_SUBSET11_NAME,
			BoRepositoryLiterals.BP_REPOSITORY_SUBSET11_DESC,
			BoRepositoryLiterals.BP_REPOSITORY_SUBSET_DEFAULT
		);
	/**
	 * Shares with BP_REPOSITORY_SUBSET11 the identifier "Repository subset", the type
	 * REPOSITORY_SUBSET and the default BP_REPOSITORY_SUBSET_DEFAULT. Only the name and
	 * description literals tell the two apart.
	 */
	public static final BridgeOptionLiteral BP_REPOSITORY_SUBSET56 = new BridgeOptionLiteral(
			"Repository subset", //$NON-NLS-1$
			BridgeOptionType.REPOSITORY_SUBSET,
			BoRepositoryLiterals.BP_REPOSITORY_SUBSET56_NAME,
			BoRepositoryLiterals.BP_REPOSITORY_SUBSET56_DESC,
			BoRepositoryLiterals.BP_REPOSITORY_SUBSET_DEFAULT
		);

	/** Repository browsing mode enumeration. */
	public static final BridgeEnumerationLiteral BP_REPOSITORY_BROWSING_MODE_ENUM_UNIVERSES = 
			new BridgeEnumerationLiteral(
					"Universes only", //$NON-NLS-1$
					BoRepositoryLiterals.BP_REPOSITORY_BROWSING_MODE_ENUM_UNIVERSES
			);
	/**
	 * Second of the three browsing-mode literals. Its identifier text and its BoRepositoryLiterals
	 * entry are set independently, so renaming one does not change the other.
	 */
	public static final BridgeEnumerationLiteral BP_REPOSITORY_BROWSING_MODE_ENUM_CONNECTIONS = 
			new BridgeEnumerationLiteral(
					"Connections only", //$NON-NLS-1$
					BoRepositoryLiterals.BP_REPOSITORY_BROWSING_MODE_ENUM_CONNECTIONS
			);
	public static final BridgeEnumerationLiteral BP_REPOSITORY_BROWSING_MODE_ENUM_ALL = 
			new BridgeEnumerationLiteral(
					"All", //$NON-NLS-1$
					BoRepositoryLiterals.BP_REPOSITORY_BROWSING_MODE_ENUM_ALL
			);
	/**
	 * Lists the modes in the order universes, connections, all. The option below defaults to All,
	 * the last entry, rather than the first.
	 */
	public static final BridgeOptionEnumerationLiteral BP_REPOSITORY_BROWSING_MODE_ENUM = 
			new BridgeOptionEnumerationLiteral(
					new BridgeEnumerationLiteral[] {
							BP_REPOSITORY_BROWSING_MODE_ENUM_UNIVERSES, 
							BP_REPOSITORY_BROWSING_MODE_ENUM_CONNECTIONS, 
							BP_REPOSITORY_BROWSING_MODE_ENUM_ALL
					}
			);

	/** Bridge option enumeration containing the repository browsing mode. */
	public static final BridgeOptionLiteral BP_REPOSITORY_BROWSING_MODE = new BridgeOptionLiteral(
			"Repository browsing mode", //$NON-NLS-1$
			BridgeOptionType.ENUMERATED,
			BoRepositoryLiterals.BP_REPOSITORY_BROWSING_MODE_NAME,
			BoRepositoryLiterals.BP_REPOSITORY_BROWSING_MODE_DESC,
			BP_REPOSITORY_BROWSING_MODE_ENUM,
			BP_REPOSITORY_BROWSING_MODE_ENUM_ALL
	);

	/** Bridge option containing the repository authentication mode. */
	public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE = new BridgeEnumerationLiteral("Enterprise", BoRepositoryLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE); //$NON-NLS-1$
	/**
	 * Second authentication literal. Like the others, it keeps a fixed identifier marked
	 * non-translatable next to a text from BoRepositoryLiterals.
	 */
	public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP       = new BridgeEnumerationLiteral("LDAP", BoRepositoryLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP); //$NON-NLS-1$
	public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD = new BridgeEnumerationLiteral("Windows AD", BoRepositoryLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD); //$NON-NLS-1$
	/**
	 * Enterprise, LDAP and Windows AD, in that order. The option below restricts its values to
	 * these three.
	 */
	public static final BridgeOptionEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE, BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP, BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD});
	/**
	 * Defaults to Enterprise, the first entry of BP_REPOSITORY_AUTHENTICATION_MODE_ENUM.
	 */
	public static final BridgeOptionLiteral BP_REPOSITORY_AUTHENTICATION_MODE = new BridgeOptionLiteral(
			"Authentication mode", //$NON-NLS-1$
			BridgeOptionType.ENUMERATED, 
			BoRepositoryLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_NAME,
			BoRepositoryLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_DESC,
			BP_REPOSITORY_AUTHENTICATION_MODE_ENUM,
			BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE
		);

	/** Bridge option containing the path of the Java API. */
	public static final BridgeOptionLiteral BP_JAVA_API_PATH = new BridgeOptionLiteral(
			"Java API path", //$NON-NLS-1$
			BridgeOptionType.DIRECTORY,
			BoRepositoryLiterals.BP_JAVA_API_PATH_NAME,
			BoRepositoryLiterals.BP_JAVA_API_PATH_DESC,
			BoRepositoryLiterals.BP_JAVA_API_PATH_DEFAULT
		);

	/* =============================
	 * 
	 * Miscellaneous messages.
	 * 
	 * ============================= */
	public static final MessageLiteral OBJECT_NOT_FOUND =
			new MessageLiteral(
					"MBI_BOREP_E0001", //$NON-NLS-1$
					BoRepositoryLiterals.OBJECT_NOT_FOUND,
					ERROR
			); 
	public static final MessageLiteral CLIENT_VERSION_CONFLICT =
			new MessageLiteral(
					"MBI_BOREP_W0002", //$NON-NLS-1$
					BoRepositoryLiterals.CLIENT_VERSION_CONFLICT,
					WARNING
			);
	/**
	 * A WARNING, like CLIENT_VERSION_CONFLICT just above, with the next code number, W0003.
	 */
	public static final MessageLiteral MANY_UNIVERSES_WITH_NAME =
			new MessageLiteral(
					"MBI_BOREP_W0003", //$NON-NLS-1$
					BoRepositoryLiterals.MANY_UNIVERSES_WITH_NAME,
					WARNING
			);				
	/**
	 * MessageLevel.INFO is the same constant as the statically imported INFO used elsewhere, so
	 * the qualified and short forms are interchangeable.
	 */
	public static final MessageLiteral DETECTED_BO_JAVA_SDK =
			new MessageLiteral(
					"MBI_BOREP_I0004", //$NON-NLS-1$
					BoRepositoryLiterals.DETECTED_BO_JAVA_SDK,
					MessageLevel.INFO
			); 
	public static final MessageLiteral COULD_NOT_DETECT_BO_JAVA_SDK = 
			new MessageLiteral(
					"MBI_BOREP_E0005", //$NON-NLS-1$
					BoRepositoryLiterals.COULD_NOT_DETECT_BO_JAVA_SDK,
					ERROR
			); 
	/**
	 * SDK detection and installation detection failures both use ERROR, with consecutive codes
	 * E0005 and E0006.
	 */
	public static final MessageLiteral COULD_NOT_DETECT_BO_INSTALLATION = 
			new MessageLiteral(
					"MBI_BOREP_E0006", //$NON-NLS-1$
					BoRepositoryLiterals.COULD_NOT_DETECT_BO_INSTALLATION,
					ERROR
			); 
	/**
	 * A STATUS message placed among the detection messages. Its code letter S matches STATUS even
	 * though its name starts with BOREPO_I_.
	 */
	public static final MessageLiteral BOREPO_I_POST_PROCESSING = 
			new MessageLiteral(
					"MBI_BOREP_S0007", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_POST_PROCESSING,
					STATUS
			);
	/**
	 * Failing to detect the version is a WARNING, one level below the ERROR used when the Java SDK
	 * or installation cannot be detected. DETECTED_BO_VERSION below is its INFO counterpart.
	 */
	public static final MessageLiteral COULD_NOT_DETECT_BO_VERSION =
			new MessageLiteral(
					"MBI_BOREP_W0008", //$NON-NLS-1$
					BoRepositoryLiterals.COULD_NOT_DETECT_BO_VERSION,
					WARNING
			); 
	public static final MessageLiteral DETECTED_BO_VERSION =
			new MessageLiteral(
					"MBI_BOREP_I0009", //$NON-NLS-1$
					BoRepositoryLiterals.DETECTED_BO_VERSION,
					MessageLevel.INFO
			); 
	public static final MessageLiteral BO_VERSION_NOT_SUPPORTED = 
			new MessageLiteral(
					"MBI_BOREP_E0010", //$NON-NLS-1$
					BoRepositoryLiterals.BO_VERSION_NOT_SUPPORTED,
					ERROR
			); 
	/**
	 * Version problems are ranked by level: CLIENT_VERSION_CONFLICT is a WARNING,
	 * BO_VERSION_NOT_SUPPORTED an ERROR, and this server conflict FATAL.
	 */
	public static final MessageLiteral SERVER_VERSION_CONFLICT = 
			new MessageLiteral(
					"MBI_BOREP_F0011", //$NON-NLS-1$
					BoRepositoryLiterals.SERVER_VERSION_CONFLICT,
					FATAL
			); 

	/* =============================
	 * 
	 * Designer universe reading messages.
	 * 
	 * ============================= */
	public static final MessageLiteral BOREPO_I_DESIGNER_IMPORT = 
			new MessageLiteral(
					"MBI_BOREP_S0012", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_DESIGNER_IMPORT,
					STATUS
			); 
	/**
	 * Import messages come in pairs: a STATUS message for the import, and the next number for its
	 * ERROR counterpart. The Designer, Reporter, Web Intelligence and Crystal sections all follow
	 * this pairing.
	 */
	public static final MessageLiteral BOREPO_I_DESIGNER_IMPORT_ERROR = 
			new MessageLiteral(
					"MBI_BOREP_E0013", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_DESIGNER_IMPORT_ERROR,
					ERROR
			); 
	
	/* =============================
	 * 
	 * Reporter messages.
	 * 
	 * ============================= */
	public static final MessageLiteral BOREPO_I_REPORTER_IMPORT = 
			new MessageLiteral(
					"MBI_BOREP_S0014", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_REPORTER_IMPORT,
					STATUS
			); 
	/**
	 * Error half of the Reporter pair, E0015, following S0014.
	 */
	public static final MessageLiteral BOREPO_I_REPORTER_IMPORT_ERROR = 
			new MessageLiteral(
					"MBI_BOREP_E0015", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_REPORTER_IMPORT_ERROR,
					ERROR
			); 

	/* =============================
	 * 
	 * Web Intelligence messages.
	 * 
	 * ============================= */
	public static final MessageLiteral BOREPO_I_WEBI_IMPORT = 
			new MessageLiteral(
					"MBI_BOREP_S0016", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_WEBI_IMPORT,
					STATUS
			); 
	/**
	 * Error half of the Web Intelligence pair, E0017, following S0016.
	 */
	public static final MessageLiteral BOREPO_I_WEBI_IMPORT_ERROR = 
			new MessageLiteral(
					"MBI_BOREP_E0017", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_WEBI_IMPORT_ERROR,
					ERROR
			); 
	
	/* =============================
	 * 
	 * Crystal Report messages.
	 * 
	 * ============================= */
	public static final MessageLiteral BOREPO_I_CRYSTAL_IMPORT = 
			new MessageLiteral(
					"MBI_BOREP_S0018", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_CRYSTAL_IMPORT,
					STATUS
			); 
	/**
	 * Error half of the Crystal pair, E0019, following S0018.
	 */
	public static final MessageLiteral BOREPO_I_CRYSTAL_IMPORT_ERROR = 
			new MessageLiteral(
					"MBI_BOREP_E0019", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_CRYSTAL_IMPORT_ERROR,
					ERROR
			); 
	
	/* =============================
	 * 
	 * Database messages.
	 * 
	 * ============================= */
	public static final MessageLiteral BOREPO_I_FAILED_INITIALIZATION = 
			new MessageLiteral(
					"MBI_BOREP_F0020", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_FAILED_INITIALIZATION,
					FATAL
			); 
	/**
	 * Connection failure is reported at ERROR, one level below the FATAL initialization failure
	 * just above. BOREPO_I_DB_CONNECTION_SUCCESS, next, is its INFO counterpart.
	 */
	public static final MessageLiteral BOREPO_I_DB_CONNECTION_FAILED = 
			new MessageLiteral(
					"MBI_BOREP_E0021", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_DB_CONNECTION_FAILED,
					ERROR
					); 
	public static final MessageLiteral BOREPO_I_DB_CONNECTION_SUCCESS = 
			new MessageLiteral(
					"MBI_BOREP_I0022", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_DB_CONNECTION_SUCCESS,
					INFO
			);
	/**
	 * The BOREPO_I_ prefix does not track the level: constants with that prefix carry ERROR,
	 * STATUS, FATAL and INFO alike. Go by the third argument and the code letter.
	 */
	public static final MessageLiteral BOREPO_I_DB_TRANSACTION_FAILED = 
			new MessageLiteral(
					"MBI_BOREP_E0023", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_DB_TRANSACTION_FAILED,
					ERROR
			); 
	public static final MessageLiteral BOREPO_I_DB_STATEMENT_FAILED = 
			new MessageLiteral(
					"MBI_BOREP_E0024", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_DB_STATEMENT_FAILED,
					ERROR
			); 
	public static final MessageLiteral BOREPO_I_DB_BIND_FAILED = 
			new MessageLiteral(
					"MBI_BOREP_E0025", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_DB_BIND_FAILED,
					ERROR
			); 
	/**
	 * Transaction, statement, bind and fetch failures each have their own consecutive ERROR code,
	 * E0023 through E0026, so the failing step can be told apart by code alone.
	 */
	public static final MessageLiteral BOREPO_I_DB_FETCH_FAILED = 
			new MessageLiteral(
					"MBI_BOREP_E0026", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_DB_FETCH_FAILED,
					ERROR
			);

	/* =============================
	 * 
	 * Universe lookup and stitching messages.
	 * 
	 * ============================= */
	public static final MessageLiteral BOREPO_I_DB_UNIVERSE_DOMAIN_NOT_FOUND = 
			new MessageLiteral(
					"MBI_BOREP_E0027", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_DB_UNIVERSE_DOMAIN_NOT_FOUND,
					ERROR
			);
	/**
	 * Universe and document domain lookups have separate ERROR codes, E0027 and E0028, so the two
	 * failures remain distinct.
	 */
	public static final MessageLiteral BOREPO_I_DB_DOCUMENT_DOMAIN_NOT_FOUND = 
			new MessageLiteral(
					"MBI_BOREP_E0028", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_DB_DOCUMENT_DOMAIN_NOT_FOUND,
					ERROR
			);
	public static final MessageLiteral BOREPO_I_UNIVERSE_NOT_FOUND = 
			new MessageLiteral(
					"MBI_BOREP_E0029", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_UNIVERSE_NOT_FOUND,
					ERROR
					);
	/**
	 * ERROR for a failed stitching step. BOREPO_I_STITCHING further down is the STATUS message for
	 * the same step.
	 */
	public static final MessageLiteral BOREPO_I_STITCHING_FAILED = 
			new MessageLiteral(
					"MBI_BOREP_E0030", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_STITCHING_FAILED,
					ERROR
			);	
	
	/**
	 * BOREPO_I_NO_UNIVERSE is a WARNING (W0034), while NO_UNIVERSE further down is FATAL (F0062).
	 * Despite their similar names, they are separate messages with separate texts and levels.
	 */
	public static final MessageLiteral BOREPO_I_NO_UNIVERSE = 
			new MessageLiteral(
					"MBI_BOREP_W0034", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_NO_UNIVERSE,
					WARNING
			);	
	/* =============================
	 * 
	 * Status messages.
	 * 
	 * ============================= */
	public static final MessageLiteral BOREPO_I_INITIALIZATION =
			new MessageLiteral(
					"MBI_BOREP_S0035", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_INITIALIZATION,
					STATUS
			); 
	/**
	 * Status codes S0035 to S0039 cover initialization, browsing, universe import, document import
	 * and stitching, in that declaration order.
	 */
	public static final MessageLiteral BOREPO_I_BROWSING =
			new MessageLiteral(
					"MBI_BOREP_S0036", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_BROWSING,
					STATUS
			); 
	public static final MessageLiteral BOREPO_I_IMPORTING_UNIVERSES =
			new MessageLiteral(
					"MBI_BOREP_S0037", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_IMPORTING_UNIVERSES,
					STATUS
			); 
	public static final MessageLiteral BOREPO_I_IMPORTING_DOCUMENTS =
			new MessageLiteral(
					"MBI_BOREP_S0038", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_IMPORTING_DOCUMENTS,
					STATUS
			); 
	public static final MessageLiteral BOREPO_I_STITCHING =
			new MessageLiteral(
					"MBI_BOREP_S0039", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_STITCHING,
					STATUS
			); 
	
	/* =============================
	 * 
	 * Authentication.
	 * 
	 * ============================= */
	public static final MessageLiteral ERR_WRONG_AUTH_METHOD =
			new MessageLiteral(
					"MBI_BOREP_E0041", //$NON-NLS-1$
					BoRepositoryLiterals.ERR_WRONG_AUTH_METHOD,
					ERROR
			); 
	/**
	 * The authentication errors use the ERR_ prefix and consecutive codes E0041 to E0044, all at
	 * ERROR.
	 */
	public static final MessageLiteral ERR_LOGIN_ERROR =
			new MessageLiteral(
					"MBI_BOREP_E0042", //$NON-NLS-1$
					BoRepositoryLiterals.ERR_LOGIN_ERROR,
					ERROR
			); 
	public static final MessageLiteral ERR_EXPIRED_PASSWORD =
			new MessageLiteral(
					"MBI_BOREP_E0043", //$NON-NLS-1$
					BoRepositoryLiterals.ERR_EXPIRED_PASSWORD,
					ERROR
			); 
	public static final MessageLiteral ERR_LOGIN_FAILED =
			new MessageLiteral(
					"MBI_BOREP_E0044", //$NON-NLS-1$
					BoRepositoryLiterals.ERR_LOGIN_FAILED,
					ERROR
			); 
	public static final MessageLiteral STS_LOGIN_SUCCESS =
			new MessageLiteral(
					"MBI_BOREP_I0045", //$NON-NLS-1$
					BoRepositoryLiterals.STS_LOGIN_SUCCESS,
					MessageLevel.INFO
			); 
	
	/* =============================
	 * 
	 * Exceptions.
	 * 
	 * ============================= */
	public static final MessageLiteral EXCEPTION = 
			new MessageLiteral(
					"MBI_BOREP_E0047", //$NON-NLS-1$
					BoRepositoryLiterals.EXCEPTION,
					MessageLevel.ERROR
			); 
	/**
	 * Skipping a document is only a WARNING, unlike the import errors above, which are at ERROR.
	 */
	public static final MessageLiteral SKIPPING_DESKI_DOCUMENT = 
			new MessageLiteral(
					"MBI_BOREP_W0048", //$NON-NLS-1$
					BoRepositoryLiterals.SKIPPING_DESKI_DOCUMENT,
					MessageLevel.WARNING
			); 
	
		
	public static final MessageLiteral COULD_NOT_RETRIEVE_ROOT_ENTERPRISE_FOLDER =
			new MessageLiteral(
					"MBI_BOREP_F0051", //$NON-NLS-1$
					BoRepositoryLiterals.COULD_NOT_RETRIEVE_ROOT_ENTERPRISE_FOLDER,
					FATAL
			);
	/**
	 * Root folder failures differ by folder: the enterprise and universe folders are FATAL, this
	 * favorite folder is a WARNING, and the connection folder further down is an ERROR.
	 */
	public static final MessageLiteral COULD_NOT_RETRIEVE_ROOT_FAVORITE_FOLDER =
			new MessageLiteral(
					"MBI_BOREP_W0052", //$NON-NLS-1$
					BoRepositoryLiterals.COULD_NOT_RETRIEVE_ROOT_FAVORITE_FOLDER,
					WARNING
			);
	
	public static final MessageLiteral COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER =
			new MessageLiteral(
					"MBI_BOREP_F0053", //$NON-NLS-1$
					BoRepositoryLiterals.COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER,
					FATAL
			);
	
	
	/* =============================
	 * 
	 * Statistics.
	 * 
	 * ============================= */
	public static final MessageLiteral DOCUMENT_STATISTICS =
			new MessageLiteral(
					"MBI_BOREP_S0055", //$NON-NLS-1$
					BoRepositoryLiterals.DOCUMENT_STATISTICS,
					STATUS
	);
	/**
	 * Statistics messages are at STATUS, while the execution-time messages that follow are at
	 * INFO.
	 */
	public static final MessageLiteral UNIVERSE_STATISTICS =
			new MessageLiteral(
					"MBI_BOREP_S0056", //$NON-NLS-1$
					BoRepositoryLiterals.UNIVERSE_STATISTICS,
					STATUS
	);
	/**
	 * One of three INFO timing messages with consecutive codes I0057 to I0059. Each has its own
	 * text in BoRepositoryLiterals.
	 */
	public static final MessageLiteral TOTAL_EXECUTION_TIME =
			new MessageLiteral(
					"MBI_BOREP_I0057", //$NON-NLS-1$
					BoRepositoryLiterals.TOTAL_EXECUTION_TIME,
					INFO
	);
	public static final MessageLiteral QUERY_EXECUTION_TIME =
			new MessageLiteral(
					"MBI_BOREP_I0058", //$NON-NLS-1$
					BoRepositoryLiterals.QUERY_EXECUTION_TIME,					
					INFO
	);
	public static final MessageLiteral MIMB_EXECUTION_TIME =
			new MessageLiteral(
					"MBI_BOREP_I0059", //$NON-NLS-1$
					BoRepositoryLiterals.MIMB_EXECUTION_TIME,					
					INFO
	);
	/**
	 * A WARNING rather than an ERROR, marked W0060.
	 */
	public static final MessageLiteral DERIVED_UNIVERSE_OLDER_THAN_CORE_UNIVERSE =
			new MessageLiteral(
					"MBI_BOREP_W0060", //$NON-NLS-1$
					BoRepositoryLiterals.DERIVED_UNIVERSE_OLDER_THAN_CORE_UNIVERSE,
					WARNING
	);

	/**
	 * Download failures have their own ERROR codes, separate from import failures: E0061 here for
	 * Reporter, and E0064 for analytic documents below.
	 */
	public static final MessageLiteral BOREPO_I_REPORTER_DOWNLOAD_ERROR =
			new MessageLiteral(
					"MBI_BOREP_E0061", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_REPORTER_DOWNLOAD_ERROR,
					ERROR
	);

	/**
	 * FATAL counterpart of the earlier BOREPO_I_NO_UNIVERSE warning. The two share a name stem but
	 * not a code, text or level.
	 */
	public static final MessageLiteral NO_UNIVERSE =
			new MessageLiteral(
					"MBI_BOREP_F0062", //$NON-NLS-1$
					BoRepositoryLiterals.NO_UNIVERSE,
					FATAL
	);

	/**
	 * Reported at ERROR, distinct from OBJECT_NOT_FOUND (E0001) at the top of the message list.
	 */
	public static final MessageLiteral OBJECT_NOT_SUPPORTED =
			new MessageLiteral(
					"MBI_BOREP_E0063", //$NON-NLS-1$
					BoRepositoryLiterals.OBJECT_NOT_SUPPORTED,
					ERROR
	);

	public static final MessageLiteral BOREPO_I_ANALYTIC_DOWNLOAD_ERROR =
			new MessageLiteral(
					"MBI_BOREP_E0064", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_ANALYTIC_DOWNLOAD_ERROR,
					ERROR
	);

	/**
	 * Analytic import follows the same STATUS and ERROR pairing as the other import sections, with
	 * codes S0065 and E0066.
	 */
	public static final MessageLiteral BOREPO_I_ANALYTIC_IMPORT =
			new MessageLiteral(
					"MBI_BOREP_S0065", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_ANALYTIC_IMPORT,
					STATUS
	);

	public static final MessageLiteral BOREPO_I_ANALYTIC_IMPORT_ERROR =
			new MessageLiteral(
					"MBI_BOREP_E0066", //$NON-NLS-1$
					BoRepositoryLiterals.BOREPO_I_ANALYTIC_IMPORT_ERROR,
					ERROR
	);
	
	/**
	 * An invalid port number is FATAL, the same level as failed initialization and server version
	 * conflict.
	 */
	public static final MessageLiteral INVALID_PORT_NUMBER =
			new MessageLiteral(
					"MBI_BOREP_F0067", //$NON-NLS-1$
					BoRepositoryLiterals.INVALID_PORT_NUMBER,
					FATAL
	);
	
	/**
	 * STATUS message S0068. Its code letter matches the level even though its name carries no
	 * prefix.
	 */
	public static final MessageLiteral RETRIEVING_FILES =
			new MessageLiteral(
					"MBI_BOREP_S0068", //$NON-NLS-1$
					BoRepositoryLiterals.RETRIEVING_FILES,
					STATUS
	);
	/**
	 * The IDT universe import follows the import pairing, with S0069 as the status half.
	 */
	public static final MessageLiteral UNIVERSE_IDT_IMPORT = 
			new MessageLiteral(
					"MBI_BOREP_S0069", //$NON-NLS-1$
					BoRepositoryLiterals.UNIVERSE_IDT_IMPORT,
					STATUS
			); 
	
	/**
	 * Error half of the IDT pair, E0070, following S0069.
	 */
	public static final MessageLiteral UNIVERSE_IDT_IMPORT_ERROR = 
			new MessageLiteral(
					"MBI_BOREP_E0070", //$NON-NLS-1$
					BoRepositoryLiterals.UNIVERSE_IDT_IMPORT_ERROR,
					ERROR
			); 
	
	/**
	 * Reported at ERROR, which places the connection folder between the FATAL enterprise and
	 * universe folders and the WARNING favorite folder.
	 */
	public static final MessageLiteral COULD_NOT_RETRIEVE_ROOT_CONNECTION_FOLDER =
			new MessageLiteral(
					"MBI_BOREP_E0071", //$NON-NLS-1$
					BoRepositoryLiterals.COULD_NOT_RETRIEVE_ROOT_CONNECTION_FOLDER,
					ERROR
			);
	
	/**
	 * The WRN_ prefix, the W code letter and the WARNING level agree here. W0072 is the highest
	 * code number declared.
	 */
	public static final MessageLiteral WRN_CONNECTION_TYPE_UNKNOWN =
			new MessageLiteral(
					"MBI_BOREP_W0072", //$NON-NLS-1$
					BoRepositoryLiterals.WRN_CONNECTION_TYPE_UNKNOWN,
					WARNING
			);

}
