// Stand-in for com.businessobjects.rebean.wi.ServerException of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public class ServerException extends REException {
    public ServerException(String message) { super(message); }
}
