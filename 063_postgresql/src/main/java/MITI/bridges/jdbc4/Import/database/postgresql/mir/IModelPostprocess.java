package MITI.bridges.jdbc4.Import.database.postgresql.mir;

import MITI.sdk.MIRArgument;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoredProcedure;

import java.util.stream.Collectors;

/**
 * Completes the code of the PostgreSQL functions and procedures: the database keeps only the body
 * (with its RETURNS and LANGUAGE clauses), so the CREATE statement heading it is written from the
 * procedure's schema, name and arguments, which makes the code parseable.
 */
public interface IModelPostprocess {

	default void onProcedureCreated(MIRStoredProcedure procedure) {
		String code = procedure.getSemantics();
		// Leaves null or blank code unchanged. Also skips code that already starts with CREATE,
		// ignoring case and leading blanks, so a second call adds no second heading.
		if (code == null || code.trim().isEmpty() || code.trim().toUpperCase().startsWith("CREATE")) {
			return;
		}
		MIRObject schema = procedure.getParent();
		String arguments = procedure.getArgumentByPosition().stream()
				.map(argument -> mode(argument) + '"' + argument.getName() + "\" " + (argument.getType() == null ? "" : argument.getType().getNativeDataType()))
				.collect(Collectors.joining(", "));
		// An empty native type falls back to FUNCTION, and a null parent leaves the name
		// unqualified. For example, schema s, name f, argument a integer gives CREATE OR REPLACE
		// FUNCTION "s"."f"("a" integer) followed by the code.
		procedure.setSemantics("CREATE OR REPLACE " + (procedure.getNativeType().isEmpty() ? "FUNCTION" : procedure.getNativeType()) + ' '
				+ (schema == null ? "" : '"' + schema.getName() + "\".") + '"' + procedure.getName() + "\"(" + arguments + ')' + code);
	}

	private static String mode(MIRArgument argument) {
		// Kind 2 gives OUT and kind 3 gives INOUT. Any other kind gets no mode word.
		return argument.getKind() == 2 ? "OUT " : argument.getKind() == 3 ? "INOUT " : "";
	}
}
