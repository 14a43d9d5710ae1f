/*
 * Keeps the cube's InfoObjects in two places: a flat positioned list, and dimensions inside
 * Details, keyed by name, each with its own positioned list. Both lists and the dimension map are
 * returned live, so adding to them changes the cube. The protected constructor lets subclasses
 * reuse this layout under their own type, while the public one fixes INFOCUBE. The cube type,
 * subtype, function name and write-interface class are plain text slots that start empty.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An InfoCube (and the providers built like one): its key figures and its dimensions of characteristics. */
public class BWInfoCube extends BWObject {

    /** A dimension of the cube: its name, text, type (e.g. the unit dimension) and characteristics. */
    public static class Dimension {
        private final String name;
        private final String type;
        private final String description;
        /**
         * Returned live by getInfoObjects; a dimension has no setter, so this list is the only way
         * to give it characteristics.
         */
        private final List<BWObjectDependencyWithPosition> infoObjects = new ArrayList<>();

        public Dimension(String name, String type, String description) {
            this.name = name;
            this.type = type;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }

        public List<BWObjectDependencyWithPosition> getInfoObjects() {
            return infoObjects;
        }
    }

    /** The dimensions, by name. */
    public static class Details {
        /**
         * A LinkedHashMap keeps insertion order, so iterating the dimensions returns them in the
         * order they were put in. Putting a name again replaces that dimension but keeps its
         * original place.
         */
        private final Map<String, Dimension> dimensions = new LinkedHashMap<>();

        public Map<String, Dimension> getDimensions() {
            return dimensions;
        }
    }

    private final List<BWObjectDependencyWithPosition> infoObjects = new ArrayList<>();
    /**
     * Created once per cube and never replaced, so getDetails always returns the same instance.
     */
    private final Details details = new Details();
    /**
     * These four start as empty strings rather than null and change only through their setters.
     */
    private String cubeType = "";
    private String cubeSubType = "";
    private String funcName = "";
    private String classWriteInterface = "";

    public BWInfoCube(String name) {
        this(name, BWObjectType2.INFOCUBE);
    }

    /**
     * Lets subclasses pass their own type while keeping the cube's lists and Details.
     */
    protected BWInfoCube(String name, BWObjectType2 type) {
        super(name, type);
    }

    /** All InfoObjects of the cube (key figures and characteristics), at their positions. */
    public List<BWObjectDependencyWithPosition> getInfoObjects() {
        return infoObjects;
    }

    public Details getDetails() {
        return details;
    }

    public String getCubeType() {
        return cubeType;
    }

    public void setCubeType(String cubeType) {
        this.cubeType = cubeType;
    }

    public String getCubeSubType() {
        return cubeSubType;
    }

    public void setCubeSubType(String cubeSubType) {
        this.cubeSubType = cubeSubType;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getClassWriteInterface() {
        return classWriteInterface;
    }

    public void setClassWriteInterface(String classWriteInterface) {
        this.classWriteInterface = classWriteInterface;
    }
}
