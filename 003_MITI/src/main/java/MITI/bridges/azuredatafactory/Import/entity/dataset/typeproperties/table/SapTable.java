package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table;

import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicTableDatasetTypeProperties;

/** Type properties of a SapTable dataset: a schema and a table of a SapTable store. */
public class SapTable extends BasicTableDatasetTypeProperties {
	@Override
	public String getType() {
		// Here the store kind and the dataset type both have the name SapTable.
		return "SapTable";
	}
}
