/*
 * Rewrites names for export. Case and plural changes work purely on prefixes and suffixes, several
 * helpers build regular expressions from their arguments, and percent-encoding picks the
 * characters to escape by looking up the type name in static sets. Those sets are filled once in
 * the static initializer and afterwards only read by encodeName.
 */
package MITI.bridges.atlas.export.types.utils;

import java.util.HashMap;
import java.util.HashSet;

public class NameUtils {
  

  public final static String underscoreChar = "_";
  
  /**
   * Matched against both the full type name and its first underscore-separated segment, so the
   * single entry "hive" exempts every "hive_..." type from slash encoding.
   */
  private static final HashSet<String> TypesNotEncodeSlash = new HashSet<>();
  private static final HashSet<String> typesNeedEncodeHashTag;
  private static final HashSet<String> typesNeedEncodeAt;
  private static final HashSet<String> typesNeedEncodePoint;
  
  

  
  
  static {
    TypesNotEncodeSlash.add("hive");
    typesNeedEncodeHashTag = new HashSet<>();
    typesNeedEncodeHashTag.add("azure_table_property");
    typesNeedEncodeHashTag.add("azure_synapse_copy_operation");
    typesNeedEncodeHashTag.add("azure_sql_table");
    typesNeedEncodeHashTag.add("azure_sql_view");
    typesNeedEncodeHashTag.add("view");
    
    
    typesNeedEncodeAt = new HashSet<>();
    typesNeedEncodeAt.add("hive_table");
    typesNeedEncodeAt.add("hive_column");
    typesNeedEncodeAt.add("hive_view");
    typesNeedEncodeAt.add("hive_view_column");
    typesNeedEncodeAt.add("hive_foreign_key");
    typesNeedEncodeAt.add("hive_unique_constraint");
    typesNeedEncodeAt.add("hive_storagedesc");
    
    typesNeedEncodePoint = new HashSet<>();
    typesNeedEncodePoint.add("hive_table");
    typesNeedEncodePoint.add("hive_column");
    typesNeedEncodePoint.add("hive_db");

    
  }

  
  
 
  public static String extractPureEntityName(String objNameLN, String prefix) {
    
    //replace model and entity prefix
    if(objNameLN == null || "".equals(objNameLN) || prefix.equals("") )
      return objNameLN;

    
    // The prefix is placed into a case-insensitive regex unescaped, and the first match anywhere
    // in the name is removed, not only at the start; e.g. "Model_Orders" with prefix "model" gives
    // "Orders".
    objNameLN = objNameLN.replaceFirst("(?i)"+prefix+"_", "");
      return objNameLN;
  }

  public static String getPluralForm(String name) {
    
    if(name == null || name.isEmpty())return name;
    
    // Checked before the "s" rule, which would otherwise return "alias" unchanged.
    if(name.equals("alias"))return name+"es";
    // if is pluralform, return
    if(name.endsWith("s"))
      return name;
    // Must come before the "y" rule so "key" becomes "keys" and not "kies".
    if(name.endsWith("ey"))
      return name+"s";
    if(name.endsWith("ex"))
      return name+"es";
    // Drops the final "y": "city" gives "cities".
    if(name.endsWith("y"))
      return name.substring(0, name.length()-1)+"ies";
    return name+"s";     
  }
  
  public static String getSingularForm(String name) {
    if(name == null || name.isEmpty())return name;
    
    // The "ies" rule runs before "es" so "cities" gives "city"; the "es" rule strips two letters,
    // e.g. "indexes" gives "index".
    if(name.endsWith("ies"))
      return name.substring(0,name.length()-3)+"y";
    if(name.endsWith("es"))
      return name.substring(0,name.length()-2);
    if(name.endsWith("s"))
      return name.substring(0,name.length()-1);     
    return name;
   }
  
  /**
   * Make first character uppercase if it isn't null or empty
   * 
   * @param name
   * @return name with first character capitalized, null if name is null
   */
  public static String capitalizeFirstChar(String name) {
    if (name == null || name.equals("")) {
      return name;
    }
    return Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }
  
  /**
   * Make first character become lower case
   * 
   * @param name
   * @return name with first character lowercased, null if name is null
   */
  public static String uncapitalizeFirstChar(String name) {
    if (name == null || name.equals("")) {
      return name;
    }
    return Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }
  
  /*
   * Make all uppercase become lower case and add underscore ahead of it,
   * except that the previous character of it is also uppercase
   *         . example: schemAId --> schem_aid
   *         
   * Also this method ensure there is no double underscores. example: schema__id
   */
  public static String uncapitalizeAndUnderscore(String name) {
    StringBuilder output = new StringBuilder();
    char prev = 0;
    for(int i = 0; i < name.length(); i++) {
      char cur = name.charAt(i);
      // An underscore goes in only where an uppercase letter follows a non-uppercase character
      // other than an underscore, and never before the first character. Trace "schemAId": at 'A'
      // prev is 'm', so one underscore is added; at 'I' prev is 'A', so none is added; the result
      // is "schem_aid".
      if(i!=0 && !Character.isUpperCase(prev) && Character.isUpperCase(cur) && prev!=underscoreChar.charAt(0)){
        output.append(underscoreChar);
      }
      output.append(Character.toLowerCase(cur));
      prev = cur;
    }
    return output.toString();
  }

  public static boolean hasPluralForm(String keyword) {
    // Any word ending in "s" counts, plus "children" in any letter case.
    return keyword.endsWith("s") || "children".equalsIgnoreCase(keyword);
  }
  
  public static String endWithSlash(String connectionUrl) {
    if(connectionUrl.endsWith("/"))return connectionUrl;
    return connectionUrl+"/";
  }
  

  
  public static String replaceLast(String targetStr, String oldStr, String newStr) {
    // Matches oldStr only where the lookahead finds no later oldStr, and (?s) lets that lookahead
    // see across line breaks. Both arguments are read as regex and replacement syntax. Example:
    // ("a_b_c", "_", "-") gives "a_b-c".
    return targetStr.replaceFirst("(?s)" + oldStr + "(?!.*?" + oldStr + ")", newStr);
  }

 
  
  public static String encodeName(String copiedTableName, String mirTypeName) {
    if(copiedTableName == null)return null;
    StringBuilder sb = new StringBuilder();
    HashMap<Character, String> encodeMap = new HashMap<>();
    // For "hive_table" the first segment is "hive", which matches the slash exemption.
    String typeTmp[] = mirTypeName.split("_");

    // For the encoding of slash.
    String type = typeTmp[0];
    // Example: name "db.t/x@c" with type "hive_table" gives "db%2Et/x%40c". The '.' and '@' are
    // escaped, but '/' is not.
    if (!TypesNotEncodeSlash.contains(type) && !TypesNotEncodeSlash.contains(mirTypeName)) {
      encodeMap.put('/', "%2F");
    }
    
    if(typesNeedEncodeHashTag.contains(mirTypeName)) {
      encodeMap.put('#', "%23");
    }
    
    if(typesNeedEncodeAt.contains(mirTypeName)) {
      encodeMap.put('@', "%40");
    }
    
    if(typesNeedEncodePoint.contains(mirTypeName)) {
      encodeMap.put('.', "%2E");
    }

    
    // Each character is mapped on its own, so a '%' already in the name is copied unchanged.
    for(char ch:copiedTableName.toCharArray()) {
      if(encodeMap.containsKey(ch)) {
        sb.append(encodeMap.get(ch));
      }else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }
}
