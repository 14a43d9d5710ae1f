package MITI.bridges.looker.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.looker.Import.Objects.DBConnection;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.DashboardLayout;
import MITI.bridges.looker.Import.Objects.DashboardLayoutComponent;
import MITI.bridges.looker.Import.Objects.FolderBase;
import MITI.bridges.looker.Import.Objects.Look;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.LookmlModelExploreJoin;
import MITI.bridges.looker.Import.Objects.Project;
import MITI.bridges.looker.Import.Objects.Query;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRType;
import MITI.util.DateUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedSet;

/**
 * This class provide utility methods
 * 
 */
public class Util {

    // Constants
    private static final String LOOKER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSX";

    /**
     * Handle a Looker type Date and convert it to MIR Date.
     * @param date String representation of Looker Date
     * @return MIR Date
     */
    public static MIRDate convertDate(String date) {
        // Missing input maps to MIRDate.NONE, while text that does not parse returns null, so
        // callers see two distinct results for "no date" and "bad date".
        if (date == null || date.isEmpty()) {
            return MIRDate.NONE;
        }
        // A new SimpleDateFormat is built on each call because that class is not thread-safe to
        // share.
        SimpleDateFormat df = new SimpleDateFormat(LOOKER_DATE_FORMAT);
        // Parsing with a ParsePosition returns null on failure instead of throwing, and it accepts
        // trailing text after a valid prefix. The X pattern needs an ISO zone such as Z or +02.
        Date d = df.parse(date, new ParsePosition(0));
        if (d == null) {
            return null;
        }
        // The instant is copied into a UTC calendar, so "2020-01-02T03:04:05.000+02" is stored as
        // 01:04:05 UTC.
        Calendar calendar = DateUtil.getUtcCalendar();
        calendar.setTimeInMillis(d.getTime());
        return new MIRDate(calendar);
    }

    /**
     * Capitalize the first character of every words.
     * @param s the String to capitalize
     * @return String
     */
    public static String capitalizeWords(String s) {
        StringBuilder builder = new StringBuilder();
        // Splitting on a single whitespace character leaves empty strings between runs of spaces;
        // these are skipped below. Tabs and newlines become single spaces in the output.
        for (String word : s.split("\\s")) {
            if (word == null || word.length() == 0) {
                continue;
            }
            // A one-character word is kept as is and is not upper-cased, so "a b" stays "a b"
            // while "ab cd" becomes "Ab Cd".
            if (word.length() == 1) {
                builder.append(word).append(" ");
            } else if (word.length() > 1) {
                String first = word.substring(0, 1);
                String residual = word.substring(1);
                builder.append(first.toUpperCase()).append(residual).append(" ");
            }
        }
        // Trim drops the trailing space added after the last word. An empty or all-space input
        // gives "".
        return builder.toString().trim();
    }

    /**
     * Get connection string used for Name in the DB Connection lookup table.
     * @param conn The database connection object
     * @return String
     */
    public static String getConnectionString(DBConnection conn) {
        // The host is never null-checked. A null host yields strings starting with "null", e.g.
        // "null:5432".
        String conStr = conn.getHost();
        String port = conn.getPort();
        String db = conn.getDatabase();
        String jdbc = conn.getJdbcParameters();
        if (port != null) {
            conStr += ":" + port;
        }
        if (db != null) {
            conStr += "/" + db;
        }
        // Unlike port and database, the JDBC parameters are also skipped when empty, so "h",
        // "5432", "db", "" gives "h:5432/db".
        if (jdbc != null && !jdbc.isEmpty()) {
            conStr += "?" + jdbc;
        }
        return conStr;
    }

    /**
     * Return the base type from model or create one if not exist.
     * @param name The name of the MIRBaseType to return
     * @param model The model to populate
     * @return MIRBaseType
     */
    public static MIRBaseType getBaseType(String name, MIRStoreModel model) {
        // The type is looked up first so repeated calls share one base type per name in the model.
        MIRType t = MIRTypeLib.getType(model, name, (short) 4);
        if (t == null) {
            t = MIRTypeLib.createBaseType(name);
            model.addType(t);
        }
        // The cast assumes whatever lookup returns under this name is a base type.
        return (MIRBaseType) t;
    }

    /**
     * Create schema if not exists.
     * @param id The native id of the schema (its fully qualified name)
     * @param connection The store connection
     * @return MIRConnectionPackage
     */
    public static MIRConnectionPackage createSchema(MIRStoreConnection connection, String id) {
        MIRConnectionPackage cp = connection.getConnectionPackage(id);
        if (cp == null) {
            cp = new MIRConnectionPackage();
            cp.setName(id);
            connection.addConnectionPackage(cp);
        }
        return cp;
    }

    /**
     * Create table if not exists.
     * @param connection the store connection
     * @param pkg the data package
     * @param name the name of the table
     * @param collapse to activate the collation lineage
     * @param mode the collation mode of the lineage
     * @return MIRClassifier the created or existing table
     */
    public static MIRClassifier createTable(MIRStoreConnection connection, MIRDataPackage pkg,
                                            String name, boolean collapse, CollationMode mode) {
        // An existing element of the same name that is not a classifier does not stop creation; a
        // new class is added under a unique name instead.
        MIRNamespaceElement res = pkg.getNamespaceElement(name);
        if (res != null && res instanceof MIRClassifier) {
            return (MIRClassifier) res;
        }
        // Only store type 0 yields a table; any other type is logged at debug level and the method
        // returns null, so callers must handle a null table.
        if (connection.getStoreType() == 0) {
            MIRClass clazz = new MIRClass();
            clazz.setCppPersistent(true);
            clazz.setCppClassType((byte) 0);
            MIRExpressionAnalyzerHelper.setCollationLineageOption(clazz, collapse, mode);
            clazz.setName(name);
            pkg.addNamespaceElementUniqueName(clazz);
            return clazz;
        } else {
            BLIB.DBG_DEBUG.log("StoreConnection type not supported: " + connection.getStoreType());
        }
        return null;
    }

