// Stand-in for com.crystaldecisions.xml.serialization.XMLSerializationContext of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.xml.serialization;

public class XMLSerializationContext {
}
