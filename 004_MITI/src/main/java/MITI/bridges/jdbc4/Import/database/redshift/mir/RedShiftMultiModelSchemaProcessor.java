/*
 * Schema-based model processor for Redshift that reacts to object-creation events. The constructor
 * registers this instance for stored procedure creation, and onObjectCreated then dispatches on
 * the exact runtime class of each object it receives.
 */
package MITI.bridges.jdbc4.Import.database.redshift.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.SchemaBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.postgresql.mir.IModelPostprocess;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.util.Optional;

public class RedShiftMultiModelSchemaProcessor extends SchemaBasedModelProcessor implements IModelPostprocess, ModelProcessor.IObjectCreatedEvent {

	/**
	 * Exact classes that onObjectCreated compares against. Only the procedure class is registered
	 * in the constructor.
	 */
	private Class<MIRStoredProcedure> OnProcedureCreatedEvent = MIRStoredProcedure.class;
	private Class<MIRStoreModel> OnModelCreatedEvent = MIRStoreModel.class;

	public RedShiftMultiModelSchemaProcessor(ImportOptions options) {
		super(options);

		addOnCreatedEventSubscriber( OnProcedureCreatedEvent, this );
	}

	@Override
	public void onObjectCreated( MIRModelObject obj ) {

		// The check uses == on getClass, so a subclass of MIRStoredProcedure or MIRStoreModel
		// matches neither branch.
		if ( obj.getClass() == OnProcedureCreatedEvent ) {

			onProcedureCreated( (MIRStoredProcedure)obj );
		} else if ( obj.getClass() == OnModelCreatedEvent ) {
			// For a store model, copies the description of whichever data package the stream
			// yields. If there are no data packages, the model's description is left unchanged.
			Optional<MIRDataPackage> dataPackage = ((MIRStoreModel)obj).getDataPackages().stream().findAny();
			if ( dataPackage.isPresent() ) {
				obj.setDescription( dataPackage.get().getDescription() );
			}
		}
	}
}
