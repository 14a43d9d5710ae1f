package MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties;

/** Type properties of a SapTable linked service. */
public class SapTable extends BasicLinkedServiceTypeProperties {
}
