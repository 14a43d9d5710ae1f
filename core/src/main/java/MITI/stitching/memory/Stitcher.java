package MITI.stitching.memory;

import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixCache;
import MITI.stitching.Stitching;
import MITI.stitching.base.StitchingException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stitches the store connection of a model to the model of the content the connection names as
 * supplier: each classifier of the store connection matches the supplier's classifier of the same
 * name (ignoring case; among several, the one whose parent has the same name too), and each of its
 * features the feature of that classifier with the same name.
 */
public class Stitcher
{
	protected final MIRMixCache cache;

	public Stitcher(MIRMixCache cache)
	{
		this.cache = cache;
	}

	/** The matches; null when the model holds no store connection of the connection's name. */
	public Stitching matchModels(MIRContent model, MIRConnection connection, MIRStoreContent supplier) throws StitchingException
	{
		MIRModel client = load(model), target = supplier == null ? null : load(supplier);
		// A missing model is an error, while a missing store connection returns null. With no
		// supplier, the message names "the supplier".
		if (client == null || target == null)
			throw new StitchingException("The model of " + (client == null ? model.getName() : supplier == null ? "the supplier" : supplier.getName()) + " is not loaded.");
		MIRStoreConnection storeConnection = client.getStoreConnection(connection.getName());
		if (storeConnection == null)
			return null;
		Stitching stitching = new Stitching();
		// The supplier's objects are collected once, and every classifier's match scans all of
		// them.
		List<MIRObject> targets = objects(target);
		// The traversal also yields the connection itself and the features; only classifiers are
		// matched here, and their features are matched below.
		for (MIRObject c : objects(storeConnection))
			if (c instanceof MIRClassifier)
			{
				MIRObject s = match(c, targets, MIRClassifier.class);
				if (s == null)
					continue;
				stitching.addMatch(c, s);
				List<MIRObject> features = objects(s);
				for (MIRObject f : objects(c))
				{
					// Only features owned directly by c are matched. They are looked for only
					// under the supplier classifier that c matched.
					MIRObject t = f instanceof MIRFeature && f.getParent() == c ? match(f, features, MIRFeature.class) : null;
					if (t != null)
						stitching.addMatch(f, t);
				}
			}
		return stitching;
	}

	/** The model of the content, read through the cache when the content holds none. */
	private MIRModel load(MIRContent content) throws StitchingException
	{
		try
		{
			// The content's own model comes first; the cache is read only when there is none.
			// Without a cache, that null is reported by matchModels.
			return cache == null || content.getModel() != null ? content.getModel() : cache.loadModel(content);
		}
		catch (MIRException e)
		{
			throw new StitchingException(e.getMessage());
		}
	}

	private static MIRObject match(MIRObject o, List<MIRObject> candidates, Class<?> type)
	{
		MIRObject found = null;
		for (MIRObject c : candidates)
			if (type.isInstance(c) && c.getName().equalsIgnoreCase(o.getName()))
			{
				// A candidate whose parent has the same name (ignoring case) wins at once.
				// Otherwise the first name match in traversal order is kept.
				if (c.getParent() != null && o.getParent() != null && c.getParent().getName().equalsIgnoreCase(o.getParent().getName()))
					return c;
				if (found == null)
					found = c;
			}
		return found;
	}

	/** The object and every object under it. */
	private static List<MIRObject> objects(MIRObject root) throws StitchingException
	{
		List<MIRObject> l = new ArrayList<>();
		try
		{
			root.depthTraversal(new MIR_Object.MIRTraversalOperation()
			{
				public boolean traverse(MIRObject object)
				{
					// Objects are collected in depth traversal order, and that order decides which
					// candidate match picks when no parent name agrees.
					return l.add(object);
				}

				public void pre_process(MIRObject object, boolean toDo)
				{
				}

				public void post_process(MIRObject object)
				{
				}
			});
		}
		catch (MIRException e)
		{
			throw new StitchingException(e.getMessage());
		}
		return l;
	}
}
