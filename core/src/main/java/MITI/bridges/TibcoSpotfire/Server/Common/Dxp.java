package MITI.bridges.TibcoSpotfire.Server.Common;

/** An analysis document (DXP file) of the Spotfire library. */
public class Dxp extends Item {
}
