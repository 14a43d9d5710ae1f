package MITI.bridges.TibcoSpotfire.Server.Common;

/** An information link (query) of the Spotfire library. */
public class Query extends Item {
}
