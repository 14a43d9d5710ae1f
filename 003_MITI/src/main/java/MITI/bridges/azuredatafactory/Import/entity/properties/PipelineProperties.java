package MITI.bridges.azuredatafactory.Import.entity.properties;

import MITI.bridges.azuredatafactory.Import.entity.activity.PipelineActivity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Properties of a pipeline: its activities, each with the activities it depends on. */
public class PipelineProperties extends BasicEntityProperties {

	/** A dependency of an activity on another one, under conditions such as "Succeeded". */
	public static class DependsOn {
		String activity;
		/**
		 * The JSON member is "dependencyConditions". A dependency without that member keeps the
		 * empty list.
		 */
		@SerializedName("dependencyConditions")
		List<String> conditions = new ArrayList<>();

		public String getActivity() { return activity; }
		public List<String> getConditions() { return conditions; }
	}

	/**
	 * The list starts empty, so a pipeline without an "activities" member gives an empty list, not
	 * null.
	 */
	List<PipelineActivity> activities = new ArrayList<>();

	public List<PipelineActivity> getActivities() { return activities; }
}
