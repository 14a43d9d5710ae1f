/*
 * Container of BEx web templates. Passing the queries container makes setBaseData point template
 * references at queries; a null queries container is ignored.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWBexWebTemplate;

public class BWBexWebTemplates extends BWContainerBase<BWBexWebTemplate> {
    public BWBexWebTemplates(SapBWClient sapBWClient_, BWQueries queries) {
        super(sapBWClient_, BWObjectType2.BEXWEBTEMPLATE, BWBexWebTemplate::new, queries);
    }
}
