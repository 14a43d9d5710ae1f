package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.MIRException;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRStoreContent;

/** The importer of a standalone schema object by its native type (metrics, filters, prompts, consolidations). */
public class SchemaStandaloneObjectFactory {
	public static BaseStandaloneSchemaObject getStandaloneSchemaObjectImport(String nativeType, MIRMicroStrategyImport bridge) throws MIRException {
		// The store content is built only to reuse isSchemaObject on the native type. Every
		// accepted type gets the same importer.
		MIRStoreContent probe = new MIRStoreContent();
		probe.setNativeType(nativeType);
		if (!MIRMicroStrategyImport.isSchemaObject(probe))
			throw new MIRException("Unsupported standalone object type " + nativeType);
		return new BaseStandaloneSchemaObject(bridge);
	}
}
