/*
 * Defines a fixed catalogue of log and error messages for the web services layer. Each entry is a
 * TextLiteral constant holding a lookup key and an English text with numbered placeholders. A
 * single private instance of the class acts as the owning collection, and the static block creates
 * every constant as an inner TextLiteral of that instance. Callers either use the constants
 * directly or fetch one by key through get. Order matters: the collection must exist before the
 * static block runs, which holds here because Java runs static initializers in source order.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends the shared literal collection base, so each constant's inner-class instance is bound to
 * the one collection object; nothing outside the class can create another instance.
 */
public class MIMBWebServicesLiterals extends TextLiteralCollection
{
///////////////////////////////////////////////////////////////////////////////
//
//  Literals
//
///////////////////////////////////////////////////////////////////////////////
    public static final TextLiteral USER_ID_IS_EMPTY;
    /**
     * These constants are blank finals that get exactly one assignment each in the static block.
     * The compiler rejects the class if one is left unassigned or assigned twice, so adding a
     * message means adding both a declaration here and an assignment below.
     */
    public static final TextLiteral CANT_LOAD_USER_PREF;
    public static final TextLiteral USER_PREF_CORRUPTED;
    public static final TextLiteral NO_USER_PREF_DATA;
    public static final TextLiteral CANT_SAVE_USER_PREF;
    /**
     * Configuration and log-level messages; several take the offending path or value as {0}.
     */
    public static final TextLiteral USING_DEFAULT_CONFIG;
    public static final TextLiteral FAILED_TO_FIND_CONFIG;
    public static final TextLiteral LOG_LEVEL_IS_SET_FROM_CONFIG;
    public static final TextLiteral INCORRECT_LOG_LEVEL;
    public static final TextLiteral WRONG_BROWSE_PATH;
    public static final TextLiteral PATH_NOT_FOUND;
    public static final TextLiteral HOME_PATH;
    /**
     * Temporary file and directory handling, plus the file transfer messages that follow.
     */
    public static final TextLiteral CANT_CREATE_TEMP_FILE;
    public static final TextLiteral CANT_CREATE_TEMP_DIR;
    public static final TextLiteral CANT_DELETE_TEMP_DIR;
    public static final TextLiteral WRONG_FILE_HANDLE;
    public static final TextLiteral MISSING_FILE_DATA;
    public static final TextLiteral WRONG_DATA_ENCODING;
    public static final TextLiteral MISSING_DATA_SIZE;
    public static final TextLiteral FILE_NOT_FOUND;
    public static final TextLiteral CANNOT_DELETE_FILE;
    /**
     * Version and token check failures; only the version message takes arguments.
     */
    public static final TextLiteral INCOMPATIBLE_VERSION;
    public static final TextLiteral INVALID_OEM_TOKEN;
    public static final TextLiteral INVALID_CHALLENGE_RESPONSE;
    public static final TextLiteral INVALID_AUTHENTICATION_TOKEN;
    public static final TextLiteral EXPIRED_OEM_TOKEN;
    public static final TextLiteral CANT_REMOVE_LOG_FILE;
    public static final TextLiteral CANT_FIND_LOG_FILE;
    public static final TextLiteral WRONG_LOG_HANDLE;
    public static final TextLiteral WRONG_EVENT_TIMESTAMP;
    /**
     * General error texts, most wrapping an underlying cause as {0}.
     */
    public static final TextLiteral ERR_OPERATION_FAILED;
    public static final TextLiteral ERR_NOT_IMPLEMENTED;
    public static final TextLiteral ERR_GENERAL_FAILURE;
    public static final TextLiteral ERR_CONNECTION_ERROR;
    public static final TextLiteral ERR_UNSUPPORTED_REQUEST;
    public static final TextLiteral MSG_RECEIVED_REQUEST;
    public static final TextLiteral MSG_SENT_RESPONSE;
    public static final TextLiteral DBG_TIMEOUT_WAITING_FOR_REQUESTS;
    public static final TextLiteral ERR_SENDING_RESPONSE;
    /**
     * MIMB installation lookup, thread pool sizing and MIMB process execution messages.
     */
    public static final TextLiteral MIMB_PATH_ISNT_DEFINED;
    public static final TextLiteral MIMB_PATH;
    public static final TextLiteral THREAD_POOL_SIZE;
    public static final TextLiteral MONITORING_POOL_SIZE;
    public static final TextLiteral WRONG_POOL_PARAMS;
    public static final TextLiteral WRONG_LOG_RESPONSE;
    public static final TextLiteral CANT_CREATE_LOG_FILE;
    public static final TextLiteral CANT_FIND_MIMB_REQUEST_ELEMENT;
    public static final TextLiteral MIMB_START_TIMED_OUT;
    public static final TextLiteral MIMB_THREADE_IS_LOST;
    public static final TextLiteral MAX_THREAD_OVERFLOW;
    public static final TextLiteral MIMB_ERROR_RESPONSE;
    public static final TextLiteral ERR_MIMB_THREAD_IS_STILL_RUNNING;
    public static final TextLiteral MSG_WAITING_FOR_OTHER_MIMB;
    /**
     * Service provider lifecycle messages; where {0} appears, it is the provider name.
     */
    public static final TextLiteral INITIALIZING;
    public static final TextLiteral DEBUG_IS_ON;
    public static final TextLiteral FAILED_TO_INIT;
    public static final TextLiteral INITIALIZED;
    public static final TextLiteral REQUEST;
    public static final TextLiteral RETURNED_FAILURE;
    public static final TextLiteral FAILED;
    public static final TextLiteral RESPONSE;
    public static final TextLiteral XML_DOCUMENT;
    public static final TextLiteral REQUEST_PARAMETER;
    public static final TextLiteral REQUEST_PARAMETER_MISSING;
    public static final TextLiteral SERVICE_ISNT_INITIALIZED;
    public static final TextLiteral UNKNOWN_SERVICE;
    public static final TextLiteral INTERNAL_SERVICE_ERROR;
    public static final TextLiteral INVALID_FILE_HANDLE;
                
