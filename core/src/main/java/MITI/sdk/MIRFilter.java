package MITI.sdk;

public class MIRFilter extends MIRClassifier
{
}
