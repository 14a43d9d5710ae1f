/*
 * A connected transformation subtype with no members of its own.
 */
package MITI.sdk;

public class MIRWriterTransformation extends MIRConnectedTransformation
{
}
