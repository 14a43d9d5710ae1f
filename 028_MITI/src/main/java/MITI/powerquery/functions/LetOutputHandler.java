/*
 * Handles the in-expression closing a let block: it finds the step that expression produced and,
 * at the outermost let, wires that step into the current table through classifier and feature
 * maps. Each call pops one level off the inherited letStack, so inner let blocks only return their
 * step while the outermost one also connects it to the table. The result holds the step followed
 * by every attachment of the in-expression.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * <p/>
 * Special Handler for Let "(" ... ")" In Statement
 */
public class LetOutputHandler extends PowerQueryHandlerBase {

    public LetOutputHandler(PowerQueryParseContext context) {
        super(context);
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom source, MIRModel model) throws MIRException {
        List<MIRObject> result = new LinkedList<>();
        Pair p;

        p = null;
        ExecutionAtom inStatement = null;
        if ((arguments.size() >= 1) && (arguments.get(0) instanceof Pair)) {
            p = (Pair) arguments.get(0);
            inStatement = p.getRight();
        }

        if (inStatement != null) {
            MIRClassifier table = getTable();
            MIRNamespace stepsNamespace = getStepsNamespace();

            // The step attached to the in-expression is the default input; a step column
            // attachment overrides it below.
            MIRDataSet inputstep = MUtil.getResolvedStepAttachment(inStatement, stepsNamespace);
            MIRDataAttribute attr = MUtil.getStepColumnAttachment(inStatement);
            if (attr != null) {
                // A column attachment is wrapped in a new step given a unique name derived from
                // the expression, and that step replaces the resolved one as the input.
                MIRDataSet inputStep = Util.createStepClassifier(attr, stepsNamespace);
                inputStep.setUniqueName(inStatement.getName(), '_');
                inputstep = inputStep;
            }

            // The pop happens at the end, so a letStack of at most one entry means this is the
            // outermost let; only then is the step connected to the table, and a null step skips
            // all wiring.
            if ((letStack.size() <= 1) && (inputstep != null)) {
                //last let statement must connect with current table
                //add source to table mappings (not the step features)
                MIRClassifierMap tableCMap = MIRBridgeLib.getDestinationOfClassifierMap(table, true);
                // The step becomes a source of the table's classifier map, linking the whole step
                // to the table rather than individual features.
                MIRBridgeLib.addSourceClassifier(tableCMap, inputstep);

                //create table->step mappings in cases where a feature with the same name exists.
                for (MIRFeature tcf : table.getFeatures()) {
                    // Table features are matched to step columns by physical name.
                    String featurePhysicalNameString = MIRBridgeLib.getPhysicalName(tcf);
                    if (tcf.getNativeType().equals("rowNumber")) {
                        //skip rowNumber
                    } else if (featurePhysicalNameString.equals("*")) {
                        //skip *
                    } else {
                        MIRFeatureMap cfemap = MIRBridgeLib.getDestinationOfFeatureMap(tcf, true);
                        // Only features whose map has no operation yet are matched, so existing
                        // mappings are kept; a feature with no same-named step column falls back
                        // to the step's "*" column, and gets no source when neither exists.
                        if (cfemap.getOperation().isEmpty()) {
                            //feature in-model does not has a feature map, try to get any feature with same name
                            if (inputstep != null) {
                                MIRFeature stepCol = Util.getStepColumn(inputstep, featurePhysicalNameString, false);
                                if (stepCol == null) {
                                    stepCol = Util.getStepColumn(inputstep, "*", false);
                                }
                                if ( stepCol != null){
                                    MIRBridgeLib.addSourceFeature(cfemap, stepCol);
                                }
                            }
                        }
                    }
                }

                //connect the table attributes in cases where the bridge source is the let output
                if (table.getNativeType().equals("query")) {
                    // For a table of native type query, each step feature except "*" feeds a
                    // dimension attribute of the same physical name; the cast requires such a
                    // table to be a MIRDimension.
                    for (MIRFeature attrStepFeature : inputstep.getFeatures()) {
                        String pname = MIRBridgeLib.getPhysicalName(attrStepFeature);
                        if (pname.equals("*")) {
                            //don't create output map for *
                            continue;
                        }
                        MIRFeatureMap queryAttrMap = MIRBridgeLib.getDestinationOfFeatureMap(TabularModelUtil.createDimensionAttribute((MIRDimension) table, pname, false), true);
                        MIRBridgeLib.addSourceFeature(queryAttrMap, attrStepFeature);
                    }

                    // The table's "*" feature is then removed, with its incoming feature map
                    // deleted before the feature itself.
                    MIRFeature starAttribute = table.getFeature("*");
                    if (starAttribute != null) {
                        MIRFeatureMap starMap = starAttribute.getDestinationOfFeatureMap();
                        if (starMap != null) {
                            starMap.delete();
                        }
                        starAttribute.delete();
                    }
                }
            }

            if (inputstep != null) {
                result.add(inputstep);
            }
            // All attachments of the in-expression are returned as well, after the step.
            List<MIRObject> attachments = inStatement.getAttachments();
            result.addAll(attachments);
        }

        // The pop runs even when there is no in-expression, and is guarded so an empty stack is
        // left alone.
        if (!letStack.isEmpty()) {
            letStack.pop();
        }

        return result;
    }
}
