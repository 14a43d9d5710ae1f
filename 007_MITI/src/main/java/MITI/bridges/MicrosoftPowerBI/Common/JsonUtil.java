package MITI.bridges.MicrosoftPowerBI.Common;

import MITI.MIRException;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * This class provides utility functions for parsing data in JSON format from files, streams and strings
 */

public class JsonUtil {

    /**
     * This function is used to parse json data downloaded from a REST api url into a temporary file.
     * The temporary file is deleted afterwards.
     * @param jsonTempfile File containing JSON data
     * @param defaultEncoding encoding (the file is always read as UTF-8)
     * @param url the REST api url
     * @return JSONObject object containing the json data or null
     * @throws MIRException if the data cannot be parsed or the file cannot be deleted
     */
    public static JSONObject parseJsonTemporaryFile(File jsonTempfile, Charset defaultEncoding, String url) throws MIRException {
        // Stays null when the file is missing or empty, or when the top-level JSON value is not an
        // object, such as an array or a scalar.
        JSONObject json = null;
        // A missing or zero-length file is neither parsed nor deleted, so the caller gets null
        // with no exception.
        if (jsonTempfile.exists() && jsonTempfile.length() > 0) {
            InputStream in = null;
            InputStreamReader reader = null;
            try {
                in = new FileInputStream(jsonTempfile);
                // Always decoded as UTF-8; the defaultEncoding parameter is ignored here.
                reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                JSONParser parser = new JSONParser();
                Object parseResult = parser.parse(reader);
                if (parseResult instanceof JSONObject)
                    json = (JSONObject) parseResult;
            } catch (IOException | ParseException ex) {
                // Unlike parseJson, a parse or read failure here is thrown rather than logged, and
                // the url is added to the message.
                throw new MIRException(MBI_PWBI.ERROR_PARSING_RESPONSE_FROM_URL.getMessage(url, ex.getMessage()), ex);
            } finally {
                // The reader is closed before the stream so the file is released before the delete
                // runs in cleanup.
                if (reader != null) {
                    try { reader.close(); } catch (IOException e1) { }
                }
                if (in != null) {
                    try { in.close(); } catch (IOException e1) { }
                }
                // Deletion runs on success and on failure. If it throws, that exception replaces
                // any parse exception already in flight.
                cleanup(jsonTempfile);
            }
        }
        return json;
    }

    /**
     * This function is used delete the temporary file
     * @param tempfile to be deleted
     * @throws MIRException
     */
    private static void cleanup(File tempfile) throws MIRException {
        if (tempfile != null) {
            try {
                // Files.delete throws when the file cannot be removed, so a failed delete is
                // reported instead of being ignored.
                java.nio.file.Files.delete(tempfile.toPath());
            } catch (IOException e) {
                throw new MIRException(e.getMessage(), e);
            }
        }
    }

    /**
     * Parse Json file to get JSON result object
     * @param jsonFile File containing JSON data
     * @param defaultEncoding Encoding
     * @param ulog Ulogger
     * @return JSONObject object containing the data or null
     */
    public static JSONObject parseJson(File jsonFile, Charset defaultEncoding, MIRLogger ulog) {
        JSONObject json = null;
        // A missing or zero-length file returns null without opening anything.
        if (jsonFile.exists() && jsonFile.length() > 0) {
            InputStream in = null;
            try {
                in = new FileInputStream(jsonFile);
                json = parseJson(in, defaultEncoding, ulog);
            } catch (FileNotFoundException ex) {
                // A file removed between the exists check and the open is only logged; the method
                // then returns null.
                BLIB.DBG_DEBUG.log(ulog, ex, ex.getMessage());
            } finally {
                if (in != null) {
                    try { in.close(); } catch (IOException e3) { }
                }
            }
        }
        return json;
    }

    /**
     * This function is used to get inputstream data in JSON format.
     * @param jsonStream InputStream object
     * @param defaultEncoding Encoding
     * @param ulog Ulogger
     * @return JSONObject object containing the data or null
     */
    public static JSONObject parseJson(InputStream jsonStream, Charset defaultEncoding, MIRLogger ulog) {
        JSONObject json = null;
        InputStreamReader reader = null;
        try {
            // The caller's stream is wrapped with the given charset. Closing the reader in the
            // finally block also closes that stream.
            reader = new InputStreamReader(jsonStream, defaultEncoding);
            json = parseJson(reader, ulog);
        } finally {
            if (reader != null) {
                try { reader.close(); } catch (IOException e) { }
            }
        }
        return json;
    }

