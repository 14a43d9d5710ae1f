/*
 * Declares no members of its own beyond those MIRClassifier provides.
 */
package MITI.sdk;

public class MIRAliasClassifier extends MIRClassifier
{
}
