package MITI.code;



import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Parser of Spark SQL scripts: one statement per ';'; each is handed to the function registered as "sql". */
public class SqlParser extends ParserBase {
	private final String charset;

	public SqlParser(File tempDir, String charset) {
		super(tempDir);
		this.charset = charset;
	}

	@Override
	protected String lineComment() {
		return "--";
	}

	@Override
	protected List<ScriptNode> read(String text) {
		List<ScriptNode> statements = new ArrayList<>();
		// Line comments are removed before splitting, so a ';' inside a comment does not end a
		// statement.
		for (String sql : text.replaceAll("--[^\n]*", "").split(";")) {
			if (!sql.trim().isEmpty()) {
				// Each statement becomes the call sql("...") so it is analysed like a SQL call
				// inside a script.
				ScriptNode s = new ScriptNode("call", null, new ScriptNode("name", "sql"), new ScriptNode("str", sql.trim()));
				s.setSource(sql.trim());
				statements.add(s);
			}
		}
		return statements;
	}

	@Override
	protected ScriptNode statement(ScriptReader r) {
		return null;
	}
}
