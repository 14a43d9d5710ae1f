/*
 * Immutable description of a bridge and of the product it works with: the constructor sets each of
 * the nine fields once and each getter returns one unchanged, with no checks, so null values pass
 * straight through.
 */
package MITI.bridges.javabridgeinterface;

/** What a bridge tells about itself and the tool it reads or writes. */
public class BridgeSpecification
{
	private final String bridgeId;
	private final String bridgeVersion;
	private final boolean multiModel;
	private final String productCompany;
	private final String productName;
	private final String productVersion;
	private final String productWeb;
	private final String productMethodology;
	private final String description;

	/**
	 * Arguments are positional and seven of them are strings, so a caller that swaps two of them,
	 * such as product name and version, still compiles; keep call sites in this order.
	 */
	public BridgeSpecification(String bridgeId, String bridgeVersion, boolean multiModel, String productCompany, String productName,
		String productVersion, String productWeb, String productMethodology, String description)
	{
		this.bridgeId = bridgeId;
		this.bridgeVersion = bridgeVersion;
		this.multiModel = multiModel;
		this.productCompany = productCompany;
		this.productName = productName;
		this.productVersion = productVersion;
		this.productWeb = productWeb;
		this.productMethodology = productMethodology;
		this.description = description;
	}

	public String getBridgeId()
	{
		return bridgeId;
	}

	public String getBridgeVersion()
	{
		return bridgeVersion;
	}

	public boolean getMultiModel()
	{
		return multiModel;
	}

	public String getProductCompany()
	{
		return productCompany;
	}

	public String getProductName()
	{
		return productName;
	}

	public String getProductVersion()
	{
		return productVersion;
	}

	public String getProductWeb()
	{
		return productWeb;
	}

	public String getProductMethodology()
	{
		return productMethodology;
	}

	public String getDescription()
	{
		return description;
	}
}
