/*
 * Handles a let variable or in-expression by turning what the expression carries into a named step
 * or data source for later references. A Sequence expression becomes a new step that gathers the
 * features of each element's step and, when the sequence has a condition, gains that condition's
 * prompt answers as control features. Any other expression is checked against its attachments in a
 * fixed order: data source, step, table, step column, then store connection. The first one present
 * is named after the expression, rebuilt as a step or data source where needed, reattached and
 * returned.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.PowerQueryDataSourceHandlers;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreConnection;

import java.util.LinkedList;
import java.util.List;

/**
 * <p/>
 * Special handler for let statement declarations or "in" expressions
 */
public class LetVariableHandler extends PowerQueryHandlerBase {

    public LetVariableHandler(PowerQueryParseContext context) {
        super(context);
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom source, MIRModel model) throws MIRException {
        List<MIRObject> result = new LinkedList<>();
        Pair p;

        p = null;
        // Unlike the other handlers, a bare first argument is accepted as well as a Pair, from
        // which only the right side is kept.
        ExecutionAtom inStatement = arguments.size() > 0 ? arguments.get(0) : null;
        if (inStatement instanceof Pair) {
            inStatement = (p = (Pair) inStatement).getRight();
        }

        MIRNamespace stepsNamespace = getStepsNamespace();

        if (inStatement instanceof Sequence) {
            // this statement is the output of multiple sources
            MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
            // The step is named from the expression and attached to it, so later references to
            // this variable resolve to the merged step.
            stepClassifier.setUniqueName(inStatement.getName(), '_');
            inStatement.addAttachment(stepClassifier);
            result.add(stepClassifier);

            Sequence seq = (Sequence) inStatement;
            // Each element's resolved step has its features propagated into the merged step;
            // elements that resolve to no step are skipped.
            for (ExecutionAtom elem : seq.getValues()) {
                MIRDataSet elementStep = MUtil.getResolvedStepAttachment(elem, stepsNamespace);
                if (elementStep != null) {
                    Util.propagateFeatures(elementStep, stepClassifier);
                }
            }
            // Control features are added after all elements are merged, so each feature present at
            // this point gets every prompt answer found on the condition.
            ExecutionAtom seqCondition = seq.getCondition();
            if (seqCondition != null) {
                List<MIRObject> conditionAttachments = seqCondition.getAttachments();
                for (MIRObject obj : conditionAttachments) {
                    if (obj instanceof MIRPromptAnswer) {
                        MIRPromptAnswer question = (MIRPromptAnswer) obj;
                        //add the question answers to all step classifier features
                        for (MIRFeature inputStepFeature : stepClassifier.getFeatures()) {
                            MIRFeatureMap fmap = MIRBridgeLib.getDestinationOfFeatureMap(inputStepFeature, true);
                            MIRBridgeLib.addControlFeature(fmap, question);
                        }
                    }
                }
            }
        } else if (inStatement != null) {
            //those getters can return null if attachments does not exist
            PowerQueryDataSource dbsrc = MUtil.getPowerQueryDataSource(inStatement);
            MIRDataSet stepclassifier = MUtil.getStepAttachment(inStatement);
            MIRDimension tablestep = MUtil.getTableAttachment(inStatement);
            MIRDataAttribute colstep = MUtil.getStepColumnAttachment(inStatement);
            MIRStoreConnection dbfile = MUtil.getConnectionAttachment(inStatement);
            // Only the first non-null attachment in this order is used; e.g. an expression
            // carrying both a step and a table attachment is handled as a step and its table is
            // ignored.
            if (dbsrc != null) {
                // A data source is not renamed; it records the variable name as its step name
                // instead.
                dbsrc.setVariableStepName(inStatement.getName());
                result.add(dbsrc);
            } else if (stepclassifier != null) {
                // An existing step is renamed in place and stays attached to the expression.
                stepclassifier.setUniqueName(inStatement.getName(), '_');
                result.add(stepclassifier);
            } else if (tablestep != null) {
                MIRDataSet stepClassifier = Util.createStepClassifier(tablestep, stepsNamespace);
                stepClassifier.setUniqueName(inStatement.getName(), '_');
                // Clearing the attachments before adding the new step makes later lookups on this
                // expression find the step instead of the table.
                inStatement.clearAttachments();
                inStatement.addAttachment(stepClassifier);
                result.add(stepClassifier);
            } else if (colstep != null) {
                //populate step classifier with step columns
                MIRDataSet stepClassifier = Util.createStepClassifier(colstep, stepsNamespace);
                stepClassifier.setUniqueName(inStatement.getName(), '_');
                // As with tables, the column attachment is replaced by the new step so later
                // lookups see a step.
                inStatement.clearAttachments();
                inStatement.addAttachment(stepClassifier);
                result.add(stepClassifier);
            } else if (dbfile != null) {
                //resolve the data source with the appropriate handler
                PowerQueryHandlerBase dbsrchandler = PowerQueryDataSourceHandlers.getHandler(dbfile, context);

                //create a data source based on the connection attachment and the extra handler
                MIRClassifier tModel = getTable();
                // The store connection is wrapped in a data source bound to the current table and
                // to the handler chosen for this connection.
                PowerQueryDataSource dbsrcc = new PowerQueryDataSource(dbfile, tModel, dbsrchandler);

                //replace existing store attachment for a PowerQueryDataSource
                inStatement.clearAttachments();
                // The store connection attachment is replaced, so later references to this
                // variable see the data source.
                inStatement.addAttachment(dbsrcc);
                result.add(dbsrcc);
            }
        }

        return result;
    }
}
