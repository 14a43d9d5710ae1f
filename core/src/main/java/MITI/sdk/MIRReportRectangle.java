/*
 * A MIRReportItem subtype that adds no members of its own.
 */
package MITI.sdk;

public class MIRReportRectangle extends MIRReportItem
{
}
