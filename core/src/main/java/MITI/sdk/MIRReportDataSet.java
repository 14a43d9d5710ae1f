/*
 * A MIRClassifier subtype that adds no members of its own.
 */
package MITI.sdk;

public class MIRReportDataSet extends MIRClassifier
{
}
