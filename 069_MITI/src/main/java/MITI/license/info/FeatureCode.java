/*
 * Maps numeric license feature ids to named constants with display labels; get finds a constant by
 * id, and toString returns the label.
 */
package MITI.license.info;

public enum FeatureCode
{
	/**
	 * Returned by get for any id with no match, so callers test for it rather than for null.
	 */
	INVALID							(-1,	"Invalid"),
	
	/**
	 * Ids are grouped by leading digit from 1xxx to 5xxx, and ids and labels match LicenseFeatures
	 * entry for entry.
	 */
	EXTERNAL_USER_AUTHENTICATION	(1100,	"External User Authentication"),
	EXTERNAL_DATABASE_SERVER		(1200, 	"External Database Server"),
	REMOTE_IMPORT_EXPORT_SERVER		(1300, 	"Remote Import/Export Server"),
	HIGH_AVAILABILITY				(1400, 	"High availability"),
	CLOUD							(1500, 	"Cloud"),

	SECURITY_MANAGEMENT				(2100,	"Security Management") ,
	VERSION_MANAGEMENT				(2200, 	"Version Management") ,
	CONFIGURATION_MANAGEMENT		(2300, 	"Configuration Management") ,
	REPOSITORY_AUTOMATION_SCRIPTS	(2410, 	"Repository Automation Scripts") ,
	REPOSITORY_CUSTOM_ATTRIBUTES	(2420, 	"Repository Custom Attributes") ,
	
	METADATA_DIAGRAM_VIZUALIZER		(3100, 	"Metadata Diagram Vizualizer"),
	METADATA_MODEL_LINEAGE_ANALYZER	(3210, 	"Metadata Model Lineage Analyzer"),
	METADATA_CONFIGURATION_LINEAGE_ANALYZER
									(3220, 	"Metadata Configuration Lineage Analyzer"),
	METADATA_COMPARATOR				(3300, 	"Metadata Comparator"),
	DATA_SAMPLING_AND_DATA_PROFILING
									(3400, 	"Data Sampling and Data Profiling"),
	
	DATA_MAPPING_SPECIFICATION		(4110, 	"(Manager UI) Data Mapping Specification"),
	DATA_MAPPING_DESIGN				(4120, 	"(Manager UI) Data Mapping Design"),
	DATA_MAPPING					(4130, 	"(New Explorer) Data Mapping"),
	SEMANTIC_MAPPING				(4210, 	"(Manager UI) Semantic Mapping"),
	BUSINESS_GLOSSARY				(4220, 	"Business Glossary"),
	PHYSICAL_DATA_MODEL				(4230, 	"Physical Data Model (for new Model from Scratch)"),
	LOCAL_DOCUMENTATION				(4240, 	"Local Documentation (Biz names, desc, Rel, Diag. Glossary Links)"),
	DATA_CLASSIFICATION				(4250, 	"Data Classification"),
	BUSINESS_MODELING				(4260, 	"Business Modeling (Custom Metamodel)"),
	USAGE_ANALYTICS					(4270, 	"Usage Analytics"),
	
	BUSINESS_GLOSSARY_REPORT		(5100, 	"Business Glossary Report");
	
	private int id;
	private String name;
	
	private FeatureCode(int id, String name)
	{
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Linear scan over values(); the first constant with a matching id is returned, and -1 itself
	 * yields INVALID.
	 */
	public static FeatureCode get(int id)
	{
		for(FeatureCode code:values())
		{
			if(code.id==id) return code;
		}
		
		return INVALID;
	}
	
	public int getId()
	{
		return id;
	}
	
	/**
	 * Returns the display label, not the constant name; name() still gives the identifier, and
	 * valueOf does not accept these labels.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
