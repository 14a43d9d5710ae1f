package MITI.bridges.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.text.TextLiteralCollection;
import MITI.util.text.TextLiteralCollection.TextLiteral;

/** Builds the specification a bridge interface returns from its specification literal. */
public class MIRModelBridges
{
	/**
	 * The specification of a bridge: tool and vendor from the literal, its description from the
	 * bridge's literal collection (named by the prefix), its version from the bridge jar's manifest.
	 */
	public static BridgeSpecification buildSpecification(String bridgeSpecification, boolean isExport, BridgeSpecificationLiteral spec, String literalPrefix,
		Class<?> bridgeClass) throws MIRException
	{
		if (spec == null)
		{
			throw new MIRException("No specification for bridge " + bridgeSpecification);
		}
		TextLiteralCollection collection = TextLiteralCollection.getCollection(literalPrefix);
		TextLiteral description = collection == null ? null : collection.getLiteral(spec.getInternalCode_DescriptionLiteralId());
		String version = bridgeClass == null || bridgeClass.getPackage() == null ? null : bridgeClass.getPackage().getImplementationVersion();
		return new BridgeSpecification(spec.getBridge_Id(), version == null ? "" : version, spec.isBridge_IsRepositoryMultiModel(), spec.getVendor_Name(),
			spec.getTool_Name(), spec.getTool_Versions(), spec.getTool_Web(), spec.getMethodology_Summary(), description == null ? "" : description.getText());
	}
}
