package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A CompositeProvider: the providers it reads (name to type) and its views (joins and unions of inputs), last view last. */
public class BWCompositeProvider extends BWObject {

    /**
     * A view column. The length is 0 until set.
     */
    public static class Column {
        /**
         * Text fields start as "" rather than null.
         */
        public String name = "";
        public String typeName = "";
        public int typeLenght;
    }

    /** A provider (external) or an earlier view (internal) read by a view, and its columns mapped to the view's. */
    public static class Input {
        public String type = "";
        public String alias = "";
        public String name = "";
        /** View column to input column. */
        public final Map<String, String> mapping = new LinkedHashMap<>();
    }

    /**
     * Every View owns one Join, so a view that is not a join has one with empty strings and lists.
     */
    public static class Join {
        public String leftInput = "";
        public String rightInput = "";
        public String joinType = "";
        public final List<String> leftColumnNames = new ArrayList<>();
        public final List<String> rightColumnNames = new ArrayList<>();
    }

    public static class View {
        public String name = "";
        public String type = "";
        public final List<Input> inputs = new ArrayList<>();
        public final List<Column> columns = new ArrayList<>();
        public final Join join = new Join();
    }

    /**
     * Provider name to type, in the order added; the same name again replaces the type.
     */
    public final Map<String, String> depObjects = new LinkedHashMap<>();
    public final List<View> views = new ArrayList<>();

    public BWCompositeProvider(String name) {
        super(name, BWObjectType2.COMPOSITEPROVIDER);
    }
}
