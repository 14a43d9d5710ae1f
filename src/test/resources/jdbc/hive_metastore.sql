DROP SCHEMA IF EXISTS hive CASCADE
/
CREATE SCHEMA hive
/
SET search_path TO hive
/
CREATE TABLE "DBS" ("DB_ID" bigint PRIMARY KEY, "DESC" varchar(4000), "DB_LOCATION_URI" varchar(4000), "NAME" varchar(128), "OWNER_NAME" varchar(128), "OWNER_TYPE" varchar(10))
/
CREATE TABLE "DATABASE_PARAMS" ("DB_ID" bigint, "PARAM_KEY" varchar(180), "PARAM_VALUE" varchar(4000))
/
CREATE TABLE "SERDES" ("SERDE_ID" bigint PRIMARY KEY, "NAME" varchar(128), "SLIB" varchar(4000))
/
CREATE TABLE "SDS" ("SD_ID" bigint PRIMARY KEY, "CD_ID" bigint, "INPUT_FORMAT" varchar(4000), "IS_COMPRESSED" boolean, "LOCATION" varchar(4000), "OUTPUT_FORMAT" varchar(4000), "SERDE_ID" bigint)
/
CREATE TABLE "TBLS" ("TBL_ID" bigint PRIMARY KEY, "CREATE_TIME" bigint, "DB_ID" bigint, "LAST_ACCESS_TIME" bigint, "OWNER" varchar(767), "SD_ID" bigint, "TBL_NAME" varchar(256), "TBL_TYPE" varchar(128), "VIEW_EXPANDED_TEXT" text, "VIEW_ORIGINAL_TEXT" text)
/
CREATE TABLE "TABLE_PARAMS" ("TBL_ID" bigint, "PARAM_KEY" varchar(256), "PARAM_VALUE" text)
/
CREATE TABLE "COLUMNS_V2" ("CD_ID" bigint, "COMMENT" varchar(4000), "COLUMN_NAME" varchar(767), "TYPE_NAME" text, "INTEGER_IDX" integer)
/
CREATE TABLE "PARTITION_KEYS" ("TBL_ID" bigint, "PKEY_COMMENT" varchar(4000), "PKEY_NAME" varchar(128), "PKEY_TYPE" varchar(767), "INTEGER_IDX" integer)
/
INSERT INTO "DBS" VALUES (1, 'Sales data', 'hdfs://localhost/warehouse/sales.db', 'sales', 'hive', 'USER'), (2, 'Scratch', 'hdfs://localhost/warehouse/tmp.db', 'tmp', 'hive', 'USER')
/
INSERT INTO "DATABASE_PARAMS" VALUES (1, 'team', 'finance')
/
INSERT INTO "SERDES" VALUES (1, NULL, 'org.apache.hadoop.hive.ql.io.orc.OrcSerde'), (2, NULL, 'org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe'),
  (3, NULL, NULL), (4, NULL, 'org.apache.hadoop.hive.ql.io.parquet.serde.ParquetHiveSerDe'), (5, NULL, NULL)
/
INSERT INTO "SDS" VALUES (1, 1, 'org.apache.hadoop.hive.ql.io.orc.OrcInputFormat', false, 'hdfs://localhost/warehouse/sales.db/orders', 'org.apache.hadoop.hive.ql.io.orc.OrcOutputFormat', 1),
  (2, 2, 'org.apache.hadoop.mapred.TextInputFormat', false, 'hdfs://localhost/data/events', 'org.apache.hadoop.hive.ql.io.HiveIgnoreKeyTextOutputFormat', 2),
  (3, 3, NULL, false, NULL, NULL, 3),
  (4, 4, 'org.apache.hadoop.hive.ql.io.parquet.MapredParquetInputFormat', false, 'hdfs://localhost/warehouse/sales.db/clicks', NULL, 4),
  (5, 5, NULL, false, 'hdfs://localhost/warehouse/tmp.db/junk', NULL, 5)
/
INSERT INTO "TBLS" VALUES (1, 1700000000, 1, 0, 'hive', 1, 'orders', 'MANAGED_TABLE', NULL, NULL),
  (2, 1700000100, 1, 0, 'hive', 2, 'events', 'EXTERNAL_TABLE', NULL, NULL),
  (3, 1700000200, 1, 0, 'hive', 3, 'big_orders', 'VIRTUAL_VIEW', 'SELECT `orders`.`id`, `orders`.`amount` FROM `sales`.`orders` WHERE `orders`.`amount` > 100', 'SELECT id, amount FROM orders WHERE amount > 100'),
  (4, 1700000300, 1, 0, 'spark', 4, 'clicks', 'MANAGED_TABLE', NULL, NULL),
  (5, 1700000400, 2, 0, 'hive', 5, 'junk', 'MANAGED_TABLE', NULL, NULL)
/
INSERT INTO "TABLE_PARAMS" VALUES (1, 'comment', 'Customer orders'), (1, 'transient_lastDdlTime', '1700000500'), (1, 'orc.compress', 'ZLIB'),
  (3, 'transient_lastDdlTime', '1700000600'),
  (4, 'spark.sql.sources.provider', 'parquet'), (4, 'spark.sql.sources.schema.numParts', '1'),
  (4, 'spark.sql.sources.schema.part.0', '{"type":"struct","fields":[{"name":"user","type":"string","nullable":true,"metadata":{"comment":"Who clicked"}},{"name":"target","type":{"type":"struct","fields":[{"name":"url","type":"string","nullable":true,"metadata":{}},{"name":"tags","type":{"type":"array","elementType":"string","containsNull":true},"nullable":true,"metadata":{}}]},"nullable":true,"metadata":{}}]}')
/
INSERT INTO "COLUMNS_V2" VALUES (1, 'Order number', 'id', 'bigint', 0), (1, NULL, 'amount', 'decimal(10,2)', 1), (1, NULL, 'items', 'array<struct<sku:string,qty:int>>', 2),
  (2, NULL, 'name', 'string', 0), (2, NULL, 'at', 'timestamp', 1),
  (3, NULL, 'id', 'bigint', 0), (3, NULL, 'amount', 'decimal(10,2)', 1),
  (4, 'from deserializer', 'col', 'array<string>', 0),
  (5, NULL, 'x', 'int', 0)
/
INSERT INTO "PARTITION_KEYS" VALUES (1, 'Order day', 'dt', 'string', 0), (1, NULL, 'region', 'string', 1)
/
