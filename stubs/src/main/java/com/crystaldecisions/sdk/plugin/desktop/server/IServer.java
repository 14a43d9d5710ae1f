// Stand-in for com.crystaldecisions.sdk.plugin.desktop.server.IServer of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.plugin.desktop.server;

public interface IServer extends com.crystaldecisions.sdk.occa.infostore.IInfoObject {
    String getServerKind() throws com.crystaldecisions.sdk.exception.SDKException;
    String getName() throws com.crystaldecisions.sdk.exception.SDKException;
    String getFriendlyName() throws com.crystaldecisions.sdk.exception.SDKException;
    String getServerName() throws com.crystaldecisions.sdk.exception.SDKException;
    int getCommunicationProtocol() throws com.crystaldecisions.sdk.exception.SDKException;
    boolean isAlive() throws com.crystaldecisions.sdk.exception.SDKException;
    boolean isDisabled() throws com.crystaldecisions.sdk.exception.SDKException;
    ServerState getState() throws com.crystaldecisions.sdk.exception.SDKException;
    String getCurrentCommandLine() throws com.crystaldecisions.sdk.exception.SDKException;
    boolean getCurrentDisabledState() throws com.crystaldecisions.sdk.exception.SDKException;
}
