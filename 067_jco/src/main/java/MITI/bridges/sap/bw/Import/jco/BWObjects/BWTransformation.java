package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A transformation: its global code, its start, end and expert routines (each with its inverse),
 * its rule groups, its rules by id and the fields of the rules (source fields with param type "0",
 * target fields with "1").
 */
public class BWTransformation extends BWObject {

    /**
     * A group of rules. Its id is the key in transformationRulesGroups.
     */
    public static class TransformationRulesGroup {
        private final String id, name, groupType;

        public TransformationRulesGroup(String id, String name, String groupType) {
            this.id = id;
            this.name = name;
            this.groupType = groupType;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /** "S" for the standard group. */
        public String getGroupType() {
            return groupType;
        }
    }

    /** A rule: its id, group, type (e.g. DIRECT, ROUTINE, CONSTANT, FORMULA), a rule it refers to, and its routine or constant. */
    public static class BWTransformationRule {
        /**
         * These strings start as "" rather than null. inverseRoutine starts as null.
         */
        private String ruleId = "", groupId = "", ruleType = "", refRule = "", constant = "", inverseRoutine;
        private ABAP routine;

        public String getRuleId() {
            return ruleId;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getRuleType() {
            return ruleType;
        }

        public void setRuleType(String ruleType) {
            this.ruleType = ruleType;
        }

        public String getRefRule() {
            return refRule;
        }

        public void setRefRule(String refRule) {
            this.refRule = refRule;
        }

        public String getConstant() {
            return constant;
        }

        public void setConstant(String constant) {
            this.constant = constant;
        }

        public String getRoutine() {
            // Returns null when no routine is set. Otherwise it returns the code of the ABAP
            // object.
            return routine == null ? null : routine.getCode();
        }

        public void setRoutine(ABAP routine) {
            this.routine = routine;
        }

        public String getInverseRoutine() {
            return inverseRoutine;
        }
    }

    /**
     * Each of these is null when the tuple gave "" for it.
     */
    private String glbcode, glbcode2, startRoutine, inverseStartRoutine, endRoutine, inverseEndRoutine, expertRoutine, inverseExpertRoutine;
    private final Map<String, TransformationRulesGroup> transformationRulesGroups = new LinkedHashMap<>();
    /**
     * Rules keyed by rule id, in insertion order. Each collection is returned directly, not
     * copied.
     */
    private final Map<String, BWTransformationRule> transformationRules = new LinkedHashMap<>();
    private final List<BWTransformationField> transformationFields = new ArrayList<>();

    public BWTransformation(String name) {
        super(name, BWObjectType2.TRANSFORMATION);
    }

    /** Sets the code from a tuple: global code, global code 2, start, inverse start, end, inverse end, expert and inverse expert routine ("" for none). */
    public void setCode(String[] v) {
        // The tuple needs at least eight non-null entries; extra entries are ignored.
        String[] c = new String[8];
        for (int i = 0; i < 8; i++)
            c[i] = v[i].isEmpty() ? null : v[i].replace("\\n", "\n");
        glbcode = c[0];
        glbcode2 = c[1];
        startRoutine = c[2];
        inverseStartRoutine = c[3];
        endRoutine = c[4];
        inverseEndRoutine = c[5];
        expertRoutine = c[6];
        inverseExpertRoutine = c[7];
    }

    public String getGlbcode() {
        return glbcode;
    }

    public String getGlbcode2() {
        return glbcode2;
    }

    public String getStartRoutine() {
        return startRoutine;
    }

    public String getInverseStartRoutine() {
        return inverseStartRoutine;
    }

    public String getEndRoutine() {
        return endRoutine;
    }

    public String getInverseEndRoutine() {
        return inverseEndRoutine;
    }

    public String getExpertRoutine() {
        return expertRoutine;
    }

    public String getInverseExpertRoutine() {
        return inverseExpertRoutine;
    }

    public Map<String, TransformationRulesGroup> getTransformationRulesGroups() {
        return transformationRulesGroups;
    }

    public Map<String, BWTransformationRule> getTransformationRules() {
        return transformationRules;
    }

    public List<BWTransformationField> getTransformationFields() {
        return transformationFields;
    }
}
