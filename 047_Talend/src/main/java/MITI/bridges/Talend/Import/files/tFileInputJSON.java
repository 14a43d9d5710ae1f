/*
 * Converts a JSON file-input component, reusing the generic reader conversion. The connection is
 * HDFS for MapReduce job folders, otherwise a local file path or a URL. Instead of a connection
 * dataset built from metadata, it models the whole file as a single "json" attribute. That
 * attribute feeds each output column through a feature map tagged with the combined loop and
 * column path. READ_BY selects either a JSONPath mapping table of pairs or an XPath table of
 * triples.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.XMLPathHelper;
import MITI.bridges.Talend.Import.TalendHierarchicalProcessor;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.List;

public class tFileInputJSON extends GenericFileReader {

  /**
   * The decimal separator is set only when ADVANCED_SEPARATOR is on; otherwise the descriptor
   * keeps its defaults.
   */
  protected MIRDelimitedFileDescriptor collectDelimitedFileDescriptor(INodeType talendNode) {
    MIRDelimitedFileDescriptor mirDelimDesc = new MIRDelimitedFileDescriptor();
    boolean adv = talendNode.getParameter("ADVANCED_SEPARATOR").asBool();
    if(adv)
      mirDelimDesc.setDecimalSeparator(talendNode.getParameter("DECIMAL_SEPARATOR").getValue());

    return mirDelimDesc;
  }

  @Override
  protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter component, INodeType talendNode) {
    // The owning job's folder type takes priority over the node's USEURL flag. When USEURL is
    // true, the path is taken from the URLPATH parameter.
    if (component.parentJobItem.getFolder().getFolderType() == DirectoryProcessor.TalendFolderType.MapReduceJob) {
      return new HDFSConnectionEx(component, 0x00002000);
    } else {
      if (talendNode.getParameter("USEURL").asBool() == true)
        return new FileConnection(component, "URLPATH", 0x00002000);
      else
        return new FileConnection(component, 0x00002000);
    }
  }
  
  /**
   * Pairs a READ_BY value with the parameter that holds its mapping table. JSONPATH and JSONPATH2
   * share the read-by value, so one comparison covers both, and they differ only in table name.
   */
  public enum ReadByMapping {
    XPATH("XPATH", "MAPPINGXPATH"),
    JSONPATH("JSONPATH", "MAPPING_JSONPATH"),
    JSONPATH2("JSONPATH", "MAPPING_4_JSONPATH"),
    JSONPATH_WITHOUTPUT_LOOP("JSONPATH_WITHOUTPUT_LOOP", "MAPPING");
    
    private ReadByMapping(String readBy, String mapping) {
      this.readBy = readBy;
      this.mapping = mapping;
    }
    
    private String readBy;
    private String mapping;    
  }

  /**
   * The classifier map is reached through the output dataset's destination map, which
   * internalConvert created before calling this. All feature maps share the single "json"
   * attribute as their source.
   */
  protected MIRConnectionDataSet createConnectionDataSets(MIRReaderTransformation mirReaderTransf) {

    INodeType talendNode = _node;
    MIRTransformationDataSet mirTDS = mirReaderTransf.getOutputTransformationDataSet();
    MIRClassifierMap mirClassifierMap = mirTDS.getDestinationOfClassifierMap();

    // create the associated source connection dataset
    MIRConnectionDataSet mirCDS = new MIRConnectionDataSet();
    mirCDS.setName("json");
    mirCDS.setNativeType("FILE");
    mirReaderTransf.addConnectionDataSet(mirCDS);
    mirClassifierMap.addSourceClassifier(mirCDS);

    MIRConnectionDataAttribute mirCDA = new MIRConnectionDataAttribute();
    mirCDA.setName("json");
    mirCDA.setPosition((short)1);
    mirCDS.addFeature(mirCDA);    
    
    String readBy = talendNode.getParameter("READ_BY").getValue();

    if (ReadByMapping.JSONPATH.readBy.equals(readBy) || 
        ReadByMapping.JSONPATH_WITHOUTPUT_LOOP.readBy.equals(readBy)) {
      // create feature maps for columns
      List<INodeParameter> mappings = new ArrayList<>();
      // The tables are tried in order and the first that exists wins. If none exists, the list
      // stays empty and no feature maps are made.
      if (talendNode.isParameterExists(ReadByMapping.JSONPATH.mapping)) {
        mappings = talendNode.getParameter(ReadByMapping.JSONPATH.mapping).getSubElementsByTagName("elementValue");
      } else if (talendNode.isParameterExists(ReadByMapping.JSONPATH2.mapping)) {
        mappings = talendNode.getParameter(ReadByMapping.JSONPATH2.mapping).getSubElementsByTagName("elementValue");
      } else if (talendNode.isParameterExists(ReadByMapping.JSONPATH_WITHOUTPUT_LOOP.mapping)) {
        mappings = talendNode.getParameter(ReadByMapping.JSONPATH_WITHOUTPUT_LOOP.mapping).getSubElementsByTagName("elementValue");
      } 
      // A missing loop query leaves the prefix empty, so each column path is combined with
      // nothing.
      String mainLoopQuery = "";
      if (talendNode.isParameterExists("JSON_LOOP_QUERY")) {
        mainLoopQuery = talendNode.getParameter("JSON_LOOP_QUERY").getValue();
        mainLoopQuery = contextProcessor.removeQuotes(talendNode, mainLoopQuery);
      }

      // Entries come in pairs of output column name then path, so a list of four entries maps two
      // columns.
      for(int i = 0; i < mappings.size(); i=i+2){
        INodeParameter element = mappings.get(i);
        INodeParameter column = mappings.get(i + 1);        
        
        MIRFeature mirCDF = mirTDS.getFeature(element.getValue());
        String loopQuery = contextProcessor.removeQuotes(talendNode, column.getValue());        
        MIRFeatureMap mirFeatMap = mirCDF.getDestinationOfFeatureMap();
        // An existing map for the column is reused. The containsSourceFeature check keeps the
        // "json" attribute from being added twice when a column appears more than once.
        if (mirFeatMap == null)
        {
          mirFeatMap = new MIRFeatureMap();
          mirClassifierMap.addFeatureMap(mirFeatMap);
          mirFeatMap.addDestinationFeature(mirCDF);
          
        }
        if (!mirFeatMap.containsSourceFeature(mirCDA))
        {
          mirFeatMap.addSourceFeature(mirCDA);
        }
        TalendHierarchicalProcessor.setHierarchicalUDP(mirCDA, mirCDF, XMLPathHelper.concatJson(mainLoopQuery, loopQuery), model);
      }
    } else if (ReadByMapping.XPATH.readBy.equals(readBy)) {
      // Unlike the JSON branch, the mapping table and LOOP_QUERY are read without checking that
      // they exist.
      List<INodeParameter> mappings = talendNode.getParameter(ReadByMapping.XPATH.mapping).getSubElementsByTagName("elementValue");
      String mainLoopQuery = talendNode.getParameter("LOOP_QUERY").getValue();
      mainLoopQuery = contextProcessor.removeQuotes(talendNode, mainLoopQuery);

      // Entries come in triples of column name, path and node-check value, so six entries map two
      // columns.
      for(int i = 0; i < mappings.size(); i=i+3){
        INodeParameter element = mappings.get(i);
        INodeParameter column = mappings.get(i+1);
        INodeParameter nodeCheck = mappings.get(i+2);

        MIRFeature mirCDF = mirTDS.getFeature(element.getValue());
        String loopQuery = contextProcessor.removeQuotes(talendNode, column.getValue());        
        MIRFeatureMap mirFeatMap = mirCDF.getDestinationOfFeatureMap();
        if (mirFeatMap == null)
        {
          mirFeatMap = new MIRFeatureMap();
          mirClassifierMap.addFeatureMap(mirFeatMap);
          mirFeatMap.addDestinationFeature(mirCDF);
        }
        if (!mirFeatMap.containsSourceFeature(mirCDA))
        {
          mirFeatMap.addSourceFeature(mirCDA);
        }
        // XPath columns join the loop and column paths with concat rather than concatJson.
        TalendHierarchicalProcessor.setHierarchicalUDP(mirCDA, mirCDF, XMLPathHelper.concat(mainLoopQuery, loopQuery), model);
      }
    }

    return mirCDS;
  }
  
  protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType talendNode) {
    return collectDelimitedFileDescriptor(talendNode);
  }
  
  /**
   * Returns the named attribute of the dataset, or creates it with lineage option 8192 and an
   * "id_String" type and adds it, so repeated calls with one name return the same attribute.
   */
  private static MIRFeature getFeature(String name, MIRConnectionDataSet mirConnDS, MIRDiModel mirDiModel) {
    MIRConnectionDataAttribute mirConnDA = (MIRConnectionDataAttribute)mirConnDS.getFeature(name);
    if(mirConnDA==null) {
      mirConnDA = new MIRConnectionDataAttribute();
      mirConnDA.setName(name);
      mirConnDA.setLineageOption(8192);
      mirConnDA.addType( TypeImporter.importType(MIRTalendImport.mirTypeConverter, mirDiModel, "id_String", 0, 0, null));
            
      mirConnDS.addFeature(mirConnDA);
    }
    
    return mirConnDA;
  }
}
