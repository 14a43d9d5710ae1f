/*
 * A class standing for an SQL view. It stores the whole view statement and separate WHERE, GROUP
 * BY, HAVING and ORDER BY strings, each empty when unset. Byte codes for view type, statement type
 * and select type read 0 when unset. Associations that target this entity are reached through
 * DestinationOfSQLViewAssociation and can be counted, iterated or listed sorted.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRSQLViewEntity extends MIRClass
{
	/**
	 * The reverse side of MIRSQLViewAssociation.addDestinationSQLViewEntity; both sides use the
	 * same pair of roles, swapped.
	 */
	public boolean addDestinationOfSQLViewAssociation(MIRSQLViewAssociation value) { return link("DestinationOfSQLViewAssociation", value, "DestinationSQLViewEntity", OTHER_ONE); }
	public int getDestinationOfSQLViewAssociationCount() { return count("DestinationOfSQLViewAssociation"); }
	public <T extends MIRSQLViewAssociation> Iterator<T> getDestinationOfSQLViewAssociationIterator() { return iter("DestinationOfSQLViewAssociation"); }
	public SortedSet<MIRSQLViewAssociation> getDestinationOfSQLViewAssociations() { return sorted("DestinationOfSQLViewAssociation"); }
	public String getGroupByClause() { return get("GroupByClause", ""); }
	public String getHavingClause() { return get("HavingClause", ""); }
	public String getOrderByClause() { return get("OrderByClause", ""); }
	public byte getSelectType() { return get("SelectType", (byte) 0); }
	public String getViewStatement() { return get("ViewStatement", ""); }
	public byte getViewStatementType() { return get("ViewStatementType", (byte) 0); }
	public byte getViewType() { return get("ViewType", (byte) 0); }
	public String getWhereClause() { return get("WhereClause", ""); }
	public void setViewStatement(String value) { set("ViewStatement", value); }
	public void setViewStatementType(byte value) { set("ViewStatementType", value); }
	public void setViewType(byte value) { set("ViewType", value); }
}
