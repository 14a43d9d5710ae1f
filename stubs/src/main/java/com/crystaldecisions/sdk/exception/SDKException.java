// Stand-in for com.crystaldecisions.sdk.exception.SDKException of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.exception;

public class SDKException extends Exception {
    public SDKException(String message) { super(message); }
}
