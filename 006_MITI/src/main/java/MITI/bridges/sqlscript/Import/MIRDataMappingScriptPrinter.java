/*
 * Builds the text of a SQL-like script for one data-mapping model: a CREATE MAPPING statement,
 * then one CREATE CONNECTION statement per distinct connection name, then for each SQL query
 * transformation one SELECT ... INTO ... FROM ... statement per classifier map, followed by
 * optional WHERE, GROUP BY and ORDER BY clauses. print resets the shared builder and runs the
 * three printers in that fixed order, each appending to the builder it is handed. Table references
 * are built by printClassifier from a connection package or a namespace chain, plus an
 * "@connection" suffix. Joins are printed recursively from the query's top join. Every identifier
 * passes through escapeName, which quotes anything that is not a plain identifier or "*".
 */
package MITI.bridges.sqlscript.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRJoinCondition;
import MITI.sdk.MIRJoinRelationship;
import MITI.sdk.MIRJoinType;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryGroupBy;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRQuerySort;
import MITI.sdk.MIRQuerySortItem;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.StringUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Prints out create connection sql, create mapping sql and select sql of a given data mapping.
 */
public class MIRDataMappingScriptPrinter {

    /**
     * Holds the builder of the most recent print call; each call replaces it with a fresh one.
     */
    StringBuilder sql;

    /**
     * The order of calls fixes the layout: the mapping header comes first, then connections, then
     * the SELECT statements.
     */
    public String print(MIRDiModel model) {
        this.sql = new StringBuilder();
        printCreateMappingStmt(sql, model);
        printCreateConnectionStmts(sql, model);
        printSelectSql(sql, model);
        return sql.toString();
    }

    /**
     * Find out all used connections in the mapping, and create them in the output sql.
     */
    private void printCreateConnectionStmts(StringBuilder sql, MIRDiModel model) {
        // Blank line separating the mapping header from the connection statements.
        sql.append("\n");
        // Connection name should be unique in the mapping.
        Set<String> connectionNameSet = new HashSet<>();
        for (MIRStoreConnection storeConn : model.getStoreConnections()) {
            String connName = getConnectionName(storeConn);
            // Set.add returns false for a name already seen, so when two store connections resolve
            // to the same name only the first is emitted, and its type wins.
            if (connectionNameSet.add(connName)) {
                String connType = getType(storeConn);
                sql.append("CREATE CONNECTION ");
                printName(connName, sql);
                sql.append(" TYPE ");
                printName(connType, sql);
                sql.append(";\n");
            }
        }
    }

    /**
     * When the physical name is non-empty, a file store (type 2) keeps only the part before the
     * first U+2028 separator; any other store joins the parts with dots, so "db" U+2028 "sales"
     * becomes "db.sales". An empty physical name falls back to the logical name.
     */
    private String getConnectionName(MIRStoreConnection storeConn) {
        if (!storeConn.getPhysicalName().isEmpty()) {
            return storeConn.getStoreType() == 2 ?
                    storeConn.getPhysicalName().split("\u2028")[0] /* Path and name for file */
                    : storeConn.getPhysicalName().replace("\u2028", "."); /* Database and/or schema name */
        }

        return storeConn.getName();
    }

    private String getType(MIRStoreConnection storeConn) {
        String type;
        // Store type 2 maps to FILE, 5 to TABLEAU and every other value to DEFAULT, with the names
        // taken from MIRDataMappingScriptImport.ConnectionType.
        if (storeConn.getStoreType() == 2) {
            type = MIRDataMappingScriptImport.ConnectionType.FILE.getName();
        } else if (storeConn.getStoreType() == 5) {
            type = MIRDataMappingScriptImport.ConnectionType.TABLEAU.getName();
        } else {
            type = MIRDataMappingScriptImport.ConnectionType.DEFAULT.getName();
        }
        return type;
    }

