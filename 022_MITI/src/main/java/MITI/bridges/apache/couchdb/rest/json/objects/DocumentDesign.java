package MITI.bridges.apache.couchdb.rest.json.objects;

import java.util.Map;
import java.util.Objects;

/**
 * One row of a CouchDB document list; rows are the same document when their ids are.
 */
public class DocumentDesign {
	public String id;
	public String key;
	public Map value;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public Map getValue() { return value; }
	public void setValue(Map value) { this.value = value; }

	@Override
	public boolean equals(Object o) {
		// Only the id counts; key and value are ignored, and two rows with null ids are equal.
		return o instanceof DocumentDesign && Objects.equals(id, ((DocumentDesign) o).id);
	}

	@Override
	public int hashCode() {
		// Follows equals by hashing only the id; a null id hashes to 0.
		return Objects.hashCode(id);
	}
}
