/*
 * Defines the fixed set of user-facing texts for an Azure Data Factory import: a bridge
 * description, a name, description and default for each import parameter, and status, warning and
 * error messages. Each text is a TextLiteral built through one shared collection instance, pairing
 * a lowercase key with its default English text. Callers use the constants directly or look one up
 * by key through get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Subclassing TextLiteralCollection lets the constants below be created as inner TextLiteral
 * instances bound to this collection.
 */
public class MicrosoftAzureDataFactoryImportLiterals extends TextLiteralCollection {

    /**
     * Private so the only instance is the one made for COLLECTION; the string passed up is the
     * collection name its literals are grouped under.
     */
    private MicrosoftAzureDataFactoryImportLiterals() {
        super("MicrosoftAzureDataFactoryImport");
    }

    /**
     * Must stay above every literal field: static fields initialize in textual order, so if it
     * moved below them, each COLLECTION.new TextLiteral call would find it null and throw
     * NullPointerException while the class loads.
     */
    private static TextLiteralCollection COLLECTION = new MicrosoftAzureDataFactoryImportLiterals();

    /**
     * The description is built by concatenating sections; each ${BridgeLib...} token marks a
     * header and is kept literally in the text, and the requirements and FAQ sections are filled
     * with "n/a".
     */
    public static final TextLiteral BRIDGE_SPEC_MICROSOFTAZUREDATAFACTORY_IMPORT_DESCRIPTION =
            COLLECTION.new TextLiteral(
                    "bridge_spec_microsoftazuredatafactory_import_description",
                    "Reads Azure Data Factory using REST API.\n\n" +
                            "${BridgeLib.bridge_spec_common_requirements_header}\n" +
                            "n/a\n" +
                            " \n" +
                            "${BridgeLib.bridge_spec_common_faq_header}\n" +
                            "n/a\n\n" +
                            "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
                            "${BridgeLib.bridge_spec_common_support_header}" +
                            " \"\"");
    /**
     * Each parameter has three literals with a shared key stem: _name is the label, _desc the help
     * text, and _default the initial value, here an empty string.
     */
    public static final TextLiteral BP_CLIENT_ID_NAME = COLLECTION.new TextLiteral("bp_client_id_name", "Application (client) ID");
    public static final TextLiteral BP_CLIENT_ID_DESC = COLLECTION.new TextLiteral("bp_client_id_desc", "Application (client) ID as registered in Azure Active Directory - App registrations.");
    public static final TextLiteral BP_CLIENT_ID_DEFAULT = COLLECTION.new TextLiteral("bp_client_id_default", "");

    /**
     * The description text for this parameter starts with a space and includes escaped double
     * quotes as part of the stored text.
     */
    public static final TextLiteral BP_CLIENT_SECRET_NAME = COLLECTION.new TextLiteral("bp_client_secret_name", "Client secret");
    public static final TextLiteral BP_CLIENT_SECRET_DESC = COLLECTION.new TextLiteral("bp_client_secret_desc", " \"A secret string that the application uses to prove its identity when requesting a token. Also can be referred to as application password.\"");
    public static final TextLiteral BP_CLIENT_SECRET_DEFAULT = COLLECTION.new TextLiteral("bp_client_secret_default", "");

    public static final TextLiteral BP_TENANT_ID_NAME = COLLECTION.new TextLiteral("bp_tenant_id_name", "Directory (tenant) ID");
    public static final TextLiteral BP_TENANT_ID_DESC = COLLECTION.new TextLiteral("bp_tenant_id_desc", "Directory ID");
    public static final TextLiteral BP_TENANT_ID_DEFAULT = COLLECTION.new TextLiteral("bp_tenant_id_default", "");

    public static final TextLiteral BP_SUBSCRIPTION_ID_NAME = COLLECTION.new TextLiteral("bp_subscription_id_name", "Subscription ID");
    public static final TextLiteral BP_SUBSCRIPTION_ID_DESC = COLLECTION.new TextLiteral("bp_subscription_id_desc", "Subscription ID");
    public static final TextLiteral BP_SUBSCRIPTION_ID_DEFAULT = COLLECTION.new TextLiteral("bp_subscription_id_default", "");

    /**
     * Label for a parameter that limits which resource groups are browsed.
     */
    public static final TextLiteral BP_RESOURCE_GROUPS_FILTER_NAME = COLLECTION.new TextLiteral("bp_resource_groups_filter_name", "Resource Groups");
    /**
     * The help text shows the expected format, names separated by semicolons as in
     * "resource1;resource2", and says an empty value imports all available factories.
     */
    public static final TextLiteral BP_RESOURCE_GROUPS_FILTER_DESC = COLLECTION.new TextLiteral("bp_resource_groups_filter_desc", "List of resource group to browse in order to select 'Items to import' \n" +
            "When empty, ${BridgeLib.import_bridge_name} will import all available factories, e.g.\n" +
            "resource1;resource2");
    public static final TextLiteral BP_RESOURCE_GROUPS_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_resource_groups_filter_default", "");

