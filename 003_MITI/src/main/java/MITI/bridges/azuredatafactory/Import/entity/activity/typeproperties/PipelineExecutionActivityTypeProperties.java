/*
 * Type properties of a pipeline execution activity, read by Gson. A field adapter reduces the
 * "pipeline" object to its reference name string, and "parameters" fills a ParameterList whose
 * entries the getter exposes.
 */
package MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties;

import MITI.bridges.azuredatafactory.Import.entity.EntityParameter;
import MITI.bridges.azuredatafactory.Import.entity.properties.parameters.ParameterList;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.List;

public class PipelineExecutionActivityTypeProperties extends BasicActivityTypeProperties {

	public static class ReferenceNameDeserializer implements JsonDeserializer<String> {

		@Override
		public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

			// Expects a JSON object; a missing "referenceName" key yields the empty string rather
			// than null.
			JsonObject jo = json.getAsJsonObject();

			String referenceName = "";

			if (jo.has("referenceName")) {
				referenceName = jo.get("referenceName").getAsString();
			}

			return referenceName;
		}
	}

	@SerializedName("pipeline")
	@JsonAdapter(ReferenceNameDeserializer.class)
	String referenceName;

	@SerializedName("parameters")
	ParameterList pparameters = new ParameterList();

	public List<EntityParameter> getParameters() {
		return pparameters.getList();
	}


	public String getReferenceName() {
		return referenceName;
	}
}
