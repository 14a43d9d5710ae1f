// Stand-in for com.crystaldecisions.sdk.properties.IProperties of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.properties;

public interface IProperties extends java.util.Map {
    IProperty getProperty(Object id);
}
