/*
 * Models an Open ODS view. The source type and source object start as empty strings and have no
 * setters. The field list is filled through the list that getOodsFields returns. Each Field keeps
 * its role as a raw code string, and OODSFieldType.getById turns such a code into a constant.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;

/** An Open ODS view: the object it reads (a table, view or DataSource), of which source type, and its fields. */
public class BWOpenODS extends BWObject {

    public static class Field {
        /** The role of a field in the view. */
        public enum OODSFieldType {
            Characteristic("CHA", "Characteristic"), Text("TXT", "Text"), SumKeyFigure("KFS", "Key Figure (Summation)"),
            MinKeyFigure("KFN", "Key Figure (Minimum)"), MaxKeyFigure("KFX", "Key Figure (Maximum)"), Other("OTH", "Other");

            private final String id, description;

            OODSFieldType(String id, String description) {
                this.id = id;
                this.description = description;
            }

            public String getId() {
                return id;
            }

            public String getDescription() {
                return description;
            }

            /**
             * Exact, case-sensitive match on the short code, e.g. "KFS" gives SumKeyFigure; an
             * unmatched or null code gives null, not Other.
             */
            public static OODSFieldType getById(String id) {
                for (OODSFieldType t : values())
                    if (t.id.equals(id))
                        return t;
                return null;
            }
        }

        /**
         * fieldType holds the raw code, not an OODSFieldType, so an unknown code is kept here and
         * only shows up as null from getById.
         */
        private final String name, fieldType, sourceField, description;
        private final short position;

        public Field(String name, String fieldType, String sourceField, String description, short position) {
            this.name = name;
            this.fieldType = fieldType;
            this.sourceField = sourceField;
            this.description = description;
            this.position = position;
        }

        public String getName() {
            return name;
        }

        public String getFieldType() {
            return fieldType;
        }

        public String getSourceField() {
            return sourceField;
        }

        public String getDescription() {
            return description;
        }

        public short getPosition() {
            return position;
        }
    }

    /**
     * Initialised to "" so the getters never return null; nothing in this class changes them.
     */
    private String sourceType = "", sourceObject = "";
    private final List<Field> oodsFields = new ArrayList<>();

    public BWOpenODS(String name) {
        super(name, BWObjectType2.OPENODS);
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSourceObject() {
        return sourceObject;
    }

    public List<Field> getOodsFields() {
        return oodsFields;
    }
}
