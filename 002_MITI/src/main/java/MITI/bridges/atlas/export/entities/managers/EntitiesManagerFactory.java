/*
 * Chooses which entities manager the Atlas export uses by matching the root profile's id against a
 * fixed set of profile constants. The constructor only stores the types manager, profiler, export
 * API and root profile. getEntitiesManager then tests the id in source order and builds the first
 * matching manager subclass, handing it the same three collaborators. The root profile is read
 * only to make this choice and is not passed on. An id with no match gets the plain
 * EntitiesManager, so sources without a dedicated manager still export through the generic path.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.bridges.atlas.export.BabylonProfileIds;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.Profiler;

/**
 * All fields are final and set once, so one factory can be asked for managers repeatedly, and each
 * call yields a fresh instance.
 */
public class EntitiesManagerFactory
{
  /**
   * Handed unchanged to each manager built; the factory itself never calls it.
   */
  private final AtlasExportApi api;
  private final TypesManager typesManager;
  /**
   * Passed to every manager as its second constructor argument, although the factory's own
   * constructor takes it second too but after the types manager and before the api.
   */
  private final Profiler currentProfiler;
  /**
   * Only this profile's id is read, and it decides the manager class. It must be non-null by the
   * time getEntitiesManager runs, because the first check dereferences it.
   */
  private final MIRProfile rootProfile;

  /**
   * The argument order differs from the managers' constructors, which take the types manager,
   * profiler and api, and rootProfile comes last. No argument is checked for null here, so a null
   * shows up only later, when it is used.
   */
  public EntitiesManagerFactory(TypesManager typesManager, Profiler currentProfiler, AtlasExportApi api, MIRProfile rootProfile)
  {
    this.currentProfiler = currentProfiler;
    this.typesManager = typesManager;
    this.api = api;
    this.rootProfile = rootProfile;
  }

  /**
   * The id is compared with == against 56 constants in sequence, and the first equal one wins, so
   * if two constants shared a value the earlier branch would decide. For example, an id equal to
   * APACHE_HIVE_DATABASE misses the Teradata, SAP ERP and Hive server checks, then matches and
   * yields a HiveEntitiesManager.
   */
  public EntitiesManager getEntitiesManager()
  {
    // Most sources are listed as two profile ids, such as a server and a database, both mapping to
    // the same manager, so either root profile gets identical handling.
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__TERADATA_SERVER)
      return new TeradataEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__TERADATA_DATABASE)
      return new TeradataEntitiesManager(typesManager, currentProfiler, api);
    // This check, like the Looker model and Cassandra checks, takes its constant from ProfileIds
    // rather than BabylonProfileIds. A new entry must use whichever class defines its id.
    if (rootProfile.getProfileId() == ProfileIds.SAP_ERP_CENTRAL_COMPONENT__SAP_ERP_CENTRAL_COMPONENT)
      return new SapErpEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_SERVER)
      return new HiveEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_DATABASE)
      return new HiveEntitiesManager(typesManager, currentProfiler, api);
    // Both SQL Server profiles, database and server, are routed to AzureSqlEntitiesManager. This
    // method has no separate branch for them.
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_DATABASE)
      return new AzureSqlEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_SERVER)
      return new AzureSqlEntitiesManager(typesManager, currentProfiler, api);
    // The script and repository profiles share DMLEntitiesManager.
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DI__SCRIPT)
      return new DMLEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DI__REPOSITORY)
      return new DMLEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__ORACLE_SCHEMA)
      return new OracleEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__ORACLE_SERVER)
      return new OracleEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__GOOGLE_BIGQUERY_DATASET)
      return new BigQueryEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__GOOGLE_BIGQUERY_PROJECT)
      return new BigQueryEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_ERWIN__ERWIN_MODEL)
      return new ErwinEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_ERWIN__ERWIN_MART)
      return new ErwinEntitiesManager(typesManager, currentProfiler, api);
    // Looker is matched by one Babylon server id and one generic model id from ProfileIds.
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_LOOKER__SERVER)
      return new LookerEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == ProfileIds.LOOKER__MODEL)
      return new LookerEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == ProfileIds.CASSANDRA__DATABASE)
      return new CassandraEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__SALESFORCE)
      return new SalesforceEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_POWERBI__POWERBI_DATASET)
      return new PowerBIEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_POWERBI__POWERBI_SERVICE)
      return new PowerBIEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__POSTGRESQL_SERVER)
      return new PostgreSqlEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__POSTGRESQL_DATABASE)
      return new PostgreSqlEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_AMAZONREDSHIFT__AMAZON_REDSHIFT_SERVER)
      return new AmazonRedshiftEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_AMAZONREDSHIFT__AMAZON_REDSHIFT_SCHEMA)
      return new AmazonRedshiftEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__IBM_DB2_UDB_SCHEMA)
      return new DB2EntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__IBM_DB2_UDB_SERVER)
      return new DB2EntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MYSQL_DATABASE)
      return new MySqlEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MYSQL_SERVER)
      return new MySqlEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE__DATABASE)
      return new SnowflakeEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE__SERVER)
      return new SnowflakeEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPHANA__DATABASE)
      return new SapHanaEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPHANA__SERVER)
      return new SapHanaEntitiesManager(typesManager, currentProfiler, api);
    // Twenty SAP BW profiles, from instance down to open hub destination, all resolve to
    // SapBWEntitiesManager. A BW profile not listed among them falls through to the generic
    // manager.
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INSTANCE)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOCUBE)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_AGGREGATE_CUBE)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_HYBRID_PROVIDER)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_COMPOSITE_PROVIDER)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_MULTIPROVIDER)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSOURCE)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSOURCE3X)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOOBJECT)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFO_SPOKE)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSET)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSET_QUERY)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_CLASSIC_INFOSET)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_QUERY)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_QUERY_VIEW)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_OPEN_ODS)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_DATA_STORE_OBJECT)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_ADVANCED_DATA_STORE_OBJECT)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_AGGREGATION_LEVEL)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_OPEN_HUB_DESTINATION)
      return new SapBWEntitiesManager(typesManager, currentProfiler, api);
    // The MongoDB server and collection profiles share one manager.
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_MONGODB__SERVER)
      return new MongoEntitiesManager(typesManager, currentProfiler, api);
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_MONGODB__COLLECTION)
      return new MongoEntitiesManager(typesManager, currentProfiler, api);
    // Tableau is matched by a single server id, with no second entry.
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_TABLEAU__SERVER)
      return new TableauServerEntitiesManager(typesManager, currentProfiler, api);
    // Fallback for every unmatched id. Nothing is logged or thrown, so an unlisted profile
    // silently gets generic export behaviour.
    return new EntitiesManager(typesManager, currentProfiler, api);
  }


}
