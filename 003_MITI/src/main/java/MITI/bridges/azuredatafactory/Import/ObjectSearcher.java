package MITI.bridges.azuredatafactory.Import;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRObject;
import MITI.sdk.util.ObjectCollector;

/** Finds an object of a model by its type and an attribute value. */
public class ObjectSearcher {
	public static final int ATTR_ANY = 0;
	public static final int ATTR_NAME = 1;

	/** The first object of that type under root whose name (ATTR_NAME) is the value; with ATTR_ANY the first of that type; null when none. */
	public static MIRObject searchMirObject(MIRObject root, short type, int attrId, String value) {
		for (MIRElement e : new ObjectCollector(new short[] { type }).<MIRElement>collect(root))
			if (attrId == ATTR_ANY || e.getName().equals(value))
				return e;
		return null;
	}
}
