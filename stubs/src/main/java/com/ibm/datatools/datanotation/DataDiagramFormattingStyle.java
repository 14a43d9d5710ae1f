package com.ibm.datatools.datanotation;

import org.eclipse.gmf.runtime.notation.Style;

/** Stand-in for the IBM data notation type of the same name (no registry serves it): a style with no values of its own, the formatting of a data diagram. */
public interface DataDiagramFormattingStyle extends Style {}
