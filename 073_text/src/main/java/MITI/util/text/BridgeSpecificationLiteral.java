/*
 * Holds one fixed description of a bridge as a flat record: direction and ids, capability flags,
 * vendor and tool details, metadata coverage flags, interface notes and internal codes. All of it
 * is supplied once through a single constructor and read back through getters. There are no
 * setters, so every value except the alias map stays as constructed. Alias links depend on
 * construction order: a target record is built first, and each record built with that target as
 * _aliasTo puts itself into the target's alias map under its own id. Only the target keeps the
 * link; the alias record stores no reference back to it.
 */
package MITI.util.text;

import java.util.HashMap;

/**
 * A value holder with no validation: any String argument may be null or empty and is stored and
 * returned unchanged. equals and hashCode are not overridden, so two records with identical values
 * are still distinct keys or set members.
 */
public class BridgeSpecificationLiteral {

    /**** programming model attribute ****/
    private String id;

    /***** Bridge attribute *****/
    private String bridge_Direction;
    /**
     * Bridge fields are written only in the constructor and have no setters, so they are fixed
     * after construction even though they are not declared final.
     */
    private String bridge_Id;
    /**
     * Stored exactly as passed and not derived from whether _aliasTo was given, so a record can be
     * registered as an alias while this flag is false, or the reverse.
     */
    private boolean bridge_IsAlias;
    private boolean bridge_IsWindowsOnly;
    private boolean bridge_IsDriverLiveDownloadEnabled;
    private boolean bridge_IsToolRequired;
    private boolean bridge_IsRepositoryBrowsable;
    private boolean bridge_IsRepositoryMultiModel;
    private boolean bridge_IsIncrementallyHarvestable;
    private boolean bridge_IsDataProfile;
    private boolean bridge_IsMimbOemEnabled;
    /**
     * Free-form strings; no set of allowed values is checked here, so any comparison against them
     * is left to callers.
     */
    private String bridge_ProcessingSynchronization;
    private String bridge_PartnershipLevel;

    /***** Vendor attribute *****/
    private String vendor_Name;
    /**
     * Vendor details are independent of the tool details below; nothing here ties a vendor id to a
     * tool name.
     */
    private String vendor_Id;
    private String vendor_Web;

    /***** Tool attribute *****/
    private String tool_Name;
    /**
     * Versions are kept as one String, so any list format inside it is up to whoever builds and
     * reads the record.
     */
    private String tool_PreviousName;
    private String tool_Versions;
    private String tool_Web;

    /***** Tool category attribute *****/
    private String methodology_Summary;
    /**
     * A summary text and a category string; the category is not checked against any fixed list.
     */
    private String methodology_ToolCategory;

    /***** Metadata coverage attribute *****/
    private String methodology_MetadataCoverage_Summary;
    /**
     * Coverage flags are grouped only by name prefix (DataStore, DataIntegrationProcess,
     * BusinessIntelligenceProcess Design and Report). Each is an independent primitive, so it is
     * never null and has no link to the others.
     */
    private boolean methodology_MetadataCoverage_Repository;
    private boolean methodology_MetadataCoverage_DataStore_RecordModel;
    private boolean methodology_MetadataCoverage_DataStore_XmlSchemas;
    private boolean methodology_MetadataCoverage_DataStore_HierarchicalModel;
    private boolean methodology_MetadataCoverage_DataStore_ObjectModel;
    private boolean methodology_MetadataCoverage_DataStore_PhysicalDataModel;
    private boolean methodology_MetadataCoverage_DataStore_LogicalDataModel;
    private boolean methodology_MetadataCoverage_DataStore_DimensionalModel;
    private boolean methodology_MetadataCoverage_DataStore_ViewExpressionParsing;
    private boolean methodology_MetadataCoverage_DataStore_StoredProcedureExpressionParsing;
    /**
     * Type string for the data integration flags that follow; it is stored separately, so a null
     * Type can sit alongside flags that are true.
     */
    private String methodology_MetadataCoverage_DataIntegrationProcess_Type;
    private boolean methodology_MetadataCoverage_DataIntegrationProcess_SourceTargetDataStore;
    private boolean methodology_MetadataCoverage_DataIntegrationProcess_TransformationLineage;
    private boolean methodology_MetadataCoverage_DataIntegrationProcess_ExpressionParsing;
    private boolean methodology_MetadataCoverage_DataIntegrationProcess_ExpressionConversion;
    /**
     * Same pattern as the data integration block: one Type string, then six Design flags and four
     * Report flags.
     */
    private String methodology_MetadataCoverage_BusinessIntelligenceProcess_Type;
    private boolean methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_RdbmsSource;
    private boolean methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_OlapSource;
    private boolean methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_DimensionalTarget;
    private boolean methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_TransformationLineage;
    private boolean methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionParsing;
    private boolean methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionConversion;
    private boolean methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_RelationalSource;
    private boolean methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_DimensionalSource;
    private boolean methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ExpressionParsing;
    private boolean methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ReportStructure;
    /**
     * Stands outside the DataStore and process groups and is set from its own constructor
     * argument.
     */
    private boolean methodology_MetadataCoverage_ModelGraphicalLayout;

