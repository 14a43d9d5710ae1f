/*
 * A join that links a left and a right query table and may nest a left join, forming a tree whose
 * top MIRSqlQuery holds. JoinType is a byte that reads 0 when unset.
 */
package MITI.sdk;

public class MIRQueryJoin extends MIRFeature
{
	/**
	 * The nested join is linked under LeftQueryJoin, and its side of the link is
	 * ParentOfLeftQueryJoin.
	 */
	public boolean addLeftQueryJoin(MIRQueryJoin value) { return link("LeftQueryJoin", value, "ParentOfLeftQueryJoin", ONE | OTHER_ONE | OWNS); }
	public boolean addLeftQueryTable(MIRQueryTable value) { return link("LeftQueryTable", value, "LeftOfQueryJoin", ONE | OTHER_ONE); }
	public boolean addRightQueryTable(MIRQueryTable value) { return link("RightQueryTable", value, "RightOfQueryJoin", ONE | OTHER_ONE); }
	public byte getJoinType() { return get("JoinType", (byte) 0); }
	public MIRQueryJoin getLeftQueryJoin() { return (MIRQueryJoin) one("LeftQueryJoin"); }
	public MIRQueryTable getLeftQueryTable() { return (MIRQueryTable) one("LeftQueryTable"); }
	public MIRQueryJoin getRightQueryJoin() { return (MIRQueryJoin) one("RightQueryJoin"); }
	public MIRQueryTable getRightQueryTable() { return (MIRQueryTable) one("RightQueryTable"); }
	public void setJoinType(byte value) { set("JoinType", value); }
}
