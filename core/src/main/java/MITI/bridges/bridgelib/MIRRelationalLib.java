package MITI.bridges.bridgelib;

import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRStoreModel;

import java.util.ArrayList;
import java.util.List;

/** Relational rules of a model: which parent column a foreign key column refers to, and external tables read from files. */
public class MIRRelationalLib
{
	/** Records that the foreign key's child column refers to the parent column; with replace, an earlier record of the child in that key goes first. */
	public static MIRAssociationRoleNameMap createARNM(MIRAttribute parent, MIRAttribute child, MIRForeignKey fk, boolean replace)
	{
		// Only this key's maps of the child are removed; its maps in other foreign keys stay.
		if (replace)
		{
			// A copy is iterated because delete() changes the child's list.
			for (MIRAssociationRoleNameMap old : new ArrayList<MIRAssociationRoleNameMap>(child.<MIRAssociationRoleNameMap> getDestinationOfAssociationRoleNameMaps()))
			{
				if (old.getForeignKey() == fk)
				{
					old.delete();
				}
			}
		}
		MIRAssociationRoleNameMap arnm = new MIRAssociationRoleNameMap();
		arnm.addSourceAttribute(parent);
		arnm.addDestinationAttribute(child);
		fk.addAssociationRoleNameMap(arnm);
		return arnm;
	}

	/** The candidate key column a foreign key column refers to: the recorded one, else the one at the same position; null if none. */
	public static MIRAttribute getParentAttribute(MIRAttribute child, MIRForeignKey fk)
	{
		// A recorded map wins over position.
		for (MIRAssociationRoleNameMap arnm : child.<MIRAssociationRoleNameMap> getDestinationOfAssociationRoleNameMaps())
		{
			if (arnm.getForeignKey() == fk && arnm.getSourceAttribute() != null)
			{
				return arnm.getSourceAttribute();
			}
		}
		if (fk.getCandidateKey() == null)
		{
			return null;
		}
		List<MIRAttribute> children = new ArrayList<MIRAttribute>(fk.getAttributes());
		List<MIRAttribute> parents = new ArrayList<MIRAttribute>(fk.getCandidateKey().getAttributes());
		int i = children.indexOf(child);
		// The position is used only when both keys have the same number of columns, e.g. the 2nd
		// of 3 foreign key columns gives the 2nd of 3 key columns.
		return i >= 0 && children.size() == parents.size() ? parents.get(i) : null;
	}

	/**
	 * Gives the file an external table reads the table's columns as its fields (those it lacks), and
	 * maps each field onto its column in the table's classifier map from the file.
	 */
	public static void propagateExternalTableColumnsToFile(MIRClass table, MIRFlatTextFile file)
	{
		MIRClassifierMap map = null;
		// If several classifier maps read from the file, the last one wins.
		for (MIRClassifierMap m : table.<MIRClassifierMap> getDestinationOfClassifierMaps())
		{
			map = m.containsSourceClassifier(file) ? m : map;
		}
		for (MIRFeature column : table.<MIRFeature> getFeatureByPosition())
		{
			// Fields are matched by name. An existing field keeps its own type and position.
			MIRFeature field = file.getFeature(column.getName());
			if (field == null)
			{
				field = new MIRDataAttribute();
				field.setName(column.getName());
				field.setPosition(column.getPosition());
				field.addType(column.getType());
				file.addFeature(field);
			}
			// Without a map, fields are still added. An existing feature map of that name is kept,
			// so a repeated call adds nothing twice.
			if (map != null && map.getFeatureMap(column.getName()) == null)
			{
				MIRFeatureMap featureMap = new MIRFeatureMap();
				featureMap.setName(column.getName());
				featureMap.addSourceFeature(field);
				featureMap.addDestinationFeature(column);
				map.addFeatureMap(featureMap);
			}
		}
	}

	/**
	 * UML association classes become tables before a relational export. The model SDK here has no
	 * association class (no bridge makes one), so a model has none to turn into tables.
	 */
	public static void processUMLAssociationClasses(MIRStoreModel model)
	{
	}
}