    /**
     * Creates the create mapping sql for a given data mapping, and append it to the output sql.
     *
     */
    private void printCreateMappingStmt(StringBuilder sql, MIRDiModel model) {
        sql.append("CREATE MAPPING ");
        printName(model.getName(), sql);
        // Output description
        String comment = model.getDescription();
        if (comment != null && !comment.isEmpty()) {
            // The description is put between single quotes, with inner quotes doubled.
            sql.append(" COMMENT '" + comment.replace("'", "''") + "'");
        }
        sql.append(";\n");
    }

    /**
     * Prints out all select sql for the given data mapping.
     */
    private void printSelectSql(StringBuilder sb, MIRDiModel model) {
        for (MIRTransformation trans : model.getTransformations()) {
            // Only MIRSqlQuery transformations produce SELECT statements; all other
            // transformations are skipped.
            if (!(trans instanceof MIRSqlQuery)) {
                continue;
            }

            MIRSqlQuery sqlQuery = (MIRSqlQuery) trans;
            // Collect all classifier maps to be exported.
            List<MIRClassifierMap> clfrMapList = new LinkedList<>();
            // A query with its own classifier maps contributes only the first one; otherwise it
            // contributes one map per output data set that has one. A query can therefore yield
            // zero, one or several statements.
            if (sqlQuery.getClassifierMapCount() > 0) {
                clfrMapList.add(sqlQuery.getClassifierMaps().first());
            } else if (sqlQuery.getOutputTransformationDataSetCount() > 0) {
                for (MIRTransformationDataSet output : sqlQuery.getOutputTransformationDataSets()) {
                    if (output.getClassifierMap() != null) {
                        clfrMapList.add(output.getClassifierMap());
                    }
                }
            }

            // Create select sql for each classifier map
            for (MIRClassifierMap clfrMap : clfrMapList) {
                // Construct select clause
                sb.append("\nSELECT ");
                // Tracks whether any column has been printed yet; it drives comma placement and
                // the "*" fallback below.
                boolean isFirstItem = true;
                for (MIRFeatureMap featureMap : clfrMap.getFeatureMaps()) {
                    // Ignore filter and join features
                    if (featureMap.getDestinationFeature() instanceof MIRQueryFilter
                            || featureMap.getDestinationFeature() instanceof MIRQueryJoin) {
                        continue;
                    }

                    String featureName;
                    // Column expression precedence: non-empty operation text, printed verbatim
                    // without escaping; else the first source feature as Table.column; or, for
                    // bulk maps, every source joined by ", ", for example T.a, T.b. A map with
                    // neither an operation nor a source is skipped.
                    if (featureMap.getOperation() != null && !featureMap.getOperation().isEmpty()) {
                        featureName = featureMap.getOperation();
                    } else if (featureMap.getSourceFeatureCount() > 0) {
                        if (!featureMap.getBulk()) {
                            featureName = getName(featureMap.getSourceFeatures().first());
                        } else {
                            List<String> features = new LinkedList<>();
                            for (MIRFeature srcFeature : featureMap.getSourceFeatures()) {
                                features.add(getName(srcFeature));
                            }
                            featureName = StringUtil.join(features, ", ");
                        }
                    } else {
                        continue;
                    }

                    // Print out
                    sb.append("\n   ");
                    if (isFirstItem) {
                        isFirstItem = false;
                    } else {
                        sb.append(", ");
                    }
                    sb.append(featureName);
                    // Note that the alias will be omitted if no change to name
                    String aliasName = featureMap.getDestinationFeature().getName();
                    // The alias is skipped when the destination name is null, empty or "*".
                    if (aliasName != null && !aliasName.isEmpty() && !"*".equals(aliasName)) {
                        sb.append(" AS ");
                        printName(aliasName, sb);
                    }

                    // Output description
                    String comment = featureMap.getDescription();
                    if (comment != null && !comment.isEmpty()) {
                        sb.append(" COMMENT '" + comment.replace("'", "''") + "'");
                    }
                }
                // When every feature map was skipped, the select list becomes "*".
                if (isFirstItem) {
                    sb.append("*");  // No feature found and output *
                }

                // Construct into clause
                sb.append("\nINTO ");
                printClassifier(clfrMap.getDestinationClassifier(), false, sb);

                // Construct from clause
                if (clfrMap.getSourceClassifierCount() > 0) {
                    sb.append("\nFROM ");
                    // Combine all source classifiers and control classifiers
                    Set<MIRClassifier> srcClassifiers = new HashSet<>();
                    // The set merges source and control classifiers, so a classifier in both lists
                    // appears once; HashSet iteration leaves the order of the remaining sources
                    // unspecified.
                    srcClassifiers.addAll(clfrMap.getSourceClassifiers());
                    srcClassifiers.addAll(clfrMap.getControlClassifiers());
                    // Remove the sources used in join
                    List<MIRQueryJoin> queryJoins = new LinkedList<>();
                    for (MIRFeature feature : clfrMap.getDestinationClassifier().getFeatures()) {
                        if (feature instanceof MIRQueryJoin) {
                            queryJoins.add((MIRQueryJoin) feature);
                        }
                    }
                    // Tables named by the destination's join features are removed because
                    // printJoinSql prints them.
                    for (MIRQueryJoin queryJoin : queryJoins) {
                        srcClassifiers.remove(queryJoin.getLeftQueryTable());
                        srcClassifiers.remove(queryJoin.getRightQueryTable());
                    }

                    // Marks where the FROM list begins so that a separator is written only after
                    // something, whether a join or an earlier source, has been printed.
                    int startPos = sb.length();

                    // Print out joins
                    printJoinSql(sqlQuery.getTopQueryJoin(), sb);

                    // Print out rest sources if any
                    for (MIRClassifier clfr : srcClassifiers) {

                        if (startPos < sb.length()) {
                            sb.append(",\n   ");
                        }
                        printClassifier(clfr, true, sb);
                    }
                }


                // Print out filter SQL
                printFilterSql(clfrMap.getDestinationClassifier(), sb);

                // Construct group by clause
                printGroupBySql(clfrMap.getDestinationClassifier(), sb);

                // Construct order by clause
                printOrderBySql(clfrMap.getDestinationClassifier(), sb);

                sb.append(";\n");
            }
        }
    }

