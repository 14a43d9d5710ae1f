package MITI.bridges.sap.bw.Import.jco.BWObjects;

/** The rule of one key figure of update rules: how it is computed (from an InfoObject, a formula or a routine) and how it is updated. */
public class BWUpdateRuleKeyFigureMapping {
    /**
     * Codes of calculationType, compared as strings; any other code matches none of the three.
     */
    public static final String CALCULATION_TYPE_INFO_OBJECT = "1";
    public static final String CALCULATION_TYPE_FORMULA = "5";
    public static final String CALCULATION_TYPE_ROUTINE = "3";

    /**
     * Values are kept as given, nulls included. routine matters only when calculationType is
     * CALCULATION_TYPE_ROUTINE, and then it is a key of the update rule's routines.
     */
    private final String ruleNo, infoObject, sourceInfoObject, sourceUnitInfoObject, updType, calculationType, routine;

    public BWUpdateRuleKeyFigureMapping(String ruleNo, String infoObject, String sourceInfoObject, String sourceUnitInfoObject, String updType, String calculationType, String routine) {
        this.ruleNo = ruleNo;
        this.infoObject = infoObject;
        this.sourceInfoObject = sourceInfoObject;
        this.sourceUnitInfoObject = sourceUnitInfoObject;
        this.updType = updType;
        this.calculationType = calculationType;
        this.routine = routine;
    }

    public String getRuleNo() {
        return ruleNo;
    }

    public String getInfoObject() {
        return infoObject;
    }

    public String getSourceInfoObject() {
        return sourceInfoObject;
    }

    public String getSourceUnitInfoObject() {
        return sourceUnitInfoObject;
    }

    /** "NOP" for a key figure that is not updated. */
    public String getUpdType() {
        return updType;
    }

    public String getCalculationType() {
        return calculationType;
    }

    /** The number of the routine, for a routine calculation. */
    public String getRoutine() {
        return routine;
    }
}
