package MITI.expression.analyzer;

import MITI.MIRException;
import MITI.expression.MIRExpressionLangType;
import MITI.expression.MIRExpressionToolType;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.expression.analyzer.decoration.MIRDecoration;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParser;
import MITI.expression.analyzer.engine.MIRParserError;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.expression.functions.FunctionMapping;
import MITI.expression.functions.MIRFunctionMapping;
import MITI.expression.util.Util;
import MITI.messages.MIRExpressionLib.EXPLIB;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperation;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

/**
 * <p>
 * This class implements the logic needed for converting script statements to MIR expressions composed
 * of MIRStatementNodes.
 * </p>
 */
public abstract class MIRExpressionAnalyzer extends FunctionMapping {

  /**
   * Exactly one of cm and fm is non-null after a parse call, and both are null before one.
   */
  protected MIRClassifierMap cm; // not null in classifier map mode
  protected MIRFeatureMap fm; // not null in feature map mode
  private MIRLogger log;
  private int parserType;
  private int dbType;
  private CollationMode cMode;
  private boolean failed;
  private boolean recoverFromSyntaxErrors; // if set to true, the parser will continue calling statement node handlers in the face of syntax errors
  private MIRParser parser;
  /**
   * This is non-null only while the parsed expression is being decorated.
   */
  private String[] expressionString; // text lines of parsed expression source text

  protected static final String SQL_CONDITION = "SQL CONDITION";
  public static final String ARRAY_DIMENSION_FEATURE = "$nameless_array_item";
  public static final String MAP_KEY_FEATURE = "$nameless_map_key";
  public static final String MAP_VALUE_FEATURE = "$nameless_map_value";

  public MIRExpressionAnalyzer(MIRLogger log, int parserType, int dbType) {
    this.log = log;
    this.parserType = parserType;
    this.dbType = dbType;
  }

  public MIRClassifierMap getClassifierMap() {
    return cm;
  }

  public MIRFeatureMap getFeatureMap() {
    return fm;
  }

  public boolean hasFailed() {
    return failed;
  }

  protected MIRLogger getLog() {
    return log;
  }

  public int getParserType() {
    return parserType;
  }


  public void setDatabaseType(int type) {
    // Setting the same type again does nothing, so the parser state is preserved.
    if (type != dbType) {
      dbType = type;

      // kill cache to be safe
      if (parser != null) {
        // Changing the database type resets the existing parser and re-reads its collation mode,
        // because options derived from the old type would otherwise stay in effect.
        parser.reset(parserType, dbType);
        setCollationMode(parser.getOptions().getCollationMode());
      }
    }
  }

  public int getDatabaseType() {
    return dbType;
  }

  public CollationMode getCollationMode() {
    return cMode;
  }

  public void setCollationMode(CollationMode mode) {
    cMode = mode;
  }

  /**
   * Translate db type string passed by client into MIRExpressionLangType
   * 
   * @param dbStringType see MIRDatabaseType.lang
   * @return int see MIRExpressionLangType.lang
   */
  public static int getExpressionDatabaseType(String dbStringType) {
    // Matching is by substring on the upper-cased text, and the order of the checks matters. For
    // example, "Oracle ADF" gives 14, while any other text containing ORACLE gives 1. Unknown text
    // gives 0, and a null argument fails with NullPointerException.
    dbStringType = dbStringType.toUpperCase();
    if (dbStringType.contains("ORACLE")) {
      if (dbStringType.contains("ADF")) {
        return 14;
      } else {
        return 1;
      }
    } else if (dbStringType.contains("SQL SERVER")) {
      return 2;
    } else if (dbStringType.contains("SQL AZURE")) {
      return 2;
    } else if (dbStringType.contains("DB2")) {
      return 3;
    } else if (dbStringType.contains("TERADATA")) {
      return 4;
    } else if (dbStringType.contains("GREENPLUM") || dbStringType.contains("NETEZZA") || dbStringType.contains("POSTGRESQL")) {
      return 5;
    } else if (dbStringType.contains("MYSQL")) {
      return 10;
    } else if (dbStringType.contains("HIVE")) {
      return 11;
    } else if (dbStringType.contains("ACCESS")) {
      return 12;
    } else if (dbStringType.contains("VECTORWISE")) {
      return 13;
    } else if (dbStringType.contains("CASSANDRA")) {
      return 15;
    } else if (dbStringType.contains("VERTICA")) {
      return 16;
    } else if (dbStringType.contains("SALESFORCE")) {
      return 17;
    } else if (dbStringType.contains("SAP HANA")) {
      return 18;
    } else if (dbStringType.contains("PRESTO")) {
      return 19;
    } else if (dbStringType.contains("SNOWFLAKE")) {
      return 20;
    } else if (dbStringType.contains("REDSHIFT")) {
      return 21;
    } else if (dbStringType.contains("DENODO")) {
      return 22;
    } else if (dbStringType.contains("AMAZONAURORA")) {
      return 23;
    } else if (dbStringType.contains("BIGQUERY")) {
      return 24;
    } else if (dbStringType.contains("AMAZONATHENA")) {
      return 25;
    } else if (dbStringType.contains("SYBASE")) {
      return 26;
    } else {
      return 0;
    }
  }

