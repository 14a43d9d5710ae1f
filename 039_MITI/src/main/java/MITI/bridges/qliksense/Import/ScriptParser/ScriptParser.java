/*
 * Turns a Qlik load script, or the reload log of a run of it, into typed statement objects held in
 * ScriptParser's public lists and fields. parse keeps the raw script lines, cuts the script into
 * tabs at ///$tab headers and strips comments. Without log lines it then expands $( ) variables
 * and include directives and splits the tabs at unquoted semicolons and at control-word line ends;
 * with log lines it groups the log into statement ranges instead. Each statement is then sorted by
 * its first word into connect, directory, binary, store, drop, rename, qualify, or load and SQL
 * handling. State such as the current table label, the latest connect, the directory and the
 * qualify lists carries from each statement to the next, so statements are handled in order. For
 * the log path, splitByLines fills the LogLine list before parse is called, and parse empties that
 * list.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReportDataSet;
import MITI.util.log.MIRLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds both the results and the working state of a parse. The public members are outputs that
 * other code reads after parse returns, while currentLabel, currentConnect, directoryStatement and
 * the qualify lists also steer how later statements are built. Only includeFiles is cleared at the
 * end of parse, so calling parse again on the same instance keeps the earlier tabs and results.
 */
public class ScriptParser {

    /**
     * Load, SQL, store, drop, rename and hint statements, in script order. Connect, directory and
     * binary statements are kept in the separate members below instead.
     */
    public List<QlikSenseStatement> qvStatements = new ArrayList<>();
    /**
     * Every connect statement found, in order. currentConnect is the latest one, and each SQL
     * statement created after it is bound to it.
     */
    public List<QlikSenseConnectStatement> connectStatements = new ArrayList<>();
    public List<String> storeStatements = new ArrayList<>();
    public QlikSenseConnectStatement currentConnect;
    /**
     * The most recent DIRECTORY statement. Each load statement created afterwards keeps a
     * reference to it, and a later DIRECTORY replaces it for the statements that follow.
     */
    public QlikSenseDirectoryStatement directoryStatement;
    /**
     * Only the last BINARY statement is kept; an earlier one is overwritten.
     */
    public QlikSenseBinaryStatement binaryStatement;

    /**
     * Field names from the QUALIFY statements seen so far. Each load or SQL statement takes its
     * own copy when it is created, so a later QUALIFY or UNQUALIFY does not change statements
     * already built.
     */
    public List<String> qualifyFields = new ArrayList<>();
    public List<String> unQualifyFields = new ArrayList<>();

    private MIRLogger log;
    private MIRReportDataSet variableFields;
    /**
     * Path prefixes to rewrite, key to value, applied to each include path before the file is
     * read.
     */
    private Map<String, String> filePathMap;
    /**
     * The script as it arrived, split at each newline with comments still in place, so index n-1
     * holds the text of script line n as numbered in the reload log.
     */
    private List<String> scriptLines;
    /**
     * Script text cut at the tab headers. removeComments, resolveVariables and resolveIncludes
     * rewrite these entries in place, and the statement splitter reads them afterwards.
     */
    private List<String> tabs = new ArrayList<>();
    /**
     * Receives the concatenated tabs at the end of parse.
     */
    private Object script;
    /**
     * Name for the next table. It is set by a 'Label:' prefix or by a concatenate or join target,
     * and it is derived from the FROM, RESIDENT or SQL source only while it is empty. It is not
     * reset between statements; the only reset is to empty, by a NOCONCATENATE that has no label.
     */
    private String currentLabel = "";

    /**
     * Lines of each include file read during this parse, one list per file, so connect statements
     * can be re-read from include files by line number. cleanup empties it at the end of parse.
     */
    private List<List<String>> includeFiles = new ArrayList<>();

    /**
     * Included file lines are joined back into text with this line ending.
     */
    private static final String EOL = "\r\n";
    /**
     * Marks the start of a tab header line; splitByTabs drops the header line itself.
     */
    private static final String TAB_LABEL = "///$tab";
    private static final String END_LINE = "\n";

    private static final String SINGLE_LINE_COMMENT = "//";
    private static final String START_MULTI_LINES_COMMENT = "/*";
    private static final String END_MULTI_LINES_COMMENT = "*/";

    /**
     * Keywords are lowercase because each comparison lowercases the script word first.
     */
    private static final String LOAD_KEYWORD = "load";
    private static final String SQL_KEYWORD = "sql";
    private static final String SELECT_KEYWORD = "select";
    private static final String FROM_KEYWORD = "from";
    private static final String RESIDENT_KEYWORD = "resident";

    //connect keywords
    private static final String ODBC_KEYWORD = "odbc";
    private static final String OLEDB_KEYWORD = "oledb";
    private static final String CONNECT64_KEYWORD = "connect64";
    private static final String CONNECT32_KEYWORD = "connect32";
    private static final String CONNECT_KEYWORD = "connect";
    private static final String CONNECT_LIB_KEYWORD = "lib";
    private static final String CONNECT_CUSTOM_KEYWORD = "custom";

    private static final String BINARY_KEYWORD = "binary";
    private static final String DIRECTORY_KEYWORD = "directory";
    private static final String STORE_KEYWORD = "store";
    private static final String DROP_KEYWORD = "drop";
    private static final String RENAME_KEYWORD = "rename";
    private static final String QUALIFY_KEYWORD = "qualify";
    private static final String UNQUALIFY_KEYWORD = "unqualify";

    /**
     * Include directives are found in a lowercased copy of the text, so these lowercase forms
     * match any case.
     */
    private static final String INCLUDE_KEYWORD = "$(include=";
    private static final String MUSTINCLUDE_KEYWORD = "$(must_include=";

    /**
     * Comments that start with this hint survive comment removal, unlike other comments, and a
     * statement that starts with it is recorded as a STORE statement. It is also in
     * controlKeyword, so a hint line is cut at its newline when statements are split.
     */
    private static final String MIMB_COMMENT_HINT = "//$mimb$";

    /**
     * First words that end a statement at the end of their line rather than at a semicolon, as
     * used by indexOfControlStatement. The first word is lowercased before lookup.
     */
    ArrayList<String> controlKeyword = new ArrayList<String>(Arrays.asList("call"
            , "do"
            , "exit"
            , "loop"
            , "for"
            , "next"
            , "if"
            , "elseif"
            , "else"
            , "end"
            , "sub"
            , "endSub"
            , "switch"
            , "case"
            , "default" 
            , MIMB_COMMENT_HINT));

    /**
     * Words that may stand before LOAD or SELECT. findLoadStatements searches past them for the
     * LOAD or SQL keyword they introduce, and the log splitter treats a line starting with one as
     * the start of a load statement.
     */
    ArrayList<String> loadPrefixes = new ArrayList<String>(Arrays.asList(
            "add"
            , "buffer"
            , "concatenate"
            , "first"
            , "hierarchy"
            , "hierarchybelongsto"
            , "bundle"
            , "inner"
            , "intervalmatch"
            , "join"
            , "keep"
            , "left"
            , "noconcatenate"
            , "outer"
            , "replace"
            , "right"
            , "sample"
            , "semantic"
            , "crosstable"
            , "mapping"));

    /**
     * First words that the log splitter accepts as the start of a statement. processLoadStatement
     * also uses them to tell a label line from the first line of another statement.
     */
    ArrayList<String> qlikViewKeyword = new ArrayList<String>(
            Arrays.asList("declare"
                    , "let"
                    , "lib"
                    , "set"
                    , "trace"    
                    , "drop"
                    , "rename"                    
                    , "store"                                        
                    , "sql"
                    , "select"
                    , "add"
                    , "buffer"
                    , "concatenate"
                    , "first"
                    , "hierarchy"
                    , "hierarchybelongsto"
                    , "bundle"
                    , "inner"
                    , "intervalmatch"
                    , "join"
                    , "keep"
                    , "left"
                    , "mapping"
                    , "noconcatenate"
                    , "outer"
                    , "replace"
                    , "right"                    
                    , "sample"
                    , "semantic"
                    , "crosstable"
                    , "call"
                    , "do"
                    , "exit"
                    , "loop"
                    , "for"
                    , "next"
                    , "if"
                    , "elseif"
                    , "else"
                    , "end"
                    , "sub"
                    , "endSub"
                    , "switch"
                    , "case"
                    , "default"
                    , LOAD_KEYWORD 
                    , ODBC_KEYWORD
                    , OLEDB_KEYWORD
                    , CONNECT64_KEYWORD
                    , CONNECT32_KEYWORD
                    , CONNECT_KEYWORD
                    , BINARY_KEYWORD
                    , DIRECTORY_KEYWORD                    
                    , QUALIFY_KEYWORD
                    , UNQUALIFY_KEYWORD
                    , "qualify*"
                    , "unqualify*"
                    , "section"
                    , "endif"));

    /**
     * Variables already reported as missing, so each name is logged at most once per instance.
     */
    private HashSet<String> unknownVariables = new HashSet<>();
    private File scriptFile;
    /**
     * Named connections that LIB CONNECT statements are resolved against; the lookup uses the
     * upper-cased name.
     */
    private Map<String, Connection> connections = null;

    /**
     * scriptFile is the folder reference for relative include paths. When it is null, relative
     * include paths are not put under any folder.
     */
    public ScriptParser(File scriptFile, Map<String, Connection> connections) {
        this.scriptFile = scriptFile;
        this.connections = connections;
    }

    /**
     * Replaces every occurrence of target in source, ignoring case and treating both target and
     * replacement as literal text. For example, source C:\Data\x.qvs with target c:\data and
     * replacement D:\New gives D:\New\x.qvs.
     */
    private static String replaceCaseIns(final String source, final String target, final String replacement) {
        if (source.length() == 0) {
            return "";
        }
        // Backslashes are prefixed to regex metacharacters so the target matches literally. The
        // "\" and "$" in the replacement are escaped so they are not read as group references.
        final String escapedTarget = target.replaceAll("(?=[\\]\\[+&|!()${}^\"~*?:\\\\-])", "\\\\");
        return source.replaceAll("(?i)" + escapedTarget, Matcher.quoteReplacement(replacement));
    }

    /**
     * Runs the whole pipeline once. scriptLines is taken before comments are removed so that log
     * line numbers still index it, and comments go before variables and includes so that nothing
     * inside a comment is expanded. A non-empty logLines list selects the log path, which skips
     * expansion because the log already holds the text that was run.
     */
    public void parse(String script, MIRLogger log, MIRReportDataSet variableFields, List<LogLine> logLines, Map<String, String> filePathMap) {
        this.log = log;
        this.variableFields = variableFields;
        this.filePathMap = filePathMap;
        List<Statement> statements = new ArrayList<>();

        scriptLines = splitScriptByLines(script);
        splitByTabs(script);
        removeComments();
        if (logLines.isEmpty()) {
            // Variables are expanded before includes, so $( ) references inside included files
            // stay as written.
            resolveVariables(false);
            resolveIncludes(false);
            statements = splitByStatement();
        } else {
            statements = splitByStatementLogFile(logLines);
        }

        processStatements(statements);

        getFullScript();
        // Include file lines are only needed while connect statements are built, so they are
        // dropped here.
        cleanup();
    }

