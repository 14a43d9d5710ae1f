package MITI.bridges.sap.bw.Import.jco;

import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A manual feature mapping of a BW object (e.g. a transformation with an expert routine): a target feature, its source features and the operation. */
public class FeatureMappingItem {

    /** A source feature of the object itself, or a field of an external object (read through its data element). */
    public enum FeatureType {
        Feature, ExternalObject
    }

    public static class Feature {
        private final String featureName;
        private final FeatureType featureType;
        private final String entityDataElement;
        /**
         * Not final, unlike the rest: null until setEntityName resolves the object.
         */
        private BWObjectId entityName;

        /**
         * The configuration reader passes null here for the target and "" for a plain source.
         */
        public Feature(String featureName, FeatureType featureType, String entityDataElement) {
            this.featureName = featureName;
            this.featureType = featureType;
            this.entityDataElement = entityDataElement;
        }

        public String getFeatureName() {
            return featureName;
        }

        public FeatureType getFeatureType() {
            return featureType;
        }

        public String getEntityDataElement() {
            return entityDataElement;
        }

        /** The object the feature is read from, once resolved. */
        public BWObjectId getEntityName() {
            return entityName;
        }

        public void setEntityName(BWObjectId entityName) {
            this.entityName = entityName;
        }
    }

    private final BWObjectId entityId;
    private final String operation;
    private final Feature dstFeatureName;
    private final List<Feature> srcFeatureNames = new ArrayList<>();

    public FeatureMappingItem(BWObjectId entityId, Feature dstFeatureName, String operation) {
        this.entityId = entityId;
        this.dstFeatureName = dstFeatureName;
        this.operation = operation;
    }

    public BWObjectId getEntityId() {
        return entityId;
    }

    public String getOperation() {
        return operation;
    }

    public Feature getDstFeatureName() {
        return dstFeatureName;
    }

    /**
     * Sources come in the order added; the iterator works on the live list.
     */
    public Iterator<Feature> getSrcFeatureNames() {
        return srcFeatureNames.iterator();
    }

    /**
     * Duplicates are kept.
     */
    public void addSrcFeature(Feature feature) {
        srcFeatureNames.add(feature);
    }
}
