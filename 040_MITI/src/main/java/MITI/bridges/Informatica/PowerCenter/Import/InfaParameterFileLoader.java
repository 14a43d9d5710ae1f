/*
 * Reads a sectioned parameter file into a parameter model. isContextLine spots bracketed section
 * headers, getContext turns a header into a parameter context, and setParameterValue stores each
 * name and value under that context. A header is split on dots into a chain of folder, workflow,
 * worklet and session contexts. Each step of that chain goes through the getParameterContext
 * overloads, which find a child by name and create it only when absent, so a repeated header
 * reuses the same context. Some parameter names set connection properties or static fields on the
 * import class instead of being stored as values.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRParameterFileLoader;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRAnyParameterContext;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRParameterContext;

import java.util.Vector;

public class InfaParameterFileLoader extends MIRParameterFileLoader{
	
	/**
	 * A parameter with exactly this name is not stored; its value becomes the import's parameter
	 * file path prefix.
	 */
	public static final String STATIC_DIRECTORY_PREFIX =	"$Static_Directory_Prefix@@";
	
	InfaParameterFileLoader (MIRDiModel theparameterModel, MIRFolderContent theFolder){
		super (theparameterModel, theFolder);
	}
	
	@Override
	protected boolean isContextLine(String line) {
		// Skips leading spaces and tabs; a blank or empty line ends with i equal to the length and
		// is not a header.
		int i =0;
		while (i<line.length() && (line.getBytes()[i] == (byte) ' ' || line.getBytes()[i] == (byte) '\t'))
			i++;
		if (i<line.length() &&
		    line.getBytes()[i] == (byte) '[')
			return true;
		return false;
	}
	
	/**
	 * Maps a header such as "[Fold.WF:wf1.WT:wk.ST:s1]" to a context, creating any missing levels.
	 * An empty name or GLOBAL (any case) gives the model itself, and a "SERVICE:" section also
	 * gives the model.
	 */
	protected MIRElement getContext(String s) {
		int i=0;
		// trim and find left [
		while (i<s.length() && (s.getBytes()[i] == (byte) ' ' || s.getBytes()[i] == (byte) '\t'))
			i++;
		assert(i<s.length() && s.getBytes()[i]== (byte) '[');
		// find right ]
		int j=i+1;
		// With no closing bracket, j stops at the end and the rest of the line is taken as the
		// name.
		while (j<s.length() && s.charAt(j) != ']')
			j++;
		String contextName = s.substring(i+1,j);
		if (contextName.isEmpty() || contextName.equalsIgnoreCase("GLOBAL"))
			return getParameterModel();
		// extract the contextPaths
		Vector<String> contextPaths = new Vector<String> ();
		// Splits on every dot: "Fold.WF:wf1.ST:s1" gives the segments Fold, WF:wf1 and ST:s1.
		int t= contextName.indexOf(".");
		while (t>=0)
		{
			contextPaths.add(contextName.substring(0, t));
			contextName = contextName.substring(t+1);
			t=contextName.indexOf(".");
		}
		contextPaths.add(new String(contextName));
		// add all contexts
		MIRNamedParameterContext context =null;
		try {
			// A single segment with no colon is a mapping kept under the unnamed root context of
			// the model. A single segment with a colon but no SERVICE: prefix leaves context null,
			// so null is returned.
			if (contextPaths.size() == 1) {
				// first Test if it's a special section [SERVICE:xxx]
				contextName = contextPaths.get(0);
				if (contextName.indexOf(":") < 0) {
					// not a special section
					MIRAnyParameterContext parameterModelContext = (MIRAnyParameterContext) this.getParameterModel().getParameterContext("");
					if (parameterModelContext == null) {
						parameterModelContext = new MIRAnyParameterContext();
						this.getParameterModel().addParameterContext(parameterModelContext);
					}
					context = getParameterContext(parameterModelContext, contextName, (short) 283, "MAPPING");
				}
				else if (contextName.toUpperCase().startsWith("SERVICE:")) {
					return this.getParameterModel();
				}
			
			}
			else {
				// expect this format: [Folder.WF:WorkFlow]
				//             or:     [Folder.WF:WorkFlow.WT:WorkletName.ST:SessionName...]
				//             or:     [Folder.SessionName]
				int contextIndex = 0;
				contextName = contextPaths.get(contextIndex++);
				// The first of several segments is always the folder, looked up directly in the
				// model.
				MIRNamedParameterContext contextFolder = getParameterContext(this.getParameterModel(), contextName, (short) 157,"");
				contextName = contextPaths.get(contextIndex++);
				if (contextName.toUpperCase().startsWith("WF:")) {
					MIRNamedParameterContext contextWorkflows = getParameterContext(contextFolder, "Workflows", (short) 157);
					context = getParameterContext(contextWorkflows, contextName.substring(3), (short) 278);
					// Each further segment nests under the previous one. WT: adds a worklet, ST:
					// adds a session under an unnamed child, and any other prefix leaves the
					// context unchanged.
					while (contextIndex < contextPaths.size()) {
						contextName = contextPaths.get(contextIndex++);
						// The first three characters are cut off before the prefix is tested, so
						// "ST:s1" becomes "s1".
						final String contextNameTrunc = contextName.substring(3);
						if (contextName.toUpperCase().startsWith("WT:"))
							context = getParameterContext(context, contextNameTrunc, (short) 283, "WORKLET");
						else {
							if (contextName.toUpperCase().startsWith("ST:")){
								MIRAnyParameterContext contextSessions =  (MIRAnyParameterContext) context.getChildParameterContext("");
								if (contextSessions == null) {
									contextSessions = new MIRAnyParameterContext();
									context.addChildParameterContext(contextSessions);
								}
								context = getParameterContext(contextSessions, contextNameTrunc, (short) 283, "MAPPING");
							}
						}
					}
				}
				else { // session in the folder
					// In the "[Folder.Session]" form only the second segment is used; any later
					// segments are ignored.
					MIRAnyParameterContext parameterContextFolder = (MIRAnyParameterContext) contextFolder.getChildParameterContext("");
					if (parameterContextFolder == null) {
						parameterContextFolder= new  MIRAnyParameterContext();
						contextFolder.addChildParameterContext(parameterContextFolder);
					}
					return getParameterContext(parameterContextFolder, contextName, (short) 283,"MAPPING");			
				}
			}
		}
		catch (Exception e) {
			MBI_IPC.DEBUG_ERROR.log(new Object[] {"Not supported Parameter File Section", s});
		}
		return context;
	}

	@Override
	protected void setParameterValue(MIRElement context, String name, String val) {
		String value = val.trim();
		if ("<null>".equals(value))
			value ="";
		else if (value.length()> 0) {
			final char cut = value.charAt(0);
			if (cut == '\"' &&
				value.charAt(value.length()-1) == cut)
				value =value.substring(1, value.length()-1);
		}
		try {
			String wrName = name.trim();
			// The "CONNECTION." prefix is matched in any case, but the suffixes below are matched
			// as written. For example, "Connection.ORA1.DBTYPE" gives the connection ORA1.
			if (wrName.toUpperCase().startsWith("CONNECTION.") ) {
				if (wrName.endsWith(".DBTYPE"))
				{
					String connectionName =wrName.substring("CONNECTION.".length(), wrName.length()-".DBTYPE".length());
					// "*" sets the default database type for all connections instead of
					// registering one connection.
					if ("*".equals(connectionName))
						MIRInformaticaPowerCenterImport.defaultDbType = value;
					else {
						Util.getConnectionModel(connectionName, value, (byte) 0, value);
					}
					final MIRDataStoreVersion datastoreversion = Util.getDataStoreVersion(value, null);
					// An unknown database type is reported through a MIRException, which the catch
					// below only logs.
					if (datastoreversion == null  || !datastoreversion.isValid())
						throw new MIRException(MBI_IPC.WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS.getMessage(wrName, val));
				}
				else if  (wrName.endsWith(".DEFAULTPATH"))
				{
					String connectionName =wrName.substring("CONNECTION.".length(), wrName.length()-".DEFAULTPATH".length());
					MIRInformaticaPowerCenterImport.bridgeInstance.getConnectionProperties(connectionName).defaultPath = new String(value);
				}
				else if  (wrName.endsWith(".ALIAS"))
				{
					String connectionName =wrName.substring("CONNECTION.".length(), wrName.length()-".ALIAS".length());
					MIRInformaticaPowerCenterImport.bridgeInstance.getConnectionProperties(connectionName).alias = new String(value);
				}
				else if  (wrName.endsWith(".SCHEMA"))
				{
					String connectionName =wrName.substring("CONNECTION.".length(), wrName.length()-".SCHEMA".length());
					MIRInformaticaPowerCenterImport.bridgeInstance.getConnectionProperties(connectionName).defaultSchema = new String(value);
				}
			}
			else if (wrName.equals(STATIC_DIRECTORY_PREFIX)) {
				MIRInformaticaPowerCenterImport.parameterFilePathPrefix = value;
			}
			else {
				// A name like "m1.$$P" is tied to a mapplet: cntxName becomes "m1" and the stored
				// name "$$P". The split is at the first ".$".
				int lastDot = wrName.indexOf(".$");
				if (lastDot > 0) {
					String cntxName = wrName.substring(0, lastDot);
					wrName = wrName.substring(lastDot +1);
					MIRParameterContext contextMapplet = null;
					MIRAnyParameterContext rootParam =null;
					// The mapplet context is placed under the unnamed root of the model or of the
					// current context, depending on the type of the current context. For any other
					// type, rootParam stays null and the value is dropped.
					if (context.isInstanceOf((short) 258)){
						rootParam = (MIRAnyParameterContext)
								this.getParameterModel().getParameterContext("");
						if (rootParam == null) {
							rootParam = new MIRAnyParameterContext();
							this.getParameterModel().addParameterContext(rootParam);
						}
					}
					else if (context.isInstanceOf((short) 303)){
						rootParam = (MIRAnyParameterContext) ((MIRParameterContext) context).getChildParameterContext("");
						if (rootParam == null) {
							rootParam = new MIRAnyParameterContext();
							((MIRParameterContext) context).addChildParameterContext(rootParam);
						}
					}
					if (rootParam != null)
						contextMapplet = getParameterContext(rootParam, cntxName, (short) 283, "MAPPLET");
					if (contextMapplet != null)
						super.setParameterValue(contextMapplet, wrName, value);
				}
				else if (wrName.length()> 0) {
					// Plain names get the "$$" prefix and upper case, so "myVar" becomes
					// "$$MYVAR". Names starting with $, names wrapped in ~, and the three built-in
					// time names are kept as they are.
					if (wrName.charAt(0) != '$' && 
						!(wrName.charAt(0) == '~' && 
						  wrName.charAt(wrName.length()-1) == '~') && 
						!wrName.equals("SESSSTARTTIME") &&
						!wrName.equals("SYSDATE") &&
						!wrName.equals("WORKFLOWSTARTTIME"))
						wrName = "$$"+wrName.toUpperCase();
					super.setParameterValue(context, wrName, value);
				}
			}
		} catch (MIRException e) {
			MBI_IPC.DEBUG_ERROR.log(new Object[] {e.getMessage(), e.toString()});
		}
	}
	
	/**
	 * Finds a top-level context of the model by name, creating it only when absent. Type and
	 * native type are set only when it is created, so an existing context keeps its own.
	 */
	MIRNamedParameterContext getParameterContext(MIRDiModel theContext, String theName, short type, String nativeType) {
		MIRNamedParameterContext theParameterContext = (MIRNamedParameterContext)theContext.getParameterContext(theName);
		if (theParameterContext ==  null) {
			theParameterContext = new MIRNamedParameterContext();
			theParameterContext.setName(theName);
			theParameterContext.setContextElementType(type);
			theParameterContext.setNativeType(nativeType);
			theContext.addParameterContext(theParameterContext);
		}
		return theParameterContext;
	}
	
	/**
	 * Same as the four-argument form with an empty native type.
	 */
	MIRNamedParameterContext getParameterContext(MIRParameterContext theContext, String theName, short type) {
		return getParameterContext(theContext, theName, type, "");
	}
	
	/**
	 * Finds a child of an existing context by name, creating and attaching it only when absent.
	 */
	MIRNamedParameterContext getParameterContext(MIRParameterContext theContext, String theName, short type, String nativetype) {
		MIRNamedParameterContext theParameterContext = (MIRNamedParameterContext)theContext.getChildParameterContext(theName);
		if (theParameterContext ==  null) {
			theParameterContext = new MIRNamedParameterContext();
			theParameterContext.setName(theName);
			theParameterContext.setContextElementType(type);
			theParameterContext.setNativeType(nativetype);
			theContext.addChildParameterContext(theParameterContext);
		}
		return theParameterContext;
	}
	
}