    /***** Tool interface attribute *****/
    private String toolInterface_Summary;
    /**
     * Interface notes are three separate strings, a summary, an API note and a file note; none of
     * them is required.
     */
    private String toolInterface_Api;
    private String toolInterface_File;

    /***** Internal code attribute *****/
    private String internalCode_DescriptionLiteralId;
    /**
     * Internal codes are carried through unchanged; no method here reads or interprets them.
     */
    private String internalCode_BridgeSpecCode;

    /***** Alias attribute *****/
    private HashMap<String, BridgeSpecificationLiteral> bridgeAliases;

    /**
     * Records an alias under the alias's id. It is called only from the alias's constructor on its
     * target, after the alias's id has been set; by then the target's map exists, because the
     * target finished its own construction. A second alias with the same id replaces the first,
     * and a null id becomes the single null key that HashMap allows.
     */
    private void addAlias(BridgeSpecificationLiteral alias) {
        bridgeAliases.put(alias.getId(), alias);
    }

    /**
     * Copies every argument into its field in declared order, then links this record to _aliasTo
     * if one is given. _aliasTo is not stored; it is used only to register this record in the
     * target's map. Many adjacent parameters share a type (long runs of boolean and String), so a
     * call that swaps two of them still compiles, and callers must match the order exactly.
     * Example: building a target with _aliasTo null, then a record with id A whose _aliasTo is
     * that target, leaves the target's map holding A and A's own map empty.
     */
    public BridgeSpecificationLiteral(String _id,
                                      BridgeSpecificationLiteral _aliasTo,
                                      String _bridge_Direction,
                                      String _bridge_Id,
                                      boolean _bridge_IsAlias,
                                      boolean _bridge_IsWindowsOnly,
                                      boolean _bridge_IsDriverLiveDownloadEnabled,
                                      boolean _bridge_IsToolRequired,
                                      boolean _bridge_IsRepositoryBrowsable,
                                      boolean _bridge_IsRepositoryMultiModel,
                                      boolean _bridge_IsIncrementallyHarvestable,
                                      boolean _bridge_IsDataProfile,
                                      boolean _bridge_IsMimbOemEnabled,
                                      String _bridge_ProcessingSynchronization,
                                      String _bridge_PartnershipLevel,
                                      String _vendor_Name,
                                      String _vendor_Id,
                                      String _vendor_Web,
                                      String _tool_Name,
                                      String _tool_PreviousName,
                                      String _tool_Versions,
                                      String _tool_Web,
                                      String _methodology_Summary,
                                      String _methodology_ToolCategory,
                                      String _methodology_MetadataCoverage_Summary,
                                      boolean _methodology_MetadataCoverage_Repository,
                                      boolean _methodology_MetadataCoverage_DataStore_RecordModel,
                                      boolean _methodology_MetadataCoverage_DataStore_XmlSchemas,
                                      boolean _methodology_MetadataCoverage_DataStore_HierarchicalModel,
                                      boolean _methodology_MetadataCoverage_DataStore_ObjectModel,
                                      boolean _methodology_MetadataCoverage_DataStore_PhysicalDataModel,
                                      boolean _methodology_MetadataCoverage_DataStore_LogicalDataModel,
                                      boolean _methodology_MetadataCoverage_DataStore_DimensionalModel,
                                      boolean _methodology_MetadataCoverage_DataStore_ViewExpressionParsing,
                                      boolean _methodology_MetadataCoverage_DataStore_StoredProcedureExpressionParsing,
                                      String _methodology_MetadataCoverage_DataIntegrationProcess_Type,
                                      boolean _methodology_MetadataCoverage_DataIntegrationProcess_SourceTargetDataStore,
                                      boolean _methodology_MetadataCoverage_DataIntegrationProcess_TransformationLineage,
                                      boolean _methodology_MetadataCoverage_DataIntegrationProcess_ExpressionParsing,
                                      boolean _methodology_MetadataCoverage_DataIntegrationProcess_ExpressionConversion,
                                      String _methodology_MetadataCoverage_BusinessIntelligenceProcess_Type,
                                      boolean _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_RdbmsSource,
                                      boolean _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_OlapSource,
                                      boolean _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_DimensionalTarget,
                                      boolean _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_TransformationLineage,
                                      boolean _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionParsing,
                                      boolean _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionConversion,
                                      boolean _methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_RelationalSource,
                                      boolean _methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_DimensionalSource,
                                      boolean _methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ExpressionParsing,
                                      boolean _methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ReportStructure,
                                      boolean _methodology_MetadataCoverage_ModelGraphicalLayout,
                                      String _toolInterface_Summary,
                                      String _toolInterface_Api,
                                      String _toolInterface_File,
                                      String _internalCode_DescriptionLiteralId,
                                      String _internalCode_BridgeSpecCode) {
        /**** programming model attribute ****/
        this.id = _id;

        /***** Bridge attribute *****/
        this.bridge_Direction = _bridge_Direction;
        this.bridge_Id = _bridge_Id;
        this.bridge_IsAlias = _bridge_IsAlias;
        this.bridge_IsWindowsOnly = _bridge_IsWindowsOnly;
        this.bridge_IsDriverLiveDownloadEnabled = _bridge_IsDriverLiveDownloadEnabled;
        this.bridge_IsToolRequired = _bridge_IsToolRequired;
        this.bridge_IsRepositoryBrowsable = _bridge_IsRepositoryBrowsable;
        this.bridge_IsRepositoryMultiModel = _bridge_IsRepositoryMultiModel;
        this.bridge_IsIncrementallyHarvestable = _bridge_IsIncrementallyHarvestable;
        this.bridge_IsDataProfile = _bridge_IsDataProfile;
        this.bridge_IsMimbOemEnabled = _bridge_IsMimbOemEnabled;
        this.bridge_ProcessingSynchronization = _bridge_ProcessingSynchronization;
        this.bridge_PartnershipLevel = _bridge_PartnershipLevel;

        /***** Vendor attribute *****/
        this.vendor_Name = _vendor_Name;
        this.vendor_Id = _vendor_Id;
        this.vendor_Web = _vendor_Web;

        /***** Tool attribute *****/
        this.tool_Name = _tool_Name;
        this.tool_PreviousName = _tool_PreviousName;
        this.tool_Versions = _tool_Versions;
        this.tool_Web = _tool_Web;

        /***** Tool category attribute *****/
        this.methodology_Summary = _methodology_Summary;
        this.methodology_ToolCategory = _methodology_ToolCategory;

        /***** Metadata coverage attribute *****/
        this.methodology_MetadataCoverage_Summary = _methodology_MetadataCoverage_Summary;
        this.methodology_MetadataCoverage_Repository = _methodology_MetadataCoverage_Repository;
        this.methodology_MetadataCoverage_DataStore_RecordModel = _methodology_MetadataCoverage_DataStore_RecordModel;
        this.methodology_MetadataCoverage_DataStore_XmlSchemas = _methodology_MetadataCoverage_DataStore_XmlSchemas;
        this.methodology_MetadataCoverage_DataStore_HierarchicalModel = _methodology_MetadataCoverage_DataStore_HierarchicalModel;
        this.methodology_MetadataCoverage_DataStore_ObjectModel = _methodology_MetadataCoverage_DataStore_ObjectModel;
        this.methodology_MetadataCoverage_DataStore_PhysicalDataModel = _methodology_MetadataCoverage_DataStore_PhysicalDataModel;
        this.methodology_MetadataCoverage_DataStore_LogicalDataModel = _methodology_MetadataCoverage_DataStore_LogicalDataModel;
        this.methodology_MetadataCoverage_DataStore_DimensionalModel = _methodology_MetadataCoverage_DataStore_DimensionalModel;
        this.methodology_MetadataCoverage_DataStore_ViewExpressionParsing = _methodology_MetadataCoverage_DataStore_ViewExpressionParsing;
        this.methodology_MetadataCoverage_DataStore_StoredProcedureExpressionParsing = _methodology_MetadataCoverage_DataStore_StoredProcedureExpressionParsing;
        this.methodology_MetadataCoverage_DataIntegrationProcess_Type = _methodology_MetadataCoverage_DataIntegrationProcess_Type;
        this.methodology_MetadataCoverage_DataIntegrationProcess_SourceTargetDataStore = _methodology_MetadataCoverage_DataIntegrationProcess_SourceTargetDataStore;
        this.methodology_MetadataCoverage_DataIntegrationProcess_TransformationLineage = _methodology_MetadataCoverage_DataIntegrationProcess_TransformationLineage;
        this.methodology_MetadataCoverage_DataIntegrationProcess_ExpressionParsing = _methodology_MetadataCoverage_DataIntegrationProcess_ExpressionParsing;
        this.methodology_MetadataCoverage_DataIntegrationProcess_ExpressionConversion = _methodology_MetadataCoverage_DataIntegrationProcess_ExpressionConversion;
        this.methodology_MetadataCoverage_BusinessIntelligenceProcess_Type = _methodology_MetadataCoverage_BusinessIntelligenceProcess_Type;
        this.methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_RdbmsSource = _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_RdbmsSource;
        this.methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_OlapSource = _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_OlapSource;
        this.methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_DimensionalTarget = _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_DimensionalTarget;
        this.methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_TransformationLineage = _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_TransformationLineage;
        this.methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionParsing = _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionParsing;
        this.methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionConversion = _methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionConversion;
        this.methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_RelationalSource = _methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_RelationalSource;
        this.methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_DimensionalSource = _methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_DimensionalSource;
        this.methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ExpressionParsing = _methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ExpressionParsing;
        this.methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ReportStructure = _methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ReportStructure;
        this.methodology_MetadataCoverage_ModelGraphicalLayout = _methodology_MetadataCoverage_ModelGraphicalLayout;

        /***** Tool interface attribute *****/
        this.toolInterface_Summary = _toolInterface_Summary;
        this.toolInterface_Api = _toolInterface_Api;
        this.toolInterface_File = _toolInterface_File;

        /***** Internal code attribute *****/
        this.internalCode_DescriptionLiteralId = _internalCode_DescriptionLiteralId;
        this.internalCode_BridgeSpecCode = _internalCode_BridgeSpecCode;

        /***** Alias attribute *****/
        if (_aliasTo != null) _aliasTo.addAlias(this);
        // Created after registration. That order does no harm, because registration writes into
        // the target's map, not this one, and the id used as the key was assigned first. Each
        // record starts with an empty map. Aliases are linked one level only: if _aliasTo is
        // itself an alias, this record goes into that record's map and not into the map of
        // whatever it aliases.
        this.bridgeAliases = new HashMap<>();
    }

