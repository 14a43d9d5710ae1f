// Stand-in for com.crystaldecisions.sdk.properties.IProperty of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.properties;

public interface IProperty {
    Integer getID();
    Object getValue();
}
