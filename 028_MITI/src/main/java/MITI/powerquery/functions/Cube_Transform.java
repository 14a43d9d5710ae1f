/*
 * Translates a Power Query Cube.Transform call into lineage: it builds a new step data set, seeds
 * it with the features of the input cube step, then walks the list of cube operations and connects
 * input columns to output columns for the dimension-column and measure-column operations. handle
 * reads the cube expression from the first argument and the operation list from the second, each
 * taken as the right side of a Pair. The input step comes from a data source attached to the cube
 * expression when there is one, otherwise from the step attached to it. Each operation is a
 * Sequence whose first element names the Cube function, and its later elements are handed by
 * position to a private helper.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * <p/>
 * Cube.Transform
 */
public class Cube_Transform extends PowerQueryHandlerBase {

    public Cube_Transform(PowerQueryParseContext context) {
        super(context);
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom source, MIRModel model) throws MIRException {
        // The returned list holds only the new step classifier; the operations add feature
        // connections to it rather than new result objects.
        List<MIRObject> result = new LinkedList<>();

        Pair p;
        ExecutionAtom stepResultExpression = null;
        ExecutionAtom operationsList = null;

        p = null;
        // A missing or non-Pair argument leaves its expression null; with a null cube expression
        // the step is returned empty and the operation list is never read.
        if ((arguments.size() >= 1) && (arguments.get(0) instanceof Pair)) {
            p = (Pair) arguments.get(0);
            stepResultExpression = p.getRight();
        }

        p = null;
        if ((arguments.size() >= 2) && (arguments.get(1) instanceof Pair)) {
            p = (Pair) arguments.get(1);
            operationsList = p.getRight();
        }


        // The step classifier is created and returned even when the cube expression is missing, so
        // the call still yields a step.
        MIRDataSet stepClassifier = Util.createStepClassifier(this, getStepsNamespace());
        result.add(stepClassifier);

        if (stepResultExpression != null) {
            MIRDataSet stepResultClassifier = null;
            // A data source attached to the cube expression takes precedence, and its resolved
            // data set becomes the input step.
            PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource(stepResultExpression);
            if (dataSource != null) {
                stepResultClassifier = dataSource.resolveDataSet();
                dataSource.getCubeSchema();
            } else {
                // Without a data source, the step already attached to the expression is used as
                // the input step.
                stepResultClassifier = MUtil.getStepAttachment(stepResultExpression);
            }

            // Propagating the input features first gives the output step its baseline columns; the
            // operations below then add connections by column name between stepResultClassifier
            // and stepClassifier.
            Util.propagateFeatures(stepResultClassifier, stepClassifier);

            // A non-Sequence operation list is ignored, leaving the output step with only the
            // propagated input features.
            if (operationsList instanceof Sequence) {
                Sequence seq = (Sequence) operationsList;
                for (ExecutionAtom operationCall : seq.getValues()) {
                    //skip if call to Cube function is not a sequence
                    if (!(operationCall instanceof Sequence)) {
                        continue;
                    }

                    // Cube function invocation format is "Cube.FunctionName(CubeValue,args...)"
                    Sequence functionCall = (Sequence) operationCall;
                    // Element 0 of the call is the function name; elements 1, 2 and 3 are passed
                    // on by position, and any position past the end of the list becomes null.
                    List<ExecutionAtom> arglist = functionCall.getValues();

                    // get function name, first item of the list
                    String functionName = MUtil.getQualifiedName(arglist.size() >= 1 ? (ExecutionAtom) arglist.get(0) : null);
                    // An operation whose first element yields no qualified name is skipped without
                    // logging; e.g. an empty call sequence passes null to getQualifiedName here.
                    if (functionName == null) {
                        continue;
                    } else if (functionName.equals("Cube.ApplyParameter")) {
                        // Function args is a list [cube,parameter,value]
                        CubeApplyParameter(
                                stepResultClassifier,
                                stepClassifier,
                                arglist.size() >= 2 ? (ExecutionAtom) arglist.get(1) : null,
                                arglist.size() >= 3 ? (ExecutionAtom) arglist.get(2) : null);
                    } else if (functionName.equals("Cube.AddAndExpandDimensionColumn")) {
                        // Function args is a list [cube,dimensionColumns,attributes,columnNames]
                        CubeAddAndExpandDimensionColumn(
                                stepResultClassifier,
                                stepClassifier,
                                arglist.size() >= 2 ? (ExecutionAtom) arglist.get(1) : null,
                                arglist.size() >= 3 ? (ExecutionAtom) arglist.get(2) : null,
                                arglist.size() >= 4 ? (ExecutionAtom) arglist.get(3) : null);
                    } else if (functionName.equals("Cube.AddMeasureColumn")) {
                        // Function args is a list [cube,newColumnName,measureColumn]
                        CubeAddMeasureColumn(
                                stepResultClassifier,
                                stepClassifier,
                                arglist.size() >= 2 ? (ExecutionAtom) arglist.get(1) : null,
                                arglist.size() >= 3 ? (ExecutionAtom) arglist.get(2) : null);
                    } else {
                        // Unrecognised Cube functions are only logged at debug level and skipped,
                        // so connections made by earlier operations in the list remain.
                        BLIB.DBG_DEBUG.log("Function '" + functionName + "' not supported yet");
                    }
                }
            }
        }

        return result;
    }

