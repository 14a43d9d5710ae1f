package MITI.bridges.jdbc4.Import.database.greenplum.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.SchemaBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.postgresql.mir.IModelPostprocess;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRStoredProcedure;

/**
 * The post-processor for Greenplum multi model schema based linking.
 */
public class GreenplumMultiModelSchemaProcessor extends SchemaBasedModelProcessor
 implements IModelPostprocess, ModelProcessor.IObjectCreatedEvent
{

   /**
    * Creates a new instance of the Greenplum postprocessor.
    */
   public GreenplumMultiModelSchemaProcessor(ImportOptions importOptions)
   {
      // The subscription below must come after super() so the base class has set up its event
      // handling first.
      super(importOptions);
      // Only stored procedure creation is subscribed, so onObjectCreated is expected to fire just
      // for those objects.
      addOnCreatedEventSubscriber(OnProcedureCreatedEvent, this);
   }

   //#region Object created processing

   // dynamic binding created on events exactly to method OnObjectCreated
   @Override
   public void onObjectCreated(MIRModelObject obj)
   {
      // The exact class is compared, not instanceof, so a subclass of MIRStoredProcedure is not
      // passed on to onProcedureCreated.
      if ((Class<?>) obj.getClass() == OnProcedureCreatedEvent)
      {
         onProcedureCreated((MIRStoredProcedure)obj);
      }
   }

   /**
    * This field is set before the constructor body runs, so it is already set when the constructor
    * subscribes with it.
    */
   private Class<MIRStoredProcedure> OnProcedureCreatedEvent = MIRStoredProcedure.class;  
   //#endregion
}
