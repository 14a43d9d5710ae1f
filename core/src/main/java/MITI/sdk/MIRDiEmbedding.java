/*
 * Joins an embedding to a client and a supplier design content; each getter reads, with one(), the
 * same role string its add method links.
 */
package MITI.sdk;

public class MIRDiEmbedding extends MIRRepositoryObject
{
	/**
	 * Only this link adds OWNED to ONE.
	 */
	public boolean addClientDiDesignContent(MIRDiDesignContent value) { return link("ClientDiDesignContent", value, "ClientOfDiEmbedding", ONE | OWNED); }
	public boolean addSupplierDiDesignContent(MIRDiDesignContent value) { return link("SupplierDiDesignContent", value, "SupplierOfDiEmbedding", ONE); }
	public MIRDiDesignContent getClientDiDesignContent() { return (MIRDiDesignContent) one("ClientDiDesignContent"); }
	public MIRDiDesignContent getSupplierDiDesignContent() { return (MIRDiDesignContent) one("SupplierDiDesignContent"); }
}
