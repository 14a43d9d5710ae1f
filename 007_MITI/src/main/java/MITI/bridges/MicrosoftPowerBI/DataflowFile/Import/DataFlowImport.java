package MITI.bridges.MicrosoftPowerBI.DataflowFile.Import;

public class DataFlowImport {
}
