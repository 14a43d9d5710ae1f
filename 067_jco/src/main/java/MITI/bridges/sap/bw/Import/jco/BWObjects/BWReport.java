package MITI.bridges.sap.bw.Import.jco.BWObjects;



import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** A report (workbook, web template, Crystal or enterprise report) and the data providers it reads each source through. */
public class BWReport extends BWObject {

    /** A data provider of the report: its technical id and its text. */
    public static class DataProvider {
        private final String id;
        private final String name;

        public DataProvider(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Keyed by BWObjectId, so a lookup must match the source on both name and type.
     */
    private final Map<BWObjectId, Collection<DataProvider>> dataProviders = new HashMap<>();

    /**
     * The type is given either as a raw type code or as a BWObjectType2.
     */
    public BWReport(String name, String type) {
        super(name, type);
    }

    public BWReport(String name, MITI.bridges.sap.bw.Import.jco.BWObjectType2 type) {
        super(name, type);
    }

    /** The data providers reading the source; null when the report lists none for it. */
    public Collection<DataProvider> getDataProvider(BWObjectId source) {
        // A source with the same name but another type finds nothing and returns null.
        return dataProviders.get(source);
    }
}
