package MITI.bridges.bo.common;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries of the BusinessObjects CMS InfoStore and reads of the property bags of its objects,
 * shared by the BusinessObjects bridges (each has its own BoInfoStoreUtil on top of this).
 * A failed query is logged and gives an empty list.
 */
public class BoInfoStoreQueries
{
	protected final IInfoStore store;
	protected final MIRLogger log;
	/** Milliseconds spent in queries so far. */
	public long totalQueryTime;

	public BoInfoStoreQueries(IInfoStore store, MIRLogger log)
	{
		this.store = store;
		this.log = log;
	}

	/** Runs "SELECT * FROM table WHERE condition" and returns the objects found. */
	public List<IInfoObject> query(String table, String condition)
	{
		// The result is never null. A failed query gives an empty list.
		List<IInfoObject> result = new ArrayList<IInfoObject>();
		long start = System.currentTimeMillis();
		try
		{
			// The condition goes in verbatim, so string values in it must be passed through
			// quote().
			for (Object o : store.query("SELECT * FROM " + table + " WHERE " + condition))
				result.add((IInfoObject) o);
		}
		catch (SDKException e)
		{
			BLIB.DBG_DEBUG.log(e.toString());
		}
		// The time of failed queries is counted too.
		totalQueryTime += System.currentTimeMillis() - start;
		return result;
	}

	/**
	 * Null for an empty result. With several objects, only the first in the store's order is
	 * returned.
	 */
	protected IInfoObject first(List<IInfoObject> objects)
	{
		return objects.isEmpty() ? null : objects.get(0);
	}

	/**
	 * Doubles single quotes, e.g. it's becomes 'it''s'. A null value throws NullPointerException.
	 */
	protected static String quote(String value)
	{
		return "'" + value.replace("'", "''") + "'";
	}

	public List<IInfoObject> queryServers(String serverKind)
	{
		return query("CI_SYSTEMOBJECTS", "SI_PROGID='CrystalEnterprise.Server' AND SI_SERVER_KIND=" + quote(serverKind));
	}

	/**
	 * The id is an int, so it goes in unquoted.
	 */
	public IInfoObject queryWebiDocumentByID(int id)
	{
		return first(query("CI_INFOOBJECTS", "SI_KIND='Webi' AND SI_INSTANCE=0 AND SI_ID=" + id));
	}

	public IInfoObject queryCrystalReport(int id)
	{
		return first(query("CI_INFOOBJECTS", "SI_KIND='CrystalReport' AND SI_INSTANCE=0 AND SI_ID=" + id));
	}

	public IInfoObject queryUniverseByID(int id)
	{
		return first(query("CI_APPOBJECTS", "SI_ID=" + id));
	}

	public IInfoObject queryUniverseByCUID(String cuid)
	{
		// A CUID may name either a Universe or a DSL.MetaDataFile.
		return first(query("CI_APPOBJECTS", "SI_KIND IN ('Universe','DSL.MetaDataFile') AND SI_CUID=" + quote(cuid)));
	}

	public List<IInfoObject> queryAllApplicationFolders()
	{
		return query("CI_APPOBJECTS", "SI_KIND='Folder'");
	}

	public IInfoObject queryRootUniverseFolder()
	{
		// The root folder is the one with parent 0 and the name Universes.
		return first(query("CI_APPOBJECTS", "SI_KIND='Folder' AND SI_PARENTID=0 AND SI_NAME='Universes'"));
	}

	public List<IInfoObject> queryAllDslUniverses()
	{
		return query("CI_APPOBJECTS", "SI_KIND='DSL.MetaDataFile'");
	}

	/** The value of the named property of an object, or null. */
	public Object getProperty(IInfoObject object, String name)
	{
		// The object must not be null. A null property bag gives null.
		return getProperty(object.properties(), name);
	}

	/** The value of the named property of a property bag, or null. */
	public Object getProperty(IProperties properties, String name)
	{
		IProperty property = properties == null ? null : properties.getProperty(name);
		return property == null ? null : property.getValue();
	}

	/** The values of a multi-valued property bag (entries "1".."SI_TOTAL"). */
	public List<Object> getValues(IProperties properties)
	{
		List<Object> values = new ArrayList<Object>();
		Object total = getProperty(properties, "SI_TOTAL");
		// A missing SI_TOTAL, or one that is not an Integer, gives an empty list.
		int count = total instanceof Integer ? (Integer) total : 0;
		// Entries are numbered from 1, e.g. SI_TOTAL 3 reads "1", "2" and "3". A missing entry
		// adds null, so positions are kept.
		for (int i = 1; i <= count; i++)
			values.add(getProperty(properties, Integer.toString(i)));
		return values;
	}
}
