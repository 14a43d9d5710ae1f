/*
 * Static helpers for the DataQuality bridges. Two of them build a classpath from jars under the
 * Java directory's DataQuality folder, run a separate Java process for semantic type
 * classification or export, and return its exit code. Two others read classification request and
 * response XML files with SAX. Each reader hands one parser a private handler whose fields hold
 * parse state between callbacks, and the handler's results map becomes the return value. The
 * public resolveExternalDependencies only adds DataQuality jars to a caller's ClassPath and starts
 * nothing.
 */
package MITI.bridges.dataquality;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.util.Exec;
import MITI.util.Pair;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DataQuality utility class.
 * </p>
 * Contains bridges related common utility methods.
 *
 */
public class DataQualityUtil {
    /**
     * Builds one list of (category name, [count, score x 100]) per feature element, keyed by the
     * feature id parsed into an ObjectIdentifier.
     */
    private static class SAXResponseClassificationHandler extends DefaultHandler {
        /**
         * A later feature with an equal id replaces the earlier one's list.
         */
        Map<ObjectIdentifier, List<Pair<String, int[]>>> results = new HashMap<>();

        /**
         * Non-null only between a feature's start and end tags; category elements seen while it is
         * null are skipped.
         */
        List<Pair<String, int[]>> currentCategories;

        @Override
        public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
            if ("feature".equals(qName)) {
                ObjectIdentifier id = ObjectIdentifier.deserialize(attributes.getValue("id"));
                this.currentCategories = new LinkedList<>();
                this.results.put(id, this.currentCategories);
            } else if ("category".equals(qName) && this.currentCategories != null) {
                String category = attributes.getValue("name");
                String count = attributes.getValue("count");
                String score = attributes.getValue("score");
                // Empty count or score attributes count as zero. The score is scaled to a whole
                // percentage by truncation: score "0.875" gives 87.5 and is stored as 87, so count
                // "12" with that score yields {12, 87}.
                int intCount = !count.isEmpty() ? Integer.valueOf(count) : 0;
                float fltScore = !score.isEmpty() ? Float.valueOf(score) : 0.0f;
                this.currentCategories.add(new Pair<>(category, new int[]{intCount, (int) (fltScore * 100)}));
            }
        }

