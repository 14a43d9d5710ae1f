/*
 * Holds what is read for one set of update rules: the key figure and characteristic mappings in
 * its Details, and ABAP routines kept as text, found by number or as the global one. The mapping
 * lists and the routine code are filled through the objects the getters return, not through
 * setters on this class.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Update rules (3.x) into an InfoCube or DSO: a global routine, numbered routines and the key figure and characteristic mappings. */
public class BWUpdateRule extends BWObject {

    /** An ABAP routine of the rules, by number. */
    public static class BWUpdateRuleRoutine {
        private final String number;
        private final StringBuilder code = new StringBuilder();

        public BWUpdateRuleRoutine(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }

        /**
         * Each added line is stored with a trailing newline, so adding "A" and then "B" gives the
         * text "A\nB\n", and a routine with no lines gives an empty string.
         */
        public void addCodeLine(String line) {
            code.append(line).append('\n');
        }

        /** The routine's code text. */
        public String getRoutineCodeT() {
            return code.toString();
        }
    }

    public static class Details {
        /**
         * The getters return these lists themselves, so callers add mappings by adding to the
         * returned list.
         */
        private final List<BWUpdateRuleKeyFigureMapping> keyFigureMappings = new ArrayList<>();
        private final List<BWUpdateRuleCharacteristicMapping> characteristicMappings = new ArrayList<>();

        public List<BWUpdateRuleKeyFigureMapping> getKeyFigureMappings() {
            return keyFigureMappings;
        }

        public List<BWUpdateRuleCharacteristicMapping> getCharacteristicMappings() {
            return characteristicMappings;
        }
    }

    private final Details details = new Details();
    private final Map<String, BWUpdateRuleRoutine> routines = new HashMap<>();
    private BWUpdateRuleRoutine globalRoutine;

    public BWUpdateRule(String name) {
        super(name, BWObjectType2.UPDATERULE);
    }

    public Details getDetails() {
        return details;
    }

    public BWUpdateRuleRoutine getGlobalRoutine() {
        return globalRoutine;
    }

    /**
     * Null when no routine is stored under the number.
     */
    public BWUpdateRuleRoutine getRuleRoutineByNumber(String number) {
        return routines.get(number);
    }
}