    /**
     * Classifies each statement by its first word and either records it or updates parser state.
     * Connect keywords are tested first, and anything not recognized falls through to the load and
     * SQL handling, including statements that start with a load prefix or a label.
     */
    private void processStatements(List<Statement> statements) {
        for (Statement statement : statements) {
            String statementStr = statement.statement.trim();
            if (statementStr != null && !statementStr.isEmpty()) {
                // A single trailing semicolon is removed, and a statement that was only ';' is
                // then skipped.
                if (statementStr.endsWith(";")) {
                    statementStr = statementStr.substring(0, statementStr.length() - 1);
                }

                if (statementStr.isEmpty()) {
                    continue;
                }
                String keyword = getFirstKeywordCandidate(statementStr, 0);
                // A connect becomes currentConnect, so each SQL statement after it, up to the next
                // connect, is bound to it.
                if (isConnectionStatement(keyword)) {
                    QlikSenseConnectStatement qvc = createConnectStatement(statement);
                    connectStatements.add(qvc);
                    currentConnect = qvc;
                } else if (keyword.toLowerCase().equals(DIRECTORY_KEYWORD)) {
                    directoryStatement = createDirectoryStatement(statement);
                } else if (keyword.toLowerCase().equals(BINARY_KEYWORD)) {
                    binaryStatement = createBinaryStatement(statementStr);
                } else if (keyword.toLowerCase().equals(STORE_KEYWORD)) {
                    QlikSenseStatement st = new QlikSenseStatement(QlikSenseStatement.STATEMENT_TYPE.STORE);
                    st.statement = statementStr;
                    qvStatements.add(st);
                } else if (keyword.toLowerCase().equals(DROP_KEYWORD)) {
                    QlikSenseStatement st = new QlikSenseStatement(QlikSenseStatement.STATEMENT_TYPE.DROP);
                    st.statement = statementStr;
                    qvStatements.add(st);
                } else if (keyword.toLowerCase().equals(RENAME_KEYWORD)) {
                    createRenameStatement(statementStr);
                } else if (keyword.toLowerCase().equals(QUALIFY_KEYWORD) 
                        || keyword.substring(0, keyword.length() - 1).toLowerCase().equals(QUALIFY_KEYWORD)) {
                    // The second test above accepts the keyword with one extra trailing character,
                    // as in 'Qualify*'. Everything after the keyword is the field list: 'Qualify
                    // A, B' adds A and B, and 'Qualify *' first empties unQualifyFields and then
                    // adds '*'.
                    keyword = statementStr.substring(QUALIFY_KEYWORD.length()).trim();
                    if (keyword.equals("*")) {
                        unQualifyFields.clear();
                    }
                    String[] fields = keyword.split(",");
                    for (String f : fields) {
                        qualifyFields.add(f.trim());
                    }
                } else if (keyword.toLowerCase().equals(UNQUALIFY_KEYWORD) 
                        || keyword.substring(0, keyword.length() - 1).toLowerCase().equals(UNQUALIFY_KEYWORD)) {
                    // 'Unqualify *' empties qualifyFields and adds nothing. Otherwise each
                    // comma-separated name is added, so 'Unqualify Key1, Key2' adds Key1 and Key2
                    // to unQualifyFields.
                    keyword = statementStr.substring(UNQUALIFY_KEYWORD.length()).trim();
                    if (keyword.equals("*")) {
                        qualifyFields.clear();
                    } else {
                        String[] fields = keyword.split(",");
                        for (String f : fields) {
                            unQualifyFields.add(f.trim());
                        }
                    }
                } else {
                    // The hint followed by more text is stored unchanged as a STORE statement. A
                    // bare hint of exactly the hint's length falls through to load handling.
                    if (statementStr.length() > MIMB_COMMENT_HINT.length() 
                            && statementStr.toLowerCase().startsWith(MIMB_COMMENT_HINT)) {
                        QlikSenseStatement st = new QlikSenseStatement(QlikSenseStatement.STATEMENT_TYPE.STORE);
                        st.statement = statementStr;
                        qvStatements.add(st);

                    } else {
                        // The trimmed, semicolon-free text replaces the statement text before load
                        // and SQL detection.
                        statement.statement = statementStr;
                        findLoadStatements(statement, keyword);
                    }
                }
            }

        }

    }

    /**
     * Tells whether position end lies inside a parameter. That is the case when the text from
     * start to end, after trimming, ends with '[' or has unequal counts of '(' and ')'. For 'FROM
     * x.qvd (qvd, table is T' the '(' is unmatched, so a keyword found there is treated as a
     * parameter and not as a statement keyword.
     */
    public static boolean isStatementParameter(String origin, int start, int end) {
        String tmp = origin.substring(start, end);
        if (tmp.trim().endsWith("[")) {
            return true;
        }
        return insideBrackets(tmp, "(", ")");
    }

    /**
     * Each tab keeps the text from the newline that ends its header up to the next header, and
     * text before the first header is a tab of its own. For '///$tab Main\nA;\n///$tab B\nC;' the
     * tabs are '\nA;\n' and '\nC;'. A script with no header is a single tab, and an empty script
     * gives none.
     */
    private void splitByTabs(String script) {
        int lastOccurrence2 = 0;

        while (lastOccurrence2 < script.length()) {
            int labelIndex = script.indexOf(TAB_LABEL, lastOccurrence2);
            if (labelIndex == -1) {
                String tab = script.substring(lastOccurrence2);
                tabs.add(tab);
                break;
            }
            if (labelIndex != 0) {
                String tab = script.substring(lastOccurrence2, labelIndex);
                tabs.add(tab);
            }
            // A header with no newline after it ends the script.
            lastOccurrence2 = script.indexOf(END_LINE, labelIndex);
            if (lastOccurrence2 == -1) {
                break;
            }
        }

    }

    /**
     * Appends each non-blank tab, after all rewriting, to the script member.
     */
    private void getFullScript() {
        for (String str : tabs) {
            if (str != null && !str.trim().isEmpty()) {
                script = script + str;
            }

        }
    }

    /**
     * Strips comments from each non-blank tab in place; blank tabs are left as they are.
     */
    private void removeComments() {
        for (int i = 0; i < tabs.size(); i++) {
            String tab = tabs.get(i);
            if (tab != null && !tab.trim().isEmpty()) {
                tab = removeComments(tab);
                tabs.set(i, tab);
            }
        }
    }

    public static String removeComments(String script) {
        String result = "";
        int startIndex = 0;
        while (startIndex < script.length()) {
            int endIndex = -1;
            int endMlEl = 0;
            String endLabel = "";

            int firstMultilineLabelIndex = script.indexOf(START_MULTI_LINES_COMMENT, startIndex);
            int firstCommentLabelIndex = script.indexOf(SINGLE_LINE_COMMENT, startIndex);

            //check the nearest comment label in this position (startIndex)
            if (firstCommentLabelIndex != -1 && (firstCommentLabelIndex < firstMultilineLabelIndex || firstMultilineLabelIndex == -1)) {
                if (isTextConstant(script, startIndex, firstCommentLabelIndex)) {
                    int lastIndexEl = script.indexOf("'", firstCommentLabelIndex);
                    if (lastIndexEl == -1) {
                        lastIndexEl = script.length() - 1;
                    }
                    result += script.substring(startIndex, lastIndexEl + 1);
                    startIndex = lastIndexEl + 1;
                    continue;
                }
                if (firstCommentLabelIndex > 1) {
                    if (script.charAt(firstCommentLabelIndex - 1) == ':') {//May be a label? example- https:// 
                        result += script.substring(startIndex, firstCommentLabelIndex + 1);
                        startIndex = firstCommentLabelIndex + 1;
                        continue;
                    }
                }

                // A //$mimb$ hint, compared ignoring case, is kept up to its line end. At least
                // one character must follow the hint for it to be recognized.
                if (script.length() > firstCommentLabelIndex + MIMB_COMMENT_HINT.length()) {
                    if (script.substring(firstCommentLabelIndex, firstCommentLabelIndex + MIMB_COMMENT_HINT.length()).toLowerCase().equals(MIMB_COMMENT_HINT)) {
                        // A hint comment on the last line with no newline runs to the end of the
                        // script.
                        int hintEnd = script.indexOf(END_LINE, firstCommentLabelIndex);
                        if (hintEnd == -1) {
                            hintEnd = script.length();
                        }
                        result += script.substring(startIndex, hintEnd);
                        startIndex = hintEnd;
                        continue;
                    }
                }

                // With endMlEl at 1, the resume point computed below lands on the newline itself,
                // so the line break after a // comment is kept.
                endIndex = firstCommentLabelIndex;
                endLabel = END_LINE;
                endMlEl = END_LINE.length();

            } else if (firstMultilineLabelIndex != -1 && (firstCommentLabelIndex == -1 || firstCommentLabelIndex > firstMultilineLabelIndex)) {
                if (isTextConstant(script, startIndex, firstMultilineLabelIndex)) {//This is text constant - 
                    //ignore '/*' inside single quotes
                    int lastIndexEl = script.indexOf("'", firstMultilineLabelIndex);
                    if (lastIndexEl == -1) {
                        lastIndexEl = script.length() - 1;
                    }
                    result += script.substring(startIndex, lastIndexEl + 1);
                    startIndex = lastIndexEl + 1;
                    continue;
                }
                endIndex = firstMultilineLabelIndex;
                endLabel = END_MULTI_LINES_COMMENT;
            }
            // No marker remains, so the rest of the script is copied unchanged.
            if (endIndex == -1) {
                result += script.substring(startIndex);
                startIndex = script.length();
                continue;
            }
            String subscript = script.substring(startIndex, endIndex);
            result += subscript;
            // The end label is searched from endIndex in the same script text.
            int indexOfnextLine = script.indexOf(endLabel, endIndex);
            if (indexOfnextLine == 0) {
                indexOfnextLine = script.indexOf(endLabel, endIndex + endMlEl);
            }
            // A comment whose end marker is never found ends the scan, and everything from the
            // comment's start onward is left out.
            if (indexOfnextLine == -1) {
                break;
            }
            startIndex = indexOfnextLine + endLabel.length() - endMlEl;
        }
        return result;
    }

