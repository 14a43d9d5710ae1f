package MITI.mimb.executable;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.mimb.executable.requests.BridgeRunRequest;
import MITI.mimb.executable.requests.BrowseRequest;
import MITI.mimb.executable.requests.DataQualityRequest;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.requests.RunMimbExtendedRequest;
import MITI.mimb.executable.requests.TestRequest;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.mimb.executable.responses.Response.ReturnCode;
import MITI.mimb.executable.responses.RunMimbResponse;
import MITI.util.log.MIRLogger;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Executes a request of the bridge executable: a bridge run (test, browse, data quality, import then
 * export) runs the bridge class the request names in a JavaBridge process. Failures are logged and
 * answered with an ErrorResponse.
 */
public class MimbExecutable {
	public static Response executeRequest(Request request, MIRLogger logger, File mimbHome, String oemToken) {
		MIRSetup setup = new MIRSetup(mimbHome, MIRSetup.getDefault().getDataDirectory());
		BridgeEnvironment environment = new BridgeEnvironment(setup, request.getValidationLevel(), oemToken);
		try {
			if (request instanceof TestRequest) {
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
				File model = File.createTempFile("mimb", ".xml", setup.getTempDirectory());
				try {
					exec(run.getImportRequest(), logger, environment).javaImport(model, options(run.getImportRequest()), specification(run.getImportRequest()));
					exec(run.getExportRequest(), logger, environment).javaExport(model, options(run.getExportRequest()));
				} finally {
					model.delete();
				}
			} else {
				BLIB.ERR_OPERATION_FAILED.log(logger, request.getClass().getSimpleName());
				return new ErrorResponse(ReturnCode.INVALID_REQUEST);
			}
		} catch (MIRException | IOException e) {
			BLIB.ERR_OPERATION_FAILED.log(logger, e, e.getMessage());
			return new ErrorResponse(ReturnCode.BRIDGE_ERROR);
		}
		RunMimbResponse response = new RunMimbResponse();
		response.setLanguage(request.getLanguage());
		response.setUserIdentity(request.getUserIdentity());
		return response;
	}

	private static JavaBridgeExec exec(BridgeRunRequest run, MIRLogger logger, BridgeEnvironment environment) throws MIRException {
		return new JavaBridgeExec(logger, run.getBridgeId(), new ClassPath(environment.getSetup(), logger), environment);
	}

	/** The user options with the vault options (stored values such as passwords) added. */
	private static MimbOptions options(BridgeRunRequest run) {
		MimbOptions options = run.getUserOptions() != null ? run.getUserOptions() : new MimbOptions();
		if (run.getVaultOptions() != null) {
			for (Map.Entry<String, String> vault : run.getVaultOptions().entrySet()) {
				options.addOption(vault.getKey(), vault.getValue(), "");
			}
		}
		return options;
	}

	private static BridgeSpecification specification(BridgeRunRequest run) {
		String name = run.getBridgeDisplayName() != null ? run.getBridgeDisplayName() : run.getBridgeId();
		return new BridgeSpecification(run.getBridgeId(), "", false, "", name, "", "", "", "");
	}
}
