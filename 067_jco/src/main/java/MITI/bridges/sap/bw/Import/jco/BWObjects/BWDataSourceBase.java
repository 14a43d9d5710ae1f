package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;

/**
 * A DataSource of a source system: its name in the source system, its fields and where the data
 * lies (a database table and schema for DB Connect, a file path for flat files). Its BW name is
 * unique per source system.
 */
public class BWDataSourceBase extends BWObject {
    /**
     * The name in the source system; getName gives the BW name. All text fields start as "", not
     * null.
     */
    private String dataSource = "";
    private String sourceSystem = "";
    private String physicalTableName = "";
    private String dbTable = "";
    private String dbSchema = "";
    private String filePath = "";
    /**
     * Starts false.
     */
    private boolean dbTableFlag;
    private final List<BWField> dataSourceFields = new ArrayList<>();

    /**
     * The type comes from the subclass, so DataSource and DataSource3x share this structure.
     */
    public BWDataSourceBase(String name, BWObjectType2 type) {
        super(name, type);
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public boolean isDbTable() {
        return dbTableFlag;
    }

    public String getPhysicalTableName() {
        return physicalTableName;
    }

    public String getDbTable() {
        return dbTable;
    }

    public String getDbSchema() {
        return dbSchema;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The live list, not a copy.
     */
    public List<BWField> getDataSourceFields() {
        return dataSourceFields;
    }
}
