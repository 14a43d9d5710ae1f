/*
 * Splits a column identifier of the form Step.{Column,Position} into classifier name, feature name
 * and position. parse must be called before the getters; until then they return null, null and -1.
 */
package MITI.bridges.MicrosoftPowerBI.File;

/** A column identifier "Step.{Column,Position}": the classifier (step) name, the column and its position. */
public class ColumnIdentifier {
	private final String identifier;
	private String classifierName;
	private String featureName;
	private int position = -1;

	public ColumnIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void parse() {
		int open = identifier.lastIndexOf(".{");
		// Without a trailing .{...} group the whole text is the classifier name, the feature stays
		// null and the position -1.
		if (open < 0 || !identifier.endsWith("}")) {
			classifierName = identifier;
			return;
		}
		classifierName = identifier.substring(0, open);
		String inner = identifier.substring(open + 2, identifier.length() - 1);
		// The last comma splits, so "T.{a,b,3}" gives feature "a,b" and position 3, and "T.{a}"
		// gives feature "a" and position -1.
		int comma = inner.lastIndexOf(',');
		featureName = comma < 0 ? inner : inner.substring(0, comma);
		// A tail that is not a number leaves the position at -1 while the feature still excludes
		// it: "T.{a,x}" gives feature "a".
		try {
			if (comma >= 0) position = Integer.parseInt(inner.substring(comma + 1).trim());
		} catch (NumberFormatException e) {
			// not a position
		}
	}

	public String getClassifierName() { return classifierName; }
	public String getFeatureName() { return featureName; }
	public int getPosition() { return position; }
}
