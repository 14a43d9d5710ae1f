/*
 * Makes the shared parent-walking name builder join names with slashes.
 */
package MITI.bridges.atlas.export.entities.qualified;

import MITI.bridges.atlas.export.entities.AtlasEntity;

public class FileQualifiedNameBuilder extends QualifiedNameBuilder {

	public FileQualifiedNameBuilder(AtlasEntity startBuildFrom) {
		super(startBuildFrom);
	}

	public FileQualifiedNameBuilder() {
		super();
	}

	@Override
	protected String getDelimiter() {
		// A slash inside any single name is written as % instead.
		return "/";
	}

	
}