  /**
   * Is the database a schema-based one?
   */
  public boolean isSchemaBasedDatabase(int type) {
    return type == 1 || type == 3 || type == 4
        || type == 5 || type == 10 || type == 11 || type == 21
        || type == 22;
  }

  /**
   * @param recover
   * @see #recoverFromSyntaxErrors
   */
  public void setRecoverFromSyntaxErrors(boolean recover) {
    recoverFromSyntaxErrors = recover;
  }

  /**
   * @return the recoverFromSyntaxErrors
   */
  public boolean getRecoverFromSyntaxErrors() {
    return recoverFromSyntaxErrors;
  }

  /**
   * Parses expression and converts it into semantic model, if possible.
   * 
   * @param cm
   * @return true, if parsing successful.
   * @throws MIRException
   */
  public boolean parse(MIRClassifierMap cm) throws MIRException {
    this.cm = cm;
    // Exactly one of cm and fm is set, which tells later code which kind of map is being analyzed.
    fm = null;

    if (this.cm == null) {
      return false;
    }

    // A map that already holds an expression is rejected rather than parsed a second time.
    if (this.cm.getExpression() != null) {
      throw new MIRException(EXPLIB.ERR_INVALID_MAP.getMessage(cm.getPath()));
    }

    return parse(cm.getOperation()) != null;
  }

  /**
   * Analyze feature mapping
   * 
   * @param fm feature mapping instance
   * @return true, if parsing successful.
   * @throws MIRException
   */
  public boolean parse(MIRFeatureMap fm) throws MIRException {
    cm = null;
    this.fm = fm;

    if (this.fm == null) {
      return false;
    }

    if (this.fm.getExpression() != null) {
      throw new MIRException(EXPLIB.ERR_INVALID_MAP.getMessage(fm.getPath()));
    }

    MIRExpression expr = parse(fm.getOperation());
    MIRFeature detected = fm.getDestinationFeature();

    // remove nodes for simple feature mappings
    if (expr != null) {
      // A simple expression is dropped only for destinations whose element type is not 84, when
      // optimizeSimpleExpression is enabled, and when the map has exactly one source feature. The
      // operation text is then cleared, but true is still returned.
      if (detected != null && detected.getElementType() != 84) {
        // remove node only for simple expressions for simple features for expressions that have only 1 reference
        if (optimizeSimpleExpression() && Util.isSimpleFmExpression(expr) && this.fm.getSourceFeatureCount() == 1) {
          expr.delete();
          this.fm.setOperation("");
        }
      }
      return true;
    }

    return false;
  }

  /**
   * Analyze operation
   * 
   * @param op operation to be analyzed
   * @return true, if parsing successful.
   * @throws MIRException
   */
  public boolean parse(MIROperation op) throws MIRException {
    // Element type 67 is handled as a stored procedure, and prepareStoredProcedure sets cm itself.
    // Every other operation gets a new classifier map whose operation text is the operation's
    // semantics.
    if (op.getElementType() == 67) {
      MIRStoredProcedure msp = (MIRStoredProcedure) op;
      prepareStoredProcedure(msp);
    } else { // create a new classifier map
      cm = new MIRClassifierMap();
      cm.setOperation(op.getSemantics()); // store temp name!
      op.addClassifierMap(cm);
    }

    return parse(cm.getOperation()) != null;
  }

