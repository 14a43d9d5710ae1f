package MITI.bridges.sap.bw.Import.jco.BWObjects;

/** The definition of a query element (a selection, a formula, ...): what it is required as. */
public class BWQueryItem {

    /**
     * none for an ordinary element. condition or exception when the element is required as one of
     * those.
     */
    public enum RequiredType {
        none, condition, exception
    }

    private final RequiredType requiredType;

    /**
     * The required type is fixed at construction.
     */
    public BWQueryItem(RequiredType requiredType) {
        this.requiredType = requiredType;
    }

    public RequiredType get_requiredType() {
        return requiredType;
    }
}
