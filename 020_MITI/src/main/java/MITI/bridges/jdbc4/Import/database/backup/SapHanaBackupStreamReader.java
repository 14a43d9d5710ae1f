/*
 * Replays a SAP HANA import from the CSV files the writer left in a backup folder. Each getNext
 * method reads the next object of its kind from that kind's file and returns null once the file is
 * exhausted or absent. Only one CSV reader is open at a time, held in hanaReader. Callers must
 * therefore drain one kind until null before asking for another, because the open reader stays on
 * its first file.
 */
package MITI.bridges.jdbc4.Import.database.backup;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupReader;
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
import MITI.bridges.jdbc4.Import.backup.BackupStreamReader;

/** Reads back the backup SapHanaBackupStreamWriter wrote, the SAP HANA kinds included. */
public class SapHanaBackupStreamReader extends BackupStreamReader implements SapHanaStreamingLoader {
	/**
	 * Reader for the kind now being read; null between kinds.
	 */
	private CsvBackupReader hanaReader;

	public SapHanaBackupStreamReader(File dir) {
		super(dir);
	}

	/**
	 * Returns this class, so any reader the base class makes for another folder also serves the
	 * SAP HANA kinds.
	 */
	@Override
	protected BackupStreamReader getBackupStreamReader(File d) {
		return new SapHanaBackupStreamReader(d);
	}

	/** @return the next object of the file of its kind, null at its end or when the backup has none */
	private <T extends DbObject> T read(Class<T> c) throws MIRException {
		// The path comes from the writer's own file method, so both sides agree on the name.
		File file = SapHanaBackupStreamWriter.file(dir, c);
		// A kind that was never written has no file and reads as an empty stream.
		if (!file.exists()) {
			return null;
		}
		try {
			if (hanaReader == null) {
				hanaReader = new CsvBackupReader(file, c);
			}
			T o = c.cast(hanaReader.readObject());
			// readObject returning null marks the end of the file; the reader is closed and
			// cleared so the next kind opens its own file.
			if (o == null) {
				hanaReader.close();
				hanaReader = null;
			}
			return o;
		} catch (IOException e) {
			// With the reader dropped, a later call opens the file again and starts over from its
			// first object.
			hanaReader = null;
			throw new MIRException(e.getMessage(), e);
		}
	}

	@Override public Package getNextPackage() throws MIRException { return read(Package.class); }
	@Override public VirtualColumn getNextVirtualColumn() throws MIRException { return read(VirtualColumn.class); }
	@Override public SchemaMapping getNextSchemaMapping() throws MIRException { return read(SchemaMapping.class); }
	@Override public RemoteSource getNextRemoteSource() throws MIRException { return read(RemoteSource.class); }
	@Override public VirtualTable getNextVirtualTable() throws MIRException { return read(VirtualTable.class); }
	@Override public TableFunctionColumn getNextTableFunctionColumn() throws MIRException { return read(TableFunctionColumn.class); }
	@Override public CdsView getNextCdsView() throws MIRException { return read(CdsView.class); }
	@Override public SharedDimension getNextSharedDimension() throws MIRException { return read(SharedDimension.class); }
}
