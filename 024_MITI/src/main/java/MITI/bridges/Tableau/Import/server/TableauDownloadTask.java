/*
 * Runs one download and turns its outcome into the object's status. A true result from download
 * marks the object Downloaded. A false result leaves its status as it was. Any exception is first
 * logged by the subclass's fail and then marks the object Corrupted. The workbook and data source
 * subclasses differ only in their log messages and the connection call they make; the data source
 * one also passes the package type.
 */
package MITI.bridges.Tableau.Import.server;

import MITI.bridges.Tableau.Import.file.MIRTableauImport.TableauInputType;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectStatus;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.messages.MIRTableau.MBI_TABLEAU;

import java.io.File;

/** Downloads a workbook or data source of the server into a folder; one that fails is marked corrupted. */
abstract class TableauDownloadTask<T extends TableauBrowseObjectBase> implements Runnable {
	/**
	 * Passed to the connection's download methods as their attempt limit; the retrying itself
	 * happens there, not in this class.
	 */
	private static final int MAX_ATTEMPTS = 3;

	final File folder;
	final T object;
	final TableauServerConnectionBase reader;

	TableauDownloadTask(File folder, T object, TableauServerConnectionBase reader) {
		this.folder = folder;
		this.object = object;
		this.reader = reader;
	}

	abstract boolean download(int maxAttempts) throws Exception;

	abstract void fail(Exception e);

	@Override
	public void run() {
		try {
			// setStatus also reports to the object's registered statistics, so the counts change
			// as each task ends.
			if (download(MAX_ATTEMPTS))
				object.setStatus(TableauBrowseObjectStatus.Downloaded);
		} catch (Exception e) {
			// Logging comes first, then Corrupted is set, so after an exception the status is
			// never left as Downloaded.
			fail(e);
			object.setStatus(TableauBrowseObjectStatus.Corrupted);
		}
	}

	static class TableauWorkbookDownloadTask extends TableauDownloadTask<TableauBrowseWorkbook> {
		TableauWorkbookDownloadTask(File folder, TableauBrowseWorkbook workbook, TableauServerConnectionBase reader) {
			super(folder, workbook, reader);
		}

		@Override
		boolean download(int maxAttempts) throws Exception {
			// Workbooks are logged with their content URL, data sources below with their id.
			MBI_TABLEAU.STS_SERVER_DOWNLOAD_WORKBOOK.log(object.getName(), object.getRepositoryUrl());
			return reader.downloadWorkbook(object, folder, maxAttempts);
		}

		@Override
		void fail(Exception e) {
			MBI_TABLEAU.ERR_ERROR_DOWNLOADING_WORKBOOK.log(e, object.getName(), e.toString());
		}
	}

	static class TableauDatasourceDownloadTask extends TableauDownloadTask<TableauBrowseDatasource> {
		/**
		 * The package type is handed to the connection unchanged.
		 */
		private final TableauInputType type;

		TableauDatasourceDownloadTask(File folder, TableauBrowseDatasource datasource, TableauServerConnectionBase reader, TableauInputType type) {
			super(folder, datasource, reader);
			this.type = type;
		}

		@Override
		boolean download(int maxAttempts) throws Exception {
			MBI_TABLEAU.STS_SERVER_DOWNLOAD_DATASOURCE.log(object.getName(), object.getId());
			return reader.downloadDatasource(object, folder, maxAttempts, type);
		}

		@Override
		void fail(Exception e) {
			MBI_TABLEAU.ERR_ERROR_DOWNLOADING_DATASOURCE.log(e, object.getName(), e.toString());
		}
	}
}
