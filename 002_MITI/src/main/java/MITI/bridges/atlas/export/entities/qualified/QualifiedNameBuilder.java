package MITI.bridges.atlas.export.entities.qualified;

import java.util.regex.Pattern;

import MITI.bridges.atlas.export.entities.AtlasEntity;

public abstract class QualifiedNameBuilder {
	protected AtlasEntity startBuildFrom=null;
	
	/**
	 * Joins the parents' clean names, then the entity's own, with getDelimiter(). When
	 * startBuildFrom is set, the first parent not equal to it is left out. The delimiter is empty
	 * until the first appended name, so there is no leading separator.
	 */
	public String buildQualifiedName(AtlasEntity ent) {
		StringBuilder qualifiedName=new StringBuilder();
		String delimiter="";
		boolean skippedOne=false;
		for (AtlasEntity parent : ent.getParents()) {
			// only the first parent that is not startBuildFrom is skipped
			if (startBuildFrom!=null && !startBuildFrom.equals(parent)  && !skippedOne) {
				skippedOne=true;
				continue;
			}
			qualifiedName.append(delimiter);
			delimiter=this.getDelimiter();
			appendCleanName(parent, qualifiedName, delimiter);
		}
		qualifiedName.append(delimiter);	
		appendCleanName(ent, qualifiedName, this.getDelimiter());
		return qualifiedName.toString();
	}

	private void appendCleanName(AtlasEntity ent, StringBuilder qualifiedName, String delimiter) {
		String name=ent.getName();
		if(name==null) {
			// Pattern.quote keeps "." from matching every character. If the qualified name is
			// null, this throws.
			String[] splitQualifiedName = ent.getQualifiedName().split(Pattern.quote(delimiter));
			if(splitQualifiedName.length==0) {
				name="unknown";
			}else {
				// when name is null likely last piece of qualified name is the name
				name=splitQualifiedName[splitQualifiedName.length-1];
			}
		}
		// if name contains the delimiter it must be replaced by %
		name=name.replace(delimiter, "%");
		qualifiedName.append(name);
	}


	protected abstract String getDelimiter();
	
	public QualifiedNameBuilder(AtlasEntity startBuildFrom) {
		super();
		this.startBuildFrom = startBuildFrom;
	}
	public QualifiedNameBuilder() {
		super();
	}

}
