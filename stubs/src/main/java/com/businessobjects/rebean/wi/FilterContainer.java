// Stand-in for com.businessobjects.rebean.wi.FilterContainer of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface FilterContainer extends FilterConditionContainer {
}
