/*
 * Turns the chosen named set of a Talend job's context parameters into JavaScript so that
 * parameter expressions can be evaluated, and into parameter definitions for the model. The
 * project-item constructor picks the named set, or the process default when it is missing. It
 * builds one Parameter per entry, holding its value as script source text, and takes the value
 * from a linked repository context when that context has the same named set and parameter.
 * mergeFrom, overrideParameter and the file overrides then replace values and mark them as
 * overrides. initJavaScriptClass must run before parseContextEntriesEx: it evaluates the shared
 * script loaded once at class load, then a generated ContextClass holding the current values.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.MIRException;
import MITI.bridges.Talend.Common.Wrappers.ContextParameterTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.ContextTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRParameterDefinition;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class ContextProcessor {

	/**
	 * Written into the generated script as the jobName variable and used in warning and debug
	 * messages.
	 */
	private String jobName = "";
	/**
	 * Text of every .js file in the template directory, read once for the class and evaluated into
	 * each instance's own engine.
	 */
	private static StringBuilder staticCode = null;

	// map of parameters {name,value}
	Map<String, Parameter> contextParameters = new HashMap<>();
	/**
	 * Resolves repository context ids to project items; only the project-item and copy
	 * constructors set it.
	 */
	ProjectStructure _structure = null;
	/**
	 * Static, so it is shared by all instances and jobs; an id is stored only once it resolves to
	 * a project item.
	 */
	private static Map<String, ContextTypeWrapper> repositoryContextCacheById = new HashMap<String, ContextTypeWrapper>();
	/**
	 * Name of the chosen named set, or "Unknown" when the process has none; used to find the same
	 * set in repository contexts.
	 */
	private String namedSetName = "";
	
	public String getContextName() {
		return namedSetName;
	}

	private boolean isInitialized = false;
	private RepositoryContextImport contextImport;


	static {
		// as the Snowflake import does: each job's JavaScript engine warns on stderr of no compilation unless told not to
		System.setProperty("polyglot.engine.WarnInterpreterOnly", "false");
		// Runs once at class load, so later instances reuse the same text without touching the
		// disk.
		staticCode = loadJsFiles();
	}

	/**
	 * One context parameter whose value is kept as script source, so a String abc is stored with
	 * its quotes, as "abc".
	 */
	static class Parameter {
		public Parameter(ContextParameterTypeWrapper param) {
			// Formats and type-checks the raw value, escaping backslashes and quotes.
			value = getDesignParameterValue(param.getName(), param.getRawValue(), param.getType(), true);
			name = param.getName();
			type = param.getType();
			comment = param.getComment();
		}
		
		private Parameter() {
		}
		/**
		 * Stays null for built-in parameters and for ids that resolve to no repository context.
		 */
		private String repositoryContextId = null;
		String comment;
		String value;
		String name;
		String type = "id_String";
		boolean isOverride = false;

		
		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getComment() {
			return comment;
		}

		String repositoryContextName;

		public String getRepositoryContextName() {
			return repositoryContextName;
		}

		public boolean isOverride() {
			return isOverride;
		}

		public void setOverride(boolean isOverride) {
			this.isOverride = isOverride;
		}

		/**
		 * Copies field by field, so the copy constructor gets parameters it can override without
		 * changing the original.
		 */
		@Override
		protected Object clone() throws CloneNotSupportedException {
			Parameter param = new Parameter();
			param.isOverride = this.isOverride;
			param.name = this.name;
			param.type = this.type;
			param.value = this.value;
			param.comment = this.comment;
			param.repositoryContextName = this.repositoryContextName;
			param.repositoryContextId = this.repositoryContextId;
			return param;
		}

		public void setRepositoryContextName(String repositoryContextName) {
			this.repositoryContextName = repositoryContextName;
		}

		public MIRParameterDefinition toParameterDefinition() {
			return toParameterDefinition(this);
		}

		/**
		 * Rewrites every literal "context." as "context_", so a value such as context.host + "/x"
		 * becomes context_host + "/x". The native type carries the repository context name, which
		 * is "Built-in" for parameters without one.
		 */
		public static MIRParameterDefinition toParameterDefinition(Parameter p) {
			MIRParameterDefinition d = new MIRParameterDefinition();
			d.setName(p.getName());
			d.setValue(p.getValue().replaceAll("context\\.", "context_"));
			d.setDescription(p.getComment());
			d.setNativeType(p.getRepositoryContextName());
			return d;
		}

		String getRepositoryContextId() {
			return repositoryContextId;
		}

		void setRepositoryContextId(String repositoryContextId) {
			this.repositoryContextId = repositoryContextId;

		}
	}

	/**
	 * Copies each parameter through clone, so overrides on the copy leave the original unchanged.
	 * The copy gets a new engine and starts uninitialized, so initJavaScriptClass has to run on it
	 * again.
	 */
	public ContextProcessor(ContextProcessor original) {
		this.jobName = original.jobName;
		this.namedSetName = original.namedSetName;
		this._structure = original._structure;
		this.contextImport = original.contextImport;
		contextParameters = original.contextParameters.entrySet().stream()
				.collect(Collectors.toMap(k -> k.getKey(), v -> {
					try {
						return (Parameter) v.getValue().clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
						return new Parameter();
					}
				}));
	}

	/**
	 * Leaves the parameter map empty and _structure null.
	 */
	public ContextProcessor(String jobName) {
		this.jobName = jobName;
	}
	
	public ContextProcessor(ProjectStructure.ProjectItem projectItem, String namedSet, RepositoryContextImport contextImport) {
		this.jobName = projectItem.getName();
		this._structure = projectItem.getFolder().getStructure();

		ContextTypeWrapper.NamedParameterSet defaultContext = getContext(projectItem, namedSet);
		// namedSetName must be set before loadDesignParameters, which reads it to find the
		// matching set in each repository context.
		this.namedSetName = defaultContext!=null ? defaultContext.getName() : "Unknown";
		this.contextParameters = loadDesignParameters(defaultContext);
		this.contextImport = contextImport;
	}
	
	/**
	 * When true, buildClassForContext skips its debug dump of the generated script.
	 */
	boolean silentClass = false;

	/**
	 * Makes each value the quoted text of its own reference, so host becomes "context.host" and
	 * evaluated expressions yield names instead of values.
	 */
	public void setValuesToNames() {
		for (Parameter parameter : contextParameters.values()) {
			parameter.setValue("\"context." + parameter.getName() + "\"");
		}
		silentClass  = true;
	}
	
	/**
	 * Last script generated for this context, kept for the warning message when its evaluation
	 * fails.
	 */
	String buildClassForContext = "";
	
	/**
	 * The shared script is evaluated first because the generated class calls TalendString, which
	 * the generated text does not define. Both failures are only logged as warnings, and the
	 * processor is marked initialized either way.
	 */
	public void initJavaScriptClass() {
		try {
			engine.eval(staticCode.toString());
		} catch (Exception e) {
			MBI_TALEND.WARN_JS_EVALUATION_ERROR.log(staticCode.toString(), e.getMessage(), "project's JavaScript", jobName);
		}
		buildClassForContext = buildClassForContext();
		try {
			engine.eval(buildClassForContext);
		} catch (Exception e1) {
			MBI_TALEND.WARN_JS_EVALUATION_ERROR.log(buildClassForContext, e1.getMessage() , "job's JavaScript", jobName);
		}

		this.isInitialized = true;
	}

	public boolean isInitialized() {
		return isInitialized;
	}


	/**
	 * An empty or null named set selects the process default. A named set that is not found also
	 * falls back to the default, with a warning logged only when a default exists and the job has
	 * a name.
	 */
	private static ContextTypeWrapper.NamedParameterSet getContext(ProjectStructure.ProjectItem projectItem, String namedSet) {
		String name = projectItem.getName();
		ProcessTypeWrapper process = projectItem.getProcess();
		ContextTypeWrapper.NamedParameterSet defaultContext = null;
		if (namedSet != null && !namedSet.isEmpty()) {
			defaultContext = process.getContext(namedSet);
			if (defaultContext == null) {
				defaultContext = process.getDefaultContext();
				if (defaultContext != null && name != null) {
					String fn = defaultContext.getName();
					MBI_TALEND.WARN_USER_CONTEXT_NOT_FOUND.log(namedSet, fn, name);
				}
			}
		}else {
			defaultContext = process.getDefaultContext();
		}
		return defaultContext;
	}

	/**
	 * Parameters are keyed by name, so a duplicate name keeps the last entry. An empty repository
	 * id, or one that resolves to nothing, leaves the parameter "Built-in" with a null id. A
	 * resolved context names the parameter and supplies its value when its set of the same name
	 * has a parameter with the same name.
	 */
	private Map<String, Parameter> loadDesignParameters(ContextTypeWrapper.NamedParameterSet context) {
		Map<String, Parameter> parameters = new HashMap<>();
		if (context != null) {
			List<ContextParameterTypeWrapper> params = context.getParameters();
			for (ContextParameterTypeWrapper param : params) {
				Parameter entry = new Parameter(param);
				parameters.put(entry.getName(), entry);
				String cId = param.getRepositoryContextId();
				String rcId = cId;
				String rn = "Built-in";
				ContextTypeWrapper repositoryContext = null;
				// Assumes the wrapper gives a non-null id, empty for built-in parameters.
				if (!cId.isEmpty()) {
					repositoryContext = getRepositoryContext(cId);
				}
				if (repositoryContext != null) {
					rn = repositoryContext.getName();
					ContextTypeWrapper.NamedParameterSet namedContext = repositoryContext.getNamedParameterSet(namedSetName);
					if (namedContext != null) {
						ContextParameterTypeWrapper contextParameterTypeWrapper = namedContext.getParameters().stream()
								.filter(p -> p.getName().equals(param.getName())).findAny().orElse(null);
						if (contextParameterTypeWrapper != null) {
							entry.setValue(getDesignParameterValue(contextParameterTypeWrapper.getName(),
									contextParameterTypeWrapper.getRawValue(), contextParameterTypeWrapper.getType(),
									true));
						}
					}
				}else {
					rcId = null;
				}
				entry.setRepositoryContextName(rn);
				entry.setRepositoryContextId(rcId);
			}
		}
		return parameters;
	}

	/**
	 * Looks in the static cache first, then asks the project structure; an unknown id returns null
	 * and is not cached.
	 */
	protected ContextTypeWrapper getRepositoryContext(String cId) {
		ContextTypeWrapper repository = repositoryContextCacheById.get(cId);
		if (repository == null) {
			ProjectStructure.ProjectItem projectItemById = _structure.getProjectItemById(cId);
			if (projectItemById != null) {
				repository = projectItemById.getContext();
				repositoryContextCacheById.put(cId, repository);
			}
		}
		return repository;
	}

	/**
	 * Only names present in both processors are touched. The other processor's values are already
	 * formatted, so they are copied as they are and marked as overrides, and names found only in
	 * the other processor are ignored.
	 */
	public void mergeFrom(ContextProcessor contextProcessor) {
		BLIB.DBG_DEBUG.log("Merging from context " + contextProcessor.jobName);
		for (Map.Entry<String, Parameter> entry : contextProcessor.contextParameters.entrySet()) {
			Parameter parameter = this.contextParameters.get(entry.getKey());
			if (parameter != null) {
				parameter.setValue(entry.getValue().getValue());
				parameter.setOverride(true);
			}
		}
	}

	/**
	 * An unknown key is ignored. A known one gets the raw value formatted for its type, so abc for
	 * an id_String parameter becomes "abc".
	 */
	public void overrideParameter(String key, String value) {
		Parameter parameter = this.contextParameters.get(key);
		if (parameter != null) {
			parameter.setValue(value);
			String v = value;
			parameter.setValue(formatValue(v , parameter.getType(), true));
			parameter.setOverride(true);
		}
	}
	
	/**
	 * Throws IllegalStateException until initJavaScriptClass has run, because the engine would not
	 * yet define context.
	 */
	public String parseContextEntriesEx(String expression) {
		if (!this.isInitialized()) {
			throw new IllegalStateException("Context is not initialized");
		}
		return parseContextEntries(expression, false);
	}

	/**
	 * Strips one pair of surrounding quotes, so "abc" becomes abc, while inner quotes stay.
	 */
	public String removeQuotes(INodeType node, String expressionFinal) {
		if ( expressionFinal.startsWith("\"") && expressionFinal.endsWith("\"") ) {
			expressionFinal = expressionFinal.substring(1, expressionFinal.length()-1);
		}
		return expressionFinal;
	}

	
	/**
	 * Null or empty input is returned as given. When evaluation fails or yields null, the original
	 * expression is returned. With skipProjectJS, a non-empty result such as abc is wrapped as
	 * "abc".
	 */
	public String parseContextEntries(String expression, boolean skipProjectJS) {
		String expressionFinal = "";
		if (expression != null && !expression.isEmpty()) {
			BLIB.DBG_DEBUG.log("Input Expression:\n" + expression);

			String evaluateInput = evaluateExpression(expression);
			if (evaluateInput == null) {
				evaluateInput = expression;
			}else {
				if ( skipProjectJS && !evaluateInput.isEmpty()) {
					evaluateInput = "\"" + evaluateInput + "\"";
				}
			}
			
			expressionFinal = evaluateInput;
		}else {
			expressionFinal = expression; 
		}
		return expressionFinal;

	}
	
	/**
	 * Delegates with skipProjectJS false, so results come back unwrapped.
	 */
	public String parseContextEntries(INodeType node, String expression){
		return parseContextEntries(expression, false);
	}

	/**
	 * For example, host of type id_String with value "db" gives this.host = new
	 * TalendString("db"); port of type id_Integer with value 5432 gives this.port = new
	 * Number(5432). Any other type inserts the value text as it is.
	 */
	private String buildClassForContext() {
		StringBuilder contextClassBuilder  = new StringBuilder();
		contextClassBuilder.append("var jobName=\"" + jobName + "\";\n");
		// Fixed values so that expressions referring to pid or projectName still evaluate.
		contextClassBuilder.append("var pid=1;\n");
		contextClassBuilder.append("var projectName=\"projectName\";\n");
		contextClassBuilder.append("function ContextClass() {\n");
		contextClassBuilder.append("this.getProperty = function(name) {\n");
		contextClassBuilder.append("\treturn context[name];\n");
		contextClassBuilder.append("}\n");

		for (Parameter parameter : contextParameters.values()) {
			String name = parameter.getName();
			String value = parameter.getValue();
			String type = parameter.getType();
			switch (type) {
			case "id_String":
				contextClassBuilder.append(String.format("this.%s = new TalendString(%s);\n", name, value));							
				break;
			case "id_Double":
			case "id_Integer":
				contextClassBuilder.append(String.format("this.%s = new Number(%s);\n", name, value));							
				break;
			default:
				contextClassBuilder.append(String.format("this.%s = %s;\n", name, value));				
				break;
			}
		}
		contextClassBuilder.append("}\n");
		contextClassBuilder.append("var context = new ContextClass();\n");
		
		// The additional script is appended after context exists, so it can refer to it.
		if ( MIRTalendImport._options != null ) {
			contextClassBuilder.append( MIRTalendImport._options.getAdditionalScript() );
		}
		
		if (!silentClass) {
			BLIB.DBG_DEBUG.log("Building context class\r\n" + contextClassBuilder.toString());
		}
		return contextClassBuilder.toString();
	}

	public void applyParameterFiles() {
	}
	
	
	/**
	 * Looks up an override by file key, parameter name and repository id. A found value is checked
	 * and then formatted, so " \"42\" " for an id_Integer parameter becomes 42, and the parameter
	 * is marked as an override.
	 */
	private void applyParameterFiles( String fileKey) {
		//Apply overriden parameters:
		for (Parameter parameter : contextParameters.values()) {
			String overrideValue = MIRTalendImport.fileParameters.getOverrideValue(fileKey, parameter.getName(), parameter.getRepositoryContextId());
			if (overrideValue != null) {
				String value = checkType(parameter.getName(), parameter.getType(), overrideValue);
				value = formatValue(value , parameter.getType(), true);
				parameter.setOverride(true);
				parameter.setValue(value);
			}else {
				String repositoryContextId = parameter.getRepositoryContextId();
				if (repositoryContextId != null) {
				}
			}
		}
	}

	

	/**
	 * For example, type id_Integer with value abc gets no quotes from formatValue, then fails the
	 * number parse in checkType and becomes the text null.
	 */
	public static String getDesignParameterValue(String name, String value, String type, boolean escapeChars) {
		return checkType(name, type, formatValue(value, type, escapeChars));
	}

	/**
	 * String-like types are quoted, and a value already wrapped in quotes is unwrapped first so
	 * that "x" is not quoted twice. Number and boolean types are left unquoted for checkType.
	 */
	private static String formatValue(String value, String type, boolean escapeChars) {
		String quote = "";
		if (type.equals("id_Character") || type.equals("id_String") || type.equals("id_Password")
				|| type.equals("id_Directory") || type.equals("id_File") || type.equals("id_Date")
				|| type.equals("id_Object") || type.equals("id_List Of Value")) {
			quote = "\"";
			//avoid double quotes if pid file is used with quotes.
			if (value != null && !value.isEmpty() && value.endsWith("\"") && value.startsWith("\"") && value.length() > 1)
				value = value.substring(1, value.length()-1);
		}
		
		String datePrefix = "";

		// Backslashes are escaped before quotes, so the backslashes added for quotes are not
		// doubled; a"b becomes a\"b.
		String valueStr = escapeChars && value != null ? value.replace("\\", "\\\\").replace("\"", "\\\"") : value;
		// drop the date pattern that precedes ';' in escaped date values
		if (escapeChars && value != null && type.equals("id_Date")) {
			int indexOf = valueStr.indexOf(';');
			if (indexOf>0) {
				valueStr = valueStr.substring(indexOf + 1);
			}
		}
		// Removes $EMPTY$ markers, so a String value of $EMPTY$ ends as an empty quoted string.
		valueStr = valueStr.replaceAll("\\$EMPTY\\$", "");
		return datePrefix + quote + valueStr + quote;
	}

	/**
	 * Reads only top-level .js files, in the order listFiles returns them, each preceded by a
	 * comment line with its path. A file that cannot be read is logged and skipped, and a failure
	 * to find the template directory leaves the text empty.
	 */
	private static StringBuilder loadJsFiles() {
		StringBuilder builder = new StringBuilder();
		try {
			File dir = new File(MIRSetup.getDefault().getBridgeTemplateDirectory(), "Talend/js/");
			File[] files = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return !pathname.isDirectory() && pathname.getName().endsWith(".js");
				}
			});
			for (File file : files) {
				try {
					String content = new String(Files.readAllBytes(Paths.get(file.getAbsolutePath())));
					builder.append(System.lineSeparator() + "//" + file.getAbsolutePath() + System.lineSeparator());
					builder.append(content);
				} catch (IOException e) {
					BLIB.DBG_DEBUG.log(e, e.getMessage());
				}
			}
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}

		BLIB.DBG_DEBUG.log("Project javaScript:" + builder);
		return builder;
	}

	/**
	 * For example, (String)context.host.getTime(); is reduced to context.host before evaluation.
	 * Any exception is logged and gives null, which makes parseContextEntries fall back to the
	 * original expression.
	 */
	private String evaluateExpression(String expression) {
		String execute = null;
		String exp = expression;

		try {
			exp = removeTypeCasting(exp);
			exp = exp.trim();
			exp = exp.replaceAll("\\.getTime\\(\\)", "");
			if (exp.endsWith(";")) {
				exp = exp.substring(0, exp.length() - 1);
			}
			
			execute = executeEx(exp);
		} catch (Exception e) {
			BLIB.DBG_DEBUG.log(String.format("Failed to evaluate '%s',\njob name: '%s',Expression:\n%s", e.toString(), jobName , exp));	
		}
		return execute;
	}

	// Replaces globalMap lookups and strips Java type casts so the expression can be evaluated as JavaScript
	public static String removeTypeCasting(String input) {
		// Spaces inside the parentheses are matched too, so ( Integer ) context.port becomes "
		// context.port".
		if (input != null && !input.isEmpty()) {
			input = TalendHelper.replaceGlobalMap(input);
			return input.replaceAll("\\(\\s*(?:boolean|Boolean|byte|Byte|char|Character|short|Short|int|Integer|long|Long|float|Float|double|Double|String|Date)\\s*\\)", "");
		}
		return input;
	}

	/**
	 * One engine per processor keeps each job's context and globals apart from other jobs'.
	 */
	ScriptEngine engine = new ScriptEngineManager().getEngineByName("graal.js");
	
	/**
	 * A Map result gives the value of its first entry as iterated, any other non-null result gives
	 * its toString, and a null result gives null.
	 */
	public String executeEx(String script) throws Exception{
		StringBuffer buff = new StringBuffer();
		buff.append(script);
		BLIB.DBG_DEBUG.log(buff.toString());

        Object result = engine.eval(buff.toString());
        String evaluatedResult = null;
        if(result instanceof Map){
            Map map = (Map) result;
            Iterator<Map.Entry> iterator = map.entrySet().iterator();

            if(iterator.hasNext()){
                Map.Entry entry = iterator.next();
                evaluatedResult = entry.getValue().toString();
            }
        } else if(result!=null){
        	evaluatedResult = result.toString();
        }
        
        return evaluatedResult; 
	}

	
	/**
	 * With exportOverriden, only overridden parameters are returned. For a parameter with a
	 * repository context that is not in a joblet design folder and has this named set, the value
	 * is replaced by a reference built from the context name, the parameter name and the named
	 * set.
	 */
	public Set<MIRParameterDefinition> getParameterDefinitions(boolean exportOverriden) {
		Set<MIRParameterDefinition> definitions = new HashSet<MIRParameterDefinition>();
		for (Parameter parameter : contextParameters.values()) {

			if (exportOverriden && !parameter.isOverride()) {
				continue;
			}
			MIRParameterDefinition definition = parameter.toParameterDefinition();
			String repositoryContextId = parameter.getRepositoryContextId();
			if (repositoryContextId != null && !repositoryContextId.isEmpty()) {
				ProjectStructure.ProjectItem projectItemById = _structure.getProjectItemById(parameter.getRepositoryContextId());
				if (projectItemById != null
						&& projectItemById.getFolderType() != DirectoryProcessor.TalendFolderType.JobletDesign) {
					ContextTypeWrapper repositoryContext = getRepositoryContext(repositoryContextId);
					if (repositoryContext.getNamedParameterSet(namedSetName) != null) {
						definition.setValue(RepositoryContextImport.formatReference(
								parameter.getRepositoryContextName(), parameter.getName(), namedSetName));
					}

				}
			}

			
			
			definitions.add(definition);
		}
		return definitions;
	}
	
	/**
	 * Number types are trimmed and unquoted, so "12" becomes 12. Text that does not parse as a
	 * float becomes the text null, while valid text is kept as written, so 1e3 stays 1e3. For
	 * booleans, anything but exactly true or false, including TRUE or empty, becomes false.
	 */
	public static String checkType(String name, String type, String value) {
		boolean isNumber = type.equals("id_Double") || type.equals("id_Float") || type.equals("id_BigDecimal")	|| type.equals("id_Integer") ||
                type.equals("id_Long") || type.equals("id_Short");
		
		boolean isBoolean = type.equals("id_Boolean");
		
		if ( isNumber || isBoolean) {
			value = value.trim();

			if ( value.startsWith("\"") && value.endsWith("\"") ) {
				value = value.substring(1, value.length() - 1);
			}
			try {
				if (isNumber && (Float.valueOf(Float.parseFloat(value)) > 0)) {}
			} catch(NumberFormatException e){
				value = "null";
			}
		}
		
		if (isBoolean) {
			if ( value != null && !value.isEmpty()) {
				if (!(value.equals("false") || value.equals("true"))) {
					value = "false";
				}
			}else {
				value = "false";	
			}
		}
		
		return value;
	}
	
	/**
	 * Each distinct repository id is handled once, and nothing is attached without a
	 * contextImport. When the file parameters hold a model named like the repository content and
	 * that model has no content, a runtime content named name + ".runtime" with native type
	 * {RUNTIME} is created in the item's folder. It gets the model and is saved, and then it is
	 * attached next to the design content.
	 */
	public void attachRepositoryContextModels(MIRDiDesignContent mirContext) throws MIRException {
		Set<String> cIds = new HashSet<String>();
		for (Parameter parameter : contextParameters.values()) {
			String repositoryContextId = parameter.getRepositoryContextId();
			if (repositoryContextId != null ) {
				if (contextImport != null && !cIds.contains(repositoryContextId)) {
					cIds.add(repositoryContextId);
					MIRDiDesignContent repositoryCtxContent = contextImport.getRepositoryCtxContent(repositoryContextId);				
					if ( repositoryCtxContent != null ) {
						mirContext.addParameterDiDesignContent(repositoryCtxContent);
						
						String name = repositoryCtxContent.getName();
						MIRDiModel contextModelByName = MIRTalendImport.fileParameters.getContextModelByName(name);
						if (contextModelByName != null) {
							MIRDiDesignContent runtimeCtx = (MIRDiDesignContent) contextModelByName.getContent();
					    	if ( contextModelByName != null && runtimeCtx == null) {
					    	  	ProjectStructure.ProjectItem item = contextImport.getRepositoryContextItem(repositoryContextId);
					            if (item != null) {
					            	MIRFolder targetMIRFolder = DirectoryProcessor.getTargetMIRFolder(item);
					            	runtimeCtx = DirectoryProcessor.createDiContent(item);
					            	runtimeCtx.setNativeId("");
					            	runtimeCtx.setName(name + ".runtime");
					            	targetMIRFolder.addFolderContent(runtimeCtx);
									MIRTalendImport.createMetadataOrigin(contextModelByName);
					            	runtimeCtx.addModel(contextModelByName);
					            	runtimeCtx.setNativeType("{RUNTIME}");
					            	MIRTalendImport.saveModel(runtimeCtx);
					            }							

					    	}
				    		if (runtimeCtx !=null ) {
				    			mirContext.addParameterDiDesignContent(runtimeCtx);
				    		}							
						}
					}
				}
			}
		}	
	}	
	
}
