/*
 * Reads an ARM template export of a factory with Gson. The Deserializer first keeps the template's
 * parameters object, then reads the factory name from its factoryName default value, then
 * deserializes each resource as a BasicEntity in order.
 */
package MITI.bridges.azuredatafactory.Import.entity.arm;

import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** An ARM template export of a factory: its parameters (factoryName among them) and its resources. */
@JsonAdapter(ArmTemplate.Deserializer.class)
public class ArmTemplate {
	public String factoryName;
	public List<BasicEntity> resource = new ArrayList<>();
	/**
	 * Starts empty, so getParameterValue returns null rather than failing when the template has no
	 * parameters.
	 */
	JsonObject parameters = new JsonObject();

	/** The default value of a template parameter, null when it has none. */
	public String getParameterValue(String name) {
		JsonElement p = parameters.get(name);
		JsonElement v = p != null && p.isJsonObject() ? p.getAsJsonObject().get("defaultValue") : null;
		// For {"defaultValue": "adf1"} this returns adf1. An object or array default comes back as
		// its JSON text, and a missing or null default gives null.
		return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	public static class Deserializer implements JsonDeserializer<ArmTemplate> {
		@Override
		public ArmTemplate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			ArmTemplate t = new ArmTemplate();
			JsonObject o = json.getAsJsonObject();
			// The parameters must be set before factoryName is read, because getParameterValue
			// looks the name up in them.
			if (o.has("parameters"))
				t.parameters = o.getAsJsonObject("parameters");
			t.factoryName = t.getParameterValue("factoryName");
			if (o.has("resources"))
				for (JsonElement r : o.getAsJsonArray("resources"))
					t.resource.add(context.deserialize(r, BasicEntity.class));
			return t;
		}
	}
}
