/*
 * Serves a metadata backup, stored as a directory tree of CSV files, through the StreamingLoader
 * interface. Each directory holds options.csv, props.csv, checksum_data.csv and one CSV file per
 * object kind. Child parts live in subdirectories that are reached through subLoader. The property
 * getters read fixed positions of the props.csv row, so loadProperties must run before them;
 * subLoader does this itself. All getNext methods share one reader field, so one object kind has
 * to be read to its end before another kind is started.
 */
package MITI.bridges.jdbc4.Import.backup;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupReader;
import MITI.bridges.jdbc4.Import.backup.csv.CsvType;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.sdk.MIRDate;
import MITI.util.MiscParams;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Backup stream reader, contains methods for reading the metadata cache from backup file.
 */

public class BackupStreamReader implements StreamingLoader {

    /**
     * Directory that holds this part's CSV files and subdirectories.
     */
    protected File dir;
    /**
     * Names of the immediate subdirectories, taken once when the reader is built; they decide
     * whether a part id maps straight to a folder name.
     */
    private List<String> directories;
    /**
     * Reader for the object kind being streamed. It is null when no file is open, is opened
     * lazily, and is reset to null once the file is exhausted.
     */
    private CsvBackupReader reader;
    private BridgeOptions options;
    
    public BackupStreamReader(File dir) {
        this.dir = dir;
        // File.list returns null when dir is not a readable directory, so that case falls through
        // to an empty list below.
        String[] dirs = dir.list((File d, String s) -> {
            return new File(d, s).isDirectory();
        });
        if (dirs != null && dirs.length > 0) {
            directories = Arrays.asList(dirs);
        } else {
            directories = new ArrayList<String>();
        }
    }
    
    @Override
    public void setIsLoadFromCache(boolean isBackupLoadFromCache) {
    }

    @Override
    public StreamingLoader subLoader(String partId) throws MIRException {
        // The child reuses this reader's options object and loads its own props at once, so its
        // version getters work straight away.
        BackupStreamReader sl = getBackupStreamReader(partId);
        sl.options = options;
        sl.loadProperties();
        return sl;
    }

    
    protected BackupStreamReader getBackupStreamReader(String partId) throws MIRException{
        String fileName = null;
        File d = null;
        // A part id names the folder directly only if it is a valid file name and that
        // subdirectory exists. Otherwise its decimal hashCode is used, e.g. "abc" gives 96354, and
        // a negative hash gives a name with a leading minus.
        if (BackupStreamWriter.isValidFileName(dir, partId) && directories.contains(partId)) {
            fileName = partId;
            d = new File(dir, fileName);
        } else {
            fileName = Integer.toString(partId.hashCode());
            d = new File(dir, fileName);
        }
        return getBackupStreamReader(d);
        
    }
    
    /**
     * Factory hook that lets subclasses return their own reader type for child folders.
     */
    protected BackupStreamReader getBackupStreamReader(File d) {
        return new BackupStreamReader(d);
    }
    
    @Override
    public StreamingLoader getRootLoader() {
        // Every loader, including one made by subLoader, reports itself as the root.
        return this;
    }


    public BridgeOptions loadOptions() throws MIRException {
        // Options are read from options.csv only once. The miscellaneous parameter is then
        // rewritten to drop -backup and to add -restore pointing at this directory, so the loaded
        // settings drive a restore.
        if (options == null) {
            options = new BridgeOptions();
            options.load(new File(dir, "options.csv"));
            // convert backup value to restore
            MiscParams miscellaneous = MiscParams.parse(options.getValue(MBI_JDBC4.BP_MISCELLANEOUS, false));
            miscellaneous.removeValue("-backup");
            // set restore
            miscellaneous.addValue("-restore", dir.getPath());
            options.addOption(MBI_JDBC4.BP_MISCELLANEOUS, miscellaneous.toString());
        }
        return options;
    }

    /**
     * The single row of props.csv, read once. The getters below index it by fixed position 0 to
     * 11, so it must be loaded before any of them is called.
     */
    List<String> line;
    public void loadProperties() throws MIRException {
        if (line == null) {
            File f = new File(dir, "props.csv");
            try (SimpleCsvReader r = new SimpleCsvReader(f, SimpleCsvOptions.EXCEL_US)) {
                line = r.getNextLine();
            } catch (IOException e) {
                throw new MIRException(e.getMessage(), e);
            }
        }
    }

    @Override
    public String getDbType() {
        return line.get(0);
    }

    @Override
    public String getDatatypeMappingCode() {
        return line.get(1);
    }

