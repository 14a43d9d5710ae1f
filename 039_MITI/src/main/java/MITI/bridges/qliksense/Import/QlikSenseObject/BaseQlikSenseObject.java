package MITI.bridges.qliksense.Import.QlikSenseObject;

import com.google.gson.annotations.SerializedName;

/** What every engine object has: its id, name and description, and the expression its title is computed by ("" when plain). */
public class BaseQlikSenseObject {
	/**
	 * qId, qID and id in JSON all fill qId. The "" defaults stay when a key is absent.
	 */
	@SerializedName(value = "qId", alternate = { "qID", "id" })
	private String qId = "";
	@SerializedName("qName")
	private String name = "";
	private String description = "";
	private String nameExpression = "";

	public String getqId() { return qId; }
	public void setqId(String qId) { this.qId = qId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getNameExpression() { return nameExpression; }
	public void setNameExpression(String nameExpression) { this.nameExpression = nameExpression; }
}
