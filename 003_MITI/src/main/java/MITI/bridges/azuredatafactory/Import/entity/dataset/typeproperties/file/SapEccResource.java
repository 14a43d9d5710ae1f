package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.file;

import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicFileDatasetTypeProperties;

/** Type properties of a SapEccResource dataset, located like every file dataset. */
public class SapEccResource extends BasicFileDatasetTypeProperties {
}