    /**
     * This value is the key under which the record sits in its target's alias map. The id is
     * private and has no setter, so the key captured at registration always matches it.
     */
    public String getId() {
        return id;
    }


    /**
     * Direction is a plain string rather than an enum, so callers compare it as text.
     */
    public String getBridge_Direction() {
        return bridge_Direction;
    }

    public String getBridge_Id() {
        return bridge_Id;
    }

    /**
     * Reports the stored flag only. To find which records alias this one, read getBridgeAliases.
     * An alias record keeps no reference to its target, so the link cannot be followed from alias
     * to target.
     */
    public boolean isBridge_IsAlias() {
        return bridge_IsAlias;
    }

    public boolean isBridge_IsWindowsOnly() {
        return bridge_IsWindowsOnly;
    }

    public boolean isBridge_IsDriverLiveDownloadEnabled() {
        return bridge_IsDriverLiveDownloadEnabled;
    }

    public boolean isBridge_IsToolRequired() {
        return bridge_IsToolRequired;
    }

    public boolean isBridge_IsRepositoryBrowsable() {
        return bridge_IsRepositoryBrowsable;
    }

    public boolean isBridge_IsRepositoryMultiModel() {
        return bridge_IsRepositoryMultiModel;
    }

    public boolean isBridge_IsIncrementallyHarvestable() {
        return bridge_IsIncrementallyHarvestable;
    }

