package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;

import java.util.Arrays;
import java.util.List;

/** The containers of the objects that provide data to queries (InfoProviders), searched together. */
public class InfoProviders {
    private final List<BWContainerBase<?>> containers;

    public InfoProviders(BWContainerBase<?>... containers) {
        this.containers = Arrays.asList(containers);
    }

    public List<BWContainerBase<?>> getContainers() {
        return containers;
    }

    /** The InfoProvider of the name, searched in container order; null when none has it. */
    public BWObject getInfoProvider(String name) {
        for (BWContainerBase<?> c : containers) {
            BWObject o = c.getItem(name);
            if (o != null)
                return o;
        }
        return null;
    }
}
