package MITI.bridges.sap.bw.Import.jco.BWContainers;

import java.util.Arrays;
import java.util.List;

/** The containers of the objects that provide data to queries (InfoProviders), searched together. */
public class InfoProviders {
    private final List<BWContainerBase<?>> containers;

    public InfoProviders(BWContainerBase<?>... containers) {
        // Arrays.asList gives a fixed-size list backed by the argument array. Calling add or
        // remove on it throws.
        this.containers = Arrays.asList(containers);
    }

    public List<BWContainerBase<?>> getContainers() {
        return containers;
    }
}