    /**
     * Expands include directives in each non-blank tab: first every $(include=...), then every
     * $(must_include=...), both matched ignoring case. Each search restarts at the position of the
     * directive just handled, so text pulled in from a file is scanned as well and its own
     * directives are expanded.
     */
    private void resolveIncludes(boolean ignoreMissingFile) {
        for (int k = 0; k < tabs.size(); k++) {
            String mainText = tabs.get(k);
            if (mainText != null && !mainText.trim().isEmpty()) {
                int includeIndex = -1;
                while ((includeIndex = mainText.toLowerCase().indexOf(INCLUDE_KEYWORD, includeIndex)) != -1) {
                    mainText = resolveInclude(mainText, includeIndex, ignoreMissingFile, INCLUDE_KEYWORD.length());
                    tabs.set(k, mainText);
                }
                includeIndex = -1;
                while ((includeIndex = mainText.toLowerCase().indexOf(MUSTINCLUDE_KEYWORD, includeIndex)) != -1) {
                    mainText = resolveInclude(mainText, includeIndex, ignoreMissingFile, MUSTINCLUDE_KEYWORD.length());
                    tabs.set(k, mainText);
                }
            }
        }
    }

    /**
     * Reads an include file as UTF-8 and returns its lines joined with CRLF. It returns an empty
     * string when the path is missing, is a directory or cannot be read, and logs this unless
     * ignoreMissingFile is set; a read error logs the same message with the exception text. A file
     * that could be opened also has its lines added to includeFiles, even if reading stopped
     * early.
     */
    private String getIncludeFileContent(File includeFile, boolean ignoreMissingFile) {
        String subscript = "";
        if (!includeFile.exists() || includeFile.isDirectory() || !includeFile.canRead()) {
            if (!ignoreMissingFile) {
                MBI_QS.UNABLE_TO_OPEN_INCLUDE_FILE.log(log, new Object[]{includeFile.getPath(), ""});
            }
        } else {
            List<String> textLines = new ArrayList<>();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(includeFile), "UTF-8"))) {
                for (String line; (line = br.readLine()) != null;) {
                    subscript += line + EOL;
                    textLines.add(line);
                }
            } catch (IOException e) {
                if (!ignoreMissingFile) {
                    MBI_QS.UNABLE_TO_OPEN_INCLUDE_FILE.log(log, new Object[]{includeFile.getPath(), "(" + e.getMessage() + ")"});
                }
            }
            includeFiles.add(textLines);
        }
        return subscript;
    }

    /**
     * Returns the first ';' at or after startIndex that is not inside quotes or square brackets,
     * judging both from startIndex onward, or -1 if there is none. For 'LOAD [a;b] FROM x;' the
     * ';' inside the brackets is passed over and the last one is returned.
     */
    private int indexOfFirstSemicolon(String script, int startIndex) {
        int lastIndex = startIndex;
        while (lastIndex < script.length()) {
            int semIndex = script.indexOf(";", lastIndex);
            if (semIndex == -1) {
                break;
            }
            if (!isTextConstant(script, startIndex, semIndex)) {   //Check for ';' between quotes
                if (!insideBrackets(script.substring(startIndex, semIndex), "[", "]")) {   //Check for ';' inside []
                    return semIndex;
                }
            }
            lastIndex = semIndex + 1;
        }
        return -1;
    }

    /**
     * Counts single and double quotes together in the text from startIndex to endIndex, leaving
     * out any quote that follows an unmatched '['. An odd count means endIndex sits inside a text
     * constant. For "LET v = 'a" there is one quote, so the result is true; for "[it's] x" the
     * quote is inside brackets, so the count is zero and the result is false.
     */
    private static boolean isTextConstant(String script, int startIndex, int endIndex) {
        //checks whether the position is inside a text constant
        //let's find all quotes on the left side
        int counter = 0;
        String leftSide = script.substring(startIndex, endIndex);
        //single quotes
        int ind = -1;
        while ((ind = leftSide.indexOf("'", ind + 1)) != -1) {
            if (!insideBrackets(leftSide.substring(0, ind), "[", "]")) {//Check for `'` inside param--[]
                counter++;
            }
        }

        ind = -1;
        //double quotes
        while ((ind = leftSide.indexOf("\"", ind + 1)) != -1) {
            if (!insideBrackets(leftSide.substring(0, ind), "[", "]")) {
                counter++;
            }
        }
        if (counter % 2 == 0) {// means the each quote has a pair on left side
            return false;
        }
        return true; // this is text constant
    }

    /**
     * Groups the log lines into statement ranges and builds their text. Afterwards both the
     * caller's logLines list and the range list are emptied.
     */
    private List<Statement> splitByStatementLogFile(List<LogLine> logLines) {
        List<Statement> statements = new ArrayList<>();
        List<StatementPosition> positions = new ArrayList<>();
        getStartEndStatementPosition(logLines, positions);
        concatenateStatement(positions, logLines, statements);

        logLines.clear();
        positions.clear();

        return statements;
    }

    /**
     * Splits each non-blank tab into statements. A statement normally ends at the first semicolon
     * that is not in quotes or brackets. If it starts with a control word such as IF or FOR and a
     * newline comes before that semicolon, it ends at the newline instead, so 'IF x THEN\nLOAD a;'
     * gives 'IF x THEN\n' and 'LOAD a;'. Line numbers are -1 because the script path has none.
     */
    private List<Statement> splitByStatement() {
        List<Statement> statements = new ArrayList<>();
        for (String tab : tabs) {
            if (tab != null && !tab.trim().isEmpty()) {
                int lastIndex = 0;
                while (lastIndex < tab.length()) {
                    int semicolonIndex = -1;
                    int controlIndex = -1;
                    semicolonIndex = indexOfFirstSemicolon(tab, lastIndex);
                    controlIndex = indexOfControlStatement(tab, lastIndex);
                    if (controlIndex != -1) {
                        int endLine = tab.indexOf(END_LINE, controlIndex);
                        // A control statement with no semicolon after it is not cut at its
                        // newline, so it runs to the end of the tab.
                        if (endLine < semicolonIndex && endLine != -1) {
                            controlIndex = endLine;
                        } else {
                            controlIndex = -1;
                        }
                    }
                    if (semicolonIndex != -1 && controlIndex == -1) {
                        controlIndex = semicolonIndex;
                    }
                    if (controlIndex == -1) {
                        // With no semicolon left, the rest of the tab becomes one final statement.
                        controlIndex = tab.length() - 1;//End of script file
                    }

                    // The end index is inclusive, so the semicolon or newline stays with its
                    // statement.
                    String statementText = new String(tab.substring(lastIndex, controlIndex + 1));
                    if (!statementText.trim().isEmpty()) {
                        Statement st = new Statement(-1, -1, statementText);
                        statements.add(st);
                    }
                    lastIndex = controlIndex + 1;
                }
            }
        }
        return statements;
    }

    /**
     * Reads the source name that starts after startIndex, skipping leading blanks and an opening
     * '['. A ']' or ',' always ends the name; for a name without '[' a blank or ')' also ends it.
     * A blank does not end the name when some later '.' in the line is followed by two or three
     * characters and then a blank or '(', so 'C:\My Data\x.qvd (qvd)' comes back whole.
     */
    public static String getFROMSourceName(String line, int startIndex) {

        int sourceStart = -1;
        int sourceEnd = line.length();
        char[] ch = line.toCharArray();
        for (int i = startIndex; i < line.length(); i++) {
            char c = ch[i];
            if ((c > ' ' || c == '[') && sourceStart == -1) {
                sourceStart = i;
                if (c == '[') {
                    sourceStart++;
                }
            } else {
                if (sourceStart != -1 && (((c <= ' ') && (line.charAt(sourceStart - 1) != '[') && !insideFilePath(line, i)) || (c == ']') || (line.charAt(sourceStart - 1) != '[') && (c == ')') || (c == ','))) {  //Name in square brackets - c == ']'
                    sourceEnd = i;
                    break;
                }
            }
        }
        // When nothing but blanks follows startIndex, the whole line is used.
        if (sourceStart == -1) {
            sourceStart = 0;
        }
        String source = line.substring(sourceStart, sourceEnd).trim();
        // A ')' left at the end with no '(' anywhere in the name is dropped.
        if (source.endsWith(")")) {
            if (source.lastIndexOf("(") == -1) {
                source = source.substring(0, source.length() - 1);
            }
        }
        return removeSquareBrackets(source);
    }

    /**
     * Tells whether some '.' after poslimit is followed by exactly two or three characters and
     * then a blank or '(', i.e. looks like a file extension further on. A '.' whose extension runs
     * to the end of the line does not count, because endMarker then stays 0.
     */
    private static boolean insideFilePath(String line, int poslimit) {
        int pos = poslimit;
        while ((pos = line.indexOf(".", pos + 1)) != -1) {
            int endMarker = 0;
            char[] ch = line.toCharArray();
            for (int i = pos + 1; i < line.length(); i++) {
                char c = ch[i];
                if (c <= ' ' || c == '(') {
                    endMarker = i;
                    break;
                }
            }
            if (endMarker - pos == 3 || endMarker - pos == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * In SQL the whole rest after FROM is taken, trimmed, with no end detection.
     * setCurrentLabelFromSQLStatement then keeps only the part after the last dot.
     */
    private String getFROMSourceNameFromSQLStatement(String line, int startIndex) {
        return line.substring(startIndex).trim();
    }

    /**
     * Returns the first word at or after startIndex. The word starts at the first character above
     * space and ends before the next blank, '(' or '['. A colon does not end it, so 'T:LOAD' is a
     * single word, while 'LOAD(x' gives 'LOAD'. When only blanks follow startIndex, the whole line
     * is returned rather than an empty string.
     */
    public static String getFirstKeywordCandidate(String line, int startIndex) {
        int keywordStart = -1;
        int keywordEnd = line.length();

        char[] ch = line.toCharArray();

        for (int i = startIndex; i < line.length(); i++) {
            char c = ch[i];
            if ((c > ' ' || c == ')' || c == ']') && keywordStart == -1) {
                keywordStart = i;
            } else {
                if (keywordStart != -1 && (c <= ' ' || c == '(' || c == '[')) {
                    keywordEnd = i;
                    break;
                }
            }
        }
        if (keywordStart == -1) {
            keywordStart = 0;
        }
        return line.substring(keywordStart, keywordEnd);
    }

    /**
     * Looks only at the first word after startIndex. If it is a control word, its position is
     * returned; otherwise the result is -1, so control words later in the text are ignored.
     */
    private int indexOfControlStatement(String statementText, int startIndex) {
        int index = -1;
        String controlWord = getFirstKeywordCandidate(statementText, startIndex);
        if (controlKeyword.contains(controlWord.toLowerCase())) {
            index = statementText.indexOf(controlWord, startIndex);
        }
        return index;
    }

    /**
     * Builds a load statement from text. hasSource is set by the source keyword checks, the
     * current DIRECTORY is attached and the qualify lists are copied. The table name is the
     * current label or, when that is empty, one derived from the text; a derived name is stored in
     * currentLabel, so it also names the statements that follow.
     */
    public QlikSenseLoadStatement createLoadStatement(String line, boolean isSemantic, String fieldsFound, boolean isMapping, String loadPrefix) {
        QlikSenseLoadStatement st = new QlikSenseLoadStatement();
        st.statement = line;
        chekcSourceInLOAD(st);

        if (directoryStatement != null) {
            st.directoryStatement = directoryStatement;
        }

        if (currentLabel.isEmpty()) {
            setCurrentLabelFromStatement(line);
        }
        st.datasetName = currentLabel;

        st.mapping = isMapping;
        st.semantic = isSemantic;
        st.loadPrefix = loadPrefix;

        st.setFieldsFound(fieldsFound);
        st.qualifyFields = new ArrayList<>(qualifyFields);
        st.unQualifyFields = new ArrayList<>(unQualifyFields);

        return st;
    }

    /**
     * Works like createLoadStatement for SQL text, except that the name comes from the FROM clause
     * and the latest connect statement is attached instead of the directory.
     */
    private QlikSenseSqlStatement createSqlStatement(String line, boolean isSemantic, String fieldsFound, boolean isMapping, String loadPrefix) {
        QlikSenseSqlStatement st = new QlikSenseSqlStatement();
        st.statement = line;

        if (currentLabel.isEmpty()) {
            setCurrentLabelFromSQLStatement(line);
        }
        st.datasetName = currentLabel;
        st.semantic = isSemantic;
        st.mapping = isMapping;
        st.loadPrefix = loadPrefix;
        st.setFieldsFound(fieldsFound);
        st.qualifyFields = new ArrayList<>(qualifyFields);
        st.unQualifyFields = new ArrayList<>(unQualifyFields);
        if (currentConnect != null) {//for cases when first connect statement initialized correctly and the second - not.
            st.connect = currentConnect;
        }

        return st;
    }

    /**
     * The file name is everything after the keyword and one blank, trimmed, with one outer pair of
     * brackets removed, so 'Binary [Apps\a.qvw]' gives 'Apps\a.qvw'. indexOf is case-sensitive,
     * but because the text starts with the keyword, a miss (-1) lands on the blank after it and a
     * hit lands just past that blank; the trim makes both give the same result.
     */
    private QlikSenseBinaryStatement createBinaryStatement(String statementString) {
        QlikSenseBinaryStatement bst = new QlikSenseBinaryStatement();
        bst.statement = statementString;
        int startFileName = statementString.indexOf(BINARY_KEYWORD) + BINARY_KEYWORD.length() + 1;
        String fileName = statementString.substring(startFileName).trim();
        fileName = removeSquareBrackets(fileName);
        bst.fileName = fileName;

        return bst;
    }

    /**
     * Follows the same pattern for DIRECTORY, except that the path always ends with a backslash:
     * 'Directory C:\Data' gives 'C:\Data\'.
     */
    private QlikSenseDirectoryStatement createDirectoryStatement(Statement statement) {
        String statementString = statement.statement.trim();
        if (statementString.endsWith(";")) {
            statementString = statementString.substring(0, statementString.length() - 1);
        }
        QlikSenseDirectoryStatement directoryStatement = new QlikSenseDirectoryStatement();
        String keyWord = DIRECTORY_KEYWORD;
        int startPos = statementString.indexOf(keyWord, 0) + keyWord.length() + 1;
        String fileName = statementString.substring(startPos).trim();
        fileName = removeSquareBrackets(fileName);
        if (!fileName.endsWith("\\")) {
            fileName += "\\";
        }
        directoryStatement.path = fileName;

        return directoryStatement;
    }

    /**
     * dbType starts as the first word, for example LIB or ODBC. When a CONNECT, CONNECT32 or
     * CONNECT64 word follows it with TO and a string other than '***', processConnection parses
     * the statement directly. Otherwise the statement is read again by its log line numbers, first
     * from the original script lines and then from each include file read. On the script path
     * those numbers are -1, so nothing more is done.
     */
    private QlikSenseConnectStatement createConnectStatement(Statement statement) {
        String statementString = statement.statement.trim();
        QlikSenseConnectStatement qvc = new QlikSenseConnectStatement();

        String keyword = getFirstKeywordCandidate(statementString, 0);
        qvc.dbType = keyword;

        int connStringPos = -1;
        int keywordStartEn = statementString.indexOf(keyword, 0) + keyword.length();
        //In case of Custom it could be just an open Quote without required SET A=B
        connStringPos = getStartConnStringPos(statementString, keywordStartEn);
        if (connStringPos != -1) {
            processConnection(statementString, keyword, qvc);
        }else {
            int startLineNumber = statement.startLineNumber;
            int endLineNumber = statement.endLineNumber;

            if (startLineNumber != -1 && endLineNumber != -1) {
                if (scriptLines.size() > (endLineNumber - 1) && endLineNumber >= startLineNumber) {
                    processConnectionStatementFromScript(startLineNumber, endLineNumber, qvc, scriptLines);
                }

                for (List<String> fileLines : includeFiles) {
                    if (fileLines.size() > endLineNumber && endLineNumber >= startLineNumber) {
                        processConnectionStatementFromScript(startLineNumber, endLineNumber, qvc, fileLines);
                    } else if (fileLines.size() == 1) {
                        processConnectionStatementFromScript(1, 1, qvc, fileLines);
                    }
                }                
            }
        }
        // The text kept is the statement as it was received, not the text read again from the
        // lines.
        qvc.statement = statement.statement;
        return qvc;

    }

    /**
     * Compares only how many times each sequence occurs in st, not their order; unequal counts
     * mean the end of st lies inside brackets. '(a, (b)' has two '(' and one ')', so the result is
     * true; ')(' has one of each, so it is false.
     */
    public static boolean insideBrackets(String st, String originCharSequense, String escapingCharSequense) {
        //counts the opening and closing sequences; different counts mean the end is inside brackets
        int counterLeft = 0;
        int counterRight = 0;
        int ind = -1;
        while ((ind = st.indexOf(originCharSequense, ind + 1)) != -1) {
            counterLeft++;
        }

        ind = -1;
        while ((ind = st.indexOf(escapingCharSequense, ind + 1)) != -1) {
            counterRight++;
        }

        if (counterLeft != counterRight) {
            //inside brackets.
            return true;
        }

        return false;
    }

    /**
     * Finds the first 'from' that is not inside a parameter or quotes, matched ignoring case as
     * plain text, and takes everything after it. If that text contains a dot, only the part after
     * the last dot is kept, with double quotes and brackets removed, so 'SELECT * FROM
     * dbo."Orders"' gives Orders. Without a dot the whole remainder is used as it is.
     */
    private void setCurrentLabelFromSQLStatement(String line) {
        int index1 = 0;
        while ((index1 = line.toLowerCase().indexOf(FROM_KEYWORD, index1)) != -1) {
            if (!isStatementParameter(line, 0, index1) && !isTextConstant(line, 0, index1)) {
                currentLabel = getFROMSourceNameFromSQLStatement(line, index1 + FROM_KEYWORD.length());
                int indDot = currentLabel.lastIndexOf(".");
                if (indDot != -1) {//remove schema and user information
                    currentLabel = currentLabel.substring(indDot + 1);
                    currentLabel = removeQuotes(currentLabel);
                    currentLabel = removeSquareBrackets(currentLabel);
                }
                break;
            }
            index1++;
        }
    }

    /**
     * Uses a 'table is Name' option when it sits inside a parameter list, as in 'FROM [x.xlsx]
     * (ooxml, table is Sales)', which gives Sales. Otherwise the name comes from FROM or RESIDENT.
     */
    private void setCurrentLabelFromStatement(String line) {

        int index = line.toLowerCase().indexOf("table");
        String keyword = getFirstKeywordCandidate(line, index + 5);
        if (keyword.equals("is") && isStatementParameter(line, 0, index)) {
            index = line.toLowerCase().indexOf("is", index + 5);
            currentLabel = getFROMSourceName(line, index + 2);
        } else {
            getLabelFromFROMStatement(line);
        }
    }

    /**
     * Returns the position just after TO when the word after startIndex is CONNECT, CONNECT32 or
     * CONNECT64 and the next word is TO, compared ignoring case. If only '***' follows TO, as the
     * reload log shows hidden text, the result is -1, as it is for any other form.
     */
    private int getStartConnStringPos(String statementString, int startIndex) {
        int connStringPos = -1;//position where connection string definition is started
        String keyword = getFirstKeywordCandidate(statementString, startIndex);
        if (keyword.toLowerCase().equals(CONNECT64_KEYWORD) 
                || keyword.toLowerCase().equals(CONNECT32_KEYWORD) 
                || keyword.toLowerCase().equals(CONNECT_KEYWORD)) {
            startIndex = statementString.indexOf(keyword, startIndex) + keyword.length();
            String nextWord = getFirstKeywordCandidate(statementString, startIndex);
            if (nextWord.toLowerCase().equals("to")) {
                startIndex = statementString.indexOf(nextWord, startIndex) + nextWord.length();
                if (statementString.substring(startIndex).trim().equals("***")) {
                    connStringPos = -1;
                } else {
                    connStringPos = startIndex;
                }
            }
        }
        return connStringPos;
    }

    /**
     * Handles each statement that no other branch recognized. It first cuts log output off the
     * text, then takes a 'Label:' prefix, and then decides by the next word. LOAD goes to
     * createLoadStatementEx, SQL or SELECT becomes one SQL statement, and a load prefix is
     * followed further to the LOAD or SQL/SELECT it introduces. Any other word records nothing.
     */
    private void findLoadStatements(Statement statement, String keyword) {
        //Remove information about loaded fields in log file            
        String newScript = statement.statement;
        int fieldIndex = newScript.indexOf("fields found:");
        if (fieldIndex == -1) {
            fieldIndex = newScript.indexOf("поля найдены:");
        }
        String fieldsFound = "";
        // The line holding 'fields found:', in English or Russian, is kept as fieldsFound and cut
        // just after 'lines fetched' when that is present. From 'LOAD a FROM x\n2 fields found: a,
        // b, 10 lines fetched', fieldsFound is the second line and the statement text becomes
        // 'LOAD a FROM x\n'.
        if (fieldIndex != -1) {
            String subScript = newScript.substring(0, fieldIndex + 1);
            int startIndex = subScript.lastIndexOf("\n");
            fieldsFound = newScript.substring(startIndex + 1).trim();

            if ((fieldsFound.indexOf("lines fetched") != -1) || (fieldsFound.indexOf("строки выбраны") != -1)) {
                int index = fieldsFound.indexOf("lines fetched");
                int shiftLength = "lines fetched".length();
                if (index == -1) {
                    index = fieldsFound.indexOf("строки выбраны");
                    shiftLength = "строки выбраны".length();
                }
                if (index != -1) {
                    fieldsFound = fieldsFound.substring(0, index + shiftLength);
                }
            }
        }
        // With no fields line, an 'Error:' line marks where the log output starts, and the text is
        // cut at the start of that line.
        if (fieldIndex == -1) {
            fieldIndex = newScript.indexOf("Error:");
        }

        if (fieldIndex != -1) {
            String subScript = newScript.substring(0, fieldIndex + 1);
            int startIndex = subScript.lastIndexOf("\n");
            newScript = newScript.substring(0, startIndex + 1);
        }
        boolean isSemantic = false;
        boolean isMapping = false;
        boolean isOrphanExpected = false;
        if (keyword.toLowerCase().equals("semantic")) {
            isSemantic = true;
        }
        if (keyword.toLowerCase().equals("mapping")) {
            isMapping = true;
        }

        // A 'Label:' prefix sets currentLabel. The word after the colon, or the first word when
        // there is no label, decides the kind of statement.
        int separatorPosition = getLabelFromStatement(0, newScript);
        keyword = getFirstKeywordCandidate(newScript, separatorPosition);

        if (keyword.toLowerCase().equals(LOAD_KEYWORD)) {
            createLoadStatementEx(newScript, isSemantic, fieldsFound, isMapping, "");
        } else if (keyword.toLowerCase().equals(SQL_KEYWORD) || keyword.toLowerCase().equals(SELECT_KEYWORD)) {
            QlikSenseSqlStatement st = createSqlStatement(newScript, isSemantic, fieldsFound, isMapping, "");
            qvStatements.add(st);
        } else if (loadPrefixes.contains(keyword.toLowerCase())) {

            String keyPrefix = keyword.toLowerCase();

            // A NOCONCATENATE with no label of its own clears the inherited label, so the name is
            // derived from this statement's source.
            if (keyPrefix.equals("noconcatenate") && separatorPosition == 0) {
                currentLabel = "";
            }

            if (keyword.toLowerCase().equals("semantic")) {
                isSemantic = true;
            }

            if (keyword.toLowerCase().equals("mapping")) {
                isMapping = true;
            }

            int index = newScript.indexOf(keyword, separatorPosition) + keyword.length();

            int startParenth = -1;
            int endParenth = -1;

            // For CONCATENATE and the join prefixes, the first '(...)' after the prefix holds the
            // target table, which is used below as the label, so 'Concatenate (Sales) LOAD ...' is
            // named Sales. BUNDLE INFO instead names the table '$orphan_' plus the first field
            // after LOAD, so 'Bundle Info LOAD Key, Img' gives $orphan_Key.
            if (isConcatenedTables(keyPrefix)) {
                startParenth = newScript.indexOf("(", index);
                if (startParenth != -1) {
                    endParenth = newScript.indexOf(")", startParenth);
                }
            } else if (keyPrefix.equals("bundle") 
                    && getFirstKeywordCandidate(newScript, index).toLowerCase().equals("info") 
                    || keyPrefix.equals("info")) {
                isOrphanExpected = true;
            }

            // Walks the words after the prefix, skipping any word that lies inside a parameter
            // list or quotes, until the first LOAD or SQL/SELECT. Only then is a statement
            // created, with the prefix passed along to it.
            while (index < newScript.length()) {
                keyword = getFirstKeywordCandidate(newScript, index);
                index = newScript.indexOf(keyword, index) + keyword.length();

                if (isStatementParameter(newScript, 0, index)) {
                    continue;
                }

                if (isTextConstant(newScript, 0, index)) {//isTextConstant is not so precise
                    continue;
                }

                if (keyword.toLowerCase().equals(LOAD_KEYWORD)) {
                    if (isOrphanExpected) {
                        String orphan = newScript.substring(index, newScript.indexOf(",", index)).trim();
                        orphan = removeSquareBrackets(orphan);
                        currentLabel = "$orphan_" + orphan;
                    } else if (endParenth != -1 && startParenth < index) {
                        currentLabel = newScript.substring(startParenth + 1, endParenth).trim();
                        currentLabel = removeSquareBrackets(currentLabel);
                    }
                    createLoadStatementEx(newScript, isSemantic, fieldsFound, isMapping, keyPrefix);
                    break;
                } else if (keyword.toLowerCase().equals(SQL_KEYWORD) 
                        || keyword.toLowerCase().equals(SELECT_KEYWORD)) {
                    if (endParenth != -1 && startParenth < index) {
                        currentLabel = newScript.substring(startParenth + 1, endParenth).trim();
                        currentLabel = removeSquareBrackets(currentLabel);
                    }
                    QlikSenseSqlStatement st = createSqlStatement(newScript, isSemantic, fieldsFound, isMapping, keyPrefix);
                    qvStatements.add(st);
                    break;
                }
            }
        }
    }

    /**
     * Prefixes whose target table may be named in parentheses right after them. The caller passes
     * the word already lowercased.
     */
    public static boolean isConcatenedTables(String keyword) {
        return keyword.equals("concatenate") || keyword.equals("left")
                || keyword.equals("join") || keyword.equals("right")
                || keyword.equals("inner") || keyword.equals("outer");
    }

    /**
     * Takes the text after the first double quote at or after start, drops the last character of
     * the whole string, and splits the rest into ';'-separated key=value pairs. A DRIVER key, in
     * any case, sets dbType to its value, so '"host=h;driver=d1"' gives d1. Pairs that do not
     * split into exactly two parts are ignored.
     */
    private void processCustomConnection(String connString, int start, QlikSenseConnectStatement conn) {

        int beginIndex = connString.indexOf("\"", start);
        if (beginIndex != -1) {
            String elements[] = connString.substring(beginIndex + 1, connString.length() - 1)
                    .split(";");
            for (String el : elements) {
                String keyValues[] = el.split("=");
                if (keyValues.length == 2) {
                    String key = keyValues[0];
                    String value = keyValues[1];
                    if (key.toLowerCase().equals("driver")) {
                        conn.dbType = value;
                    }
                }
            }
        }
    }

    /**
     * Always marks the connection as REST, then reads key=value pairs the same way as the custom
     * parser and takes the URL key as dataSourceName. A URL that itself contains '=' splits into
     * more than two parts and is skipped.
     */
    private void processRestConnection(String connString, int start, QlikSenseConnectStatement conn) {
        conn.dbType = "REST";

        int beginIndex = connString.indexOf("\"", start);
        if (beginIndex != -1) {
            String elements[] = connString.substring(beginIndex + 1, connString.length() - 1)
                    .split(";");
            for (String el : elements) {
                String keyValues[] = el.split("=");
                if (keyValues.length == 2) {
                    String key = keyValues[0];
                    String value = keyValues[1];
                    if (key.toLowerCase().equals("url")) {
                        conn.dataSourceName = value;
                    }
                }
            }
        }
    }

    private void processODBCConnection(String connString, int start, QlikSenseConnectStatement conns) {
        // A connection still typed LIB is relabelled ODBC.
        if (conns.dbType.equalsIgnoreCase("LIB")) {
            conns.dbType = "ODBC";
        }

        int end = connString.indexOf("(", start);
        if (end == -1) {
            end = connString.length();
        }

        String dataSourceName = connString.substring(start, end).trim();
        // deal with [Name] and 'ImportDB;Options' case
        if ((dataSourceName.endsWith("]") && dataSourceName.startsWith("[")) 
                || (dataSourceName.endsWith("'") && dataSourceName.startsWith("'"))) {
            dataSourceName = dataSourceName.substring(1, dataSourceName.length() - 1);
        }
        int index = dataSourceName.indexOf(";");
        if (index != -1) {
            dataSourceName = dataSourceName.substring(0, index);
        }
        if (dataSourceName.startsWith("[")) {
            dataSourceName = dataSourceName.substring(1);
        }
        if (dataSourceName.startsWith("DSN=")) {
            dataSourceName.substring(4);
        }
        // no datasource name resolution for ODBC datasources like we do for LIB datasources
    }

    /**
     * Takes the value of the first 'Provider' at or after start, matched case-sensitively, as
     * dbType, so 'Provider=P1;Data Source=x' gives P1. If blanks come before the '=', the '=' ends
     * up in dbType, because pos moves only one character past the word.
     */
    private void processOLEDBConnection(String connString, int start, QlikSenseConnectStatement conn) {
        int pos = connString.indexOf("Provider", start);
        if (pos != -1) {
            pos += "Provider".length();
            String tmp = connString.substring(pos).trim();
            if (tmp.startsWith("=")) {
                pos++;
                int end = connString.indexOf(";", pos);
                tmp = connString.substring(pos, end);
                conn.dbType = tmp;
            }
        }

    }

    /**
     * Names the table after its FROM source file, without folder or extension, so 'FROM
     * [Data\sales.qvd] (qvd)' gives sales. Only backslashes count as folder separators, and a name
     * with no dot is kept whole. If FROM yields nothing, the word after RESIDENT is used, so 'LOAD
     * * RESIDENT Orders' gives Orders.
     */
    private void getLabelFromFROMStatement(String line) {

        int index = 0;
        while ((index = line.toLowerCase().indexOf(FROM_KEYWORD, index)) != -1) {
            if (!isStatementParameter(line, 0, index) && !isTextConstant(line, 0, index)) {
                currentLabel = getFROMSourceName(line, index + FROM_KEYWORD.length());
                int indDot = currentLabel.lastIndexOf(".");
                if (indDot != -1) {
                    int indSlash = currentLabel.lastIndexOf("\\") + 1;
                    if (indSlash < indDot) {
                        currentLabel = currentLabel.substring(indSlash, indDot);
                    }
                }
                break;
            }
            index++;
        }
        if (currentLabel.isEmpty()) {
            while ((index = line.toLowerCase().indexOf(RESIDENT_KEYWORD, index)) != -1) {
                if (!isStatementParameter(line, 0, index) && !isTextConstant(line, 0, index)) {
                    currentLabel = getFROMSourceName(line, index + RESIDENT_KEYWORD.length());
                    break;
                }
                index++;
            }
        }

    }

    private int getLabelFromStatement(int startIndex, String statText) {
        int separatorPosition = 0;
        int separator = -1;

        separator = statText.indexOf(":");

        if ((separator != -1) && (!isTextConstant(statText, 0, separator))
                && (!insideBrackets(statText.substring(0, separator), "[", "]"))) {
            if (!(statText.length() - 1 > separator + 1)
                    || statText.charAt(separator + 1) == '\\'
                    || statText.charAt(separator + 1) == '/') {
                separator = -1;
            }
        } else {
            separator = -1;
        }

        if (separator != -1) {
            int labelStart = 0;
            String str = statText.substring(0, separator).trim();
            int labelEnd = str.length();
            if (str.endsWith("]")) {
                labelEnd--;
                labelStart = str.lastIndexOf("[") + 1;
            }
            if (labelStart == 0) {
                char[] ch = str.toCharArray();
                for (int i = str.length() - 1; i != 0; i--) {
                    if (ch[i] <= ' ') {
                        labelStart = i;
                        break;
                    }
                }
            }
            currentLabel = statText.substring(labelStart, labelEnd).trim();
            currentLabel = removeSquareBrackets(currentLabel);
            separatorPosition = separator + 1;
        }
        // Returns the index just after the colon, or 0 when there is no label.
        return separatorPosition;
    }

    /**
     * Removes one pair of outer brackets, and only when both are present: '[a]' gives a, and '[a'
     * is left unchanged.
     */
    public static String removeSquareBrackets(String text) {
        if (text.startsWith("[") && text.endsWith("]")) {
            text = text.substring(1, text.length() - 1);
        }
        return text;
    }

    private String removeQuotes(String text) {
        if (text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        return text;
    }

    public static String removeSingleQuotes(String text) {//is needed for LIB resolution
        if (text.startsWith("'") && text.endsWith("'")) {
            text = text.substring(1, text.length() - 1);
        }
        return text;
    }

    /**
     * Looks the name up in variableFields. A found variable's value is the operation of its
     * destination feature map, with outer brackets removed. An unknown name returns null and is
     * logged once, unless ignoreMissingFile is set; a known variable without a map also returns
     * null, without logging.
     */
    private String resolveVariable(String variable, boolean ignoreMissingFile) {
        String result = null;
        MIRFeature mf = variableFields.getFeature(variable);
        if (mf != null) {
            MIRFeatureMap mfm = MIRBridgeLib.getDestinationOfFeatureMap(mf, false);
            if (mfm != null) {
                result = mfm.getOperation();
                result = removeSquareBrackets(result);
            }
        } else {
            if (!unknownVariables.contains(variable)) {
                unknownVariables.add(variable);
                if (!ignoreMissingFile) {
                    MBI_QS.UNABLE_TO_FIND_VARIABLE.log(log, new Object[]{variable});
                }
            }
        }
        return result;
    }

    /**
     * Replaces each $(name) in each non-blank tab by its value, in one left-to-right pass.
     * Scanning resumes after the inserted value, so values are not expanded again: with v set to
     * C:\D, 'x $(v)y' becomes 'x C:\Dy'. An unknown name is left in place, and scanning resumes at
     * its ')'.
     */
    private void resolveVariables(boolean ignoreMissingFile) {

        for (int k = 0; k < tabs.size(); k++) {
            String mainText = tabs.get(k);
            if (mainText != null && !mainText.trim().isEmpty()) {
                int index = 0;
                String keyword = "$(";
                while ((index = mainText.toLowerCase().indexOf(keyword, index)) != -1) {
                    // An include directive at index is skipped and left for the include pass.
                    if (mainText.toLowerCase().startsWith(INCLUDE_KEYWORD, index)) {
                        index++;
                        continue;
                    }
                    // The name runs to the first ')' after '$(', so a nested reference such as
                    // $(a$(b)) is cut at its inner ')'.
                    int endIndex = mainText.toLowerCase().indexOf(")", index);
                    String variable = mainText.substring(index + keyword.length(), endIndex);
                    String replacement = resolveVariable(variable, ignoreMissingFile);
                    if (replacement != null) {
                        mainText = mainText.substring(0, index) + replacement + mainText.substring(endIndex + 1);
                        tabs.set(k, mainText);
                        index = index + replacement.length();
                    } else {
                        index = endIndex;
                    }
                }
            }
        }
    }

    /**
     * hasSource is set when FROM, RESIDENT, INLINE or AUTOGENERATE appears outside a parameter and
     * outside quotes.
     */
    private void chekcSourceInLOAD(QlikSenseLoadStatement st) {
        checkSource(st, FROM_KEYWORD);
        checkSource(st, RESIDENT_KEYWORD);
        checkSource(st, "inline");
        checkSource(st, "autogenerate");
    }

    /**
     * Matches the keyword ignoring case anywhere in the text, including inside longer words, and
     * stops at the first hit that qualifies.
     */
    private void checkSource(QlikSenseLoadStatement st, String keyword) {
        String line = st.statement;
        int index = 0;
        while ((index = line.toLowerCase().indexOf(keyword, index)) != -1) {
            if (!isStatementParameter(line, 0, index) && !isTextConstant(line, 0, index)) {
                st.hasSource = true;
                break;
            }
            index++;
        }

    }

    /**
     * Reads a reload log file line by line into logLines through processLine. The charset is
     * picked from the first two bytes: FF FE means UTF-16LE, FE FF means UTF-16BE, and a digit
     * followed by a zero byte is also taken as UTF-16LE without a byte order mark. Anything else
     * is read as UTF-8.
     */
    public void splitByLines(File logFile, List<LogLine> logLines) {
        if (!logFile.exists() || logFile.isDirectory() || !logFile.canRead()) {
            MBI_QS.UNABLE_TO_OPEN_LOG_FILE.log(new Object[]{logFile.getPath()});
        } else {
            MBI_QS.PROCESSING_LOG_FILE.log(new Object[]{logFile.getPath()});

            String line;
            String charset = "UTF-8";

            byte[] buff = new byte[2];
            InputStream is;
            try {
                is = new FileInputStream(logFile);
                if (is.read(buff) == buff.length) {
                    if (buff[0] == (byte) 0xFF && buff[1] == (byte) 0xFE) {
                        charset = "UTF-16LE";
                    }
                    if (buff[0] == (byte) 0xFE && buff[1] == (byte) 0xFF) {
                        charset = "UTF-16BE";
                    }
                    if (((buff[1] == (byte) 0x00)) && (buff[0] >= '0') && (buff[0] <= '9')) {
                        charset = "UTF-16LE";
                    }
                }
                is.close();
            } catch (IOException e) {}

            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(logFile), charset))) {
                while ((line = br.readLine()) != null) {
                    processLine(logLines, line);
                }
            } catch (IOException e) {
                MBI_QS.UNABLE_TO_OPEN_LOG_FILE.log(log, new Object[]{logFile.getPath()});
            }
        }
    }

    /**
     * Splits one log line into a script line number and statement text. The number is taken from
     * the four characters after the timestamp: after 'AM:' or 'PM:' in a 12-hour stamp, at index
     * 20 when index 19 is a blank or colon, or else after the first blank. For a 19-character
     * stamp followed by ' 0012 LOAD a', the number is 12 and the text is 'LOAD a'.
     */
    public static String processLine(List<LogLine> logLines, String line) {
        String code;
        int index = 0;

        line = line.trim();

        index = line.toLowerCase().indexOf("am:");
        if (index == -1) {
            index = line.toLowerCase().indexOf("pm:");
        }
        if (index == -1) {
            if (line.length() > 21 && (line.charAt(19) == ' ' || line.charAt(19) == ':')) {
                index = 20;
            }
        } else {
            index += 3;
        }
        if (index == -1) {
            index = line.indexOf(' ');
        }
        if (index == -1) {
            logLines.add(new LogLine(0, ""));
        }

        // A number that does not parse leaves the line number at 0.
        int lineCode = 0;
        try {
            code = line.substring(index).trim().substring(0, 4);
            lineCode = Integer.parseInt(code);
        } catch (Exception e) {}

        String text = "";
        if (line.length() > (index + 5)) {
            text = line.substring(index + 5).trim();
        }

        // Text from '--' onward is dropped and CRLF is added in its place.
        if (text.length() > 0) {
            int endIndex = text.indexOf("--");
            if (endIndex != -1) {
                text = text.substring(0, endIndex) + "\r\n";
            }
            logLines.add(new LogLine(lineCode, text));
        } else {
            logLines.add(new LogLine(lineCode, ""));
        }
        return text;
    }

    /**
     * Finds the log lines of a load-like statement that starts at line i. Only the nearest earlier
     * non-blank line is checked: if it contains ':', is not a fetch or error line and does not
     * start with a known keyword, it is taken as the statement's label line and the statement
     * starts there. If the previous range ended on that line, that range's end moves back by one.
     */
    private StatementPosition processLoadStatement(int i, List<LogLine> logLines, List<StatementPosition> positionList) {
        int index = 0;
        StatementPosition pos = new StatementPosition();
        pos.startPosition = i;
        pos.currentIndex = i;

        if (i > 0) {
            index = 1;
            String previousLine = logLines.get(i - index).lineText;
            if (previousLine.trim().isEmpty()) {
                while ((i > 0) && (previousLine.trim().isEmpty())) {
                    index++;
                    previousLine = logLines.get(i - index).lineText;
                }
            }
            String keyword = getFirstKeywordCandidate(previousLine, 0).toLowerCase();
            if (previousLine.indexOf(":") != -1 && previousLine.toLowerCase().indexOf("lines fetched") == -1
                    && previousLine.toLowerCase().indexOf("строки выбраны:") == -1 && previousLine.indexOf("Error:") == -1
                    && qlikViewKeyword.contains(keyword) == false) {
                pos.startPosition = i - index;
                if (positionList.size() > 0) {
                    StatementPosition prevPos = positionList.get(positionList.size() - 1);
                    if (pos.startPosition == prevPos.endPosition) {
                        prevPos.endPosition--;
                    }
                }
            }
        }

        pos.endPosition = logLines.size() - 1;
        for (index = (i + 1); index < logLines.size(); index++) {
            String prevLine = logLines.get(index).lineText;
            if (((prevLine.toLowerCase().indexOf("lines fetched") != -1) || (prevLine.toLowerCase().indexOf("строки выбраны") != -1))
                    || (prevLine.indexOf("Error:") != -1)) {
                pos.endPosition = index + 1;
                pos.currentIndex = index - 1;
                break;
            }
        }
        return pos;
    }

    private StatementPosition processNonLoadStatement(int i, List<LogLine> logLines) {
        int index;
        StatementPosition pos = new StatementPosition();
        pos.startPosition = i;
        pos.endPosition = logLines.size() - 2;
        pos.currentIndex = i;
        for (index = (i + 1); index < logLines.size(); index++) {
            String statement = logLines.get(index).lineText;
            String keyword = getFirstKeywordCandidate(statement, 0).toLowerCase();
            if (statement.trim().isEmpty() || (qlikViewKeyword.contains(keyword) == true) 
                    || keyword.startsWith("oledb*") || keyword.startsWith("odbc*")
                    || keyword.equals("connected.")) {
                pos.endPosition = index - 1;
                if (keyword.equals("connected.")) {
                    pos.currentIndex = index;
                } else {
                    pos.currentIndex = index - 1;
                }
                break;
            }
        }
        return pos;
    }

    /**
     * A TRACE runs until the next empty line. Its range is computed only to skip its lines; it is
     * never added to the list.
     */
    private StatementPosition processTraceStatement(int i, List<LogLine> logLines) {
        int index;
        StatementPosition pos = new StatementPosition();
        pos.startPosition = i;
        pos.endPosition = logLines.size() - 2;
        pos.currentIndex = i;
        for (index = (i + 1); index < logLines.size(); index++) {
            LogLine prevLine = logLines.get(index);
            if (prevLine.lineText.isEmpty()) {
                pos.endPosition = index - 1;
                pos.currentIndex = index - 1;
                break;
            }
        }
        return pos;
    }

    /**
     * Scans the log lines for first words that start a statement, meaning any qlikViewKeyword or a
     * word starting with odbc* or oledb*, and records a line range for each. TRACE, LOAD and the
     * other plain keywords each use their own rule, while a load prefix, SQL or SELECT is handled
     * like LOAD. After each range the scan resumes at currentIndex + 1.
     */
    void getStartEndStatementPosition(List<LogLine> logLines, List<StatementPosition> positionList) {
        if (logLines.size() > 0) {
            for (int i = 0; i < logLines.size(); i++) {
                String statement = logLines.get(i).lineText;
                String position = getFirstKeywordCandidate(statement, 0).toLowerCase();
                if (qlikViewKeyword.contains(position) || position.startsWith("oledb*") || position.startsWith("odbc*")) {
                    StatementPosition pos = new StatementPosition();
                    if (position.equals("trace")) {
                        pos = processTraceStatement(i, logLines);
                        i = pos.currentIndex;
                    } else if (!loadPrefixes.contains(position) 
                            && !position.equals(SELECT_KEYWORD) 
                            && !position.equals(SQL_KEYWORD)) {
                        if (position.equals(LOAD_KEYWORD)) {
                            pos = processLoadStatement(i, logLines, positionList);
                            i = pos.currentIndex;
                        } else {
                            pos = processNonLoadStatement(i, logLines);
                            i = pos.currentIndex;
                        }
                    } else {
                        boolean isResident = true;
                        // A line starting with 'replace' counts as a load only if a character
                        // above '@', such as a letter, comes after the word before any '('.
                        // 'Replace(...' and a line with neither are skipped, and no range is
                        // recorded for them.
                        if (position.equals("replace")) {
                            int starti;
                            starti = statement.toLowerCase().indexOf("replace");
                            if (starti >= 0) {
                                char[] ch = statement.toCharArray();
                                for (int k = starti + 7; k < statement.length(); k++) {
                                    char c = ch[k];
                                    if (c == '(') {
                                        isResident = true;
                                        break;
                                    } else if (c > '@') {
                                        isResident = false;
                                        break;
                                    }
                                }
                            }
                            if (isResident) {
                                continue;
                            }
                        }

                        pos = processLoadStatement(i, logLines, positionList);
                        i = pos.currentIndex;
                    }

                    if (!position.equalsIgnoreCase("trace")) {
                        positionList.add(pos);
                    }
                }
            }
        }
    }

    /**
     * Turns each range into one statement: the non-blank lines from start to end joined with CRLF,
     * carrying the line numbers of its first and last log lines. Ranges that end before they start
     * or lie past the list are skipped. A line showing 'table is ***' is replaced by the script
     * line with the same number, and that text is written back into the LogLine.
     */
    void concatenateStatement(List<StatementPosition> positionList, List<LogLine> logLines, List<Statement> statements) {
        if (positionList.size() > 0) {
            for (StatementPosition pos : positionList) {
                int startPosition = pos.startPosition;
                int endPosition = pos.endPosition;
                if (endPosition < startPosition || endPosition >= logLines.size()) {
                    continue;
                }
                String subScript = "";
                for (int i = startPosition; i <= endPosition; i++) {
                    LogLine line = logLines.get(i);
                    if (line.lineText.trim().isEmpty()) {
                        continue;
                    }

                    Pattern p = Pattern.compile("table\\s+is\\s+\\*{3}");
                    Matcher m = p.matcher(line.lineText);//the log hides the text as ***, take the line from the script

                    if (m.find()) {
                        if (scriptLines.size() > (line.lineNumber - 1)) {
                            line.lineText = scriptLines.get(line.lineNumber - 1);
                        }
                    }

                    subScript += (line.lineText + "\r\n");
                }

                int startLineNumber = logLines.get(startPosition).lineNumber;
                int endLineNumber = logLines.get(endPosition).lineNumber;

                Statement st = new Statement(startLineNumber, endLineNumber, subScript);
                statements.add(st);
            }
        }
    }

    /**
     * Splits text holding several LOADs, possibly ending in SQL, at each later LOAD and at the
     * first later SQL (or SELECT when no SQL follows), all found outside parameters and quotes.
     * Each piece before the SQL becomes a load statement, the first one including any label or
     * prefix before LOAD, and from the SQL keyword on, the rest becomes one SQL statement. 'LOAD
     * a; LOAD b; SQL SELECT c FROM t' gives two loads and one SQL.
     */
    void createLoadStatementEx(String text, boolean isSemantic, String fieldsFound, boolean isMapping, String loadPrefix) {
        int start = text.toLowerCase().indexOf(LOAD_KEYWORD, 0);
        int startIndex = 0;
        String prefixLastStatement = LOAD_KEYWORD;
        int pos = start;
        while (pos < (text.length() - 1)) {
            int sqlStart;
            int idLoad = indexOfKeyword(pos + 1, text, LOAD_KEYWORD);
            sqlStart = indexOfKeyword(pos + 1, text, SQL_KEYWORD);
            if (sqlStart == -1) {
                sqlStart = indexOfKeyword(pos + 1, text, SELECT_KEYWORD);
            }

            // Whichever keyword comes first decides the cut. Reaching SQL switches
            // prefixLastStatement, after which the next pass emits everything left as SQL and
            // stops.
            if ((sqlStart != -1) && (idLoad != -1)) {
                if (idLoad > sqlStart) {
                    if (pos != (sqlStart - pos)) {
                        if (prefixLastStatement.equals(LOAD_KEYWORD)) {
                            String st = text.substring(startIndex, sqlStart);
                            if (st.trim().length() > 0) {
                                QlikSenseLoadStatement st1 = createLoadStatement(st, isSemantic, fieldsFound, isMapping, loadPrefix);
                                qvStatements.add(st1);
                            }
                            prefixLastStatement = SQL_KEYWORD;
                        } else {
                            String st = text.substring(startIndex);
                            if (st.trim().length() > 0) {
                                QlikSenseSqlStatement st1 = createSqlStatement(st, isSemantic, fieldsFound, isMapping, loadPrefix);
                                qvStatements.add(st1);
                            }
                            break;
                        }

                    }
                    pos = sqlStart;
                    startIndex = pos;
                } else {
                    if (pos != (idLoad - pos)) {
                        if (prefixLastStatement.equals(LOAD_KEYWORD)) {
                            String st = text.substring(startIndex, idLoad);
                            if (st.trim().length() > 0) {
                                QlikSenseLoadStatement st1 = createLoadStatement(st, isSemantic, fieldsFound, isMapping, loadPrefix);
                                qvStatements.add(st1);
                            }
                        } else {
                            String st = text.substring(startIndex);
                            if (st.trim().length() > 0) {
                                QlikSenseSqlStatement st1 = createSqlStatement(st, isSemantic, fieldsFound, isMapping, loadPrefix);
                                qvStatements.add(st1);
                            }
                            break;
                        }
                    }
                    pos = idLoad;
                    startIndex = pos;
                }
            } else if (sqlStart != -1) {
                if (pos != (idLoad - pos)) {
                    if (prefixLastStatement.equals(LOAD_KEYWORD)) {
                        String st = text.substring(startIndex, sqlStart);
                        if (st.trim().length() > 0) {
                            QlikSenseLoadStatement st1 = createLoadStatement(st, isSemantic, fieldsFound, isMapping, loadPrefix);
                            qvStatements.add(st1);
                        }
                        prefixLastStatement = SQL_KEYWORD;
                    } else {
                        String st = text.substring(startIndex);
                        if (st.trim().length() > 0) {
                            QlikSenseSqlStatement st1 = createSqlStatement(st, isSemantic, fieldsFound, isMapping, loadPrefix);
                            qvStatements.add(st1);
                        }
                        break;
                    }
                }
                pos = sqlStart;
                startIndex = pos;
            } else if (idLoad != -1) {
                if (pos != (idLoad - pos)) {
                    if (prefixLastStatement.equals(LOAD_KEYWORD)) {
                        String st = text.substring(startIndex, idLoad);
                        if (st.trim().length() > 0) {
                            QlikSenseLoadStatement st1 = createLoadStatement(st, isSemantic, fieldsFound, isMapping, loadPrefix);
                            qvStatements.add(st1);
                        }
                    } else {
                        String st = text.substring(startIndex);
                        if (st.trim().length() > 0) {
                            QlikSenseSqlStatement st1 = createSqlStatement(st, isSemantic, fieldsFound, isMapping, loadPrefix);
                            qvStatements.add(st1);
                        }
                        break;
                    }
                }
                pos = idLoad;
                startIndex = pos;
            } else {
                String st = text.substring(startIndex);
                if (prefixLastStatement.equals(LOAD_KEYWORD)) {
                    if (st.trim().length() > 0) {
                        QlikSenseLoadStatement st1 = createLoadStatement(st, isSemantic, fieldsFound, isMapping, loadPrefix);
                        qvStatements.add(st1);
                    }
                } else if (st.trim().length() > 0) {
                    QlikSenseSqlStatement st1 = createSqlStatement(st, isSemantic, fieldsFound, isMapping, loadPrefix);
                    qvStatements.add(st1);
                }
                break;
            }
        }
    }

    void cleanup() {
        includeFiles.clear();
    }

    /**
     * Each entry ends with its '\n' and any '\r' before it, so entry n-1 is line n. Text after the
     * last newline is not added: 'A\r\nB' gives only 'A\r\n'.
     */
    List<String> splitScriptByLines(String script) {
        List<String> res = new ArrayList<>();
        int pos = 0;
        int start = 0;

        while ((pos = script.indexOf(END_LINE, pos)) != -1) {
            String line = script.substring(start, pos + 1);
            start = pos + 1;
            String st = new String(line);
            res.add(st);
            pos++;
        }
        return res;
    }

    /**
     * For LIB, the connection name is the text after TO, ending at ';' or, without one, at the end
     * of the first line. It is then stripped of brackets, double quotes and single quotes in that
     * order, so "LIB CONNECT TO 'Sales DB';" gives Sales DB. The name is looked up upper-cased in
     * connections: a hit replaces the text with the stored connection string, and a miss is logged
     * and typed ODBC.
     */
    private void processConnection(String statementString, String keyword, 
            QlikSenseConnectStatement qvc) {
        int connStringPos = -1;//position where connection string definition is started
        int keyPos = statementString.indexOf(keyword, 0) + keyword.length();
        connStringPos = getStartConnStringPos(statementString, keyPos);
        Connection conn = null;
        if (keyword.toLowerCase().equals(CONNECT_LIB_KEYWORD)) {
            String dataSource = statementString.substring(connStringPos).trim();
            if (dataSource.endsWith(";")) {
                dataSource = dataSource.substring(0, dataSource.length() - 1);
            } else {
                String lines[] = dataSource.split("\r\n|\n|\r");
                for (String line : lines) {//e.g.: LIB CONNECT TO 'Source\\A'\r\n(ctype is query, user is ab, cc, dd);
                    dataSource = line;
                    break;
                }
            }

            dataSource = removeSingleQuotes(removeQuotes(removeSquareBrackets(dataSource)));
            qvc.connectonName = dataSource;
            conn = connections.get(dataSource.toUpperCase());
            qvc.dataSourceName = dataSource;
            if (conn != null) {
                statementString = conn.getqConnectionString();
                qvc.connectionString = statementString;
                String connKeyword = getFirstKeywordCandidate(statementString, 0);
                // When the stored string itself starts with a connect keyword, its TO position is
                // found again within the stored string.
                if (isConnectionStatement(connKeyword)) {//custom or odbc
                    keyword = connKeyword;
                    keyPos = statementString.indexOf(keyword, 0) + keyword.length();
                    connStringPos = getStartConnStringPos(statementString, keyPos);
                }
            } else {
                MBI_QS.CONNECTION_NOT_FOUND.log(log, new Object[]{dataSource});
                qvc.dbType = "ODBC";
            }
        }

        // conn is set only for a LIB name found in connections, so only then does the
        // type-specific parsing below run. The stored type or an ODBC keyword picks the parser,
        // with OLE DB as the fallback.
        if (connStringPos != -1 && conn != null) {
            if ((conn != null && conn.getConnectionType() == Connection.CONNECTION_TYPE.ODBC) 
                    || keyword.toLowerCase().equals(ODBC_KEYWORD)) {
                processODBCConnection(statementString, connStringPos, qvc);
            } else if (conn != null && conn.getConnectionType() == Connection.CONNECTION_TYPE.CUSTOM) {
                processCustomConnection(statementString, connStringPos, qvc);
            } else if (conn != null && conn.getConnectionType() == Connection.CONNECTION_TYPE.REST) {
                processRestConnection(statementString, connStringPos, qvc);
            } else {
                processOLEDBConnection(statementString, connStringPos, qvc);
            }
        }
    }

    /**
     * True for the first words that open a connect statement, compared ignoring case, including
     * any word that starts with 'odbc*' or 'oledb*'.
     */
    private boolean isConnectionStatement(String keyword) {
        return keyword.toLowerCase().equals(CONNECT_LIB_KEYWORD) 
                || keyword.toLowerCase().equals(ODBC_KEYWORD) 
                || keyword.toLowerCase().equals(OLEDB_KEYWORD) 
                || keyword.toLowerCase().equals(CONNECT64_KEYWORD) 
                || keyword.toLowerCase().equals(CONNECT32_KEYWORD) 
                || keyword.toLowerCase().equals(CONNECT_KEYWORD) 
                || keyword.toLowerCase().startsWith("oledb*") 
                || keyword.toLowerCase().startsWith("odbc*") 
                || keyword.toLowerCase().equals(CONNECT_CUSTOM_KEYWORD);
    }

    //reads the connect statement from the given lines; an include in the first line is followed into its file
    void processConnectionStatementFromScript(int startLineNumber, int endLineNumber, QlikSenseConnectStatement conn, List<String> fileLines) {
        String keyWordCandidate = "";

        String firstLine = fileLines.get(startLineNumber - 1);
        String trimmedFirstLine = new String(firstLine.trim());
        if (trimmedFirstLine.toLowerCase().startsWith(INCLUDE_KEYWORD) || trimmedFirstLine.toLowerCase().startsWith(MUSTINCLUDE_KEYWORD)) {
            String includeFilePath;
            int length = INCLUDE_KEYWORD.length();
            if (trimmedFirstLine.toLowerCase().startsWith(MUSTINCLUDE_KEYWORD)) {
                length = MUSTINCLUDE_KEYWORD.length();
            }

            String fullVarStr = trimmedFirstLine.substring(length, length + 1);
            int endInclude;
            if (fullVarStr.equals("$")) {
                endInclude = trimmedFirstLine.indexOf(")", trimmedFirstLine.indexOf(")", length) + 1);
            } else {
                endInclude = trimmedFirstLine.indexOf(")", length);
            }

            includeFilePath = trimmedFirstLine.substring(length, endInclude);
            if (!new File(includeFilePath).isAbsolute()) {
                if (!trimmedFirstLine.substring(length, 1 + length).equals("$") && scriptFile != null) {//it's not a variable
                    if (!includeFilePath.startsWith("\\")) {
                        includeFilePath = "\\" + includeFilePath;
                    }
                    includeFilePath = scriptFile.getAbsoluteFile().getParentFile() + includeFilePath;
                }
            }
            String subscirpt = getIncludeFileContent(new File(includeFilePath), true);
            List<String> lines = splitScriptByLines(removeComments(subscirpt));
            List<String> texLines = new ArrayList<>();

            for (String line : lines) {
                if (!(line.trim()).equals("")) {
                    texLines.add(line);
                }
            }

            if (texLines.size() > 0) {
                processConnectionStatementFromScript(1, 1, conn, texLines);
            }
        } else {
            String statement = new String();

            // Otherwise the lines from start to end are joined with CRLF, and the text is parsed
            // as a connect statement only if its first word is a connect keyword.
            for (int i = (startLineNumber - 1); i <= (endLineNumber - 1); i++) {
                String line = fileLines.get(i);
                statement = ((statement + line) + "\r\n");
            }

            if (statement != null) {
                keyWordCandidate = getFirstKeywordCandidate(statement, 0);
                if (isConnectionStatement(keyWordCandidate)) {
                    processConnection(statement, keyWordCandidate, conn);
                }
            }
            return;
        }
    }

    /**
     * Reads the file named by the directive at index and puts its text, without comments, in place
     * of the whole directive. A path starting with '$' or '[$' is a variable left unresolved and
     * ends at the second ')'. A relative path not starting with '$' is put under the script file's
     * folder, so $(include=lib.qvs) in C:\App\main.qvs reads C:\App\lib.qvs. The filePathMap
     * substitutions are applied to every path before it is read.
     */
    private String resolveInclude(String text, int index, boolean ignoreMissingFile, int prefixLength) {
        String includeFilePath;
        String fullVarStr = text.substring(index + prefixLength, index + prefixLength + 1);
        if (fullVarStr.equals("[")) {//for cases include=[variable]
            fullVarStr = text.substring(index + prefixLength + 1, index + prefixLength + 2);
        }
        int endInclude;
        if (fullVarStr.equals("$")) {
            endInclude = text.indexOf(")", text.indexOf(")", index + prefixLength) + 1);
        } else {
            endInclude = text.indexOf(")", index + prefixLength);
        }

        includeFilePath = text.substring(index + prefixLength, endInclude);
        if (!new File(includeFilePath).isAbsolute()) {
            if (!text.substring(index + prefixLength, 1 + index + prefixLength).equals("$") && scriptFile != null) {//it's not a variable
                if (!includeFilePath.startsWith("\\")) {
                    includeFilePath = "\\" + includeFilePath;
                }
                includeFilePath = scriptFile.getAbsoluteFile().getParentFile() + includeFilePath;
            }
        }
        includeFilePath = replaceFilepathes(filePathMap, includeFilePath);
        String subscirpt = getIncludeFileContent(new File(includeFilePath), ignoreMissingFile);
        if (subscirpt.isEmpty()) {
            if (text.length() >= 1) {
                text = text.substring(1);
            }
            index++;
        } else {
            subscirpt = removeComments(subscirpt);
            String left = text.substring(0, index);
            String right = text.substring(endInclude + 1, text.length());
            text = left + subscirpt + right;
        }
        return text;
    }

    /**
     * Handles 'RENAME TABLE old TO new' and 'RENAME FIELD old TO new'; any other form, such as
     * RENAME FIELDS USING, adds nothing. For 'Rename Field [Old Name] to New' the old name is Old
     * Name and the new name is New. The two characters after the old name are taken to be TO and
     * skipped.
     */
    void createRenameStatement(String statement) {
        // renIndex is -1 when the keyword is not written in lower case. Because the text starts
        // with the keyword, the search for the type word still begins right after it.
        int renIndex = statement.indexOf(RENAME_KEYWORD);
        String type = getFirstKeywordCandidate(statement, renIndex + RENAME_KEYWORD.length() + 1);
        QlikSenseRenameStatement rnStat = null;
        if (type.equalsIgnoreCase("table")) {
            rnStat = new QlikSenseRenameStatement(QlikSenseStatement.STATEMENT_TYPE.RENAME_TABLE);
        } else if (type.equalsIgnoreCase("field")) {
            rnStat = new QlikSenseRenameStatement(QlikSenseStatement.STATEMENT_TYPE.RENAME_FIELD);
        } else {
            return;
        }

        rnStat.statement = statement;
        int fieldStart = statement.indexOf(type, renIndex + RENAME_KEYWORD.length() + 1) + type.length() + 1;

        String origin = statement.substring(fieldStart);
        String oldName = new String();
        if (origin.trim().startsWith("[")) {
            int start = origin.indexOf("]", 1);
            oldName = origin.substring(0, start + 1);
        } else {
            int start = fieldStart;
            oldName = getFirstKeywordCandidate(statement, start).trim();
        }
        rnStat.oldName = removeSquareBrackets(oldName);

        int end = statement.indexOf(oldName, fieldStart) + oldName.length() + 1;
        String st = (statement.substring(end)).trim();
        st = st.substring(2).trim();
        rnStat.newName = removeSquareBrackets(st);

        qvStatements.add(rnStat);
    }

    /**
     * Walks word by word from start and returns the scan position from which a word equal to
     * keyword, ignoring case, was read, provided that position is outside parameters and quotes.
     * That position may be the blank just before the word. Each step advances by the word's length
     * only, not by the blanks. The result is -1 when the end is reached.
     */
    int indexOfKeyword(int start, String text, String keyword) {

        while (start < text.length()) {
            String keyWordCandidate = getFirstKeywordCandidate(text, start);
            if (keyWordCandidate.equalsIgnoreCase(keyword) 
                    && !isStatementParameter(text, 0, start) 
                    && !isTextConstant(text, 0, start)) {
                return start;
            }
            start += keyWordCandidate.length();
        }
        return -1;

    }

    /**
     * Applies each key-to-value entry of the map as a literal, case-insensitive replacement, in
     * the map's iteration order, so a later entry sees the result of the earlier ones.
     */
    public static String replaceFilepathes(Map<String, String> hardCodedFilePathes, String fileS) {
        for (Map.Entry<String, String> val : hardCodedFilePathes.entrySet()) {
            fileS = replaceCaseIns(fileS, val.getKey(), val.getValue());
        }
        return fileS;
    }

}
