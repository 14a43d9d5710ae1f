package MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties;

/** Type properties of a Hive linked service. */
public class Hive extends BasicLinkedServiceTypeProperties {
}
