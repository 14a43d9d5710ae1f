package MITI.expression.analyzer;

import MITI.expression.analyzer.engine.CollationMode;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSynonym;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Name matching under a collation mode, and questions about the statement an element node stands
 * in (CREATE TABLE, DROP TABLE, RENAME, CREATE SYNONYM, ...).
 */
public class MIRExpressionAnalyzerHelper {

  /** Lineage option of an object whose name was written quoted, so it is matched with case. */
  private static final int QUOTED = 4096;

  /**
   * The name as the database stores it: an unquoted name is folded to upper case (Oracle, DB2,
   * Oracle ADF, Snowflake, SAP HANA) or lower case (PostgreSQL, Redshift); a quoted name stays as written.
   */
  public static String getCanonicalName(String name, boolean quoted, int dbType) {
    // Null and quoted names come back unchanged.
    if (name == null || quoted) {
      return name;
    }
    switch (dbType) {
      // These language codes are 1 Oracle, 3 DB2, 14 Oracle ADF, 18 SAP HANA and 20 Snowflake.
      // Together with 5 and 21 below, they must match the QuotedCaseSensitive list in
      // MIRParserOptions.getCollationMode, whose compareNames folds through this method.
      case 1: case 3: case 14: case 18: case 20:
        return name.toUpperCase();
      case 5: case 21:
        return name.toLowerCase();
      default:
        return name;
    }
  }

  public static <T extends MIRObject> T getItem(String name, boolean quoted, Collection<T> elements, CollationMode mode) {
    List<T> items = getItems(name, quoted, elements, mode);
    // Returns the first match in the collection's iteration order, or null when there is none.
    return items.isEmpty() ? null : items.get(0);
  }

  /**
   * The elements named so: exactly under CaseSensitive, ignoring case under CaseInsensitive, and
   * under QuotedCaseSensitive ignoring case unless the name or the element's name was quoted.
   */
  public static <T extends MIRObject> List<T> getItems(String name, boolean quoted, Collection<T> elements, CollationMode mode) {
    List<T> items = new ArrayList<>();
    // A null name or collection gives an empty list, never null.
    if (elements == null || name == null) {
      return items;
    }
    for (T element : elements) {
      // && binds before ||. Comparison is exact under CaseSensitive, and under QuotedCaseSensitive
      // only when the looked-up name or the element was quoted; under CaseInsensitive it never is.
      boolean exact = mode == CollationMode.CaseSensitive || mode == CollationMode.QuotedCaseSensitive
          && (quoted || element instanceof MIRModelElement && ((MIRModelElement) element).hasLineageOption(QUOTED));
      if (exact ? name.equals(element.getName()) : name.equalsIgnoreCase(element.getName())) {
        items.add(element);
      }
    }
    return items;
  }

  /** Marks an object whose name was written quoted, where the collation distinguishes quoted names. */
  public static void setCollationLineageOption(MIRObject object, boolean quoted, CollationMode mode) {
    // The mark is never set under CaseInsensitive, nor on objects that are not model elements.
    if (quoted && mode != CollationMode.CaseInsensitive && object instanceof MIRModelElement) {
      ((MIRModelElement) object).setLineageOption(QUOTED);
    }
  }

  /**
   * The classifier an element stands for (a stored procedure its result set, a synonym what it
   * names); as a source it is added to the map's source classifiers.
   */
  public static MIRElement getClassifier(MIRElement element, MIRClassifierMap cm, boolean source) {
    if (element instanceof MIRStoredProcedure) {
      // A stored procedure is replaced by its result data set; if that is not a classifier, the
      // result is null.
      element = ((MIRStoredProcedure) element).getResultDataSet();
    } else if (element instanceof MIRSynonym && ((MIRSynonym) element).getModelObject() instanceof MIRClassifier) {
      element = (MIRElement) ((MIRSynonym) element).getModelObject();
    }
    if (!(element instanceof MIRClassifier)) {
      return null;
    }
    // A classifier is added to the map's sources at most once.
    if (source && cm != null && !cm.containsSourceClassifier((MIRClassifier) element)) {
      cm.addSourceClassifier((MIRClassifier) element);
    }
    return element;
  }

  /**
   * The statement a node belongs to: the outermost statement enclosing it that is not nested in
   * another one, blocks (7) and branches (19) not counting as enclosing.
   */
  public static MIRStatementNode getStatementNode(MIRExpressionNode node) {
    MIRStatementNode found = null;
    for (MIRObject o = node; o instanceof MIRExpressionNode; o = ((MIRExpressionNode) o).getParent()) {
      if (o instanceof MIRStatementNode) {
        int type = ((MIRStatementNode) o).getStatementType();
        // Each statement above replaces the one found, until a BLOCK or IF above a found statement
        // stops the walk. A block or IF reached first is itself the result.
        if (found != null && (type == 7 || type == 19)) {
          break;
        }
        found = (MIRStatementNode) o;
      }
    }
    return found;
  }

