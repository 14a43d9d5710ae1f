/*
 * Classifier subtype that adds no members to MIRClassifier.
 */
package MITI.sdk;

public class MIRFlatTextFile extends MIRClassifier
{
}
