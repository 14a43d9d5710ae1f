/*
 * Handles List.Dates by creating an output step that takes the features of the start argument's
 * step and uses every data set attached to the count argument as a source of its classifier map.
 * Both inputs are the right sides of the first two Pair arguments. The output step is returned on
 * every call; without a start argument the count is never examined and the step stays empty.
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
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * <p/>
 * List.Dates
 */
public class List_Dates extends PowerQueryHandlerBase {

    public List_Dates(PowerQueryParseContext context) {
        super(context);
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom source, MIRModel model) throws MIRException {
        List<MIRObject> result = new LinkedList<>();
        Pair p;

        // input param "start"
        p = null;
        ExecutionAtom start = null;
        if ((arguments.size() >= 1) && (arguments.get(0) instanceof Pair)) {
            p = (Pair) arguments.get(0);
            start = p.getRight();
        }

        // input param "count"
        p = null;
        ExecutionAtom count = null;
        if ((arguments.size() >= 2) && (arguments.get(1) instanceof Pair)) {
            p = (Pair) arguments.get(1);
            count = p.getRight();
        }

        //param "step" does not apply to table-model translation

        MIRNamespace stepsNamespace = getStepsNamespace();

        //output step
        MIRDataSet liststep = Util.createStepClassifier(this, stepsNamespace);
        result.add(liststep);
        // The classifier map is requested before any sources are known, so it exists even when no
        // count sources are added.
        MIRClassifierMap liststepCMap = MIRBridgeLib.getDestinationOfClassifierMap(liststep, true);

        // Count sources are added whenever a start argument is present, even if that start
        // resolves to no step.
        if (start != null) {
            MIRDataSet startStep = MUtil.getResolvedStepAttachment(start, stepsNamespace);
            if (startStep != null) {
                Util.propagateFeatures(startStep, liststep);
            }

            //data sets attached to count act as sources of the output step
            if (count != null) {
                List<MIRObject> countAttachments = count.getAttachments();
                for (MIRObject obj : countAttachments) {
                    // Only MIRDataSet attachments become classifier sources; any other attachment
                    // kind on count is ignored.
                    if (obj instanceof MIRDataSet) {
                        MIRBridgeLib.addSourceClassifier(liststepCMap, (MIRDataSet) obj);
                    }
                }
            }
        }

        return result;
    }
}
