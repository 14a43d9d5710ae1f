/*
 * Reads the foreign keys of every table in the model to choose fact tables, then adds one new
 * schema package and fills it with dimensions, feature maps and joins in a single pass over the
 * tables. The tables are gathered once by depth traversal and that order decides the order of the
 * dimensions and joins in the package. join() builds each join, and MIRRelationalLib and
 * MIRBridgeLib resolve the referred columns and their names. No state is kept between calls, so
 * each call adds a further package.
 */
package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Forward engineers the tables of a relational model into OLAP dimensions (package "ROLAP"): a
 * fact table gives a dimension of measures (its numeric columns), any other table a dimension of
 * attributes; each maps from its table. Facts are the tables named, or with autodetection the
 * tables that have foreign keys and that no foreign key refers to; with dimensionTables every other
 * table becomes a dimension, else only the tables the facts refer to. Each foreign key becomes a join
 * of its table (left, many) and the table it refers to (right, one), equating the key's columns.
 */
public class MIRRolapLib
{
	/**
	 * Throws before changing the model when no table is a fact and dimensionTables is off. With
	 * dimensionTables on and no facts found, it still adds an empty-of-facts package holding every
	 * table as a dimension.
	 */
	public void forwardEngineerROLAPObjects(MIRStoreModel model, boolean createDimensions, boolean createMeasures, boolean autodetectStarSchema, String factTables,
		boolean dimensionTables, boolean hasCubes, boolean canAllowDocumentEnhancements, boolean verbose, MIRLogger logger) throws MIRException
	{
		List<MIRClass> tables = MIRReportingLib.collect(model, MIRClass.class);
		// Only foreign keys whose candidate key resolves count here, in the fact choice below and
		// for joins.
		Set<MIRClass> referenced = new HashSet<MIRClass>();
		Set<MIRClass> referencing = new HashSet<MIRClass>();
		for (MIRClass table : tables)
		{
			for (MIRKey key : table.getKeys())
			{
				if (key instanceof MIRForeignKey && ((MIRForeignKey) key).getCandidateKey() != null)
				{
					referencing.add(table);
					referenced.add(((MIRForeignKey) key).getCandidateKey().getAssociatedClass());
				}
			}
		}
		Set<String> named = new HashSet<String>();
		// Names are split on ";", trimmed and lowercased, with empty pieces dropped, so "
		// Sales;dbo.Orders;" gives {"sales", "dbo.orders"} and a null list gives none.
		for (String name : (factTables == null ? "" : factTables).split(";"))
		{
			if (!name.trim().isEmpty())
			{
				named.add(name.trim().toLowerCase());
			}
		}
		Set<MIRClass> facts = new LinkedHashSet<MIRClass>();
		for (MIRClass table : tables)
		{
			// A table ORDERS under a parent named DBO is matched by "orders" or "dbo.orders", in
			// any case.
			String qualified = (table.getParent() == null ? "" : table.getParent().getName() + ".") + table.getName();
			// && binds before ||, so autodetection adds only tables that refer to another and that
			// nothing refers to. If ORDERS refers to CUSTOMERS, ORDERS is a fact and CUSTOMERS is
			// not.
			if (named.contains(table.getName().toLowerCase()) || named.contains(qualified.toLowerCase())
				|| autodetectStarSchema && referencing.contains(table) && !referenced.contains(table))
			{
				facts.add(table);
			}
		}
		// When dimensionTables is off, these are the only non-fact tables that become dimensions.
		Set<MIRClass> referencedByFacts = new HashSet<MIRClass>();
		for (MIRClass table : facts)
		{
			for (MIRKey key : table.getKeys())
			{
				if (key instanceof MIRForeignKey && ((MIRForeignKey) key).getCandidateKey() != null)
				{
					referencedByFacts.add(((MIRForeignKey) key).getCandidateKey().getAssociatedClass());
				}
			}
		}
		if (facts.isEmpty() && !dimensionTables)
		{
			throw new MIRException("No fact table found to forward engineer OLAP dimensions from");
		}
		MIROlapSchema schema = new MIROlapSchema();
		schema.setName("ROLAP");
		model.addDataPackage(schema);
		for (MIRClass table : tables)
		{
			boolean fact = facts.contains(table);
			// A fact table depends only on createMeasures, even when another fact refers to it.
			// Any other table needs createDimensions together with dimensionTables or a reference
			// from a fact.
			if (fact ? createMeasures : createDimensions && (dimensionTables || referencedByFacts.contains(table)))
			{
				MIRDimension dimension = new MIRDimension();
				dimension.setName(table.getName());
				schema.addNamespaceElement(dimension);
				MIRClassifierMap map = new MIRClassifierMap();
				map.addSourceClassifier(table);
				map.addDestinationClassifier(dimension);
				dimension.addClassifierMap(map);
				for (MIRFeature column : table.<MIRFeature> getFeatureByPosition())
				{
					// In a fact only typed numeric columns become measures, so untyped or text
					// columns are left out.
					if (fact && (column.getType() == null || !MIRBaseTypeList.isMIRNumeric(column.getType().getDataType())))
					{
						continue;
					}
					MIRDimensionAttribute attribute = fact ? new MIRMeasure() : new MIRDimensionAttribute();
					attribute.setName(column.getName());
					// The column's position is kept, so gaps can remain. Columns at 0, 1 and 2
					// with 1 a VARCHAR give measures at 0 and 2.
					attribute.setPosition(column.getPosition());
					attribute.addType(column.getType());
					dimension.addFeature(attribute);
					MIRFeatureMap featureMap = new MIRFeatureMap();
					featureMap.setName(column.getName());
					featureMap.addSourceFeature(column);
					featureMap.addDestinationFeature(attribute);
					map.addFeatureMap(featureMap);
				}
				if (verbose)
				{
					BLIB.DBG_DEBUG.log(logger, (fact ? "Fact " : "Dimension ") + table.getName() + " forward engineered");
				}
			}
			// Joins are made for every table's resolved foreign keys, whether or not that table or
			// the one it refers to became a dimension.
			for (MIRKey key : table.getKeys())
			{
				if (key instanceof MIRForeignKey && ((MIRForeignKey) key).getCandidateKey() != null)
				{
					schema.addNamespaceElement(join(table, (MIRForeignKey) key));
				}
			}
		}
	}

