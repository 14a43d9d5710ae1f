package MITI.bridges.TibcoSpotfire.Server.Common;

/** A column element of the Spotfire library. */
public class Column extends Item {
}
