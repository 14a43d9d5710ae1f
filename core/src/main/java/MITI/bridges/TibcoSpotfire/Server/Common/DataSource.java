package MITI.bridges.TibcoSpotfire.Server.Common;

/** A data source of the Spotfire library. */
public class DataSource extends Item {
}
