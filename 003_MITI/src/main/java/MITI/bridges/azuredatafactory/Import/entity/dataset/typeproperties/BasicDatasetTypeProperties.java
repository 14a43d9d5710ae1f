package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties;

/** Type properties of a dataset; the type names the store kind, empty for dataset types read generically. */
public class BasicDatasetTypeProperties {
	/**
	 * Subclasses override this with their store kind. The empty string marks a dataset that is
	 * read generically.
	 */
	public String getType() {
		return "";
	}
}
