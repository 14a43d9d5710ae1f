/*
 * Command-line entry point that writes type definitions for one profile. It first requires the
 * output folder to exist, then sets the configuration home and loads the profiles. It then reads
 * the optional batch sizes and builds an export API on that folder. Finally it looks up the
 * profile by id and hands both to a types manager, which optionally takes a service type and then
 * creates the type definitions.
 */
package MITI.bridges.atlas.export.types.utils;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.managers.TypesManagerFactory;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.impl.MIRProfiler;
import MITI.util.config.MimbConfiguration;

import java.io.File;

public class TypesCreator {


  /**
   * These defaults stay in effect when the optional size arguments are absent or not numeric.
   */
  static int entitiesSplitSize = 100;
  static int relationshipsSplitSize = 1000;
  public static void main(String[] args) throws MIRException {


    if(args == null || args.length == 0) return;
    //args[0] - profile id
    //args[1] - export folder
    //args[2] - mimb home
    //args[3] - service type
    //args[4] - entities split size (optional)
    //args[5] - relationships split size (optional)

    File outputDir = new File(args[1]);
    // This is checked before any profile loading, so a bad folder fails fast.
    if(!outputDir.exists()) {
      throw new MIRException("Path "+args[1]+" does not exist");
    }

    MimbConfiguration.setMimbHome(args[2]);
    MIRProfiler.loadProfiles();


    int profileId = Integer.parseInt(args[0]);

    try { 
      // Catching Exception covers both a missing argument (index out of bounds) and a non-numeric
      // one. Either way the static default of 100 is kept.
      entitiesSplitSize = Integer.parseInt(args[4]); 
    } 
    catch (Exception ex) {} 
    
    try { 
      relationshipsSplitSize = Integer.parseInt(args[5]); 
    } 
    catch (Exception ex) {} 
    


    AtlasExportApi api = new AtlasExportApi(null, outputDir, true, entitiesSplitSize, relationshipsSplitSize, false, false);  
    MIRProfile profile = MIRProfiler.getProfile(profileId);
    if(profile == null) {
      throw new MIRException("Profile with id "+args[0]+" does not exist");
    }

    TypesManager tm = (new TypesManagerFactory(profile, api, null)).getTypesManager();
    // The service type is applied before createTypeDefs is called.
    if(args[3] != null) {
      tm.setCurrentServiceType(args[3]);
    }
    tm.createTypeDefs();
  }
}
