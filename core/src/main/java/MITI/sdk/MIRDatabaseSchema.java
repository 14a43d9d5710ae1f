/*
 * Data package with no members of its own; everything comes from MIRDataPackage.
 */
package MITI.sdk;

public class MIRDatabaseSchema extends MIRDataPackage
{
}
