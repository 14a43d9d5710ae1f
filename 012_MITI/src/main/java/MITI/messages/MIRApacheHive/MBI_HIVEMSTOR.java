/*
 * Declares the metastore import's messages, each pairing a code and a level with a text from the
 * HiveMetastoreImport collection, found by its key. The letter in each code matches its level: S
 * for status and W for warning.
 */
package MITI.messages.MIRApacheHive;

import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/** The messages of the Hive metastore database import. */
public class MBI_HIVEMSTOR {
	private static final class Literals extends TextLiteralCollection {
		private Literals() {
			super("HiveMetastoreImport");
		}
	}

	/**
	 * One shared collection; each TextLiteral below is created as its inner object.
	 */
	private static final Literals COLLECTION = new Literals();

	public static final MessageLiteral MSG_LOADING_INDEXES = new MessageLiteral("MBI_HIVEMSTOR_S0001",
			COLLECTION.new TextLiteral("msg_loading_indexes", "Loading partitions"), MessageLiteral.MessageLevel.STATUS);
	/**
	 * The table name fills {0}.
	 */
	public static final MessageLiteral WRN_COLUMN_NONAME = new MessageLiteral("MBI_HIVEMSTOR_W0002",
			COLLECTION.new TextLiteral("wrn_column_noname", "A column of table '{0}' has no name; it is imported under a generated name."), MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral MSG_HIVE_DATABASE_VERSION_STATISTICS = new MessageLiteral("MBI_HIVEMSTOR_S0003",
			COLLECTION.new TextLiteral("msg_hive_database_version_statistics", "Hive objects: {0}; last modified {1}."), MessageLiteral.MessageLevel.STATUS);
}