  public static boolean isCreateStatement(MIRExpressionNode node) {
    int type = statementType(node);
    // 5 is CREATE and 36 is CREATE ROUTINE.
    return type == 5 || type == 36;
  }

  public static boolean isCreateTable(MIRExpressionNode node) {
    return clause(node, 5, "TABLE");
  }

  public static boolean isCreateView(MIRExpressionNode node) {
    return clause(node, 5, "VIEW");
  }

  /** A created table that is temporary: CREATE TEMPORARY, or a '#' name on SQL Server and Sybase. */
  public static boolean isCreateTmpTable(MIRExpressionNode node, int dbType) {
    if (!isCreateTable(node)) {
      return false;
    }
    // isCreateTable returned true, so an enclosing statement exists here.
    MIRStatementNode statement = enclosing(node);
    MIRExpressionNode create = statement.getExpressionNode("CREATE");
    // && binds before ||: either the CREATE clause holds TEMPORARY, or on SQL Server (2) or Sybase
    // (26) the name starts with '#'.
    return create instanceof MIRDelimiterNode && ((MIRDelimiterNode) create).getExpressionNode("TEMPORARY") != null
        || (dbType == 2 || dbType == 26) && node.getName().startsWith("#");
  }

  public static boolean isDropTable(MIRExpressionNode node) {
    return clause(node, 31, "TABLE");
  }

  public static boolean isRenameTable(MIRExpressionNode node) {
    // 29 is RENAME, 37 is CREATE SYNONYM and 33 is REMOVE.
    return statementType(node) == 29;
  }

  public static boolean isCreateSynonym(MIRExpressionNode node) {
    return statementType(node) == 37;
  }

  public static boolean isRemoveFile(MIRExpressionNode node) {
    return statementType(node) == 33;
  }

  /** The name the synonym created by the node's statement stands for. */
  public static String getSynonymReferencedTable(MIRExpressionNode node) {
    MIRStatementNode statement = enclosing(node);
    // No enclosing statement, or no FOR clause, gives null.
    MIRExpressionNode target = statement == null ? null : statement.getExpressionNode("FOR");
    if (target instanceof MIRDelimiterNode && ((MIRDelimiterNode) target).getExpressionNodeCount() > 0) {
      // The first child of the FOR clause names the target.
      return ((MIRDelimiterNode) target).getExpressionNodeByPosition().get(0).getName();
    }
    return null;
  }

  /** Whether the node is a source of a FROM clause (a table valued call), not a value. */
  public static boolean isInClassifierContext(MIRExpressionNode node) {
    MIRObject parent = node.getParent();
    // The walk passes through AS and JOIN nodes; the first delimiter decides, and any other named
    // node means a value context.
    while (parent instanceof MIRExpressionNode && !(parent instanceof MIRStatementNode)) {
      if (parent instanceof MIRDelimiterNode) {
        return "FROM".equalsIgnoreCase(((MIRDelimiterNode) parent).getName());
      }
      String name = ((MIRExpressionNode) parent).getName();
      if (!"AS".equalsIgnoreCase(name) && !"JOIN".equalsIgnoreCase(name)) {
        return false;
      }
      parent = ((MIRExpressionNode) parent).getParent();
    }
    return false;
  }

  private static MIRStatementNode enclosing(MIRExpressionNode node) {
    // Returns the innermost enclosing statement, unlike getStatementNode.
    for (MIRObject o = node; o instanceof MIRExpressionNode; o = ((MIRExpressionNode) o).getParent()) {
      if (o instanceof MIRStatementNode) {
        return (MIRStatementNode) o;
      }
    }
    return null;
  }

  private static int statementType(MIRExpressionNode node) {
    MIRStatementNode statement = enclosing(node);
    // -1 matches no statement type code.
    return statement == null ? -1 : statement.getStatementType();
  }

  /** The node stands in the named clause of a statement of the given type. */
  private static boolean clause(MIRExpressionNode node, int statementType, String name) {
    MIRStatementNode statement = enclosing(node);
    // The clause is null when the statement type differs or the clause is missing; the walk below
    // then finds nothing.
    MIRExpressionNode clause = statement == null || statement.getStatementType() != statementType ? null : statement.getExpressionNode(name);
    // The walk stops at the statement, so the statement itself never counts as the clause.
    for (MIRObject o = node; o instanceof MIRExpressionNode && o != statement; o = ((MIRExpressionNode) o).getParent()) {
      if (o == clause) {
        return true;
      }
    }
    return false;
  }
}
