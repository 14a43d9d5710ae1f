/*
 * Fixes Container's type parameters to JsonContainer and JsonProperty and passes their class names
 * to the base constructor.
 */
package MITI.bridges.json.Import.model;

public class JsonContainer extends Container<JsonContainer, JsonProperty> {
	public JsonContainer(final String documentSelectorQuery, final boolean isCollection) {
		super(documentSelectorQuery, isCollection, JsonContainer.class.getName(), JsonProperty.class.getName());
	}
}
