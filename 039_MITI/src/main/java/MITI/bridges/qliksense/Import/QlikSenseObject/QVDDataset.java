/*
 * Gson mapping of a dataset JSON record, with identity, owner, time and description fields plus a
 * schema whose dataFields hold name, alias, index and a nested dataType.type.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QVDDataset {

	@SerializedName("id")
	public String id;

	@SerializedName("name")
	public String name;

	@SerializedName("description")
	public String description;

	@SerializedName("createdBy")
	public String createdBy;

	@SerializedName("lastModifiedTime")
	public String lastModifiedTime;

	@SerializedName("technicalName")
	public String technicalName;

	@SerializedName("technicalDescription")
	public String technicalDescription;
	
	@SerializedName("schema")
	public Schema schema;
	
	public static class Schema {

		@SerializedName("dataFields")
		public List<DataField> dataFields;

	}


	public static class DataField {

		@SerializedName("name")
		public String name;
		
		@SerializedName("alias")
		public String alias;
		
		/**
		 * The index is mapped as a string, not a number.
		 */
		@SerializedName("index")
		public String index;
		
		@SerializedName("dataType")
		public DataType dataType;
		
	}
	

	public static class DataType {

		@SerializedName("type")
		public String type;
		
	}
}
