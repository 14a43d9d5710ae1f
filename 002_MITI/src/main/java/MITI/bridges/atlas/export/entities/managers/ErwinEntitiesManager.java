/*
 * Adjusts the type-based entity manager for erwin sources. It widens which MIR type ids count as
 * leaf or non-leaf and turns each lineage entity into a root process entity.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class ErwinEntitiesManager extends MIRTypeBasedEntitiesManager
{

  public ErwinEntitiesManager(TypesManager manager, Profiler profiler, AtlasExportApi api)
  {
    super(manager, profiler, api);
  }

  // the numeric arguments are MIR object type ids
  @Override
  public boolean isLeaf(short typeId, AtlasEntity entity)
  {
    if (entity != null && entity.isLeaf())
      return false;
    // Beyond the inherited leaf types, any type that is an instance of 5, 70 or 72 counts as a
    // leaf.
    return isLeafType(typeId) || MIR_Object.isInstanceOf(typeId, (short) 5) || MIR_Object.isInstanceOf(typeId, (short) 70)
        || MIR_Object.isInstanceOf(typeId, (short) 72);
  }

  @Override
  public boolean isNonLeaf(short typeId)
  {
    // Subtypes of 218, 157 and 9 count as non-leaf, but 5 only as an exact id match.
    return MIR_Object.isInstanceOf(typeId, (short) 218) || MIR_Object.isInstanceOf(typeId, (short) 157)
        || MIR_Object.isInstanceOf(typeId, (short) 9) || typeId == 5;
  }

  @Override
  protected void postProcessLineage(AtlasEntity entity, AtlasEntity inputEntity, AtlasEntity outputEntity, ProfiledObject inputObject, ProfiledObject outputObject, LineageProfileLink link)
  {
    // Lineage entities are retyped as processes, have the query attribute removed, and are then
    // registered as root payload entities.
    entity.setTypeName(TypesManager.PROCESS);
    removeQueryAttribute(entity);
    entitiesStore.addRootPayloadEntity(entity);
  }

}