  private void prepareStoredProcedure(MIRStoredProcedure msp) throws MIRException {
    // An empty physical name falls back to the logical name for the temporary data-set names.
    String semantics = msp.getPhysicalName().isEmpty() ? msp.getName() : msp.getPhysicalName();
    MIRClassifierMap cm;

    MIRDataSet resultSet = msp.getResultDataSet();
    if (resultSet == null) { // check output result set
      resultSet = new MIRDataSet();
      resultSet.setName(semantics); // store temp name!
      msp.addResultDataSet(resultSet);
    }

    cm = resultSet.getDestinationOfClassifierMap();
    if (cm == null) { // put definition of table
      cm = new MIRClassifierMap();
      cm.setOperation(msp.getSemantics()); // store temp name!
      cm.addDestinationClassifier(resultSet);
      msp.addClassifierMap(cm);
    } else if (cm.getExpression() != null) {
      // This error message reports the path of the local map being checked.
      throw new MIRException(EXPLIB.ERR_INVALID_MAP.getMessage(cm.getPath()));
    }

    // based on parameters information we have to create 'parameters' data set if it is empty
    MIRDataSet parameters = msp.getParametersDataSet();
    if (parameters == null) { // check parameters data set
      parameters = new MIRDataSet();
      parameters.setName(semantics); // store temp name!
      msp.addParametersDataSet(parameters);
    }

    // Parameters are built from the arguments only when the data set has no features, so features
    // already present are never duplicated.
    if (parameters.getFeatureCount() == 0) {
      for (MIRArgument input : msp.getArguments()) {
        MIRDataAttribute attr = new MIRDataAttribute();
        attr.setName(input.getName());
        attr.addType(input.getType());
        attr.setPosition(input.getPosition());
        parameters.addFeature(attr);
      }
    }

    MIRClassifierMap parametersMap = parameters.getDestinationOfClassifierMap();
    if (parametersMap == null) { // put definition of table
      parametersMap = new MIRClassifierMap();
      parametersMap.setOperation(msp.getSemantics()); // store temp name!
      parametersMap.addDestinationClassifier(parameters);
      msp.addClassifierMap(parametersMap);
    }

    // The result-set map, not the parameters map, becomes the current map, so the expression is
    // attached to the result set.
    this.cm = cm;
  }

  /**
   * Flag operation as failed
   */
  public void fail() {
    failed = true;
  }

  /**
   * Returns comments parsed from operation text.
   * 
   * @return
   */
  public String getComments() {
    // After a failure, or before any parse, this returns empty results instead of the parser's
    // output.
    if (parser == null || failed) {
      return "";
    } else {
      return parser.getComments();
    }
  }

  /**
   * Returns hints parsed from operation text.
   * 
   * @return
   */
  public List<String> getExtraOptions() {
    if (parser == null || failed) {
      return Collections.emptyList();
    } else {
      return parser.getExtraOptions();
    }
  }

  /**
   * Add a reference expression for the node to the feature mapping
   * 
   * @param fm to be filled with reference
   * @param src build reference for this node
   */
  public boolean buildReference(MIRFeatureMap fm, MIRExpressionNode src) {
    if (fm != null && src != null) {
      MIRExpression expr = new MIRExpression();
      MIRStatementNode statement = new MIRStatementNode();
      // Statement type 4 wraps a single reference to src. The method returns false and adds
      // nothing when either argument is null.
      statement.setStatementType(4);
      statement.addReferencedExpressionNode(src);
      expr.addStatementNode(statement);
      fm.addExpression(expr);

      return true;
    }

    return false;
  }

  /**
   * Retrieves the source features from the left-hand side of the calling expression.
   * 
   * @param node
   * @param out
   */
  public abstract void getSrcElements(MIRElementNode node, Collection<MIRClassifier> out, Collection<MIRElement> foundNames);

  public void getSrcElements(LookupOptions rule, Collection<MIRClassifier> out, Collection<MIRElement> foundNames) {
    getSrcElements(rule.getNode(), out, foundNames);
  }

