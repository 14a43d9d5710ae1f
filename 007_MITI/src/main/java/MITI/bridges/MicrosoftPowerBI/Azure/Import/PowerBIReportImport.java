/*
 * Builds the store model of one service report from its JSON wrapper: the model copies name,
 * author and times from the given store content and is added to it, then gets a "Report" design
 * package holding one report whose pages are added in list order. Only the data type converter and
 * the report are kept from the constructor arguments. The caller must pass store content that has
 * its author and times already set, since they are copied as they are.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

/**
 * Builds the model of one service report: a report (in the "Report" package) with its pages in
 * their order. The dataset it reads is linked by the caller through a connection between contents.
 */
public class PowerBIReportImport {
	private final MIRDataTypeConverter dataTypeConverter;
	private final PowerBIReport report;

	public PowerBIReportImport(MIRLogger logger, RestClient restClient, MIMBCache cache, MIRDataTypeConverter dataTypeConverter, MIRMicrosoftPowerBIImport bridge, PowerBIReport report, DataSet dataSet) {
		this.dataTypeConverter = dataTypeConverter;
		this.report = report;
	}

	/**
	 * Each call makes and adds a new model, so calling it twice for the same content adds two
	 * models.
	 */
	public MIRStoreModel importPowerBiReport(MIRStoreContent storeContent) throws MIRException {
		MIRStoreModel model = new MIRStoreModel();
		model.setFrom(storeContent);
		model.setName(report.getName());
		model.setAuthor(storeContent.getAuthor());
		model.setCreationTime(storeContent.getCreationTime());
		model.setModifier(storeContent.getModifier());
		model.setModificationTime(storeContent.getLastModificationTime());
		model.setStoreType((byte) 4);
		storeContent.addModel(model);
		// The target data store is only set when a converter was given.
		if (dataTypeConverter != null) MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		// The package is marked as not user-defined.
		MIRDesignPackage designPackage = new MIRDesignPackage();
		designPackage.setName("Report");
		designPackage.setUserDefined(false);
		model.addDesignPackage(designPackage);

		MIRReport mirReport = new MIRReport();
		mirReport.setName(report.getName());
		mirReport.setNativeId(report.getId());
		mirReport.setNativeType(report.getType());
		designPackage.addNamespaceElement(mirReport);

		// Fallback position for pages without an order: the page's index in the list.
		short position = 0;
		for (PowerBIReportPage page : report.getPages()) {
			MIRReportPage reportPage = new MIRReportPage();
			// The display name is preferred; the page name, which is also its native id, is the
			// fallback.
			reportPage.setName(page.getDisplayName() != null ? page.getDisplayName() : page.getName());
			reportPage.setNativeId(page.getName());
			// An explicit order wins over the index. Example: pages with orders null, 5, null get
			// positions 0, 5, 2, because the counter advances for every page. An order outside the
			// short range is truncated by shortValue.
			reportPage.setPosition(page.getOrder() != null ? page.getOrder().shortValue() : position);
			mirReport.addReportItem(reportPage);
			position++;
		}
		return model;
	}
}
