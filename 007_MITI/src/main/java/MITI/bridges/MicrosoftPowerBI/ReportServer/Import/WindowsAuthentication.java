package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

public class WindowsAuthentication {
}
