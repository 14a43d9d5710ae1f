/*
 * Deserializes one pipeline activity from JSON with Gson, through the Deserializer registered by
 * the annotation. The activity's "type" text chooses an ActivityType, and that type's properties
 * class is the class its typeProperties are read into. Inputs, outputs and dependsOn are read only
 * when present; otherwise they stay as empty lists.
 */
package MITI.bridges.azuredatafactory.Import.entity.activity;

import MITI.bridges.azuredatafactory.Import.entity.DatasetReference;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.BasicActivityTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.CopyActivityTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.DataflowActivityTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.PipelineExecutionActivityTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.PipelineProperties;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** An activity of a pipeline; its typeProperties are read as the class of its type. */
@JsonAdapter(PipelineActivity.Deserializer.class)
public class PipelineActivity {

	/**
	 * Each constant ties an activity type text to the class its typeProperties are deserialized
	 * into.
	 */
	public enum ActivityType {
		COPY("Copy", CopyActivityTypeProperties.class),
		EXECUTE_DATAFLOW("ExecuteDataFlow", DataflowActivityTypeProperties.class),
		EXECUTE_PIPELINE("ExecutePipeline", PipelineExecutionActivityTypeProperties.class),
		OTHER("", BasicActivityTypeProperties.class);

		private final String type;
		private final Class<? extends BasicActivityTypeProperties> properties;

		ActivityType(String type, Class<? extends BasicActivityTypeProperties> properties) {
			this.type = type;
			this.properties = properties;
		}

		public String getTypeText() {
			return type;
		}

		/**
		 * The match is exact and case-sensitive. Any other text gives OTHER, whose properties are
		 * read as the empty base class, so nothing in them is kept.
		 */
		static ActivityType get(String type) {
			for (ActivityType t : values())
				if (t.type.equals(type))
					return t;
			return OTHER;
		}
	}

	String name;
	/**
	 * Keeps the type text as written, which still tells the kind of an OTHER activity.
	 */
	String typeText;
	ActivityType type;
	BasicActivityTypeProperties typeProperties;
	/**
	 * Starts empty so an activity without these keys still returns empty lists.
	 */
	List<DatasetReference> inputs = new ArrayList<>();
	List<DatasetReference> outputs = new ArrayList<>();
	List<PipelineProperties.DependsOn> dependsOn = new ArrayList<>();

	public String getName() { return name; }
	public String getTypeText() { return typeText; }
	public ActivityType getType() { return type; }
	public BasicActivityTypeProperties getTypeProperties() { return typeProperties; }
	/** Copies, so a caller adding to the list leaves the activity as read. */
	public List<DatasetReference> getInputs() { return new ArrayList<>(inputs); }
	/**
	 * Returns a copy, like getInputs.
	 */
	public List<DatasetReference> getOutputs() { return new ArrayList<>(outputs); }
	/**
	 * Unlike inputs and outputs, this returns the activity's own list, so changes made by a caller
	 * affect the activity.
	 */
	public List<PipelineProperties.DependsOn> getDependencies() { return dependsOn; }

	public static class Deserializer implements JsonDeserializer<PipelineActivity> {
		@Override
		public PipelineActivity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			JsonObject o = json.getAsJsonObject();
			PipelineActivity a = new PipelineActivity();
			// name and type are required. If either key is missing, get returns null and reading
			// it fails.
			a.name = o.get("name").getAsString();
			a.typeText = o.get("type").getAsString();
			a.type = ActivityType.get(a.typeText);
			// Reads typeProperties as the class chosen by the type, for example
			// CopyActivityTypeProperties for "Copy". When the key is absent it uses an empty base
			// object, so the result is never null.
			a.typeProperties = o.has("typeProperties") ? context.deserialize(o.get("typeProperties"), a.type.properties) : new BasicActivityTypeProperties();
			// The TypeToken keeps the generic element type, so Gson builds DatasetReference
			// objects rather than plain maps.
			Type refs = new TypeToken<List<DatasetReference>>() {}.getType();
			if (o.has("inputs"))
				a.inputs = context.deserialize(o.get("inputs"), refs);
			if (o.has("outputs"))
				a.outputs = context.deserialize(o.get("outputs"), refs);
			if (o.has("dependsOn"))
				a.dependsOn = context.deserialize(o.get("dependsOn"), new TypeToken<List<PipelineProperties.DependsOn>>() {}.getType());
			return a;
		}
	}
}
