/*
 * Customizes generic design-tree processing for Data Factory imports. It supplies parameter
 * finders for the platform's reference syntaxes and uses createRuntimeProcessor to swap in a
 * runtime processor subclass. It also post-processes the models the base class builds. Each
 * runtime model's store connections get a native type from a transformation reached through their
 * connection namespaces, and file connections mark their classifiers as FILE. Each connection is
 * then filed as source, destination or both from its classifier maps. processStoreModels stamps a
 * profile id on every store model by native type, saves it and deletes the loaded copy.
 */
package MITI.bridges.azuredatafactory.Import;

import MITI.EtlBridgeLib.DesignTreeEmbedding;
import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.EtlBridgeLib.parsing.EtlFeatureExpressionParser;
import MITI.EtlBridgeLib.parsing.EtlSqlParser;
import MITI.MIRException;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.LookupOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeMap;

public class ADFDesignProcessor extends DesignTreeProcessor
{
	// Finds $-delimited context variables and strips the $ from their names
	public static class ContextParameterFinder extends MIRSimpleParameterFinder
	{
		private static String prefix = "$";
		private static String nonNameChars = " .,()[]+-*/|\\\"'!`~%^&$#@?<>\t\n\r";
				
		public ContextParameterFinder(String startPrefix, String endPrefix)
		{
			super(startPrefix, endPrefix, nonNameChars);
		}

		/**
		 * Removes every $, not only the delimiters, from a non-empty name; null or empty results
		 * from the base search pass through unchanged.
		 */
		@Override
		public String findParameter(String text, Positions parPositions)
		{
			String parameterName = super.findParameter(text, parPositions);
			if (parameterName != null && !parameterName.isEmpty())
				parameterName = parameterName.replace(prefix, "");
			return parameterName;
		}		
	}

	// Qualifies the parameter name with the name of the owning object (type 79) when not at the top of the call stack
	public static class ParameterFinder1 extends ParameterFinder
	{
		public ParameterFinder1(String[] prefixes) 
		{
			super(prefixes);
		}

		/**
		 * Runs the plain prefix search first. For a non-empty name in a nested call (the entry has
		 * a previous one), it walks up from ownerElement through getParent to the first object of
		 * that type and prefixes that object's name, so owner DS1 and name path give DS1_path. At
		 * the top of the stack, or with no such ancestor, the bare name is returned.
		 */
		public String findParameter(String text, Positions parPositions, MIRElement ownerElement, CallStackEntry callStackEntry)
		{
			String parameterName = findParameter(text, parPositions);
			if (!parameterName.isEmpty() && callStackEntry.getPrev() != null)
			{
				MIRObject owner = null;
				for (owner = (MIRObject)ownerElement; owner != null; owner = owner.getParent())
					if (owner.isInstanceOf((short) 79))
						break;
				if (owner != null)
					parameterName = owner.getName() + "_" + parameterName;
			}
			return parameterName;
		}
	}

	public static class ParameterFinder extends MIRParameterFinder
	{
		private static String nonNameChars = " .,()[]+-*/|\\\"'!`~%^&$#@?<>\t\n\r";
		/**
		 * Candidate starting markers; the earliest match in the text wins, not the first one in
		 * the array.
		 */
		private String[] prefixes = null;
		
		public ParameterFinder(String[] prefixes) 
		{
			this.prefixes = prefixes;
		}

