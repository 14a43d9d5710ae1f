package MITI.bridges.jdbc4.Import.database.postgresql.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRStoredProcedure;

/** Builds the model of a PostgreSQL database, completing the code of its functions and procedures. */
public class PgModelProcessor extends ModelProcessor implements IModelPostprocess, ModelProcessor.IObjectCreatedEvent {

	public PgModelProcessor(ImportOptions options) {
		super(options);
		// Receives only stored procedure creations, yet onObjectCreated still checks the type
		// before casting.
		addOnCreatedEventSubscriber(MIRStoredProcedure.class, this);
	}

	@Override
	public void onObjectCreated(MIRModelObject obj) {
		if (obj instanceof MIRStoredProcedure) {
			onProcedureCreated((MIRStoredProcedure) obj);
		}
	}

	/** Subscribes a multi-model processor to the completion of the functions' code. */
	public static ModelProcessor withCodeCompletion(ModelProcessor processor) {
		// An empty implementation is enough here, since it only gives access to the default
		// onProcedureCreated without needing a PgModelProcessor.
		IModelPostprocess postprocess = new IModelPostprocess() {
		};
		// The cast holds because the subscription is for MIRStoredProcedure. Returns the same
		// processor so callers can chain.
		processor.addOnCreatedEventSubscriber(MIRStoredProcedure.class, obj -> postprocess.onProcedureCreated((MIRStoredProcedure) obj));
		return processor;
	}
}