    /**
     * The sole instance, used as the outer object for every TextLiteral. It is initialized before
     * the static block because it appears earlier in the source. Moving the block above this line
     * would make its reads of COLLECTION illegal forward references and stop the class from
     * compiling.
     */
    private static TextLiteralCollection COLLECTION = new MIMBWebServicesLiterals ();

///////////////////////////////////////////////////////////////////////////////
//
//  Constructor
//
///////////////////////////////////////////////////////////////////////////////
    private MIMBWebServicesLiterals ()
    {
        // Passes the collection name to the base class; keeping the constructor private leaves
        // COLLECTION as the only instance.
        super ("MIMBWebServices");
    }



///////////////////////////////////////////////////////////////////////////////
//
//  Functions
//
///////////////////////////////////////////////////////////////////////////////
    public static final TextLiteral get (String key)
    {
        // Delegates to the collection's key lookup. Invoking this static method first triggers
        // class initialization, so the static block has created every literal before the lookup
        // runs.
        return COLLECTION.getLiteral (key);
    }
    
    
    
    /**
     * Creates each literal as COLLECTION.new TextLiteral(key, text), tying it to the single
     * instance. In each pair, the key is the constant name in lowercase. Placeholders {0}, {1} and
     * so on are positional, so callers must pass arguments in the order the text numbers them.
     */
    static
    {
        USER_ID_IS_EMPTY = COLLECTION.new TextLiteral ("user_id_is_empty", "User ID cannot be empty.");
        CANT_LOAD_USER_PREF = COLLECTION.new TextLiteral ("cant_load_user_pref", "Cannot load user preferences document: {0}");
        USER_PREF_CORRUPTED = COLLECTION.new TextLiteral ("user_pref_corrupted", "User preferences file is not valid: {0}");
        NO_USER_PREF_DATA = COLLECTION.new TextLiteral ("no_user_pref_data", "Preferences data is missing.");
        CANT_SAVE_USER_PREF = COLLECTION.new TextLiteral ("cant_save_user_pref", "Cannot save user preferences file: {0}");
        USING_DEFAULT_CONFIG = COLLECTION.new TextLiteral ("using_default_config", "Using default configuration.");
        FAILED_TO_FIND_CONFIG = COLLECTION.new TextLiteral ("failed_to_find_config", "Cannot find configuration at: {0}");
        LOG_LEVEL_IS_SET_FROM_CONFIG = COLLECTION.new TextLiteral ("log_level_is_set_from_config", "Log level was set to {0}");
        // Takes two arguments: {0} is the rejected value and {1} is the level still in force. For
        // example, 'verbose' and INFO read "...is not correct: 'verbose'. Log level remains set to
        // INFO."
        INCORRECT_LOG_LEVEL = COLLECTION.new TextLiteral ("incorrect_log_level", "Log level value in the configuration is not correct: '{0}'. Log level remains set to {1}.");
        WRONG_BROWSE_PATH = COLLECTION.new TextLiteral ("wrong_browse_path", "Wrong directory path in the configuration: {0}");
        PATH_NOT_FOUND = COLLECTION.new TextLiteral ("path_not_found", "Directory path not found: {0}");
        HOME_PATH = COLLECTION.new TextLiteral ("home_path", "Home path: {0}");
        CANT_CREATE_TEMP_FILE = COLLECTION.new TextLiteral ("cant_create_temp_file", "Can not create temporary file.");
        CANT_CREATE_TEMP_DIR = COLLECTION.new TextLiteral ("cant_create_temp_dir", "Can not create temporary directory.");
        CANT_DELETE_TEMP_DIR = COLLECTION.new TextLiteral ("cant_delete_temp_dir", "Can not delete temporary directory.");
        WRONG_FILE_HANDLE = COLLECTION.new TextLiteral ("wrong_file_handle", "Wrong file handle: {0}");
        MISSING_FILE_DATA = COLLECTION.new TextLiteral ("missing_file_data", "Missing file data.");
        // The text names BASE64 and TEXT as the expected encodings, with {0} holding the value
        // that was supplied.
        WRONG_DATA_ENCODING = COLLECTION.new TextLiteral ("wrong_data_encoding", "Unsupported data encoding '{0}'. Expected 'BASE64' or 'TEXT'");
        MISSING_DATA_SIZE = COLLECTION.new TextLiteral ("missing_data_size", "Missing required data size parameter.");
        FILE_NOT_FOUND = COLLECTION.new TextLiteral ("file_not_found", "Requested file does not exist: {0}");
        CANNOT_DELETE_FILE = COLLECTION.new TextLiteral ("cannot_delete_file", "Cannot delete temporary file: {0}");
        // Takes four positional arguments: the two client version parts, then the two server
        // version parts. For example, 1, 2, 3, 0 reads "Client interface version '1.2' is not
        // compatible with server inteface version '3.0'."
        INCOMPATIBLE_VERSION = COLLECTION.new TextLiteral ("incompatible_version", "Client interface version '{0}.{1}' is not compatible with server inteface version '{2}.{3}'.");
        INVALID_OEM_TOKEN = COLLECTION.new TextLiteral ("invalid_oem_token", "Invalid OEM partner token.");
        INVALID_CHALLENGE_RESPONSE = COLLECTION.new TextLiteral ("invalid_challenge_response", "Invalid challenge response.");
        INVALID_AUTHENTICATION_TOKEN = COLLECTION.new TextLiteral ("invalid_authentication_token", "Invalid authentication token.");
        EXPIRED_OEM_TOKEN = COLLECTION.new TextLiteral ("expired_oem_token", "Expired OEM partner token.");
        CANT_REMOVE_LOG_FILE = COLLECTION.new TextLiteral ("cant_remove_log_file", "Cannot remove log file: {0}");
        CANT_FIND_LOG_FILE = COLLECTION.new TextLiteral ("cant_find_log_file", "Cannot find log file: {0}");
        WRONG_LOG_HANDLE = COLLECTION.new TextLiteral ("wrong_log_handle", "Wrong log handle: {0}");
        WRONG_EVENT_TIMESTAMP = COLLECTION.new TextLiteral ("wrong_event_timestamp", "Wrong event time: {0}");
        ERR_OPERATION_FAILED = COLLECTION.new TextLiteral ("err_operation_failed", "Operation has failed: {0}");
        ERR_NOT_IMPLEMENTED = COLLECTION.new TextLiteral ("err_not_implemented", "Operation is not implemented.");
        ERR_GENERAL_FAILURE = COLLECTION.new TextLiteral ("err_general_failure", "General server failure: {0}");
        ERR_CONNECTION_ERROR = COLLECTION.new TextLiteral ("err_connection_error", "Remote connection error: {0}");
        ERR_UNSUPPORTED_REQUEST = COLLECTION.new TextLiteral ("err_unsupported_request", "Unsupported service provider name in request: {0}");
        // Takes three arguments in order: request ID, service name and request text, with the text
        // shown inside single quotes.
        MSG_RECEIVED_REQUEST = COLLECTION.new TextLiteral ("msg_received_request", "Received request: ID={0}; serviceName={1}; text='{2}'");
        MSG_SENT_RESPONSE = COLLECTION.new TextLiteral ("msg_sent_response", "Sent response: ID={0}; text='{1}'");
        DBG_TIMEOUT_WAITING_FOR_REQUESTS = COLLECTION.new TextLiteral ("dbg_timeout_waiting_for_requests", "Connected to server successfully, waiting for requests from server...");
        // {0} is the request ID and {1} is the error detail, placed after a period in the same
        // line.
        ERR_SENDING_RESPONSE = COLLECTION.new TextLiteral ("err_sending_response", "Error sending response: ID={0}. {1}");
        MIMB_PATH_ISNT_DEFINED = COLLECTION.new TextLiteral ("mimb_path_isnt_defined", "MIMB path is not defined. Will search for binaries using the system path environment variable.");
        MIMB_PATH = COLLECTION.new TextLiteral ("mimb_path", "MIMB installation is found at: {0}");
        THREAD_POOL_SIZE = COLLECTION.new TextLiteral ("thread_pool_size", "MIMB Thread pool size is set to {0}.");
        MONITORING_POOL_SIZE = COLLECTION.new TextLiteral ("monitoring_pool_size", "MIMB executions monitoring pool size is set to {0}.");
        WRONG_POOL_PARAMS = COLLECTION.new TextLiteral ("wrong_pool_params", "Error processing thread pool parameters: {0}");
        WRONG_LOG_RESPONSE = COLLECTION.new TextLiteral ("wrong_log_response", "Log service response was not recognized.");
        CANT_CREATE_LOG_FILE = COLLECTION.new TextLiteral ("cant_create_log_file", "Cannot create log file: {0}");
        CANT_FIND_MIMB_REQUEST_ELEMENT = COLLECTION.new TextLiteral ("cant_find_mimb_request_element", "Cannot find MIMB request element.");
        MIMB_START_TIMED_OUT = COLLECTION.new TextLiteral ("mimb_start_timed_out", "Time out during executing MIMB process.");
        // The key keeps the same spelling as the constant, so get must be called with
        // "mimb_threade_is_lost" to find this literal.
        MIMB_THREADE_IS_LOST = COLLECTION.new TextLiteral ("mimb_threade_is_lost", "MIMB execution thread ({0}) was not found.");
        // {0} is the current count and {1} is the limit. For example, 9 and 8 read "Count of
        // parallel MIMB threads (9) exceeded the limit of 8."
        MAX_THREAD_OVERFLOW = COLLECTION.new TextLiteral ("max_thread_overflow", "Count of parallel MIMB threads ({0}) exceeded the limit of {1}.");
        // The embedded newline puts the error body on its own line under the heading; XML_DOCUMENT
        // below uses the same layout.
        MIMB_ERROR_RESPONSE = COLLECTION.new TextLiteral ("mimb_error_response", "MIMB error response:\n{0}");
        ERR_MIMB_THREAD_IS_STILL_RUNNING = COLLECTION.new TextLiteral ("err_mimb_thread_is_still_running", "Previous MIMB process is still running.");
        MSG_WAITING_FOR_OTHER_MIMB = COLLECTION.new TextLiteral ("msg_waiting_for_other_mimb", "Waiting for another MIMB process to exit...");
        INITIALIZING = COLLECTION.new TextLiteral ("initializing", "Initializing '{0}' services provider.");
        DEBUG_IS_ON = COLLECTION.new TextLiteral ("debug_is_on", "Debug mode is on.");
        // {0} is the provider name and {1} is the failure detail; RETURNED_FAILURE and FAILED
        // below use the same two-argument order.
        FAILED_TO_INIT = COLLECTION.new TextLiteral ("failed_to_init", "Service provider '{0}' failed to initialize: {1}");
        INITIALIZED = COLLECTION.new TextLiteral ("initialized", "Service provider '{0}' is initialized.");
        REQUEST = COLLECTION.new TextLiteral ("request", "Service provider '{0}' received request:");
        RETURNED_FAILURE = COLLECTION.new TextLiteral ("returned_failure", "Service provider '{0}' returned failure: {1}");
        FAILED = COLLECTION.new TextLiteral ("failed", "Service provider '{0}' failed: {1}");
        // {1} is the elapsed time in milliseconds. For example, 'svc' and 250 read "Service
        // provider 'svc' responded in 250ms:".
        RESPONSE = COLLECTION.new TextLiteral ("response", "Service provider '{0}' responded in {1}ms:");
        XML_DOCUMENT = COLLECTION.new TextLiteral ("xml_document", "Document:\n{0}");
        // {0} is the parameter name and {1} is its value; the missing-parameter text that follows
        // takes only the name.
        REQUEST_PARAMETER = COLLECTION.new TextLiteral ("request_parameter", "Request parameter '{0}'='{1}'");
        REQUEST_PARAMETER_MISSING = COLLECTION.new TextLiteral ("request_parameter_missing", "Request parameter '{0}' is missing");
        SERVICE_ISNT_INITIALIZED = COLLECTION.new TextLiteral ("service_isnt_initialized", "Service is not initialized.");
        UNKNOWN_SERVICE = COLLECTION.new TextLiteral ("unknown_service", "Unknown service name: {0}");
        INTERNAL_SERVICE_ERROR = COLLECTION.new TextLiteral ("internal_service_error", "Service provider failed: {0}");
        // Has its own key, separate from wrong_file_handle, and its text ends with a period after
        // the handle.
        INVALID_FILE_HANDLE = COLLECTION.new TextLiteral ("invalid_file_handle", "Invalid file handle: {0}.");
        
    }
}
