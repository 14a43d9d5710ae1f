/*
 * Names the InfoStore queries the repository import runs, each a table name and a WHERE clause
 * handed to the inherited query method. Lookups of a single object pass that list to first. The
 * document queries share the DOCUMENT prefix and differ only in the quoted kind appended to it.
 * Connection and universe queries read CI_APPOBJECTS, the rest CI_INFOOBJECTS.
 */
package MITI.bridges.bo.repository.Import;

import MITI.bridges.bo.common.BoInfoStoreQueries;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.Collection;
import java.util.List;

/** The InfoStore queries of the repository bridge: folders, categories, documents, universes, connections. */
public class BoUtil extends BoInfoStoreQueries
{
	/**
	 * Prefix of the document queries; the kind is appended already quoted, e.g. DOCUMENT +
	 * "'Webi'" gives SI_INSTANCE=0 AND SI_KIND='Webi', so only objects whose SI_INSTANCE is 0 are
	 * returned.
	 */
	private static final String DOCUMENT = "SI_INSTANCE=0 AND SI_KIND=";

	public BoUtil(IInfoStore store, MIRLogger log)
	{
		super(store, log);
	}

	/**
	 * Logs the exception's string at debug level through the inherited log and returns; nothing is
	 * rethrown.
	 */
	public void debugExc(Exception e)
	{
		BLIB.DBG_DEBUG.log(log, new Object[] { "Debug: caughtException: " + e.toString() });
	}

	/** Adds the values of a multi-valued property bag to the collection. */
	public void getPropertyValues(IProperties properties, Collection<Object> values)
	{
		// A null bag adds nothing and leaves the collection as it was, so callers can pass a
		// property that may be absent.
		if (properties != null)
			values.addAll(getValues(properties));
	}

	/**
	 * The id is an int concatenated into the clause, so it needs no quoting; the list result goes
	 * through first to give one object.
	 */
	public IInfoObject queryInfoObjectById(int id) { return first(query("CI_INFOOBJECTS", "SI_ID=" + id)); }
	public IInfoObject queryAppObjectById(int id) { return first(query("CI_APPOBJECTS", "SI_ID=" + id)); }
	/**
	 * Both root lookups require the fixed SI_ID and the kind together, so the query matches
	 * nothing when the object at that id is of another kind.
	 */
	public IInfoObject queryRootEnterpriseFolder() { return first(query("CI_INFOOBJECTS", "SI_KIND='Folder' AND SI_ID=23")); }
	public IInfoObject queryRootFavoriteFolder() { return first(query("CI_INFOOBJECTS", "SI_KIND='FavoritesFolder' AND SI_ID=48")); }
	/**
	 * The connection root is matched by name and a top-level parent id of 0 in the application
	 * objects table, not by a fixed id.
	 */
	public IInfoObject queryRootConnectionFolder() { return first(query("CI_APPOBJECTS", "SI_KIND='Folder' AND SI_PARENTID=0 AND SI_NAME='Connections'")); }
	public List<IInfoObject> queryAllEnterpriseFolders() { return query("CI_INFOOBJECTS", "SI_KIND='Folder'"); }
	public List<IInfoObject> queryAllFirstLevelEnterpriseFolders() { return query("CI_INFOOBJECTS", "SI_KIND='Folder' AND SI_PARENTID=23"); }
	/**
	 * Takes folders of both kinds that have a parent folder cuid and have SI_ANCESTOR 48, the same
	 * id the root favorites lookup uses.
	 */
	public List<IInfoObject> queryAllFavoriteFolders() { return query("CI_INFOOBJECTS", "SI_KIND IN ('FavoritesFolder','Folder') AND SI_PARENT_FOLDER_CUID IS NOT NULL AND SI_ANCESTOR=48"); }
	public List<IInfoObject> queryInboxes() { return query("CI_INFOOBJECTS", "SI_KIND='Inbox'"); }
	/**
	 * The kind comes from the caller, so it goes through quote instead of being written into the
	 * clause as literal text.
	 */
	public List<IInfoObject> queryAllCategories(String kind) { return query("CI_INFOOBJECTS", "SI_KIND=" + quote(kind)); }
	public List<IInfoObject> queryShortcuts() { return query("CI_INFOOBJECTS", "SI_KIND='Shortcut'"); }
	public List<IInfoObject> queryAllObjectPackages() { return query("CI_INFOOBJECTS", DOCUMENT + "'ObjectPackage'"); }
	public List<IInfoObject> queryAllDeskiDocuments() { return query("CI_INFOOBJECTS", DOCUMENT + "'FullClient'"); }
	public List<IInfoObject> queryAllCrystalDocuments() { return query("CI_INFOOBJECTS", DOCUMENT + "'CrystalReport'"); }
	public List<IInfoObject> queryAllWebiDocuments() { return query("CI_INFOOBJECTS", DOCUMENT + "'Webi'"); }
	public List<IInfoObject> queryAllAnalyticDocuments() { return query("CI_INFOOBJECTS", DOCUMENT + "'Analytic'"); }
	public List<IInfoObject> queryAllExcel() { return query("CI_INFOOBJECTS", DOCUMENT + "'Excel'"); }
	public List<IInfoObject> queryAllDashboards() { return query("CI_INFOOBJECTS", DOCUMENT + "'XL.XcelsiusEnterprise'"); }
	public List<IInfoObject> queryAllUniverses() { return query("CI_APPOBJECTS", "SI_KIND='Universe'"); }
	/**
	 * SI_PARENTID matches direct children only, so connections in subfolders need a call per
	 * folder; the next query does the same for its single kind.
	 */
	public List<IInfoObject> queryConnectionsInFolder(int folderId) { return query("CI_APPOBJECTS", "SI_KIND IN ('CCIS.DataConnection','MetaData.DataConnection') AND SI_PARENTID=" + folderId); }
	public List<IInfoObject> queryOlapConnectionsInFolder(int folderId) { return query("CI_APPOBJECTS", "SI_KIND='CommonConnection' AND SI_PARENTID=" + folderId); }
}
