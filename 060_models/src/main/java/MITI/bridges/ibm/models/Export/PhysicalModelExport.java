/*
 * Converts a MIR store model into an EMF SQL database model for Rational Data Architect and saves
 * it through an XML resource. exportModel prepares the resource and calls exportDatabase. That
 * method picks a target mapping and has ProxyFactory build the vendor-specific objects. It then
 * exports schemas, types, sequences, tables, views, aliases, foreign keys, indexes, routines, view
 * dependencies and storage objects, in that order. mappingMIRtoRDA links each source object to the
 * object made for it, and later steps look up earlier results there, so the order matters.
 * Diagrams are built last, as nodes and edges over the objects already exported.
 */
package MITI.bridges.ibm.models.Export;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRGraphicsLib;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.Point2D;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataStoreVersionList;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.datatypelib.MIRToolVersion;
import MITI.bridges.ibm.models.common.Common;
import MITI.bridges.ibm.models.common.DatabaseExportMapping;
import MITI.messages.MIRIbmRationalDataArchitectCommon.MBC_RDA;
import MITI.sdk.MIRAliasType;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRConnectionElement;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRGeneralization;
import MITI.sdk.MIRGeneralizationRole;
import MITI.sdk.MIRIdentity;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRPhysicalObject;
import MITI.sdk.MIRPhysicalRelationship;
import MITI.sdk.MIRPhysicalTarget;
import MITI.sdk.MIRPresentationElement;
import MITI.sdk.MIRProjection;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRRelationshipProjection;
import MITI.sdk.MIRSQLViewAssociation;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRSequence;
import MITI.sdk.MIRShape;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRTrigger;
import MITI.sdk.MIRType;
import MITI.sdk.MIRTypeValue;
import MITI.sdk.MIR_Object;
import MITI.util.log.MIRLogger;

import com.ibm.datatools.datanotation.DataDiagram;
import com.ibm.datatools.datanotation.DataDiagramKind;
import com.ibm.datatools.datanotation.DataDiagramNotation;
import com.ibm.datatools.datanotation.DataDiagramViewKind;
import com.ibm.datatools.datanotation.DataLineStyle;
import com.ibm.datatools.datanotation.DatanotationFactory;
import com.ibm.datatools.datanotation.TableStyle;
import com.ibm.db.models.biginsights.BigInsightsDataModelFactory;
import com.ibm.db.models.db2.DB2Alias;
import com.ibm.db.models.db2.DB2IdentitySpecifier;
import com.ibm.db.models.db2.DB2ModelFactory;
import com.ibm.db.models.db2.DB2Table;
import com.ibm.db.models.db2.luw.LUWDatabase;
import com.ibm.db.models.db2.luw.LUWFactory;
import com.ibm.db.models.db2.luw.LUWIndex;
import com.ibm.db.models.db2.luw.LUWTableSpace;
import com.ibm.db.models.db2.zSeries.ZSeriesDatabase;
import com.ibm.db.models.db2.zSeries.ZSeriesDatabaseInstance;
import com.ibm.db.models.db2.zSeries.ZSeriesFactory;
import com.ibm.db.models.db2.zSeries.ZSeriesMaterializedQueryTable;
import com.ibm.db.models.db2.zSeries.ZSeriesPartition;
import com.ibm.db.models.db2.zSeries.ZSeriesStorageGroup;
import com.ibm.db.models.db2.zSeries.ZSeriesSynonym;
import com.ibm.db.models.db2.zSeries.ZSeriesTable;
import com.ibm.db.models.db2.zSeries.ZSeriesTableSpace;
import com.ibm.db.models.informix.InformixModelFactory;
import com.ibm.db.models.informix.InformixSynonym;
import com.ibm.db.models.informix.constraints.ConstraintsFactory;
import com.ibm.db.models.informix.schema.SchemaFactory;
import com.ibm.db.models.informix.tables.TablesFactory;
import com.ibm.db.models.logical.Attribute;
import com.ibm.db.models.logical.Domain;
import com.ibm.db.models.netezza.NetezzaColumn;
import com.ibm.db.models.netezza.NetezzaDistributionKey;
import com.ibm.db.models.netezza.NetezzaModelFactory;
import com.ibm.db.models.netezza.NetezzaSchema;
import com.ibm.db.models.netezza.NetezzaSynonym;
import com.ibm.db.models.netezza.NetezzaTable;
import com.ibm.db.models.oracle.OracleDatabase;
import com.ibm.db.models.oracle.OracleDirectory;
import com.ibm.db.models.oracle.OracleExternalTable;
import com.ibm.db.models.oracle.OracleIdentitySpecifierExtension;
import com.ibm.db.models.oracle.OracleModelFactory;
import com.ibm.db.models.oracle.Synonym;
import com.ibm.db.models.postgres.PostgresDomain;
import com.ibm.db.models.postgres.PostgresModelFactory;
import com.ibm.db.models.sqlserver.SQLServerDistinctUserDefinedType;
import com.ibm.db.models.sqlserver.SQLServerModelFactory;
import com.ibm.db.models.teradata.TableKind;
import com.ibm.db.models.teradata.TeradataColumn;
import com.ibm.db.models.teradata.TeradataModelFactory;
import com.ibm.db.models.teradata.TeradataTable;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.IncrementType;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.ApproximateNumericDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.FixedPrecisionDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntegerDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalQualifierType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpressionDefault;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsFactory;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesFactory;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Dependency;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.schema.ReferentialActionType;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatementDefault;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatementsFactory;
import org.eclipse.datatools.modelbase.sql.tables.ActionTimeType;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.DerivedTable;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Location;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.RelativeBendpoints;
import org.eclipse.gmf.runtime.notation.Routing;
import org.eclipse.gmf.runtime.notation.datatype.RelativeBendpoint;

/**
 * Class PhysicalModelExport This class export a Physical Model in the Rational
 * Data Architect tool. The export is done using an EMF resource, so the
 * resulting file must be a .physical file.
 */

public class PhysicalModelExport {

	/**
	 * Receives every status, warning and error message through the MBC_RDA message constants.
	 */
	private MIRLogger logger;
	/**
	 * Set by exportModel before any export step runs. Used to generate XMI ids and to attach
	 * top-level content, so no export method may run before exportModel has created it.
	 */
	private XMLResource resource = null;

	/**
	 * A single factory for the whole export. Its database kind is fixed by the createDatabase call
	 * in exportDatabase, so every other create call must come after that one.
	 */
	private ProxyFactory lFactory = new ProxyFactory();

	/**
	 * Compared with the option values of DatabaseExportMapping.OptionTargetDatabaseMap in
	 * getDatabaseMap. A value that matches none of them lets the target be detected from the
	 * source model instead.
	 */
	private String targetDatabaseOptionValue;

	/**
	 * Name given by exportSchema to a schema whose physical name comes out empty.
	 */
	private static final String DEFAULT_SCHEMA_NAME = "Schema1";
	/**
	 * Data store of the source model, set in exportModel. getDatabaseMap uses it to detect the
	 * target, and the type converter uses it as the conversion source.
	 */
	private MIRDataStoreVersion originalDatabase;
	/**
	 * Null until exportDatabase calls getDatabaseMap. Type creation, column identity, sequence and
	 * key code read its vendor fields, so those steps depend on exportDatabase having set it
	 * first.
	 */
	private DatabaseExportMapping currentDatabaseMap;
	/**
	 * Built in exportDatabase from the source data store and the chosen target map.
	 * createPredefinedDataType asks it for the target name and tool data of each type.
	 */
	private MIRDataTypeConverter dataTypeConverter;

	private MIRStoreModel model;

	/**
	 * Work lists filled during traversal and table or view export, then drained by later passes.
	 * Hash sets drop duplicates when an object is added both by ContentCollector and by
	 * exportTable or exportView, but their iteration order is unspecified, so objects come out in
	 * no fixed order.
	 */
	private HashSet<MIRForeignKey> foreignKeys;
	private HashSet<MIRIndex> indices;
	private HashSet<MIROperation> operations;
	private HashSet<MIRSynonym> aliases;
	private HashSet<MIRClass> tables;
	private HashSet<MIRSQLViewEntity> views;
	private HashSet<MIRDerivedType> udts;
	private HashSet<MIRDerivedType> domains;
	private HashSet<MIRDatabaseSchema> schemas;
	private HashSet<MIRClassDiagram> diagrams;
	private HashSet<MIRSequence> sequences;

	/**
	 * Key to the whole export: every object passed to exportCommon is registered here, and later
	 * passes such as foreign keys, indexes, aliases, triggers and diagrams find their targets
	 * through it. A missing entry makes those passes skip the object. Diagram export also stores
	 * shapes and presentation elements mapped to notation nodes.
	 */
	private HashMap<MIRObject, EObject> mappingMIRtoRDA = new HashMap<MIRObject, EObject>();

	/**
	 * Only the logger is taken here. The model, resource, target option and type converter are set
	 * later by exportModel and exportDatabase.
	 */
	public PhysicalModelExport(MIRLogger fLogger) {
		logger = fLogger;

		currentDatabaseMap = null;
		foreignKeys = new HashSet<MIRForeignKey>();
		operations = new HashSet<MIROperation>();
		indices = new HashSet<MIRIndex>();
		aliases = new HashSet<MIRSynonym>();
		views = new HashSet<MIRSQLViewEntity>();
		schemas = new HashSet<MIRDatabaseSchema>();
		diagrams = new HashSet<MIRClassDiagram>();
		tables = new HashSet<MIRClass>();
		udts = new HashSet<MIRDerivedType>();
		domains = new HashSet<MIRDerivedType>();
		sequences = new HashSet<MIRSequence>();
	}

	/**
	 * Shared setup for every exported SQL object. The name comes from the physical name, and the
	 * logical name becomes the label only when both names are non-empty. For example, a name
	 * "Customer" with physical name "CUST_T" gives the name CUST_T and the label Customer. The
	 * object is then registered in mappingMIRtoRDA and receives the UDPs and notes.
	 */
	private void exportCommon(SQLObject pElement, MIRModelObject pModelObject) {
		// Set the name: for this is needed to use getPhysicalName
		//
		pElement.setName(MIRBridgeLib.getPhysicalName(pModelObject));

		// Sets the label.
		//
		if ((0 != pModelObject.getName().length())
				&& (0 != pModelObject.getPhysicalName().length())) {
			// If the physical name is empty the label stays unset, because getPhysicalName then
			// presumably already yields the logical name.
			pElement.setLabel(pModelObject.getName());
		}

		// Set the description. Try using the comment, it can be empty so
		// next try using getDescription()
		//
		if (0 != pModelObject.getComment().length()) {
			// The comment wins over the description. The description is used only when the comment
			// is the empty string.
			pElement.setDescription(pModelObject.getComment());
		} else {
			pElement.setDescription(pModelObject.getDescription());
		}

		// Registration here is what lets later passes find this object. Any object not built
		// through exportCommon cannot be referenced by keys, indexes, aliases or diagrams.
		mappingMIRtoRDA.put(pModelObject, pElement);

		// Export the UDPs and the notes
		//
		Common.exportUDPs(pElement, pModelObject, false);
		// Notes are exported only for SQL objects; the diagram variant below exports UDPs alone.
		Common.exportNotes(pElement, pModelObject);
	}

	/**
	 * Diagram variant of exportCommon. It uses the logical name, which exportDiagram later
	 * overwrites with getDiagramName. It does not register the diagram in mappingMIRtoRDA and
	 * exports no notes.
	 */
	private void exportCommon(DataDiagram pElement, MIRClassDiagram pModelObject) {
		pElement.setName(pModelObject.getName());

		// Set the description. Try using the comment, it can be empty so
		// next try using getDescription()
		//
		if (0 != pModelObject.getComment().length()) {
			pElement.setDescription(pModelObject.getComment());
		} else {
			pElement.setDescription(pModelObject.getDescription());
		}

		// Export the UDPs
		//
		Common.exportUDPs(pElement, pModelObject, false);
	}

	// Factory creating the vendor specific objects of the target database.
	// Where a vendor has no specialized object, the generic SQL model object
	// is created instead; some kinds of objects are only created for
	// the vendors supporting them (null otherwise).
	//
	private class ProxyFactory {
		/**
		 * Internal database kinds used only to choose a factory. They are separate from the
		 * physicalTargetType values.
		 */
		private final static int DB_SQL = 0;
		private final static int DB_DB2_LUW = 1;
		private final static int DB_DB2_ZSERIES = 2;
		private final static int DB_DB2_ISERIES = 3;
		private final static int DB_ORACLE = 4;
		private final static int DB_TERADATA = 5;
		private final static int DB_INFORMIX = 6;
		private final static int DB_SQLSERVER = 7;
		private final static int DB_NETEZZA = 8;
		private final static int DB_POSTGRES = 9;
		private final static int DB_BIGINSIGHTS = 10;
		/**
		 * Zero (DB_SQL) until createDatabase assigns it, so calls made before createDatabase
		 * produce the generic SQL objects.
		 */
		private int nDatabaseType;

		/**
		 * Matched in exportDatabase against MIRPhysicalTarget.getTargetType to pick which physical
		 * targets are exported. Netezza, Postgres and BigInsights do not assign it, so it keeps
		 * its earlier value, which is zero on a new factory.
		 */
		public byte physicalTargetType;

		/**
		 * Fixes the database kind from the vendor name and creates the matching Database. Every
		 * name is compared exactly, except that DB2 is recognized when "DB2" appears anywhere in
		 * it. For example, "DB2 UDB zSeries" gives DB_DB2_ZSERIES, a ZSeriesDatabase and physical
		 * target type 1. A DB2 name that matches none of the three exact names leaves
		 * nDatabaseType as it was but still sets physical target type 1.
		 */
		public Database createDatabase(String vendor, String version) {
			if (vendor.indexOf("DB2") != -1) {
				if (vendor.compareTo("DB2 UDB zSeries") == 0) {
					nDatabaseType = DB_DB2_ZSERIES;
				} else if (vendor.compareTo("DB2 UDB iSeries") == 0) {
					nDatabaseType = DB_DB2_ISERIES;
				} else if (vendor.compareTo("DB2 UDB") == 0) {
					nDatabaseType = DB_DB2_LUW;
				}
				physicalTargetType = 1;
			} else if (vendor.compareTo("Oracle") == 0) {
				nDatabaseType = DB_ORACLE;
				physicalTargetType = 2;
			} else if (vendor.compareTo("Teradata") == 0) {
				nDatabaseType = DB_TERADATA;
				physicalTargetType = 3;
			} else if (vendor.compareTo("Informix") == 0) {
				nDatabaseType = DB_INFORMIX;
				physicalTargetType = 0;
			} else if (vendor.compareTo("SQL Server") == 0) {
				nDatabaseType = DB_SQLSERVER;
				physicalTargetType = 0;
			} else if (vendor.compareTo("Netezza") == 0) {
				nDatabaseType = DB_NETEZZA;
			} else if (vendor.compareTo("Postgres") == 0) {
				nDatabaseType = DB_POSTGRES;
			} else if (vendor.compareTo("BigInsights") == 0) {
				nDatabaseType = DB_BIGINSIGHTS;
			} else {
				nDatabaseType = DB_SQL;
				physicalTargetType = 0;
			}

			Database result = null;
			switch (nDatabaseType) {
			case DB_DB2_LUW:
				result = LUWFactory.eINSTANCE.createLUWDatabase();
				break;
			case DB_DB2_ZSERIES:
				result = ZSeriesFactory.eINSTANCE.createZSeriesDatabase();
				break;
			case DB_DB2_ISERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2Database();
				break;
			case DB_ORACLE:
				result = OracleModelFactory.eINSTANCE.createOracleDatabase();
				break;
			case DB_TERADATA:
				result = TeradataModelFactory.eINSTANCE.createTeradataDatabase();
				break;
			case DB_INFORMIX:
				result = SchemaFactory.eINSTANCE.createInformixDatabase();
				break;
			case DB_NETEZZA:
				result = NetezzaModelFactory.eINSTANCE.createNetezzaDatabase();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresDatabase();
				break;
			case DB_BIGINSIGHTS:
				result = BigInsightsDataModelFactory.eINSTANCE.createBigSQLDatabase();
				break;
			default:
				result = SQLSchemaFactory.eINSTANCE.createDatabase();
				break;
			}

			// The vendor and version strings go unchanged onto the database, whatever branch
			// created it.
			result.setVendor(vendor);
			result.setVersion(version);
			return result;
		}

		/**
		 * All three DB2 kinds share the DB2 schema class. Oracle, Informix and SQL Server fall
		 * through to the generic schema.
		 */
		public Schema createSchema() {

			Schema result = null;
			switch (nDatabaseType) {
			case DB_DB2_LUW:
			case DB_DB2_ZSERIES:
			case DB_DB2_ISERIES:
				// createAlias for Netezza later casts the schema to NetezzaSchema, which holds
				// because this switch creates a NetezzaSchema for that kind.
				result = DB2ModelFactory.eINSTANCE.createDB2Schema();
				break;
			case DB_NETEZZA:
				result = NetezzaModelFactory.eINSTANCE.createNetezzaSchema();
				break;
			case DB_TERADATA:
				result = TeradataModelFactory.eINSTANCE.createTeradataSchema();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresSchema();
				break;
			case DB_BIGINSIGHTS:
				result = BigInsightsDataModelFactory.eINSTANCE.createBigSQLSchema();
				break;
			default:
				result = SQLSchemaFactory.eINSTANCE.createSchema();
				break;
			}
			return result;
		}

		/**
		 * Returns null for every kind except zSeries. exportPhysicalObjects calls it only after
		 * checking that the database is a ZSeriesDatabase.
		 */
		public ZSeriesDatabaseInstance createDatabaseInstance() {
			ZSeriesDatabaseInstance result = null;

			switch (nDatabaseType) {
			case DB_DB2_ZSERIES:
				result = ZSeriesFactory.eINSTANCE.createZSeriesDatabaseInstance();
				break;
			}

			return result;
		}

		/**
		 * Returns null for kinds without a table space class. exportPhysicalObjects skips the
		 * physical object in that case.
		 */
		public SQLObject createTableSpace() {
			SQLObject result = null;

			switch (nDatabaseType) {
			case DB_DB2_LUW:
				result = LUWFactory.eINSTANCE.createLUWTableSpace();
				break;
			case DB_DB2_ZSERIES:
				result = ZSeriesFactory.eINSTANCE.createZSeriesTableSpace();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresTablespace();
				break;
			}

			return result;
		}

		/**
		 * pExternal matters only for Oracle, where it selects an external table. Every other kind
		 * ignores it.
		 */
		public org.eclipse.datatools.modelbase.sql.tables.Table createTable(boolean pExternal) {
			org.eclipse.datatools.modelbase.sql.tables.Table result = null;
			switch (nDatabaseType) {
			case DB_DB2_LUW:
				result = LUWFactory.eINSTANCE.createLUWTable();
				break;
			case DB_DB2_ZSERIES:
				result = ZSeriesFactory.eINSTANCE.createZSeriesTable();
				break;
			case DB_DB2_ISERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2Table();
				break;
			case DB_ORACLE:
				if (pExternal == true) {
					result = OracleModelFactory.eINSTANCE.createOracleExternalTable();
				} else {
					result = OracleModelFactory.eINSTANCE.createOracleTable();
				}
				break;
			case DB_TERADATA:
				result = TeradataModelFactory.eINSTANCE.createTeradataTable();
				break;
			case DB_INFORMIX:
				result = TablesFactory.eINSTANCE.createInformixTable();
				break;
			case DB_NETEZZA:
				result = NetezzaModelFactory.eINSTANCE.createNetezzaTable();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresTable();
				break;
			case DB_BIGINSIGHTS:
				result = BigInsightsDataModelFactory.eINSTANCE.createBigSQLHiveTable();
				break;
			default:
				result = SQLTablesFactory.eINSTANCE.createPersistentTable();
				break;
			}

			return result;
		}

		/**
		 * Teradata and Netezza columns are created as their own classes here. That is what lets
		 * exportColumn and exportInversionEntry test for and cast to TeradataColumn and
		 * NetezzaColumn.
		 */
		public Column createColumn() {
			Column result = null;

			switch (nDatabaseType) {
			case DB_DB2_LUW:
				result = LUWFactory.eINSTANCE.createLUWColumn();
				break;
			case DB_DB2_ZSERIES:
				result = ZSeriesFactory.eINSTANCE.createZSeriesColumn();
				break;
			case DB_DB2_ISERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2Column();
				break;
			case DB_TERADATA:
				result = TeradataModelFactory.eINSTANCE.createTeradataColumn();
				break;
			case DB_NETEZZA:
				result = NetezzaModelFactory.eINSTANCE.createNetezzaColumn();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresColumn();
				break;
			case DB_BIGINSIGHTS:
				result = BigInsightsDataModelFactory.eINSTANCE.createBigSQLColumn();
				break;
			default:
				result = SQLTablesFactory.eINSTANCE.createColumn();
				break;
			}

			return result;
		}

