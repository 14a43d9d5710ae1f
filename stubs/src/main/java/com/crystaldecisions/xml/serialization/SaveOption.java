// Stand-in for com.crystaldecisions.xml.serialization.SaveOption of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.xml.serialization;

public class SaveOption {
    private boolean skipIdentical;
    public void setSkipWritingIdenticalObject(boolean skip) { skipIdentical = skip; }
}
