package MITI.bridges.ibm.models.Import;

import MITI.bridges.bridgelib.Point2D;
import MITI.bridges.ibm.models.common.Common;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRPresentationElement;
import MITI.sdk.MIRProjection;
import MITI.sdk.MIRShape;

import com.ibm.datatools.datanotation.DataDiagram;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.DescriptionStyle;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.RelativeBendpoints;
import org.eclipse.gmf.runtime.notation.Style;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.datatype.RelativeBendpoint;

/**
 * The parts of a data diagram the physical model import reads besides its tables, views and
 * relationships: styles (font, line and fill), compartments shown, sizes and places in pixels
 * (a diagram is measured in pixels or in HIMETRIC, 2540 a inch at 96 pixels a inch), bend points,
 * and the free shapes (notes, texts and the lines that attach them).
 */
class DiagramImport
{
	/**
	 * Pixels per default unit: 2 units give 100 pixels.
	 */
	private static final int DEFAULT_SIZE_UNIT = 50;

	static boolean isImportableShape(String type)
	{
		return "Note".equals(type) || "Text".equals(type) || "NoteAttachment".equals(type);
	}

	/** A length of the diagram in pixels. */
	static int getPixelValue(DataDiagram diagram, int value)
	{
		// -1 marks an unset size and stays -1 instead of rounding to 0. Otherwise 2540 HIMETRIC is
		// 96 pixels: 1000 gives round(37.8) = 38.
		return diagram.getMeasurementUnit() == MeasurementUnit.HIMETRIC_LITERAL && value != -1 ? Math.round(value * 96f / 2540) : value;
	}

	/** The projection's width from the bounds; an auto-sized node (no width) is auto-sized, defaultUnits * 50 pixels wide. */
	static void setWidth(Bounds bounds, DataDiagram diagram, MIRProjection projection, byte defaultUnits)
	{
		projection.setWidth(size(bounds.getWidth(), diagram, projection, defaultUnits));
	}

	static void setHeight(Bounds bounds, DataDiagram diagram, MIRProjection projection, byte defaultUnits)
	{
		projection.setHeight(size(bounds.getHeight(), diagram, projection, defaultUnits));
	}

	private static int size(int value, DataDiagram diagram, MIRProjection projection, byte defaultUnits)
	{
		// Any negative size means the diagram sizes the node. The projection is marked auto-size
		// and still gets a default size.
		if (value < 0)
		{
			projection.setAutoSize(true);
			return defaultUnits * DEFAULT_SIZE_UNIT;
		}
		return getPixelValue(diagram, value);
	}

	/** The font, line and fill of a style, whichever of them it has. */
	static void importStyle(MIRPresentationElement element, Style style)
	{
		// Each group is read only when the style's class has that feature, so a style of any kind
		// can be passed. The font features are read together once fontName exists.
		if (has(style, "fontName"))
		{
			element.setFontName((String) value(style, "fontName"));
			element.setFontSize((Integer) value(style, "fontHeight"));
			element.setFontColor((Integer) value(style, "fontColor"));
			element.setBold((Boolean) value(style, "bold"));
			element.setItalic((Boolean) value(style, "italic"));
			element.setUnderline((Boolean) value(style, "underline"));
			element.setStrike((Boolean) value(style, "strikeThrough"));
		}
		if (has(style, "lineColor"))
		{
			element.setLineColor((Integer) value(style, "lineColor"));
		}
		// Only projections keep a background color, so other elements ignore the fill.
		if (has(style, "fillColor") && element instanceof MIRProjection)
		{
			((MIRProjection) element).setBackgroundColor((Integer) value(style, "fillColor"));
		}
	}

	/**
	 * Features are looked up by name on the style's class, since the styles come in several
	 * unrelated types.
	 */
	private static boolean has(EObject style, String feature)
	{
		return style.eClass().getEStructuralFeature(feature) != null;
	}

	private static Object value(EObject style, String feature)
	{
		EStructuralFeature f = style.eClass().getEStructuralFeature(feature);
		return style.eGet(f);
	}

