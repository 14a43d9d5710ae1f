/*
 * Converts an IBM Rational Data Architect physical data model file (a .dbm EMF resource whose root
 * is a Database) into a MIRStoreModel. importPhysicalModel loads the resource, creates the model
 * and calls importDatabase. importDatabase runs its passes over every schema in a fixed order:
 * schemas and design packages first, then user-defined types and sequences, tables and views,
 * aliases, indices, foreign keys, triggers, stored procedures, view dependencies and finally
 * diagrams. The passes talk to each other through mappingIBMtoMIR, which maps each source EObject
 * to the MIR object built from it, so a later pass can only find an object that an earlier pass
 * registered. After the database is imported, dimensional properties, diagram post-processing,
 * type factoring and SQL view association processing run, and the model's metadata origin and name
 * are set.
 */
package MITI.bridges.ibm.models.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRModelFix;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.Point2D;
import MITI.bridges.bridgelib.parsers.SQLViewParser;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.ibm.models.common.Common;
import MITI.bridges.ibm.models.common.DatabaseImportMapping;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRIbmRationalDataArchitectCommon.MBC_RDA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIdentity;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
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
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRTrigger;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import com.ibm.datatools.datanotation.DataDiagram;
import com.ibm.datatools.datanotation.DataDiagramNotation;
import com.ibm.db.models.db2.DB2Alias;
import com.ibm.db.models.db2.DB2IdentitySpecifier;
import com.ibm.db.models.db2.DB2MaterializedQueryTable;
import com.ibm.db.models.db2.DB2Table;
import com.ibm.db.models.db2.zSeries.ZSeriesAuxiliaryTable;
import com.ibm.db.models.db2.zSeries.ZSeriesSynonym;
import com.ibm.db.models.informix.InformixSynonym;
import com.ibm.db.models.netezza.NetezzaDistributionKey;
import com.ibm.db.models.netezza.NetezzaExternalTable;
import com.ibm.db.models.netezza.NetezzaMaterializedView;
import com.ibm.db.models.netezza.NetezzaSchema;
import com.ibm.db.models.netezza.NetezzaSynonym;
import com.ibm.db.models.netezza.NetezzaTable;
import com.ibm.db.models.oracle.MaterializedView;
import com.ibm.db.models.oracle.OracleDatabase;
import com.ibm.db.models.oracle.OracleDirectory;
import com.ibm.db.models.oracle.OracleExternalTable;
import com.ibm.db.models.oracle.OracleIdentitySpecifierExtension;
import com.ibm.db.models.oracle.Synonym;
import com.ibm.db.models.teradata.TeradataColumn;
import com.ibm.db.models.volumetrics.RecordVolumetrics;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.Constraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.IncrementType;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.ReferenceConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.ArrayDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.BooleanDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataLinkDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DateDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.Domain;
import org.eclipse.datatools.modelbase.sql.datatypes.ExactNumericDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalQualifierType;
import org.eclipse.datatools.modelbase.sql.datatypes.NumericalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.XMLDataType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.routines.Function;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Dependency;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.schema.ObjectExtension;
import org.eclipse.datatools.modelbase.sql.schema.ReferentialActionType;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatementDefault;
import org.eclipse.datatools.modelbase.sql.tables.ActionTimeType;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.DerivedTable;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.TemporaryTable;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.Style;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.datatype.RelativeBendpoint;

/**
 * Import class whose mission is to extract entities, attributes, relationships and other
 * metadata from an IBM Rational Data Architect DBM fileset.
 */
public class PhysicalModelImport {

	// A mapping of IBM built-in data types to bridge datatypes
	private DatabaseImportMapping targetDatabase;
	
	/**
	 * Maps native type names of the chosen target database to MIR data type ids. It is built in
	 * initializeDatatypeMappings, which importDatabase calls before any type is imported;
	 * importPredefinedDataType and importSequence would fail on a null converter otherwise.
	 */
	private MIRDataTypeConverter dataTypeConverter;
	
	/**
	 * Fallback converter used when the native type name does not map. Its keys are the integer
	 * value of the column's primitive type, turned into a string.
	 */
	private MIRDataTypeConverter primitiveDataTypeConverter;
	
	/**
	 * Receives every status, warning and error message of the import.
	 */
	private MIRLogger logger;
	
	/**
	 * The model being built. It is created in importPhysicalModel before importDatabase, and
	 * getBaseType, setCommon and the UDP helpers all add to it, so none of them may run before
	 * that.
	 */
	private MIRStoreModel model;
	
	/**
	 * The loaded .dbm resource. setCommon uses it to read each object's XMI id for the native id,
	 * so it must be loaded before any object is imported.
	 */
	private XMLResource resource = null;
	
	@SuppressWarnings("unused")
	private ResourceSet resourceSet = null;
	
	// Mapping of IBM database modeling MOF objects to MITI objects
	private HashMap<EObject,MIRObject> mappingIBMtoMIR;
	
	/**
	 * One design package per schema, created in the first pass of importDatabase. importRoutine
	 * places procedures in the package found here, and the diagram pass adds each schema's
	 * diagrams to it.
	 */
	private HashMap<Schema, MIRDesignPackage> mappingSchemaToDesignPackage;
	
	// Predefined (or base) data types which have already been created.
	// Used to quickly find base data types when creating derived data types.
	private HashMap<String, MIRBaseType> baseTypes;
	
	/**
	 * Native type names already reported as unmapped, so each unknown name is logged once per
	 * import instead of once per column.
	 */
	private HashSet<String> unknownDatatypes;
	
	// Collection of newly created MIRSQLViewEntities. Used during
	// importViewDependencies to verify which relationships should be created
    private Set<MIRSQLViewEntity> views;
    
	// Mapping of MITI objects to IBM database modeling objects, filled in by setCommon.
	// Used to find the source view when importing view dependencies
	private HashMap<MIRObject, SQLObject> mappingMIRtoIBM = new HashMap<MIRObject, SQLObject>();
	
	/**
	 * Tables and views imported by importTable and importView. After the database import,
	 * importPhysicalModel hands each one, and then each of its columns, to DimensionalModelImport.
	 * Being a HashSet, it is walked in no set order.
	 */
	private HashSet<Table> dimensionalClassifiers;
	
	/**
	 * Every diagram imported by importDiagram, kept for the post-processing step at the end of
	 * importPhysicalModel.
	 */
	private HashSet<DataDiagram> diagrams;
	
	/**
	 * Creates a new physical model import class with given logger
	 */
	public PhysicalModelImport(MIRLogger logger) {
		this.logger = logger;
		// The lookup tables start empty and fill up across the whole import; nothing in this class
		// clears them. views is a LinkedHashSet, so importViewDependencies walks the views in the
		// order they were created.
		mappingIBMtoMIR = new HashMap<EObject, MIRObject>();
		mappingSchemaToDesignPackage = new HashMap<Schema, MIRDesignPackage>();
		baseTypes = new HashMap<String, MIRBaseType>();
		views = new LinkedHashSet<MIRSQLViewEntity>();
		unknownDatatypes = new HashSet<String>();
		dimensionalClassifiers = new HashSet<Table>();
		diagrams = new HashSet<DataDiagram>();
	}
	
	/**
	 * Helper method which returns the display name for an SQL object.
	 * 
	 */
	public String getDisplayName(SQLObject object) {
		// Builds a readable name for log messages. For a column it is "TABLE:COLUMN" (column ID of
		// table ORDERS gives "ORDERS:ID"), or just the column name when the column has no table.
		// For an index it is "TABLE:INDEX". Any other object gives its own name.
		String result = "";
		if (object instanceof Column) {
			Column column = (Column)object;
			Table table = column.getTable();
			if (table != null) {
				result = table.getName() + ":" + column.getName();
			}
			else {
				result = column.getName();
			}
		}
		else if (object instanceof Index) {
			Index index = (Index)object;
			// Unlike the column branch, there is no fallback here when the index has no table.
			result = index.getTable().getName() + ":" + index.getName();
		}
		else {
			result = object.getName();
		}
		return result;
	}
	
	/**
	 * Helper method which fills in common fields (like name and description)
	 * for any type of MIRModelObject
	 */
	public void setCommon(MIRModelObject object,SQLObject sqlObject) {
		// Label and name are passed in opposite order to the two getPreferredString calls, so they
		// take opposite priority for the logical name and the physical name.
		String label   = sqlObject.getLabel();
		String name    = sqlObject.getName();
		object.setName(Common.getPreferredString(label, name));
		object.setPhysicalName(Common.getPreferredString(name, label));
		object.setDescription(sqlObject.getDescription());
		object.setNativeId(Common.getXMIID(resource, sqlObject));
		// This reverse entry is how importViewDependencies finds the DerivedTable behind each
		// MIRSQLViewEntity. Every object that goes through this overload is registered, including
		// keys, indexes and arguments.
		mappingMIRtoIBM.put(object, sqlObject);
		// UDPs are created against the current model, so model must already be set.
		Common.importUDPs(object, sqlObject, model);
	}
	
	/**
	 * Diagram overload: it sets only name, native id, description and UDPs. It writes no physical
	 * name and makes no mappingMIRtoIBM entry; importDiagram registers the diagram in
	 * mappingIBMtoMIR itself.
	 */
	public void setCommon(MIRClassDiagram diagram,DataDiagram ddiagram) {
		diagram.setName(ddiagram.getName());
		diagram.setNativeId(Common.getXMIID(resource, ddiagram));
		diagram.setDescription(ddiagram.getDescription());
		Common.importUDPs(diagram, ddiagram, model);
	}

	/**
	 * This method returns a MITI base type for the given logical data type name,
	 * creating and caching it on first use.
	 */
	public MIRBaseType getBaseType(String typeName) {
		// Base types are cached by logical name. The first request creates the type, adds it to
		// the model and caches it; later requests return the same instance, so each base type
		// exists once per model. Two calls to getBaseType("undefined") return one object.
		MIRBaseType baseType = baseTypes.get(typeName);
		if (baseType == null) {
			baseType = new MIRBaseType();
			baseType.setName(typeName);
			baseType.setDataType(MIRBaseTypeList.getDataTypeName(typeName));
			baseType.setPhysicalName(MIRBaseTypeList.getDataTypeName(typeName));
			model.addType(baseType);
			baseTypes.put(typeName, baseType);
		}
		return baseType;
	}
	
	/**
	 * Imports a single IBM data type
	 */
	@SuppressWarnings("unchecked")
	private MIRDerivedType importDataType(DataType dataType) {
		// A null type gives null, which every caller replaces with the "undefined" base type.
		if (null == dataType) {
			return null;
		}
		MIRDerivedType derivedType = null;
		if (dataType instanceof PredefinedDataType) {
			// Each predefined type gets a new derived type on every call. Distinct and array types
			// are never created here: they are only looked up in mappingIBMtoMIR. They resolve
			// only because importDatabase runs importSchemaTypes for all schemas before any table
			// is imported. A type that is not registered gives null.
			derivedType = importPredefinedDataType((PredefinedDataType)dataType);
		}
		else if (dataType instanceof DistinctUserDefinedType) {
			derivedType = (MIRDerivedType)mappingIBMtoMIR.get(dataType);
		}
		else if (dataType instanceof ArrayDataType) {
			derivedType = (MIRDerivedType)mappingIBMtoMIR.get(dataType);
		}
		else {
			// Any other DataType kind is logged and gives null.
			MBC_RDA.ERR_UNSUPPORTED_DATATYPE.log(logger,
				dataType.getClass().getName(),dataType.getName());
		}
		return derivedType;
	}
	
