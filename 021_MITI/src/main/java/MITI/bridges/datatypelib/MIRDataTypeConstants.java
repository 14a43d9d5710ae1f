/*
 * Holds two families of public String constants and a lookup from tool names to XML file names.
 * The TOOL_ constants are product labels, and each one is registered once in the private
 * TOOL_FILES map during class initialization. The DATASTORE_ constants are either bare product
 * labels or a TOOL_ label followed by a dot and a qualifier. getToolFileName is the only method:
 * it hands its argument to the map and returns the stored name, or null when the string is not an
 * exact key. No shown code writes to the map after the static block, so every lookup sees the same
 * table.
 */
package MITI.bridges.datatypelib;

import java.util.HashMap;

/**
 * Every member is static and no instance field exists, so callers reach the constants and
 * getToolFileName through the class name. The class is neither final nor given a private
 * constructor, so `new MIRDataTypeConstants()` compiles, but the object carries no state. The
 * static initializer below runs on first active use of the class. That means TOOL_FILES is filled
 * before getToolFileName can read it.
 */
public class MIRDataTypeConstants {

	// BEGIN --- module : DataTypeLib

	public static final String TOOL_AWSGLUE                                   		= "AWSGLUE";
	/**
	 * The seven constants from BO ANALYTIC through BUSINESSOBJECTS DATA INTEGRATOR are all
	 * registered with "ToolBo.xml". Several tools therefore share one file name, and the map is
	 * many-to-one. Changing one of these strings changes its key only, not the file it resolves
	 * to.
	 */
	public static final String TOOL_BO_ANALYTIC                                		= "BO ANALYTIC";
	public static final String TOOL_BO_CRYSTAL_REPORTS                         		= "BO CRYSTAL REPORTS";
	public static final String TOOL_BO_DESIGNER                                		= "BO DESIGNER";
	/**
	 * Only this bare label is a map key. The DATASTORE_ strings built on it append ".COLUMN TYPES"
	 * or ".OBJECT TYPES", and those full strings are not keys. getToolFileName("BO INFORMATION
	 * DESIGN TOOL") returns "ToolBo.xml", while getToolFileName("BO INFORMATION DESIGN TOOL.COLUMN
	 * TYPES") returns null.
	 */
	public static final String TOOL_BO_INFORMATION_DESIGN_TOOL                		= "BO INFORMATION DESIGN TOOL";
	public static final String TOOL_BO_REPORTER                                		= "BO REPORTER";
	public static final String TOOL_BO_WEB_INTELLIGENCE                       		= "BO WEB INTELLIGENCE";
	public static final String TOOL_BUSINESSOBJECTS_DATA_INTEGRATOR           		= "BUSINESSOBJECTS DATA INTEGRATOR";
	/**
	 * The four CA labels (ADW, COOLGEN, GROUNDWORKS, TERRAIN DB2) are each registered with
	 * "ToolOthers.xml".
	 */
	public static final String TOOL_CA_ADW                                    		= "CA ADW";
	public static final String TOOL_CA_COOLGEN                                		= "CA COOLGEN";
	public static final String TOOL_CA_GROUNDWORKS                            		= "CA GROUNDWORKS";
	public static final String TOOL_CA_TERRAIN_DB2                            		= "CA TERRAIN DB2";
	/**
	 * The five COGNOS labels resolve to "ToolIbm.xml", the same file name used for the six IBM
	 * labels below. Lookup sees only the full string, so the differing prefixes make no difference
	 * to the result.
	 */
	public static final String TOOL_COGNOS_DATA_MODULE                        		= "COGNOS DATA MODULE";
	public static final String TOOL_COGNOS_IMPROMPTU                          		= "COGNOS IMPROMPTU";
	public static final String TOOL_COGNOS_RN_FRAMEWORK_MANAGER               		= "COGNOS RN FRAMEWORK MANAGER";
	public static final String TOOL_COGNOS_RN_QUERY_STUDIO                    		= "COGNOS RN QUERY STUDIO";
	public static final String TOOL_COGNOS_RN_REPORT_STUDIO                   		= "COGNOS RN REPORT STUDIO";
	public static final String TOOL_DRUID                                     		= "DRUID";
	/**
	 * The slash is part of the key. getToolFileName("ER/STUDIO") returns "ToolOthers.xml", but "ER
	 * STUDIO" or "ER_STUDIO" return null. DATASTORE_ER_STUDIO holds the identical string, so it
	 * resolves the same way.
	 */
	public static final String TOOL_ER_STUDIO                                 		= "ER/STUDIO";
	/**
	 * The related DATASTORE_ERWIN_LOGICAL value "ERWIN.LOGICAL" is not a key. Passing it returns
	 * null. The text before its first dot, "ERWIN", maps to "ToolOthers.xml".
	 */
	public static final String TOOL_ERWIN                                     		= "ERWIN";
	public static final String TOOL_HL7                                       		= "HL7";
	/**
	 * This is the only key registered with "ToolHummingbirdGenio.xml". Any other tool string
	 * resolves to a different name or to null.
	 */
	public static final String TOOL_HUMMINGBIRD_GENIO                         		= "HUMMINGBIRD GENIO";
	/**
	 * The six IBM labels here, together with the COGNOS labels and POPKIN SA, all map to
	 * "ToolIbm.xml".
	 */
	public static final String TOOL_IBM_ASCENTIAL_DATA_STAGE                  		= "IBM ASCENTIAL DATA STAGE";
	public static final String TOOL_IBM_COGNOS_TRANSFORMER                    		= "IBM COGNOS TRANSFORMER";
	public static final String TOOL_IBM_COMMON_MODEL                          		= "IBM COMMON MODEL";
	public static final String TOOL_IBM_RATIONAL_DATA_ARCHITECT               		= "IBM RATIONAL DATA ARCHITECT";
	public static final String TOOL_IBM_RATIONAL_ROSE_DM                      		= "IBM RATIONAL ROSE DM";
	public static final String TOOL_IBM_RATIONAL_SOFTWARE_ARCHITECT           		= "IBM RATIONAL SOFTWARE ARCHITECT";
	/**
	 * INFORMATICA DEVELOPER and INFORMATICA POWERCENTER are the only keys that map to
	 * "ToolInformatica.xml". The many DATASTORE_INFORMATICA_POWERCENTER_ strings extend the second
	 * label with a dot and a qualifier.
	 */
	public static final String TOOL_INFORMATICA_DEVELOPER                     		= "INFORMATICA DEVELOPER";
	public static final String TOOL_INFORMATICA_POWERCENTER                   		= "INFORMATICA POWERCENTER";
	/**
	 * This label joins its words with an underscore, unlike most TOOL_ values, which use spaces.
	 * The exact form matters: "INITIATE MDM" with a space returns null from getToolFileName.
	 */
	public static final String TOOL_INITIATE_MDM                              		= "INITIATE_MDM";
	public static final String TOOL_IRI_CO_SORT                               		= "IRI CO SORT";
	public static final String TOOL_KALIDO                                    		= "KALIDO";
	public static final String TOOL_LOOKER                                    		= "LOOKER";
	public static final String TOOL_MERANT_APP_MASTER                         		= "MERANT APP MASTER";
	/**
	 * The seven MICROSOFT labels from AZURE DATA FACTORY through SSRS map to "ToolMicrosoft.xml".
	 * Matching is whole-string, not by prefix, so "MICROSTRATEGY" two lines below resolves to
	 * "ToolOthers.xml" instead.
	 */
	public static final String TOOL_MICROSOFT_AZURE_DATA_FACTORY              		= "MICROSOFT AZURE DATA FACTORY";
	public static final String TOOL_MICROSOFT_DSV                             		= "MICROSOFT DSV";
	public static final String TOOL_MICROSOFT_EXCEL                           		= "MICROSOFT EXCEL";
	public static final String TOOL_MICROSOFT_POWERBI_DATAFLOW                		= "MICROSOFT POWERBI DATAFLOW";
	public static final String TOOL_MICROSOFT_SSAS_API                        		= "MICROSOFT SSAS API";
	public static final String TOOL_MICROSOFT_SSIS                            		= "MICROSOFT SSIS";
	public static final String TOOL_MICROSOFT_SSRS                            		= "MICROSOFT SSRS";
	public static final String TOOL_MICROSTRATEGY                             		= "MICROSTRATEGY";
	/**
	 * This key alone maps to "GenericCode.xml", the one registered file name without the "Tool"
	 * prefix. The shorter DATASTORE_MIR value "MIR" is not a key and returns null.
	 */
	public static final String TOOL_MIRGENERIC                                		= "MIRGENERIC";
	public static final String TOOL_OMG_CWM                                   		= "OMG CWM";
	/**
	 * This value uses an underscore, while the neighbouring "OMG CWM" uses a space. Both map to
	 * "ToolOthers.xml", but each must be passed in exactly its own form.
	 */
	public static final String TOOL_OMG_UML                                   		= "OMG_UML";
	/**
	 * ORACLE ADF, BI SERVER, DATA MODELER, DESIGNER, HYPERION EIS and HYPERION ESSBASE map to
	 * "ToolOracle.xml", as does OWB. The two ORACLE_DATA_INTEGRATOR labels map to "ToolODI.xml"
	 * instead, so the ORACLE text in a label does not decide the file.
	 */
	public static final String TOOL_ORACLE_ADF                                		= "ORACLE ADF";
	public static final String TOOL_ORACLE_BI_SERVER                          		= "ORACLE BI SERVER";
	public static final String TOOL_ORACLE_DATA_MODELER                       		= "ORACLE DATA MODELER";
	public static final String TOOL_ORACLE_DESIGNER                           		= "ORACLE DESIGNER";
	public static final String TOOL_ORACLE_HYPERION_EIS                       		= "ORACLE HYPERION EIS";
	public static final String TOOL_ORACLE_HYPERION_ESSBASE                   		= "ORACLE HYPERION ESSBASE";
	/**
	 * The _API label below begins with this string, but HashMap lookup never matches on a prefix.
	 * Each label therefore needs its own put, and both are registered with "ToolODI.xml". Removing
	 * one put would make that label return null, even though the other still resolves.
	 */
	public static final String TOOL_ORACLE_DATA_INTEGRATOR                    		= "ORACLE_DATA_INTEGRATOR";
	public static final String TOOL_ORACLE_DATA_INTEGRATOR_API                		= "ORACLE_DATA_INTEGRATOR_API";
	/**
	 * OWB shares "ToolOracle.xml" with the ORACLE labels although its text has no ORACLE prefix.
	 * The map, not the string, decides the file.
	 */
	public static final String TOOL_OWB                                       		= "OWB";
	public static final String TOOL_PENTAHO                                   		= "PENTAHO";
	/**
	 * POPKIN SA is registered with "ToolIbm.xml". DATASTORE_POPKIN_SA_LOGICAL, "POPKIN
	 * SA.LOGICAL", has this label before its dot.
	 */
	public static final String TOOL_POPKIN_SA                                 		= "POPKIN SA";
	/**
	 * The CDM, LDM and PDM labels are three separate keys, all registered with "ToolOthers.xml".
	 * Each has a matching DATASTORE_ value that adds ".LOGICAL".
	 */
	public static final String TOOL_POWERDESIGNER_CDM                         		= "POWERDESIGNER CDM";
	public static final String TOOL_POWERDESIGNER_LDM                         		= "POWERDESIGNER LDM";
	public static final String TOOL_POWERDESIGNER_PDM                         		= "POWERDESIGNER PDM";
	public static final String TOOL_PRO_ACTIVITY                              		= "PRO ACTIVITY";
	public static final String TOOL_QLIKVIEW                                  		= "QLIKVIEW";
	public static final String TOOL_SALESFORCE                                		= "SALESFORCE";
	/**
	 * SAP_BW, SAP_MDM and SAP_R3 use underscores. DATASTORE_SAP_HANA uses a space ("SAP HANA") and
	 * has no TOOL_ counterpart, so getToolFileName("SAP HANA") returns null.
	 */
	public static final String TOOL_SAP_BW                                    		= "SAP_BW";
	public static final String TOOL_SAP_MDM                                   		= "SAP_MDM";
	public static final String TOOL_SAP_R3                                    		= "SAP_R3";
	public static final String TOOL_SASBI                                     		= "SASBI";
	public static final String TOOL_SELECT_SE                                 		= "SELECT SE";
	public static final String TOOL_SILVERRUN_RDM                             		= "SILVERRUN RDM";
	/**
	 * This label uses an underscore. Its DATASTORE_ forms add ".DATABASE" or ".FILE", and both
	 * forms have this label before the dot.
	 */
	public static final String TOOL_SYNCSORT_DMEXPRESS                        		= "SYNCSORT_DMEXPRESS";
	public static final String TOOL_TABLEAU                                   		= "TABLEAU";
	/**
	 * TALEND is the only key registered with "ToolTalend.xml". Some DATASTORE_ TALEND values
	 * contain more than one dot, as in "TALEND.DATA.PREPARATION".
	 */
	public static final String TOOL_TALEND                                    		= "TALEND";
	/**
	 * This label uses an underscore. getToolFileName("TIBCO SPOTFIRE") with a space returns null,
	 * and "TIBCO_SPOTFIRE" returns "ToolOthers.xml".
	 */
	public static final String TOOL_TIBCO_SPOTFIRE                            		= "TIBCO_SPOTFIRE";
	public static final String TOOL_VISIBLE_IE_ADVANTAGE                      		= "VISIBLE IE ADVANTAGE";
	
