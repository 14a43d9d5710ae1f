/*
 * Turns one downloaded object into a saved model. It parses the object's file and, for a workbook,
 * can merge in the data sources of its downloaded published sources. It then builds the model with
 * the import options and saves it through the mix manager under a lock. The saved file is copied
 * over the object's cached model when there is one. The status ends as Imported or
 * Imported_WithWarnings, or as Corrupted on any exception.
 */
package MITI.bridges.Tableau.Import.server;

import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectStatus;
import MITI.bridges.Tableau.Objects.TableauWorkbook;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports the downloaded file of a workbook or data source into the model of its store content,
 * saves it, and keeps a copy in the cache. A workbook model records the content URLs of the
 * published data sources it uses (system type old, ";" separated), read back from the cache.
 */
class TableauImportTask implements Runnable {
	private final MIRStoreContent content;
	private final TableauBrowseObjectBase object;
	private final MIRMixManager mixManager;
	private final boolean importUnused;
	private final boolean importOLAP;
	private final boolean embedDataSources;
	private final boolean extractDataSources;
	private final boolean importSheets;

	TableauImportTask(MIRStoreContent content, TableauBrowseObjectBase object, MIRMixManager mixManager, boolean importUnused, boolean importOLAP,
			boolean embedDataSources, boolean extractDataSources, boolean importSheets) {
		this.content = content;
		this.object = object;
		this.mixManager = mixManager;
		this.importUnused = importUnused;
		this.importOLAP = importOLAP;
		this.embedDataSources = embedDataSources;
		this.extractDataSources = extractDataSources;
		this.importSheets = importSheets;
	}

	@Override
	public void run() {
		MBI_TABLEAU.STS_SERVER_IMPORT_MODEL.log(object.getName());
		try {
			MIRTableauImport importer = new MIRTableauImport();
			TableauWorkbook workbook = importer.parse(object.getFile());
			// Only published sources that were downloaded, and so have a file, are merged; the
			// others add nothing here but still appear in the URL list below.
			if (embedDataSources && object instanceof TableauBrowseWorkbook)
				for (TableauBrowseDatasource ds : ((TableauBrowseWorkbook) object).getDatasources())
					if (ds.getFile() != null)
						workbook.getDatasources().addAll(new MIRTableauImport().parse(ds.getFile()).getDatasources());
			// The true argument and the option flags go straight to the importer, which defines
			// their effect.
			MIRStoreModel model = importer.importWorkbook(workbook, object.getName(), true, importUnused, importOLAP, importSheets, extractDataSources);
			if (object instanceof TableauBrowseWorkbook) {
				List<String> ids = new ArrayList<>();
				for (TableauBrowseDatasource ds : ((TableauBrowseWorkbook) object).getDatasources())
					ids.add(ds.getRepositoryUrl());
				// Sources with content URLs "Sales" and "Costs" give "Sales;Costs"; a workbook
				// with no sources gives an empty string.
				model.setSystemTypeOld(String.join(";", ids));
			}
			// The content holds the model only for this add, save and remove sequence; the lock on
			// the shared mix manager keeps tasks that use it from interleaving these three steps.
			synchronized (mixManager) {
				content.addModel(model);
				mixManager.saveModel(content);
				content.removeModel();
			}
			// The in-memory model is deleted once saved; the cache copy below reads the saved
			// file, not the model.
			model.delete();
			MIMBCacheResourceFile cached = object.getXmiFile();
			if (cached != null) {
				// REPLACE_EXISTING overwrites an earlier cached model, and setWritten then marks
				// the cache entry as written.
				Files.copy(mixManager.getFile(content).toPath(), cached.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
				cached.setWritten();
			}
			// Warnings are those of this task's own importer, so each object is judged on its own
			// import.
			object.setStatus(importer.containsWarnings() ? TableauBrowseObjectStatus.Imported_WithWarnings : TableauBrowseObjectStatus.Imported);
		} catch (Exception e) {
			// The object's kind only picks the log message; both kinds end as Corrupted.
			if (object instanceof TableauBrowseWorkbook)
				MBI_TABLEAU.ERR_ERROR_IMPORTING_WORKBOOK.log(e, object.getName(), e.toString());
			else
				MBI_TABLEAU.ERR_ERROR_IMPORTING_DATASOURCE.log(e, object.getName(), e.toString());
			object.setStatus(TableauBrowseObjectStatus.Corrupted);
		}
	}
}