		/**
		 * Searches from parPositions.imvStartPos and returns the name after the earliest prefix.
		 * It returns an empty string, never null, when no prefix occurs or no valid name follows.
		 * On success imvStartPos is the prefix start and imvEndPos the name's last character, so
		 * the span covers the prefix but not a closing brace.
		 */
		public String findParameter(String text, Positions parPositions)
		{
			int minIndex = -1;
			String foundPrefix = "";
			for (String prefix : prefixes)
			{
				int index = text.indexOf(prefix, parPositions.imvStartPos);
				// On equal indexes the strict less-than keeps the prefix listed earlier.
				if (index >= 0 && (index < minIndex || minIndex < 0))
				{
					foundPrefix = prefix;
					minIndex = index;
				}
			}
			
			String suffix = "";
			// Only braced prefixes such as @{dataset(). need a closing }, and for them the name
			// must end exactly at that brace.
			if (foundPrefix.startsWith("@{"))
				suffix = "}";
				
			// minIndex is start prefix index
			String parameterName = "";
			int start = minIndex;
			// Repeats only when a braced candidate is rejected. start then moves to the next
			// occurrence of the same prefix, and the loop ends with an empty name once none
			// remains.
			while (start >= 0)
			{
				int endIndex = -1;
				if (suffix.isEmpty())
				{
					// either space or non-name char as ending one
					endIndex = text.length();
					// The name ends at the nearest non-name character after the prefix, or at the
					// end of text; for "@pipeline().parameters.env/x" the name is env, cut at the
					// slash.
					for (int i = 0; i < nonNameChars.length(); i++)
					{
						int index =  text.indexOf(nonNameChars.charAt(i), start + foundPrefix.length());
						if (index >= 0 && index < endIndex)
							endIndex = index;
					}					
				}
				else
				{
					endIndex = text.indexOf(suffix, start + foundPrefix.length());
					if (!nonNameChars.isEmpty())
					{
						// check is there any non-name char before finishing suffix match
						boolean foundNonNameTerminator = false;
						for (int i = 0; i < nonNameChars.length(); i++)
						{
							int index =  text.indexOf(nonNameChars.charAt(i), start + foundPrefix.length());
							// A missing brace, or any non-name character before it, rejects this
							// occurrence; for "@{dataset().path}" nothing intervenes and the name
							// is path.
							if (endIndex < 0 || (index >= 0 && index < endIndex))
							{
								start = text.indexOf(foundPrefix, start + 1);
								foundNonNameTerminator = true;
								break;
							}
						}
						if (foundNonNameTerminator)
							continue;
					}
				}
				
				if (endIndex >= 0)
				{
					parameterName = text.substring(start + foundPrefix.length(), endIndex);
					parPositions.imvStartPos = start;
					// endIndex points at the terminator or brace, so one less is the name's last
					// character.
					parPositions.imvEndPos =  endIndex - 1;	
					break;
				}
			}
			return parameterName;
		}
	}
	
	/**
	 * Builds the finder list for the base processor. It covers $-delimited and $-prefixed context
	 * variables, pipeline and global parameters, and linked-service, dataset and variable
	 * references qualified by owner. It also covers the ##component#property## references from
	 * ComponentPropertyOverride.
	 */
	private static ArrayList<MIRParameterFinder> getParameterFinders()
	{
		ArrayList<MIRParameterFinder> finders = new ArrayList<MIRParameterFinder>();
		//"$"(pipeline.parameters.test || "test") || "$"
		//"$test1_$test2"
		finders.add(new ContextParameterFinder("$", "$"));
		finders.add(new ContextParameterFinder("$", ""));
		finders.add(new ParameterFinder(new String[] {"@pipeline().parameters.", "@pipeline().globalParameters.", "pipeline().globalParameters.", "pipeline().parameters."}));
		finders.add(new ParameterFinder1(new String[] {"@{linkedService().", "@linkedService().", "@dataset().", "@{dataset().", "@variables(", "@{variables("}));
		finders.add(ComponentPropertyOverride.getParameterFinder());
		return finders;
	}

	public ADFDesignProcessor(JavaBridge parBridge, MIRLogger parLogger, MIRMixManager parMixManager, int parContentFormat, 
			MIRDirectoryStructureModel parRootModel,
			String tracePrefix, SqlOverrideType parSqlOverwriteOption)
	{
		super(parBridge, parLogger, parMixManager, getParameterFinders(), parContentFormat, parRootModel, tracePrefix, parSqlOverwriteOption);
	}

	/**
	 * Runtime processor that adds native-type and direction fixes to connected stores and tracks
	 * the expressions under resolution.
	 */
	public static class ADFRuntimeProcessor extends RuntimeProcessor
	{
		public ADFRuntimeProcessor(DesignTreeProcessor parProcessor, DesignTreeEmbedding parEmbedding,
				TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> parParamValuesMap, int parContentFormat,
				MIRDirectoryStructureModel parRootModel, TreeMap<String, MIRStoreModel> parStoreModelMap,
				MIRDiDesignContent parDesignContent, CallStackEntry parCallStackEntry)
		{
			super(parProcessor, parEmbedding, parParamValuesMap, parContentFormat, parRootModel, parStoreModelMap, parDesignContent, parCallStackEntry);
		}

		@Override
		protected void updateConnectedStores(MIRModel parRuntimeModel) throws MIRException
		{
			super.updateConnectedStores(parRuntimeModel);
			
			// set native type for all store connections using store connection namespaces
			ADFDesignProcessor.updateStoreConnections(parRuntimeModel);
		}

		/**
		 * Holds the expressions being resolved, innermost on top; the finally block keeps pushes
		 * and pops balanced even when resolution throws.
		 */
		Stack<String> callStack = new Stack<String>();
		@Override
		protected String resolveParameters(MIRElement element, String expression, CallStackEntry callStackEntry) throws MIRException
		{
			String result = null;
			try
			{
				callStack.push(expression);
				result = super.resolveParameters(element, expression, callStackEntry);
			}
			catch (Exception e)
			{
				// Failures from the base resolution are only logged at debug level; the method
				// then returns null instead of throwing.
				BLIB.DBG_DEBUG.log(e.toString());
			}
			finally
			{
				callStack.pop();
			}
			if (callStack.size() == 0)
			{
			}
				
			return result;
		}

