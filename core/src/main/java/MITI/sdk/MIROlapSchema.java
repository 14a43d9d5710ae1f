package MITI.sdk;

public class MIROlapSchema extends MIRDataPackage
{
}
