package MITI.bridges.jdbc4.Import.database.objects;

import java.util.ArrayList;
import java.util.List;

/** A synonym (alias) of a table or view, possibly in another database. */
public class Synonym extends DbObject {
	public enum SynonymType {
		PRIVATE, PUBLIC
	}

	private String refCatalogName;
	private String refSchemaName;
	private String refObjectName;
	/**
	 * PRIVATE unless set otherwise.
	 */
	private SynonymType synonymType = SynonymType.PRIVATE;
	/** The columns of a synonym through a database link. */
	private transient List<Feature> dbLinkFeatures = new ArrayList<>();

	protected Synonym() {
	}

	public Synonym(String catalogName, String schemaName, String name, String refCatalogName, String refSchemaName, String refObjectName) {
		super(catalogName, schemaName, name);
		this.refCatalogName = truncate(refCatalogName);
		this.refSchemaName = truncate(refSchemaName);
		this.refObjectName = truncate(refObjectName);
	}

	public SynonymType getSynonymType() { return synonymType; }
	public void setSynonymType(SynonymType synonymType) { this.synonymType = synonymType; }
	public void addColumn(Feature feature) { dbLinkFeatures.add(feature); }
	/**
	 * Returns the live list, so a caller's changes show up in the synonym.
	 */
	public List<Feature> getDbLinkSynonymFeatures() { return dbLinkFeatures; }

	/** @return the referenced table or view. */
	public Classifier getClassifier() {
		// Builds a new Classifier on each call from the referenced names.
		return new Classifier(refCatalogName, refSchemaName, refObjectName);
	}

	public String getRefName() {
		// Example: catalog "db", schema "s", object "t" gives "db.s.t"; a null catalog gives
		// "s.t". A null schema or object prints as "null".
		return (refCatalogName == null ? "" : refCatalogName + '.') + refSchemaName + '.' + refObjectName;
	}
}
