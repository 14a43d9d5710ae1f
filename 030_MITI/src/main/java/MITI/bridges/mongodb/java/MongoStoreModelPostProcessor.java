package MITI.bridges.mongodb.java;

import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreModel;

/**
 * MongoDB specifics of a collection's model: each document of a collection is identified by its
 * "_id" field, so the collection's class gets it as its primary key.
 */
public class MongoStoreModelPostProcessor {
	public static void postProcess(MIRStoreModel model, String collectionPath) {
		for (MIRDesignPackage dp : model.getDesignPackages()) {
			for (MIRNamespaceElement e : dp.getNamespaceElements()) {
				if (!(e instanceof MIRClass) || ((MIRClass) e).getPrimaryCandidateKey() != null) {
					continue;
				}
				MIRClass c = (MIRClass) e;
				MIRFeature id = c.getFeature("_id");
				if (id instanceof MIRAttribute) {
					MIRCandidateKey key = new MIRCandidateKey();
					key.setName("PK_" + c.getName());
					key.setUniqueKey(true);
					c.addKey(key);
					c.addPrimaryCandidateKey(key);
					key.addAttribute((MIRAttribute) id);
				}
			}
		}
	}
}
