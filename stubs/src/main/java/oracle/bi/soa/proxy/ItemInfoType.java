package oracle.bi.soa.proxy;

/** Stand-in for the vendor web service type ItemInfoType (catalog item kinds). */
public enum ItemInfoType {
  Folder, Object, Link, Missing, NoAccess
}
