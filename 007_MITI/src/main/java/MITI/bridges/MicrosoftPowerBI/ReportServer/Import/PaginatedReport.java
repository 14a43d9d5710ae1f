package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

public class PaginatedReport {
}
