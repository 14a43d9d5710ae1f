package MITI.mimb.executable.responses;

import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameters;

/** The description, parameters and specification of one bridge. */
public class BridgeInformationResponse extends Response {
	private String bridgeId;
	private String bridgeDisplayName;
	private String bridgeDescription;
	private boolean isExport;
	private Parameters parameters;
	private BridgeSpecification specification;

	public String getBridgeId() { return bridgeId; }
	public void setBridgeId(String bridgeId) { this.bridgeId = bridgeId; }
	public String getBridgeDisplayName() { return bridgeDisplayName; }
	public void setBridgeDisplayName(String bridgeDisplayName) { this.bridgeDisplayName = bridgeDisplayName; }
	public String getBridgeDescription() { return bridgeDescription; }
	public void setBridgeDescription(String bridgeDescription) { this.bridgeDescription = bridgeDescription; }
	public boolean isExport() { return isExport; }
	public void setIsExport(boolean isExport) { this.isExport = isExport; }
	public Parameters getParameters() { return parameters; }
	public void setParameters(Parameters parameters) { this.parameters = parameters; }
	public BridgeSpecification getSpecification() { return specification; }
	public void setSpecification(BridgeSpecification specification) { this.specification = specification; }

	@Override
	protected String getXmlName() {
		return "GetBridgeInformationResponse";
	}
}