    public boolean isBridge_IsDataProfile() {
        return bridge_IsDataProfile;
    }

    public boolean isBridge_IsMimbOemEnabled() {
        return bridge_IsMimbOemEnabled;
    }

    /**
     * May return null; the constructor accepts any string here.
     */
    public String getBridge_ProcessingSynchronization() {
        return bridge_ProcessingSynchronization;
    }

    public String getBridge_PartnershipLevel() {
        return bridge_PartnershipLevel;
    }


    /**
     * Vendor getters return the constructor values directly; a missing vendor shows as null or as
     * whatever placeholder the caller passed.
     */
    public String getVendor_Name() {
        return vendor_Name;
    }

    public String getVendor_Id() {
        return vendor_Id;
    }

    public String getVendor_Web() {
        return vendor_Web;
    }


    public String getTool_Name() {
        return tool_Name;
    }

    /**
     * Returns the previous name as stored; nothing in this record uses it to find or match another
     * record.
     */
    public String getTool_PreviousName() {
        return tool_PreviousName;
    }

    /**
     * Returns the single versions string as stored, without splitting it.
     */
    public String getTool_Versions() {
        return tool_Versions;
    }

    public String getTool_Web() {
        return tool_Web;
    }


    public String getMethodology_Summary() {
        return methodology_Summary;
    }

