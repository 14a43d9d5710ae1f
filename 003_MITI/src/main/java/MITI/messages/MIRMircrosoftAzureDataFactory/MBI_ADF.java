package MITI.messages.MIRMircrosoftAzureDataFactory;

import MITI.literals.MicrosoftAzureDataFactoryImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

import static MITI.literals.MicrosoftAzureDataFactoryImportLiterals.*;

/** Azure Data Factory import parameters and messages; codes MBI_ADF_X****, X the level letter. */
public class MBI_ADF {
	/**
	 * The ID options are plain STRING values.
	 */
	public static final BridgeOptionLiteral BP_CLIENT_ID = new BridgeOptionLiteral("Client ID", BridgeOptionType.STRING, BP_CLIENT_ID_NAME, BP_CLIENT_ID_DESC, BP_CLIENT_ID_DEFAULT);
	/**
	 * This option is typed PASSWORD, while every other option here is STRING.
	 */
	public static final BridgeOptionLiteral BP_CLIENT_SECRET = new BridgeOptionLiteral("Client secret", BridgeOptionType.PASSWORD, BP_CLIENT_SECRET_NAME, BP_CLIENT_SECRET_DESC, BP_CLIENT_SECRET_DEFAULT);
	public static final BridgeOptionLiteral BP_TENANT_ID = new BridgeOptionLiteral("Tenant ID", BridgeOptionType.STRING, BP_TENANT_ID_NAME, BP_TENANT_ID_DESC, BP_TENANT_ID_DEFAULT);
	public static final BridgeOptionLiteral BP_SUBSCRIPTION_ID = new BridgeOptionLiteral("Subscription ID", BridgeOptionType.STRING, BP_SUBSCRIPTION_ID_NAME, BP_SUBSCRIPTION_ID_DESC, BP_SUBSCRIPTION_ID_DEFAULT);
	/**
	 * The value is a single STRING, which the caller parses into resource groups.
	 */
	public static final BridgeOptionLiteral BP_RESOURCE_GROUPS_FILTER = new BridgeOptionLiteral("Resource Groups", BridgeOptionType.STRING, BP_RESOURCE_GROUPS_FILTER_NAME, BP_RESOURCE_GROUPS_FILTER_DESC, BP_RESOURCE_GROUPS_FILTER_DEFAULT);
	/**
	 * This option is also taken as a single STRING.
	 */
	public static final BridgeOptionLiteral BP_IMPORT_ITEMS = new BridgeOptionLiteral("Items to import", BridgeOptionType.STRING, BP_IMPORT_ITEMS_NAME, BP_IMPORT_ITEMS_DESC, BP_IMPORT_ITEMS_DEFAULT);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, BP_MISCELLANEOUS_NAME, BP_MISCELLANEOUS_DESC, BP_MISCELLANEOUS_DEFAULT);
	/**
	 * Codes must stay unique. A new message takes the next number, 0018, with the letter of its
	 * level.
	 */
	public static final MessageLiteral MSG_DBG = new MessageLiteral("MBI_ADF_D0001", MicrosoftAzureDataFactoryImportLiterals.MSG_DBG, MessageLevel.DEBUG);
	/**
	 * Error messages carry an E code, as here and at 0004, 0005, 0012, 0013 and 0014.
	 */
	public static final MessageLiteral ERROR_COULD_NOT_LOGIN = new MessageLiteral("MBI_ADF_E0002", MicrosoftAzureDataFactoryImportLiterals.ERROR_COULD_NOT_LOGIN, MessageLevel.ERROR);
	/**
	 * Warnings carry a W code, as here and at 0006, 0011, 0015 and 0017.
	 */
	public static final MessageLiteral WARNING_FAILED_TO_DUMP = new MessageLiteral("MBI_ADF_W0003", MicrosoftAzureDataFactoryImportLiterals.WARNING_FAILED_TO_DUMP, MessageLevel.WARNING);
	public static final MessageLiteral ERROR_SERVICE_REQUEST_FAILED = new MessageLiteral("MBI_ADF_E0004", MicrosoftAzureDataFactoryImportLiterals.ERROR_SERVICE_REQUEST_FAILED, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_READING_RESPONSE_VALUE = new MessageLiteral("MBI_ADF_E0005", MicrosoftAzureDataFactoryImportLiterals.ERROR_READING_RESPONSE_VALUE, MessageLevel.ERROR);
	public static final MessageLiteral WARNING_INVALID_ITEM_ID = new MessageLiteral("MBI_ADF_W0006", MicrosoftAzureDataFactoryImportLiterals.WARNING_INVALID_ITEM_ID, MessageLevel.WARNING);
	/**
	 * This is the only message at FATAL level, so it is the only F code.
	 */
	public static final MessageLiteral FATAL_BRIDGE_ERROR = new MessageLiteral("MBI_ADF_F0007", MicrosoftAzureDataFactoryImportLiterals.FATAL_BRIDGE_ERROR, MessageLevel.FATAL);
	public static final MessageLiteral STATUS_IMPORTING_PIPELINE = new MessageLiteral("MBI_ADF_I0008", MicrosoftAzureDataFactoryImportLiterals.STATUS_IMPORTING_PIPELINE, MessageLevel.STATUS);
	public static final MessageLiteral STATUS_IMPORTING_PIPELINE_ACTIVITY = new MessageLiteral("MBI_ADF_I0009", MicrosoftAzureDataFactoryImportLiterals.STATUS_IMPORTING_PIPELINE_ACTIVITY, MessageLevel.STATUS);
	public static final MessageLiteral STATUS_IMPORTING_DATAFLOW = new MessageLiteral("MBI_ADF_I0010", MicrosoftAzureDataFactoryImportLiterals.STATUS_IMPORTING_DATAFLOW, MessageLevel.STATUS);
	public static final MessageLiteral WARNING_SCRIPT_FUNCTION = new MessageLiteral("MBI_ADF_W0011", MicrosoftAzureDataFactoryImportLiterals.WARNING_SCRIPT_FUNCTION, MessageLevel.WARNING);
	public static final MessageLiteral ERROR_ENTITY_IMPORT = new MessageLiteral("MBI_ADF_E0012", MicrosoftAzureDataFactoryImportLiterals.ERROR_ENTITY_IMPORT, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_PIPELINE_ACTIVITY_IMPORT = new MessageLiteral("MBI_ADF_E0013", MicrosoftAzureDataFactoryImportLiterals.ERROR_PIPELINE_ACTIVITY_IMPORT, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_ARM_TEMPLATE_IMPORT = new MessageLiteral("MBI_ADF_E0014", MicrosoftAzureDataFactoryImportLiterals.ERROR_ARM_TEMPLATE_IMPORT, MessageLevel.ERROR);
	public static final MessageLiteral WARNING_TRANSFORMATION_TYPE_NOT_SUPPORTED = new MessageLiteral("MBI_ADF_W0015", MicrosoftAzureDataFactoryImportLiterals.WARNING_TRANSFORMATION_TYPE_NOT_SUPPORTED, MessageLevel.WARNING);
	public static final MessageLiteral STATUS_IMPORTING_TRIGGER = new MessageLiteral("MBI_ADF_I0016", MicrosoftAzureDataFactoryImportLiterals.STATUS_IMPORTING_TRIGGER, MessageLevel.STATUS);
	/**
	 * The highest code in use is 0017, so a new message starts from it.
	 */
	public static final MessageLiteral WARNING_COULD_NOT_LOAD_ENTITY = new MessageLiteral("MBI_ADF_W0017", MicrosoftAzureDataFactoryImportLiterals.WARNING_COULD_NOT_LOAD_ENTITY, MessageLevel.WARNING);
}
