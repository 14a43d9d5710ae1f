// Stand-in for com.crystaldecisions.xml.serialization.XMLWriter of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.xml.serialization;

public class XMLWriter {
    private final java.io.OutputStream out;
    public XMLWriter(java.io.OutputStream out, SaveOption option) { this.out = out; }
    public void writeStartDocument() throws java.io.IOException { out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
    public void writeEndDocument() { }
    public void flush() throws java.io.IOException { out.flush(); }
}
