/*
 * Implements the MIMB service interface over a REST endpoint. Each typed request object is
 * rendered as an XML string by static StringBuffer appenders. The string is sent with
 * MimbRestUtil.callRestXmlApi to the URL given at construction, and the returned document's root
 * element is mapped back into a fresh response object. Every implemented service method follows
 * the same steps: build the XML, call, check the root element's local name and namespace, then
 * parse, or return null when the root does not match. The static createXmlRequest and
 * parseXmlResponse expose the same appenders and parsers by runtime type and by root element for
 * callers that do their own transport. Start requests wrap run, browse and test requests, which
 * share the bridge run configuration attributes, the SecretVault element and the BridgeParameter
 * elements.
 */
package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.BridgeListType;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.BridgeParameterValue;
import MITI.sf.client.axis.gen.BridgeRunConfigurationType;
import MITI.sf.client.axis.gen.BridgeSpecificationType;
import MITI.sf.client.axis.gen.BridgeType;
import MITI.sf.client.axis.gen.BridgeTypeDisplayName;
import MITI.sf.client.axis.gen.BrowseType;
import MITI.sf.client.axis.gen.CreateProcessRequest;
import MITI.sf.client.axis.gen.DataProfilingObject;
import MITI.sf.client.axis.gen.DataProfilingOptions;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.ExportSemanticTypesRequest;
import MITI.sf.client.axis.gen.ExportSemanticTypesResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationRequest;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameterPossibleValue;
import MITI.sf.client.axis.gen.GetBridgeListResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsRequest;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridge;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeBridge;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodology;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeTool;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeToolInterface;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeVendor;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusRequest;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusResponse;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MIMB;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.MimbExecutionState;
import MITI.sf.client.axis.gen.OEMLicenseToken;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.RunMimbDataProfilingRequest;
import MITI.sf.client.axis.gen.RunMimbExtendedRequest;
import MITI.sf.client.axis.gen.RunMimbResponse;
import MITI.sf.client.axis.gen.RunMimbType;
import MITI.sf.client.axis.gen.SaveBridgeParametersRequestType;
import MITI.sf.client.axis.gen.SaveBridgeParametersResponse;
import MITI.sf.client.axis.gen.StartBrowseRequest;
import MITI.sf.client.axis.gen.StartMimbDataProfilingRequest;
import MITI.sf.client.axis.gen.StartMimbExtendedRequest;
import MITI.sf.client.axis.gen.StartMimbRequest;
import MITI.sf.client.axis.gen.StartMimbResponse;
import MITI.sf.client.axis.gen.StartTestRequest;
import MITI.sf.client.axis.gen.StopMimbExecutionRequest;
import MITI.sf.client.axis.gen.StopMimbExecutionResponse;
import MITI.sf.client.axis.gen.TestType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.sf.client.axis.gen.VaultParameterType;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class MimbRest implements MIMB {

	/**
	 * Endpoint passed to every MimbRestUtil.callRestXmlApi call; it is the only instance state and
	 * is assigned only in the constructor, so one instance always talks to one endpoint.
	 */
	private URL url;

	/**
	 * Stores the endpoint without opening any connection; nothing is sent until a service method
	 * is called.
	 */
	public MimbRest(URL url) {
		this.url = url;
	}

	/**
	 * Dispatches on the runtime class of the argument to the matching append method and returns
	 * the accumulated text. An object that matches no branch, null included since instanceof is
	 * false for null, yields an empty string, as do the three request types that have no XML form.
	 * The first matching branch wins, so the order of the instanceof tests decides the output if
	 * one request class ever extends another in the list.
	 */
	public static String createXmlRequest(Object object) {
		StringBuffer xml = new StringBuffer();
		if (object instanceof BrowseType) {
			appendBrowseRequest(xml, (BrowseType) object);
		} else if (object instanceof CreateProcessRequest) {
			appendCreateProcessRequest(xml, (CreateProcessRequest) object);
		} else if (object instanceof GetBridgeInformationRequest) {
			appendBridgeInformationRequest(xml, (GetBridgeInformationRequest) object);
		} else if (object instanceof BridgeListType) {
			appendBridgeListRequest(xml, (BridgeListType) object);
		} else if (object instanceof GetBridgeSpecsRequest) {
			appendBridgeSpecsRequest(xml, (GetBridgeSpecsRequest) object);
		} else if (object instanceof GetMimbExecutionStatusRequest) {
			appendMimbExecutionStatusRequest(xml, (GetMimbExecutionStatusRequest) object);
		} else if (object instanceof RunMimbType) {
			appendRunMimbRequest(xml, (RunMimbType) object);
		} else if (object instanceof RunMimbExtendedRequest) {
			// no XML form for this request
		} else if (object instanceof SaveBridgeParametersRequestType) {
			// no XML form for this request
		} else if (object instanceof StartBrowseRequest) {
			appendStartBrowseRequest(xml, (StartBrowseRequest) object);
		} else if (object instanceof StartMimbRequest) {
			appendStartMimbRequest(xml, (StartMimbRequest) object);
		} else if (object instanceof StartMimbExtendedRequest) {
			// no XML form for this request
		} else if (object instanceof StartTestRequest) {
			appendStartTestRequest(xml, (StartTestRequest) object);
		} else if (object instanceof StopMimbExecutionRequest) {
			appendStopMimbRequest(xml, (StopMimbExecutionRequest) object);
		} else if (object instanceof TestType) {
			appendTestRequest(xml, (TestType) object);
		} else if (object instanceof StartMimbDataProfilingRequest) {
			appendStartMimbDataProfilingRequest(xml, (StartMimbDataProfilingRequest) object);
		} else if (object instanceof RunMimbDataProfilingRequest) {
			appendRunMimbDataProfilingRequest(xml, (RunMimbDataProfilingRequest) object);
		}
		// The buffer is only appended to, so a StringBuffer rendered here holds exactly one root
		// element, or nothing.
		return xml.toString();
	}

	/**
	 * Chooses a parser by the root element's name and namespace and fills the caller's object in
	 * place. The caller must pass an object of the response class that matches the element, or the
	 * cast throws ClassCastException. An element matching no branch leaves the object untouched.
	 * Some names are checked against NS_MIMB_EXE and others against NS_MIMB, mirroring the checks
	 * in the service methods below, so a response with the right local name but the other
	 * namespace is ignored.
	 */
	public static void parseXmlResponse(Element element, Object object) {
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB_EXE, "RunMimbResponse")) {
			parseRunMimbResponse(element, (RunMimbResponse) object);
		} else if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB_EXE, "GetBridgeInformationResponse")) {
			parseBridgeInformationResponse(element, (GetBridgeInformationResponse) object);
		} else if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB_EXE, "GetBridgeListResponse")) {
			parseBridgeListResponse(element, (GetBridgeListResponse) object);
		} else if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB, "GetMimbExecutionStatusResponse")) {
			parseMimbExecutionStatusResponse(element, (GetMimbExecutionStatusResponse) object);
		} else if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB, "StartMimbResponse")) {
			parseStartMimbResponse(element, (StartMimbResponse) object);
		} else if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB_EXE, "GetBridgeSpecsResponse")) {
			parseGetBridgeSpecsResponse(element, (GetBridgeSpecsResponse) object);
		} else if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB, "StopMimbExecutionResponse")) {
			parseStopMimbExecutionResponse(element, (StopMimbExecutionResponse) object);
		}
	}

	/**
	 * Writes a self-closing GetBridgeListRequest element. Direction and specification are always
	 * written and must be set, because getDirection().toString() on a null direction throws
	 * NullPointerException. Language and userIdentity are written only when non-null.
	 */
	public static void appendBridgeListRequest(StringBuffer xml, BridgeListType request) {
		xml.append("<GetBridgeListRequest");
		// Direction comes from an enum and specification is written from a boolean getter, so
		// neither is passed through XmlUtil.escapeXml; free-text strings such as language and
		// userIdentity are escaped before being quoted.
		xml.append(" direction=\"" + request.getDirection().toString() + "\"");
		if (request.getLanguage() != null)
			xml.append(" language=\"" + XmlUtil.escapeXml(request.getLanguage()) + "\"");
		if (request.getUserIdentity() != null)
			xml.append(" userIdentity=\"" + XmlUtil.escapeXml(request.getUserIdentity()) + "\"");
		// With specification true the attribute reads specification="true"; it is always present,
		// so the server never sees it missing.
		xml.append(" specification=\"" + request.getSpecification() + "\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\"/>");
	}

	/**
	 * Builds the request body for getBridgeList in a fresh buffer so that each call produces a
	 * standalone document.
	 */
	private String createBridgeListRequestXml(BridgeListType request) {
		StringBuffer xml = new StringBuffer();
		appendBridgeListRequest(xml, request);
		return xml.toString();
	}

	/**
	 * Maps a DisplayName element. A null element, meaning the child was absent, still returns a
	 * new, empty BridgeTypeDisplayName, so callers never receive null from here.
	 */
	private static BridgeTypeDisplayName parseBridgeTypeDisplayName(Element element) {
		BridgeTypeDisplayName displayName = new BridgeTypeDisplayName();
		if (element != null) {
			displayName.setBridgeDisplayName(element.getAttribute("bridgeDisplayName"));
			// Under the DOM rules a missing attribute reads as an empty string, and
			// Boolean.parseBoolean turns anything other than a case-insensitive "true" into false,
			// so an absent lastUsed means false.
			displayName.setLastUsed(Boolean.parseBoolean(element.getAttribute("lastUsed")));
		}
		return displayName;
	}

	/**
	 * Maps a Specification element into a new BridgeSpecificationType, copying attribute strings
	 * as they are. A null element gives an object with no fields set rather than null, which
	 * getBridgeList and getBridgeInformation both rely on when the child is missing.
	 */
	private static BridgeSpecificationType parseBridgeSpecificationType(Element element) {
		BridgeSpecificationType specification = new BridgeSpecificationType();
		if (element != null) {
			specification.setIsMultiModel(Boolean.parseBoolean(element.getAttribute("isMultiModel")));
			specification.setMethodology(element.getAttribute("methodology"));
			specification.setProductCompany(element.getAttribute("productCompany"));
			specification.setProductName(element.getAttribute("productName"));
			specification.setProductVersion(element.getAttribute("productVersion"));
			specification.setProductWeb(element.getAttribute("productWeb"));
			specification.setVersion(element.getAttribute("version"));
		}
		return specification;
	}

	/**
	 * Copies the attributes shared with the request type back onto the response, which is passed
	 * as a BridgeListType. It reads attributes directly and does not check whether they exist, so
	 * a response without them gets empty strings for userIdentity and language and false for
	 * specification.
	 */
	private static void parseBridgeListType(BridgeListType bridgeList, Element element) {

		bridgeList.setDirection(DirectionType.fromString(element.getAttribute("direction")));

		bridgeList.setSpecification(Boolean.parseBoolean(element.getAttribute("specification")));
		
		bridgeList.setUserIdentity(element.getAttribute("userIdentity"));
		
		bridgeList.setLanguage(element.getAttribute("language"));
	}

	/**
	 * Fills a GetBridgeListResponse. The header attributes are parsed first, then each Bridge
	 * child, in document order, becomes one BridgeType with its identifier, direction, display
	 * name and specification. Two Bridge children yield an array of length two in the same order;
	 * no children yield an empty array, not null.
	 */
	private static void parseBridgeListResponse(Element element, GetBridgeListResponse response) {
		parseBridgeListType(response, element);
		// Only direct children in NS_MIMB_EXE named Bridge are collected; other elements are
		// skipped.
		List bridgeNodes = XmlUtil.getChildElements(element, SoapUtil.NS_MIMB_EXE, "Bridge");
		ArrayList bridgeList = new ArrayList();
		for (Iterator i = bridgeNodes.iterator(); i.hasNext();) {
			Element bridgeNode = (Element) i.next();
			BridgeType bridge = new BridgeType();
			bridge.setBridgeIdentifier(bridgeNode.getAttribute("bridgeIdentifier"));
			bridge.setDirection(DirectionType.fromString(bridgeNode.getAttribute("direction")));
			// The bridge is added to the list before its nested parts are set. This is harmless
			// because the list holds the reference, so later setters are visible in the final
			// array.
			bridgeList.add(bridge);

			// Each bridge gets its display name and specification from its first matching child
			// only. Because the helper parsers return empty objects for a missing child, these
			// fields are never null.
			bridge.setDisplayName(parseBridgeTypeDisplayName(XmlUtil.getFirstElement(bridgeNode, SoapUtil.NS_MIMB_EXE, "DisplayName")));
			bridge.setSpecification(parseBridgeSpecificationType(XmlUtil.getFirstElement(bridgeNode, SoapUtil.NS_MIMB_EXE, "Specification")));
		}

		// The typed array is sized exactly to the list, so toArray fills it in place and keeps
		// document order.
		response.setBridge((BridgeType[]) bridgeList.toArray(new BridgeType[bridgeList.size()]));
	}

	/**
	 * Sends a GetBridgeListRequest and parses the reply. When the root element is anything other
	 * than GetBridgeListResponse in NS_MIMB_EXE, the method returns null instead of throwing, so
	 * callers must check for null.
	 */
	@Override
	public GetBridgeListResponse getBridgeList(BridgeListType request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		String xml = createBridgeListRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB_EXE, "GetBridgeListResponse")) {
			GetBridgeListResponse response = new GetBridgeListResponse();
			parseBridgeListResponse(element, response);
			return response;
		}
		return null;
	}

	/**
	 * Writes a GetBridgeSpecsRequest that is always self-closing and always marked xsi:nil. A
	 * bridge identifier narrows the request: when it is non-null and non-empty, the
	 * bridgeIdentifier and direction attributes are added.
	 */
	public static void appendBridgeSpecsRequest(StringBuffer xml, GetBridgeSpecsRequest request) {
		xml.append("<GetBridgeSpecsRequest");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		String identifier = request.getBridgeIdentifier();
		// Null and "" are treated alike here. The direction is read only inside this branch, so a
		// request without an identifier may leave its direction null without an error.
		if (identifier != null && !identifier.isEmpty()) {
			xml.append(" bridgeIdentifier=\"" + XmlUtil.escapeXml(identifier) + "\"");
			xml.append(" direction=\"" + request.getDirection().toString() + "\"");
		}
		// Written last, after any filtering attributes, so the element is closed in either case.
		xml.append(" xsi:nil=\"true\"/>");
	}

	private String createBridgeSpecsRequestXml(GetBridgeSpecsRequest request) {
		StringBuffer xml = new StringBuffer();
		appendBridgeSpecsRequest(xml, request);
		return xml.toString();
	}

	/**
	 * Builds one GetBridgeSpecsResponseModelBridge per ModelBridge child into an array sized up
	 * front from the node count. Bridge, Vendor, Tool, Methodology and ToolInterface are each
	 * optional, and a missing child leaves that field unset rather than empty. For example, with
	 * two ModelBridge children where the second has no Vendor, bridges[1] has no vendor set while
	 * bridges[0] may have one.
	 */
	private static void parseGetBridgeSpecsResponse(Element element, GetBridgeSpecsResponse response) {
		List modelBridgeNodes = XmlUtil.getChildElements(element, SoapUtil.NS_MIMB_EXE, "ModelBridge");
		// The array length equals the number of ModelBridge children and n advances once per
		// child, so every slot is filled by the time the loop ends.
		GetBridgeSpecsResponseModelBridge[] bridges = new GetBridgeSpecsResponseModelBridge[modelBridgeNodes.size()];
		int n = 0;
		for (Iterator modelBridgeIter = modelBridgeNodes.iterator(); modelBridgeIter.hasNext();) {
			Element modelBridgeNode = (Element) modelBridgeIter.next();
			GetBridgeSpecsResponseModelBridge bridge = new GetBridgeSpecsResponseModelBridge();

			// For each child kind only the first matching element is used; any extra Bridge or
			// Vendor elements under the same ModelBridge are ignored.
			Element bridgeNode = XmlUtil.getFirstElement(modelBridgeNode, SoapUtil.NS_MIMB_EXE, "Bridge");
			if (bridgeNode != null) {
				GetBridgeSpecsResponseModelBridgeBridge bridgeElement = new GetBridgeSpecsResponseModelBridgeBridge();
				bridgeElement.setDirection(DirectionType.fromString(bridgeNode.getAttribute("direction")));
				bridgeElement.setDisplayName(bridgeNode.getAttribute("displayName"));
				bridgeElement.setId(bridgeNode.getAttribute("id"));
				bridgeElement.setIsAlias(Boolean.parseBoolean(bridgeNode.getAttribute("isAlias")));
				bridgeElement.setIsEnabled(Boolean.parseBoolean(bridgeNode.getAttribute("isEnabled")));
				bridgeElement.setIsIncrementallyHarvestable(Boolean.parseBoolean(bridgeNode.getAttribute("isIncrementallyHarvestable")));
				bridgeElement.setIsDataProfile(Boolean.parseBoolean(bridgeNode.getAttribute("isDataProfile")));
				bridgeElement.setIsMimbOemEnabled(Boolean.parseBoolean(bridgeNode.getAttribute("isMimbOemEnabled")));
				bridgeElement.setIsRepositoryBrowsable(Boolean.parseBoolean(bridgeNode.getAttribute("isRepositoryBrowsable")));
				bridgeElement.setIsRepositoryMultiModel(Boolean.parseBoolean(bridgeNode.getAttribute("isRepositoryMultiModel")));
				bridgeElement.setIsToolRequired(Boolean.parseBoolean(bridgeNode.getAttribute("isToolRequired")));
				bridgeElement.setIsWindowsOnly(Boolean.parseBoolean(bridgeNode.getAttribute("isWindowsOnly")));
				bridgeElement.setPartnershipLevel(bridgeNode.getAttribute("partnershipLevel"));
				bridge.setBridge(bridgeElement);
			}

			Element vendorNode = XmlUtil.getFirstElement(modelBridgeNode, SoapUtil.NS_MIMB_EXE, "Vendor");
			if (vendorNode != null) {
				GetBridgeSpecsResponseModelBridgeVendor vendor = new GetBridgeSpecsResponseModelBridgeVendor();
				vendor.setId(vendorNode.getAttribute("id"));
				vendor.setName(vendorNode.getAttribute("name"));
				vendor.setWeb(vendorNode.getAttribute("web"));
				bridge.setVendor(vendor);
			}

			Element toolNode = XmlUtil.getFirstElement(modelBridgeNode, SoapUtil.NS_MIMB_EXE, "Tool");
			if (toolNode != null) {
				GetBridgeSpecsResponseModelBridgeTool tool = new GetBridgeSpecsResponseModelBridgeTool();
				tool.setName(toolNode.getAttribute("name"));
				tool.setPreviousName(toolNode.getAttribute("previousName"));
				tool.setVersions(toolNode.getAttribute("versions"));
				tool.setWeb(toolNode.getAttribute("web"));
				bridge.setTool(tool);
			}

			Element methodNode = XmlUtil.getFirstElement(modelBridgeNode, SoapUtil.NS_MIMB_EXE, "Methodology");
			if (methodNode != null) {
				GetBridgeSpecsResponseModelBridgeMethodology methodology = new GetBridgeSpecsResponseModelBridgeMethodology();
				methodology.setSummary(methodNode.getAttribute("summary"));
				methodology.setToolCategory(methodNode.getAttribute("toolCategory"));

				// The nesting follows the document: MetadataCoverage lives inside Methodology, and
				// its DataStore, DataIntegrationProcess and BusinessIntelligenceProcess parts are
				// each read only when the coverage element exists.
				Element coverageNode = XmlUtil.getFirstElement(methodNode, SoapUtil.NS_MIMB_EXE, "MetadataCoverage");
				if (coverageNode != null) {
					GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage coverage = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage();
					coverage.setRepository(coverageNode.getAttribute("repository"));
					coverage.setSummary(coverageNode.getAttribute("summary"));

					Element dataStoreNode = XmlUtil.getFirstElement(coverageNode, SoapUtil.NS_MIMB_EXE, "DataStore");
					if (dataStoreNode != null) {
						GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore dataStore = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore();
						dataStore.setDimensionalModel(dataStoreNode.getAttribute("dimensionalModel"));
						// The setter is named for parsing, but the value is read from the
						// attribute named expressionParser. Keep the attribute names in step with
						// the server's element if either side changes.
						dataStore.setExpressionParsing(dataStoreNode.getAttribute("expressionParser"));
						dataStore.setLogicalDataModel(dataStoreNode.getAttribute("logicalDataModel"));
						dataStore.setObjectModel(dataStoreNode.getAttribute("objectModel"));
						dataStore.setPhysicalDataModel(dataStoreNode.getAttribute("physicalDataModel"));
						dataStore.setRecordModel(dataStoreNode.getAttribute("recordModel"));
						dataStore.setHierarchicalModel(dataStoreNode.getAttribute("hierarchicalModel"));
						dataStore.setXmlSchemas(dataStoreNode.getAttribute("xmlSchemas"));
						coverage.setDataStore(dataStore);
					}

					Element dataIntegrationNode = XmlUtil.getFirstElement(coverageNode, SoapUtil.NS_MIMB_EXE, "DataIntegrationProcess");
					if (dataIntegrationNode != null) {
						GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess dataIntegration = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess();
						dataIntegration.setExpressionConversion(dataIntegrationNode.getAttribute("expressionConversion"));
						dataIntegration.setExpressionParsing(dataIntegrationNode.getAttribute("expressionParser"));
						dataIntegration.setSourceTargetDataStore(dataIntegrationNode.getAttribute("sourceTargetDataStore"));
						dataIntegration.setTransformationLineage(dataIntegrationNode.getAttribute("transformationLineage"));
						dataIntegration.setType(dataIntegrationNode.getAttribute("type"));
						coverage.setDataIntegrationProcess(dataIntegration);
					}

					Element businessIntelligenceNode = XmlUtil.getFirstElement(coverageNode, SoapUtil.NS_MIMB_EXE, "BusinessIntelligenceProcess");
					if (businessIntelligenceNode != null) {
						GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess businessIntelligence = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess();
						businessIntelligence.setModelGraphicalLayout(businessIntelligenceNode.getAttribute("modelGraphicalLayout"));
						businessIntelligence.setType(businessIntelligenceNode.getAttribute("type"));
						// The business intelligence object is attached to the coverage before its
						// Design and Report children are parsed. Since it is attached by
						// reference, those later setters still show up through the coverage.
						coverage.setBusinessIntelligenceProcess(businessIntelligence);

						Element designNode = XmlUtil.getFirstElement(businessIntelligenceNode, SoapUtil.NS_MIMB_EXE, "Design");
						if (designNode != null) {
							GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign design = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign();
							design.setDimensionalTarget(designNode.getAttribute("dimensionalTarget"));
							design.setExpressionConversion(designNode.getAttribute("expressionConversion"));
							design.setExpressionParsing(designNode.getAttribute("expressionParsing"));
							design.setOlapSource(designNode.getAttribute("olapSource"));
							design.setRdbmsSource(designNode.getAttribute("rdbmsSource"));
							// The model field transformationLineage is filled from the attribute
							// named lineageTransformation, unlike DataIntegrationProcess, which
							// reads transformationLineage.
							design.setTransformationLineage(designNode.getAttribute("lineageTransformation"));
							businessIntelligence.setDesign(design);
						}
						Element reportNode = XmlUtil.getFirstElement(businessIntelligenceNode, SoapUtil.NS_MIMB_EXE, "Report");
						if (reportNode != null) {
							GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport report = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport();
							report.setDimensionalSource(reportNode.getAttribute("dimensionalSource"));
							report.setExpressionParsing(reportNode.getAttribute("expressionParsing"));
							report.setRelationalSource(reportNode.getAttribute("relationalSource"));
							report.setReportStructure(reportNode.getAttribute("reportStructure"));
							businessIntelligence.setReport(report);
						}
					}
					// Coverage is set only when a MetadataCoverage child exists; otherwise the
					// methodology keeps just its summary and toolCategory.
					methodology.setMetadataCoverage(coverage);
				}
				bridge.setMethodology(methodology);
			}

			Element toolInterfaceNode = XmlUtil.getFirstElement(modelBridgeNode, SoapUtil.NS_MIMB_EXE, "ToolInterface");
			if (toolInterfaceNode != null) {
				GetBridgeSpecsResponseModelBridgeToolInterface toolInterface = new GetBridgeSpecsResponseModelBridgeToolInterface();
				toolInterface.setApi(toolInterfaceNode.getAttribute("api"));
				toolInterface.setFile(toolInterfaceNode.getAttribute("file"));
				toolInterface.setSummary(toolInterfaceNode.getAttribute("summary"));
				bridge.setToolInterface(toolInterface);
			}

			bridges[n++] = bridge;
		}
		// An absent or empty result gives a zero-length array, so callers can iterate without a
		// null check.
		response.setModelBridge(bridges);
	}

	/**
	 * Sends the specs request and returns null unless the root element is GetBridgeSpecsResponse
	 * in NS_MIMB_EXE.
	 */
	@Override
	public GetBridgeSpecsResponse getBridgeSpecs(GetBridgeSpecsRequest request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		String xml = createBridgeSpecsRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB_EXE, "GetBridgeSpecsResponse")) {
			GetBridgeSpecsResponse response = new GetBridgeSpecsResponse();
			parseGetBridgeSpecsResponse(element, response);
			return response;
		}
		return null;
	}

	/**
	 * Writes a self-closing GetBridgeInformationRequest. The bridgeIdentifier is always written
	 * and escaped, and direction is always written, so a null direction throws
	 * NullPointerException. Display name, language and user identity are optional and appear only
	 * when non-null.
	 */
	public static void appendBridgeInformationRequest(StringBuffer xml, GetBridgeInformationRequest request) {
		xml.append("<GetBridgeInformationRequest");
		xml.append(" bridgeIdentifier=\"" + XmlUtil.escapeXml(request.getBridgeIdentifier()) + "\"");
		if (request.getBridgeDisplayName() != null)
			xml.append(" bridgeDisplayName=\"" + XmlUtil.escapeXml(request.getBridgeDisplayName()) + "\"");
		xml.append(" direction=\"" + request.getDirection().toString() + "\"");
		if (request.getLanguage() != null)
			xml.append(" language=\"" + XmlUtil.escapeXml(request.getLanguage()) + "\"");
		if (request.getUserIdentity() != null)
			xml.append(" userIdentity=\"" + XmlUtil.escapeXml(request.getUserIdentity()) + "\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\"/>");
	}

	/**
	 * Fresh buffer per call, used only by getBridgeInformation.
	 */
	private String createBridgeInformationRequestXml(GetBridgeInformationRequest request) {
		StringBuffer xml = new StringBuffer();
		appendBridgeInformationRequest(xml, request);
		return xml.toString();
	}

	/**
	 * Copies the header attributes, a Specification child and every BridgeParameter child into the
	 * response. The specification is never null because parseBridgeSpecificationType returns an
	 * empty object for a missing child. Parameters keep document order, and an element without
	 * BridgeParameter children gives an empty array.
	 */
	private static void parseBridgeInformationResponse(Element node, GetBridgeInformationResponse response) {
		Element specNode = XmlUtil.getFirstElement(node, SoapUtil.NS_MIMB_EXE, "Specification");
		
		response.setBridgeIdentifier(node.getAttribute("bridgeIdentifier"));
		response.setDirection(DirectionType.fromString(node.getAttribute("direction")));
		response.setUserIdentity(node.getAttribute("userIdentity"));
		response.setLanguage(node.getAttribute("language"));
		response.setBridgeDisplayName(node.getAttribute("bridgeDisplayName"));
		response.setDescription(node.getAttribute("description"));
		response.setSpecification(parseBridgeSpecificationType(specNode));
		
		List paramNodes = XmlUtil.getChildElements(node, SoapUtil.NS_MIMB_EXE, "BridgeParameter");
		ArrayList bridgeParams = new ArrayList();
		for (Iterator i = paramNodes.iterator(); i.hasNext();) {
			Element parmNode = (Element) i.next();
			bridgeParams.add(parseBridgeParameter(parmNode));
		}
		response.setBridgeParameter((GetBridgeInformationResponseBridgeParameter[]) bridgeParams.toArray(new GetBridgeInformationResponseBridgeParameter[bridgeParams.size()]));
	}

	/**
	 * Maps one BridgeParameter element. Type and mandatory decide what follows. DefaultValue is
	 * always set. Transferable and openMode are read only for FILE and DIRECTORY parameters, and
	 * SavedValue only when present. FileExtension, PossibleValue and HistoricalValue children
	 * become arrays that may be empty but are never null.
	 */
	private static GetBridgeInformationResponseBridgeParameter parseBridgeParameter(Element element) {
		GetBridgeInformationResponseBridgeParameter parameter = new GetBridgeInformationResponseBridgeParameter();
		parameter.setBridgeParameterIdentifier(element.getAttribute("bridgeParameterIdentifier"));
		parameter.setDisplayName(element.getAttribute("displayName"));
		parameter.setType(TypeType.fromString(element.getAttribute("type")));
		parameter.setMandatory(Boolean.parseBoolean(element.getAttribute("mandatory")));
		parameter.setDescription(element.getAttribute("description"));

		// Any other type, for example a string parameter, leaves transferable and openMode unset
		// even if the element carries those attributes.
		if (parameter.getType() == TypeType.FILE || parameter.getType() == TypeType.DIRECTORY) {
			parameter.setTransferable(Boolean.parseBoolean(element.getAttribute("transferable")));
			parameter.setOpenMode(OpenModeType.fromString(element.getAttribute("openMode")));
		}

		// Unlike SavedValue below, the default value is wrapped and set even when no DefaultValue
		// child was found, so callers can rely on a non-null default value object.
		Element defaultNode = XmlUtil.getFirstElement(element, SoapUtil.NS_MIMB_EXE, "DefaultValue");
		parameter.setDefaultValue(new BridgeParameterValue(XmlUtil.getNonNullElementValue(defaultNode)));

		// Extensions are collected in document order into an array sized to the node count; for
		// example, two FileExtension children give a two-element array.
		List extNodes = XmlUtil.getChildElements(element, SoapUtil.NS_MIMB_EXE, "FileExtension");
		String[] extensions = new String[extNodes.size()];
		int n = 0;
		for (Iterator i = extNodes.iterator(); i.hasNext();) {
			Element extNode = (Element) i.next();
			extensions[n++] = XmlUtil.getNonNullElementValue(extNode);
		}
		parameter.setFileExtension(extensions);

		// Each possible value keeps both its text content and its identifier attribute, so a
		// choice list can show one and submit the other.
		List posNodes = XmlUtil.getChildElements(element, SoapUtil.NS_MIMB_EXE, "PossibleValue");
		GetBridgeInformationResponseBridgeParameterPossibleValue[] possibleValues = new GetBridgeInformationResponseBridgeParameterPossibleValue[posNodes.size()];
		n = 0;
		for (Iterator i = posNodes.iterator(); i.hasNext();) {
			Element posNode = (Element) i.next();
			GetBridgeInformationResponseBridgeParameterPossibleValue possibleValue = new GetBridgeInformationResponseBridgeParameterPossibleValue();
			possibleValue.set_value(XmlUtil.getNonNullElementValue(posNode));
			possibleValue.setIdentifier(posNode.getAttribute("identifier"));
			possibleValues[n++] = possibleValue;
		}
		parameter.setPossibleValue(possibleValues);

		// Unlike the default, an absent SavedValue leaves the field unset, which lets callers tell
		// "never saved" apart from "saved as empty".
		Element savedNode = XmlUtil.getFirstElement(element, SoapUtil.NS_MIMB_EXE, "SavedValue");
		if (savedNode != null)
			parameter.setSavedValue(new BridgeParameterValue(XmlUtil.getNonNullElementValue(savedNode)));

		// Historical values are kept in document order; the index n is reset before each of the
		// three loops because it is shared between them.
		List histNodes = XmlUtil.getChildElements(element, SoapUtil.NS_MIMB_EXE, "HistoricalValue");
		BridgeParameterValue[] historicalValues = new BridgeParameterValue[histNodes.size()];
		n = 0;
		for (Iterator i = histNodes.iterator(); i.hasNext();) {
			Element histNode = (Element) i.next();
			historicalValues[n++] = new BridgeParameterValue(XmlUtil.getNonNullElementValue(histNode));
		}
		parameter.setHistoricalValue(historicalValues);
		return parameter;
	}

	/**
	 * Sends a GetBridgeInformationRequest and returns null unless the root element is
	 * GetBridgeInformationResponse in NS_MIMB_EXE.
	 */
	@Override
	public GetBridgeInformationResponse getBridgeInformation(GetBridgeInformationRequest request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		String xml = createBridgeInformationRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB_EXE, "GetBridgeInformationResponse")) {
			GetBridgeInformationResponse response = new GetBridgeInformationResponse();
			parseBridgeInformationResponse(element, response);
			return response;
		}
		return null;
	}

	@Override
	public SaveBridgeParametersResponse saveBridgeParameters(SaveBridgeParametersRequestType request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		return null;
	}

	private String createBrowseRequestXml(BrowseType request) {
		StringBuffer xml = new StringBuffer();
		appendBrowseRequest(xml, request);
		return xml.toString();
	}

	/**
	 * Synchronous browse: it shares the RunMimbResponse shape with runMimb and test, so the same
	 * root check and Log parsing apply.
	 */
	@Override
	public RunMimbResponse browse(BrowseType request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		String xml = createBrowseRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB_EXE, "RunMimbResponse")) {
			RunMimbResponse response = new RunMimbResponse();
			parseRunMimbResponse(element, response);
			return response;
		}
		return null;
	}

	/**
	 * Writes a TestMimbRequest that is typed with xsi:type TestType. The run configuration
	 * attributes come first, then direction and an optional logLevel, then the namespaces. The
	 * element is closed only after the optional SecretVault child and one BridgeParameter child
	 * per parameter, so the parameter array must be non-null.
	 */
	public static void appendTestRequest(StringBuffer xml, TestType request) {
		xml.append("<TestMimbRequest");
		// Shared attribute writer: the request is passed as a BridgeRunConfigurationType, so
		// bridgeIdentifier, the optional display name, user identity and disableLog appear the
		// same way as in browse and run requests.
		appendBridgeRunConfigType(xml, request);
		xml.append(" direction=\"" + request.getDirection().toString() + "\"");
		if (request.getLogLevel() != null)
			xml.append(" logLevel=\"" + request.getLogLevel() + "\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		// The start tag is closed here, before the child elements, which is why the namespaces and
		// xsi:type must already be written.
		xml.append(" xsi:type=\"TestType\">");

		appendVaultParameter(xml, request.getVaultParameter());
		appendBridgeParameters(xml, request.getBridgeParameter());

		xml.append("</TestMimbRequest>");
	}

	private String createTestRequestXml(TestType request) {
		StringBuffer xml = new StringBuffer();
		appendTestRequest(xml, request);
		return xml.toString();
	}

	/**
	 * Runs a synchronous test and returns its log wrapped in RunMimbResponse, or null when the
	 * root element is not RunMimbResponse in NS_MIMB_EXE.
	 */
	@Override
	public RunMimbResponse test(TestType request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		String xml = createTestRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB_EXE, "RunMimbResponse")) {
			RunMimbResponse response = new RunMimbResponse();
			parseRunMimbResponse(element, response);
			return response;
		}
		return null;
	}

	private String createRunMimbRequestXml(RunMimbType request) {
		StringBuffer xml = new StringBuffer();
		appendRunMimbRequest(xml, request);
		return xml.toString();
	}

	/**
	 * Only the Log child is read. When it is absent the response carries no log at all rather than
	 * an empty one. The Log content itself is parsed by LogRest.parseLog.
	 */
	private static void parseRunMimbResponse(Element element, RunMimbResponse response) {
		Element logNode = XmlUtil.getFirstElement(element, SoapUtil.NS_MIMB_EXE, "Log");
		if (logNode != null) {
			LogType log = new LogType();
			LogRest.parseLog(logNode, log);
			response.setLog(log);
		}
	}

	/**
	 * Synchronous run: builds the full RunMimbRequest with its Import and Export sections, and
	 * returns the parsed log, or null on an unexpected root element.
	 */
	@Override
	public RunMimbResponse runMimb(RunMimbType request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		String xml = createRunMimbRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB_EXE, "RunMimbResponse")) {
			RunMimbResponse response = new RunMimbResponse();
			parseRunMimbResponse(element, response);
			return response;
		}
		return null;
	}

	@Override
	public RunMimbResponse runMimbExtended(RunMimbExtendedRequest request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		return null;
	}

	/**
	 * Writes an empty, self-closing CreateProcessRequest carrying only namespace declarations; no
	 * field of the request object is read.
	 */
	public static void appendCreateProcessRequest(StringBuffer xml, CreateProcessRequest request) {
		xml.append("<CreateProcessRequest");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\"/>");
	}

	private String createCreateProcessRequestXml(CreateProcessRequest request) {
		StringBuffer xml = new StringBuffer();
		appendCreateProcessRequest(xml, request);
		return xml.toString();
	}

	/**
	 * The reply is expected in StartMimbResponse form in NS_MIMB, and its process id and log file
	 * handle are copied out by parseStartMimbResponse.
	 */
	@Override
	public StartMimbResponse createProcess(CreateProcessRequest request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault {
		String xml = createCreateProcessRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB, "StartMimbResponse")) {
			StartMimbResponse response = new StartMimbResponse();
			parseStartMimbResponse(element, response);
			return response;
		}
		return null;
	}

	/**
	 * Appends attributes only and never closes the tag, so callers must write their own attributes
	 * and the closing '>' afterwards. The bridgeIdentifier is always written; a null identifier is
	 * passed on to XmlUtil.escapeXml as it is.
	 */
	private static void appendBridgeRunConfigType(StringBuffer xml, BridgeRunConfigurationType config) {
		xml.append(" bridgeIdentifier=\"" + XmlUtil.escapeXml(config.getBridgeIdentifier()) + "\"");
		if (config.getBridgeDisplayName() != null)
			xml.append(" bridgeDisplayName=\"" + XmlUtil.escapeXml(config.getBridgeDisplayName()) + "\"");
		if (config.getUserIdentity() != null)
			xml.append(" userIdentity=\"" + XmlUtil.escapeXml(config.getUserIdentity()) + "\"");
		// DisableLog is written through string concatenation of the non-null value, for example
		// disableLog="true".
		if (config.getDisableLog() != null)
			xml.append(" disableLog=\"" + config.getDisableLog() + "\"");
	}

	/**
	 * Writes RunMimbRequest with an Import section followed by an Export section. Both
	 * configurations must be non-null, and so must validationLevel, because toString is called on
	 * it unconditionally. Each section carries its run configuration attributes, an optional
	 * SecretVault and the BridgeParameter elements, and the order, Import then Export, is fixed.
	 */
	public static void appendRunMimbRequest(StringBuffer xml, RunMimbType request) {
		xml.append("<RunMimbRequest");
		if (request.getLanguage() != null)
			xml.append(" language=\"" + XmlUtil.escapeXml(request.getLanguage()) + "\"");
		if (request.getLogLevel() != null)
			xml.append(" logLevel=\"" + request.getLogLevel() + "\"");
		if (request.getResetCache() != null)
			xml.append(" resetCache=\"" + request.getResetCache() + "\"");
		// ValidationLevel is the only attribute on this element that has no null guard.
		xml.append(" validationLevel=\"" + request.getValidationLevel().toString() + "\"");
		if (request.getUserIdentity() != null)
			xml.append(" userIdentity=\"" + XmlUtil.escapeXml(request.getUserIdentity()) + "\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\">");

		// The Import child declares no namespace of its own, so it inherits the default namespace
		// declared on RunMimbRequest just above.
		xml.append("<Import");
		BridgeRunConfigurationType imporT = request.get_import();
		appendBridgeRunConfigType(xml, imporT);
		xml.append(">");
		appendVaultParameter(xml, imporT.getVaultParameter());
		appendBridgeParameters(xml, imporT.getBridgeParameter());
		xml.append("</Import>");

		xml.append("<Export");
		BridgeRunConfigurationType export = request.getExport();
		appendBridgeRunConfigType(xml, export);
		xml.append(">");
		appendVaultParameter(xml, export.getVaultParameter());
		appendBridgeParameters(xml, export.getBridgeParameter());
		xml.append("</Export>");

		xml.append("</RunMimbRequest>");
	}

	/**
	 * Wraps a TestMimbRequest inside StartTestRequest for asynchronous execution. The optional
	 * reuseMimbProcessId goes on the wrapper, and the inner element, which redeclares the same
	 * namespaces, comes from appendTestRequest. The inner request must be non-null.
	 */
	public static void appendStartTestRequest(StringBuffer xml, StartTestRequest request) {
		xml.append("<StartTestRequest");
		if (request.getReuseMimbProcessId() != null)
			xml.append(" reuseMimbProcessId=\"" + XmlUtil.escapeXml(request.getReuseMimbProcessId()) + "\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\">");
		appendTestRequest(xml, request.getTestMimbRequest());

		xml.append("</StartTestRequest>");

	}

	private String createStartTestRequestXml(StartTestRequest request) {
		StringBuffer xml = new StringBuffer();
		appendStartTestRequest(xml, request);
		return xml.toString();
	}

	/**
	 * Copies only the two attributes a start reply carries. Missing attributes become empty
	 * strings under the DOM rules, so callers should check that the process id is non-empty before
	 * polling.
	 */
	private static void parseStartMimbResponse(Element node, StartMimbResponse response) {
		response.setLogFileHandle(node.getAttribute("logFileHandle"));
		response.setMimbProcessId(node.getAttribute("mimbProcessId"));
	}

	/**
	 * Starts a test asynchronously. The returned mimbProcessId is what getMimbExecutionStatus and
	 * stopMimbExecution take afterwards. Returns null unless the root element is StartMimbResponse
	 * in NS_MIMB.
	 */
	@Override
	public StartMimbResponse startTest(StartTestRequest request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		String xml = createStartTestRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB, "StartMimbResponse")) {
			StartMimbResponse response = new StartMimbResponse();
			parseStartMimbResponse(element, response);
			return response;
		}
		return null;
	}

	/**
	 * Renders the vault as a single SecretVault element whose attributes are the map entries, with
	 * the key as the attribute name and the escaped value as its value. A null vault writes
	 * nothing; an empty map writes an element with no attributes. Keys and values must be Strings,
	 * or the casts throw ClassCastException.
	 */
	private static void appendVaultParameter(StringBuffer xml, VaultParameterType vault) {
		if (vault != null) {
			xml.append("<SecretVault");
			// Attributes follow the map's iteration order, which depends on the Map implementation
			// that getValues returns.
			for (Iterator i = vault.getValues().entrySet().iterator(); i.hasNext();) {
				Map.Entry pair = (Map.Entry) i.next();
				xml.append(" " + ((String) pair.getKey()) + "=\"" + XmlUtil.escapeXml((String) pair.getValue()) + "\"");
			}
			// Written as a separate open and close tag rather than self-closing; the two forms are
			// equivalent in XML.
			xml.append(">");
			xml.append("</SecretVault>");
		}
	}

	/**
	 * Emits one BridgeParameter element per array entry, in array order, with the escaped value as
	 * text content and an optional clientSpecifiedText attribute. The array itself must be
	 * non-null, since the enhanced for loop throws NullPointerException on null; an empty array
	 * writes nothing.
	 */
	private static void appendBridgeParameters(StringBuffer xml, BridgeParameterType[] paramList) {
		for (BridgeParameterType param : paramList) {
			xml.append("<BridgeParameter");
			xml.append(" bridgeParameterIdentifier=\"" + XmlUtil.escapeXml(param.getBridgeParameterIdentifier()) + "\"");
			if (param.getClientSpecifiedText() != null) {
				xml.append(" clientSpecifiedText=\"" + XmlUtil.escapeXml(param.getClientSpecifiedText()) + "\"");
			}
			xml.append(">");
			// The value becomes element text rather than an attribute, so it is escaped as text
			// content.
			xml.append(XmlUtil.escapeXml(param.get_value()));
			xml.append("</BridgeParameter>");
		}
	}

	/**
	 * Writes a BrowseRequest typed with xsi:type BrowseType. Besides the shared run configuration
	 * attributes it always writes browseParameterIdentifier, direction and file, so direction must
	 * be non-null. The children are the optional vault and the bridge parameters, which is the
	 * same layout as appendTestRequest.
	 */
	public static void appendBrowseRequest(StringBuffer xml, BrowseType request) {
		xml.append("<BrowseRequest");
		appendBridgeRunConfigType(xml, request);
		xml.append(" browseParameterIdentifier=\"" + XmlUtil.escapeXml(request.getBrowseParameterIdentifier()) + "\"");
		xml.append(" direction=\"" + request.getDirection().toString() + "\"");
		xml.append(" file=\"" + XmlUtil.escapeXml(request.getFile()) + "\"");
		if (request.getLogLevel() != null)
			xml.append(" logLevel=\"" + request.getLogLevel() + "\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xsi:type=\"BrowseType\">");

		appendVaultParameter(xml, request.getVaultParameter());
		appendBridgeParameters(xml, request.getBridgeParameter());

		xml.append("</BrowseRequest>");
	}

	/**
	 * Asynchronous wrapper for browse; same structure as appendStartTestRequest, with the inner
	 * BrowseRequest element written between the wrapper's start and end tags.
	 */
	public static void appendStartBrowseRequest(StringBuffer xml, StartBrowseRequest request) {
		xml.append("<StartBrowseRequest");
		if (request.getReuseMimbProcessId() != null)
			xml.append(" reuseMimbProcessId=\"" + XmlUtil.escapeXml(request.getReuseMimbProcessId()) + "\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\">");
		appendBrowseRequest(xml, request.getBrowseRequest());
		xml.append("</StartBrowseRequest>");
	}

	private String createStartBrowseRequestXml(StartBrowseRequest request) {
		StringBuffer xml = new StringBuffer();
		appendStartBrowseRequest(xml, request);
		return xml.toString();
	}

	/**
	 * Starts a browse asynchronously and returns the process id and log handle, or null unless the
	 * root element is StartMimbResponse in NS_MIMB.
	 */
	@Override
	public StartMimbResponse startBrowse(StartBrowseRequest request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		String xml = createStartBrowseRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB, "StartMimbResponse")) {
			StartMimbResponse response = new StartMimbResponse();
			parseStartMimbResponse(element, response);
			return response;
		}
		return null;
	}

	/**
	 * Asynchronous wrapper for a full run. The nested RunMimbRequest must be non-null and obeys
	 * the same rules as appendRunMimbRequest, non-null Import, Export and validation level
	 * included.
	 */
	public static void appendStartMimbRequest(StringBuffer xml, StartMimbRequest request) {
		xml.append("<StartMimbRequest");
		if (request.getReuseMimbProcessId() != null)
			xml.append(" reuseMimbProcessId=\"" + XmlUtil.escapeXml(request.getReuseMimbProcessId()) + "\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\">");

		appendRunMimbRequest(xml, request.getRunMimbRequest());

		xml.append("</StartMimbRequest>");
	}

	private String createStartMimbRequestXml(StartMimbRequest request) {
		StringBuffer xml = new StringBuffer();
		appendStartMimbRequest(xml, request);
		return xml.toString();
	}

	/**
	 * Starts a run asynchronously. The returned process id is then polled with
	 * getMimbExecutionStatus or passed to stopMimbExecution.
	 */
	@Override
	public StartMimbResponse startMimb(StartMimbRequest request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		String xml = createStartMimbRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB, "StartMimbResponse")) {
			StartMimbResponse response = new StartMimbResponse();
			parseStartMimbResponse(element, response);
			return response;
		}
		return null;
	}
	
	@Override
	public StartMimbResponse startMimbExtended(StartMimbExtendedRequest request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault, MimbErrorResponse {
		return null;
	}

	/**
	 * Writes a status query for one process. maxLogLines and waitForSecondsIfRunning are written
	 * through string concatenation without escaping; with values of 100 and 5 the start tag
	 * carries maxLogLines="100" and waitForSecondsIfRunning="5". The element is written with an
	 * explicit, empty end tag.
	 */
	public static void appendMimbExecutionStatusRequest(StringBuffer xml, GetMimbExecutionStatusRequest request) {
		xml.append("<GetMimbExecutionStatusRequest");
		xml.append(" maxLogLines=\"" + request.getMaxLogLines() + "\"");
		xml.append(" mimbProcessId=\"" + XmlUtil.escapeXml(request.getMimbProcessId()) + "\"");
		xml.append(" waitForSecondsIfRunning=\"" + request.getWaitForSecondsIfRunning() + "\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\">");

		xml.append("</GetMimbExecutionStatusRequest>");
	}

	private String createMimbExecutionStatusRequestXml(GetMimbExecutionStatusRequest request) {
		StringBuffer xml = new StringBuffer();
		appendMimbExecutionStatusRequest(xml, request);
		return xml.toString();
	}

	/**
	 * Reads isRunning and isSuccessful as booleans, each false when the attribute is absent, and
	 * attaches the Log child when there is one. The Log child is looked up in NS_MIMB here,
	 * whereas parseRunMimbResponse looks it up in NS_MIMB_EXE, so the two replies need their Log
	 * in different namespaces.
	 */
	private static void parseMimbExecutionStatusResponse(Element element, GetMimbExecutionStatusResponse response) {
		response.setIsRunning(Boolean.parseBoolean(element.getAttribute("isRunning")));
		response.setIsSuccessful(Boolean.parseBoolean(element.getAttribute("isSuccessful")));
		Element logNode = XmlUtil.getFirstElement(element, SoapUtil.NS_MIMB, "Log");
		if (logNode != null) {
			LogType log = new LogType();
			LogRest.parseLog(logNode, log);
			response.setLog(log);
		}
	}

	/**
	 * Polls one process by id and returns null unless the root element is
	 * GetMimbExecutionStatusResponse in NS_MIMB.
	 */
	@Override
	public GetMimbExecutionStatusResponse getMimbExecutionStatus(GetMimbExecutionStatusRequest request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault {
		String xml = createMimbExecutionStatusRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB, "GetMimbExecutionStatusResponse")) {
			GetMimbExecutionStatusResponse response = new GetMimbExecutionStatusResponse();
			parseMimbExecutionStatusResponse(element, response);
			return response;
		}
		return null;
	}

	/**
	 * Writes a stop request naming only the escaped mimbProcessId.
	 */
	private static void appendStopMimbRequest(StringBuffer xml, StopMimbExecutionRequest request) {
		xml.append("<StopMimbExecutionRequest");
		xml.append(" mimbProcessId=\"" + XmlUtil.escapeXml(request.getMimbProcessId()) + "\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\">");

		xml.append("</StopMimbExecutionRequest>");
	}

	private String createStopMimbRequestXml(StopMimbExecutionRequest request) {
		StringBuffer xml = new StringBuffer();
		appendStopMimbRequest(xml, request);
		return xml.toString();
	}

	/**
	 * The status attribute is converted through MimbExecutionState.fromString; that conversion
	 * decides what an unexpected value does.
	 */
	private static void parseStopMimbExecutionResponse(Element node, StopMimbExecutionResponse response) {
		response.setStatus(MimbExecutionState.fromString(node.getAttribute("status")));
	}

	/**
	 * Asks the server to stop the given process and returns the reported state, or null unless the
	 * root element is StopMimbExecutionResponse in NS_MIMB.
	 */
	@Override
	public StopMimbExecutionResponse stopMimbExecution(StopMimbExecutionRequest request, OEMLicenseToken oemLicenseToken) throws RemoteException, MimbAgentFault {
		String xml = createStopMimbRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB, "StopMimbExecutionResponse")) {
			StopMimbExecutionResponse response = new StopMimbExecutionResponse();
			parseStopMimbExecutionResponse(element, response);
			return response;
		}
		return null;
	}

	/**
	 * Unlike the other calls, this one uses the two-argument callRestXmlApi, so no OEM license
	 * token is sent. Only the root element's name and namespace are checked; the returned object
	 * is a new ExportSemanticTypesResponse whose fields are not filled from the reply.
	 */
	@Override
	public ExportSemanticTypesResponse exportSemanticTypes(ExportSemanticTypesRequest request) throws RemoteException, MimbAgentFault {
		String xml = createExportSemanticTypesXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB, "ExportSemanticTypesResponse")) {
			ExportSemanticTypesResponse response = new ExportSemanticTypesResponse();
			return response;
		}
		return null;
	}

	/**
	 * The request has no attributes or children, so the request object's contents are not read.
	 */
	private String createExportSemanticTypesXml(ExportSemanticTypesRequest request) {
		StringBuffer xml = new StringBuffer();
		xml.append("<ExportSemanticTypesRequest");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\">");
		xml.append("</ExportSemanticTypesRequest>");

		return xml.toString();
	}

	/**
	 * Starts data profiling asynchronously. The reply is read in the same StartMimbResponse form
	 * as the other start calls, giving a process id to poll.
	 */
	@Override
	public StartMimbResponse startMimbDataProfiling(
			StartMimbDataProfilingRequest request, OEMLicenseToken oemLicenseToken) 
	throws RemoteException,	MimbAgentFault, MimbErrorResponse {		
		String xml = createStartMimbDataProfilingRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, oemLicenseToken, xml).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_MIMB, "StartMimbResponse")) {
			StartMimbResponse response = new StartMimbResponse();
			parseStartMimbResponse(element, response);
			return response;
		}
		return null;
	}
	
	private String createStartMimbDataProfilingRequestXml(
			StartMimbDataProfilingRequest request) {
		StringBuffer xml = new StringBuffer();
		appendStartMimbDataProfilingRequest(xml, request);
		return xml.toString();
	}
	
	/**
	 * Wraps an optional RunMimbDataProfilingRequest. When getRunRequest returns null, only the
	 * empty wrapper element with its namespace declarations is sent.
	 */
	private static void appendStartMimbDataProfilingRequest(
			StringBuffer xml, StartMimbDataProfilingRequest request) {
		xml.append("<StartMimbDataProfilingRequest");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns=\"http://metaintegration.com/MIMB/Integration/5\">");
		RunMimbDataProfilingRequest runRequest = request.getRunRequest();
		if(runRequest != null){
			appendRunMimbDataProfilingRequest(xml, runRequest);
		}
		xml.append("</StartMimbDataProfilingRequest>");
	}
	
	/**
	 * Writes RunMimbDataProfilingRequest with optional language, logLevel and userIdentity
	 * attributes, followed by optional Import and DataProfilingOptions children in that order. The
	 * element declares no namespaces itself, so when it is nested in StartMimbDataProfilingRequest
	 * it inherits the wrapper's default namespace.
	 */
	private static void appendRunMimbDataProfilingRequest(StringBuffer xml, RunMimbDataProfilingRequest request){
		xml.append("<RunMimbDataProfilingRequest");
		if(request.getLanguage() != null){
			xml.append(" language=\"" + XmlUtil.escapeXml(request.getLanguage()) + "\"");
		}
		if(request.getLogLevel() != null){
			xml.append(" logLevel=\"" + request.getLogLevel() + "\"");
		}
		if(request.getUserIdentity() != null){
			xml.append(" userIdentity=\"" + XmlUtil.escapeXml(request.getUserIdentity()) + "\"");
		}
		// The space before '>' is still well-formed XML and is kept whether or not any attributes
		// were written.
		xml.append(" >");
		
		// Unlike appendRunMimbRequest, a missing import configuration is allowed here and simply
		// omits the Import section; when it is present, its parameter array must be non-null.
		BridgeRunConfigurationType importBridgeConfiguration = request.getImportBridgeConfiguration();
		if(importBridgeConfiguration != null){
			xml.append("<Import");
			appendBridgeRunConfigType(xml, importBridgeConfiguration);
			xml.append(">");
			appendVaultParameter(xml, importBridgeConfiguration.getVaultParameter());
			appendBridgeParameters(xml, importBridgeConfiguration.getBridgeParameter());
			xml.append("</Import>");
		}
		
		DataProfilingOptions dataProfilingOptions =request.getDataProfilingOptions();
		if(dataProfilingOptions != null){
			xml.append("<DataProfilingOptions>");
			appendDataProfilingOptions(xml,dataProfilingOptions);
			xml.append("</DataProfilingOptions>");
		}
		
		
		xml.append("</RunMimbDataProfilingRequest>");
	}
	
	/**
	 * Writes the profiling options as child elements: OutputDirectory, then DataSampling,
	 * DataProfiling and OperationalMetadata, each carrying an enabled flag, and one Object element
	 * per entry of getObjects, which must be non-null. For example, sampling enabled with a limit
	 * of 1000 writes <DataSampling enabled="true" rowLimit="1000" />.
	 */
	private static void appendDataProfilingOptions(StringBuffer xml, DataProfilingOptions dataProfilingOptions){
		xml.append("<OutputDirectory>");
		xml.append(XmlUtil.escapeXml(dataProfilingOptions.getOutputDirectory()));
		xml.append("</OutputDirectory>");
		// The booleans are spelled out explicitly as "true" or "false", and the row limits are
		// appended as they are, without escaping.
		xml.append("<DataSampling ");
		xml.append("enabled=\"").append(dataProfilingOptions.isDataSamplingEnabled() ? "true" : "false").append("\" ");
		xml.append("rowLimit=\"").append(dataProfilingOptions.getSamplingRowLimit()).append("\" ");
		xml.append("/>");
		
		xml.append("<DataProfiling ");
		xml.append("enabled=\"").append(dataProfilingOptions.isDataProfilingEnabled() ? "true" : "false").append("\" ");
		xml.append("rowLimit=\"").append(dataProfilingOptions.getProfilingRowLimit()).append("\" ");
		xml.append("/>");
		xml.append("<OperationalMetadata ");
		xml.append("enabled=\"").append(dataProfilingOptions.isOperationalMetadataEnabled() ? "true" : "false").append("\" ");	
		xml.append("/>");
		// Each Object always carries internalId and externalId; type, pattern and query are
		// omitted when null or empty, so a type of "" is treated the same as a missing type.
		for(DataProfilingObject input : dataProfilingOptions.getObjects()){
			xml.append("<Object ");
			xml.append("internalId=\"").append(input.getInternalId()).append("\" ");
			xml.append("externalId=\"").append(XmlUtil.escapeXml(input.getExternalId())).append("\" ");
			if(input.getType() != null && !input.getType().isEmpty()){
				xml.append("type=\"").append(XmlUtil.escapeXml(input.getType())).append("\" ");
			}
			if(input.getPattern() != null && !input.getPattern().isEmpty()){
				xml.append("pattern=\"").append(XmlUtil.escapeXml(input.getPattern())).append("\" ");	
			}
			// Only a set lastModifiedTime is sent, in milliseconds.
			if(input.getLastModifiedTime() != null){
				xml.append("lastModifiedTime=\"").append(input.getLastModifiedTime().getTimeInMillis()).append("\" ");
			}
			// The query may contain characters that are special in XML, which is why it is escaped
			// before being quoted.
			if(input.getQuery() != null &&  !input.getQuery().isEmpty()){
				xml.append("query=\"").append(XmlUtil.escapeXml(input.getQuery())).append("\" ");
			}
			xml.append("/>");
		}
	}
}