  public void getSrcElements(MIROperationNode node, Collection<MIRElement> out) {
  }

  /**
   * Look up the destination feature in the classifier for the given lookup options
   */
  public abstract MIRFeature getDstFeature(MIRClassifier srcClassifier, LookupOptions rule);

  public MIRFeature getDstCondition(MIRClassifier srcClassifier) {
    return null;
  }

  public MIRFeature getDstCondition(MIRClassifier srcClassifier, String tag) {
    return getDstCondition(srcClassifier);
  }

  /**
   * Sets the destination classifier for dcbl output.
   * 
   * @param node
   */
  public void setDstClassifier(MIRElementNode node) {
  }

  /**
   * if custom dcbl generators have something specific for the operation node try assigning the dcbl generator before going into the default
   * assignDcblOp
   */
  public void setUnknownOperation(MIROperationNode node) {
  }

  public void setBuiltinOperation(MIROperationNode node) {
  }

  /**
   * Call this method when a statement will start generation
   * 
   * @param statement
   */
  public boolean startStatement(MIRStatementNode statement) {
    return true;
  }

  /**
   * Get data type by name. Can be used by type inference.
   * 
   * @param name
   * @return
   */
  public MIRType getDataType(String name) {
    return null;
  }

  public boolean isStarCandidate(MIRFeature f, boolean linkMode) {
    return linkMode;
  }

  public boolean isClassifierDefined(MIRClassifier classifier) {
    return false;
  }

  public MIRFeature getStarFeature(MIRClassifier classifier, int position) {
    return null;
  }

  /**
   * By default, all expressions must be maintained
   */
  public boolean optimizeSimpleExpression() {
    return false;
  }

  /**
   * If it is necessary to capture constant expressions
   * 
   * @return
   */
  public boolean captureConstantExpressions() {
    return false;
  }

  /**
   * Whether to create ccbl records for condition expressions.
   * 
   * @return
   */
  public boolean captureConditionExpressions() {
    return false;
  }

  /**
   * Transforms select-star nodes `a.* and `b.* when comparing expressions in select-star operations.
   * 
   * When {@link #captureConditionExpressions()} is set to true and a condition expression is a part of a select-star expression,
   * for example {@code `a.* = `b.*}, this method is called with source and destination as parameters.
   *
   * @param source source argument of select-star node
   * @param dest   destination argument of select-star node
   */
  public void move(MIRClassifier source, MIRClassifier dest) {
  }

  /**
   * Set parsing error and log it.
   * 
   * @param row
   * @param msg
   * @param extra
   */
  protected void setParsingError(String row, String msg, String extra) {
    setParsingError(row, msg, extra, null);
  }

  /**
   * Set parsing error and log it.
   * 
   * @param row
   * @param msg
   * @param extra
   * @param throwable
   */
  protected void setParsingError(String row, String msg, String extra, Throwable throwable) {
    String objectName = "";
    String op = "";

    // The name of the object to log is taken in order of preference: cm's parent path, then the
    // destination path, then the map's own name. If neither map is set, the name and the operation
    // are empty strings.
    if (cm != null) {
      if (cm.getParent() != null) {
        objectName = cm.getParent().getPath(false);
      } else if (cm.getDestinationClassifier() != null) {
        objectName = cm.getDestinationClassifier().getPath(false);
      } else {
        objectName = cm.getName();
      }

      op = cm.getOperation();
    } else if (fm != null) {
      if (fm.getDestinationFeature() != null) {
        objectName = fm.getDestinationFeature().getPath(false);
      } else {
        objectName = fm.getName();
      }

      op = fm.getOperation();
    }

    EXPLIB.WRN_EXPRESSION_PARSING_ERROR.log(log, objectName);
    EXPLIB.DBG_EXPRESSION_PARSING_ERROR_DETAILED.log(log, throwable, msg, extra, row, MIRExpressionToolType.getName(parserType), MIRExpressionLangType.getName(dbType), op);
  }

