package com.ibm.datatools.datanotation;

import org.eclipse.gmf.runtime.notation.Style;

/** Stand-in for the IBM data notation type of the same name (no registry serves it): a style with no values of its own, how a data diagram shows attributes. */
public interface DataAttributeStyle extends Style {}
