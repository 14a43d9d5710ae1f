/*
 * Extends StreamingLoader with pull methods for eight more SAP HANA object kinds. A caller drains
 * one kind by calling its method until it returns null, and any read failure surfaces as
 * MIRException. The interface declares no rule tying one stream to another.
 */
package MITI.bridges.jdbc4.Import.database.saphana.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.saphana.CdsView;
import MITI.bridges.jdbc4.Import.database.saphana.Package;
import MITI.bridges.jdbc4.Import.database.saphana.RemoteSource;
import MITI.bridges.jdbc4.Import.database.saphana.SchemaMapping;
import MITI.bridges.jdbc4.Import.database.saphana.SharedDimension;
import MITI.bridges.jdbc4.Import.database.saphana.TableFunctionColumn;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualColumn;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualTable;

/** A loader of the SAP HANA metadata beside the common one; each getNextX returns null at the end of its stream. */
public interface SapHanaStreamingLoader extends StreamingLoader {
	Package getNextPackage() throws MIRException;

	/**
	 * Each result carries schema, table and column names plus the remote type name, length and
	 * scale.
	 */
	VirtualColumn getNextVirtualColumn() throws MIRException;

	SchemaMapping getNextSchemaMapping() throws MIRException;

	RemoteSource getNextRemoteSource() throws MIRException;

	VirtualTable getNextVirtualTable() throws MIRException;

	/**
	 * Each result keeps the function name as its classifier name, read back through
	 * getFunctionName.
	 */
	TableFunctionColumn getNextTableFunctionColumn() throws MIRException;

	CdsView getNextCdsView() throws MIRException;

	SharedDimension getNextSharedDimension() throws MIRException;
}
