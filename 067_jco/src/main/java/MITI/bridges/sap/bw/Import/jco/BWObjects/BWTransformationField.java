package MITI.bridges.sap.bw.Import.jco.BWObjects;

/** A field of a transformation rule: "0" a source field, "1" a target field; from another object when it names an external entity. */
public class BWTransformationField {
    /**
     * Empty strings rather than null until a setter runs.
     */
    private String ruleId = "", paramType = "", fieldName = "";
    /**
     * Null until setExternalEntityName is called.
     */
    private BWObjectId externalEntityName;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public BWObjectId getExternalEntityName() {
        return externalEntityName;
    }

    public void setExternalEntityName(BWObjectId externalEntityName) {
        this.externalEntityName = externalEntityName;
    }
}
