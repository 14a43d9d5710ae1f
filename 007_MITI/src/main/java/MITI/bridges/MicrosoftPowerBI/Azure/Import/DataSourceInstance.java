package MITI.bridges.MicrosoftPowerBI.Azure.Import;

public class DataSourceInstance {
}
