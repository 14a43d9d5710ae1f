package MITI.bridges.json.database.common;

import MITI.MIRException;

import java.io.PrintWriter;
import java.util.Set;

/**
 * Reads the documents of a JSON database: the collections of the current database, and the
 * sampled documents of one collection written out as a JSON array.
 */
public interface IJsonDocumentsLoader {
	/**
	 * Each collection name appears at most once.
	 */
	Set<String> getAllCollectionsNames() throws MIRException;

	/**
	 * The writer belongs to the caller.
	 */
	void saveJsonDocumentsToFile(String collectionName, PrintWriter out) throws IllegalArgumentException;
}
