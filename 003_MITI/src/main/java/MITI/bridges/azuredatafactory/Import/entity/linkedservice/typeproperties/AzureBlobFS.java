package MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties;

/** Type properties of a AzureBlobFS linked service. */
public class AzureBlobFS extends BasicLinkedServiceTypeProperties {
}
