/*
 * A repository object that owns property element type scopes, which point back through the
 * Repository role and are read through an iterator.
 */
package MITI.sdk;

import java.util.Iterator;

public class MIRRepository extends MIRRepositoryObject
{
	public boolean addPropertyElementTypeScope(MIRPropertyElementTypeScope value) { return link("PropertyElementTypeScope", value, "Repository", OTHER_ONE | OWNS); }
	public <T extends MIRPropertyElementTypeScope> Iterator<T> getPropertyElementTypeScopeIterator() { return iter("PropertyElementTypeScope"); }
}
