package com.ibm.datatools.datanotation;

import org.eclipse.gmf.runtime.notation.Style;

/** Stand-in for the IBM data notation type of the same name (no registry serves it): a style with no values of its own, a list compartment of a table shape. */
public interface DataListCompartmentStyle extends Style {}
