/*
 * Declares one shared LicenseFeature constant per feature id, with the same 26 ids and labels as
 * FeatureCode, for subclasses and same-package code to use.
 */
package MITI.license.mm;

public class LicenseFeatures
{
	/**
	 * Each constant name embeds its id, so ID_1100 carries 1100. Renumbering a value without
	 * renaming its constant makes the two disagree.
	 */
	protected final static LicenseFeature ID_1100 = new LicenseFeature(1100, "External User Authentication");
	   protected final static LicenseFeature ID_1200 = new LicenseFeature(1200, "External Database Server"); 
	   protected final static LicenseFeature ID_1300 = new LicenseFeature(1300, "Remote Import/Export Server"); 
	   protected final static LicenseFeature ID_1400 = new LicenseFeature(1400, "High availability"); 
	   protected final static LicenseFeature ID_1500 = new LicenseFeature(1500, "Cloud"); 
	
	   /**
	    * The 2xxx block holds five entries, 2100 to 2420, matching FeatureCode's
	    * repository-related group one for one.
	    */
	   protected final static LicenseFeature ID_2100 = new LicenseFeature(2100, "Security Management"); 
	   protected final static LicenseFeature ID_2200 = new LicenseFeature(2200, "Version Management"); 
	   protected final static LicenseFeature ID_2300 = new LicenseFeature(2300, "Configuration Management"); 
	   protected final static LicenseFeature ID_2410 = new LicenseFeature(2410, "Repository Automation Scripts"); 
	   protected final static LicenseFeature ID_2420 = new LicenseFeature(2420, "Repository Custom Attributes"); 
	
	   /**
	    * The 3xxx block holds five entries, with 3210 and 3220 as the two lineage analyzers under
	    * the 32xx range.
	    */
	   protected final static LicenseFeature ID_3100 = new LicenseFeature(3100, "Metadata Diagram Vizualizer");
	   protected final static LicenseFeature ID_3210 = new LicenseFeature(3210, "Metadata Model Lineage Analyzer"); 
	   protected final static LicenseFeature ID_3220 = new LicenseFeature(3220, "Metadata Configuration Lineage Analyzer"); 
	   protected final static LicenseFeature ID_3300 = new LicenseFeature(3300, "Metadata Comparator"); 
	   protected final static LicenseFeature ID_3400 = new LicenseFeature(3400, "Data Sampling and Data Profiling"); 
	
	   /**
	    * The 4xxx block has ten entries; the bracketed UI qualifiers in some labels are copied
	    * verbatim from FeatureCode, so the two lists keep the same text.
	    */
	   protected final static LicenseFeature ID_4110 = new LicenseFeature(4110, "(Manager UI) Data Mapping Specification");
	   protected final static LicenseFeature ID_4120 = new LicenseFeature(4120, "(Manager UI) Data Mapping Design"); 
	   protected final static LicenseFeature ID_4130 = new LicenseFeature(4130, "(New Explorer) Data Mapping"); 
	   protected final static LicenseFeature ID_4210 = new LicenseFeature(4210, "(Manager UI) Semantic Mapping"); 
	   protected final static LicenseFeature ID_4220 = new LicenseFeature(4220, "Business Glossary"); 
	   protected final static LicenseFeature ID_4230 = new LicenseFeature(4230, "Physical Data Model (for new Model from Scratch)"); 
	   protected final static LicenseFeature ID_4240 = new LicenseFeature(4240, "Local Documentation (Biz names, desc, Rel, Diag. Glossary Links)"); 
	   protected final static LicenseFeature ID_4250 = new LicenseFeature(4250, "Data Classification"); 
	   protected final static LicenseFeature ID_4260 = new LicenseFeature(4260, "Business Modeling (Custom Metamodel)"); 
	   protected final static LicenseFeature ID_4270 = new LicenseFeature(4270, "Usage Analytics"); 
	
	   /**
	    * The only 5xxx entry. Unlike FeatureCode, this list has no counterpart for the INVALID id
	    * -1.
	    */
	   protected final static LicenseFeature ID_5100 = new LicenseFeature(5100, "Business Glossary Report");
}