	/**
	 * DATASTORE_ values are not map keys in their own right. getToolFileName returns non-null for
	 * one only when its string equals a TOOL_ value. For example, "ACCESS" returns null, while
	 * DATASTORE_DRUID, "DRUID", returns "ToolOthers.xml".
	 */
	public static final String DATASTORE_ACCESS                                                                          = "ACCESS";
	public static final String DATASTORE_ADABAS_D                                                                        = "ADABAS D";
	/**
	 * The slash is part of the value, as in several other DATASTORE_ strings such as "AS/400",
	 * "DB2/390", "OS/2 DATABASE MANAGER" and "SQL/DS". Code that splits these strings on '/' would
	 * break them apart.
	 */
	public static final String DATASTORE_ALLBASE_SQL                                                                     = "ALLBASE/SQL";
	public static final String DATASTORE_AMAZONATHENA                                                                    = "AMAZONATHENA";
	public static final String DATASTORE_AMAZONAURORA                                                                    = "AMAZONAURORA";
	public static final String DATASTORE_ANSI_SQL                                                                        = "ANSI SQL";
	public static final String DATASTORE_APACHE_AVRO                                                                     = "APACHE AVRO";
	public static final String DATASTORE_APACHE_CASSANDRA                                                                = "APACHE CASSANDRA";
	public static final String DATASTORE_APACHE_ORC                                                                      = "APACHE ORC";
	public static final String DATASTORE_AS_400                                                                          = "AS/400";
	/**
	 * This equals TOOL_AWSGLUE character for character. HashMap compares keys by equals, not by
	 * identity, so passing either constant to getToolFileName returns "ToolOthers.xml".
	 */
	public static final String DATASTORE_AWSGLUE                                                                         = "AWSGLUE";
	public static final String DATASTORE_BIGINSIGHTS                                                                     = "BIGINSIGHTS";
	public static final String DATASTORE_BO_ANALYTIC                                                                     = "BO ANALYTIC";
	public static final String DATASTORE_BO_CRYSTAL_REPORTS                                                              = "BO CRYSTAL REPORTS";
	/**
	 * Values of the form label-dot-qualifier have a TOOL_ label before the first dot. In "BO
	 * DESIGNER.COLUMN TYPES", indexOf('.') is 11, so substring(0, 11) gives "BO DESIGNER", which
	 * maps to "ToolBo.xml". The full string maps to null.
	 */
	public static final String DATASTORE_BO_DESIGNER_COLUMN_TYPES                                                        = "BO DESIGNER.COLUMN TYPES";
	public static final String DATASTORE_BO_DESIGNER_OBJECT_TYPES                                                        = "BO DESIGNER.OBJECT TYPES";
	public static final String DATASTORE_BO_DESIGNER_PROCEDURE_ARGUMENT_TYPES                                            = "BO DESIGNER.PROCEDURE ARGUMENT TYPES";
	public static final String DATASTORE_BO_INFORMATION_DESIGN_TOOL_COLUMN_TYPES                                         = "BO INFORMATION DESIGN TOOL.COLUMN TYPES";
	public static final String DATASTORE_BO_INFORMATION_DESIGN_TOOL_OBJECT_TYPES                                         = "BO INFORMATION DESIGN TOOL.OBJECT TYPES";
	public static final String DATASTORE_BO_REPORTER                                                                     = "BO REPORTER";
	public static final String DATASTORE_BO_WEB_INTELLIGENCE                                                             = "BO WEB INTELLIGENCE";
	public static final String DATASTORE_BUSINESSOBJECTS_DATA_INTEGRATOR                                                 = "BUSINESSOBJECTS DATA INTEGRATOR";
	/**
	 * "CA ADW.LOGICAL", "CA COOLGEN.LOGICAL", "CA COOLGEN.PHYSICAL" and "CA GROUNDWORKS.LOGICAL"
	 * each have a CA TOOL_ label before the dot. CA TERRAIN DB2 repeats the tool label with no
	 * qualifier.
	 */
	public static final String DATASTORE_CA_ADW_LOGICAL                                                                  = "CA ADW.LOGICAL";
	public static final String DATASTORE_CA_COOLGEN_LOGICAL                                                              = "CA COOLGEN.LOGICAL";
	public static final String DATASTORE_CA_COOLGEN_PHYSICAL                                                             = "CA COOLGEN.PHYSICAL";
	public static final String DATASTORE_CA_GROUNDWORKS_LOGICAL                                                          = "CA GROUNDWORKS.LOGICAL";
	public static final String DATASTORE_CA_TERRAIN_DB2                                                                  = "CA TERRAIN DB2";
	/**
	 * This value uses a hyphen and matches no TOOL_ label, so getToolFileName("CA-DB") returns
	 * null.
	 */
	public static final String DATASTORE_CA_DB                                                                           = "CA-DB";
	public static final String DATASTORE_CLIPPER                                                                         = "CLIPPER";
	public static final String DATASTORE_COBOL                                                                           = "COBOL";
	public static final String DATASTORE_COGNOS_DATA_MODULE                                                              = "COGNOS DATA MODULE";
	public static final String DATASTORE_COGNOS_IMPROMPTU_COLUMN_TYPES                                                   = "COGNOS IMPROMPTU.COLUMN TYPES";
	public static final String DATASTORE_COGNOS_IMPROMPTU_ITEM_TYPES                                                     = "COGNOS IMPROMPTU.ITEM TYPES";
	public static final String DATASTORE_COGNOS_RN_FRAMEWORK_MANAGER                                                     = "COGNOS RN FRAMEWORK MANAGER";
	public static final String DATASTORE_COGNOS_RN_QUERY_STUDIO                                                          = "COGNOS RN QUERY STUDIO";
	public static final String DATASTORE_COGNOS_RN_REPORT_STUDIO                                                         = "COGNOS RN REPORT STUDIO";
	public static final String DATASTORE_CPP                                                                             = "CPP";
	public static final String DATASTORE_CSV                                                                             = "CSV";
	public static final String DATASTORE_DATACOM                                                                         = "DATACOM";
	/**
	 * None of the six DB2 values equals a TOOL_ label. Each of them returns null from
	 * getToolFileName, and each contains a slash.
	 */
	public static final String DATASTORE_DB2_390                                                                         = "DB2/390";
	public static final String DATASTORE_DB2_6000                                                                        = "DB2/6000";
	public static final String DATASTORE_DB2_CS                                                                          = "DB2/CS";
	public static final String DATASTORE_DB2_MVS                                                                         = "DB2/MVS";
	public static final String DATASTORE_DB2_UDB                                                                         = "DB2/UDB";
	public static final String DATASTORE_DB2_ZOS                                                                         = "DB2/ZOS";
	public static final String DATASTORE_DBASE                                                                           = "DBASE";
	public static final String DATASTORE_DBASE_FOR_WINDOWS                                                               = "DBASE FOR WINDOWS";
	public static final String DATASTORE_DENODO                                                                          = "DENODO";
	public static final String DATASTORE_DERBY                                                                           = "DERBY";
	public static final String DATASTORE_DRUID                                                                           = "DRUID";
	public static final String DATASTORE_EMPRESS                                                                         = "EMPRESS";
	public static final String DATASTORE_ER_STUDIO                                                                       = "ER/STUDIO";
	public static final String DATASTORE_ERWIN_LOGICAL                                                                   = "ERWIN.LOGICAL";
	public static final String DATASTORE_FILE                                                                            = "FILE";
	public static final String DATASTORE_FOXPRO                                                                          = "FOXPRO";
	public static final String DATASTORE_GOOGLE_BIGQUERY                                                                 = "GOOGLE BIGQUERY";
	public static final String DATASTORE_HIRDB                                                                           = "HIRDB";
	public static final String DATASTORE_HIVE                                                                            = "HIVE";
	/**
	 * The qualifier after the dot repeats the label, so "HL7.HL7" split at its first dot gives
	 * "HL7", which maps to "ToolOthers.xml".
	 */
	public static final String DATASTORE_HL7_HL7                                                                         = "HL7.HL7";
	public static final String DATASTORE_HP_VERTICA                                                                      = "HP VERTICA";
	/**
	 * The qualifier "AS400" has no slash, unlike DATASTORE_AS_400's "AS/400". Comparing the two
	 * strings with equals gives false even though they differ only by one character.
	 */
	public static final String DATASTORE_HUMMINGBIRD_GENIO_AS400                                                         = "HUMMINGBIRD GENIO.AS400";
	public static final String DATASTORE_IBM_ASCENTIAL_DATA_STAGE                                                        = "IBM ASCENTIAL DATA STAGE";
	public static final String DATASTORE_IBM_COGNOS_TRANSFORMER_DATA_CLASS                                               = "IBM COGNOS TRANSFORMER.DATA CLASS";
	public static final String DATASTORE_IBM_COGNOS_TRANSFORMER_STORAGE_TYPE                                             = "IBM COGNOS TRANSFORMER.STORAGE TYPE";
	public static final String DATASTORE_IBM_COMMON_MODEL                                                                = "IBM COMMON MODEL";
	public static final String DATASTORE_IBM_RATIONAL_DATA_ARCHITECT_LOGICAL                                             = "IBM RATIONAL DATA ARCHITECT.LOGICAL";
	public static final String DATASTORE_IBM_RATIONAL_DATA_ARCHITECT_PRIMITIVE_TYPE                                      = "IBM RATIONAL DATA ARCHITECT.PRIMITIVE TYPE";
	public static final String DATASTORE_IBM_RATIONAL_ROSE_DM_LOGICAL                                                    = "IBM RATIONAL ROSE DM.LOGICAL";
	public static final String DATASTORE_IBM_RATIONAL_SOFTWARE_ARCHITECT_LOGICAL                                         = "IBM RATIONAL SOFTWARE ARCHITECT.LOGICAL";
	public static final String DATASTORE_INFORMATICA_DEVELOPER                                                           = "INFORMATICA DEVELOPER";
	public static final String DATASTORE_INFORMATICA_POWERCENTER                                                         = "INFORMATICA POWERCENTER";
	/**
	 * The twenty-four values from ADLS through XML all begin with "INFORMATICA POWERCENTER." The
	 * text before the first dot is TOOL_INFORMATICA_POWERCENTER, which maps to
	 * "ToolInformatica.xml". DATASTORE_INFORMATICA_POWERCENTER repeats the label with no
	 * qualifier.
	 */
	public static final String DATASTORE_INFORMATICA_POWERCENTER_ADLS                                                    = "INFORMATICA POWERCENTER.ADLS";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_AMAZONREDSHIFT                                          = "INFORMATICA POWERCENTER.AMAZONREDSHIFT";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_AMAZONS3                                                = "INFORMATICA POWERCENTER.AMAZONS3";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_AZUREBLOBSTORAGE                                        = "INFORMATICA POWERCENTER.AZUREBLOBSTORAGE";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_DB2                                                     = "INFORMATICA POWERCENTER.DB2";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_FLAT_FILE                                               = "INFORMATICA POWERCENTER.FLAT FILE";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_HIVE                                                    = "INFORMATICA POWERCENTER.HIVE";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_IMS                                                     = "INFORMATICA POWERCENTER.IMS";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_JMS                                                     = "INFORMATICA POWERCENTER.JMS";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_MQSERIES                                                = "INFORMATICA POWERCENTER.MQSERIES";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_NETEZZA                                                 = "INFORMATICA POWERCENTER.NETEZZA";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_PEOPLESOFT                                              = "INFORMATICA POWERCENTER.PEOPLESOFT";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_PWX_XXX                                                 = "INFORMATICA POWERCENTER.PWX_XXX";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_SALESFORCE                                              = "INFORMATICA POWERCENTER.SALESFORCE";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_SAP_BW                                                  = "INFORMATICA POWERCENTER.SAP BW";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_SAP_HANA                                                = "INFORMATICA POWERCENTER.SAP HANA";
	/**
	 * The slash in "SAP R/3" sits after the first dot. indexOf('.') still finds the dot after
	 * "POWERCENTER", so splitting at it gives "INFORMATICA POWERCENTER".
	 */
	public static final String DATASTORE_INFORMATICA_POWERCENTER_SAP_R_3                                                 = "INFORMATICA POWERCENTER.SAP R/3";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_SAPALEIDOC                                              = "INFORMATICA POWERCENTER.SAPALEIDOC";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_SIEBEL                                                  = "INFORMATICA POWERCENTER.SIEBEL";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_SNOWFLAKE                                               = "INFORMATICA POWERCENTER.SNOWFLAKE";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_SYBASE                                                  = "INFORMATICA POWERCENTER.SYBASE";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_VERTICA                                                 = "INFORMATICA POWERCENTER.VERTICA";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_VSAM                                                    = "INFORMATICA POWERCENTER.VSAM";
	public static final String DATASTORE_INFORMATICA_POWERCENTER_XML                                                     = "INFORMATICA POWERCENTER.XML";
	public static final String DATASTORE_INFORMIX                                                                        = "INFORMIX";
	public static final String DATASTORE_INGRES                                                                          = "INGRES";
	public static final String DATASTORE_INITIATE_MDM_COLUMNS                                                            = "INITIATE_MDM.COLUMNS";
	public static final String DATASTORE_INTERBASE                                                                       = "INTERBASE";
	public static final String DATASTORE_IRI_CO_SORT                                                                     = "IRI CO SORT";
	public static final String DATASTORE_JAVA                                                                            = "JAVA";
	public static final String DATASTORE_JDBC                                                                            = "JDBC";
	public static final String DATASTORE_JSON                                                                            = "JSON";
	public static final String DATASTORE_KALIDO                                                                          = "KALIDO";
	public static final String DATASTORE_LOOKER                                                                          = "LOOKER";
	public static final String DATASTORE_MAGIC_II                                                                        = "MAGIC II";
	public static final String DATASTORE_MERANT_APP_MASTER_LOGICAL                                                       = "MERANT APP MASTER.LOGICAL";
	public static final String DATASTORE_MICROSOFT_AZURE_DATA_FACTORY                                                    = "MICROSOFT AZURE DATA FACTORY";
	public static final String DATASTORE_MICROSOFT_DSV                                                                   = "MICROSOFT DSV";
	/**
	 * The part before the dot equals TOOL_MICROSOFT_EXCEL. The qualifier "HYPERSONIC_SQL" also
	 * appears, after a dot, in the two ORACLE_DATA_INTEGRATOR families.
	 */
	public static final String DATASTORE_MICROSOFT_EXCEL_HYPERSONIC_SQL                                                  = "MICROSOFT EXCEL.HYPERSONIC_SQL";
	public static final String DATASTORE_MICROSOFT_POWERBI_DATAFLOW                                                      = "MICROSOFT POWERBI DATAFLOW";
	public static final String DATASTORE_MICROSOFT_SQL_AZURE                                                             = "MICROSOFT SQL AZURE";
	public static final String DATASTORE_MICROSOFT_SQL_SERVER                                                            = "MICROSOFT SQL SERVER";
	public static final String DATASTORE_MICROSOFT_SSAS_API                                                              = "MICROSOFT SSAS API";
	/**
	 * DATASTORE_MICROSOFT_SSAS_API equals the tool label, while this value adds ".TABULAR". Only
	 * the first returns "ToolMicrosoft.xml" from getToolFileName.
	 */
	public static final String DATASTORE_MICROSOFT_SSAS_API_TABULAR                                                      = "MICROSOFT SSAS API.TABULAR";
	public static final String DATASTORE_MICROSOFT_SSIS_DB2                                                              = "MICROSOFT SSIS.DB2";
	public static final String DATASTORE_MICROSOFT_SSIS_FLAT_FILE                                                        = "MICROSOFT SSIS.FLAT FILE";
	public static final String DATASTORE_MICROSOFT_SSRS                                                                  = "MICROSOFT SSRS";
	/**
	 * Both MICROSTRATEGY values carry a qualifier, and the text before the dot, "MICROSTRATEGY",
	 * maps to "ToolOthers.xml".
	 */
	public static final String DATASTORE_MICROSTRATEGY_BASE_ATTRIBUTE_FORM                                               = "MICROSTRATEGY.BASE_ATTRIBUTE_FORM";
	public static final String DATASTORE_MICROSTRATEGY_COLUMNS                                                           = "MICROSTRATEGY.COLUMNS";
	public static final String DATASTORE_MIR                                                                             = "MIR";
	public static final String DATASTORE_MONGODB                                                                         = "MONGODB";
	public static final String DATASTORE_MS_ADO                                                                          = "MS ADO";
	public static final String DATASTORE_MS_DOT_NET                                                                      = "MS DOT NET";
	public static final String DATASTORE_MS_XML_XSD                                                                      = "MS XML XSD";
	public static final String DATASTORE_MYSQL                                                                           = "MYSQL";
	public static final String DATASTORE_NETEZZA                                                                         = "NETEZZA";
	public static final String DATASTORE_NONSTOP_SQL                                                                     = "NONSTOP SQL";
	public static final String DATASTORE_NS_DBR                                                                          = "NS-DBR";
	public static final String DATASTORE_ODBC                                                                            = "ODBC";
	/**
	 * Both the label and the qualifier contain underscores, so only the dot separates them.
	 * Splitting at the first '.' yields "OMG_UML" for this value and for the "OMG_UML_SEA" one
	 * below.
	 */
	public static final String DATASTORE_OMG_UML_OMG_UML                                                                 = "OMG_UML.OMG_UML";
	public static final String DATASTORE_OMG_UML_OMG_UML_SEA                                                             = "OMG_UML.OMG_UML_SEA";
	public static final String DATASTORE_OMNIS_7                                                                         = "OMNIS 7";
	public static final String DATASTORE_OPEN_API                                                                        = "OPEN API";
	public static final String DATASTORE_ORACLE                                                                          = "ORACLE";
	public static final String DATASTORE_ORACLE_ADF                                                                      = "ORACLE ADF";
	public static final String DATASTORE_ORACLE_BI_SERVER                                                                = "ORACLE BI SERVER";
	public static final String DATASTORE_ORACLE_DATA_MODELER_LOGICAL                                                     = "ORACLE DATA MODELER.LOGICAL";
	public static final String DATASTORE_ORACLE_DESIGNER_LOGICAL                                                         = "ORACLE DESIGNER.LOGICAL";
	public static final String DATASTORE_ORACLE_DESIGNER_PHYSICAL                                                        = "ORACLE DESIGNER.PHYSICAL";
	public static final String DATASTORE_ORACLE_HYPERION_EIS                                                             = "ORACLE HYPERION EIS";
	public static final String DATASTORE_ORACLE_HYPERION_ESSBASE                                                         = "ORACLE HYPERION ESSBASE";
	/**
	 * The twenty values here begin with "ORACLE_DATA_INTEGRATOR.". Before the dot each holds a key
	 * that maps to "ToolODI.xml". The family spells both "JMSQUEUE" and "JMS_QUEUE_XML", so the
	 * qualifiers do not follow one pattern.
	 */
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_ATTUNITY                                                 = "ORACLE_DATA_INTEGRATOR.ATTUNITY";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_BTRIEVE                                                  = "ORACLE_DATA_INTEGRATOR.BTRIEVE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_FILE                                                     = "ORACLE_DATA_INTEGRATOR.FILE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_GENERIC_SQL                                              = "ORACLE_DATA_INTEGRATOR.GENERIC_SQL";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_HYPERION_ESSBASE                                         = "ORACLE_DATA_INTEGRATOR.HYPERION_ESSBASE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_HYPERION_PLANNING                                        = "ORACLE_DATA_INTEGRATOR.HYPERION_PLANNING";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_HYPERSONIC_SQL                                           = "ORACLE_DATA_INTEGRATOR.HYPERSONIC_SQL";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_JMSQUEUE                                                 = "ORACLE_DATA_INTEGRATOR.JMSQUEUE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_JMS_QUEUE_XML                                            = "ORACLE_DATA_INTEGRATOR.JMS_QUEUE_XML";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_JMS_TOPIC                                                = "ORACLE_DATA_INTEGRATOR.JMS_TOPIC";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_JMS_TOPIC_XML                                            = "ORACLE_DATA_INTEGRATOR.JMS_TOPIC_XML";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_LDAP                                                     = "ORACLE_DATA_INTEGRATOR.LDAP";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_MICROSOFT_EXCEL                                          = "ORACLE_DATA_INTEGRATOR.MICROSOFT_EXCEL";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_NETEZZA                                                  = "ORACLE_DATA_INTEGRATOR.NETEZZA";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_ORACLE_BAM                                               = "ORACLE_DATA_INTEGRATOR.ORACLE_BAM";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_SALESFORCE                                               = "ORACLE_DATA_INTEGRATOR.SALESFORCE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_SAPJCO                                                   = "ORACLE_DATA_INTEGRATOR.SAPJCO";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_SUNOPSIS_ENGINE                                          = "ORACLE_DATA_INTEGRATOR.SUNOPSIS_ENGINE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_VARIABLES                                                = "ORACLE_DATA_INTEGRATOR.VARIABLES";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_XML                                                      = "ORACLE_DATA_INTEGRATOR.XML";
	/**
	 * The twenty-three _API values repeat the twenty qualifiers above and add COMPLEX_FILE,
	 * ORACLE_BI and SAP_ABAP. Splitting "ORACLE_DATA_INTEGRATOR_API.XML" at its first dot gives
	 * "ORACLE_DATA_INTEGRATOR_API", not the shorter label, because the underscore is no separator.
	 * That key also maps to "ToolODI.xml".
	 */
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_ATTUNITY                                             = "ORACLE_DATA_INTEGRATOR_API.ATTUNITY";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_BTRIEVE                                              = "ORACLE_DATA_INTEGRATOR_API.BTRIEVE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_COMPLEX_FILE                                         = "ORACLE_DATA_INTEGRATOR_API.COMPLEX_FILE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_FILE                                                 = "ORACLE_DATA_INTEGRATOR_API.FILE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_GENERIC_SQL                                          = "ORACLE_DATA_INTEGRATOR_API.GENERIC_SQL";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_HYPERION_ESSBASE                                     = "ORACLE_DATA_INTEGRATOR_API.HYPERION_ESSBASE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_HYPERION_PLANNING                                    = "ORACLE_DATA_INTEGRATOR_API.HYPERION_PLANNING";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_HYPERSONIC_SQL                                       = "ORACLE_DATA_INTEGRATOR_API.HYPERSONIC_SQL";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_JMSQUEUE                                             = "ORACLE_DATA_INTEGRATOR_API.JMSQUEUE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_JMS_QUEUE_XML                                        = "ORACLE_DATA_INTEGRATOR_API.JMS_QUEUE_XML";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_JMS_TOPIC                                            = "ORACLE_DATA_INTEGRATOR_API.JMS_TOPIC";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_JMS_TOPIC_XML                                        = "ORACLE_DATA_INTEGRATOR_API.JMS_TOPIC_XML";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_LDAP                                                 = "ORACLE_DATA_INTEGRATOR_API.LDAP";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_MICROSOFT_EXCEL                                      = "ORACLE_DATA_INTEGRATOR_API.MICROSOFT_EXCEL";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_NETEZZA                                              = "ORACLE_DATA_INTEGRATOR_API.NETEZZA";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_ORACLE_BAM                                           = "ORACLE_DATA_INTEGRATOR_API.ORACLE_BAM";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_ORACLE_BI                                            = "ORACLE_DATA_INTEGRATOR_API.ORACLE_BI";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_SALESFORCE                                           = "ORACLE_DATA_INTEGRATOR_API.SALESFORCE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_SAPJCO                                               = "ORACLE_DATA_INTEGRATOR_API.SAPJCO";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_SAP_ABAP                                             = "ORACLE_DATA_INTEGRATOR_API.SAP_ABAP";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_SUNOPSIS_ENGINE                                      = "ORACLE_DATA_INTEGRATOR_API.SUNOPSIS_ENGINE";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_VARIABLES                                            = "ORACLE_DATA_INTEGRATOR_API.VARIABLES";
	public static final String DATASTORE_ORACLE_DATA_INTEGRATOR_API_XML                                                  = "ORACLE_DATA_INTEGRATOR_API.XML";
	/**
	 * This value contains a slash and matches no TOOL_ label, so getToolFileName returns null for
	 * it.
	 */
	public static final String DATASTORE_OS_2_DATABASE_MANAGER                                                           = "OS/2 DATABASE MANAGER";
	public static final String DATASTORE_PARADOX                                                                         = "PARADOX";
	public static final String DATASTORE_PARQUET                                                                         = "PARQUET";
	public static final String DATASTORE_PENTAHO                                                                         = "PENTAHO";
	/**
	 * The text before the dot is "POPKIN SA", which maps to "ToolIbm.xml" rather than
	 * "ToolOthers.xml".
	 */
	public static final String DATASTORE_POPKIN_SA_LOGICAL                                                               = "POPKIN SA.LOGICAL";
	public static final String DATASTORE_POSTGRESQL                                                                      = "POSTGRESQL";
	/**
	 * The three POWERDESIGNER values each append ".LOGICAL" to their TOOL_ label. Each label maps
	 * to "ToolOthers.xml".
	 */
	public static final String DATASTORE_POWERDESIGNER_CDM_LOGICAL                                                       = "POWERDESIGNER CDM.LOGICAL";
	public static final String DATASTORE_POWERDESIGNER_LDM_LOGICAL                                                       = "POWERDESIGNER LDM.LOGICAL";
	public static final String DATASTORE_POWERDESIGNER_PDM_LOGICAL                                                       = "POWERDESIGNER PDM.LOGICAL";
	public static final String DATASTORE_PRESTO                                                                          = "PRESTO";
	public static final String DATASTORE_PRO_ACTIVITY                                                                    = "PRO ACTIVITY";
	public static final String DATASTORE_PROGRESS                                                                        = "PROGRESS";
	/**
	 * Characters such as '+' and ':' in "Q+E" and "R:BASE" take no part in matching. String.equals
	 * compares them like any other character.
	 */
	public static final String DATASTORE_Q_E                                                                             = "Q+E";
	public static final String DATASTORE_QLIKVIEW                                                                        = "QLIKVIEW";
	public static final String DATASTORE_R_BASE                                                                          = "R:BASE";
	public static final String DATASTORE_RDB                                                                             = "RDB";
	public static final String DATASTORE_RED_BRICK                                                                       = "RED BRICK";
	public static final String DATASTORE_REDSHIFT                                                                        = "REDSHIFT";
	public static final String DATASTORE_SALESFORCE                                                                      = "SALESFORCE";
	/**
	 * This uses a space where the SAP_BW, SAP_MDM and SAP_R3 values below use underscores. No
	 * TOOL_ label equals "SAP HANA".
	 */
	public static final String DATASTORE_SAP_HANA                                                                        = "SAP HANA";
	public static final String DATASTORE_SAP_BW                                                                          = "SAP_BW";
	/**
	 * The text before the dot is "SAP_MDM", which maps to "ToolOthers.xml". The qualifier
	 * "COLUMNS" also appears after INITIATE_MDM and MICROSTRATEGY.
	 */
	public static final String DATASTORE_SAP_MDM_COLUMNS                                                                 = "SAP_MDM.COLUMNS";
	public static final String DATASTORE_SAP_R3                                                                          = "SAP_R3";
	public static final String DATASTORE_SAS                                                                             = "SAS";
	public static final String DATASTORE_SELECT_SE                                                                       = "SELECT SE";
	public static final String DATASTORE_SILVERRUN_RDM_LOGICAL                                                           = "SILVERRUN RDM.LOGICAL";
	public static final String DATASTORE_SNOWFLAKE                                                                       = "SNOWFLAKE";
	public static final String DATASTORE_SPANNER                                                                         = "SPANNER";
	/**
	 * This value contains a slash and equals no TOOL_ label.
	 */
	public static final String DATASTORE_SQL_DS                                                                          = "SQL/DS";
	public static final String DATASTORE_SQLBASE                                                                         = "SQLBASE";
	public static final String DATASTORE_SUPERBASE                                                                       = "SUPERBASE";
	public static final String DATASTORE_SUPRA                                                                           = "SUPRA";
	/**
	 * None of the six SYBASE values equals a TOOL_ label, so all return null from getToolFileName.
	 */
	public static final String DATASTORE_SYBASE_AS_ANYWHERE                                                              = "SYBASE AS ANYWHERE";
	public static final String DATASTORE_SYBASE_AS_ENTERPRISE                                                            = "SYBASE AS ENTERPRISE";
	public static final String DATASTORE_SYBASE_IQ                                                                       = "SYBASE IQ";
	public static final String DATASTORE_SYBASE_SQL_ANYWHERE                                                             = "SYBASE SQL ANYWHERE";
	public static final String DATASTORE_SYBASE_SQL_SERVER                                                               = "SYBASE SQL SERVER";
	/**
	 * The hyphen is part of the string.
	 */
	public static final String DATASTORE_SYBASE_TRANSACT_SQL                                                             = "SYBASE TRANSACT-SQL";
	/**
	 * Both SYNCSORT_DMEXPRESS values split at their first dot to "SYNCSORT_DMEXPRESS", which maps
	 * to "ToolOthers.xml".
	 */
	public static final String DATASTORE_SYNCSORT_DMEXPRESS_DATABASE                                                     = "SYNCSORT_DMEXPRESS.DATABASE";
	public static final String DATASTORE_SYNCSORT_DMEXPRESS_FILE                                                         = "SYNCSORT_DMEXPRESS.FILE";
	public static final String DATASTORE_SYNON                                                                           = "SYNON";
	public static final String DATASTORE_TABLEAU                                                                         = "TABLEAU";
	public static final String DATASTORE_TALEND                                                                          = "TALEND";
	/**
	 * This value has two dots. indexOf('.') gives "TALEND", which maps to "ToolTalend.xml".
	 * lastIndexOf('.') would give "TALEND.DATA", which is not a key.
	 */
	public static final String DATASTORE_TALEND_DATA_PREPARATION                                                         = "TALEND.DATA.PREPARATION";
	public static final String DATASTORE_TALEND_GREENPLUM                                                                = "TALEND.GREENPLUM";
	public static final String DATASTORE_TALEND_VECTORWISE                                                               = "TALEND.VECTORWISE";
	/**
	 * TERADATA matches no TOOL_ label, so getToolFileName("TERADATA") returns null.
	 */
	public static final String DATASTORE_TERADATA                                                                        = "TERADATA";
	public static final String DATASTORE_TIBCO_SPOTFIRE                                                                  = "TIBCO_SPOTFIRE";
	public static final String DATASTORE_UNIFACE                                                                         = "UNIFACE";
	public static final String DATASTORE_UNIFY                                                                           = "UNIFY";
	public static final String DATASTORE_UNIVERSE                                                                        = "UNIVERSE";
	public static final String DATASTORE_VISIBLE_IE_ADVANTAGE                                                            = "VISIBLE IE ADVANTAGE";
	/**
	 * The five W3C values share the "W3C " prefix with a space, not a dot. None of them equals a
	 * TOOL_ label.
	 */
	public static final String DATASTORE_W3C_OWL                                                                         = "W3C OWL";
	public static final String DATASTORE_W3C_RDF                                                                         = "W3C RDF";
	public static final String DATASTORE_W3C_RDFS                                                                        = "W3C RDFS";
	public static final String DATASTORE_W3C_XML_DTD                                                                     = "W3C XML DTD";
	public static final String DATASTORE_W3C_XML_XSD                                                                     = "W3C XML XSD";
	public static final String DATASTORE_WATCOM                                                                          = "WATCOM";
	public static final String DATASTORE_XDB                                                                             = "XDB";
	/**
	 * The last DATASTORE_ value.
	 */
	public static final String DATASTORE_XML_ODBC                                                                        = "XML ODBC";


