/*
 * Sits between the SAP HANA loader and its consumer and records the stream as it passes. Each
 * getNext method pulls the next object from the wrapped loader, appends it to its kind's CSV file
 * in the backup folder and returns it unchanged. A null from the loader closes the file, which
 * lets the next kind open its own. Only one writer is open at a time, so the consumer must read
 * each kind to its end in turn, the same order the reader replays.
 */
package MITI.bridges.jdbc4.Import.database.backup;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupWriter;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.saphana.CdsView;
import MITI.bridges.jdbc4.Import.database.saphana.Package;
import MITI.bridges.jdbc4.Import.database.saphana.RemoteSource;
import MITI.bridges.jdbc4.Import.database.saphana.SchemaMapping;
import MITI.bridges.jdbc4.Import.database.saphana.SharedDimension;
import MITI.bridges.jdbc4.Import.database.saphana.TableFunctionColumn;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualColumn;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualTable;
import MITI.bridges.jdbc4.Import.database.saphana.metadata.SapHanaStreamingLoader;

import java.io.File;
import java.io.IOException;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;

/** Writes the backup of a SAP HANA import: the common objects, and each SAP HANA kind to a file of its own. */
public class SapHanaBackupStreamWriter extends BackupStreamWriter implements SapHanaStreamingLoader {
	/**
	 * Writer for the kind being recorded. It is created on the first non-null object, so a kind
	 * with no objects leaves no file behind.
	 */
	private CsvBackupWriter hanaWriter;

	public SapHanaBackupStreamWriter(File dir, StreamingLoader loader) {
		super(dir, loader);
	}

	@Override
	protected BackupStreamWriter getBackupStreamWriter(File dir, StreamingLoader loader) throws MIRException {
		return new SapHanaBackupStreamWriter(dir, loader);
	}

	/** @return the file of the objects of a SAP HANA kind, e.g. hana_package.csv */
	static File file(File dir, Class<?> c) {
		// The simple class name is lower-cased, so CdsView goes to hana_cdsview.csv; the reader
		// builds its path with this same method.
		return new File(dir, "hana_" + c.getSimpleName().toLowerCase() + ".csv");
	}

	/**
	 * The cast assumes the wrapped loader also serves the SAP HANA kinds.
	 */
	private SapHanaStreamingLoader hana() {
		return (SapHanaStreamingLoader) loader;
	}

	/** Writes the object to the file of its kind; the end of the stream (null) closes the file. */
	private <T extends DbObject> T save(Class<T> c, T o) throws MIRException {
		try {
			if (o != null) {
				if (hanaWriter == null) {
					hanaWriter = new CsvBackupWriter(file(dir, c));
				}
				hanaWriter.writeObject(o);
			} else if (hanaWriter != null) {
				hanaWriter.close();
				hanaWriter = null;
			}
			// The object passes through untouched, so the consumer sees exactly what the loader
			// gave.
			return o;
		} catch (IOException e) {
			// On an I/O failure the writer is dropped; a later object makes a new CsvBackupWriter
			// for the kind's file.
			hanaWriter = null;
			throw new MIRException(e.getMessage(), e);
		}
	}

	@Override public Package getNextPackage() throws MIRException { return save(Package.class, hana().getNextPackage()); }
	@Override public VirtualColumn getNextVirtualColumn() throws MIRException { return save(VirtualColumn.class, hana().getNextVirtualColumn()); }
	@Override public SchemaMapping getNextSchemaMapping() throws MIRException { return save(SchemaMapping.class, hana().getNextSchemaMapping()); }
	@Override public RemoteSource getNextRemoteSource() throws MIRException { return save(RemoteSource.class, hana().getNextRemoteSource()); }
	@Override public VirtualTable getNextVirtualTable() throws MIRException { return save(VirtualTable.class, hana().getNextVirtualTable()); }
	@Override public TableFunctionColumn getNextTableFunctionColumn() throws MIRException { return save(TableFunctionColumn.class, hana().getNextTableFunctionColumn()); }
	@Override public CdsView getNextCdsView() throws MIRException { return save(CdsView.class, hana().getNextCdsView()); }
	@Override public SharedDimension getNextSharedDimension() throws MIRException { return save(SharedDimension.class, hana().getNextSharedDimension()); }
}
