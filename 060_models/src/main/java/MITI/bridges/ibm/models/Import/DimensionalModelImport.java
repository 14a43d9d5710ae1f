package MITI.bridges.ibm.models.Import;

import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.ibm.models.common.Common;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;

import java.util.HashMap;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;

/**
 * Reads the dimensional role of the tables, views and columns of the model (the "Role" detail of
 * their "Dimensional" annotation: FACT, DIMENSION, OUTRIGGER, MEASURE...) into the "Dimensional
 * role" property of the entity, view or attribute they were imported as.
 */
class DimensionalModelImport
{
	private final MIRStoreModel model;
	/**
	 * Maps each object read from the file to what it became in the model; an object with no entry
	 * gets no role.
	 */
	private final HashMap<EObject, MIRObject> mapping;

	DimensionalModelImport(MIRStoreModel model, HashMap<EObject, MIRObject> mapping)
	{
		this.model = model;
		this.mapping = mapping;
	}

	void importDimensionalProperties(Table table)
	{
		importRole(table);
	}

	void importDimensionalProperties(Table table, Column column)
	{
		importRole(column);
	}

	private void importRole(SQLObject object)
	{
		// A missing annotation or a missing Role detail means no role.
		EAnnotation annotation = object.getEAnnotation(Common.DIMENSIONAL);
		MIRObject imported = mapping.get(object);
		String role = annotation == null ? null : annotation.getDetails().get(Common.DIMENSIONAL_ROLE);
		// Only an element can hold a property value, so empty roles and roles of other objects are
		// dropped.
		if (role != null && !role.isEmpty() && imported instanceof MIRElement)
		{
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, imported.getElementType(), Common.DIMENSIONAL_ROLE_UDP, (byte) 0, "", "",
				"SQL_VARCHAR", true), role, (MIRElement) imported);
		}
	}
}
