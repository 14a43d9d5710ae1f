package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.file;

import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicFileDatasetTypeProperties;

/** Type properties of a Parquet dataset, located like every file dataset. */
public class Parquet extends BasicFileDatasetTypeProperties {
}
