package MITI.bridges.ibm.models.Export;

import MITI.sdk.MIRPresentationElement;
import MITI.sdk.MIRShape;

import com.ibm.datatools.datanotation.DataDiagram;

import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.RelativeBendpoints;
import org.eclipse.gmf.runtime.notation.ShapeStyle;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.datatype.RelativeBendpoint;

/**
 * The parts of a data diagram the physical model export writes besides tables, views and
 * relationships: the free shapes of the model's diagram (notes and texts, their native type, and
 * the lines that attach them), the diagram's layout and the placing of nodes and edges. The
 * exported diagram is measured in pixels, as the model's diagram is.
 */
class DiagramExport
{
	/**
	 * These native types match the ones DiagramImport.isImportableShape accepts, so exported
	 * notes, texts and attachments read back as shapes.
	 */
	static final String NOTE = "Note";
	static final String TEXT = "Text";
	static final String NOTE_ATTACHMENT = "NoteAttachment";

	/** Shapes in the order of their position in the diagram, then in the model's order. */
	static class ShapeSorter implements Comparator<MIRShape>
	{
		public int compare(MIRShape a, MIRShape b)
		{
			// Ties on position fall back to the shapes' own order, so the sort is total.
			int c = Short.compare(a.getPosition(), b.getPosition());
			return c != 0 ? c : a.compareTo(b);
		}
	}

	static void addDiagramLayoutStyle(DataDiagram diagram)
	{
		// Set before any bounds are scaled: scale() reads this unit, and with pixels it returns
		// lengths unchanged.
		diagram.setMeasurementUnit(MeasurementUnit.PIXEL_LITERAL);
		diagram.getStyles().add(NotationFactory.eINSTANCE.createDiagramStyle());
	}

	/** A length of the model's diagram (pixels) in the units of the diagram. */
	static int scale(int value, DataDiagram diagram)
	{
		// HIMETRIC is 2540 units an inch at 96 pixels an inch: 96 pixels give 2540, and 10 pixels
		// give round(264.58) = 265.
		return diagram.getMeasurementUnit() == MeasurementUnit.HIMETRIC_LITERAL ? Math.round(value * 2540f / 96) : value;
	}

	/** An auto-sized shape keeps no size (the diagram sizes it to its content). */
	static void setBoundsSize(Bounds bounds, int width, int height, boolean autoSize)
	{
		if (!autoSize)
		{
			bounds.setWidth(width);
			bounds.setHeight(height);
		}
	}

	/**
	 * The persisted children list is used untyped, hence the suppressed warning.
	 */
	@SuppressWarnings("unchecked")
	static void insertChild(View parent, View child)
	{
		parent.getPersistedChildren().add(child);
	}

	@SuppressWarnings("unchecked")
	static void insertEdge(DataDiagram diagram, Edge edge)
	{
		diagram.getPersistedEdges().add(edge);
	}

	/** The node of the diagram that shows the object, or null. */
	static Node findDiagramNode(DataDiagram diagram, EObject element)
	{
		// Only direct children of the diagram are searched; the element is matched by identity and
		// the first match wins.
		for (Object child : diagram.getChildren())
		{
			if (child instanceof Node && ((Node) child).getElement() == element)
			{
				return (Node) child;
			}
		}
		return null;
	}

	/** Notes and texts, and the lines that attach a note to another shape. */
	static boolean isExportableShape(MIRShape shape)
	{
		String type = shape.getNativeType();
		// A NoteAttachment is exported only with both ends set, since its edge needs a source and
		// a target.
		return type.equals(NOTE) || type.equals(TEXT) || (type.equals(NOTE_ATTACHMENT) && isConnectorLine(shape));
	}

	static boolean isConnectorLine(MIRShape shape)
	{
		return shape.getStartPresentationElement() != null && shape.getEndPresentationElement() != null;
	}

	/** A node of the shape's type holding its text (its description), at its place (the model keeps the center). */
	@SuppressWarnings("unchecked")
	static Node exportDiagramShape(MIRShape shape, DataDiagram diagram)
	{
		Node node = NotationFactory.eINSTANCE.createNode();
		node.setType(shape.getNativeType());
		ShapeStyle style = NotationFactory.eINSTANCE.createShapeStyle();
		style.setDescription(shape.getDescription());
		style.setFontColor(shape.getFontColor());
		style.setLineColor(shape.getLineColor());
		// An empty font name or a zero size is left unset, so the style keeps its default.
		if (!shape.getFontName().isEmpty())
		{
			style.setFontName(shape.getFontName());
		}
		if (shape.getFontSize() != 0)
		{
			style.setFontHeight(shape.getFontSize());
		}
		node.getStyles().add(style);
		Bounds bounds = NotationFactory.eINSTANCE.createBounds();
		// The model keeps the center of the width: X 200 with width 100 gives a left edge of 150.
		// Y is used as it is.
		bounds.setX(scale(shape.getX() - shape.getWidth() / 2, diagram));
		bounds.setY(scale(shape.getY(), diagram));
		// Height -1 is written as is; the import reads a negative size as auto-size, so the
		// diagram fits the height to the text.
		setBoundsSize(bounds, scale(shape.getWidth(), diagram), -1, false);
		node.setLayoutConstraint(bounds);
		insertChild(diagram, node);
		return node;
	}

	/** An edge between the nodes of the line's two ends; nothing when either end has no node. */
	static void exportDiagramConnectorLine(MIRShape shape, DataDiagram diagram, MIRPresentationElement start, MIRPresentationElement end,
		Node startNode, Node endNode)
	{
		// A line whose ends have no node in this diagram is dropped without an error.
		if (startNode == null || endNode == null)
		{
			return;
		}
		Edge edge = NotationFactory.eINSTANCE.createEdge();
		edge.setType(shape.getNativeType());
		edge.setSource(startNode);
		edge.setTarget(endNode);
		RelativeBendpoints points = NotationFactory.eINSTANCE.createRelativeBendpoints();
		// The offsets are scaled after the subtraction: a start at (100,50) and an end at (300,50)
		// give dx 200 and dy 0 in pixels.
		int dx = scale(end.getX() - start.getX(), diagram);
		int dy = scale(end.getY() - start.getY(), diagram);
		// Two bend points at the ends of the line: the first on the source (target offset
		// -dx,-dy), the second on the target (source offset dx,dy).
		points.setPoints(List.of(new RelativeBendpoint(0, 0, -dx, -dy), new RelativeBendpoint(dx, dy, 0, 0)));
		edge.setBendpoints(points);
		insertEdge(diagram, edge);
	}
}