  private MIRExpression parse(String operation) {
    // The parser is created lazily and then reused across parse calls. Its collation mode is
    // copied here so that getCollationMode works before any database-type change.
    if (parser == null) {
      parser = new MIRParser(this);
      setCollationMode(parser.getOptions().getCollationMode());
    }
    if (getFeatureMap() != null) {
      // expressions in feature mappings should not be treated as new scripts 
      parser.getFlags().flagNewScript(false);
    }

    // lower failed flag after analyzing operation!
    failed = false;

    // parse expression
    MIRExpression result = null;
    try {
      result = parser.parse(operation);

      if (result != null) {
        if (cm != null) {
          cm.addExpression(result);
        } else if (fm != null) {
          fm.addExpression(result);
        }
        // keep expression string as lines to be able to tie statement nodes to highlighted expression
        expressionString = operation.split("\n", -1);
        // Decoration may call getStatementMetaInfo, which needs expressionString to be set. That
        // is why the lines are split before run() and cleared afterwards.
        new MIRDecoration(parser.getOptions(), this).run(result);

        // release line array for faster gc
        expressionString = null;
      }
    } catch (Exception | Error e) {
      // encapsulate unhandled error
      fail();
      // log entire error stack as it is useful for debugging
      setParsingError("", e.getClass().getName() + ((e.getMessage() != null && !e.getMessage().isEmpty()) ? ": " + e.getMessage() : ""), "", e);
    }

    // failed may be raised either by the catch above or by handlers calling fail() during parsing
    // or decoration. In both cases the partial expression is deleted, even though it has already
    // been attached to the map.
    if (failed) {
      if (result != null) {
        result.delete();
      }
      result = null;
    }

    // Parser errors are logged when parsing fails, or for every parse when the global log level is
    // 6.
    if (result == null || MIRLogger.getGlobalLevel() == 6) {
      for (int i = 0; i < parser.getErrorCount(); i++) {
        MIRParserError error = parser.getError(i);
        setParsingError(error.getLocation(), error.getMessage(), error.getContext());
      }

    }

    return result;
  }

  /**
   * Override this method to implement custom semantic analyzer logic
   * 
   * @return true if and only if analyzer specified some statement node handler methods
   */
  public boolean isMultiStatement() {
    return false;
  }

  /**
   * Whether this is multi-statement query, e.g. DB2
   * 
   * @return
   */
  public boolean isMultiStatementQuery() {
    return false;
  }

  /**
   * Whether to support regex column expression. Default to false.
   * 
   * @return
   */
  public boolean supportRegexColumns() {
    return false;
  }

  /**
   * Whether to support double quoted string. Default to false.
   * 
   * @return
   */
  public boolean supportDoubleQuoteStrings() {
    return false;
  }

  /**
   * Whether to support function calls. Default to false.
   * 
   * @return
   */
  public boolean supportFunctionCalls() {
    return false;
  }

  /**
   * Whether to support statement location. Default to true.
   * 
   * @return
   */
  public boolean supportLocation() {
    return true;
  }

  /**
   * Whether to support recursive link relationship. Default to false.
   * 
   * @return
   */
  public boolean supportRecursiveLinks() {
    return false;
  }

  /**
   * Is the expression for this AST coming from an {@link MIROperation}?
   * 
   * @return
   */
  public boolean isOperation() {
    // This is true only in classifier-map mode when the map's parent is an operation.
    return cm != null && cm.getParent() instanceof MIROperation;
  }

  /**
   * Whether to apply data types to MIRElements.
   * 
   * @return
   */
  public boolean getApplyDataTypes() {
    return false;
  }

  public MIRClassifierMap getOutput(MIRElementNode source, Collection<MIRClassifier> tables, byte direction) {
    return null;
  }

