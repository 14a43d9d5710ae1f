package oracle.bi.soa.proxy;

/** Stand-in for the vendor web service type SATable (a presentation table). */
public class SATable {
}
