package MITI.expression.datatypes;

/**
 * The logical data types of expression values, named as the model's base types.
 */
public enum MIRExpressionDataTypeInfo {
  /**
   * These names are what serialize writes and what fromName matches first, so renaming one changes
   * how stored types read back.
   */
  TYPE_UNDEFINED("UNDEFINED"), TYPE_STRING("STRING"), TYPE_INTEGER("INTEGER"), TYPE_DECIMAL("DECIMAL"), TYPE_FLOAT("FLOAT"),
  TYPE_DOUBLE("DOUBLE"), TYPE_BOOLEAN("BOOLEAN"), TYPE_DATE("DATE"), TYPE_TIME("TIME"), TYPE_TIMESTAMP("TIMESTAMP"),
  TYPE_BINARY("BINARY");

  private final String name;

  MIRExpressionDataTypeInfo(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** The type of a name, ignoring case; SQL type names map to their logical type; unknown names are undefined. */
  public static MIRExpressionDataTypeInfo fromName(String name) {
    if (name == null) {
      return TYPE_UNDEFINED;
    }
    String n = name.trim().toUpperCase();
    for (MIRExpressionDataTypeInfo info : values()) {
      if (info.name.equals(n)) {
        return info;
      }
    }
    // matches() must cover the whole name. "NVARCHAR" gives STRING, "BIGINT" gives INTEGER,
    // "DATETIME2" gives TIMESTAMP; a name no pattern covers stays undefined.
    if (n.matches("N?(VAR)?CHAR.*|CHARACTER.*|TEXT|N?CLOB|VARCHAR2|NVARCHAR2|STR")) return TYPE_STRING;
    if (n.matches("(BIG|SMALL|TINY)?INT(EGER)?|LONG|SHORT|BYTE")) return TYPE_INTEGER;
    if (n.matches("NUMERIC|NUMBER|DEC|MONEY")) return TYPE_DECIMAL;
    if (n.matches("REAL")) return TYPE_FLOAT;
    if (n.matches("DATETIME.*|TIMESTAMP.*")) return TYPE_TIMESTAMP;
    if (n.matches("BOOL|BIT")) return TYPE_BOOLEAN;
    if (n.matches("(VAR)?BINARY|BLOB|RAW|BYTEA")) return TYPE_BINARY;
    return TYPE_UNDEFINED;
  }
}