	/**
	 * The classifier map has both tables as sources. The one condition gets a feature map whose
	 * sources are the column pairs and whose operation is their equality text.
	 */
	private static MIRJoin join(MIRClass table, MIRForeignKey fk)
	{
		MIRJoin join = new MIRJoin();
		join.setName(fk.getName());
		MIRClassifierMap map = new MIRClassifierMap();
		map.addSourceClassifier(table);
		map.addSourceClassifier(fk.getCandidateKey().getAssociatedClass());
		map.addDestinationClassifier(join);
		join.addClassifierMap(map);
		MIRJoinRole left = new MIRJoinRole(), right = new MIRJoinRole();
		left.setLeft(true);
		left.setMultiplicity("1..*");
		left.addClassifier(table);
		right.setMultiplicity("1");
		right.addClassifier(fk.getCandidateKey().getAssociatedClass());
		join.addJoinRole(left);
		join.addJoinRole(right);
		MIRCondition condition = new MIRCondition();
		condition.setName("Condition");
		join.addFeature(condition);
		MIRFeatureMap featureMap = new MIRFeatureMap();
		featureMap.addDestinationFeature(condition);
		map.addFeatureMap(featureMap);
		StringBuilder operation = new StringBuilder();
		for (MIRAttribute column : fk.getAttributes())
		{
			MIRAttribute referred = MIRRelationalLib.getParentAttribute(column, fk);
			// A column whose referred column is not found is left out of both the sources and the
			// text.
			if (referred != null)
			{
				featureMap.addSourceFeature(column);
				featureMap.addSourceFeature(referred);
				// Pairs are joined with " AND ", giving q(A1) = q(B1) AND q(A2) = q(B2) from the
				// qualified names.
				operation.append(operation.length() > 0 ? " AND " : "").append(MIRBridgeLib.getQualifiedName(column)).append(" = ")
					.append(MIRBridgeLib.getQualifiedName(referred));
			}
		}
		// The operation is empty when no column pair resolves.
		featureMap.setOperation(operation.toString());
		return join;
	}
}
