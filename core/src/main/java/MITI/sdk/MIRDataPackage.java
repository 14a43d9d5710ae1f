/*
 * Package with no members of its own, the base of MIRConnectionDataPackage and MIRDatabaseSchema.
 */
package MITI.sdk;

public class MIRDataPackage extends MIRPackage
{
}
