package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.sdk.MIRFolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The objects of one BW type, by technical name, and the model folder that holds them. The base
 * data (names, texts, dates, links) is read first for every object; details only for the objects
 * still to be imported. A container given a type and a factory reads its base data generically:
 * query {@code <TLOGO>} gives name, BI modification, system modification, long text, short text,
 * owner and creation date; the optional query {@code <TLOGO>_DEP} gives name, linked name, linked
 * type, the kind of link (D: lies in/depends on, R: receives data from, S: sends data to), the
 * association type (e.g. 002: an InfoObject of a DataStore object, 102: its navigation attribute)
 * and the subtype.
 */
public abstract class BWContainerBase<T extends BWObject> {

    /** Handles one tuple returned by the system. */
    public interface ResponseProcessor {
        void launch(String[] vals) throws MIRException;
    }

    protected final SapBWClient sapBwClient;
    private final BWObjectType2 type;
    private final Function<String, T> factory;
    /**
     * Keyed by technical name in read order. A second row with the same name replaces the first
     * object but keeps its place.
     */
    private final Map<String, T> items = new LinkedHashMap<>();
    private final List<BWContainerBase<?>> linked = new ArrayList<>();
    private ImportLauncher<T> importLauncher;
    private MIRFolder container;

    /**
     * With no type or factory, queryBaseData throws unless a subclass overrides it.
     */
    protected BWContainerBase(SapBWClient sapBWClient_) {
        this(sapBWClient_, null, null);
    }

    /** Imports one object of the container as soon as its details are read. */
    public interface ImportLauncher<T> {
        void Launch(T node) throws MIRException;
    }

    /** The linked containers (nulls ignored) hold the objects this container's objects refer to. */
    protected BWContainerBase(SapBWClient sapBWClient_, BWObjectType2 type, Function<String, T> factory, BWContainerBase<?>... linked) {
        this.sapBwClient = sapBWClient_;
        this.type = type;
        this.factory = factory;
        for (BWContainerBase<?> c : linked)
            if (c != null)
                this.linked.add(c);
    }

    /** Adds containers whose objects this container's objects refer to. */
    protected void addLinked(List<BWContainerBase<?>> containers) {
        linked.addAll(containers);
    }

    public void setImportLauncher(ImportLauncher<T> importLauncher) {
        this.importLauncher = importLauncher;
    }

    /** Hands an object whose details are read to the import launcher, if one is set. */
    protected void launch(T item) throws MIRException {
        if (importLauncher != null)
            importLauncher.Launch(item);
    }

    /** Points the references of the other container's objects to objects of this container. */
    public void setConnections(BWContainerBase<?> other) {
        // Only this container is searched, one level deep, so references to objects of other
        // containers are left as they are.
        resolveTargets(other.getItems(), java.util.Collections.singletonList(this), false);
    }

    /** Points the references of the objects (and, with deep, of the objects found) to objects of the given containers. */
    private static void resolveTargets(Collection<? extends BWObject> objects, List<BWContainerBase<?>> containers, boolean deep) {
        for (BWObject o : objects)
            for (List<BWObjectDependency> deps : java.util.Arrays.asList(o.getDependents(), o.getReceiveDataFrom(), o.getSendDataTo()))
                for (BWObjectDependency dep : deps)
                    for (BWContainerBase<?> c : containers) {
                        // The name alone is not enough: the target must also have the dependency's
                        // type. When several containers match, the last one searched wins.
                        BWObject target = c.getItem(dep.getName());
                        if (target != null && target.getType().equals(dep.getType())) {
                            dep.setTargetObject(target);
                            // With deep set, each target found has its own references resolved
                            // once. That pass is not deep, so the recursion stops one level down.
                            if (deep)
                                resolveTargets(java.util.Collections.singletonList(target), containers, false);
                        }
                    }
    }

    public Collection<T> getItems() {
        return items.values();
    }

    public T getItem(String name) {
        return name == null ? null : items.get(name);
    }

    protected void addItem(T item) {
        items.put(item.getName(), item);
    }

    /** The folder of this type's objects, named after the container (e.g. "InfoCubes"). */
    public MIRFolder getContainer() {
        if (container == null) {
            container = new MIRFolder();
            // E.g. BWInfoCubes gives "InfoCubes". The folder is created once and then reused.
            container.setName(getClass().getSimpleName().replaceFirst("^BW", ""));
        }
        return container;
    }

    /** Nothing to keep: the queries run in the language of the SapBWClient. */
    public void setLanguage(String language) {
    }

