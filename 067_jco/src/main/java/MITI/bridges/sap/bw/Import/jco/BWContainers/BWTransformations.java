/*
 * Holds transformations and, in the details step, fills their code, rule groups, rules and fields
 * from four queries. It can also list the transformations that have an expert routine. Groups and
 * rules are kept in maps keyed by their ids, so a repeated id keeps only the last row. Fields are
 * appended to a collection.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformationField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class BWTransformations extends BWContainerBase<BWTransformation> {
    public BWTransformations(SapBWClient sapBWClient_, BWDataSources3x dataSources3x, BWDataSources dataSources) {
        super(sapBWClient_, BWObjectType2.TRANSFORMATION, BWTransformation::new, dataSources3x, dataSources);
    }

    /**
     * TRFN_CODE gives name and the code of BWTransformation.setCode (line breaks as \n); TRFN_GROUP name,
     * group id, text and type; TRFN_RULE name, rule id, group id, type, referenced rule, constant and
     * routine; TRFN_FIELD name, rule id, param type (0 source, 1 target) and field.
     */
    @Override
    protected void queryDetails(Collection<BWTransformation> itemsToFlagFullyLoaded, boolean limitedInitialExport) throws MIRException {
        // Each row is handed straight to BWTransformation.setCode, which receives the object and
        // the row values.
        readRows("TRFN_CODE", BWTransformation::setCode);
        readRows("TRFN_GROUP", (t, v) -> t.getTransformationRulesGroups().put(v[0], new BWTransformation.TransformationRulesGroup(v[0], v[1], v[2])));
        readRows("TRFN_RULE", (t, v) -> {
            BWTransformation.BWTransformationRule rule = new BWTransformation.BWTransformationRule();
            rule.setRuleId(v[0]);
            rule.setGroupId(v[1]);
            rule.setRuleType(v[2]);
            rule.setRefRule(v[3]);
            rule.setConstant(v[4]);
            // An empty routine column means the rule has no routine. Otherwise the text becomes a
            // single code line of an ABAP object named after the rule id, with each literal
            // backslash-n pair turned into a real line break; for example, "a\nb" becomes "a", a
            // line break, then "b".
            if (!v[5].isEmpty()) {
                ABAP routine = new ABAP(v[0]);
                routine.addCodeLine(v[5].replace("\\n", "\n"), "0");
                rule.setRoutine(routine);
            }
            // Rules are keyed by rule id, so a second row with the same id replaces the first
            // rule.
            t.getTransformationRules().put(v[0], rule);
        });
        // Fields are appended, not keyed, so repeated rows give repeated fields.
        readRows("TRFN_FIELD", (t, v) -> {
            BWTransformationField field = new BWTransformationField();
            field.setRuleId(v[0]);
            field.setParamType(v[1]);
            field.setFieldName(v[2]);
            t.getTransformationFields().add(field);
        });
    }

    /**
     * Filters into a new list on each call and skips transformations without an expert routine. If
     * none has one, the iterator is empty.
     */
    public Iterator<BWTransformation> getTransformationsWithExpertRoutine() {
        List<BWTransformation> list = new ArrayList<>();
        for (BWTransformation t : getItems())
            if (t.getExpertRoutine() != null)
                list.add(t);
        return list.iterator();
    }
}
