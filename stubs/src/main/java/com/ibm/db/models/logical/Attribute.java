package com.ibm.db.models.logical;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/** Stand-in for the IBM logical data model type of the same name (no registry serves it): an attribute of a logical entity, the end of a column's traceability link. */
public interface Attribute extends SQLObject {}
