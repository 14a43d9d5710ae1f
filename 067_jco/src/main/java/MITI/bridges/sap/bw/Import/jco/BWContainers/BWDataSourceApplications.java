/*
 * Keeps the DataSource applications, whose ids join a source system and an application name, and
 * lets callers pick the applications that belong to one source system.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BWDataSourceApplications extends BWContainerBase<BWDataSourceApplication> {
    public BWDataSourceApplications(SapBWClient sapBWClient_, BWContainerBase<?> parent, BWApplications applications, BWSourceSystems sourceSystems) {
        // The parent, applications and source systems containers are passed to the base container
        // together with the type and the factory.
        super(sapBWClient_, BWObjectType2.DSAPPLICATION, BWDataSourceApplication::new, parent, applications, sourceSystems);
    }

    /** DataSource applications are per source system: their id is "<source system>.<application>". */
    public static String getApplicationId(String application, String sourceSystem) {
        // For example, application "FI" in source system "ECC" gets the id "ECC.FI".
        return sourceSystem + "." + application;
    }

    public Collection<BWDataSourceApplication> getItemsBySourceSystem(String sourceSystem) {
        List<BWDataSourceApplication> list = new ArrayList<>();
        // Matching is on the name prefix with the dot included, so "ECC" does not pick up
        // "ECC2.FI". The result is a new list, which is empty when nothing matches.
        for (BWDataSourceApplication a : getItems())
            if (a.getName().startsWith(sourceSystem + "."))
                list.add(a);
        return list;
    }
}
