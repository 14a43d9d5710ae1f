package MITI.sdk.profiles.impl.memory;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

import java.util.ArrayList;
import java.util.List;

/** Finds the contents of a directory that supply each other in a loop, through their connections. */
public class MIRContentLoopDetector
{
	/** Whether some content reaches itself through the suppliers of its connections; stops at the first loop when asked. */
	public boolean detectLoops(MIRDirectoryStructureModel model, boolean stopAtFirstLoop) throws MIRException
	{
		// Every content of the directory, in traversal order.
		List<MIRContent> contents = new ArrayList<>();
		model.depthTraversal(new MIR_Object.MIRTraversalOperation()
		{
			public boolean traverse(MIRObject object)
			{
				if (object instanceof MIRContent)
					contents.add((MIRContent) object);
				return true;
			}

			public void pre_process(MIRObject object, boolean toDo)
			{
			}

			public void post_process(MIRObject object)
			{
			}
		});
		boolean found = false;
		for (MIRContent c : contents)
			if (reaches(c, c, new ArrayList<>()))
			{
				BLIB.DBG_DEBUG.log("Detected a loop of connections through " + c.getName());
				found = true;
				if (stopAtFirstLoop)
					break;
			}
		return found;
	}

	private static boolean reaches(MIRContent from, MIRContent to, List<MIRContent> path)
	{
		// The path is never trimmed on the way back, so a content is explored at most once per
		// start.
		path.add(from);
		for (MIRConnection c : from.getClientOfConnections())
		{
			MIRContent s = c.getSupplierStoreContent();
			// A connection back to its own content is skipped, so a content that supplies only
			// itself is not reported as a loop.
			if (s != null && s != from && (s == to || !path.contains(s) && reaches(s, to, path)))
				return true;
		}
		return false;
	}
}
