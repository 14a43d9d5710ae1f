package MITI.BiBridgeLib;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Summarizes the connections of a BI repository: the database objects each model (report,
 * universe, ...) uses through its connections are copied into the store models of the connected
 * store contents, which are then saved (empty ones and their connections removed).
 */
public class MIRBiSummarizer
{
	public void run(MIRDirectoryStructureModel repository, MIRMixManager manager) throws MIRException
	{
		List<MIRContent> contents = new ArrayList<MIRContent>();
		repository.depthTraversal(new MIR_Object.MIRTraversalOperation()
		{
			public boolean traverse(MIRObject object)
			{
				if (object instanceof MIRContent && ((MIRContent) object).getClientOfConnectionCount() > 0)
				{
					contents.add((MIRContent) object);
				}
				return !(object instanceof MIRContent);
			}

			public void pre_process(MIRObject object, boolean toDo)
			{
			}

			public void post_process(MIRObject object)
			{
			}
		});
		for (MIRContent content : contents)
		{
			boolean loaded = content.getModel() != null;
			MIRModel model = manager.loadModel(content);
			for (MIRConnection connection : content.getClientOfConnections())
			{
				MIRStoreContent store = connection.getSupplierStoreContent();
				if (store != null && store.getModel() == null)
				{
					if (!manager.getFile(store).exists())
					{
						// a store content saved with no model yet starts from an empty one
						store.addModel(new MIRStoreModel());
					}
					else
					{
						try
						{
							manager.loadModel(store);
						}
						catch (MIRException e)
						{
							BLIB.ERR_OPERATION_FAILED.log(e, "while loading the model of " + store.getPath(false));
							throw e;
						}
					}
				}
			}
			try
			{
				MIRConnectionSummarizer.summarizeConnections(model);
			}
			catch (MIRException e)
			{
				BLIB.ERR_OPERATION_FAILED.log(e, "while summarizing the connections of " + content.getPath(false));
			}
			if (!loaded)
			{
				content.removeModel();
			}
		}
		MIRConnectionSummarizer.saveConnectionModels(repository, manager);
	}
}
