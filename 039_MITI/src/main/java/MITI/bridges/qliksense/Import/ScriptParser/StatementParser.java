package MITI.bridges.qliksense.Import.ScriptParser;

import MITI.bridges.qliksense.Import.MIRQlikMultiModelCommon;
import MITI.bridges.qliksense.Import.MIRQlikSenseAppImport;

import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;
import MITI.MIRException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the LOAD (parser type 17) or SQL SELECT statement of a table's classifier map. A source
 * table is, in this order: the table of the load that follows (a load without FROM), a table
 * of the SQL connection (contextConnection) by schema, a table loaded before (RESIDENT), or a
 * file (FROM path, under contextDirectoryPath when relative), a class named after the file in a
 * store connection named after its path, as STORE gives it. Output fields are the table's
 * columns, qualified with the table name as QUALIFY asks. The load prefix (HIERARCHY,
 * HIERARCHYBELONGSTO, CROSSTABLE, INFO) and its field arguments are read from the statement text.
 */
public class StatementParser extends MIRExpressionAnalyzer {
	private final MIRQlikSenseAppImport importer;
	/**
	 * Set for a SQL SELECT: table names then resolve in this connection by schema, and FROM is not
	 * rewritten.
	 */
	public MIRStoreConnection contextConnection;
	/**
	 * Stands for the source when no source table was found yet, so names of a load without FROM
	 * resolve against it.
	 */
	public MIRDimension contextDataSet;
	/**
	 * Joined to relative paths by plain concatenation, so it needs its trailing separator: "data/"
	 * + "a.qvd" gives "data/a.qvd".
	 */
	public String contextDirectoryPath = "";
	public boolean loadWithoutFrom;
	/**
	 * A "*" entry qualifies every field except those in unQualifyFields.
	 */
	public List<String> qualifyFields = new ArrayList<String>();
	public List<String> unQualifyFields = new ArrayList<String>();
	/**
	 * readPrefix resets this on every parse; hierarchyNodeName and the ancestor names are only
	 * overwritten when their prefix matches.
	 */
	public MIRQlikSenseAppImport.LOAD_PREFIX_TYPE loadPrefix = MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.NONE;
	public String hierarchyNodeName = "";
	public String ancestorNameColumnName = "";
	public String ancestorNameSource = "";

	/**
	 * Group 1 is the name, bracketed, single or double quoted, or bare up to a space, ';' or '(';
	 * group 2 is an optional format spec such as (qvd).
	 */
	private static final Pattern FILE_SOURCE = Pattern.compile("(?i)\\bFROM\\s+(\\[[^\\]]*\\]|'[^']*'|\"[^\"]*\"|[^\\s;(]+)(\\s*\\([^)]*\\))?");

	public StatementParser(MIRQlikSenseAppImport importer, int parserType, int dbType) {
		super(importer.log, parserType, dbType);
		this.importer = importer;
	}

	@Override
	public boolean parse(MIRClassifierMap cm) throws MIRException {
		String operation = cm.getOperation();
		// Read from the text as written, before the prefixes are cut away below.
		readPrefix(operation);
		// the analyzer reads the statement from LOAD on: the label and the prefixes before it are read here
		String text = operation.replaceFirst("(?is)^[^']*?\\b(LOAD\\b)", "$1");
		if (contextConnection == null) {
			// a file is read as one quoted name, without its format spec: FROM [lib://x/a.qvd] (qvd) as FROM "lib://x/a.qvd"
			Matcher m = FILE_SOURCE.matcher(text);
			// Only the first FROM is rewritten; one leading and one trailing bracket or quote are
			// stripped from the name.
			if (m.find())
				text = text.substring(0, m.start()) + "FROM \"" + m.group(1).replaceAll("^[\\['\"]|[\\]'\"]$", "") + "\"" + text.substring(m.end());
		}
		// The rewritten text is only for the analyzer; finally puts the original back even when
		// parse throws.
		cm.setOperation(text);
		try {
			return super.parse(cm);
		} finally {
			cm.setOperation(operation);
		}
	}

	/**
	 * E.g. "T: HIERARCHY(id, parent, name) LOAD ..." gives HIERARCHY with hierarchyNodeName
	 * "name".
	 */
	private void readPrefix(String text) {
		loadPrefix = MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.NONE;
		// Anchored at the start: only a label before the first word is removed, e.g. "[My T]:
		// LOAD" gives "LOAD".
		String body = text.replaceFirst("(?s)^\\s*(\\[[^\\]]*\\]|[^\\s:(\\[]+)\\s*:", "").trim();
		String word = body.replaceFirst("(?s)^([A-Za-z]+).*", "$1").toUpperCase();
		List<String> args = new ArrayList<String>();
		int open = body.indexOf('('), close = body.indexOf(')');
		// Arguments are read only when the first '(' directly follows the prefix word, up to the
		// first ')'.
		if (open != -1 && close > open && body.substring(0, open).trim().equalsIgnoreCase(word))
			for (String a : body.substring(open + 1, close).split(","))
				args.add(a.trim().replaceAll("^\\[|\\]$", "").replaceAll("^'|'$", ""));
		// Any other first word, such as LOAD or MAPPING, leaves NONE.
		if (word.equals("HIERARCHY") || word.equals("HIERARCHYBELONGSTO") || word.equals("CROSSTABLE") || word.equals("INFO"))
			loadPrefix = MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.valueOf(word);
		if (loadPrefix == MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.HIERARCHY && args.size() > 2)
			hierarchyNodeName = args.get(2);
		// Needs at least five arguments; the third and fifth are kept.
		if (loadPrefix == MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO && args.size() > 4) {
			ancestorNameColumnName = args.get(2);
			ancestorNameSource = args.get(4);
		}
	}

