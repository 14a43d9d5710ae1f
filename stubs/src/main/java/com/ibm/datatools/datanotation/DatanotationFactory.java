package com.ibm.datatools.datanotation;

import com.ibm.db.models.StandInPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.impl.ConnectorStyleImpl;
import org.eclipse.gmf.runtime.notation.impl.DiagramImpl;
import org.eclipse.gmf.runtime.notation.impl.ShapeStyleImpl;

/**
 * Stand-in for the factory of the IBM data notation model (no registry serves it): data diagrams
 * and their styles, as GMF notation classes. It builds and registers the datanotation EMF package.
 */
public class DatanotationFactory
{
	public static final DatanotationFactory eINSTANCE = new DatanotationFactory();

	public final StandInPackage ePackage = new StandInPackage("datanotation", "http:///com/ibm/datatools/datanotation.ecore");
	private final EClass style = NotationPackage.Literals.STYLE;
	public final EClass dataDiagram = ePackage.eClass("DataDiagram", DataDiagram.class, DataDiagramImpl::new, NotationPackage.Literals.DIAGRAM);
	public final EClass dataLineStyle = ePackage.eClass("DataLineStyle", DataLineStyle.class, DataLineStyleImpl::new,
		NotationPackage.Literals.CONNECTOR_STYLE, NotationPackage.Literals.FONT_STYLE);
	public final EClass tableStyle = ePackage.eClass("TableStyle", TableStyle.class, TableStyleImpl::new, NotationPackage.Literals.SHAPE_STYLE);
	private final EClass listCompartmentStyle = ePackage.eClass("DataListCompartmentStyle", DataListCompartmentStyle.class,
		ListCompartmentStyleImpl::new, style);
	private final EClass attributeStyle = ePackage.eClass("DataAttributeStyle", DataAttributeStyle.class, AttributeStyleImpl::new, style);
	private final EClass compartmentStyle = ePackage.eClass("DataCompartmentStyle", DataCompartmentStyle.class, CompartmentStyleImpl::new, style);
	private final EClass displayStyle = ePackage.eClass("DataDisplayStyle", DataDisplayStyle.class, DisplayStyleImpl::new, style);
	private final EClass relationshipStyle = ePackage.eClass("DataDiagramRelationshipStyle", DataDiagramRelationshipStyle.class,
		RelationshipStyleImpl::new, style);
	private final EClass shapeNameStyle = ePackage.eClass("DataShapeNameStyle", DataShapeNameStyle.class, ShapeNameStyleImpl::new, style);
	private final EClass formattingStyle = ePackage.eClass("DataDiagramFormattingStyle", DataDiagramFormattingStyle.class,
		FormattingStyleImpl::new, style);
	private final EClass connectionLayerStyle = ePackage.eClass("ConnectionLayerStyle", ConnectionLayerStyle.class,
		ConnectionLayerStyleImpl::new, style);

	private DatanotationFactory()
	{
		EEnum notation = ePackage.eEnum("DataDiagramNotation", DataDiagramNotation.values());
		EEnum kind = ePackage.eEnum("DataDiagramKind", DataDiagramKind.values());
		EEnum viewKind = ePackage.eEnum("DataDiagramViewKind", DataDiagramViewKind.values());
		ePackage.attribute(dataDiagram, "notation", notation);
		ePackage.attribute(dataDiagram, "kind", kind);
		ePackage.attribute(dataDiagram, "viewKind", viewKind);
		ePackage.attribute(dataDiagram, "description", EcorePackage.Literals.ESTRING);
		ePackage.attribute(tableStyle, "showDataType", EcorePackage.Literals.EBOOLEAN);
		ePackage.attribute(tableStyle, "showNullable", EcorePackage.Literals.EBOOLEAN);
		ePackage.attribute(tableStyle, "showForeignKey", EcorePackage.Literals.EBOOLEAN);
	}

