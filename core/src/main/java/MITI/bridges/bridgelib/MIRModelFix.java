package MITI.bridges.bridgelib;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPresentationElement;
import MITI.sdk.MIRShape;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

/** Removes the objects of a model that cannot stand as they are. */
public class MIRModelFix
{
	private final MIRLogger logger;

	public MIRModelFix(MIRLogger logger)
	{
		this.logger = logger;
	}

	/** Foreign keys without candidate key or columns, column maps of keys without both columns, and presentation elements that show nothing (but free shapes: notes, texts). */
	public void deleteInvalidObjects(MIRStoreModel model)
	{
		for (MIRForeignKey fk : MIRReportingLib.collect(model, MIRForeignKey.class))
		{
			if (fk.getCandidateKey() == null || fk.getAttributeCount() == 0)
			{
				delete(fk);
			}
		}
		// Collected anew after the foreign key pass, so it sees that pass's deletions.
		for (MIRAssociationRoleNameMap arnm : MIRReportingLib.collect(model, MIRAssociationRoleNameMap.class))
		{
			if (arnm.getSourceAttribute() == null || arnm.getForeignKey() == null)
			{
				delete(arnm);
			}
		}
		for (MIRPresentationElement p : MIRReportingLib.collect(model, MIRPresentationElement.class))
		{
			if (p.getSubjectModelObject() == null && !(p instanceof MIRShape))
			{
				delete(p);
			}
		}
	}

	private void delete(MIRObject object)
	{
		// The path is read before the object is deleted.
		BLIB.DBG_DEBUG.log(logger, "Invalid object removed: " + object.getPath(false));
		object.recursiveDelete();
	}
}
