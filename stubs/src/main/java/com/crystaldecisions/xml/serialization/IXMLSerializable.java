// Stand-in for com.crystaldecisions.xml.serialization.IXMLSerializable of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.xml.serialization;

public interface IXMLSerializable {
    void save(XMLWriter writer, XMLSerializationContext context) throws java.io.IOException;
}
