/*
 * Models Table.Combine, which appends several tables. It creates one step data set, and for each
 * table listed in the first argument it registers that table as a source of the step and maps its
 * columns onto step columns of the same name. Table attachments are first turned into data sets,
 * whether they arrive as data sets, dimensions or Power Query data sources. When the second
 * argument supplies an explicit column list, the step gets no sources and no columns.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Table_Combine extends PowerQueryHandlerBase
{
  public Table_Combine(PowerQueryParseContext context) {super(context);}
  @Override protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom argumentTypeNode, MIRModel model) throws MIRException
  {
    List<MIRObject> created = new LinkedList<MIRObject>();
    //
    //    arguments
    //
    ExecutionAtom tables = null, columns = null;
    if ((parameters.size()>=1)&&(parameters.get(0) instanceof Pair)) tables = ((Pair)parameters.get(0)).getRight();
    if ((parameters.size()>=2)&&(parameters.get(1) instanceof Pair)) columns = ((Pair)parameters.get(1)).getRight();
    
    MIRNamespace stepsNamespace = getStepsNamespace();
    
    //
    //    step classifier
    //
    MIRDataSet step = MITI.bridges.MicrosoftSqlServerAs.Import.Util.createStepClassifier(this, stepsNamespace);
    created.add(step);

    List<MIRDataSet> attachments = new ArrayList<>();

    // Only a Sequence first argument is inspected. Any other atom leaves the attachment list empty
    // and the step without sources.
    if (tables instanceof Sequence)
    {
    	for (MIRObject o: ((Sequence)tables).getAttachments())
    	{
    		// A dimension is wrapped in a new step classifier and a data source is resolved to its
    		// data set. Attachments of any other type are skipped.
    		if (o instanceof MIRDataSet) attachments.add((MIRDataSet)o);
    		else if (o instanceof MIRDimension) attachments.add(MITI.bridges.MicrosoftSqlServerAs.Import.Util.createStepClassifier((MIRDimension)o, stepsNamespace));
    		else if (o instanceof PowerQueryDataSource) attachments.add(((PowerQueryDataSource)o).resolveDataSet());
    	}
    }
    
    if (columns != null)
    {
    	// an explicit column list is not handled
    }
    else
    {
    	for (MIRDataSet arg: attachments)
    	{
    		// The step's classifier map is requested on each pass, with true allowing its
    		// creation, and each table is added to it as a source.
    		MITI.bridges.bridgelib.MIRBridgeLib.addSourceClassifier(MITI.bridges.bridgelib.MIRBridgeLib.getDestinationOfClassifierMap(step, true), arg);
    		@SuppressWarnings("unchecked") Set<MIRFeature> argColumns = arg.getFeatures();
    		// A table with no known columns contributes a star column to the step instead of named
    		// ones.
    		if (argColumns.isEmpty()) MITI.bridges.MicrosoftSqlServerAs.Import.Util.setStar(MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, "*", true));
    		else
    		{
    			for (MIRFeature argColumn: argColumns)
    			{
    				// Columns are matched by physical name. If two tables both have a column named
    				// Amount, they map into one step column Amount, and its feature map lists both
    				// source columns.
    				MIRFeature df = MITI.bridges.MicrosoftSqlServerAs.Import.Util.getStepColumn(step, MITI.bridges.bridgelib.MIRBridgeLib.getPhysicalName(argColumn), true);
    				MITI.bridges.bridgelib.MIRBridgeLib.addSourceFeature(MITI.bridges.bridgelib.MIRBridgeLib.getDestinationOfFeatureMap(df, true), argColumn);
    			}
    		}
    	}
    }

    return created;
  }
}
