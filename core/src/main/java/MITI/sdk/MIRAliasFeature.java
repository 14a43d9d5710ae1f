/*
 * Declares no members of its own beyond those MIRFeature provides.
 */
package MITI.sdk;

public class MIRAliasFeature extends MIRFeature
{
}
