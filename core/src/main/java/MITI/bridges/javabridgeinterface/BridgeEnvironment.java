package MITI.bridges.javabridgeinterface;

import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.validation.MIRValidationLevel;

import java.io.File;

/** What a bridge interface runs its bridge with: the installation, the validation level and the caller's OEM token. */
public class BridgeEnvironment
{
	private final MIRSetup setup;
	private final MIRValidationLevel.Enum validationLevel;
	private final String oemToken;

	public BridgeEnvironment(MIRSetup setup, MIRValidationLevel.Enum validationLevel, String oemToken)
	{
		this.setup = setup;
		this.validationLevel = validationLevel;
		this.oemToken = oemToken;
	}

	public MIRSetup getSetup()
	{
		return setup;
	}

	public File getHomeDirectory()
	{
		return setup.getHomeDirectory();
	}

	public File getJavaDirectory()
	{
		return setup.getJavaDirectory();
	}

	public MIRValidationLevel.Enum getValidationLevel()
	{
		return validationLevel;
	}

	public String getOemToken()
	{
		// A null token reads as "", so callers need no null check.
		return oemToken == null ? "" : oemToken;
	}
}
