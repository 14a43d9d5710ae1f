package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table;

import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicTableDatasetTypeProperties;

/** Type properties of a SqlServerTable dataset: a schema and a table of a SqlServer store. */
public class SqlServerTable extends BasicTableDatasetTypeProperties {
	@Override
	public String getType() {
		// This is the store kind SqlServer, not the dataset type name SqlServerTable.
		return "SqlServer";
	}
}
