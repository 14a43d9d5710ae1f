package MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties;

/** Type properties of a pipeline activity; activity types read generically keep only this. */
public class BasicActivityTypeProperties {
}
