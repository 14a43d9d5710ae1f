/*
 * Wraps the Report Server REST API v2.0 on top of the common RestClient and keeps every response
 * in a BackupStorage file. Each getter maps its request path to a storage file and issues a GET
 * only when that file is missing or empty, then reads it back. JSON listings are parsed into typed
 * catalog objects, while content getters return the stored file itself. All content getters share
 * getCatalogItemContent, which skips any item larger than maximumDownloadSize and logs a warning
 * instead. A listing whose JSON holds an "error" object throws MIRException.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.cache.MIMBCache;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class RestClient extends MITI.bridges.MicrosoftPowerBI.Common.RestClient {
    
    private MIRLogger logger;
    private BackupStorage fileStorage;
    /**
     * Compared with CatalogItem.getSize(). An item exactly at the limit is still downloaded; one
     * byte more and it is skipped.
     */
    private long maximumDownloadSize;

    /**
     * Appended after a dot to the item id to name stored content files, e.g. id "42" gives
     * "42.rdl" for a paginated report.
     */
    public static String FILE_EXTENSION_DATASOURCE = "rds";
    public static String FILE_EXTENSION_DATASET = "rsd";
    public static String FILE_EXTENSION_PAGINATEDREPORT = "rdl";
    public static String FILE_EXTENSION_POWERBIREPORT = "pbix";

    public RestClient(
        String baseApiUrl,
        MIRLogger logger, 
        MIMBCache cache, 
        BackupStorage fileStorage,
        long maximumDownloadSize) throws MIRException {

        super (baseApiUrl, null);
        this.logger = logger;
        this.fileStorage = fileStorage;
        this.maximumDownloadSize = maximumDownloadSize;
    }

    /**
     * A file counts as available only if it exists and has a non-zero length, so an empty stored
     * file is requested again. A null file yields false.
     */
    public static boolean isAvailable (File file) {
        boolean available = false;
        long compressedSize = 0;

        if (file != null) {
            available = file.exists();
            compressedSize = file.length();
        }

        return (available && compressedSize>0);
    }

    public SystemInfo getSystemInfo () throws MIRException {
        String requestPath = "/api/v2.0/System";
        String fullUrl = prepareUrl(requestPath);
        // Storage is keyed by request path plus a fixed name, so a later call reuses the stored
        // System.json instead of contacting the server.
        File outputFile = fileStorage.getFile(requestPath, "System", ".json");

        if (!isAvailable (outputFile)) {
            executeGetRequest(fullUrl, outputFile);
        }

        // A null parse result makes the method return null rather than an empty SystemInfo.
        JSONObject jsonObject = JsonUtil.parseJson(outputFile, UTF8, logger);
        if (jsonObject != null) {
            return new SystemInfo (jsonObject);
        }
        return null;
    }

    /**
     * Lists every catalog item and maps each entry's Type to a subclass. "Report" becomes
     * PaginatedReport, and entries with any other Type, or that are not JSON objects, are dropped.
     */
    public List<CatalogItem> getCatalogItems () throws MIRException {
        List<CatalogItem> catalogItems = new ArrayList<CatalogItem> ();
        String requestPath = "/api/v2.0/CatalogItems";
        String fullUrl = prepareUrl(requestPath);
        File outputFile = fileStorage.getFile(requestPath, "CatalogItems", ".json");

        if (!isAvailable (outputFile)) {
            executeGetRequest(fullUrl, outputFile);
        }

        JSONObject jsonObject = JsonUtil.parseJson(outputFile, UTF8, logger);
        if (jsonObject != null) {
            Object jsonCatalogItems = jsonObject.get("value");
            if (jsonCatalogItems != null && jsonCatalogItems instanceof JSONArray) {
                for (Object jsonItem : (JSONArray)jsonCatalogItems) {
                    if (jsonItem instanceof JSONObject) {
                        CatalogItem item = null;
                        String type = (String)((JSONObject)jsonItem).get("Type");
                        if (type.equals("Folder")) {
                            item = new Folder((JSONObject)jsonItem);
                        } else if (type.equals("PowerBIReport")) {
                            item = new PowerBIReport((JSONObject)jsonItem);
                        } else if (type.equals("DataSet")) {
                            item = new DataSet((JSONObject)jsonItem);
                        } else if (type.equals("DataSource")) {
                            item = new DataSource((JSONObject)jsonItem);
                        } else if (type.equals("Report")) {
                            item = new PaginatedReport((JSONObject)jsonItem);
                        }
                        if (item != null) {
                            catalogItems.add(item);
                        }
                    }
                }
            }

            // Checked after the items are read, so a response carrying both "value" and "error"
            // still throws and the partial list is discarded.
            Object errorJsonObject = jsonObject.get("error");
            if (errorJsonObject != null) {
                String code = (String)((JSONObject)errorJsonObject).get("code");
                String message = (String)((JSONObject)errorJsonObject).get("message");
                throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(fullUrl, code+": "+message));
            }
        }

        return catalogItems;
    }
    
    /**
     * Same flow as getCatalogItems, but only entries whose Type is "DataSource" are kept.
     */
    public List<DataSource> getDataSources () throws MIRException {
        List<DataSource> dataSources = new ArrayList<DataSource> ();
        String requestPath = "/api/v2.0/DataSources";
        String fullUrl = prepareUrl(requestPath);
        File outputFile = fileStorage.getFile(requestPath, "DataSources", ".json");

        if (!isAvailable (outputFile)) {
            executeGetRequest(fullUrl, outputFile);
        }

        JSONObject jsonObject = JsonUtil.parseJson(outputFile, UTF8, logger);
        if (jsonObject != null) {
            Object jsonCatalogItems = jsonObject.get("value");
            if (jsonCatalogItems != null && jsonCatalogItems instanceof JSONArray) {
                for (Object jsonItem : (JSONArray)jsonCatalogItems) {
                    if (jsonItem instanceof JSONObject) {
                        DataSource item = null;
                        String type = (String)((JSONObject)jsonItem).get("Type");
                        if (type.equals("DataSource")) {
                            item = new DataSource((JSONObject)jsonItem);
                        }
                        if (item != null) {
                            dataSources.add(item);
                        }
                    }
                }
            }

            Object errorJsonObject = jsonObject.get("error");
            if (errorJsonObject != null) {
                String code = (String)((JSONObject)errorJsonObject).get("code");
                String message = (String)((JSONObject)errorJsonObject).get("message");
                throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(fullUrl, code+": "+message));
            }
        }

        return dataSources;
    }    

    public List<DataSource> getPowerBIReportDataSources (PowerBIReport report) throws MIRException {
        List<DataSource> dataSources = new ArrayList<DataSource> ();
        // The report id goes inside the key parentheses. For id "abc" the path is
        // "/api/v2.0/PowerBIReports(abc)/DataSources" and the stored name is "abc_DataSources", so
        // each report gets its own file.
        String requestPath = String.format("/api/v2.0/PowerBIReports(%s)/DataSources", report.getId());
        String fullUrl = prepareUrl(requestPath);
        File outputFile = fileStorage.getFile(requestPath, report.getId()+"_DataSources", ".json");

        if (!isAvailable (outputFile)) {
            executeGetRequest(fullUrl, outputFile);
        }

        JSONObject jsonObject = JsonUtil.parseJson(outputFile, UTF8, logger);
        if (jsonObject != null) {
            Object jsonCatalogItems = jsonObject.get("value");
            if (jsonCatalogItems != null && jsonCatalogItems instanceof JSONArray) {
                for (Object jsonItemObject : (JSONArray)jsonCatalogItems) {
                    if (jsonItemObject instanceof JSONObject) {
                        JSONObject jsonItem = (JSONObject)jsonItemObject;
                        // Every JSON object entry becomes a DataSource; unlike getDataSources,
                        // there is no Type check here.
                        DataSource dataSource = new DataSource(jsonItem);
                        dataSources.add(dataSource);
                    }
                }
            }

            Object errorJsonObject = jsonObject.get("error");
            if (errorJsonObject != null) {
                String code = (String)((JSONObject)errorJsonObject).get("code");
                String message = (String)((JSONObject)errorJsonObject).get("message");
                throw new MIRException(MBI_PWBI.ERROR_RECEIVED_FROM_URL.getMessage(fullUrl, code+": "+message));
            }
        }            

        return dataSources;
    }

    public File getPowerBIReportContent (PowerBIReport report) throws MIRException {
        // The "/Content/$value" path requests the report's file content, which is stored with the
        // pbix extension.
        String requestPath = String.format("/api/v2.0/PowerBIReports(%s)/Content/$value", report.getId());
        String fullUrl = prepareUrl(requestPath);
        return getCatalogItemContent(report, requestPath, fullUrl, FILE_EXTENSION_POWERBIREPORT);
    }

    private void complainLargeModelDownload (String modelPath, String modelId, long size) {
		// Integer division truncates to whole megabytes. For example, 5,242,880 bytes reports "5",
		// and any size under 1,048,576 bytes reports "0".
		Long compressedSizeMb = size / (1024*1024);		
		MBI_PWBI.WARN_SKIP_LARGE_MODEL_DOWNLOAD.log(modelPath, modelId, compressedSizeMb.toString());
    }

    public File getPaginatedReportContent (PaginatedReport report) throws MIRException {
        String requestPath = String.format("/api/v2.0/Reports(%s)/Content/$value", report.getId());
        String fullUrl = prepareUrl(requestPath);
        return getCatalogItemContent(report, requestPath, fullUrl, FILE_EXTENSION_PAGINATEDREPORT);
    }

    public File getDataSetContent (DataSet dataSet) throws MIRException {
        String requestPath = String.format("/api/v2.0/DataSets(%s)/Content/$value", dataSet.getId());
        String fullUrl = prepareUrl(requestPath);
        return getCatalogItemContent(dataSet, requestPath, fullUrl, FILE_EXTENSION_DATASET);
    }

    public File getDataSourceContent (DataSource dataSource) throws MIRException {
        String requestPath = String.format("/api/v2.0/DataSources(%s)/Content/$value", dataSource.getId());
        String fullUrl = prepareUrl(requestPath);
        return getCatalogItemContent(dataSource, requestPath, fullUrl, FILE_EXTENSION_DATASOURCE);
    }

    /**
     * Shared by the four content getters. The storage file name is the item id plus the given
     * extension.
     */
    private File getCatalogItemContent (CatalogItem item, String requestPath, String fullUrl, String fileExtension) throws MIRException  {
        File outputFile = fileStorage.getFile(requestPath, item.getId(), "."+fileExtension);
        // With a limit of 10,485,760, an item of 10,485,760 bytes is fetched unless already
        // stored, while 10,485,761 is skipped with a "10" MB warning.
        if (item.getSize() <= maximumDownloadSize) {
            if (!isAvailable (outputFile)) {
                executeGetRequest(fullUrl, outputFile);
            }
        } else {
            complainLargeModelDownload (item.getPath(), item.getId(), item.getSize());
        }
        // The file is returned even when the download was skipped, so the path may not exist.
        // Callers can test it with isAvailable.
        return outputFile;
    }
}
