/*
 * Keeps three lookups filled during the import: BW object containers by type string, the folder
 * content made for each object id, and cache resource files per model content. An object is found
 * by asking the container registered for the id's type for the id's name. The resource map is the
 * only one that is ever emptied, either per object or as a whole.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRFolderContent;

import java.util.HashMap;
import java.util.Map;

/** Finds BW objects by id (through the container of their type), their model folder contents, and memoised cache files. */
public class IndexManager {
    private final Map<String, BWContainerBase<?>> containers = new HashMap<>();
    private final Map<BWObjectId, MIRFolderContent> contents = new HashMap<>();
    private final Map<MIRContent, MIMBCacheResourceFile> resources = new HashMap<>();

    public void addBWContainer(BWContainerBase<?> container, BWObjectType2 type) {
        containers.put(type.getStrValue(), container);
    }

    public BWObject getBWObject(BWObjectId id) {
        // Null when no container was registered for the id's type; the type string must match what
        // getStrValue gave at registration.
        BWContainerBase<?> container = containers.get(id.getType());
        return container == null ? null : container.getItem(id.getName());
    }

    public void addMirObject(BWObjectId id, MIRFolderContent content) {
        contents.put(new BWObjectId(id.getName(), id.getType()), content);
    }

    public MIRFolderContent getMIRFolderContent(BWObjectId id) {
        return contents.get(id);
    }

    public MIRFolderContent getMIRFolderContent(BWObject obj) {
        return getMIRFolderContent(obj.getObjectId());
    }

    public MIMBCacheResourceFile getResource(MIRContent content) {
        return resources.get(content);
    }

    public void addResource(MIRContent content, MIMBCacheResourceFile file) {
        resources.put(content, file);
    }

    /** Forgets the cache file of the object's content once the object is imported. */
    public void tryToClearIndexes(BWObject obj) {
        // Nothing is removed when the object has no registered folder content or that content has
        // no resource.
        resources.remove(getMIRFolderContent(obj));
    }

    public void clearIndexes() {
        resources.clear();
    }
}
