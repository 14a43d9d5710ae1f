/*
 * Lists each kind of metadata object a backup stores, tying it to a CSV file name inside the
 * backup directory and to the DbObject subclass whose fields make up that file's columns.
 * CsvBackupWriter opens the named file in a directory, and CsvBackupReader creates an instance of
 * the class by reflection for each line it reads back.
 */
package MITI.bridges.jdbc4.Import.backup.csv;

import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;

/** The kinds of metadata objects a backup holds, each in its own CSV file. */
public enum CsvType {
	CATALOG("catalogs.csv", Catalog.class),
	SCHEMA("schemas.csv", Schema.class),
	CLASSIFIER("classifiers.csv", Classifier.class),
	FEATURE("features.csv", Feature.class),
	CK_COLUMN("ck_columns.csv", KeyColumn.class),
	/**
	 * Foreign key pairs are stored as Association objects, each holding the referenced and the
	 * referencing key column.
	 */
	FK_COLUMN("fk_columns.csv", Association.class),
	IDX_MEMBER("idx_members.csv", IndexMember.class),
	PROCEDURE("procedures.csv", Procedure.class),
	ARGUMENT("arguments.csv", Argument.class),
	PRIVATE_SYNONYM("private_synonyms.csv", Synonym.class),
	/**
	 * Private and public synonyms share the Synonym class, so these two constants differ only by
	 * file.
	 */
	PUBLIC_SYNONYM("public_synonyms.csv", Synonym.class),
	SQL_TEXT("sql_texts.csv", SqlText.class),
	TRIGGER("triggers.csv", Trigger.class),
	SEQUENCE("sequences.csv", Sequence.class),
	CONSTRAINT("constraints.csv", Constraint.class);

	private final String fileName;
	private final Class<? extends DbObject> objectClass;

	CsvType(String fileName, Class<? extends DbObject> objectClass) {
		this.fileName = fileName;
		this.objectClass = objectClass;
	}

	public String getFileName() {
		return fileName;
	}

	public Class<? extends DbObject> getObjectClass() {
		return objectClass;
	}
}
