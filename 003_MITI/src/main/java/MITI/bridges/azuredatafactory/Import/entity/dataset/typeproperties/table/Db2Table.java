package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table;

import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicTableDatasetTypeProperties;

/** Type properties of a Db2Table dataset: a schema and a table of a Db2 store. */
public class Db2Table extends BasicTableDatasetTypeProperties {
	@Override
	public String getType() {
		// This is the store kind Db2, not the dataset type name Db2Table.
		return "Db2";
	}
}
