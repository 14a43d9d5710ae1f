package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table;

import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicTableDatasetTypeProperties;

/** Type properties of a GoogleBigQuery dataset: a schema and a table of a GoogleBigQuery store. */
public class GoogleBigQuery extends BasicTableDatasetTypeProperties {
	@Override
	public String getType() {
		// Here the store kind and the dataset type have the same name.
		return "GoogleBigQuery";
	}
}
