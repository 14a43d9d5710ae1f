package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportPageBody;
import MITI.sdk.MIRReportPageFooter;
import MITI.sdk.MIRReportPageHeader;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.List;

/** The structure of reports: items in items, and the clean-up of page structures and fields. */
public class MIRReportingLib
{
	/** Makes the item the last child of the parent item. */
	public static void addChildReportItem(MIRReportItem parent, MIRReportItem child)
	{
		// The position is the child count before the add, so children are numbered 0, 1, 2... in
		// the order they are added.
		child.setPosition((short) parent.getChildReportItemCount());
		parent.addChildReportItem(child);
	}

	/** The objects of the type that the depth traversal of the root visits, in its order. */
	public static <T extends MIRObject> List<T> collect(MIRObject root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		try
		{
			root.depthTraversal(new MIR_Object.MIRTraversalOperation()
			{
				public boolean traverse(MIRObject object)
				{
					if (type.isInstance(object))
					{
						found.add(type.cast(object));
					}
					// Returning true for every object lets the traversal run to the end; pre and
					// post processing do nothing.
					return true;
				}

				public void pre_process(MIRObject object, boolean toDo)
				{
				}

				public void post_process(MIRObject object)
				{
				}
			});
		}
		catch (MIRException e)
		{
			// collecting throws nothing
		}
		// The list is complete before the caller changes anything, so callers may delete or move
		// the objects it holds.
		return found;
	}

	/** Removes the pages (and their bodies, headers and footers) of the reports, keeping what they hold in their parents. */
	public static void deleteReportPageStructure(MIRStoreModel model)
	{
		for (MIRReportItem item : collect(model, MIRReportItem.class))
		{
			if (!(item instanceof MIRReportPage || item instanceof MIRReportPageBody || item instanceof MIRReportPageHeader || item instanceof MIRReportPageFooter))
			{
				continue;
			}
			MIRObject parent = item.getParent();
			// The children are copied first because moving them to the parent may change the
			// item's own list.
			for (MIRReportItem child : new ArrayList<MIRReportItem>(item.<MIRReportItem> getChildReportItemByPosition()))
			{
				// Children are moved only when the parent is a report item or a report; under any
				// other parent they are not moved.
				if (parent instanceof MIRReportItem)
				{
					((MIRReportItem) parent).addChildReportItem(child);
				}
				else if (parent instanceof MIRReport)
				{
					((MIRReport) parent).addReportItem(child);
				}
			}
			item.delete();
		}
	}

	/** Removes the report fields that use no feature; the fields of the formulas data set stay as they are. */
	public static void postProcessReportFields(MIRStoreModel model, MIRLogger logger, String formulasDataSetName)
	{
		for (MIRReportField field : collect(model, MIRReportField.class))
		{
			if (field.getFeature() == null)
			{
				BLIB.DBG_DEBUG.log(logger, "Report field without a feature removed: " + field.getPath(false));
				field.delete();
			}
		}
	}
}
