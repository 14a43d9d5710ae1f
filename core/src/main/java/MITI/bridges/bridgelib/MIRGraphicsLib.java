package MITI.bridges.bridgelib;

import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRPresentationElement;

import java.util.ArrayList;

/** Diagrams: their name, and their presentation elements kept in step with the objects they show. */
public class MIRGraphicsLib
{
	/** The diagram's name, "Diagram" when it has none. */
	public static String getDiagramName(MIRClassDiagram diagram)
	{
		return diagram.getName() == null || diagram.getName().isEmpty() ? "Diagram" : diagram.getName();
	}

	/** Removes the presentation elements that show nothing, and makes each object shown one of the diagram's elements. */
	public static void verifyDiagram(MIRClassDiagram diagram)
	{
		// A copy is iterated, since deleting an element may change the diagram's list.
		for (MIRPresentationElement p : new ArrayList<MIRPresentationElement>(diagram.getPresentationElements()))
		{
			MIRModelObject subject = p.getSubjectModelObject();
			if (subject == null)
			{
				p.delete();
			}
			else if (subject instanceof MIRModelElement && !diagram.containsModelElement((MIRModelElement) subject))
			{
				diagram.addModelElement((MIRModelElement) subject);
			}
		}
	}
}
