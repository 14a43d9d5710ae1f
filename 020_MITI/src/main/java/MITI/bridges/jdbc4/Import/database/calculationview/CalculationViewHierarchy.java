/*
 * build moves each calculation view out of the flat _SYS_BIC package into a chain of packages
 * named by the part of its physical name before the first slash. Packages already present are
 * reused, so views of the same repository package share one branch.
 */
package MITI.bridges.jdbc4.Import.database.calculationview;

import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;

/**
 * Places each calculation view of the _SYS_BIC schema, named after its repository package
 * (package a.b gives a.b/VIEW), in nested packages a, then b, so the model shows the package tree.
 */
public class CalculationViewHierarchy {
	private final MIRStoreModel model;

	public CalculationViewHierarchy(MIRStoreModel model) {
		this.model = model;
	}

	public void build() {
		MIRDataPackage sysBic = model.getDataPackage("_SYS_BIC");
		if (sysBic == null) {
			return;
		}
		for (MIRSQLViewEntity view : new ObjectCollector(new short[] { 25 }).<MIRSQLViewEntity>collect(sysBic)) {
			String physicalName = view.getPhysicalName();
			int slash = physicalName.indexOf('/');
			// Skips views placed elsewhere, names with no slash or starting with one (slash <= 0),
			// and views of other native types.
			if (view.getNamespace() != sysBic || slash <= 0 || !Classifier.ClassifierType.CALCULATION_VIEW.toString().equals(view.getNativeType())) {
				continue;
			}
			MIRNamespace parent = sysBic;
			// For example, a.b/VIEW gives the segments a and b, walked outermost first.
			for (String name : physicalName.substring(0, slash).split("\\.")) {
				MIRNamespaceElement child = parent.getNamespaceElement(name);
				// An element of that name that is not a package is not reused; a new package is
				// added instead.
				if (!(child instanceof MIRDataPackage)) {
					child = new MIRDataPackage();
					child.setName(name);
					child.setNativeType("Package");
					parent.addNamespaceElementUniqueName(child);
				}
				parent = (MIRNamespace) child;
			}
			// The view is removed from _SYS_BIC before being added to the innermost package, so it
			// is not left in both.
			sysBic.removeNamespaceElement(view);
			parent.addNamespaceElementUniqueName(view);
		}
	}
}
