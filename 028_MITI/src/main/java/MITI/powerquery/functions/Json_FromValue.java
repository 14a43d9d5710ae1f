/*
 * Handles Json.FromValue by creating a new output step that receives the features of the step
 * resolved from the value argument. The step is created and returned on every call, even when the
 * value is missing or resolves to no step, in which case it has no propagated features.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * <p/>
 * Json.FromValue
 */
public class Json_FromValue extends PowerQueryHandlerBase {

    public Json_FromValue(PowerQueryParseContext context) {
        super(context);
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom source, MIRModel model) throws MIRException {
        List<MIRObject> result = new LinkedList<>();
        Pair p;

        p = null;
        ExecutionAtom value = null;
        if ((arguments.size() >= 1) && (arguments.get(0) instanceof Pair)) {
            p = (Pair) arguments.get(0);
            value = p.getRight();
        }

        //Optional encoding, currently ignored
        p = null;
        ExecutionAtom encoding = null;
        if ((arguments.size() >= 2) && (arguments.get(1) instanceof Pair)) {
            p = (Pair) arguments.get(1);
            encoding = p.getRight();
        }

        MIRNamespace stepsNamespace = getStepsNamespace();

        MIRDataSet json = Util.createStepClassifier(this, stepsNamespace);
        result.add(json);

        //ensure that output step has a destination
        MIRBridgeLib.getDestinationOfClassifierMap(json, true);

        if (value != null) {
            // The value's attached step is resolved against the steps namespace; when nothing
            // resolves, the output step keeps only what its creation gave it.
            MIRDataSet inputstep = MUtil.getResolvedStepAttachment(value, stepsNamespace);
            if (inputstep != null) {
                Util.propagateFeatures(inputstep, json);
            }
        }

        return result;
    }
}
