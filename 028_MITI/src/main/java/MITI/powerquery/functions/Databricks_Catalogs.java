/*
 * Handles a Databricks.Catalogs call by producing a data source for the hostname argument and
 * setting that host as its server. Arguments are read positionally as the right sides of Pair
 * atoms, and the data source is built only when the host is present; otherwise the returned list
 * is empty.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * <p/>
 * Databricks.Catalogs
 */
public class Databricks_Catalogs extends PowerQueryHandlerBase {

    public Databricks_Catalogs(PowerQueryParseContext context) {
        super(context);
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom source, MIRModel model) throws MIRException {
        //	Databricks.Catalogs(
        //  	hostname as text,
        //  	httpPath as text,
        //  	optional options as nullable record
        //  ) as table

        List<MIRObject> result = new LinkedList<>();

        Pair p = null;
        ExecutionAtom host = null;
        ExecutionAtom httpPath = null;

        p = null;
        if ((arguments.size() >= 1) && (arguments.get(0) instanceof Pair)) {
            p = (Pair) arguments.get(0);
            host = p.getRight();

        }

        p = null;
        if ((arguments.size() >= 2) && (arguments.get(1) instanceof Pair)) {
            p = (Pair) arguments.get(1);
            httpPath = p.getRight();
        }

        p = null;
        if ((arguments.size() >= 3) && (arguments.get(2) instanceof Pair)) {
            p = (Pair) arguments.get(2);
            ExecutionAtom recordOptions = p.getRight();
        }

        if (host != null) {
            // The data source is obtained from the host atom together with this handler and the
            // model, and is the only object returned.
            PowerQueryDataSource dbsrc = MUtil.getPowerQueryDataSource(host, this, model);
            result.add(dbsrc);
            // The host's literal value is preferred; when that value is null, the atom's name is
            // used as the server string instead.
            String hostStringValue = host.getValue();
            if (hostStringValue == null) {
                hostStringValue = host.getName();
            }
            dbsrc.setServer(hostStringValue);
        }

        return result;
    }
}
