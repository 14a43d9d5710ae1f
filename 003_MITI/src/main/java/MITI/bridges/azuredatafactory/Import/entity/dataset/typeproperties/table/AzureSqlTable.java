package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table;

import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicTableDatasetTypeProperties;

/** Type properties of a AzureSqlTable dataset: a schema and a table of a AzureSqlDatabase store. */
public class AzureSqlTable extends BasicTableDatasetTypeProperties {
	@Override
	public String getType() {
		// This is the store kind, which is not the dataset type name AzureSqlTable.
		return "AzureSqlDatabase";
	}
}