    public String getMethodology_ToolCategory() {
        return methodology_ToolCategory;
    }


    /**
     * This summary is separate text and is not built from the coverage flags below, so the two can
     * disagree.
     */
    public String getMethodology_MetadataCoverage_Summary() {
        return methodology_MetadataCoverage_Summary;
    }

    /**
     * Boolean getters use the is prefix and return primitives, so they never yield null; each
     * value comes from a required constructor argument.
     */
    public boolean isMethodology_MetadataCoverage_Repository() {
        return methodology_MetadataCoverage_Repository;
    }

    public boolean isMethodology_MetadataCoverage_DataStore_RecordModel() {
        return methodology_MetadataCoverage_DataStore_RecordModel;
    }

    public boolean isMethodology_MetadataCoverage_DataStore_XmlSchemas() {
        return methodology_MetadataCoverage_DataStore_XmlSchemas;
    }

    public boolean isMethodology_MetadataCoverage_DataStore_HierarchicalModel() {
        return methodology_MetadataCoverage_DataStore_HierarchicalModel;
    }

    public boolean isMethodology_MetadataCoverage_DataStore_ObjectModel() {
        return methodology_MetadataCoverage_DataStore_ObjectModel;
    }

    public boolean isMethodology_MetadataCoverage_DataStore_PhysicalDataModel() {
        return methodology_MetadataCoverage_DataStore_PhysicalDataModel;
    }

