package MITI.bridges.sap.bw.Import.jco.BWObjects;

import java.util.ArrayList;
import java.util.List;

/** One term of a condition of a query: its selections, each on an element of the query, joined with AND. */
public class BWQueryItemConditionTerm {
    private final BWQuery query;
    private final List<BWQueryItemRef.SelectionSpecification> items = new ArrayList<>();

    public BWQueryItemConditionTerm(BWQuery query) {
        this.query = query;
    }

    /**
     * Selections keep the order they are added in, and duplicates are kept. That order is the
     * order of the text from getCondition.
     */
    public void addTetmItem(BWQueryItemRef.SelectionSpecification item) {
        items.add(item);
    }

    /** The term as text, e.g. "[0AMOUNT] GT 1000 AND [0QUANTITY] LT 5". */
    public String getCondition() {
        StringBuilder sb = new StringBuilder();
        for (BWQueryItemRef.SelectionSpecification s : items) {
            // The selection's InfoObject is used as an element id. When no element has that id,
            // the raw id is printed in the brackets. Only the low value is written.
            BWQueryItemRef ref = query.get_items().get(s.getInfoObject());
            sb.append(sb.length() > 0 ? " AND " : "").append('[').append(ref == null ? s.getInfoObject() : ref.getTechnicalName()).append("] ")
                    .append(s.getExpression()).append(' ').append(s.getLowCharacteristicValue());
        }
        return sb.toString();
    }

    /** The elements of the query the selections are on. */
    public List<BWQueryItemRef> getDependents() {
        // Each element appears once, in first-seen order. Selections whose id matches no element
        // are skipped. An empty list results when there are no selections.
        List<BWQueryItemRef> refs = new ArrayList<>();
        for (BWQueryItemRef.SelectionSpecification s : items) {
            BWQueryItemRef ref = query.get_items().get(s.getInfoObject());
            if (ref != null && !refs.contains(ref))
                refs.add(ref);
        }
        return refs;
    }
}
