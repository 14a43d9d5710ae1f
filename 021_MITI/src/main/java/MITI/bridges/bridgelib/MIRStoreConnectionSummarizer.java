/*
 * Folds one store connection into another of the same store type. mergeStoreConnections walks the
 * connection's packages: a package with no match moves to the target, and a matched one goes to
 * mergeNamespace. mergeNamespace recurses through nested namespaces and passes matched classifiers
 * to mergeClassifier. Matching is done by find, which needs the same runtime class and the same
 * name under the collation mode. mergeClassifier moves features that have no match and points
 * classifier and feature maps at the surviving elements.
 */
package MITI.bridges.bridgelib;

import MITI.expression.analyzer.engine.CollationMode;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Merges one store connection into another: packages, classifiers and features the target lacks
 * move to it; those it has already (same name under the collation) take over the maps that used
 * the merged ones. The merged connection then leaves its model.
 */
class MIRStoreConnectionSummarizer
{
	/** False (nothing done) when the connections hold different kinds of stores. */
	static boolean mergeStoreConnections(MIRStoreConnection connection, MIRStoreConnection target, CollationMode mode)
	{
		// Also refuses to merge a connection into itself, which would otherwise match every
		// package with itself and then drop the connection from its model.
		if (connection == target || connection.getStoreType() != target.getStoreType())
		{
			return false;
		}
		// Iterates a copy, because moving a package out of the connection changes the live
		// collection.
		for (MIRConnectionPackage p : new ArrayList<MIRConnectionPackage>(connection.getConnectionPackages()))
		{
			MIRConnectionPackage existing = find(target.getConnectionPackages(), p, mode);
			if (existing == null)
			{
				p.removeStoreConnection();
				target.addConnectionPackage(p);
			}
			else
			{
				mergeNamespace(p, existing, mode);
			}
		}
		// The removal is skipped when the connection belongs to no model.
		if (connection.getModel() != null)
		{
			connection.getModel().removeStoreConnection(connection);
		}
		return true;
	}

	private static <T extends MIRNamespaceElement> T find(Collection<T> elements, MIRNamespaceElement e, CollationMode mode)
	{
		for (T t : elements)
		{
			// A match needs the exact same runtime class, so elements of different classes that
			// share one name stay apart. With CaseSensitive, names compare exactly; with any other
			// mode, case is ignored, so "Orders" matches "ORDERS". The first match in iteration
			// order wins.
			if (t.getClass() == e.getClass() && (mode == CollationMode.CaseSensitive ? t.getName().equals(e.getName()) : t.getName().equalsIgnoreCase(e.getName())))
			{
				return t;
			}
		}
		return null;
	}

	private static void mergeNamespace(MIRNamespace from, MIRNamespace into, CollationMode mode)
	{
		// Iterates a copy, because unmatched elements are removed from the live collection of
		// from.
		for (MIRNamespaceElement e : new ArrayList<MIRNamespaceElement>(from.getNamespaceElements()))
		{
			MIRNamespaceElement existing = find(into.getNamespaceElements(), e, mode);
			if (existing == null)
			{
				from.removeNamespaceElement(e);
				into.addNamespaceElement(e);
			}
			else if (e instanceof MIRNamespace)
			{
				// Matched namespaces merge recursively. A matched element that is neither a
				// namespace nor a classifier stays where it is in from.
				mergeNamespace((MIRNamespace) e, (MIRNamespace) existing, mode);
			}
			else if (e instanceof MIRClassifier)
			{
				mergeClassifier((MIRClassifier) e, (MIRClassifier) existing, mode);
			}
		}
	}

	private static void mergeClassifier(MIRClassifier from, MIRClassifier into, CollationMode mode)
	{
		for (MIRClassifierMap map : new ArrayList<MIRClassifierMap>(from.getSourceOfClassifierMaps()))
		{
			// Each map that read from the merged classifier now reads from into instead.
			map.removeSourceClassifier(from);
			map.addSourceClassifier(into);
		}
		for (MIRClassifierMap map : new ArrayList<MIRClassifierMap>(from.getDestinationOfClassifierMaps()))
		{
			// Each map that wrote into from also gets into as a destination, and from stays on it.
			map.addDestinationClassifier(into);
		}
		for (MIRFeature f : new ArrayList<MIRFeature>(from.getFeatures()))
		{
			MIRFeature existing = null;
			for (MIRFeature g : into.getFeatures())
			{
				// Scans every feature without breaking, so when several names match, the last one
				// is kept. Names compare under the same collation rule as find, but the feature
				// class is not checked.
				existing = mode == CollationMode.CaseSensitive ? (g.getName().equals(f.getName()) ? g : existing) : (g.getName().equalsIgnoreCase(f.getName()) ? g : existing);
			}
			if (existing == null)
			{
				from.removeFeature(f);
				into.addFeature(f);
				// A moved feature keeps its own maps, so there is nothing to rewire for it.
				continue;
			}
			// Rewires the matched feature's maps the same way as the classifier maps: sources are
			// swapped, and destinations get existing added.
			for (MIRFeatureMap map : new ArrayList<MIRFeatureMap>(f.getSourceOfFeatureMaps()))
			{
				map.removeSourceFeature(f);
				map.addSourceFeature(existing);
			}
			for (MIRFeatureMap map : new ArrayList<MIRFeatureMap>(f.getDestinationOfFeatureMaps()))
			{
				map.addDestinationFeature(existing);
			}
		}
	}
}