		protected EtlSqlParser createEtlSqlParser(int parContentFormat, String sql)
		{
			// The parser gets the owning design processor, this runtime processor and the current
			// parser type; its overrides only delegate to the base parser.
			return new EtlSqlParser(imvProcessor, this, imvParserType, parContentFormat, sql)
			{
				@Override
				public void getSrcElements(LookupOptions parOptions, Collection<MIRClassifier> outputClassifiers, Collection<MIRElement> outSrcElements)
				{
					super.getSrcElements(parOptions, outputClassifiers, outSrcElements);
				}

				@Override
				public void getSrcElements(MIROperationNode parOperation, Collection<MIRElement> outSrcElements)
				{
					super.getSrcElements(parOperation, outSrcElements);
				}

				@Override
				public MIRFeature getStarFeature(MIRClassifier classifier, int parContentFormat)
				{
					return super.getStarFeature(classifier, parContentFormat);
				}
			};
		}

		protected EtlFeatureExpressionParser createEltExpressionParser(int parContentFormat)
		{
			return new EtlFeatureExpressionParser(imvProcessor, imvParserType, parContentFormat)
			{
				@Override
				public void getSrcElements(LookupOptions parOptions, Collection<MIRClassifier> outputClassifiers, Collection<MIRElement> outSrcElements)
				{
					super.getSrcElements(parOptions, outputClassifiers, outSrcElements);
				}
			};
		}

	}
	
	public static void updateStoreConnections(MIRModel parRuntimeModel)
	{
		MIRDirectoryStructureModel rootModel = (MIRDirectoryStructureModel)parRuntimeModel.getContent().getRootModel();
		for (MIRStoreConnection storeConnection : parRuntimeModel.getStoreConnections())
		{
			// Set connection type if can find mapped connection namespaces
			MIRTransformation transformation = null;
			// The first namespace that yields a transformation decides, and its description
			// becomes the connection's native type. When none yields one, the existing native type
			// is kept.
			for (MIRConnectionNamespace connectionNamespace :  storeConnection.getConnectionNamespaces())
			{
				transformation = getTransformation(connectionNamespace);
				if (transformation != null)
				{
					break;
				}
			} 
			if (transformation != null)
				storeConnection.setNativeType(transformation.getDescription());
			
			// For file connections every classifier in the collected packages is typed FILE,
			// whatever the connection's native type.
			if (storeConnection.getSystemType().equals("FILE"))
			{
				// collect connection data packages (object type 356)
				ObjectCollector collector = new ObjectCollector(new short[] {356});
				for (Iterator it = collector.collect(storeConnection).iterator(); it.hasNext();)
				{
					MIRConnectionDataPackage cdp = (MIRConnectionDataPackage)it.next();
					for (MIRClassifier cls : cdp.getClassifiers())
					{
						cls.setNativeType("FILE");
					}
				}
			}
			// Runs after the native type is settled above, so the store content registered under
			// the connection's name and its model get the final value. Connections with no such
			// content are skipped.
			MIRStoreContent connectionStoreContent = rootModel.getConnectionStoreContent(storeConnection.getName());
			if (connectionStoreContent != null)
			{
				connectionStoreContent.setNativeType(storeConnection.getNativeType());
				connectionStoreContent.getModel().setNativeType(storeConnection.getNativeType());
			}
			
			ensureSourceOrTargetConnection(storeConnection, (MIRDiModel)parRuntimeModel);
		}
	}
	
	/**
	 * Looks for a transformation owning one of the package's classifiers. Failing that, it
	 * searches nested connection namespaces depth-first, which works because a connection
	 * namespace is itself a connection data package. A namespace with classifiers ends the search
	 * with its first classifier's parent, even if that parent is not a transformation. A namespace
	 * without classifiers is searched recursively. Returns null when nothing matches.
	 */
	private static MIRTransformation getTransformation(MIRConnectionDataPackage connectionDataPackage)
	{
		MIRTransformation transformation = null;
		if (connectionDataPackage.getClassifierCount() > 0)
		{
			// try to get transformation from attached classifiers
			for (MIRClassifier classifier : connectionDataPackage.getClassifiers())
			{
				if (classifier.getParent() instanceof MIRTransformation)
				{
					transformation = (MIRTransformation)classifier.getParent();
					break;
				}
			}
		}
		if (transformation == null)
		{	
			// no transformation found using classifiers, try global namespace classifiers
			for (MIRNamespaceElement nsEl : connectionDataPackage.getNamespaceElements())
			{
				if (nsEl instanceof MIRConnectionNamespace)
				{
					if (((MIRConnectionNamespace)nsEl).getClassifierCount() > 0)
					{
						MIRObject mirObj = ((MIRClassifier)((MIRConnectionNamespace)nsEl).getClassifiers().first()).getParent();
						if (mirObj instanceof MIRTransformation)
							transformation = (MIRTransformation)mirObj;
						break;
					}
					else
					{
						transformation = getTransformation((MIRConnectionDataPackage)nsEl);
						if (transformation != null)
							break;
					}
				}
			} 
		}
		return transformation;
	}
	

