/*
 * Records a database metadata import to disk while passing it through unchanged: each call is
 * forwarded to a wrapped StreamingLoader, and every object it returns is also written to a CSV
 * file in this instance's directory. Sub-loaders become nested BackupStreamWriter instances over
 * subdirectories, each saving its server properties in props.csv. Only one CsvBackupWriter is open
 * at a time; it is created for the type of the first non-null object and closed when the wrapped
 * loader returns null. Callers must therefore drain one getNext method until it returns null
 * before calling another.
 */
package MITI.bridges.jdbc4.Import.backup;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupWriter;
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
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BackupStreamWriter implements StreamingLoader {
	
	/**
	 * Backup directory for this loader; created, with any missing parents, by the constructor.
	 */
	protected File dir;
	/**
	 * Wrapped loader that supplies every object and property this class returns.
	 */
	protected StreamingLoader loader;
	/**
	 * Writer for the object type currently being streamed, or null between types.
	 */
	protected CsvBackupWriter writer;
	
	public BackupStreamWriter(File dir, StreamingLoader loader) {
		this.dir = dir;
		this.loader = loader;
		dir.mkdirs();
	}
	
	@Override
	public StreamingLoader subLoader(String name) throws MIRException {
		File dir = null;
		// A plain name is used as the subdirectory only if it passes the probe and no entry of
		// that name exists yet, so a repeated name falls through to the hashed directory.
		if(isValidFileName(this.dir, name) && ! new File(this.dir, name).exists())
			dir = new File(this.dir, name);
		else{
			// Names such as "a/b" get a directory named after their hash code, and the real name
			// is kept in name.csv; mkdir must run first so the CSV file can be created inside it.
			dir = new File(this.dir, Integer.toString(name.hashCode()));
			dir.mkdir();
			try (SimpleCsvWriter writer = new SimpleCsvWriter(new File(dir, "name.csv"), SimpleCsvOptions.EXCEL_US)) {
				writer.printLine(new String[]{name});
			}catch (IOException ex){
				throw new MIRException(ex.getMessage(), ex);
			}
		}
		// The plain-name directory is not created here; the new instance's constructor creates it.
		BackupStreamWriter ret = getBackupStreamWriter(dir, loader.subLoader(name));
		// Each sub-loader's server properties are saved as soon as it is created, before any
		// objects are streamed.
		ret.saveProperties();
		return ret;
	}

	/**
	 * Characters rejected by isValidFileName, checked one by one against the name.
	 */
	private static String invalidFileNameChars = "\\/:*?\"<>|";

	/**
	 * Is the file system able to cope with a string being a file?
	 * Unfortunately Java's API only exposes this for creation of files, not names of existing files
	 * @param file file
	 * @param name soon-to-be subfile name
	 * @return file names are valid
	 */
	public static boolean isValidFileName(File file, String name){
		// Check for specified characters - not completely accurate as one of these characters is valid on some file systems
		char[] Array = name.toCharArray();
		final int Length = Array.length;
		for(int Index = 0; Index < Length; Index++)
			if(invalidFileNameChars.indexOf(Array[Index]) >= 0)
				return false;
		// Probes the file system by creating and deleting a sibling directory named name plus
		// "__", so an existing entry with the real name is not touched.
		file=new File(file,name+"__");
		if(file.exists())
			return false;
		// The result depends on both mkdirs and delete succeeding; if the probe is left behind,
		// false is returned.
		if(file.mkdirs())
			return file.delete();
		else
			return false;
	}

	/**
	 * Factory used by subLoader, so a subclass that overrides it gets nested writers of its own
	 * type.
	 */
	protected BackupStreamWriter getBackupStreamWriter(File dir, StreamingLoader loader) throws MIRException {
		return new BackupStreamWriter(dir, loader);
	}

	@Override
	public StreamingLoader getRootLoader() {
		return loader.getRootLoader();
	}
	
	public void saveOptions(BridgeOptions bo, List<String> ignoredProperties) throws MIRException {
		bo.save(new File(dir, "options.csv"), ignoredProperties);
	}

	/**
	 * Writes one CSV row of twelve fields in a fixed order (type, mapping code, three version
	 * numbers, version string, domain, host, database, escaped description, server case, catalog
	 * support); any reader of props.csv depends on this order.
	 */
	public void saveProperties() throws MIRException {
		try (SimpleCsvWriter writer = new SimpleCsvWriter(new File(dir, "props.csv"), SimpleCsvOptions.EXCEL_US)) {
			writer.printLine(new String[]{loader.getDbType(), 
					loader.getDatatypeMappingCode(), 
					String.valueOf(loader.getMajorVersion()), 
					String.valueOf(loader.getMinorVersion()), 
					String.valueOf(loader.getReleaseVersion()), 
					loader.getStrVersion(), 
					loader.getDomainName(), 
					loader.getHostName(), 
					loader.getDbName(), 
					CsvBackupWriter.escapeText(loader.getDescription()), 
					String.valueOf(loader.getServerCase()), 
					String.valueOf(loader.isCatalogSupported())});
		} catch (IOException ex) {
			throw new MIRException(ex.getMessage(), ex);
		}
	}

	/**
	 * Writes one row to checksum_data.csv: the modification date's toString text, the object
	 * count, and the supported flag.
	 */
	public void saveChecksumData(SchemaChecksumData checksumData) throws MIRException{
		try (SimpleCsvWriter writer = new SimpleCsvWriter(new File(dir, "checksum_data.csv"), SimpleCsvOptions.EXCEL_US)) {
			writer.printLine(new String[]{
					checksumData.getLastModificationDate().toString(),
					String.valueOf(checksumData.getObjectsCount()),
					String.valueOf(checksumData.isChecksumDataSupported())
			});
		} catch (IOException ex) {
			throw new MIRException(ex.getMessage(), ex);
		}
	}
	
	@Override
	public String getDbType() {
		return loader.getDbType();
	}

	@Override
	public String getDatatypeMappingCode() {
		return loader.getDatatypeMappingCode();
	}
	
	@Override
	public int getMajorVersion() {
		return loader.getMajorVersion();
	}

	@Override
	public int getMinorVersion() {
		return loader.getMinorVersion();
	}

	@Override
	public int getReleaseVersion() {
		return loader.getReleaseVersion();
	}

	@Override
	public String getStrVersion() {
		return loader.getStrVersion();
	}

	@Override
	public String getDomainName() {
		return loader.getDomainName();
	}
	
	@Override
	public String getHostName() {
		return loader.getHostName();
	}

	@Override
	public String getDbName() {
		return loader.getDbName();
	}

	@Override
	public String getDescription() {
		return loader.getDescription();
	}
	
	@Override
	public byte getServerCase() {
		return loader.getServerCase();
	}

	@Override
	public Catalog getDefaultCatalog() throws MIRException {
		return loader.getDefaultCatalog();
	}

	@Override
	public boolean isCatalogSupported() {
		return loader.isCatalogSupported();
	}
	

	/**
	 * Each getNext method below forwards to the wrapped loader and routes the result through
	 * process with the matching CsvType.
	 */
	@Override
	public Catalog getNextCatalog() throws MIRException {
		return process(CsvType.CATALOG, loader.getNextCatalog());
	}

	@Override
	public Schema getNextSchema() throws MIRException {
		return process(CsvType.SCHEMA, loader.getNextSchema());
	}

	@Override
	public Classifier getNextClassifier() throws MIRException {
		return process(CsvType.CLASSIFIER, loader.getNextClassifier());
	}

	@Override
	public Feature getNextFeature() throws MIRException {
		return process(CsvType.FEATURE, loader.getNextFeature());
	}

	@Override
	public KeyColumn getNextCkColumn() throws MIRException {
		return process(CsvType.CK_COLUMN, loader.getNextCkColumn());
	}
	
	@Override
	public Association getNextFkColumn() throws MIRException {
		return process(CsvType.FK_COLUMN, loader.getNextFkColumn());
	}

	@Override
	public IndexMember getNextIdxMember() throws MIRException {
		return process(CsvType.IDX_MEMBER, loader.getNextIdxMember());
	}

	@Override
	public Procedure getNextProcedure() throws MIRException {
		return process(CsvType.PROCEDURE, loader.getNextProcedure());
	}
	
	@Override
	public Argument getNextArgument() throws MIRException {
		return process(CsvType.ARGUMENT, loader.getNextArgument());
	}
	
	@Override
	public Synonym getNextPrivSynonym() throws MIRException {
		return process(CsvType.PRIVATE_SYNONYM, loader.getNextPrivSynonym());
	}
	
	@Override
	public Synonym getNextPubSynonym() throws MIRException {
		return process(CsvType.PUBLIC_SYNONYM, loader.getNextPubSynonym());
	}
	
	@Override
	public SqlText getNextSqlText() throws MIRException {
		return process(CsvType.SQL_TEXT, loader.getNextSqlText());
	}
	
	@Override
	public Trigger getNextTrigger() throws MIRException {
		return process(CsvType.TRIGGER, loader.getNextTrigger());
	}

	@Override
	public Sequence getNextSequence() throws MIRException {
		return process(CsvType.SEQUENCE, loader.getNextSequence());
	}

    @Override
    public Constraint getNextConstraint() throws MIRException {
        return process(CsvType.CONSTRAINT, loader.getNextConstraint());
    }

	/**
	 * Opens the CSV output for type t in this directory; protected so subclasses can supply
	 * another writer.
	 */
	protected CsvBackupWriter getCsvBackupWriter(CsvType t) throws IOException {
		return new CsvBackupWriter(dir,t);
	}

	/**
	 * Returns o unchanged, so callers see exactly what the wrapped loader produced.
	 */
	protected <T extends DbObject> T process(CsvType t, T o) throws MIRException {
		try {
			if (o != null) {
				// The writer is created lazily with the type t of the first object, and later
				// objects are appended to it until a null arrives.
				if(writer == null)
					writer = getCsvBackupWriter(t);
				writer.writeObject(o);
			}else {
				// A null result marks the end of a type's stream: the writer is closed and cleared
				// so the next type opens its own file.
				if(writer != null) {
					writer.close();
					writer = null;
				}
			}
			return o;
		} catch (IOException ex) {
			// Errors from closing are ignored so that the original IOException is the one
			// rethrown.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex1) {
				}
			}
			// The writer is cleared so the next call opens a new one.
			writer = null;
			throw new MIRException(ex.getMessage(), ex);
		}
	}

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		// Checksum data is saved after it is fetched and before it is returned, so a write failure
		// prevents the return.
		SchemaChecksumData checksumData =  loader.loadChecksumData();
		saveChecksumData(checksumData);
		return checksumData;
	}

	@Override
	public void setIsLoadFromCache(boolean value) {
		loader.setIsLoadFromCache(value);
	}
}
