// Stand-in for com.businessobjects.rebean.wi.REException of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public class REException extends RuntimeException {
    public REException(String message) { super(message); }
}
