package MITI.bridges.TibcoSpotfire.Server.Common;

import java.util.ArrayList;
import java.util.List;

/** A folder of the Spotfire library, with the items it holds. */
public class Folder extends Item {
	private final List<Item> children = new ArrayList<>();

	/**
	 * Also sets the child's parent folder; adding through getChildren() would leave it unset.
	 */
	public void addChild(Item child) {
		children.add(child);
		child.setParentFolder(this);
	}

	public List<Item> getChildren() {
		return children;
	}
}
