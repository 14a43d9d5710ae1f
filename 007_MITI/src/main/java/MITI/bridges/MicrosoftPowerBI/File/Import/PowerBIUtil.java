package MITI.bridges.MicrosoftPowerBI.File.Import;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportDataSet;

/** Helpers of the Power BI file import. */
public class PowerBIUtil {
	/** The report's data set of that name; made and added to the report when create is set, else null. */
	public static MIRReportDataSet getReportDataSet(MIRReport report, String name, boolean create) {
		MIRClassifier classifier = report.getClassifier(name);
		// A classifier of that name that is not a data set is never returned; with create set, a
		// new data set is added.
		if (classifier instanceof MIRReportDataSet) return (MIRReportDataSet) classifier;
		if (!create) return null;
		MIRReportDataSet dataSet = new MIRReportDataSet();
		dataSet.setName(name);
		report.addClassifier(dataSet);
		return dataSet;
	}
}
