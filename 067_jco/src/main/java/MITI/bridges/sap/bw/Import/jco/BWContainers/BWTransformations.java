package MITI.bridges.sap.bw.Import.jco.BWContainers;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;

public class BWTransformations extends BWContainerBase<BWTransformation> {
    public BWTransformations(SapBWClient sapBWClient_, BWDataSources3x dataSources3x, BWDataSources dataSources) {
        super(sapBWClient_, BWObjectType2.TRANSFORMATION, BWTransformation::new, dataSources3x, dataSources);
    }

    public Iterator<BWTransformation> getTransformationsWithExpertRoutine() {
        List<BWTransformation> list = new ArrayList<>();
        for (BWTransformation t : getItems())
            if (t.getExpertRoutine() != null)
                list.add(t);
        return list.iterator();
    }
}
