/*
 * Gson-bound type properties of a data flow activity. The "dataflow" object becomes a
 * DataFlowReference that holds its reference name, its parameters and its dataset parameters. A
 * field-level adapter reads the dataset parameters: it turns a JSON object keyed by source id into
 * a list of DataFlowSource entries. Each entry carries the parameters nested under its key. The
 * getters return the parsed lists directly.
 */
package MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties;

import MITI.bridges.azuredatafactory.Import.entity.EntityParameter;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.parameters.ParameterList;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataflowActivityTypeProperties extends BasicActivityTypeProperties {

	@SerializedName("dataflow")
	DataFlowReference dataflow;


	public static class DataFlowSource {

		/**
		 * Has no serialized name; only the dataset parameter adapter fills it, taking the value
		 * from the map key.
		 */
		String sourceId;

		public String getSourceId() {
			return sourceId;
		}

		@SerializedName("parameters")
		ParameterList parameters = new ParameterList();

		public List<EntityParameter> getParameters() {
			return parameters.getList();
		}
	}


	public static class DataFlowReference {

		@SerializedName("referenceName")
		String referenceName;

		public String getReferenceName() {
			return referenceName;
		}

		@SerializedName("parameters")
		ParameterList parameters = new ParameterList();

		public List<EntityParameter> getParameters() {
			return parameters.getList();
		}

		/**
		 * The adapter replaces Gson's default handling of this field, so the initial empty list
		 * survives only when the key is absent from the JSON.
		 */
		@JsonAdapter(DatasetParametersDeserializer.class)
		@SerializedName("datasetParameters")
		List<DataFlowSource> datasetParameters = new ArrayList<>();

		public List<DataFlowSource> getDatasetParameters() {
			return datasetParameters;
		}

		// Reads a map of source id -> parameter object into a list of sources
		public static class DatasetParametersDeserializer implements JsonDeserializer<List<DataFlowSource>> {

			@Override
			public List<DataFlowSource> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				List<DataFlowSource> dataFlowSources = new ArrayList<>();

				// Expects a JSON object, and each key becomes one source, in the object's order.
				// For example, {"s1":{"p":"x"},"s2":null} yields s1 with parameter p and s2 with
				// no parameters.
				for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {

					DataFlowSource dataFlowSource = new DataFlowSource();
					dataFlowSource.sourceId =  entry.getKey();

					// A value that is not an object keeps the source in the list but gives it no
					// parameters.
					if (entry.getValue().isJsonObject()) {
						for (Map.Entry<String, JsonElement> propEntry : entry.getValue().getAsJsonObject().entrySet()) {

							EntityParameter parameter = new EntityParameter();
							parameter.name = propEntry.getKey();

							// The value is deserialized through the context, so any adapter
							// registered for DynamicContent applies to it.
							parameter.content = context.deserialize(propEntry.getValue(), DynamicContent.class);

							dataFlowSource.parameters.add(parameter);
						}
					}

					dataFlowSources.add(dataFlowSource);
				}
				return dataFlowSources;
			}
		}
	}

	public DataFlowReference getDataFlowReference() {
		return dataflow;
	}
}
