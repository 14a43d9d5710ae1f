package MITI.bridges.ibm.models.Export;

import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.ibm.models.common.Common;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPropertyType;

import org.eclipse.datatools.modelbase.sql.tables.Table;

/** Writes the dimensional role of a table or view (its "Dimensional role" property: FACT, DIMENSION, OUTRIGGER...) in its "Dimensional" annotation. */
class DimensionalModelExport
{
	static void exportDimensionalProperties(MIRClassifier classifier, Table table)
	{
		MIRModel model = classifier.getRootModel();
		// Without a root model or the property type, the role stays empty and no annotation is
		// written.
		MIRPropertyType type = model == null ? null
			: MIRUdpLib.fetchPropertyType(model, classifier.getElementType(), Common.DIMENSIONAL_ROLE_UDP, (byte) 0, "", "", "SQL_VARCHAR", false);
		String role = type == null ? "" : MIRUdpLib.getPropertyValueValue(type, classifier);
		// An empty role writes nothing, so tables without a role get no Dimensional annotation.
		if (!role.isEmpty())
		{
			Common.addAnnotation(table, Common.DIMENSIONAL).getDetails().put(Common.DIMENSIONAL_ROLE, role);
		}
	}
}
