package MITI.bridges.bridgelib;

import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRMappingModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRSystemPackage;
import MITI.util.MiscParams;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * This general object handles database connection processing:
 * 1. Apply split for connections: creates a new store connection for each package if required in it.
 * 2. Merge duplicate connection definitions if required.
 * 3. Apply split for flat-file connections by directories. 
 * 4. Apply mapping of flat-file connections from another repository re-location when required. 
 * It parses the connection related options from the misc parameters string.
 * 
 * The object is implemented as a singleton one.  
 * 
 */
public class MIRConnectionManager
{
	/** 
	 * The private constructor 
	 */
	private MIRConnectionManager()
	{
		/* Initialize all parsers etc. */
		_init("");
	}
	
	/**
	 * Singleton holder for the MIRConnectionManager object initialization.
	 *
	 */
	private static class MIRConnectionManagerHolder
	{
		/**
		 * The one instance of a MIRConnectionManager object.
		 */
		static final MIRConnectionManager SINGLE_INSTANCE = new MIRConnectionManager();
	}

	/** 
	 * Returns only one instance of a MIRConnectionManager for the thread and process.
	 * @return - The only one instance of a MIRConnectionManager object.
	 */
	public static MIRConnectionManager getInstance()
	{		
		return MIRConnectionManagerHolder.SINGLE_INSTANCE;
	}

	/** 
	 * The static method to initialize singleton parser object for connection processing.
	 * @param aMiscString - The misc parameters string.
	 */
	public static void init(String aMiscString)
	{		
		MIRConnectionManagerHolder.SINGLE_INSTANCE._init(aMiscString);
	}

