package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Netezza schema with its synonyms. */
public interface NetezzaSchema extends Schema
{
	EList<NetezzaSynonym> getSynonyms();
}
