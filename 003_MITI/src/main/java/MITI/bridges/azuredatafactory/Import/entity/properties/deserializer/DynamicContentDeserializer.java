/*
 * Turns a Gson element into a DynamicContent. An object supplies its type, and its value or, when
 * value is absent, its defaultValue; any other element becomes a Const holding its string form.
 */
package MITI.bridges.azuredatafactory.Import.entity.properties.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class DynamicContentDeserializer implements JsonDeserializer<DynamicContent> {

	@Override
	public DynamicContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {

		JsonArray valueArray = null;

		DynamicContent stringDynamicContent;

		if (json.isJsonObject()) {
			JsonObject jobj = json.getAsJsonObject();
			JsonElement typeE = jobj.get("type");
			JsonElement value = jobj.get("value");
			if (value == null) {
				value = jobj.get("defaultValue");
			}
			// A missing type gives an empty type, so isExpression is false.
			String type = typeE != null ? typeE.getAsString() : "";
			if (value instanceof JsonArray) {
				valueArray = (JsonArray) value;
			}
			String stringVale = "";
			if (value != null) {
				// Array items are joined by commas and bracketed, e.g. ["a","b"] becomes [a,b].
				if (valueArray != null) {
					for (int i = 0; i < valueArray.size(); i++) {
						if (!stringVale.isEmpty()) {
							stringVale += ",";
						}
						stringVale += valueArray.get(i).getAsString();
					}
					stringVale = "[" + stringVale + "]";
				} else {
					// Nested objects keep their JSON text, and a JSON null leaves the empty
					// string.
					if (value instanceof JsonObject) {
						stringVale = value.toString();
					} else if (!value.isJsonNull()) {
				stringVale = value.getAsString();
			}
				}
			}
			stringDynamicContent = new DynamicContent(stringVale, type);

		} else {
			stringDynamicContent = new DynamicContent(json.getAsString());
		}

		return stringDynamicContent;
	}
}
