/*
 * Wraps one BW logon. The constructor gathers the JCo logon properties, and connectToSapBw
 * registers them under a destination name and pings the system. Every later query goes through
 * lines and query, which turn the function module's result table, or a saved file in offline mode,
 * into rows. The system info is fetched once and kept until cleanup.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase.ResponseProcessor;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads BW metadata through the download function module: each call passes a query name and
 * returns a table of lines, one tuple per line with its values separated by tabs. Online, the
 * lines come from the system over JCo (and are also written to the backup directory, when one is
 * given, as {@code <query>.txt}); offline (a metadata directory is given) they are read back
 * from such files.
 */
public class SapBWClient {
    /**
     * Shared by every client in the JVM: it maps a destination name to its logon properties, which
     * the provider hands to JCo on request. Being a concurrent map, it takes puts from several
     * clients without a lock.
     */
    private static final Map<String, Properties> DESTINATIONS = new ConcurrentHashMap<>();
    private static final DestinationDataProvider PROVIDER = new DestinationDataProvider() {
        public Properties getDestinationProperties(String name) {
            return DESTINATIONS.get(name);
        }

        public boolean supportsEvents() {
            return false;
        }

        public void setDestinationDataEventListener(DestinationDataEventListener listener) {
        }
    };

    private final Properties properties = new Properties();
    private final String language;
    private final String functionModule;
    private final String dumpPath;
    private final String metadataPath;
    private final String functionModuleVersion;
    private final String connectionFilePath;
    private JCoDestination destination;
    private SystemInfo systemInfo;

    /** What the system tells of itself: its logical system (RFC destination) name and its release. */
    public static class SystemInfo {
        private final String rfcDestination;
        private final String release;

        SystemInfo(String rfcDestination, String release) {
            this.rfcDestination = rfcDestination;
            this.release = release;
        }

        public String getRfcDestination() {
            return rfcDestination;
        }

        public String getRelease() {
            return release;
        }
    }

    public SapBWClient(String server, String router, String systemNumber, String client, String user, String password, String language,
            String functionModule, String dumpPath, String metadataPath, String functionModuleVersion, String connectionFilePath) {
        properties.setProperty(DestinationDataProvider.JCO_ASHOST, server);
        properties.setProperty(DestinationDataProvider.JCO_SYSNR, systemNumber);
        properties.setProperty(DestinationDataProvider.JCO_CLIENT, client);
        properties.setProperty(DestinationDataProvider.JCO_USER, user);
        properties.setProperty(DestinationDataProvider.JCO_PASSWD, password);
        properties.setProperty(DestinationDataProvider.JCO_LANG, language);
        if (router != null && !router.isEmpty())
            properties.setProperty(DestinationDataProvider.JCO_SAPROUTER, router);
        this.language = language;
        this.functionModule = functionModule;
        this.dumpPath = dumpPath;
        this.metadataPath = metadataPath;
        this.functionModuleVersion = functionModuleVersion;
        this.connectionFilePath = connectionFilePath;
    }

    public boolean isOfflineMode() {
        return metadataPath != null && !metadataPath.isEmpty();
    }

    /** Registers the logon properties (those of the -jco.file given win) and pings the system. */
    public void connectToSapBw() throws MIRException {
        try {
            // The file is loaded after the constructor has set its values, so any key in the
            // connection file replaces the one given to the constructor.
            if (connectionFilePath != null && !connectionFilePath.isEmpty())
                try (InputStream in = new FileInputStream(connectionFilePath)) {
                    properties.load(in);
                }
            // The name is built from host and client, so a second client for the same host and
            // client replaces the first client's properties in the shared map.
            String name = "MITI_SAPBW_" + properties.getProperty(DestinationDataProvider.JCO_ASHOST) + "_" + properties.getProperty(DestinationDataProvider.JCO_CLIENT);
            DESTINATIONS.put(name, properties);
            // JCo takes one provider per JVM. Checking and registering under the class lock keeps
            // two clients that connect at once from both registering it.
            synchronized (SapBWClient.class) {
                if (!Environment.isDestinationDataProviderRegistered())
                    Environment.registerDestinationDataProvider(PROVIDER);
            }
            destination = JCoDestinationManager.getDestination(name);
            // The ping makes a failed logon or an unreachable host show up here as
            // ERR_CONNECTION_FAILED rather than at the first query.
            destination.ping();
        } catch (JCoException | IOException e) {
            throw new MIRException(MBI_SAPBW.ERR_CONNECTION_FAILED.getMessage(e.getMessage()), e);
        }
    }

    public void disconnect() {
        // Online queries go through destination, so connectToSapBw must be called again before the
        // next one.
        destination = null;
    }

