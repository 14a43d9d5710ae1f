package MITI.bridges.qliksense.Import;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRModel;

public abstract class MIRQlikMultiModelCommon {
	/** The model's base type of that logical name, added to the model the first time. */
	public static MIRBaseType getBaseType(String logicalName, MIRModel model) {
		return MIRTypeLib.getBaseType(model, logicalName);
	}
}