    /**
     * Prints out the SQL for the given classifier.
     */
    void printClassifier(MIRClassifier clfr, boolean isForFromClause, StringBuilder sb) {
        // A null classifier prints nothing, which also lets INTO end up empty.
        if (clfr == null) {
            return;
        }

        // Collect store connection name, data package or namespace
        MIRStoreConnection storeConnection = null;
        MIRConnectionDataPackage dataPackage = clfr.getConnectionDataPackage();
        String dataPackageStr = "";
        String nameStr = MIRBridgeLib.getPhysicalName(clfr);
        // Connection-package case: the package name, when non-empty, becomes an escaped prefix, so
        // package dbo with table Orders prints dbo.Orders.
        if (dataPackage instanceof MIRConnectionPackage) {
            storeConnection = ((MIRConnectionPackage)dataPackage).getStoreConnection();
            if (!dataPackage.getName().isEmpty()) {
                dataPackageStr = escapeName(dataPackage.getName()) + ".";
            }
            nameStr = dataPackageStr + escapeName(nameStr);
        } else {
            // Namespace case: walks from the innermost namespace outward, collecting names
            // innermost first and keeping the store connection of the outermost connection
            // namespace met.
            MIRNamespace namespace = (MIRNamespace) dataPackage;
            List<String> namespaceNameList = new LinkedList<>();
            do {
                if (namespace instanceof MIRConnectionNamespace) {
                    storeConnection = ((MIRConnectionNamespace)namespace).getStoreConnection();
                }
                // Omit the "Fake Root" namespace
                if (!"Fake Root".equals(namespace.getName())) {
                    namespaceNameList.add(namespace.getName());
                }
                namespace = namespace.getNamespace();
            } while (namespace != null);

            // Get directory connector
            String dirSeparator = "/";
            // The connection name becomes the root directory unless it is empty or "Working
            // directory". A trailing backslash switches the separator to backslash; a trailing
            // slash is only stripped.
            if (!storeConnection.getName().isEmpty() && !"Working directory".equals(storeConnection.getName())) {
                String name = storeConnection.getName();
                // Remove last "/" or "\\" if have
                if (name.endsWith("\\")) {
                    dirSeparator = "\\";
                    name = name.substring(0, name.length() - 1);
                } else if (name.endsWith(dirSeparator)) {
                    name = name.substring(0, name.length() - 1);
                }
                namespaceNameList.add(name);
            }
            Collections.reverse(namespaceNameList);
            // Reversing gives a root-first order, and the whole path is escaped as one name:
            // namespaces ["sub"] with connection C:\in\ and file f.csv give C:\in\sub\f.csv, which
            // is then quoted.
            nameStr = escapeName(StringUtil.join(namespaceNameList, dirSeparator) + dirSeparator + nameStr);
        }

        // Get store connection name
        String connName = getConnectionName(storeConnection);
        if (connName == null) {
            connName = "";
        }
        // A non-empty connection name is appended as "@name"; for a file store it is the physical
        // name up to the first separator.
        if (!connName.isEmpty()) {
            connName = "@" + escapeName(connName);
        }

        // Get classifier name
        String clfrName = clfr.getName();

        // Print out
        sb.append(nameStr + connName);
        // Note that alias can be omitted if its name is same as data package with the classifier
        if (isForFromClause && !nameStr.equals(clfrName)) {
            sb.append(" AS " + escapeName(clfrName));
        }
    }

