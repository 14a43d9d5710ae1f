package MITI.bridges.mimb;

import MITI.MIRException;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.text.TextLiteralCollection;
import MITI.util.text.TextLiteralCollection.TextLiteral;

/**
 * The bridges of the build by id, and the specification a bridge interface returns from its
 * specification literal.
 */
public class MIRModelBridges
{
	/**
	 * The bridges of the build that run files and requests name by id (a MIMBTask's children, the
	 * client's intermediate steps): the id, the JavaBridge class, and the class declaring its
	 * parameters as BridgeOptionLiteral fields (its message class, else the bridge itself). The name
	 * shown for a bridge is the tool name of the MBLST specification with its id, if there is one.
	 * An id that is not here names a bridge that is not installed (another product's document,
	 * report and C++ bridges that server imports hand their documents to).
	 */
	private static final String[][] BRIDGES = {
		{ "DbtFile", "MITI.bridges.DbtFile.Import.DbtFileImport", "MITI.messages.DbtFile.MBC_DBT" },
		{ MBLST.BRIDGE_SPEC_MICROSOFTPOWERBIFILE_IMPORT.getBridge_Id(), "MITI.bridges.MicrosoftPowerBI.File.Import.MIRMicrosoftPowerBIFileImport",
			"MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI" },
		{ "BoWebIntelligenceImport", "MITI.bridges.bo.webintelligence.Import.MIRBoWebIntelligenceImport", "MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB" },
		{ "BoCrystalReportsImport", "MITI.bridges.bo.crystalreport.Import.MIRBoCrystalReportImport", "MITI.messages.MIRBoCrystalReportCommon.MBI_BOCRST" },
		{ "MetaIntegrationXml", ModelXmlBridge.class.getName(), ModelXmlBridge.class.getName() },
		{ "MetaIntegrationMultiModelXml", MultiModelXmlBridge.class.getName(), MultiModelXmlBridge.class.getName() } };

	/** The JavaBridge class of a bridge id; a JavaBridge class name of the build (dots or slashes) stands for itself. */
	public static String getBridgeClass(String bridgeId) throws MIRException
	{
		for (String[] bridge : BRIDGES)
			if (bridge[0].equals(bridgeId))
				return bridge[1];
		try
		{
			String name = bridgeId.replace('/', '.');
			if (JavaBridge.class.isAssignableFrom(Class.forName(name, false, MIRModelBridges.class.getClassLoader())))
				return name;
		}
		catch (ClassNotFoundException | LinkageError e)
		{
			// not a class of the build either
		}
		throw new MIRException("The bridge " + bridgeId + " is not installed");
	}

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
