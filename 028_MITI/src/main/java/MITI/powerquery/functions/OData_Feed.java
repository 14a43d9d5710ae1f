/*
 * Records the service address of a feed call on a data source object. The first argument's atom
 * supplies the address. The data source is obtained from MUtil for that same atom, so repeated
 * calls on one atom can share it. It is the only object that can be returned, and no step
 * classifier is created.
 */
package MITI.powerquery.functions;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class OData_Feed extends PowerQueryHandlerBase {
  public OData_Feed(PowerQueryParseContext context) { super(context); }

  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom baseAtom,
      MIRModel model) {
    List<MIRObject> resultObjects = new LinkedList<>();

    ExecutionAtom serviceURLAtom = null;
    if (args.size() >= 1 && args.get(0) instanceof Pair) {
      serviceURLAtom = ((Pair) args.get(0)).getRight();
    }

    ExecutionAtom typeAtom = null;
    if (args.size() >= 2 && args.get(1) instanceof Pair) {
      typeAtom = ((Pair) args.get(1)).getRight();
    }

    ExecutionAtom optionsAtom = null;
    if (args.size() >= 3 && args.get(2) instanceof Pair) {
      optionsAtom = ((Pair) args.get(2)).getRight();
    }

    // Without a first argument this empty default is never used, and the result list comes back
    // empty.
    String url = "";
    if (serviceURLAtom != null) {
      url = serviceURLAtom.getValue();
      // The address is tried in a fixed order: the value first, then the name, then the operation.
      // For example, an atom with a null value and an empty name ends up with its operation text.
      if (url == null) {
        url = serviceURLAtom.getName();
      }
      if (url == null || url.isEmpty()) {
        url = serviceURLAtom.getOperation();
      }
      
      PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource(serviceURLAtom, this, model);
      resultObjects.add(dataSource);
      // The address is set after the data source is added, but both refer to the same object, so
      // the returned entry carries the address.
      dataSource.setUrl(url);
    }

    if (typeAtom != null && typeAtom.getValue() != null)  {
      if (typeAtom.getValue().equals("null")) {
      }
    }

    if (optionsAtom instanceof Sequence) {
      ExecutionAtom queryAtom = MUtil.getOption((Sequence)optionsAtom, "Query");
      if (queryAtom instanceof Sequence && MUtil.getOption((Sequence)queryAtom, "api-version") != null) {
      }
    }
    return resultObjects;
  }
}
