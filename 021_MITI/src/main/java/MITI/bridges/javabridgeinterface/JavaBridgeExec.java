/*
 * Runs a model bridge in a separate JVM whose main class is JavaBridge, and optionally runs a user
 * script before and after it. Each public entry point first reads the "Miscellaneous" option to
 * adjust the Java executable, JVM options, environment and scripts, then calls exec. exec writes
 * an XML request file, builds the child command line through buildCommandLine, starts the process
 * and turns any nonzero exit code into a MIRException. Only javaImport and javaExport run the pre
 * and post scripts; if exec throws, the post script does not run. Option and environment state
 * builds up on the instance across calls.
 */
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.mimb.MIRModelBridgeInterface;
import MITI.bridges.mimb.MimbMessageLogOutputStream;
import MITI.bridges.mimb.MimbUtf8PrintStream;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.JBDG;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.Encryption;
import MITI.util.Exec;
import MITI.util.MiscParams;
import MITI.util.XmlUtil;
import MITI.util.config.MitiLocale;
import MITI.util.file.FileUtil;
import MITI.util.file.PropertyFile;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class JavaBridgeExec extends Exec {
  public static final String JAVA_VERSION_7 = "1.7";
  public static final String JAVA_VERSION_8 = "1.8";

  /**
   * Always JavaBridge.class; its name is the main class on the child command line.
   */
  private Class<?> mainClass;
  private MIRLogger logger;
  /**
   * Null until it is set by setJavaExe or "-java.executable", or filled from the setup's Java
   * executable when exec first runs.
   */
  private String javaExe;
  /**
   * Sent as the request's "javaVersion" attribute; it is not the detected runtime version, which
   * exec reads separately.
   */
  private String javaVersion;
  private ClassPath userClassPath;
  /**
   * Each "-java.memory" or "-java.parameters" value is appended here with a leading space, so it
   * accumulates across calls.
   */
  private String javaUserOptions = "";
  /**
   * Complete "-Dname=value" strings, added after the -Dmimb.* properties on the command line.
   */
  private List<String> javaProperties;
  /**
   * Created on first use; its entries override every other variable exec sets for the child
   * process.
   */
  private Map<String, String> userEnvironment;
  private static final String IMPORT_COMMAND = "Import";
  private static final String EXPORT_COMMAND = "Export";
  private static final String BROWSE_COMMAND = "Browse";
  private static final String TEST_COMMAND = "Test";
  private static final String DATAQUALITY_COMMAND = "DataQuality";
  private BridgeEnvironment bridgeEnvironment;
  private String preScript = null;
  private String postScript = null;

  private String bridgeClass;

  /**
   * bridgeClass goes into the request's "bridge" and "aliasId" attributes, not onto the command
   * line.
   */
  public JavaBridgeExec(MIRLogger logger, String bridgeClass, ClassPath userClassPath, BridgeEnvironment bridgeEnvironment, String javaVersion)
    throws MIRException {
    this.logger = logger;
    this.userClassPath = userClassPath;
    this.javaVersion = javaVersion;
    this.bridgeClass = bridgeClass;
    this.mainClass = JavaBridge.class;
    this.javaProperties = new ArrayList<>();
    this.bridgeEnvironment = bridgeEnvironment;
  }

  /**
   * Uses "1.7" as the requested Java version.
   */
  public JavaBridgeExec(MIRLogger logger, String bridgeClass, ClassPath userClassPath, BridgeEnvironment bridgeEnvironment) throws MIRException {
    this(logger, bridgeClass, userClassPath, bridgeEnvironment, JAVA_VERSION_7);
  }

  /**
   * Builds the metadata origin before the pre script runs, and runs the post script only if the
   * bridge process exits with 0.
   */
  public void javaImport(File cppModelRequestFile, MimbOptions dmabOptions, BridgeSpecification specification) throws MIRException {
    configureMiscellaneousOptions(dmabOptions);
    MIRMetadataOrigin metadataOrigin = generateMetadataOrigin(specification);
    execScript(preScript);
    exec(IMPORT_COMMAND, cppModelRequestFile, dmabOptions, this.bridgeEnvironment.getValidationLevel(), "", metadataOrigin, null);
    execScript(postScript);
  }

  public void javaExport(File fileName, MimbOptions options) throws MIRException {
    configureMiscellaneousOptions(options);
    execScript(preScript);
    exec(EXPORT_COMMAND, fileName, options, MIRValidationLevel.NONE, "", null, null);
    execScript(postScript);
  }

  /**
   * Always uses the BROWSE validation level and runs no scripts.
   */
  public void javaBrowse(File cppModelRequestFile, MimbOptions dmabOptions, BridgeSpecification specification, String browseParameter)
    throws MIRException {
    configureMiscellaneousOptions(dmabOptions);
    MIRMetadataOrigin metadataOrigin = generateMetadataOrigin(specification);
    exec(BROWSE_COMMAND, cppModelRequestFile, dmabOptions, MIRValidationLevel.BROWSE, browseParameter, metadataOrigin, null);
  }

  public void javaTest(MimbOptions options) throws MIRException {
    configureMiscellaneousOptions(options);
    exec(TEST_COMMAND, null, options, MIRValidationLevel.NONE, "", null, null);
  }

  public void javaDataQuality(MimbOptions options, DataQualityOptions dataQualityOptions) throws MIRException {
    configureMiscellaneousOptions(options);
    exec(DATAQUALITY_COMMAND, null, options, MIRValidationLevel.NONE, "", null, dataQualityOptions);
  }

  public void setJavaExe(String javaExe) {
    this.javaExe = javaExe;
  }

  public void setJavaUserOptions(String javaUserOptions) {
    this.javaUserOptions = javaUserOptions;
  }

  /**
   * Does nothing when the options have no "Miscellaneous" value.
   */
  private void configureMiscellaneousOptions(MimbOptions dmabOptions) throws MIRException {
    String DMABmiscellaneousParams = dmabOptions.getOptionValue("Miscellaneous", false);
    if (DMABmiscellaneousParams != null) {
      configureMiscellaneousOptions(DMABmiscellaneousParams);
    }
  }

  private void configureMiscellaneousOptions(String miscellaneous) throws MIRException {
    MiscParams miscParams = MiscParams.parse(miscellaneous);

    // A quoted path has every double quote removed, for example "\"C:\\jre\\bin\\java.exe\""
    // becomes C:\jre\bin\java.exe; the path is used only if that file exists, otherwise the
    // earlier javaExe stays.
    String javaRunExecutable = miscParams.getValue("-java.executable");
    if (javaRunExecutable != null && !javaRunExecutable.isEmpty()) {
      if (javaRunExecutable.startsWith("\"")) {
        javaRunExecutable = javaRunExecutable.replace("\"", "");
      }
      File javaRun = new File(javaRunExecutable);
      if (javaRun.exists()) {
        this.javaExe = javaRunExecutable;
      }
    }

    String javaMemory = miscParams.getValue("-java.memory");
    if (javaMemory != null && !javaMemory.isEmpty()) {
      // For example "-java.memory 4g" adds " -Xmx4g"; buildCommandLine keeps the first -Xmx it
      // meets, so this wins over a -Xmx in the setup's Java options.
      this.javaUserOptions += " -Xmx" + javaMemory;
    }

    String javaParameters = miscParams.getValue("-java.parameters");
    if (javaParameters != null && !javaParameters.isEmpty()) {
      this.javaUserOptions += " " + javaParameters;
    }

    // Each mapped pair goes into userEnvironment and later overrides the variables exec sets.
    Map<String, String> envMap = miscParams.getMappedValues("-environment.variable");
    if (envMap != null) {
      for (Map.Entry<String, String> mapEntry : envMap.entrySet()) {
        setEnvironmentProperty(mapEntry.getKey(), mapEntry.getValue());
      }
    }

    // Blank values leave an earlier script setting in place.
    String preScriptStr = miscParams.getValue("-prescript");
    if (preScriptStr != null && !preScriptStr.isEmpty()) {
      preScript = preScriptStr;
    }

    String postScriptStr = miscParams.getValue("-postscript");
    if (postScriptStr != null && !postScriptStr.isEmpty()) {
      postScript = postScriptStr;
    }
  }

  public void setEnvironmentProperty(String name, String value) {
    if (this.userEnvironment == null) {
      this.userEnvironment = new HashMap<>();
    }
    this.userEnvironment.put(name, value);
  }

  /**
   * For example ("a", "b") stores "-Da=b".
   */
  public void addJavaProperty(String name, String value) {
    addJavaProperty("-D" + name + "=" + value);
  }

  private void addJavaProperty(String javaProperty) {
    this.javaProperties.add(javaProperty);
  }

  /**
   * Resolved under the environment's Java directory; if any is missing a warning is logged but the
   * bridge still starts.
   */
  private static final String[] MIR_JARS = { "MIRUtil.jar", "MIR.jar", "MIRBridgeConstants.jar", "MIRExpressionLib.jar", "MIRModelBridge.jar",
    "MIRModelConverter.jar", "MIREtlBridgeLib.jar", "Mimb.jar", "MIRProfiler.jar", "MIRStatisticsUtil.jar", "Yaml/snakeyaml-2.0.jar" };
  private static final String[] MIR_OPTIONAL_JARS = { "Licensing.jar" };

  /**
   * Returns the arguments that follow the Java executable. Memory flags, -D properties and
   * "--add-opens" are taken out of the combined user and setup Java options; every other token is
   * passed through in order. The order is: pass-through tokens, -Xms, -Xmx, optional debug flags,
   * -Dmimb.home, -Dmimb.data, the collected properties, -classpath, the main class, and "-r" with
   * the request file.
   */
  protected List<String> buildCommandLine(File cppModelRequestFile, MimbOptions options, Map<String, String> env, boolean isJava11) throws MIRException {
    String xmx = null;
    String xms = null;
    List<String> cmd = new ArrayList<>();

    // User options come first, so when both sides set -Xms or -Xmx the user value is the one kept.
    String userJavaOptions = this.javaUserOptions + " " + this.bridgeEnvironment.getSetup().getJavaOptions();
    List<String> userJavaOptionsToken = Exec.splitCommandLine(userJavaOptions);
    for (Iterator<String> it = userJavaOptionsToken.iterator(); it.hasNext();) {
      String token = it.next();
      if (token.startsWith("-Xms")) {
        if (xms == null) {
          xms = token;
        }
      } else if (token.startsWith("-Xmx")) {
        if (xmx == null) {
          xmx = token;
        }
      } else if (token.startsWith("-D")) {
        // -D tokens are moved into javaProperties, which places them after the -Dmimb.* entries;
        // each call adds them to the field again.
        addJavaProperty(token);
      } else if (token.equals("--add-opens")) {
        // Takes the next token as the module argument even when it is dropped for other runtimes,
        // so that argument never leaks through as a separate token.
        String module = it.hasNext() ? it.next() : "";
        if (isJava11) { // the option and its module are passed only to Java 11
          cmd.add(token);
          cmd.add(module);
        }
      } else {
        cmd.add(token);
      }
    }
    // Defaults apply only when no option supplied a value: -Xms256m, and -Xmx2048m on a 64-bit JVM
    // or -Xmx512m on a 32-bit one.
    if (xms == null) {
      xms = "-Xms256m";
    }
    cmd.add(xms);
    // Requires javaExe to be set already; exec sets it before calling here.
    boolean is64bits = Exec.is64bits(new File(this.javaExe));
    JBDG.DETECTED_JVM_ARCHITECTURE.log(new Object[] { this.javaExe, (is64bits ? "64" : "32") });
    if (xmx == null) {
      if (is64bits) {
        xmx = "-Xmx2048m";
      } else {
        xmx = "-Xmx512m";
      }
    }
    cmd.add(xmx);

    // suspend=y makes the child JVM wait until a debugger attaches to the JDWP socket.
    if (getDebugJava(env)) {
      cmd.add("-Xdebug");
      cmd.add("-Xrunjdwp:transport=dt_socket,address=19988,server=y,suspend=y");
    }

    cmd.add("-Dmimb.home=" + this.bridgeEnvironment.getHomeDirectory().getPath());
    cmd.add("-Dmimb.data=" + this.bridgeEnvironment.getSetup().getDataDirectory().getPath());

    for (String jprop : this.javaProperties) {
      // The nashorn warning switch is passed only to a Java 11 runtime and dropped for any other.
      if (jprop.equals("-Dnashorn.args=--no-deprecation-warning") && !isJava11) {
        continue;
      }
      cmd.add(jprop);
    }

    cmd.add("-classpath");
    ClassPath cp = new ClassPath(this.bridgeEnvironment, this.logger, options);

    cp.addRelativePaths(this.bridgeEnvironment.getJavaDirectory(), MIR_JARS);
    if (!cp.isComplete()) {
      BLIB.SOME_JARS_NOT_FOUND.log(this.logger, new Object[0]);
    }
    cp.addOptionalRelativePaths(this.bridgeEnvironment.getJavaDirectory(), MIR_OPTIONAL_JARS);
    // The user class path comes after the MIR jars and optional jars, so those are searched first.
    cp.appendClassPath(this.userClassPath);

    String classpath = cp.build();
    BLIB.DBG_DEBUG.log(new Object[] { "Classpath: " + classpath });
    cmd.add(classpath);

    cmd.add(this.mainClass.getName());

    // The request file is the XML written by createXmlRequestFile, not the caller's model file.
    cmd.add("-r");
    cmd.add(cppModelRequestFile.getPath());

    return cmd;
  }

  /**
   * True when MITI_DEBUG_MIMB_JAVA is exactly "ON" in env or the bridge interface's Java
   * debug-stop flag is set; the two C++ checks below follow the same pattern.
   */
  protected boolean getDebugJava(Map<String, String> env) {
    if (("ON".equals(env.get("MITI_DEBUG_MIMB_JAVA"))) || (MIRModelBridgeInterface.getUseJavaDebugStop())) {
      return true;
    }
    return false;
  }

  /**
   * Writes the flag into the child's environment map so the child process sees the same debug
   * mode.
   */
  protected void setDebugJava(Map<String, String> env) {
    env.put("MITI_DEBUG_MIMB_JAVA", "ON");
  }

  protected boolean getDebugCpp(Map<String, String> env) {
    if (("ON".equals(env.get("MITI_DEBUG_MIMB"))) || (MIRModelBridgeInterface.getUseCppDebugStop())) {
      return true;
    }
    return false;
  }

  protected void setDebugCpp(Map<String, String> env) {
    env.put("MITI_DEBUG_MIMB", "ON");
  }

  protected boolean getDebugCppDir(Map<String, String> env) {
    if (("ON".equals(env.get("MITI_DEBUG_MIMB_DIR"))) || (MIRModelBridgeInterface.getUseCppDebugDirectory())) {
      return true;
    }
    return false;
  }

  protected void setDebugCppDir(Map<String, String> env) {
    env.put("MITI_DEBUG_MIMB_DIR", "ON");
  }

  /**
   * Writes a temporary UTF-8 XML file whose root element is named after the command, for example
   * <Import bridge="..." validationLevel="..."/>, with one BridgeParameter child per option and an
   * optional DataQualityOptions child; the caller deletes the file.
   */
  protected File createXmlRequestFile(String cmd, File fileName, MimbOptions options, MIRValidationLevel.Enum vLevel, String browseParam,
    MIRMetadataOrigin metadataOrigin, DataQualityOptions dataQualityOptions) throws MIRException {
    String xml = "<" + cmd + "/>";
    Element element = XmlUtil.parseString(xml);

    element.setAttribute("bridge", this.bridgeClass);
    // Origin attributes are present only for import and browse, the calls that build a metadata
    // origin.
    if (metadataOrigin != null) {
      element.setAttribute("vendorName", metadataOrigin.getVendorName());
      element.setAttribute("toolName", metadataOrigin.getToolName());
      element.setAttribute("toolVersion", metadataOrigin.getToolVersion());
      element.setAttribute("formatVersion", metadataOrigin.getFormatVersion());
      element.setAttribute("bridgeName", metadataOrigin.getBridgeName());
      element.setAttribute("bridgeVersion", metadataOrigin.getBridgeVersion());
    }
    element.setAttribute("aliasId", this.bridgeClass);

    if (fileName != null) {
      element.setAttribute("file", fileName.getPath());
    }
    element.setAttribute("validationLevel", vLevel.getName());
    if (browseParam != null && !browseParam.isEmpty()) {
      element.setAttribute("browseParameter", browseParam);
    }

    // 0 = keep cache, 1 = reset XMI cache, 3 = reset XMI and native cache (bits, as JavaBridge reads them)
    String resetCache = "0";
    // The native cache reset is sent only together with the XMI reset, so a native-only reset
    // still yields "0".
    if (MIMBCache.isResetXmiCache()) {
      if (MIMBCache.isResetNativeCache()) {
        resetCache = "3";
      } else {
        resetCache = "1";
      }
    }
    element.setAttribute("resetCache", resetCache);
    element.setAttribute("javaVersion", this.javaVersion);

    for (MimbOption option : options) {
      Element parameter = XmlUtil.appendNewElement(element, "BridgeParameter");
      parameter.setAttribute("name", option.getName());
      // Password values are written encrypted and flagged encoded="true" so the reader knows to
      // reverse them.
      if (option.getParameter().getType() == Parameter.Type.PASSWORD) {
        parameter.setAttribute("encoded", "true");
        String encoded = Encryption.encrypt(option.getValue());
        XmlUtil.setElementValue(parameter, encoded);
      } else {
        XmlUtil.setElementValue(parameter, option.getValue());
      }
    }

    if (dataQualityOptions != null) {
      Element element2 = XmlUtil.appendNewElement(element, "DataQualityOptions");
      dataQualityOptions.serialize(element2);
    }

    File tempRequestFile = MIRBridgeLib.makeTempFile(this.bridgeEnvironment.getSetup().getTempDirectory(), "MJBC", ".xml");
    FileUtil.writeContent(tempRequestFile, XmlUtil.getString(element), FileUtil.UTF8);
    return tempRequestFile;
  }

  protected void exec(String cmd, File fileName, MimbOptions options, MIRValidationLevel.Enum vLevel, String browseParam, MIRMetadataOrigin metadataOrigin,
    DataQualityOptions dataQualityOptions) throws MIRException {
    // Created before the try so the finally block can delete it whether the run succeeds or fails.
    File tempRequestFile = createXmlRequestFile(cmd, fileName, options, vLevel, browseParam, metadataOrigin, dataQualityOptions);
    try {
      MimbUtf8PrintStream out = new MimbUtf8PrintStream(new MimbMessageLogOutputStream(this.logger));

      // Lazily falls back to the setup's Java executable; a missing file only logs a warning and
      // the launch is still attempted.
      if (this.javaExe == null) {
        this.javaExe = this.bridgeEnvironment.getSetup().getJavaExecutable();
      }
      File java = new File(this.javaExe);
      if (!java.exists()) {
        JBDG.WRN_FILE_NOT_FOUND.log(new Object[] { this.javaExe });
      }

      // Detect a Java 11 runtime from the "release" file of the JVM
      boolean isJava11 = false;
      // Looks for "release" one level above the executable's directory, which is the JVM home when
      // the executable sits in bin.
      File version = new File(java.getParentFile(), "../release");
      if (version.exists()) {
        String javaVersion = new PropertyFile(version).getStringProperty("JAVA_VERSION");
        JBDG.DETECTED_JVM_VERSION.log(new Object[] { this.javaExe, javaVersion });

        // The value is logged before the quotes are stripped; for example "11.0.2" becomes 11.0.2
        // and matches, while "17" or "1.8.0_292" do not.
        javaVersion = javaVersion.replace("\"", "");
        isJava11 = javaVersion.equals("11") || javaVersion.startsWith("11.");
      }

      // The parent's environment is read only to detect debug switches; the child's variables are
      // assembled separately in the map below.
      Map<String, String> env = System.getenv();

      List<String> cmd2 = new ArrayList<>();
      cmd2.add(this.javaExe);
      cmd2.addAll(buildCommandLine(tempRequestFile, options, env, isJava11));

      // Passed as "-s" after the request arguments and handed to the process builder as its
      // shutdown file.
      File shutdownFile = MIRBridgeLib.makeTempFile(this.bridgeEnvironment.getSetup().getTempDirectory(), "shutdown", ".pid");
      cmd2.add("-s");
      cmd2.add(shutdownFile.getPath());

      JBDG.JB_STARTING_JVM_PROCESS.log(this.logger, new Object[0]);

      String[] cmd3 = new String[cmd2.size()];
      cmd2.toArray(cmd3);

      File baseDir = this.bridgeEnvironment.getSetup().getBinDirectory();
      Map<String, String> environment = new HashMap<>();
      // Puts a null value for JDK_JAVA_OPTIONS when the runtime is Java 11; what null means is
      // left to the process builder.
      if (isJava11) {
        environment.put("JDK_JAVA_OPTIONS", null);
      }
      environment.put("MIR_LOG_LEVEL", Integer.toString(this.logger.getLevel()));
      environment.put("MITI_OEM_CALLER_ID", bridgeEnvironment.getOemToken());
      environment.put("MIR_I18N_LANG", MitiLocale.getLang());

      if (getDebugCpp(env)) {
        setDebugCpp(environment);
      }

      if (getDebugCppDir(env)) {
        setDebugCppDir(environment);
      }

      if (getDebugJava(env)) {
        setDebugJava(environment);
      }

      // Added last, so user variables can replace MIR_LOG_LEVEL, the debug flags or any other key
      // set above.
      if (this.userEnvironment != null) {
        environment.putAll(this.userEnvironment);
      }

      int exit_code = 0;
      try {
        MITI.util.ProcessBuilder processBuilder = new MITI.util.ProcessBuilder();
        exit_code = processBuilder.setArguments(cmd3)
            .setEnvironmentVariables(environment)
            .setBaseDirector(baseDir)
            .setOutputStream(out)
            .redirectErrToOut(true)
            .setCharset(FileUtil.UTF8)
            .setShutdownFile(shutdownFile)
            .exec();
      } catch (IOException e) {
        JBDG.JB_PLATFORM_ERROR.log(this.logger, e, new Object[] { "", e.getMessage() });
        throw new MIRException(JBDG.JB_UNABLE_TO_START_JVM.getMessage(new Object[0]), e);
      }

      // Codes 143 and 137 get the SIGTERM and out-of-memory messages, and codes below -6 or above
      // 12 get a generic message with the code. Codes from -6 to 12 other than 0 log nothing here
      // but still fail below.
      if (exit_code == 143) {
        MBCM.ERR_MIMB_SIGTERM.log(this.logger, new Object[0]);
      } else if (exit_code == 137) {
        MBCM.ERR_MIMB_OOM.log(this.logger, new Object[0]);
      } else if ((exit_code < -6) || (exit_code > 12)) {
        MBCM.ERR_MIMB_EXE.log(this.logger, new Object[] { exit_code });
      }
      // Any nonzero code, including one already logged above, ends in a MIRException.
      if (exit_code != 0) {
        throw new MIRException(JBDG.JB_IMPORT_BRIDGE_FAILED.getMessage(new Object[0]));
      }
    } finally {
      tempRequestFile.delete();
    }
  }

  /**
   * Returns the script file under baseDir, or null after logging the reason. The name must stay
   * inside baseDir, must exist, and must end in ".bat" in any letter case or in lowercase ".sh".
   */
  private File checkValidScript(File baseDir, String scriptName) {
    if (!FileUtil.isSubPath(baseDir, scriptName)) {
      MBCM.UNSUPPORTED_SCRIPT_PATH.log(this.logger, new Object[0]);
      return null;
    }
    File result = new File(baseDir, scriptName);
    if (!result.exists()) {
      MBCM.SCRIPT_NOT_FOUND.log(this.logger, new Object[] { result.getPath() });
      return null;
    }
    if (!scriptName.toLowerCase().endsWith(".bat") && (!scriptName.endsWith(".sh"))) {
      MBCM.UNSUPPORTED_SCRIPT_EXTENSION.log(this.logger, new Object[] { scriptName });
      return null;
    }
    return result;
  }

  /**
   * Runs a script command such as "prep.sh arg1" from the setup's script directory. Only the first
   * token is checked and replaced by its resolved path; the other tokens are passed as they are.
   * An invalid script, an IO failure or a nonzero return code throws a MIRException after logging.
   */
  private void execScript(String scriptCommand) throws MIRException {
    if ((scriptCommand == null) || scriptCommand.isEmpty()) {
      return;
    }
    File baseDir = bridgeEnvironment.getSetup().getScriptDir();
    boolean result = true;
    File scriptFile = null;
    MITI.util.ProcessBuilder processBuilder = new MITI.util.ProcessBuilder();
    List<String> args = Exec.splitCommandLine(scriptCommand);
    for (int i = 0; i < args.size(); i++) {
      String token = args.get(i);
      if (i == 0) {
        scriptFile = checkValidScript(baseDir, token);
        if (scriptFile == null) {
          result = false;
          // Stops adding arguments so nothing is run when the script is rejected.
          break;
        }
        token = scriptFile.getPath();
      }
      processBuilder.addArgument(token);
    }
    if (result) {
      MBCM.STARTING_SCRIPT.log(this.logger, new Object[] { scriptFile.getPath() });
      try {
        int retCode = processBuilder.exec();
        String stdout = processBuilder.getStdOut();
        // Stdout is logged whenever it is non-null, so an empty output logs one empty line; stderr
        // is logged only when it is not empty.
        if (stdout != null) {
          // Splits on LF with an optional preceding CR, so both Windows and Unix line endings give
          // one message per line.
          String lines[] = stdout.split("(\\\r)?\\\n");
          for (String line : lines) {
            MBCM.SCRIPT_MESSAGE.log(this.logger, new Object[] { line });
          }
        }
        stdout = processBuilder.getStdErr();
        if (stdout != null && !stdout.isEmpty()) {
          String lines[] = stdout.split("(\\\r)?\\\n");
          for (String line : lines) {
            MBCM.SCRIPT_ERROR.log(this.logger, new Object[] { line });
          }
        }
        // The log message shows the original command text, not the resolved script path.
        if (retCode != 0) {
          result = false;
          MBCM.SCRIPT_EXIT_CODE.log(this.logger, new Object[] { scriptCommand, Integer.toString(retCode) });
        }
      } catch (IOException e) {
        result = false;
        MBCM.SCRIPT_ERROR.log(this.logger, e, new Object[] { e.getMessage() });
      }
    }
    if (!result) {
      throw new MIRException(MBCM.SCRIPT_FAILED.getMessage(new Object[0]));
    }
  }

  /**
   * Maps the specification onto the origin sent in the request.
   */
  private MIRMetadataOrigin generateMetadataOrigin(BridgeSpecification bridgeSpecification) {
    MIRMetadataOrigin metadataOrigin = new MIRMetadataOrigin();

    metadataOrigin.setVendorName(bridgeSpecification.getProductCompany());
    metadataOrigin.setToolName(bridgeSpecification.getProductName());
    metadataOrigin.setToolVersion(bridgeSpecification.getProductVersion());
    // The format version is filled from the product version as well.
    metadataOrigin.setFormatVersion(bridgeSpecification.getProductVersion());
    metadataOrigin.setBridgeName(bridgeSpecification.getBridgeId());
    metadataOrigin.setBridgeVersion(bridgeSpecification.getBridgeVersion());

    return metadataOrigin;
  }
}