    /**
     * This function is used to get Reader data in JSON format.
     * @param jsonReader Reader object
     * @param ulog Ulogger
     * @return JSONObject object containing the data or null
     */
    private static JSONObject parseJson(Reader jsonReader, MIRLogger ulog) {
        JSONObject json = null;
        // This parser handles exactly one read, so a new one is created for each call.
        JSONParser parser = new JSONParser();
        try {
            // IO and syntax errors are logged at debug level only; callers must treat null as
            // "unparseable or not an object".
            Object parseResult = parser.parse(jsonReader);
            // A valid array or scalar at the top level also yields null.
            if (parseResult instanceof JSONObject)
                json = (JSONObject) parseResult;
        } catch (IOException | ParseException ex) {
            BLIB.DBG_DEBUG.log(ulog, ex, ex.getMessage());
        }
        return json;
    }

    /**
     * This function is used to get Reader data in JSONArray format.
     * @param jsonReader Reader object
     * @param ulog Ulogger
     * @return JSONArray object containing the data or null
     */
    private static JSONArray parseJsonArray(Reader jsonReader, MIRLogger ulog) {
        JSONArray values = null;
        JSONParser parser = new JSONParser();
        try {
            Object parseResult = parser.parse(jsonReader);
            // The mirror of parseJson(Reader): a top-level object yields null here.
            if (parseResult instanceof JSONArray)
                values = (JSONArray) parseResult;
        } catch (IOException | ParseException ex) {
            BLIB.DBG_DEBUG.log(ulog, ex, ex.getMessage());
        }
        return values;
    }

    /**
     * This function is used to get String data in JSON format.
     * @param jsonString String
     * @param ulog Ulogger
     * @return JSONObject object containing the data or null
     */
    public static JSONObject parseJson(String jsonString, MIRLogger ulog) {
        JSONObject json = null;
        StringReader reader = null;
        try {
            // A null jsonString makes the StringReader constructor throw NullPointerException,
            // which is not caught.
            reader = new StringReader(jsonString);
            json = parseJson(reader, ulog);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return json;
    }

    /**
     * This function is used to get String data in JSONArray format.
     * @param jsonString String
     * @param ulog Ulogger
     * @return JSONArray object containing the data or null
     */
    public static JSONArray parseJsonArray(String jsonString, MIRLogger ulog) {
        JSONArray values = null;
        StringReader reader = null;
        try {
            reader = new StringReader(jsonString);
            values = parseJsonArray(reader, ulog);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return values;
    }

    /**
     * This function is used to get InputStream data in JSONArray format.
     * @param jsonArrayStream InputStream object
     * @param defaultEncoding Encoding
     * @param ulog Ulogger
     * @return JSONArray object containing the data or null
     */
    public static JSONArray parseJsonArray(InputStream jsonArrayStream, Charset defaultEncoding, MIRLogger ulog) {
        JSONArray values = null;
        InputStreamReader reader = null;
        try {
            // This stream is closed through the reader even though the caller opened it.
            reader = new InputStreamReader(jsonArrayStream, defaultEncoding);
            values = parseJsonArray(reader, ulog);
        } finally {
            if (reader != null) {
                try { reader.close(); } catch (IOException e) { }
            }
        }
        return values;
    }

    /**
     * Parse Json file to get JSONArray object
     * @param jsonArrayFile File containing JSON data
     * @param defaultEncoding Encoding
     * @param ulog Ulogger
     * @return JSONArray object containing the data or null
     */
    public static JSONArray parseJsonArray(File jsonArrayFile, Charset defaultEncoding, MIRLogger ulog) {
        JSONArray values = null;
        // This follows the same empty-file and missing-file rules as parseJson(File).
        if (jsonArrayFile.exists() && jsonArrayFile.length() > 0) {
            InputStream in = null;
            try {
                in = new FileInputStream(jsonArrayFile);
                values = parseJsonArray(in, defaultEncoding, ulog);
            } catch (FileNotFoundException ex) {
                BLIB.DBG_DEBUG.log(ulog, ex, ex.getMessage());
            } finally {
                if (in != null) {
                    try { in.close(); } catch (IOException e3) { }
                }
            }
        }
        return values;
    }
}