    public boolean isMethodology_MetadataCoverage_DataStore_LogicalDataModel() {
        return methodology_MetadataCoverage_DataStore_LogicalDataModel;
    }

    public boolean isMethodology_MetadataCoverage_DataStore_DimensionalModel() {
        return methodology_MetadataCoverage_DataStore_DimensionalModel;
    }

    public boolean isMethodology_MetadataCoverage_DataStore_ViewExpressionParsing() {
        return methodology_MetadataCoverage_DataStore_ViewExpressionParsing;
    }

    public boolean isMethodology_MetadataCoverage_DataStore_StoredProcedureExpressionParsing() {
        return methodology_MetadataCoverage_DataStore_StoredProcedureExpressionParsing;
    }

    /**
     * Can be null even when the data integration flags are true, because the constructor sets each
     * of them independently.
     */
    public String getMethodology_MetadataCoverage_DataIntegrationProcess_Type() {
        return methodology_MetadataCoverage_DataIntegrationProcess_Type;
    }

    public boolean isMethodology_MetadataCoverage_DataIntegrationProcess_SourceTargetDataStore() {
        return methodology_MetadataCoverage_DataIntegrationProcess_SourceTargetDataStore;
    }

    public boolean isMethodology_MetadataCoverage_DataIntegrationProcess_TransformationLineage() {
        return methodology_MetadataCoverage_DataIntegrationProcess_TransformationLineage;
    }

    public boolean isMethodology_MetadataCoverage_DataIntegrationProcess_ExpressionParsing() {
        return methodology_MetadataCoverage_DataIntegrationProcess_ExpressionParsing;
    }

    public boolean isMethodology_MetadataCoverage_DataIntegrationProcess_ExpressionConversion() {
        return methodology_MetadataCoverage_DataIntegrationProcess_ExpressionConversion;
    }

    /**
     * Same as the data integration Type: a stored string with no tie to the Design and Report
     * flags.
     */
    public String getMethodology_MetadataCoverage_BusinessIntelligenceProcess_Type() {
        return methodology_MetadataCoverage_BusinessIntelligenceProcess_Type;
    }

    public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_RdbmsSource() {
        return methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_RdbmsSource;
    }

    public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_OlapSource() {
        return methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_OlapSource;
    }

    public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_DimensionalTarget() {
        return methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_DimensionalTarget;
    }

    public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_TransformationLineage() {
        return methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_TransformationLineage;
    }

    public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionParsing() {
        return methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionParsing;
    }

    public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionConversion() {
        return methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionConversion;
    }

    public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_RelationalSource() {
        return methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_RelationalSource;
    }

    public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_DimensionalSource() {
        return methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_DimensionalSource;
    }

    public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ExpressionParsing() {
        return methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ExpressionParsing;
    }

    public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ReportStructure() {
        return methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ReportStructure;
    }

    /**
     * Reads the one coverage flag that sits outside the grouped blocks.
     */
    public boolean isMethodology_MetadataCoverage_ModelGraphicalLayout() {
        return methodology_MetadataCoverage_ModelGraphicalLayout;
    }


    /**
     * Interface getters return the stored strings unchanged; none is guaranteed to be non-null.
     */
    public String getToolInterface_Summary() {
        return toolInterface_Summary;
    }

    public String getToolInterface_Api() {
        return toolInterface_Api;
    }

    public String getToolInterface_File() {
        return toolInterface_File;
    }


    /**
     * Returned unchanged; nothing in this record parses this code.
     */
    public String getInternalCode_DescriptionLiteralId() {
        return internalCode_DescriptionLiteralId;
    }

    public String getInternalCode_BridgeSpecCode() {
        return internalCode_BridgeSpecCode;
    }


    /**
     * Returns the live map, not a copy, so a caller that adds or removes an entry changes this
     * record's alias set directly. The map fills only as alias records are constructed against
     * this one, so reading it before those records are built gives a partial set.
     */
    public HashMap<String, BridgeSpecificationLiteral> getBridgeAliases() {
        return bridgeAliases;
    }

}
