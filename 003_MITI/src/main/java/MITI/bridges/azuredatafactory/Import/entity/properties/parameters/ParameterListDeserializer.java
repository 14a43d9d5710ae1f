package MITI.bridges.azuredatafactory.Import.entity.properties.parameters;

import MITI.bridges.azuredatafactory.Import.entity.EntityParameter;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Json deserializer to convert a Json array or object into a list of entity parameters.
 */
public class ParameterListDeserializer implements JsonDeserializer<ParameterList> {

	/**
	 * Accepts either an array of parameter objects or an object whose keys are parameter names;
	 * any other JSON shape yields an empty list.
	 */
	@Override
	public ParameterList deserialize(JsonElement json, Type type, JsonDeserializationContext context)
			throws JsonParseException {

		ParameterList list = new ParameterList();

		if (json.isJsonArray()) {
			// Parameters in a JSON array, simply convert it to a list of parameters.
			List<EntityParameter> parameters = context.deserialize(json, new TypeToken<List<EntityParameter>>() {
			}.getType());
			// A null result leaves the initial empty list in place, so callers never see a null
			// list.
			if (parameters != null) {
				list.parameters = parameters;
			}
		}

		else if (json.isJsonObject()) {
			// Parameters in a JSON object, add them directly.
			JsonObject jsonObject = json.getAsJsonObject();

			Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
			for (Map.Entry<String, JsonElement> entry : entries) {

				// Each key becomes the parameter name and its value is read as dynamic content, so
				// an empty object gives an empty list.
				EntityParameter parameter = new EntityParameter();
				parameter.name = entry.getKey();
				parameter.content = context.deserialize(entry.getValue(), DynamicContent.class);
				list.add(parameter);
			}
		}

		return list;
	}
}
