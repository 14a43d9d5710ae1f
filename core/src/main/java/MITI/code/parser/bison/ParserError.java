package MITI.code.parser.bison;

/**
 * A syntax error reported by a code parser: its kind, the offending token, the message, the text
 * around it, the line:column location and the whole statement being parsed.
 */
public class ParserError {
	public enum Type { SYNTAX_ERROR, LEXICAL_ERROR }

	private final Type type;
	/**
	 * context is only the text around the error; statement is the whole statement.
	 */
	private final String name, message, context, location, statement;

	/**
	 * Arguments come in field order; location is "line:column" and name is the offending token.
	 */
	public ParserError(Type type, String name, String message, String context, String location, String statement) {
		this.type = type;
		this.name = name;
		this.message = message;
		this.context = context;
		this.location = location;
		this.statement = statement;
	}

	public Type getType() { return type; }
	public String getName() { return name; }
	public String getMessage() { return message; }
	public String getContext() { return context; }
	public String getLocation() { return location; }
	public String getStatement() { return statement; }
}
