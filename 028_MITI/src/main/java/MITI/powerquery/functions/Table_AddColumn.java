/*
 * Adds one computed column to a copy of the previous step. handle creates the step data set,
 * creates the new column named by the second argument along with its feature map, and propagates
 * the parent's features. It then walks the generator expression to wire lineage into that map.
 * processAtomLineage recurses through Sequence atoms, processLineage turns each atom's attachments
 * into features, and addSourceFeature decides whether each becomes a source or a control feature.
 * The map's operation is the text produced for the top-level atom.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRTypeValue;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class Table_AddColumn extends PowerQueryHandlerBase {
  public Table_AddColumn(PowerQueryParseContext context) { super(context); }

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom baseAtom,
      MIRModel model) throws MIRException {
    List<MIRObject> resultObjects = new LinkedList<>();

    ExecutionAtom tableAtom = null;
    if (args.size() >= 1 && args.get(0) instanceof Pair) {
      tableAtom = ((Pair) args.get(0)).getRight();
    }

    // The new column's name is the literal value of this second argument.
    ExecutionAtom newColumnNameAtom = null;
    if (args.size() >= 2 && args.get(1) instanceof Pair) {
      newColumnNameAtom = ((Pair) args.get(1)).getRight();
    }

    ExecutionAtom generatorExpressionAtom = null;
    if (args.size() >= 3 && args.get(2) instanceof Pair) {
      generatorExpressionAtom = ((Pair) args.get(2)).getRight();
    }

    ExecutionAtom optionsAtom = null;
    if (args.size() >= 4 && args.get(3) instanceof Pair) {
      optionsAtom = ((Pair) args.get(3)).getRight();
    }

    MIRNamespace steps = this.getStepsNamespace();

    MIRDataSet ds = Util.createStepClassifier(this, steps);
    resultObjects.add(ds);

    MIRFeatureMap fm = null;
    if (newColumnNameAtom != null) {
      // The feature map belongs to the new column, and every source or control feature found below
      // is added to it.
      MIRFeature nameColumn = Util.getStepColumn(ds, newColumnNameAtom.getValue(), true);
      fm = MIRBridgeLib.getDestinationOfFeatureMap(nameColumn, true);
    }

    if (tableAtom != null) {
      MIRDataSet parent = MUtil.getResolvedStepAttachment(tableAtom, steps);
      if (parent != null) {
        // Parent features are propagated before the expression is walked, so the step already
        // carries the parent's columns when lineage connects to them.
        Util.propagateFeatures(parent, ds);
        String expression = processAtomLineage(parent, ds, fm, generatorExpressionAtom);
        // Only the top-level call's text is stored; the text returned by recursive calls is not
        // kept.
        fm.setOperation(expression);
      }
    }
    return resultObjects;
  }

  /**
   * Returns text describing atom. For a Sequence this is its condition's operation, or empty when
   * there is no condition. For any other atom it is the first non-null of operation, value and
   * name. A null atom yields empty text and adds no lineage.
   */
  private String processAtomLineage(MIRDataSet parent, MIRDataSet ds, MIRFeatureMap fm,
      ExecutionAtom atom) throws MIRException {
    String expression = "";
    if (atom instanceof Sequence) {
      ExecutionAtom condition = ((Sequence) atom).getCondition();
      if (condition != null) {
        expression = condition.getOperation();
        // Attachments of the condition are passed with true so they become control features. The
        // sequence itself and its elements add source features.
        processLineage(parent, ds, fm, condition, true);
      }
      processLineage(parent, ds, fm, atom, false);
      // Elements are walked recursively, so nested sequences contribute lineage at every depth. A
      // nested element's attachments count as sources unless that element has its own condition.
      for (ExecutionAtom elem : (List<ExecutionAtom>) (List) ((Sequence) atom).getValues()) {
        processAtomLineage(parent, ds, fm, elem);
      }
    } else if (atom != null) {
      expression = atom.getOperation();
      if (expression == null) {
        expression = atom.getValue();
      }
      if (expression == null) {
        expression = atom.getName();
      }
      processLineage(parent, ds, fm, atom, false);
    }
    return expression;
  }

  /**
   * Maps each attachment by its type. A typed value names a parent column, which is added to the
   * map and also connected to the like-named column of the step. A dimension, data source or data
   * set contributes all of its features. A prompt answer is added itself. Attachments of other
   * types are ignored.
   */
  private void processLineage(MIRDataSet parent, MIRDataSet ds, MIRFeatureMap fm, ExecutionAtom atom,
      boolean condition) throws MIRException {
    for (MIRObject attachment : (List<MIRObject>) (List) atom.getAttachments()) {
      if (attachment instanceof MIRTypeValue) {
        String attName = attachment.getName();
        // For example, an attachment named Price looks up Price in the parent step, adds it to the
        // map, and links it to the step's own Price column.
        MIRFeature column = Util.getPreviousStepColumn(parent, attName,true);
        addSourceFeature(fm, column, condition);
        Util.connectColumns(column, Util.getStepColumn(ds, attName, true));
      } else if (attachment instanceof MIRDimension) {
        MIRNamespace steps = getStepsNamespace();
        // A dimension is first given its own step classifier in the steps namespace, and that
        // classifier's features are used.
        MIRDataSet dim = Util.createStepClassifier((MIRDimension) attachment, steps);
        for (MIRFeature column : (SortedSet<MIRFeature>) (SortedSet) dim.getFeatures()) {
          addSourceFeature(fm, column , condition);
        }
      } else if (attachment instanceof PowerQueryDataSource) {
        // The data source is resolved to a data set, whose features become inputs of the map.
        MIRDataSet dim = ((PowerQueryDataSource) attachment).resolveDataSet();
        for (MIRFeature column : (SortedSet<MIRFeature>) (SortedSet) dim.getFeatures()) {
          addSourceFeature(fm, column, condition);
        }
      } else if (attachment instanceof MIRDataSet) {
        for (MIRFeature column : (SortedSet<MIRFeature>) (SortedSet) ((MIRDataSet) attachment).getFeatures()) {
          addSourceFeature(fm, column, condition);
        }
      } else if (attachment instanceof MIRPromptAnswer) {
        addSourceFeature(fm, (MIRPromptAnswer) attachment, condition);
      }
    }
  }

  /**
   * When condition is true the column goes to the map's control features; when false it goes to
   * the source features. One column can therefore land in either list, depending on where it
   * appears in the expression.
   */
  private void addSourceFeature(MIRFeatureMap fm, MIRFeature column, boolean condition) {
    if (condition) {
      MIRBridgeLib.addControlFeature(fm, column);
    } else {
      MIRBridgeLib.addSourceFeature(fm, column);
    }
  }
}