	@SuppressWarnings("unchecked")
	private MIRDerivedType importPredefinedDataType(PredefinedDataType predefType) {
		// The type id is found in this order. First the native name is tried through the target
		// database converter; a null or "undefined" result is logged once per name. Next the
		// primitive type's integer value is tried through the primitive converter. Last comes the
		// literal "undefined". The subtype branches below may then replace the id, and they set
		// length and scale.
		String nativeDataType = predefType.getName();
		PrimitiveType primType = predefType.getPrimitiveType();
		// The primitive converter's keys are the enum's int value as a string, not its name.
		String primDataType = primType.getValue() + "";
		String primName = primType.getName();
		String dataTypeId = null;
		if (nativeDataType != null) {
			dataTypeId = dataTypeConverter.getImportTypeName(nativeDataType);
			if ((dataTypeId == null) || (dataTypeId.equals("undefined"))) {
				if (!unknownDatatypes.contains(nativeDataType)) {
					MBC_RDA.ERR_NO_MAP_TYPE.log(logger, nativeDataType);
					unknownDatatypes.add(nativeDataType);
				}
			}
		}
		if ((dataTypeId == null) || (dataTypeId.equals("undefined"))) {
			dataTypeId = primitiveDataTypeConverter.getImportTypeName(primDataType);
			if (dataTypeId == null) {
				MBC_RDA.ERR_NO_MAP_PRIMITIVE_TYPE.log(logger, primName);
			}
		}
		if (dataTypeId == null) {
			dataTypeId = "undefined";
		}
		// Length and scale stay 0 for subtypes that carry neither, such as date, XML and boolean.
		int length = 0;
		int scale = 0;
		if (predefType instanceof BinaryStringDataType) {
			length = ((BinaryStringDataType)predefType).getLength();
		}
		else if (predefType instanceof CharacterStringDataType) {
			length = ((CharacterStringDataType)predefType).getLength();
		}
		else if (predefType instanceof NumericalDataType) {
			// For numeric types the precision goes into length, and scale is read only for exact
			// numerics. DECIMAL(10,2) gives length 10 and scale 2; a floating type keeps scale 0.
			length = ((NumericalDataType)predefType).getPrecision();
			if (predefType instanceof ExactNumericDataType) {
				scale = ((ExactNumericDataType)predefType).getScale();
			}
		}
		else if (predefType instanceof IntervalDataType) {
			// Each listed pair of leading and trailing qualifiers maps to a fixed interval id. A
			// pair that is not listed keeps the id from the converters. Both qualifiers must be
			// non-null, because equals is called on them.
			IntervalDataType intervalType = (IntervalDataType)predefType;
			IntervalQualifierType leadingQualifierLabel = intervalType.getLeadingQualifier();
			IntervalQualifierType trailingQualifierLabel = intervalType.getTrailingQualifier();
			String intervalTypeName = null;
			if ((leadingQualifierLabel.equals(IntervalQualifierType.MONTH_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.MONTH_LITERAL))) {
				intervalTypeName = "SQL_INTERVAL_MONTH";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.YEAR_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.YEAR_LITERAL))){
				intervalTypeName = "SQL_INTERVAL_YEAR";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.YEAR_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.MONTH_LITERAL))) {
				intervalTypeName = "SQL_INTERVAL_YEAR_TO_MONTH";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.DAY_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.DAY_LITERAL))){
				intervalTypeName = "SQL_INTERVAL_DAY";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.HOUR_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.HOUR_LITERAL))){
				intervalTypeName = "SQL_INTERVAL_HOUR";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.MINUTE_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.MINUTE_LITERAL))){
				intervalTypeName = "SQL_INTERVAL_MINUTE";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.SECOND_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.SECOND_LITERAL))){
				intervalTypeName = "SQL_INTERVAL_SECOND";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.DAY_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.HOUR_LITERAL))){
				intervalTypeName = "SQL_INTERVAL_DAY_TO_HOUR";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.DAY_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.MINUTE_LITERAL))){
				intervalTypeName = "SQL_INTERVAL_DAY_TO_MINUTE";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.DAY_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.SECOND_LITERAL))){
				intervalTypeName = "SQL_INTERVAL_DAY_TO_SECOND";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.HOUR_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.MINUTE_LITERAL))){
				intervalTypeName = "SQL_INTERVAL_HOUR_TO_MINUTE";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.HOUR_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.SECOND_LITERAL))){
				intervalTypeName = "SQL_INTERVAL_HOUR_TO_SECOND";
			}
			else if ((leadingQualifierLabel.equals(IntervalQualifierType.MINUTE_LITERAL))
					&&
				(trailingQualifierLabel.equals(IntervalQualifierType.SECOND_LITERAL))){
				intervalTypeName = "SQL_INTERVAL_MINUTE_TO_SECOND";
			}
			if (intervalTypeName != null) {
				dataTypeId = intervalTypeName;
			}
		}
		else if (predefType instanceof TimeDataType) {
			TimeDataType timeType = (TimeDataType)predefType;
			// The time-zone flag replaces the id only when the primitive is TIME or TIMESTAMP. The
			// fractional seconds precision becomes the length in every case.
			if (timeType.isTimeZone()) {
				if (primType.getValue() == PrimitiveType.TIME)
					dataTypeId = "SQL_TIME_WITH_TIME_ZONE";
				else if (primType.getValue() == PrimitiveType.TIMESTAMP)
					dataTypeId = "SQL_TIMESTAMP_WITH_TIME_ZONE";
			}
			length = ((TimeDataType)predefType).getFractionalSecondsPrecision();
		}
		else if (predefType instanceof DateDataType) {
		}
		else if (predefType instanceof XMLDataType) {
		}
		else if (predefType instanceof DataLinkDataType) {
			// Datalink and boolean always get a fixed id, whatever the converters returned.
			dataTypeId = "SQL_DATALINK";
			length = ((DataLinkDataType)predefType).getLength();
		}
		else if (predefType instanceof BooleanDataType) {
			dataTypeId = "SQL_BOOLEAN";
		}
		// A separate derived type is created and added to the model on every call, so two columns
		// of the same type get two objects at this point.
		MIRDerivedType mirdt = new MIRDerivedType();
		mirdt.setNativeDataType(nativeDataType);
		mirdt.setDataType(dataTypeId);
		mirdt.setLength(length);
		mirdt.setScale(scale);
		// The name is the lower-cased native name, or the primitive name when there is no native
		// name. The length is appended when it is positive, and the scale only when both are
		// positive. VARCHAR of length 20 gives "varchar_20", DECIMAL(10,2) gives "decimal_10_2"
		// and DECIMAL(10,0) gives "decimal_10".
		String name = null;
		if (nativeDataType != null) {
			name = nativeDataType.toLowerCase();
		}
		else {
			name = primName.toLowerCase();
		}
		if (length > 0) {
			name = name + "_" + length;
			if (scale > 0) {
				name = name + "_" + scale;
			}
		}
		mirdt.setName(name);
		// The base type is looked up through the logical name of the chosen id, so all derived
		// types with the same id share one cached base type.
		MIRBaseType baseType = getBaseType(MIRBaseTypeList.getLogicalName(dataTypeId));
		mirdt.addDerivedFromConcreteType(baseType);
		model.addType(mirdt);
		return mirdt;
	}
	
	/**
	 * Imports and returns a Column data type. This might be a newly
	 * created derived data type, or a pre-existing base data type.
	 */
	private MIRType importColumnDataType(Column column) {
		MIRType result = null;
		MIRConcreteType derivedType = null;
		DataType dataType = column.getDataType();
		IdentitySpecifier idSpecifier = column.getIdentitySpecifier();
		// There are three outcomes. A missing data type is warned about and gives "undefined". A
		// data type that cannot be resolved is reported as an error and also gives "undefined". A
		// resolved data type may also receive an identity. On either fallback the identity
		// specifier is ignored.
		if (null != dataType) {
			derivedType = importDataType(dataType);
			if (null == derivedType) {
				MBC_RDA.ERR_COULD_NOT_CREATE_COLUMN_DATATYPE
					.log(logger, getDisplayName(column));
				derivedType = getBaseType("undefined");
			}
			else {
				// Each bound the specifier defines is copied as a decimal string; a null bound is
				// left unset.
				if (idSpecifier != null) {
					MIRIdentity identity = new MIRIdentity();
					BigInteger startVal = idSpecifier.getStartValue();
					BigInteger increment = idSpecifier.getIncrement();
					BigInteger minimum = idSpecifier.getMinimum();
					BigInteger maximum = idSpecifier.getMaximum();
					if (startVal != null) {
						identity.setStartValue(startVal.toString());
					}
					if (increment != null) {
						identity.setIncrementValue(increment.toString());
					}
					identity.setCycle(idSpecifier.isCycleOption());
					if (minimum != null) {
						identity.setMinimumValue(minimum.toString());
					}
					if (maximum != null) {
						identity.setMaximumValue(maximum.toString());
					}
					// The cache size exists only on the DB2 specifier subtype.
					if (idSpecifier instanceof DB2IdentitySpecifier) {
						identity.setCache(Integer.toString(((DB2IdentitySpecifier)idSpecifier).getCache()));
					}
					// A distinct type's derived type is the one object shared by every column of
					// that type, because it comes from mappingIBMtoMIR. Attaching the identity to
					// it would give the identity to all those columns. A new anonymous derived
					// type is therefore built on top of it to carry this column's identity alone.
					// Otherwise the identity goes directly on the resolved type; for a predefined
					// type, that type was just created for this column.
					if (dataType instanceof DistinctUserDefinedType) {
						MIRDerivedType newDerivedType = new MIRDerivedType();
						newDerivedType.setFrom(derivedType);
						newDerivedType.setNativeId("");
						newDerivedType.setUserDefined(false);
						newDerivedType.setUserDataType(false);
						model.addType(newDerivedType);
						newDerivedType.addIdentity(identity);
						newDerivedType.addDerivedFromConcreteType(derivedType);
						derivedType = newDerivedType;
					}
					else {
						((MIRDerivedType)derivedType).addIdentity(identity);
					}
				}
			}
		}
		// If there is no data type at all: assign to it the base type
		// "undefined".
		else {
			MBC_RDA.WRN_COLUMN_NO_DATATYPE.log(logger, getDisplayName(column));
			derivedType = getBaseType("undefined");
		}
		result = derivedType;
		return result;
	}
	
	/**
	 * Initializes the data type mapping dictionary
	 * @param model
	 * @throws Exception
	 */
	private void initializeDatatypeMappings(MIRStoreModel model) throws Exception {
		
		// targetDatabase must already be chosen; importDatabase calls findTargetDatabase right
		// before this method.
		DatabaseImportMapping target = this.targetDatabase;
		MIRDataTypeLib.setDataStore(model, target);

		// initialize MITI data type dictionary (with caches in memory)
		dataTypeConverter = new MIRDataTypeConverter(target);
		// The primitive converter uses a fixed data store name and version of its own, independent
		// of the target database.
		MIRDataStoreVersion primTypeDataStoreType = new MIRDataStoreVersion(
				"IBM RATIONAL DATA ARCHITECT.PRIMITIVE TYPE",
				7,  // major
				5,  // minor
				3); // fix
		primitiveDataTypeConverter = new MIRDataTypeConverter(
			primTypeDataStoreType,"IBM RATIONAL DATA ARCHITECT");
	}

	private void importDatabase(Database database) throws MIRException,Exception {
		// The model is named after the database here. importPhysicalModel falls back to the file
		// name only when this leaves the name empty.
		setCommon(model,database);
		MBC_RDA.STS_IMPORTING_DATABASE.log(logger, model.getName());
		// The vendor is upper-cased because the fallback in findTargetDatabase matches upper-case
		// substrings. The vendor must not be null.
		targetDatabase = findTargetDatabase(database.getVendor().toUpperCase(),database.getVersion());
		model.setSystemTypeOld(targetDatabase.targetName);
		// The converters must exist before the type and table passes below create any data type.
		initializeDatatypeMappings(model);
		Common.importModelProperties(database, model);
		// Each Oracle directory becomes a connection package under a shared store connection and
		// is registered in mappingIBMtoMIR. External tables, imported later in the table pass,
		// find their default directory through that map and their named directories by name.
		if (database instanceof OracleDatabase) {
			OracleDatabase oracleDatabase = (OracleDatabase)database;
			if (!oracleDatabase.getDirectories().isEmpty()) {
				MIRStoreConnection oracleDirectoriesConnection = getOracleDirectoriesConnection();
				for (Iterator iter = oracleDatabase.getDirectories().iterator()
					; iter.hasNext();) {
					OracleDirectory directory = (OracleDirectory)iter.next();
					String datafile = directory.getDatafile();
					MIRConnectionPackage mircp = new MIRConnectionPackage();
					setCommon(mircp, directory);
					mappingIBMtoMIR.put(directory, mircp);
					mircp.setPhysicalName(datafile);
					mircp.setNativeType("External Connection Folder");
					oracleDirectoriesConnection.addConnectionPackageUniqueName(mircp);
				}
			}
		}
		// Pass 1 creates the MIR schema and design package of every schema before anything else.
		// Later passes can then find any schema's owner in the maps, whatever order the schemas
		// come in. A schema with an empty name gets a design package named "UNKNOWN".
		for (Iterator iter = database.getSchemas().iterator(); iter.hasNext();) {
			Schema schema = (Schema)iter.next();
			MIRDatabaseSchema mirSchema = new MIRDatabaseSchema();
			setCommon(mirSchema,schema);
			mappingIBMtoMIR.put(schema, mirSchema);
			model.addDataPackageUniqueName(mirSchema);
			MBC_RDA.STS_IMPORTING_SCHEMA.log(logger, mirSchema.getName());
			MIRDesignPackage mirDesignPackage = new MIRDesignPackage();
			mirDesignPackage.setName(schema.getName());
			if (mirDesignPackage.getName().length() == 0) {
				mirDesignPackage.setName("UNKNOWN");
			}
			mirDesignPackage.setUserDefined(false);
			model.addDesignPackageUniqueName(mirDesignPackage);
			mappingSchemaToDesignPackage.put(schema, mirDesignPackage);
		}
		// Pass 2 imports types for every schema before any table. Column types that refer to
		// distinct or array types resolve only through mappingIBMtoMIR, even across schemas.
		for (Iterator iter = database.getSchemas().iterator(); iter.hasNext();) {
			Schema schema = (Schema)iter.next();
			MIRDatabaseSchema mirSchema = (MIRDatabaseSchema)mappingIBMtoMIR.get(schema);
			MIRDesignPackage mirDesignPackage = mappingSchemaToDesignPackage.get(schema);
			importSchemaTypes(schema, mirDesignPackage, mirSchema);
		}
		// Pass 3 imports all tables and views. Aliases, indices, foreign keys and triggers look
		// these up later, and a foreign key may point to a table in another schema.
		for (Iterator iter = database.getSchemas().iterator(); iter.hasNext();) {
			Schema schema = (Schema)iter.next();
			MIRDatabaseSchema mirSchema = (MIRDatabaseSchema)mappingIBMtoMIR.get(schema);
			MIRDesignPackage mirDesignPackage = mappingSchemaToDesignPackage.get(schema);
			MBC_RDA.STS_IMPORTING_TABLES_VIEWS.log(logger, mirSchema.getName());
			importSchemaTables(schema, mirDesignPackage, mirSchema);
		}
		// Aliases run after all tables and views exist, so an alias can target an object in any
		// schema.
		MBC_RDA.STS_IMPORTING_ALIASES.log(logger);
		for (Iterator iter = database.getSchemas().iterator(); iter.hasNext();) {
			Schema schema = (Schema)iter.next();
			importAliases(schema);
		}
		MBC_RDA.STS_IMPORTING_INDICES.log(logger);
		for (Iterator iter = database.getSchemas().iterator(); iter.hasNext();) {
			Schema schema = (Schema)iter.next();
			importIndices(schema);
		}
		// Foreign keys need the candidate keys that importTableConstraints created for every table
		// during pass 3.
		MBC_RDA.STS_IMPORTING_FKS.log(logger);
		importForeignKeys(database);
		MBC_RDA.STS_IMPORTING_TRIGGERS.log(logger);
		importTableTriggers(database);
		MBC_RDA.STS_IMPORTING_PROCEDURES.log(logger);
		importOperationsAndStoredProcedures(database);
		MBC_RDA.STS_IMPORTING_VIEW_DEPENDENCIES.log(logger);
		// View dependencies need every table and view already in the map as a possible target.
		importViewDependencies();
		// Diagrams come last, because their nodes and edges resolve through mappingIBMtoMIR to
		// classes, views, foreign keys and view associations.
		for (Iterator iter = database.getSchemas().iterator(); iter.hasNext();) {
			Schema schema = (Schema)iter.next();
			importDiagrams(schema, mappingSchemaToDesignPackage.get(schema));
		}
		// Diagrams attached directly to the database go into a separate "Diagrams" package. That
		// package is added to the model only when it received at least one diagram.
		MIRDesignPackage mirDesignPackage = new MIRDesignPackage();
		mirDesignPackage.setName("Diagrams");
		importDiagrams(database, mirDesignPackage);
		if (mirDesignPackage.getDiagramCount() > 0) {
			model.addDesignPackageUniqueName(mirDesignPackage);
		}
	}
	
	private void importDiagrams(SQLObject sqlObject, MIRDesignPackage mirDesignPackage) {
		// Diagrams are stored as contents of the object's EAnnotations. Null annotations and any
		// content that is not a DataDiagram are skipped.
		for (Iterator iter = sqlObject.getEAnnotations().iterator(); iter.hasNext();) {
			EAnnotation annotation = (EAnnotation)iter.next();
			if (annotation == null) {
				continue;
			}
			for (Iterator iterator = annotation.getContents().iterator(); iterator.hasNext();) {
				EObject content = (EObject)iterator.next();
				if (content instanceof DataDiagram) {
					DataDiagram diagram = (DataDiagram)content;
					MBC_RDA.STS_IMPORTING_DIAGRAM.log(logger, diagram.getName());
					mirDesignPackage.addDiagramUniqueName(importDiagram(diagram));
				}
			}
		}
	}
	
	private DatabaseImportMapping findTargetDatabase(String vendor, String version) throws Exception{
		// First an exact match is tried, with vendor and version both compared case-insensitively.
		for (DatabaseImportMapping target : DatabaseImportMapping.targetDatabaseArray) {
			if (target.vendor.compareToIgnoreCase(vendor) == 0) {
				if (target.version.compareToIgnoreCase(version) == 0) {
					return target;
				}
			}
		}
		
		// Not found, find best guess.
		DatabaseImportMapping retval = null;
		// Otherwise a target name is guessed from substrings of the upper-cased vendor. "DB2" is
		// checked before its iSeries and zSeries variants. A vendor "DB2 UDB ZSERIES" with an
		// unknown version gives "DB2/zOS 9". Cloudscape and Derby both map to "Derby".
		String target = "";
		if (-1 != vendor.indexOf("DB2"))
		{
			if (-1 != vendor.indexOf("ISERIES"))
			{
				target = "AS/400 4";
			}
			else if (-1 != vendor.indexOf("ZSERIES"))
			{
				target = "DB2/zOS 9";
			}
			else
			{
				target = "DB2/UDB 8";
			}
		}
		else if (-1 != vendor.indexOf(new String("ORACLE")))
		{
			target = "ORACLE 11.x";
		}
		else if (-1 != vendor.indexOf("INFORMIX"))
		{
			target = "INFORMIX 9.x";
		}
		else if (-1 != vendor.indexOf("SQL SERVER"))
		{
			target = "SQL Server 2005";
		}
		else if (-1 != vendor.indexOf("SYBASE"))
		{
			target = "SYBASE AS Enterprise 12.5";
		}
		else if (-1 != vendor.indexOf("CLOUDSCAPE"))
		{
			target = "Derby";
		}
		else if (-1 != vendor.indexOf("DERBY"))
		{
			target = "Derby";
		}
		else if (-1 != vendor.indexOf("TERADATA"))
		{
			target = "Teradata 2.x";
		}
		else if (-1 != vendor.indexOf("MYSQL"))
		{
			target = "MySQL 5.0";
		}
		else if (-1 != vendor.indexOf("GENERIC JDBC"))
		{
			target = "JDBC";
		}
		
		// A guessed name is used only if some entry has that targetName; the guess is then logged
		// as a warning.
		if (!target.equals("")) {
			for (DatabaseImportMapping t : DatabaseImportMapping.targetDatabaseArray) {
				if (t.targetName.compareToIgnoreCase(target) == 0) {
					retval = t;
					MBC_RDA.WRN_UNKNOWN_DATABASE_VERSION
						.log(logger, version, vendor, retval.targetName);
					break;
				}
			}
		}
		
		// The last resort is the first entry of targetDatabaseArray, so the method never returns
		// null while that array is non-empty.
		if (retval == null) {
			retval = DatabaseImportMapping.targetDatabaseArray[0];
			MBC_RDA.WRN_UNSUPPORTED_DATABASE
				.log(logger, vendor, retval.targetName);
		}
		return retval;
	}
	
	/**
	 * Imports and creates all tables in the given schema
	 */
	private void importSchemaTables(Schema schema, MIRDesignPackage mirSchema, MIRDatabaseSchema mirDatabaseSchema) throws Exception {
		// DB2 aliases are skipped here and handled in importAliases. Table kinds not listed in
		// either branch, such as synonyms, create nothing in this pass. Both importTable and
		// importView register the new object in mappingIBMtoMIR themselves.
		for (Iterator iter = schema.getTables().iterator(); iter.hasNext();) {
			Table table = (Table)iter.next();
			if (table instanceof DB2Alias) {
				continue;
			}
			else if ((table instanceof PersistentTable) ||
					(table instanceof TemporaryTable) ||
					(table instanceof ZSeriesAuxiliaryTable) ||
					(table instanceof NetezzaExternalTable) ||
					(table instanceof OracleExternalTable))
			{
				MIRClass newMIRClass = importTable(table);
				mirSchema.addNamespaceElementUniqueName(newMIRClass);
				setOwner(mirDatabaseSchema, newMIRClass);
				continue;
			}
			else if ((table instanceof ViewTable) ||
					(table instanceof DB2MaterializedQueryTable) ||
					(table instanceof NetezzaMaterializedView) ||
					(table instanceof MaterializedView))
			{
				MIRSQLViewEntity newMIRSQLViewEntity = importView((DerivedTable)table);
				mirSchema.addNamespaceElement(newMIRSQLViewEntity);
				setOwner(mirDatabaseSchema, newMIRSQLViewEntity);
				continue;
			}
		}
	}
	
	private void setOwner(MIRDatabaseSchema mirDatabaseSchema, MIRNamespaceElement mirObject) {
		// If the schema will not accept the object, the failure is logged and swallowed, so one
		// object does not stop the import.
		try {
			mirDatabaseSchema.addImportedNamespaceElement(mirObject);
		} catch (Exception e) {
			String childName = MIRBridgeLib.getPhysicalName(mirObject);
			String parentName = MIRBridgeLib.getPhysicalName(mirDatabaseSchema);
			MBC_RDA.COULD_NOT_ADD_OBJECT_TO_SCHEMA.log(logger, childName, parentName);
		}
	}

	/**
	 * Imports and creates all user-defined types in the given schema
	 */
	private void importSchemaTypes(Schema schema, MIRDesignPackage mirSchema, MIRDatabaseSchema mirDatabaseSchema) throws Exception {
		// Only distinct and array user-defined types are imported; other kinds are ignored. A null
		// result, already logged by the importer, is not given an owner.
		for (Iterator iter = schema.getUserDefinedTypes().iterator(); iter.hasNext();) {
			UserDefinedType userDefType = (UserDefinedType)iter.next();
			if (userDefType instanceof DistinctUserDefinedType) {
				MIRDerivedType newDerivedType = importDistinctUserDefinedType(
						(DistinctUserDefinedType)userDefType);
				
				if (newDerivedType != null) {
					setOwner(mirDatabaseSchema, newDerivedType);
				}
			}
			else if (userDefType instanceof ArrayDataType) {
				MIRDerivedType newDerivedType = importArrayUserDefinedType(
						(ArrayDataType)userDefType);
				if (newDerivedType != null) {
					setOwner(mirDatabaseSchema, newDerivedType);
				}
			}
		}
		// Sequences go into the model's types and are linked to the schema as imported by that
		// package; they are not placed in a design package.
		for (Iterator iter = schema.getSequences().iterator(); iter.hasNext();) {
			Sequence sequence = (Sequence)iter.next();
			MIRSequence newSequence = importSequence(sequence);
			model.addType(newSequence);
			newSequence.addImportedByPackage(mirDatabaseSchema);
		}
	}
	
	private MIRDerivedType importDistinctUserDefinedType(DistinctUserDefinedType distinctType) {
		MIRDerivedType result = null;
		// The distinct type reuses the derived type built for its predefined representation.
		// setCommon then renames that same object with the distinct type's name. Registering it
		// makes later importDataType lookups of this distinct type return it.
		PredefinedDataType predefType = distinctType.getPredefinedRepresentation();
		if (null != predefType) {
			result = importDataType(predefType);
			if (null != result) {
				setCommon(result, distinctType);
				result.setUserDefined(true);
				mappingIBMtoMIR.put(distinctType, result);
				// A Domain contributes its default value as the initial value and is marked as not
				// a user data type; any other distinct type is marked as one.
				if (distinctType instanceof Domain) {
					result.setInitialValue(((Domain)distinctType).getDefaultValue());
					result.setUserDataType(false);
				}
				else {
					result.setUserDataType(true);
				}
			}
			else {
				MBC_RDA.ERR_DISTINCTTYPE_NO_DATATYPE.log(logger, distinctType.getName());
			}
		}
		else {
			MBC_RDA.ERR_DISTINCTTYPE_NO_REPRESENTATION.log(logger, distinctType.getName());
		}
		return result;
	}
	
	private MIRDerivedType importArrayUserDefinedType(ArrayDataType arrayType) {
		MIRDerivedType result = null;
		// An array type is represented by the derived type of its element's contained type,
		// renamed and registered the same way. It logs the same messages as distinct types when it
		// fails. getElementType must not be null.
		SQLDataType containedType = arrayType.getElementType().getContainedType();
		if (null != containedType) {
			result = importDataType(containedType);
			if (null != result) {
				setCommon(result, arrayType);
				result.setUserDefined(true);
				mappingIBMtoMIR.put(arrayType, result);
				result.setUserDataType(true);
			}
			else {
				MBC_RDA.ERR_DISTINCTTYPE_NO_DATATYPE.log(logger, arrayType.getName());
			}
		}
		else {
			MBC_RDA.ERR_DISTINCTTYPE_NO_REPRESENTATION.log(logger, arrayType.getName());
		}
		return result;
	}
		
	private MIRSequence importSequence(Sequence sequence) throws Exception {
		// Unlike column types, a sequence carries its data type, length and scale directly, with
		// no derived or base type.
		MIRSequence result = new MIRSequence();
		setCommon(result, sequence);
		result.setDesignLevel((byte) 2);

		// Add the sequence particulars
		MIRIdentity identity = new MIRIdentity();
		result.addIdentity(identity);
		
		// The data type fields are written only when the contained type exists and has a non-empty
		// name. Length and scale are read from the string, binary or numeric subtype the same way
		// as in importPredefinedDataType.
		String dataType = null;
		int length = 0;
		int scale = 0;
		SQLDataType sqlDataType = sequence.getContainedType();
		
		// If there exists some underlying data type dependency,
		// construct it and add it to this instance
		//
		if ((sqlDataType != null) && (sqlDataType.getName().length() > 0)) {
			dataType = dataTypeConverter.getImportTypeName(sqlDataType.getName());
		
			if (dataType != "undefined") {
				
				// Only set the length and scale if the data type mapped OK
				if (sqlDataType instanceof BinaryStringDataType) {
					length = ((BinaryStringDataType)sqlDataType).getLength();	
				}
				else if (sqlDataType instanceof CharacterStringDataType) {
					length = ((CharacterStringDataType)sqlDataType).getLength();	
				}
				else if (sqlDataType instanceof NumericalDataType) {
					length = ((NumericalDataType)sqlDataType).getPrecision();
					if (sqlDataType instanceof ExactNumericDataType) {
						scale = ((ExactNumericDataType)sqlDataType).getScale();
					}
				}
			}
			
			// Finally assign the data type to the sequence
			result.setNativeDataType(sqlDataType.getName());
			result.setDataType(dataType);
			result.setLength(length);
			result.setScale(scale);
		}

		// Finally, set the identity particulars for the sequence
		//
		IdentitySpecifier idSpecifier = sequence.getIdentity();
		
		if (idSpecifier.getStartValue() != null) {
			identity.setStartValue(idSpecifier.getStartValue().toString());
		}
		
		if (idSpecifier.getIncrement() != null) {
			identity.setIncrementValue(idSpecifier.getIncrement().toString());
		}
		
		if (idSpecifier.getMaximum() != null) {
			identity.setMaximumValue(idSpecifier.getMaximum().toString());
		}
		
		if (idSpecifier.getMinimum() != null) {
			identity.setMinimumValue(idSpecifier.getMinimum().toString());
		}

		identity.setCycle(idSpecifier.isCycleOption());
		
		// The DB2 cache is written first. An Oracle extension with a cache value is read
		// afterwards and overwrites it.
		if (idSpecifier instanceof DB2IdentitySpecifier) {
			identity.setCache(Integer.toString(((DB2IdentitySpecifier)idSpecifier).getCache()));
		}
		
	    for (Iterator it = idSpecifier.getExtensions().iterator(); it.hasNext(); ) {
	    	ObjectExtension objectExtension = (ObjectExtension)it.next();
	    	if (objectExtension instanceof OracleIdentitySpecifierExtension) {
	    		OracleIdentitySpecifierExtension oracleIdentitySpecifier =
	    			(OracleIdentitySpecifierExtension)objectExtension;
				BigInteger cacheValue = oracleIdentitySpecifier.getCacheValue();
				if (cacheValue != null) {
					identity.setCache(cacheValue.toString());
				}
	    	}
	    }

		return result;
	}

	
	/**
	 * Imports and creates all indices in the given schema
	 */
	private void importIndices(Schema schema) throws Exception {
		// Only tables whose MIR object is an entity get indices. Views, aliases and tables that
		// were not imported are skipped.
		for (Iterator iter = schema.getTables().iterator(); iter.hasNext();) {
			Table table = (Table)iter.next();
			MIRObject mirObject = mappingIBMtoMIR.get(table);
			// element type 13: entity (MIRClass)
			if (mirObject != null &&  mirObject.getElementType() == 13) {
				MIRClass mirClass = (MIRClass)mirObject;
				importTableIndex(table, mirClass);
			}
		}
	}
	
	private MIROperation importRoutine(Routine routine) throws MIRException {
		MIROperation result = null;
		// Only procedures are imported. Functions, and any other routine kind, return null, and
		// the caller skips them.
		if (routine instanceof Procedure) {
			MIRStoredProcedure mirStoredProcedure = new MIRStoredProcedure();
			setCommon(mirStoredProcedure, routine);
			// A non-empty specific name replaces the physical name that setCommon set.
			if (routine.getSpecificName() != null && routine.getSpecificName().length() > 0) {
				mirStoredProcedure.setPhysicalName(routine.getSpecificName());
			}
			Source source = routine.getSource();
			if (source != null) {
				mirStoredProcedure.setSemantics(source.getBody());
			}
			for (Iterator it = routine.getParameters().iterator(); it.hasNext();) {
				Parameter parameter = (Parameter)it.next();
				MIRArgument argument = new MIRArgument();
				setCommon(argument, parameter);
				ParameterMode kind = parameter.getMode();
				// IN maps to 1 and OUT to 2; every other mode, such as INOUT, maps to 3.
				if (kind.equals(ParameterMode.IN_LITERAL)) {
					argument.setKind((byte) 1);
				}
				else if (kind.equals(ParameterMode.OUT_LITERAL)) {
					argument.setKind((byte) 2);
				}
				else {
					argument.setKind((byte) 3);
				}
				// The position is the number of arguments added so far. Because addArgument
				// follows, positions are 0-based and follow parameter order.
				argument.setPosition((short)mirStoredProcedure.getArgumentCount());
				DataType dataType = parameter.getDataType();
				MIRConcreteType type = null;
				if (dataType != null) {
					type = importDataType(dataType);
				}
				// A missing or unresolvable parameter type falls back to the shared "undefined"
				// base type.
				if (type == null) {
					type = getBaseType("undefined");
				}
				argument.addType(type);
				mirStoredProcedure.addArgument(argument);
			}
			result = mirStoredProcedure;
			// The routine's schema must have a design package from the first pass of
			// importDatabase.
			MIRDesignPackage mirDesignPackage = mappingSchemaToDesignPackage.get(routine.getSchema());
			mirDesignPackage.addNamespaceElementUniqueName(mirStoredProcedure);
		}
		else if (routine instanceof Function) {
			result = null;
		}
		return result;
	}
		
	/**
	 * Imports and creates all functions and stored procedures in the given database
	 */
	private void importOperationsAndStoredProcedures(Database database) throws MIRException {
		for (Iterator iterator = database.getSchemas().iterator(); iterator.hasNext();) {
			Schema schema = (Schema)iterator.next();
			MIRDatabaseSchema mirDatabaseSchema = (MIRDatabaseSchema)mappingIBMtoMIR.get(schema);
			for (Iterator iter = schema.getRoutines().iterator(); iter.hasNext();) {
				Routine routine = (Routine)iter.next();
				MIROperation mirOperation = importRoutine(routine);
				if (mirOperation == null) {
					continue;
				}
				// The owning schema is set after importRoutine has placed the procedure in its
				// design package.
				setOwner(mirDatabaseSchema, mirOperation);
			}
		}
	}
	
	/**
	 * Imports and creates the table triggers defined in the database
	 */
	private void importTableTriggers(Database database) throws MIRException {
		// Each trigger is attached to its subject table or view, so this pass must run after all
		// tables and views are imported.
		for (Iterator iterator = database.getSchemas().iterator(); iterator.hasNext();) {
			Schema schema = (Schema)iterator.next();
			for (Iterator iter = schema.getTriggers().iterator(); iter.hasNext();) {
				Trigger trigger = (Trigger)iter.next();
				importTableTrigger(trigger);
			}
		}
	}
	
	/**
	 * Imports and creates all aliases in the given schema
	 */
	private void importAliases(Schema schema) throws Exception {
		// Each vendor's alias type exposes its target in its own way. The Oracle synonym prefers
		// getTable and falls back to getObject only when that object is a Table.
		for (Iterator iter = schema.getTables().iterator(); iter.hasNext();) {
			Table table = (Table)iter.next();
			if (table instanceof DB2Alias) {
				DB2Alias db2alias = (DB2Alias)table;
				importAlias(db2alias, schema, db2alias.getAliasedTable());
			}
			else if (table instanceof Synonym) {
				Synonym synonym = (Synonym)table;
				Table synonymedObject = synonym.getTable();
				SQLObject synonymedSQLObject = synonym.getObject();
				if (synonymedObject == null && synonymedSQLObject != null) {
					if (synonymedSQLObject instanceof Table) {
						synonymedObject = (Table)synonymedSQLObject;
					}
				}
				importAlias(synonym, schema, synonymedObject);
			}
			else if (table instanceof ZSeriesSynonym) {
				ZSeriesSynonym zSeriesSynonym = (ZSeriesSynonym)table;
				importAlias(zSeriesSynonym, schema, zSeriesSynonym.getSynonymedTable());
			}
			else if (table instanceof InformixSynonym) {
				InformixSynonym informixSynonym = (InformixSynonym)table;
				importAlias(informixSynonym, schema, informixSynonym.getTable());
			}
		}
		// Netezza synonyms are held in a separate list on the schema, not among its tables.
		if (schema instanceof NetezzaSchema) {
			for (Iterator iter = ((NetezzaSchema)schema).getSynonyms()
				.iterator(); iter.hasNext();) {
				NetezzaSynonym synonym = (NetezzaSynonym)iter.next();
				importAlias(synonym, schema, synonym.getSynonymedObject());
			}
		}
	}
	
	private void importAlias(SQLObject sqlAlias, Schema schema, SQLObject originalObject) {
		// An alias is silently skipped when it has no target or when its target was not imported,
		// for example a target that is neither a table nor a view.
		if (originalObject == null) {
			return;
		}
		MIRModelObject mirOriginalObject = (MIRModelObject)mappingIBMtoMIR.get(originalObject);
		if (mirOriginalObject == null) {
			return;
		}
		MIRSynonym mirSynonym = new MIRSynonym();
		setCommon(mirSynonym, sqlAlias);
		// The synonym is owned by the alias's own schema, which may differ from the target's
		// schema, and is hung on the target's MIR object.
		mappingIBMtoMIR.put(sqlAlias, mirSynonym);
		MIRDatabaseSchema mirDatabaseSchema = (MIRDatabaseSchema)mappingIBMtoMIR.get(schema);
		setOwner(mirDatabaseSchema, mirSynonym);
		mirOriginalObject.addSynonym(mirSynonym);
	}
	
	/**
	 * Imports and creates the given column as a MIRAttribute
	 */
	private void importColumn(Column column, Table sqlTable, MIRClass mirEntity) {
		MIRAttribute mirAttribute = new MIRAttribute();
		setCommon(mirAttribute, column);
		// Registration lets candidate keys, indexes and foreign keys find the attribute later. An
		// unregistered column would be dropped from them.
		mappingIBMtoMIR.put(column, mirAttribute);
		// The position is the number of features already on the entity, so attributes are numbered
		// from 0 in column order.
		mirAttribute.setPosition((short)mirEntity.getFeatureCount());
		// A nullable column becomes an optional attribute.
		mirAttribute.setOptional(column.isNullable());
		String defaultValue = column.getDefaultValue();
		// A DB2 SYSTEM_DEFAULT default value is imported as "WITH DEFAULT"
        if (sqlTable instanceof DB2Table &&
        	defaultValue != null &&
        	defaultValue.equalsIgnoreCase("SYSTEM_DEFAULT"))
        {
            mirAttribute.setInitialValue("WITH DEFAULT");
        }
        else {
        	mirAttribute.setInitialValue(defaultValue);
        }
        
		MIRType type = importColumnDataType(column);
		mirAttribute.addType(type); 
		mirEntity.addFeatureUniqueName(mirAttribute);
		
		// ------------------------------------------------------------------------
		// Teradata Column UDPs
		if (column instanceof TeradataColumn) {
			TeradataColumn teraColumn = (TeradataColumn) column;
			
			// Import compress property
			if (teraColumn.isCompress()) {
				// The compress values are recorded only when the compress flag is set.
				String enumString = teraColumn.getCompressValues();
				MIRPropertyType pt = MIRUdpLib.fetchPropertyType(model, (short) 14, "compress", 
						(byte) 0, "NCR", "",    "SQL_VARCHAR", true);
				MIRPropertyValue udpVal = new MIRPropertyValue();
				udpVal.addElement(mirAttribute);
				udpVal.addPropertyType(pt);
				udpVal.setValue(enumString);
			}
			
			// Import case settings
			boolean caseSpec = teraColumn.isCaseSpecific();
			boolean upper = teraColumn.isUppercase();
			// Upper case wins over case-specific, so a column with both flags gets "U".
			if (caseSpec || upper) {
				MIRPropertyType pt = MIRUdpLib.fetchPropertyType(model, (short) 14, "case", 
						(byte) 0, "NCR", "",    "SQL_VARCHAR", true);
				if (upper) {
					MIRUdpLib.setPropertyValue(pt, "U", mirAttribute);
				}
				else if (caseSpec) {
					MIRUdpLib.setPropertyValue(pt, "C", mirAttribute);
				}
			}
			
			// Import format
			String udpVal = teraColumn.getFormat();
			// The format is recorded only when it is non-empty.
			if (udpVal != null && !udpVal.isEmpty()) {
				MIRPropertyType pt = MIRUdpLib.fetchPropertyType(model, (short) 14, "format", 
						(byte) 0, "NCR", "",    "SQL_VARCHAR", true);
				MIRUdpLib.setPropertyValue(pt, udpVal, mirAttribute);
			}
			
			// Override the name to the title if available
			String title = teraColumn.getTitle();
			// A non-empty title replaces the logical name; the physical name from setCommon stays.
			if (title != null&& !title.isEmpty()) {
				mirAttribute.setName(title);
			}
		}
	}
		
	/**
	 * Imports and returns a table as a MITI MIRClass.
	 */
	private MIRClass importTable(Table table) throws Exception {
		MIRClass mirEntity = new MIRClass();
		setCommon(mirEntity, table);
		mirEntity.setCppClassType((byte) 0);
		// Persistent tables and both external table kinds are persistent; temporary tables and
		// zSeries auxiliary tables are not.
		if ((table instanceof PersistentTable) ||
			(table instanceof NetezzaExternalTable) ||
			(table instanceof OracleExternalTable)) {
			mirEntity.setCppPersistent(true);
		}
		else {
			mirEntity.setCppPersistent(false);
		}
		mappingIBMtoMIR.put(table, mirEntity);
		
		// Import all columns as MIRAttributes.
		// If the column data type needs to be created, then it is created
		// along with its associated column.
		for (Iterator iterator = table.getColumns().iterator(); iterator.hasNext();) {
			Column column = (Column)iterator.next();
			importColumn(column, table, mirEntity);
		}
		
		// Import constraints
		if (table instanceof BaseTable) {
			BaseTable baseTable = (BaseTable)table;
			importTableConstraints(baseTable, mirEntity);
		}
		
		// Set physical table volumetric properties
		for (Iterator i = table.getExtensions().iterator(); i.hasNext();) {
			ObjectExtension extension = (ObjectExtension)i.next();
			if (extension instanceof RecordVolumetrics) {
				Common.importVolumetrics((RecordVolumetrics)extension, mirEntity, model);
			}
		}
		
		dimensionalClassifiers.add(table);
		
		// Special case of Oracle external tables
		if (table instanceof OracleExternalTable) {
			OracleExternalTable oracleExternalTable = (OracleExternalTable)table;
			OracleDirectory defaultDirectory = oracleExternalTable.getDefaultDirectory();
			String locations = oracleExternalTable.getLocation();
			if ((locations != null) && !locations.isEmpty()) {
				String[] locationsArray = locations.split(",");
				if (locationsArray != null) {
					for (String location : locationsArray) {
						MIRConnectionPackage mircp = null;
						String fileName = null;
						String directory = null;
						int i = location.indexOf(":");
						if (i == -1) {
							fileName = location.trim();
							if (defaultDirectory == null) {
								MBC_RDA.WRN_ORACLE_EXTERNAL_TABLE_MISSING_DIRECTORY.log(
									oracleExternalTable.getName(),"");
								continue;
							}
							else {
								// The default directory is found by object through
								// mappingIBMtoMIR; a named directory is found by name through
								// findOracleDirectory.
								mircp = (MIRConnectionPackage)mappingIBMtoMIR.get(defaultDirectory);
							}
						}
						else {
							fileName = location.substring(i + 1).trim();
							directory = location.substring(0, i).trim();
							mircp = findOracleDirectory(directory);
							if (mircp == null) {
								MBC_RDA.WRN_ORACLE_EXTERNAL_TABLE_MISSING_DIRECTORY.log(
									oracleExternalTable.getName(),directory);
								continue;
							}
						}
						// Take away the single quotes
						if (fileName.startsWith("'") && fileName.endsWith("'")) {
							fileName = fileName.substring(1, fileName.length() - 1);
						}
						// importFlatFile reuses a file already in the package, so two tables
						// reading the same file share one MIRFlatTextFile. The file becomes a
						// source of the table, and the table's columns are copied to it.
						MIRFlatTextFile flatFile = importFlatFile(fileName, mircp);
						if (flatFile != null) {
							MIRBridgeLib.addSourceClassifier
								(MIRBridgeLib.getDestinationOfClassifierMap
									(mirEntity, true), flatFile);
							MIRRelationalLib.propagateExternalTableColumnsToFile
								(mirEntity, flatFile);
						}
					}
				}
			}
		}

		return mirEntity;
	}
	
	private MIRStoreConnection getOracleDirectoriesConnection() {
		// All Oracle directory packages share one store connection, found by name and created with
		// store type 2 on first use.
		MIRStoreConnection storeConnection = (MIRStoreConnection)
			model.getStoreConnection("External Tables Connections");
		if (storeConnection == null) {
			storeConnection = new MIRStoreConnection();
			storeConnection.setName("External Tables Connections");
			storeConnection.setStoreType((byte) 2);
			model.addStoreConnection(storeConnection);
		}
		return storeConnection;
	}
	
	@SuppressWarnings("unchecked")
	private MIRConnectionPackage findOracleDirectory(String directory) {
		// This is a linear, case-sensitive scan of the packages' logical names, which setCommon
		// set from the directory's label or name. It returns null when nothing matches.
		MIRConnectionPackage result = null;
		MIRStoreConnection storeConnection = getOracleDirectoriesConnection();
		Iterator iterator = storeConnection.getConnectionPackages().iterator();
		while (iterator.hasNext()) {
			MIRConnectionPackage mircp = (MIRConnectionPackage)iterator.next();
			if (mircp.getName().equals(directory)) {
				result = mircp;
				break;
			}
		}
		return result;
	}
	
	private MIRFlatTextFile importFlatFile(String name, MIRConnectionPackage mircp) {
		// A file is looked up by name within its package and created once, with a fixed-width
		// descriptor that uses "." as decimal separator and skips the first row.
		MIRFlatTextFile mirFlatTextFile =
			(MIRFlatTextFile)mircp.getNamespaceElement(name);
		if (mirFlatTextFile == null) {
			mirFlatTextFile = new MIRFlatTextFile();
			mirFlatTextFile.setName(name);
			mirFlatTextFile.setNativeType("EXTERNAL_FILE");
			MIRFixedWidthFileDescriptor mirFixedWidthFileDescriptor
				= new MIRFixedWidthFileDescriptor();
			mirFixedWidthFileDescriptor.setDecimalSeparator(".");
			mirFixedWidthFileDescriptor.setFirstRowsToSkip(1);
			mirFlatTextFile.addFlatFileDescriptor(mirFixedWidthFileDescriptor);
			mircp.addNamespaceElement(mirFlatTextFile);
		}
		return mirFlatTextFile;
	}
	
	/**
	 * Returns a new MIR SQLViewEntity based on the given IBM view entity.
	 */
	private MIRSQLViewEntity importView(DerivedTable sqlView) throws Exception {
		MIRSQLViewEntity mirSQLViewEntity = new MIRSQLViewEntity();
		setCommon(mirSQLViewEntity, sqlView);
		// The view is registered in mappingIBMtoMIR for triggers and diagrams, and in views for
		// importViewDependencies.
		mappingIBMtoMIR.put(sqlView, mirSQLViewEntity);
		views.add(mirSQLViewEntity);
		if (sqlView instanceof DB2MaterializedQueryTable) {
			mirSQLViewEntity.setViewType((byte) 3);
		}
		else if (sqlView instanceof MaterializedView) {
			mirSQLViewEntity.setViewType((byte) 2);
		}
		else if (sqlView instanceof NetezzaMaterializedView) {
			mirSQLViewEntity.setViewType((byte) 2);
		}
		else if (sqlView instanceof ViewTable) {
			mirSQLViewEntity.setViewType((byte) 0);
		}
		QueryExpression queryExpression = sqlView.getQueryExpression();
		String viewStatement = null;
		// Any Throwable thrown while rendering the query is swallowed. The view is then treated as
		// having no expression.
		try {
			if (queryExpression != null) {
				viewStatement = queryExpression.getSQL();
			}
		}
		catch (Throwable e) {
			// Do nothing
		}
		// Without a statement the view is only warned about, and its columns are still imported.
		if ((viewStatement == null) || (viewStatement.length() == 0)) {
			MBC_RDA.WRN_VIEW_WITH_NO_EXPRESSION.log(sqlView.getName());
		}
		else {
			// Statement type 2: full CREATE statement, 1: query only
			if ((viewStatement.length() >= 6) &&
				(viewStatement.substring(0, 6).compareToIgnoreCase("CREATE") == 0)) {
				mirSQLViewEntity.setViewStatement(viewStatement);
				mirSQLViewEntity.setViewStatementType((byte) 2);
			}
			else {
				mirSQLViewEntity.setViewStatement(viewStatement);
				mirSQLViewEntity.setViewStatementType((byte) 1);
			}
		}
		// View columns become view attributes numbered from 0 with their nullability. They are not
		// put in mappingIBMtoMIR, so no key, index or foreign key can refer to them.
		for (Iterator iter = sqlView.getColumns().iterator(); iter.hasNext();) {
			Column column = (Column)iter.next();
			MIRSQLViewAttribute mirSQLViewAttribute = new MIRSQLViewAttribute();
			setCommon(mirSQLViewAttribute, column);
			MIRType type = importColumnDataType(column);
			mirSQLViewAttribute.addType(type);
			mirSQLViewAttribute.setPosition((short)mirSQLViewEntity.getFeatureCount());
			mirSQLViewAttribute.setOptional(column.isNullable());
			mirSQLViewEntity.addFeature(mirSQLViewAttribute);
		}
		this.dimensionalClassifiers.add(sqlView);
		return mirSQLViewEntity;
	}

	/**
	 * Imports all foreign keys in the given database. Related to this
	 * are also the candidate keys that were created.
	 */
	private void importForeignKeys(Database database) throws Exception {
		// Foreign keys are defined on the base table. In the import
		// process, we need first all tables which were imported, and
		// therefore need to iterate again through all tables
		for (Iterator iter = database.getSchemas().iterator(); iter.hasNext();) {
			Schema schema = (Schema)iter.next();
			for (Iterator iterTables = schema.getTables().iterator(); iterTables.hasNext();) {
				Table table = (Table)iterTables.next();
				// Only persistent tables are scanned, so foreign keys on other base table kinds
				// are not imported.
				if (table instanceof PersistentTable) {
					for (Iterator iterConstraints = ((PersistentTable)table)
							.getConstraints().iterator(); iterConstraints.hasNext();) {
						Constraint constraint = (Constraint)iterConstraints.next();
						if (constraint instanceof ForeignKey) {
							ForeignKey foreignKey = (ForeignKey)constraint;
							importForeignKey((PersistentTable)table, foreignKey);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Imports a single foreign key and associates it with its
	 * corresponding candidate key.
	 */
	@SuppressWarnings("unchecked")
	private void importForeignKey(PersistentTable sqlTable, ForeignKey sqlForeignKey) {

		// The foreign key is built only when its unique constraint, that constraint's candidate
		// key, the parent entity and the child entity are all found. At the first missing link it
		// logs an error and creates nothing.
		UniqueConstraint uniqueConstraint = 
			(UniqueConstraint)sqlForeignKey.getUniqueConstraint();
		if (null != uniqueConstraint) {
			
			// Unique/Primary constraint was found. Try to find the MIRCandidateKey
			// which corresponds to this particular constraint.
			MIRCandidateKey existingCandidateKey = 
				(MIRCandidateKey)mappingIBMtoMIR.get(uniqueConstraint);
			if (null == existingCandidateKey) {
				MBC_RDA.ERR_COULD_NOT_FIND_CK.log(logger,
					Common.getPreferredString(sqlForeignKey.getLabel(),sqlForeignKey.getName()));
				return;
			}
			else {
				// Determine parent entity which is at the "primary" side of the association.
				// The parent entity is established by the unique constraint.
				Table parentTable = uniqueConstraint.getBaseTable();
				Table childTable = sqlForeignKey.getBaseTable();
				MIRClass mirParentEntity = (MIRClass)mappingIBMtoMIR.get(parentTable);
				if (null == mirParentEntity) {
					MBC_RDA.ERR_COULD_NOT_FIND_UNIQUE_CONSTRAINT_TABLE.log(logger,
						parentTable.getName(),uniqueConstraint.getName());
					return;
				}
				else {
					// Find child class which is at the "foreign" side of the association,
					// that is, where the foreign key is defined.
					MIRClass mirChildEntity =
						(MIRClass)mappingIBMtoMIR.get(childTable);
					if (null == mirChildEntity) {
						MBC_RDA.ERR_COULD_NOT_FIND_FK_TABLE.log(logger,
							childTable.getName(),sqlForeignKey.getName());
					}
					else {
						// Now create the MIRForeignKey itself
						MIRForeignKey mirForeignKey = new MIRForeignKey();
						// The key is registered so that importDiagram can map a foreign-key edge
						// back to it.
						setCommon(mirForeignKey, sqlForeignKey);
						mappingIBMtoMIR.put(sqlForeignKey, mirForeignKey);
						
						// Assign the referred candidate key to this foreign key, and
						// add this foreign key to this child class.
						mirForeignKey.addCandidateKey(existingCandidateKey);
						mirChildEntity.addKey(mirForeignKey);
						// A column count mismatch is logged, but the import goes on. Foreign-key
						// columns beyond the unique constraint's length are added without a
						// referenced column.
						if (sqlForeignKey.getMembers().size() != uniqueConstraint.getMembers().size()) {
							MBC_RDA.ERR_FK_CONSTRAINT_INCONSISTENT.log(logger, sqlForeignKey.getName());
						}
						// Columns are paired by position: the i-th foreign-key column refers to
						// the i-th unique-constraint column.
						for (int i = 0; i < sqlForeignKey.getMembers().size(); i++) { 
							Column sqlForeignKeyColumn = (Column)sqlForeignKey.getMembers().get(i);
							MIRAttribute fromAttribute = (MIRAttribute)mappingIBMtoMIR
								.get(sqlForeignKeyColumn);
							if (null != fromAttribute) {
								mirForeignKey.addAttribute(fromAttribute);
								if (i >= uniqueConstraint.getMembers().size()) {
									continue;
								}
								Column sqlUniqueColumn =
									(Column)uniqueConstraint.getMembers().get(i);
								MIRAttribute toAttribute = (MIRAttribute)mappingIBMtoMIR
									.get(sqlUniqueColumn);
								if (null == toAttribute) {
									MBC_RDA.ERR_COULD_NOT_FIND_FK_REF_COLUMN.log(logger,
										getDisplayName(sqlUniqueColumn),
										sqlForeignKey.getName(), 
										getDisplayName(sqlForeignKeyColumn));
								}
								else {
									// A role name map is recorded only when the two logical names
									// differ, compared case-sensitively. ORDERS.CUSTOMER_ID
									// referring to CUSTOMER.ID gets a map; CUSTOMER_ID referring
									// to CUSTOMER_ID does not.
									if (toAttribute.getName().compareTo(fromAttribute.getName()) != 0) {
										MIRAssociationRoleNameMap associationRoleNameMap =
											new MIRAssociationRoleNameMap();
										mirForeignKey.addAssociationRoleNameMap(associationRoleNameMap);
										associationRoleNameMap.addSourceAttribute(toAttribute);
										associationRoleNameMap.addDestinationAttribute(fromAttribute);
									}
								}
							}
							else {
								MBC_RDA.ERR_COULD_NOT_FIND_FK_COLUMN.log(logger,
									getDisplayName(sqlForeignKeyColumn),sqlForeignKey.getName());
							}
						}
						// Finally, add this FK to its owner class. We need two
						// MIRAssociationRole pair for the relationship itself.
						MIRAssociation mirAssociation = new MIRAssociation();
						mirAssociation.setAggregation(false);
						mirChildEntity.getNamespace().addNamespaceElementUniqueName(mirAssociation);
						// Enforced foreign keys are marked to be generated.
						mirForeignKey.setGenerate(sqlForeignKey.isEnforced());
						
						// Now we look at the parent side of the association
						MIRAssociationRole parentAssociationRole = new MIRAssociationRole();
						mirAssociation.addAssociationRole(parentAssociationRole);
						mirParentEntity.addAssociationRole(parentAssociationRole);
						// The defaults are 0..1 on the parent role and 0..* on the child role. The
						// annotation below can override both.
						parentAssociationRole.setMultiplicity("0..1");
						parentAssociationRole.setSource(true);
						
						// And the child side
						MIRAssociationRole childAssociationRole = new MIRAssociationRole();
						mirAssociation.addAssociationRole(childAssociationRole);
						mirChildEntity.addAssociationRole(childAssociationRole);
						childAssociationRole.addForeignKey(mirForeignKey);
						childAssociationRole.setMultiplicity("0..*");
						childAssociationRole.setSource(false);
						childAssociationRole
							.setOnDelete(convertReferentialActionType(
								sqlForeignKey.getOnDelete()));
						childAssociationRole
							.setOnUpdate(convertReferentialActionType(
								sqlForeignKey.getOnUpdate()));
						
                        // The annotation's role names are crossed over: the parent role name is
                        // set on the child's role, and the child role name on the parent's. A
                        // multiplicity value not listed keeps its default; "*" on the child side
                        // becomes "0..*".
                        EAnnotation eannotation = sqlForeignKey.getEAnnotation("FK_MODELING_RELATIONSHIP");
                        if(eannotation != null) {
                            EMap emap = eannotation.getDetails();
                            String parentRoleName = (String)emap.get("FK_PARENT_ROLE_NAME");
                            if(null != parentRoleName) {
                            	childAssociationRole.setName(parentRoleName);
                            }
                            String childRoleName = (String)emap.get("FK_CHILD_ROLE_NAME");
                            if(null != childRoleName) {
                            	parentAssociationRole.setName(childRoleName);
                            }
                            String isIdentifyingRelationship = (String)emap.get("FK_IS_IDENTIFYING_RELATIONSHIP");
                            if(null != isIdentifyingRelationship) {
                            	mirAssociation.setAggregation(isIdentifyingRelationship.compareTo("true") == 0);
                            }
                            String parentMultiplicity = (String)emap.get("FK_PARENT_MULTIPLICITY");
                            if(parentMultiplicity != null) {
                              if(parentMultiplicity.equals("1")) {
                            	parentAssociationRole.setMultiplicity("1");
                              } else
                              if(parentMultiplicity.equals("0..1")) {
                            	parentAssociationRole.setMultiplicity("0..1");
                              }
                            }
                            String childMultiplicity = (String)emap.get("FK_CHILD_MULTIPLICITY");
                            if(childMultiplicity != null) {
                              if(childMultiplicity.equals("*")) {
                            	childAssociationRole.setMultiplicity("0..*");
                              } else
                              if(childMultiplicity.equals("1")) {
                            	childAssociationRole.setMultiplicity("1");
                              } else
                              if(childMultiplicity.equals("1..*")) {
                            	childAssociationRole.setMultiplicity("1..*");
                              	} else
                              if(childMultiplicity.equals("0..1")) {
                            	childAssociationRole.setMultiplicity("0..1");
                              }
                            }
                        }
					}
				}
			}
		}
	}

	/**
	 * Converts a ReferentialActionType to a byte
	 */
	private byte convertReferentialActionType(ReferentialActionType refActionType) {
		// CASCADE maps to 2, NO ACTION to 1, RESTRICT to 3, SET NULL to 4 and SET DEFAULT to 5.
		// Any other value gives 0. The argument must be non-null, because equals is called on it.
		if (refActionType.equals(ReferentialActionType.CASCADE_LITERAL)) {
			return 2;
		}
		else if (refActionType.equals(ReferentialActionType.NO_ACTION_LITERAL)) {
			return 1;
		}
		else if (refActionType.equals(ReferentialActionType.RESTRICT_LITERAL)) {
			return 3;
		}
		else if (refActionType.equals(ReferentialActionType.SET_DEFAULT_LITERAL)) {
			return 5;
		}
		else if (refActionType.equals(ReferentialActionType.SET_NULL_LITERAL)) {
			return 4;
		}
		return 0;
	}

	/**
	 * Imports and creates all candidate keys of the given table.
	 */
	@SuppressWarnings("unchecked")
	private void importTableConstraints(BaseTable baseTable, MIRClass mirClass) throws Exception {
		// Unique constraints, primary keys included, become candidate keys, each backed by a
		// unique index. Check constraints become table business rules. Foreign keys are skipped
		// here and imported in a later pass.
		for (Iterator iter = baseTable.getConstraints().iterator(); iter.hasNext();) {
			Constraint constraint = (Constraint)iter.next();
			if (constraint instanceof UniqueConstraint) {
				UniqueConstraint uniqueConstraint = (UniqueConstraint)constraint;
				MIRCandidateKey mirCandidateKey = new MIRCandidateKey();
				mirCandidateKey.setUniqueKey(true);
				setCommon(mirCandidateKey, uniqueConstraint);
				// Register candidate key in the table of all imported objects,
				// so that later on, at the time that the foreign keys
				// are created, the mapping between candidate key and
				// unique constraint can be found. This works because
				// the candidate keys are defined in all tables before
				// the foreign keys are defined as a second pass.
				mappingIBMtoMIR.put(uniqueConstraint, mirCandidateKey);
				List members = ((ReferenceConstraint)uniqueConstraint).getMembers();
				importKeyColumns(mirCandidateKey,members);
				// Only the first primary key found becomes the class's primary candidate key.
				if (uniqueConstraint instanceof PrimaryKey) {
					if (mirClass.getPrimaryCandidateKey() == null) {
						mirCandidateKey.addPrimaryOfClass(mirClass);
					}
				}
				// The backing index copies the key's names and description and the constraint's
				// clustered flag. It is unique and marked not to be generated.
				MIRIndex mirIndex = new MIRIndex();
				mirIndex.setName(mirCandidateKey.getName());
				mirIndex.setPhysicalName(mirCandidateKey.getPhysicalName());
				mirIndex.setDescription(mirCandidateKey.getDescription());
				mirIndex.setClustered(uniqueConstraint.isClustered());
				mirIndex.setGenerate(false);
				mirIndex.setUnique(true);
				mirClass.addIndex(mirIndex);
				mirCandidateKey.addIndex(mirIndex);
				Schema schema = baseTable.getSchema();
				if (null != schema) {
					MIRDatabaseSchema mirDatabaseSchema = (MIRDatabaseSchema)mappingIBMtoMIR.get(schema);
					if (mirDatabaseSchema != null) {
						setOwner(mirDatabaseSchema, mirIndex);
					}
				}
				// Member positions come from the index's current member count, so they stay
				// contiguous even when a column has no attribute and is skipped.
				for (Iterator iterator2 = members.iterator(); iterator2.hasNext();) {
					Column column = (Column)iterator2.next();
					MIRAttribute mirAttribute = (MIRAttribute)
						mappingIBMtoMIR.get(column);
					if (null == mirAttribute) {
						continue;
					}
					MIRIndexMember mirMember = new MIRIndexMember();
					mirMember.setPosition((short)mirIndex.getIndexMemberCount());
					mirMember.addAttribute(mirAttribute);
					mirIndex.addIndexMember(mirMember);
				}
				mirClass.addKey(mirCandidateKey);
			}
			else if (constraint instanceof CheckConstraint) {
				MIRBusinessRule mirBusinessRule = new MIRBusinessRule();
				// type 3: table check
				mirBusinessRule.setType((byte) 3);
				setCommon(mirBusinessRule, constraint);
				mappingIBMtoMIR.put(constraint, mirBusinessRule);
				CheckConstraint checkConstraint = (CheckConstraint)constraint;
				SearchCondition searchCondition = checkConstraint.getSearchCondition();
				if (searchCondition != null) {
					// The check's search condition is stored as SQL text. A check with no
					// condition gets a business rule with no value.
					mirBusinessRule.setValue(searchCondition.getSQL());
				}
				mirClass.addAssociatedBusinessRule(mirBusinessRule);
				model.addBusinessRule(mirBusinessRule);
			}
		}
		// A Netezza distribution key becomes a non-unique candidate key named "Distribution Key".
		// It has no index and is not put in mappingIBMtoMIR, so no foreign key can refer to it.
		if (baseTable instanceof NetezzaTable) {
			NetezzaTable netezzaTable = (NetezzaTable)baseTable;
			NetezzaDistributionKey distributionKey = netezzaTable.getDistributionKey();
			if (distributionKey != null) {
				List columns = distributionKey.getColumns();
				if (columns != null && !columns.isEmpty()) {
					MIRCandidateKey mirCandidateKey = new MIRCandidateKey();
					mirCandidateKey.setName("Distribution Key");
					mirCandidateKey.setUniqueKey(false);
					mirClass.addKey(mirCandidateKey);
					importKeyColumns(mirCandidateKey,columns);
				}
			}
		}
	}
	
	private void importKeyColumns(MIRCandidateKey mirCandidateKey, List columns) {
		// A column with no imported attribute is skipped without a message.
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			Column column = (Column)iter.next();
			MIRAttribute mirAttribute = (MIRAttribute)
				mappingIBMtoMIR.get(column);
			if (null != mirAttribute) {
				mirCandidateKey.addAttribute(mirAttribute);
			}
		}
	}
	
	/**
	 * Imports the action trigger type for a table trigger.
	 */
	private byte importActionTriggerType(ActionTimeType triggerType) throws MIRException {
		// AFTER maps to 1 and INSTEAD OF to 2; every other value, null included, maps to 0.
		if (triggerType == ActionTimeType.AFTER_LITERAL) {
			return 1;
		}
		else if (triggerType == ActionTimeType.INSTEADOF_LITERAL) {
			return 2;
		}
		else {
			// if it's not after or instead of it should be before
			return 0;
		}
	}
	
	/**
	 *  Imports a single table trigger
	 */
	private void importTableTrigger(Trigger trigger) throws MIRException {
		// Create trigger itself, and add it to the relevant classifier
		MIRTrigger mirTrigger = new MIRTrigger();
		setCommon(mirTrigger,trigger);
		
		// Add the statements as trigger details
		String statements = new String("");
		// Each action statement's SQL is followed by a newline, so statements s1 and s2 give
		// "s1\ns2\n". A trigger with no statements gets an empty string.
		for (Iterator iter = trigger.getActionStatement().iterator();
			iter.hasNext();) {
			SQLStatementDefault statement = (SQLStatementDefault)iter.next();
			statements = statements + statement.getSQL() + "\n";
		}
		mirTrigger.setSemantics(statements);
		
		// Add general information
		mirTrigger.setTriggerType(importActionTriggerType(trigger.getActionTime()));
		// The update, insert and delete flags are copied one to one.
		mirTrigger.setFireOnUpdate(trigger.isUpdateType());
		mirTrigger.setFireOnInsert(trigger.isInsertType());
		mirTrigger.setFireOnDelete(trigger.isDeleteType());
		
		// Finally, add this trigger to the subject
		mirTrigger.getDataPackage();
		// A trigger whose subject table or view was not imported is attached to no classifier, but
		// it is still owned by its schema.
		MIRModelObject mirClassifier = (MIRModelObject)
			mappingIBMtoMIR.get(trigger.getSubjectTable());
		if (mirClassifier instanceof MIRClass) {
			MIRClass mirEntity = (MIRClass)mirClassifier;
			mirEntity.addOperation(mirTrigger);
		}
		else if (mirClassifier instanceof MIRSQLViewEntity) {
			MIRSQLViewEntity mirSQLViewEntity = (MIRSQLViewEntity)mirClassifier;
			mirSQLViewEntity.addOperation(mirTrigger);
		}
		MIRDatabaseSchema mirDatabaseSchema = (MIRDatabaseSchema)mappingIBMtoMIR.get(trigger.getSchema());
		setOwner(mirDatabaseSchema, mirTrigger);
	}
	
	/**
	 * Sets the sort order for a single index member for the given IBM
	 * index member
	 */
	private void setIndexMemberOrderType(MIRIndexMember mirIndexMember,
		IndexMember indexMember) throws MIRException {
		// ASC maps to 1, DESC to 2 and RANDOM to 3; every other increment type maps to 0.
		if (indexMember.getIncrementType() == IncrementType.ASC_LITERAL) {
			mirIndexMember.setSortOrder((byte) 1);
		}
		else if (indexMember.getIncrementType() == IncrementType.DESC_LITERAL) {
			mirIndexMember.setSortOrder((byte) 2);			
		}
		else if (indexMember.getIncrementType() == IncrementType.RANDOM_LITERAL) {
			mirIndexMember.setSortOrder((byte) 3);			
		}
		else {
			mirIndexMember.setSortOrder((byte) 0);
		}
	}

	/**
	 * Imports all indices defined on a table
	 */
	private void importTableIndex(Table table, MIRClass mirClass) throws Exception {
		for (Iterator iter = table.getIndex().iterator(); iter.hasNext();) {
			Index index = (Index)iter.next();
			// An index with neither key members nor included members is warned about and skipped.
			if ((index.getMembers().size() == 0) && (index.getIncludedMembers().size() == 0)) {
				MBC_RDA.WRN_EMPTY_INDEX.log(logger,
					getDisplayName(index),getDisplayName(table));
				continue;
			}
			MIRIndex mirIndex = new MIRIndex();
			setCommon(mirIndex, index);
			mirIndex.setClustered(index.isClustered());
			mirIndex.setUnique(index.isUnique());
			// An index with no schema gets no owner. A schema that is not in the map is reported
			// as an error.
			Schema schema = index.getSchema();
			if (null != schema) {
				MIRDatabaseSchema mirDatabaseSchema = (MIRDatabaseSchema)mappingIBMtoMIR.get(schema);
				if (null == mirDatabaseSchema) {
					MBC_RDA.ERR_COULD_NOT_FIND_INDEX_SCHEMA.log(logger,
						getDisplayName(schema),getDisplayName(index));
				}
				else {
					setOwner(mirDatabaseSchema, mirIndex);
				}
			}
			// Only column members become index members. Expression members are skipped, but the
			// position still comes from the loop index. Members [column A, expression, column B]
			// therefore give positions 0 and 2. Included members never become index members.
			int count = index.getMembers().size();
			for (int i = 0; i < count; i++) {
				IndexMember indexMember = (IndexMember)index.getMembers().get(i);
				if (indexMember.getExpression() == null) {
					Column column = indexMember.getColumn();
					MIRAttribute mirAttribute = (MIRAttribute)mappingIBMtoMIR.get(column);
					if (null == mirAttribute) {
						MBC_RDA.ERR_COULD_NOT_FIND_INDEX_COLUMN.log(logger,
							getDisplayName(column),getDisplayName(index));
					}
					MIRIndexMember mirIndexMember = new MIRIndexMember();
					setCommon(mirIndexMember, indexMember);
					mirIndexMember.setPosition((short)i);
					setIndexMemberOrderType(mirIndexMember, indexMember);
					mirIndexMember.addAttribute(mirAttribute);
					mirIndex.addIndexMember(mirIndexMember);
				}
			}
			mirClass.addIndex(mirIndex);
			// An index that has only included members is added, reported as an error, and then
			// deleted.
			if (index.getIncludedMembers().size() > 0) {
				if (0 == count)	{
					MBC_RDA.ERR_INDEX_INCLUDED_MEMBERS.log(logger, getDisplayName(index));
					mirIndex.delete();
				}
			}
		}
	}
	
	private void importViewDependencies() {
		// Each view's DerivedTable is found through the reverse map that setCommon fills.
		Iterator<MIRSQLViewEntity> iterSQLViews = views.iterator();
		while (iterSQLViews.hasNext()) {
			MIRSQLViewEntity mirSQLViewEntity = iterSQLViews.next();
			DerivedTable sqlView = (DerivedTable)mappingMIRtoIBM.get(mirSQLViewEntity);
			for (Iterator iter = sqlView.getDependencies().iterator(); iter.hasNext();) {
				Dependency dependency = (Dependency)iter.next();
				EObject targetEnd = dependency.getTargetEnd();
				MIRObject targetMIRObjectEnd = null;
				MIRClassifier mirClassifier = null;
				// Only dependencies whose target is an imported table or view create an
				// association. Every other target is ignored.
				if (targetEnd != null && targetEnd instanceof Table) {
					targetMIRObjectEnd = (MIRObject)mappingIBMtoMIR.get(targetEnd);
				}
				if (targetMIRObjectEnd != null && targetMIRObjectEnd instanceof MIRClassifier) {
					mirClassifier = (MIRClassifier)targetMIRObjectEnd;
					MIRSQLViewAssociation association = new MIRSQLViewAssociation();
					setCommon(association, dependency);
					// The association is registered so that importDiagram can map a dependency
					// edge back to it.
					mappingIBMtoMIR.put(dependency, association);
					mirSQLViewEntity.getNamespace().addNamespaceElementUniqueName(association);
					association.addSourceClassifier(mirClassifier);
					association.addDestinationSQLViewEntity(mirSQLViewEntity);
					// The sequence number is read after the view is added as the destination, so
					// it starts at 1: a view's first dependency gets 1 and its second gets 2.
					association.setSQLTableSequence((short)mirSQLViewEntity.getDestinationOfSQLViewAssociationCount());
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private MIRClassDiagram importDiagram(DataDiagram ddiagram) {
		MIRClassDiagram diagram = new MIRClassDiagram();
		setCommon(diagram, ddiagram);
		mappingIBMtoMIR.put(ddiagram, diagram);
		diagrams.add(ddiagram);
        // A notation value that is not listed keeps the diagram's default notation.
        DataDiagramNotation notation = ddiagram.getNotation();
        // Crow's foot notation is 1, all others map to 0
        if(notation.equals(DataDiagramNotation.UML_LITERAL)) {
        	diagram.setNotation((byte) 0);
        } else
        if(notation.equals(DataDiagramNotation.IDEF1X_LITERAL)) {
        	diagram.setNotation((byte) 0);
        } else
        if(notation.equals(DataDiagramNotation.IE_CROW_FOOT_LITERAL)) {
        	diagram.setNotation((byte) 1);
        } else
        if (notation.equals(DataDiagramNotation.DEPENDENCY_LITERAL)) {
        	diagram.setNotation((byte) 0);
        }
        // Free shapes and connector edges share one counter across both loops, so their ids run 0,
        // 1, 2 and so on in the order they are created.
        int shapeId = 0;
		for (Iterator iter = ddiagram.getChildren().iterator(); iter.hasNext();) {
			Node node = (Node)iter.next();
			// Nodes for imported tables and views become projections; a node whose element was not
			// imported is dropped. Any other node becomes a free shape if DiagramImport accepts
			// its type, and is registered so connector edges can find it.
			EObject modelElement = node.getElement();
			if ((modelElement != null) &&
				((modelElement instanceof BaseTable) ||
				 (modelElement instanceof OracleExternalTable)))
			{
				MIRClass mirClass = (MIRClass)mappingIBMtoMIR.get(modelElement);
				if (mirClass != null) {
					importDiagramNode(node, ddiagram, diagram, mirClass);
				}
			}
			else if ((modelElement != null) && (modelElement instanceof DerivedTable)) {
				MIRSQLViewEntity mirSQLViewEntity  = (MIRSQLViewEntity )mappingIBMtoMIR.get(modelElement);
				if (mirSQLViewEntity != null) {
					importDiagramNode(node, ddiagram, diagram, mirSQLViewEntity);
				}
			}
			else {
				if (DiagramImport.isImportableShape(node.getType())) {
					MIRShape shape = DiagramImport.createDiagramShape(node,
						ddiagram, diagram, shapeId);
					if (shape != null) {
						((HashMap)mappingIBMtoMIR).put(node, shape);
						shapeId = shapeId + 1;
					}
				}
			}
		}
		// Edges are handled after all nodes, because they resolve their ends through the
		// projections and shapes registered in the node loop.
		for (Iterator iter = ddiagram.getEdges().iterator(); iter.hasNext();) {
			Edge edge = (Edge)iter.next();
			EObject modelElement = edge.getElement();
			if ((modelElement != null) && modelElement instanceof Dependency) {
				MIRSQLViewAssociation association = (MIRSQLViewAssociation)
					mappingIBMtoMIR.get(modelElement);
				if (association != null) {
					importDiagramEdge(edge, ddiagram, diagram, (MIRModelElement)association);
				}
			}
			else if ((modelElement != null) && modelElement instanceof ForeignKey) {
				MIRForeignKey mirForeignKey = (MIRForeignKey)
					mappingIBMtoMIR.get(modelElement);
				if (mirForeignKey != null) {
					// A foreign-key edge is drawn for the association that owns the key's role,
					// not for the key itself.
					importDiagramEdge(edge, ddiagram, diagram, (MIRModelElement)mirForeignKey.getAssociationRole().getAssociation());
				}
			}
			else
			if (DiagramImport.isImportableShape(edge.getType())) {
				// Any other edge becomes a connector shape only when both ends are nodes already
				// mapped to presentation elements.
				View sourceEdge = edge.getSource();
				View targetEdge = edge.getTarget();
				if (sourceEdge != null && targetEdge != null && sourceEdge instanceof Node && targetEdge instanceof Node) {
					MIRObject mirObject1 = (MIRObject)mappingIBMtoMIR.get(sourceEdge);
					MIRObject mirObject2 = (MIRObject)mappingIBMtoMIR.get(targetEdge);
					if (mirObject1 != null && mirObject1 instanceof MIRPresentationElement && mirObject2 != null && mirObject2 instanceof MIRPresentationElement) {
						MIRShape sh = DiagramImport.createDiagramShape(edge, ddiagram, diagram, shapeId, (MIRPresentationElement)mirObject1, (MIRPresentationElement)mirObject2);
						if (sh != null) {
							((HashMap)mappingIBMtoMIR).put(edge, sh);
							shapeId = shapeId + 1;
						}
					}
				}
			}
		}
		return diagram;
	}
	
	@SuppressWarnings("unchecked")
	private void importDiagramNode(Node node,
		DataDiagram ddiagram,
		MIRClassDiagram diagram,
		MIRModelElement mirModelElement)
	{
		// The model element is added to the diagram only once, even when several nodes show it.
		// Each node still gets its own projection.
		if (!diagram.containsModelElement(mirModelElement)) {
			diagram.addModelElement(mirModelElement);
		}
		MIRProjection projection = new MIRProjection();
		diagram.addPresentationElement(projection);
		projection.addSubjectModelObject(mirModelElement);
		((HashMap)mappingIBMtoMIR).put(node, projection);
		Iterator styleIterator = node.getStyles().iterator();
		while (styleIterator.hasNext()) {
			Style style = (Style)styleIterator.next();
			DiagramImport.importStyle(projection, style);
		}
		// The flags build up in order. A visible key compartment adds 4 and a visible column
		// compartment adds 0x10, and either adds 8. Both visible gives 0x1C; the column
		// compartment alone gives 0x18.
		int displayOptions = 0;
		if (DiagramImport.isVisibleCompartment(node, "Key.Compartment")) {
			displayOptions = displayOptions | 4;
		}
		if (DiagramImport.isVisibleCompartment(node, "Column.Compartment")) {
			displayOptions = displayOptions | 0x10;
		}
		if ((displayOptions & 0x14) > 0) {
			// A visible key or column compartment also sets flag 8
			displayOptions = displayOptions | 8;
		}
		if (DiagramImport.isVisibleAttributeCompartment(node, "showDataType")) {
			displayOptions = displayOptions | 0x100000;
		}
		if (DiagramImport.isVisibleAttributeCompartment(node, "showNullable")) {
			displayOptions = displayOptions | 0x400000;
		}
		if (DiagramImport.isVisibleAttributeCompartment(node, "showForeignKey")) {
			displayOptions = displayOptions | 0x800000;
		}
		projection.setDisplayOptions(displayOptions);
		LayoutConstraint layoutConstraint = node.getLayoutConstraint();
		// Width and height are set first, because the MIR position is the node's centre: if the
		// bounds x converts to 100 pixels and the width is 200, X becomes 200. A node without
		// Bounds keeps the default geometry.
		if ((layoutConstraint != null) && layoutConstraint instanceof Bounds) {
			Bounds bounds = (Bounds)layoutConstraint;
			DiagramImport.setWidth(bounds, ddiagram, projection, (byte) 2);
			DiagramImport.setHeight(bounds, ddiagram, projection, (byte) 2);
			projection.setX(DiagramImport
				.getPixelValue(ddiagram,bounds.getX())
				+ projection.getWidth() / 2);
			projection.setY(DiagramImport
				.getPixelValue(ddiagram,bounds.getY())
				+ projection.getHeight() / 2);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void importDiagramEdge(Edge edge,
			DataDiagram ddiagram,
			MIRClassDiagram diagram,
			MIRModelElement mirModelElement)
		{
		if (!diagram.containsModelElement(mirModelElement)) {
			diagram.addModelElement(mirModelElement);
		}
		MIRRelationshipProjection projection = null;
		MIRRelationshipProjection foreignKeyRoleProjection = null;
		MIRRelationshipProjection primaryKeyRoleProjection = null; 
		// element type 27: SQL view association, 17: foreign key
		if (mirModelElement.getElementType() == 27) {
			projection = new MIRRelationshipProjection();
		}
		else if (mirModelElement.getElementType() == 17) {
			projection = new MIRRelationshipProjection();
			ForeignKey sqlForeignKey = (ForeignKey)edge.getElement();
			MIRForeignKey mirForeignKey =  (MIRForeignKey)mappingIBMtoMIR.get(sqlForeignKey);
			MIRAssociationRole foreignKeyAssociationRole = mirForeignKey.getAssociationRole();
			MIRAssociationRole primaryKeyAssociationRole = MIRBridgeLib
				.findReverseRole(foreignKeyAssociationRole);
			foreignKeyRoleProjection = new MIRRelationshipProjection();
			foreignKeyRoleProjection.addSubjectModelObject(primaryKeyAssociationRole);
			primaryKeyRoleProjection = new MIRRelationshipProjection();
			primaryKeyRoleProjection.addSubjectModelObject(foreignKeyAssociationRole);
			diagram.addPresentationElement(foreignKeyRoleProjection);
			diagram.addPresentationElement(primaryKeyRoleProjection);
		}
		diagram.addPresentationElement(projection);
		assert(projection != null);
		projection.addSubjectModelObject(mirModelElement);
		Iterator styleIterator = edge.getStyles().iterator();
		while (styleIterator.hasNext()) {
			Style style = (Style)styleIterator.next();
			DiagramImport.importStyle(projection, style);
		}
		// Visible parts add flags. The name label adds 2, the child role name 0x10 and the parent
		// role name 8. Name label plus child role name gives 0x12.
		int displayOptions = 0;
		if (DiagramImport.isVisibleCompartment(edge, "ForeignKey.Name.Label")) {
			displayOptions = displayOptions | 2;
		}
		if (DiagramImport.isVisibleCompartment(edge, "Child.RoleName")) {
			displayOptions = displayOptions | 0x10;
		}
		if (DiagramImport.isVisibleCompartment(edge, "Parent.RoleName")) {
			displayOptions = displayOptions | 8;
		}
		projection.setDisplayOptions(displayOptions);
		// Bendpoints are relative, so they are converted against the source node's projection,
		// which importDiagramNode registered.
		Node sourceNode = (Node)edge.getSource();
		MIRProjection sourceMIRProjection = (MIRProjection)mappingIBMtoMIR.get(sourceNode);
		List points = DiagramImport.getBendpoints(edge);
		if (mirModelElement.getElementType() == 17) {
		   List down = new ArrayList();
		   List up = new ArrayList();
		   Point2D labelLocation = null;
		   // The bendpoint path is split at a label point into two half-lines. "up" runs back
		   // toward the first point and goes to foreignKeyRoleProjection; "down" runs toward the
		   // last point and goes to primaryKeyRoleProjection. With two points at (0,0) and
		   // (100,40), the label is (50,20), up is [(50,20),(50,20),(0,0)] and down is
		   // [(50,20),(50,20),(100,40)].
		   if (points.size() == 2) {
			   Point2D labelPoint;
			   RelativeBendpoint p1  = (RelativeBendpoint)points.get(0);
			   RelativeBendpoint p2  = (RelativeBendpoint)points.get(1);
			   Point2D pp1 = DiagramImport.convertBendPoint(p1, ddiagram, sourceMIRProjection);
			   Point2D pp2 = DiagramImport.convertBendPoint(p2, ddiagram, sourceMIRProjection);
			   labelPoint = new Point2D((pp1.getX() + pp2.getX()) / 2, (pp1.getY() + pp2.getY()) / 2);
			   labelLocation = labelPoint;
			   down.add(labelPoint);
			   down.add(labelPoint);
			   down.add(pp2);
			   up.add(labelPoint);
			   up.add(labelPoint);
			   up.add(pp1);
		   }
		   else if(points.size() == 3)	{
			   Point2D labelPoint;
			   RelativeBendpoint p1  = (RelativeBendpoint)points.get(0);
			   RelativeBendpoint p2  = (RelativeBendpoint)points.get(1);
			   RelativeBendpoint p3  = (RelativeBendpoint)points.get(2);
			   Point2D pp1 = DiagramImport.convertBendPoint(p1, ddiagram, sourceMIRProjection);
			   Point2D pp2 = DiagramImport.convertBendPoint(p2, ddiagram, sourceMIRProjection);
			   Point2D pp3 = DiagramImport.convertBendPoint(p3, ddiagram, sourceMIRProjection);
			   labelPoint = pp2;
			   labelLocation = labelPoint;
			   down.add(labelPoint);
			   down.add(pp2);
			   down.add(pp3);
			   up.add(labelPoint);
			   up.add(pp2);
			   up.add(pp1);
		   }
		   else if(points.size() == 4) {
			   Point2D labelPoint;
			   RelativeBendpoint p1  = (RelativeBendpoint)points.get(0);
			   RelativeBendpoint p2  = (RelativeBendpoint)points.get(1);
			   RelativeBendpoint p3  = (RelativeBendpoint)points.get(2);
			   RelativeBendpoint p4  = (RelativeBendpoint)points.get(3);
			   Point2D pp1 = DiagramImport.convertBendPoint(p1, ddiagram, sourceMIRProjection);
			   Point2D pp2 = DiagramImport.convertBendPoint(p2, ddiagram, sourceMIRProjection);
			   Point2D pp3 = DiagramImport.convertBendPoint(p3, ddiagram, sourceMIRProjection);
			   Point2D pp4 = DiagramImport.convertBendPoint(p4, ddiagram, sourceMIRProjection);
			   labelPoint = new Point2D((pp2.getX() + pp3.getX()) / 2, (pp2.getY() + pp3.getY()) / 2);
			   labelLocation = labelPoint;
			   down.add(labelPoint);
			   down.add(pp3);
			   down.add(pp4);
			   up.add(labelPoint);
			   up.add(pp2);
			   up.add(pp1);
		   }
		   else if (points.size() == 5 && edge.getSource() == edge.getTarget()) {
			   Point2D labelPoint;
			   RelativeBendpoint p1  = (RelativeBendpoint)points.get(0);
			   RelativeBendpoint p2  = (RelativeBendpoint)points.get(1);
			   RelativeBendpoint p3  = (RelativeBendpoint)points.get(2);
			   RelativeBendpoint p4  = (RelativeBendpoint)points.get(3);
			   RelativeBendpoint p5  = (RelativeBendpoint)points.get(4);
			   Point2D pp1 = DiagramImport.convertBendPoint(p1, ddiagram, sourceMIRProjection);
			   Point2D pp2 = DiagramImport.convertBendPoint(p2, ddiagram, sourceMIRProjection);
			   Point2D pp3 = DiagramImport.convertBendPoint(p3, ddiagram, sourceMIRProjection);
			   Point2D pp4 = DiagramImport.convertBendPoint(p4, ddiagram, sourceMIRProjection);
			   Point2D pp5 = DiagramImport.convertBendPoint(p5, ddiagram, sourceMIRProjection);
			   labelPoint = new Point2D((pp3.getX() + pp4.getX()) / 2, (pp3.getY() + pp4.getY()) / 2);
			   labelLocation = labelPoint;
			   down.add(labelPoint);
			   down.add(pp4);
			   down.add(pp5);
			   up.add(labelPoint);
			   up.add(pp3);
			   up.add(pp2);
			   up.add(pp1);
		   }
		   else if (points.size() >= 5) {
			   Point2D labelPoint;
			   RelativeBendpoint p1  = (RelativeBendpoint)points.get(0);
			   RelativeBendpoint p2  = (RelativeBendpoint)points.get(1);
			   RelativeBendpoint p3  = (RelativeBendpoint)points.get(2);
			   RelativeBendpoint p4  = (RelativeBendpoint)points.get(3);
			   RelativeBendpoint p5  = (RelativeBendpoint)points.get(points.size() - 1);
			   Point2D pp1 = DiagramImport.convertBendPoint(p1, ddiagram, sourceMIRProjection);
			   Point2D pp2 = DiagramImport.convertBendPoint(p2, ddiagram, sourceMIRProjection);
			   Point2D pp3 = DiagramImport.convertBendPoint(p3, ddiagram, sourceMIRProjection);
			   Point2D pp4 = DiagramImport.convertBendPoint(p4, ddiagram, sourceMIRProjection);
			   Point2D pp5 = DiagramImport.convertBendPoint(p5, ddiagram, sourceMIRProjection);
			   labelPoint = new Point2D((pp3.getX() + pp4.getX()) / 2, (pp3.getY() + pp4.getY()) / 2);
			   labelLocation = labelPoint;
			   down.add(labelPoint);
			   down.add(pp4);
			   down.add(pp5);
			   up.add(labelPoint);
			   up.add(pp3);
			   up.add(pp2);
			   up.add(pp1);
		   }
		   else if (points.size() < 2) {
			   // Not enough points to lay out the edge
		   }
		   assert(foreignKeyRoleProjection != null);
		   assert(primaryKeyRoleProjection != null);
		   foreignKeyRoleProjection.setLinePoints(Point2D.encodeLinePoints(up));
		   primaryKeyRoleProjection.setLinePoints(Point2D.encodeLinePoints(down));
		   // With fewer than two points, both half-lines are empty and the label position is left
		   // unset.
		   if (labelLocation != null) {
			   projection.setX(labelLocation.getX());
			   projection.setY(labelLocation.getY());
		   }
		}
		// A view association is drawn as a single line with the bendpoints in reverse order. Two
		// points give [last, midpoint, first]. Three give them reversed, with the middle point as
		// the label. Four or more give last, third, second and first, with the label between the
		// third and second points, and any points in between dropped.
		if (mirModelElement.getElementType() == 27) {
		   Point2D labelLocation = null;
		   List down = new ArrayList();
		   if (points.size() == 2) {
			   Point2D labelPoint;
			   RelativeBendpoint p1  = (RelativeBendpoint)points.get(1);
			   RelativeBendpoint p2  = (RelativeBendpoint)points.get(0);
			   Point2D pp1 = DiagramImport.convertBendPoint(p1, ddiagram, sourceMIRProjection);
			   Point2D pp2 = DiagramImport.convertBendPoint(p2, ddiagram, sourceMIRProjection);
			   labelPoint = new Point2D((pp1.getX() + pp2.getX()) / 2, (pp1.getY() + pp2.getY()) / 2);
			   labelLocation = labelPoint;
			   down.add(pp1);
			   down.add(labelPoint);
			   down.add(pp2);
			}
			else if(points.size() == 3) {
			   Point2D labelPoint;
			   RelativeBendpoint p1  = (RelativeBendpoint)points.get(2);
			   RelativeBendpoint p2  = (RelativeBendpoint)points.get(1);
			   RelativeBendpoint p3  = (RelativeBendpoint)points.get(0);
			   Point2D pp1 = DiagramImport.convertBendPoint(p1, ddiagram, sourceMIRProjection);
			   Point2D pp2 = DiagramImport.convertBendPoint(p2, ddiagram, sourceMIRProjection);
			   Point2D pp3 = DiagramImport.convertBendPoint(p3, ddiagram, sourceMIRProjection);
			   labelPoint = pp2;
			   labelLocation = labelPoint;
			   down.add(pp1);
			   down.add(pp2);
			   down.add(pp3);
			}
			else if(points.size() >= 4) {
				Point2D labelPoint;
				RelativeBendpoint p1  = (RelativeBendpoint)points.get(points.size() - 1);
				RelativeBendpoint p2  = (RelativeBendpoint)points.get(2);
				RelativeBendpoint p3  = (RelativeBendpoint)points.get(1);
				RelativeBendpoint p4  = (RelativeBendpoint)points.get(0);
				Point2D pp1 = DiagramImport.convertBendPoint(p1, ddiagram, sourceMIRProjection);
				Point2D pp2 = DiagramImport.convertBendPoint(p2, ddiagram, sourceMIRProjection);
				Point2D pp3 = DiagramImport.convertBendPoint(p3, ddiagram, sourceMIRProjection);
				Point2D pp4 = DiagramImport.convertBendPoint(p4, ddiagram, sourceMIRProjection);
				labelPoint = new Point2D((pp2.getX() + pp3.getX()) / 2, (pp2.getY() + pp3.getY()) / 2);
				labelLocation = labelPoint;
				down.add(pp1);
				down.add(pp2);
				down.add(pp3);
				down.add(pp4);
			}
			else if (points.size() < 2) {
				// Not enough points to lay out the edge
			}
			projection.setLinePoints(Point2D.encodeLinePoints(down));
			if (labelLocation != null) {
				   projection.setX(labelLocation.getX());
				   projection.setY(labelLocation.getY());
			}
		}
	}
	
	public MIRStoreModel importPhysicalModel(
		String fileName,
		MIRMetadataOrigin metadataOrigin,
		String propertyString) throws Exception {
		// The modeling API must be initialised before the resource set is created and the file is
		// loaded.
		Common.initAPI();
		File f = new File(fileName);
		// Load resource into memory
		URI uri = URI.createFileURI(f.getAbsolutePath());
		resourceSet = Common.createResourceSet();
		MBC_RDA.STS_LOADING_FILE.log(logger,fileName);
        resource = Common.loadResource(uri,resourceSet,true);
        // Derive the default model name from the file name
        String modelName = f.getName();
        // The default name is the file name with its first ".dbm" removed, matched
        // case-sensitively: "sales.dbm" gives "sales". It is used only when the database leaves
        // the model unnamed.
        modelName = modelName.replaceFirst("\\.dbm","");
        // Create the new model. For a single file, only one model
        // will be used to contain the total results of the import.
		model = new MIRStoreModel();
		model.setDesignLevel((byte) 2);
		model.setStoreType((byte) 0);
		// Get the root object for this file-set, the database object.
		// Then load the model object information.
		Database database = (Database)Common.getRootObject(resource);
		// If the resource has no Database root, the model is left without content, but it still
		// goes through post-processing and receives its metadata origin.
		if (database != null) {
			importDatabase(database);
		}
		// Post-processing. Analyze all dimensional components which like measures,
		// dimension classes and fact tables which were identified
		DimensionalModelImport dmi = new DimensionalModelImport(model, mappingIBMtoMIR);
		// Table-level dimensional properties are imported for every classifier before any
		// column-level ones.
		for (Iterator iter = dimensionalClassifiers.iterator(); iter.hasNext();) {
			Table sqlTable = (Table)iter.next();
			dmi.importDimensionalProperties(sqlTable);
		}
		for (Iterator iter = dimensionalClassifiers.iterator(); iter.hasNext();) {
			Table sqlTable = (Table)iter.next();
			for (Iterator iterColumn = sqlTable.getColumns().iterator(); iterColumn.hasNext();) {
				Column sqlColumn = (Column)iterColumn.next();
				dmi.importDimensionalProperties(sqlTable, sqlColumn);
			}
		}
		MBC_RDA.RDA_I_POST_PROCESSING.log(logger);
		// Each imported diagram is post-processed with the caller's property string.
		for (DataDiagram diagram : diagrams) {
			DiagramImport.processDiagram(diagram, (MIRClassDiagram)mappingIBMtoMIR.get(diagram), propertyString);
		}
        MBC_RDA.STS_PROCESSING_DATATYPES.log(logger);
        // Types are factorized only after every derived type has been created, including the
        // per-column copies from importPredefinedDataType.
        MIRTypeLib.factorizeTypes(model);
        SQLViewParser.processSqlViewAssociations
	        (logger, model, false, false, false, 0, 0);
		metadataOrigin.setFormatName("DBM");
		metadataOrigin.setFormatVersion("");
		metadataOrigin.setSource(fileName);
		metadataOrigin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
		metadataOrigin.setProfileId(ProfileIds.DATA_MODELING__BUSINESS);
		model.addMetadataOrigin(metadataOrigin);
		// The database name set by setCommon comes first. Failing that, the file name is used,
		// with an upper-case physical name ("sales" gives "SALES"). The last fallback is
		// "Unknown".
		if (model.getName().isEmpty()) {
			if (!modelName.isEmpty()) {
				model.setName(modelName);
				model.setPhysicalName(modelName.toUpperCase());
			} else {
				model.setName("Unknown");
			}
		}

		MIRBridgeLib.setModelModificationTime(model, new File[]{f});
		// Check for any unexpected null objects in maps
		MIRModelFix modelFix = new MIRModelFix(logger);
		// Cleanup runs last, so it sees every object that the earlier steps created.
		modelFix.deleteInvalidObjects(model);

		return model;
	}

	/**
	 * Initializes the API and reports success.
	 */
	public boolean test() {
		// Only initialises the API. It returns true whenever initAPI does not throw.
		Common.initAPI();
		return true;
	}
	
}
