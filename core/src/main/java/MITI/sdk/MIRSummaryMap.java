package MITI.sdk;

public class MIRSummaryMap extends MIRElementMap
{
	public boolean addSourceFeature(MIRFeature value) { return link("SourceFeature", value, "SourceOfSummaryMap", 0); }
	public boolean containsSourceFeature(MIRFeature value) { return has("SourceFeature", value); }
}
