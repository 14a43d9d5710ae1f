/*
 * Runs the bridge executable's requests. main parses a run file into an import and an export
 * BridgeRunRequest and passes them to executeRequest, which picks a branch by the request's
 * runtime type. Listing branches read MIRModelBridges and fill a response. Bridge-running branches
 * build a new JavaBridgeExec per request through exec, with options merging user and vault options
 * and specification naming the bridge. For an import then export, the two bridge processes share
 * one model file in a temporary folder that is deleted afterwards. Any MIRException or IOException
 * becomes an ErrorResponse.
 */
package MITI.mimb.executable;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.mimb.BridgeLibrary;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.mimb.executable.requests.BridgeRunRequest;
import MITI.mimb.executable.requests.BrowseRequest;
import MITI.mimb.executable.requests.DataQualityRequest;
import MITI.mimb.executable.requests.GetBridgeInformationRequest;
import MITI.mimb.executable.requests.GetBridgeListRequest;
import MITI.mimb.executable.requests.GetBridgeSpecsRequest;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.requests.RunMimbExtendedRequest;
import MITI.mimb.executable.requests.TestRequest;
import MITI.mimb.executable.responses.BridgeInformationResponse;
import MITI.mimb.executable.responses.BridgeListResponse;
import MITI.mimb.executable.responses.BridgeSpecsResponse;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.mimb.executable.responses.Response.ReturnCode;
import MITI.mimb.executable.responses.RunMimbResponse;
import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.log.XmlLogEventHandler;
import MITI.util.text.BridgeSpecificationLiteral;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import org.w3c.dom.Element;

/**
 * Executes a request of the bridge executable: a bridge run (test, browse, data quality, import then
 * export) runs the bridge the request names (its id, see MIRModelBridges) in a JavaBridge process;
 * the bridge list, specifications and information answer from the bridges of MIRModelBridges.
 * Failures are logged and answered with an ErrorResponse. main is the program's start for a run file
 * (bin/MIMB.sh -r run.xml).
 */
public class MimbExecutable {
	/**
	 * Runs the Import, then the Export of a run file (&lt;MIMB&gt; with &lt;Import bridge="id"&gt; and
	 * &lt;Export bridge="id"&gt;, each with its &lt;BridgeParameter name=".."&gt; elements), logging to
	 * standard error as JavaBridge does; the exit code is 0 when both ran.
	 */
	public static void main(String[] args) throws Exception {
		// The XML log handler is installed before anything else because executeRequest later logs
		// through MIRLogger.getLogger().
		MIRLogger.init(new LogEventHandler[] { new XmlLogEventHandler(System.err) });
		// Only exactly two arguments with -r first are accepted; anything else prints the usage
		// and exits with status 1.
		if (args.length != 2 || !args[0].equals("-r")) {
			System.err.println("Usage: MIMB -r <run file.xml>");
			System.exit(1);
		}
		// Parsing and element lookups have no handler around them. A missing or malformed run file
		// therefore ends main with an exception instead of an ErrorResponse.
		Element root = XmlUtil.getDocumentBuilder().parse(new File(args[1])).getDocumentElement();
		RunMimbExtendedRequest run = new RunMimbExtendedRequest();
		run.setImportRequest(bridgeRun(XmlUtil.getFirstElement(root, "Import")));
		run.setExportRequest(bridgeRun(XmlUtil.getFirstElement(root, "Export")));
		// The home directory comes from the default setup. The caller id comes from the
		// MITI_OEM_CALLER_ID variable, which System.getenv gives as null when unset.
		Response response = executeRequest(run, MIRLogger.getLogger(), MIRSetup.getDefault().getHomeDirectory(), System.getenv("MITI_OEM_CALLER_ID"));
		System.exit(response instanceof ErrorResponse ? 1 : 0);
	}

	private static BridgeRunRequest bridgeRun(Element element) {
		BridgeRunRequest run = new BridgeRunRequest();
		// getAttribute returns the empty string when the bridge attribute is absent, so the id
		// here is never null.
		run.setBridgeId(element.getAttribute("bridge"));
		MimbOptions options = new MimbOptions();
		// Each BridgeParameter becomes an option keyed by its name attribute, with the element's
		// text as value and an empty third argument.
		for (Element parameter : XmlUtil.getChildElements(element, "BridgeParameter"))
			options.addOption(parameter.getAttribute("name"), XmlUtil.getNonNullElementValue(parameter), "");
		run.setUserOptions(options);
		return run;
	}

