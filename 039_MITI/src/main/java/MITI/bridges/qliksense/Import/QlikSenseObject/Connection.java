/*
 * Gson-bound Qlik connection record holding the connect statement, type and space id, with
 * getConnectionType mapping the type string to an enum.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import com.google.gson.annotations.SerializedName;

public class Connection extends BaseQlikSenseObject {
	public enum CONNECTION_TYPE {
		FOLDER, ODBC, OLEDB, CUSTOM, REST
	};

	@SerializedName("qConnectStatement")
	private String qConnectionString;

	@SerializedName("qType")
	private String qType;

	@SerializedName("space")
	public String spaceId;

	public String getqConnectionString() {
		return qConnectionString;
	}

	public void setqConnectionString(String qConnectionString) {
		this.qConnectionString = qConnectionString;
	}

	public String getqType() {
		return qType;
	}

	public void setqType(String qType) {
		this.qType = qType;
	}

	/**
	 * Matching ignores case and unknown values fall back to ODBC: "QvRestConnector.exe" gives
	 * REST, "folder" gives FOLDER and "xyz" gives ODBC. qType must be non-null because
	 * equalsIgnoreCase is called on it.
	 */
	public CONNECTION_TYPE getConnectionType() {
		CONNECTION_TYPE type = Connection.CONNECTION_TYPE.ODBC;

		if (qType.equalsIgnoreCase("ODBC"))
			type = Connection.CONNECTION_TYPE.ODBC;
		else if (qType.equalsIgnoreCase("OLEDB"))
			type = Connection.CONNECTION_TYPE.OLEDB;
		else if (qType.equalsIgnoreCase("QvOdbcConnectorPackage.exe"))
			type = Connection.CONNECTION_TYPE.CUSTOM;
		else if (qType.equalsIgnoreCase("QvRestConnector.exe"))
			type = Connection.CONNECTION_TYPE.REST;
		else if (qType.equalsIgnoreCase("folder"))
			type = Connection.CONNECTION_TYPE.FOLDER;

		return type;
	}

}