  public MIRClassifierMap getOutput(MIROperationNode and, Collection<MIRClassifier> tables) {
    MIRElementNamePart namePart = MIRDecorUtil.getLastPart(and);
    MIRClassifierMap fieldMap = null;

    if (namePart != null) {
      for (MIRElement e : namePart.getReferencedElements()) {
        MIRClassifier destination = null;

        if (e instanceof MIRStoredProcedure) {
          MIRStoredProcedure sp = (MIRStoredProcedure) e;
          destination = sp.getParametersDataSet();
        } else if (e instanceof MIRClassifier) {
          destination = (MIRClassifier) e;
        }

        if (destination != null) {
          // This path needs cm to be non-null. The first referenced element that resolves to a
          // destination wins; the loop stops at the first map created.
          if (cm.getDatabaseOperation() != null) {
            fieldMap = new MIRClassifierMap();
            fieldMap.addDatabaseOperation(cm.getDatabaseOperation());
            fieldMap.addDestinationClassifier(destination);
            break;
          } else if (e instanceof MIRStoredProcedure) {
            // Without a database operation on cm, a map is built only for stored procedures, and
            // it targets their parameters data set.
            MIRStoredProcedure missingSp = (MIRStoredProcedure) e;
            fieldMap = new MIRClassifierMap();
            fieldMap.addDatabaseOperation(missingSp);
            fieldMap.addDestinationClassifier(destination);
            break;
          }
        }
      }
    }
    return fieldMap;
  }

  /**
   * Override this method if need to keep link statement level 
   * 
   * @param statement
   * @return
   */
  public MIRClassifierMap getOutput(MIRStatementNode statement) {
    return null;
  }

  /**
   * Initialize function mapping for tool type and database type.
   */
  public MIRFunctionMapping getFunctions() {
    return getFunctions(parserType, dbType);
  }

  public StatementMetaInfo getStatementMetaInfo(MIRExpressionNode exprNode) {
    final MIRStatementNode stNode = MIRExpressionAnalyzerHelper.getStatementNode(exprNode);
    // The parser reports the span as four 1-based values: start line, start column, end line, and
    // end column, where the end column is exclusive. The text is only rebuilt while parse() holds
    // the split source lines, that is, during decoration. Called at any other time, it returns
    // empty text with the raw location.
    final int[] location = parser.getStatementNodeLocation(stNode); // [startLine; startColumn; endLine; endColumn] 
    StringBuilder builder = new StringBuilder();
    if (expressionString != null && location != null && location.length == 4) {
      final int startLine = location[0]; // start line (counting from 1)
      final int startColumn = location[1]; // start line position (counting from 1)
      final int endLine = location[2]; // end line (counting from 1)
      final int endColumn = location[3]; // end line position (counting from 1, not inclusive)
      // Spans whose end line lies past the split source, or that run backwards, leave the text
      // empty. For example, lines 2..3 of a four-line source take the tail of line 2 from its
      // start column and the head of line 3 up to the exclusive end column, joined by a newline.
      if (startLine <= endLine && endLine <= expressionString.length) {
        // build substring from lines
        // 1. beginning
        if (startLine == endLine) {
          builder.append(expressionString[startLine - 1].substring(startColumn - 1, endColumn - 1));
        } else {
          // 2. first line
          builder.append(expressionString[startLine - 1].substring(startColumn - 1));
          // 3. intermediate
          for (int i = startLine; i < endLine - 1; i++) {
            builder.append('\n');
            builder.append(expressionString[i]);
          }
          // 4. last line
          builder.append('\n');
          builder.append(expressionString[endLine - 1].substring(0, endColumn - 1));
        }
      }
      // trim whitespaces in front and update location eventually
      int line = startLine;
      int column = startColumn;
      int trimmed = 0;
      for (int i = 0; i < builder.length(); i++) {
        char ch = builder.charAt(i);
        switch (ch) {
          case '\n':
            line++;
            column = 1;
            break;
          case ' ':
          case '\t':
          case '\r':
            column++;
            break;
          default:
            trimmed = i;
            // Setting the index past the end stops the scan at the first visible character,
            // because a bare break would only leave the switch.
            i = builder.length(); // break
        }
      }
      // When the first character is already visible, trimmed stays 0 and nothing changes. Text
      // made only of whitespace is also left untouched.
      if (trimmed > 0) {
        // trim
        location[0] = line;
        location[1] = column;
        builder = new StringBuilder(builder.substring(trimmed));           
      }      
    }
    return new StatementMetaInfo(builder.toString(), location);
  }

  protected MIRParserOptions getOptions() {
    return parser.getOptions();
  }

  @Override
  public String toString() {
    String toolTypeName = MIRExpressionToolType.getName(parserType);
    String dbTypeName = MIRExpressionLangType.getName(dbType);
    return String.format("Tool type=%s ; Db type=%s", toolTypeName, dbTypeName);
  }

}