		/**
		 * The three DB2 kinds get a DB2IdentitySpecifier. exportColumn and exportSequence cast to
		 * that class when the vendor name is DB2, so this branch must stay in step with those
		 * checks.
		 */
		public IdentitySpecifier createIdentity() {
			IdentitySpecifier result = null;

			switch (nDatabaseType) {
			case DB_DB2_LUW:
			case DB_DB2_ZSERIES:
			case DB_DB2_ISERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2IdentitySpecifier();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresIdentitySpecifier();
				break;
			default:
				result = SQLSchemaFactory.eINSTANCE.createIdentitySpecifier();
				break;
			}

			return result;
		}

		/**
		 * exportIndex checks the result for LUWIndex to set the fill factor. The other vendor
		 * classes get only the generic settings.
		 */
		public Index createIndex() {
			Index result = null;

			switch (nDatabaseType) {
			case DB_DB2_LUW:
				result = LUWFactory.eINSTANCE.createLUWIndex();
				break;
			case DB_DB2_ZSERIES:
				result = ZSeriesFactory.eINSTANCE.createZSeriesIndex();
				break;
			case DB_DB2_ISERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2Index();
				break;
			case DB_ORACLE:
				result = OracleModelFactory.eINSTANCE.createOracleIndex();
				break;
			case DB_TERADATA:
				result = TeradataModelFactory.eINSTANCE.createTeradataIndex();
				break;
			case DB_INFORMIX:
				result = ConstraintsFactory.eINSTANCE.createInformixIndex();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresIndex();
				break;
			default:
				result = SQLConstraintsFactory.eINSTANCE.createIndex();
				break;
			}

			return result;
		}

		/**
		 * Only Informix, Netezza and Postgres have their own primary key classes; every other kind
		 * gets the generic one. The same split holds for foreign keys and unique constraints
		 * below.
		 */
		public PrimaryKey createPrimaryKey() {
			PrimaryKey result = null;

			switch (nDatabaseType) {
			case DB_INFORMIX:
				result = ConstraintsFactory.eINSTANCE.createInformixPrimaryKey();
				break;
			case DB_NETEZZA:
				result = NetezzaModelFactory.eINSTANCE.createNetezzaPrimaryKey();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresPrimaryKey();
				break;
			default:
				result = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
				break;
			}

			return result;
		}

		public ForeignKey createForeignKey() {
			ForeignKey result = null;

			switch (nDatabaseType) {
			case DB_INFORMIX:
				result = ConstraintsFactory.eINSTANCE.createInformixForeignKey();
				break;
			case DB_NETEZZA:
				result = NetezzaModelFactory.eINSTANCE.createNetezzaForeignKey();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresForeignKey();
				break;
			default:
				result = SQLConstraintsFactory.eINSTANCE.createForeignKey();
				break;
			}

			return result;
		}

		public UniqueConstraint createUniqueConstraint() {
			UniqueConstraint result = null;

			switch (nDatabaseType) {
			case DB_INFORMIX:
				result = ConstraintsFactory.eINSTANCE.createInformixUniqueConstraint();
				break;
			case DB_NETEZZA:
				result = NetezzaModelFactory.eINSTANCE.createNetezzaUniqueConstraint();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresUniqueConstraint();
				break;
			default:
				result = SQLConstraintsFactory.eINSTANCE.createUniqueConstraint();
				break;
			}

			return result;
		}

		/**
		 * Check constraints have vendor classes only for Informix and Postgres.
		 */
		public CheckConstraint createCheckConstraint() {
			CheckConstraint result = null;

			switch (nDatabaseType) {
			case DB_INFORMIX:
				result = ConstraintsFactory.eINSTANCE.createInformixCheckConstraint();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresCheckConstraint();
				break;
			default:
				result = SQLConstraintsFactory.eINSTANCE.createCheckConstraint();
				break;
			}

			return result;
		}

		/**
		 * The MIR view type picks a materialized form. Type 3 gives a materialized query table for
		 * DB2 LUW and zSeries, type 2 a materialized view for Netezza, and types 1 or 2 a
		 * materialized view for Oracle. Any other type, or any other vendor, gives the ordinary
		 * view class of that vendor or the generic view table.
		 */
		public DerivedTable createView(MIRSQLViewEntity pView) {
			DerivedTable result = null;
			switch (nDatabaseType) {
			case DB_DB2_LUW:
				if (pView.getViewType() == 3)
					result = LUWFactory.eINSTANCE.createLUWMaterializedQueryTable();
				else
					result = LUWFactory.eINSTANCE.createLUWView();
				break;
			case DB_DB2_ZSERIES:
				if (pView.getViewType() == 3)
					result = ZSeriesFactory.eINSTANCE.createZSeriesMaterializedQueryTable();
				else
					result = DB2ModelFactory.eINSTANCE.createDB2View();
				break;
			case DB_DB2_ISERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2View();
				break;
			case DB_SQLSERVER:
				result = SQLServerModelFactory.eINSTANCE.createSQLServerView();
				break;
			case DB_NETEZZA:
				if (pView.getViewType() == 2) {
					result = NetezzaModelFactory.eINSTANCE.createNetezzaMaterializedView();
				} else {
					result = NetezzaModelFactory.eINSTANCE.createNetezzaView();
				}
				break;
			case DB_ORACLE:
				if (pView.getViewType() == 2
						|| pView.getViewType() == 1) {
					result = OracleModelFactory.eINSTANCE.createMaterializedView();
				} else {
					result = SQLTablesFactory.eINSTANCE.createViewTable();
				}
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresView();
				break;
			default:
				result = SQLTablesFactory.eINSTANCE.createViewTable();
				break;
			}

			return result;
		}

		/**
		 * All DB2 kinds share the DB2 procedure class; the other kinds use the generic procedure.
		 */
		public Procedure createProcedure() {
			Procedure result = null;

			switch (nDatabaseType) {
			case DB_DB2_LUW:
				result = DB2ModelFactory.eINSTANCE.createDB2Procedure();
				break;
			case DB_DB2_ZSERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2Procedure();
				break;
			case DB_DB2_ISERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2Procedure();
				break;
			default:
				result = SQLRoutinesFactory.eINSTANCE.createProcedure();
				break;
			}

			return result;
		}

		/**
		 * DB2 kinds and Postgres have their own function classes; the other kinds use the generic
		 * function.
		 */
		public UserDefinedFunction createFunction() {
			UserDefinedFunction result = null;

			switch (nDatabaseType) {
			case DB_DB2_LUW:
				result = DB2ModelFactory.eINSTANCE.createDB2UserDefinedFunction();
				break;
			case DB_DB2_ZSERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2UserDefinedFunction();
				break;
			case DB_DB2_ISERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2UserDefinedFunction();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresqlUserDefinedFunction();
				break;
			default:
				result = SQLRoutinesFactory.eINSTANCE.createUserDefinedFunction();
				break;
			}

			return result;
		}

		/**
		 * DB2 kinds, Informix and Postgres have trigger classes; the other kinds use the generic
		 * trigger.
		 */
		public Trigger createTrigger() {
			Trigger result = null;

			switch (nDatabaseType) {
			case DB_DB2_LUW:
				result = DB2ModelFactory.eINSTANCE.createDB2Trigger();
				break;
			case DB_DB2_ZSERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2Trigger();
				break;
			case DB_DB2_ISERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2Trigger();
				break;
			case DB_INFORMIX:
				result = TablesFactory.eINSTANCE.createInformixTrigger();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresqlTrigger();
				break;
			default:
				result = SQLTablesFactory.eINSTANCE.createTrigger();
				break;
			}

			return result;
		}

		/**
		 * Creates the alias and attaches it to the schema before exportCommon names it. Netezza
		 * synonyms go into the schema's synonym list rather than its table list. Kinds without
		 * alias support return null, and exportAliases logs an error for them.
		 */
		public SQLObject createAlias(Schema pSchema) {
			SQLObject result = null;

			switch (nDatabaseType) {
			case DB_DB2_LUW:
			case DB_DB2_ISERIES:
				result = DB2ModelFactory.eINSTANCE.createDB2Alias();
				pSchema.getTables().add(result);
				break;
			case DB_DB2_ZSERIES:
				result = ZSeriesFactory.eINSTANCE.createZSeriesSynonym();
				pSchema.getTables().add(result);
				break;
			case DB_ORACLE:
				result = OracleModelFactory.eINSTANCE.createSynonym();
				pSchema.getTables().add(result);
				break;
			case DB_INFORMIX:
				result = InformixModelFactory.eINSTANCE.createInformixSynonym();
				pSchema.getTables().add(result);
				break;
			case DB_NETEZZA:
				result = NetezzaModelFactory.eINSTANCE.createNetezzaSynonym();
				NetezzaSchema netSchema = (NetezzaSchema) pSchema;
				netSchema.getSynonyms().add((NetezzaSynonym) result);
				break;
			default:
				break;
			}

			return result;
		}

		/**
		 * Returns null for kinds without sequences. exportDatabase has already filtered on
		 * supportSequences, and it logs an error if this still yields null.
		 */
		public Sequence createSequence() {
			Sequence result = null;

			switch (nDatabaseType) {
			case DB_DB2_LUW:
			case DB_DB2_ZSERIES:
			case DB_DB2_ISERIES:
			case DB_ORACLE:
				result = SQLSchemaFactory.eINSTANCE.createSequence();
				break;
			case DB_NETEZZA:
				result = NetezzaModelFactory.eINSTANCE.createNetezzaSequence();
				break;
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresSequence();
				break;
			default:
				break;
			}

			return result;
		}

		/**
		 * zSeries and SQL Server get their own UDT classes; all other kinds use the generic
		 * distinct type.
		 */
		public DistinctUserDefinedType createUserDefinedType() {
			DistinctUserDefinedType result = null;

			switch (nDatabaseType) {
			case DB_DB2_LUW:
				result = SQLDataTypesFactory.eINSTANCE.createDistinctUserDefinedType();
				break;
			case DB_DB2_ZSERIES:
				result = ZSeriesFactory.eINSTANCE.createZSeriesDistinctUserDefinedType();
				break;
			case DB_DB2_ISERIES:
				result = SQLDataTypesFactory.eINSTANCE.createDistinctUserDefinedType();
				break;
			case DB_SQLSERVER:
				result = SQLServerModelFactory.eINSTANCE.createSQLServerDistinctUserDefinedType();
				break;
			default:
				result = SQLDataTypesFactory.eINSTANCE.createDistinctUserDefinedType();
				break;
			}

			return result;
		}

		/**
		 * Only Postgres gets a domain. Every other kind returns null, and exportDomain then skips
		 * the type.
		 */
		public org.eclipse.datatools.modelbase.sql.datatypes.Domain createDomain() {
			PostgresDomain result = null;

			switch (nDatabaseType) {
			case DB_POSTGRES:
				result = PostgresModelFactory.eINSTANCE.createPostgresDomain();
				break;
			default:
				break;
			}

			return (org.eclipse.datatools.modelbase.sql.datatypes.Domain) result;
		}
	}

	// ---------------------------------------

	private ReferentialActionType convertReferentialActionType(byte pAction) throws MIRException {
		// Maps the MIR referential action code. Codes 0 and 1 both give NO_ACTION, 2 gives
		// CASCADE, 3 RESTRICT, 4 SET NULL and 5 SET DEFAULT. Any other code keeps the NO_ACTION
		// default.
		ReferentialActionType result = ReferentialActionType.NO_ACTION_LITERAL;

		if (pAction == 0) {
			result = ReferentialActionType.NO_ACTION_LITERAL;
		} else if (pAction == 1) {
			result = ReferentialActionType.NO_ACTION_LITERAL;
		} else if (pAction == 2) {
			result = ReferentialActionType.CASCADE_LITERAL;
		} else if (pAction == 3) {
			result = ReferentialActionType.RESTRICT_LITERAL;
		} else if (pAction == 4) {
			result = ReferentialActionType.SET_NULL_LITERAL;
		} else if (pAction == 5) {
			result = ReferentialActionType.SET_DEFAULT_LITERAL;
		}

		return result;
	}

	private ActionTimeType convertActionTriggerType(byte pType) throws MIRException {
		// Trigger type 1 gives AFTER and 2 gives INSTEAD OF. Every other value, including 0, keeps
		// BEFORE.
		ActionTimeType result = ActionTimeType.BEFORE_LITERAL;

		if (pType == 1) {
			result = ActionTimeType.AFTER_LITERAL;
		} else if (pType == 2) {
			result = ActionTimeType.INSTEADOF_LITERAL;
		}

		return result;
	}

	private String convertMultiplicity(String pText, boolean pParent) throws MIRException {
		// This routine converts a UML multiplicity to
		// a simple ER multiplcity. It is used for generating
		// the foreign key multiplicity
		// parent end is the 'key source' end.
		//
		String newText = "*";

		// The parent end collapses to either 0..1 or 1, while the child end keeps its many-ness.
		// For example, "1..*" gives "1" on the parent side and "1..*" on the child side, and
		// "n..m" gives "1" and "*". An unrecognized text such as "2..5" falls to the last branch
		// and gives "0..1" or "*".
		if (pText.equals("0")) {
			if (pParent == true) {
				newText = "0..1";
			} else {
				newText = "0..1";
			}
		} else if (pText.equals("0..*")) {
			if (pParent == true) {
				newText = "0..1";
			} else {
				newText = "*";
			}
		} else if (pText.equals("0..1")) {
			if (pParent == true) {
				newText = "0..1";
			} else {
				newText = "0..1";
			}
		} else if (pText.equals("1")) {
			if (pParent == true) {
				newText = "1";
			} else {
				newText = "1";
			}
		} else if (pText.equals("1..*")) {
			if (pParent == true) {
				newText = "1";
			} else {
				newText = "1..*";
			}
		} else if (pText.equals("n") || pText.equals("n..m")) {
			if (pParent == true) {
				newText = "1";
			} else {
				newText = "*";
			}
		} else { // *, anything not recognized
			if (pParent == true) {
				newText = "0..1";
			} else {
				newText = "*";
			}
		}

		return newText;
	}

	private boolean isExportableClassifier(MIRClassifier pClassifier) {
		// A classifier is rejected when it is null or has design level 1. Element type 13
		// classifiers are handled as MIRClass, and those whose CppPersistent flag is false are
		// rejected too. Other classifiers, such as SQL views, pass on the design level test alone.
		if ((null == pClassifier) || (1 == pClassifier.getDesignLevel())
				|| ((13 == pClassifier.getElementType())
						&& (false == ((MIRClass) pClassifier).getCppPersistent()))) {
			return false;
		}

		return true;
	}

	private boolean isExportableFeature(MIRFeature pFeature) {
		// A feature is exportable only if it and its owning classifier both pass, so columns of
		// skipped tables are never exported.
		if ((null == pFeature) || (1 == pFeature.getDesignLevel())) {
			return false;
		}

		if (!isExportableClassifier(pFeature.getClassifier())) {
			return false;
		}

		return true;
	}

	private boolean isExportableAssociation(MIRAssociation pAssociation) {
		if ((null == pAssociation) || (1 == pAssociation.getDesignLevel())) {
			return false;
		}

		// We can not use N-ary associations: we need to export
		// FK's to the database
		//
		if (pAssociation.getAssociationRoleCount() != 2) {
			return false;
		}

		// Verify that every member of the association is exportable
		//
		Iterator tmpIter = pAssociation.getAssociationRoleIterator();
		// Each of the two associated classes must be exportable; one failing class rejects the
		// association.
		while ((true == tmpIter.hasNext())) {
			MIRAssociationRole tmpRole = (MIRAssociationRole) tmpIter.next();
			if (!isExportableClassifier(tmpRole.getAssociatedClass())) {
				return false;
			}
		}
		return true;
	}

	private boolean isExportableGeneralization(MIRGeneralization pGeneralization) {
		if ((null == pGeneralization) || (1 == pGeneralization.getDesignLevel())) {
			return false;
		}

		// No multiple inheritance
		//
		if (pGeneralization.getSupertypeGeneralizationRoleCount() != 1) {
			return false;
		}

		// The first subtype must be exportable
		//
		if (!isExportableClassifier(((MIRGeneralizationRole) pGeneralization.getSubtypeGeneralizationRoleIterator().next())
				.getAssociatedClass())) {
			return false;
		}

		// Need at least one exportable subclassifier
		//
		boolean found = false;
		Iterator tmpIter = pGeneralization.getSubtypeGeneralizationRoleIterator();
		while ((false == found) && (true == tmpIter.hasNext())) {
			MIRGeneralizationRole tmpRole = (MIRGeneralizationRole) tmpIter.next();
			if (isExportableClassifier(tmpRole.getAssociatedClass())) {
				found = true;
			}
		}

		if (found == false) {
			return false;
		}

		return true;
	}

	/**
	 * Method isExportableKey ...
	 * 
	 * @param pKey of type MIRKey
	 * @return boolean
	 */
	private boolean isExportableKey(MIRKey pKey) {
		// Keys pass the same design level and owning class tests as features. Element type 22
		// keys, handled as MIRForeignKey, must also have an exportable candidate key, an
		// exportable association or generalization role when either is set, and the same attribute
		// count as that candidate key. For example, an FK on two columns that references a
		// one-column key is rejected. Last, at least one key attribute must be exportable.
		if ((null == pKey) || (1 == pKey.getDesignLevel())) {
			return false;
		}

		if (!isExportableClassifier(pKey.getAssociatedClass())) {
			return false;
		}

		if (pKey.getElementType() == 22) {
			// Must verify that both keys (primary and foreign)
			// are exportable
			//
			MIRForeignKey tmpFK = (MIRForeignKey) pKey;
			MIRCandidateKey pkey = tmpFK.getCandidateKey();
			if (pkey == null)
				return false;
			if (!isExportableKey(pkey))
				return false;

			// Must verify that the role (reference or generalization) is exportable too
			//
			if (tmpFK.getAssociationRole() != null
					&& !isExportableAssociation(tmpFK.getAssociationRole().getAssociation()))
				return false;
			if (tmpFK.getGeneralizationRole() != null
					&& !isExportableGeneralization(tmpFK.getGeneralizationRole().getSubtypeOfGeneralization()))
				return false;

			// Must verify the same number of attributes.
			//
			if (tmpFK.getAttributeCount() != pkey.getAttributeCount()) {
				return false;
			}
		}

		// Need at least one exportable attribute
		//
		boolean found = false;
		Iterator tmpIter = pKey.getAttributeIterator();
		while ((false == found) && (true == tmpIter.hasNext())) {
			MIRAttribute tmpFeature = (MIRAttribute) tmpIter.next();
			if (isExportableFeature(tmpFeature)) {
				found = true;
			}
		}

		if (found == false) {
			return false;
		}

		return true;
	}

	/**
	 * Method isExportableIndex ...
	 * 
	 * @param pIndex of type MIRIndex
	 * @return boolean
	 */
	private boolean isExportableIndex(MIRIndex pIndex) {
		// Besides the design level and owning class tests, at least one member attribute must be
		// exportable. A check on the first member is not enough.
		if ((null == pIndex) || (1 == pIndex.getDesignLevel())) {
			return false;
		}

		if (!isExportableClassifier(pIndex.getAssociatedClass())) {
			return false;
		}

		// Can't export the index if no member present in the index is exportable
		//
		boolean found = false;
		Iterator tmpIter = pIndex.getIndexMemberIterator();
		while ((false == found) && (true == tmpIter.hasNext())) {
			MIRIndexMember tmpMember = (MIRIndexMember) tmpIter.next();
			if (isExportableFeature(tmpMember.getAttribute())) {
				found = true;
			}
		}

		if (found == false) {
			return false;
		}
		return true;
	}

	private boolean isExportableDiagram(MIRClassDiagram pDiagram) {
		// A diagram is kept when it shows an exportable table (type 13) or view (type 25). Failing
		// that, it is kept when it holds a shape (type 151) that DiagramExport accepts. The shape
		// scan is skipped once a model element has matched.
		if (1 == pDiagram.getDesignLevel()) {
			return false;
		}

		// It must have something exportable:
		// a class of an sql view or a shape
		//
		boolean found = false;
		Iterator tmpIterM = pDiagram.getModelElementIterator();
		while ((false == found) && (true == tmpIterM.hasNext())) {
			MIRModelElement tmpElement = (MIRModelElement) tmpIterM.next();
			if (tmpElement.getElementType() == 13) {
				if (isExportableClassifier((MIRClass) tmpElement)) {
					found = true;
				}
			} else if (tmpElement.getElementType() == 25) {
				if (isExportableClassifier((MIRSQLViewEntity) tmpElement)) {
					found = true;
				}
			}
		}

		MIRPresentationElement tmpElement = null;
		if (found == false) {
			Iterator tmpIterP = pDiagram.getPresentationElementIterator();
			while ((false == found) && (true == tmpIterP.hasNext())) {
				tmpElement = (MIRPresentationElement) tmpIterP.next();
				if (tmpElement.getElementType() == 151) {
					if (DiagramExport.isExportableShape((MIRShape) tmpElement)) {
						found = true;
					}
				}
			}
		}

		if (found == false) {
			return false;
		}
		return true;
	}

