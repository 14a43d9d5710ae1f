/*
 * Classifies a profiled object by its definition. Most checks compare the definition's numeric
 * object type with a fixed code, one tests for a group name, and one resolves the definition
 * through the given profiler to a MIR object and inspects its connection. Every check returns
 * false for a null object instead of dereferencing it.
 */
package MITI.bridges.atlas.export.types.utils;

import MITI.MIRException;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class MIRTypeDefUtil {
  
  public static boolean isRuntime(ProfiledObject object) {
    if (object == null)
      return false;
    return object.getObjectDefinition().getObjectType() == 283;

  }
  
  public static boolean isStoreContent(ProfiledObject object) {
    if (object == null)
      return false;
    return object.getObjectDefinition().getObjectType() == 295;

  }
  

  
  public static boolean isGroup(ProfiledObject object) {
    if (object == null)
      return false;
    // Any non-null group name counts, including an empty string.
    return object.getObjectDefinition().getGroupName() != null;

  }
  
  public static boolean isStoreConnectionContent(ProfiledObject object, Profiler profiler) throws MIRException {
    if (object == null)
      return false;
    
    MIRObject mirt = profiler.getMIRObject(object.getObjectDefinition());
    
    // instanceof is false for a null result as well, so an unresolved definition yields false
    // here.
    if( !(mirt instanceof MIRStoreContent))
      return false;
    
    // True only when the store content is linked to a directory-structure model connection.
    return ((MIRStoreContent)mirt).getConnectionOfDirectoryStructureModel() != null;
  }
  
  public static boolean isDimension(ProfiledObject object) {
    if (object == null)
      return false;
    return object.getObjectDefinition().getObjectType() == 87;

  }
  
  public static boolean isModel(ProfiledObject object) {
    if (object == null)
      return false;
    return  object.getObjectDefinition().getObjectType() == 2;

  }


}