	/**
	 * The map from TOOL_ label to bare XML file name. It is private, so only this class can change
	 * it. It is written only inside the static block below and read only by getToolFileName.
	 * HashMap is not synchronized, but class initialization completes before any other thread can
	 * use the class. With no later writes shown, concurrent reads see the finished table.
	 */
	private static final HashMap<String, String> TOOL_FILES = new HashMap<String, String>() ;
	static {

		// Each TOOL_ constant is put exactly once, in the same order as the declarations above.
		// HashMap ignores insertion order. A second put with an equal key would replace the
		// earlier file name without any error, so a repeated label keeps only its last mapping.
		TOOL_FILES.put(TOOL_AWSGLUE, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_BO_ANALYTIC, "ToolBo.xml");
		TOOL_FILES.put(TOOL_BO_CRYSTAL_REPORTS, "ToolBo.xml");
		TOOL_FILES.put(TOOL_BO_DESIGNER, "ToolBo.xml");
		TOOL_FILES.put(TOOL_BO_INFORMATION_DESIGN_TOOL, "ToolBo.xml");
		TOOL_FILES.put(TOOL_BO_REPORTER, "ToolBo.xml");
		TOOL_FILES.put(TOOL_BO_WEB_INTELLIGENCE, "ToolBo.xml");
		// This closes the seven entries that map to "ToolBo.xml".
		TOOL_FILES.put(TOOL_BUSINESSOBJECTS_DATA_INTEGRATOR, "ToolBo.xml");
		TOOL_FILES.put(TOOL_CA_ADW, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_CA_COOLGEN, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_CA_GROUNDWORKS, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_CA_TERRAIN_DB2, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_COGNOS_DATA_MODULE, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_COGNOS_IMPROMPTU, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_COGNOS_RN_FRAMEWORK_MANAGER, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_COGNOS_RN_QUERY_STUDIO, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_COGNOS_RN_REPORT_STUDIO, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_DRUID, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_ER_STUDIO, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_ERWIN, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_HL7, "ToolOthers.xml");
		// This is the single entry whose value is "ToolHummingbirdGenio.xml".
		TOOL_FILES.put(TOOL_HUMMINGBIRD_GENIO, "ToolHummingbirdGenio.xml");
		TOOL_FILES.put(TOOL_IBM_ASCENTIAL_DATA_STAGE, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_IBM_COGNOS_TRANSFORMER, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_IBM_COMMON_MODEL, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_IBM_RATIONAL_DATA_ARCHITECT, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_IBM_RATIONAL_ROSE_DM, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_IBM_RATIONAL_SOFTWARE_ARCHITECT, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_INFORMATICA_DEVELOPER, "ToolInformatica.xml");
		TOOL_FILES.put(TOOL_INFORMATICA_POWERCENTER, "ToolInformatica.xml");
		TOOL_FILES.put(TOOL_INITIATE_MDM, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_IRI_CO_SORT, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_KALIDO, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_LOOKER, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_MERANT_APP_MASTER, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_MICROSOFT_AZURE_DATA_FACTORY, "ToolMicrosoft.xml");
		TOOL_FILES.put(TOOL_MICROSOFT_DSV, "ToolMicrosoft.xml");
		TOOL_FILES.put(TOOL_MICROSOFT_EXCEL, "ToolMicrosoft.xml");
		TOOL_FILES.put(TOOL_MICROSOFT_POWERBI_DATAFLOW, "ToolMicrosoft.xml");
		TOOL_FILES.put(TOOL_MICROSOFT_SSAS_API, "ToolMicrosoft.xml");
		TOOL_FILES.put(TOOL_MICROSOFT_SSIS, "ToolMicrosoft.xml");
		TOOL_FILES.put(TOOL_MICROSOFT_SSRS, "ToolMicrosoft.xml");
		TOOL_FILES.put(TOOL_MICROSTRATEGY, "ToolOthers.xml");
		// This is the single entry whose value does not start with "Tool".
		TOOL_FILES.put(TOOL_MIRGENERIC, "GenericCode.xml");
		TOOL_FILES.put(TOOL_OMG_CWM, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_OMG_UML, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_ORACLE_ADF, "ToolOracle.xml");
		TOOL_FILES.put(TOOL_ORACLE_BI_SERVER, "ToolOracle.xml");
		TOOL_FILES.put(TOOL_ORACLE_DATA_MODELER, "ToolOracle.xml");
		TOOL_FILES.put(TOOL_ORACLE_DESIGNER, "ToolOracle.xml");
		TOOL_FILES.put(TOOL_ORACLE_HYPERION_EIS, "ToolOracle.xml");
		TOOL_FILES.put(TOOL_ORACLE_HYPERION_ESSBASE, "ToolOracle.xml");
		// Both ORACLE_DATA_INTEGRATOR labels map here, while OWB, two lines down, goes to
		// "ToolOracle.xml".
		TOOL_FILES.put(TOOL_ORACLE_DATA_INTEGRATOR, "ToolODI.xml");
		TOOL_FILES.put(TOOL_ORACLE_DATA_INTEGRATOR_API, "ToolODI.xml");
		TOOL_FILES.put(TOOL_OWB, "ToolOracle.xml");
		TOOL_FILES.put(TOOL_PENTAHO, "ToolOthers.xml");
		// POPKIN SA is grouped with the IBM and COGNOS labels under "ToolIbm.xml".
		TOOL_FILES.put(TOOL_POPKIN_SA, "ToolIbm.xml");
		TOOL_FILES.put(TOOL_POWERDESIGNER_CDM, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_POWERDESIGNER_LDM, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_POWERDESIGNER_PDM, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_PRO_ACTIVITY, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_QLIKVIEW, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_SALESFORCE, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_SAP_BW, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_SAP_MDM, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_SAP_R3, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_SASBI, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_SELECT_SE, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_SILVERRUN_RDM, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_SYNCSORT_DMEXPRESS, "ToolOthers.xml");
		TOOL_FILES.put(TOOL_TABLEAU, "ToolOthers.xml");
		// This is the only entry mapped to "ToolTalend.xml".
		TOOL_FILES.put(TOOL_TALEND, "ToolTalend.xml");
		TOOL_FILES.put(TOOL_TIBCO_SPOTFIRE, "ToolOthers.xml");
		// The last of the entries. After this the map is not changed again by any shown code.
		TOOL_FILES.put(TOOL_VISIBLE_IE_ADVANTAGE, "ToolOthers.xml");

	}
	/**
	 * The result comes from one HashMap.get on the argument, with no trimming or case folding.
	 * getToolFileName(TOOL_ORACLE_DATA_INTEGRATOR_API) returns "ToolODI.xml". "talend" returns
	 * null. null also returns null, because HashMap accepts a null key and none was stored. The
	 * method is static final, so a subclass cannot hide it.
	 */
	public static final String getToolFileName(String toolName) {
		// The returned name has no directory part. Callers must handle null for any string that is
		// not exactly one of the registered TOOL_ labels.
		return TOOL_FILES.get(toolName);
	}
	// END --- module : DataTypeLib


}
