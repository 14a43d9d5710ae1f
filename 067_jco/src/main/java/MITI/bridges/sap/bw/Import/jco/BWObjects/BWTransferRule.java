package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Transfer rules from a 3.x DataSource to an InfoSource: a start routine and one rule per InfoObject. */
public class BWTransferRule extends BWObject {

    /** Which source fields a routine reads. */
    public enum TransferRuleRoutineFieldsMode {
        /**
         * Each name is display text, not a code.
         */
        SELECTEDFIELDS("Selected fields"), ALLFIELDS("All fields");

        private final String name;

        TransferRuleRoutineFieldsMode(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** How an InfoObject is filled: not at all, from a source field, a constant, a routine or a formula. */
    public enum TransferRuleOperationType {
        /**
         * NONE means the InfoObject is not filled by this rule.
         */
        NONE, INFOOBJECT, CONSTANT, ROUTINE, FORMULA
    }

    /** An ABAP routine: its code and the source fields it reads. */
    public static class TransferRuleRoutine {
        /**
         * The code and field mode are fixed at construction.
         */
        private final String code;
        private final TransferRuleRoutineFieldsMode sourceFieldsMode;
        private final List<String> routineFields = new ArrayList<>();

        public TransferRuleRoutine(String code, TransferRuleRoutineFieldsMode sourceFieldsMode) {
            this.code = code;
            this.sourceFieldsMode = sourceFieldsMode;
        }

        public String getCode() {
            return code;
        }

        public TransferRuleRoutineFieldsMode getSourceFieldsMode() {
            return sourceFieldsMode;
        }

        /**
         * Returns an iterator, so callers can read and remove fields but not add them.
         */
        public Iterator<String> getroutineFields() {
            return routineFields.iterator();
        }
    }

    /** The rule of one InfoObject of the InfoSource. */
    public static class TransferRuleField {
        private final String infoObjectName, srcFieldName, fixed_value, formula_id;
        private final TransferRuleOperationType operationType;
        private TransferRuleRoutine conversionRuleGlobal, conversionRuleLocal;

        /**
         * The source field, constant and formula id are all stored as given, whatever the
         * operation type.
         */
        public TransferRuleField(String infoObjectName, String srcFieldName, TransferRuleOperationType operationType, String fixed_value, String formula_id) {
            this.infoObjectName = infoObjectName;
            this.srcFieldName = srcFieldName;
            this.operationType = operationType;
            this.fixed_value = fixed_value;
            this.formula_id = formula_id;
        }

        public String getInfoObjectName() {
            return infoObjectName;
        }

        public String getSrcFieldName() {
            return srcFieldName;
        }

        public TransferRuleOperationType getOperationType() {
            return operationType;
        }

        public String getFixed_value() {
            return fixed_value;
        }

        public String getFormula_id() {
            return formula_id;
        }

        public TransferRuleRoutine getConversionRuleGlobal() {
            return conversionRuleGlobal;
        }

        public TransferRuleRoutine getConversionRuleLocal() {
            return conversionRuleLocal;
        }
    }

    private TransferRuleRoutine startRoutine;
    /**
     * Rules are keyed by InfoObject name, in insertion order. Putting a second rule under the same
     * name replaces the first.
     */
    private final Map<String, TransferRuleField> transferFields = new LinkedHashMap<>();

    public BWTransferRule(String name) {
        super(name, BWObjectType2.TRANSFERRULES);
    }

    public TransferRuleRoutine getStartRoutine() {
        return startRoutine;
    }

    /** The rules by InfoObject name. */
    public Map<String, TransferRuleField> getTransferFields() {
        return transferFields;
    }
}
