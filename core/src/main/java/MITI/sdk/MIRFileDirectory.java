/*
 * Data package subtype that adds no members to MIRDataPackage.
 */
package MITI.sdk;

public class MIRFileDirectory extends MIRDataPackage
{
}
