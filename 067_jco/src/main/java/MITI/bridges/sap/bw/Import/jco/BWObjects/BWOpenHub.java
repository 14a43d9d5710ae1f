/*
 * Holds an Open Hub destination whose settings come from a flat string tuple. setDetails fills the
 * scalar settings. The field and variable lists start empty and are filled by callers through the
 * lists that the getters return. OpenHubDestinationTypes maps destination codes to constants.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;

/** An Open Hub destination: where it writes (a file, a table or a third-party tool), its fields and its variables. */
public class BWOpenHub extends BWObject {

    public enum OpenHubDestinationTypes {
        File1("FILE"), File2("APPL"), Table("TAB"), ThirdPartyApplication("THIRDPARTY");

        private final String id;

        OpenHubDestinationTypes(String id) {
            this.id = id;
        }

        public String getName() {
            return id;
        }

        /**
         * Linear search by exact, case-sensitive code; an unknown code gives null, and so does a
         * null id, since equals(null) is false.
         */
        public static OpenHubDestinationTypes fromId(String id) {
            for (OpenHubDestinationTypes t : values())
                if (t.id.equals(id))
                    return t;
            return null;
        }
    }

    /** A field: its name, the InfoObject it carries, its text, position and data type. */
    public static class OpenHubField {
        private final String name, techName, description, type;
        private final short position;
        private final int leng, decimals;

        public OpenHubField(String name, String techName, String description, short position, String type, int leng, int decimals) {
            this.name = name;
            this.techName = techName;
            this.description = description;
            this.position = position;
            this.type = type;
            this.leng = leng;
            this.decimals = decimals;
        }

        public String getName() {
            return name;
        }

        public String getTechName() {
            return techName;
        }

        public String getDescription() {
            return description;
        }

        public short getPosition() {
            return position;
        }

        public String getType() {
            return type;
        }

        public int getLeng() {
            return leng;
        }

        public int getDecimals() {
            return decimals;
        }
    }

    public static class OpenHubVariable {
        private final String name, value;

        public OpenHubVariable(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private final List<OpenHubField> fields = new ArrayList<>();
    private final List<OpenHubVariable> variables = new ArrayList<>();
    /**
     * destType starts as "" so getDestType is non-null before setDetails; the other strings stay
     * null until then.
     */
    private String destType = "", file, path, separator, dbTable;
    private boolean isWritemode, isTechnicalKey;

    /**
     * The object type is fixed; only the name comes from the caller.
     */
    public BWOpenHub(String name) {
        super(name, BWObjectType2.OPENHUBDEST);
    }

    /** Sets the details from a tuple: destination type, file, directory, separator, table, delete data ("X"), technical key ("X"). */
    public void setDetails(String[] v) {
        destType = v[0];
        // Empty entries become null, so callers test these with null rather than isEmpty; destType
        // at v[0] keeps an empty string as it is.
        file = v[1].isEmpty() ? null : v[1];
        path = v[2].isEmpty() ? null : v[2];
        separator = v[3].isEmpty() ? null : v[3];
        dbTable = v[4].isEmpty() ? null : v[4];
        // Only the exact string "X" sets a flag; blank, lowercase "x" or anything else gives
        // false. The array needs at least seven entries or indexing throws, and a null entry
        // throws NullPointerException.
        isWritemode = v[5].equals("X");
        isTechnicalKey = v[6].equals("X");
    }

    public List<OpenHubField> getFields() {
        return fields;
    }

    public List<OpenHubVariable> getVariables() {
        return variables;
    }

    public String getDestType() {
        return destType;
    }

    public String getFile() {
        return file;
    }

    public String getPath() {
        return path;
    }

    public String getSeparator() {
        return separator;
    }

    public String getDbTable() {
        return dbTable;
    }

    public boolean getIsWritemode() {
        return isWritemode;
    }

    public boolean getIsTechnicalKey() {
        return isTechnicalKey;
    }
}
