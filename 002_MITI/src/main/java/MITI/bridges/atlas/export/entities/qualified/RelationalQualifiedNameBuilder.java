/*
 * Joins parent and entity names with dots through the shared builder, and any dot within a single
 * name becomes %.
 */
package MITI.bridges.atlas.export.entities.qualified;

import MITI.bridges.atlas.export.entities.AtlasEntity;

public class RelationalQualifiedNameBuilder extends QualifiedNameBuilder {

	public RelationalQualifiedNameBuilder(AtlasEntity startBuildFrom) {
		super(startBuildFrom);
	}

	@Override
	protected String getDelimiter() {
		return ".";
	}

}
