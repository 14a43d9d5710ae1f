package MITI.bridges.MicrosoftSqlServerRs.Common;

/** An entry of the data source index for a shared data set. */
public class ReportServerDataSet extends ReportServerDataSource {
}
