// Stand-in for com.crystaldecisions.sdk.exception.SDKRuntimeException of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.exception;

public class SDKRuntimeException extends RuntimeException {
    public SDKRuntimeException(String message) { super(message); }
}