	/**
	 * Adds the connection as source when any classifier in its packages is the source or control
	 * of a classifier map. It adds it as destination when any classifier is a map's destination,
	 * so a connection can land in both lists or neither. Connections already in either list are
	 * left untouched.
	 */
	private static void ensureSourceOrTargetConnection(MIRStoreConnection parStoreConnection, MIRDiModel parModel)
	{
		// scan all connection packages to identify if connection is source or target 
		boolean hasTarget = false;
		boolean hasSource = false;
		
		if (parModel.getSourceStoreConnections().contains(parStoreConnection) ||
			parModel.getDestinationStoreConnections().contains(parStoreConnection))
			return;

		for (MIRConnectionPackage connPackage : parStoreConnection.getConnectionPackages())
		{	
			for (MIRClassifier classifier : connPackage.getClassifiers())
			{
				hasTarget |= classifier.getDestinationOfClassifierMap() != null;
				hasSource |= classifier.getSourceOfClassifierMapCount() > 0 ||
						classifier.getControlOfClassifierMapCount() > 0;
				// Scanning stops once both roles are found, since neither flag can turn back to
				// false.
				if (hasSource && hasTarget)
					break;
			}
			if (hasSource && hasTarget)
				break;
		}	
		
		if (hasSource)
			parModel.addSourceStoreConnection(parStoreConnection);
		if (hasTarget)
			parModel.addDestinationStoreConnection(parStoreConnection);
	}
	
	@Override
	public void processStoreModels() throws MIRException
	{
		// Runs after the base step so the store contents it produces can be collected from the
		// directory.
		super.processStoreModels();
		
		// set native type and profile id of each store model, then save it
		
		// collect store contents (object type 295)
		ObjectCollector collector = new ObjectCollector(new short[] {295});
		collector.collect(imvDirectory);
		
		Set<MIRStoreContent> storeContents = collector.getObjects();
		for (MIRStoreContent storeContent : storeContents)
		{
			MIRStoreModel storeModel = (MIRStoreModel)loadModel(storeContent);
			
			if (storeContent.getNativeType().isEmpty()) // use store model's native type if not set yet
				storeContent.setNativeType(storeModel.getNativeType());
			
			// The profile id is chosen by the model's native type; any other type gets the generic
			// store profile.
			switch (storeModel.getNativeType())
			{
				case "AzureBlobStorage":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__AZURE_BLOB_STORAGE);
					break;
				case "AzureSqlDatabase":
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__AZURE_SQL_DATABASE);
					break;
				default:
					storeModel.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__GENERIC_STORE);
			}
			savePartialModel(storeContent);
			
			// The profile and native type are set before savePartialModel runs; only then is the
			// loaded copy deleted.
			storeModel.delete();
		}
	}
	
	@Override
	public void onRuntimeCompleted(MIRModel parRuntimeModel, CallStackEntry parCallStackEntry)
	{
		// Base completion runs first; then a non-null runtime model gets the pipeline profile and,
		// when it has content, the content's native type.
		super.onRuntimeCompleted(parRuntimeModel, parCallStackEntry);
		
		if (parRuntimeModel != null)
		{
			parRuntimeModel.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__PIPELINE);
			if ((parRuntimeModel.getContent() != null))
				parRuntimeModel.setNativeType(parRuntimeModel.getContent().getNativeType());
		}
	}
		
	protected RuntimeProcessor createRuntimeProcessor(DesignTreeProcessor parProcessor, DesignTreeEmbedding parEmbedding,
			TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> parParamValuesMap, int parContentFormat,
			MIRDirectoryStructureModel parRootModel, TreeMap<String, MIRStoreModel> parStoreModelMap,
			MIRDiDesignContent parDesignContent, CallStackEntry parCallStackEntry)
	{
		// Returning ADFRuntimeProcessor here means runtime processing created through this method
		// gets the overrides above.
		return new ADFRuntimeProcessor(parProcessor, parEmbedding, parParamValuesMap, parContentFormat, parRootModel, parStoreModelMap, parDesignContent, parCallStackEntry);
	}

	public int getTransformationExpressionDbType(MIRFeatureMap mapping)
	{
		// The same value is returned for every mapping; the argument is not read.
		return 9;
	}

}