	public static Response executeRequest(Request request, MIRLogger logger, File mimbHome, String oemToken) {
		// The setup combines the caller's home directory with the default setup's data directory.
		MIRSetup setup = new MIRSetup(mimbHome, MIRSetup.getDefault().getDataDirectory());
		BridgeEnvironment environment = new BridgeEnvironment(setup, request.getValidationLevel(), oemToken);
		// The placeholder reply for the test, browse, data quality and import-export branches,
		// which set no response of their own.
		Response response = new RunMimbResponse();
		try {
			if (request instanceof GetBridgeListRequest) {
				BridgeListResponse list = new BridgeListResponse();
				list.setIsExport(request.isExport());
				list.setWithSpecification(((GetBridgeListRequest) request).getWithSpecification());
				for (BridgeLibrary bridge : MIRModelBridges.getBridges(request.isExport()))
					list.addBridge(bridge, MIRModelBridges.getSpecification(bridge.getBridgeId()));
				response = list;
			} else if (request instanceof GetBridgeSpecsRequest) {
				BridgeSpecsResponse specs = new BridgeSpecsResponse();
				String id = ((GetBridgeSpecsRequest) request).getBridgeId();
				// A null id selects every specification. Each one is paired with the bridge looked
				// up with false, in the position where the information branch passes
				// request.isExport().
				for (BridgeSpecificationLiteral spec : MBLST.listAllSpecifications())
					if (id == null || id.equals(spec.getBridge_Id()))
						specs.getSpecs().put(spec, MIRModelBridges.getBridge(spec.getBridge_Id(), false));
				response = specs;
			} else if (request instanceof GetBridgeInformationRequest) {
				String id = ((GetBridgeInformationRequest) request).getBridgeId();
				BridgeLibrary bridge = MIRModelBridges.getBridge(id, request.isExport());
				// An unknown id is logged and answered with UNKNOWN_BRIDGE; like every early
				// return here, it skips copying the language and user identity.
				if (bridge == null) {
					BLIB.ERR_OPERATION_FAILED.log(logger, "The bridge " + id + " is not installed");
					return new ErrorResponse(ReturnCode.UNKNOWN_BRIDGE);
				}
				BridgeInformationResponse information = new BridgeInformationResponse();
				BridgeSpecificationLiteral spec = MIRModelBridges.getSpecification(bridge.getBridgeId());
				information.setBridgeId(bridge.getBridgeId());
				information.setBridgeDisplayName(bridge.getDisplayName());
				information.setIsExport(request.isExport());
				information.setParameters(MIRModelBridges.getParameters(id));
				// With no registered specification, a minimal one is built from the bridge id and
				// display name with the other fields empty. The description set next is read from
				// whichever specification was chosen.
				information.setSpecification(spec != null ? MIRModelBridges.buildSpecification(id, request.isExport())
					: new BridgeSpecification(bridge.getBridgeId(), "", false, "", bridge.getDisplayName(), "", "", "", ""));
				information.setBridgeDescription(information.getSpecification().getDescription());
				response = information;
			} else if (request instanceof TestRequest) {
				// Whatever javaTest returns is not kept; success is answered with the placeholder
				// response.
				exec((TestRequest) request, logger, environment).javaTest(options((TestRequest) request));
			} else if (request instanceof BrowseRequest) {
				BrowseRequest browse = (BrowseRequest) request;
				exec(browse, logger, environment).javaBrowse(new File(browse.getBrowseFile()), options(browse), specification(browse),
					browse.getBowseParameterIdentifier());
			} else if (request instanceof DataQualityRequest) {
				BridgeRunRequest run = ((DataQualityRequest) request).getImportRequest();
				exec(run, logger, environment).javaDataQuality(options(run), ((DataQualityRequest) request).getDataQualityOptions());
			} else if (request instanceof RunMimbExtendedRequest) {
				RunMimbExtendedRequest run = (RunMimbExtendedRequest) request;
				// the model file, and beside it the files of a directory of models
				File folder = Files.createTempDirectory(setup.getTempDirectory().toPath(), "mimb").toFile();
				// The import writes Model.xml and the export uses the same path, so the export
				// starts only after the import returned without throwing. The finally block
				// deletes the folder on success and failure alike.
				File model = new File(folder, "Model.xml");
				try {
					exec(run.getImportRequest(), logger, environment).javaImport(model, options(run.getImportRequest()), specification(run.getImportRequest()));
					exec(run.getExportRequest(), logger, environment).javaExport(model, options(run.getExportRequest()));
				} finally {
					FileUtil.delete(folder);
				}
			} else {
				// Request types without a branch are logged by class name and answered with
				// INVALID_REQUEST.
				BLIB.ERR_OPERATION_FAILED.log(logger, request.getClass().getSimpleName());
				return new ErrorResponse(ReturnCode.INVALID_REQUEST);
			}
		} catch (MIRException | IOException e) {
			BLIB.ERR_OPERATION_FAILED.log(logger, e, e.getMessage());
			return new ErrorResponse(ReturnCode.BRIDGE_ERROR);
		}
		response.setLanguage(request.getLanguage());
		response.setUserIdentity(request.getUserIdentity());
		return response;
	}

	private static JavaBridgeExec exec(BridgeRunRequest run, MIRLogger logger, BridgeEnvironment environment) throws MIRException {
		// Each call creates its own JavaBridgeExec for the class of the named bridge, with a class
		// path built from the environment's setup.
		return new JavaBridgeExec(logger, MIRModelBridges.getBridgeClass(run.getBridgeId()), new ClassPath(environment.getSetup(), logger), environment);
	}

	/** The user options with the vault options (stored values such as passwords) added. */
	private static MimbOptions options(BridgeRunRequest run) {
		// Vault entries are added after the user options, each with an empty third argument; with
		// neither present the result is an empty MimbOptions.
		MimbOptions options = run.getUserOptions() != null ? run.getUserOptions() : new MimbOptions();
		if (run.getVaultOptions() != null) {
			for (Map.Entry<String, String> vault : run.getVaultOptions().entrySet()) {
				options.addOption(vault.getKey(), vault.getValue(), "");
			}
		}
		return options;
	}

	private static BridgeSpecification specification(BridgeRunRequest run) {
		// The display name falls back to the bridge id; the remaining fields are left empty or
		// false.
		String name = run.getBridgeDisplayName() != null ? run.getBridgeDisplayName() : run.getBridgeId();
		return new BridgeSpecification(run.getBridgeId(), "", false, "", name, "", "", "", "");
	}
}
