package MITI.powerquery.parser;

/** A navigation step applied to a data source (a row lookup, a column or a named step). */
public abstract class Selection {
}
