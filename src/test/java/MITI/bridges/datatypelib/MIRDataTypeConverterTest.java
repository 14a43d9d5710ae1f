/*
 * Checks how MIRDataTypeConverter maps native PostgreSQL and MySQL type texts to model types.
 * convert tries the whole native text first; if that comes back undefined, it parses the text into
 * name, length and scale and tries again. check compares data type, length, scale and native name.
 * The last test covers a type the store does not know and a store name the converter refuses.
 */
package MITI.bridges.datatypelib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRStoreModel;

import org.junit.jupiter.api.Test;

/** Native types of PostgreSQL and MySQL become model types the way the JDBC import converts them. */
class MIRDataTypeConverterTest
{
	/** As ModelProcessor.createTypeOrReuse: the name as given, else its parsed name, length and scale. */
	private static MIRDerivedType convert(MIRDataTypeConverter converter, String nativeType)
	{
		// The first try passes the whole text, such as varchar(20), with zero length and scale, so
		// a text the converter knows as it stands is taken directly.
		MIRDerivedType type = converter.getImportType(nativeType, 0, 0, nativeType);
		if (MIRDataTypeConverter.isUndefined(type))
		{
			// The fallback parses the text: numeric(10,2) gives name numeric, length 10 and scale
			// 2, which feed the second lookup.
			MIRDataTypeLib.MIRParsedType parsed = MIRDataTypeLib.MIRParsedType.parseSqlType(nativeType);
			type = converter.getImportType(parsed.getTypeName(), parsed.getIntLength(), parsed.getIntScale(), parsed.getTypeName());
		}
		return type;
	}

	private static void check(MIRDerivedType type, String dataType, int length, int scale, String nativeType)
	{
		assertEquals(dataType, type.getDataType());
		assertEquals(length, type.getLength());
		assertEquals(scale, type.getScale());
		assertEquals(nativeType, type.getNativeDataType());
	}

	@Test
	void postgresqlAndMysqlTypes() throws MIRException
	{
		MIRStoreModel model = new MIRStoreModel();
		// The data store version is written into the model and read back from it, checking that
		// its type and major version survive.
		MIRDataTypeLib.setDataStore(model, new MIRDataStoreVersion("POSTGRESQL", 15, 2, 0));
		MIRDataStoreVersion stored = MIRDataTypeLib.getDataStore(model);
		assertEquals("POSTGRESQL", stored.getDataStoreType());
		assertEquals(15, stored.getMajorVersion());

		MIRDataTypeConverter pg = new MIRDataTypeConverter(stored, "MIRGENERIC");
		check(convert(pg, "varchar(20)"), "SQL_VARCHAR", 20, 0, "varchar(20)");
		check(convert(pg, "numeric(10,2)"), "SQL_NUMERIC", 10, 2, "numeric(10,2)");
		check(convert(pg, "timestamp"), "SQL_TIMESTAMP", 0, 0, "timestamp");
		check(convert(pg, "int4"), "SQL_INTEGER", 0, 0, "int4");
		assertEquals("VARCHAR", convert(pg, "varchar(20)").getName());

		MIRDataTypeConverter mysql = new MIRDataTypeConverter(new MIRDataStoreVersion("MYSQL", 8, 0, 0), "MIRGENERIC");
		check(convert(mysql, "varchar(20)"), "SQL_VARCHAR", 20, 0, "varchar(20)");
		check(convert(mysql, "decimal(10,2)"), "SQL_DECIMAL", 10, 2, "decimal(10,2)");
		check(convert(mysql, "datetime"), "SQL_TIMESTAMP", 0, 0, "datetime");
		// The display width 11 is dropped, and an unsigned int becomes SQL_BIGINT with the native
		// name int unsigned.
		check(convert(mysql, "int(11) unsigned"), "SQL_BIGINT", 0, 0, "int unsigned");
		// int4 is PostgreSQL's name: MySQL does not know it
		assertTrue(MIRDataTypeConverter.isUndefined(convert(mysql, "int4")));
	}

	@Test
	void unknownTypeAndDataStore()
	{
		MIRDerivedType type = assertDoesNotThrowConvert();
		// An unknown type comes back as undefined rather than as an error, and keeps the native
		// text as its name.
		check(type, "undefined", 0, 0, "geometry");
		assertEquals("geometry", type.getName());
		// Written as a lambda so that assertThrows catches the exception the constructor throws.
		assertThrows(MIRException.class, () -> new MIRDataTypeConverter(new MIRDataStoreVersion("NO SUCH STORE", 1, 0, 0), ""));
	}

	/**
	 * Wraps the checked MIRException in an AssertionError, so the calling test needs no throws
	 * clause and a failure still shows the cause.
	 */
	private static MIRDerivedType assertDoesNotThrowConvert()
	{
		try
		{
			// Uses the one-argument constructor, without a second string.
			return convert(new MIRDataTypeConverter(new MIRDataStoreVersion("POSTGRESQL", 15, 0, 0)), "geometry");
		}
		catch (MIRException e)
		{
			throw new AssertionError(e);
		}
	}
}
