package MITI.bridges.json.Import;

/**
 * Native type names the JSON import gives to the model and its elements.
 */
public class JsonMIRModelProcessor {
	public enum NativeType {
		Json("JSON File"), Object("Object"), Array("Array"), Property("Property");

		/**
		 * The display name, for example "JSON File" for Json.
		 */
		public final String v;

		NativeType(String v) {
			this.v = v;
		}
	}
}
