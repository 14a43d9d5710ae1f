/*
 * Adapts the generic design tree processing to workflow, worklet, session and mapping models and
 * their parameter files. An inner hierarchical metadata processor builds XPath strings for XML
 * source qualifier, generator and parser transformations and stops propagation into relational or
 * queue connections. Two parameter finders locate `$` and `$$` names in strings, falling back to
 * case-insensitive and right-truncated name matches along the call stack. Runtime parameters are
 * resolved by walking the call stack outward, collecting parameter models and a path of design
 * links, then searching nested parameter contexts for the closest match. Callbacks around runtime
 * model creation and completion load parameter files named by contents or embeddings, clean up
 * transformations and lineage options, and reset per-model state kept in the static
 * `dynamicParamers` map and the `missingParams` list.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.HierarchicalMetadataProcessor;
import MITI.EtlBridgeLib.executionScript.ExecutionScript;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRPredefinedParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.javabridge.JavaBridge;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUsedParameter;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.EscapedStringTokenizer;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Installs its own ordered list of parameter finders in the constructor and supplies the hooks the
 * base processor calls while parsing expressions, resolving parameters and saving models.
 */
public class InformaticaDesignProcessor
    extends DesignTreeProcessor
    implements ExecutionScript
{
    // hierarchical metadata (XML) processing for Informatica mappings
    //
    protected static class InfaHmProcessor
        extends HierarchicalMetadataProcessor
    {
            public InfaHmProcessor(DesignTreeProcessor design)
            {
                super(design);
            }

            //overriding getXPath
            //
            protected String getXPath(MIRFeature srcFeature,
                                      MIRFeature destFeature)
            {
                // An empty string means no XPath; it is returned for null features and whenever
                // neither XML case below applies, and the destination feature's comment supplies
                // the XPath text when one does.
                String ret = "";

                if ((null == srcFeature) || (null == destFeature))
                    return ret;

                // Both branches need source and destination to resolve to the same non-null
                // transformation, so the XPath is only taken across a single XML transformation,
                // never between two of them.
                final MIRTransformation srcTransformation = retrieveTransformation(srcFeature);
                final MIRTransformation destTransformation = retrieveTransformation(destFeature);
                final MIRClassifier     srcClassifier     = retrieveClassifier(srcFeature);
                final MIRClassifier     destClassifier    = retrieveClassifier(destFeature);

                // First case: a transformation of type code 251 whose native type is XML Source
                // Qualifier, with the destination classifier among its output data sets.
                if ((null != srcTransformation) && (srcTransformation == destTransformation)
                        && destTransformation.isInstanceOf((short) 251))
                {
                    //we have to check the native type to see if it is an XML source qualifier
                    //
                    if (srcTransformation.getNativeType().equals("XML Source Qualifier")
                            && srcTransformation.getOutputTransformationDataSets().contains(destClassifier))
                    {
                        ret = destFeature.getComment();
                    }
                }
                else if ((null != srcTransformation) && (srcTransformation == destTransformation)
                        && srcTransformation.isInstanceOf((short) 221))
                {
                    // Second case, type code 221: for an XML GENERATOR the source classifier must
                    // be an output data set, for an XML PARSER the destination classifier must be.
                    if (destTransformation.getNativeType().equals("XML GENERATOR")
                            && srcTransformation.getOutputTransformationDataSets().contains(srcClassifier))
                    {
                        ret = destFeature.getComment();
                    }
                    else if (destTransformation.getNativeType().equals("XML PARSER")
                            && srcTransformation.getOutputTransformationDataSets().contains(destClassifier))
                    {
                        ret = destFeature.getComment();
                    }
                }
                //a relation is involved - we should not put in the xpath from the featuremap
                //
                if ((!ret.isEmpty()) && destTransformation.getNativeType().equals("XML GENERATOR"))
                {
                    //destination is a relation
                    if (isRelationDest(destFeature))
                        ret = "";
                }
                else if (!ret.isEmpty())
                {
                    //can not use metadata out to relation so kill xpath
                    if (isRelationSourced(srcFeature))
                        ret = "";
                }
                // When ret is non-empty, destTransformation is non-null because ret is only set
                // when both transformations are the same non-null object; the relation checks
                // above can still clear ret to empty before it is returned.
                return ret;
            }


        protected boolean isHierarchicalMetadataModel(MIRModel model)
        {
            // Only models whose native type contains MAPPING can qualify, which avoids the full
            // traversal for workflows and other contents.
            if (!model.getNativeType().contains("MAPPING")) {return false;}

            // Collects every object of type codes 220, 221 and 320; the stream below casts each
            // one to MIRTransformation, so these codes must all be transformation kinds.
            ObjectCollector elemCollector = new ObjectCollector(new short[] {220, 221, 320});

            try
            {
                model.depthTraversal(elemCollector);
                // The model counts as hierarchical as soon as any collected transformation is an
                // XML source qualifier, generator or parser.
                return (elemCollector.getObjects().stream().anyMatch(t -> ((MIRTransformation) t).getNativeType().equals("XML Source Qualifier")
                                                                            || ((MIRTransformation) t).getNativeType().equals("XML GENERATOR")
                                                                            || ((MIRTransformation) t).getNativeType().equals("XML PARSER")));
            }
            catch (MIRException exc)
            {
                // A traversal failure is logged at debug level and the model is treated as not
                // hierarchical.
                BLIB.DBG_DEBUG.log(exc);
                return false;
            }
        }

            //Stops propagation into relational connections and records the outputs
            //of XML generators
            //
        @Override
        protected ArrayList<MIRFeature> propagateHierarchicalMetadataOutput(HashSet<MIRFeature> processedFeatures,
                                                                            String xPath,
                                                                            MIRFeature from,
                                                                            MIRFeature to,
                                                                            HashSet<MIRObject> outputs,
                                                                            HashSet<HierarchicalMetadataProcessor.cFeatureToFeatureMap> featureStack,
                                                                            ArrayList<HierarchicalMetadataProcessor.cFeatureToFeature> lineageFeatures)
        {
            // Features of type code 261 that belong to a relational or queue connection end
            // propagation here: null is returned and the base propagation is not run.
            if ((null != from) && from.isInstanceOf((short) 261) && isRelationConnection(from)) 
            {
                return null;
            }
            // Base propagation runs first; the generator check below only adds to outputs and
            // leaves ret unchanged.
            ArrayList<MIRFeature> ret = super.propagateHierarchicalMetadataOutput(processedFeatures, xPath, from, to,
                                                                                  outputs, featureStack, lineageFeatures);

            if (null != from)
            {
                final MIRTransformation srcTransform = retrieveTransformation(from);
                final MIRClassifier     srcClass     = retrieveClassifier(from);

                // When from sits in an output data set of an XML GENERATOR of type code 221, from
                // itself and the feature maps that have from as destination are recorded in
                // outputs.
                if ((null != srcTransform) && srcTransform.isInstanceOf((short) 221) &&
                    srcTransform.getNativeType().equals("XML GENERATOR") && srcTransform.getOutputTransformationDataSets().contains(srcClass))
                {
                    outputs.add(from);
                    outputs.addAll(from.getDestinationOfFeatureMaps());
                }
            }

            return ret;
        }

            //need to override here to check if we're calling a connection or not
            //
        protected boolean isRelationSourced(MIRFeature feature)
        {
            // Recursive upstream search: a type-261 feature with a classifier decides directly
            // from its connection; any other feature follows each feature map ending at it back
            // through all source features until one reaches a relational connection.
            if ((null != feature.getClassifier()) && feature.isInstanceOf((short) 261))
            {
                return isRelationConnection(feature.getClassifier());
            }
            else
            {
                SortedSet<MIRFeatureMap> featureMaps = feature.getDestinationOfFeatureMaps();
                for (MIRFeatureMap nextFeatureMap : featureMaps)
                {
                    if (nextFeatureMap.getSourceFeatures().stream().anyMatch(t -> isRelationSourced(t)))
                    {
                        return true;
                    }
                }
            }

            return false;
        }
            //this method added to determine is it relation connection
            //
        private boolean isRelationConnection(MIRObject attrFrom)
        {
            // Objects not under any store connection never count; otherwise store type 0 or a name
            // beginning with Queue: makes the connection relational for XPath purposes.
            MIRStoreConnection storeConnection = getStoreConnection(attrFrom);
            return (null == storeConnection) ? false :
                        ((storeConnection.getStoreType() == 0) //case of relational connection
                            ||(storeConnection.getName().startsWith("Queue:"))); //case of CDC connection
        }

        protected boolean isRelationDest(MIRFeature feature)
        {
            // Mirror of isRelationSourced walking downstream through the maps this feature is a
            // source of; maps without a destination feature are skipped.
            if ((null != feature.getClassifier()) && feature.isInstanceOf((short) 261))
            {
                return isRelationConnection(feature.getClassifier());
            }
            else
            {
                SortedSet<MIRFeatureMap> featureMaps = feature.getSourceOfFeatureMaps();

                for (MIRFeatureMap nextFeatureMap : featureMaps)
                {
                    final MIRFeature destFeature = nextFeatureMap.getDestinationFeature();
                    if ( (null != destFeature) && isRelationDest(destFeature) )
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Climbs from object toward the root: a classifier (code 75) moves to its connection data
         * package first, then its data package, then its parent; the first object of code 216 is
         * returned, null when the chain ends.
         */
        public static MIRStoreConnection getStoreConnection(MIRObject object)
        {
            MIRObject current = object;

            while (null != current)
            {
                if (current.isInstanceOf((short) 75))
                {
                    MIRClassifier classifier = (MIRClassifier) current;
                    if (null != classifier.getConnectionDataPackage())
                    {
                        current = classifier.getConnectionDataPackage();
                    }
                    else if (null != classifier.getDataPackage())
                    {
                        current = classifier.getDataPackage();
                    }
                    else
                    {
                        current = current.getParent();
                    }
                }
                else if (current.isInstanceOf((short) 216))
                {
                    return (MIRStoreConnection) current;
                }
                else
                {
                    current = current.getParent();
                }
            }
            return null;
        }

        // if destFeature is in an xml parser and there is no source feature,
        // only maps to key attributes (FK_/XPK_) can be removed
        protected boolean canRemove(boolean isRoundRobin,
                                    MIRFeature srcFeature,
                                    MIRFeature destFeature,
                                    MIRFeatureMap map)
        {
            // The restriction only applies when not round robin and the map has no source feature;
            // the destination is read from map rather than the destFeature argument, so e.g. a
            // parser port FK_ORDER can be removed while ORDER_ID is kept.
            if (!isRoundRobin &&
                (null == srcFeature))
            {
                MIRTransformation tx = retrieveTransformation(map.getDestinationFeature());
                if ((null != tx) && tx.getNativeType().equals("XML PARSER"))
                {
                    String featureName = map.getDestinationFeature().getName();
                    return featureName.startsWith("FK_") || featureName.startsWith("XPK_");
                }
            }
            return true;
        }
    }

    // override parameter processing
    //
    public class MIRSessionParameterFinder
        extends MIRSimpleParameterFinder
    {
            public MIRSessionParameterFinder(String leftBorderLetters, String rightBorderLetters, String stopLetters)
            {
                super(leftBorderLetters, rightBorderLetters, stopLetters);
            }

            /**
             * Elements of type code 220 or 76 count as session elements; only they get the
             * fallback lookup in findParameter.
             */
            private boolean isSessionElement(MIRElement element)
            {
                return element.isInstanceOf((short) 220) ||
                        element.isInstanceOf((short) 76);
            }

            public String findParameter(String stringWithParameter,
                                        Positions pos,
                                        MIRElement element,
                                        CallStackEntry stackEntry)
            {
                // The base finder locates the parameter text and fills pos; this override only
                // replaces that text when a differently named definition is found.
                String origParam = super.findParameter(stringWithParameter, pos);
                String newParam = null;

                // Fallback applies only to names longer than the two-character $$ prefix, e.g.
                // $$LoadDate, and only on session elements.
                if (isSessionElement(element) && (2 < origParam.length() && origParam.startsWith("$$")))
                {
                    MIRDiModel workflowModel = null;
                    MIRDiModel mappingModel = null;
                    MIRElement worklet = null;
                    CallStackEntry session = stackEntry; // session

                    // Walks the call stack outward until a match is found; worklet, workflow and
                    // mapping models met on the way are remembered for the truncated-name pass,
                    // each later (outer) entry of a kind overwriting the earlier one.
                    while ((newParam == null) && (session != null)) {

                        String type = session.getModel().getContent().getNativeType();

                        // Iterate the Worklet/Workflow/Mapping iterative paths a first and find a matching parameter if possible. 
                        if (type.equals("WORKLET") || type.equals("WORKFLOW") || type.equals("MAPPING"))
                        {
                                if (type.equals("WORKLET"))
                                    worklet = session.getModel();
                                else if (type.equals("WORKFLOW"))
                                    workflowModel = session.getModel();
                                else
                                    mappingModel = session.getModel();

                                // Case-insensitive exact match against this model's definitions;
                                // the definition's own name is kept, so the returned text takes
                                // the definition's case.
                                MIRParameterDefinition sessionParam = getParameterDefinitionIgnoreCase(session.getModel(), origParam);

                                if (sessionParam != null)
                                {
                                    newParam = sessionParam.getName();
                                    break;
                                }
                        }

                        // Session iteration - not stored as a model, simply a branch from the stack.
                        if (type.equals("SESSION") && session.getEmbedding() != null)
                        {
                                // Sessions can be in workflows in folders, worklets or even workflows in folders within worklets
                                // sessions will have a parent embedding with a qualified name with the worklet/worlflow/session
                                // and a parent dimodel/dicontent of a workflow
                                if (
                                        session.getEmbedding().getName().contains("/") &&
                                        session.getEmbedding().getClientDiDesignContent().getNativeType().equals("WORKFLOW"))
                                {
                                    
                                    // A session embedding name is a slash path; its first segment
                                    // names a parameter context in the client workflow's model,
                                    // e.g. WL_A/s_Orders selects context WL_A, which is stored in
                                    // worklet so the truncated pass reuses it.
                                    String workflowName = session.getEmbedding().getName().split("/")[0];
                                    worklet = ((MIRDiModel)session.getEmbedding().getClientDiDesignContent().getModel()).getParameterContext(workflowName);

                                    MIRParameterDefinition param = worklet == null ? null :
                                    getParameterDefinitionIgnoreCase(worklet, origParam);
                                    if (param != null)
                                    {
                                        newParam = param.getName();
                                        break;
                                    }
                                }
                        }

                        // Moves one entry outward; the loop ends when the outermost entry has been
                        // checked.
                        session = session.getPrev();
                    }

                    // Try to match partial parameter names by stripping characters from the right of the parameter name
                    int i = 1;
                    // Strips one more trailing character per pass but never reaches the bare
                    // prefix: for $$LoadDate2 (11 characters) i runs 1 to 8, giving candidates
                    // from $$LoadDate down to $$L.
                    while ((newParam == null) && (i < origParam.length() - 2))
                    {
                        String shortParam = origParam.substring(0,origParam.length()-i++);

                        // Preference per candidate: the remembered worklet or session context,
                        // then the workflow model, then the mapping model.
                        if (worklet != null)
                        {
                            MIRParameterDefinition param = getParameterDefinitionIgnoreCase(worklet, shortParam);

                            if (param != null)
                                newParam = param.getName();
                        }

                        if ((newParam == null) && (workflowModel != null))
                        {
                            MIRParameterDefinition sessionParam = getParameterDefinitionIgnoreCase(workflowModel, shortParam);

                            if (sessionParam != null)
                                newParam = sessionParam.getName();
                        }

                        if ((newParam == null) && (mappingModel != null))
                        {
                            // The mapping's own definition lookup is case-sensitive, unlike the
                            // others, and on a hit the truncated text itself becomes the name;
                            // otherwise the mapping's variable data set is searched for a feature
                            // of that name.
                            if (mappingModel.getParameterDefinition(shortParam) != null)
                            {
                                newParam = shortParam;
                            }
                            else
                            if ((mappingModel.getVariableConnectionDataSet() != null))
                            {
                                MIRFeature var = mappingModel.getVariableConnectionDataSet().getFeature(shortParam);
                                if (var != null)
                                {
                                    newParam = var.getName();
                                }
                            }
                        }
                }
                }

                // A match differing only in case leaves the found text as it is; any other
                // replacement is warned about once per original and replacement pair, keyed by
                // their concatenation, until onRuntimeCompleted clears missingParams.
                if (newParam != null && !newParam.equalsIgnoreCase(origParam))
                {
                    String key = origParam + newParam;
                    if (!missingParams.contains(key))
                    {
                        MBI_IPC.WRN_MISSING_VAR.log(origParam, newParam);
                        missingParams.add(key);
                    }
                    origParam = newParam;
                    // End position is inclusive: with start 5 and the new name $$LoadDate (10
                    // characters) the end becomes 14, so the caller consumes only the shorter
                    // name.
                    pos.imvEndPos = pos.imvStartPos + origParam.length() - 1;
                }
                return origParam;
            }
    }

    // Required to find parameter name and find it correctly even if it is in middle of string
    // example 'abc$Parameter.getId()/0823'
    //
    public class MIRInformaticaParameterFinder
        extends MIRSimpleParameterFinder
    {
            public MIRInformaticaParameterFinder(String leftBorderLetters, String rightBorderLetters, String stopLetters)
            {
                super(leftBorderLetters, rightBorderLetters, stopLetters);
            }

            /**
             * Scans forward through successive candidates and accepts only a dotted name whose
             * last segment is in Constants.PARAMETER_TAGS, so a parameter embedded mid-string with
             * a tag suffix is read whole.
             */
            public String findParameter(String stringWithParameter, Positions pos, MIRElement element, CallStackEntry stackEntry)
            {
                // Kept so the caller's positions can be restored when no candidate qualifies.
                Positions initialPos = new Positions(pos.imvStartPos, pos.imvEndPos);
                String param = "";

                do
                {
                    param = super.findParameter(stringWithParameter, pos);

                    if (param.contains("."))
                    {
                        // The dot is a regex metacharacter, hence the escaped split; a name ending
                        // in a dot gives a single segment and is not accepted.
                        String[] names = param.split("\\.");
                        if (names.length > 1)
                        {
                            String parameterTag = names[names.length-1];
                            if (Constants.PARAMETER_TAGS.contains(parameterTag))
                            {
                                return param;
                            }
                        }
                    }

                    // Restarts just after the previous candidate; the loop ends on an empty
                    // candidate or once three or fewer characters remain from the new start, e.g.
                    // for a 20-character string when the start reaches 17.
                    pos.imvStartPos = pos.imvEndPos+1;
                }
                while (!param.isEmpty() && (pos.imvStartPos < stringWithParameter.length() - 3));

                // No tagged parameter found: an empty result is returned with pos reset to its
                // values on entry.
                param = "";
                pos.imvStartPos = initialPos.imvStartPos;
                pos.imvEndPos = initialPos.imvEndPos;

                return param;
            }
    }


    /**
     *   Constructor
     */

    public InformaticaDesignProcessor(JavaBridge bridge,
                                      MIRLogger log,
                                      MIRMixManager mix,
                                      MIRDirectoryStructureModel directory,
                                      String sdkBridgeName)
    {
        super(bridge, log, mix, null, 10,
                directory, sdkBridgeName, SqlOverrideType.BOTH);

        // Stored for logParseErrorEntriesInformatica, which logs through this logger.
        this.log = log;
        // The order of this list is the order the finders are kept in imvParameterFinder.
        ArrayList<MIRParameterFinder> parameterFinders = new ArrayList<MIRParameterFinder>();

        // Fixed names recognised as built-in parameters rather than user parameters.
        MIRPredefinedParameterFinder predefinedParameterFinder =
                        new MIRPredefinedParameterFinder(false);
        predefinedParameterFinder.addParameter("$$$SessStartTime");
        predefinedParameterFinder.addParameter("SESSSTARTTIME");
        predefinedParameterFinder.addParameter("SYSDATE");
        predefinedParameterFinder.addParameter("WORKFLOWSTARTTIME");
        parameterFinders.add(predefinedParameterFinder);
        // This $ finder lacks '.' in its stop letters so it can read dotted names like $X.tag
        // whole; the session $ finder after it stops at the dot.
        parameterFinders.add(new MIRInformaticaParameterFinder("$", "", " ,;()[]+-=*/|\\\"'!`~%^&$#?<>\t\n\r"));
        parameterFinders.add(new MIRSessionParameterFinder("$", "", " .,;()[]+-=*/|\\\"'!`~%^&$#?<>\t\n\r"));
        // The $$ finder also stops at @, which the two single-$ finders do not.
        parameterFinders.add(new MIRSessionParameterFinder("$$", "", " .,;()[]+-=*/|\\\"'!`~%^&$#@?<>\t\n\r"));
        // Names delimited by ~ on both sides.
        parameterFinders.add(new MIRSimpleParameterFinder("~", "~", " .,;()[]+-=*/|\\\"'!`%^&$#@?<>\t\n\r")); // DI Expressions

        imvParameterFinder = parameterFinders;
    }

    /**
     * Creates the HierarchialMetadataProcessor.
     *
     * @return  The HierarchialMetadataProcessor.
     */

    public HierarchicalMetadataProcessor createHierarchicalMetadataProcessor()
    {
        // Each call creates a new processor bound to this design processor.
        return new InfaHmProcessor(this);
    }

    @Override
    //Removes connection store contents that are not used by any design content
    public void processStoreModels()
                throws MIRException
    {
        // After the base pass, a connection store content is kept only if at least one of its
        // connections has a client content of type code 283; otherwise its connections and the
        // content itself are deleted.
        super.processStoreModels();
        // Copied to an array because store contents are deleted while looping.
        Object[] contents = imvDirectory.getConnectionStoreContents().toArray();

        for (int i=0, j=contents.length; i < j; i++)
        {
            boolean hasConnectionWithDesignModel = false;
            MIRStoreContent storeContent = (MIRStoreContent) contents[i];
            SortedSet<MIRConnection> conns = storeContent.getSupplierOfConnections();
            for (MIRConnection con : conns)
            {
                if (con.getClientContent().isInstanceOf((short) 283))
                {
                    hasConnectionWithDesignModel = true;
                    break;
                }
            }
            if (!hasConnectionWithDesignModel)
            {
                // Connections are copied again before deletion, since deleting them changes the
                // set being read.
                Object[] conArray = storeContent.getSupplierOfConnections().toArray();
                for (Object object : conArray)
                {
                    MIRConnection conn = (MIRConnection) object;
                    conn.delete();
                }
                storeContent.delete();
            }
        }
    }

    //override parent methods to normilize system type
    @Override
    public void saveModel(MIRContent content) throws MIRException {
        // Store type value compared for both content kinds below.
        final short INFA_DATA_STORE_TYPE = 2;
        // For contents of codes 283 or 278, every store connection's native type is first reset to
        // its system type.
        if (content.isInstanceOf((short) 283) || content.isInstanceOf((short) 278))
        {
            //relacing "Application:" by empty STRING
            for (MIRStoreConnection sc : content.getModel().getStoreConnections())
            {
                sc.setNativeType(sc.getSystemType());
                // Only for 283 contents: connections of that store type or with an empty system
                // type take the native type of the supplier store content reached through the
                // client connection of the same name.
                if ((sc.getStoreType() == INFA_DATA_STORE_TYPE || sc.getSystemType().isEmpty()) && content.isInstanceOf((short) 283))
                {
                    MIRConnection conn = content.getClientOfConnection(sc.getName());
                    if (null != conn && null != conn.getSupplierStoreContent() && !conn.getSupplierStoreContent().getNativeType().isEmpty())
                    {
                        sc.setNativeType(conn.getSupplierStoreContent().getNativeType());
                        // The system type is normalised from the data store version looked up with
                        // the Application: prefix removed, and falls back to the native type when
                        // no version is found.
                        MIRDataStoreVersion scVersion = Util.getDataStoreVersion(sc.getNativeType().replace("Application:",""),null);
                        sc.setSystemType(scVersion == null ? sc.getNativeType() :
                            Util.normilizeSystemType(scVersion.getDataStoreType()));
                    }
                }
            }
        } 
        else if (content.isInstanceOf((short) 295))
        {
            // Store contents (code 295) linked to the directory structure model, with that store
            // type and a non-empty native type, get the model's system type derived the same way.
            if ((null != ((MIRStoreContent)content).getConnectionOfDirectoryStructureModel()) 
                  && (((MIRStoreModel) content.getModel()).getStoreType() == INFA_DATA_STORE_TYPE)
                  && !content.getNativeType().isEmpty())
            {
                MIRStoreModel storeModel = (MIRStoreModel) content.getModel();
                String nullTypeName = content.getNativeType();
                MIRDataStoreVersion version =
                                    Util.getDataStoreVersion(nullTypeName.replace("Application:",""),null);
                storeModel.setSystemType(version == null ? nullTypeName :
                    Util.normilizeSystemType(version.getDataStoreType()));
            }
        }
        // Base saving runs last so the normalised native and system types are what gets saved.
        super.saveModel(content);
    }

    public void startParsingUnknownOperation(MIROperationNode operationNode)
    {
        // Unknown operations whose names start with :UDF. in any case get native type I.C; every
        // other unknown operation gets I.
        if(operationNode.getName().toUpperCase().startsWith(":UDF."))
        {
            operationNode.setNativeType("I.C");
        }
        else
        {
            operationNode.setNativeType("I");
        }
    }

    /**
     * Scans names from index; the first MAPPING or SESSION embedding is returned, a WORKLET
     * recurses into its supplier content with only the names after it, and unmatched names are
     * skipped, e.g. [wf, wl, s] from 1 finds wl, then s inside it.
     */
    private MIRDiEmbedding getSessionEmbedding(final int index, final MIRDiDesignContent contentModel, String[] names)
    {
        // go into worklets until find session
        for(int counter = index; counter < names.length; counter ++)
        {
            MIRDiEmbedding embed = contentModel.getClientOfDiEmbedding(names[counter]);
            if (null != embed)
            {
                if (embed.getNativeType().equals("MAPPING") ||
                        embed.getNativeType().equals("SESSION"))
                {
                    return embed;
                }
                else if (embed.getNativeType().equals("WORKLET"))
                {
                    return getSessionEmbedding(counter +1, embed.getSupplierDiDesignContent(), names);
                }
            }

        }
        return null;
    }

    private String getParameterContext(final String linkPath)
    {
        // getting parameter context from $.link value
        // exmaple: [DirectoryStructureModel] <root>/[Folder] <folder>/[Folder] <subfolder>/[DiDesignContent] <workflow>/[DiRuntimeContent] <workflow.session>
        // should return [folder.WF:workflow.ST:session]
        String result = "";
        // Each segment is expected as a name followed by its bracketed type without the closing
        // bracket, e.g. Sales[Folder, so the fixed lengths 7 and 17 strip [Folder and
        // [DiRuntimeContent to leave the names.
        String[] urls = linkPath.split("]/");
        
        // At least six segments are needed; the second and third must be folders and the second
        // one's name becomes the folder part of the result.
        if (urls.length > 5)
        {
            if (!urls[0].endsWith("[DirectoryStructureModel"))
                return result;
            if (!urls[1].endsWith("[Folder") || !urls[2].endsWith("[Folder"))
                return result;
            if (!urls[3].endsWith("[DiDesignContent") || !urls[4].endsWith("[DiRuntimeContent"))
                return result;

            String runtimeName = urls[4].substring(0, urls[4].length()-17);
            String name = "";
            MIRDiDesignContent workflow = null;
            MIRFolderContent folder = imvDirectory.getFolderContent(urls[1].substring(0, urls[1].length()-7));
            
            // The runtime name is dotted, e.g. wf_Load.s_Orders; without at least two parts the
            // result stays empty.
            String[] sessionPath = runtimeName.split("\\.");
            if ((null != sessionPath) && 1 < sessionPath.length)
            {
                // parsing workflow name (example: workflow.session), where the first part is the workflow
                name = sessionPath[0];

                // The workflow is taken from the Workflows subfolder of that folder; the type
                // checks guard the casts to MIRFolder.
                if ((null != folder) && folder.isInstanceOf((short) 157))
                {
                    MIRFolderContent workflowsFolder = ((MIRFolder) folder).getFolderContent("Workflows");
                    if ((null != workflowsFolder) && workflowsFolder.isInstanceOf((short) 157))
                    {
                        workflow = (MIRDiDesignContent) ((MIRFolder)workflowsFolder).getFolderContent(name);
                    }
                }
                if (null == workflow) 
                  return result;

                    // A slash in the second part means a worklet path and its last segment is
                    // taken as the session, e.g. wf_Load.wl_A/s_Orders in folder Sales gives
                    // [Sales.WF:wf_Load.ST:s_Orders].
                    if (sessionPath[1].contains("/"))
                    {
                        // in case of error in auto parsing inside worklets
                        //will be added session name from file name - sessionPath[1]
                        final String[] names = sessionPath[1].split("/");
                        result = String.format("[%s.WF:%s.ST:%s]",
                                urls[1].substring(0, urls[1].length() - 7), name,
                                names[names.length-1]);
                    }
                    else
                    {
                        // in case of error in auto parsing inside workflow
                        //will be evaluated session name from patch
                        final MIRDiEmbedding sessionEmb = getSessionEmbedding(1, workflow, sessionPath);
                        // Without a slash the session name comes from the embedding found from the
                        // second dotted part onward; with no embedding found the result stays
                        // empty.
                        if (null != sessionEmb)
                            result = String.format("[%s.WF:%s.ST:%s]",
                                urls[1].substring(0, urls[1].length() - 7), name,
                                sessionEmb.getName());
                    }
               
            }
        }
        
        return result;
    }

    public void logParseErrorEntriesInformatica()
    {
        for (ParseErrorEntry entry : imvParseErrorEntries)
        {
            // Store system types ODBC and XML ODBC get a separate message; each entry reports its
            // connection name and error count.
            if (entry.imvStoreSystemType.equalsIgnoreCase("ODBC") || entry.imvStoreSystemType.equalsIgnoreCase("XML ODBC"))
            {
                MBI_IPC.MSG_PARSE_ERROR_ODBC.log(this.log,
                        entry.imvConnectionName, Integer.toString(entry.imvErrorCount));
            }
            else
            {
                MBI_IPC.MSG_PARSE_ERROR.log(this.log,
                        entry.imvConnectionName, Integer.toString(entry.imvErrorCount));
            }
        }
        //show log about expression with wrong parameters
        //key - parameter context
        //value - parameter names
        Map<String, ArrayList<String>> mapWithContexts = new TreeMap<>();
        // Regroups gsvLoggedEmptyParams from parameter-to-link-paths into
        // context-to-parameter-names; the TreeMap sorts contexts, the contains check keeps each
        // name once per context, and link paths without a derivable context are dropped.
        for (Map.Entry<String, ArrayList<String>> paramAtLinks : gsvLoggedEmptyParams.entrySet())
        {
            String paramName = paramAtLinks.getKey();
            ArrayList<String> linkPaths = paramAtLinks.getValue();
            if (null == linkPaths) {continue;}
            for (String linkPath : linkPaths)
            {
                String context = getParameterContext(linkPath);
                if (!context.isEmpty())
                {
                    ArrayList<String> params = mapWithContexts.get(context);
                    if (null == params)
                    {
                        params = new ArrayList<>();
                        mapWithContexts.put(context, params);
                    }
                    if (!params.contains(paramName))
                    {
                        params.add(paramName);
                    }
                }
            }
        }
        // One block per context: the context line, a name= line per parameter, then a blank line,
        // e.g. [Sales.WF:wf_Load.ST:s_Orders] followed by $$LoadDate=.
        if (mapWithContexts.size() > 0)
        {
            StringBuilder sbResult = new StringBuilder();
            sbResult.append(System.lineSeparator());

            for (Map.Entry<String, ArrayList<String>> paramEntry : mapWithContexts.entrySet())
            {
                sbResult.append(paramEntry.getKey());
                sbResult.append(System.lineSeparator());
                for (String namePrms : paramEntry.getValue())
                {
                    sbResult.append(namePrms + "=");
                    sbResult.append(System.lineSeparator());
                }

                sbResult.append(System.lineSeparator());
            }
            MBI_IPC.ERROR_PARSE_EXPRESSION_PRM.log(sbResult.toString());
        }
    }

    public int getTransformationExpressionDbType(MIRFeatureMap featureMap)
    {
        // The same expression database type code is returned for every feature map.
        return 9;
    }

    public String overrideSchemaName(String schemaName, MIRConnectedTransformation transformation)
    {
        // A non-empty default schema configured for the transformation's connection name replaces
        // the parsed schema name.
        String schemaNameFromRDM = Util.getConnectionDefaultSchema(transformation.getConnectionName());
        if (!schemaNameFromRDM.isEmpty())
        {
            return schemaNameFromRDM;
        }
        return schemaName;
    }

    /**
     * Walks the whole call stack outward, filling linksToDesign as a side effect and returning
     * parameter models in stack order with the default global parameter model last.
     */
    private ArrayList<MIRDiModel> getParameterModels(CallStackEntry lastEntry, ArrayList<MIRObject> linksToDesign) throws MIRException
    {
        ArrayList<MIRDiModel> models = new ArrayList<>();
        CallStackEntry next = lastEntry;
        while (null != next)
        {
            if (next.getEmbedding() != null)
            {
                String name = next.getEmbedding().getName();
                // A slash path on a mapping or session embedding is expanded into named parameter
                // contexts, every part but the last typed WORKLET and the last MAPPING.
                if (name.contains("/") && (next.getEmbedding().getNativeType().equals("MAPPING") || next.getEmbedding().getNativeType().equals("SESSION")))
                {
                    // Each context is inserted at index 0, so the parts land reversed at the front
                    // of the list: wl_A/s_Orders yields s_Orders then wl_A ahead of earlier links.
                    int i = 0;
                    for (String part : name.split("/"))
                    {
                        // add worklet embedding object
                        MIRNamedParameterContext context = new MIRNamedParameterContext();
                        context.setName(part);
                        i += 1;
                        if (i != name.split("/").length)
                        {
                            context.setNativeType("WORKLET");
                        }
                        else
                        {
                            context.setNativeType("MAPPING");
                        }
                        // worklet embedding need insert before
                        linksToDesign.add(0, context);
                    }
                }
                else if (next.getEmbedding().getNativeType().equals("MAPPLET"))
                {
                    linksToDesign.add(next.getEmbedding().getSupplierDiDesignContent());
                }
                else
                {
                    linksToDesign.add(next.getEmbedding());
                }

                // The parameter file name comes from the embedding description, else from the
                // author of the client design content.
                String paramModelName = next.getEmbedding().getDescription();
                if (paramModelName.isEmpty())
                {
                    MIRContent content = (MIRContent) next.getEmbedding().getClientDiDesignContent();
                    paramModelName = content.getAuthor();
                }
                if (!paramModelName.isEmpty())
                {
                    // Only files already registered in loadedParameterModels are used; unknown
                    // names are ignored.
                    MIRDiDesignContent source = MIRInformaticaPowerCenterImport.loadedParameterModels.get(paramModelName);
                    if (null != source)
                    {
                        MIRDiModel paramModel = (MIRDiModel) loadModel(source);
                        models.add(paramModel);
                    }
                }
            }
            else if (next.getModel().getContent().isInstanceOf((short) 278))
            {
                // For design contents of code 278, the first attached parameter content and any
                // content registered under the content's path are loaded, and the content plus all
                // its ancestors are appended to linksToDesign.
                MIRObject link = next.getModel().getContent();
                MIRDiDesignContent parameterContent = ((MIRDiDesignContent) link);
                if (null!= parameterContent.getParameterDiDesignContents().first())
                {
                    MIRDiModel paramModel = (MIRDiModel) loadModel((MIRContent)parameterContent.getParameterDiDesignContents().first());
                    models.add(paramModel);
                }
                MIRDiDesignContent content = MIRInformaticaPowerCenterImport.contentParameterModels.get(link.getPath(false));
                if (null != content)
                {
                    MIRDiModel paramModel = (MIRDiModel) loadModel(content);
                    models.add(paramModel);
                }

                while(null != link)
                {
                    linksToDesign.add(link);
                    link = link.getParent();
                }
            }
            next = next.getPrev();
        }
        if (MIRInformaticaPowerCenterImport.defaultGlobalParamContent != null)
        {
            models.add((MIRDiModel) loadModel(MIRInformaticaPowerCenterImport.defaultGlobalParamContent));
        }
        return models;
    }

    protected MIRParameterDefinition resolveRuntimeParameter(MIRElement element,
                                                             String description,
                                                             CallStackEntry stackEntry) throws MIRException
    {
        // Builds parameter models and a link path from the call stack, returns the closest runtime
        // definition found, and otherwise falls back to the design-time definition, with a retry
        // through connection names for $Source and $Target.
        CallStackEntry next = stackEntry;
        ArrayList<MIRObject> linksToDesign = new ArrayList<>();
        ArrayList<MIRDiModel> models = new ArrayList<>();
        while (null != next)
        {
            if (next.getEmbedding() != null)
            {
                MIRDiEmbedding embed = next.getEmbedding();
                String name = embed.getName();
                // worklets and sessions
                if (name.contains("/") && (embed.getNativeType().equals("MAPPING") || embed.getNativeType().equals("SESSION")))
                {
                    int i = 0;
                    // Parts are inserted at the list's size before this embedding, so they come
                    // out reversed but after links already collected: wl_A/s_Orders after [x]
                    // gives [x, s_Orders, wl_A].
                    int size = linksToDesign.size();
                    for (String part : name.split("/"))
                    {
                        // add worklet embedding object
                        MIRNamedParameterContext context = new MIRNamedParameterContext();
                        context.setName(part);
                        i += 1;
                        if (i != name.split("/").length)
                        {
                            // worklet embedding
                            context.setNativeType("WORKLET");
                        }
                        else
                        {
                            // session name need insert
                            context.setNativeType("MAPPING");
                        }
                        linksToDesign.add(size, context);
                    }
                }
                else if (next.getEmbedding().getNativeType().equals("MAPPLET"))
                {
                    linksToDesign.add(embed.getSupplierDiDesignContent());
                }
                else
                {
                    linksToDesign.add(embed);
                }

                // Parameter files attached directly to the embedding come first in models, ahead
                // of any file named by description or author.
                for (MIRDiDesignContent paramModel : embed.getParameterDiDesignContents())
                {
                    models.add((MIRDiModel) loadModel(paramModel));
                }

                String paramModelName = embed.getDescription();
                // A file name recorded for this embedding by loadParameterModel overrides the
                // description; the first per-model map containing the embedding is used.
                TreeMap<MIRElement, String> mappingToFileName = dynamicParamers
                        .values().stream().filter(t -> t.containsKey(embed))
                        .findFirst().orElse(null);
                if (null != mappingToFileName)
                {
                    paramModelName = mappingToFileName.get(embed);
                }
                if (paramModelName.isEmpty())
                {
                    MIRContent content = (MIRContent) embed.getClientDiDesignContent();
                    paramModelName = content.getAuthor();
                }

                if (!paramModelName.isEmpty())
                {
                    MIRDiDesignContent source = MIRInformaticaPowerCenterImport.loadedParameterModels.get(paramModelName);
                    if (null != source)
                    {
                        MIRDiModel paramModel = (MIRDiModel) loadModel(source);
                        models.add(paramModel);
                    }
                }
                // At a workflow embedding the enclosing design content's parameter files and
                // ancestor links are added and the walk stops, so outer entries are not visited.
                if (next.getEmbedding().getNativeType().equals("WORKFLOW"))
                {
                    loadDesignParameterModel(next, models, linksToDesign);
                    break;
                }
            }
            else if (next.getModel().getContent().isInstanceOf((short) 278))
            {
                // Entries without an embedding whose content is of code 278 add their design
                // parameter files and ancestors, and the walk continues outward.
                loadDesignParameterModel(next, models, linksToDesign);
            }
            next = next.getPrev();
        }
        // The default global parameter file is added last, so it is consulted only after every
        // file found on the stack.
        if (MIRInformaticaPowerCenterImport.defaultGlobalParamContent != null)
        {
            models.add((MIRDiModel) loadModel(MIRInformaticaPowerCenterImport.defaultGlobalParamContent));
        }
        // Starting distance for the search; any context match replaces it with its link index.
        int distance = 100000;

        // The design-time definition is fetched once and serves both to supply a native type and
        // as the fallback result.
        MIRParameterDefinition designParam = getDesignParameter(description, stackEntry);
        // Models are tried in list order and the first with any matching definition wins, so files
        // nearer the current entry take priority over outer files and the global one.
        for (MIRDiModel model : models)
        {
            // The search begins at the last link added, the outermost design object, and moves
            // inward.
            GetParameterValueResult result = getParameterValue(model, linksToDesign, linksToDesign.size() - 1, distance, description);
            if (null != result.parameterDefinition)
            {
                // A runtime definition without native type inherits the design definition's native
                // type.
                if ((null != designParam) && !designParam.getNativeType().isEmpty() && result.parameterDefinition.getNativeType().isEmpty())
                {
                    result.parameterDefinition.setNativeType(designParam.getNativeType());
                }
                return result.parameterDefinition;
            }
        }

        // A design parameter of native type Command produces a warning naming the element and the
        // context derived from its path.
        if ((null != designParam) && (designParam.getNativeType().equals("Command")))
        {
            if (null != element)
            {
                String config = getParameterContext(element.getPath());
                MBI_IPC.WRN_FILE_COMMAND.log(designParam.getDescription(), element.getName(), element.getNativeType(),
                                            designParam.getName(), designParam.getValue(), config);
            }
        }
        
        // $Source or $Target left without a value on elements of code 241 or 238 is resolved
        // through the connection name of a transformation in an enclosing mapping: code 251 for
        // $Source, 260 for $Target.
        if ((null == designParam ||  designParam.getValue().isEmpty()) &&
           (description.equals("$Source") || description.equals("$Target")) &&
           ((null != element) && (element.isInstanceOf((short) 241) || element.isInstanceOf((short) 238))))
        {
            //Try to resolve using the parent mapping relational connection name and parameter definition
            CallStackEntry callStackEntryIterator = stackEntry;
            // The do-while needs stackEntry to be non-null, which the earlier getDesignParameter
            // call already requires.
            do
            {
                if (callStackEntryIterator.getModel().getNativeType().equals("MAPPING"))
                {
                    int classType = description.equals("$Source") ? 251 : 260;
                    for (MIRTransformation transformation : callStackEntryIterator.getModel().getTransformations())
                    {
                        if (transformation.isInstanceOf((short) classType))
                        {
                            MIRConnectedTransformation dbTransformation = (MIRConnectedTransformation) transformation;
                            if (!dbTransformation.getConnectionName().isEmpty() &&
                                !dbTransformation.getConnectionName().equals("$Source") &&
                                !dbTransformation.getConnectionName().equals("$Target"))
                            {
                                // Recursive resolution of the concrete connection name; it cannot
                                // re-enter this branch because that name is neither $Source nor
                                // $Target, and results still pointing at them are skipped so the
                                // search continues.
                                MIRParameterDefinition paramDef = resolveRuntimeParameter(element, dbTransformation.getConnectionName(), stackEntry);
                                if ((null != paramDef) && !paramDef.getValue().equals("$Source") && !paramDef.getValue().equals("$Target"))
                                {
                                    return paramDef;
                                }
                            }
                        }
                    }
                }
                callStackEntryIterator = callStackEntryIterator.getPrev();
            }while (null != callStackEntryIterator);
        }
        // Null when no design-time definition exists either.
        return designParam;
    }

    private void loadDesignParameterModel(CallStackEntry next,
                                          ArrayList<MIRDiModel> models,
                                          ArrayList<MIRObject> linksToDesign) throws MIRException
    {
        // Loads the first parameter design content attached to the entry's content and any content
        // registered under its path in contentParameterModels, then appends the content and each
        // ancestor up to the root to linksToDesign.
        MIRObject link = next.getModel().getContent();
        MIRDiDesignContent parameterContent = ((MIRDiDesignContent) link);
        if (null != parameterContent.getParameterDiDesignContents().first())
        {
            MIRDiModel paramModel = (MIRDiModel) loadModel((MIRContent) parameterContent.getParameterDiDesignContents().first());
            models.add(paramModel);
        }
        MIRDiDesignContent content = MIRInformaticaPowerCenterImport.contentParameterModels.get(link.getPath(false));
        if (null != content)
        {
            MIRDiModel paramModel = (MIRDiModel) loadModel(content);
            models.add(paramModel);
        }

        while(null != link)
        {
            linksToDesign.add(link);
            link = link.getParent();
        }
    }

    protected MIRParameterDefinition getDesignParameter(String description, CallStackEntry stackEntry)
        throws MIRException
    {
        // First climbs outward to the nearest workflow embedding or the outermost entry, counting
        // levels, then descends back inward toward stackEntry checking each level.
        CallStackEntry currentEntry = stackEntry;
        int level = 0;
        while (currentEntry.getPrev() != null)
        {
            currentEntry = currentEntry.getPrev();
            level++;
            if (currentEntry.getEmbedding() != null && currentEntry.getEmbedding().getNativeType().equals("WORKFLOW"))
            {
                break;
            }
        }

        MIRParameterDefinition result = null;
        int distance = 0, mappingInMappletOffset = 0;
        // A dot after the first character marks a global name, e.g. $$Sub.Param, which stops the
        // descent at the first level that defines it; otherwise inner levels overwrite earlier
        // hits so the innermost definition wins.
        boolean isGlobal = description.indexOf(".") > 0;
        CallStackEntry next = currentEntry;
        while (null != next)
        {
            if (level < 0)
                break;
            int currentDistance = level;
            MIRDiModel model = next.getModel();
            // The model lookup is case-sensitive, while the nested context lookups below ignore
            // case.
            MIRParameterDefinition value = model.getParameterDefinition(description);
            if (null != value)
            {
                result = value;
                distance = level;
                mappingInMappletOffset = currentDistance;
            }
            next = next.getNext();
            MIRParameterContext parameterContext = null;
            while (null != next) {
                String parameterName = next.getEmbedding().getName();
                // Each following embedding name selects a child context, starting from the model's
                // top-level contexts; when none matches and the embedding has parameter files and
                // a description, the description is tried as the context name.
                parameterContext = parameterContext == null ? model.getParameterContext(parameterName) : parameterContext.getChildParameterContext(parameterName);
                if (parameterContext == null && next.getEmbedding().getParameterDiDesignContentCount() > 0 && !next.getEmbedding().getDescription().isEmpty())
                {
                    String modelName = next.getEmbedding().getDescription();
                    parameterContext = parameterContext == null ? model.getParameterContext(modelName) : parameterContext.getChildParameterContext(modelName);
                }
                // The chain of contexts stops at the first embedding without a matching context.
                if (parameterContext == null)
                {
                    break;
                }
                currentDistance--;
                MIRParameterDefinition localValue = getParameterDefinitionIgnoreCase(parameterContext, description);
                if (null != localValue)
                {
                    result = localValue;
                    distance = level;
                    mappingInMappletOffset = currentDistance;
                }
                next = next.getNext();
            }

            // global (dotted) parameters are taken from the first level that defines them
            if (isGlobal && (result != null))
            {
                break;
            }
            // Moves one entry inward and decreases level; a negative level also ends the walk.
            next = currentEntry.getNext();
            level--;
            currentEntry = next;
        }

        return result != null ? result : null;
    }

    /**
     * Pairs a found definition with the linksToDesign index where it was found; a smaller value
     * means a context nearer the start of the list, the inner end.
     */
    private class GetParameterValueResult
    {
        public MIRParameterDefinition parameterDefinition;
        public int contextDistance;

        public GetParameterValueResult(MIRParameterDefinition parameterDefinition, int contextDistance)
        {
            this.parameterDefinition = parameterDefinition;
            this.contextDistance = contextDistance;
        }
    }

    private static MIRParameterDefinition getParameterDefinitionIgnoreCase(MIRElement element, String description)
    {
        // Models (code 258) and parameter contexts (code 303) are searched; any other element kind
        // yields null.
        SortedSet<MIRParameterDefinition> definitions = null;
        if (element.isInstanceOf((short) 258))
        {
            definitions = ((MIRDiModel)element).getParameterDefinitions();
        }
        else if (element.isInstanceOf((short) 303))
        {
            definitions = ((MIRParameterContext)element).getParameterDefinitions();
        }

        if (null != definitions)
        {
            // The first definition whose name equals description ignoring case is returned, in the
            // set's sorted order.
            for(MIRParameterDefinition definition : definitions)
            {
                if (description.equalsIgnoreCase(definition.getName()))
                {
                    return definition;
                }
            }
        }

        return null;
    }

    private void buildParameterList(MIRElement model,
                                    ArrayList<MIRObject> linksToDesign,
                                    int modelIndex,
                                    int contextDistance,
                                    ArrayList<GetParameterValueResult> result)
    {
        // Collects every definition visible from model along linksToDesign into result; the link
        // at modelIndex is the design object a named context must match.
        MIRElement compareLink = (MIRElement) linksToDesign.get(modelIndex);
        if (model.isInstanceOf((short) 258))
        {
            // Model definitions are appended without checking for names already in result.
            SortedSet<MIRParameterDefinition> definitions = ((MIRDiModel)model).getParameterDefinitions();
            Iterator<MIRParameterDefinition> definitionsIterator = definitions.iterator();
            while(definitionsIterator.hasNext())
            {
                MIRParameterDefinition definition = definitionsIterator.next();
                result.add(new GetParameterValueResult(definition, contextDistance));
            }
        }
        else if (model.isInstanceOf((short) 303))
        {
            MIRParameterContext parameterContext = (MIRParameterContext)model;
            // Named contexts (code 302) must match the link's name ignoring case, and a non-empty
            // native type must equal the link's, except that a MAPPING context also matches a
            // SESSION link.
            if (parameterContext.isInstanceOf((short) 302))
            {
                // in some cases empty name or nativeType
                if (!parameterContext.getName().equalsIgnoreCase(compareLink.getName()))
                {
                    return;
                }
                if (!parameterContext.getNativeType().isEmpty() && !parameterContext.getNativeType().equals(compareLink.getNativeType()))
                {
                    if (!parameterContext.getNativeType().equals("MAPPING") || !compareLink.getNativeType().equals("SESSION"))
                    {
                        return;
                    }
                }
            }

            SortedSet<MIRParameterDefinition> definitions = parameterContext.getParameterDefinitions();
            Iterator<MIRParameterDefinition> definitionsIterator = definitions.iterator();
            while(definitionsIterator.hasNext())
            {
                MIRParameterDefinition definition = definitionsIterator.next();
                // For context definitions, a name already collected keeps only the entry with the
                // smaller distance.
                final GetParameterValueResult findValue = result.stream().filter(t -> t.parameterDefinition.getName().equalsIgnoreCase(definition.getName())).findFirst().orElse(null);
                if (null != findValue)
                {
                    if (findValue.contextDistance > contextDistance)
                    {
                        findValue.parameterDefinition = definition;
                        findValue.contextDistance = contextDistance;
                    }
                }
                else
                {
                    result.add(new GetParameterValueResult(definition, contextDistance));
                }
            }
        }

        int from = 0, to = 0;
        // Objects of code 298 try child contexts against every link from modelIndex down to 0;
        // others only against the next link inward, modelIndex - 1.
        if (model.isInstanceOf((short) 298))
        {
            to = modelIndex;
            from = 0;
        }
        else
        {
            to = modelIndex - 1;
            from = to;
        }
        if (to >= 0)
        {
            Iterator<MIRParameterContext> parameterContextsIterator = null;
            if (model.isInstanceOf((short) 258))
            {
                parameterContextsIterator = ((MIRDiModel)model).getParameterContextIterator();
            }
            else if (model.isInstanceOf((short) 303))
            {
                parameterContextsIterator = ((MIRParameterContext)model).getChildParameterContextIterator();
            }

            if (null != parameterContextsIterator)
            {
                while (parameterContextsIterator.hasNext())
                {
                    MIRParameterContext parameterContext = parameterContextsIterator.next();

                    for (int index = to; index >= from; index--)
                    {
                        // Nested contexts always get distance 100000 here, so a name already
                        // collected is replaced only if its stored distance is larger than that.
                        buildParameterList(parameterContext, linksToDesign, index, 100000, result);
                    }
                }
            }
        }
    }

    private GetParameterValueResult getParameterValue(MIRElement model, ArrayList<MIRObject> linksToDesign, int modelIndex, int distance, String description)
    {
        MIRParameterDefinition parameter = null;
        // Recursive search for description: the object's own definition records modelIndex as
        // distance, then child contexts are matched against links further inward and a hit with a
        // smaller distance replaces it, so the innermost matching context wins.
        MIRElement compareLink = (MIRElement) linksToDesign.get(modelIndex);
        if (model.isInstanceOf((short) 258))
        {
            MIRParameterDefinition value = getParameterDefinitionIgnoreCase(((MIRDiModel)model), description);
            if (null != value)
            {
                distance = modelIndex;
                parameter = value;
            }
        }
        else if (model.isInstanceOf((short) 303))
        {
            MIRParameterContext parameterContext = (MIRParameterContext)model;
            if (parameterContext.isInstanceOf((short) 302))
            {
                // in some cases empty name or nativeType
                if (!parameterContext.getName().equalsIgnoreCase(compareLink.getName()))
                {
                    // A named context that does not match the link returns null rather than an
                    // empty result; callers check for both.
                    return null;
                }
                if (!parameterContext.getNativeType().isEmpty() && !parameterContext.getNativeType().equals(compareLink.getNativeType()))
                {
                    if (!parameterContext.getNativeType().equals("MAPPING") || !compareLink.getNativeType().equals("SESSION"))
                    {
                        return null;
                    }
                }
            }
            MIRParameterDefinition definition = getParameterDefinitionIgnoreCase(parameterContext, description);
            if (null != definition)
            {
                distance = modelIndex;
                parameter = definition;
            }
        }

        // search the nested parameter contexts, a closer context wins
        int from = 0, to = 0;
        // Same choice of link range for child contexts as in buildParameterList.
        if (model.isInstanceOf((short) 298))
        {
            to = modelIndex;
            from = 0;
        }
        else
        {
            to = modelIndex - 1;
            from = to;
        }
        if (to >= 0)
        {
            Iterator<MIRParameterContext> parameterContextsIterator = null;
            if (model.isInstanceOf((short) 258))
            {
                parameterContextsIterator = ((MIRDiModel)model).getParameterContextIterator();
            }
            else if (model.isInstanceOf((short) 303))
            {
                parameterContextsIterator = ((MIRParameterContext)model).getChildParameterContextIterator();
            }

            if (null != parameterContextsIterator)
            {
                while (parameterContextsIterator.hasNext())
                {
                    MIRParameterContext parameterContext = parameterContextsIterator.next();

                    for (int index = to; index >= from; index--)
                    {
                        // Children start with 100000 so their own hit sets the distance to the
                        // link index they matched; e.g. a model hit at index 3 is replaced by a
                        // nested session context matched at index 1.
                        GetParameterValueResult result = getParameterValue(parameterContext, linksToDesign, index, 100000,  description);
                        if ((null != result) && (null != result.parameterDefinition))
                        {
                            if (result.contextDistance < distance)
                            {
                                distance = result.contextDistance;
                                parameter = result.parameterDefinition;
                            }
                        }
                    }
                }
            }
        }
        return new GetParameterValueResult(parameter, distance);
    }

    private void cleanup(MIRModel model) throws MIRException
    {
        // Runs over every object of code 220 in the completed model; the collected set is cast to
        // connected transformations.
        ObjectCollector transformationCollector = new ObjectCollector(new short[] {220});
        model.depthTraversal(transformationCollector);
        for(MIRConnectedTransformation transformation : (Set<MIRConnectedTransformation>)transformationCollector.getObjects())
        {
            // remove ConnectionAttributes tagged values, because it's not necessary
            Util.deleteTxUdp(transformation, "ConnectionAttributes", true);
            // For codes 251 and 260, SQL pre and post query classifier maps without description
            // are deleted, and the matching tagged values are deleted inside that loop, so only
            // transformations with classifier maps lose them.
            if (transformation.isInstanceOf((short) 251) || transformation.isInstanceOf((short) 260))
            {
                // Copied to an array because maps are deleted during the loop.
                for(MIRClassifierMap map : transformation.getClassifierMaps().toArray(new MIRClassifierMap[transformation.getClassifierMapCount()]))
                {
                    if (map.getDescription().isEmpty() && (map.getName().equals("SqlPostQuery") || map.getName().equals("SqlPreQuery")))
                    {
                        map.delete();
                    }
                    // remove SqlPostQuery SqlPreQuery tagged values, because it's not necessary
                    Util.deleteTxUdp(transformation, "SqlPostQuery", true);
                    Util.deleteTxUdp(transformation, "SqlPreQuery", true);
                }
            }
            if (transformation.isInstanceOf((short) 238))
            {
                //remove input data sets from Sql maps without feature maps
                final MIRGenericConnectedTransformation sqlTx = (MIRGenericConnectedTransformation) transformation;
                // For SQL Transform transformations, each Sql classifier map without feature maps
                // loses every input data set of the transformation as a source classifier.
                if (sqlTx.getNativeType().equals("SQL Transform"))
                {
                    List<MIRClassifierMap> classifierMapsWithoutAttributes = transformation.getClassifierMaps().stream().
                            filter(t -> t.getNativeType().equals("Sql") && t.getFeatureMapCount() == 0).collect(Collectors.toList());
                    for(MIRClassifierMap map : classifierMapsWithoutAttributes)
                    {
                        for(MIRTransformationDataSet transformationDataSet : sqlTx.getInputTransformationDataSets() )
                        {
                            if (map.containsSourceClassifier(transformationDataSet))
                            {
                                map.removeSourceClassifier(transformationDataSet);
                            }
                        }
                    }
                }
            }
        }
    }

    private void setFileLineageOptions(MIRModel model) throws MIRException
    {
        for (MIRStoreConnection sc : model.getStoreConnections())
        {
            // Only store connections of store type 2 are visited.
            if (sc.getStoreType() != 2)
                continue;

            ObjectCollector transformationCollector = new ObjectCollector(new short[] {254});
            sc.depthTraversal(transformationCollector);
             for(MIRConnectionDataSet connectionDataSet : (Set<MIRConnectionDataSet>)transformationCollector.getObjects())
             {
                 // Each connection data set (code 254) lacking both lineage options 8192 and 512
                 // gets 512, as do its features lacking both; a data set carrying either option is
                 // skipped together with all its features.
                 if (!connectionDataSet.hasLineageOption(8192) && 
                    !connectionDataSet.hasLineageOption(512))
                 {
                     connectionDataSet.setLineageOption(512);
                     for (MIRFeature connectionDataAttribute : connectionDataSet.getFeatures())
                     {
                         if (!connectionDataAttribute.hasLineageOption(8192) &&
                            !connectionDataAttribute.hasLineageOption(512))
                         {
                             connectionDataAttribute.setLineageOption(512);
                         }
                     }
                 }

             }
        }
    }

    @Override
    public void onRuntimeCompleted(MIRModel model, CallStackEntry stackEntry)
    {
        if (model.getNativeType().equals("MAPPING"))
        {
            // A mapping name that already contains a dot gets the design content's name appended,
            // e.g. a model A.B whose runtime content belongs to design content C becomes A.B.C.
            if (model.getName().indexOf(".") > -1)
            {
                model.setName(model.getName() + "." + ((MIRDiRuntimeContent) model.getContent()).getDiDesignContent().getName());
            }

            if (null != model.getMetadataOrigin())
            {
                // The metadata origin source becomes the runtime content name, then the folder and
                // design content names, e.g. wf.s | Sales.wf; the folder used is the parent of the
                // design content's own folder.
                MIRDiDesignContent content = ((MIRDiRuntimeContent) model.getContent()).getDiDesignContent();
                String folderName = content.getFolder().getFolder().getName();
                String workflowName = content.getName();
                String sessionPath = ((MIRDiRuntimeContent) model.getContent()).getName();

                String source = sessionPath + " | " + folderName + "." + workflowName;
                model.getMetadataOrigin().setSource(source);
            }
        }
        try
        {
            // Cleanup runs before lineage options; a failure in either skips the resets below but
            // the base completion still runs.
            cleanup(model);
            setFileLineageOptions(model);

            // Per-model state is reset: missing-parameter warnings may repeat for the next model,
            // and this model's recorded parameter file names are dropped.
            missingParams.clear();

            if (dynamicParamers.containsKey(model))
            {
                dynamicParamers.remove(model);
            }
        }
        catch (MIRException exc)
        {
            BLIB.DBG_DEBUG.log(exc);
        }

        super.onRuntimeCompleted(model, stackEntry);
    }

    private MIRDiDesignContent loadParameterModel(String paramModelName,
                                                  MIRModel model, CallStackEntry stackEntry,
                                                  MIRDiDesignContent content,
                                                  MIRDiEmbedding embedding,
                                                  boolean removePrevPrm) throws MIRException
    {
        // Parameters inside the file name are resolved by the base resolver; an unchanged name
        // only reports a missing file, while a changed name loads that file and records it.
        String modelName = super.resolveParameters(model, paramModelName, stackEntry, null);
        MIRDiDesignContent result = MIRInformaticaPowerCenterImport.loadedParameterModels.get(modelName);
        if (!modelName.equals(paramModelName))
        {
            MBI_IPC.MSG_RESOLVED_PARAMETER_FILE.log(paramModelName, modelName);
            // The embedding description is captured before loading and written back afterwards.
            String description = "";
            if (embedding != null)
            {
                description = embedding.getDescription();
            }
            Util.loadDefinedParamterFile(modelName, content, embedding, true);
            if (result == null)
            {
                result = MIRInformaticaPowerCenterImport.loadedParameterModels.get(modelName);
                if (null != result)
                {
                    // A newly loaded file's model is saved and deleted while holding the bridge
                    // instance's saver lock.
                    synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lockSaver)
                    {
                        Util.saveAndDeleteModel(result.getModel(), false);
                    }
                }
            }

            // replace the parameter files of the content with the resolved one
            if (removePrevPrm && (result != null))
            {
                if (content.getParameterDiDesignContentCount() > 0)
                {
                    content.removeParameterOfDiDesignContents();
                }
                result.addParameterOfDiDesignContent(content);
            }
            if (embedding != null)
            {
                embedding.setDescription(description);
                // File names are keyed by runtime model, then embedding; resolveRuntimeParameter
                // reads them and onRuntimeCompleted removes the model's entry.
                TreeMap<MIRElement, String> mapFileName = dynamicParamers.get(model);
                if (mapFileName == null)
                {
                    mapFileName = new TreeMap<MIRElement, String>();
                    dynamicParamers.put(model, mapFileName);
                }
                mapFileName.put(embedding, modelName);
            }
        }
        else
        {
            if (result == null)
            {
                // The not-found message is skipped when Util.hasParameters reports the name, and
                // the caller gets null.
                if (!Util.hasParameters(modelName))
                {
                    String path = content.getPath();
                    if (embedding != null)
                    {
                        path += "/" + embedding.getName();
                    }
                    MBI_IPC.MSG_NOTFOUND_PARAMETER_FILE.log(paramModelName, path);
                }
            }
        }
        return result;
    }
    
    // See if there are any parameters that should be loaded as models from the $ all the way up the nesting hierarchy.
    private void loadParametrizedParameterFiles(MIRModel model,
                                                CallStackEntry stackEntry) throws MIRException
    {
        // Walks outward from stackEntry; the first workflow entry found is remembered and every
        // later workflow match still uses it, so its author file loads once because the author is
        // cleared, while its embedding description file loads on each match.
        CallStackEntry callStackEntry;
        MIRDiDesignContent content;
        String paramModelName;
        // To handle sessions/mapshortcuts we keep track of the parent workflow
        CallStackEntry workflowModel = null;
        CallStackEntry next = stackEntry;
        paramModelName = "";

        while (next.getPrev() != null)
        {
            next = next.getPrev();

            if ((next != null) &&
                    (next.getModel().getContent().getNativeType().equals("WORKFLOW") ))
            {
                // Keep the first workflow found
                if (workflowModel == null)
                {
                    workflowModel = next;
                }

                // Load parameter models hierarchically:
                content = (MIRDiDesignContent) workflowModel.getModel().getContent();
                paramModelName = content.getAuthor();
                if (!paramModelName.isEmpty())
                {
                    loadParameterModel(paramModelName, model, workflowModel, content, null, true);
                    content.setAuthor(""); // Remove it so that it's not loaded twice.
                }

                if (workflowModel.getEmbedding() != null)
                {
                    paramModelName = workflowModel.getEmbedding().getDescription();
                    if (!paramModelName.isEmpty())
                    {
                        loadParameterModel(paramModelName, model, workflowModel, (MIRDiDesignContent)stackEntry.getModel().getContent(), workflowModel.getEmbedding(), false);
                    }

                }
            }
        }

        // Finally the current embedding's description names a file for the current content, loaded
        // in the context of the workflow found; nothing is loaded when no workflow encloses the
        // entry.
        if (workflowModel != null)
        {
            paramModelName = stackEntry.getEmbedding().getDescription();
            if (!paramModelName.isEmpty())
            {
                loadParameterModel(paramModelName, model, workflowModel, (MIRDiDesignContent) stackEntry.getModel().getContent(), stackEntry.getEmbedding(), false);
            }
        }

    }

    /**
     * Static and shared by all instances: runtime model to (embedding to resolved parameter file
     * name); the TreeMaps have no comparator, so their keys are ordered by natural ordering.
     */
    private static TreeMap<MIRModel, TreeMap<MIRElement, String>> dynamicParamers = new TreeMap<MIRModel, TreeMap<MIRElement, String>>();

    /**
     * Callback for notification that runtime model is created to process
     *
     * @param model           the runtime model that was created
     * @param stackEntry      the stack entry for the runtime model
     *
     */
    @Override
    public void onRuntimeModelCreated(MIRModel model, CallStackEntry stackEntry)
    {
        super.onRuntimeModelCreated(model, stackEntry);

        CallStackEntry next = stackEntry;
        // Only mapping or session embeddings trigger parameter file loading, which also guarantees
        // loadParametrizedParameterFiles a non-null embedding on stackEntry; failures are logged,
        // not thrown.
        if ((next.getEmbedding() != null) && 
            (next.getEmbedding().getNativeType().equals("MAPPING") || next.getEmbedding().getNativeType().equals("SESSION")))
        {
            try
            {
                loadParametrizedParameterFiles(model, stackEntry);
            }
            catch (MIRException exc)
            {
                BLIB.DBG_DEBUG.log(exc, "Parameter file loading failed.");
            }
        }
    }

    protected String getParameterValue(MIRElement element, MIRParameterDefinition parameterDefinition, MIRParameterDefinition matchingParameterDefinitionFromSet)
    {
        // A missing definition or empty value gives an empty string.
        if (parameterDefinition == null)
        {
            return "";
        }
        String value = parameterDefinition.getValue();
        if (value.isEmpty())
        {
            return value;
        }

        String nativeType;
        // The native type of the matching definition from the set takes precedence over the
        // definition's own.
        if (matchingParameterDefinitionFromSet != null)
        {
            nativeType = matchingParameterDefinitionFromSet.getNativeType();
        }
        else
        {
            nativeType = parameterDefinition.getNativeType();
        }
        // Unquoted date/time values on elements of code 78 are wrapped when they contain /, space
        // or -, e.g. x/y becomes TO_DATE('x/y'); values with a quote are returned unchanged.
        if (nativeType.equals("date/time"))
        {
            if (value.contains("'"))
            {
                return value;
            }
            if (element.isInstanceOf((short) 78))
            {
                if (value.contains("/") || value.contains(" ") || value.contains("-"))
                {
                    value = "TO_DATE('" + value + "')";
                }
            }
        }

        return value;
    }

    protected String getUsedParameterValue(MIRElement element, MIRUsedParameter usedParameter)
    {
        String value = usedParameter.getValue();
        if (value.isEmpty())
        {
            return value;
        }

        String nativeType = usedParameter.getNativeType();
        // NotExprVar values are single-quoted when used through a feature map or on elements of
        // code 78, unless they already contain a quote: abc becomes 'abc'.
        if (nativeType.equals("NotExprVar"))
        {
            final MIRFeatureMap map = usedParameter.getFeatureMap();
            if ((map != null) ||
                element.isInstanceOf((short) 78))
            {
                if (!value.contains("'"))
                    value = '\'' + value + '\'';
            }
        }

        return value;
    }

    @Override
    protected void updateNewRuntimeContent(MIRDiRuntimeContent runtimeContent,
            MIRDiEmbedding embedding)
    {
        super.updateNewRuntimeContent(runtimeContent, embedding);
        if (embedding != null)
        {
            // Parameter file name: the embedding description, else the author of the client design
            // content; with neither the method returns.
            String paramModelName = embedding.getDescription();
            if (paramModelName.isEmpty())
            {
                paramModelName = ((MIRContent) embedding.getClientDiDesignContent()).getAuthor();
            }
            if (paramModelName.isEmpty())
            {
                return;
            }

            MIRDiDesignContent result = MIRInformaticaPowerCenterImport.loadedParameterModels.get(paramModelName);
            if (null != result)
            {
            }
        }
    }

    public String getDefaultRelationalStoreType()
    {
        // Taken from the importer's shared default database type.
        return MIRInformaticaPowerCenterImport.defaultDbType;
    }

    protected int getModelProfileId(MIRModel parsedModel)
    {
        return Util.getModelProfileId(parsedModel);
    }

    private String getLookupFunctionName(MIRExpressionNode node)
    {
        // Returns the first argument's name for :LKP operation nodes (code 114), unwrapping an
        // operator node to its right operand; empty for anything else.
        String result = "";
        // Handle the :LKP() function.
        if (node.getName().toUpperCase().equals(":LKP") &&
            node.isInstanceOf((short) 114))
        {
            // Get the first parameter to the lookup function - this is the parameter name of the lookup definition.
            List<MIRExpressionNode> params = ((MIROperationNode) node).getExpressionNodeByPosition();
            // Assumes the lookup call has at least one argument.
            MIRExpressionNode firstParam = params.get(0);

            if (firstParam instanceof MIROperatorNode)
            {
                firstParam = ((MIROperatorNode) firstParam).getRightExpressionNode();
            }
            result = firstParam.getName();
        }
        return result;
    }

    public MIRFeature getFunctionReturnAttribute(MIRTransformation tx, MIRExpressionNode node)
    {
        String functionName = node.getName().toUpperCase();
        if (functionName.equals(":LKP"))
        {
            // Candidates are code 241, or codes 239 and 257 with native type Lookup Procedure,
            // whose technical name equals the lookup name ignoring case, or whose technical name
            // is empty and whose name matches.
            String lookupName = getLookupFunctionName(node);
            // Handle the :LKP() function.
            // Go through the transformations in the mapping looking for those that match the
            // function name. Database/other lookups have transformation name/technical name
            // matched. Flat file transformation names are generated so only the technical
            // name is matched.
            MIRDiModel model = tx.getDiModel();
            assert (model != null);
            for (MIRTransformation transformation : model.getTransformations())
            {
                if (!(transformation.isInstanceOf((short) 241) ||
                    (transformation.isInstanceOf((short) 239) &&
                    transformation.getNativeType().equals("Lookup Procedure")) ||
                    (transformation.isInstanceOf((short) 257) &&
                    transformation.getNativeType().equals("Lookup Procedure"))) ||
                        ((!transformation.getTechnicalName().equalsIgnoreCase(lookupName)) &&
                        !(transformation.getTechnicalName().isEmpty() && transformation.getName().equalsIgnoreCase(lookupName))))
                {
                    continue;
                }

                // Go through the features to find the default RETURN value used by the
                // function return node.
                MIRClassifier transformationDataSet;
                
                // Call transformations (257) expose their ports on their first output connection
                // data set rather than a transformation data set.
                if (transformation.isInstanceOf((short) 257))
                {
                    transformationDataSet = (MIRClassifier) ((MIRCallTransformation) transformation).getOutputConnectionDataSets().first();
                }
                else
                {
                    transformationDataSet = (MIRClassifier) transformation.getOutputTransformationDataSets().first();
                }
                MIRFeature returnFeature = null;
                if (transformationDataSet != null)
                {
                    for(MIRFeature attribute : transformationDataSet.getFeatures())
                    {
                        MIRPropertyValue portType = attribute.getPropertyValue("PortType");
                        // A RETURN port, by native type or PortType property, wins at once;
                        // otherwise the first port whose native type contains both OUTPUT and
                        // LOOKUP is kept.
                        if (attribute.getNativeType().contains("RETURN")
                            || (portType != null && portType.getValue().contains("RETURN")))
                        {
                            // This is the return attribute that returns the lookedup value.
                            returnFeature = attribute;
                            break;
                        }
                        else if (returnFeature == null && attribute.getNativeType().indexOf("OUTPUT") >= 0 && attribute.getNativeType().indexOf("LOOKUP") >= 0)
                        {
                            returnFeature = attribute;
                        }
                    }
                    // A candidate without a suitable port lets the search continue with the next
                    // transformation.
                    if (returnFeature != null)
                    {
                        return returnFeature;
                    }
                }
            }
        }
        else if (functionName.startsWith(":SEQ."))
        {
            // The upper-cased text after :SEQ. plus ' [Sequence]' must equal the technical name
            // exactly, e.g. :SEQ.S1.NEXTVAL searches S1.NEXTVAL [Sequence].
            String sequenceName = functionName.substring(5) + " [" + "Sequence" + "]";
            // Go through the transformations in the mapping looking for the sequence
            // transformation with a matching technical name.
            MIRDiModel model = tx.getDiModel();
            assert (model != null);
            for (MIRTransformation transformation : model.getTransformations())
            {
                if (!transformation.isInstanceOf((short) 252) || !transformation.getTechnicalName().equals(sequenceName))
                {
                    continue;
                }

                // Return the CURRVAL or NEXTVAL attribute of the sequence.
                MIRTransformationDataSet transformationDataSet = (MIRTransformationDataSet) transformation.getOutputTransformationDataSets().first();
                if (transformationDataSet != null)
                {
                    MIRFeature returnFeature = null;
                    if (functionName.endsWith("CURRVAL"))
                    {
                        returnFeature = transformationDataSet.getFeature("CURRVAL");
                    }
                    else if (functionName.endsWith("NEXTVAL"))
                    {
                        returnFeature = transformationDataSet.getFeature("NEXTVAL");
                    }

                    // The first matching sequence with an output data set ends the search; the
                    // result is null when the name ends in neither CURRVAL nor NEXTVAL.
                    return returnFeature;
                }
            }
        }

        return null;
    }

    public String getFunctionReturnAttributeName(MIRExpressionNode node)
    {
        String functionName = node.getName().toUpperCase();
        // Handle the :LKP() function.
        if (functionName.equals(":LKP") && node.isInstanceOf((short) 114))
        {
            String lookupName = getLookupFunctionName(node);
            // E.g. lookup lkp_Cust gives :LKP.lkp_Cust(); sequence calls return their upper-cased
            // name unchanged.
            return ":LKP." + lookupName + "()";
        }
        else if (functionName.startsWith(":SEQ."))
        {
            return functionName;
        }
        return "";
    }

    public String getFunctionUpdateAttributeName(MIROperationNode node)
    {
        String functionName = node.getName().toUpperCase();
        // Names the update as the upper-cased function plus the first argument's name, e.g.
        // SETMAXVARIABLE($$MaxId); empty for other functions or calls without arguments.
        if (0 == functionName.compareToIgnoreCase("SETMAXVARIABLE") ||
            0 == functionName.compareToIgnoreCase("SETMINVARIABLE") ||
            0 == functionName.compareToIgnoreCase("SETCOUNTVARIABLE"))
        {
            // get the first operand , which should be reference to variable
            List<MIRExpressionNode> expressionNodes = node.getExpressionNodeByPosition();
            if (expressionNodes.size() > 0)
            {
                MIRExpressionNode expressionNode = expressionNodes.get(0);
                return functionName + "(" + expressionNode.getName() + ")";
            }
        }
        return "";
    }

    public void getFunctionUpdateArguments(MIRTransformation transformation, MIROperationNode functionNode, ArrayList<MIRFeature> dependentFeatures)
    {
        String functionName = functionNode.getName().toUpperCase();
        // For the same three functions, when the first argument is an element node (code 111), the
        // feature referenced by its last name part is added to dependentFeatures.
        if (0 == functionName.compareToIgnoreCase("SETMAXVARIABLE") ||
            0 == functionName.compareToIgnoreCase("SETMINVARIABLE") ||
            0 == functionName.compareToIgnoreCase("SETCOUNTVARIABLE"))
        {
            List<MIRExpressionNode> expressionNodes = functionNode.getExpressionNodeByPosition();
            if (expressionNodes.size() > 0)
            {
                MIRExpressionNode expressionNode = expressionNodes.get(0);
                if (expressionNode.isInstanceOf((short) 111))
                {
                    List<MIRElementNamePart> elementNameParts = ((MIRElementNode) expressionNode).getElementNamePartByPosition();
                    if (elementNameParts.size() > 0)
                    {
                        // only need the last part of element name
                        MIRFeature feature = (MIRFeature) elementNameParts.get(elementNameParts.size() - 1).getReferencedElements().first();
                        if (feature != null)
                            dependentFeatures.add(feature);
                    }
                }
            }
        }
    }

    public String getTransformationTaskVariableName(MIRElement owner, String elementName)
    {
        // Only models (code 258) qualify; a $$ name is returned unchanged if the model's variable
        // data set has a feature of that exact name, otherwise empty.
        if (!owner.isInstanceOf((short) 258))
        {
            return "";
        }
        if (elementName.startsWith("$$"))
        {
            // check that the variable exists in the variable data set
            MIRConnectionDataSet variablesDataSet = ((MIRDiModel)owner).getVariableConnectionDataSet();
            if (variablesDataSet != null && variablesDataSet.getFeature(elementName) != null)
            {
                return elementName;
            }
        }

        return "";
    }

    public String getQueryParameterName(String operation)
    {
        String result = "";
        // ?name? yields name, with more than two characters required so ?? is rejected; :TU.x in
        // any case yields x.
        if (operation.length() > 2 && operation.startsWith("?") && operation.endsWith("?"))
        {
            result = operation.substring(1, operation.length() - 1);
        }
        else if (operation.toUpperCase().startsWith(":TU."))
        {
            result = operation.substring(4);
        }

        return result;
    }

    public String processFlatFileQuery(MIRClassifierMap classifierMap)
    {
        String operation = classifierMap.getOperation();
        String result;
        // Only non-empty operations on transformations of code 220 are parsed; others yield an
        // empty string.
        if ((operation != null) && !operation.isEmpty() && classifierMap.getTransformation().isInstanceOf((short) 220))
        {
            result = "";
            int lengthTokenCount = 0;

            // process flat file operation --  example "$PMSourceFileDir/Occupation.txt	DELIMITED	1252	mm/dd/yyyy 00:mm:ss[0x0d][0x0a]	.	0	@	"
            EscapedStringTokenizer tokenizer = new EscapedStringTokenizer(operation);
            // Token order: file name, descriptor type, code page, date format, decimal separator,
            // rows to skip, null string, trim spaces, then for delimited files delimiter, escape
            // character and preserve delimiters.
            result = tokenizer.getNextToken();
            String descriptorTypeName = tokenizer.getNextToken();
            // With only a file name token, the name is returned and the map is left unchanged.
            if (descriptorTypeName == null)
            {
                return result;
            }
            MIRFlatFileDescriptor flatFileDescriptor = null;
            if (descriptorTypeName.equals(Constants.FIXED_WIDTH_FILE_DESCRIPTOR_STR))
            {
                flatFileDescriptor = new MIRFixedWidthFileDescriptor();
            }
            else if (descriptorTypeName.equals(Constants.DELIMITED_FILE_DESCRIPTOR_STR))
            {
                flatFileDescriptor = new MIRDelimitedFileDescriptor();
            }
            else
            {
                // An unknown descriptor type returns null and leaves the map unchanged.
                return null;
            }
            flatFileDescriptor.setCodePage(tokenizer.getNextToken());

            String temp = tokenizer.getNextToken();
            if (temp != null)
            {
                flatFileDescriptor.setDateFormat(temp);
            }
            temp = tokenizer.getNextToken();
            if (temp != null)
            {
                flatFileDescriptor.setDecimalSeparator(temp);
            }
            temp = tokenizer.getNextToken();
            if (temp != null)
            {
                flatFileDescriptor.setFirstRowsToSkip(Integer.parseInt(temp));
            }
            temp = tokenizer.getNextToken();
            if (temp != null)
            {
                flatFileDescriptor.setNullCharacterString(temp);
            }
            temp = tokenizer.getNextToken();
            if (temp != null)
            {
                flatFileDescriptor.setTrimSpaces(Boolean.parseBoolean(temp));
            }
            if (flatFileDescriptor.isInstanceOf((short) 326))
            {
                if (lengthTokenCount > 0)
                {
                    ((MIRFixedWidthFileDescriptor) flatFileDescriptor).setPrefixLength(Integer.parseInt(tokenizer.getNextToken()));
                }
                if (lengthTokenCount > 0)
                {
                    ((MIRFixedWidthFileDescriptor) flatFileDescriptor).setSuffixLength(Integer.parseInt(tokenizer.getNextToken()));
                }
            }
            else if (flatFileDescriptor.isInstanceOf((short) 325))
            {
                temp = tokenizer.getNextToken();
                if (temp != null)
                {
                    ((MIRDelimitedFileDescriptor) flatFileDescriptor).setDelimiter(temp);
                }
                temp = tokenizer.getNextToken();
                if (temp != null)
                {
                    ((MIRDelimitedFileDescriptor) flatFileDescriptor).setEscapeCharacter(temp);
                }
                temp = tokenizer.getNextToken();
                if (temp != null)
                {
                    ((MIRDelimitedFileDescriptor) flatFileDescriptor).setPreserveDelimiters(Boolean.parseBoolean(temp));
                }
            }
            // The operation is cleared once the descriptor is built, and the file name is
            // returned.
            classifierMap.setOperation("");
            MIRConnectedTransformation transformation = (MIRConnectedTransformation) classifierMap.getTransformation();
            MIRFlatFileDescriptor oldFlatFileDescriptor = transformation.getFlatFileDescriptor();
            // An existing descriptor is deleted and replaced; feature positions are only computed
            // when the transformation had none.
            if (oldFlatFileDescriptor != null)
            {
                oldFlatFileDescriptor.delete();
            }
            else
            {
                MIRClassifier connectedTransformationClassifier = this.getConnectedTransformationClassifier(classifierMap, transformation);
                if (null != connectedTransformationClassifier)
                {
                    // fixed width files get the feature positions from the type lengths
                    if (flatFileDescriptor
                        .isInstanceOf((short) 326))
                    {
                        // Positions accumulate from 0 by type length, a missing type or zero
                        // length counting as 1: lengths 4, 0, 10 give positions 0, 4, 5.
                        short currentPosition = 0;
                        MIRFeature features[] = connectedTransformationClassifier
                            .getFeatureByPosition()
                            .toArray(new MIRFeature[0]);
                        for (MIRFeature feature : features)
                        {
                            feature.setPosition(currentPosition);
                            int length = (feature.getType() == null)
                                ? 1
                                : feature.getType().getLength();
                            if (0 == length)
                            {
                                length = 1;
                            }
                            currentPosition += length;
                        }
                    }
                }

            }
            // The file name is stored as the FileName tagged value and the SqlQuery tagged value
            // is removed.
            Util.createTxUdpOptinal(
                transformation,
                "FileName",
                result);
            Util.deleteTxUdp(transformation, "SqlQuery", false);
            transformation.addFlatFileDescriptor(flatFileDescriptor);
            // A single VSAM output data set on a code 251 transformation passes its native type to
            // the descriptor.
            if (transformation.isInstanceOf((short) 251))
            {
                if (transformation.getOutputTransformationDataSetCount() == 1)
                {
                    MIRTransformationDataSet fileDataSet = (MIRTransformationDataSet) transformation.getOutputTransformationDataSets().first();
                    if (fileDataSet.getNativeType().equals("VSAM"))
                    {
                        // this very specific case, when file dataset has VSAM type
                        flatFileDescriptor.setNativeType(fileDataSet.getNativeType());
                    }
                }
            }
            return result;

        }
        return "";
    }

    public boolean isMultiStatement(MIRClassifierMap map)
    {
        // Transformations of code 238 are treated as holding several statements.
        return map.getTransformation().isInstanceOf((short) 238);
    }

    public void startStatement(MIRStatementNode statement)
    {
        if ((statement.getExpression() != null) && (statement.getExpression().getClassifierMap() != null))
        {
            MIRClassifierMap map = statement.getExpression().getClassifierMap();
            if ((map.getTransformation() != null) &&
                (map.getTransformation().getNativeType().equals("SQL Transform")))
            {
                // Informatica SQL transform
                MIRGenericConnectedTransformation transformation = (MIRGenericConnectedTransformation) map.getTransformation();
                // For SQL Transform maps, statement type 1 marks the query as position based; any
                // other type clears the flag.
                if (statement.getStatementType() == 1)
                {
                    // Positional=1
                    transformation.setPositionBasedQuery(true);
                }
                else
                {
                    transformation.setPositionBasedQuery(false);
                    
                    MIRConnectionDataSet outputConnectionDataSet = transformation.getConnectionDataSet("QUERY OUTPUT");
                    if (outputConnectionDataSet != null)
                    {
                        ArrayList<MIRConnectionDataAttribute> outputs = new ArrayList<>();
                        for(MIRFeature feature : outputConnectionDataSet.getFeatures())
                        {
                            if (feature.getNativeType().equals("output port"))
                            {
                                outputs.add((MIRConnectionDataAttribute) feature);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isOperationTableName(MIRClassifierMap map)
    {
        // SQL pre and post query maps on codes 251 and 260 are excluded; other maps defer to the
        // base rule.
        if ((map.getTransformation().isInstanceOf((short) 251) ||
                map.getTransformation().isInstanceOf((short) 260))
                && (map.getNativeType().equals("SqlPostQuery") || map.getNativeType().equals("SqlPreQuery")))
        {
            return false;
        }
        return super.isOperationTableName(map);
    }


    public MIRElement getExecution(String path)
    {
        // Expects folder.WF:workflow or folder.WF:workflow.ST:session, e.g.
        // Sales.WF:wf_Load.ST:s_Orders; fewer than two or more than three dotted parts yield null.
        String[] lineages = path.split("\\.");
        if ((lineages.length < 2) || (lineages.length > 3))
        {
            return null;
        }

        String folderName = lineages[0];
        // The WF: and ST: prefixes are removed wherever they appear in the segment.
        String workflowName = lineages[1].replace("WF:", "");
        String sessionNameStr = lineages.length > 2 ? lineages[2].replace("ST:", "") : null;

        MIRFolderContent directoryContent = imvDirectory.getFolderContent(folderName);
        if ((null != directoryContent) && directoryContent.isInstanceOf((short) 157))
        {
            MIRFolder workflowsFolder = (MIRFolder) ((MIRFolder) directoryContent).getFolderContent("Workflows");
            if ((null != workflowsFolder) && directoryContent.isInstanceOf((short) 157))
            {
                MIRDiDesignContent workflow = (MIRDiDesignContent) workflowsFolder.getFolderContent(workflowName);
                if (null == workflow)
                    return null;
                
                // With a session part the client embedding of that name is returned, otherwise the
                // workflow design content itself.
                if (null != sessionNameStr)
                {
                    return workflow.getClientOfDiEmbedding(sessionNameStr);
                }
                else
                {
                    return workflow;
                }
            }
        }
        return null;
    }

    public MIRDiDesignContent getParameterModel(MIRDiEmbedding embedding, String paramModelName)
    {
        // No parameter model is supplied for any embedding by this processor.
        return null;
    }

    public void onSaveModel(MIRDiModel model)
    {
        // Only models without a metadata origin get one, generated by the shared bridge instance
        // with the bridge format name, the UTF-8 encoding id and the model's profile id.
        if (model.getMetadataOrigin() == null)
        {
            MIRMetadataOrigin origin = MIRInformaticaPowerCenterImport.bridgeInstance.generateMetadataOrigin();
            model.addMetadataOrigin(origin);
            origin.setFormatName(MBI_IPC.BRIDGE_FORMAT_NAME.getText());
            origin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
            origin.setProfileId(getModelProfileId(model));
        }
    }

    // generate error about missing params
    private MIRLogger log;

    // what we already warned
    private ArrayList<String> missingParams = new ArrayList<String>();
}
