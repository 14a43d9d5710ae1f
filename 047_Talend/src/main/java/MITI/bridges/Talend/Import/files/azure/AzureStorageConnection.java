package MITI.bridges.Talend.Import.files.azure;

/** Azure storage accounts. */
public class AzureStorageConnection
{
	/** The server of an account (an expression): "https://" + account + ".blob.core.windows.net". */
	public static String makeServerName(String accountName)
	{
		// The account name is itself an expression, so it is spliced in without quotes.
		return "\"https://\" + " + accountName + " + \".blob.core.windows.net\"";
	}
}
