package oracle.bi.soa.proxy;

/** Stand-in for the vendor web service type NameValuePair. */
public class NameValuePair {
  private final String name;
  private final String value;

  NameValuePair(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
