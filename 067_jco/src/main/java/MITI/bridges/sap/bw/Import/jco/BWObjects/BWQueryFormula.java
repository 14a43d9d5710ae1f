package MITI.bridges.sap.bw.Import.jco.BWObjects;

public class BWQueryFormula {
}
