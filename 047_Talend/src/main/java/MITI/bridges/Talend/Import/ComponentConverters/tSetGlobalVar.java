/*
 * Converts a node that sets global variables: after the generic conversion, it defines one model
 * parameter per input column and one per global variable. Each variable's value has references to
 * input columns, written as "connectionLabel.column", replaced by that column's parameter name.
 * The replacement map is built first because the variable values are rewritten with it.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.IColumn;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRTransformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tSetGlobalVar extends GenericComponent {

    @Override
    protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirModel) {
        super.internalConvert(mirTransformation, talendNode, mirModel);

        // Merge component input schema with input schema property.
        // We put in parameter definition the transformed parameter value.
        // Ex. tJavaRow_1.id + 1, in mMap_1.id * mMap_1.quant + tJavaRow_3.total

        // Map each input column "label.column" to a parameter "$$nodeId$column$$" defined with value 0
        IMetadata inputMetadata = talendNode.getInputMetadata();
        Map<String, String> input_columns = new HashMap<String,String>();
        if (inputMetadata!=null) {
            // Take an input name
            ConnectionTypeWrapper edge = (ConnectionTypeWrapper) talendNode.getInputDataConnections().get(0);
            String mainInput = edge.getLabel();
            // Import schema for the custom component
            for(IColumn column : talendNode.getInputMetadata().getColumns()) {
                String id = column.getName();
                String name = String.format("%s.%s", mainInput, id);
                // Example: node id "n1" and column "qty" on link "row1" map "row1.qty" to
                // parameter "$$n1$qty$$", defined with value "0".
                String value_id = String.format("$$%s$%s$$", talendNode.getId(), id);
                input_columns.put(name, value_id);
                MIRParameterDefinition var_definition = new MIRParameterDefinition();
                var_definition.setName(value_id);
                var_definition.setValue("0");
                mirModel.addParameterDefinition(var_definition);
            }
        }

        // Add parameter definitions for the global variables (name/value pairs)
        List<INodeParameter> globalVarParameters = talendNode.getParameter("VARIABLES").getValues();

        // VARIABLES values alternate between key and value, so i steps by two and i+1 holds the
        // value.
        for(int i=0; i<globalVarParameters.size(); i+=2) {
            String key = globalVarParameters.get(i).getValue().replaceAll("\"", "");
            // Quotes are stripped and the key is passed through getPropertyUDPName with the "gm"
            // prefix before use as the parameter name.
            key = ComponentPropertyOverride.getPropertyUDPName("gm", key);
            // A key that is already defined in the model is left unchanged, so the first
            // definition wins.
            if (mirModel.getParameterDefinition(key)==null) {
                String value = globalVarParameters.get(i+1).getValue();
                value = processInputSchema(value, input_columns);
                MIRParameterDefinition var_definition = new MIRParameterDefinition();
                var_definition.setName(key);
                var_definition.setValue(value);
                mirModel.addParameterDefinition(var_definition);
            }
        }
    }

    /**
     * Standalone check of processInputSchema that prints the result of replacing "abc.abc" in a
     * sample string.
     */
    public static void main(String[] args) {
        String ex = "abc.abcabc.abcabc.abc-abc.abc-abc.abc-abc.abc";
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("abc.abc", "$$abc$abc$$");
        System.out.println(processInputSchema(ex, vars));
    }

    /**
     * For each pair, replaces every occurrence of the key, rescanning from the start after each
     * replacement. Example: "row1.qty * 2" with row1.qty mapped to $$n1$qty$$ gives "$$n1$qty$$ *
     * 2". Pairs are applied in HashMap iteration order.
     */
    private static String processInputSchema(String value, Map<String, String> var_replacements) {
        String expression = value;
        for (Map.Entry<String,String> changePair : var_replacements.entrySet()) {
            String replace = changePair.getKey();
            String _with = changePair.getValue();
            int pos = expression.indexOf(replace);
            while (pos>=0) {
                expression = expression.substring(0, pos) + _with + expression.substring(pos+replace.length());
                pos = expression.indexOf(replace);
            }
        }
        return expression;
    }
}
