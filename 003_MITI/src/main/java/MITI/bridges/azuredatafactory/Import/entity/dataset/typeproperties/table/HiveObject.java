package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table;

import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicTableDatasetTypeProperties;

/** Type properties of a HiveObject dataset: a schema and a table of a Hive store. */
public class HiveObject extends BasicTableDatasetTypeProperties {
	@Override
	public String getType() {
		// This is the store kind Hive, not the dataset type name HiveObject.
		return "Hive";
	}
}