        @Override
        public void endElement(final String uri, final String localName, final String qName) throws SAXException {
            if ("feature".equals(qName)) {
                // Clearing here keeps categories that come after this feature's end tag from being
                // attached to it.
                this.currentCategories = null;
            }
        }
    }

    /**
     * Collects, in document order, the text of each feature's values element split into separate
     * strings, keyed by an {id, name} array.
     */
    private static class SAXRequestClassificationHandler extends DefaultHandler {
        /**
         * Array keys compare by identity, so callers can iterate the entries but cannot look one
         * up with a new array holding the same id and name.
         */
        Map<String[], List<String>> results = new LinkedHashMap<>();

        /**
         * Buffers the text of the open values element, since the parser may deliver it in several
         * characters calls.
         */
        StringBuilder currentStrValues;
        List<String> currentValues;

        @Override
        public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
            if ("feature".equals(qName)) {
                String id = attributes.getValue("id");
                String name = attributes.getValue("name");
                this.currentValues = new LinkedList<>();
                // The list is stored before it is filled, so endElement adds values straight into
                // the map entry.
                this.results.put(new String[]{id, name}, this.currentValues);
            } else if ("values".equals(qName)) {
                this.currentStrValues = new StringBuilder();
            }
        }

        @Override
        public void endElement(final String uri, final String localName, final String qName) throws SAXException {
            // Both fields are reset after a feature's first values element, so any further values
            // element in the same feature is not recorded.
            if ("values".equals(qName) && this.currentStrValues != null && this.currentValues != null) {
                // Text "a", line separator, "b" yields [a, b]. Empty text yields one empty string,
                // and split drops trailing empty pieces.
                String[] values = this.currentStrValues.toString().split("\u2028"); // LINE SEPARATOR
                this.currentValues.addAll(Arrays.asList(values));
                this.currentStrValues = null;
                this.currentValues = null;
            }
        }

        @Override
        public void characters(final char[] ch, final int start, final int length) throws SAXException {
            // Text outside a values element, such as whitespace between tags, is ignored.
            if (this.currentStrValues != null) {
                this.currentStrValues.append(ch, start, length);
            }
        }
    }

    /**
     * Instantiates a new data quality util.
     */
    private DataQualityUtil() {
        super();
    }

    /**
     * Resolve external dependencies for DataQuality bridges.
     *
     * @param environment the bridge environment
     * @param path        the classpath
     * @param logger      the logger
     */
    public static void resolveExternalDependencies(final BridgeEnvironment environment, final ClassPath path, MIRLogger logger) {
        // Delegates with the environment's Java directory, so the jars resolve under its
        // DataQuality folder.
        DataQualityUtil.resolveExternalDependencies(environment.getJavaDirectory(), path, logger);
    }

    /**
     * Detect data elements semantic type.
     *
     * @param inputPath  the input path
     * @param outputPath the output path
     * @param stdout     the standard output
     * @param stderr     the error output
     * @return the process exit code
     * @throws IOException if an I/O error occurred
     */
    public static int detectSemanticTypes(String inputPath, String outputPath, final PrintStream stdout, final PrintStream stderr) throws IOException, MIRException {
        ClassPath path = new ClassPath(MIRSetup.getDefault(), MIRLogger.getNullLogger());
        File javaDirectory = MIRSetup.getDefault().getJavaDirectory();
        path.addRelativePaths(javaDirectory, "DataQuality.jar", "MIR.jar", "MIRUtil.jar", "MIRModelBridge.jar");
        File dataQualityDir = new File(javaDirectory, "DataQuality");
        // A missing DataQuality folder is only logged at debug level; the classpath is still built
        // and the process is still started.
        if (!dataQualityDir.exists() || !dataQualityDir.isDirectory()) {
            BLIB.DBG_DEBUG.log("directory path " + dataQualityDir.getAbsolutePath() + " doesn't exists");
        }
        // Jar names must match the files in that folder exactly, since they are added by name
        // relative to it.
        path.addRelativePaths(dataQualityDir,
                "lucene-analyzers-common-7.7.2.jar",
                "lucene-core-7.7.2.jar",
                "lucene-queries-7.7.2.jar",
                "jackson-annotations-2.13.4.jar",
                "jackson-core-2.13.4.jar",
                "jackson-databind-2.13.4.2.jar",
                "libphonenumber-8.10.5.jar",
                "carrier-1.124.jar",
                "geocoder-2.134.jar",
                "prefixmapper-2.134.jar",
                "re2j-1.2.jar");

        // Runs the classifier in its own JVM, passing the install's home and data directories as
        // system properties. The exit code is returned unchecked, so callers must test it.
        return Exec.exec(new String[]{MIRSetup.getDefault().getJavaExecutable(),
                        "-Dmimb.home=" + MIRSetup.getDefault().getHomeDirectory().getPath(),
                        "-Dmimb.data=" + MIRSetup.getDefault().getDataDirectory().getPath(),
                        "-cp", path.build(),
                        "MITI.dataquality.semantic.Classifier",
                        "-i", inputPath,
                        "-o", outputPath},
                null, null, stdout, stderr, FileUtil.UTF8);
    }

    /**
     * Returns an empty map without error when the file does not exist or is not a regular file;
     * file itself must not be null.
     */
    public static Map<String[], List<String>> readClassificationRequest(File file) throws UnsupportedEncodingException, FileNotFoundException, IOException, ParserConfigurationException, SAXException {
        Map<String[], List<String>> results = new LinkedHashMap<>();
        if (file.exists() && file.isFile()) {
            // The parser gets a character reader rather than bytes, so the file is decoded as
            // UTF-8 whatever encoding its XML declaration names.
            try (InputStreamReader input = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // do not resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser saxParser = factory.newSAXParser();
                SAXRequestClassificationHandler handler = new SAXRequestClassificationHandler();
                saxParser.parse(new InputSource(input), handler);
                // Only reached when the whole document parsed; a parse error propagates as
                // SAXException and no partial result is returned.
                results = handler.results;
            }
        }
        return results;
    }

    /**
     * Unlike readClassificationRequest, this accepts a null file and returns an empty map for it,
     * as it does for a missing file or a directory.
     */
    public static Map<ObjectIdentifier, List<Pair<String, int[]>>> readClassificationResponse(File file) throws UnsupportedEncodingException, FileNotFoundException, IOException, ParserConfigurationException, SAXException {
        Map<ObjectIdentifier, List<Pair<String, int[]>>> results = new HashMap<>();
        if (file != null && file.isFile()) {
            try (InputStreamReader input = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // do not resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser saxParser = factory.newSAXParser();
                SAXResponseClassificationHandler handler = new SAXResponseClassificationHandler();
                saxParser.parse(new InputSource(input), handler);
                results = handler.results;
            }
        }
        return results;
    }

    /**
     * Runs the SemanticTypesExport main class on source in a separate JVM and returns its exit
     * code; source is passed unchanged after -s.
     */
    public static int exportSemanticTypes(final String source, final PrintStream stdout, final PrintStream stderr) throws IOException, MIRException {
        ClassPath path = new ClassPath(MIRSetup.getDefault(), MIRLogger.getNullLogger());
        File javaDirectory = MIRSetup.getDefault().getJavaDirectory();
        path.addRelativePaths(javaDirectory, "DataQuality.jar", "MIR.jar", "MIRUtil.jar", "MIRModelBridge.jar");
        File dataQualityDir = new File(javaDirectory, "DataQuality");
        if (!dataQualityDir.exists() || !dataQualityDir.isDirectory()) {
            BLIB.DBG_DEBUG.log("directory path " + dataQualityDir.getAbsolutePath() + " doesn't exists");
        }
        // This list has its own Lucene jars, different from those in detectSemanticTypes, and no
        // phone-number or re2j jars, so the two lists must be updated separately.
        path.addRelativePaths(dataQualityDir,
                "lucene-analyzers-common-4.10.4.jar",
                "lucene-core-4.10.4.jar",
                "lucene-queries-4.10.4.jar",
                "jackson-annotations-2.13.4.jar",
                "jackson-core-2.13.4.jar",
                "jackson-databind-2.13.4.2.jar");

        return Exec.exec(new String[]{MIRSetup.getDefault().getJavaExecutable(),
                        "-Dmimb.home=" + MIRSetup.getDefault().getHomeDirectory().getPath(),
                        "-Dmimb.data=" + MIRSetup.getDefault().getDataDirectory().getPath(),
                        "-cp", path.build(),
                        "MITI.semantictypes.SemanticTypesExport",
                        "-s", source},
                null, null, stdout, stderr, FileUtil.UTF8);
    }

    /**
     * Appends the listed DataQuality jars to path in this order. The Jackson and re2j jars also
     * appear in the process classpaths above, so changing one of them means editing each list.
     */
    private static void resolveExternalDependencies(final File javaDirectory, final ClassPath path, MIRLogger logger) {
        path.addRelativePaths(new File(javaDirectory, "DataQuality"),
                "commons-collections-3.2.2.jar",
                "commons-io-2.11.0.jar",
                "commons-lang-2.6.jar",
                "commons-lang3-3.3.2.jar",
                "commons-math3-3.3.jar",
                "daikon-1.12.0.jar",
                "dataprep-backend-common-2.5.2.jar",
                "dataquality-common-6.3.7.jar",
                "dataquality-record-linkage-6.3.7.jar",
                "dataquality-standardization-6.3.7.jar",
                "dataquality-semantic-6.3.7.jar",
                "dataquality-semantic-model-6.3.7.jar",
                "dataquality-statistics-6.3.7.jar",

                "jackson-annotations-2.13.4.jar",
                "jackson-core-2.13.4.jar",
                "jackson-databind-2.13.4.2.jar",
                "multitenant-core-0.23.0.jar",
                "slf4j-api-1.7.32.jar",
                "slf4j-nop-1.7.32.jar",
                "stream-2.9.0.jar",
                "re2j-1.2.jar");
    }
}
