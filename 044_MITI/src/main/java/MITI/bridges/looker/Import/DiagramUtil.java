/*
 * Gets or makes the presentation element of a view or join on a class diagram. Each getter first
 * looks up an existing element through MIRBridgeLib.getPresentationElement, so repeated calls
 * return the same projection instead of adding another. add() places the subject on the diagram
 * and links the new projection to it.
 */
package MITI.bridges.looker.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRPresentationElement;
import MITI.sdk.MIRProjection;
import MITI.sdk.MIRRelationshipProjection;

/** Puts views and joins on an explore's diagram, once each. */
public class DiagramUtil {
    public static MIRProjection getDiagramProjection(MIRClassDiagram diagram, MIRClassifier view) {
        // Precondition: any element already linked to this view on the diagram is a MIRProjection;
        // otherwise the cast throws ClassCastException.
        MIRProjection projection = (MIRProjection) find(diagram, view);
        if (projection == null) {
            projection = new MIRProjection();
            projection.setName(view.getName());
            add(diagram, view, projection);
            // Display options are set only for a newly made projection; one found on the diagram
            // keeps its own.
            projection.setDisplayOptions((short) (4 | 8 | 0x10 | 0x20));
        }
        return projection;
    }

    /** The join's projection, with one for each of its roles, made the first time. */
    public static MIRRelationshipProjection getDiagramProjection(MIRClassDiagram diagram, MIRJoin join) {
        MIRRelationshipProjection projection = (MIRRelationshipProjection) find(diagram, join);
        if (projection == null) {
            projection = new MIRRelationshipProjection();
            projection.setName(join.getName());
            add(diagram, join, projection);
            // Role projections are made only together with the join's projection, so a second call
            // adds no duplicate role projections. They bypass add(), so the roles are not added to
            // the diagram as model elements, and they are not returned.
            for (MIRJoinRole role : join.getJoinRoles()) {
                MIRRelationshipProjection p = new MIRRelationshipProjection();
                diagram.addPresentationElement(p);
                p.addSubjectModelObject(role);
                p.setDisplayOptions((short) (0x20 | 0x40));
            }
            projection.setDisplayOptions((short) (0x20 | 0x40));
        }
        return projection;
    }

    private static MIRPresentationElement find(MIRClassDiagram diagram, MIRModelObject subject) {
        return MIRBridgeLib.getPresentationElement(subject, diagram);
    }

    private static void add(MIRClassDiagram diagram, MIRModelObject subject, MIRPresentationElement projection) {
        // Only MIRModelElement subjects are added, and only when the diagram does not already
        // contain them, so repeated calls add no duplicates.
        if (subject instanceof MITI.sdk.MIRModelElement && !diagram.containsModelElement((MITI.sdk.MIRModelElement) subject))
            diagram.addModelElement((MITI.sdk.MIRModelElement) subject);
        diagram.addPresentationElement(projection);
        projection.addSubjectModelObject(subject);
    }
}
