package MITI.powerquery;

import MITI.powerquery.functions.Sql_Database;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRStoreConnection;

import java.util.HashMap;
import java.util.Map;

/**
 * The handler class that navigates each data source connection of a model (the function that
 * would have opened it); Sql.Database when none is registered.
 */
public class PowerQueryDataSourceHandlers {
	/**
	 * Static: registrations persist across models until the JVM ends.
	 */
	private static final Map<MIRStoreConnection, Class<?>> handlers = new HashMap<>();

	public static void register(MIRStoreConnection connection, Class<?> handlerClass) {
		// A null class leaves any earlier registration, or the Sql.Database default, in place.
		if (handlerClass != null) handlers.put(connection, handlerClass);
	}

	public static PowerQueryHandlerBase getHandler(MIRStoreConnection connection, PowerQueryParseContext context) {
		Class<?> handlerClass = handlers.getOrDefault(connection, Sql_Database.class);
		try {
			// A handler class needs a public constructor taking a PowerQueryParseContext. Any
			// reflection failure becomes an IllegalStateException.
			return (PowerQueryHandlerBase) handlerClass.getConstructor(PowerQueryParseContext.class).newInstance(context);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
