/*
 * Resolves an alias to the actual type by following its AliasOfType link onward, giving null when
 * no alias target is linked.
 */
package MITI.sdk;

public class MIRAliasType extends MIRDerivedType
{
	public MIRType getActualType() { MIRType t = getAliasOfType(); return t == null ? null : t.getActualType(); }
	public MIRType getAliasOfType() { return (MIRType) one("AliasOfType"); }
}
