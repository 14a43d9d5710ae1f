package MITI.sf.client.axis.gen;

public class VaultParameterType {
	private java.util.Map<String, String> values;
	public java.util.Map<String, String> getValues() { return values; }
	public void setValues(java.util.Map<String, String> values) { this.values = values; }
}