	/**
	 * Method exportForeignKey ...
	 * 
	 * @param pForeignkey of type MIRForeignKey
	 * @throws MIRException
	 */
	private void exportForeignKey(MIRForeignKey pForeignkey) throws MIRException {
		// Runs after every table has been exported, because it needs the child table, its columns
		// and the referenced unique constraint from mappingMIRtoRDA. The referenced unique
		// constraint exists only if exportCandidateKey exported the candidate key. Otherwise the
		// foreign key is silently dropped below.
		if (false == isExportableKey(pForeignkey)) {
			return;
		}

		MIRClass pClass = pForeignkey.getAssociatedClass();
		// The owning class already passed isExportableKey. A table that was skipped, for example
		// one outside a supported schema, yields null here.
		PersistentTable pTable = (PersistentTable) mappingMIRtoRDA.get(pClass);

		// Find the original candidate key
		MIRCandidateKey pkey = pForeignkey.getCandidateKey();

		// Find the dependent unique constraint
		UniqueConstraint uc = (UniqueConstraint) mappingMIRtoRDA.get(pkey);
		if (uc == null) {
			// No UC for this FK
			return;
		}

		ForeignKey pElement = lFactory.createForeignKey();
		exportCommon(pElement, pForeignkey);
		// The MIR generate flag decides whether the constraint is enforced.
		pElement.setEnforced(pForeignkey.getGenerate());

		// Construct the columns of the real foreign key
		// An array is used so the columns follow the order
		// of the members of the unique constraint
		//
		Column[] columns = new Column[pForeignkey.getAttributeCount()];

		for (int i = 0; i < columns.length; i++) {
			columns[i] = null;
		}

		// First get the possible persistent columns
		//
		Iterator iter = pForeignkey.getAttributeIterator();
		// Places each child column at the position its parent column holds in the unique
		// constraint. For example, with constraint members [B, A] and pairs a→A and b→B, the
		// column for b goes to slot 0 and a to slot 1, so the foreign key lists b, a. Attributes
		// without an exported parent column leave their slot null, and those slots are skipped
		// below.
		while (iter.hasNext()) {
			MIRAttribute tmpAttribute = (MIRAttribute) iter.next();
			if (!(isExportableFeature(tmpAttribute))) {
				continue;
			}

			Column pColumn = (Column) mappingMIRtoRDA.get(tmpAttribute);

			// finds the index of the current persistent attribute
			// in the foreign key collection
			//
			MIRAttribute parentAttribute = MIRBridgeLib.findParentAttribute(tmpAttribute, pForeignkey);
			if (null == parentAttribute) {
				continue;
			}

			Column parentColumn = (Column) mappingMIRtoRDA.get(parentAttribute);
			if (null == parentColumn) {
				continue;
			}

			// indexOf relies on the unique constraint members being the very Column objects
			// registered in mappingMIRtoRDA. exportCandidateKey adds exactly those objects.
			int nIndex = uc.getMembers().indexOf(parentColumn);
			if (-1 == nIndex) {
				continue;
			}

			// places the persistent column in a located index of an array
			//
			columns[nIndex] = pColumn;
		}

		// Now let's put the columns in the foreign key
		//
		for (int i = 0; i < columns.length; i++) {
			Column pColumn = columns[i];
			if (null != pColumn) {
				pElement.getMembers().add(pColumn);
			}
		}

		// The key is attached to the child table first, then tied to the constraint and to that
		// constraint's table.
		pTable.getConstraints().add(pElement);
		pElement.setUniqueConstraint(uc);
		pElement.setReferencedTable(uc.getBaseTable());

		// Records how the key was modelled in the FK_MODELING_RELATIONSHIP annotation. The
		// annotation lets the diagram and relationship views recover roles and multiplicities. A
		// null annotation leaves the key without these details and without referential actions.
		EAnnotation ea = pElement.addEAnnotation("FK_MODELING_RELATIONSHIP");
		if (ea != null) {
			// If the FK came from an Association, then make an annotation for the Association
			// otherwise, its the Generalization
			MIRAssociationRole role = pForeignkey.getAssociationRole();
			MIRGeneralizationRole generalization = pForeignkey.getGeneralizationRole();
			// For an association, the key is identifying when the association is an aggregation.
			// FK_PARENT_ROLE_NAME takes the name of the key's own role, and FK_CHILD_ROLE_NAME the
			// name of the reverse role. The parent multiplicity comes from the reverse role, so a
			// reverse "1..*" gives FK_PARENT_MULTIPLICITY "1". Delete and update actions come from
			// the key's own role.
			if (role != null) {
				MIRAssociation association = role.getAssociation();
				MIRAssociationRole parentRole = MIRBridgeLib.findReverseRole(role);
				ea.getDetails().put("FK_IS_IDENTIFYING_RELATIONSHIP",
						(association.getAggregation() == true) ? "true" : "false");
				ea.getDetails().put("FK_PARENT_ROLE_NAME", role.getName());
				ea.getDetails().put("FK_PARENT_MULTIPLICITY", convertMultiplicity(parentRole.getMultiplicity(), true));
				ea.getDetails().put("FK_CHILD_ROLE_NAME", parentRole.getName());
				ea.getDetails().put("FK_CHILD_MULTIPLICITY", convertMultiplicity(role.getMultiplicity(), false));
				pElement.setOnDelete(convertReferentialActionType(role.getOnDelete()));
				pElement.setOnUpdate(convertReferentialActionType(role.getOnUpdate()));
			} else if (generalization != null) {
				// A key from a generalization is recorded as identifying, with fixed
				// multiplicities of 1 on the parent side and 0..1 on the child side. The supertype
				// role is found from the parent class of the referenced key.
				MIRClass parent = (MIRClass) pkey.getAssociatedClass();
				MIRGeneralizationRole parentRole = MIRBridgeLib
						.getSupertypeGeneralizationRole(generalization.getSubtypeOfGeneralization(), parent, false);
				ea.getDetails().put("FK_IS_GENERALIZATION", "true");
				ea.getDetails().put("FK_IS_IDENTIFYING_RELATIONSHIP", "true");
				ea.getDetails().put("FK_PARENT_ROLE_NAME", parentRole.getName());
				ea.getDetails().put("FK_PARENT_MULTIPLICITY", "1");
				ea.getDetails().put("FK_CHILD_ROLE_NAME", generalization.getName());
				ea.getDetails().put("FK_CHILD_MULTIPLICITY", "0..1");
				pElement.setOnDelete(convertReferentialActionType(generalization.getOnDelete()));
				pElement.setOnUpdate(convertReferentialActionType(generalization.getOnUpdate()));
			}
		}

		// Foreign keys are not passed to attachFileContent, so their XMI ids, and those of the
		// annotation, are generated here.
		Common.generateXMIIDRecursive(resource, pElement);
	}

	private void exportForeignKeys() throws MIRException {
		// Runs once over everything collected by exportTable; the order follows the hash set.
		for (MIRForeignKey tmpFK : foreignKeys) {
			exportForeignKey(tmpFK);
		}
	}

	private DataType makeType(MIRType lType) throws MIRException {
		// Returns null, so the caller leaves the data type unset, for a null type, a type that is
		// an instance of 66, or an empty data type name. An alias (instance of 6) is first
		// replaced by its target type.
		if (null == lType) {
			return null;
		}

		// Types of element type 66 and types without a data type are not exported
		if (lType.isInstanceOf((short) 66) || lType.getDataType().length() == 0) {
			return null;
		}

		// Resolve an alias to the type it stands for
		if (lType.isInstanceOf((short) 6)) {
			// The cast goes through Object because MIRType and MIRAliasType are not directly
			// related to the compiler.
			lType = ((MIRAliasType) (Object) lType).getAliasOfType();
		}

		// If DistinctUserDefinedType (if its a UDT) has already been exported,
		// re-use it and stop processing
		if (lType.isInstanceOf((short) 5) && ((MIRDerivedType) lType).getUserDataType()) {
			DistinctUserDefinedType targetUDT = (DistinctUserDefinedType)mappingMIRtoRDA.get(lType);
			if (targetUDT != null)
				return targetUDT;
		}

		return createPredefinedDataType((MIRConcreteType) lType);
	}

