package MITI.sdk.profiles;

/**
 * Lineage between two classifiers, summing up the feature lineage of a classifier map. The models
 * carry no decorations nor runtime path for it, so both are empty.
 */
public class SummaryLineageProfileLink extends LineageProfileLink
{
	public SummaryLineageProfileLink(ProfiledObject source, ProfiledObject destination, LINK_TYPE type, String[] linkExpressions,
		ProfiledObject transformation, ProfiledObject databaseOperation)
	{
		// Passes null parent expressions: the maps of a summary link are classifier maps
		// themselves.
		super(source, destination, type, linkExpressions, null, transformation, databaseOperation);
	}

	public String getDecorations()
	{
		return "";
	}

	public String getRuntimePath()
	{
		return "";
	}
}