    /** Nothing to keep: the containers dump nothing. */
    public void setPathToDump(String pathToDump) {
    }

    public void setBaseData() throws MIRException {
        // Cleared first so a second call does not keep objects gone from the system.
        items.clear();
        queryBaseData();
        // Targets are looked up in the linked containers, so those need their base data before
        // this call, or the references stay unresolved.
        if (!linked.isEmpty())
            resolveTargets(items.values(), linked, true);
    }

    /** Reads the details of the given objects (those whose model is not cached yet). */
    @SuppressWarnings("unchecked")
    public void setDetails(Collection<? extends BWObject> toLoad) throws MIRException {
        // The unchecked cast holds only when callers pass this container's own objects.
        List<T> list = new ArrayList<>();
        for (BWObject o : toLoad)
            list.add((T) o);
        // This is true when only part of the known objects is loaded, e.g. 3 of 10.
        queryDetails(list, list.size() < items.size());
    }

    protected String queryLatestModificationDate() throws MIRException {
        // This always throws. Subclasses that can query the date override it.
        throwUnimplementedException();
        return null;
    }

    protected void queryBaseData() throws MIRException {
        if (type == null)
            throwUnimplementedException();
        sapBwClient.getDataFromSapBW(type.getStrValue(), vals -> {
            String name = tryGetValue(vals, 0);
            // Rows with an empty name are skipped, so no object is keyed by "".
            if (name.isEmpty())
                return;
            T item = factory.apply(name);
            item.setLastModification(tryGetValue(vals, 1));
            item.setLastSystemModification(tryGetValue(vals, 2));
            item.setLongDescription(tryGetValue(vals, 3));
            item.setShortDescription(tryGetValue(vals, 4));
            item.setOwner(tryGetValue(vals, 5));
            item.setCreationDate(tryGetValue(vals, 6));
            addItem(item);
        });
        // This runs after every base row is in, so each link row can find its object.
        readRows(type.getStrValue() + "_DEP", (item, v) -> {
            // The values are shifted by one: v[0] is the linked name, v[1] its type, v[2] the kind
            // and v[3] the association type.
            BWObjectDependency dep = new BWObjectDependency(v[0], v[1]);
            dep.setAssocType(v[3]);
            // Any kind other than R or S, including D or "", goes to the dependents.
            String kind = v[2];
            (kind.equals("R") ? item.getReceiveDataFrom() : kind.equals("S") ? item.getSendDataTo() : item.getDependents()).add(dep);
        });
    }

    /**
     * Hands each row of the optional query whose first value names an object of this container to
     * the handler, with the other values trimmed (and "" past the end of the row, up to 16).
     */
    protected void readRows(String query, java.util.function.BiConsumer<T, String[]> handler) throws MIRException {
        sapBwClient.getOptionalDataFromSapBW(query, vals -> {
            // Rows are matched on their trimmed first value.
            T item = getItem(tryGetValue(vals, 0));
            if (item == null)
                return;
            // This always has at least 16 entries, so handlers may read up to index 15 without a
            // bounds check. A row of 4 values gives 16 entries, and a row of 20 gives 19.
            String[] rest = new String[Math.max(16, vals.length - 1)];
            for (int i = 0; i < rest.length; i++)
                rest[i] = tryGetValue(vals, i + 1);
            handler.accept(item, rest);
        });
    }

    /** The DataSources of the container that belong to the source system (the one they name or refer to). */
    protected static <D extends BWDataSourceBase> Collection<D> dataSourcesOf(BWContainerBase<D> dataSources, String sourceSystem) {
        BWObjectId system = new BWObjectId(sourceSystem, BWObjectType2.SOURCESYSTEM);
        List<D> list = new ArrayList<>();
        for (D ds : dataSources.getItems())
            if (ds.getSourceSystem().equals(sourceSystem) || ds.getDependents().contains(system))
                list.add(ds);
        return list;
    }

    protected void queryDetails(Collection<T> itemsToFlagFullyLoaded, boolean limitedInitialExport) throws MIRException {
    }

    protected void throwUnimplementedException() throws MIRException {
        throw new MIRException(getClass().getSimpleName() + ": query not supported");
    }

    /** The value at index, trimmed; "" past the end of the tuple. */
    public static String tryGetValue(String[] vals, int index) {
        // A null tuple, a null value or an index past the end reads as "", so callers never test
        // for null.
        if (vals == null || index >= vals.length || vals[index] == null)
            return "";
        return vals[index].trim();
    }
}