	private PredefinedDataType createPredefinedDataType(MIRConcreteType ct)
			throws MIRException {
		PredefinedDataType result = null;
		int typeId = 0;
		// The converter yields the target type name and tool data. The tool data must be the
		// literal name of a PrimitiveType. When it is missing, an error is logged and typeId stays
		// 0, which falls into the character string group below.
		ExportDataTypeInfo info = dataTypeConverter.getExportType(ct);
		String name = info.getStoreDatatype();
		String toolData = info.getToolData();
		if (toolData == null || toolData.trim().length() <= 0) {
			MBC_RDA.ERR_UNKNOWN_DATATYPE.log(logger, new Object[] { ct.getDataType(),
					ct.getNativeDataType() });
		} else {
			typeId = PrimitiveType.get(toolData).getValue();
		}

		switch(typeId) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// Values 0 to 5 become character strings and 6 to 8 binary strings, each carrying the
			// MIR length.
			CharacterStringDataType characterStringDataType = SQLDataTypesFactory.eINSTANCE
			.createCharacterStringDataType();
			characterStringDataType.setLength(ct.getLength());
			result = characterStringDataType;
			break;
		case 6:
		case 7:
		case 8:
			BinaryStringDataType binaryStringDataType = SQLDataTypesFactory.eINSTANCE
			.createBinaryStringDataType();
			binaryStringDataType.setLength(ct.getLength());
			result = binaryStringDataType;
			break;
		case 14:
		case 15:
		case 16:
			// For approximate numerics, the MIR length becomes the precision.
			ApproximateNumericDataType ad = SQLDataTypesFactory.eINSTANCE.createApproximateNumericDataType();
			ad.setPrecision(ct.getLength());
			result = ad;
			break;
		case 9:
		case 10:
			// The MIR length becomes the precision and the MIR scale the scale, so a length of 10
			// with scale 2 gives precision 10, scale 2.
			FixedPrecisionDataType fixedPrecisionDataType = SQLDataTypesFactory.eINSTANCE.createFixedPrecisionDataType();
			fixedPrecisionDataType.setScale(ct.getScale());
			fixedPrecisionDataType.setPrecision(ct.getLength());
			result = fixedPrecisionDataType;
			break;
		case 11:
		case 12:
		case 13:
			// Integer types copy the length as precision and force the scale to 0, whatever the
			// MIR scale is.
			IntegerDataType integerDataType = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
			integerDataType.setScale(0);
			integerDataType.setPrecision(ct.getLength());
			result = integerDataType;
			break;
		case 19:
		case 20:
			// For time types, the MIR length becomes the fractional seconds precision.
			TimeDataType td = SQLDataTypesFactory.eINSTANCE.createTimeDataType();
			td.setFractionalSecondsPrecision(ct.getLength());
			result = td;
			break;
		case 18:
			result = SQLDataTypesFactory.eINSTANCE.createDateDataType();
			break;
		case 21:
			// The interval qualifiers come from the MIR data type name. For example,
			// SQL_INTERVAL_DAY_TO_SECOND gives DAY leading and SECOND trailing. The native type
			// "datetime year to second" is checked last. A name that matches none of these leaves
			// both qualifiers unset.
			IntervalDataType id = SQLDataTypesFactory.eINSTANCE.createIntervalDataType();
			if (ct.getDataType().equals("SQL_INTERVAL_MONTH")) {
				id.setLeadingQualifier(IntervalQualifierType.MONTH_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.MONTH_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_YEAR")) {
				id.setLeadingQualifier(IntervalQualifierType.YEAR_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.YEAR_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_YEAR_TO_MONTH")) {
				id.setLeadingQualifier(IntervalQualifierType.YEAR_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.MONTH_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_DAY")) {
				id.setLeadingQualifier(IntervalQualifierType.DAY_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.DAY_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_HOUR")) {
				id.setLeadingQualifier(IntervalQualifierType.HOUR_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.HOUR_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_MINUTE")) {
				id.setLeadingQualifier(IntervalQualifierType.MINUTE_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.MINUTE_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_SECOND")) {
				id.setLeadingQualifier(IntervalQualifierType.SECOND_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.SECOND_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_DAY_TO_HOUR")) {
				id.setLeadingQualifier(IntervalQualifierType.DAY_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.HOUR_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_DAY_TO_MINUTE")) {
				id.setLeadingQualifier(IntervalQualifierType.DAY_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.MINUTE_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_DAY_TO_SECOND")) {
				id.setLeadingQualifier(IntervalQualifierType.DAY_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.SECOND_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_HOUR_TO_MINUTE")) {
				id.setLeadingQualifier(IntervalQualifierType.HOUR_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.MINUTE_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_HOUR_TO_SECOND")) {
				id.setLeadingQualifier(IntervalQualifierType.HOUR_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.SECOND_LITERAL);
			} else if (ct.getDataType().equals("SQL_INTERVAL_MINUTE_TO_SECOND")) {
				id.setLeadingQualifier(IntervalQualifierType.MINUTE_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.SECOND_LITERAL);
			} else if (ct.getNativeDataType().equals("datetime year to second")) {
				id.setLeadingQualifier(IntervalQualifierType.YEAR_LITERAL);
				id.setTrailingQualifier(IntervalQualifierType.SECOND_LITERAL);
			}
			result = id;
			break;
		case 17:
			result = SQLDataTypesFactory.eINSTANCE.createBooleanDataType();
			break;
		case 22:
			result = SQLDataTypesFactory.eINSTANCE.createDataLinkDataType();
			break;
		case 23:
			result = SQLDataTypesFactory.eINSTANCE.createXMLDataType();
			break;
		default:
			// An unhandled value is logged and exported as a character string of the MIR length,
			// so the column still gets a type.
			MBC_RDA.ERR_UNKNOWN_DATATYPE2.log(logger, new Object[] { ct.getName() });
			CharacterStringDataType chDataType = SQLDataTypesFactory.eINSTANCE
					.createCharacterStringDataType();
			chDataType.setLength(ct.getLength());
			result = chDataType;
			break;
		}

		// Set the name always!
		String newName = "";
		// The converter's store name is preferred and the MIR type name is the fallback, so the
		// type is named in both cases.
		if (name != null)
			newName = name;
		else
			newName = ct.getName();
		result.setName(newName);
		// The primitive type is set from typeId, so a type that fell back to character string
		// still carries its original type value.
		result.setPrimitiveType(PrimitiveType.get(typeId));
		// Oracle CHAR and VARCHAR2 types, matched case-insensitively, are annotated with BYTE
		// length semantics.
		if (currentDatabaseMap.getDataStoreType().equals("ORACLE") ) {
			if (newName.equalsIgnoreCase("CHAR") || newName.equalsIgnoreCase("VARCHAR2")) {
				EAnnotation ea = Common.addAnnotation(result, "LENGTH_SEMANTIC");
				ea.getDetails().put("LENGTH_SEMANTIC_TYPE", "BYTE");
			}
		}
		return result;
	}

	/**
	 * Method exportView ...
	 * 
	 * @param pView of type MIRSQLViewEntity
	 * @param pSchema of type Schema
	 * @return DerivedTable
	 * @throws MIRException
	 */
	private DerivedTable exportView(MIRSQLViewEntity pView, Schema pSchema) throws MIRException {
		// Builds the view, its query and its columns. exportDatabase adds the view to its schema
		// afterwards. Registration through exportCommon happens before the columns are created, so
		// the view can be found by dependency and diagram export.
		DerivedTable pElement = lFactory.createView(pView);
		exportCommon(pElement, pView);
		DimensionalModelExport.exportDimensionalProperties(pView, pElement);
		// The view is usually already in the set from ContentCollector. The set keeps one copy for
		// exportViewDependencies.
		views.add(pView);

		// Set the statement. Try using the viewstatement, if not empty
		// after that calculate it
		//
		QueryExpressionDefault tmpView = SQLExpressionsFactory.eINSTANCE.createQueryExpressionDefault();

		// A stored view statement is used as is. Only an empty statement is replaced by a SELECT
		// computed from the view's structure.
		if (pView.getViewStatement().length() > 0) {
			tmpView.setSQL(pView.getViewStatement());
		} else {
			tmpView.setSQL(MIRBridgeLib.computeSqlViewSelectStatement(pView));
		}

		pElement.setQueryExpression(tmpView);

		// Export the columns of the view
		//
		Iterator iter;

		iter = pView.getFeatureByPosition().iterator();
		while (iter.hasNext()) {
			MIRFeature tmpFeature = (MIRFeature) iter.next(); // Only view attributes are exported
			// Only view attributes become columns. Other features in the position list are
			// skipped.
			if (tmpFeature instanceof MIRSQLViewAttribute == false)
				continue;
			MIRSQLViewAttribute tmpAttribute = (MIRSQLViewAttribute) tmpFeature;

			if (!(isExportableFeature(tmpAttribute))) {
				continue;
			}

			Column mc = lFactory.createColumn();
			exportCommon(mc, tmpAttribute);
			mc.setNullable(tmpAttribute.getOptional());
			mc.setDefaultValue(tmpAttribute.getInitialValue());

			// A column with no type of its own takes the type of its source feature. With neither,
			// it is exported without a data type.
			MIRType lType = tmpAttribute.getType();
			DataType dataType = null;
			if (null != lType) {
				dataType = makeType(lType);
			} else {
				MIRFeature sourceFeature = tmpAttribute.getSourceFeature();
				if (sourceFeature != null) {
					dataType = makeType(sourceFeature.getType());
				}
			}
			if (null != dataType) {
				mc.setDataType(dataType);
			}

			pElement.getColumns().add(mc);
		}

		// Collect the functions, procedures and triggers owned by the view
		//
		iter = pView.getOperationByPosition().iterator();
		while (iter.hasNext()) {
			MIROperation tmpOperation = (MIROperation) iter.next();

			// Functions (23), procedures (67) and triggers (68) owned by the view are only
			// collected here. exportOperations exports them once every table and view exists.
			switch (tmpOperation.getElementType()) {
			case 23:
			case 67:
			case 68:
				operations.add(tmpOperation);
				break;
			}
		}

		return pElement;
	}

	/**
	 * Method exportViewDependencies ...
	 */
	private void exportViewDependencies() {
		// Runs after all tables and views exist, so suppliers can be looked up. Views that were
		// not exported, or that mapped to something other than a DerivedTable, are skipped.
		for (MIRSQLViewEntity lView : views) {
			// Get the exported view
			//
			EObject tmpViewObject = mappingMIRtoRDA.get(lView);
			if (!(tmpViewObject instanceof DerivedTable)) {
				continue;
			}
			DerivedTable tmpView = (DerivedTable)tmpViewObject;

			// Export the dependencies
			//
			Iterator iter = lView.getDestinationOfSQLViewAssociationIterator();
			while (iter.hasNext()) {
				MIRSQLViewAssociation tmpDependency = (MIRSQLViewAssociation) iter.next();
				MIRClassifier tmpSupplier = tmpDependency.getSourceClassifier();
				Object tmpSupplierObject = mappingMIRtoRDA.get(tmpSupplier);
				// The supplier can be a table or an exported view, since DerivedTable is itself a
				// Table. Sources that were not exported produce no dependency.
				if ((tmpSupplierObject != null) && (tmpSupplierObject instanceof Table)) {
					Table tmpSupplierTable = (Table)tmpSupplierObject;
					Dependency pDependency = SQLSchemaFactory.eINSTANCE.createDependency();
					// Registering the dependency through exportCommon is what lets exportDiagram
					// draw it later.
					exportCommon(pDependency, tmpDependency);
					tmpView.getDependencies().add(pDependency);
					pDependency.setTargetEnd(tmpSupplierTable);
					// Dependencies are not attached through attachFileContent, so they get their
					// XMI ids here.
					Common.generateXMIIDRecursive(resource, pDependency);
				}
			}
		}
	}

	private void setSortOrder(IndexMember pMember, MIRIndexMember tmpMember) throws MIRException {
		// Sort order 1 gives ASC, 2 DESC and 3 RANDOM. Any other value leaves the increment type
		// unset.
		if (tmpMember.getSortOrder() == 1) {
			pMember.setIncrementType(IncrementType.ASC_LITERAL);
		} else if (tmpMember.getSortOrder() == 2) {
			pMember.setIncrementType(IncrementType.DESC_LITERAL);
		} else if (tmpMember.getSortOrder() == 3) {
			pMember.setIncrementType(IncrementType.RANDOM_LITERAL);
		}
	}

	/**
	 * Method exportIndex ...
	 * 
	 * @param pIndex of type MIRIndex
	 * @param nIndexTemporalNumber of type int
	 * @return Index
	 * @throws MIRException
	 */
	private Index exportIndex(MIRIndex pIndex, int nIndexTemporalNumber) throws MIRException {
		// Needs the table columns and the schema from mappingMIRtoRDA, so it runs only after every
		// table has been exported.
		if (false == isExportableIndex(pIndex)) {
			return null;
		}

		Index pElement = lFactory.createIndex();
		exportCommon(pElement, pIndex);

		// An index with an empty physical name is named from the running counter. The counter also
		// advances for skipped indexes, so names can have gaps: an index named on the third call
		// is "Index 3" even if the second call returned null.
		if ((pElement.getName() == null) || (pElement.getName().length() == 0)) {
			pElement.setName("Index " + nIndexTemporalNumber);
		}

		pElement.setClustered(pIndex.getClustered());
		pElement.setUnique(pIndex.getUnique());

		if (pElement instanceof LUWIndex) {
			// Only LUW indexes get a fill factor, read from the "PercentFree" UDP. A value that is
			// not an integer, such as "10%", is ignored and the fill factor keeps its default.
			LUWIndex pluw = (LUWIndex) pElement;
			// The fill factor comes from the "PercentFree" UDP
			MIRPropertyType tmpFillFactorType = MIRUdpLib.fetchPropertyType(model, pIndex.getElementType(), "PercentFree",
					(byte) 0, "DB2", "", "SQL_VARCHAR", false);
			if (tmpFillFactorType != null) {
				MIRPropertyValue tmpFillFactorValue = MIRUdpLib.getPropertyValue(tmpFillFactorType, pIndex);
				if ((tmpFillFactorValue != null) && (tmpFillFactorValue.getValue().length() > 0)) {
					try {

						pluw.setFillFactor(Integer.parseInt(tmpFillFactorValue.getValue()));
					} catch (java.lang.NumberFormatException e) {
						// Do nothing ... invalid format
					}
				}
			}
		}

		// Attach the index to its table and schema
		//
		MIRClass tmpClass = pIndex.getAssociatedClass();
		// The index is tied to the exported table of its class and, when it has a data package, to
		// that package's exported schema.
		Table pTable = (Table) mappingMIRtoRDA.get(tmpClass);
		pElement.setTable(pTable);

		MIRDataPackage tmpSchema = pIndex.getDataPackage();
		if (null != tmpSchema) {
			Schema pSchema = (Schema) mappingMIRtoRDA.get(tmpSchema);
			pElement.setSchema(pSchema);
		}

		// Members keep the MIR position order. Members on non-exportable attributes are dropped,
		// and each kept member takes the name of its column.
		Iterator iter = pIndex.getIndexMemberByPosition().iterator();
		while (iter.hasNext()) {
			MIRIndexMember tmpMember = (MIRIndexMember) iter.next();
			MIRAttribute tmpAttribute = tmpMember.getAttribute();

			if (!(isExportableFeature(tmpAttribute))) {
				continue;
			}

			IndexMember targetMember = SQLConstraintsFactory.eINSTANCE.createIndexMember();
			exportCommon(targetMember, tmpMember);

			Column pColumn = (Column) mappingMIRtoRDA.get(tmpAttribute);
			targetMember.setName(pColumn.getName());
			targetMember.setColumn(pColumn);
			setSortOrder(targetMember, tmpMember);
			pElement.getMembers().add(targetMember);
		}

		return pElement;
	}

	/**
	 * Method exportIndices ...
	 * 
	 * @throws MIRException
	 */
	private void exportIndices() throws MIRException {
		// The counter starts at 1 and is passed, then incremented, for each index in the set.
		int nIndexTemporalNumber = 1;

		for (MIRIndex tmpIndex : indices) {
			Index pIndex = exportIndex(tmpIndex, nIndexTemporalNumber++);

			if (null == pIndex) {
				continue;
			}

			// Only indexes that were created are attached to the resource.
			Common.attachFileContent(resource, pIndex);
		}
	}

	/**
	 * Method exportTrigger ...
	 * 
	 * @param pTrigger of type MIRTrigger
	 * @return Trigger
	 * @throws MIRException
	 */
	private Trigger exportTrigger(MIRTrigger pTrigger) throws MIRException {
		// The trigger body is stored as one SQL statement. The insert, update and delete flags and
		// the action time are copied from the MIR trigger, and the caller attaches the trigger to
		// its table and schema.
		Trigger pElement = lFactory.createTrigger();
		exportCommon(pElement, pTrigger);

		SQLStatementDefault tmpStmt = SQLStatementsFactory.eINSTANCE.createSQLStatementDefault();
		tmpStmt.setSQL(pTrigger.getSemantics());
		pElement.getActionStatement().add(tmpStmt);
		pElement.setUpdateType(pTrigger.getFireOnUpdate());
		pElement.setInsertType(pTrigger.getFireOnInsert());
		pElement.setDeleteType(pTrigger.getFireOnDelete());
		pElement.setActionTime(convertActionTriggerType(pTrigger.getTriggerType()));

		return pElement;
	}

	private ParameterMode exportParameterMode(byte pMIRKind) {
		// Argument kind 3 gives INOUT and 2 gives OUT. Every other kind, including 1 and 0, gives
		// IN.
		ParameterMode result = ParameterMode.IN_LITERAL;

		if (pMIRKind == 3) {
			result = ParameterMode.INOUT_LITERAL;
		} else if (pMIRKind == 2) {
			result = ParameterMode.OUT_LITERAL;
		}

		return result;
	}

	/**
	 * Method getOperationSchema ...
	 * 
	 * @param lOperation of type MIROperation
	 * @return Schema
	 */
	private Schema getOperationSchema(MIROperation lOperation) {
		// The schema comes from the operation's own data package when that package has element
		// type 72. Otherwise it comes from the package of the owning class, or failing that the
		// owning view, under the same test. The result is null when none applies or the package
		// was never exported, and exportOperation then skips the operation.
		Schema pSchema = null;
		Schema pSchemaT = null;

		// Get a schema from operation's package, if possible
		//
		MIRDataPackage tmpDataPackage = lOperation.getDataPackage();
		if ((null != tmpDataPackage) && (tmpDataPackage.getElementType() == 72)) {
			pSchema = (Schema) mappingMIRtoRDA.get(tmpDataPackage);
		} else {
			// Couldn't get a schema.
			//
			MIRClass tmpClass = lOperation.getAssociatedClass();
			MIRSQLViewEntity tmpView = lOperation.getAssociatedSQLViewEntity();

			// Try to get the schema of the classifier
			// the operation is associated to.
			//
			if ((null != tmpClass) && (null != tmpClass.getDataPackage())
					&& (tmpClass.getDataPackage().getElementType() == 72)) {
				pSchemaT = (Schema) mappingMIRtoRDA.get(tmpClass.getDataPackage());
				pSchema = pSchemaT;
			} else if ((null != tmpView) && (null != tmpView.getDataPackage())
					&& (tmpView.getDataPackage().getElementType() == 72)) {
				pSchemaT = (Schema) mappingMIRtoRDA.get(tmpView.getDataPackage());
				pSchema = pSchemaT;
			} else {
				// Wasn't able to get a schema
				//
				if (lOperation.getElementType() == 67) {
				}
			}
		}
		
		return pSchema;
	}
	private void exportOperation(MIROperation pOperation) throws MIRException {
		// Operations of supporting design level are not exported
		if (1 == pOperation.getDesignLevel()) {
			return;
		}

		Routine pElement = null;
		Schema pSchema = getOperationSchema(pOperation);
		if (pSchema == null)
			return;
		
		// A trigger (type 68, handled as MIRTrigger) needs its owning table or view to be
		// exported. Otherwise it is skipped. It is then added both to its table and to the schema.
		if (pOperation.getElementType() == 68) {
			// Triggers must be owned be either a table or view
			//
			MIRClassifier tmpElement = pOperation.getAssociatedClass();
			if (null == tmpElement) { // might be SQL View
				tmpElement = pOperation.getAssociatedSQLViewEntity();
			}

			// Find the corresponding table.
			//
			Table pTable = (Table) mappingMIRtoRDA.get(tmpElement);

			if (pTable == null) {
				// Trigger is associated to a table or view
				// that hasn't been exported: skip it
				//
				return;
			}
			Trigger pTrigger = exportTrigger((MIRTrigger) pOperation);
			pTable.getTriggers().add(pTrigger);
			pSchema.getTriggers().add(pTrigger);
			Common.attachFileContent(resource, pTrigger);
		} else if (pOperation.getElementType() == 67
				|| pOperation.getElementType() == 23) {
			// Procedures (67) and functions (23) are added to their schema list before
			// exportCommon names them.
			if (pOperation.getElementType() == 67) {
				Procedure pProc = lFactory.createProcedure();
				pSchema.getProcedures().add(pProc);
				pElement = pProc;
			} else if (pOperation.getElementType() == 23) {
				UserDefinedFunction pFunction = lFactory.createFunction();
				pSchema.getUDFs().add(pFunction);
				pElement = pFunction;
				// Function needs return type parameter
				if (pOperation.getReturnType() != null) {
					Parameter pReturnParam = SQLRoutinesFactory.eINSTANCE.createParameter();
					pReturnParam.setDataType(makeType(pOperation.getReturnType()));
					pReturnParam.setName("returnParameter");
					pFunction.getParameters().add(pReturnParam);
				}
			}

			assert pElement != null;
			exportCommon(pElement, pOperation);
			// Every routine is marked with SQL as its language, whatever the source model says.
			pElement.setLanguage("SQL");

			// Arguments become parameters in position order. A parameter whose type makeType
			// cannot resolve gets a null data type.
			Iterator iter = pOperation.getArgumentByPosition().iterator();
			while (iter.hasNext()) {
				MIRArgument tmpArgument = (MIRArgument) iter.next();
				Parameter pParameter = SQLRoutinesFactory.eINSTANCE.createParameter();
				exportCommon(pParameter, tmpArgument);
				pParameter.setDataType(makeType(tmpArgument.getType()));
				pParameter.setMode(exportParameterMode(tmpArgument.getKind()));
				pElement.getParameters().add(pParameter);
			}

			// Assign the body content
			//
			Source pSource = SQLRoutinesFactory.eINSTANCE.createSource();
			pSource.setBody(pOperation.getSemantics());
			pElement.setSource(pSource);

			// The routine is also added to the general routine list of the schema, next to the
			// procedure or function list.
			pSchema.getRoutines().add(pElement);
			Common.attachFileContent(resource, pElement);
		}
	}

	/**
	 * Method exportOperations ...
	 * 
	 * @throws MIRException
	 */
	private void exportOperations() throws MIRException {
		// Runs after tables and views, because triggers look up their owning table; the order
		// follows the hash set.
		for (MIROperation pOperation : operations) {
			exportOperation(pOperation);
		}
	}

	private static void setTraceability(Column pColumn, MIRAttribute pAttribute) {
		// Finds the external id of a connection element among the suppliers of the attribute's
		// element maps. When several exist, the last one visited wins. With none, the attribute's
		// native id is used. A matching logical attribute in
		// MIRIbmRationalDataArchitectExport.Mir2RdaEntityAttributes receives a TRANSFORM
		// TRACEABILITY dependency.
		String attrSysIdStr = "";
		Iterator eindexIter = pAttribute.getClientOfElementMaps().iterator();
		while (eindexIter.hasNext()) {
			MIRElementMap tmpMap = (MIRElementMap)eindexIter.next();
			SortedSet suppliers = tmpMap.getSupplierElements();
			Iterator sIter = suppliers.iterator();
			while (sIter.hasNext()) {
				MIRElement mmeta = (MIRElement)sIter.next();
				if ((Object) mmeta instanceof MIRConnectionElement) {
					attrSysIdStr = ((MIRConnectionElement) (Object) mmeta).getExternalId();
				}
			}
		}
		if (attrSysIdStr.isEmpty()) 
			attrSysIdStr = pAttribute.getNativeId();
		
		Attribute rdaAttribute = null;
		if (!attrSysIdStr.isEmpty()) {
			rdaAttribute = MIRIbmRationalDataArchitectExport.Mir2RdaEntityAttributes.get(attrSysIdStr);
		}
		if (rdaAttribute != null) {
			EClass e = SQLSchemaPackage.eINSTANCE.getDependency();
			Dependency traceDep = (Dependency) SQLSchemaFactory.eINSTANCE.create(e);
			// The dependency name is the EClass name, an underscore and the logical attribute
			// name.
			traceDep.setName(e.getName() + "_" + rdaAttribute.getName());
			traceDep.setTargetEnd(rdaAttribute);
			traceDep.setDependencyType("TRANSFORM TRACEABILITY");
			pColumn.getDependencies().add(traceDep);
		}
	}

	/**
	 * Builds one column, adds it to the table and returns it. Non-exportable attributes return
	 * null and leave the table untouched.
	 */
	private Column exportColumn(MIRAttribute pAttribute, Table pTable) throws MIRException {
		if (!(isExportableFeature(pAttribute))) {
			return null;
		}

		Column pElement = lFactory.createColumn();
		exportCommon(pElement, pAttribute);
		pElement.setNullable(pAttribute.getOptional());
		String initialValue = pAttribute.getInitialValue();
        // On DB2 tables, the initial value "WITH DEFAULT", in any case, becomes SYSTEM_DEFAULT.
        // Every other value, including null, is copied unchanged.
        if (pTable instanceof DB2Table) {
        	if (initialValue != null && initialValue.equalsIgnoreCase("WITH DEFAULT")) {
        		pElement.setDefaultValue("SYSTEM_DEFAULT");
        	}
        	else
        		pElement.setDefaultValue(initialValue);
        }
        else
        	pElement.setDefaultValue(initialValue);
        
		MIRType lType = pAttribute.getType();
		DataType dataType = makeType(lType);
		if (null != dataType) {
			pElement.setDataType(dataType);
		}

		// A column with a domain that has a logical domain in Mir2RdaDomains gets the domain URL
		// in the ColumnDomain annotation. The annotation is created only if missing, so an
		// existing one is reused.
		MIRDerivedType mdomain = MIRBridgeLib.getDomain(pAttribute);
		if (mdomain != null) {
			Domain domain = MIRIbmRationalDataArchitectExport.Mir2RdaDomains.get(mdomain);
			if (domain != null) {
				EAnnotation ea = pElement.getEAnnotation("ColumnDomain");
				if (ea == null) {
					ea = EcoreFactory.eINSTANCE.createEAnnotation();
					ea.setSource("ColumnDomain");
					pElement.getEAnnotations().add(ea);
				}
				ea.getDetails().put("DomainName", domain.getURL());
			}
		}

		// The identity specifier comes from the derived type of the column
		//
		MIRIdentity identity = null;
		// Identity settings are read only from a derived type (element type 5) of the column.
		if (lType != null && lType.getElementType() == 5) {
			identity = ((MIRDerivedType) lType).getIdentity();
		}
		if (identity != null) {
			IdentitySpecifier pIdentity = lFactory.createIdentity();
			// Empty or non-numeric start, increment, minimum or maximum values are left unset. For
			// example, "1" becomes 1 and "abc" is ignored.
			if (identity.getStartValue().length() > 0) {
				try {
					pIdentity.setStartValue(new BigInteger(identity.getStartValue()));
				} catch (java.lang.NumberFormatException e) {
				}
			}
			if (identity.getIncrementValue().length() > 0) {
				try {
					pIdentity.setIncrement(new BigInteger(identity.getIncrementValue()));
				} catch (java.lang.NumberFormatException e) {
				}
			}
			if (identity.getMinimumValue().length() > 0) {
				try {
					pIdentity.setMinimum(new BigInteger(identity.getMinimumValue()));
				} catch (java.lang.NumberFormatException e) {
				}
			}
			if (identity.getMaximumValue().length() > 0) {
				try {
					pIdentity.setMaximum(new BigInteger(identity.getMaximumValue()));
				} catch (java.lang.NumberFormatException e) {
				}
			}
			pIdentity.setCycleOption(identity.getCycle());

			// The cache is set for DB2 UDB other than version V7.2, and for zSeries and iSeries. A
			// cache that is not an integer becomes -1. The cast holds because createIdentity
			// returns a DB2IdentitySpecifier for every DB2 kind.
			if (((currentDatabaseMap.vendorName.compareTo("DB2 UDB") == 0) && (currentDatabaseMap.vendorVersion
					.compareTo("V7.2") != 0))
					|| (currentDatabaseMap.vendorName.compareTo("DB2 UDB zSeries") == 0)
					|| (currentDatabaseMap.vendorName.compareTo("DB2 UDB iSeries") == 0)) {
				DB2IdentitySpecifier db2id = (DB2IdentitySpecifier) pIdentity;
				try {
					db2id.setCache(Integer.parseInt(identity.getCache()));
				} catch (java.lang.NumberFormatException e) {
					db2id.setCache(-1); // Disable Cache
				}
			}
			pElement.setIdentitySpecifier(pIdentity);
		}

		// The column is added to its table before traceability and check constraints, so the
		// constraint can use the column name.
		pTable.getColumns().add(pElement);
		setTraceability(pElement, pAttribute);

		// Export any business rules and domain constraints
		// We only do this if we are dealing with base tables
		//
		if (pTable instanceof BaseTable) {
			Iterator iter = pAttribute.getAssociatedBusinessRuleIterator();
			while (iter.hasNext()) {
				MIRBusinessRule tmpBRule = (MIRBusinessRule) iter.next();
				exportBusinessRule(tmpBRule, (BaseTable) pTable);
			}

			// Export a check constraint listing
			// every value of the domain
			//
			if (mdomain != null) {
				// A domain with listed values produces an IN check constraint. Values are quoted
				// when the domain's base type is a string.
				List tmpList = mdomain.getTypeValueByPosition();
				if (tmpList.size() > 0) {
					// Make it very simple: if it is a
					// string, add the quotes
					//
					boolean bAddQuotes = MIRBaseTypeList.isMIRString(mdomain.getDataType());

					exportConstraint(tmpList, pElement, (BaseTable) pTable, bAddQuotes);
				}
			}
		}

		// Extended properties for Teradata columns
		if (pElement instanceof TeradataColumn) {
			// Teradata columns take compression, case and format from UDPs and use the logical
			// name as the title. Any compress value that is present turns compression on, even an
			// empty one.
			TeradataColumn tdCol = (TeradataColumn) pElement;
			// COMPRESS
			MIRPropertyType compressPropType = MIRUdpLib.fetchPropertyType(model, (short) 14,
					"compress", (byte) 0, "NCR", "", "SQL_VARCHAR", false);
			if (compressPropType != null) {
				MIRPropertyValue compressVal = MIRUdpLib.getPropertyValue(compressPropType, pAttribute);
				if (compressVal != null) {
					tdCol.setCompress(true);
					tdCol.setCompressValues(compressVal.getValue());
				}
			}
			// Internal character type (Uppercase or Case-Specific)
			MIRPropertyType casePropType = MIRUdpLib.fetchPropertyType(model, (short) 14,
					"case", (byte) 0, "NCR", "", "SQL_VARCHAR", false);
			if (casePropType != null) {
				String caseVal = MIRUdpLib.getPropertyValueValue(casePropType, pAttribute);
				// Case value "U" sets uppercase, "C" case-specific and "NC" not case-specific. Any
				// other value leaves both unset.
				if (caseVal.equals("U")) {
					tdCol.setUppercase(true);
				} else if (caseVal.equals("C")) {
					tdCol.setCaseSpecific(true);
				} else if (caseVal.equals("NC")) {
					tdCol.setCaseSpecific(false);
				}
			}
			// Format
			MIRPropertyType formatPropType = MIRUdpLib.fetchPropertyType(model, (short) 14,
					"format", (byte) 0, "NCR", "", "SQL_VARCHAR", false);
			if (formatPropType != null) {
				String formatVal = MIRUdpLib.getPropertyValueValue(formatPropType, pAttribute);
				tdCol.setFormat(formatVal);
			}
			// Title
			tdCol.setTitle(pAttribute.getName());
		}

		return pElement;
	}

	/**
	 * Method exportCandidateKey ...
	 * 
	 * @param pKey of type MIRCandidateKey
	 * @param pTable of type BaseTable
	 */
	private void exportCandidateKey(MIRCandidateKey pKey, BaseTable pTable) {
		// A key that is the primary key of its class becomes the primary key, and any other
		// becomes a unique constraint. Both are registered through exportCommon, which is what
		// exportForeignKey looks up. Columns come from the key's index when it has one, otherwise
		// from the key attributes, so members follow index order where an index exists.
		if (false == isExportableKey(pKey)) {
			return;
		}

		UniqueConstraint pElement = null;

		// A key that is the primary of its class becomes
		// the primary key, any other one a unique constraint
		//
		if (pKey.getPrimaryOfClass() != null) {
			pElement = lFactory.createPrimaryKey();
		} else {
			pElement = lFactory.createUniqueConstraint();
		}
		exportCommon(pElement, pKey);
		// The constraint is attached to the table before its members are added.
		pTable.getConstraints().add(pElement);

		MIRIndex pIndex = pKey.getIndex();

		if (null != pIndex) {
			// Configure the columns based in the index instead of
			// considering the columns of the key members.
			//
			Iterator iter = pIndex.getIndexMemberByPosition().iterator();
			while (iter.hasNext()) {
				MIRIndexMember tmpMember = (MIRIndexMember) iter.next();
				MIRAttribute tmpAttribute = tmpMember.getAttribute();

				if (!(isExportableFeature(tmpAttribute))) {
					continue;
				}

				// Relies on exportTable having created every column of the table before it exports
				// any key.
				Column pColumn = (Column) mappingMIRtoRDA.get(tmpAttribute);
				UniqueConstraint tmpUC = (UniqueConstraint) pElement;
				tmpUC.getMembers().add(pColumn);
			}

			// For SQL Server the clustered option of the index is kept
			if (currentDatabaseMap.getDataStoreType().equals("MICROSOFT SQL SERVER")) {
				((UniqueConstraint) pElement).setClustered(pIndex.getClustered());
			}
		} else {
			// Doesn't has an index? Configure the key based
			// on the key's attributes
			//
			Iterator iter = pKey.getAttributeIterator();
			while (iter.hasNext()) {
				MIRAttribute tmpAttribute = (MIRAttribute) iter.next();
				if (!(isExportableFeature(tmpAttribute))) {
					continue;
				}
				Column pColumn = (Column) mappingMIRtoRDA.get(tmpAttribute);
				((UniqueConstraint) pElement).getMembers().add(pColumn);
			}
		}
	}

	private boolean isExternalTable(MIRClass mirc) {
		// A class is treated as an external table when a classifier map has it as destination and
		// any source of that map is a flat text file.
		MIRClassifierMap ncm = MIRBridgeLib.getDestinationOfClassifierMap(mirc, false);
		if (ncm != null) {
			Iterator iter = ncm.getSourceClassifiers().iterator();
			while(iter.hasNext()) {
				MIRClassifier mc = (MIRClassifier)iter.next();
				if (mc instanceof MIRFlatTextFile)
					return true;
			}
		}

		return false;
	}
	/**
	 * This method exports a table element of the MIR model into an RDA table
	 * object
	 * 
	 * @param      pClass the MIR class, pSchema the RDA schema object
	 * @return     RDA table object
	 */
	private Table exportTable(MIRClass pClass, Schema pSchema) throws MIRException {
		// Whether the class is external is decided first, because the factory must pick the Oracle
		// external table class at creation time.
		boolean bExternal = isExternalTable(pClass);

		Table pElement = lFactory.createTable(bExternal);
		exportCommon(pElement, pClass);

		// Volumetrics and dimensional properties are exported before columns exist.
		Common.exportVolumetrics(pClass, pElement, model);
		DimensionalModelExport.exportDimensionalProperties(pClass, pElement);

		Iterator iter;

		// First create the columns
		//
		iter = pClass.getFeatureByPosition().iterator();
		// Every feature of the class is treated as an attribute. exportColumn adds the exportable
		// ones to the table in position order.
		while (iter.hasNext()) {
			MIRAttribute tmpAttribute = (MIRAttribute) iter.next();
			exportColumn(tmpAttribute, pElement);
		}

		// Export any business rules and domain constraints
		// We only do this if we are dealing with base tables
		//
		if (pElement instanceof BaseTable) {
			Iterator iterBR = pClass.getAssociatedBusinessRuleIterator();
			while (iterBR.hasNext()) {
				MIRBusinessRule tmpBRule = (MIRBusinessRule) iterBR.next();
				exportBusinessRule(tmpBRule, (BaseTable) pElement);
			}

			// The next must be the pk
			//
			MIRCandidateKey tmpPrimaryKey = pClass.getPrimaryCandidateKey();
			if (null != tmpPrimaryKey) {
				exportCandidateKey(tmpPrimaryKey, (BaseTable) pElement);
			}

			Iterator iterKeys = pClass.getKeyIterator();
			while (iterKeys.hasNext()) {
				// Export every non-PK unique key
				//
				MIRKey tmpKey = (MIRKey) iterKeys.next();
				if (21 == tmpKey.getElementType()) {
					MIRCandidateKey tmpCandidateKey = (MIRCandidateKey) tmpKey;

					// This test must be done, because the primary key is in the set
					// of candidate keys...
					//
					if (null != tmpCandidateKey.getPrimaryOfClass()) {
						continue;
					}

					// If the key is unique, export it as a unique constraint
					// otherwise, export it as an inversion entry (non-uinque index use).
					//
					if (tmpCandidateKey.getUniqueKey()) {
						exportCandidateKey(tmpCandidateKey, (BaseTable) pElement);
					} else {
						exportInversionEntry(tmpCandidateKey, (BaseTable) pElement);
					}
				}
			}
		}
		// Collect the foreign keys of the table; they are
		// exported later in exportDatabase()
		//
		Iterator iterkeys = pClass.getKeyIterator();
		while (iterkeys.hasNext()) {
			MIRKey tmpKey = (MIRKey) iterkeys.next();
			if (22 == tmpKey.getElementType()) {
				MIRForeignKey tmpForeignKey = (MIRForeignKey) tmpKey;
				foreignKeys.add(tmpForeignKey);
			}
		}

		// Collect the indexes of the table; they are
		// exported later in exportDatabase()
		//
		Iterator iteriter = pClass.getIndexIterator();
		while (iteriter.hasNext()) {
			MIRIndex tmpIndex = (MIRIndex) iteriter.next();
			indices.add(tmpIndex);
		}

		// Collect the functions, procedures and triggers of the table
		//
		Iterator iterOp = pClass.getOperationByPosition().iterator();
		while (iterOp.hasNext()) {
			MIROperation tmpOperation = (MIROperation) iterOp.next();

			// Functions, procedures and triggers of the table are gathered for exportOperations.
			// The set drops any the traversal already added.
			switch (tmpOperation.getElementType()) {
			case 23:
			case 67:
			case 68:
				operations.add(tmpOperation);
				break;
			}
		}

		// Extended properties for Teradata tables
		// Row Control (Set / Multi-Set)
		if (pElement instanceof TeradataTable) {
			// The Teradata row control UDP value "multiset" gives a MULTI SET table and "set" a
			// SET table. Any other value leaves the table kind unset.
			TeradataTable tdTable = (TeradataTable)pElement;
			MIRPropertyType rowControlPropType = MIRUdpLib.fetchPropertyType(model, (short) 13,
					"row control", (byte) 0, "NCR", "", "SQL_VARCHAR", false);
			if (rowControlPropType != null) {
				MIRPropertyValue rowControlVal = MIRUdpLib.getPropertyValue(rowControlPropType, pClass);
				if (rowControlVal != null) {
					if (rowControlVal.getValue().equals("multiset")) {
						tdTable.setKind(TableKind.MULTI_SET_LITERAL);
					} else if (rowControlVal.getValue().equals("set")) {
						tdTable.setKind(TableKind.SET_LITERAL);
					}
				}
			}
		}

		// External Table extensions
		if (pElement instanceof OracleExternalTable) {
			// Builds the external table location from every flat text file source that lives in a
			// connection package. Each file contributes "<package name>:'<physical file name>'",
			// joined by ", ", so two files in package IN give "IN:'a.csv', IN:'b.csv'". The
			// default directory is the Oracle directory exported for the first such package.
			OracleExternalTable oracleTable = (OracleExternalTable)pElement;
			String location = "";
			OracleDirectory dir = null;

			MIRClassifierMap ncm = MIRBridgeLib.getDestinationOfClassifierMap(pClass, false);
			if (ncm != null) {
				Iterator iter1 = ncm.getSourceClassifiers().iterator();
				while(iter1.hasNext()) {
					MIRClassifier mc = (MIRClassifier)iter1.next();
					MIRNamespace mns = mc.getNamespace();
					if ((mc instanceof MIRFlatTextFile) && ((Object) mns instanceof MIRConnectionPackage)) {
						if (!location.isEmpty()) {
							location += ", ";
						}
						location += mns.getName();
						location += ":";
						String physicalName = MIRBridgeLib.getPhysicalName(mc); 
						location += "'" + physicalName + "'";
						if (dir == null) {
							// The directory was registered for the connection package in
							// exportDatabase, which runs before tables. The lookup gives null if
							// no directory was made for that package.
							dir = (OracleDirectory)mappingMIRtoRDA.get(mns);
						}
					}
				}
			}
			oracleTable.setLocation(location);
			oracleTable.setDefaultDirectory(dir);
		}
		return pElement;
	}

	private void exportInversionEntry(MIRCandidateKey pKey, BaseTable pElement) {
		// Only a non-unique key named exactly "Distribution Key" on a Netezza table is exported.
		// It becomes the table's distribution key, with its exportable attributes as columns. Keys
		// on other vendors produce nothing.
		if (false == isExportableKey(pKey))
			return;
		
		// Right now, only support a key being used as the Distribution Key
		// for a Netezza table.
		if (pElement instanceof NetezzaTable) {
			if (pKey.getName().equals("Distribution Key")) {
				NetezzaDistributionKey distKey = NetezzaModelFactory.eINSTANCE.createNetezzaDistributionKey();
				((NetezzaTable)pElement).setDistributionKey(distKey);
				Iterator iter = pKey.getAttributeIterator();
				while (iter.hasNext()) {
					MIRAttribute tmpAttribute = (MIRAttribute) iter.next();
					if (!(isExportableFeature(tmpAttribute))) {
						continue;
					}
					Column pColumn = (Column) mappingMIRtoRDA.get(tmpAttribute);
					// The cast holds because the factory creates Netezza columns for a Netezza
					// target.
					NetezzaColumn nzColumn = (NetezzaColumn)pColumn;
					distKey.getColumns().add(nzColumn);
				}
			}
			
		}
	}

	/**
	 * Method exportConstraint ...
	 * 
	 * @param pRule of type String
	 * @param pTable of type BaseTable
	 * @return CheckConstraint
	 */
	private CheckConstraint exportConstraint(String pRule, BaseTable pTable) {
		// Creates an unnamed check constraint on the table from raw SQL text. Setting the base
		// table attaches it to the table. The caller names it and may register it.
		CheckConstraint pElement = lFactory.createCheckConstraint();

		SearchCondition tmpRule = SQLExpressionsFactory.eINSTANCE.createSearchConditionDefault();
		tmpRule.setSQL(pRule);
		pElement.setSearchCondition(tmpRule);
		pElement.setBaseTable(pTable);

		return pElement;
	}

	private void exportBusinessRule(MIRBusinessRule pBRule, BaseTable pTable) throws MIRException {
		// Only data constraints are exported, as check constraints
		if (pBRule.getType() == 3) {
			// Only business rules of type 3 are exported. exportCommon then gives the constraint
			// the rule's name and description and registers it.
			CheckConstraint cc = exportConstraint(pBRule.getValue(), pTable);
			exportCommon(cc, pBRule);
		}
	}

	private void exportConstraint(List pTypes, Column pColumn, BaseTable pTable, boolean pAddQuotes) {
		String rule;

		// Builds "<column> in (v1,v2,...)" from the domain values in position order, for example
		// "STATUS in ('A','B')" for string values A and B. The constraint is named from the table
		// and column, here ORDERS_STATUS_CK for table ORDERS.
		rule = pColumn.getName() + " in (";
		for (int i = 0; i < pTypes.size(); i++) {
			MIRTypeValue tmpTypeValue = (MIRTypeValue) pTypes.get(i);

			if (i != 0) {
				rule += ",";
			}
			if (pAddQuotes) {
				rule += "'" + tmpTypeValue.getValue() + "'";
			} else {
				rule += tmpTypeValue.getValue();
			}
		}
		rule += ")";
		CheckConstraint pElement = exportConstraint(rule, pTable);
		pElement.setName(pTable.getName() + "_" + pColumn.getName() + "_CK");
	}

	private void exportAliases() throws MIRException {
		// If it is a an alias to any other alias or a supported
		// object (table, view) let's create the alias in the
		// container, but do not establish its association.
		//
		for (MIRSynonym tmpAlias : aliases) {
			// First pass: creates an alias in its schema for each synonym whose target was
			// exported and whose package is an exported schema (element type 72). Targets are not
			// linked yet.
			MIRModelObject tmpSource = tmpAlias.getModelObject();
			SQLObject pSource = (SQLObject) mappingMIRtoRDA.get(tmpSource);
			if (null == pSource) {
				// Alias points to a non supported object
				continue;
			}

			MIRDataPackage tmpSchema = tmpAlias.getDataPackage();
			if ((null == tmpSchema) || (tmpSchema.getElementType() != 72)) {
				// Alias must be in a supported schema.
				//
				continue;
			}

			// Get a Shema, because the new database object must
			// be associated to a schema here.
			//
			Schema pSchema = (Schema) mappingMIRtoRDA.get(tmpSchema);
			if (null == pSchema) {
				continue;
			}

			// The proxy factory creates the vendor specific alias
			//
			SQLObject pElement = lFactory.createAlias(pSchema);
			// Unsupported vendors get null from the factory; the alias is then logged as not
			// created and skipped.
			if (null != pElement) {
				exportCommon(pElement, tmpAlias);
				Common.attachFileContent(resource, pElement);
			} else {
				MBC_RDA.ERR_COULD_NOT_CREATE_ALIAS.log(logger, new Object[] { tmpAlias.getName() });
			}
		}

		// After creating every possible alias, let's add the
		// corresponding association to the aliased object.
		//
		for (MIRSynonym tmpAlias : aliases) {
			// Second pass: once every alias has been created, each one is linked to its target.
			// DB2 aliases, zSeries synonyms and Informix synonyms accept only tables. Netezza and
			// Oracle synonyms accept any exported object. Any other combination leaves the alias
			// unlinked.
			MIRModelObject tmpSource = tmpAlias.getModelObject();
			SQLObject pSource = (SQLObject) mappingMIRtoRDA.get(tmpSource);
			if (null == pSource) {
				// Alias points to a non supported object
				continue;
			}

			SQLObject pElement = (SQLObject) mappingMIRtoRDA.get(tmpAlias);
			if (null == pElement) {
				continue;
			}

			// Set the association depending on the type of
			// the alias.
			//
			if ((pElement instanceof DB2Alias) && (pSource instanceof Table)) {
				Table pTable = (Table) pSource;
				((DB2Alias) pElement).setAliasedTable(pTable);
			} else if ((pElement instanceof ZSeriesSynonym) && (pSource instanceof Table)) {
				Table pTable = (Table) pSource;
				((ZSeriesSynonym) pElement).setSynonymedTable(pTable);
			} else if ((pElement instanceof InformixSynonym) && (pSource instanceof Table)) {
				Table pTable = (Table) pSource;
				((InformixSynonym) pElement).setTable(pTable);
			} else if (pElement instanceof NetezzaSynonym) {
				((NetezzaSynonym) pElement).setSynonymedObject(pSource);
			} else if (pElement instanceof Synonym) {
				((Synonym) pElement).setObject(pSource);
			}
		}
	}

	/**
	 * Method exportSchema
	 * 
	 * @param pMIRSchema of type MIRDatabaseSchema
	 * @return Schema 
	 * @throws MIRException
	 */
	private Schema exportSchema(MIRDatabaseSchema pMIRSchema) throws MIRException {
		// Creates the vendor schema from the MIR schema and registers it. An empty physical name
		// becomes DEFAULT_SCHEMA_NAME, for example "Schema1".
		Schema pElement = lFactory.createSchema();
		exportCommon(pElement, pMIRSchema);

		// A schema with a blank name gets a default name
		//
		if ((pElement.getName() == null) || (pElement.getName().length() == 0)) {
			pElement.setName(DEFAULT_SCHEMA_NAME);
		}

		MBC_RDA.STS_CREATING_SCHEMA.log(logger, new Object[] { pElement.getName() });
		return pElement;
	}

	/**
	 * Method exportUserDefinedType ...
	 * 
	 * @param pUDT of type MIRDerivedType
	 * @throws MIRException
	 */
	private DistinctUserDefinedType exportUserDefinedType(MIRDerivedType pUDT) throws MIRException {
		// The UDT is registered through exportCommon before its predefined representation is
		// built, so makeType can reuse it for columns.
		DistinctUserDefinedType pElement = lFactory.createUserDefinedType();
		exportCommon(pElement, pUDT);

		if (pElement instanceof SQLServerDistinctUserDefinedType) {
		}

		pElement.setPredefinedRepresentation(createPredefinedDataType(pUDT));

		return pElement;
	}

	/**
	 * Method exportDomain ...
	 * 
	 * @param pDomain of type MIRDerivedType
	 * @throws MIRException
	 */
	private org.eclipse.datatools.modelbase.sql.datatypes.Domain exportDomain(MIRDerivedType pDomain) throws MIRException {
		// Returns null for every target without a domain class, which the caller skips.
		org.eclipse.datatools.modelbase.sql.datatypes.Domain pElement = lFactory.createDomain();
		if (pElement != null) {
			exportCommon(pElement, pDomain);
			pElement.setPredefinedRepresentation(createPredefinedDataType(pDomain));
		}

		return pElement;
	}

	/**
	 * Method exportSequence ...
	 * 
	 * @param pSequence of type MIRSequence
	 * @throws MIRException
	 * @return Sequence
	 */
	private Sequence exportSequence(MIRSequence pSequence, Schema pSchema) throws MIRException {
		// Returns null for targets without sequences. Otherwise it fills the data type and
		// identity settings from the MIR sequence.
		Sequence pElement = lFactory.createSequence();
		if (pElement == null) {
			return pElement;
		}
		exportCommon(pElement, pSequence);

		// Assign the datatype for the following vendors.
		//
		if ((currentDatabaseMap.vendorName.compareTo("DB2 UDB") == 0)
				|| (currentDatabaseMap.vendorName.compareTo("DB2 UDB zSeries") == 0)
				|| (currentDatabaseMap.vendorName.compareTo("Netezza") == 0)) {
			DataType dataType = makeType(pSequence);
			if (null != dataType) {
				pElement.setDataType(dataType);
			}
		}

		// Check in case the model is invalid
		// and the identity isn't there
		//
		MIRIdentity tmpIdentity = pSequence.getIdentity();
		if (tmpIdentity != null) {
			IdentitySpecifier pIdentity = lFactory.createIdentity();
			// Start, increment, maximum and minimum are set only when non-empty and numeric. For
			// example, "100" becomes 100 and "x" is ignored.
			if (tmpIdentity.getStartValue().length() > 0) {
				try {
					pIdentity.setStartValue(new BigInteger(tmpIdentity.getStartValue()));
				} catch (java.lang.NumberFormatException e) {
				}
			}
			if (tmpIdentity.getIncrementValue().length() > 0) {
				try {
					pIdentity.setIncrement(new BigInteger(tmpIdentity.getIncrementValue()));
				} catch (java.lang.NumberFormatException e) {
				}
			}
			if (tmpIdentity.getMaximumValue().length() > 0) {
				try {
					pIdentity.setMaximum(new BigInteger(tmpIdentity.getMaximumValue()));
				} catch (java.lang.NumberFormatException e) {
				}
			}
			if (tmpIdentity.getMinimumValue().length() > 0) {
				try {
					pIdentity.setMinimum(new BigInteger(tmpIdentity.getMinimumValue()));
				} catch (java.lang.NumberFormatException e) {
				}
			}
			pIdentity.setCycleOption(tmpIdentity.getCycle());

			// The DB2 cache is set for DB2 UDB other than V7.2, and for zSeries other than V7 and
			// "V8 (Compatibility Mode)". A non-numeric cache becomes -1. For Oracle, the cache
			// goes into an Oracle extension as a big integer and is left unset when empty or
			// non-numeric.
			if (((currentDatabaseMap.vendorName.compareTo("DB2 UDB") == 0) && (currentDatabaseMap.vendorVersion
					.compareTo("V7.2") != 0))
					|| ((currentDatabaseMap.vendorName.compareTo("DB2 UDB zSeries") == 0)
							&& (currentDatabaseMap.vendorVersion.compareTo("V7") != 0)
							&& (currentDatabaseMap.vendorVersion.compareTo("V8 (Compatibility Mode)") != 0))) {
				DB2IdentitySpecifier db2id = (DB2IdentitySpecifier) pIdentity;
				try {
					db2id.setCache(Integer.parseInt(tmpIdentity.getCache()));
				} catch (java.lang.NumberFormatException e) {
					db2id.setCache(-1); // Disable Cache
				}
			} else if (currentDatabaseMap.vendorName.compareTo("Oracle") == 0) {
				OracleIdentitySpecifierExtension oid = OracleModelFactory.eINSTANCE.createOracleIdentitySpecifierExtension();
				if (tmpIdentity.getCache().isEmpty() == false) {
					try  {
						oid.setCacheValue(new BigInteger(tmpIdentity.getCache()));
					} catch (java.lang.NumberFormatException e) {
					}
				}
				Common.addExtension(pIdentity, oid);
			}
			pElement.setIdentity(pIdentity);
		}

		return pElement;
	}

	private DatabaseExportMapping getDatabaseMap() throws MIRException {
		// Picks the target mapping. An exact match of the target option wins and logs a warning
		// naming it. Otherwise the source data store, when valid, is matched to the closest
		// mapping supported by the tool version, with ANSI SQL treated as JDBC 1.0.0. The default
		// mapping, with a warning, is used when neither applies.
		DatabaseExportMapping res = null;
		MIRToolVersion tv = new MIRToolVersion("", 911);
		
		// Check if the target database was set by the user
		for (int i = 0; i < DatabaseExportMapping.OptionTargetDatabaseMap.length; ++i) {
			DatabaseExportMapping tmp = DatabaseExportMapping.OptionTargetDatabaseMap[i];
			if (targetDatabaseOptionValue.compareTo(tmp.optionValue) == 0) {
				res = tmp;
				MBC_RDA.WRN_EXPLICIT_TARGET_DBTYPE.log(logger, new Object[] { tmp.optionValue });
				break;
			}
		}

		if (res == null && originalDatabase.isValid() ) {
			// Check if the source of the logical model is a supported database
			MIRDataStoreVersionList dbMappings = new MIRDataStoreVersionList();
			for (int i = 0; i < DatabaseExportMapping.OptionTargetDatabaseMap.length; ++i) {
				DatabaseExportMapping tmp = DatabaseExportMapping.OptionTargetDatabaseMap[i];
				if (tmp.isSupportedByToolVersion(tv))
					dbMappings.add(tmp);
			}
			if (originalDatabase.getDataStoreType().equals("ANSI SQL")) {
				// An ANSI SQL source has no vendor of its own, so the closest mapping to JDBC
				// version 1.0.0 is used.
				res = (DatabaseExportMapping)dbMappings.findClosestVersion(new MIRDataStoreVersion("JDBC", 1, 0, 0));
			}
			else
				res = (DatabaseExportMapping)dbMappings.findClosestVersion(originalDatabase);
		}

		if (null == res) {
			res = DatabaseExportMapping.defaultDatabaseMap;
			MBC_RDA.WRN_COULD_NOT_DETECT_DBTYPE.log(logger, new Object[] { model.getSystemTypeOld(), res.vendorName });
		}

		return res;
	}


	/**
	 * Method exportPhysicalObjects ...
	 * 
	 * @param pTarget of type MIRPhysicalTarget
	 * @param pDatabase of type Database
	 */
	private void exportPhysicalObjects(MIRPhysicalTarget pTarget, Database pDatabase) {
		// Database MUST be specific to LUW, ZSeries, or whatever...
		//
		if (pTarget.getTargetType() == 1) {
			// Only physical targets of type 1 are processed. The first pass creates objects: type
			// 2 gives a zSeries database instance and type 5 a table space. Type 4 gives a zSeries
			// storage group. Instances and storage groups are created only for a zSeries database,
			// and table spaces only for vendors the factory supports.
			Iterator iterP = pTarget.getPhysicalObjectIterator();
			while (iterP.hasNext()) {
				MIRPhysicalObject tmpObject = (MIRPhysicalObject) iterP.next();

				if ((tmpObject.getObjectType() == 2)
						&& (pDatabase instanceof ZSeriesDatabase)) {
					ZSeriesDatabaseInstance pI = lFactory.createDatabaseInstance();
					exportCommon(pI, tmpObject);
					Common.attachFileContent(resource, pI);
					((ZSeriesDatabase) pDatabase).getDatabaseInstances().add(pI);
				} else if (tmpObject.getObjectType() == 5) {
					SQLObject pI = lFactory.createTableSpace();
					if (pI == null) {
						continue;
					}
					exportCommon(pI, tmpObject);
					Common.attachFileContent(resource, pI);

					// For ZSeries create the default partition of the table space,
					// for LUW add the table space to the database.
					//

					if (pI instanceof ZSeriesTableSpace) {
						// A zSeries table space gets one default partition here. The storage group
						// pass below takes partition 0 for granting the group, so this must happen
						// first.
						ZSeriesTableSpace pTS = (ZSeriesTableSpace) pI;
						ZSeriesPartition pP = ZSeriesFactory.eINSTANCE.createZSeriesPartition();
						pTS.getPartitions().add(pP);
					} else if (pI instanceof LUWTableSpace) {
						// An LUW table space is added to the database only when the database is an
						// LUWDatabase.
						if (pDatabase instanceof LUWDatabase) {
							LUWTableSpace pTS = (LUWTableSpace) pI;
							((LUWDatabase) pDatabase).getTablespaces().add(pTS);
						}
					}
				} else if ((tmpObject.getObjectType() == 4)
						&& (pDatabase instanceof ZSeriesDatabase)) {
					ZSeriesStorageGroup pI = ZSeriesFactory.eINSTANCE.createZSeriesStorageGroup();
					exportCommon(pI, tmpObject);
					Common.attachFileContent(resource, pI);
					((ZSeriesDatabase) pDatabase).getStorageGroups().add(pI);
				}
			}

			// After creating every physical object, let's add the associations:
			//
			// - TABLESPACE
			// - tables and materialized query tables
			// - database instance
			// - storage group
			//
			// - DATABASEINSTANCE
			// - storage group
			//
			iterP = pTarget.getPhysicalObjectIterator();
			// Second pass, run only after all objects exist. It links tables and materialized
			// query tables to their table space, table spaces to database instances and storage
			// groups, and database instances to storage groups.
			while (iterP.hasNext()) {
				MIRPhysicalObject tmpObject = (MIRPhysicalObject) iterP.next();
				if (tmpObject.getObjectType() == 5) {
					// Must be a persistent SQLObject mapped
					//
					SQLObject pTS = (SQLObject) mappingMIRtoRDA.get(tmpObject);
					if (pTS == null) {
						continue; // No mapping? next
					}

					// Assign the models whose table space is this one...
					//
					Iterator iterM = tmpObject.getModelObjectIterator();
					while (iterM.hasNext()) {
						MIRModelObject tmpMIRObject = (MIRModelObject) iterM.next();
						SQLObject pT = (SQLObject) mappingMIRtoRDA.get(tmpMIRObject);
						if (null == pT) {
							continue;
						}

						// Only zSeries tables and materialized query tables take a table space.
						// Other mapped objects are left unchanged.
						if (pT instanceof ZSeriesTable) {
							((ZSeriesTable) pT).setTableSpace((ZSeriesTableSpace) pTS);
						} else if (pT instanceof ZSeriesMaterializedQueryTable) {
							((ZSeriesMaterializedQueryTable) pT).setTableSpace((ZSeriesTableSpace) pTS);
						}
					}

					// Process relationships: database instances
					// and storage groups
					//
					Iterator iterR = tmpObject.getSourceOfPhysicalRelationshipIterator();
					while (iterR.hasNext()) {
						MIRPhysicalRelationship tmpRel = (MIRPhysicalRelationship) iterR.next();
						MIRPhysicalObject tmpTarget = tmpRel.getDestinationPhysicalObject();
						if (null == tmpTarget) {
							continue;
						}

						if (tmpTarget.getObjectType() == 2) {
							SQLObject pPO = (SQLObject) mappingMIRtoRDA.get(tmpTarget);
							if (pPO == null) {
								continue;
							}

							if (pPO instanceof ZSeriesDatabaseInstance) {
								((ZSeriesDatabaseInstance) pPO).getTablespaces().add(pTS);
							}
						} else if (tmpTarget.getObjectType() == 4) {
							// On non-zSeries targets no storage group was created, so this lookup
							// is null and the relationship is skipped. That is why the zSeries
							// casts below are reached only for zSeries objects.
							ZSeriesStorageGroup pSG = (ZSeriesStorageGroup) mappingMIRtoRDA.get(tmpTarget);
							if (pSG == null) {
								continue;
							}

							// Use the default partition of the table space
							//
							ZSeriesPartition pPartition = (ZSeriesPartition) ((ZSeriesTableSpace) pTS).getPartitions()
									.get(0);
							pPartition.setUseStorageGroup(true);
							pPartition.setStorageGroup(pSG);
						}
					}
				} else if (tmpObject.getObjectType() == 2) {
					// Must be a persistent SQLObject mapped
					//
					SQLObject pDB = (SQLObject) mappingMIRtoRDA.get(tmpObject);
					if (pDB == null) {
						continue; // No mapping? next
					}

					// Process relationships: storage groups
					//
					Iterator iterR = tmpObject.getSourceOfPhysicalRelationshipIterator();
					while (iterR.hasNext()) {
						MIRPhysicalRelationship tmpRel = (MIRPhysicalRelationship) iterR.next();
						MIRPhysicalObject tmpTarget = tmpRel.getDestinationPhysicalObject();
						if (null == tmpTarget) {
							continue;
						}

						if (tmpTarget.getObjectType() == 4) {
							SQLObject pSG = (SQLObject) mappingMIRtoRDA.get(tmpTarget);
							if (pSG == null) {
								continue;
							}

							if (pSG instanceof ZSeriesStorageGroup) {
								((ZSeriesDatabaseInstance) pDB).setStorageGroup((ZSeriesStorageGroup) pSG);
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Traversal callback that visits every object and sorts it by element type into the work sets
	 * used by exportDatabase. Operations (68, 23, 67), synonyms (49), views (25), classes (13) and
	 * sequences (153) go into their sets. Derived types (5) count only when user-defined: user
	 * data types become UDTs and the rest domains.
	 */
	private class ContentCollector implements MIR_Object.MIRTraversalOperation {
		private ContentCollector() {
		}

		public boolean traverse(MIRObject modelObject) {
			// Returning true for every object makes the traversal descend everywhere.
			return true;
		}

		// Collect the operations, aliases, user defined types, domains,
		// views, tables and sequences of the model.
		//
		public void pre_process(MIRObject modelObject, boolean bLinkedTraversal) {
			switch (modelObject.getElementType()) {
			case 68:
			case 23:
			case 67:
				operations.add((MIROperation) modelObject);
				break;
			case 49:
				aliases.add((MIRSynonym) modelObject);
				break;
			case 5: {
				MIRDerivedType tmpType = (MIRDerivedType) modelObject;
				if (tmpType.getUserDefined()) {
					if (tmpType.getUserDataType()) {
						udts.add(tmpType);
					} else {
						domains.add(tmpType);
					}
				}
			} break;
			case 25:
				views.add((MIRSQLViewEntity) modelObject);
				break;
			case 13:
				tables.add((MIRClass) modelObject);
				break;
			case 153:
				sequences.add((MIRSequence) modelObject);
				break;
			}
		}

		public void post_process(MIRObject modelObject) {
		}
	}

	/**
	 * Method exportDatabase ...
	 * 
	 * @return Database
	 * @throws MIRException
	 */
	@SuppressWarnings("restriction")
	private Database exportDatabase() throws MIRException {
		// The steps run in a fixed order because each one looks up objects made by earlier ones in
		// mappingMIRtoRDA.
		Database pElement = null;
		// The target map must be chosen before the converter is built, because the converter, type
		// creation and vendor checks all read it.
		currentDatabaseMap = getDatabaseMap();

		MBC_RDA.STS_CREATING_DATABASE.log(logger, new Object[] { MIRBridgeLib.getPhysicalName(model),
				currentDatabaseMap.vendorName, currentDatabaseMap.vendorVersion });

		// Create a data type converter that is used by all the
		// components of this class
		dataTypeConverter = new MIRDataTypeConverter(originalDatabase, currentDatabaseMap, "IBM RATIONAL DATA ARCHITECT");

		// This call fixes the ProxyFactory database kind for the rest of the export.
		pElement = lFactory.createDatabase(currentDatabaseMap.vendorName, currentDatabaseMap.vendorVersion);
		exportCommon(pElement, model);
		Common.attachFileContent(resource, pElement);

		// First create the schemas, later
		// we will add the objects for the supported types...
		//
		Iterator iter;

		// Schemas are created and registered first. Every later object finds its schema through
		// the mapping and is skipped if its package is not an exported schema.
		iter = model.getDataPackageIterator();
		while (iter.hasNext()) {
			MIRDataPackage tmpPackage = (MIRDataPackage) iter.next();
			if (tmpPackage instanceof MIRDatabaseSchema) {
				MIRDatabaseSchema tmpSchema = (MIRDatabaseSchema) tmpPackage;
				schemas.add(tmpSchema);
				Schema lSchema = exportSchema(tmpSchema);

				if (null != lSchema) {
					((Database) pElement).getSchemas().add(lSchema);
					Common.attachFileContent(resource, lSchema);
				} else {
					MBC_RDA.ERR_COULD_NOT_CREATE_SCHEMA.log(logger, new Object[] { tmpSchema.getName() });
				}
			}
		}

		// Create directories for each MIRConnectionPackage.
		// Only supported for Oracle target databases
		if (pElement instanceof OracleDatabase) {
			Iterator ti = model.getStoreConnections().iterator();
			while (ti.hasNext()) {
				MIRStoreConnection msc = (MIRStoreConnection)ti.next();
				if (msc.getStoreType() != 2)
					continue;
				
				Iterator ti1 = msc.getConnectionPackages().iterator();
				while(ti1.hasNext()) {
					MIRConnectionPackage connPackage = (MIRConnectionPackage)ti1.next();
					OracleDirectory dir = OracleModelFactory.eINSTANCE.createOracleDirectory(); 
					exportCommon(dir, connPackage);
					dir.setName(connPackage.getName());
					String s = MIRBridgeLib.getPhysicalName(connPackage);
					dir.setDatafile(s);
					((OracleDatabase)pElement).getDirectories().add(dir);
					Common.attachFileContent(resource, dir);
				}
			}
		}

		// The traversal fills the work sets. If it throws, the export goes on with whatever was
		// collected before the failure.
		ContentCollector tmpContentCollector = new ContentCollector();
		try {
			model.depthTraversal(tmpContentCollector);
		} catch(MIRException e) {
			// Ignored
		}

		// Create the user defined types for
		// each found UDT
		//
		for (MIRDerivedType lType : udts) {
			// Only export schemas that are supported
			//
			MIRDataPackage tmpSchema = lType.getDataPackage();
			if ((null == tmpSchema) || (tmpSchema.getElementType() != 72)) {
				continue;
			}

			// Get a Shema, because the new database object must
			// be associated to a schema here.
			//
			Schema pSchema = (Schema) mappingMIRtoRDA.get(tmpSchema);
			if (null == pSchema) {
				continue;
			}

			DistinctUserDefinedType pType = exportUserDefinedType(lType);

			if (pType != null) {
				pSchema.getUserDefinedTypes().add(pType);
				Common.attachFileContent(resource, pType);
			}
		}

		// Create the domains for
		// each found Domain
		//
		for (MIRDerivedType lType : domains) {
			// Only export schemas that are supported
			//
			MIRDataPackage tmpSchema = lType.getDataPackage();
			if ((null == tmpSchema) || (tmpSchema.getElementType() != 72)) {
				continue;
			}

			// Get a Shema, because the new database object must
			// be associated to a schema here.
			//
			Schema pSchema = (Schema) mappingMIRtoRDA.get(tmpSchema);
			if (null == pSchema) {
				continue;
			}

			org.eclipse.datatools.modelbase.sql.datatypes.Domain pDomain = exportDomain(lType);

			if (pDomain != null) {
				pSchema.getUserDefinedTypes().add(pDomain);
				Common.attachFileContent(resource, pDomain);
			}
		}

		// Create the sequences
		//
		for (MIRSequence lSequence : sequences) {
			// Only export schemas that are supported
			//
			MIRDataPackage tmpSchema = lSequence.getDataPackage();
			if ((null == tmpSchema) || (tmpSchema.getElementType() != 72)) {
				continue;
			}

			// Get a Shema, because the new database object must
			// be associated to a schema here.
			//
			Schema pSchema = (Schema) mappingMIRtoRDA.get(tmpSchema);
			if (null == pSchema) {
				continue;
			}

			// Only export if the target supports sequences
			//
			if (currentDatabaseMap.supportSequences == false) {
				continue;
			}

			Sequence pSequence = exportSequence(lSequence, pSchema);

			if (pSequence != null) {
				pSchema.getSequences().add(pSequence);
				Common.attachFileContent(resource, pSequence);
			} else {
				MBC_RDA.ERR_COULD_NOT_CREATE_SEQUENCE.log(logger, new Object[] { lSequence.getName() });
			}
		}

		// At this point, we have enough information
		// to create every table
		//
		for (MIRClass lClass : tables) {
			// Only export schemas that are supported
			//
			MIRDataPackage tmpSchema = lClass.getDataPackage();
			if ((null == tmpSchema) || (tmpSchema.getElementType() != 72)) {
				continue;
			}

			// Get a Shema, because the new database object must
			// be associated to a schema here.
			//

			Schema pSchema = (Schema) mappingMIRtoRDA.get(tmpSchema);
			if (null == pSchema) {
				continue;
			}

			// Export the table only if it is exportable
			//
			if (false == isExportableClassifier(lClass)) {
				continue;
			}

			Table pTable = exportTable(lClass, pSchema);
			if (null != pTable) {
				pSchema.getTables().add(pTable);
				Common.attachFileContent(resource, pTable);
			} else {
				MBC_RDA.ERR_COULD_NOT_CREATE_TABLE.log(logger, new Object[] { lClass.getName() });
			}
		}

		// At this point, we have enough information
		// to create every view
		//
		for (MIRSQLViewEntity lView : views) {
			// Only export schemas that are supported
			//
			MIRDataPackage tmpSchema = lView.getDataPackage();
			if ((null == tmpSchema) || (tmpSchema.getElementType() != 72)) {
				continue;
			}

			// Get a Shema, because the new database object must
			// be associated to a schema here.
			//
			Schema pSchema = (Schema) mappingMIRtoRDA.get(tmpSchema);
			if (null == pSchema) {
				continue;
			}

			// Export the view only if it is exportable
			//
			if (false == isExportableClassifier(lView)) {
				continue;
			}

			DerivedTable pView = exportView(lView, pSchema);
			if (null != pView) {
				pSchema.getTables().add(pView);
				Common.attachFileContent(resource, pView);
			} else {
				MBC_RDA.ERR_COULD_NOT_CREATE_VIEW.log(logger, new Object[] { lView.getName() });
			}
		}

		// After creating every possible table, lets
		// loop for its aliases
		//
		if (aliases.size() > 0) {
			MBC_RDA.STS_CREATING_ALIASES.log(logger, new Object[0]);
		}

		// Aliases come after all tables and views so their targets can be found.
		exportAliases();

		// Once every table has been created the next objects are exported,
		// because keys and indexes may refer to columns of other tables.
		//
		if (foreignKeys.size() > 0) {
			MBC_RDA.STS_CREATING_FOREIGN_KEYS.log(logger, new Object[0]);
		}

		// Foreign keys come after every table and unique constraint exists, because they reference
		// columns and constraints of other tables.
		exportForeignKeys();

		if (indices.size() > 0) {
			MBC_RDA.STS_CREATING_INDICES.log(logger, new Object[0]);
		}

		exportIndices();

		// Export the operations: triggers are
		// associated to table or views
		//
		if (operations.size() > 0) {
			MBC_RDA.STS_CREATING_OPERATIONS.log(logger, new Object[0]);
		}

		// Routines come after tables and views, because triggers need their owning table.
		exportOperations();

		// Once every object for every layer has been done,
		// let's add the dependencies detected.
		//
		if (views.size() > 0) {
			MBC_RDA.STS_CREATING_VIEW_DEPENDENCIES.log(logger, new Object[0]);
		}

		exportViewDependencies();

		// Let's add the available physical model objects
		// of the matching target in the container
		//
		Iterator iterPMO = model.getPhysicalTargetIterator();
		// Only physical targets whose type matches the factory's physicalTargetType are exported,
		// for example type 1 for a DB2 target.
		while (iterPMO.hasNext()) {
			MIRPhysicalTarget tmpTarget = (MIRPhysicalTarget) iterPMO.next();
			if (lFactory.physicalTargetType == tmpTarget.getTargetType()) {
				exportPhysicalObjects(tmpTarget, pElement);
			}
		}

		return pElement;
	}

	// Get the list of diagrams for the model
	//
	private void retrieveDiagrams() {
		// Collects every exportable diagram of every design package, nested packages included,
		// into the diagrams set.
		Iterator iter = model.getDesignPackageIterator();
		while (iter.hasNext()) {
			MIRDesignPackage tmpPackage = (MIRDesignPackage) iter.next();
			retrieveDiagrams(tmpPackage);
		}
	}

	// Get the list of diagrams for the design package
	//
	private void retrieveDiagrams(MIRDesignPackage pPackage) {
		Iterator iter = pPackage.getDiagramIterator();
		while (iter.hasNext()) {
			MIRClassDiagram tmpDiagram = (MIRClassDiagram) iter.next();

			if (isExportableDiagram(tmpDiagram) == true) {
				diagrams.add(tmpDiagram);
			}
		}

		iter = pPackage.getNamespaceElementIterator();
		while (iter.hasNext()) {
			MIRNamespaceElement tmpElement = (MIRNamespaceElement) iter.next();

			// Recurse into nested design packages
			//
			if (tmpElement instanceof MIRDesignPackage) {
				// Nested design packages are searched recursively at any depth.
				retrieveDiagrams((MIRDesignPackage) tmpElement);
			}
		}
	}
	
	public static void initializeDiagramNode(Edge pEdge, EObject element, String shapeType, boolean visible, String labelType, int x, int y) {
		// Adds a label node under an edge, with a font-styled child label node. The label is
		// hidden only when visible is false. Zero coordinates leave the location's defaults in
		// place.
		Node tmpNode = NotationFactory.eINSTANCE.createNode();
		tmpNode.setElement(element);
		tmpNode.setType(shapeType);
		// Child label node holding the font style
		Node labelNode = NotationFactory.eINSTANCE.createNode();
		labelNode.setElement(element);
		labelNode.setType(labelType);
		if (visible == false)
			labelNode.setVisible(visible);
		labelNode.getStyles().add(NotationFactory.eINSTANCE.createFontStyle());
		DiagramExport.insertChild(tmpNode, labelNode);
		Location tmpLocation = NotationFactory.eINSTANCE.createLocation();
		if (x != 0)
			tmpLocation.setX(x);
		if (y != 0)
			tmpLocation.setY(y);
		tmpNode.setLayoutConstraint(tmpLocation);
		DiagramExport.insertChild(pEdge, tmpNode);
		
	}

	/**
	 * Builds a table node with name, key, column, index and trigger compartments and inserts it
	 * into the diagram. With no presentation, the node keeps default bounds and style.
	 */
	private Node exportDiagramTable(DataDiagram pDiagram, Table pTable, MIRProjection pPresentation) {
		// TableName
		// Key.Compartment
		// Column.Compartment
		// Index.Compartment
		// Trigger.Compartment
		Node tmpNode = NotationFactory.eINSTANCE.createNode();
		tmpNode.setElement(pTable);

		tmpNode.getStyles().add(DatanotationFactory.eINSTANCE.createDataListCompartmentStyle());

		Node tmpName = NotationFactory.eINSTANCE.createNode();
		tmpName.setElement(pTable);
		tmpName.setType("TableName");
		DiagramExport.insertChild(tmpNode, tmpName);

		Node tmpK = NotationFactory.eINSTANCE.createNode();
		tmpK.setElement(pTable);
		tmpK.setType("Key.Compartment");
		if (pPresentation != null) {
			// Display option bit 4 controls the key compartment and bit 0x10 the column
			// compartment. The index and trigger compartments are always hidden.
			if ((pPresentation.getDisplayOptions() & 4) == 0)
				tmpK.setVisible(false);
		}
		tmpK.getStyles().add(DatanotationFactory.eINSTANCE.createDataListCompartmentStyle());
		DiagramExport.insertChild(tmpNode, tmpK);

		Node tmpColumnCompartment = NotationFactory.eINSTANCE.createNode();
		tmpColumnCompartment.setElement(pTable);
		tmpColumnCompartment.setType("Column.Compartment");
		if (pPresentation != null) {
			if ((pPresentation.getDisplayOptions() & 0x10) == 0)
				tmpColumnCompartment.setVisible(false);
		}
		tmpColumnCompartment.getStyles().add(DatanotationFactory.eINSTANCE.createDataListCompartmentStyle());
		DiagramExport.insertChild(tmpNode, tmpColumnCompartment);

		Node tmpICompartment = NotationFactory.eINSTANCE.createNode();
		tmpICompartment.setElement(pTable);
		tmpICompartment.setType("Index.Compartment");
		tmpICompartment.setVisible(false);
		tmpICompartment.getStyles().add(DatanotationFactory.eINSTANCE.createDataListCompartmentStyle());
		DiagramExport.insertChild(tmpNode, tmpICompartment);

		Node tmpTCompartment = NotationFactory.eINSTANCE.createNode();
		tmpTCompartment.setElement(pTable);
		tmpTCompartment.setType("Trigger.Compartment");
		tmpTCompartment.setVisible(false);
		tmpTCompartment.getStyles().add(DatanotationFactory.eINSTANCE.createDataListCompartmentStyle());
		DiagramExport.insertChild(tmpNode, tmpTCompartment);

		Bounds tmpBounds = NotationFactory.eINSTANCE.createBounds();
		if (pPresentation != null) {
			// MIR positions are shape centers, while bounds need the top-left corner. So half the
			// size is subtracted before scaling: x 200 with width 100 gives 150.
			tmpBounds.setX(DiagramExport.scale(pPresentation.getX() - pPresentation.getWidth() / 2, pDiagram));
			tmpBounds.setY(DiagramExport.scale(pPresentation.getY() - pPresentation.getHeight() / 2, pDiagram));
			DiagramExport.setBoundsSize(tmpBounds, DiagramExport.scale(pPresentation.getWidth(), pDiagram),
					DiagramExport.scale(pPresentation.getHeight(), pDiagram), pPresentation.getAutoSize());
		}
		tmpNode.setLayoutConstraint(tmpBounds);

		TableStyle tmpStyle = DatanotationFactory.eINSTANCE.createTableStyle();
		if (pPresentation != null) {
			tmpStyle.setFillColor(pPresentation.getBackgroundColor());
			// White (0xFFFFFF) font and line colors are not copied, so the style keeps its own
			// defaults.
			if (pPresentation.getFontColor() != 0xFFFFFF)
				tmpStyle.setFontColor(pPresentation.getFontColor());
			if (pPresentation.getLineColor() != 0xFFFFFF)
				tmpStyle.setLineColor(pPresentation.getLineColor());
			tmpStyle.setItalic(pPresentation.getItalic());
			tmpStyle.setBold(pPresentation.getBold());
			tmpStyle.setStrikeThrough(pPresentation.getStrike());
			tmpStyle.setUnderline(pPresentation.getUnderline());
			if (pPresentation.getFontName().length() != 0)
				tmpStyle.setFontName(pPresentation.getFontName());
			if (pPresentation.getFontSize() != 0)
				tmpStyle.setFontHeight(pPresentation.getFontSize());

			// Bits 0x100000, 0x400000 and 0x800000 turn on data types, nullability and foreign key
			// markers.
			if (((pPresentation.getDisplayOptions() & 0x100000) != 0)) {
				tmpStyle.setShowDataType(true);
			} else {
				tmpStyle.setShowDataType(false);
			}
			if (((pPresentation.getDisplayOptions() & 0x400000) != 0)) {
				tmpStyle.setShowNullable(true);
			} else {
				tmpStyle.setShowNullable(false);
			}
			if (((pPresentation.getDisplayOptions() & 0x800000) != 0)) {
				tmpStyle.setShowForeignKey(true);
			} else {
				tmpStyle.setShowForeignKey(false);
			}
		}
		tmpNode.getStyles().add(tmpStyle);

		DiagramExport.insertChild(pDiagram, tmpNode);
		return tmpNode;
	}

	/**
	 * Same as exportDiagramTable, but with no key or index compartment and no foreign key display
	 * option.
	 */
	private Node exportDiagramView(DataDiagram pDiagram, DerivedTable pTable, MIRProjection pPresentation) {
		Node tmpNode = NotationFactory.eINSTANCE.createNode();
		tmpNode.setElement(pTable);

		tmpNode.getStyles().add(DatanotationFactory.eINSTANCE.createDataListCompartmentStyle());

		Node tmpName = NotationFactory.eINSTANCE.createNode();
		tmpName.setElement(pTable);
		tmpName.setType("TableName");
		DiagramExport.insertChild(tmpNode, tmpName);

		Node tmpColumnCompartment = NotationFactory.eINSTANCE.createNode();
		tmpColumnCompartment.setElement(pTable);
		tmpColumnCompartment.setType("Column.Compartment");
		if (pPresentation != null) {
			if ((pPresentation.getDisplayOptions() & 0x10) == 0)
				tmpColumnCompartment.setVisible(false);
		}
		tmpColumnCompartment.getStyles().add(DatanotationFactory.eINSTANCE.createDataListCompartmentStyle());
		DiagramExport.insertChild(tmpNode, tmpColumnCompartment);

		Node tmpTCompartment = NotationFactory.eINSTANCE.createNode();
		tmpTCompartment.setElement(pTable);
		tmpTCompartment.setType("Trigger.Compartment");
		tmpTCompartment.setVisible(false);
		tmpTCompartment.getStyles().add(DatanotationFactory.eINSTANCE.createDataListCompartmentStyle());
		DiagramExport.insertChild(tmpNode, tmpTCompartment);

		Bounds tmpBounds = NotationFactory.eINSTANCE.createBounds();
		if (pPresentation != null) {
			tmpBounds.setX(DiagramExport.scale(pPresentation.getX() - pPresentation.getWidth() / 2, pDiagram));
			tmpBounds.setY(DiagramExport.scale(pPresentation.getY() - pPresentation.getHeight() / 2, pDiagram));
			DiagramExport.setBoundsSize(tmpBounds, DiagramExport.scale(pPresentation.getWidth(), pDiagram),
					DiagramExport.scale(pPresentation.getHeight(), pDiagram), pPresentation.getAutoSize());
		}
		tmpNode.setLayoutConstraint(tmpBounds);

		TableStyle tmpStyle = DatanotationFactory.eINSTANCE.createTableStyle();
		if (pPresentation != null) {
			tmpStyle.setFillColor(pPresentation.getBackgroundColor());
			if (pPresentation.getFontColor() != 0xFFFFFF)
				tmpStyle.setFontColor(pPresentation.getFontColor());
			if (pPresentation.getLineColor() != 0xFFFFFF)
				tmpStyle.setLineColor(pPresentation.getLineColor());
			tmpStyle.setItalic(pPresentation.getItalic());
			tmpStyle.setBold(pPresentation.getBold());
			tmpStyle.setStrikeThrough(pPresentation.getStrike());
			tmpStyle.setUnderline(pPresentation.getUnderline());
			if (pPresentation.getFontName().length() != 0)
				tmpStyle.setFontName(pPresentation.getFontName());
			if (pPresentation.getFontSize() != 0)
				tmpStyle.setFontHeight(pPresentation.getFontSize());

			if (((pPresentation.getDisplayOptions() & 0x100000) != 0)) {
				tmpStyle.setShowDataType(true);
			} else {
				tmpStyle.setShowDataType(false);
			}
			if (((pPresentation.getDisplayOptions() & 0x400000) != 0)) {
				tmpStyle.setShowNullable(true);
			} else {
				tmpStyle.setShowNullable(false);
			}
		}
		tmpNode.getStyles().add(tmpStyle);

		DiagramExport.insertChild(pDiagram, tmpNode);
		return tmpNode;
	}

	/**
	 * Draws a view dependency as a rectilinear edge from the view node to the source node, styled
	 * from the relationship projection and given bendpoints relative to both shape centers.
	 */
	private void exportDiagramSQLViewAssociation(DataDiagram pDiagram, Node pSource, Node pTarget, Dependency pDependency,
																						MIRRelationshipProjection pPresentation, MIRProjection pSourcePresentation,
																						MIRProjection pTargetPresentation) {
		Edge tmpEdge = NotationFactory.eINSTANCE.createEdge();
		tmpEdge.setSource(pSource);
		tmpEdge.setTarget(pTarget);
		tmpEdge.setElement(pDependency);

		DataLineStyle tmpStyle = DatanotationFactory.eINSTANCE.createDataLineStyle();
		tmpStyle.setRouting(Routing.RECTILINEAR_LITERAL);
		if (pPresentation != null) {
			if (pPresentation.getFontColor() != 0xFFFFFF)
				tmpStyle.setFontColor(pPresentation.getFontColor());
			if (pPresentation.getLineColor() != 0xFFFFFF)
				tmpStyle.setLineColor(pPresentation.getLineColor());
			tmpStyle.setItalic(pPresentation.getItalic());
			tmpStyle.setBold(pPresentation.getBold());
			tmpStyle.setStrikeThrough(pPresentation.getStrike());
			tmpStyle.setUnderline(pPresentation.getUnderline());
			if (pPresentation.getFontName().length() != 0)
				tmpStyle.setFontName(pPresentation.getFontName());
			if (pPresentation.getFontSize() != 0)
				tmpStyle.setFontHeight(pPresentation.getFontSize());
		}
		tmpEdge.getStyles().add(tmpStyle);

		RelativeBendpoints tmpPoints = NotationFactory.eINSTANCE.createRelativeBendpoints();
		tmpPoints.setPoints(exportDiagramSQLViewAssociationPoints(pDiagram, pPresentation, pSourcePresentation,
				pTargetPresentation));
		tmpEdge.setBendpoints(tmpPoints);
		DiagramExport.insertEdge(pDiagram, tmpEdge);
	}

	private ArrayList<RelativeBendpoint> exportDiagramSQLViewAssociationPoints(DataDiagram pDiagram, MIRRelationshipProjection pPresentation,
																												MIRProjection pSourcePresentation, MIRProjection pTargetPresentation) {
		// Points are taken from the projection in reverse order, and a point equal to the one just
		// added is skipped. Each bendpoint is the point minus the source center and minus the
		// target center, scaled. For example, point (300,100) with centers (100,100) and (500,100)
		// gives (200,0,-200,0) before scaling.
		ArrayList<RelativeBendpoint> tmpPoints0 = new ArrayList<RelativeBendpoint>();
		Point2D sourcePoint = new Point2D(0, 0);
		Point2D targetPoint = new Point2D(0, 0);

		if (pSourcePresentation != null) {
			sourcePoint.setX(pSourcePresentation.getX());
			sourcePoint.setY(pSourcePresentation.getY());
		}
		if (pTargetPresentation != null) {
			targetPoint.setX(pTargetPresentation.getX());
			targetPoint.setY(pTargetPresentation.getY());
		}

		if ((pPresentation != null) && (pPresentation.getLinePoints().length() > 0)) {
			ArrayList<Point2D> tmpSourcePoints = Point2D.decodeLinePoints(pPresentation.getLinePoints());
			Point2D lastPoint = null;
			for (int i = tmpSourcePoints.size() - 1; i >= 0; i--) {
				Point2D tmpPoint = tmpSourcePoints.get(i);
				if ((lastPoint != null) && (lastPoint.getX() == tmpPoint.getX()) && (lastPoint.getY() == tmpPoint.getY())) {
					continue;
				}
				tmpPoints0.add(new RelativeBendpoint(DiagramExport.scale(tmpPoint.getX() - sourcePoint.getX(), pDiagram),
						DiagramExport.scale(tmpPoint.getY() - sourcePoint.getY(), pDiagram), DiagramExport.scale(
								tmpPoint.getX() - targetPoint.getX(), pDiagram), DiagramExport.scale(
								tmpPoint.getY() - targetPoint.getY(), pDiagram)));
				lastPoint = tmpPoint;
			}

			// A single bendpoint is completed with a default one
			//
			if (tmpPoints0.size() == 1) {
				tmpPoints0.add(new RelativeBendpoint(0, 0, 0, 0));
			}
		} else {
			// Use some default
			RelativeBendpoint tmpPoint0 = new RelativeBendpoint(0, 0, 0, 0);
			RelativeBendpoint tmpPoint1 = new RelativeBendpoint(0, 0, 0, 0);
			tmpPoints0.add(tmpPoint0);
			tmpPoints0.add(tmpPoint1);
		}

		return tmpPoints0;
	}

	/**
	 * Draws a foreign key as a rectilinear edge between two table nodes, with four label nodes.
	 * Display option bits 2, 0x10 and 8 control the relationship name and the child and parent
	 * role names. The referential integrity label is always visible.
	 */
	private void exportDiagramAssociation(DataDiagram pDiagram, Node pSource, Node pTarget, ForeignKey pKey,
																				MIRRelationshipProjection pPresentation, MIRProjection pSourcePresentation,
																				MIRProjection pTargetPresentation, MIRRelationshipProjection pSourcePoints,
																				MIRRelationshipProjection pTargetPoints) {
		boolean showRelName = true;
		boolean showCRole = true;
		boolean showPRole = true;
		boolean showCRI = true;
		
		Edge tmpEdge = NotationFactory.eINSTANCE.createEdge();
		tmpEdge.setSource(pSource);
		tmpEdge.setTarget(pTarget);
		tmpEdge.setElement(pKey);

		DataLineStyle tmpStyle = DatanotationFactory.eINSTANCE.createDataLineStyle();
		tmpStyle.setRouting(Routing.RECTILINEAR_LITERAL);
		if (pPresentation != null) {
			if (pPresentation.getFontColor() != 0xFFFFFF)
				tmpStyle.setFontColor(pPresentation.getFontColor());
			if (pPresentation.getLineColor() != 0xFFFFFF)
				tmpStyle.setLineColor(pPresentation.getLineColor());
			tmpStyle.setItalic(pPresentation.getItalic());
			tmpStyle.setBold(pPresentation.getBold());
			tmpStyle.setStrikeThrough(pPresentation.getStrike());
			tmpStyle.setUnderline(pPresentation.getUnderline());
			if (pPresentation.getFontName().length() != 0)
				tmpStyle.setFontName(pPresentation.getFontName());
			if (pPresentation.getFontSize() != 0)
				tmpStyle.setFontHeight(pPresentation.getFontSize());
			
			showRelName = (pPresentation.getDisplayOptions() & 2) != 0;
			showCRole = (pPresentation.getDisplayOptions() & 0x10) != 0;
			showPRole = (pPresentation.getDisplayOptions() & 8) != 0;
		}
		tmpEdge.getStyles().add(tmpStyle);
		
		initializeDiagramNode(tmpEdge, pKey, "ForeignKey.Name.Label", showRelName, "FKRelationshipName", 0, 0);
		initializeDiagramNode(tmpEdge, pKey, "Child.RoleName", showCRole, "ChildRoleName", 0, 0);
		initializeDiagramNode(tmpEdge, pKey, "Parent.RoleName", showPRole, "ParentRoleName", 0, 0);
		initializeDiagramNode(tmpEdge, pKey, "Child.ReferentialIntegrity", showCRI, "ChildRiName", 0, 0);

		RelativeBendpoints tmpPoints = NotationFactory.eINSTANCE.createRelativeBendpoints();
		tmpPoints.setPoints(exportDiagramAssociationPoints(pDiagram, pPresentation, pSourcePresentation,	pTargetPresentation, pSourcePoints, pTargetPoints));
		tmpEdge.setBendpoints(tmpPoints);
		DiagramExport.insertEdge(pDiagram, tmpEdge);
	}

	private ArrayList<RelativeBendpoint> exportDiagramAssociationPoints(DataDiagram pDiagram, MIRRelationshipProjection pPresentation,
																												MIRProjection pSourcePresentation, MIRProjection pTargetPresentation,
																												MIRRelationshipProjection pSourcePoints, MIRRelationshipProjection pTargetPoints) {
		ArrayList<RelativeBendpoint> tmpPoints0 = new ArrayList<RelativeBendpoint>();
		Point2D sourcePoint = new Point2D(0, 0);
		Point2D targetPoint = new Point2D(0, 0);

		if (pSourcePresentation != null) {
			sourcePoint.setX(pSourcePresentation.getX());
			sourcePoint.setY(pSourcePresentation.getY());
		}
		if (pTargetPresentation != null) {
			targetPoint.setX(pTargetPresentation.getX());
			targetPoint.setY(pTargetPresentation.getY());
		}

		// The line is made of the points of the two roles:
		// the source role's points in reverse order followed by the target role's points
		//
		if ((pSourcePoints != null) && (pSourcePoints.getLinePoints().length() > 0) && (pTargetPoints != null)
				&& (pTargetPoints.getLinePoints().length() > 0)) {
			ArrayList<Point2D> tmpSourceAndTargetPoints = new ArrayList<Point2D>();
			ArrayList<Point2D> tmpSourcePoints1 = Point2D.decodeLinePoints(pSourcePoints.getLinePoints());
			ArrayList<Point2D> tmpTargetPoints1 = Point2D.decodeLinePoints(pTargetPoints.getLinePoints());
			for (int i = tmpSourcePoints1.size() - 1; i >= 0; i--) {
				tmpSourceAndTargetPoints.add(tmpSourcePoints1.get(i));
			}
			for (int i = 0; i < tmpTargetPoints1.size(); i++) {
				tmpSourceAndTargetPoints.add(tmpTargetPoints1.get(i));
			}

			Point2D lastPoint = null;
			for (int i = 0; i < tmpSourceAndTargetPoints.size(); i++) {
				Point2D tmpPoint = tmpSourceAndTargetPoints.get(i);
				if ((lastPoint != null) && (lastPoint.getX() == tmpPoint.getX()) && (lastPoint.getY() == tmpPoint.getY())) {
					continue;
				}
				tmpPoints0.add(new RelativeBendpoint(DiagramExport.scale(tmpPoint.getX() - sourcePoint.getX(), pDiagram),
						DiagramExport.scale(tmpPoint.getY() - sourcePoint.getY(), pDiagram), DiagramExport.scale(
								tmpPoint.getX() - targetPoint.getX(), pDiagram), DiagramExport.scale(
								tmpPoint.getY() - targetPoint.getY(), pDiagram)));
				lastPoint = tmpPoint;
			}

			// A single bendpoint is completed with a default one
			//
			if (tmpPoints0.size() == 1) {
				tmpPoints0.add(new RelativeBendpoint(0, 0, 0, 0));
			}
		} else {
			// Use some default
			RelativeBendpoint tmpPoint0 = new RelativeBendpoint(0, 0, 0, 0);
			RelativeBendpoint tmpPoint1 = new RelativeBendpoint(0, 0, 0, 0);
			tmpPoints0.add(tmpPoint0);
			tmpPoints0.add(tmpPoint1);
		}

		return tmpPoints0;
	}

	/**
	 * Draws the foreign key generated for a generalization role. The edge runs from the node of
	 * the referenced table to the node of the child table. Nothing is drawn when the role has no
	 * exported key or either table is not on the diagram.
	 */
	private void exportDiagramGeneralization(MIRGeneralizationRole pRole, MIRClassDiagram pMirDiagram, DataDiagram pDiagram, MIRPresentationElement pAssociation) {
		MIRForeignKey tmpForeignKey = pRole.getForeignKey();
		if (tmpForeignKey == null)
			return;
		ForeignKey tmpFKey = (ForeignKey) mappingMIRtoRDA.get(tmpForeignKey);

		if (tmpFKey == null)
			return;
		BaseTable tmpChild = tmpFKey.getBaseTable();
		Node tmpSource = DiagramExport.findDiagramNode(pDiagram, tmpFKey.getUniqueConstraint().getBaseTable());
		Node tmpTarget = DiagramExport.findDiagramNode(pDiagram, tmpChild);

		if (tmpSource == null || tmpTarget == null)
			return;

		MIRClass tmpSupertypeClass = tmpForeignKey.getCandidateKey().getAssociatedClass();
		MIRProjection tmpSourcePresentation = (MIRProjection) MIRBridgeLib.getPresentationElement(tmpSupertypeClass,
				pMirDiagram);
		MIRClass tmpClass = tmpForeignKey.getAssociatedClass();
		MIRProjection tmpTargetPresentation = (MIRProjection) MIRBridgeLib.getPresentationElement(tmpClass, pMirDiagram);
		
		boolean showRelName = true;
		boolean showCRole = true;
		boolean showPRole = true;
		boolean showCRI = true;
		
		Edge tmpEdge = NotationFactory.eINSTANCE.createEdge();
		tmpEdge.setSource(tmpSource);
		tmpEdge.setTarget(tmpTarget);
		tmpEdge.setElement(tmpFKey);

		DataLineStyle tmpStyle = DatanotationFactory.eINSTANCE.createDataLineStyle();
		tmpStyle.setRouting(Routing.RECTILINEAR_LITERAL);
		if (pAssociation != null) {
			if (pAssociation.getFontColor() != 0xFFFFFF) {
				tmpStyle.setFontColor(pAssociation.getFontColor());
			}
			if (pAssociation.getLineColor() != 0xFFFFFF) {
				tmpStyle.setLineColor(pAssociation.getLineColor());
			}
			tmpStyle.setItalic(pAssociation.getItalic());
			tmpStyle.setBold(pAssociation.getBold());
			tmpStyle.setStrikeThrough(pAssociation.getStrike());
			tmpStyle.setUnderline(pAssociation.getUnderline());
			if (pAssociation.getFontName().length() != 0)
				tmpStyle.setFontName(pAssociation.getFontName());
			if (pAssociation.getFontSize() != 0)
				tmpStyle.setFontHeight(pAssociation.getFontSize());
			
			// The label display bits are the same as for association edges, read here from the
			// generalization's presentation element.
			showRelName = (pAssociation.getDisplayOptions() & 2) != 0;
			showCRole = (pAssociation.getDisplayOptions() & 0x10) != 0;
			showPRole = (pAssociation.getDisplayOptions() & 8) != 0;
			
		}
		tmpEdge.getStyles().add(tmpStyle);
		
		initializeDiagramNode(tmpEdge, tmpFKey, "ForeignKey.Name.Label", showRelName, "FKRelationshipName", 0, 0);
		initializeDiagramNode(tmpEdge, tmpFKey, "Child.RoleName", showCRole, "ChildRoleName", 0, 0);
		initializeDiagramNode(tmpEdge, tmpFKey, "Parent.RoleName", showPRole, "ParentRoleName", 0, 0);
		initializeDiagramNode(tmpEdge, tmpFKey, "Child.ReferentialIntegrity", showCRI, "ChildRiName", 0, 0);

		RelativeBendpoints tmpPoints = NotationFactory.eINSTANCE.createRelativeBendpoints();
		tmpPoints.setPoints(exportDiagramGeneralizationPoints(pDiagram, pAssociation, tmpTargetPresentation,
				tmpSourcePresentation));
		tmpEdge.setBendpoints(tmpPoints);
		DiagramExport.insertEdge(pDiagram, tmpEdge);

	}

	private ArrayList<RelativeBendpoint> exportDiagramGeneralizationPoints(DataDiagram pDiagram, MIRPresentationElement pAssociation,
																												MIRProjection pSourcePresentation, MIRProjection pTargetPresentation) {
		// Bendpoints of generalization edges are two zero points, whatever presentations are
		// passed.
		ArrayList<RelativeBendpoint> tmpPoints0 = new ArrayList<RelativeBendpoint>();
		Point2D sourcePoint = new Point2D(0, 0);
		Point2D targetPoint = new Point2D(0, 0);

		if (pSourcePresentation != null) {
			sourcePoint.setX(pSourcePresentation.getX());
			sourcePoint.setY(pSourcePresentation.getY());
		}
		if (pTargetPresentation != null) {
			targetPoint.setX(pTargetPresentation.getX());
			targetPoint.setY(pTargetPresentation.getY());
		}

		RelativeBendpoint tmpPoint0 = new RelativeBendpoint(0, 0, 0, 0);
		RelativeBendpoint tmpPoint1 = new RelativeBendpoint(0, 0, 0, 0);

		tmpPoints0.add(tmpPoint0);
		tmpPoints0.add(tmpPoint1);
		return tmpPoints0;
	}

	private String getDiagramName(MIRClassDiagram pDiagram) {
		// A diagram in a user-defined design package is prefixed with that package name, so
		// diagram "Main" in package "Sales" becomes "Sales_Main".
		String result = MIRGraphicsLib.getDiagramName(pDiagram);
		// Rule: if the package is user defined, add
		// it to the name.
		//
		if (pDiagram.getDesignPackage().getUserDefined()) {
			result = pDiagram.getDesignPackage().getName() + "_" + result;
		}

		return result;
	}

	private DataDiagram exportDiagram(MIRClassDiagram tmpDiagram) {
		// Builds an IE crow's foot physical diagram. The parts come in a fixed order: free shapes,
		// then table and view nodes, then foreign key, dependency and generalization edges, and
		// connector lines last. Edges need their end nodes, and connectors need the nodes stored
		// in mappingMIRtoRDA.
		DataDiagram pElement = (DataDiagram) DatanotationFactory.eINSTANCE.createDataDiagram();
		exportCommon(pElement, tmpDiagram);
		// exportCommon set the plain diagram name; it is replaced by the package-prefixed name.
		pElement.setName(getDiagramName(tmpDiagram));

		DiagramExport.addDiagramLayoutStyle(pElement);

		pElement.setNotation(DataDiagramNotation.IE_CROW_FOOT_LITERAL);
		pElement.setType(DataDiagramNotation.IE_CROW_FOOT_LITERAL.getName());
		pElement.setKind(DataDiagramKind.PHYSICAL_LITERAL);
		pElement.setViewKind(DataDiagramViewKind.PROJECT_EXPLORER_LITERAL);

		// Default styles of the diagram
		//
		pElement.getStyles().add(DatanotationFactory.eINSTANCE.createDataAttributeStyle());
		pElement.getStyles().add(DatanotationFactory.eINSTANCE.createDataCompartmentStyle());
		pElement.getStyles().add(DatanotationFactory.eINSTANCE.createDataDisplayStyle());
		pElement.getStyles().add(DatanotationFactory.eINSTANCE.createDataDiagramRelationshipStyle());
		pElement.getStyles().add(DatanotationFactory.eINSTANCE.createDataShapeNameStyle());
		pElement.getStyles().add(DatanotationFactory.eINSTANCE.createDataDiagramFormattingStyle());
		pElement.getStyles().add(DatanotationFactory.eINSTANCE.createConnectionLayerStyle());
		pElement.getStyles().add(NotationFactory.eINSTANCE.createSortingStyle());
		pElement.getStyles().add(NotationFactory.eINSTANCE.createFilteringStyle());

		// -----
		// Create every shape that doesn't translate to a visual representation
		// of a table, view, association or index
		// -----

		// Create every shape in the order specified in the model
		//
		TreeSet<MIRShape> tmpContainerSet = new TreeSet<MIRShape>(new DiagramExport.ShapeSorter());
		TreeSet<MIRShape> tmpConnectorsSet = new TreeSet<MIRShape>(new DiagramExport.ShapeSorter());

		Iterator iter = tmpDiagram.getPresentationElementIterator();
		while (iter.hasNext()) {
			MIRPresentationElement tmpElement = (MIRPresentationElement) iter.next();

			if (tmpElement.getElementType() == 151) {
				if (DiagramExport.isExportableShape((MIRShape) tmpElement)) {
					if (DiagramExport.isConnectorLine((MIRShape) tmpElement)) {
						tmpConnectorsSet.add((MIRShape) tmpElement);
					} else {
						tmpContainerSet.add((MIRShape) tmpElement);
					}
				}
			}
		}

		iter = tmpContainerSet.iterator();
		while (iter.hasNext()) {
			MIRShape tmpShape = (MIRShape) iter.next();
			// Shape nodes are stored in mappingMIRtoRDA so connector lines can find their ends at
			// the end of this method.
			Node tmpNode = DiagramExport.exportDiagramShape(tmpShape, pElement);
			((HashMap) mappingMIRtoRDA).put(tmpShape, tmpNode);
		}

		// The following items must be in the order they have in the core model
		//

		// -----
		// Create every table or view starting with nodes
		// -----

		iter = tmpDiagram.getModelElementIterator();
		// Only exported tables (13) and views (25) get nodes. Each node is stored under the
		// element's presentation, so connector lines can end on it.
		while (iter.hasNext()) {
			MIRModelElement tmpElement = (MIRModelElement) iter.next();
			MIRPresentationElement tmpAssociation = (MIRPresentationElement) MIRBridgeLib.getPresentationElement(tmpElement, tmpDiagram);

			if (tmpElement.getElementType() == 13) {
				Table pTable = (Table) mappingMIRtoRDA.get(tmpElement); // The table may not have been exported
				if (pTable == null)
					continue;
				Node tmpTableNode = exportDiagramTable(pElement, pTable, (MIRProjection) tmpAssociation);
				((HashMap) mappingMIRtoRDA).put(tmpAssociation, tmpTableNode);
			}
			else if (tmpElement.getElementType() == 25) {
				Object viewObject = mappingMIRtoRDA.get(tmpElement);
				if ((viewObject instanceof DerivedTable == false))
					continue;
				Node tmpTableNode = exportDiagramView(pElement, (DerivedTable)viewObject, (MIRProjection) tmpAssociation);
				((HashMap) mappingMIRtoRDA).put(tmpAssociation, tmpTableNode);
			}
		}

		
		// -----
		// Create the connection for every parent table - child table relationship available.
		// -----
		HashSet<MIRGeneralization> exportedGeneralizations = new HashSet<MIRGeneralization>();
		// Tracks generalizations drawn from model elements, so the later role pass does not draw
		// them again.
		iter = tmpDiagram.getModelElementIterator();
		while (iter.hasNext()) {
			MIRModelElement tmpElement = (MIRModelElement) iter.next();
			MIRPresentationElement tmpAssociation = (MIRPresentationElement) MIRBridgeLib.getPresentationElement(tmpElement, tmpDiagram);

			// For an association (17), the first role that holds a foreign key is the child. Its
			// reverse role is the parent, and that role's presentation gives the parent side of
			// the line.
			if (tmpElement.getElementType() == 17) {
				// Look for the role holding the foreign key
				//
				MIRForeignKey tmpFK = null;
				MIRAssociationRole tmpParentRole = null;
				MIRAssociationRole tmpChildRole = null;
				
				Iterator iter1 = ((MIRAssociation) tmpElement).getAssociationRoleIterator();
				while (iter1.hasNext()) {
					MIRAssociationRole tmpRole = (MIRAssociationRole) iter1.next();
					if (tmpRole.getForeignKey() != null) {
						tmpFK = tmpRole.getForeignKey(); // We have found the foreign key
						tmpChildRole = tmpRole;
						tmpParentRole = MIRBridgeLib.findReverseRole(tmpChildRole);
						break;

					}
				}
				if (tmpFK != null) {
					ForeignKey tmpFKey = (ForeignKey) mappingMIRtoRDA.get(tmpFK);
					// Associations whose key was not exported, or whose tables are not on this
					// diagram, are skipped.
					if (tmpFKey == null)
						continue;
					BaseTable tmpChild = tmpFKey.getBaseTable();
					Node tmpSource = DiagramExport.findDiagramNode(pElement, tmpFKey.getUniqueConstraint().getBaseTable());
					Node tmpTarget = DiagramExport.findDiagramNode(pElement, tmpChild);

					if (tmpSource == null || tmpTarget == null)
						continue;

					MIRClass tmpSupertypeClass = tmpFK.getCandidateKey().getAssociatedClass();
					MIRProjection tmpSourcePresentation = (MIRProjection) MIRBridgeLib.getPresentationElement(
							tmpSupertypeClass, tmpDiagram);
					MIRClass tmpClass = tmpFK.getAssociatedClass();
					MIRProjection tmpTargetPresentation = (MIRProjection) MIRBridgeLib.getPresentationElement(tmpClass,
							tmpDiagram);

					// Find the source and and target points
					//
					MIRRelationshipProjection tmpSourcePoints = (MIRRelationshipProjection) MIRBridgeLib.getPresentationElement(tmpParentRole, tmpDiagram);
					MIRRelationshipProjection tmpTargetPoints = (MIRRelationshipProjection) MIRBridgeLib.getPresentationElement(tmpChildRole, tmpDiagram);
					
					exportDiagramAssociation(pElement, tmpSource, tmpTarget, tmpFKey,
							(MIRRelationshipProjection) tmpAssociation, tmpSourcePresentation, tmpTargetPresentation,
							tmpSourcePoints, tmpTargetPoints);
				}
			} 
			else if (tmpElement.getElementType() == 27) {
				Dependency pDependency = (Dependency) mappingMIRtoRDA.get(tmpElement);
				
				if (pDependency == null)
					continue;
				MIRSQLViewEntity tmpView = ((MIRSQLViewAssociation) tmpElement).getDestinationSQLViewEntity();
				MIRClassifier tmpSource = ((MIRSQLViewAssociation) tmpElement).getSourceClassifier();
				DerivedTable pView = (DerivedTable) mappingMIRtoRDA.get(tmpView);
				Table pBaseTable = (Table) mappingMIRtoRDA.get(tmpSource);

				Node tmpViewNode = DiagramExport.findDiagramNode(pElement, pView);
				Node tmpSourceNode = DiagramExport.findDiagramNode(pElement, pBaseTable);
				
				if (tmpViewNode == null || tmpSourceNode == null)
					continue;
				MIRProjection tmpViewPresentation = (MIRProjection) MIRBridgeLib.getPresentationElement(tmpView, tmpDiagram);
				MIRProjection tmpSourcePresentation = (MIRProjection) MIRBridgeLib.getPresentationElement(tmpSource, tmpDiagram);

				exportDiagramSQLViewAssociation(pElement, tmpViewNode, tmpSourceNode, pDependency, (MIRRelationshipProjection) tmpAssociation, tmpViewPresentation, tmpSourcePresentation);
			} else if (tmpElement.getElementType() == 16) {
				Iterator iter1 = ((MIRGeneralization) tmpElement).getSubtypeGeneralizationRoleIterator();
				while (iter1.hasNext()) {
					MIRGeneralizationRole tmpRole = (MIRGeneralizationRole) iter1.next();
					exportDiagramGeneralization(tmpRole, tmpDiagram, pElement, tmpAssociation);
				}
				exportedGeneralizations.add((MIRGeneralization)tmpElement);
			}
		}

		// Export the generalization roles shown in the diagram
		// whose generalization hasn't been exported yet
		//
		iter = tmpDiagram.getPresentationElementIterator();
		// Generalization roles (155) shown on the diagram are drawn here when their generalization
		// was not drawn as a model element above.
		while (iter.hasNext()) {
			MIRPresentationElement tShape = (MIRPresentationElement) iter.next();
			MIRModelObject tmpObject = tShape.getSubjectModelObject();
			if (tmpObject == null) {
				continue;
			}
			if (tmpObject.getElementType() != 155) {
				continue;
			}
			if (((MIRGeneralizationRole) tmpObject).getSubtypeOfGeneralization() == null) {
				continue;
			}

			MIRGeneralizationRole tmpRole = (MIRGeneralizationRole) tmpObject;
			if (exportedGeneralizations.contains(tmpRole.getSubtypeOfGeneralization()) == false) {
				exportDiagramGeneralization(tmpRole, tmpDiagram, pElement, tShape);
			}
		}

		// Finally, create each connection
		iter = tmpConnectorsSet.iterator();
		// Connector lines come last, because both of their ends must already be nodes stored in
		// mappingMIRtoRDA.
		while (iter.hasNext()) {
			MIRShape tmpShape = (MIRShape) iter.next();
			MIRPresentationElement tmpStart = tmpShape.getStartPresentationElement();
			MIRPresentationElement tmpEnd = tmpShape.getEndPresentationElement();
			DiagramExport.exportDiagramConnectorLine(tmpShape, pElement, tmpStart, tmpEnd,
					(Node) mappingMIRtoRDA.get(tmpStart), (Node) mappingMIRtoRDA.get(tmpEnd));
		}

		return pElement;
	}

	// Export every exportable diagram and attach it to the database
	//
	private void exportDiagrams(Database pDatabase) {
		// Update the diagrams
		//
		retrieveDiagrams();

		// Warn when the diagrams have no presentation elements
		//
		int nSymbolCount = 0;
		// The total presentation element count only decides the warning: one is logged when
		// diagrams exist but none has any layout.
		Iterator iter = diagrams.iterator();
		while (iter.hasNext()) {
			MIRClassDiagram tmpDiagram = (MIRClassDiagram) iter.next();
			nSymbolCount += tmpDiagram.getPresentationElementCount();
		}

		if (nSymbolCount == 0 && diagrams.size() > 0) {
			MBC_RDA.WRN_DIAGRAM_NO_LAYOUT.log(logger, new Object[0]);
		}

		iter = diagrams.iterator();
		while (iter.hasNext()) {
			MIRClassDiagram tmpDiagram = (MIRClassDiagram) iter.next();

			String name = getDiagramName(tmpDiagram);

			MBC_RDA.STS_CREATING_DIAGRAM.log(logger, new Object[] { name });
			DataDiagram pElement = exportDiagram(tmpDiagram);
			
			// Each diagram is attached to the database. The flag marks the diagram named "<Main
			// Subject Area>".
			EAnnotation annotation = Common.attachDiagramToSQLObject(pElement, pDatabase, tmpDiagram.getName().equals("<Main Subject Area>"));
			/*
			 *  The statement below marks the diagram as database-level diagram
			 */
			Common.addAnnotation(pElement, "DatabaseLevelOverviewDiagram");
					
			// The attachment annotation is not added through attachFileContent, so its XMI ids are
			// generated here.
			Common.generateXMIIDRecursive(resource, annotation);
		}
	}

	public void exportModel(MIRStoreModel model, String fileName,
			String targetDatabaseOptionValue) throws Exception {
		// The target option, source data store and model must be set before exportDatabase, which
		// reads all three.
		this.targetDatabaseOptionValue = targetDatabaseOptionValue;
		originalDatabase = MIRDataTypeLib.getDataStore(model);
		this.model = model;

		// Pre-process the UML association classes of the model
		//
		MIRRelationalLib.processUMLAssociationClasses(model);

		// UML association classes are processed before the API is initialized and before anything
		// is exported.
		Common.initAPI();
		MBC_RDA.STS_CREATING_PHYSICAL_MODEL.log(logger, new Object[] { fileName });

		URI resource_uri = URI
				.createFileURI(new File(fileName).getAbsolutePath());
		// The output resource is created for the absolute path of the file name. Failing to create
		// it aborts the export with an exception.
		resource = Common.createResource(resource_uri);
		if (resource == null) {
			throw new MIRException(MBC_RDA.ERR_COULD_NOT_CREATE_FILE
					.getMessage(new Object[] { resource_uri.toString() }));
		}
		// The resource is placed in a resource set before export, so objects attached to it belong
		// to that set.
		Common.createResourceSet().getResources().add(resource);
		Database pDatabase = exportDatabase();

		if (null == pDatabase) {
			MBC_RDA.ERR_COULD_NOT_CREATE_DATABASE.log(logger, new Object[] { model.getName() });
		}

		// Model properties are written on the database before diagrams are added.
		Common.exportModelProperties(pDatabase, model);

		// Diagrams come after the database is complete, since they draw tables, keys and
		// dependencies already in the mapping.
		exportDiagrams(pDatabase);
		MBC_RDA.STS_SAVING_PHYSICAL_MODEL.log(logger, new Object[] { fileName });
		// Saving is the last step, once the database and every diagram are in the resource.
		Common.saveResource(resource);
	}

	public boolean test() {
		// Initializes the API and reports true; nothing else is checked.
		Common.initAPI();

		return true;
	}

	public static void main(String[] args) {

	}
}
