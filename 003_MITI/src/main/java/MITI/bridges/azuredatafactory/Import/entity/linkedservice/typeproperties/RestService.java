package MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties;

/** Type properties of a RestService linked service. */
public class RestService extends BasicLinkedServiceTypeProperties {
}
