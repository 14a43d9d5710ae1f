/*
 * Data set subtype adding no members; MIRElementType numbers it 89.
 */
package MITI.sdk;

public class MIRFilter extends MIRDataSet
{
}
