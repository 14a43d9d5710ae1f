package MITI.expression.converter;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;

/**
 * Writes the expression of a feature map with each feature named by its classifier and name
 * ("Table.Column"), and tells whether the expression was only one such name (a simple map, which
 * needs no operation text). When constants are kept, an expression that is a lone constant is not
 * simple either.
 */
public class MIRRefExpressionPrinter extends MIRExpressionConverter {
	private final boolean keepConstants;
	/**
	 * Model elements written by the last convertExpression; isSimple reads this together with
	 * text.
	 */
	private int references;
	private String text = "";

	public MIRRefExpressionPrinter() {
		this(false);
	}

	public MIRRefExpressionPrinter(boolean keepConstants) {
		super(0, 0);
		this.keepConstants = keepConstants;
	}

	@Override
	public String convertExpression(MIRFeatureMap featureMap) {
		// Reset first, so a reused printer judges only the current expression.
		references = 0;
		text = super.convertExpression(featureMap);
		return text;
	}

	@Override
	protected String element(MIRElement element) {
		references++;
		return super.element(element);
	}

	@Override
	protected String getElementName(MIRElement element) {
		if (element instanceof MIRFeature && ((MIRFeature) element).getClassifier() != null) {
			return ((MIRFeature) element).getClassifier().getName() + "." + element.getName();
		}
		return element.getName();
	}

	/** Whether the last expression written was a single name (or nothing, or a constant unless constants are kept). */
	public boolean isSimple() {
		String name = text.trim();
		if (references == 1) {
			// One name and nothing else: "T.C" is simple, while "T.C + 1" and "UPPER(T.C)" are
			// not.
			return !name.contains(" ") && !name.contains("(");
		}
		// With no names, empty is simple; a lone token such as a constant is simple only when
		// constants are not kept.
		return references == 0 && (name.isEmpty() || !keepConstants && !name.contains(" ") && !name.contains("("));
	}
}
