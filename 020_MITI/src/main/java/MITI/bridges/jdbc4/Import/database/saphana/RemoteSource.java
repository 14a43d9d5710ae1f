package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.jdbc4.Import.database.objects.DbObject;

/** A remote source of smart data access: the adapter says which kind of database it reaches. */
public class RemoteSource extends DbObject {
	private String adapterName;
	private String connectionInfo;

	protected RemoteSource() {
	}

	public RemoteSource(String name, String adapterName, String connectionInfo) {
		// The remote source name is the object's name; catalog and schema stay null.
		super(null, null, name);
		this.adapterName = adapterName;
		this.connectionInfo = connectionInfo;
	}

	public String getRemoteSourceName() { return name; }
	public String getAdapterName() { return adapterName; }
	public String getConnectionInfo() { return connectionInfo; }
}
