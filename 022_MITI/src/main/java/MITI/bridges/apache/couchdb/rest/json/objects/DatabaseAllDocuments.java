package MITI.bridges.apache.couchdb.rest.json.objects;

import java.util.ArrayList;

/**
 * The answer of a CouchDB _all_docs or _design_docs request: the row count and one row per
 * document.
 */
public class DatabaseAllDocuments {
	private int total_rows;
	private int offset;
	/**
	 * Starts empty, so getRows returns null only after setRows(null).
	 */
	private ArrayList<DocumentDesign> rows = new ArrayList<DocumentDesign>();

	public int getTotal_rows() { return total_rows; }
	public void setTotal_rows(int total_rows) { this.total_rows = total_rows; }
	public int getOffset() { return offset; }
	public void setOffset(int offset) { this.offset = offset; }
	public ArrayList<DocumentDesign> getRows() { return rows; }
	public void setRows(ArrayList<DocumentDesign> rows) { this.rows = rows; }
}
