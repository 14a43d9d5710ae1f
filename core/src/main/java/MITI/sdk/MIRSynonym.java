/*
 * A namespace element linked to one model object under ModelObject.
 */
package MITI.sdk;

public class MIRSynonym extends MIRNamespaceElement
{
	public MIRModelObject getModelObject() { return (MIRModelObject) one("ModelObject"); }
}
