package MITI.bridges.Talend.Import.Processor;

/** Joins the loop path of a hierarchical (XML, JSON) input with the path of a column. */
public class XMLPathHelper
{
	/** An XPath: a relative column path goes below the loop ("/a/b" and "c" give "/a/b/c"), an absolute one stays. */
	public static String concat(String loop, String path)
	{
		if (path == null || path.isEmpty())
			return loop;
		if (path.startsWith("/") || loop == null || loop.isEmpty())
			return path;
		// Trailing slashes of the loop and a leading "./" of the column are dropped: "/a/b/" and
		// "./c" give "/a/b/c".
		return loop.replaceAll("/+$", "") + "/" + path.replaceAll("^\\./?", "");
	}

	/** A JSONPath: "$.a[*]" and "b" give "$.a[*].b"; a column path from the root ("$...") stays. */
	public static String concatJson(String loop, String path)
	{
		if (path == null || path.isEmpty())
			return loop;
		if (path.startsWith("$") || loop == null || loop.isEmpty())
			return path;
		// An array step joins without a dot ("$.a" and "[0]" give "$.a[0]"). A leading "." or "@."
		// is dropped ("$.a" and "@.b" give "$.a.b").
		return loop.replaceAll("\\.+$", "") + (path.startsWith("[") ? "" : ".") + path.replaceAll("^@?\\.", "");
	}
}
