/*
 * A MIRReportItem subtype that adds no members of its own.
 */
package MITI.sdk;

public class MIRReportText extends MIRReportItem
{
}