    /**
     * Help text says items may mix data factories, triggers, pipelines and data flows; when empty,
     * the resource groups parameter decides what is imported.
     */
    public static final TextLiteral BP_IMPORT_ITEMS_NAME = COLLECTION.new TextLiteral("bp_import_items_name", "Items to import");
    public static final TextLiteral BP_IMPORT_ITEMS_DESC = COLLECTION.new TextLiteral("bp_import_items_desc", "Items to import. It could be any mix of Data Factory, Trigger, Pipeline or DataFlow\n" +
            "When empty, ${BridgeLib.import_bridge_name} will use 'Resource Groups' parameter to import all their data factories");
    public static final TextLiteral BP_IMPORT_ITEMS_DEFAULT = COLLECTION.new TextLiteral("bp_import_items_default", "");

    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * Adds one option to shared ETL options: -restore followed by a backup directory path, with a
     * Windows path as the example.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_etl_import_options}\n\n" +
            "OTHER OPTIONS\n" +
            "-restore <backup directory path>\n" +
            "Specify the backup directory to be restored, e.g.\n" +
            "-restore  C:\\test\\restoreDir");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    /**
     * Passes its single argument through unchanged, for free-form debug output.
     */
    public static final TextLiteral MSG_DBG = COLLECTION.new TextLiteral("msg_dbg", "{0}");
    /**
     * Messages from here on use numbered placeholders; this one takes the failure code as {0} and
     * the reason as {1}.
     */
    public static final TextLiteral ERROR_COULD_NOT_LOGIN = COLLECTION.new TextLiteral("error_could_not_login", "Could not login. Code {0}. Reason '{1}'");
    public static final TextLiteral WARNING_FAILED_TO_DUMP = COLLECTION.new TextLiteral("warning_failed_to_dump", "Failed to dump into {0}. Error {1}");
    /**
     * Placeholder order is {0} and {1} for the two parts of the request, then {2} code and {3}
     * reason; callers must supply arguments in that order.
     */
    public static final TextLiteral ERROR_SERVICE_REQUEST_FAILED = COLLECTION.new TextLiteral("error_service_request_failed", "Service request failed '{0} {1} '. Code {2}. Reason {3}.");
    /**
     * Same request placeholders as the previous message, with {2} holding the exception text
     * instead of a code and reason.
     */
    public static final TextLiteral ERROR_READING_RESPONSE_VALUE = COLLECTION.new TextLiteral("error_reading_response_value", "Service request failed '{0} {1}'.\n" +
            "Exception: '{2}'.");
    public static final TextLiteral WARNING_INVALID_ITEM_ID = COLLECTION.new TextLiteral("warning_invalid_item_id", "Item id '{0}' is invalid. Skipped.");
    public static final TextLiteral FATAL_BRIDGE_ERROR = COLLECTION.new TextLiteral("fatal_bridge_error", "Fatal bridge error '{0}'");
    /**
     * Status messages name the item being imported; the activity variant adds a second value in
     * parentheses as {1}.
     */
    public static final TextLiteral STATUS_IMPORTING_PIPELINE = COLLECTION.new TextLiteral("status_importing_pipeline", "Importing pipeline '{0}'");
    public static final TextLiteral STATUS_IMPORTING_PIPELINE_ACTIVITY = COLLECTION.new TextLiteral("status_importing_pipeline_activity", "Importing activity '{0}' ({1})");
    public static final TextLiteral STATUS_IMPORTING_DATAFLOW = COLLECTION.new TextLiteral("status_importing_dataflow", "Importing dataflow '{0}'");
    public static final TextLiteral WARNING_SCRIPT_FUNCTION = COLLECTION.new TextLiteral("warning_script_function", "Can not parse script function '{0}'");
    public static final TextLiteral ERROR_ENTITY_IMPORT = COLLECTION.new TextLiteral("error_entity_import", "Failed to import {0} '{1}'. {2}");
    public static final TextLiteral ERROR_PIPELINE_ACTIVITY_IMPORT = COLLECTION.new TextLiteral("error_pipeline_activity_import", "Failed to import activity '{0}'. {1}");

    /**
     * Takes only the template identifier as {0}, with no error detail.
     */
    public static final TextLiteral ERROR_ARM_TEMPLATE_IMPORT = COLLECTION.new TextLiteral("error_arm_template_import", "Failed to read ARM template '{0}'.");
    public static final TextLiteral WARNING_TRANSFORMATION_TYPE_NOT_SUPPORTED = COLLECTION.new TextLiteral("warning_transformation_type_not_supported", "Transformation type '{0}' is not supported. Lineage might be incorrect.");
    public static final TextLiteral STATUS_IMPORTING_TRIGGER = COLLECTION.new TextLiteral("status_importing_trigger", "Importing trigger '{0}'");
    public static final TextLiteral WARNING_COULD_NOT_LOAD_ENTITY = COLLECTION.new TextLiteral("warning_could_not_load_entity", "Cloud not load entity '{0}'");

    /**
     * Delegates lookup by key to the shared collection, so the key must match the first argument
     * of one of the constants above, such as "msg_dbg".
     */
    public static final TextLiteral get(String name){
        return COLLECTION.getLiteral(name);
    }

}
