package com.ibm.db.models.logical;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/** Stand-in for the IBM logical data model type of the same name (no registry serves it): a domain of a logical model, which a column refers to by its URL. */
public interface Domain extends SQLObject
{
	String getURL();
}