    /**
     * Prints out the sql statement for the join if any, and return true if sql is printed out otherwise return false.
     */
    boolean printJoinSql(MIRQueryJoin queryJoin, StringBuilder sb) {
        // Recursion descends into whichever side holds a nested join, checking the left first,
        // prints that subtree, and then joins the other side's table. For ((A JOIN B) JOIN C) the
        // output is A, then "JOIN B ON ...", then "JOIN C ON ...". The join type is upper-cased,
        // and the result reports whether the leftmost table was printed.
        boolean printed = false;

        if (queryJoin == null) {
            return printed;
        }

        // Print out sources
        MIRQueryTable rightSrc = null;
        if (queryJoin.getLeftQueryJoin() != null) {
            printed = printJoinSql(queryJoin.getLeftQueryJoin(), sb);
            rightSrc = queryJoin.getRightQueryTable();
        } else if (queryJoin.getRightQueryJoin() != null) {
            printed = printJoinSql(queryJoin.getRightQueryJoin(), sb);
            rightSrc = queryJoin.getLeftQueryTable();
        } else {
            MIRQueryTable leftSrc = queryJoin.getLeftQueryTable();
            printClassifier(leftSrc, true, sb);
            rightSrc = queryJoin.getRightQueryTable();
            // When there is no left table, printed stays false, so the right table is not joined
            // either.
            printed = leftSrc != null;
        }

        // Print join for rightSrc
        if (printed && rightSrc != null) {
            sb.append("\n\t" + MIRJoinType.toString(queryJoin.getJoinType()).toUpperCase() + " JOIN ");
            printClassifier(rightSrc, true, sb);

            // Print out join condition
            String joinCondition = getJoinCondition(queryJoin);
            if (joinCondition != null && !joinCondition.isEmpty()) {
                sb.append("\n\t\tON " + joinCondition);
            }
        }

        return printed;
    }