	/** Whether the view has a visible child of that type (a compartment or label). */
	static boolean isVisibleCompartment(View view, String type)
	{
		for (Object child : view.getChildren())
		{
			if (child instanceof View && type.equals(((View) child).getType()))
			{
				// The first child of that type decides, even when it is hidden.
				return ((View) child).isVisible();
			}
		}
		return false;
	}

	/** Whether a style of the node sets that option of its columns (showDataType, showNullable, showForeignKey). */
	static boolean isVisibleAttributeCompartment(Node node, String option)
	{
		for (Object style : node.getStyles())
		{
			if (has((EObject) style, option))
			{
				// The first style that has the option decides; a node with no such style reads as
				// false.
				return Boolean.TRUE.equals(value((EObject) style, option));
			}
		}
		return false;
	}

	static List<?> getBendpoints(Edge edge)
	{
		// Bend points of any other kind are read as none.
		return edge.getBendpoints() instanceof RelativeBendpoints ? ((RelativeBendpoints) edge.getBendpoints()).getPoints() : Collections.emptyList();
	}

	/** A bend point (relative to the edge's source) as a point of the diagram, from the source's center. */
	static Point2D convertBendPoint(RelativeBendpoint point, DataDiagram diagram, MIRProjection source)
	{
		// Without a source the point is measured from the origin. A source at (100,40) and a
		// source offset of (20,-10) pixels give (120,30).
		int x = source == null ? 0 : source.getX();
		int y = source == null ? 0 : source.getY();
		return new Point2D(x + getPixelValue(diagram, point.getSourceX()), y + getPixelValue(diagram, point.getSourceY()));
	}

	/** A free shape: its type, text (the description of its style), font and place; the model keeps the center of its width. */
	static MIRShape createDiagramShape(Node node, DataDiagram ddiagram, MIRClassDiagram diagram, int shapeId)
	{
		MIRShape shape = newShape(node, diagram, shapeId);
		LayoutConstraint layout = node.getLayoutConstraint();
		if (layout instanceof Bounds)
		{
			Bounds bounds = (Bounds) layout;
			// A negative width (auto-size) counts as 0, so X is then the left edge.
			shape.setWidth(Math.max(0, getPixelValue(ddiagram, bounds.getWidth())));
			// A left edge of 150 with width 100 gives X 200; the export subtracts the half width
			// back.
			shape.setX(getPixelValue(ddiagram, bounds.getX()) + shape.getWidth() / 2);
			shape.setY(getPixelValue(ddiagram, bounds.getY()));
		}
		return shape;
	}

	/** A line between two shapes of the diagram. */
	static MIRShape createDiagramShape(Edge edge, DataDiagram ddiagram, MIRClassDiagram diagram, int shapeId, MIRPresentationElement start,
		MIRPresentationElement end)
	{
		MIRShape shape = newShape(edge, diagram, shapeId);
		shape.addStartPresentationElement(start);
		shape.addEndPresentationElement(end);
		return shape;
	}

	private static MIRShape newShape(View view, MIRClassDiagram diagram, int shapeId)
	{
		MIRShape shape = new MIRShape();
		// Names count from 1: shape id 0 gives "Note 1". The id also becomes the position,
		// narrowed to a short, which the export sorts shapes by.
		shape.setName(view.getType() + " " + (shapeId + 1));
		shape.setNativeType(view.getType());
		shape.setPosition((short) shapeId);
		for (Object style : view.getStyles())
		{
			// Every style is read in turn, so a later one overrides an earlier one. The
			// description comes from the last DescriptionStyle that has one.
			importStyle(shape, (Style) style);
			if (style instanceof DescriptionStyle && ((DescriptionStyle) style).getDescription() != null)
			{
				shape.setDescription(((DescriptionStyle) style).getDescription());
			}
		}
		diagram.addPresentationElement(shape);
		return shape;
	}

	/** Once every diagram is read: the main diagram of the database gets the given name. */
	static void processDiagram(DataDiagram ddiagram, MIRClassDiagram diagram, String mainDiagramName)
	{
		// Only a main diagram of the database is renamed; a null or empty name leaves every
		// diagram as it is.
		if (diagram != null && mainDiagramName != null && !mainDiagramName.isEmpty() && Common.isMainDiagram(ddiagram))
		{
			diagram.setName(mainDiagramName);
		}
	}
}
