package MITI.bridges.sap.bw.Import.jco.BWObjects;

/** The rule of one characteristic of update rules, within the rule of a key figure. */
public class BWUpdateRuleCharacteristicMapping {
    /**
     * ruleNo ties this mapping to the key figure mapping with the same rule number.
     */
    private final String ruleNo, targetInfoObject, sourceInfoObject;

    public BWUpdateRuleCharacteristicMapping(String ruleNo, String targetInfoObject, String sourceInfoObject) {
        this.ruleNo = ruleNo;
        this.targetInfoObject = targetInfoObject;
        this.sourceInfoObject = sourceInfoObject;
    }

    public String getRuleNo() {
        return ruleNo;
    }

    public String getTargetInfoObject() {
        return targetInfoObject;
    }

    public String getSourceInfoObject() {
        return sourceInfoObject;
    }
}
