package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenHub;

import java.util.Collection;

/**
 * Container of Open Hub destinations, with their fields and variables read as details.
 */
public class BWOpenHubs extends BWContainerBase<BWOpenHub> {
    public BWOpenHubs(SapBWClient sapBWClient_) {
        super(sapBWClient_, BWObjectType2.OPENHUBDEST, BWOpenHub::new);
    }

    /**
     * DEST_DETAIL gives name and the values of BWOpenHub.setDetails; DEST_FIELD name, field, InfoObject,
     * text, position, data type, length and decimals; DEST_VAR name, variable and value.
     */
    @Override
    protected void queryDetails(Collection<BWOpenHub> itemsToFlagFullyLoaded, boolean limitedInitialExport) throws MIRException {
        readRows("DEST_DETAIL", BWOpenHub::setDetails);
        // The position is cast to short, so 40000 wraps to -25536. Length and decimals stay int.
        readRows("DEST_FIELD", (hub, v) -> hub.getFields().add(new BWOpenHub.OpenHubField(v[0], v[1], v[2], (short) number(v[3]), v[4], number(v[5]), number(v[6]))));
        readRows("DEST_VAR", (hub, v) -> hub.getVariables().add(new BWOpenHub.OpenHubVariable(v[0], v[1])));
    }

    /**
     * Empty text counts as 0. Anything non-numeric throws NumberFormatException.
     */
    private static int number(String s) {
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }
}