	  /** 
	   * Set the server name for a specific package.
	   * @param mirsp - The system package.
	   * @param serverName - The server name value.
	   */
	  public void setServerName(MIRSystemPackage mirsp,
			  String serverName)
	  {
	    if ((null == serverName)
	        || serverName.isEmpty())
	    {
	      // An empty or null name falls back to the default server option; nothing is written when
	      // that is also unset.
	      serverName = guiderConnectionMerge.imvDefaultServer; // get the default server value when the server is not set for the package
	    }
	    if (serverName != null && !serverName.isEmpty())
	    {
	      MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(
	    		  																													mirsp.getRootModel(),
	          mirsp.getElementType(),
	          "Server",
	          (byte) 0,
	          "Connection", // the usage group
	          "", // the group name
	          "SQL_VARCHAR",
	          true,
	          ""), serverName, mirsp);
	    }
	  }

	  /**
	   * Returns a server name for the package element.
	   *
	   * @param mirsp - The system package.
	   * @return - The server name, null when it is not set.
	   */
	  public static String getServerName(MIRSystemPackage mirsp)
	  {
	    MIRPropertyType mirpt;
	    String servName = null;
	    if (null == mirsp)
	    {
	      return servName;
	    }
	    // Looking for the property initiation.
	    mirpt = MIRUdpLib.fetchPropertyType(mirsp.getRootModel(),
	        mirsp.getElementType(),
	        "Server",
	        (byte) 0,
	        "Connection", // the usage group
	        "", // the group name
	        "SQL_VARCHAR",
	        false,
	        "");
	    if (null != mirpt)
	    {
	      servName = MIRUdpLib.getPropertyValueValue(mirpt, mirsp);
	    }
	    return servName;
	  }

	  /** 
	   * Set the database name for a specific package.
	   * @param mirsp - The system package.
	   * @param databaseName - The database name value.
	   */
	  public void setDatabaseName(MIRSystemPackage mirsp,
	      String databaseName)
	  {
	    if ((null == databaseName)
	        || databaseName.isEmpty())
	    {
	      // An empty or null name falls back to the default database option; nothing is written
	      // when that is also unset.
	      databaseName = guiderConnectionMerge.imvDefaultDatabase; // get the default database value when the database is not set for the package
	    }
	    if (databaseName != null && !databaseName.isEmpty())
	    {
	      MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(
	              mirsp.getRootModel(),
	              mirsp.getElementType(),
	              "Database",
	              (byte) 0,
	              "Connection", // the usage group
	              "", // the group name
	              "SQL_VARCHAR",
	              true,
	              ""), databaseName, mirsp);
	    }
	  }

	  /**
	   * Returns a database name for the package element.
	   *
	   * @param mirsp - The system package.
	   * @return - The database name.
	   */
	  public static String getDatabaseName(MIRSystemPackage mirsp)
	  {
	    MIRPropertyType mirpt;
	    String dbName = null;
	    if (null == mirsp)
	    {
	      return dbName;
	    }
	    // Looking for the property initiation.
	    mirpt = MIRUdpLib.fetchPropertyType(mirsp.getRootModel(),
	        mirsp.getElementType(),
	        "Database",
	        (byte) 0,
	        "Connection", // the usage group
	        "", // the group name
	        "SQL_VARCHAR",
	        false,
	        "");
	    if (null != mirpt)
	    {
	      dbName = MIRUdpLib.getPropertyValueValue(mirpt, mirsp);
	    }
	    return dbName;
	  }

	/** 
	 * The method to initialize singleton parser object for connection processing. 
	 * @param aMiscString - The parameters string. 
	 */
	private void _init(String aMiscString)
	{
			/* Try to init parser */
			if (aMiscString == null)
				aMiscString = "";
			/* Check already parsed or not */
			if (!aMiscString.equals(miscString) || (null == guiderConnectionCast))
			{
				/* Try to parse misc parameter string */
				MiscParams mp = MiscParams.parse(aMiscString);
				/* Parse the -connection.cast option values */
				guiderConnectionCast = new GuiderConnectionCast(mp);
				/* Parse the merge option values */
				guiderConnectionMerge = new GuiderConnectionMerge(mp);
				/* Parse the split-connection values */
				guiderConnectionSplit = new GuiderConnectionSplit(mp);
				/* Parse the split-file-connection values */
				guiderFileConnectionSplit = new GuiderFileConnectionSplit(mp);
				/* Initialize collation settings */
				guiderConnectionCollation = new GuiderConnectionCollation(mp);
				/* Store the parameters are parsed */
				miscString = aMiscString;
			}
	}

	/** 
	 * Returns the physical file path after mapping based on the connection map (-cd) parameter
	 * for each file.
	 * @param aFullFilePath - The full file path
	 * @param aSensitiveCase - True when file path names are compared case sensitively.
	 * @return - The mapped full file path value
	 */
	public String mapPath(String aFullFilePath,
			boolean aSensitiveCase)
	{
		return guiderFileConnectionSplit.mapPath(aFullFilePath,
				aSensitiveCase);
	}

	/**
	 * Returns the merged name value of the connection.
	 * @param aConnectionName - The connection name.
	 * @return - The merged value when connection name need to be merged, the connection name otherwise.
	 */
	public String getMergeName(String aConnectionName)
	{
		return guiderConnectionMerge.getMrgName(aConnectionName);
	}
	
	/**
	 * Returns the flag if merge question option is set up for log messages.
	 * @return - The true when the question option set up, false otherwise.
	 */
	public boolean isMergeQuestion()
	{
		return guiderConnectionMerge.imvIsQuestion;
	}
	
	/**
	 * Format the package connection name from the server name and simple connection name.
	 * @param aServerName
	 * @param aConnectionName
	 * @return - The formatted connection name.
	 */
	public String getFormattedConnectionName(String aServerName,
			String aConnectionName)
	{
		 return guiderConnectionMerge.getConnectionName(aServerName, aConnectionName);
	}
	
	/**
	 * Returns the new connection name after split operation by the package name.
	 * @param aName - The merge connection name.
	 * @param aPackageName - The last package name part from the connection.
	 * @return - The final connection name with package appended.
	 */
	public String getConnectionName(String aName,
			String aPackageName)
	{
		return guiderConnectionSplit.getGrnConnectionName(aName,
				aPackageName,
				false);
	}

	/**
	 * Returns the real source/target type for connection.
	 * It does not apply any changes if the real type is undefined.
	 * @param aConnectionName - The source/tagret connection name.
	 * @param aFallbackType - The default fallback type. Returned in case of unresolved connection or connection with argument represents a file or folder name.
	 * @return - The cast type of the connection, or the fallback type.
	 */
	public String getType(String aConnectionName,
			String aFallbackType)
	{
		return guiderConnectionCast.getType(aConnectionName,
				aFallbackType);
	}

	/**
	 * Returns a set of connection names that are configured as case sensitive.
	 *
	 * @return the set of configured case-sensitive connection names.
	 */
	public Set<String> getCaseSensitiveConnections()
	{
		// The caller gets a read-only view of the configured names.
		return Collections.unmodifiableSet(guiderConnectionCollation.caseSensitiveConnections);
	}

	
	/**
	 * The internal store object to merge input connections specified with merge parameters.
	 */
	private static class GuiderConnectionMerge
	{
		/** All connections merge values */
		protected TreeMap<String, String> imvMrgCnnct = new TreeMap<String, String>();
		/** The flag to apply question mask for the merged connection (instead of merged connection) */
		protected boolean imvIsQuestion = false;
		/* Default value of Server and Database */
		protected String imvDefaultServer;
		protected String imvDefaultDatabase;
		
		/**
		 * The only constructor to initialize  store.
		 * @param aMp - The misc parameters object.
		 */
		public GuiderConnectionMerge(MiscParams aMp)
		{
			/* Fetch mappings of connections to merge */
			Map<String, String> mrg = aMp.getMappedValues("-connection.merge");
			if ( aMp.contains("-connection.rename")){
				// Rename entries are added to the merge entries and override merge entries with
				// the same key.
				if(mrg != null)
					mrg.putAll(aMp.getMappedValues("-connection.rename"));
				else
					mrg = aMp.getMappedValues("-connection.rename");
			}
			
			imvDefaultServer = aMp.getValue("-default.server");
			imvDefaultDatabase = aMp.getValue("-default.database");
			
			/* Fetch mappings of connections to merge */
			if (null == mrg)
				mrg = aMp.getMappedValues("-cm");
			/* Store all connection parameters */
			if (null != mrg)
			{
				for (Map.Entry<String, String> e : mrg.entrySet())
				{
					// The flag is set when any entry has a "?" key.
					imvIsQuestion |= e.getKey().trim().equals("?");
					/* Load all values */
					if (null != e.getValue())
						for (String s : e.getValue().split(","))
							imvMrgCnnct.put(e.getKey(), s);
				}
			}
			if (imvMrgCnnct.size() > 0)
			{
				BLIB.DBG_DEBUG.log("Merge connections entries. Question mark = "+imvIsQuestion+":");
				for (String k : imvMrgCnnct.keySet())
				{
					String v = imvMrgCnnct.get(k);
					BLIB.DBG_DEBUG.log(k+" = "+v);
				}
			}
		}
		
		/** 
		 * Assign the  server name for the connection name if the name is not postfixed by it already.
		 *
		 * @param aServName - The server name of the package for thi connection.
		 * @param aConnName - The connection name (without server name part).
		 * @return - The connection assigned with aServName server if the conection name is not
		 * appended with aServName already, aConnName otherwise
		 */
		private String getConnectionName(String aServName, String aConnName)
		{
			/* Check that no server name already included */
			if ((aServName == null) || aServName.isEmpty() || (aConnName.indexOf('@') != -1))
			{
				return aConnName;
			}
			return aConnName + '@' + aServName;
		}

		/** 
		 * Returns the merged name value of the connection.
		 * @param aConnectionName - The connection name.
		 * @return - The merged value when connection name need to be merged, the connection name otherwise.
		 */
		public String getMrgName(String aConnectionName)
		{
			/* Try to process simple source connection name */
			aConnectionName = getConnectionName(imvDefaultServer, aConnectionName);
			String lTestConnection = imvMrgCnnct.get(aConnectionName);
			/* Get resolved value */
			if (imvIsQuestion)
			{
				/* In question mark mode return the connection itself */
				return aConnectionName;
			}
			else
			{
				/* Test value otherwise */
				return (null == lTestConnection) ? aConnectionName : lTestConnection;
			}
		} // End of method getMrgName
	}

	/**
	 * The store class for all real connection types defined by the -connection.cast options.
	 */
	private static class GuiderConnectionCast
	{
		/** Connection to type store. */
		protected TreeMap<String, String> imvMap = new TreeMap<String, String>(); // info about 'cast' types: key - connection name, value - the new type

		/**
		 * The only constructor to initialize  store.
		 * @param aMp - The misc parameters object.
		 */
		public GuiderConnectionCast(MiscParams aMp)
		{
			if (null != aMp)
			{
				/* Create the mapping values for the misc input parameter */
				Map<String, String> ctmp = aMp.getMappedValues("-connection.cast");

				if (null != ctmp)
				{
					for (Map.Entry<String, String> centry : ctmp.entrySet())
					{
						imvMap.put(centry.getKey(),
								centry.getValue());
					}
				}
			}
		}

		/**
		 * Returns the real source/target type for connection.
		 * It does not apply any changes if the real type is undefined.
		 * @param aConnectionName - The source/tagret connection name.
		 * @param aFallbackType - The default fallback type. Returned in case of unresolved connection or connection with argument represents a file or folder name.
		 * @return - The cast type of the connection, or the fallback type.
		 */
		public String getType(String aConnectionName,
				String aFallbackType)
		{
			String text = imvMap.get(aConnectionName); // get the connection type mapping for the connection name
			if ((null == text)
					|| text.isEmpty())
			{
				return aFallbackType;
			}
			return text;
		}
	}

	/**
	 * The store object for connections that must be split by package.
	 */
	private static class GuiderConnectionSplit
	{
		/** The split connection values
		 * First key is the connection name (or "*" for all connections),
		 * second key is a postfix (or "" for default connection). */
		protected TreeMap<String, TreeMap<String, String>> splitMap = new TreeMap<String, TreeMap<String, String>>();

		/**
		 * The only constructor to initialize  store.
		 * @param aMp - The misc parameters object.
		 */
		public GuiderConnectionSplit(MiscParams aMp)
		{
			/* Loading -connection.split values */
			Map<String, String> tConSplit = aMp.getMappedValues("-connection.split");
			if (null == tConSplit)
				tConSplit = aMp.getMappedValues("-cs");
			if (null != tConSplit)
			{
				/* Process all connection split options */
				if ((tConSplit.size() == 1) && tConSplit.containsKey("*"))
				{
					/* First check value for all connections */
					if (splitMap.get("*") == null) // Put the connection name into the resulting map.
						splitMap.put("*", null); // splitted connections names based on the package name (not on GRN name)
				}
				else
				{
					/* Process connection names one by one */
					for (Map.Entry<String, String> tConnSplEntry : tConSplit.entrySet())
					{
						String lConnSplRight = tConnSplEntry.getValue();
						String lConnSplLeft = tConnSplEntry.getKey();
						if ((null != lConnSplLeft)
								&& !lConnSplLeft.isEmpty())
						{
							if (null == lConnSplRight)
							{
								/* Default connection format */
								splitMap.put(lConnSplLeft, null);
							}
							else
							{
								/* Parse dot separated connection. */
								String lSplName = "";
								// The part after the last dot is the package postfix. Example:
								// "conn.pkgA=newName" stores postfix "pkgA" under "conn"; a
								// leading dot at index 0 is not split.
								int tSpIdx = lConnSplLeft.lastIndexOf(".");
								if (tSpIdx > 0)
								{
									lSplName = lConnSplLeft.substring(tSpIdx + 1);
									lConnSplLeft = lConnSplLeft.substring(0, tSpIdx);
								}
								TreeMap<String, String> sconn = splitMap.get(lConnSplLeft);
								if (null == sconn)
								{
									sconn = new TreeMap<String, String>();
									splitMap.put(lConnSplLeft, sconn);
								}
								sconn.put(lSplName, lConnSplRight);
							}
						}
					}
				}
			}
			if (splitMap.size() > 0)
			{
				BLIB.DBG_DEBUG.log("Split connections entries:");
				for (String tConnSplEntry : splitMap.keySet())
				{
					TreeMap<String, String> dcname = splitMap.get(tConnSplEntry);
					if (null == dcname)
					{
						BLIB.DBG_DEBUG.log("''='"+tConnSplEntry+"'.''");
					}
					else
					{
						for (String val : dcname.keySet())
						{
							BLIB.DBG_DEBUG.log("'"+dcname.get(val)+"'='"+tConnSplEntry+"'.'"+val+"'");
						}
					}
				}
			}
		}

		/**
		 * Returns the new connection name after split operation.
		 * @param aName - The origin connection name.
		 * @param aPackageName - The last package name part from the connection.
		 * @param aSplitAll - The split all flag ignoring the configured split options.
		 * @return - The final connection name with package appended.
		 */
		public String getGrnConnectionName(String aName,
				String aPackageName,
				boolean aSplitAll)
		{
			/* Check that it must be in package mode for all connections */
			if (aSplitAll || splitMap.keySet().contains("*"))
				return (aPackageName + "." + aName);

			/* Initialize return value */
			String retName;

			/* Check explicitely named connections */
			if (splitMap.containsKey(aName))
			{
				/* Explicit name */
				TreeMap<String, String> tPkMpName = splitMap.get(aName);
				/* Check defined package names for connection */
				if (null == tPkMpName)
				{
					return (aName + "." + aPackageName);
				}
				else
				{
					/* Check explicit package name limitation */
					retName = tPkMpName.get(aPackageName);
					// With postfix entries configured, packages not listed stay in the original
					// connection.
					if (null == retName)
						return aName;
					else
					{
						// An empty target name means append the package name, unless the package
						// name is empty.
						if (retName.isEmpty())
							return aName + ((!aPackageName.isEmpty()) ? ("." + aPackageName) : "");
						else
							return retName;
					}
				}
			}

			/* Return the name as is */
			return aName;
		}
	}
	
	
	/**
	 * The store object implements a mapping of physical file paths from "connection map" (-cd) parameter values.
	 * This mapping is weaker then connection split case e.g. pathes mappings should be applied as last one especially
	 * for connections split for package.
	 * Each map is presented by a list of name (file constant names) and spliters sequences presented as two
	 * corresponding parts of the mapping.
	 */
	private static class GuiderFileConnectionSplit
	{
		/**
		 * The base object to organize list of sequence of file path name and spliters substrings.
		 */
		abstract protected class cPathElement
		{
			/**
			 * The element text value.
			 */
			public String imvValue;
			/**
			 * The only constructor to initialize pesrfomed object for processing of the element.
			 * @param aValue - The text value of the element.
			 */
			public cPathElement(String aValue)
			{
				imvValue = aValue;
			}
		}
		
		/**
		 * The file name element.
		 */
		protected class cPathElementName extends cPathElement
		{
			/**
			 * The only constructor to initialize object for processing of the name element.
			 * @param aValue - The text value of the element.
			 */
			public cPathElementName(String aValue)
			{
				super(aValue);
			}
		}

		/**
		 * The file spliter substrings element.
		 */
		protected class cPathElementSeparator extends cPathElement
		{
			/**
			 * The only constructor to initialize object for processing of the separator element.
			 * @param aValue - The text value of the element.
			 */
			public cPathElementSeparator(String aValue)
			{
				super(aValue);
			}
		}
		
		/** The path elements values */
		protected ArrayList<Map.Entry<String, String>> imvCdParamVals = new ArrayList<Map.Entry<String, String>>();

		/**
		 * The only constructor to initialize  store.
		 * @param aMp - The misc parameters object.
		 */
		public GuiderFileConnectionSplit(MiscParams aMp)
		{
			if (null != aMp)
			{
				Map<String, String> lFPCptMap = aMp.getMappedValues("-connection.map");
				if(lFPCptMap == null){
					lFPCptMap = aMp.getMappedValues("-cd");
				}
				if (null != lFPCptMap)
				{
					/* Pre-process connection path parameter */
					for (Map.Entry<String, String> tPth : lFPCptMap.entrySet())
					{
						/* Check setting value */
						if (null == tPth.getValue())
						{
							continue;
						}
						/* Store the connection map parameter */
						imvCdParamVals.add(new AbstractMap.SimpleEntry<String, String>(tPth.getKey(), tPth.getValue()));
					}
					if (imvCdParamVals.size() > 0)
					{
						BLIB.DBG_DEBUG.log("Split file connections entries:");
						for (Map.Entry<String, String> tConnSplEntry : lFPCptMap.entrySet())
						{
							BLIB.DBG_DEBUG.log(String.format("%s => %s",
									tConnSplEntry.getKey(),
									tConnSplEntry.getValue()));
						}
					}
				}
			}
		}
		
		/** 
		 * Find the path element starting from the given position and add it (with the separator before it) to the list.
		 * @return - The position after the found element, -1 when it is not found.
		 */
		protected int splitPathElement(String aPath,
				int aPathIdx,
				String aValue,
				ArrayList<cPathElement> aPathElements)
		{
			int lPathEnd = -1;
			/* Find the path element */
			int tPthp = aPath.indexOf(aValue,
					aPathIdx);
			if (tPthp != -1)
			{
				/* Check that a separator precedes the element */
				if (aPathIdx < tPthp)
				{
					aPathElements.add(new cPathElementSeparator(aPath.substring(aPathIdx, tPthp)));
				}
				aPathElements.add(new cPathElementName(aValue));
				/* Shift path end to the end of the token */
				lPathEnd = tPthp + aValue.length();
			}
			return lPathEnd;
		}
		/** 
		 * Parse the path and collect its elements (names and separators) into the list object.
		 * @param aPath - The path to parse (is supposed to be class based path where name separators are '\\' and '/')
		 * @return - The path elements array, null on error.
		 */
		public ArrayList<cPathElement> splitPath(String aPath)
		{
			ArrayList<cPathElement> pathElements = new ArrayList<cPathElement>();

			/* Split path by all possible separators */
			MIRBridgeLib.FileConnectionOptions fcoptions = new MIRBridgeLib.FileConnectionOptions();
			StringBuilder dirPath = new StringBuilder();
			StringBuilder relativePath = new StringBuilder();
			/* Check that path point to the root folder */
			String fcname = MIRBridgeLib.getFileConnectionName(aPath, dirPath, relativePath, fcoptions);
			/* Transform dir path value to string */
			String dd = dirPath.toString();
			String dp = relativePath.toString();
			/* Shift start of the relative path to zero position */
			int pathp = 0;
			/* Initialize end position of path parsing */
			int pathEnd = 0;

			// pathEnd starts at 0, so this check always passes here; it keeps the same guard shape
			// as the later steps.
			if ((pathEnd >= 0)
					&& (null != fcname)
					&& !fcname.isEmpty())
			{
				// A drive root such as "C:\" is cut to "C:" so the trailing backslash is kept as a
				// separator element rather than as part of the name.
				if ((fcname.length() == 3)
						&& fcname.endsWith("\\")
						&& (fcname.charAt(1) == ':'))
				{
					fcname = fcname.substring(0,
							2);
				}
				// Each later element is searched only after the end of the previous one, so names
				// are matched left to right and a repeated name cannot match an earlier position.
				pathEnd = splitPathElement(aPath,
						pathp,
						fcname,
						pathElements);
			}
			/* Parse directory names */
			for (String lDirName : dd.split("[/\\\\]"))
			{
				if ((pathEnd >= 0)
						&& !lDirName.isEmpty())
				{
					pathEnd = splitPathElement(aPath,
							pathEnd,
							lDirName,
							pathElements);
				}
			}

			/* Add the remaining name part while path end is still not negative */
			if ((pathEnd >= 0)
					&& !dp.isEmpty())
			{
				pathEnd = splitPathElement(aPath,
						pathEnd,
						dp,
						pathElements);
			}

			/* Check just not parsed path tail */
			if ((pathEnd >= 0)
					&& (pathEnd < aPath.length()))
			{
				pathElements.add(new cPathElementSeparator(aPath.substring(pathEnd,
						aPath.length())));
				pathEnd = aPath.length();
			}

			// Every name must be found in order and the tail must reach the end of the path;
			// otherwise null is returned and callers leave the path unmapped.
			return (pathEnd == aPath.length()) ? pathElements : null;
		} // End of method splitPath

		/**
		 * Map aSrcPath by prefix contained in aOrigPath to prefix contained in aMapsPath.
		 * @param aSrcPath - The mapped relative path to map.
		 * @param aOrigPath - The origin path used in all mappings (-connection.map parameters).
		 * @param aMapsPath - The target map path prefix (the -connection.map value).
		 * @param aSensitiveCase - True when file names are compared case sensitively.
		 * @return - The mapped aSrcPath value on success, the original path otherwise.
		 */
		private String mapPath(String aSrcPath,
				String aOrigPath,
				String aMapsPath,
				boolean aSensitiveCase)
		{
			String ret = aSrcPath;
			/* Parse source and origin and map paths to find file name and offset */
			ArrayList<cPathElement> srcPathElements = splitPath(aSrcPath);
			ArrayList<cPathElement> origPathElements = splitPath(aOrigPath);
			ArrayList<cPathElement> mapsPathElements = splitPath(aMapsPath);
			if ((null == srcPathElements) || (null == origPathElements) || (null == mapsPathElements))
			{
				BLIB.DBG_DEBUG.log("Can not map the connection path: '" + aSrcPath + "'");
				return ret;
			}
			/* Check that first part of source path is equal */
			boolean lIsEqual = true;
			// Only name elements are compared; separator elements at the same index are skipped,
			// so "C:\in" and "C:/in" match as the same prefix. An origin longer than the source
			// never matches.
			for (int i = 0; i < origPathElements.size(); i++)
			{
				/* Check that src path still not ended */
				if (i >= srcPathElements.size())
				{
					lIsEqual = false;
					break;
				}
				/* Compare one-by-one elements */
				cPathElement t1 = srcPathElements.get(i);
				cPathElement t2 = origPathElements.get(i);
				if (t1 instanceof cPathElementName
						&& t2 instanceof cPathElementName)
				{
					if (aSensitiveCase)
					{
						if (!t1.imvValue.equals(t2.imvValue))
						{
							lIsEqual = false;
							break;
						}
					}
					else
					{
						if (!t1.imvValue.equalsIgnoreCase(t2.imvValue))
						{
							lIsEqual = false;
							break;
						}
					}
				}
			}
			/* Check that first part of the path is equal to the mapped path */
			if (lIsEqual)
			{
				int lDiffelenum = origPathElements.size();
				// A separator right after the matched prefix is dropped only when the map value
				// already ends with one, so the result has exactly one separator there. Example:
				// origin "C:\in", map "D:\out\", source "C:\in\a.txt" gives "D:\out\" + "a.txt".
				if ((origPathElements.size() < srcPathElements.size())
						&& (srcPathElements.get(origPathElements.size()) instanceof cPathElementSeparator)
						&& (mapsPathElements.get(mapsPathElements.size() - 1) instanceof cPathElementSeparator))
				{
					/* Skip separator in original path */
					lDiffelenum += 1;
				}
				ret = "";
				for (int i = 0; i < mapsPathElements.size(); i++)
				{
					ret += mapsPathElements.get(i).imvValue;
				}
				for (int i = lDiffelenum; i < srcPathElements.size(); i++)
				{
					ret += srcPathElements.get(i).imvValue;
				}
				BLIB.DBG_DEBUG.log("Mapped connection path: '" + aSrcPath + "' to:'" + ret);
			}
			return ret;
		} // End of method mapPath

		/**
		 * Transform path by mappings.
		 * @param aPath - The mapped path to transform.
		 * @param aSensitiveCase - True when file names are compared case sensitively.
		 * @return - The mapped value on success, the original path on failure.
		 */
		public String mapPath(String aPath,
				boolean aSensitiveCase)
		{
			/* Loop till types mapped */
			if (imvCdParamVals.size() > 0)
			{
				// Mappings are applied one after another to the result of the previous one, so an
				// earlier mapping's output can be mapped again by a later entry.
				for (Map.Entry<String, String> tPth : imvCdParamVals)
				{
					aPath = mapPath(aPath,
							tPth.getKey(),
							tPth.getValue(),
							aSensitiveCase);
				}
			}
			return aPath;
		}
		
	}
	

	private static class GuiderConnectionCollation
	{
		private Set<String> caseSensitiveConnections = new HashSet<String>();

		GuiderConnectionCollation(MiscParams aMp)
		{
			Map<String,String> tCasSensMap = aMp.getMappedValues("-connection.casesensitive");

			if (tCasSensMap != null)
			{
                caseSensitiveConnections.addAll(tCasSensMap.keySet());
			}
		}
	}

	/** All connection split values */
	private GuiderConnectionSplit guiderConnectionSplit;

	private GuiderConnectionMerge guiderConnectionMerge;

	/** The file connection split values */
	private GuiderFileConnectionSplit guiderFileConnectionSplit;
	  private GuiderConnectionCast guiderConnectionCast;

	private GuiderConnectionCollation guiderConnectionCollation;

	/** The initialization parameters. */
	protected String miscString;
	
	// Applies the configured connection splits and merges to all store connections of the model.
	public void processConnections(MIRModel model) {
		
		BLIB.DBG_START_PROCESSING_CONNECTIONS.log();
				
		// First pass - apply (split) by package connection for all connections.
		for (MIRStoreConnection connection : new LinkedList<MIRStoreConnection>(model
				.getStoreConnections())) {
			splitConnection(connection, false);
		}

		// Second pass: apply connection name merges.
		for (MIRStoreConnection connection : new LinkedList<MIRStoreConnection>(model
				.getStoreConnections())) {

			// Merge connection if it is required
			String mgName = getMergeName(guiderConnectionMerge
					.getConnectionName(getServerName(connection),
							connection.getName()));

			// A merge only happens when the computed name differs; a missing target means a plain
			// rename.
			if (!connection.getName().equals(mgName)) {
				
				// The collation of the connection being merged decides how names are compared
				// while merging into the target.
				CollationMode clationMode = MIRParserOptions.getCollationMode(
						MIRExpressionAnalyzer
								.getExpressionDatabaseType(connection
										.getSystemType()), 0);

				MIRStoreConnection mergedConnection = model
						.getStoreConnection(mgName);

				if (null == mergedConnection) {
					// Merged connection does not exist - simply rename current connection
					connection.setName(mgName);
					continue;
				}

				// Try to merge the connection into the existing one
				if (MIRStoreConnectionSummarizer.mergeStoreConnections(
						connection, mergedConnection,
						clationMode)) {
					
					// Mapping model source and target roles move to the merged connection only if
					// it lacks them.
					if (model instanceof MIRMappingModel) {
						
						// Moving mapping model sources and targets from
						// the connection being deleted
						MIRMappingModel mappingModel = (MIRMappingModel) model;
						if (connection.getSourceOfMappingModel() != null && mergedConnection.getSourceOfMappingModel() == null) {
							mergedConnection.addSourceOfMappingModel(mappingModel);
						}
						if (connection.getDestinationOfMappingModel() != null && mergedConnection.getDestinationOfMappingModel() == null) {
							mergedConnection.addDestinationOfMappingModel(mappingModel);
						}
						
					}
				}
			}

		}
		
		BLIB.DBG_STOP_PROCESSING_CONNECTIONS.log();

	}
	
	/**
	 * Checks that it should split store connection. If yes connection will be splitted here.
	 * Based on configuration and existing packages inside connection this function creates new store connection(s). 
	 * @param connection MIRStoreConnection object that perhaps must be splited between multiple store connection.
	 */
	public static void splitConnection(MIRStoreConnection connection) {
		
		// The public entry always splits all packages regardless of the configured split options.
		getInstance().splitConnection(connection, true);

	}
	
	private void splitConnection(MIRStoreConnection connection, boolean splitAll) {
		
		MIRModel rootModel = connection.getRootModel();

		// Store types 2 and 5 hold file based connections, mapped by path
		if ((connection.getStoreType() == 2) || (connection.getStoreType() == 5)) {
			
			// Store types 2 and 5 are split by mapped file path per classifier; all other types
			// are split by package name.
			for (MIRClassifier classifier : getClassifiers(connection)) {					
					
				// Testing - should path be splited on several connections
				String path = MIRBridgeLib.getFilePath(classifier);
				
				// Paths are compared case sensitively here; an unchanged result means no mapping
				// applied and the classifier stays in its connection.
				String grnpath = guiderFileConnectionSplit.mapPath(path, true);
					
				if (path.equals(grnpath)) {
					continue;
				}
					
				MIRConnectionNamespace connectionNamespace = MIRBridgeLib
						.getConnectionNamespace(rootModel, grnpath, null);
					
				if (connectionNamespace == null) {
					continue;
				}
					
				MIRConnectionDataPackage connectionDataPackage = classifier.getConnectionDataPackage();
						
				// Move the classifier to the new connection namespace
				classifier.removeConnectionDataPackage();
				connectionNamespace.addClassifier(classifier);
										
				/*
				 * connection - MIRStoreConnection (old);
				 * mircptCstr - MIRPropertyType object that relates to MIRStoreConnection object;
				 * nconnection - MIRStoreConnection (new).
				 */
				
				// Walk up to the outermost connection namespace
				for (; connectionNamespace.getParent() instanceof MIRConnectionNamespace; connectionNamespace = (MIRConnectionNamespace) connectionNamespace.getParent());
				
				MIRStoreConnection nconnection = connectionNamespace.getParent() instanceof MIRStoreConnection ? (MIRStoreConnection) connectionNamespace.getParent() : null; 
				nconnection.setNativeType(connection.getNativeType());
				
				if (rootModel instanceof MIRMappingModel)
				{
					if (classifier.getSourceOfClassifierMapCount() > 0
							&& nconnection.getSourceOfMappingModel() == null)
					{
						((MIRMappingModel) rootModel).addSourceStoreConnection(nconnection);
					}
					if (classifier.getDestinationOfClassifierMapCount() > 0
							&& nconnection.getDestinationOfMappingModel() == null)
					{
						((MIRMappingModel) rootModel).addDestinationStoreConnection(nconnection);
					}
				}
				// Only non-empty values of "Connection" usage properties are copied, so the new
				// connection inherits server, database and similar settings.
				for (MIRPropertyValue mirPtVl : (SortedSet<MIRPropertyValue>) (SortedSet) connection.getPropertyValues())
        {
          MIRPropertyType mircptCstr = mirPtVl.getPropertyType();
          String pValue = mirPtVl.getValue();
          if ((null == pValue) || pValue.isEmpty())
          {
            continue;
          }
          String usge = mircptCstr.getUsage();
          if (!"Connection".equals(usge))
          {
            continue;
          }
          // Fetch property type to initialize default values
          mircptCstr = MIRUdpLib.fetchPropertyType(
              nconnection.getRootModel(),
              nconnection.getElementType(),
              mircptCstr.getName(),
              mircptCstr.getDesignLevel(),
              usge, // the usage group
              mircptCstr.getGroup(), // the group name
              mircptCstr.getDataType(),
              true,
              mircptCstr.getInitialValue());
          MIRUdpLib.setPropertyValue(mircptCstr,
              pValue, nconnection);
        }
				
				// Delete trash
				cleanup(connectionDataPackage);
				
			} // for classifier
			
		}
		else {
			
			// The package list is copied because packages are moved to other connections while
			// iterating.
			for (MIRConnectionPackage connectionPackage : new LinkedList<MIRConnectionPackage>(connection
					.getConnectionPackages())) {

				String gmName = guiderConnectionSplit.getGrnConnectionName(connection.getName(),
						connectionPackage.getName(), splitAll);

				// Check that the package must be moved to another connection
				if (connection.getName().equals(gmName)) {
					continue; // The package stays in the current connection
				}

				// Find or create the target connection object
				MIRStoreConnection nconnection = rootModel
						.getStoreConnection(gmName);

				if (null == nconnection) {

					// The new connection is created from the old one and registered before
					// properties and packages are moved into it.
					nconnection = new MIRStoreConnection(connection);
					nconnection.setName(gmName);
					nconnection.setNativeType(connection.getNativeType());
					
					rootModel.addStoreConnection(nconnection);
					
					if (rootModel instanceof MIRMappingModel) {
						
						MIRMappingModel mappingModel = (MIRMappingModel) rootModel;
						if (connection.getSourceOfMappingModel() != null) {
							nconnection.addSourceOfMappingModel(mappingModel);
						}
						if (connection.getDestinationOfMappingModel() != null) {
							nconnection.addDestinationOfMappingModel(mappingModel);
						}
					}
					// Copy source connection object properties
					for (MIRPropertyValue mirPtVl : (SortedSet<MIRPropertyValue>) (SortedSet) connection
							.getPropertyValues()) {
						MIRPropertyType mircptCstr = mirPtVl
								.getPropertyType();
						String pValue = mirPtVl.getValue();
						// Check that property has non-empty value
						if ((null == pValue) || pValue.isEmpty()) {
							continue; // The empty value property is here
						}
						String usge = mircptCstr.getUsage();
						// Copy only connection usage properties
						if (!"Connection"
								.equals(usge)) {
							continue;
						}
						// Fetch property type to initialize default values
						mircptCstr = MIRUdpLib.fetchPropertyType(
								nconnection.getRootModel(),
								nconnection.getElementType(), mircptCstr
										.getName(), mircptCstr
										.getDesignLevel(),
								usge, // the usage group
								mircptCstr.getGroup(), // the group
														// name
								mircptCstr.getDataType(), true,
								mircptCstr.getInitialValue());
						// Copy property value to the target
						MIRUdpLib.setPropertyValue(mircptCstr,
								pValue, nconnection);
					}
						
				}
					
				// The package must be detached from its old connection before being added to the
				// new one.
				connectionPackage.removeStoreConnection();
				nconnection.addConnectionPackage(connectionPackage);								
			}
			
			// A connection left with no packages and no classifiers is deleted after splitting.
			if ((connection.getConnectionPackageCount() == 0)
					&& (connection.getConnectionClassifierCount() == 0)) { 
				connection.delete();
			}
		}

	}
	
	private Collection<MIRClassifier> getClassifiers(MIRStoreConnection connection) {
		
		// A linked set keeps discovery order and avoids listing a classifier twice.
		Collection<MIRClassifier> clsList = new LinkedHashSet<MIRClassifier>();

		List<MIRConnectionNamespace> nsList = new LinkedList<MIRConnectionNamespace>(connection.getConnectionNamespaces());
		
		// Walk through all nested connection namespaces
		while (!nsList.isEmpty()) {
			
			MIRConnectionNamespace connectionNamespace = nsList.remove(0);
			
			for (MIRClassifier classifier : (SortedSet<MIRClassifier>) (SortedSet) connectionNamespace.getClassifiers()) {
				clsList.add(classifier);
			}
			
			for (MIRNamespaceElement namespaceElement : (SortedSet<MIRNamespaceElement>) (SortedSet) connectionNamespace.getNamespaceElements()) {
				if (namespaceElement instanceof MIRConnectionNamespace) {
					nsList.add((MIRConnectionNamespace)namespaceElement);
				}
			}
				
		}
		
		return clsList;
		
	}
	
	/**
	 * Cleanup empty namespaces.
	 * @param dpackage The data package.
	 */
	private void cleanup (MIRConnectionDataPackage dpackage) {
		
		MIRConnectionDataPackage current = dpackage;
		
		// Deletion climbs up through empty data packages; the store connection is deleted too when
		// it has no namespaces left.
		while (current != null && current.getClassifierCount() == 0 && current.getNamespaceElementCount() == 0 &&	current.getImportedNamespaceElementCount() == 0 ) {
			
			MIRObject parent = current.getParent();
			current.delete();
			if (parent instanceof MIRConnectionDataPackage) {
				current = (MIRConnectionDataPackage)parent;
			} else {
				current = null;
				if (parent instanceof MIRStoreConnection && ((MIRStoreConnection) parent).getConnectionNamespaceCount() == 0 ) {					
					parent.delete();
				}
			}
		}
	}

}