    public void cleanup() {
        systemInfo = null;
    }

    /** The function module must be of the version this import was written for. */
    public void checkMITIFunctionModuleVersion() throws MIRException {
        // The version is column 0 of the first row of the VERSION query, or empty when there are
        // no rows, which fails the check unless the expected version is empty too.
        String version = first("VERSION", 0);
        if (!functionModuleVersion.equals(version))
            throw new MIRException(MBI_SAPBW.ERR_FUNCTION_MODULE_VERSION.getMessage(functionModule, version, functionModuleVersion));
    }

    public SystemInfo getSystemInfo() throws MIRException {
        // A missing row or column makes the destination or the release an empty string.
        if (systemInfo == null) {
            List<String[]> rows = query("SYSTEM_INFO", false);
            String[] row = rows.isEmpty() ? new String[0] : rows.get(0);
            systemInfo = new SystemInfo(value(row, 0), value(row, 1));
        }
        return systemInfo;
    }

    /** The BW release as a number, e.g. 750 for 7.50; 0 when it is not known. */
    public int getSAPVersion() throws MIRException {
        // Dropping every non-digit turns "7.50" into "750" and then 750. A release without digits
        // gives 0, and one with more digits than an int holds makes parseInt throw
        // NumberFormatException.
        String release = getSystemInfo().getRelease().replaceAll("\\D", "");
        return release.isEmpty() ? 0 : Integer.parseInt(release);
    }

    public void getDataFromSapBW(String queryName, ResponseProcessor processor) throws MIRException {
        for (String[] row : query(queryName, false))
            processor.launch(row);
    }

    /** As getDataFromSapBW, but a query the system (or the metadata directory) does not know gives no rows. */
    public void getOptionalDataFromSapBW(String queryName, ResponseProcessor processor) throws MIRException {
        for (String[] row : query(queryName, true))
            processor.launch(row);
    }

    private String first(String queryName, int column) throws MIRException {
        List<String[]> rows = query(queryName, false);
        return rows.isEmpty() ? "" : value(rows.get(0), column);
    }

    private static String value(String[] row, int i) {
        // Columns past the end of a short row read as empty strings instead of failing.
        return i < row.length ? row[i] : "";
    }

    private List<String> lines(String queryName, boolean optional) throws MIRException {
        if (isOfflineMode()) {
            File file = new File(metadataPath, queryName + ".txt");
            // An optional query whose file is missing gives no lines. For any other query, a
            // missing or unreadable file becomes ERR_OFFLINE_FILE.
            if (optional && !file.exists())
                return new ArrayList<>();
            try {
                return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new MIRException(MBI_SAPBW.ERR_OFFLINE_FILE.getMessage(file.getPath(), e.toString()), e);
            }
        }
        List<String> lines = new ArrayList<>();
        try {
            JCoFunction function = destination.getRepository().getFunction(functionModule);
            // The function module takes the query name and the logon language, and returns the
            // lines in field LINE of table T_DATA, read row by row through setRow.
            function.getImportParameterList().setValue("I_QUERY", queryName);
            function.getImportParameterList().setValue("I_LANGU", language);
            function.execute(destination);
            JCoTable table = function.getTableParameterList().getTable("T_DATA");
            for (int i = 0; i < table.getNumRows(); i++) {
                table.setRow(i);
                lines.add(table.getString("LINE"));
            }
        } catch (JCoException e) {
            // The calls that throw JCoException all come before any row is read, so an optional
            // query that fails returns an empty list and writes no backup file.
            if (optional)
                return lines;
            throw new MIRException(MBI_SAPBW.ERR_FUNCTION_MODULE.getMessage(functionModule + "(" + queryName + ")", e.getMessage()), e);
        }
        // Only lines from a successful online call are saved, under dumpPath/<query>.txt,
        // replacing any earlier file. The parent directory is created first, and the naming
        // matches what offline mode reads.
        if (dumpPath != null && !dumpPath.isEmpty()) {
            File file = new File(dumpPath, queryName + ".txt");
            file.getParentFile().mkdirs();
            try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
                lines.forEach(out::println);
            } catch (IOException e) {
                throw new MIRException(MBI_SAPBW.ERR_OFFLINE_FILE.getMessage(file.getPath(), e.toString()), e);
            }
        }
        return lines;
    }

    private List<String[]> query(String queryName, boolean optional) throws MIRException {
        List<String[]> rows = new ArrayList<>();
        // Blank lines are skipped. The -1 limit keeps trailing empty fields, so "A\tB\t" gives
        // three values, the last one empty, and column positions stay fixed.
        for (String line : lines(queryName, optional))
            if (!line.isEmpty())
                rows.add(line.split("\t", -1));
        return rows;
    }
}
