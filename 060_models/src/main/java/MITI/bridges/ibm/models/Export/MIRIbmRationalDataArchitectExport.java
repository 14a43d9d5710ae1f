package MITI.bridges.ibm.models.Export;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelExport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.MIRIbmRationalDataArchitectCommon.MBC_RDA;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import com.ibm.db.models.logical.Attribute;
import com.ibm.db.models.logical.Domain;

import java.util.HashMap;

/**
 * Exports a model as an IBM data architect physical data model (a .dbm file) for the target
 * database chosen (else the one closest to the model's database), with its diagrams.
 */
public class MIRIbmRationalDataArchitectExport extends JavaBridge implements ModelExport, ModelTest
{
	/**
	 * The attributes and domains of the logical data model exported with the physical one, by the
	 * external id of the attribute and by the model's domain: columns trace to them. Only an
	 * export of the logical model fills them, which this bridge does not do; they stay empty here.
	 */
	static final HashMap<String, Attribute> Mir2RdaEntityAttributes = new HashMap<String, Attribute>();
	static final HashMap<MIRDerivedType, Domain> Mir2RdaDomains = new HashMap<MIRDerivedType, Domain>();

	@Override
	public void run(MIRStoreModel model, BridgeOptions options, MIRMixManager manager) throws MIRException
	{
		String file = options.getValue(MBC_RDA.BP_FILE, true);
		try
		{
			// An empty target database leaves the choice to the export: the database closest to
			// the model's.
			new PhysicalModelExport(MIRLogger.getLogger()).exportModel(model, file, options.getValue(MBC_RDA.BP_TARGET_DATABASE));
		}
		catch (MIRException e)
		{
			// A MIRException is rethrown unchanged to keep its own message. Any other failure is
			// reported as a file that could not be created, with the cause kept.
			throw e;
		}
		catch (Exception e)
		{
			throw new MIRException(MBC_RDA.ERR_COULD_NOT_CREATE_FILE.getMessage(file), e);
		}
	}

	@Override
	public boolean test(BridgeOptions options) throws MIRException
	{
		return new PhysicalModelExport(MIRLogger.getLogger()).test();
	}
}
