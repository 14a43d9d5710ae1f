/*
 * Holds BW queries and, in the details step, builds each query's elements, their parent-child
 * links, their selection terms and their formula nodes from three queries. Elements are read first
 * and linked before the other two queries run, because selection and formula rows look up their
 * element by id and drop rows whose element is unknown. The InfoObjects container goes to the base
 * container, and every InfoProvider container is linked at construction.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryFormula;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemRef;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemType;

import java.util.Collection;

public class BWQueries extends BWContainerBase<BWQuery> {
    public BWQueries(SapBWClient sapBWClient_, BWInfoObjects infoObjects, InfoProviders iProviders) {
        super(sapBWClient_, BWObjectType2.QUERYELEMENT, BWQuery::new, infoObjects);
        addLinked(iProviders.getContainers());
    }

    /**
     * ELEM_ITEM gives query, element id, technical name, layout type, InfoObject, text, default text
     * ("X"), parent element id and required type (C condition, E exception); ELEM_SEL query, element id,
     * term number, InfoObject (or element id, in conditions), operator, low value and its flag;
     * ELEM_FORMULA query, element id, node key, operator and the two operands with their types.
     */
    @Override
    protected void queryDetails(Collection<BWQuery> itemsToFlagFullyLoaded, boolean limitedInitialExport) throws MIRException {
        readRows("ELEM_ITEM", (q, v) -> {
            BWQueryItemRef ref = new BWQueryItemRef(v[0]);
            ref.setTechnicalName(v[1]);
            ref.setItemType(BWQueryItemType.fromId(v[2]));
            ref.setInfoObject(v[3]);
            ref.setDescription(v[4]);
            // Only an exact "X" counts as default text. Any other value, including an empty one,
            // gives false.
            ref.setDefaultText(v[5].equals("X"));
            if (!v[6].isEmpty())
                ref.getParentIds().add(v[6]);
            // "C" gives condition, "E" gives exception, and anything else, including an empty
            // value, gives none.
            BWQueryItem.RequiredType required = v[7].equals("C") ? BWQueryItem.RequiredType.condition : v[7].equals("E") ? BWQueryItem.RequiredType.exception : BWQueryItem.RequiredType.none;
            ref.setItem(new BWQueryItem(required));
            // Elements are keyed by element id, so a later row with the same id replaces the
            // earlier element.
            q.get_items().put(v[0], ref);
        });
        // Parents are linked only after all ELEM_ITEM rows have been read, so a child read before
        // its parent still finds it. A parent id that is not among the query's elements is
        // skipped.
        for (BWQuery q : getItems())
            for (BWQueryItemRef ref : q.get_items().values())
                for (String parent : ref.getParentIds())
                    if (q.get_items().containsKey(parent))
                        q.get_items().get(parent).getChildren().put(ref.getName(), ref);
        // A selection row whose element id is unknown adds nothing. An empty term number becomes
        // 0; for example, "" gives 0 and "3" gives 3.
        readRows("ELEM_SEL", (q, v) -> {
            BWQueryItemRef ref = q.get_items().get(v[0]);
            if (ref != null)
                ref.getSelectionSpecifications().add(new BWQueryItemRef.SelectionSpecification(v[1].isEmpty() ? 0 : Integer.parseInt(v[1]), v[2], v[3], v[4], BWQueryItemRef.ReferenceFlag.fromId(v[5])));
        });
        readRows("ELEM_FORMULA", (q, v) -> {
            BWQueryItemRef ref = q.get_items().get(v[0]);
            if (ref == null)
                return;
            // A plain element becomes a formula that keeps its required type, so later rows for
            // the same element add nodes to that one formula. Node ids are keys, so a repeated id
            // keeps the last row.
            if (!(ref.getItem() instanceof BWQueryFormula))
                ref.setItem(new BWQueryFormula(ref.getItem() == null ? BWQueryItem.RequiredType.none : ref.getItem().get_requiredType()));
            ((BWQueryFormula) ref.getItem()).get_nodes().put(v[1], new BWQueryFormula.FormulaNode(v[2], v[3], v[4], v[5], v[6]));
        });
    }
}
