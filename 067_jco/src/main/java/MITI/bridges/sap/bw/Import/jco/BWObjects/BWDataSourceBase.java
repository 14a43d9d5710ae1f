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
    private String dataSource = "";
    private String sourceSystem = "";
    private String physicalTableName = "";
    private String dbTable = "";
    private String dbSchema = "";
    private String filePath = "";
    private boolean dbTableFlag;
    private final List<BWField> dataSourceFields = new ArrayList<>();

    public BWDataSourceBase(String name, BWObjectType2 type) {
        super(name, type);
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public void setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public boolean isDbTable() {
        return dbTableFlag;
    }

    public void setDbTable(boolean dbTable) {
        this.dbTableFlag = dbTable;
    }

    public String getPhysicalTableName() {
        return physicalTableName;
    }

    public void setPhysicalTableName(String physicalTableName) {
        this.physicalTableName = physicalTableName;
    }

    public String getDbTable() {
        return dbTable;
    }

    public void setDbTable(String dbTable) {
        this.dbTable = dbTable;
    }

    public String getDbSchema() {
        return dbSchema;
    }

    public void setDbSchema(String dbSchema) {
        this.dbSchema = dbSchema;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public List<BWField> getDataSourceFields() {
        return dataSourceFields;
    }
}
