package MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.copyactivity;

/** Copy activity sink writing Parquet files. */
public class ParquetSink extends Connection {
}
