package MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties;

/** Type properties of a SapEcc linked service. */
public class SapEcc extends BasicLinkedServiceTypeProperties {
}