    /**
     * Create column (attribute) if not exists.
     * @param clazz the table (class) that need to have the column created
     * @param id the qualified name of the column
     * @param collapse to activate the collation lineage
     * @param mode the collation mode of the lineage
     * @return MIRFeature the created or existing column (attribute)
     */
    public static MIRFeature createColumn(MIRClassifier clazz, String id,
                                          boolean collapse, CollationMode mode) {
        MIRStoreModel model = (MIRStoreModel) clazz.getRootModel();
        MIRObject column = null;
        // Columns are matched by physical name, so an existing feature whose physical name equals
        // id is reused rather than duplicated.
        for (MIRFeature obj : (SortedSet<MIRFeature>) (SortedSet<?>) clazz.getFeatures()) {
            if (MIRBridgeLib.getPhysicalName(obj).equals(id)) {
                column = (obj);
                break;
            }
        }
        if (column == null) {
            // Only classes and flat files get the collation lineage option; data set attributes
            // are created without it.
            if (clazz instanceof MIRClass || clazz instanceof MIRFlatTextFile) {
                column = new MIRAttribute();
                ((MIRStructuralFeature)column).setOptional(true);
                MIRExpressionAnalyzerHelper.setCollationLineageOption(column, collapse, mode);
            } else if (clazz instanceof MIRDataSet) {
                column = new MIRDataAttribute();
                ((MIRStructuralFeature)column).setOptional(true);
            } else {
                // Classifier kinds other than class, flat file and data set get no column, and
                // null is returned.
                return null;
            }
            ((MIRFeature)column).setName(id);
            ((MIRFeature)column).addType(Util.getBaseType("undefined", model));
            // The position is set after adding, so it equals the new feature count. The first
            // column gets position 1.
            clazz.addFeature(((MIRFeature)column));
            ((MIRFeature)column).setPosition((short) clazz.getFeatureCount());
        }
        return (MIRFeature) column;
    }

    /**
     * Associates an origin to a model
     * @param root the model
     * @param nativeId the profile id to set on the origin
     * @return MIRMetadataOrigin
     */
    public static MIRMetadataOrigin setMetadataOrigin(MIRModel root, int nativeId) {
        // The origin is added to the model before its encoding and profile id are set; callers
        // receive the same attached object.
        MIRMetadataOrigin metadataOrigin = JavaBridge.generateMetadataOrigin(MIRLookerImport.class);
        root.addMetadataOrigin(metadataOrigin);
        metadataOrigin.setEncoding("UTF-8");
        metadataOrigin.setProfileId(nativeId);
        return metadataOrigin;
    }

    /**
     * Get native ID of Folder object
     * @param f Folder
     * @return String
     */
    public static String getNativeId(FolderBase f) {
        // Native ids are prefixed by object kind, so equal numeric ids of different kinds stay
        // distinct.
        return "folders/" + f.getId();
    }

    /**
     * Get native ID of DBConnection object
     * @param c the database connection object
     * @return String
     */
    public static String getNativeId(DBConnection c) {
        return "connections/" + c.getName();
    }

    /**
     * Get native ID of Project object
     * @param p the project object
     * @return String
     */
    public static String getNativeId(Project p) {
        return "projects/" + p.getId();
    }

    /**
     * Get native ID of LookmlModel object
     * @param l the lookml model
     * @return String
     */
    public static String getNativeId(LookmlModel l) {
        // The model id nests under its project name, e.g. "projects/p1/m1", not under the project
        // id used by the Project overload.
        return "projects/" + l.getProjectName() + "/" + l.getName();
    }

    /**
     * Get native ID of Look object
     * @param l the Look object
     * @return String
     */
    public static String getNativeId(Look l) {
        return "looks/" + l.getId();
    }

    /**
     * Get native ID of Dashboard object
     * @param d the Dashboard
     * @return String
     */
    public static String getNativeId(Dashboard d) {
        return "dashboards/" + d.getId();
    }

    /**
     * Get native ID of DashboardLayout object
     * @param dl the DashboardLayout
     * @return String
     */
    public static String getNativeId(DashboardLayout dl) {
        return "layouts/" + dl.getId();
    }

    /**
     * Get native ID of DashboardLayoutComponent object
     * @param dl the DashboardLayout that holds the DashboardLayoutComponent
     * @param dlc the DashboardLayoutComponent
     * @return String
     */
    public static String getNativeId(DashboardLayout dl, DashboardLayoutComponent dlc) {
        // A component id is scoped by its layout, e.g. "layouts/7/3".
        return getNativeId(dl) + "/" + dlc.getId();
    }

    /**
     * Get native ID of Query object
     * @param q the Query
     * @return String
     */
    public static String getNativeId(Query q) {
        // Calling toString means a null query id fails here with an exception, unlike the other
        // overloads, which would just embed "null".
        return "queries/" + q.getId().toString();
    }

    /**
     * Get native ID of LookmlModelExplore object
     * @param e the LookmlModelExplore
     * @return String
     */
    public static String getNativeId(LookmlModelExplore e) {
        return "explores/" + e.getName();
    }

    /**
     * Get native ID of LookmlModelExploreJoin object
     * @param e the LookmlModelExplore that holds the LookmlModelExploreJoin
     * @param j the LookmlModelExploreJoin
     * @return String
     */
    public static String getNativeId(LookmlModelExplore e, LookmlModelExploreJoin j) {
        // A join id is scoped by its explore name, e.g. "explores/orders/users".
        return getNativeId(e) + "/" + j.getName();
    }

}
