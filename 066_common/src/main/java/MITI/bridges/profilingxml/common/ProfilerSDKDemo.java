/*
 * Reads a profile definition and writes its entities, properties, links and groups as XML-like
 * text to a PrintStream, or loads a model from a file or directory, builds a profiler for it and
 * walks its profile links into an XMLProcessor or a BrowseResultProcessor. The profile path goes
 * from processProfile through harvestProfileEntities to the per-entity writers, all of which share
 * one name table kept for the life of the instance. The model path must call createProfiler before
 * printModel or the browse walk, because both read the profiler field it sets. The root profile
 * id, options and flags stored on the instance are applied to each profiler created.
 */
package MITI.bridges.profilingxml.common;

import MITI.MIRException;
import MITI.messages.MIRProfiler.PRFLR;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.MIRProfileProperty;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ProfilerFactory;
import MITI.sdk.profiles.ProfilerOptions;
import MITI.sdk.profiles.impl.MIRProfiler;
import MITI.sdk.profiles.impl.memory.MIRContentLoopDetector;
import MITI.sdk.profiles.impl.memory.simple.ProfilerSimpleImpl;
import MITI.util.file.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ProfilerSDKDemo
{
    
    /**
     * The identifier of the profile.
     */
    private Integer   profileId;

    /**
     * The profiler in use.
     */
    private Profiler  profiler;
    
    /**
     * The options in use. 
     */
    private ProfilerOptions   options;

    /**
     * Passed unchanged to the XMLProcessor constructor in printModel; false unless
     * setUseProfiledObjectIdentity is called first.
     */
    private boolean useProfiledObjectIdentity = false;

    /**
     * When true, a type 4 directory model gets the extended profiler without running content loop
     * detection.
     */
    private boolean useNewProfilerImpl = false;
    
    /**
     * Creates a new instance.
     */
    public ProfilerSDKDemo() throws MIRException
    {
        // One options object is created here and handed to every profiler that createProfiler
        // builds on this instance, so later changes reach all of them.
        options = new ProfilerOptions();
        options.setSkipOverOlapModels(false);
    }
    
    public void setRootProfileId(int p_profileId)
    {
        profileId = p_profileId;
    }
    
    /**
     * Holds nothing to release; the processor opened for output is closed inside printModel.
     */
    public void close()
    {
    }
    
    /**
     * Every name handed out so far; it is never cleared, so names stay distinct across all
     * profiles processed by one instance.
     */
    private HashSet<String>    uniqueNames = new HashSet<String>();

    /**
     * The name given to each entity, so entity references use the same name as the entity.
     */
    private HashMap<MIRProfileEntity, String> entityNames = new HashMap<MIRProfileEntity, String>();

    /**
     * Memoised per entity, so an EntityRef written before or after its Entity gets the same name;
     * on a clash the id is prefixed, e.g. a second entity named Table with id 17 becomes 17.Table,
     * while the first keeps Table.
     */
    private String uniqueEntityName(MIRProfileEntity p_entity)
    {
        String name = entityNames.get(p_entity);
        if (name == null)
        {
            name = p_entity.getName();
            if (uniqueNames.contains(name))
                name = String.format("%d.%s", p_entity.getId(), name);
            uniqueNames.add(name);
            entityNames.put(p_entity, name);
        }
        return name;
    }

    /**
     * Depth-first walk that appends each profile's entities in order, then descends into an
     * entity's content profile right after that entity. Profiles are recognised by name, so a
     * profile reached twice, including through a cycle, is harvested only once.
     */
    private void harvestProfileEntities(ArrayList<String> p_harvestedProfiles,
                                        ArrayList<MIRProfileEntity> p_profileEntities,
                                        MIRProfile p_profile)
    {
        if (!p_harvestedProfiles.contains(p_profile.getName()))
        {
            p_harvestedProfiles.add(p_profile.getName());
            for(MIRProfileEntity e : p_profile.getProfileEntities())
            {
                p_profileEntities.add(e);
                if (e.getContentProfile() != null)
                {
                    MIRProfile p = MIRProfiler.getProfile(e.getContentProfile());
                    harvestProfileEntities(p_harvestedProfiles, p_profileEntities, p);
                }
            }
        }
    }
    
    /**
     * Writes one Entity element. Props is always written, Links and Groups only when non-empty,
     * and LinkedEntity only when the content profile has a root entity.
     */
    private void processProfileEntity(MIRProfileEntity p_entity, PrintStream p_ps) throws MIRException
    {
        boolean isClassifier = p_entity.isClassifier();
        boolean isFeature = p_entity.isFeature();
        boolean isDataPackage = p_entity.isDataPackage();
        // An absent condition becomes an empty string, so the condition attribute is always
        // present.
        String condition = (p_entity.getCondition() == null) ? "" : p_entity.getCondition().toMPath();
        String icon = p_entity.getIcon();
        // A null or empty icon falls back to the element type's name plus .gif, so a type whose
        // name is X gets X.gif.
        if ((null == icon) || (0 == icon.length()))
        {
            String entityTypeName = MIRElementType.getName(p_entity.getElementType());
            icon = entityTypeName + ".gif";
        }
        
        // Taken from the shared table so that links written elsewhere refer to this entity by the
        // same name.
        String entityName = uniqueEntityName(p_entity);
        
        p_ps.println(" <Entity name=\"" + entityName
                                              + "\"" 
                                              + " icon=\"" + icon 
                                              + "\"" 
                                              + " class=\"" + MIRElementType.toString(p_entity.getElementType())
                                              + "\""
                                              + " condition=\"" + condition
                                              + "\""
                                              + " isDataPackage=\"" + isDataPackage
                                              + "\""
                                              + " isClassifier=\"" + isClassifier
                                              + "\""
                                              + " isFeature=\"" + isFeature
                                              + "\""
                                              + " isRoot=\"" + p_entity.isRoot()
                                              + "\""
                                              + ">");
        p_ps.println("  <Props>");
        MIRProfileProperty[] profileProperties = p_entity.getProfileAttributes();
        for(MIRProfileProperty e : profileProperties)
        {
            processProfileProperty(e, p_ps);
        }
        p_ps.println("  </Props>");
        
        MIRProfileLink[] profileLinks = p_entity.getProfileLinks();
        // A null or zero-length link array writes no Links element at all.
        if ((profileLinks != null) && (profileLinks.length > 0))
        {
            p_ps.println("  <Links>");
            for(MIRProfileLink e : profileLinks)
            {
                processProfileLink(e, p_ps);
            }
            p_ps.println("  </Links>");
        }
        if (p_entity.getContentProfile() != null)
        {
            // The linked root entity is written with its plain getName value, not through
            // uniqueEntityName.
            MIRProfileEntity linkedProfileEntity = MIRProfiler.getProfile(p_entity.getContentProfile()).getRootProfileEntity();
            if (linkedProfileEntity != null)
            {
                p_ps.println("  <LinkedEntity profile =\"" + p_entity.getContentProfile() 
                                                        + "\"" 
                                                        + " name=\"" + linkedProfileEntity.getName() + "\""
                                                        + "/>");                
            }
        }

        MIRProfileGroup[] profileGroups = p_entity.getProfileGroups();
        if ((profileGroups != null) && (profileGroups.length > 0))
        {
            p_ps.println("  <Groups>");
            for(MIRProfileGroup e : profileGroups)
            {
                processProfileGroup(e, p_ps);
            }
            p_ps.println("  </Groups>");
        }
        p_ps.println(" </Entity>");
    }

    private void processProfileProperty(MIRProfileProperty p_property, PrintStream p_ps)
    {
        p_ps.println("    <prop name=\"" + p_property.getName() + "\"/>");
    }

    /**
     * The group element is written even when it has no links, giving an empty group.
     */
    private void processProfileGroup(MIRProfileGroup p_group, PrintStream p_ps)
    {
        p_ps.println("    <group name=\"" + p_group.getName() + "\">");
        MIRProfileLink[] profileLinks = p_group.getProfileLinks();
        if (profileLinks != null)
        {
            for(MIRProfileLink e : profileLinks)
            {
                processProfileLink(e, p_ps);
            }
        }
        p_ps.println("    </group>");
    }

    /**
     * A link with no children writes nothing. Otherwise each child becomes an EntityRef, and a
     * child met here first gets its unique name now, which its later Entity element then reuses.
     */
    private void processProfileLink(MIRProfileLink p_link, PrintStream p_ps)
    {
        MIRProfileEntity[] links = p_link.getChildren();
        if ((links != null) && (links.length > 0))
        {
            p_ps.println("    <link name=\"" + p_link.getRoleName() 
                                            + "\" path=\"" + p_link.getPath()
                                            + "\" isChild=\"" + p_link.isChildLinkType()
                                            +"\">");
            for(int i = 0; i < links.length; ++i)
            {
                MIRProfileEntity e = links[i];
                p_ps.println("      <EntityRef name=\"" + uniqueEntityName(e) + "\"/>");
            }
            p_ps.println("    </link>");
        }
    }

    /**
     * Prints progress and the list of harvested profile names to standard output, while the entity
     * text goes only to p_ps inside one Entities wrapper.
     */
    private void processProfile(MIRProfile p_profile, PrintStream p_ps) throws MIRException
    {
        System.out.printf("\n" + "Design-time metamodel generation for profile '%s' (id = %d)\n", 
                               p_profile.getName(), p_profile.getProfileId());
        ArrayList<String> harvestedProfiles = new ArrayList<String>();
        ArrayList<MIRProfileEntity> profileEntities = new ArrayList<MIRProfileEntity>();
        harvestProfileEntities(harvestedProfiles, profileEntities, p_profile);
        System.out.println("Looked at the following profiles:");
        for(String name : harvestedProfiles)
        {
            System.out.println(name);
        }
        p_ps.println("<Entities>");
        for(MIRProfileEntity e : profileEntities)
        {
            processProfileEntity(e, p_ps);
        }
        p_ps.println("</Entities>");
    }

    public void processProfile(String profileName, PrintStream p_ps) throws MIRException
    {
        // Profiles are reloaded on every call before the lookup by name.
        MIRProfiler.loadProfiles();
        MIRProfile p = MIRProfiler.getProfile(profileName);
        // An unknown name is reported on standard output and nothing at all is written to p_ps.
        if (p == null)
        {
            System.out.println("Failed to find MIRProfile object for " + profileName);
            return;
        }
        processProfile(p, p_ps);        
    }

    public void processProfile(int p_profileId, PrintStream p_ps) throws MIRException
    {
        // Same flow as the lookup by name, keyed by numeric id instead.
        MIRProfiler.loadProfiles();
        MIRProfile p = MIRProfiler.getProfile(p_profileId);
        if (p == null)
        {
            System.out.println("Failed to find MIRProfile object for profile ID=" + p_profileId);
            return;
        }
        processProfile(p, p_ps);        
    }

    /**
     * The order matters: printModel reads the profiler field that createProfiler has just
     * replaced.
     */
    public void processModel(File p_inputFile,
                             File p_output) throws MIRException
    {
        createProfiler(p_inputFile);
        printModel(p_output);
    }
    
    /**
     * Resolves the input in this order: a missing path throws; a directory uses its multi-model
     * file through loadDirectoryStructure, else its single model file, else throws; any other file
     * is read directly as a model.
     */
    private void createProfiler(File p_inputFile) throws MIRException
    {
        MIRModel theModel = null;
        MIRMixCache model_cache = null;
        
        if (!p_inputFile.exists())
        {
            throw new MIRException(PRFLR.INPUT_FILE_NOT_FOUND.getMessage(p_inputFile.getAbsolutePath()));
        }
        
        if (p_inputFile.isDirectory())
        {
            // the input is a directory: use the multi-model file if present, otherwise the model file
            File mirFile_mix   = MIRMixManager.getMultiModelFile(p_inputFile);
            File mirFile_basic = MIRMixManager.getModelFile(p_inputFile);

            if (mirFile_mix.exists())
            {
                model_cache = new MIRMixCache(p_inputFile);
                theModel = (MIRModel)model_cache.loadDirectoryStructure();
            }
            else
            {
                if (mirFile_basic.exists())
                {
                    model_cache = new MIRMixCache(p_inputFile);
                    theModel = (MIRModel)model_cache.readFile(mirFile_basic);
                }
                else
                {
                    // Neither file exists here, and the error reports the multi-model file's path.
                    throw new MIRException(PRFLR.INPUT_FILE_NOT_FOUND.getMessage(mirFile_mix.getAbsolutePath()));
                }
            }          
        }
        else
        {
            // the input is a single model file
            model_cache = new MIRMixCache(p_inputFile);
            theModel = (MIRModel)model_cache.readFile(p_inputFile);
        }
        
        createProfiler(theModel, model_cache);
    }

    /**
     * Selects the profiler: a type 4 directory model gets the extended one when useNewProfilerImpl
     * is set or content loops are found; every other case, including type 4 without loops, gets
     * the one from ProfilerFactory.create. The root profile id, if set, and the shared options are
     * applied afterwards.
     */
    private void createProfiler(MIRModel p_model, 
                                MIRMixCache p_cache) throws MIRException
    {
        // The profiler field is reset on each call, so every model gets its own profiler; a type 4
        // directory model without content loops falls through to the plain
        // profiler.
        profiler = null;
        if (p_model instanceof MIRDirectoryStructureModel)
        {
            // if the model contains content loops, create the extended profiler
            // note: only directory structure models of type 4 are considered here
            MIRDirectoryStructureModel model = (MIRDirectoryStructureModel)p_model;
            if (model.getType() == 4)
            {
                if (this.useNewProfilerImpl)
                {
                    profiler = ProfilerFactory.createExtended(p_model, p_cache);
                }
                else
                {
                    MIRContentLoopDetector detector = new MIRContentLoopDetector();
                    boolean hasContentLoops = detector.detectLoops(model, true);
                    if (hasContentLoops)
                    {
                        profiler = ProfilerFactory.createExtended(p_model, p_cache);
                    }
                }
            }
        }
        // Reached with null for non-directory models, other directory types, and type 4 models
        // without detected loops.
        if (profiler == null)
        {
            profiler = ProfilerFactory.create(p_model, p_cache);
        }
        if (profileId != null)
        {
            profiler.setRootProfile(profileId);
        }
        profiler.setOptions(options);
    }
    
    /**
     * For a model already in memory; it skips the file resolution but still replaces the profiler
     * before printing.
     */
    public void processModel(MIRModel p_model, 
                             MIRMixCache p_cache,
                             File p_output) throws MIRException
    {
        createProfiler(p_model, p_cache);
        printModel(p_output);
    }

    /**
     * The root object is handed to the processor first with a null second argument, then every
     * link from the iterator in order. Unlike printModel, this always uses the iterator, whatever
     * the profiler's implementation.
     */
    public void processBrowseResults(File p_inputFile) throws MIRException
    {
        createProfiler(p_inputFile);
            
        // A missing root object is reported and the method returns before any processor is
        // created.
        ProfiledObject rootObject = profiler.getRootObject();
        if (rootObject == null)
        {
            System.out.println("Failed to retrieve root object from profiler!");
            return;
        }

        BrowseResultProcessor bp = new BrowseResultProcessor(profiler, rootObject);
        
        bp.processBrowseResult(rootObject, null);
        
        Iterator<ProfileLink> it = profiler.createIterator(rootObject);
        if (it == null)
        {
            System.out.println("Failed to create the iterator for the root object. Please check the input model or the profile for errors.");
            return;
        }

        while (it.hasNext())
        {
            ProfileLink l = it.next();
            bp.process(l);
        }
    }

    // p_output may be a file or a directory for XMLProcessor; existing output is deleted first
    private void printModel(File p_output) throws MIRException
    {
        // Existing output is cleared first: for a directory each entry is deleted separately, and
        // a failure is printed but does not stop the run.
        if (p_output.exists())
        {
            if (p_output.isDirectory())
            {
                File[] subFiles = p_output.listFiles();
                for(File f : subFiles)
                {
                    if (!FileUtil.delete(f))
                    {
                        System.out.println("Failed to delete " + f);
                    }
                }
            }
            else 
            {
                p_output.delete();
            }
        }

        // Checked after the output has been cleared, so a missing root object leaves the output
        // location emptied and nothing written.
        ProfiledObject rootObject = profiler.getRootObject();
        if (rootObject == null)
        {
            System.out.println("Failed to retrieve root object from profiler!");
            return;
        }
        
        profiler.getRootProfile();
        
        // Built only after the root object check, so no output processor is opened when there is
        // nothing to walk.
        ProfileLinkProcessor p = new XMLProcessor(profiler, p_output, useProfiledObjectIdentity);
             
        // the simple profiler implementation is driven through iterate(),
        // the others through an iterator
        if (profiler instanceof ProfilerSimpleImpl)
        {
            profiler.iterate(rootObject, p);
        }
        else
        {
            Iterator<ProfileLink> it = profiler.createIterator(rootObject);
            // A null iterator is reported, but control still continues to the close step below, so
            // the processor is closed anyway.
            if (it == null)
            {
                System.out.println("Failed to create the iterator for the root object. Please check the input model or the profile for errors.");
            }
            else
            {
                while (it.hasNext())
                {
                    ProfileLink l = it.next();
                    p.process(l);
                }
            }
        }
        
        // Closed only if the processor implements Closeable; an IOException is rethrown as a
        // MIRException with the same message and the original as cause.
        if (p instanceof Closeable)
        {
            try
            {
                ((Closeable)p).close();
            }
            catch (IOException e)
            {
                throw new MIRException(e.getMessage(), e);
            }
        }
    }

    /**
     * Read only when printModel builds its processor, so it must be set before processModel to
     * take effect.
     */
    public void setUseProfiledObjectIdentity(boolean p_state)
    {
        useProfiledObjectIdentity = p_state;
    }

    /**
     * Read only inside createProfiler, so it affects only profilers built after this call.
     */
    public void setUseNewProfiler(boolean p_state)
    {
        useNewProfilerImpl = p_state;
    }
}
