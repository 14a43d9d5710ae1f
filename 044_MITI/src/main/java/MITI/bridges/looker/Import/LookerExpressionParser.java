package MITI.bridges.looker.Import;

import MITI.MIRException;
import MITI.bridges.looker.Import.Objects.LookmlModelExploreField;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;

/**
 * Parses the SQL of a LookML field (a feature map of a view); its names resolve through the model
 * import: "${TABLE}.col" to a column of the view's table, "${field}" and parameters to fields.
 */
public class LookerExpressionParser extends MIRExpressionAnalyzer {
    /**
     * Tool code passed to the analyzer.
     */
    private static final int TOOL_LOOKER = 26;
    private final ModelImport modelImport;
    private LookmlModelExploreField field;
    private MIRClassifier sourceTable;

    public LookerExpressionParser(ModelImport modelImport, MIRLogger logger) {
        super(logger, TOOL_LOOKER, 0);
        this.modelImport = modelImport;
    }

    /**
     * The field and source table are read by getSrcElements and stay set until replaced, so set
     * both before each parse.
     */
    public void setField(LookmlModelExploreField field) {
        this.field = field;
    }

    public void setSourceTable(MIRClassifier sourceTable) {
        this.sourceTable = sourceTable;
    }

    /** Parses the SQL with its LookML tokens quoted as names; the map keeps the LookML text. */
    @Override
    public boolean parse(MIRFeatureMap map) throws MIRException {
        // The quoted SQL is used only during parsing. It is restored in finally, even when parsing
        // throws.
        String sql = map.getOperation();
        map.setOperation(CustomExpressionParser.quoteTokens(sql));
        try {
            return super.parse(map);
        } finally {
            map.setOperation(sql);
        }
    }

    @Override
    public boolean optimizeSimpleExpression() {
        return false;
    }

    @Override
    public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> out, Collection<MIRElement> foundNames) {
        // The last name part is the field or column and the part before it, if any, its qualifier.
        // "${TABLE}.col" gives "${TABLE}" and "col".
        List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
        if (parts.isEmpty())
            return;
        MIRElementNamePart first = parts.size() > 1 ? parts.get(parts.size() - 2) : null;
        MIRFeature feature = modelImport.getSourceFeature(first, parts.get(parts.size() - 1), field, sourceTable);
        // Names the model import cannot resolve are left out.
        if (feature != null)
            foundNames.add(feature);
    }

    @Override
    public MIRFeature getDstFeature(MIRClassifier srcClassifier, LookupOptions rule) {
        // A null classifier gives null, not an exception.
        return srcClassifier != null ? srcClassifier.getFeature(rule.getName()) : null;
    }
}
