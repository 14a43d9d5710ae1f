package MITI.powerquery.parser;

/** A let variable naming the data source at this point of the navigation. */
public class NamedSelection extends Selection {
	private final String name;

	public NamedSelection(String name) { this.name = name; }

	public String getName() { return name; }
}
