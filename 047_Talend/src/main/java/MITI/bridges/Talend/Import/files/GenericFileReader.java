/*
 * Turns a file-input component node into a reader transformation with its output, reject,
 * connection and flat-file parts. Subclasses supply the connection properties and the file
 * descriptor. internalConvert stores the connection in fileConnection. It then builds the main
 * output dataset from FLOW metadata, adds a reject dataset when one applies, and creates one
 * classifier map with the main dataset as destination. Only after that does it call
 * createConnectionDataSets, which reads fileConnection and that map. Two static helpers build
 * concatenation expressions and resolve nested connection packages from "!"-separated names.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.SortedSet;

public abstract class GenericFileReader extends AbstractComponentConverter 
{
  /**
   * Joins the tokens with addPlus into a concatenation expression, so ("a", "b", "c") gives "a + b
   * + c". Because the check is on the running result, a leading empty token is replaced by the
   * next one: ("", "x") gives "x" with no leading " + ".
   */
  public static String buildString(String ...tokens)
  {
    String res = "";
    for(String token : tokens)
    {
      if(res.isEmpty())
        res = token;
      else res += addPlus + token;
    }
    return res;
  }

  public final static String addPlus  = " + ";
  public final static String addSlash = " + \"/\"";

  protected MIRTransformation createMirTransformation(INodeType talendNode) 
  {
    return new MIRReaderTransformation();
  }

  protected abstract AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter component, INodeType talendNode);

  protected abstract MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType talendNode);
  
  /**
   * Set at the start of internalConvert and read by createConnectionDataSets for the lineage
   * option, so that method depends on conversion having run first.
   */
  private FileConnection fileConnection = null;
  
  protected void internalConvert(MIRTransformation mirTransf, INodeType talendNode, MIRDiModel mirDiModel)
  {
    fileConnection = (FileConnection)getConnectionProperties(this, talendNode);

    MIRReaderTransformation mirReaderTransf = (MIRReaderTransformation)mirTransf;
    IMetadata mainMeta = talendNode.getOutputMetadataType("FLOW");
    MIRTransformationDataSet mirMainDataSet = (MIRTransformationDataSet)convertToDataSet(mirDiModel, false, new MIRTransformationDataSet(), mainMeta, talendNode);
    
    mirReaderTransf.addOutputTransformationDataSet(mirMainDataSet);

    INodeType rejectNode = talendNode.getTargetNode("REJECT");
    // The REJECT output only produces an error dataset when its target node exists and is enabled;
    // otherwise the transformation has just the main output.
    if(rejectNode != null  &&  rejectNode.isEnabled() == true)
    {
      IMetadata rejectMeta = talendNode.getOutputMetadataType("REJECT");
      MIRTransformationDataSet mirRejectDataSet = (MIRTransformationDataSet)convertToDataSet(mirDiModel, false, new MIRTransformationDataSet(), rejectMeta, talendNode);
      if (mirRejectDataSet != null)
        mirReaderTransf.addErrorTransformationDataSet(mirRejectDataSet);
    }

    MIRFlatFileDescriptor flatDesc = collectFlatFileDescriptor(talendNode);
    if (flatDesc != null)
      mirReaderTransf.addFlatFileDescriptor(flatDesc);

    // The source side of this map is added later by createConnectionDataSets, which finds it
    // through getClassifierMaps().first(), so the map must be attached before the call at the end
    // of this method.
    MIRClassifierMap mirClassifierMap = new MIRClassifierMap();
    mirClassifierMap.addDestinationClassifier(mirMainDataSet);
    mirReaderTransf.addClassifierMap(mirClassifierMap);

    // The same path string serves as the map's operation and as the transformation's connection
    // name.
    String fileUri = fileConnection.getPathInfo(mirDiModel);
    fileConnection.setTransformationSystemData(mirDiModel, mirReaderTransf);
    mirClassifierMap.setOperation(fileUri);

    mirReaderTransf.setConnectionName(fileUri);

    createConnectionDataSets(mirReaderTransf);
  }

  public static String FILE = "FILE";

  protected MIRConnectionDataSet createConnectionDataSets(MIRReaderTransformation transformation)
  {
    IMetadata mainMeta = _node.getOutputMetadataType("FLOW");
    MIRClassifierMap mirClassifMap = (MIRClassifierMap)transformation.getClassifierMaps().first();
    
    MIRConnectionDataSet conDataSet = (MIRConnectionDataSet)convertToDataSet(model, true, new MIRConnectionDataSet(), mainMeta, _node);
    conDataSet.setNativeType(FILE);
    mirClassifMap.addSourceClassifier(conDataSet);
    transformation.addConnectionDataSet(conDataSet);
    
    // The connection's lineage option is copied to the dataset and to each of its features so
    // every level carries the same setting.
    int lineageOption = fileConnection.getLineageOption();
    conDataSet.setLineageOption(lineageOption);

    for(MIRFeature feature : (SortedSet<MIRFeature>)(SortedSet)conDataSet.getFeatures())
      feature.setLineageOption(lineageOption);
    
    TalendHelper.connectDataset(conDataSet, transformation.getOutputTransformationDataSet(), mirClassifMap);
    return conDataSet;
  }


  /**
   * Walks a "!"-separated path, finding or creating one package per segment, so "DB!schema" yields
   * a top-level "DB" package with a nested "schema" package. Existing packages are reused, and
   * empty segments are skipped.
   */
  public static MIRConnectionPackage getPackage(MIRStoreConnection storeConnection, String name) 
  {
    String[] subPackages = name.split("!");
    MIRConnectionPackage result = null;
    for(String subPackage : subPackages)
    {
      if(subPackage.isEmpty())
        continue;
      if(result == null)
      {
        result = storeConnection.getConnectionPackage(subPackage);
        if(result == null)
        {
          result = new MIRConnectionPackage();
          result.setName(subPackage);
          storeConnection.addConnectionPackage(result);
        }
      }
      else
      {
        MIRConnectionPackage namespaceElement = (MIRConnectionPackage) result.getNamespaceElement(subPackage);
        if (namespaceElement == null)
        {
          namespaceElement = new MIRConnectionPackage();
          namespaceElement.setName(subPackage);
          result.addNamespaceElement(namespaceElement);
        }
        result = namespaceElement;
            }
    }
    // No non-empty segment was seen (for example "!!"), so it falls back to the store's package
    // looked up by empty name, creating an unnamed one if none exists.
    if(result == null)
    {
      result = storeConnection.getConnectionPackage("");
      if(result == null)
      {
        result = new MIRConnectionPackage();
        storeConnection.addConnectionPackage(result);
      }
    }
    return result;
  }
}
