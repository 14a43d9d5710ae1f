package MITI.bridges.sap.bw.Import.jco;

/** The BW object types: the TLOGO code used by the system and the native type name shown on the model. */
public enum BWObjectType2 {
    /**
     * UNDEFINED has an empty code and is skipped by the search in getValue.
     */
    UNDEFINED("", "Undefined"), SOURCESYSTEM("LSYS", "Source System"), APPLICATION("APCO", "Application"), DSAPPLICATION("DSAA", "DataSource Application"),
    INFOAREA("AREA", "InfoArea"), ROLE("ROLE", "Role"), INFOCUBE("CUBE", "InfoCube"), AGGREGATE("AGGR", "Aggregate"),
    /**
     * Only INFOOBJECT is marked recursive. All other types use the two-argument constructor, which
     * passes false.
     */
    AGGREGATIONLEVEL("ALVL", "Aggregation Level"), DATASTOREOBJECT("ODSO", "DataStore Object"), INFOOBJECT("IOBJ", "InfoObject", true),
    INFOSET("ISET", "InfoSet"), MULTIPROVIDER("MPRO", "MultiProvider"), HYBRIDPROVIDER("HYBR", "HybridProvider"),
    OPENHUBDEST("DEST", "Open Hub Destination"), INFOSOURCE("TRCS", "InfoSource"), INFOSOURCE3X("ISCS", "InfoSource 3.x"),
    INFOOBJECTCATALOG("IOBC", "InfoObject Catalog"), EXCELWORKBOOK("XLWB", "Workbook"), QUERYELEMENT("ELEM", "Query"),
    QUERYVIEW("QVIW", "Query View"), ENTERPRISEREPORT("ERPT", "Enterprise Report"), CRYSTALREPORT("CRWB", "Crystal Report"),
    BEXWEBTEMPLATE("BTMP", "BEx Web Template"), DATASOURCE("RSDS", "DataSource"), DATASOURCE3X("ISFS", "DataSource 3.x"),
    TRANSFERRULES("ISMP", "Transfer Rules"), TRANSFORMATION("TRFN", "Transformation"), UPDATERULE("UPDR", "Update Rules"),
    INFOSPOKE("SPOK", "InfoSpoke"), CLASSICINFOSET("AQSG", "Classic InfoSet"), INFOSETQUERY("AQQU", "InfoSet Query"),
    BEXWEBITEM("BITM", "BEx Web Item"), ENTERPRISEREPORTELEMENT("EREL", "Enterprise Report Element"), WEBITEM3X("ITEM", "Web Item 3.x"),
    WEBTEMPLATE3X("TMPL", "Web Template 3.x"), OPENODS("FBPA", "Open ODS View"), ADVDATASTOREOBJECT("ADSO", "Advanced DataStore Object"),
    COMPOSITEPROVIDER("HCPR", "CompositeProvider");

    private final String strValue;
    private final String techName;
    private final boolean recursive;

    BWObjectType2(String strValue, String techName) {
        this(strValue, techName, false);
    }

    BWObjectType2(String strValue, String techName, boolean recursive) {
        this.strValue = strValue;
        this.techName = techName;
        this.recursive = recursive;
    }

    /**
     * The TLOGO code, which is also the prefix of the detail tables, as in CUBE_DETAIL.
     */
    public String getStrValue() {
        return strValue;
    }

    /**
     * The display name, such as "InfoCube", not a code.
     */
    public String getTechName() {
        return techName;
    }

    /** True for types whose objects refer to objects of the same type, so their details must outlive their own import. */
    public boolean containesRecurciveDependencies() {
        return recursive;
    }

    /** The type of this TLOGO code (or enum name), UNDEFINED when none matches. */
    public static BWObjectType2 getValue(String value) {
        // Matches either the code or the enum name, ignoring case. "cube", "CUBE" and "infocube"
        // all give INFOCUBE. The first match in declaration order wins, and null matches nothing,
        // so it gives UNDEFINED.
        for (BWObjectType2 t : values())
            if (t != UNDEFINED && (t.strValue.equalsIgnoreCase(value) || t.name().equalsIgnoreCase(value)))
                return t;
        return UNDEFINED;
    }
}
