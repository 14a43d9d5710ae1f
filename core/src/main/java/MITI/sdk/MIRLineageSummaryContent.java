/*
 * Declares no members; it only inherits from MIRContent.
 */
package MITI.sdk;

public class MIRLineageSummaryContent extends MIRContent
{
}
