/*
 * Chooses which TypesManager to build for one profile, so that the types an export produces follow
 * that profile's kind of source. A constructor fixes the profile, API handle and metadata origin,
 * and getTypesManager compares the profile's id against a fixed chain of known ids to pick a
 * manager class. Each branch passes the same three stored values to the manager it builds. Most
 * manager classes serve two or more ids, and any id not listed falls through to the base
 * TypesManager. No state changes after construction, so calls may come in any order and repeat
 * freely.
 */
package MITI.bridges.atlas.export.types.managers;

import MITI.bridges.atlas.export.BabylonProfileIds;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.Profiler;

/**
 * Holds no mutable state, so one factory can hand out managers for its profile any number of
 * times, and each call to getTypesManager builds a fresh instance rather than reusing an earlier
 * one.
 */
public class TypesManagerFactory
{
	//#region CONSTRUCTOR
	public TypesManagerFactory(Profiler profiler, AtlasExportApi api, MIRMetadataOrigin origin)
	{
		this.api = api;
		this.origin = origin;
		// The root profile is read from the profiler once, here; getTypesManager uses only this
		// stored profile and never consults the profiler again, so the choice of manager rests on
		// the root profile as it was at construction.
		this.profile =  profiler.getRootProfile();
	}
	
	/**
	 * Lets the caller pass a profile directly, for example a profile other than the root one, and
	 * otherwise behaves like the profiler-based constructor.
	 */
	public TypesManagerFactory(MIRProfile profile, AtlasExportApi api, MIRMetadataOrigin origin)
	{
		this.api = api;
		this.origin = origin;
		// Neither constructor checks its arguments, so a null profile is accepted here and only
		// fails, with a NullPointerException, when getTypesManager first calls getProfileId on it.
		this.profile =  profile;
	}
	//#endregion
	
	//#region PROPERTIES
	private final AtlasExportApi api;
	/**
	 * All three fields are final and set only in the constructors, so every manager built by one
	 * factory receives the same profile, API handle and origin.
	 */
	private final MIRMetadataOrigin origin;
	private final MIRProfile profile; 
	//#endregion
	
	//#region METHDOS
	public TypesManager getTypesManager() {
		// Branches are tried top to bottom and the first matching id wins, so each id may appear
		// in only one branch for its manager to be reachable. Ids are compared with ==, and
		// getProfileId is called again for each branch tested; a profile with an unlisted id
		// passes through every branch before reaching the default. Most managers are listed under
		// two ids, a broader container level and a narrower one, which both map to the same class.
		if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__TERADATA_SERVER) {
			return new TeradataTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__TERADATA_DATABASE) {
			return new TeradataTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == ProfileIds.SAP_ERP_CENTRAL_COMPONENT__SAP_ERP_CENTRAL_COMPONENT) {
			return new SapErpTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_SERVER) {
			return new HiveTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_DATABASE) {
			return new HiveTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_DATABASE) {
			// The database and server ids here are listed in the opposite order from most pairs in
			// this chain; since both return the same manager, the order between them does not
			// change the result.
			return new AzureSqlTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_SERVER) {
			return new AzureSqlTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__ORACLE_SCHEMA) {
			return new OracleTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__ORACLE_SERVER) {
			return new OracleTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DI__SCRIPT) {
			// The script and repository ids both get the DML manager, so scripts and repository
			// content are typed the same way.
			return new DMLTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DI__REPOSITORY) {
			return new DMLTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__GOOGLE_BIGQUERY_DATASET) {
			return new BigQueryTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__GOOGLE_BIGQUERY_PROJECT) {
			return new BigQueryTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_ERWIN__ERWIN_MODEL) {
			return new ErwinTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_ERWIN__ERWIN_MART) {
			return new ErwinTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_LOOKER__SERVER) {
			return new LookerTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == ProfileIds.LOOKER__MODEL) {
			return new LookerTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == ProfileIds.CASSANDRA__DATABASE) {
			return new CassandraTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__SALESFORCE) {
			return new SalesforceTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_POWERBI__POWERBI_DATASET) {
			return new PowerBITypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_POWERBI__POWERBI_SERVICE) {
			return new PowerBITypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__POSTGRESQL_SERVER) {
			return new PostgreSqlTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__POSTGRESQL_DATABASE) {
			return new PostgreSqlTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_AMAZONREDSHIFT__AMAZON_REDSHIFT_SERVER) {
			return new AmazonRedshiftTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_AMAZONREDSHIFT__AMAZON_REDSHIFT_SCHEMA) {
			return new AmazonRedshiftTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__IBM_DB2_UDB_SCHEMA) {
			return new DB2TypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__IBM_DB2_UDB_SERVER) {
			return new DB2TypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MYSQL_DATABASE) {
			return new MySqlTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MYSQL_SERVER) {
			return new MySqlTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE__DATABASE) {
			return new SnowflakeTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE__SERVER) {
			return new SnowflakeTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPHANA__DATABASE) {
			return new SapHanaTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPHANA__SERVER) {
			return new SapHanaTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INSTANCE) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOCUBE) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_AGGREGATE_CUBE) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_HYBRID_PROVIDER) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_COMPOSITE_PROVIDER) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_MULTIPROVIDER) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSOURCE) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSOURCE3X) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOOBJECT) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFO_SPOKE) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSET) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSET_QUERY) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_CLASSIC_INFOSET) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_QUERY) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_QUERY_VIEW) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_OPEN_ODS) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_DATA_STORE_OBJECT) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_ADVANCED_DATA_STORE_OBJECT) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_AGGREGATION_LEVEL) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_OPEN_HUB_DESTINATION) {
			return new SapBWTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_MONGODB__SERVER) {
			return new MongoTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_MONGODB__COLLECTION) {
			return new MongoTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_TABLEAU__SERVER) {
			return new TableauServerTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_TABLEAU__WORKBOOK) {
			return new TableauServerTypesManager(this.profile, this.api, this.origin);
		}else if (this.profile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_TABLEAU__DATASOURCE) {
			return new TableauServerTypesManager(this.profile, this.api, this.origin);
		}else {
			// The base TypesManager is built with the same three arguments as the specialised
			// ones, so getTypesManager never returns null and callers need no separate handling
			// for unlisted profiles.
			return new TypesManager(this.profile, this.api, this.origin);
		}
	}
	//#endregion
}