    @Override
    public int getMajorVersion() {
        // A non-numeric field gives 0 instead of an error; the minor, release and server case
        // getters do the same.
        try {
            return Integer.parseInt(line.get(2));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    @Override
    public int getMinorVersion() {
        try {
            return Integer.parseInt(line.get(3));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    @Override
    public int getReleaseVersion() {
        try {
            return Integer.parseInt(line.get(4));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    @Override
    public String getStrVersion() {
        return line.get(5);
    }

    @Override
    public String getDomainName() {
        return line.get(6);
    }

    @Override
    public String getHostName() {
        return line.get(7);
    }

    @Override
    public String getDbName() {
        return line.get(8);
    }

    @Override
    public String getDescription() {
        // The description is stored escaped in the CSV and is unescaped here.
        return CsvBackupReader.unescapeText(line.get(9));
    }

    @Override
    public byte getServerCase() {
        try {
            return Byte.parseByte(line.get(10));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    @Override
    public boolean isCatalogSupported() {
        // Any value other than "true", in any letter case, gives false.
        return Boolean.parseBoolean(line.get(11));
    }


    @Override
    public Catalog getDefaultCatalog() throws MIRException {
        // Always null; catalogs come only from getNextCatalog.
        return null;
    }

    @Override
    public Catalog getNextCatalog() throws MIRException {
        return getNext(CsvType.CATALOG);
    }

    @Override
    public Schema getNextSchema() throws MIRException {
        return getNext(CsvType.SCHEMA);
    }
    
    @Override
    public Classifier getNextClassifier() throws MIRException {
        return getNext(CsvType.CLASSIFIER);
    }

    @Override
    public Feature getNextFeature() throws MIRException {
        return getNext(CsvType.FEATURE);
    }

    @Override
    public KeyColumn getNextCkColumn() throws MIRException {
        return getNext(CsvType.CK_COLUMN);
    }

    @Override
    public Association getNextFkColumn() throws MIRException {
        return getNext(CsvType.FK_COLUMN);
    }

    @Override
    public IndexMember getNextIdxMember() throws MIRException {
        return getNext(CsvType.IDX_MEMBER);
    }

    @Override
    public Procedure getNextProcedure() throws MIRException {
        return getNext(CsvType.PROCEDURE);
    }

    @Override
    public Argument getNextArgument() throws MIRException {
        return getNext(CsvType.ARGUMENT);
    }

    @Override
    public Synonym getNextPrivSynonym() throws MIRException {
        return getNext(CsvType.PRIVATE_SYNONYM);
    }

    @Override
    public Synonym getNextPubSynonym() throws MIRException {
        return getNext(CsvType.PUBLIC_SYNONYM);
    }
    
    @Override
    public SqlText getNextSqlText() throws MIRException {
        return getNext(CsvType.SQL_TEXT);
    }
    
    @Override
    public Trigger getNextTrigger() throws MIRException {
        return getNext(CsvType.TRIGGER);
    }
    
    @Override
    public Sequence getNextSequence() throws MIRException {
        return getNext(CsvType.SEQUENCE);
    }
    
    @Override
    public Constraint getNextConstraint() throws MIRException {
        return getNext(CsvType.CONSTRAINT);
    }

    /**
     * Hook that lets subclasses change how a kind's CSV file is opened.
     */
    protected CsvBackupReader getCsvBackupReader(CsvType type) throws IOException {
        return new CsvBackupReader(dir, type);
    }
    
    @SuppressWarnings("unchecked")
    protected <T extends DbObject> T getNext(CsvType type) throws MIRException {
        DbObject result = null;
        // When the file for this kind is absent, null is returned and the reader field is left
        // untouched.
        if (new File(dir, type.getFileName()).exists()) {
            try {
                // The reader is opened on the first call and then returns one object per call.
                // Because it is not tied to a type, a call for another kind while a reader is open
                // still reads from the file already open.
                if (reader == null) {
                    reader = getCsvBackupReader(type);
                }
                result = reader.readObject();
                // At the end of the file the reader is closed and cleared, so the next call of any
                // kind reopens from the start of its own file.
                if (result == null) {
                    reader.close();
                    reader = null;
                }
            } catch (IOException e) {
                // On an I/O error the reader is closed quietly and dropped, so a later call starts
                // fresh, and the error is rethrown as MIRException.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                    }
                }
                reader = null;
                throw new MIRException(e.getMessage(), e);
            }
        }
        return (T) result;
    }

    @Override
    public SchemaChecksumData loadChecksumData() throws MIRException {
        // Starts from the current date, a random int and false. The date and flag are then
        // overwritten from checksum_data.csv.
        SchemaChecksumData result = new SchemaChecksumData(new MIRDate(new Date()), new Random().nextInt(Integer.MAX_VALUE), false);
        File file = new File(dir, "checksum_data.csv");
        try (SimpleCsvReader r = new SimpleCsvReader(file, SimpleCsvOptions.EXCEL_US)) {
            List<String> d = r.getNextLine();
            result.setLastModificationDate(new MIRDate(d.get(0)));
            try {
                // A non-numeric objects count leaves the count as the constructor set it.
                result.setObjectsCount(Long.parseLong(d.get(1)));
            } catch (NumberFormatException ex) {
                // ignore
            }
            result.setChecksumDataSupported(Boolean.parseBoolean(d.get(2)));
        } catch (IOException e) {
            throw new MIRException(e.getMessage(), e);
        }
        return result;
    }
}
