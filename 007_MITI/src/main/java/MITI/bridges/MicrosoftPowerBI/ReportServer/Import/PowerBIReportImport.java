package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.File.Import.MIRMicrosoftPowerBIFileImport;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Imports a Power BI report of the report server: its .pbix is downloaded and read by the Power
 * BI file import, and the model becomes the content's model. Without a file the content gets an
 * empty report model.
 */
public class PowerBIReportImport {
	private final RestClient restClient;

	public PowerBIReportImport(MIRLogger logger, RestClient restClient, MIMBCache cache) {
		this.restClient = restClient;
	}

	public MIRModel importPowerBiReport(MIRStoreContent storeContent, PowerBIReport report) throws MIRException {
		File file = restClient.getPowerBIReportContent(report);
		MIRStoreModel model;
		// Without a downloaded file the content still gets a named model, just an empty one.
		if (RestClient.isAvailable(file)) {
			BridgeOptions options = new BridgeOptions();
			options.addOption(MBI_PWBI.BP_FILE, file.getPath());
			// The Power BI file import reads the downloaded .pbix.
			model = new MIRMicrosoftPowerBIFileImport().run(options);
		} else {
			model = new MIRStoreModel();
			model.setStoreType((byte) 4);
		}
		// Name, origin, authors and times always come from the catalog content, overriding
		// whatever the file import set.
		model.setName(report.getName());
		model.setFrom(storeContent);
		model.setAuthor(storeContent.getAuthor());
		model.setCreationTime(storeContent.getCreationTime());
		model.setModifier(storeContent.getModifier());
		model.setModificationTime(storeContent.getLastModificationTime());
		// The model is added to the content here, so callers must not add it again.
		storeContent.addModel(model);
		return model;
	}
}
