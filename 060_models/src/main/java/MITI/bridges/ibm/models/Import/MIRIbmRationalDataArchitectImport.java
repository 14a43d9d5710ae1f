package MITI.bridges.ibm.models.Import;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.MIRIbmRationalDataArchitectCommon.MBC_RDA;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

/**
 * Imports an IBM data architect physical data model (a .dbm file): its database, schemas, tables,
 * views, keys, indexes, procedures and diagrams, with the native types of the database it names.
 */
public class MIRIbmRationalDataArchitectImport extends JavaBridge implements ModelImport, ModelTest
{
	/** The name the model's main diagram gets (the one the export writes as the database's main diagram). */
	static final String MAIN_SUBJECT_AREA = "<Main Subject Area>";

	@Override
	public MIRStoreModel run(BridgeOptions options) throws MIRException
	{
		String file = options.getValue(MBC_RDA.BP_FILE, true);
		try
		{
			// The main diagram name is passed on so that the database's main diagram gets it once
			// all diagrams are read.
			return new PhysicalModelImport(MIRLogger.getLogger()).importPhysicalModel(file, generateMetadataOrigin(), MAIN_SUBJECT_AREA);
		}
		catch (MIRException e)
		{
			// A MIRException is rethrown unchanged. Any other failure is reported as "not a
			// model", with the cause's text as the second argument.
			throw e;
		}
		catch (Exception e)
		{
			throw new MIRException(MBC_RDA.ERR_NOT_A_MODEL.getMessage(file, e.toString()), e);
		}
	}

	@Override
	public boolean test(BridgeOptions options) throws MIRException
	{
		return new PhysicalModelImport(MIRLogger.getLogger()).test();
	}
}
