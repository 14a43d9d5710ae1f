/*
 * Converts a Talend mapping node into a MIRSqlQuery: each FLOW and LOOKUP output schema becomes an
 * output query table, each incoming schema becomes an input table, each non-empty variable table
 * becomes a variable data set, and filters, lookup joins and per-column expressions become feature
 * maps on classifier maps. internalConvert runs the steps in a fixed order because later steps
 * look up data sets and classifier maps, by name, that earlier steps created. Every step re-reads
 * the mapper settings from the node's nodeData element through getMapperData. The two fields hold
 * per-node state: the query being built, and a Select table created on first use.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.ElementParameterTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.InputTableWrapper;
import MITI.bridges.Talend.Common.Wrappers.MapperDataWrapper;
import MITI.bridges.Talend.Common.Wrappers.MapperTableEntryWrapper;
import MITI.bridges.Talend.Common.Wrappers.OutputTableWrapper;
import MITI.bridges.Talend.Common.Wrappers.VarTableImplWrapper;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class tMap extends AbstractComponentConverter {
    /**
     * Shared output table for joins, and for input filters when there are several outputs; null
     * until getSelectTable first needs it.
     */
    private MIRQueryTable _selectTable;
    /**
     * Query currently being built; set by internalConvert and read by getSelectTable.
     */
    private MIRSqlQuery _transformation;

    /**
     * Creates the Select table on first call and returns the cached one afterwards. Its classifier
     * map takes as sources every input data set present at creation time, so it must not be called
     * before processInputDataset has run.
     */
    private MIRQueryTable getSelectTable() {
        if (_selectTable==null) {
            _selectTable = new MIRQueryTable();
            _selectTable.setName("Select");
            _transformation.addOutputTransformationDataSet(_selectTable);
            MIRClassifierMap mir = new MIRClassifierMap();
            mir.setName(_selectTable.getName());
            mir.addDestinationClassifier(_selectTable);
            _transformation.addClassifierMap(mir);
            for(Iterator<MIRTransformationDataSet> it = _transformation.getInputTransformationDataSetIterator(); it.hasNext();) {
                mir.addSourceClassifier(it.next());
            }
        }
        return _selectTable;
    }
    @Override
    protected MIRTransformation createMirTransformation(INodeType talendNode) {
        // Clears the cached Select table and query so that a new conversion never adds to objects
        // built for a previous node.
        _selectTable = null;
        _transformation = null;
        return new MIRSqlQuery();
    }

    @Override
    protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirModel) {
        // The cast holds because createMirTransformation always returns a MIRSqlQuery.
        MIRSqlQuery query = (MIRSqlQuery)mirTransformation;
        _transformation = query;
        // Outputs come first so their classifier maps exist when processInputDataset adds each
        // input as a source to every map. Variables, filters, joins and column expressions then
        // find these data sets and maps by name.
        processOutputDataset(talendNode, query, mirModel);
        processInputDataset(talendNode, query, mirModel);
        processVariables(talendNode, query, mirModel);
        processExpressions(talendNode, query, mirModel);
        processJoins(talendNode, query, mirModel);
        connectEverything(talendNode, query);
    }

    protected List<IMetadata> getOutputMetadataList(INodeType talendNode) {
        // Both FLOW and LOOKUP output schemas are treated as outputs; the LOOKUP entries are
        // appended to the list returned for FLOW.
        List<IMetadata> outMetadata = talendNode.getOutputMetadataList("FLOW");
        outMetadata.addAll(talendNode.getOutputMetadataList("LOOKUP"));
        return outMetadata;
    }

    private void processOutputDataset(INodeType talendNode, MIRSqlQuery query, MIRDiModel model) {
        List<IMetadata> outMetadata = getOutputMetadataList(talendNode);
        for (int i=0; i<outMetadata.size(); ++i) {
            // Each output gets its own classifier map with the output as destination; sources are
            // filled in later by processInputDataset and processVariables.
            MIRQueryTable ds = (MIRQueryTable)convertToDataSet(model, false, new MIRQueryTable(), outMetadata.get(i), talendNode);
            query.addOutputTransformationDataSetUniqueName(ds);
            MIRClassifierMap map = new MIRClassifierMap();
            // When conversion yields no data set, the map is still added, but with no name and no
            // destination.
            if (ds!=null) {
                map.setName(ds.getName());
                map.addDestinationClassifier(ds);
            }
            query.addClassifierMap(map);
        }
    }

    private void processInputDataset(INodeType talendNode, MIRSqlQuery query, MIRDiModel model) {
        List<IMetadata> inputMetadataList = talendNode.getInputMetadataList();
        for(int i=0; i<inputMetadataList.size(); ++i) {
            IMetadata inMetadata = inputMetadataList.get(i);
            MIRQueryTable mirTable = (MIRQueryTable)convertToDataSet(model, false, new MIRQueryTable(), inMetadata, talendNode);
            // Finds the link from the schema's owner node into this node; its label, not the
            // schema name, names the input table, and expressions, filters and joins later look
            // the table up by that label.
            ConnectionTypeWrapper link = talendNode.getProcess().getConnection(null, inMetadata.getOwnerNode().getId(), talendNode.getId(), -1);
            if (mirTable!=null) {
                if (link!=null) {
                    mirTable.setName(link.getLabel());
                    mirTable.setPhysicalName(link.getLabel());
                }
                query.addInputTransformationDataSetUniqueName(mirTable);
                // The raw-type cast lets the classifier map set be iterated as MIRClassifierMap.
                // Each map that exists at this point, one per output, gains this input as a
                // source.
                for(MIRClassifierMap map : (SortedSet<MIRClassifierMap>) (SortedSet) query.getClassifierMaps()) {
                    map.addSourceClassifier(mirTable);
                }
            }
        }
    }

    /**
     * For each variable table with at least one column, builds a variable data set whose map is
     * fed by every input, and makes the data set a source of every output's map.
     */
    private void processVariables(INodeType talendNode, MIRSqlQuery query, MIRDiModel model) {
        MapperDataWrapper mapper = getMapperData(talendNode);
        if (mapper!=null) {
            for(VarTableImplWrapper varTable : mapper.getVarTables()) {
                List<MapperTableEntryWrapper> columns = varTable.getColumn();
                // Variable tables without columns produce nothing.
                if (columns.size()>0) {
                    MIRTransformationDataSet varDs = new MIRTransformationDataSet();
                    varDs.setName(varTable.getName());
                    query.addVariableTransformationDataSet(varDs);
                    MIRClassifierMap map = new MIRClassifierMap();
                    map.setName(varDs.getName());
                    map.addDestinationClassifier(varDs);
                    // The variable set is listed as its own source as well as its destination.
                    map.addSourceClassifier(varDs);
                    query.addClassifierMap(map);
                    for(Iterator<MIRTransformationDataSet> it=query.getOutputTransformationDataSetIterator(); it.hasNext();) {
                        // Relies on processOutputDataset having given each output a classifier
                        // map.
                        MIRClassifierMap outputMap = it.next().getDestinationOfClassifierMap();
                        outputMap.addSourceClassifier(varDs);
                    }
                    for(Iterator<MIRTransformationDataSet> it=query.getInputTransformationDataSetIterator(); it.hasNext();) {
                        MIRClassifierMap varMap = map;
                        varMap.addSourceClassifier(it.next());
                    }
                    for(MapperTableEntryWrapper mapping : columns) {
                        // Each variable is typed from its Talend type name, with zero length and
                        // scale.
                        MIRType mirType = TypeImporter.importType(MIRTalendImport.mirTypeConverter, model, mapping.getType(), 0, 0, "");
                        MIRTransformationDataAttribute var = new MIRTransformationDataAttribute();
                        var.setName(mapping.getName());
                        var.addType(mirType);
                        varDs.addFeatureUniqueName(var);
                        MIRFeatureMap featureMap = new MIRFeatureMap();
                        featureMap.setName(mapping.getName());
                        // The raw variable expression becomes the operation of the feature map
                        // that produces the variable.
                        featureMap.setOperation(mapping.getExpression());
                        featureMap.addDestinationFeature(var);
                        map.addFeatureMap(featureMap);
                    }
                }
            }
        }
    }

    /**
     * Turns input-table and output-table filter expressions into MIRQueryFilter features, after
     * stripping type casts.
     */
    private void processExpressions(INodeType talendNode, MIRSqlQuery query, MIRDiModel model) {
        MapperDataWrapper mapper = getMapperData(talendNode);
        if (mapper!=null) {
            List<InputTableWrapper> inputTables = mapper.getInputTables();
            MIRQueryTable sharedOutput = null;
            for(InputTableWrapper inputTable : inputTables) {
                String filterExpression = ContextProcessor.removeTypeCasting(inputTable.getExpressionFilter());
                if (filterExpression!=null && !filterExpression.isEmpty()) {
                    // The target for input filters is chosen once, on the first non-empty filter,
                    // and shared by all later ones: with two or more outputs it is the Select
                    // table, otherwise the first output.
                    if (sharedOutput==null) {
                        if (query.getOutputTransformationDataSetCount()>=2) {
                            sharedOutput = getSelectTable();
                        }
                        else {
                            sharedOutput = (MIRQueryTable)query.getOutputTransformationDataSets().first();
                        }
                    }
                    createFilter(sharedOutput, filterExpression, inputTable.getName() + " Filter");
                }
            }
            List<OutputTableWrapper> outputTables = mapper.getOutputTables();
            for(OutputTableWrapper outputTable : outputTables) {
                String filterExpression = ContextProcessor.removeTypeCasting(outputTable.getExpressionFilter());
                // Output filters attach to the output with the same name; if none matches,
                // createFilter only logs a message.
                MIRQueryTable output = (MIRQueryTable)query.getOutputTransformationDataSet(outputTable.getName());
                createFilter(output, filterExpression, outputTable.getName() +  " Filter");
            }
        }
    }
    /**
     * Returns the first mapper input table, in mapper order, whose name matches, ignoring case,
     * the label of an incoming line-style-0 connection; otherwise null.
     */
    private InputTableWrapper getMainInputTable(INodeType talendNode) {
        MapperDataWrapper mapper = getMapperData(talendNode);
        if (mapper!=null) {
            List<InputTableWrapper> inputTables = mapper.getInputTables();
            List<ConnectionTypeWrapper> connections = talendNode.getProcess().getConnections(null, null, talendNode.getId());
            for(InputTableWrapper inputTable : inputTables) {
                String name = inputTable.getName();
                for(ConnectionTypeWrapper link : connections) {
                    // line style 0: main flow connection
                    if (link.getLabel().equalsIgnoreCase(name) && link.getLineStyle()==0) {
                        return inputTable;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Builds a chain of MIRQueryJoin features on the Select table, one for each lookup input that
     * has at least one column with an expression.
     */
    private void processJoins(INodeType talendNode, MIRSqlQuery query, MIRDiModel model) {
        InputTableWrapper mainInput = getMainInputTable(talendNode);
        if (mainInput==null) {
            return;
        }
        // Without the main input table as a data set there is no left side to start the chain, so
        // no joins are built.
        MIRQueryTable currentDs = (MIRQueryTable)query.getInputTransformationDataSet(mainInput.getName());
        if (currentDs==null) {
            return;
        }
        MapperDataWrapper mapper = getMapperData(talendNode);
        if (mapper!=null) {
            List<ConnectionTypeWrapper> connections = talendNode.getProcess().getConnections(null, null, talendNode.getId());
            List<InputTableWrapper> inputTables = mapper.getInputTables();
            MIRQueryJoin join = null;
            int id=1;
            for(InputTableWrapper inputTable : inputTables) {
                // Test if it is lookup (line style 8)
                String name = inputTable.getName();
                boolean isJoin = false;
                // When several connections match the name, the last match decides.
                for(ConnectionTypeWrapper link : connections) {
                    if (link.getLabel().equalsIgnoreCase(name)) {
                        isJoin = (link.getLineStyle()==8);
                    }
                }
                if (isJoin) {
                    // Check if columns are mapped
                    String conditions = "";
                    for(MapperTableEntryWrapper column : inputTable.getColumn()) {
                        String colName = column.getName();
                        String expression = column.getExpression();
                        if (expression!=null && !expression.trim().isEmpty()) {
                            expression = expression.trim();
                            if (expression.endsWith(";")) {
                                expression = expression.substring(0, expression.length()-1);
                            }
                            String condition = expression + "==" + name + "." + colName;
                            if(conditions.isEmpty()) {
                                conditions = condition;
                            }
                            else {
                                conditions += " && " + condition;
                            }
                        }
                    }
                    if(!conditions.isEmpty()) {
                        MIRQueryJoin newJoin = new MIRQueryJoin();
                        // The counter advances only when a join is built, so names run "Join 1",
                        // "Join 2" without gaps.
                        newJoin.setName("Join " + id++);
                        // Inner joins get type 0; every other lookup gets type 2.
                        if (inputTable.isInnerJoin()) {
                            newJoin.setJoinType((byte) 0);
                        }
                        else {
                            newJoin.setJoinType((byte) 2);
                        }
                        newJoin.addRightQueryTable((MIRQueryTable)query.getInputTransformationDataSet(name));
                        // Joins chain left-deep: the first takes the main input table as its left
                        // side, and each later one takes the previous join. With lookups A and B
                        // this gives Join 1 = main with A, then Join 2 = Join 1 with B.
                        if (join==null) {
                            newJoin.addLeftQueryTable(currentDs);
                        }
                        else {
                            newJoin.addLeftQueryJoin(join);
                        }
                        join = newJoin;
                        // Creates the Select table if needed, so its classifier map exists before
                        // the join's feature map is added to it.
                        MIRQueryTable output = getSelectTable();
                        MIRClassifierMap map = output.getDestinationOfClassifierMap();
                        output.addFeatureUniqueName(join);
                        MIRFeatureMap featureMap = new MIRFeatureMap();
                        map.addFeatureMap(featureMap);
                        featureMap.addDestinationFeature(join);
                        featureMap.setOperation(conditions);
                    }
                }
            }
        }
    }

    /**
     * Adds a named filter feature to the output, plus a feature map carrying the expression on the
     * output's classifier map. Null or empty expressions do nothing, and a missing output or
     * missing map only logs a message.
     */
    private void createFilter(MIRQueryTable output, String filterExpression, String name) {
        if (filterExpression!=null && !filterExpression.isEmpty()) {
            if (output!=null) {
                MIRQueryFilter filter = new MIRQueryFilter();
                filter.setName(name);
                MIRFeatureMap featureMap = new MIRFeatureMap();
                featureMap.addDestinationFeature(filter);
                featureMap.setOperation(filterExpression);
                output.addFeature(filter);
                MIRClassifierMap outMap = output.getDestinationOfClassifierMap();
                if (outMap!=null) {
                    outMap.addFeatureMap(featureMap);
                }
                else {
                    MBI_TALEND.DBG.log("createOutputFilter: Classifier map for output table '" + output.getName() + "' is not set");
                }
            }
            else {
                MBI_TALEND.DBG.log("createOutputFilter: Classifier map for output table is not set");
            }
        }
    }

    /**
     * Returns a new wrapper around the first nodeData element whose xsi:type contains
     * "MapperData", or null when there is none; callers treat null as having nothing to convert.
     */
    public MapperDataWrapper getMapperData(INodeType talendNode) {

        // Get parameter with tag xsi:type[MapperData]
        List<INodeParameter> parameters = talendNode.getElementsByTag("nodeData");
        for (INodeParameter nodeParameterType : parameters) {
            String tagValue = nodeParameterType.getAttribute("xsi:type");

            if (tagValue!=null && tagValue.contains("MapperData")) {
                return new MapperDataWrapper((ElementParameterTypeWrapper) nodeParameterType);
            }
        }
        return null;
    }

    /**
     * For each mapper output column that matches a feature on the output data set of the same
     * name, maps the column's expression, with type casts removed, onto that feature. Columns with
     * no matching feature are skipped.
     */
    private void connectEverything(INodeType talendNode, MIRSqlQuery query) {
        MapperDataWrapper mapper = getMapperData(talendNode);
        if (mapper!=null) {
            List<OutputTableWrapper> outputTables = mapper.getOutputTables();

            for(OutputTableWrapper outputTable : outputTables) {
                MIRTransformationDataSet outputDs = query.getOutputTransformationDataSet(outputTable.getName());
                if (outputDs!=null) {
                    List<MapperTableEntryWrapper> columns = outputTable.getColumn();
                    for (MapperTableEntryWrapper column : columns) {
                        String colName = column.getName();
                        MIRTransformationDataAttribute feature = (MIRTransformationDataAttribute) outputDs.getFeature(colName);
                        if (feature!=null) {
                            MIRFeatureMap featureMap = new MIRFeatureMap();
                            featureMap.setName(feature.getName());
                            String val = ContextProcessor.removeTypeCasting(column.getExpression());
                            featureMap.setOperation(val);
                            featureMap.addDestinationFeature(feature);
                            // The classifier map comes from processOutputDataset, which set the
                            // output as its destination.
                            outputDs.getDestinationOfClassifierMap().addFeatureMap(featureMap);
                        }
                    }
                }
            }
        }
    }
}