	/**
	 * Nodes of destination type 75 go to findTable; all others are looked up as fields by their
	 * last name part.
	 */
	@Override
	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> out, Collection<MIRElement> foundNames) {
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		if (parts.isEmpty())
			return;
		if (node.getDestinationElementType() == 75) {
			MIRClassifier table = findTable(parts);
			if (table != null)
				foundNames.add(table);
			return;
		}
		String name = parts.get(parts.size() - 1).getName();
		Collection<MIRClassifier> sources = out;
		// The fallback list is new, so out itself is not changed by it.
		if (sources.isEmpty() && contextDataSet != null) {
			sources = new ArrayList<MIRClassifier>();
			sources.add(contextDataSet);
		}
		// The first source that has or can take the field wins: a MIRClass gets a new "undefined"
		// attribute at the next position (3 existing features give position 3), so later sources
		// are not reached; other classifiers are only searched.
		for (MIRClassifier source : sources) {
			MIRFeature f = source.getFeature(name);
			if (f == null && source instanceof MIRClass) {
				f = new MIRAttribute();
				f.setName(name);
				f.setPosition((short) source.getFeatureCount());
				f.addType(MIRQlikMultiModelCommon.getBaseType("undefined", importer.theModel));
				source.addFeature(f);
			}
			if (f != null) {
				foundNames.add(f);
				return;
			}
		}
	}

	/**
	 * Order: connection table by schema, then a resident table, then a file. E.g. parts
	 * dbo.sales.orders in a connection give schema "dbo.sales" and table "orders".
	 */
	private MIRClassifier findTable(List<MIRElementNamePart> parts) {
		String name = parts.get(parts.size() - 1).getName();
		if (contextConnection != null) {
			String schema = "";
			for (int i = 0; i < parts.size() - 1; i++)
				schema += (schema.isEmpty() ? "" : ".") + parts.get(i).getName();
			return classIn(importer.createConnectionPackage(contextConnection, schema), name);
		}
		StringBuilder full = new StringBuilder();
		for (MIRElementNamePart p : parts)
			full.append(full.length() == 0 ? "" : ".").append(p.getName());
		String path = full.toString().trim();
		MIRNamespaceElement resident = importer.tablePackage.getNamespaceElement(path);
		// The map's own destination is skipped, so a load never resolves to the table it fills.
		if (resident instanceof MIRDimension && resident != getClassifierMap().getDestinationClassifier())
			return (MIRDimension) resident;
		// Only a single-quoted name is unquoted here; a lone "'" is kept as is.
		if (path.startsWith("'") && path.endsWith("'") && path.length() > 1)
			path = path.substring(1, path.length() - 1);
		// Names starting with "lib" in any case go to resolveFileConnection and never get
		// contextDirectoryPath; names containing ':' are not prefixed either.
		if (path.toLowerCase().startsWith("lib"))
			path = importer.resolveFileConnection(path);
		else if (!contextDirectoryPath.isEmpty() && !new java.io.File(path).isAbsolute() && !path.contains(":"))
			path = contextDirectoryPath + path;
		path = importer.getFilePath(path);
		MIRStoreConnection sc = importer.createStoreConnection(path);
		sc.setStoreType((byte) 1);
		sc.setSystemType("QLIKVIEW");
		importer.setConnectionUsage(sc, (byte) 0);
		String fileName = importer.getFileName(path);
		// Upper-cased unless the import is case sensitive, e.g. "Sales" becomes "SALES".
		return classIn(importer.createConnectionPackage(sc, ""), importer.isCaseSensetive ? fileName : fileName.toUpperCase());
	}

	/**
	 * Returns the class of that name in pkg, or adds a new empty one when no MIRClass has it.
	 */
	private static MIRClass classIn(MIRConnectionPackage pkg, String name) {
		MIRNamespaceElement e = pkg.getNamespaceElement(name);
		if (e instanceof MIRClass)
			return (MIRClass) e;
		MIRClass c = new MIRClass();
		c.setName(name);
		pkg.addNamespaceElement(c);
		return c;
	}

	/**
	 * Only dimensions take output fields; a null or empty name gives null. With qualifyFields
	 * ["*"] and table Orders, field Id becomes "Orders.Id" unless Id is in unQualifyFields.
	 */
	@Override
	public MIRFeature getDstFeature(MIRClassifier dstClassifier, LookupOptions rule) {
		if (!(dstClassifier instanceof MIRDimension))
			return null;
		String name = rule.getName();
		if (name == null || name.isEmpty())
			return null;
		if ((qualifyFields.contains("*") || qualifyFields.contains(name)) && !unQualifyFields.contains(name))
			name = dstClassifier.getName() + "." + name;
		return importer.getLogicalColumn((MIRDimension) dstClassifier, name, false);
	}
}