    private void CubeApplyParameter(MIRDataSet on, MIRDataSet to, ExecutionAtom parameterName, ExecutionAtom parameterData) {
        //TODO
    }

    /**
     * Connects each attribute of the input step to an output column, looking the attribute up by
     * name in the previous step and naming the output column by the matching alias.
     */
    private void CubeAddAndExpandDimensionColumn(MIRDataSet on, MIRDataSet to, ExecutionAtom dimensionColumns, ExecutionAtom attributeList, ExecutionAtom newColumnNames) {
        // format for attributeList: {{"Attribute 1", "Attribute 2", "Attribute 3" }}
        // The inner array contains the names of the dimension properties that should be added as columns to the returned cube.
        // each attribute must propagate between the input and output binds

        List<ExecutionAtom> attributes = null;
        // A non-Sequence attribute list leaves attributes null, so no columns are connected at
        // all.
        if (attributeList instanceof Sequence) {
            Sequence attributesSequence = (Sequence) attributeList;
            attributes = attributesSequence.getValues();

        }

        List<ExecutionAtom> aliases = null;
        if (newColumnNames instanceof Sequence) {
            Sequence attributesSequence = (Sequence) newColumnNames;
            aliases = attributesSequence.getValues();

        }

        // For each enlisted attribute, connect with the new alias name (same as attribute name, if the alias does not exist)
        if (attributes != null) {
            for (int i = 0; i < attributes.size(); i++) {
                // Each attribute and alias element contributes its value string as the column
                // name.
                String attribute = attributes.get(i).getValue();
                String alias = null;
                // Aliases are used only when their count equals the attribute count, pairing by
                // index; e.g. attributes {A, B} with aliases {X} fall back to A to A and B to B,
                // while aliases {X, Y} give A to X and B to Y.
                if (aliases != null && aliases.size() == attributes.size()) {
                    alias = aliases.get(i).getValue();
                } else {
                    alias = attribute;
                }

                //propagate 'on' attribute to 'to' alias attribute
                Util.connectColumns(Util.getPreviousStepColumn(on, attribute, true), Util.getStepColumn(to, alias, true));
            }
        }
    }

    /**
     * Connects the measure named by measureName in the input step to an output column named by
     * newColumnName.
     */
    private void CubeAddMeasureColumn(MIRDataSet on, MIRDataSet to, ExecutionAtom newColumnName, ExecutionAtom measureName) {
        // Either argument missing, as when the call list is too short, skips the connection
        // entirely.
        if (newColumnName == null || measureName == null) {
            return;
        }
        //connect 'on' measure with a 'to' attribute
        MIRFeature measure = Util.getStepColumn(to, newColumnName.getValue(), true);
        Util.connectColumns(Util.getPreviousStepColumn(on, measureName.getValue(), true), measure);
    }
}