    /**
     * Finds the feature map targeting this join and scans its source classifiers for join
     * relationships whose contexts equal the join's name. Each condition with both features set is
     * ANDed, for example A.id = B.a_id AND A.k = B.k. The result is empty when none match.
     */
    private String getJoinCondition(MIRQueryJoin queryJoin) {
        StringBuilder sb = new StringBuilder();
        if (queryJoin.getDestinationOfFeatureMap() != null) {
            for (MIRClassifier filterSrc : queryJoin.getDestinationOfFeatureMap().getClassifierMap().getSourceClassifiers()) {
                for (MIRJoinRelationship relationship : filterSrc.getRightOfJoinRelationships()) {
                    if (queryJoin.getName().equals(relationship.getContexts())) {
                        for (MIRJoinCondition condition : relationship.getJoinConditions()) {
                            if (condition.getLeftFeature() != null && condition.getRightFeature() != null) {
                                if (sb.length() > 0) {
                                    sb.append(" AND ");
                                }
                                sb.append(getName(condition.getLeftFeature()) + " = " + getName(condition.getRightFeature()));
                            }
                        }
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Prints out the filter SQL if any.
     */
    void printFilterSql(MIRClassifier destClfr, StringBuilder sb) {
        // Construct filter clause
        MIRQueryFilter queryFilter = null;
        // Only the first filter feature is used; the WHERE text is the operation of the feature
        // map that targets it, printed verbatim.
        for (MIRFeature feature : destClfr.getFeatures()) {
            if (feature instanceof MIRQueryFilter) {
                queryFilter = (MIRQueryFilter)feature;
                break;
            }
        }
        if (queryFilter != null && queryFilter.getDestinationOfFeatureMap() != null) {
            String filter = queryFilter.getDestinationOfFeatureMap().getOperation();
            // An empty operation produces no WHERE clause.
            if (!filter.isEmpty()) {
                sb.append("\nWHERE ").append(filter);
            }
        }
    }

    private void printGroupBySql(MIRClassifier destClfr, StringBuilder sb) {
        // Casts the destination to MIRQueryTable; the GROUP BY keyword is written together with
        // the first column, so an empty column list prints nothing.
        MIRQueryGroupBy groupBy = ((MIRQueryTable) destClfr).getQueryGroupBy();
        if (groupBy != null && groupBy.getQueryColumnCount() != 0) {
            boolean isFirstItem = true;
            for (MIRFeature feature : groupBy.getQueryColumns()) {
                if (isFirstItem) {
                    isFirstItem = false;
                    sb.append("\nGROUP BY ");
                } else {
                    sb.append(", ");
                }
                sb.append(getName(feature));
            }
        }
    }

    private void printOrderBySql(MIRClassifier destClfr, StringBuilder sb) {
        MIRQuerySort sort = ((MIRQueryTable) destClfr).getQuerySort();
        if (sort != null && sort.getQuerySortItemCount() != 0) {
            boolean isFirstItem = true;
            for (MIRQuerySortItem sortItem : sort.getQuerySortItems()) {
                if (isFirstItem) {
                    isFirstItem = false;
                    sb.append("\nORDER BY ");
                } else {
                    sb.append(", ");
                }
                // Ascending items print with no suffix, relying on SQL's default order; descending
                // items add DESC.
                sb.append(getName(sortItem.getQueryColumn())).append(sortItem.getAscending() ? "" : " DESC");
            }
        }
    }

    private String getName(MIRFeature feature) {
        // Each part is escaped separately, so a column "Order Date" in table T prints as T."Order
        // Date".
        return escapeName(feature.getClassifier().getName()) + "." + escapeName(feature.getName());
    }

    private void printName(String name, StringBuilder sb) {
        sb.append(escapeName(name));
    }

    /**
     * A plain identifier is a letter followed by letters, digits or underscores, or a lone "*".
     * Anything else, such as a space, dot, leading digit or non-ASCII letter, is wrapped in double
     * quotes with inner double quotes backslash-escaped, so a.b becomes "a.b". The name must not
     * be null, because Pattern.matcher rejects null.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*|\\*");
    static String escapeName(String name) {
        if(!NAME_PATTERN.matcher(name).matches()) {
            return "\"" + name.replace("\"", "\\\"") + "\"";
        }
        return name;
    }
}
