// Stand-in for com.businessobjects.rebean.wi.CommunicationException of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public class CommunicationException extends REException {
    public CommunicationException(String message) { super(message); }
}