	public DataDiagram createDataDiagram() { return (DataDiagram) ePackage.create(dataDiagram); }
	public DataLineStyle createDataLineStyle() { return (DataLineStyle) ePackage.create(dataLineStyle); }
	public TableStyle createTableStyle() { return (TableStyle) ePackage.create(tableStyle); }
	public DataListCompartmentStyle createDataListCompartmentStyle() { return (DataListCompartmentStyle) ePackage.create(listCompartmentStyle); }
	public DataAttributeStyle createDataAttributeStyle() { return (DataAttributeStyle) ePackage.create(attributeStyle); }
	public DataCompartmentStyle createDataCompartmentStyle() { return (DataCompartmentStyle) ePackage.create(compartmentStyle); }
	public DataDisplayStyle createDataDisplayStyle() { return (DataDisplayStyle) ePackage.create(displayStyle); }
	public DataDiagramRelationshipStyle createDataDiagramRelationshipStyle() { return (DataDiagramRelationshipStyle) ePackage.create(relationshipStyle); }
	public DataShapeNameStyle createDataShapeNameStyle() { return (DataShapeNameStyle) ePackage.create(shapeNameStyle); }
	public DataDiagramFormattingStyle createDataDiagramFormattingStyle() { return (DataDiagramFormattingStyle) ePackage.create(formattingStyle); }
	public ConnectionLayerStyle createConnectionLayerStyle() { return (ConnectionLayerStyle) ePackage.create(connectionLayerStyle); }

	static class DataDiagramImpl extends DiagramImpl implements DataDiagram
	{
		public DataDiagramNotation getNotation() { return DataDiagramNotation.values()[StandInPackage.getEnumValue(this, "notation")]; }
		public void setNotation(DataDiagramNotation value) { StandInPackage.setEnum(this, "notation", value); }
		public void setKind(DataDiagramKind value) { StandInPackage.setEnum(this, "kind", value); }
		public void setViewKind(DataDiagramViewKind value) { StandInPackage.setEnum(this, "viewKind", value); }
		public String getDescription() { return (String) StandInPackage.get(this, "description"); }
		public void setDescription(String value) { StandInPackage.set(this, "description", value); }
	}

	static class DataLineStyleImpl extends ConnectorStyleImpl implements DataLineStyle
	{
		/** The font features come from a second super class, which the connector style code does not number. */
		@Override
		public int eDerivedStructuralFeatureID(EStructuralFeature feature) { return eClass().getFeatureID(feature); }

		public void setFontColor(int value) { StandInPackage.set(this, "fontColor", value); }
		public void setFontName(String value) { StandInPackage.set(this, "fontName", value); }
		public void setFontHeight(int value) { StandInPackage.set(this, "fontHeight", value); }
		public void setBold(boolean value) { StandInPackage.set(this, "bold", value); }
		public void setItalic(boolean value) { StandInPackage.set(this, "italic", value); }
		public void setUnderline(boolean value) { StandInPackage.set(this, "underline", value); }
		public void setStrikeThrough(boolean value) { StandInPackage.set(this, "strikeThrough", value); }
	}

	static class TableStyleImpl extends ShapeStyleImpl implements TableStyle
	{
		public void setShowDataType(boolean value) { StandInPackage.set(this, "showDataType", value); }
		public void setShowNullable(boolean value) { StandInPackage.set(this, "showNullable", value); }
		public void setShowForeignKey(boolean value) { StandInPackage.set(this, "showForeignKey", value); }
	}

	static class ListCompartmentStyleImpl extends MinimalEObjectImpl.Container implements DataListCompartmentStyle {}
	static class AttributeStyleImpl extends MinimalEObjectImpl.Container implements DataAttributeStyle {}
	static class CompartmentStyleImpl extends MinimalEObjectImpl.Container implements DataCompartmentStyle {}
	static class DisplayStyleImpl extends MinimalEObjectImpl.Container implements DataDisplayStyle {}
	static class RelationshipStyleImpl extends MinimalEObjectImpl.Container implements DataDiagramRelationshipStyle {}
	static class ShapeNameStyleImpl extends MinimalEObjectImpl.Container implements DataShapeNameStyle {}
	static class FormattingStyleImpl extends MinimalEObjectImpl.Container implements DataDiagramFormattingStyle {}
	static class ConnectionLayerStyleImpl extends MinimalEObjectImpl.Container implements ConnectionLayerStyle {}
}
