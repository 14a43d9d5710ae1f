/*
 * A MIRReportItem subtype with no members of its own.
 */
package MITI.sdk;

public class MIRReportPageBody extends MIRReportItem
{
}
