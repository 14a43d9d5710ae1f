/*
 * Describes a source system whose details come from a flat string tuple. setDetails turns the kind
 * code and the RFC type code into enum constants and stores the rest as raw strings.
 * DatabaseSystem separately maps a DBMS code to the name used on the model, falling back to
 * Unknown. Until setDetails runs, every detail field is null.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

/** A source system: its kind, its RFC destination and, for DB Connect, the database and logon it reads. */
public class BWSourceSystem extends BWObject {

    /** The kind of source system (RSBASIDOC-SRCTYPE). */
    public enum BWSourceSystemType {
        SAP("M", "SAP system"), BW("B", "BW system"), FILE("F", "Flat file"), DBCONNECT("D", "DB Connect"),
        EXTERNAL("E", "External system"), WEBSERVICE("W", "Web service"), UDCONNECT("U", "UD Connect"), HANA("H", "SAP HANA");

        private final String code;
        private final String description;

        BWSourceSystemType(String code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Exact, case-sensitive code match; an unknown or null code returns null, so
         * getSourceSystemType can be null even after setDetails.
         */
        public static BWSourceSystemType fromCode(String code) {
            for (BWSourceSystemType t : values())
                if (t.code.equals(code))
                    return t;
            return null;
        }
    }

    /** The kind of RFC connection (RFCDES-RFCTYPE). */
    public enum RfcType {
        ABAP("3", "ABAP connection"), TCPIP("T", "TCP/IP connection"), INTERNAL("I", "Internal connection"), HTTP("H", "HTTP connection"), LOGICAL("L", "Logical destination");

        private final String id;
        private final String description;

        RfcType(String id, String description) {
            this.id = id;
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public static RfcType fromId(String id) {
            for (RfcType t : values())
                if (t.id.equals(id))
                    return t;
            return null;
        }
    }

    /** The DBMS codes of the system and the system type they give on the model. */
    public enum DatabaseSystem {
        /**
         * Each constant pairs the system's DBMS code with the name given on the model. Unknown has
         * both empty and is used only as the fallback of getFromSapName.
         */
        Oracle("ORA", "ORACLE"), SqlServer("MSS", "MICROSOFT SQL SERVER"), Db2("DB6", "DB2 UDB"), Db2Zos("DB2", "DB2 UDB ZOS"), Db2I("DB4", "DB2 UDB AS400"),
        MaxDb("ADA", "SAP MAXDB"), Hana("HDB", "SAP HANA"), Sybase("SYB", "SYBASE ASE"), Informix("INF", "INFORMIX"), Unknown("", "");

        private final String sapName;
        private final String mirName;

        DatabaseSystem(String sapName, String mirName) {
            this.sapName = sapName;
            this.mirName = mirName;
        }

        public String getMirName() {
            return mirName;
        }

        /**
         * Case-insensitive match that skips Unknown, so "ora" gives Oracle. An empty, null or
         * unmatched code gives Unknown instead of null, so callers always get a constant whose
         * getMirName is non-null.
         */
        public static DatabaseSystem getFromSapName(String sapName) {
            for (DatabaseSystem d : values())
                if (d != Unknown && d.sapName.equalsIgnoreCase(sapName))
                    return d;
            return Unknown;
        }
    }

    private BWSourceSystemType sourceSystemType;
    private RfcType rfcType;
    private String dbms, connInfo, userName, password, isPermanent, maxConnections, optConnections, destination;

    public BWSourceSystem(String name) {
        super(name, BWObjectType2.SOURCESYSTEM);
    }

    /** Sets the details from a tuple: type, RFC destination, RFC type, DBMS, connect info, user, password, permanent, max and optimal connections. */
    public void setDetails(String[] v) {
        // Both codes are looked up, and an unrecognised one leaves its enum field null rather than
        // throwing. The array needs at least ten entries. The dbms code is kept as a raw string,
        // which DatabaseSystem.getFromSapName can map.
        sourceSystemType = BWSourceSystemType.fromCode(v[0]);
        destination = v[1];
        rfcType = RfcType.fromId(v[2]);
        dbms = v[3];
        connInfo = v[4];
        userName = v[5];
        password = v[6];
        // The permanent flag and the two connection counts stay strings; nothing here parses them,
        // so a non-numeric count goes undetected.
        isPermanent = v[7];
        maxConnections = v[8];
        optConnections = v[9];
    }

    public BWSourceSystemType getSourceSystemType() {
        return sourceSystemType;
    }

    public RfcType getRfcType() {
        return rfcType;
    }

    public String getDbms() {
        return dbms;
    }

    public String getConnInfo() {
        return connInfo;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getIsPermanent() {
        return isPermanent;
    }

    public String getMaxConnections() {
        return maxConnections;
    }

    public String getOptConnections() {
        return optConnections;
    }

    public String getDestination() {
        return destination;
    }
}
