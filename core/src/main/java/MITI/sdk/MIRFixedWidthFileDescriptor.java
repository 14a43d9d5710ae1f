package MITI.sdk;

public class MIRFixedWidthFileDescriptor extends MIRFlatFileDescriptor
{
}
